/*
 * Binds one video option row. The label is the option's visible value, or its raw value when that
 * is null. A selected option gets white text and a visible flag; an unselected one gets grey text
 * and a hidden flag. A tap hands the option and the full list to the listener.
 */
package app.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.OptionsAdapter
import app.util.VideoOptionsEntry
import com.galmenia.cloudacademyapp.R

class OptionViewHolder(itemView: View, private val listener: OptionsAdapter.OptionClickListener?) : RecyclerView.ViewHolder(itemView)  {
    /**
     * Both views are nullable, so a layout without these ids still binds without crashing.
     */
    private var text: TextView? = itemView.findViewById(R.id.activity_cavideo_options_item_text)
    private var flag: ImageView? = itemView.findViewById(R.id.activity_cavideo_options_item_flag)

    fun bind(option: VideoOptionsEntry, data: List<VideoOptionsEntry>?) {
        text?.text = option.visibleValue ?: option.value
        text?.setTextColor(if (option.isSelected) Color.WHITE else Color.parseColor("#6b6a6a"))
        flag?.visibility = if (option.isSelected) View.VISIBLE else View.INVISIBLE
        // With a null listener, taps do nothing. data is passed through unchanged, even when it is
        // null.
        itemView.setOnClickListener { listener?.onOptionClick(option, data) }
    }
}
