package g2

import f3.g_2

internal class FacetFilterGroupListWriter(
  private val facetFilterGroups: List<List<FacetFilter?>?>,
) : g_2.b_2 {
  public override fun a(listItemWriter: g_2.a_2) {
    // Each group is written as a nested list of facet filter objects.
    for(__item in facetFilterGroups) {
      listItemWriter.b { innerWriter ->
          val facetFilters = __item
          // A null group still opens a nested list entry, left empty. Null filters inside a group
          // are passed through as null.
          if(facetFilters != null) {
            for(facetFilter in facetFilters) {
              innerWriter.d(facetFilter?.a())
            }
          }
        }
    }
  }
}
