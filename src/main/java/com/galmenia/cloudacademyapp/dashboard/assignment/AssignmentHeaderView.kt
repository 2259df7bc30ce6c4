/*
 * Builds an assignment header entirely in code: a vertical, white layout with a title row (bold
 * title plus an options icon pinned to the end), a centred row of three info fields, and a tinted
 * rounded card that holds an error icon and an "expired" message. All child views are created
 * eagerly as public properties, so owners can fill in text or change visibility once construction
 * finishes. The `init` block calls `buildLayout` once. That method calls `setupExpiredBanner`
 * before attaching the banner card, so the card is fully populated by the time it is added. Outer
 * padding is 16dp on each side and 5dp at the bottom.
 */
package com.galmenia.cloudacademyapp.dashboard.assignment

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.galmenia.cloudacademyapp.R
import com.google.android.material.card.MaterialCardView

import app.util.intDipToPx as dpToPx
import app.theme.AppComponents
import com.galmenia.cloudacademyapp.dashboard.assignment.CardStyler
import com.galmenia.cloudacademyapp.dashboard.assignment.InfoField
import com.galmenia.cloudacademyapp.dashboard.assignment.TitleTextView

class AssignmentHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Eagerly created with the view's own context and exposed publicly, so owners set values on
     * these after construction rather than inflating anything.
     */
    val title = TitleTextView(context)
    val dueDate = InfoField(context)
    val tracking = InfoField(context)
    val assignedBy = InfoField(context)
    val optionsButton = ImageView(context)
    /**
     * Stays null until `setupExpiredBanner` runs, then holds the inner horizontal icon-and-text
     * row; after `init` it is never null.
     */
    var expiredBanner: LinearLayout? = null
    val expiredBannerCard = MaterialCardView(context)
    val expiredBannerText = TextView(context)
    val expiredBannerIcon = ImageView(context)

    /**
     * Resolved once at construction and used only for the title text colour.
     */
    val headerColor = ContextCompat.getColor(context, R.color.newHeaderColor)

    /**
     * `buildLayout` and `setupExpiredBanner` must run only once, because they add the same child
     * views, and Android's `addView` throws when a child already has a parent.
     */
    init {
        buildLayout()
    }

    fun buildLayout(): View {
        title.setTextSize(20f)
        title.setTextColor(headerColor)
        title.typeface = Typeface.DEFAULT_BOLD
        title.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        // The 28dp minimum height matches the 28dp options icon, so a one-line title lines up with
        // it.
        title.minHeight = context.dpToPx(28)
        title.setLineSpacing(0f, 1.2f)
        // Reads back the params just assigned so that only top (5dp) and bottom (15dp) change,
        // keeping the existing left and right margins.
        val titleLayoutParams = title.layoutParams as LinearLayout.LayoutParams
        titleLayoutParams.setMargins(
            titleLayoutParams.leftMargin,
            context.dpToPx(5),
            titleLayoutParams.rightMargin,
            context.dpToPx(15)
        )
        title.layoutParams = titleLayoutParams

        // Options Button
        optionsButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.self_assignment_menu))
        // A generated id is required because the title's `START_OF` rule below refers to the
        // options button by id; without it the title would not stop before the icon.
        optionsButton.id = generateViewId()

        // Customize main layout
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)

        // Setup Info Fields within horizontal layout
        val infoFields = listOf(dueDate.view(), tracking.view(), assignedBy.view())
        // `first()` is safe here because `infoFields` always has three entries.
        val horizontalLayout = LinearLayout(infoFields.first().context)
        horizontalLayout.orientation = LinearLayout.HORIZONTAL
        horizontalLayout.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                3.0f
            )
        )
        infoFields.forEach { view ->
            horizontalLayout.addView(view)
        }

        // This local helper creates a `RelativeLayout` with the given size and runs `block` with
        // it as receiver. It does not attach the result to the receiver group; the caller adds it
        // later.
        fun ViewGroup.relativeLayout(width: Int = RelativeLayout.LayoutParams.MATCH_PARENT, height: Int = RelativeLayout.LayoutParams.WRAP_CONTENT, block: RelativeLayout.() -> Unit
        ): RelativeLayout {
            return RelativeLayout(context).apply {
                layoutParams = RelativeLayout.LayoutParams(width, height)
                block()
            }
        }

        // Configure Layout with Relative Layout
        val relativeLayout = relativeLayout(
            block = {
                gravity = Gravity.CENTER_VERTICAL
                val layoutParams = RelativeLayout.LayoutParams(
                    context.dpToPx(28),
                    context.dpToPx(28)
                )
                layoutParams.setMargins(
                    layoutParams.leftMargin,
                    context.dpToPx(5),
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                val titleRowParams = RelativeLayout.LayoutParams(title.layoutParams as ViewGroup.MarginLayoutParams)
                titleRowParams.addRule(RelativeLayout.START_OF, optionsButton.id)
                addView(title, titleRowParams)
                addView(optionsButton, layoutParams)
            }
        )

        // Configure other elements
        horizontalLayout.gravity = Gravity.CENTER_HORIZONTAL

        // Limits "assigned by" to two lines so a long value cannot push the row taller than that.
        assignedBy.getTextView().maxLines = 2

        // Setup expired banner
        setupExpiredBanner()

        // Add components to main layout
        addView(relativeLayout)
        // The order of these `addView` calls fixes the vertical stacking: title row, then info
        // row, then banner card.
        addView(horizontalLayout)
        // The banner card is always attached here; nothing in this class hides it, so showing or
        // hiding it is left to callers.
        addView(expiredBannerCard)
        setPadding(context.dpToPx(16), 0, context.dpToPx(16), context.dpToPx(5))
        return this
    }

    /**
     * Builds the expired banner: a horizontal row of tinted icon and text, placed inside a
     * rounded, flat card with a 12dp top margin. It fills `expiredBanner` and configures
     * `expiredBannerCard` but does not attach the card, which `buildLayout` does afterwards.
     */
    fun setupExpiredBanner() {
        expiredBannerText.text = context.getString(R.string.expired_tp)
        expiredBannerText.setTextColor(
            AppComponents.from(context).colors().primary())
        expiredBannerText.setTextSize(12f)

        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
        // The safe call skips tinting when the drawable is missing, and the icon then shows
        // nothing.
        drawable?.setTint(AppComponents.from(context).colors().primary())
        expiredBannerIcon.setImageDrawable(drawable)
        // The 8dp end padding separates the icon from the text, and the 3dp top padding nudges the
        // icon down toward the text baseline.
        expiredBannerIcon.setPadding(
            0,
            context.dpToPx(3),
            context.dpToPx(8),
            0
        )

        // Banner Layout
        val bannerLayout = LinearLayout(expiredBannerIcon.context)
        bannerLayout.orientation = LinearLayout.HORIZONTAL
        bannerLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            3f
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        bannerLayout.addView(expiredBannerIcon)
        bannerLayout.addView(expiredBannerText)
        expiredBanner = bannerLayout
        // This 12dp inner padding adds to the card's own 16dp padding set below.
        bannerLayout.setPadding(context.dpToPx(12), context.dpToPx(12), context.dpToPx(12), context.dpToPx(12))

        // Styled CardView
        expiredBannerCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.entityExamLighter))
        expiredBannerCard.radius = context.dpToPx(8).toFloat()
        expiredBannerCard.elevation = 0f
        expiredBannerCard.setPadding(context.dpToPx(16), context.dpToPx(16), context.dpToPx(16), context.dpToPx(16))
        expiredBannerCard.addView(expiredBanner)
        // Set layout params for the CardView
        expiredBannerCard.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // Reads back the params just set to add a 12dp top margin that separates the card from the
        // info row.
        val layoutParams = expiredBannerCard.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(
            layoutParams.leftMargin,
            context.dpToPx(12),
            layoutParams.rightMargin,
            layoutParams.bottomMargin
        )
        expiredBannerCard.layoutParams = layoutParams
        // Runs last, so any property it sets overrides the values assigned above.
        CardStyler.applyDefaultDesign(expiredBannerCard)
    }
}
