/*
 * Reduces category tree and curation responses to the lists the catalog screens use, through
 * stateless functions on a singleton object. Category filtering runs directly on lists. The other
 * queries wrap one response in an Observable, lift it through RxUtils.flattenLists and filter the
 * resulting items.
 */
package app.catalog

import com.galmenia.cloudacademyapp.networking.response.v3.CategoryTreeItem
import com.galmenia.cloudacademyapp.networking.response.v3.CategoryTreeResponse
import com.galmenia.cloudacademyapp.networking.response.v3.ChildrenItem
import com.galmenia.cloudacademyapp.networking.response.v3.NewCurationResponse
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem
import com.galmenia.cloudacademyapp.util.RxUtils
import io.reactivex.Observable

object CatalogQueries {
    /** Callers reach the queries as CatalogQueries.instance. */
    val instance: CatalogQueries
        get() = this



    fun filterCategoriesWithChildren(
        categoryResp: List<CategoryTreeResponse>
    ): List<CategoryTreeItem> {
        // A null node list counts as empty and null nodes are dropped, so a response without nodes
        // adds nothing.
        val list = categoryResp.flatMap { it.nodes?.filterNotNull() ?: emptyList() }
        // A null children list counts as size 0, so nodes without children are excluded.
        return list.filter { (it.children?.size ?: 0) > 0 }
    }








    // Children of the node with the given id, sorted by position, keeping only those with descendants.
    fun getChildrenForNode(nodeId: String,
                                   categoryTreeResponse: List<CategoryTreeResponse>
    ): Observable<List<ChildrenItem>> =
            Observable
                    .just(categoryTreeResponse)
                    .map { it.first { catList -> catList.nodes?.isNotEmpty() ?: false }.items()?.children }
                    .filter { it.isNotEmpty() }
                    .map { it.filterNotNull().requireNoNulls() }
                    .lift(RxUtils.flattenLists())
                    .filter { it.id?.toString()?.contentEquals(nodeId) ?: false
                            && (it.children?.isNotEmpty() ?: false) }
                    .map { child -> child.children?.sortedBy { it?.position?.toIntOrNull() ?: 0 } }
            .filter { it.isNotEmpty() }
            .map { it.filter { subChild -> ( subChild?.descendantsCount ?: 0) > 0 }.requireNoNulls() }




    /**
     * If the response's first component is null or empty, the filter drops it and toList still
     * emits an empty list.
     */
    fun getCurationStripes(curationResp: NewCurationResponse): Observable<List<StripesItem>> {
        // The non-null assertion in the next steps holds because the filter has already rejected a
        // null or empty first component.
        return Observable.just(curationResp)
                .filter { it.component1()?.isNotEmpty() ?: false }
                .map { it.component1()!! }
                .lift(RxUtils.flattenLists())
                .filter { it.items?.isNotEmpty() ?: false }
                .map { it }
                .toList()
                .toObservable()

    }
}
