/*
 * Shows the title of an entity's group as a section header. A null item or group leaves the title
 * empty.
 */
package app.ui.adapter

import android.content.Context
import app.databinding.CourseGroupItemBinding
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

class GroupHeaderViewHolder(private val binding: CourseGroupItemBinding,
                            context: Context?, centeringViews: Boolean?
) : BaseViewHolder<Entity>(binding.root, context, centeringViews) {

	override fun bind(item: Entity?) {
		// The header is marked not recyclable, so the list never reuses this holder for another
		// position.
		setIsRecyclable(false)
		binding.courseGroupItemTitle.text = item?.group?.title
	}
}
