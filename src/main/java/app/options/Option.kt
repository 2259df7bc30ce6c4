/*
 * Sealed Option type with a single case, Default, carrying an empty companion.
 */
package app.options

sealed class Option {

    class Default : Option() {
        companion object
    }
}
