/*
 * Binds one lecture row in a video options list: a selection overlay, a progress bar, the duration
 * as elapsed time, the title, and a play or offline icon. A lecture counts as allowed when the
 * network is connected or the lecture is downloaded. Clicks reach the LectureClickListener stored
 * in init only when the lecture is allowed.
 */
package app.ui.adapter

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.NetworkMonitor
import app.databinding.CaVideoOptionsListItemBinding
import app.ui.adapters.LectureAdapter
import app.util.intDipToPx
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.enumerations.DownloadStatusType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

class LectureViewHolder2(
    private val binding: CaVideoOptionsListItemBinding,
    private val context: Context,
    onClickListener: LectureAdapter.LectureClickListener
) : RecyclerView.ViewHolder(binding.root) {

    private val coverView: TextView = binding.activityCavideoOptionsListItemCover
    private val progressBar: ProgressBar = binding.activityCavideoOptionsListItemProgressBar
    private val titleView: TextView = binding.activityCavideoOptionsListItemTitle
    private val timerView: TextView = binding.activityCavideoOptionsListItemTimer
    private var clickListener: LectureAdapter.LectureClickListener? = null

    private fun onLectureClicked(
        holder: LectureViewHolder2,
        allowed: Boolean,
        lecture: Entity,
        view: View
    ) {
        // Nothing happens when there is no listener or the lecture is not allowed.
        holder.clickListener?.let {
            if (allowed) it.onLectureClick(
                lecture
            )
        }
    }

    init {
        clickListener = onClickListener
    }

    fun bind(lecture: Entity, isSelected: Boolean) {
        // allowed is computed at bind time and captured by the click lambda. A later change in
        // connectivity has no effect until the row is bound again.
        val allowed = NetworkMonitor.instance.connected || lecture.downloadStatus == DownloadStatusType.DOWNLOADED

        coverView.visibility = if (isSelected) View.VISIBLE else View.GONE
        progressBar.max = 100
        // The duration is in seconds, so 125 shows "02:05", and a null duration shows "00:00".
        timerView.text = DateUtils.formatElapsedTime(lecture.duration?.toLong() ?: 0L)
        titleView.gravity = 4
        titleView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        titleView.setCompoundDrawables(null, null, null, null)
        titleView.compoundDrawablePadding = context.intDipToPx(8)

        // Progress is reset before the optional value so a recycled row never keeps an earlier
        // lecture's progress. For example, 37.9 becomes 37.
        progressBar.progress = 0
        lecture.progress?.progressCompleteness?.let{
            progressBar.progress = it.toInt()
        }
        titleView.text = lecture.title
        binding.centerIcon.setImageResource(if (allowed) R.drawable.ic_play_circle_filled else R.drawable.ic_offline_white)

        itemView.setOnClickListener { onLectureClicked(this, allowed, lecture, it) }
    }
}
