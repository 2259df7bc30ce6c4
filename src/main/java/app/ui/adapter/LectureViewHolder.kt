/*
 * Renders a course lecture row with its title, duration, completion bar and a cover icon. Text
 * lectures get a document or lock icon. Video lectures also get a download button whose look
 * follows the entity's download status and the network state. Row taps go to onItemClick, while
 * every download-button callback sends the current entity to onItemAction. bind stores the entity
 * in currentEntity before styling, because every helper reads from that field.
 */
package app.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.format.DateUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.config.NetworkMonitor
import app.databinding.CourseLectureItemBinding
import app.util.hide
import app.util.intDipToPx
import app.util.show
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.enumerations.DownloadStatusType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.views.DownloadButtonProgress

class LectureViewHolder(private val binding: CourseLectureItemBinding,
                        context: Context?, centeringViews: Boolean?
) : BaseViewHolder<Entity>(binding.root, context, centeringViews),
	DownloadButtonProgress.OnClickListener {

	/**
	 * The entity last bound, read by the styling helpers and sent with each download-button
	 * action.
	 */
	private var currentEntity: Entity? = null

	private fun onItemClick(holder: LectureViewHolder, entity: Entity?, view: View) {
		val listener = holder.itemClickListener
		// Taps are ignored while the lecture is downloading.
		if (listener != null && entity?.downloadStatus != DownloadStatusType.DOWNLOADING) {
			listener.onItemClick(entity)
		}
	}

	private fun applyTextLectureStyle() {
		setDocumentIcon()
		resetCoverLayout()
	}

	private fun applyVideoLectureStyle() {
		setPlayIcon()
		updateDownloadState()
	}

	/**
	 * A null connected state counts as offline.
	 */
	private fun updateDownloadState() {
		// is internet connected
		val isConnected = NetworkMonitor.instance.connected == true

		when {

			// The offline styling applies only when there is no connection and the lecture has not
			// been downloaded. Because the branch admits only NONE, the inner check below always
			// passes when reached.
			!isConnected && currentEntity?.downloadStatus == DownloadStatusType.NONE -> {
				if (!NetworkMonitor.instance.connected && listOf(DownloadStatusType.NONE,
						DownloadStatusType.DOWNLOADING,
						DownloadStatusType.WAITING).contains(currentEntity?.downloadStatus)) {
					//offline state
					binding.apply {
						offlineIcon.show()
						offlineIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_offline))
						courseLectureDownloadProgress.hide()
						// The row is disabled so it does not respond while offline.
						itemView.isEnabled = false
					}
				}
			}

			// show state icon
			else -> {
				binding.apply {
					offlineIcon.hide()
					courseLectureDownloadProgress.show()
					// A missing progress value is treated as 0.
					updateDownloadProgress(currentEntity?.downloadProgress?:0, currentEntity)
					itemView.isEnabled = true
				}
			}
		}

		// not on Wi-Fi while downloads are allowed on Wi-Fi only
		if (NetworkMonitor.instance.wifi == false && PreferencesHelper.isWifiOnly
			&& listOf(DownloadStatusType.WAITING, DownloadStatusType.PAUSED)
			.contains(currentEntity?.downloadStatus)) {
			// This block runs after the when and replaces the download button with a Wi-Fi-off
			// icon. It applies to WAITING or PAUSED downloads when the device is off Wi-Fi and the
			// preference allows downloads only on Wi-Fi. A null wifi value does not trigger it.
			binding.apply {
				offlineIcon.show()
				offlineIcon.setImageDrawable(
					ContextCompat.getDrawable(
						context,
						R.drawable.ic_wifi_off
					)
				)
				courseLectureDownloadProgress.hide()
			}
		}
	}

	private fun setCoverImage(lectureImage: Int) {
		binding.courseLectureCoverImage.setImageDrawable(
			ContextCompat.getDrawable(context, lectureImage))
	}

	private fun setDocumentIcon() {
		// A missing permission or a null canAccess shows the lock icon.
		val isToCanAccess = currentEntity?.permission?.canAccess ?: false
		setCoverImage(if(isToCanAccess) R.drawable.ic_document else R.drawable.ic_lock_black)
	}

	/**
	 * Text lectures have no download button, so the cover is reset to a plain 32dp white-tinted
	 * icon and the button is hidden.
	 */
	private fun resetCoverLayout() {
		binding.apply {
			courseLectureCoverImage.background = null
			courseLectureCoverImage.imageTintList = ColorStateList.valueOf(Color.WHITE)
			val params = courseLectureCoverImage.layoutParams as RelativeLayout.LayoutParams
			params.width = itemView.context.intDipToPx(32)
			params.height = itemView.context.intDipToPx(32)
			courseLectureCoverImage.layoutParams = params
			courseLectureDownloadProgress.hide()
		}
	}

	private fun setPlayIcon() {
		val isToCanAccess = currentEntity?.permission?.canAccess ?: false
		setCoverImage(if(isToCanAccess) R.drawable.ic_play else R.drawable.ic_lock_black)
	}

	private fun updateDownloadProgress(progress: Int, item: Entity?) {
		// Negative progress is clamped, so -1 shows as 0.
		val currentProgress =
			if (progress >= 0) progress.toFloat()
			else 0f

		// A null status, or any status not listed, leaves the button unchanged.
		when (item?.downloadStatus) {
			DownloadStatusType.DOWNLOADING -> {
				binding.courseLectureDownloadProgress.setDeterminate()
				binding.courseLectureDownloadProgress.setCurrentProgress(
					currentProgress.toInt()
				)
			}
			DownloadStatusType.WAITING -> {
				// The button switches only when it is not already indeterminate, so repeated binds
				// of a waiting download do not reset it to 0.
				if (binding.courseLectureDownloadProgress.currState != DownloadButtonProgress.State.INDETERMINATE) {
					binding.courseLectureDownloadProgress.setIndeterminate()
					binding.courseLectureDownloadProgress.setCurrentProgress(0)
				}
			}
			DownloadStatusType.PAUSED -> {
				binding.courseLectureDownloadProgress.setPaused()
				binding.courseLectureDownloadProgress.setCurrentProgress(
					currentProgress.toInt()
				)
			}
			DownloadStatusType.DOWNLOADED -> {
				binding.courseLectureDownloadProgress.setFinished()
			}
			DownloadStatusType.NONE -> {
				// A button left indeterminate by WAITING stays that way when the status is NONE.
				if (binding.courseLectureDownloadProgress.currState != DownloadButtonProgress.State.INDETERMINATE) {
					binding.courseLectureDownloadProgress.setIdle()
				}
			}
			else -> {}
		}
	}

	/**
	 * All four button callbacks send the same action with the current entity, and the listener
	 * decides what to do from that entity's state.
	 */
	override fun onIdleButtonClick(view: View?) {
		itemClickListener?.onItemAction(currentEntity)
	}

	override fun onCancelButtonClick(view: View?) {
		itemClickListener?.onItemAction(currentEntity)
	}

	override fun onFinishButtonClick(view: View?) {
		itemClickListener?.onItemAction(currentEntity)
	}

	override fun onPausedButtonClick(view: View?) {
		itemClickListener?.onItemAction(currentEntity)
	}

	override fun bind(item: Entity?) {
		// The holder is never reused for another position.
		setIsRecyclable(false)

		// A null item leaves currentEntity holding the previous entity.
		item?.let { currentEntity = it }

		itemView.setOnClickListener {onItemClick(this, item, it) }
		binding.courseLectureTitle.text = item?.title
		// The duration is taken as seconds, so 125 shows as "02:05".
		binding.courseLectureDuration.text = DateUtils.formatElapsedTime(
			item?.duration?.toLong() ?: 0L)
		item?.progress?.progressCompleteness?.let {
			// Fractional completeness is truncated, so 87.9 shows as 87.
			binding.courseLectureProgressBar.progress = it.toDouble().toInt()
		}

		if (this.isTextLecture(item)) { applyTextLectureStyle()
		} else {
			applyVideoLectureStyle()
			binding.courseLectureDownloadProgress.addOnClickListener(this)
		}
	}

	fun isTextLecture(item: Entity?) =
		Entity.LectureType.getByValue(item?.lectureType) == Entity.LectureType.TEXT

}
