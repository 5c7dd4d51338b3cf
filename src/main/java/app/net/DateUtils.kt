/*
 * Helpers for zero-padding small numbers, working out a whole-year age from a birth date, and
 * parsing a date string with a pattern the caller supplies.
 */
package app.net

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Date utilities
 */
object DateUtils {


    /**
     * 10以下补0 然后 直接转string
     */
    fun padTwoDigits(number: Int): String {
        // Numbers below 10 get a leading zero, so 7 gives "07" and 12 gives "12".
        return if (number < 10) {
            "0" + number
        } else {
            number.toString()
        }
    }

    /**
     * 通过出生日期计算年龄
     */
    @Throws(Exception::class)
    fun getAge(birthDay: Date?): Int {
        // Reads today's year, month and day first, then reuses the same Calendar for the birth
        // date. A birth date later than now throws IllegalArgumentException.
        val cal = java.util.Calendar.getInstance()
        if (cal.time.before(birthDay)) {
            throw IllegalArgumentException("The birthDay is before Now.It's unbelievable!")
        }
        val yearNow = cal[java.util.Calendar.YEAR]
        val monthNow = cal[java.util.Calendar.MONTH]
        val dayOfMonthNow = cal[java.util.Calendar.DAY_OF_MONTH]
        cal.time = birthDay
        val cYear = cal[java.util.Calendar.YEAR]
        val cMonth = cal[java.util.Calendar.MONTH]
        val cDay = cal[java.util.Calendar.DAY_OF_MONTH]
        var age = yearNow - cYear
        //周岁计算
        if (monthNow <= cMonth) {
            if (monthNow == cMonth) {
                if (dayOfMonthNow < cDay) age--
            } else {
                age--
            }
        }
        return age
    }

    /**
     * date字符串转日期
     */
    @Throws(ParseException::class)
    fun parseDate(format: String, date: String): Date {
        val sdf = SimpleDateFormat(format)
        return  sdf.parse(date)
    }
}
