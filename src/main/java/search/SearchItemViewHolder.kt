/*
 * Fills one search card from a SearchItem: title, an icon picked by entity type, an optional
 * parent line, a description with the category drawn as a rounded tag, difficulty, type label and
 * rating. Each optional view is shown or hidden on every bind, so a recycled card keeps nothing
 * from its previous item. Question descriptions are blurred, and other types have any blur
 * removed.
 */
package search

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.search.RoundedTagSpan
import app.ui.adapter.BaseViewHolder
import app.util.truncateWords
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.search.models.SearchItem

class SearchItemViewHolder(itemView: View, context: Context) : BaseViewHolder<SearchItem>(itemView, context) {

    override fun bind(searchItem: SearchItem?) {
        val titleText: TextView = itemView.findViewById(R.id.title)
        val descriptionText: TextView = itemView.findViewById(R.id.description)
        val difficultyText: TextView = itemView.findViewById(R.id.levelLabel)
        val difficultyPlaceholder: TextView = itemView.findViewById(R.id.labelPlaceholder)
        val ratingBar: RatingBar = itemView.findViewById(R.id.ratingBar)
        val ratingText: TextView = itemView.findViewById(R.id.entityRating)
        val category: TextView = itemView.findViewById(R.id.entityCategory)
        val parentTitle: TextView = itemView.findViewById(R.id.parentTitle)
        val icon: ImageView = itemView.findViewById(R.id.entityIcon)

        val cat = searchItem?.category
        val cornerRadius = context.resources.getInteger(2131427405).toFloat()

        // The !! makes a null item or a null title throw here, which is why later lines use
        // searchItem without safe calls.
        titleText.text = searchItem?.title!!.truncateWords(20, " ")

        // The parent line is hidden first and shown again only for labstep and lecture items that
        // have a parent, so a recycled card never keeps an old parent line.
        parentTitle.visibility = View.GONE

        //set icon
        var sIcon: Drawable? = null
        // The icon comes either as a loaded drawable in sIcon or as a resource id loaded after the
        // when. sIcon wins when both are set.
        var drawableResourceId: Int? = null
        // Entity types that map to no listed StripeType fall to the else branch and get the
        // generic product icon.
        when (StripeType.createStripeTypeFromString(searchItem.compoundID.entityType)) {
            StripeType.LABSTEP -> {
                sIcon = ContextCompat.getDrawable(context, R.drawable.ic_labstep_colored)
                searchItem.parentObj?.let { parent ->
                    parentTitle.apply {
                        visibility = View.VISIBLE
                        // For example, a parent with label Lab and title Intro shows as a bold
                        // Lab, a colon, then Intro.
                        text = Html.fromHtml(String.format("<b>%s</b>: %s", parent.normalizedDescriptiveTypeLabel, parent.title))
                    }
                }
            }
            StripeType.LAB -> {
                drawableResourceId = R.drawable.ic_lab
            }
            StripeType.LABCHALLENGE -> {
                sIcon = ContextCompat.getDrawable(context, R.drawable.ic_lab_challenge_colored)
            }
            StripeType.COURSE -> {
                drawableResourceId = R.drawable.ic_course
            }
            StripeType.LEARNING_PATH -> {
                drawableResourceId = R.drawable.ic_lp
            }
            StripeType.BLOGPOST -> {
                drawableResourceId = R.drawable.ic_blogpost
            }
            StripeType.RESOURCE -> {
                drawableResourceId = R.drawable.ic_resource
            }
            StripeType.LECTURE -> {
                sIcon = ContextCompat.getDrawable(context, R.drawable.ic_lecture_colored)
                searchItem.parentObj?.let { parent ->
                    parentTitle.apply {
                        visibility = View.VISIBLE
                        // The lecture's parent label is its compound id's entity type,
                        // capitalized. A null type is printed by String.format as the text null.
                        text = Html.fromHtml(
                            String.format("<b>%s</b>: %s", parent.compoundId?.entityType?.capitalize(), parent.title)
                        )
                    }
                }
            }
            StripeType.QUIZ -> {
                drawableResourceId = R.drawable.ic_quiz
            }
            StripeType.EXAM -> {
                drawableResourceId = R.drawable.ic_exam
            }
            StripeType.QUESTION -> {
                drawableResourceId = R.drawable.ic_question
            }
            else -> {
                sIcon = ContextCompat.getDrawable(context, R.drawable.ic_all_product_new)
            }
        }
        if (sIcon != null) {
            icon.visibility = View.VISIBLE
            icon.setImageDrawable(sIcon)
        }
        else if (drawableResourceId != null) {
            icon.visibility = View.VISIBLE
            icon.setImageDrawable(ContextCompat.getDrawable(context, drawableResourceId))
        } else
            icon.visibility = View.GONE

        // c stays null without a category. Otherwise the whole category text carries a
        // RoundedTagSpan in primary700 and primary050, with the integer resource as its corner
        // radius.
        var c: SpannableStringBuilder? = null
        if (cat != null) {
            c = SpannableStringBuilder(cat)
            c.setSpan(
                RoundedTagSpan(
                    context,
                    ContextCompat.getColor(context, R.color.primary700),
                    ContextCompat.getColor(context, R.color.primary050),
                    cornerRadius
                ), 0, c.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        /** Description */
        if (searchItem.compoundID.entityType == StripeType.LECTURE.extendedName) {
            // Lecture descriptions are parsed as HTML and never get the category tag.
            descriptionText.text =
                searchItem.shortDescription?.let { Html.fromHtml(it) }
        } else if (searchItem.compoundID.entityType == StripeType.QUESTION.extendedName) {
            // Question descriptions are set as plain text, with no HTML parsing and no tag.
            descriptionText.text = searchItem.shortDescription
        } else {
            if (c == null || c.isEmpty()) {
                descriptionText.text =
                    searchItem.shortDescription?.let { Html.fromHtml(it) }
            } else {
                // TextUtils.concat keeps the tag span. For category AWS and description Intro, the
                // text reads AWSIntro with the first three characters drawn as a tag.
                descriptionText.text = TextUtils.concat(c, SpannedString(""), searchItem.shortDescription?.let { Html.fromHtml(it) } ?: "")
            }
        }

        if (searchItem.compoundID.entityType == StripeType.QUESTION.extendedName) {
            // Questions draw their description blurred. A software layer is set because blur mask
            // filters do not draw under hardware acceleration.
            descriptionText.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            val filter = BlurMaskFilter(25f, BlurMaskFilter.Blur.NORMAL)
            descriptionText.paint.maskFilter = filter
        } else {
            // Clearing the filter keeps a recycled card that last showed a question from staying
            // blurred.
            descriptionText.paint.maskFilter = null
        }


        // TextUtils.isEmpty treats null and empty labels alike, and the label and its placeholder
        // are shown or hidden together.
        if (!TextUtils.isEmpty(searchItem.difficultyLabel)) {
            difficultyText.text = searchItem.difficultyLabel
            difficultyText.visibility = View.VISIBLE
            difficultyPlaceholder.visibility = View.VISIBLE
        } else {
            difficultyText.visibility = View.GONE
            difficultyPlaceholder.visibility = View.GONE
        }
        // Only the labels Learning Path and Course are swapped for string resources. Any other
        // type label is shown as it comes.
        category.text = if (searchItem.typeLabel == "Learning Path") context.getString(R.string.learning_path) else if (searchItem.typeLabel == "Course") context.getString(R.string.course) else searchItem.typeLabel
        // Zero, negative and null ratings hide the bar and its text as INVISIBLE, so they keep
        // their space. A rating of 4.26 is shown as 4.3, with one decimal.
        if (searchItem.rating != null && searchItem.rating > 0.0) {
            ratingBar.rating = searchItem.rating.toFloat()
            ratingBar.visibility = View.VISIBLE
            ratingText.visibility = View.VISIBLE
            ratingText.text = String.format("%.1f", searchItem.rating.toFloat())
        } else {
            ratingBar.visibility = View.INVISIBLE
            ratingText.visibility = View.INVISIBLE
        }
    }

    companion object
}
