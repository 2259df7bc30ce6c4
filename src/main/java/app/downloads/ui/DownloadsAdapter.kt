package app.downloads.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable

/**
 * The list of downloads, one download_item row each. A removed row leaves the list before the
 * remove listener runs, so the listener's notifyItemRemoved matches the new count.
 */
class DownloadsAdapter(
    batch: List<GroupEntityDownloadable>,
    private val removeListener: (Int, GroupEntityDownloadable) -> Unit,
    private val pauseResumeListener: (Int, GroupEntityDownloadable) -> Unit,
    private val retryListener: (Int, GroupEntityDownloadable) -> Unit
) : RecyclerView.Adapter<DownloadViewHolder>() {

    private val items = batch.toMutableList()

    private fun onRemove(position: Int, item: GroupEntityDownloadable) {
        items.remove(item)
        removeListener(position, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.download_item, parent, false)
        return DownloadViewHolder(view, ::onRemove, pauseResumeListener, retryListener)
    }

    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
