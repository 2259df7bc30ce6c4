package app.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Parses text with this format, or with fallbackPattern when this format does not fit. Throws
 * ParseException when neither does.
 */
@Throws(ParseException::class)
fun SimpleDateFormat.toDate(text: String, fallbackPattern: String): Date =
    try {
        parse(text)!!
    } catch (e: ParseException) {
        SimpleDateFormat(fallbackPattern, Locale.US).parse(text)!!
    }
