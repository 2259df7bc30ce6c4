/*
 * Shows one password rule as a row with a status icon and a label, and switches both between a
 * checked look and an unchecked look. The row's child views are inflated from
 * password_validation_item on the first refresh. After that, every assignment to checked or text
 * runs the same refresh again, so the row tracks the latest values.
 */
package com.galmenia.cloudacademyapp.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.dipToPx
import app.util.intDipToPx
import com.galmenia.cloudacademyapp.R

class PasswordValidationCheck @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0):
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until inflateViews runs; updateState treats both views being null as meaning the
     * layout has not been inflated yet.
     */
    private var validationText: TextView? = null
    private var checkIcon: ImageView? = null
    /**
     * Setting this recolours the label, then swaps and resizes the icon. The initial false is
     * stored directly without going through the setter.
     */
    var checked: Boolean = false
        set(value) {
            field = value
            updateState()
        }

    var text : String = ""
        set(value) {
            field = value
            updateState()
        }

    /**
     * Reads the label from the first attribute of the PasswordValidationCheck styleable, using an
     * empty string when it is absent, then recycles the array as TypedArray requires. Assigning
     * text already refreshes the row, so the final updateState only matters when no attributes
     * were given.
     */
    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.PasswordValidationCheck, 0, 0)

            text = array.getString(0) ?: ""

            array.recycle()
        }
        updateState()
    }

    private fun inflateViews() {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching the children to this view gives them LinearLayout params, which updateState
        // later edits to size the icon.
        inflater.inflate(R.layout.password_validation_item, this, true)


        validationText = findViewById(R.id.validation_text)
        checkIcon = findViewById(R.id.check_icon)

    }

    private fun updateState() {
        // Inflates only once, even though init and both setters all reach this point.
        if (validationText == null && checkIcon == null)
            inflateViews()

        validationText?.text = text

        validationText?.setTextColor(
            if (checked) ContextCompat.getColor(context, R.color.iconLabColor) else ContextCompat.getColor(context, R.color.neutral300))

        checkIcon?.setImageDrawable(getCheckDrawable())

        // The checked icon is 17.5dp square and the unchecked icon is 16dp. Writing layoutParams
        // back makes the icon request a new layout.
        if (checked){
            checkIcon?.let {
                val layoutParams = it.layoutParams
                layoutParams.width = context.dipToPx(17.5f)
                layoutParams.height = context.dipToPx(17.5f)
                it.layoutParams = layoutParams
            }
        }else{
            checkIcon?.let {
                val layoutParams = it.layoutParams
                layoutParams.width = context.intDipToPx(16)
                layoutParams.height = context.intDipToPx(16)
                it.layoutParams = layoutParams
            }
        }

    }

    /**
     * Returns the blue check tinted with iconLabColor when checked, otherwise the gray circle.
     * Either result can be null if the resource fails to load.
     */
    fun getCheckDrawable(): Drawable? {
        if (checked) {
            return ContextCompat.getDrawable(context, R.drawable.ic_check_blue)?.apply {
                setTint(ContextCompat.getColor(context, R.color.iconLabColor))
            }
        }
        else
            return ContextCompat.getDrawable(context, R.drawable.background_gray_circle)
    }
}
