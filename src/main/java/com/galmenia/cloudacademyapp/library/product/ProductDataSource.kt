/*
 * Pages one node's product list into a paging list, and keeps a load flag and entity sync work in
 * step with it. loadInitial fetches the first 50 products, posts LOADING then LOADED, queues sync
 * work for the returned entities and hands back the next key. loadAfter fetches each later page by
 * offset. A null next key ends paging after an empty or failed response. Every subscription is
 * held in disposables, and each loadAfter disposes the earlier ones before it subscribes.
 */
package com.galmenia.cloudacademyapp.library.product

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import app.push.SynchScheduler
import io.reactivex.disposables.Disposable
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem
import com.galmenia.cloudacademyapp.networking.response.v3.ProductResponse
import com.galmenia.cloudacademyapp.synchronizer.workers.EntityWorker
import com.galmenia.cloudacademyapp.logging.Logger

class ProductDataSource(private val nodeId: String, private val context: Context) :
    PageKeyedDataSource<Int, ItemsItem>() {
    enum class LoadState {
        LOADING, LOADED
    }

    /**
     * Nothing in this class assigns it, so the first request uses offset 0 and hands key 1 to
     * loadAfter.
     */
    var currentPage = 0
        private set
    /**
     * Only loadInitial posts to it, and postValue can be called off the main thread.
     */
    val loadState = MutableLiveData(LoadState.LOADING)
    private val disposables = arrayListOf<Disposable>()

    fun enqueueEntityWork(search: ProductResponse) { //Take top results and synch them
        val scheduler = SynchScheduler.instance
        // The !! throws on a null items list, but the load methods call this only after a positive
        // count.
        val items = search.items!!

        val entities = items.mapNotNull { it?.entity }
        // Each item's position becomes its id, as "0", "1" and so on.
        val uuids = items.indices.map { it.toString() }
        // For each entity, the lambda builds the worker input from the entity_id and entity_type
        // of its compound id.
        scheduler.prefetch(entities, uuids, EntityWorker::class.java, {
            SynchScheduler.instance.buildInputData(
                Pair("entity_id", it.compoundId?.entityId),
                Pair("entity_type", it.compoundId?.entityType)
            )
        }, context = context)
    }

    @SuppressLint("CheckResult")
    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ItemsItem>
    ) {
        loadState.postValue(LoadState.LOADING)
        Logger.info("LoadInitial product")
        //FETCH PRODUCT LIST
        disposables.add(
            NetworkService.instance
                .fetchProducts(50, currentPage, null, nodeId, true)
                .subscribe({
                    // A null response counts as zero items and takes the empty branch.
                    val count = it?.count ?: 0
                    if (count > 0) {
                        enqueueEntityWork(it!!)
                        loadState.postValue(LoadState.LOADED)
                        // The previous key is null, so paging only runs forward and loadBefore has
                        // nothing to do.
                        callback.onResult(
                            it.items?.filterNotNull() ?: emptyList<ItemsItem>(),
                            null,
                            currentPage + 1
                        ) // only increment as we have more
                    } else {
                        loadState.postValue(LoadState.LOADED)
                        callback.onResult(emptyList(), null, null) //none, dont increment
                    }
                }, {
                    Logger.error(it)
                    loadState.postValue(LoadState.LOADED)
                    // A failure ends the list empty instead of retrying, and loadState still
                    // becomes LOADED so observers stop waiting.
                    callback.onResult(emptyList(), null, null)
                })
        )
    }

    @SuppressLint("CheckResult")
    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, ItemsItem>
    ) {
        Logger.info("LoadAfter product page ${params.key}")
        // Cancels any earlier subscription, including the initial one if it is still running, so
        // only this page's response is delivered.
        disposeAll()
        //FETCH PRODUCT LIST
        disposables.add(
            NetworkService.instance
                .fetchProducts(
                    params.requestedLoadSize,
                    params.key * params.requestedLoadSize,
                    null,
                    nodeId,
                    true
                )
                .subscribe({
                    val count = it?.count ?: 0
                    if (count > 0) {
                        // Example: key 1 with a load size of 50 asks for offset 50 and returns
                        // next key 2.
                        callback.onResult(
                            it?.items?.filterNotNull() ?: emptyList<ItemsItem>(),
                            params.key + 1
                        ) // only increment as we have more
                    } else {
                        callback.onResult(emptyList(), null) //none, dont increment
                    }
                }, {
                    Logger.error(it)
                    // Unlike loadInitial, this path leaves loadState unchanged.
                    callback.onResult(emptyList(), null)
                })
        )
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ItemsItem>) {
    }

    /**
     * Disposes every held subscription, then empties the list so none is disposed twice.
     */
    fun disposeAll() {
        disposables.forEach { item -> item.dispose() }
        disposables.clear()
    }
}
