/*
 * Shows a full-width horizontal banner with a dark neutral background and 8dp padding on every
 * side. The banner centers a single line of white 13sp text. Init styles the container and the
 * text view, then setup fills in the offline message string and adds the text view.
 */
package com.galmenia.cloudacademyapp.viewcomponents

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galmenia.cloudacademyapp.R

import app.util.intDipToPx

class OfflineBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Public, and setup sets its text from the offline banner string resource.
     */
    val message: TextView = TextView(context)

   init {
       orientation = HORIZONTAL
       val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
       val padding = context.intDipToPx(8)
       setPadding(padding, padding, padding, padding)
       setLayoutParams(layoutParams)
       gravity = Gravity.CENTER

       val background = ColorDrawable()
       background.color = ContextCompat.getColor(context, R.color.neutral800)
       setBackground(background)

       // A plain float here is read as scaled pixels.
       message.textSize = 13f
       message.setTextColor(Color.WHITE)

       setup()
   }

    /**
     * Returns the banner itself, so it can be added directly to a parent.
     */
    fun setup(): View {
        message.text = context.getString(R.string.offline_banner_msg)
        addView(message)
        return this
    }
}
