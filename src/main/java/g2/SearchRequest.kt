/*
 * Builds the search input object from ten optional fields, each wrapped in Input. The marshaller
 * writes the fields in declaration order and hands the two list fields to StringListWriter and
 * FacetFilterGroupListWriter. equals, hashCode and toString cover all ten fields in that same
 * order, so a field added to the constructor must be added to each of them to keep them
 * consistent.
 */
package g2

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Every field is optional. A field whose defined flag is false is left out, while a set field holding
 * null still reaches the writer with a null value.
 */
public class SearchRequest(
  public val query: Input<String> = Input.absent(),
  public val orderBy: Input<SortOrder?> = Input.absent(),
  public val descriptiveTypes: Input<List<String>?> = Input.absent(),
  public val instructorId: Input<String?> = Input.absent(),
  public val categoryNode: Input<Int?> = Input.absent(),
  public val isPaywallProtected: Input<Boolean?> = Input.absent(),
  public val isFree: Input<Boolean?> = Input.absent(),
  public val companyId: Input<String?> = Input.absent(),
  public val excludePublicContent: Input<Boolean?> = Input.absent(),
  public val facetFilters: Input<List<List<FacetFilter?>?>?> = Input.absent(),
) : InputType {
  public override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
          public override fun marshal(writer: InputFieldWriter) {
            // Only values that were set are written.
            if(query.defined) {
              writer.writeString("query", query.value)
            }
            if(orderBy.defined) {
              // Enums are written by their raw value from rawValue, not by their Kotlin name. The safe
              // call keeps null as null.
              writer.writeString("orderBy", orderBy.value?.rawValue)
            }
            if(descriptiveTypes.defined) {
              // A set list is wrapped in a StringListWriter. A set null skips the let block and
              // passes null to writeList instead of leaving the field out.
              writer.writeList("descriptiveTypes", descriptiveTypes.value?.let {
                    StringListWriter(it)
                  })
            }
            if(instructorId.defined) {
              writer.writeString("instructorId", instructorId.value)
            }
            if(categoryNode.defined) {
              // Ints go through writeInt, Booleans through writeBoolean and Strings through writeString, so the writer method
              // must match the field type.
              writer.writeInt("categoryNode", categoryNode.value)
            }
            if(isPaywallProtected.defined) {
              writer.writeBoolean("isPaywallProtected", isPaywallProtected.value)
            }
            if(isFree.defined) {
              writer.writeBoolean("isFree", isFree.value)
            }
            if(companyId.defined) {
              writer.writeString("companyId", companyId.value)
            }
            if(excludePublicContent.defined) {
              writer.writeBoolean("excludePublicContent", excludePublicContent.value)
            }
            if(facetFilters.defined) {
              // A non-null value goes to FacetFilterGroupListWriter, which writes each group as a
              // nested list. A null at the top level reaches writeList as null, while nulls inside
              // the groups are handled by that writer.
              writer.writeList("facetFilters", facetFilters.value?.let{FacetFilterGroupListWriter(it)})
            }
          }
        }

  /**
   * Two requests are equal only when all ten Input wrappers are equal. The checks run in
   * declaration order and return at the first difference.
   */
  public override fun equals(other: Any?): Boolean {
    if(this === other) {
      return true
    }
    if(other !is SearchRequest) {
      return false
    }
    if(query != other.query) {
      return false
    }
    if(orderBy != other.orderBy) {
      return false
    }
    if(descriptiveTypes != other.descriptiveTypes) {
      return false
    }
    if(instructorId != other.instructorId) {
      return false
    }
    if(categoryNode != other.categoryNode) {
      return false
    }
    if(isPaywallProtected != other.isPaywallProtected) {
      return false
    }
    if(isFree != other.isFree) {
      return false
    }
    if(companyId != other.companyId) {
      return false
    }
    if(excludePublicContent != other.excludePublicContent) {
      return false
    }
    if(facetFilters != other.facetFilters) {
      return false
    }
    return true
  }

  /**
   * Folds the ten field hashes from left to right: starting at 0, each step multiplies by 31 and
   * adds the next hash. query's hash is therefore scaled by 31^9 and facetFilters' hash by 1, with
   * Int overflow wrapping around.
   */
  public override fun hashCode(): Int {
    var result = 0
    result = 31 * result + query.hashCode()
    result = 31 * result + orderBy.hashCode()
    result = 31 * result + descriptiveTypes.hashCode()
    result = 31 * result + instructorId.hashCode()
    result = 31 * result + categoryNode.hashCode()
    result = 31 * result + isPaywallProtected.hashCode()
    result = 31 * result + isFree.hashCode()
    result = 31 * result + companyId.hashCode()
    result = 31 * result + excludePublicContent.hashCode()
    result = 31 * result + facetFilters.hashCode()
    return result
  }

  /**
   * Each field is printed through the Input wrapper's own toString, not as the bare value.
   */
  public override fun toString(): String = """SearchRequest(query=$query, orderBy=$orderBy, descriptiveTypes=$descriptiveTypes, instructorId=$instructorId, categoryNode=$categoryNode, isPaywallProtected=$isPaywallProtected, isFree=$isFree, companyId=$companyId, excludePublicContent=$excludePublicContent, facetFilters=$facetFilters)"""
}
