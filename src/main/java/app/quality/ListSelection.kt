/*
 * Checks the child view at a child index and unchecks all others; every child must be a
 * CheckedTextView, or the cast throws.
 */
package app.quality

import android.widget.AdapterView
import android.widget.CheckedTextView
import androidx.core.view.get

fun AdapterView<*>.selectExclusive(position: Int) {
    val view = get(position) as CheckedTextView
    view.isChecked = true
    (0 until childCount).filter { it != position }
        .forEach { (get(it) as CheckedTextView).isChecked = false }
}
