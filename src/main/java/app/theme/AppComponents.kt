package app.theme

import android.content.Context
import androidx.core.content.ContextCompat
import app.content.ContentItem
import app.util.ColorUtils
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType

/**
 * The app's colours, read once from the resources: one ContentItem per kind of content, keyed by
 * the kind's API name ("course", "quiz", ...), the theme colours and the difficulty colours.
 */
class AppComponents private constructor(context: Context) {

    /**
     * Theme colours as colour ints; the chip and secondary colours are the light primary, labels
     * and progress use the accent.
     */
    class Colors(private val primary: Int, private val secondary: Int, val accentColor: Int, private val icon: Int) {
        val labelColor: Int
            get() = accentColor

        fun primary(): Int = primary

        fun secondary(): Int = secondary

        fun chipColor(): Int = secondary

        fun progressColor(): Int = accentColor

        fun iconColor(): Int = icon
    }

    private val items: Map<String, ContentItem> =
        StripeType.values().associate { it.toString() to contentItem(ContextCompat.getColor(context, it.color)) }

    private val colors = Colors(
        ContextCompat.getColor(context, R.color.primary700),
        ContextCompat.getColor(context, R.color.primary050),
        ContextCompat.getColor(context, R.color.colorCourseBlue),
        ContextCompat.getColor(context, R.color.neutral800)
    )

    private val beginner = contentItem(ContextCompat.getColor(context, R.color.success500))
    private val intermediate = contentItem(ContextCompat.getColor(context, R.color.colorQuiz))
    private val advanced = contentItem(ContextCompat.getColor(context, R.color.danger500))

    /**
     * The colour itself for text and icons, a light tint of it for backgrounds and a darker shade.
     */
    private fun contentItem(color: Int) =
        ContentItem(color, ColorUtils.withAlpha(color, 0.15), ColorUtils.darken(color, 0.8f))

    fun items(): Map<String, ContentItem> = items

    fun currentTheme(): Map<String, ContentItem> = items

    fun getCurrentTheme(): Map<String, ContentItem> = items

    fun colors(): Colors = colors

    fun palette(): Colors = colors

    fun beginnerColors(): ContentItem = beginner

    fun intermediateColors(): ContentItem = intermediate

    fun advancedColors(): ContentItem = advanced

    companion object {
        private var cached: AppComponents? = null

        @JvmStatic
        @Synchronized
        fun from(context: Context): AppComponents =
            cached ?: AppComponents(context.applicationContext).also { cached = it }

        @JvmStatic
        fun of(context: Context) = from(context)

        @JvmStatic
        fun get(context: Context) = from(context)

        @JvmStatic
        fun getInstance(context: Context) = from(context)

        @JvmStatic
        fun instance(context: Context) = from(context)

        @JvmStatic
        fun componentsFor(context: Context) = from(context)
    }
}
