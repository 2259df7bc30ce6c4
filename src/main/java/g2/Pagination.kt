package g2

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

public class Pagination(
  public val offset: Input<Int> = Input.absent(),
  public val limit: Input<Int> = Input.absent(),
) : InputType {
  /**
   * Output order follows the checks: offset before limit. Both go through writer.writeInt with no range
   * check, so negative values pass through unchanged.
   */
  public override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
          public override fun marshal(writer: InputFieldWriter) {
            // Only values that were set are written.
            if(offset.defined) {
              writer.writeInt("offset", offset.value)
            }
            if(limit.defined) {
              writer.writeInt("limit", limit.value)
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
