/*
 * Reorders facets before display. It drops two category values, optionally sorts by a fixed order,
 * fills in each absent fixed value with a zero count, and sorts again. The instance itself serves
 * as the function from the current list to the new one. A value's position in fixedList is its
 * sort key, and values outside fixedList sort last, keeping their existing order because
 * sortedWith is stable.
 */
package app.facet

import com.algolia.search.model.search.Facet
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper

class FacetListOrderer(
    private val fixedList: List<String>,
    private val isProductType: Boolean
) : (List<Pair<Facet, Boolean>>) -> List<Pair<Facet, Boolean>> {

    override fun invoke(currentList: List<Pair<Facet, Boolean>>): List<Pair<Facet, Boolean>> {
        var replacementFacet: MutableList<Pair<Facet, Boolean>> = mutableListOf()

        /**
         * Exclude the 'smart_skill' & 'career_path' categories.
         */
        currentList.forEach {
            if (it.first.value != "career_path" && it.first.value != "smart_skill") {
                replacementFacet.add(it)
            }
        }

        // For ["course", "lab"], course maps to 0 and lab to 1. A value listed twice keeps its
        // last index.
        val map = fixedList.withIndex().associate { it.value to it.index }

        /**
         * Order the list by the fixed list ordering when this is a product type list
         */
        if (isProductType) {
            replacementFacet =
                replacementFacet.sortedWith(ProductOrderComparator(nullsLast(), map)).toMutableList()
        }

        /**
         * Duplicate the search result & add any missing types with a count 0, then perform the final sort
         */

        var duplicatedList: MutableList<Pair<Facet, Boolean>> = ArrayList(replacementFacet)
        val isAnonymous = PreferencesHelper.isUserAnonymous()
        // Anonymous users see no question facet: a question facet from the search is removed, and
        // the loop below does not add one.
        if (isAnonymous) {
            duplicatedList.removeAll { it.first.value == StripeType.QUESTION.extendedName }
        }
        fixedList.forEach { value ->
            // Exclude questions from Anonymous users.
            if (!(isAnonymous && value == StripeType.QUESTION.extendedName) &&
                !replacementFacet.map { it.first.value }.contains(value)) {
                // Fillers have count 0 and are unselected, so the row holders show them disabled.
                duplicatedList.add(Pair(Facet(value, 0), false))
            }
        }
        // This sort puts the fillers at their fixed positions. Non-product lists are ordered only
        // here.
        return duplicatedList.sortedWith(FinalOrderComparator(nullsLast(), map))
    }

    /**
     * Each element is cast to a facet pair without a check. A value outside fixedList has a null
     * index, which nullsLast orders last.
     */
    class ProductOrderComparator<T>(
        private val comparator: Comparator<Int?>,
        private val map: Map<String, Int>
    ) : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            val valA = map[(a as Pair<Facet, Boolean>).first.value]
            val valB = map[(b as Pair<Facet, Boolean>).first.value]
            return comparator.compare(valA, valB)
        }
    }

    /**
     * This applies the same key and null rule to the filled list.
     */
    class FinalOrderComparator<T>(
        private val comparator: Comparator<Int?>,
        private val map: Map<String, Int>
    ) : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            val valA = map[(a as Pair<Facet, Boolean>).first.value]
            val valB = map[(b as Pair<Facet, Boolean>).first.value]
            return comparator.compare(valA, valB)
        }
    }


}
