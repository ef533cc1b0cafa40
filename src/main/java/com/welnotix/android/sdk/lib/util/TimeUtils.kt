/*
 * Converts millisecond timestamps and durations into display strings, mostly Chinese date, weekday
 * and relative-time labels, and computes day, week and month boundaries with Calendar. The
 * device's default time zone is used throughout, except where a method fixes UTC or an eight-hour
 * offset. Each formatting call builds its own SimpleDateFormat, either directly or through the
 * pattern chosen in millisToTime. Relative labels such as parseMessageTime rely on
 * daysBeforeToday, which compares local midnights from getTodyZeroTime and getDayStartTime, and on
 * toWeek for weekday names. The only shared mutable state is mJinliStartTime and mJinliDownTime:
 * initJinliTime fills them, and the two getters that read them call it lazily before use.
 */
package com.welnotix.android.sdk.lib.util

import android.net.ParseException
import android.text.TextUtils
import java.math.BigDecimal
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {
    var TAG = "TimeUtils"

    /**
     * Weekday labels that toWeek returns, from Sunday through Saturday.
     */
    const val SUNDAY = "星期日"
    const val MONDAY = "星期一"
    const val TUESDAY = "星期二"
    const val WENDESADY = "星期三"
    const val TUREADAY = "星期四"
    const val FRIDAY = "星期五"
    const val SATURDAY = "星期六"

    /**
     * ZERO is 7, not 0: toWeek turns a computed index of 0 into 7 so that it selects SUNDAY, while
     * 1 to 6 select Monday to Saturday.
     */
    const val ZERO = 7
    const val ONE = 1
    const val TWO = 2
    const val THREE = 3
    const val FOUR = 4
    const val FIVE = 5
    const val SIX = 6

    const val MILLIS_PER_SECOND = 1000
    const val SECONDS_PER_MINUTE = 60
    /**
     * Derived durations in milliseconds: a minute is 60,000, an hour 3,600,000 and a day
     * 86,400,000.
     */
    const val MILLIS_PER_MIN = (SECONDS_PER_MINUTE * MILLIS_PER_SECOND).toLong()
    const val MILLIS_PER_HOUR = MILLIS_PER_MIN * 60
    const val MILLIS_PER_DAY = MILLIS_PER_HOUR * 24

    /**
     * 格式化
     *
     * @param longTime
     * @param dateFormat
     * @return
     */
    @JvmStatic
    fun millisToTime(longTime: Long, dateFormat: DateFormat?): String {
        // Maps each DateFormat constant to a SimpleDateFormat pattern and formats the instant in
        // the default zone and locale; for example, HHMM on an instant at 15:30 local time gives
        // "15:30".
        var format: String? = ""
        // A null format matches no branch. It leaves format empty, and the result is "".
        when (dateFormat) {
            DateFormat.HHMM -> format = "HH:mm"
            DateFormat.HHMMSS -> format = "HH:mm:ss"
            DateFormat.MMDD -> format = "MM月dd日"
            DateFormat.MDD -> format = "M月dd日"
            DateFormat.MD -> format = "M月d日"
            DateFormat.MMddHHmm -> format = "MMddHHmm"
            DateFormat.MMDDHHMM -> format = "MM-dd HH:mm"
            DateFormat.MMDD_HHMM -> format = "M月d日 HH:mm"
            DateFormat.YYYY_MM_DD -> format = "yyyy-MM-dd"
            DateFormat.YYYYMMDD -> format = "yyyy/MM/dd"
            DateFormat.YYYYMMDDHHMM -> format = "yyyy-MM-dd HH:mm"
            DateFormat.YYYYMMDD_HHMM -> format = "yyyy年MM月dd日 HH:mm"
            DateFormat.YYYYMMDDHHMMSS -> format = "yyyy-MM-dd HH:mm:ss"
            DateFormat.YYYY -> format = "yyyy"
            DateFormat.YYYYMMDD_NEW -> format = "yyyy年MM月dd日"
            DateFormat.YYYYMMDD_POINT -> format = "yyyy.MM.dd"
            DateFormat.YYYYMMDD_HHMM_POINT -> format = "yyyy.MM.dd HH:mm"
            DateFormat.YYYYMMDD_HHMMSS_POINT -> format = "yyyy.MM.dd HH:mm:ss"
            DateFormat.YYYYMM -> format = "yyyy.MM"
            else -> {}
        }
        var simpleDate: String = ""
        // The pattern is set only when a branch matched, so an unmatched format skips formatting
        // and returns the empty string.
        if (!StringUtils.isEmpty(format)) {
            val calendar = Calendar.getInstance()
            // 用来装日期
            calendar.timeInMillis = longTime
            val date = calendar.time
            val dateF = SimpleDateFormat(format)
            simpleDate = dateF.format(date)
        }
        return simpleDate
    }

    /**
     * Builds a chat-style label: today gives "HH:mm", yesterday gives "昨天 HH:mm", and earlier days
     * in the current week give a weekday name plus the time. Older dates fall back to "MM月dd日
     * HH:mm".
     */
    @JvmStatic
    fun parseMessageTime(longTime: Long): String {
        val times = millisToTime(longTime, DateFormat.HHMM)

        // A whole-day count backwards from today's midnight; a time later than today gives a
        // negative count.
        val chazhi = daysBeforeToday(longTime)

        var dayStr = ""

        // Today and any future day both show only the time, with no day prefix.
        if (chazhi <= 0) {
            dayStr = ""
        } else if (chazhi == 1) {
            dayStr = "昨天 "
        } else {
            // toWeek gives null once the day lies before this week's Sunday; the month-day form
            // then takes its place.
            var weekStr = toWeek(chazhi)
            if (StringUtils.isEmpty(weekStr)) {
                weekStr = millisToTime(longTime, DateFormat.MMDD)
            }
            dayStr = "$weekStr "
        }

        return dayStr + times
    }

    /**
     * For today, the label is "HH:mm" with a period-of-day prefix; for yesterday it is "昨天" alone;
     * any other day gets a full "yyyy-MM-dd HH:mm".
     */
    @JvmStatic
    fun parseMessageTimeForMillis(longTime: Long): String {
        var dayStr = ""
        // Locale.US keeps the digits in the same form as getToday and getYesterday, because the
        // match is a plain string comparison.
        val ymdsdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val currentDateStr = ymdsdf.format(longTime)
        if (currentDateStr == getToday()) {
            dayStr = millisToTime(longTime, DateFormat.HHMM)
            // Re-parsing the "HH:mm" text puts the time and all four limits on the same 1970-01-01
            // base, so only the hour and minute are compared. For example, 14:30 falls between
            // 13:00 and 19:00 and becomes "下午 14:30".
            val currentTime = stringToLong(dayStr, "HH:mm")

            val endTime = stringToLong("06:00", "HH:mm")
            val midDayEndTime = stringToLong("13:00", "HH:mm")
            val afterMidDayEndTime = stringToLong("19:00", "HH:mm")
            // The default parser is lenient, so "24:00" rolls over to the next day's midnight and
            // every time of day sorts below it.
            val afternoonMidDayEndTime = stringToLong("24:00", "HH:mm")

            if (currentTime < endTime) {
                dayStr = "凌晨 $dayStr"
            } else if (currentTime < midDayEndTime) {
                dayStr = "上午 $dayStr"
            } else if (currentTime < afterMidDayEndTime) {
                dayStr = "下午 $dayStr"
            } else if (currentTime < afternoonMidDayEndTime) {
                dayStr = "晚上 $dayStr"
            }
        } else if (currentDateStr == getYesterday()) {
            dayStr = "昨天"
        } else {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
            dayStr = sdf.format(longTime)
        }
        return dayStr
    }

    /**
     * Labels a record: today shows "HH:mm", yesterday shows "昨天", and any other day shows
     * "yy/MM/dd", using the same day count as parseMessageTime.
     */
    fun parseMessageTimeForCashRecord(longTime: Long): String {
        var dayStr = ""

        val wsdf = SimpleDateFormat("yy/MM/dd")

        val times = millisToTime(longTime, DateFormat.HHMM)

        val chazhi = daysBeforeToday(longTime)

        if (chazhi <= 0) {
            dayStr = times
        } else if (chazhi == 1) {
            dayStr = "昨天"
        } else {
            dayStr = wsdf.format(longTime)
        }

        return dayStr
    }

    /**
     * Rounds milliseconds to the nearest second, with halves going up; for example, 1500 becomes
     * 1.5 and then 2, while 1499 becomes 1.
     */
    @JvmStatic
    fun millisToSeconds(timeMillis: Long): Int {
        val bd = BigDecimal((timeMillis / 1000.0f).toDouble())
        return bd.setScale(0, BigDecimal.ROUND_HALF_UP).toInt()
    }

    @JvmStatic
    fun toMinute(times: Long): Int {
        // Takes the last two characters of the string that DateUtils returns for mode 2 and parses
        // them as an integer.
        val str = DateUtils.formatDate(times, 2)
        return Integer.valueOf(str.substring(str.length - 2, str.length)).toInt()
    }

    @JvmStatic
    fun toHour(times: Long): Int {
        // Same approach as toMinute, but using mode 1 of DateUtils.formatDate.
        val str = DateUtils.formatDate(times, 1)
        return Integer.valueOf(str.substring(str.length - 2, str.length)).toInt()
    }

    /**
     * 得到时间转化成几号
     */
    fun toDay(times: Long): Int {
        // Same approach, using mode 0 and its last two characters.
        val str = DateUtils.formatDate(times, 0)
        return Integer.valueOf(str.substring(str.length - 2, str.length)).toInt()
    }

    /**
     * Subtracts the target day's midnight from today's midnight. Both are local midnights, so a
     * value anywhere in a day counts the same as the rest of that day.
     */
    private fun daysBeforeToday(longTime: Long): Int {
        val diff = getTodyZeroTime() - getDayStartTime(Date(longTime)).time
        // Rounding rather than truncating keeps a 23- or 25-hour daylight-saving day counted as
        // one day.
        return Math.round(diff.toDouble() / MILLIS_PER_DAY.toDouble()).toInt()
    }

    /**
     * 根据相差天数来判断所处的星期几
     *
     * @param times
     * @return
     */
    fun toWeek(times: Int): String? {
        // Counts times days back from today and names that weekday. Calendar numbers Sunday as 1,
        // so the index is DAY_OF_WEEK minus 1 minus times; on a Wednesday (4), times 2 gives 1,
        // which is Monday.
        var dataString: String? = null
        val c = Calendar.getInstance()
        // 第几天1、2、3、4、5、6、7--->周日、周一、周二、周三、周四、周五、周六
        val i = c.get(Calendar.DAY_OF_WEEK) - 1 - times
        // An index of 0 is Sunday of this week. A negative index matches no branch and the method
        // returns null; on a Monday, for instance, times 2 gives -1.
        when (if (i == 0) ZERO else i) {
            ONE -> dataString = MONDAY
            TWO -> dataString = TUESDAY
            THREE -> dataString = WENDESADY
            FOUR -> dataString = TUREADAY
            FIVE -> dataString = FRIDAY
            SIX -> dataString = SATURDAY
            ZERO -> dataString = SUNDAY
        }
        return dataString
    }

    /**
     * 得到几月
     */
    fun toMonth(times: Long): Int {
        // Reads the two characters that sit just before the last two in the DateUtils mode-0
        // string, and parses them as the month.
        val str = DateUtils.formatDate(times, 0)
        return Integer.valueOf(str.substring(str.length - 4, str.length - 2)).toInt()
    }

    /**
     * 将毫秒数(long)换算成时分秒格式
     *
     * @param time 毫秒数
     * @return String
     */
    @JvmStatic
    fun formatTime(time: Long): String {
        // Despite their names, second holds 60,000 ms (one minute) and hour holds 3,600,000 ms, so
        // each step divides by the unit below its threshold. For example, 90,000 ms is below hour
        // and gives 90,000 / 60,000 = "1分钟".
        val minute: Long = 60
        val second = minute * 1000
        val hour = minute * second
        val day = 24 * hour
        val month = 30 * day
        val year = 12 * month
        var result: String = ""
        // Zero and negative durations return the empty string.
        if (time > 0L) {
            // Up to 59,999 ms the method counts whole seconds, and below 1000 it counts raw
            // milliseconds.
            if (time < 1000L) {
                result = "$time" + "毫秒"
            } else if (time < second) {
                result = "${time / 1000L}" + "秒"
            } else {
                if (time < hour) {
                    result = "${time / (second)}" + "分钟"
                } else {
                    if (time < day) {
                        result = "${time / (hour)}" + "小时"
                    } else {
                        if (time < month) {
                            result = "${time / (day)}" + "天"
                        } else {
                            if (time < year) {
                                result = "${time / (month)}" + "个月"
                            } else {
                                result = "${time / (year)}" + "年"
                            }
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * Removes whole days, then hours and minutes, and keeps only whole seconds. For example,
     * 90,061,000 ms gives "1 天 1 小时 1 分 1 秒 ", with a trailing space.
     */
    fun formatCountDownTime(longTime: Long): String {
        var longTime = longTime
        val day = longTime / MILLIS_PER_DAY
        longTime -= day * MILLIS_PER_DAY

        val hour = longTime / MILLIS_PER_HOUR
        longTime -= hour * MILLIS_PER_HOUR

        val minute = longTime / MILLIS_PER_MIN
        longTime -= minute * MILLIS_PER_MIN

        val second = longTime / MILLIS_PER_SECOND

        val sb = StringBuffer()

        if (day > 0) {
            sb.append("$day 天 ")
        }
        if (hour > 0) {
            sb.append("$hour 小时 ")
        }
        if (minute > 0) {
            sb.append("$minute 分 ")
        }
        // Seconds are always shown, even when zero, so a zero duration still gives "0 秒 ".
        if (second >= 0) {
            sb.append("$second 秒 ")
        }

        return sb.toString()
    }

    /**
     * 周期转化为整天数
     */
    fun periodsToDays(timeMills: Long): Int {
        // Counts whole days, rounding down; anything shorter than one day, including zero or a
        // negative value, gives 0.
        var days = 0
        if (timeMills > 0 && timeMills >= MILLIS_PER_DAY) {
            days = (timeMills / MILLIS_PER_DAY).toInt()
        }
        return days
    }

    /**
     * 周期限制转化
     */
    fun LimitToDays(timeMills: Long): Int {
        // Counts days, rounding up: any positive amount under a day gives 1, and 1.5 days gives 2.
        // Zero or a negative value gives 0.
        var days = 0
        if (timeMills <= 0) return days
        val day = timeMills / MILLIS_PER_DAY

        if (day < 1) {
            days = 1
        } else {
            days = Math.ceil(timeMills.toDouble() / MILLIS_PER_DAY.toDouble()).toInt()
        }
        return days

    }

    /**
     * 转化为x'x"
     *
     * @param duration 秒
     * @return
     */
    @JvmStatic
    fun simpleDuration(duration: Int): String {
        // Splits seconds into minutes and seconds without zero padding: 125 gives "2'5''" and 45
        // gives "45''".
        var result = ""
        val minute = duration / SECONDS_PER_MINUTE
        val second = duration % SECONDS_PER_MINUTE
        if (minute > 0) {
            result += minute.toString() + "'"
        }
        result += second.toString() + "''"
        return result
    }

    /**
     * 判断是否是同一天
     */
    @JvmStatic
    fun isTheSameDay(timeMills: Long, otherTimeMills: Long): Boolean {
        // Compares the local calendar dates of both instants as yyyyMMdd numbers in the default
        // zone.
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        return dateFormat.format(timeMills).toLong() == dateFormat.format(otherTimeMills).toLong()
    }

    /**
     * 判断是否是同一天
     */
    @JvmStatic
    fun isTheSameDay(timeMills: Long): Boolean {
        // Same check, against the current time.
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        return dateFormat.format(timeMills).toLong() == dateFormat.format(System.currentTimeMillis()).toLong()
    }

    /**
     * Builds an "within N units" label for the time elapsed since timeStr. Units round up, except
     * seconds, which are whole seconds. If withTime is not 1, days are capped at 15; if it is 1,
     * hours are capped at 1, so the hour branch cannot fire.
     */
    fun getStandardDate(timeStr: Long, withTime: Int): String {
        val sb = StringBuffer()
        val t = System.currentTimeMillis() - timeStr
        // The Long division runs before ceil, so seconds are already whole and round down.
        val seconds = Math.ceil((t / 1000).toDouble()).toLong()
        val minutes = Math.ceil((t / 60 / 1000f).toDouble()).toLong()
        var hours = Math.ceil((t / 60 / 60 / 1000f).toDouble()).toLong()
        var days = Math.ceil((t / 24 / 60 / 60 / 1000.toFloat()).toDouble()).toLong()

        if (withTime != 1 && days > 15) {
            days = 15
        }
        if (withTime == 1 && hours > 1) {
            hours = 1
        }

        // Each branch tests the count minus 1, so a unit is used only when its rounded-up count
        // reaches 2. For example, 90 minutes gives a rounded-up day count of 1, skips days, and
        // yields "2小时内".
        if (days - 1 > 0) {
            sb.append(days.toString() + "天")
        } else if (hours - 1 > 0) {
            if (hours >= 24) {
                sb.append("1天")
            } else {
                sb.append(hours.toString() + "小时")
            }
        } else if (minutes - 1 > 0) {
            if (minutes >= 60) {
                sb.append("1小时")
            } else {
                sb.append(minutes.toString() + "分钟")
            }
        } else if (seconds - 1 > 0) {
            if (seconds >= 60) {
                sb.append("1分钟")
            } else {
                sb.append(seconds.toString() + "秒")
            }
        } else {
            sb.append("刚刚")
        }
        // Every result except "刚刚" gets the suffix "内". A time in the future leaves seconds at or
        // below 0 and gives "刚刚".
        if (sb.toString() != "刚刚") {
            sb.append("内")
        }
        return sb.toString()
    }

    /**
     * Same ladder as the two-argument version, but with no caps and no "内" suffix.
     */
    fun getStandardDate(timeStr: Long): String {
        val sb = StringBuffer()
        val t = System.currentTimeMillis() - timeStr
        val seconds = Math.ceil((t / 1000).toDouble()).toLong()
        val minutes = Math.ceil((t / 60 / 1000f).toDouble()).toLong()
        val hours = Math.ceil((t / 60 / 60 / 1000f).toDouble()).toLong()
        val days = Math.ceil((t / 24 / 60 / 60 / 1000.toFloat()).toDouble()).toLong()

        if (days - 1 > 0) {
            sb.append(days.toString() + "天")
        } else if (hours - 1 > 0) {
            if (hours >= 24) {
                sb.append("1天")
            } else {
                sb.append(hours.toString() + "小时")
            }
        } else if (minutes - 1 > 0) {
            if (minutes >= 60) {
                sb.append("1小时")
            } else {
                sb.append(minutes.toString() + "分钟")
            }
        } else if (seconds - 1 > 0) {
            if (seconds >= 60) {
                sb.append("1分钟")
            } else {
                sb.append(seconds.toString() + "秒")
            }
        } else {
            sb.append("刚刚")
        }
        return sb.toString()
    }

    /**
     * 剩余时间
     */
    fun getGiftCountDate(timeStr: Long): String {
        // Shows the remaining time as hours plus whole minutes before expiry. For example,
        // 7,500,000 ms is 7500 s, which gives "2小时5分后失效".
        val sb = StringBuffer()
        val time = (timeStr / 1000).toInt()

        val hour = time / 3600
        val minute = (time - hour * 3600) / 60

        if (hour > 0) {
            sb.append(hour.toString() + "小时")
        }
        // A zero minute part is shown as one minute, so 3,630,000 ms gives "1小时1分钟后失效".
        if (minute > 0) {
            sb.append(minute.toString() + "分后失效")
        } else {
            sb.append("1分钟后失效")
        }
        return sb.toString()
    }

    /**
     * Shows elapsed time with each unit rounded down; anything under one minute, and any future
     * time, gives "刚刚".
     */
    fun getMicRequestDate(timeStr: Long): String {
        val sb = StringBuffer()
        val t = ((System.currentTimeMillis() - timeStr) / 1000).toInt()
        val minutes = t / 60
        val hours = t / 3600
        val days = hours / 24

        if (days > 0) {
            sb.append(days.toString() + "天")
        } else if (hours > 0) {
            sb.append(hours.toString() + "小时")
        } else if (minutes > 0) {
            sb.append(minutes.toString() + "分钟")
        } else if (t > 0) { // 秒
            if (t >= 60) {
                sb.append("1分钟")
            } else {
                sb.append("刚刚")
            }
        } else {
            sb.append("刚刚")
        }
        return sb.toString()
    }

    /**
     * Returns the first or last day of the current month as yyyy-MM-dd; getActualMaximum handles
     * month lengths and leap years.
     */
    @JvmStatic
    fun getMonthDay(isFirstDay: Boolean): String {
        val cDay = Calendar.getInstance()
        if (isFirstDay) {
            cDay.add(Calendar.MONTH, 0)
            cDay.set(Calendar.DAY_OF_MONTH, 1)// 当月第一天
        } else {
            cDay.set(Calendar.DAY_OF_MONTH, cDay.getActualMaximum(Calendar.DAY_OF_MONTH))// 月末一天
        }
        return TimeUtils.millisToTime(cDay.timeInMillis, TimeUtils.DateFormat.YYYY_MM_DD)
    }

    /**
     * Formats seconds as zero-padded parts, dropping leading zero units: 3725 gives "01:02:05", 65
     * gives "01:05", and 5 gives "05". Zero or a negative value gives "0".
     */
    @JvmStatic
    fun formatSecond(s: Int): String {
        if (s > 0) {
            // The parts are derived by subtraction, so minute and second stay within 0 to 59.
            var hour = s / 3600
            var minute = s / 60 - hour * 60
            var second = s - minute * 60 - hour * 60 * 60
            if (hour > 0) {
                return String.format(
                    "%1\$s:%2\$s:%3\$s",
                    if (hour > 9) hour else "0" + hour,
                    if (minute > 9) minute else "0" + minute,
                    if (second > 9) second else "0" + second
                )
            } else if (minute > 0) {
                return String.format(
                    "%1\$s:%2\$s",
                    if (minute > 9) minute else "0" + minute,
                    if (second > 9) second else "0" + second
                )
            } else {
                return String.format("%1\$s", if (second > 9) second else "0" + second)
            }

        }
        return "0"
    }

    /**
     * 连麦时间用，不满则补，补法不一样
     */
    @JvmStatic
    @JvmOverloads
    fun formatLianmaiSecond(s: Int, needHour: Boolean = false): String {
        // Unlike formatSecond, this always shows at least minutes and seconds, and always all
        // three parts when needHour is set. For example, 5 gives "00:05", or "00:00:05" with
        // needHour; zero or a negative value keeps the default.
        var result = if (needHour) "00:00:00" else "00:00"
        if (s > 0) {
            var hour = s / 3600
            var minute = s / 60 - hour * 60
            var second = s - minute * 60 - hour * 60 * 60

            if (hour > 0) {
                result = String.format(
                    "%1\$s:%2\$s:%3\$s",
                    if (hour > 9) hour else "0" + hour,
                    if (minute > 9) minute else "0" + minute,
                    if (second > 9) second else "0" + second
                )
            } else if (minute > 0) {
                if (!needHour) {
                    result = String.format(
                        "%1\$s:%2\$s",
                        if (minute > 9) minute else "0" + minute,
                        if (second > 9) second else "0" + second
                    )
                } else {
                    result = String.format(
                        "%1\$s:%2\$s:%3\$s",
                        if (hour > 9) hour else "0" + hour,
                        if (minute > 9) minute else "0" + minute,
                        if (second > 9) second else "0" + second
                    )
                }

            } else {
                // Minute is 0 in this branch, so the padding is written out directly.
                if (!needHour) {
                    result = String.format(
                        "%1\$s:%2\$s",
                        "00",
                        if (second > 9) second else "0" + second
                    )
                } else {
                    result = String.format(
                        "%1\$s:%2\$s:%3\$s",
                        if (hour > 9) hour else "0" + hour,
                        if (minute > 9) minute else "0" + minute,
                        if (second > 9) second else "0" + second
                    )
                }

            }

        }
        return result
    }

    /**
     * Parses text with the given pattern into epoch milliseconds; unparseable text gives 0.
     */
    @Throws(ParseException::class)
    fun stringToLong(strTime: String, formatType: String): Long {
        val date = stringToDate(strTime, formatType) // String类型转成date类型
        return if (date != null) {
            dateToLong(date) // date类型转成long类型
        } else {
            0
        }
    }

    /**
     * A java.text.ParseException is caught and printed, leaving date null, so callers get null
     * instead of an exception.
     */
    @Throws(ParseException::class)
    fun stringToDate(strTime: String, formatType: String): Date? {
        val formatter = SimpleDateFormat(formatType)
        var date: Date? = null
        try {
            date = formatter.parse(strTime)
        } catch (e: java.text.ParseException) {
            e.printStackTrace()
        }

        return date
    }

    fun dateToLong(date: Date): Long {
        return date.time
    }

    /**
     * 获取昨天日期
     * @return
     */
    fun getYesterday(): String {
        // Yesterday's local date as yyyy-MM-dd, in the same form as getToday, for string
        // comparison.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -1)
        val currentDate = calendar.time
        val ymdsdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return ymdsdf.format(currentDate)
    }

    private fun getDayBeforeYesterday(): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -2)
        val currentDate = calendar.time
        val ymdsdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return ymdsdf.format(currentDate)
    }

    /**
     * Today's local date as yyyy-MM-dd, compared against in parseMessageTimeForMillis.
     */
    fun getToday(): String {
        val currentDate = Calendar.getInstance().time
        val ymdsdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return ymdsdf.format(currentDate)
    }

    /**
     * Formats a duration as minutes and seconds by treating it as an instant in UTC. Hours are not
     * shown, so 3,725,000 ms gives "02:05".
     */
    @JvmStatic
    fun msToMinute(ms: Long): String {
        val sdf = SimpleDateFormat("mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(ms)
    }

    /**
     * 将毫秒数转化为秒数
     */
    fun msToSecond(ms: Long): String {
        // Durations up to 1000 ms show only seconds, for example 500 gives "00"; longer ones show
        // "mm:ss".
        val sdf = if (ms > 1000) SimpleDateFormat("mm:ss") else SimpleDateFormat("ss")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(ms)
    }

    fun msToHour(ms: Long): String {
        // Hours are unpadded and shown only from one hour up: 3,725,000 gives "1:02:05", 65,000
        // gives "01:05", and 5,000 gives "00:05".
        val hour = (ms / 3600 / 1000).toInt()
        val minute = (ms % 3600000 / 60 / 1000).toInt()
        val second = (ms % 60000).toInt() / 1000
        val minuteStr = if (minute < 10) "0$minute" else minute.toString() + ""
        val secondStr = if (second < 10) "0$second" else second.toString() + ""

        return if (ms >= 3600000) {
            "$hour:$minuteStr:$secondStr"
        } else if (ms >= 60000)
            "$minuteStr:$secondStr"
        else
            "00:$secondStr"

    }

    /**
     * Always three zero-padded parts, with hours not wrapped at 24, so 90,000,000 ms gives
     * "25:00:00". Zero or a negative value gives "00:00:00".
     */
    fun msToHms(ms: Long): String {
        if (ms <= 0) {
            return "00:00:00"
        }

        val hour = (ms / 3600 / 1000).toInt()
        val minute = (ms % 3600000 / 60 / 1000).toInt()
        val second = (ms % 60000).toInt() / 1000

        return (if (hour < 10) "0$hour" else hour.toString() + "") + ":" + (if (minute < 10) "0$minute" else minute.toString() + "") + ":" + (if (second < 10) "0$second" else second.toString() + "")

    }

    /**
     * 完整日期，超过一天时只显示天数
     *
     * @param ms 毫秒数
     * @return
     */
    fun msToDhms2(ms: Long): String {
        if (ms <= 0) {
            return "00:00:00"
        }

        // More than one day shows the whole-day count plus one, so 1.5 days gives "2天". Exactly
        // one day still goes to msToHms and gives "24:00:00".
        if (ms > MILLIS_PER_DAY) {
            return (ms / MILLIS_PER_DAY + 1).toString() + "天"
        }
        return msToHms(ms)
    }

    /**
     * Minutes are not capped at 59, so 3,725,000 ms gives "62:05", while 125,000 gives "02:05".
     */
    fun ms2Second(second: Long): String {
        var second = second / 1000
        val minute = second / 60

        second %= 60

        return (if (minute < 10) "0$minute" else minute.toString() + "") + ":" + if (second < 10) "0$second" else second.toString() + ""


    }

    /**
     * 将毫秒数转化为所在整点时段（东八区）
     */
    fun msToH(ms: Long): String {
        // Shifts by eight hours before taking the hour of day, so the result does not depend on
        // the device zone. nextHour is the hour before: 0 ms gives hour 8, which is "07:00 -
        // 08:00", and hour 0 wraps to "23:00 - 00:00".
        val hour = (ms + 8 * MILLIS_PER_HOUR) / MILLIS_PER_HOUR % 24

        val nextHour = if (hour == 0L) 23L else hour - 1
        return (if (nextHour < 10) "0$nextHour" else nextHour.toString() + "") + ":00 - " + (if (hour < 10) "0$hour" else hour.toString() + "") + ":00"

    }

    /**
     * 将毫秒数转化为分秒
     */
    fun msToMs(ms: Long): String {
        if (ms <= 0) {
            return "00分00秒"
        }
        // Minutes are total minutes and not capped, so 125,000 ms gives "02分05秒".
        val second = (ms / 1000 % 60).toInt()
        val minute = (ms / 60000).toInt()



        return (if (minute < 10) "0$minute" else minute.toString() + "") + "分" + (if (second < 10) "0$second" else second.toString() + "") + "秒"

    }

    /**
     * 完整日期
     *
     * @param ms 毫秒数
     * @return
     */
    fun msToDhms(ms: Long): String {
        if (ms <= 0) {
            return "0天00:00:00"
        }

        // Days come from total hours divided by 24, and the rest is padded: 90,061,000 ms gives
        // "1天01:01:01".
        val totalHour = ms / 3600 / 1000

        val day = (totalHour / 24).toInt() //计算时间（天）
        val hour = (totalHour % 24).toInt() //计算时间（时）
        val minute = (ms % 3600000 / 60 / 1000).toInt() //计算分
        val second = (ms % 60000).toInt() / 1000 //计算秒

        return "${day}天" + (if (hour < 10) "0$hour" else hour.toString() + "") + ":" + (if (minute < 10) "0$minute" else minute.toString() + "") + ":" + (if (second < 10) "0$second" else second.toString() + "")


    }

    /**
     * 判定是今天的时间
     * @param time
     * @return
     */

    @JvmStatic
    fun isToday(time: Long): Boolean {
        return isThisTime(time, "yyyy-MM-dd")
    }

    /**
     * 判断是这一个月的时间
     * @param time
     * @return
     */
    fun isThisMonth(time: Long): Boolean {
        return isThisTime(time, "yyyy-MM")
    }

    /**
     * 判断大体时间是否存在
     * @param time
     * @param pattern
     * @return
     */
    private fun isThisTime(time: Long, pattern: String): Boolean {
        // Formats both instants with the pattern in the default zone and compares the text, so
        // only the fields in the pattern decide equality.
        val date = Date(time)
        val sdf = SimpleDateFormat(pattern)
        val param = sdf.format(date)//参数时间
        val now = sdf.format(Date())//当前时间
        return param == now
    }

    /**
     * 判断输入日期是否在给定两个日期之内（含两端）
     *
     * @param time
     * @param from
     * @param to
     * @return
     */
    fun belongCalendar(time: Date, from: Date, to: Date): Boolean {
        // Equality with either end counts as inside; otherwise the time must be strictly after
        // from and before to. If from is later than to, only the two equality cases return true.
        if (time.time == from.time || time.time == to.time) {
            return true
        }

        // 将时间转换成Calendar
        var a = Calendar.getInstance()
        a.time = time

        var beforeTime = Calendar.getInstance()
        beforeTime.time = from

        var endTime = Calendar.getInstance()
        endTime.time = to

        if (a.after(beforeTime) && a.before(endTime)) {
            return true
        } else {
            return false
        }
    }

    /**
     * Today's local midnight in whole seconds since the epoch, as an Int.
     */
    @JvmStatic
    val timesMorning: Int
        get() {
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.MILLISECOND, 0)
            return (cal.timeInMillis / 1000).toInt()
        }

    /*获取当天的0点时刻*/
    fun getTodyZeroTime(): Long {
        // Today's local midnight in milliseconds; daysBeforeToday measures from it.
        var calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar[Calendar.MILLISECOND] = 0

        return calendar.timeInMillis
    }

    /**
     * The next start moment. It is null until initJinliTime first runs, which the two getters
     * trigger.
     */
    @JvmField
    var mJinliStartTime: Date? = null
    /**
     * Set 15 seconds before mJinliStartTime; the countdown window runs from this moment to the
     * start.
     */
    var mJinliDownTime: Date? = null
    /**
     * 锦鲤
     */

    fun initJinliTime(isNeedSetTime: Boolean) {
        // With true, sets the start to today at the time parsed from the "21:0:0" text. With
        // false, the existing start must already be set, because it is read directly.
        val jinliCountDownTime = "21:0:0"// 倒数
        if (isNeedSetTime) {
            mJinliStartTime = Date()
            LogUtils.d("jinli", "将在 " + jinliCountDownTime + " 开始...")
            if (!TextUtils.isEmpty(jinliCountDownTime)) {
                val times = jinliCountDownTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                // Only a three-part text sets hour, minute and second; anything else leaves the
                // start at the current moment.
                if (times.size == 3) {
                    mJinliStartTime!!.hours = Integer.parseInt(times[0])
                    mJinliStartTime!!.minutes = Integer.parseInt(times[1])
                    mJinliStartTime!!.seconds = Integer.parseInt(times[2])
                }

            }
        }

        val now = Date()
        // Once the start has passed, it moves forward by a single day, so it points at the next
        // occurrence.
        if (now.after(mJinliStartTime)) {
            val calendar = Calendar.getInstance()
            calendar.time = mJinliStartTime
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            mJinliStartTime = calendar.time
        }
        mJinliDownTime = Date()
        // The down time is always recomputed from the final start, so the two fields stay 15
        // seconds apart.
        mJinliDownTime!!.time = mJinliStartTime!!.time - 15000
    }

    /**
     * Right after the first lazy init the start already lies ahead, so this returns false. It
     * returns true only when the stored start has passed, and that same call rolls the start to
     * the next day.
     */
    @JvmStatic
    val isJinLiOverTimeInCurDay: Boolean
        get() {
            if (mJinliStartTime == null) {
                initJinliTime(true)
            }
            val now = Date()
            val isOverTimeInCurDay = now.after(mJinliStartTime)
            if (isOverTimeInCurDay) {
                initJinliTime(false)
            }
            LogUtils.d("jinli", "is overtime?——$isOverTimeInCurDay")
            return isOverTimeInCurDay
        }

    /**
     * True only during the 15 seconds before the stored start, with both ends excluded.
     */
    @JvmStatic
    val isInRedPacketJinLiCounterDown: Boolean
        get() {
            if (mJinliStartTime == null) {
                initJinliTime(true)
            }
            val now = Date()
            val isInJinliCountDown = now.after(mJinliDownTime) && now.before(mJinliStartTime)
            LogUtils.d("jinli", if (isInJinliCountDown) "马上倒计时..." else "不在倒计时范围内")
            return isInJinliCountDown
        }

    /**
     * 获取当前周 日期到周日的最后时刻
     *
     * @return
     */
    fun getLastDayOfWeek(loginTime: Long): Long {
        // Returns Sunday 23:59:59.999 of the Monday-to-Sunday week containing the time.
        val date    // 当前时间
                = loginTime
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date
        // A Sunday is first moved back to Saturday, so it counts as the end of its own
        // Monday-based week and not the start of the next.
        if (1 == calendar.get(Calendar.DAY_OF_WEEK)) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }
        calendar.firstDayOfWeek = Calendar.MONDAY
        val day = calendar.get(Calendar.DAY_OF_WEEK)

        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so adding MONDAY (2) minus day plus 6
        // lands on Sunday. For example, Wednesday (4) adds 4 days, and a Saturday from a shifted
        // Sunday adds 1.
        calendar.add(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek - day + 6)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Midnight plus one day minus 1 ms gives the last millisecond of that Sunday.
        calendar.add(Calendar.DATE, 1)
        calendar.add(Calendar.MILLISECOND, -1)
        return calendar.timeInMillis
    }

    /** Monday 00:00 of the Monday-to-Sunday week that holds the time (the week getLastDayOfWeek ends). */
    fun getWeekStartDate(time: Long): Date {
        // Six days and a millisecond before that week's last moment.
        return Date(getLastDayOfWeek(time) + 1 - 7 * 24 * 60 * 60 * 1000L)
    }

    /** The last moment (Sunday 23:59:59.999) of the Monday-to-Sunday week that holds the time. */
    fun getWeekEndDate(time: Long): Date = Date(getLastDayOfWeek(time))

    /**
     * 获取当前周 日期到上周日的最后时刻
     *
     * @return
     */
    fun getLastDayOfLastWeek(loginTime: Long): Long {
        // Same Sunday-end calculation as getLastDayOfWeek, then moved back one week.
        val date = loginTime
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date
        if (1 == calendar.get(Calendar.DAY_OF_WEEK)) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }
        calendar.firstDayOfWeek = Calendar.MONDAY
        val day = calendar.get(Calendar.DAY_OF_WEEK)

        calendar.add(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek - day + 6)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.add(Calendar.DATE, 1)
        calendar.add(Calendar.MILLISECOND, -1)

        // Subtracting seven days gives the previous Sunday at 23:59:59.999.
        calendar.add(Calendar.DATE, -7)
        return calendar.timeInMillis
    }

    /**
     * 获取每月最后一天
     *
     * @param loginTime
     * @return
     */
    fun getLastDayOfMonth(loginTime: Long): Long {
        // Returns the last millisecond, 23:59:59.999, of the month containing the time.
        val date = loginTime // 当前时间
        val calendar = Calendar.getInstance()// 获得一个日历的实例
        calendar.timeInMillis = date
        val last = calendar.getActualMaximum(Calendar.DATE) // 获得月最后一天
        calendar.set(Calendar.DATE, last)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Midnight of the last day plus one day minus 1 ms.
        calendar.add(Calendar.DATE, 1)
        calendar.add(Calendar.MILLISECOND, -1)
        return calendar.timeInMillis
    }

    /**
     * 获取当前某一天的开始时刻
     * @return
     */
    fun getDayStartTime(d: Date?): Timestamp {
        // Returns local midnight of the given day; a null date means today.
        val calendar = Calendar.getInstance()
        if (null != d) {
            calendar.time = d
        }
        // Resets the time of day while keeping year, month and day; milliseconds are cleared
        // separately because this set call leaves them as they were.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(
                Calendar.DAY_OF_MONTH), 0, 0, 0)
        calendar[Calendar.MILLISECOND] = 0
        return Timestamp(calendar.timeInMillis)
    }

    /**
     * 得到某一天的结束时刻
     * @param d
     * @return
     */
    fun getDayEndTime(d: Date?): Timestamp {
        // Returns 23:59:59.999 local time of the given day; a null date means today.
        val calendar = Calendar.getInstance()
        if (null != d) {
            calendar.time = d
        }
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(
                Calendar.DAY_OF_MONTH), 23, 59, 59)
        calendar[Calendar.MILLISECOND] = 999
        return Timestamp(calendar.timeInMillis)
    }

    /**
     * 获取上周的开始时间
     * @return
     */
    fun getBeginDayOfLastWeek(loginTime: Long): Date {
        // Returns Monday 00:00 of the week before the Monday-to-Sunday week containing the time.
        val date = loginTime

        val d = Date(date)
        val calendar = Calendar.getInstance()
        calendar.time = d
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        var day = 0
        // For a Sunday (1) the offset is -6, back to the previous Monday; otherwise 2 minus the
        // day number reaches this week's Monday, so Wednesday (4) gives -2. The extra -7 then
        // moves one week back.
        if (dayOfWeek == 1) {
            day = 1 - (dayOfWeek + 7) + 1
        } else {
            day = 1 - dayOfWeek + 1
        }
        calendar.add(Calendar.DATE, day - 7)
        return getDayStartTime(calendar.time)
    }

    /**
     *获取上周结束时间点
     * @return
     */
    fun getEndDayOfLastWeek(loginTime: Long): Date {
        // Adds six days to last week's Monday and takes that Sunday's end, 23:59:59.999.
        val calendar = Calendar.getInstance()
        calendar.time = getBeginDayOfLastWeek(loginTime)
        calendar.add(Calendar.DAY_OF_WEEK, 6)
        return getDayEndTime(calendar.time)
    }

    // HHMM表示几点几分 MMDD表示月日,MMddHHmm表示月日时分 如 02081530表示2月08日 15时 30分
    // YYYYMMDD表示年月日
    // 使用时传入对应的常量即可
    enum class DateFormat {
        /**
         * Every constant here has a branch in millisToTime, which supplies its pattern.
         */
        HHMM, HHMMSS, MMDD, MDD, MD, MMddHHmm, MMDDHHMM, MMDD_HHMM, YYYY_MM_DD, YYYY, YYYYMMDD, YYYYMMDDHHMM, YYYYMMDDHHMMSS, YYYYMMDD_HHMM, YYYYMMDD_NEW, YYYYMMDD_POINT,
        YYYYMMDD_HHMM_POINT, YYYYMMDD_HHMMSS_POINT, YYYYMM
    }

}// end class
