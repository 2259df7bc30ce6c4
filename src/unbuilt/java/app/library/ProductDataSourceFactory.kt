package app.library

import android.content.Context
import com.galmenia.cloudacademyapp.library.product.ProductDataSource
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem
import d1.g_2

/**
 * Each call to b creates a fresh ProductDataSource for the same node and context.
 */
class ProductDataSourceFactory(private val node: String, private val context: Context) : g_2.c_2<Int, ItemsItem>() {
    /**
     * Holds only the most recently created source, and stays null until b first runs.
     */
    var dataSource: ProductDataSource? = null
        private set

    override fun b(): g_2<Int, ItemsItem> {
        dataSource = ProductDataSource(node, context)
        return dataSource!!
    }
}
