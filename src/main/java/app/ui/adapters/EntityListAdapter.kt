/*
 * Shows a list of Entity objects through EntityViewHolder with one shared click listener.
 * Assigning items replaces the whole list and refreshes every row. A change to onItemClickListener
 * reaches only rows bound after the change.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.actions.ItemClickListener
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.EntityViewHolder
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

class EntityListAdapter : RecyclerView.Adapter<BaseViewHolder<Entity>>() {

    internal var items: ArrayList<Entity> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onItemClickListener: ItemClickListener<Entity>? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Entity> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.learning_path_cv_param_item, parent, false)

        return EntityViewHolder(view, parent.context!!, true)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Entity>, position: Int) {
        val item = items[position]
        // The row index is written into the entity itself for later use. An entity shown in two
        // lists keeps whichever index was bound last.
        item.listPosition = position

        holder.setItemClickListener(onItemClickListener)
        holder.bind(item)
    }
}
