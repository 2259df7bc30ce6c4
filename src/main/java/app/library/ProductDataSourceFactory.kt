package app.library

import android.content.Context
import com.galmenia.cloudacademyapp.library.product.ProductDataSource
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem
import androidx.paging.DataSource

/**
 * Each call to create creates a fresh ProductDataSource for the same node and context.
 */
class ProductDataSourceFactory(private val node: String, private val context: Context) : DataSource.Factory<Int, ItemsItem>() {
    /**
     * Holds only the most recently created source, and stays null until create first runs.
     */
    var dataSource: ProductDataSource? = null
        private set

    override fun create(): DataSource<Int, ItemsItem> {
        dataSource = ProductDataSource(node, context)
        return dataSource!!
    }
}
