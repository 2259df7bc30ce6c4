/*
 * Shows a category row with an optional icon, a title and a count of descendants, and reports taps
 * to the click listener.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.databinding.ListCategoryItemBinding
import app.util.hide
import app.util.show
import com.galmenia.cloudacademyapp.networking.response.v3.ChildrenItem

class CategoryViewHolder(private val binding: ListCategoryItemBinding,
                         context: Context
) : BaseViewHolder<ChildrenItem>(binding.root, context) {

	override fun bind(item: ChildrenItem?) {
		// The item is asserted non-null, so a null item throws here.
		item!!.productImage?.let {
			binding.categoryItemIcon.show()
			binding.categoryItemIcon.setImageDrawable(ContextCompat.getDrawable(context, it))
		} ?: binding.categoryItemIcon.hide()

		binding.categoryItemTitle.text = item.displayName

		itemView.setOnClickListener {itemClickListener?.onItemClick(item)}

		// When a count is present it is shown, and a count of 0 dims the row to half opacity and
		// disables it. When there is no count, the else path hides the count and restores full
		// opacity and the enabled state, which a reused view may have lost.
		item.descendantsCount?.let { count ->
			binding.itemsCount.text = "$count"
			binding.itemsCount.visibility = View.VISIBLE
			itemView.alpha = if(count != 0) 1f else 0.5f
			itemView.isEnabled = (count != 0)
		}?: run {binding.itemsCount.visibility = View.GONE; itemView.alpha = 1f; itemView.isEnabled = true}
	}
}
