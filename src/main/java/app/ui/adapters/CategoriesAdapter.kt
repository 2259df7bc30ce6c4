/*
 * Shows one row per category tree item in a RecyclerView and gives each row's holder the callback
 * for subcategory taps. Each holder reads the callback once, when it is created, so
 * setClickListener must be called before the rows are first laid out for those rows to receive it.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.networking.response.v3.CategoryTreeItem
import com.galmenia.cloudacademyapp.networking.response.v3.ChildrenItem
import app.databinding.CategoryTreeItemBinding

class CategoriesAdapter(private val categories: List<CategoryTreeItem>) : RecyclerView.Adapter<CategoryTreeViewHolder>() {

    private var clickListener: ((child: ChildrenItem, slug: String) -> Unit)? = null

    override fun onBindViewHolder(holder: CategoryTreeViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryTreeViewHolder {
        val binding = CategoryTreeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryTreeViewHolder(binding, clickListener)
    }

    fun setClickListener(listener: ((child: ChildrenItem, slug: String) -> Unit)?) {
        this.clickListener = listener
    }

    override fun getItemCount(): Int {
        return categories.size
    }
}
