/*
 * Represents one facet filter as a GraphQL input object holding two required strings. Its
 * marshaller always writes facetName and then facetValue, both as strings. equals, hashCode and
 * toString all use the same two fields.
 */
package g2

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

public class FacetFilter(
  public val facetName: String,
  public val facetValue: String,
) : InputType {
  public override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
          public override fun marshal(writer: InputFieldWriter) {
            writer.writeString("facetName", facetName)
            writer.writeString("facetValue", facetValue)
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

  public override fun hashCode(): Int {
    var result = 0
    // Starting from 0, the hash comes out as 31 * facetName.hashCode() + facetValue.hashCode(), so
    // swapping the two values usually changes it.
    result = 31 * result + facetName.hashCode()
    result = 31 * result + facetValue.hashCode()
    return result
  }

  public override fun toString(): String = """FacetFilter(facetName=$facetName, facetValue=$facetValue)"""
}
