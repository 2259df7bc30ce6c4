/*
 * Compares entities by order, and a null entity or null order sorts before any set order.
 */
package app.playback

import com.galmenia.cloudacademyapp.networking.response.v3.Entity

internal class EntityOrderSorter : Comparator<Entity?> {
    override fun compare(x: Entity?, y: Entity?): Int {
        return compareValues(
            x?.order, y?.order
        )
    }
}
