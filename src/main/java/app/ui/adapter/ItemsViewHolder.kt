/*
 * A loading row that ignores its item and only makes the progress indicator visible.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.databinding.ProgressItemBinding
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem

class ItemsViewHolder(private val binding: ProgressItemBinding,
                      context: Context
): BaseViewHolder<ItemsItem>(binding.root, context) {

	override fun bind(item: ItemsItem) {
		binding.listItemProgress.visibility = View.VISIBLE
	}
}
