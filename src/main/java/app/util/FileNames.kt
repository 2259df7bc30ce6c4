package app.util

/**
 * File names of the downloads stored before the current layout.
 */
object FileNames {

    /**
     * A download tag made a file name: characters a file name can't hold become "_".
     */
    fun toFileName(tag: String): String = tag.replace(Regex("[^A-Za-z0-9._-]"), "_")
}
