/*
 * Calendar helpers in the device's default time zone: isToday matches a millisecond timestamp
 * against the current year and day of year, and getDayOfMonth returns today's day, 1 to 31.
 */
package app.mood

import java.util.Calendar
import java.util.Date

object DateUtils {
    /**
     * 是否是今天
     */
    fun isToday(time: Long): Boolean {
        val pre = Calendar.getInstance()
        pre.time = Date(System.currentTimeMillis())
        val calendar = Calendar.getInstance()
        calendar.time = Date(time)
        if (calendar.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
            val days = calendar.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR)
            return days == 0
        }
        return false
    }

    fun getDayOfMonth(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.DAY_OF_MONTH)
    }
}
