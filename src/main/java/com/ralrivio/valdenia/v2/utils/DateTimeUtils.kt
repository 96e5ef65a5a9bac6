/*
 * Converts date strings and Date values between fixed patterns. Every formatter uses the US locale
 * and the device's default time zone. Each call builds a new SimpleDateFormat, so no formatter
 * instance is shared between threads. The string helpers parse with a source pattern and reformat
 * with a target pattern. getJobPostingDateTime and getUpdatedTime turn any failure into an empty
 * string, and isToday turns one into false.
 */
package com.ralrivio.valdenia.v2.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeUtils {
    const val dd_MM_yyyy_EEE_HH_mm = "dd/MM/yyyy (EEE) HH:mm"
    const val dd_MM_yyyy_HH_mm_ss = "dd/MM/yyyy HH:mm:ss"

    const val dd_MM_yyyy_HH_mm = "dd/MM/yyyy HH:mm"
    const val HH_mm = "HH:mm"

    const val APP_DATE_FORMAT = "dd MMM yyyy"
    const val APP_DATE_FORMAT_SHORT = "dd MMM"
    const val APP_DAY_DATE_TIME_FORMAT = "EEE, dd MMM yyyy, hh:mm a"
    const val APP_DATE_TIME_FORMAT = "dd MMM yyyy, hh:mm a"
    const val APP_TIME_FORMAT = "hh:mm a"

    const val JOB_POSTING_DATE_DAY_TIME_FORMAT = dd_MM_yyyy_EEE_HH_mm

    const val SERVER_DATE_FORMAT = "yyyy-MM-dd"
    const val SERVER_TIME_FORMAT = "HH:mm:ss"
    const val SERVER_DATE_TIME_FORMAT = "dd/MM/yyy HH:mm:ss"

    private fun getLocalDateFormat(pattern: String): SimpleDateFormat {
        // Locale.US keeps day and month names such as "Mon" or "Jan" in English whatever the
        // device language, for both parsing and output.
        val sdf = SimpleDateFormat(pattern, Locale.US)
        sdf.timeZone = TimeZone.getDefault()
        return sdf
    }

    public fun formatDate(date: Date, format: String): String {
        return getLocalDateFormat(format).format(date) ?: "Invalid format"
    }

    fun getJobPostingDateTime(value: String): String {
        return try {
            formatDate(value, SERVER_DATE_TIME_FORMAT, JOB_POSTING_DATE_DAY_TIME_FORMAT)
        } catch (e: Exception) {
            "";
        }
    }

    fun getUpdatedTime(value: String): String {
        return try {
            formatDate(value, SERVER_DATE_TIME_FORMAT, APP_DAY_DATE_TIME_FORMAT)
        } catch (e: Exception) {
            "";
        }
    }

    fun isToday(value: String):Boolean{
        return try {
            // parse reads from the start of the text and may ignore trailing characters; text that
            // doesn't match throws ParseException, which the catch below turns into false.
            val date = getLocalDateFormat("dd/MM/yyy HH:mm:ss").parse(value)
            val inputDate = Calendar.getInstance()
            inputDate.time = date

            val curDate = Calendar.getInstance()
            // The time of day is ignored: any time on the current local calendar day gives true.
            if (curDate.get(Calendar.DAY_OF_MONTH) == inputDate.get(Calendar.DAY_OF_MONTH) &&
                curDate.get(Calendar.MONTH) == inputDate.get(Calendar.MONTH) &&
                curDate.get(Calendar.YEAR) == inputDate.get(Calendar.YEAR)
            ) {
                true
            }else{
                false
            }
        } catch (e: Exception) {
            false;
        }
    }

    @Throws(ParseException::class)
    public fun parseDate(date: String, format: String): Date? {
        return getLocalDateFormat(format).parse(date)
    }

    /**
     * Throws ParseException when dateStr doesn't match fromFormat; the two wrappers above catch
     * it.
     */
    public fun formatDate(dateStr: String, fromFormat: String, toFormat: String): String {
        val currentDate = getLocalDateFormat(fromFormat).parse(dateStr)
        return getLocalDateFormat(toFormat).format(currentDate)
    }

}
