/*
 * Writes a list of facet filter groups as a list of lists. Each outer item becomes one inner list,
 * and each filter inside that item becomes one object in it.
 */
package g2

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class FacetFilterGroupListWriter(
  private val facetFilterGroups: List<List<FacetFilter?>?>,
) : InputFieldWriter.ListWriter {
  public override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    // Each group is written as a nested list of facet filter objects.
    for(__item in facetFilterGroups) {
      listItemWriter.writeList { innerWriter ->
          val facetFilters = __item
          // A null group still makes the writeList call, only with no items inside. A null filter
          // passes a null marshaller to writeObject.
          if(facetFilters != null) {
            for(facetFilter in facetFilters) {
              innerWriter.writeObject(facetFilter?.marshaller())
            }
          }
        }
    }
  }
}
