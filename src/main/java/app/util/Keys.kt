package app.util

import java.security.MessageDigest

/**
 * A fixed-length key for this text: the hex SHA-1 of its UTF-8 bytes.
 */
fun String.toKey(): String =
    MessageDigest.getInstance("SHA-1").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
