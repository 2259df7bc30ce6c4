package g2

import d3.j_2
import d3.k_2
import f3.f_2
import f3.g_2

/**
 * Every field is optional. A field whose b flag is false is left out, while a set field holding
 * null still reaches the writer with a null value.
 */
public class SearchRequest(
  public val query: j_2<String> = j_2.c.a(),
  public val orderBy: j_2<SortOrder?> = j_2.c.a(),
  public val descriptiveTypes: j_2<List<String>?> = j_2.c.a(),
  public val instructorId: j_2<String?> = j_2.c.a(),
  public val categoryNode: j_2<Int?> = j_2.c.a(),
  public val isPaywallProtected: j_2<Boolean?> = j_2.c.a(),
  public val isFree: j_2<Boolean?> = j_2.c.a(),
  public val companyId: j_2<String?> = j_2.c.a(),
  public val excludePublicContent: j_2<Boolean?> = j_2.c.a(),
  public val facetFilters: j_2<List<List<FacetFilter?>?>?> = j_2.c.a(),
) : k_2 {
  public override fun a(): f_2 = object : f_2 {
          public override fun a(writer: g_2) {
            // Only values that were set are written.
            if(query.b) {
              writer.e("query", query.a)
            }
            if(orderBy.b) {
              // Enums are written by their raw value from h, not by their Kotlin name. The safe
              // call keeps null as null.
              writer.e("orderBy", orderBy.a?.h())
            }
            if(descriptiveTypes.b) {
              // Lists need a list writer. A null list is passed as null instead of being wrapped.
              writer.a("descriptiveTypes", descriptiveTypes.a?.let {
                    StringListWriter(it)
                  })
            }
            if(instructorId.b) {
              writer.e("instructorId", instructorId.a)
            }
            if(categoryNode.b) {
              // Ints go through d, Booleans through c and Strings through e, so the writer method
              // must match the field type.
              writer.d("categoryNode", categoryNode.a)
            }
            if(isPaywallProtected.b) {
              writer.c("isPaywallProtected", isPaywallProtected.a)
            }
            if(isFree.b) {
              writer.c("isFree", isFree.a)
            }
            if(companyId.b) {
              writer.e("companyId", companyId.a)
            }
            if(excludePublicContent.b) {
              writer.c("excludePublicContent", excludePublicContent.a)
            }
            if(facetFilters.b) {
              // These are nested groups of facet filters. Null groups and null entries are kept,
              // as handled by FacetFilterGroupListWriter.
              writer.a("facetFilters", facetFilters.a?.let{FacetFilterGroupListWriter(it)})
            }
          }
        }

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
   * equals, hashCode and toString all cover the same ten fields in declaration order. A new field
   * must be added to all three to keep them in step.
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

  public override fun toString(): String = """SearchRequest(query=$query, orderBy=$orderBy, descriptiveTypes=$descriptiveTypes, instructorId=$instructorId, categoryNode=$categoryNode, isPaywallProtected=$isPaywallProtected, isFree=$isFree, companyId=$companyId, excludePublicContent=$excludePublicContent, facetFilters=$facetFilters)"""
}
