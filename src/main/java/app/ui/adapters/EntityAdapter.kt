/*
 * Shows course entities as a mixed list of group headers and lectures, choosing each row type from
 * the entity's group. setItems keeps the very list it is given, and getItems returns that same
 * list. Changes made through either reference appear only after a notify call.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.actions.ItemClickListener
import app.databinding.CourseGroupItemBinding
import app.databinding.CourseLectureItemBinding
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.GroupHeaderViewHolder
import app.ui.adapter.LectureViewHolder
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

class EntityAdapter : RecyclerView.Adapter<BaseViewHolder<Entity>>() {

    private var items: ArrayList<Entity> = ArrayList()
    private var itemClickListener: ItemClickListener<Entity>? = null

    fun getItems(): ArrayList<Entity> {
        return items
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Entity>, position: Int) {
        holder.setItemClickListener(itemClickListener)

        val entity = items[position].apply {
            // Each bind overwrites the entity's listPosition with its current adapter position.
            listPosition = position
        }

        holder.bind(entity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Entity> {
        // View type 0 builds a group header row; any other value builds a lecture row.
        val viewHolder = if (viewType == 0) {
            val binding = CourseGroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            GroupHeaderViewHolder(binding, parent.context, true)
        } else {
            val binding = CourseLectureItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            LectureViewHolder(binding, parent.context, true)
        }

        return viewHolder
    }

    fun setItems(items: ArrayList<Entity>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setItemClickListener(itemClickListener: ItemClickListener<Entity>?) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Both the entity's group and its viewType must be set, since a null in either one throws
     * here.
     */
    override fun getItemViewType(position: Int): Int = items[position].group?.viewType!!

    override fun getItemId(position: Int): Long {
        // Uses the entity id as the item id. It falls back to the default id when the position is
        // out of range or the entity has no id.
        return (items.getOrNull(position)?.compoundId?.entityId?.toLong() ?: super.getItemId(position))
    }
}
