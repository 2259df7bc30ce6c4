/*
 * Loads data for a category screen and publishes it through three LiveData holders: the top-level
 * category tree, a chosen node's children, and curation stripes. loadCategory picks the path: no
 * node loads the filtered tree, while a node loads its children and queues a ProductWorker
 * prefetch for each child; both paths also load curation for that node. Outer fetches are observed
 * on the main thread, and their subscriptions are stored so onCleared can dispose them. Each
 * failure handler logs the error and sets a LiveData value to null.
 */
package app.category

import android.app.Application
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.catalog.CatalogQueries
import com.galmenia.cloudacademyapp.logging.Logger
import app.push.SynchScheduler
import app.util.RxSchedulers
import io.reactivex.disposables.Disposable as ConfigSubscription
import app.util.logError
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CategoryTreeItem
import com.galmenia.cloudacademyapp.networking.response.v3.CategoryTreeResponse
import com.galmenia.cloudacademyapp.networking.response.v3.ChildrenItem
import com.galmenia.cloudacademyapp.networking.response.v3.NewCurationResponse
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem
import com.galmenia.cloudacademyapp.synchronizer.workers.CategoryTreeWorker
import com.galmenia.cloudacademyapp.synchronizer.workers.CurationWorker
import com.galmenia.cloudacademyapp.synchronizer.workers.ProductWorker
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CategoryViewModel(app: Application): AndroidViewModel(app) {

    /**
     * Each holds the latest subscription of its load method and is replaced on every call; they
     * exist so onCleared can dispose them.
     */
    private var curationSubscription: ConfigSubscription? = null
    private var categoryTreeSubscription: ConfigSubscription? = null
    private var productSubscription: ConfigSubscription? = null

    private val childrenData =  MutableLiveData<List<ChildrenItem>>()
    private val categoryTreeData =  MutableLiveData<List<CategoryTreeItem>>()
    private val stripesData = MutableLiveData<List<StripesItem>>()

    override fun onCleared() {
        super.onCleared()
        categoryTreeSubscription?.dispose()
        curationSubscription?.dispose()
        productSubscription?.dispose()
    }

    fun getCategoryTree() = categoryTreeData

    fun getChildren() = childrenData

    fun getStripes() = stripesData

    /**
     * Publishes the cached category tree after CatalogQueries.filterCategoriesWithChildren and
     * after removing any item whose slug is "career-paths". For example, if items with slugs a,
     * career-paths and b survive the first filter, [a, b] is published. A null list leaves the
     * tree value unchanged.
     */
    fun loadCategoryTree() {
        categoryTreeSubscription = NetworkService
            .instance
            .fetchCachedList(
                path = "categoryTree",
                responseModel = CategoryTreeResponse::class.java,
                workerModel = CategoryTreeWorker::class.java
            )
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                {category->
                    category?.let{ list-> getCategoryTree().setValue(CatalogQueries.instance.filterCategoriesWithChildren(list).filter { it.slug != "career-paths" }) }
                },
                {
                    // Basic crash logging
                    FirebaseCrashlytics.getInstance().apply {
                        logError(it, this@CategoryViewModel, "categoryTree")
                        Logger.instance.e(it, "categoryTree Error")
                    }
                    getChildren().setValue(null)
                }
            )
    }

    /**
     * A null node loads the whole tree and any other value loads that node's children; curation is
     * loaded in both cases, with the node passed through as is.
     */
    fun loadCategory(platformNode: String?) {
        when (platformNode) {
            null -> loadCategoryTree()
            else -> loadProducts(platformNode)
        }
        loadCuration(platformNode)
    }

    /**
     * Reads the same cached category tree, then asks CatalogQueries for the children of
     * platformNode. The shared onError handles both the outer fetch and the inner query, clearing
     * the children value either way.
     */
    fun loadProducts(platformNode: String) {
        val onError: (Throwable) -> Unit = {
            // Basic crash logging
            FirebaseCrashlytics.getInstance().apply {
                logError(it, this@CategoryViewModel, "productFromCategoryTree")
                Logger.instance.e(it, "productFromCategoryTree Error")
            }
            getChildren().setValue(null)
        }
        productSubscription = NetworkService
            .instance
            .fetchCachedList(
                path = "categoryTree",
                responseModel = CategoryTreeResponse::class.java,
                workerModel = CategoryTreeWorker::class.java
            )
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                { list ->
                    list?.let {
                        // Obtener el nodo recién clickado
                        // obtener sus children
                        CatalogQueries.instance.getChildrenForNode(platformNode, it)
                            .subscribe(
                                { categoryTree ->
                                    if(categoryTree.isNotEmpty()) {
                                        // Only reached for a non-empty result; an empty list keeps
                                        // the previous children value and queues no work.
                                        getChildren().setValue(categoryTree)

                                        // Encolar trabajos de productos
                                        val paths = categoryTree.map { child ->
                                            Base64.encodeToString("newsearch-1-${child.id}".toByteArray(), Base64.DEFAULT)
                                        }

                                        // paths is built by mapping categoryTree, so the tag at
                                        // each index matches the child at that index. A child with
                                        // id 7 gets the Base64 of "newsearch-1-7", which
                                        // Base64.DEFAULT ends with a line break.
                                        // ChildWorkRequestFactory builds each child's worker
                                        // input.
                                        SynchScheduler.lazyInstance.prefetch(
                                            elements = categoryTree,
                                            tags = paths,
                                            workerClass = ProductWorker::class.java,
                                            parameterTransformer = ChildWorkRequestFactory,
                                            context = getApplication<Application>().applicationContext
                                        )
                                    }
                                },
                                onError
                            )
                    }
                },
                onError
            )
    }

    /**
     * Loads curation for the node from cache or by starting CurationWorker with the node as its
     * "category" input, then extracts stripes via CatalogQueries. The key embeds the node as text,
     * so a null node yields "library-null-null".
     */
    fun loadCuration(platformNode: String?) {
        curationSubscription = NetworkService.instance
            .fromCacheOrStart(
                key = "library-$platformNode-null",
                resultClass = NewCurationResponse::class.java,
                workerClass = CurationWorker::class.java,
                workerParams = SynchScheduler.lazyInstance.buildInputData(
                    "category" to platformNode
                )
            )
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                { category ->
                    category?.let { currentCategory ->
                        CatalogQueries.instance.getCurationStripes(currentCategory)
                            .subscribe(
                                { stripes ->
                                    if(stripes.isNotEmpty())
                                        // An empty stripe list is ignored, keeping the stripes
                                        // shown before; only the error paths clear the value.
                                        getStripes().setValue(stripes)
                                },
                                {
                                    // Extraction failures are only debug-logged, while fetch
                                    // failures below are error-logged; both clear the stripes.
                                    Logger.instance.d(it)
                                    getStripes().setValue(null)
                                }
                            )
                    }
                },
                {
                    Logger.instance.e(it, "stripeList Error")
                    getStripes().setValue(null)
                }
            )
    }
}
