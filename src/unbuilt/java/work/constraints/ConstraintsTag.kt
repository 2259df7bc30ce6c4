/*
 * Holds the prefixed log tag shared by the constraint tracking code.
 */
package work.constraints

import androidx.work.Logger

internal object ConstraintsTag {
    val TAG = Logger.tagWithPrefix("WorkConstraintsTracker")
}
