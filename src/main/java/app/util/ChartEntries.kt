package app.util

import com.galmenia.cloudacademyapp.networking.response.v4.ChartEntry
import com.github.mikephil.charting.data.Entry

/**
 * The chart point at x for this entry: its numeric value, or 0 when it has none, carrying the
 * entry's date string as data.
 */
fun ChartEntry.toEntry(x: Int): Entry =
    Entry(x.toFloat(), (entryData as? Number)?.toFloat() ?: 0f, date)
