package g2

import d3.j_2
import d3.k_2
import f3.f_2
import f3.g_2

public class Pagination(
  public val offset: j_2<Int> = j_2.c.a(),
  public val limit: j_2<Int> = j_2.c.a(),
) : k_2 {
  /**
   * Output order follows the checks: offset before limit. Both go through writer.d with no range
   * check, so negative values pass through unchanged.
   */
  public override fun a(): f_2 = object : f_2 {
          public override fun a(writer: g_2) {
            // Only values that were set are written.
            if(offset.b) {
              writer.d("offset", offset.a)
            }
            if(limit.b) {
              writer.d("limit", limit.a)
            }
          }
        }

  public override fun equals(other: Any?): Boolean {
    if(this === other) {
      return true
    }
    if(other !is Pagination) {
      return false
    }
    if(offset != other.offset) {
      return false
    }
    if(limit != other.limit) {
      return false
    }
    return true
  }

  public override fun hashCode(): Int {
    var result = 0
    result = 31 * result + offset.hashCode()
    result = 31 * result + limit.hashCode()
    return result
  }

  public override fun toString(): String = """Pagination(offset=$offset, limit=$limit)"""
}
