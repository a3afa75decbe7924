/*
 * Moshi adapter that writes a Date in a fixed pattern and reads back either that pattern or epoch
 * milliseconds.
 */
package ir.dorravo.internal

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

internal class DateAdapter {
    @ToJson
    fun toJson(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date)

    @FromJson
    @Throws(ParseException::class)
    fun fromJson(json: String): Date? {
        // The string "1000" becomes Date(1000). Non-numeric text falls through to the pattern
        // parse, which throws ParseException if it does not match.
        return json.toLongOrNull()?.let { Date(it) }
        ?: SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(json)
    }
}
