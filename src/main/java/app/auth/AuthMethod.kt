package app.auth

/**
 * How the user signed in, stored in preferences by value.
 */
enum class AuthMethod(val value: String) {
    PASSWORD("password");

    fun stringValue(): String = value
}
