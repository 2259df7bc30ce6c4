/*
 * Binds one grouped download row in a RecyclerView: bind reads the wifi-only preference and the
 * current wifi state once, then fills the entity header, the progress and message banners and the
 * action buttons, and makes the card open the entity. Colors are read once at construction from
 * the app's theme components, with the quiz item colors for normal rows and the exam item colors
 * for failed ones. Taps go through companion functions that pass adapterPosition and the item to
 * the optional callbacks given by the owner, so a null callback makes that tap do nothing. The
 * progress button hides itself behind a loader when tapped, and a later bind restores it once the
 * group status has changed.
 */
package app.downloads.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.theme.AppComponents
import app.config.NetworkMonitor
import app.content.actions.ContentItemClickHandler
import app.dialogs.DialogHelper
import app.download.DownloadManager
import app.util.DateUtils as DateUtils2
import app.util.capitalizeWords
import app.util.getExamItem
import app.util.getQuizItem
import app.util.makeInvisible
import app.util.show
import app.util.showIf
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.SlugType
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Status
import java.util.NoSuchElementException

/**
 * The three callbacks belong to the owner; each receives the holder's adapter position and the
 * bound item, and any of them may be null.
 */
class DownloadViewHolder(
    itemView: View,
    private val deleteCallback: ((adapterPosition: Int, item: GroupEntityDownloadable) -> Unit)?,
    private val progressActionCallback: ((adapterPosition: Int, item: GroupEntityDownloadable) -> Unit)?,
    private val retryCallback: ((adapterPosition: Int, item: GroupEntityDownloadable) -> Unit)?
) : RecyclerView.ViewHolder(itemView) {
    private val normalBackgroundColor: Int
    private val normalForegroundColor: Int
    private val failedBackgroundColor: Int
    private val failedForegroundColor: Int

    /**
     * The colors are cached per holder, so a theme change only shows in rows whose holders are
     * created after it.
     */
    init {
        val colors = AppComponents.getInstance(itemView.context).items()
        normalBackgroundColor = colors.getQuizItem().background
        normalForegroundColor = colors.getQuizItem().foreground
        failedBackgroundColor = colors.getExamItem().background
        failedForegroundColor = colors.getExamItem().foreground

    }

    fun bind(item: GroupEntityDownloadable) {
        // True when the user allows downloads only on wifi and NetworkMonitor.wifi is false or
        // still null, so an unknown network state counts as no wifi.
        val showOnlyOnWifi: Boolean = PreferencesHelper.isWifiOnly() && NetworkMonitor.wifi != true
        bindEntity(item.entity)
        bindProgress(item, showOnlyOnWifi)
        bindActions(item)
        itemView.findViewById<MaterialCardView>(R.id.card_layout)
            .setOnClickListener { view -> openEntity(this, item, view) }
    }

    /**
     * Builds the duration text as prefix, space and formatted duration; only the five listed types
     * get the "up to" prefix, since their duration is a maximum.
     */
    private fun durationLabel(context: Context, entityTyp: StripeType, duration: Int): String {
        val prefix =
            if (listOf(StripeType.QUIZ, StripeType.EXAM, StripeType.LEARNING_PATH, StripeType.LAB, StripeType.LABCHALLENGE).contains(
                    entityTyp
                )
            ) context.getString(R.string.duration_up_to) else ""
        return prefix + " " + DateUtils2.formatDuration(context.resources, duration)
    }

    private fun bindActions(item: GroupEntityDownloadable) {
        val deleteAction = itemView.findViewById<MaterialButton>(R.id.delete_downloadable)
        val progressAction = itemView.findViewById<MaterialButton>(R.id.progress_btn_action)
        val actionMessage =
            itemView.findViewById<MaterialButton>(R.id.progress_message_btn_action)
        val loader = itemView.findViewById<ProgressBar>(R.id.action_button_loading)
        val pauseIcon = ContextCompat.getDrawable(itemView.context, R.drawable.ic_pause)
        val playIcon = ContextCompat.getDrawable(itemView.context, R.drawable.ic_play)

        actionMessage.show()

        // Quiz rows never show the progress button. For other rows the button comes back only when
        // the loader is hidden, so a tap still in flight keeps the loader in its place.
        if (item.entity.compoundId?.entityType == StripeType.QUIZ.extendedName) {
            progressAction.makeInvisible()
        } else if (loader.visibility != View.VISIBLE) {
            progressAction.show()
        }

        actionMessage.iconTint = ColorStateList.valueOf(
            if (item.groupStatus == Status.FAILED)
                failedForegroundColor
            else
                normalForegroundColor
        )

        // The tag holds the icon from the previous bind. Play then DOWNLOADING, or pause then
        // PAUSED, means the tapped action has taken effect, so the loader gives way to the button
        // again. && binds tighter than ||, so the two cases are separate.
        if (progressAction.tag == R.drawable.ic_play && item.groupStatus == Status.DOWNLOADING || progressAction.tag == R.drawable.ic_pause && item.groupStatus == Status.PAUSED) {
            progressAction.show()
            loader.makeInvisible()
        }
        // Pause is shown while downloading and play for every other status; the tag is set to
        // match so the next bind can compare against it.
        progressAction.icon =
            if (item.groupStatus == Status.DOWNLOADING) pauseIcon else playIcon
        progressAction.tag =
            if (item.groupStatus == Status.DOWNLOADING) R.drawable.ic_pause else R.drawable.ic_play
        deleteAction.setOnClickListener { onDeleteClicked(this, item, it) }
        progressAction.isEnabled = true
        progressAction.setOnClickListener { view ->
            onProgressActionClicked(
                progressAction,
                loader,
                this,
                item,
                view
            )
        }
        actionMessage.setOnClickListener { view -> onMessageActionClicked(item, this, view) }
    }

    /**
     * Banner visibility, colors and texts are all set on every bind, because recycled rows keep
     * whatever the previous item left.
     */
    private fun bindProgress(item: GroupEntityDownloadable, showOnlyOnWifi: Boolean) {
        val progress = itemView.findViewById<RelativeLayout>(R.id.progress_banner)
        val messaged = itemView.findViewById<RelativeLayout>(R.id.message_banner)
        val message = itemView.findViewById<TextView>(R.id.message)
        val children = itemView.findViewById<TextView>(R.id.children_description)
        val bannerDivider = itemView.findViewById<View>(R.id.banner_divider)
        val progressmeter = progress.findViewById<ProgressBar>(R.id.download_progress)
        val progressLabel = progress.findViewById<TextView>(R.id.progress_label)

        // The wifi check applies only to the QUEUED case. DOWNLOADING and PAUSED always show the
        // bar. QUEUED with progress 40 and showOnlyOnWifi false shows it, while QUEUED with
        // progress 0 hides it.
        progress.showIf(
            item.groupStatus == Status.DOWNLOADING || item.groupStatus == Status.PAUSED || item.groupStatus == Status.QUEUED && item.groupProgress > 0 && !showOnlyOnWifi
        )
        // The message banner marks either a failure or a queued group that is waiting for wifi
        // because it was itself set to WIFI_ONLY.
        messaged.showIf(
            item.groupStatus == Status.FAILED || item.groupStatus == Status.QUEUED && showOnlyOnWifi && item.networkType == NetworkType.WIFI_ONLY
        )

        messaged.setBackgroundColor(
            if (item.groupStatus == Status.FAILED) failedBackgroundColor else normalBackgroundColor
        )
        message.setTextColor(
            if (item.groupStatus == Status.FAILED)
                failedForegroundColor
            else normalForegroundColor
        )
        // Only the first compound drawable (start or left) is tinted; an empty slot yields null
        // and the tint is skipped.
        message.compoundDrawables.firstOrNull()?.setTint(
            if (item.groupStatus == Status.FAILED)
                failedForegroundColor
            else normalForegroundColor
        )

        message.text = item.associatedMessage

        bannerDivider.setBackgroundColor(
            if (item.groupStatus == Status.FAILED) failedBackgroundColor else normalBackgroundColor
        )

        progressmeter.progress = item.groupProgress
        // A paused bar uses the muted normal foreground color, and every other status uses
        // primary700.
        progressmeter.progressTintList =
            if (item.groupStatus == Status.PAUSED)
                ColorStateList.valueOf(normalForegroundColor)
            else
                ColorStateList.valueOf(
                    ContextCompat.getColor(itemView.context, R.color.primary700)
                )

        // PAUSED shows the word "Paused" taken from the enum name; otherwise the percentage, e.g.
        // progress 40 gives "40%".
        progressLabel.text =
            if (item.groupStatus == Status.PAUSED)
                Status.PAUSED.name.lowercase().capitalize()
            else
                "${item.groupProgress}%"

        // The child count only appears for entities with more than one step that also have child
        // downloads.
        children.showIf(
            item.entity.stepsCount != null
                        && item.entity.stepsCount!! > 1
                        && item.childDownloads.isNotEmpty()
        )

        val subelementsMsgTemplate = itemView.context.getString(R.string.subelements_msg)

        // For example, 3 of 5 children COMPLETED fills the template with 3 and 5, with "Downloaded
        // " placed before it.
        children.text = "Downloaded " + String.format(
            subelementsMsgTemplate,
            item.childDownloads.filter { it.status == Status.COMPLETED }.size,
            item.childDownloads.size
        )
    }

    /**
     * With no compoundId or entityType the header views are left untouched.
     */
    private fun bindEntity(entity: Entity) {
        entity.compoundId?.entityType?.let { entityType ->
            val entityTypeObj = StripeType.createStripeTypeFromString(entityType)
            val entityTypeView = itemView.findViewById<TextView>(R.id.entity_type)
            val entityIcon = itemView.findViewById<ImageView>(R.id.entity_type_img)
            val title = itemView.findViewById<TextView>(R.id.title)
            val duration = itemView.findViewById<TextView>(R.id.content_duration)

            entityTypeView.text = entityTypeObj.labelName.capitalizeWords()
            title.text = entity.title
            duration.text = durationLabel(
                itemView.context,
                entityTypeObj,
                entity.duration?.toInt() ?: 0
            )

            // Uses the icon of the first SlugType mapped to this stripe type. With no match it
            // throws, which stops bind before the progress and actions are bound.
            for (type in SlugType.values()) {
                if (type.type == entityTypeObj) {
                    entityIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            type.icon
                        )
                    )
                    return
                }
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }

    companion object {
        /**
         * Hands the entity to ContentItemClickHandler with no action; the clicked view is not
         * used.
         */
        private fun openEntity(holder: DownloadViewHolder, item: GroupEntityDownloadable, view: View?) {
            ContentItemClickHandler(holder.itemView.context, action = null).onClick(item.entity)
        }

        private fun onDeleteClicked(
            holder: DownloadViewHolder,
            item: GroupEntityDownloadable,
            view: View
        ) {
            // adapterPosition can be RecyclerView.NO_POSITION when the holder is no longer laid
            // out, and it is passed on as is.
            holder.deleteCallback?.invoke(holder.adapterPosition, item)
        }

        private fun onMessageActionClicked(
            item: GroupEntityDownloadable,
            holder: DownloadViewHolder,
            view: View
        ) {
            // A failed group retries. Otherwise the banner is the wifi-wait notice, so the dialog
            // offers to drop the wifi-only restriction for this entity through DownloadManager or
            // to keep waiting.
            if (item.groupStatus == Status.FAILED) {
                holder.retryCallback?.invoke(holder.adapterPosition, item)
            } else {
                val dialogHelper = DialogHelper.instance
                val downloadAlert =
                    dialogHelper.createWifiDownloadDialog(
                        holder.itemView.context,
                        { di, i ->
                            //Always Download
                            DownloadManager.changeNetworkType(false, item.entity)
                        }, { di, i ->
                            //Wait for WIFI
                            di.dismiss()
                        }
                    )
                downloadAlert.show()
            }
        }

        private fun onProgressActionClicked(
            btn: MaterialButton,
            progressLoader: ProgressBar,
            holder: DownloadViewHolder,
            item: GroupEntityDownloadable,
            view: View
        ) {
            // The loader replaces the button before the callback runs, and stays until a later
            // bind sees the status change.
            btn.makeInvisible()
            progressLoader.show()
            holder.progressActionCallback?.invoke(
                holder.adapterPosition,
                item
            )
        }
    }
}
