package g2

import d3.k_2
import f3.f_2
import f3.g_2

public class FacetFilter(
  public val facetName: String,
  public val facetValue: String,
) : k_2 {
  /**
   * Both fields are required and always written, unlike the fields of Pagination or SearchRequest.
   */
  public override fun a(): f_2 = object : f_2 {
          public override fun a(writer: g_2) {
            writer.e("facetName", facetName)
            writer.e("facetValue", facetValue)
          }
        }

  public override fun equals(other: Any?): Boolean {
    if(this === other) {
      return true
    }
    if(other !is FacetFilter) {
      return false
    }
    if(facetName != other.facetName) {
      return false
    }
    if(facetValue != other.facetValue) {
      return false
    }
    return true
  }

  /**
   * Field order matters: ("a","b") and ("b","a") usually hash differently because of the 31
   * multiplier.
   */
  public override fun hashCode(): Int {
    var result = 0
    result = 31 * result + facetName.hashCode()
    result = 31 * result + facetValue.hashCode()
    return result
  }

  public override fun toString(): String = """FacetFilter(facetName=$facetName, facetValue=$facetValue)"""
}
