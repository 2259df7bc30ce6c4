/*
 * Builds a paged product list for one node in pages of 50 and exposes the data source's load flag.
 * Both stay null until initWithNode is called.
 */
package com.galmenia.cloudacademyapp.library.product

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.library.ProductDataSourceFactory
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

class ProductViewModel(app: Application) : AndroidViewModel(app) {

    private var dataSourceFactory: ProductDataSourceFactory? = null
    var pagedList: LiveData<PagedList<ItemsItem>>? = null
        private set

    fun getLoadState(): LiveData<ProductDataSource.LoadState>? {
        // Reads through to the factory's current data source, so it is null before initWithNode.
        return dataSourceFactory?.dataSource?.loadState
    }

    fun initWithNode(node: String) {
        dataSourceFactory =
            ProductDataSourceFactory(node, getApplication<Application>().baseContext)
        // Each call replaces the LiveData, so observers of an earlier list must switch to the new
        // one.
        pagedList = LivePagedListBuilder(dataSourceFactory!!, 50)
            .build()
    }
}
