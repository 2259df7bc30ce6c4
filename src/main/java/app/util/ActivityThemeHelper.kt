package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galmenia.cloudacademyapp.R

/**
 * Status bar and small view styling shared by screens. The status bar icons follow the colour the
 * screen gave its status bar: dark icons on a light bar, light icons on a dark one.
 */
object ActivityThemeHelper {

    val instance: ActivityThemeHelper
        get() = this

    val helper: ActivityThemeHelper
        get() = this

    /**
     * Fakes a bolder weight by stroking the glyphs strokeWidth px wide, and draws them at
     * alphaPercent of their opacity.
     */
    class SpanStyle(private val strokeWidth: Int, private val alphaPercent: Int) : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.style = Paint.Style.FILL_AND_STROKE
            tp.strokeWidth = strokeWidth.toFloat()
            tp.alpha = tp.alpha * alphaPercent / 100
        }
    }

    @Suppress("DEPRECATION")
    fun applyStatusBarTheme(activity: Activity) {
        val decor = activity.window.decorView
        val lightBar = androidx.core.graphics.ColorUtils.calculateLuminance(activity.window.statusBarColor) > 0.5
        decor.systemUiVisibility = if (lightBar) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    fun applyTheme(activity: Activity) = applyStatusBarTheme(activity)

    fun apply(activity: Activity) = applyStatusBarTheme(activity)

    fun applyLightThemeForActivity(activity: Activity) = applyStatusBarTheme(activity)

    fun setDarkStatusBar(activity: Activity) = applyStatusBarTheme(activity)

    fun hideRedirect(view: View) {
        view.visibility = View.GONE
    }

    fun showCard(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun makeErrorText(textView: TextView) {
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.danger500))
        textView.visibility = View.VISIBLE
    }

    /**
     * Tints the view's background with color; a null colour leaves it as it is.
     */
    fun applyBackground(view: View, color: Int?) {
        if (color == null) return
        val background = view.background?.mutate()
        if (background != null) background.setTint(color) else view.setBackgroundColor(color)
    }
}
