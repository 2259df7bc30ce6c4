/*
 * Shows video option entries, handing each holder its entry along with the whole option list for
 * the click listener to use.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import app.ui.adapter.OptionViewHolder
import app.util.VideoOptionsEntry

class OptionsAdapter(private val optionClickListener: OptionClickListener?) : RecyclerView.Adapter<OptionViewHolder>() {

    interface OptionClickListener {
        fun onOptionClick(item: VideoOptionsEntry, list: List<VideoOptionsEntry>?)
    }

    private var options: List<VideoOptionsEntry>? = null

    fun setOptions(hints: List<VideoOptionsEntry>?) {
        options = hints
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        // The listener is given only when the list held two or more options at creation time, so
        // with a single option holders get null; reused holders keep whatever they were given.
        return OptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.activity_cavideo_options_item, parent, false), if (itemCount >= 2) optionClickListener else null)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(options!![position], options)
    }

    override fun getItemCount(): Int {
        return options?.size ?: 0
    }
}
