/*
 * Renders one category facet row: a tinted icon, a title and a rounded count tag, all chosen from
 * the facet's value and selection state. The list gets its rows from the nested factory, which
 * inflates the category row layout and passes on the shared connector and listener. Each bind maps
 * the value to a StripeType and picks an icon plus a strong and a light color for it. The light
 * color becomes the selected background, and the strong one tints the icon and the selected tag. A
 * tap sends the value to the connector's view model, then reports to the listener on the main
 * thread after a timer.
 */
package app.facet

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.RxSchedulers
import app.search.RoundedTagSpan
import app.theme.AppComponents
import app.util.capitalizeWords
import app.util.getBlogItem
import app.util.getCourseItem
import app.util.getExamItem
import app.util.getQuestionItem
import app.util.getQuizItem
import app.util.getResourceItem
import app.util.tintDrawable
import com.algolia.instantsearch.android.filter.facet.FacetListViewHolder
import com.algolia.instantsearch.android.inflate
import com.algolia.instantsearch.filter.facet.FacetListConnector
import com.algolia.search.model.search.Facet
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class CategoryFacetViewHolder(
    view: View,
    private val facetListConnector: FacetListConnector,
    val onClickedListener: ((Boolean) -> Unit)?
) : FacetListViewHolder(view) {

    /**
     * The view argument is not read. The listener gets the selection state the row was bound with,
     * so it reports the state from before the tap, not after it.
     */
    private fun handleCategoryClick(facet: Facet, selected: Boolean, view: View) {
        facetListConnector.viewModel.select(facet.value)
        // Notify the listener after a short delay, observed on the main thread.
        val disable = Observable.timer(220, TimeUnit.MILLISECONDS)
        disable
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe {
                // With a null listener the timer still fires, but nothing runs.
                onClickedListener?.invoke(selected)
            }
    }

    /**
     * Each bind looks up every view by id, so the layout must contain categoryTitle, categoryImg,
     * facetCount and facetContainer.
     */
    override fun bind(facet: Facet, selected: Boolean, onClickListener: View.OnClickListener) {
        val viewHolderTitle = view.findViewById<TextView>(R.id.categoryTitle)
        val viewHolderImg = view.findViewById<ImageView>(R.id.categoryImg)
        val viewHolderCount = view.findViewById<TextView>(R.id.facetCount)
        // The trailing space falls outside the tag span below. For a count of 12 the text is "12 "
        // with length 3, and the span covers indices 0 up to 2, so only "12" is tagged.
        val counterAdjusted = "${facet.count} "
        val facetWithCount = SpannableStringBuilder(counterAdjusted)
        val container = view.findViewById<RelativeLayout>(R.id.facetContainer)
        container.setBackgroundColor(if (selected) ContextCompat.getColor(view.context, R.color.neutral800) else Color.TRANSPARENT)
        // This connector updates the faceting state upon the click on the view.
        container.setOnClickListener {
            // The listener captures this bind's facet and selected flag, so a tap acts on the
            // values from bind time. A rebind installs a fresh listener.
            handleCategoryClick(facet, selected, it)
        }
        // These are declared without a value. Every branch of the when below assigns both, which
        // is what lets the compiler accept the reads after it.
        var resolvedColor: Int
        var lightColor: Int
        // A value that maps to no StripeType shows the raw facet value as its title.
        StripeType.createStripeTypeFromString(facet.value)?.let {
            viewHolderTitle.text = it.labelName.capitalizeWords()
        } ?: run {
            viewHolderTitle.text = facet.value
        }
        // A null from the lookup, or a type with no branch of its own, falls to else. That gives
        // the theme primary for the icon and neutral800 for the selected background.
        val iconCategory = when(StripeType.createStripeTypeFromString(facet.value)) {
            // Lab and learning path use fixed color resources. The other typed branches take
            // primary and secondary from the themed item for their type.
            StripeType.LAB -> {
                resolvedColor = ContextCompat.getColor(view.context, R.color.iconLabColor)
                lightColor = ContextCompat.getColor(view.context, R.color.iconLabColorLight)
                ContextCompat.getDrawable(view.context, R.drawable.ic_lab_new)
            }
            StripeType.QUESTION -> {
                resolvedColor = AppComponents.componentsFor(view.context).items().getQuestionItem().primary()
                lightColor = AppComponents.componentsFor(view.context).items().getQuestionItem().secondary()
                ContextCompat.getDrawable(view.context, R.drawable.ic_question_new)
            }
            StripeType.QUIZ -> {
                resolvedColor = AppComponents.componentsFor(view.context).items().getQuizItem().primary()
                lightColor = AppComponents.componentsFor(view.context).items().getQuizItem().secondary()
                ContextCompat.getDrawable(view.context, R.drawable.ic_quiz_new)
            }
            StripeType.EXAM -> {
                resolvedColor = AppComponents.componentsFor(view.context).items().getExamItem().primary()
                lightColor = AppComponents.componentsFor(view.context).items().getExamItem().secondary()
                ContextCompat.getDrawable(view.context, R.drawable.ic_exam_new)
            }
            StripeType.LEARNING_PATH -> {
                resolvedColor = ContextCompat.getColor(view.context, R.color.iconLpColor)
                lightColor = ContextCompat.getColor(view.context, R.color.iconLpColorLight)
                ContextCompat.getDrawable(view.context, R.drawable.ic_learning_path_new)
            }
            StripeType.BLOGPOST -> {
                resolvedColor = AppComponents.componentsFor(view.context).items().getBlogItem().primary()
                lightColor = AppComponents.componentsFor(view.context).items().getBlogItem().secondary()
                ContextCompat.getDrawable(view.context, R.drawable.ic_blog_new)
            }
            StripeType.RESOURCE -> {
                resolvedColor = AppComponents.componentsFor(view.context).items().getResourceItem().primary()
                lightColor = AppComponents.componentsFor(view.context).items().getResourceItem().secondary()
                ContextCompat.getDrawable(view.context, R.drawable.ic_resource_new)
            }
            StripeType.COURSE -> {
                resolvedColor = AppComponents.componentsFor(view.context).items().getCourseItem().primary()
                lightColor = AppComponents.componentsFor(view.context).items().getCourseItem().secondary()
                ContextCompat.getDrawable(view.context, R.drawable.ic_course_new)
            }
            // Training plan uses the same generic icon as the fallback, but its light color is the
            // theme secondary rather than neutral800.
            StripeType.TRAINING_PLAN -> {
                resolvedColor = AppComponents.componentsFor(view.context).colors().primary()
                lightColor = AppComponents.componentsFor(view.context).colors().secondary()
                ContextCompat.getDrawable(view.context, R.drawable.ic_all_product_new)
            }
            else -> {
                resolvedColor = AppComponents.componentsFor(view.context).colors().primary()
                lightColor = ContextCompat.getColor(view.context, R.color.neutral800)
                ContextCompat.getDrawable(view.context, R.drawable.ic_all_product_new)
            }
        }
        // Unselected rows stay transparent.
        container.setBackgroundColor(if (selected) lightColor else Color.TRANSPARENT)
        val fullCornerRadius = view.context.resources.getInteger(R.integer.corner_radius).toFloat()
        viewHolderImg.setImageDrawable(iconCategory!!.tintDrawable(resolvedColor))
        // A selected row's tag uses white with the category's strong color. An unselected row uses
        // the theme primary and secondary, so the category color only appears on selection.
        facetWithCount.setSpan(
            RoundedTagSpan(
                view.context,
                if (selected) ContextCompat.getColor(view.context, R.color.zs_color_white) else AppComponents.componentsFor(
                    view.context
                ).colors().primary(),
                if (selected) resolvedColor else AppComponents.componentsFor(view.context).colors().secondary(),
                fullCornerRadius,
                3.0f,
            ),
            0,
            facetWithCount.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewHolderCount.text = facetWithCount

        // A zero count disables the container, so its click listener does not fire, and dims all
        // three views to 60%. The else branch restores them because rows are recycled and may
        // still carry an earlier facet's state.
        if (facet.count == 0) {
            container.isEnabled = false
            viewHolderTitle.alpha = 0.6f
            viewHolderImg.alpha = 0.6f
            viewHolderCount.alpha = 0.6f;
        } else {
            container.isEnabled = true
            viewHolderTitle.alpha = 1.0f
            viewHolderImg.alpha = 1.0f
            viewHolderCount.alpha = 1.0f;
        }
    }

    /**
     * This factory requires a non-null listener, so every row it builds has one to call.
     */
    class CategoryViewHolderFactory(
        private val facetListConnector: FacetListConnector,
        private val onClickedListener: ((Boolean) -> Unit)
    ) : Factory {
        override fun createViewHolder(parent: ViewGroup): FacetListViewHolder {
            return CategoryFacetViewHolder(
                parent.inflate(R.layout.facet_item_category),
                facetListConnector,
                onClickedListener
            )
        }
    }

}
