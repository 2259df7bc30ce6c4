/*
 * Binds one ItemsItem into a catalogue card or list row. The constructor looks up every view once,
 * and bind fills them in. Because holders are recycled, bind resets each visibility, image and
 * listener it controls on every call. Where a value is missing, it either falls back to a default
 * or hides the view. isListLayout chooses how the cover is sized and how the type label is cased.
 * Taps on the root, the card or the explanation button all reach the same handler, which passes
 * the item to the itemClickListener inherited from BaseViewHolder.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.squareup.picasso.Callback
import com.galmenia.cloudacademyapp.logging.Logger
import app.util.ActivityThemeHelper
import app.util.ColorUtils
import app.util.ImageLoader
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import app.util.intDipToPx
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem
import com.galmenia.cloudacademyapp.views.TagView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import java.util.Locale

class ItemViewHolder(
    itemView: View,
    context: Context,
    private val isListLayout: Boolean
) : BaseViewHolder<ItemsItem>(itemView, context) {

    /**
     * The layout must contain cardViewTitle: assigning a null platform value to this non-null
     * property throws when the holder is constructed.
     */
    private val titleView: TextView = itemView.findViewById(R.id.cardViewTitle)
    /**
     * The remaining views are nullable so one holder class can serve layouts that omit them, and
     * every use of them is null-safe.
     */
    private val stripeTypeTitleView: TextView? = itemView.findViewById(R.id.cardViewStripeTypeTitle)
    private val durationView: TextView? = itemView.findViewById(R.id.cardViewStripeTypeDuration)
    private val coverImage: ImageView? = itemView.findViewById(R.id.cardViewCover)
    private val authorAvatar: ImageView? = itemView.findViewById(R.id.cardViewAuthorAvatar)
    private val authorName: TextView? = itemView.findViewById(R.id.cardViewAuthorName)
    private val enterpriseView: TextView? = itemView.findViewById(R.id.cardViewEnterprise)
    private val progressPercentView: TextView? = itemView.findViewById(R.id.cardViewProgressPercent)
    private val progressBar: ProgressBar? = itemView.findViewById(R.id.cardViewProgressBar)
    private val stripeTypeLayout: LinearLayout? = itemView.findViewById(R.id.cardViewStripeTypeLayout)
    private val progressLayout: LinearLayout? = itemView.findViewById(R.id.cardViewProgressLayout)
    private val badgeLayout: LinearLayout? = itemView.findViewById(R.id.cardViewBadgeLayout)
    private val tagLayout: LinearLayout? = itemView.findViewById(R.id.cardViewTagLayout)
    private val tagView: TagView? = itemView.findViewById(R.id.cardViewTagView)
    private val entityIcon: ImageView? = itemView.findViewById(R.id.entityIcon)

    private val cardView: MaterialCardView? = itemView.findViewById(R.id.cardItem)
    private val explanationButton: MaterialButton? = itemView.findViewById(R.id.see_explanation_button)

    override fun bind(item: ItemsItem) {

        // Explanation titles arrive as HTML, so they are reduced to plain text and then one span
        // is laid over the whole string.
        titleView.text = if (item.entity?.entityTypeEnum() == StripeType.EXPLANATION) {
            SpannableStringBuilder(
                Html.fromHtml(item.entity!!.title).toString()
            ).apply {
                val boldSpanStyle = ActivityThemeHelper.SpanStyle(2, 100)
                // The isNotEmpty guard matters because an EXCLUSIVE_EXCLUSIVE span over a
                // zero-length range throws.
                if (isNotEmpty()) setSpan(
                    boldSpanStyle,
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            item.entity?.title
        }

        // If duration is null, the view keeps its previous visibility and text. Otherwise a value
        // of 90 shows a formatted label, while 0 or a negative value makes the view INVISIBLE, so
        // it still holds its space. Any fractional seconds are dropped by toInt.
        item.entity?.duration?.let { duration ->
            val durationSeconds = duration.toDouble()

            if (durationSeconds > 0) {
                durationView?.visibility = View.VISIBLE
                durationView?.text = formatDuration(
                    context,
                    item.entity?.entityTypeEnum(),
                    durationSeconds.toInt()
                )
            } else {
                durationView?.visibility = View.INVISIBLE
            }
        }


        entityIcon?.let { entityIcon ->
            val type = item.entity?.compoundId?.entityType
            // The icon comes from the entity type string inside the compound id, not from
            // entityTypeEnum.
            @DrawableRes val entityTypeIdAsIcon = StripeType.createStripeTypeFromString(type).iconId
            val icon: Drawable? = ContextCompat.getDrawable(context, entityTypeIdAsIcon)
            entityIcon.setImageDrawable(icon)
        }

        // In the list layout, the cover is center-cropped to 80x100 dp with rounded corners. In
        // the grid layout, it is fitted to the view. Both use the type's placeholder while loading
        // and on error, and fall back to placeholder_courses when the type is unknown.
        if (isListLayout) {
            coverImage?.let { c ->
                ImageLoader.picasso(context)
                    .load(item.entity?.coverUrl)
                    .centerCrop()
                    .resize(
                        context.intDipToPx(80),
                        context.intDipToPx(100)
                    )
                    .error(
                        item.entity?.entityTypeEnum()?.placeholder ?: R.drawable.placeholder_courses
                    )
                    .placeholder(
                        item.entity?.entityTypeEnum()?.placeholder ?: R.drawable.placeholder_courses
                    )
                    .transform(RoundedCornersTransformation(12, 5))
                    .into(c)
            }
        } else {
            coverImage?.let { c ->
                ImageLoader.picasso(context)
                    .load(item.entity?.coverUrl)
                    .fit()
                    .error(
                        item.entity?.entityTypeEnum()?.placeholder ?: R.drawable.placeholder_courses
                    )
                    .placeholder(
                        item.entity?.entityTypeEnum()?.placeholder ?: R.drawable.placeholder_courses
                    )
                    .into(c)
            }
        }

        // Without an avatar URL, any pending load is cancelled and the image is cleared. This
        // stops a recycled row from showing, or later receiving, the previous instructor's
        // picture.
        if (item.entity?.instructor?.imageUrl == null) {
            authorAvatar?.let { av ->
                ImageLoader.picasso(context).cancelRequest(av)
                av.setImageDrawable(null)
            }
        }
        item.entity?.instructor?.imageUrl?.let { url ->
            authorAvatar.takeIf { url != null }?.let { av ->
                ImageLoader.picasso(context)
                    .load(url)
                    .fit()
                    .into(av, AvatarLoadCallback())

            }
        }

        stripeTypeTitleView?.let {
            // With a list layout or an entity icon, only the first character is title-cased: "lab
            // challenge" becomes "Lab challenge". Otherwise the whole label is uppercased to "LAB
            // CHALLENGE". An empty label sets the text to null.
            if (isListLayout || entityIcon != null) {
                val type =
                    item.entity?.normalizedDescriptiveTypeLabel?.takeIf { it.isNotEmpty() }?.let {
                        StringBuilder().apply {
                            val firstChar = it[0]
                            append(
                                if (firstChar.isLowerCase())
                                    firstChar.titlecase(Locale.getDefault())
                                else
                                    firstChar.toString()
                            )
                            append(it.substring(1))
                        }.toString()
                    }
                it.text = type
            } else {
                it.text = item.entity?.normalizedDescriptiveTypeLabel?.uppercase(Locale.getDefault())
            }
        }
        // The background is only set when the type has a color, so a type without one keeps
        // whatever a previous bind applied.
        item.entity?.entityTypeEnum()?.color?.let { color ->
            stripeTypeLayout?.setBackgroundColor(ContextCompat.getColor(context, color))
        }

        authorName?.text = item.entity?.instructor?.name

        // Old badge views are removed before new ones are added, so rebinding never duplicates
        // them. Each badge is uppercased. A null badge is bound with null text, and its color is
        // looked up with an empty key. The left margin of 5 is in pixels, not dp.
        if ((item.badges?.size ?: 0) > 0) {
            badgeLayout?.visibility = View.VISIBLE
            badgeLayout?.removeAllViews()
            item.badges
                ?.map { it?.uppercase(Locale.getDefault()) }
                ?.forEach { badge ->
                    val v = TagView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).also {
                            it.setMargins(5, 0, 0, 0)
                        }
                        bind(
                            badge,
                            ContextCompat.getColor(context, R.color.neutral000),
                            ContextCompat.getColor(context, item.badgeColor(badge ?: ""))
                        )
                    }
                    badgeLayout?.addView(v)
                }
        } else {
            badgeLayout?.visibility = View.GONE
        }

        // The platform tag uses taxonomy.platformColorText for its text, and the same color at 0.3
        // alpha for its background.
        if (item.entity?.taxonomy?.platform != null) {
            val color = ContextCompat.getColor(
                context,
                item.entity!!.taxonomy!!.platformColorText
            )
            tagView?.bind(
                item.entity!!.taxonomy!!.platform?.uppercase(Locale.getDefault()),
                color,
                ColorUtils.withAlpha(color, 0.3)
            )
            tagLayout?.visibility = View.VISIBLE
        } else {
            tagLayout?.visibility = View.GONE
        }

        // One listener is shared by all three targets, so tapping any of them reports the same
        // item.
        val onClickListener = View.OnClickListener { onItemClicked(this, item, it) }
        itemView.setOnClickListener(onClickListener)
        cardView?.setOnClickListener(onClickListener)
        explanationButton?.setOnClickListener(onClickListener)

        // The view is hidden first and shown only when an owner exists. The HTML renders the
        // owner's name in bold.
        enterpriseView?.visibility = View.GONE
        item.entity?.owner?.let { e ->
            enterpriseView?.visibility = View.VISIBLE
            """Custom content by <b>${e.name}</b>""".let {
                enterpriseView?.text = Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
            }
        }

        // Progress starts hidden. The early returns leave bind entirely, which is harmless because
        // this is its last block. They keep progress hidden when completeness is exactly 0 or the
        // type is quiz or exam.
        progressLayout?.visibility = View.GONE
        item.progressData?.let { p ->

            if (p.progressCompleteness?.toInt() == 0) {
                return
            }

            val entityType = item.entity?.entityTypeEnum()
            if (entityType == StripeType.QUIZ || entityType == StripeType.EXAM) {
                return
            }

            // While progress is shown, the platform tag row is hidden. For example, completeness
            // 45.6 shows "45 %" and fills the bar to 45 of 100, tinted with the type's color or
            // the course blue fallback.
            tagLayout?.visibility = View.GONE
            progressLayout?.visibility = View.VISIBLE
            progressPercentView?.text = """${(p.progressCompleteness?.toInt())} %"""
            progressPercentView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    item.entity?.entityTypeEnum()?.color ?: R.color.colorCourseBlue
                )
            )
            progressBar?.progress = p.progressCompleteness?.toInt() ?: 0
            progressBar?.max = 100
            progressBar?.progressDrawable =
                ContextCompat.getDrawable(
                    context,
                    item.entity?.entityTypeEnum()?.progressDrawable
                        ?: R.drawable.course_progress_bar
                )
        }

    }

    private fun onItemClicked(holder: ItemViewHolder, item: ItemsItem, view: View) {
        // Nothing happens when no itemClickListener is set.
        holder.itemClickListener?.onItemClick(item)
    }

    /**
     * Avatar load failures are only logged, and a successful load needs no extra work.
     */
    private class AvatarLoadCallback : Callback {
        override fun onSuccess() {
        }

        override fun onError(e: Exception) {
            Logger.d(e)
        }
    }
}
