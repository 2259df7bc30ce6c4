/*
 * Binds a learning-path entry to a row with its title, its order number and an icon chosen by
 * entity type. Taps go through the holder's private handler to the shared click listener. That
 * handler is attached only when a listener exists at bind time.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import androidx.core.content.ContextCompat

class EntityViewHolder(private val mView: View, mContext: Context,
                       centeringViews: Boolean?
) : BaseViewHolder<Entity>(mView, mContext, centeringViews) {

	private val titleView = mView.findViewById<View>(R.id.learning_path_item_param_title) as TextView
	private val iconView = mView.findViewById<View>(R.id.learning_path_item_param_icon) as ImageView
	private val ordinalView = mView.findViewById<View>(R.id.learning_path_item_param_ordinal) as TextView

	private fun onItemClick(holder: EntityViewHolder, item: Entity, view: View) {
		// Reached only through the listener attached in bind, which requires a non-null listener
		// at that time.
		holder.itemClickListener!!.onItemClick(item)
	}

	private fun updateIcon(item: Entity) {
		// QUIZ and CERT share the same orange quiz icon. Any other type leaves the drawable the
		// view already holds.
		when(item.entityTypeEnum()) {
			StripeType.QUIZ -> iconView.setImageDrawable(
				ContextCompat.getDrawable(context, R.drawable.ic_icon_quizzes_orange))

			StripeType.EXAM -> iconView.setImageDrawable(
				ContextCompat.getDrawable(context, R.drawable.ic_product_exams))

			StripeType.COURSE -> iconView.setImageDrawable(
				ContextCompat.getDrawable(context, R.drawable.ic_icon_courses))

			StripeType.LEARNING_PATH -> iconView.setImageDrawable(
				ContextCompat.getDrawable(context, R.drawable.ic_icon_lp))

			StripeType.LAB -> iconView.setImageDrawable(
				ContextCompat.getDrawable(context, R.drawable.ic_icon_lab))

			StripeType.CERT -> iconView.setImageDrawable(
				ContextCompat.getDrawable(context, R.drawable.ic_icon_quizzes_orange))

			StripeType.RESOURCE -> iconView.setImageDrawable(
				ContextCompat.getDrawable(context, R.drawable.ic_icon_resources_black))

			else -> {}
		}
	}

	override fun bind(item: Entity) {
		titleView.text = item.title
		// The order number is shown as plain decimal text, for example 3 becomes "3".
		ordinalView.text = item.order.toString()
		updateIcon(item)
		itemClickListener?.let { mView.setOnClickListener { onItemClick(this, item, it)} }
	}
}
