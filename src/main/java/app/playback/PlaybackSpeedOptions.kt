/*
 * Lists the four speed menu labels with keys 0 to 3, which line up by index with
 * PlaybackSpeedValues.
 */
package app.playback

import app.util.VideoOptionsEntry

class PlaybackSpeedOptions : ArrayList<VideoOptionsEntry>() {
    init {
        add(VideoOptionsEntry(0, "Normal"))
        add(VideoOptionsEntry(1, "1.25x"))
        add(VideoOptionsEntry(2, "1.5x"))
        add(VideoOptionsEntry(3, "2x"))
    }
}
