/*
 * Parcelable video option: key, value, optional display text, mutable selection.
 */
package app.util

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoOptionsEntry(val key: Int, val value: String, val visibleValue: String?, var isSelected: Boolean) : Parcelable {
    constructor(key: Int, value: String) : this(key, value, null, false)
}
