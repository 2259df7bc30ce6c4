/*
 * Holds optional title, source and metadata, readable from outside but settable only within the
 * class.
 */
package app.playback2

import app.arguments.Arguments
import dl.Metadata

class PlaybackInfo {
    var title: Arguments? = null
        private set
    var source: String? = null
        private set
    var metadata: Metadata? = null
        private set
}
