/*
 * Date helpers built on SimpleDateFormat instances with US symbols.
 */
package org.hl.libary.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates in the default time zone; patterns are SimpleDateFormat patterns.
 */
object DateTimeUtil {
    /** null for null or unparsable input */
    @JvmStatic
    fun parseDate(date: String?, pattern: String): Date? {
        // Empty text also returns null.
        if (date.isNullOrEmpty()) {
            return null
        }
        return try {
            // Each call builds its own formatter, so no formatter state is shared between calls.
            // Parsing is lenient by default: out-of-range fields roll over, and text after a
            // leading match is ignored rather than failing.
            SimpleDateFormat(pattern, Locale.US).parse(date)
        } catch (e: Exception) {
            null
        }
    }

    /** "" for null */
    @JvmStatic
    fun formatDateTime(date: Date?, pattern: String): String {
        return if (date == null) "" else SimpleDateFormat(pattern, Locale.US).format(date)
    }

    @JvmStatic
    fun getCurrentDate(): Date = Date()

    /** true when first is before second; false if either is null */
    @JvmStatic
    fun compareDate(first: Date?, second: Date?): Boolean {
        // Equal dates give false.
        return first != null && second != null && first.before(second)
    }

    /** The date days days before today, as yyyy-MM-dd */
    fun getDaysBetwwen(days: Int): String {
        val calendar = Calendar.getInstance()
        // Calendar carries across month and year ends. A negative days gives a future day, and 0
        // gives today.
        calendar.add(Calendar.DAY_OF_MONTH, -days)
        return formatDateTime(calendar.time, "yyyy-MM-dd")
    }

    /** Now in epoch milliseconds */
    fun getCurrentDateTimeMills(): String = System.currentTimeMillis().toString()
}
