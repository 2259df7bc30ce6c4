/*
 * Holds the playback rate multipliers, indexed in step with PlaybackSpeedOptions.
 */
package app.playback

class PlaybackSpeedValues : ArrayList<Float>() {
    init {
        add(1.0f)
        add(1.25f)
        add(1.5f)
        add(2.0f)
    }
}
