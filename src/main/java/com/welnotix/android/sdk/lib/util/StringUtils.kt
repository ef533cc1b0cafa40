/*
 * Stateless string helpers used across the SDK, grouped as: joining and splitting, a blank test,
 * pattern-based input checks, number formatting for display, and removal of one URL query
 * parameter. isEmpty is the shared blank test: almost every validator and splitter calls it first,
 * so null and whitespace-only input are rejected or return empty before any pattern runs. The
 * count formatters in units of 10,000 (万) and 100,000,000 (亿) divide the value, then pass it to
 * setSmallNum, which truncates it and hands the text to stripZero. Several formatters follow the
 * default locale, and formatNumber(pattern, number) changes that default for the whole process.
 */
package com.welnotix.android.sdk.lib.util

import android.text.Html
import android.text.TextUtils
import android.util.Log
import com.welnotix.android.utils.PromptUtils
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.lang.reflect.Array
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * Holds no mutable state, so every member can be called from any thread without setup.
 */
object StringUtils {

    /**
     * Chunk size in bytes for each read in stringFromInputStream; it affects only how many reads
     * happen, not the result.
     */
    private const val CACHE_SIZE = 4096
    /**
     * Flattens nested arrays and collections, skips null elements, and puts the delimiter after
     * each non-blank element. For example join(",", listOf("a", null, listOf("b", "c"))) gives
     * "a,b,c".
     */
    @JvmStatic
    fun join(delimiter: String, segments: Collection<*>?): String {
        val stringBuilder = StringBuilder()
        if (segments != null) {
            appendCollectionObjectToStringBuilder(stringBuilder, delimiter, segments)
        }
        var string = stringBuilder.toString()
        // The builder always ends with one delimiter after the last non-blank element, so removing
        // one trailing delimiter leaves it only between elements.
        if (string.endsWith(delimiter)) {
            string = string.substring(0, string.length - delimiter.length)
        }
        return string
    }

    /**
     * Works the same as the Collection overload, with the varargs flattened the same way. For
     * example join("-", 1, arrayOf(2, 3)) gives "1-2-3".
     */
    @JvmStatic
    fun join(delimiter: String, vararg segments: Any): String {
        val stringBuilder = StringBuilder()
        val length = segments.size
        if (length > 0) {
            for (i in 0 until length) {
                appendObjectToStringBuilder(stringBuilder, delimiter, segments[i])
            }
        }
        var string = stringBuilder.toString()
        if (string.endsWith(delimiter)) {
            string = string.substring(0, string.length - delimiter.length)
        }
        return string
    }

    /**
     * Returns "" for null or blank input; otherwise returns the plain text of the parsed HTML
     * markup.
     */
    @JvmStatic
    fun html2String(str: String?): String? {
        var str = str
        try {
            str = if (!StringUtils.isEmpty(str)) Html.fromHtml(str).toString() else ""
        } catch (error: OutOfMemoryError) {
            error.printStackTrace()
            System.gc()
            // If parsing runs out of memory, the input is returned unparsed instead of being lost.
            str = if (isEmpty(str)) "" else str!!
        }
        return str
    }

    /**
     * Uses reflection so that both primitive arrays (IntArray and the like) and object arrays can
     * be walked through one path.
     */
    private fun appendArrayObjectToStringBuilder(
        stringBuilder: StringBuilder,
        delimiter: String,
        array: Any
    ) {
        val length = Array.getLength(array)
        for (i in 0 until length) {
            appendObjectToStringBuilder(stringBuilder, delimiter, Array.get(array, i))
        }
    }

    private fun appendCollectionObjectToStringBuilder(
        stringBuilder: StringBuilder,
        delimiter: String,
        collection: Collection<*>
    ) {
        for (obj in collection) {
            appendObjectToStringBuilder(stringBuilder, delimiter, obj)
        }
    }

    /**
     * Recursion point shared by both join overloads: arrays and collections go back down into
     * their elements, and any other value is appended via toString.
     */
    private fun appendObjectToStringBuilder(
        stringBuilder: StringBuilder,
        delimiter: String,
        obj: Any?
    ) {
        if (obj == null) {
            return
        }
        val objectClass = obj.javaClass
        if (objectClass.isArray) {
            appendArrayObjectToStringBuilder(stringBuilder, delimiter, obj)
        } else if (obj is Collection<*>) {
            appendCollectionObjectToStringBuilder(stringBuilder, delimiter, obj)
        } else {
            val objString = obj.toString()
            stringBuilder.append(objString)
            // An element that is blank by isEmpty is appended with no delimiter after it. An
            // element that already ends with the delimiter gets none either, so join(",", "x,",
            // "y") gives "x,y" and not "x,,y".
            if (!StringUtils.isEmpty(objString) && !objString.endsWith(delimiter)) {
                stringBuilder.append(delimiter)
            }
        }
    }

    /**
     * True for null and for any string made only of chars with code 32 or below, so "", "  " and
     * "\t\n" are all empty and " a " is not.
     */
    @JvmStatic
    fun isEmpty(string: String?): Boolean {
        if (string == null) {
            return true
        }
        var startIndex = 0
        var endIndex = string.length - 1
        var startFound = false
        while (startIndex <= endIndex) {
            // First moves startIndex forward to the first char above space, then moves endIndex
            // back to the last one, in the same way as String.trim.
            val index = if (startFound) endIndex else startIndex
            val match = string[index].code <= ' '.code
            if (!startFound) {
                if (!match) {
                    startFound = true
                } else {
                    startIndex++
                }
            } else {
                if (!match) {
                    break
                }
                endIndex--
            }
        }
        // The range is empty only when the forward scan passed every char, that is, when the
        // string is blank.
        return string.subSequence(startIndex, endIndex + 1).toString().isEmpty()
    }

    /**
     * True when both are the same reference (including both null), or when both are non-null with
     * the same content; the length check only skips the full comparison early.
     */
    @JvmStatic
    fun equal(a: String?, b: String?): Boolean {
        return a === b || a != null && b != null && a.length == b.length && a == b
    }

    /**
     * Each element must parse as a Long; a non-numeric piece such as "a" throws
     * NumberFormatException. Blank input gives an empty array.
     */
    fun splitToLongArray(string: String, delimiter: String?): LongArray {
        val splitArray = splitToStringList(string, delimiter)
        val longArray = LongArray(splitArray.size)
        var i = 0
        for (element in splitArray) {
            longArray[i++] = element.toLong()
        }
        return longArray
    }

    @JvmStatic
    fun splitToLongList(string: String, delimiter: String?): List<Long> {
        val stringList = splitToStringList(string, delimiter)
        val result = ArrayList<Long>(stringList.size)
        for (element in stringList) {
            result.add(element.toLong())
        }
        return result
    }

    @JvmStatic
    fun splitToStringArray(string: String, delimiter: String?): kotlin.Array<String> {
        val result = splitToStringList(string, delimiter)
        return result.toTypedArray()
    }

    /**
     * Returns an empty list for blank input, and otherwise needs a non-null delimiter. Pieces
     * between consecutive delimiters are kept as "", so "a,,b" gives ["a", "", "b"] and ",a" gives
     * ["", "a"]. A trailing delimiter adds no element, so "a,b," gives ["a", "b"].
     */
    @JvmStatic
    fun splitToStringList(string: String, delimiter: String?): List<String> {
        val result = ArrayList<String>()
        if (!StringUtils.isEmpty(string)) {
            val length = string.length
            var currentStart = 0
            var currentEnd = 0
            do {
                currentEnd = string.indexOf(delimiter!!, currentStart)
                // With no further delimiter, the rest of the string is the last piece.
                if (currentEnd == -1) {
                    currentEnd = length
                }
                val splittedElement = string.substring(currentStart, currentEnd)
                result.add(splittedElement)
                // Skips past the delimiter. With an empty delimiter, indexOf keeps finding the
                // current position, so advancing by at least 1 ensures the loop ends.
                currentStart = currentEnd + maxOf(delimiter.length, 1)
            } while (currentStart < length)
        }
        return result
    }

    /**
     * Reads the whole stream into memory, decodes it as UTF-8, and closes the stream in the
     * finally block whether or not reading succeeded. Returns null when reading or decoding fails.
     */
    @JvmStatic
    fun stringFromInputStream(inputStream: InputStream): String? {
        var outputString: String? = null
        try {
            val buffer = ByteArray(CACHE_SIZE)
            val baos = ByteArrayOutputStream()
            var len: Int
            while (true) {
                len = inputStream.read(buffer, 0, CACHE_SIZE)
                // read returns -1 at end of stream, which ends the loop.
                if (len <= 0) {
                    break
                }
                baos.write(buffer, 0, len)
            }
            outputString = baos.toString("UTF-8")
        } catch (error: OutOfMemoryError) {
            System.gc()
            error.printStackTrace()
            Log.e("stringFromInputStream", error.message!!)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("stringFromInputStream", e.message!!)
        } finally {
            try {
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return outputString
    }

    @JvmStatic
    fun isEmailFormat(string: String?): Boolean {
        if (StringUtils.isEmpty(string)) {
            return false
        }
        val regex = "^([a-zA-Z0-9_\\-\\.]{1,64}+)@((\\[[0-9]{1,8}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]{1,63}+\\.)+))([a-zA-Z]{2,63}|[0-9]{1,3})(\\]?)$"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(string)
        return matcher.matches()
    }

    /**
     * Accepts only exactly 11 ASCII digits; blank input has already been rejected, so the
     * pattern's empty match never applies.
     */
    @JvmStatic
    fun isPhoneNumFormat(phoneNum: String?): Boolean {
        if (StringUtils.isEmpty(phoneNum)) {
            return false
        }
        val pattern = Pattern.compile("[0-9]*")
        val matcher = pattern.matcher(phoneNum)
        return matcher.matches() && phoneNum!!.length == 11
    }

    /**
     * A phoneNumLength of 0 accepts a digit string of any length; any other value also requires
     * exactly that length.
     */
    @JvmStatic
    fun isPhoneNumFormat(phoneNum: String?, phoneNumLength: Int): Boolean {
        if (StringUtils.isEmpty(phoneNum)) {
            return false
        }
        val pattern = Pattern.compile("[0-9]*")
        return if (phoneNumLength == 0) {
            pattern.matcher(phoneNum).matches()
        } else pattern.matcher(phoneNum).matches() && phoneNum!!.length == phoneNumLength
    }

    /**
     * The first char may be anything except '0', and the rest must be digits. So "123" and "x12"
     * match, while "0123" and "12a" do not.
     */
    @JvmStatic
    fun isMemeNumFormat(memeNum: String?): Boolean {
        if (StringUtils.isEmpty(memeNum)) {
            return false
        }
        val pattern = Pattern.compile("[^0][0-9]*")
        val matcher = pattern.matcher(memeNum)
        return matcher.matches()
    }

    /**
     * Checks only that the input is non-blank and has exactly 18 chars; the characters themselves
     * are not examined.
     */
    @JvmStatic
    fun isIDCardFormat(IDCard: String): Boolean {
        if (StringUtils.isEmpty(IDCard)) {
            return false
        }
        return if (IDCard.length == 18) {
            true
        } else false
    }

    @JvmStatic
    fun isLoginEmailFormat(string: String?): Boolean {
        if (StringUtils.isEmpty(string)) {
            return false
        }
        var pattern =
            "^\\s*\\w+(?:\\.?[\\w-]+\\.?)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$"
        return Pattern.matches(pattern, string)
    }

    /**
     * Allows only ASCII letters, digits and the CJK range U+4E00 to U+9FA5; spaces and punctuation
     * fail the match.
     */
    @JvmStatic
    fun isNormalChars(string: String?): Boolean {
        if (StringUtils.isEmpty(string)) {
            return false
        }
        var regEx = "^[a-zA-Z0-9\u4E00-\u9FA5]+$"
        return Pattern.matches(regEx, string)
    }

    /**
     * Counts only ASCII letters A to Z and a to z, so "Ab1é" gives 2.
     */
    @JvmStatic
    fun getLetterCounts(string: String): Int {
        if (StringUtils.isEmpty(string)) {
            return 0
        }
        var letterCount = 0
        val charArray = string.toCharArray()
        for (c in charArray) {
            if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
                ++letterCount
            }
        }
        return letterCount
    }

    /**
     * The isEmpty check is what requires at least one char; the pattern itself would match "".
     */
    @JvmStatic
    fun isUserNameFormat(string: String?): Boolean {
        if (StringUtils.isEmpty(string)) {
            return false
        }
        var pattern = "^[a-zA-Z0-9_-]{0,}$"
        return Pattern.matches(pattern, string)
    }

    /**
     * Both bounds are inclusive, and null is always out of range.
     */
    @JvmStatic
    fun lengthInRange(string: String?, begin: Int, end: Int): Boolean {
        return string != null && string.length >= begin && string.length <= end
    }

    /**
     * Each run of characters from the set \ / : " * ? < > | becomes a single '_', so "a:/b"
     * becomes "a_b". Blank input is returned unchanged.
     */
    @JvmStatic
    fun validateFilePath(srcStr: String): String {
        if (!StringUtils.isEmpty(srcStr)) {
            val regEx = "[\\\\/:\"*?<>|]+"
            return Regex(regEx).replace(srcStr, "_")
        }
        return srcStr
    }

    /**
     * @Description 半角转换为全角
     */
    @JvmStatic
    fun ToSBC(input: String): String {
        // A space becomes 12288, and any other code below 127 is shifted up by 65248, so 'A' (65)
        // becomes 65313. Codes of 127 and above are left as they are.
        val c = input.toCharArray()
        for (i in c.indices) {
            if (c[i].code == ' '.code) {
                c[i] = 12288.toChar()
            } else if (c[i].code < 127) {
                c[i] = (c[i].code + 65248).toChar()
            }
        }
        return String(c)
    }

    /**
     * @Description 将全角字符转换成半角字符
     */
    @JvmStatic
    fun ToDBC(input: String): String {
        val c = input.toCharArray()
        for (i in c.indices) {
            if (c[i].code == 12288) {
                c[i] = ' '
            } else if (c[i].code > 65280 && c[i].code < 65375) {
                c[i] = (c[i].code - 65248).toChar()
            }
        }
        return String(c)
    }

    /**
     * Groups digits in threes using the default locale's separator, so 1234567 gives "1,234,567"
     * under a US locale.
     */
    @JvmStatic
    fun formatNumber(money: Long): String {
        val df = DecimalFormat("###,###")
        return df.format(money)
    }

    /**
     * Values above 9,999,999 are capped at that number with a "+" appended, so 12,000,000 gives
     * "9,999,999+".
     */
    @JvmStatic
    fun getFormatMoneyNum(coin: Long): String {
        val buffer = StringBuilder()
        val showMaxNum = 9999999
        if (coin > showMaxNum) {
            buffer.append(formatNumber(showMaxNum.toLong())).append("+")
        } else {
            buffer.append(formatNumber(coin))
        }
        return buffer.toString()
    }

    /**
     * format 000,000,000.00
     */
    @JvmStatic
    fun formatMoney(money: Double): String {
        // Zero and negative amounts both show as "0".
        if (money <= 0) {
            return "0"
        }
        try {
            // Rounds to two decimals first, then regroups only the integer part. For example
            // 1234567.891 goes to "1234567.89" and then to "1,234,567.89".
            var formatStr = DecimalFormat("0.00").format(money)
            val formatArray = formatStr.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            var formatter = DecimalFormat("###,###")
            return formatter.format(java.lang.Long.parseLong(formatArray[0])) + "." + formatArray[1]
        } catch (e: NumberFormatException) {
            LogUtils.exceptionStackTrace("StringUtils", e, true)
            return "0"
        }
    }

    /**
     * Always divides by 10,000 and adds no unit suffix. Below 10,000 it keeps one truncated
     * decimal (5,000 gives "0.5"); from 10,000 up it keeps two (12,345 gives "1.23").
     */
    @JvmStatic
    fun formatTenThousandNumber(money: Long): String {
        val unit = 10000
        val smoney = money.toFloat() / unit
        return if (money < unit) {
            setSmallNum(smoney.toDouble(), 1)
        } else {// 保留两位小数向下取整
            setSmallNum(smoney.toDouble(), 2)
        }
    }

    /**
     * A count as shown beside a name or a room: below 10,000 as it is, from there in units of
     * 10,000, one decimal truncated, with "W": 12,345 gives "1.2W" and 20,000 gives "2W".
     */
    @JvmStatic
    fun formatCount(count: Long): String {
        val unit = 10000
        return if (count < unit) count.toString() else setSmallNum(count.toDouble() / unit, 1) + "W"
    }

    /**
     * Divides by 10,000 with one truncated decimal: 15,000 gives "1.5" and 999 gives "0".
     */
    @JvmStatic
    fun formatBaseCardNumber(money: Long): String {
        val unit = 10000
        val smoney = money.toFloat() / unit
        return setSmallNum(smoney.toDouble(), 1)
    }

    /**
     * Below 10,000 the value is grouped as it is. Below 100,000,000 it is given in 万 with two
     * truncated decimals (123,456 gives "12.34万"), and above that in 亿.
     */
    @JvmStatic
    fun formatRankLemon(money: Long): String {
        val unit = 10000
        if (money < unit) {
            val df = DecimalFormat("###,###")
            return df.format(money)
        } else if (money < 100000000) {
            val smoney = money.toFloat() / unit
            return setSmallNum(smoney.toDouble(), 2) + "万"
        } else {
            val smoney = money.toFloat() / 100000000
            return setSmallNum(smoney.toDouble(), 2) + "亿"
        }
    }

    /**
     * Below 10,000 the value is shown plain. Below 10,000,000 it is in 万 with one truncated
     * decimal (123,456 gives "12.3万"), and above 亿 with one decimal.
     */
    @JvmStatic
    fun formatHeat(money: Long): String {
        val unit = 10000
        return if (money < unit) {
            money.toString() + ""
        } else if (money < 1000000) {
            return setSmallNum((money / 10000.0), 1) + "万"
        } else if (money < 10000000) {
            return setSmallNum((money / 10000.0), 1) + "万"
        } else if (money < 100000000) {
            // Long division by 10,000 drops the remainder, so this range shows whole 万: 12,345,678
            // gives "1234万".
            val smoney = money.toInt()
            return setSmallNum(
                (smoney / BigDecimal(unit).toInt()).toDouble(),
                0
            ) + "万"
        } else {
            val smoney = BigDecimal(money).toDouble() / BigDecimal(100000000).toDouble()
            return setSmallNum(smoney, 1) + "亿"
        }
    }

    /**
     * Formats with at most `digits` decimals, truncating toward zero and without grouping, then
     * trims as stripZero does. For example (1.2399, 2) gives "1.23" and (2.0, 1) gives "2". The
     * decimal separator follows the default locale.
     */
    @JvmStatic
    fun setSmallNum(number: Double, digits: Int): String {
        val nf = NumberFormat.getNumberInstance()
        nf.maximumFractionDigits = digits
        nf.isGroupingUsed = false
        // DOWN rather than the default HALF_EVEN, so 1.99 with one digit shows "1.9" and never
        // rounds up to "2".
        nf.roundingMode = RoundingMode.DOWN
        val formatResult = nf.format(number)
        // 去掉小数点后面多余的0,若无小数则去掉点
        return stripZero(formatResult)
    }

    /**
     * First trims chars with code 32 or below, using the same scan as isEmpty, then removes a
     * trailing ".000", ".00" or ".0". So " 3.00 " gives "3" and "3.50" stays "3.50".
     */
    @JvmStatic
    fun stripZero(num: String): String {
        var num = num
        var startIndex = 0
        var endIndex = num.length - 1
        var startFound = false
        while (startIndex <= endIndex) {
            val index = if (startFound) endIndex else startIndex
            val match = num[index].code <= ' '.code
            if (!startFound) {
                if (!match) {
                    startFound = true
                } else {
                    startIndex++
                }
            } else {
                if (!match) {
                    break
                }
                endIndex--
            }
        }
        num = num.substring(startIndex, endIndex + 1)
        if (num.endsWith(".000")) num = num.replace(".000", "")
        if (num.endsWith(".00")) num = num.replace(".00", "")
        return if (num.endsWith(".0")) num.replace(".0", "")
        else num
    }

    /**
     * Like formatRankLemon except that values below 10,000 have no grouping separator, so 9,999
     * gives "9999".
     */
    @JvmStatic
    fun formatLemonNoPos(money: Long): String {
        val unit = 10000
        if (money < unit) {
            val df = DecimalFormat("######")
            return df.format(money)
        } else if (money < 100000000) {
            val smoney = money.toFloat() / unit
            return setSmallNum(smoney.toDouble(), 2) + "万"
        } else {
            val smoney = money.toFloat() / 100000000
            return setSmallNum(smoney.toDouble(), 2) + "亿"
        }
    }

    /**
     * Values from 1,000,000 to 99,999,999 show as whole 万 with no decimal. Only values from 10,000
     * to 999,999 keep one decimal.
     */
    @JvmStatic
    fun formatRankLemon4(money: Long): String {
        val unit = 10000
        return if (money < unit) {
            DecimalFormat("###,###").format(money)
        } else if (money < unit * 1000) {
            val smoney = money.toFloat() / unit.toFloat()
            if (money < 1000000) {
                val moneyRt = setSmallNum(smoney.toDouble(), 1)
                // Drops a trailing zero after the decimal point, so the result never ends in
                // ".x0".
                if (moneyRt.contains(".") && moneyRt.endsWith("0")) {
                    return moneyRt.substring(0, moneyRt.length - 1) + "万"
                }
                return moneyRt + "万"
            } else {
                // Float truncation to Int gives whole 万: 2,345,678 gives "234万".
                return String.format(Locale.getDefault(), "%d", smoney.toInt())
                    .replace(".0", "") + "万"
            }
        } else if (money < unit * unit) {
            val moneyRt = (money / unit).toInt()
            return String.format(Locale.getDefault(), "%d", moneyRt) + "万"
        } else {
            // From 100,000,000 up, the value is in 亿 with two truncated decimals: 123,456,789
            // gives "1.23亿".
            val smoney = money.toFloat() / (unit * unit)
            return setSmallNum(smoney.toDouble(), 2) + "亿"
        }
    }

    /**
     * 用于展示爱情值数量
     */
    @JvmStatic
    fun formatLoveGroupNum(money: Long): String {
        // From 10,000 up this uses formatTenThousandNumber, which adds no unit, so 12,345 gives
        // "1.23".
        val unit = 10000
        if (money < unit) {
            val df = DecimalFormat("###,###")
            return df.format(money)
        } else {
            return formatTenThousandNumber(money)
        }
    }

    /**
     * Integer division drops the remainder, so 19,999 gives "1".
     */
    @JvmStatic
    fun formatTenThousandNumberInt(money: Long): String {
        val unit = 10000
        val smoney = (money / unit).toInt()
        return "$smoney"
    }

    /**
     * format date 2017-08 12:20 22:21-22:23
     */
    @JvmStatic
    fun formatNumber(str: String): String {
        // Text that contains both 年 and 月 is returned untouched; any other text has each of its
        // digit runs regrouped in place.
        if (str.contains("年") && str.contains("月")) {
            return str
        }
        // Everything from here on works on the trimmed string, and that trimmed string is also
        // what the early returns give back.
        var str = str.trim { it <= ' ' }
        try {
            // ns[i] collects the digits of the i-th run, while sb collects every non-digit char in
            // order.
            val ns = arrayOfNulls<String>(10)
            var i = 0
            var inNumber = false
            val nsl = ArrayList<Int>()
            val sb = StringBuffer()
            for (j in str.indices) {
                if (str[j] in '0'..'9') {
                    if (ns[i] == null) ns[i] = str[j].toString()
                    else ns[i] = ns[i] + str[j]
                    // remember where each run of digits starts
                    if (!inNumber) {
                        // Records the index in the original string where each digit run starts;
                        // shifted by the length change of the runs inserted before it, it is the
                        // insertion point into sb, which holds only the non-digit characters.
                        nsl.add(j)
                        inNumber = true
                    }
                } else {
                    sb.append(str[j])
                    if (inNumber) {
                        // Once 9 runs have each been ended by a non-digit, the text is returned
                        // without regrouping.
                        i++
                        if (i >= 9) return str
                        inNumber = false
                    }
                }
            }
            // shift tracks how much each inserted run grew or shrank. For "1234567 pts", "1234567"
            // is inserted at 0 as "1,234,567", giving "1,234,567 pts". A run such as "08" becomes
            // "8", so the shift can go negative.
            var shift = 0
            for (ii in nsl.indices) {
                val id = nsl[ii]
                val formatted = formatNumber(ns[ii]!!.toLong())
                sb.insert(id + shift, formatted)
                shift += formatted.length - ns[ii]!!.length
            }
            str = sb.toString()
        } catch (e: Exception) {
            return str
        }

        return str
    }

    /**
     * Removes the query parameter named key and keeps the others in their order. If no parameters
     * remain, the '?' is dropped too. For example ("p?a=1&b=2", "a") gives "p?b=2" and ("p?a=1",
     * "a") gives "p".
     */
    @JvmStatic
    fun delQueStr(filterStr: String?, key: String?): String {
        if (filterStr == null) {
            return ""
        }
        var url: String = filterStr
        var paramStr = ""
        if (filterStr.indexOf('?') != -1) {
            val url2 = filterStr.substring(filterStr.indexOf('?') + 1)
            if (url2.indexOf('&') != -1) {
                val urlarr = url2.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                for (str in urlarr.indices) {
                    val str2 = urlarr[str].split("=".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // Only key=value parts are compared with key. A part with nothing after '=' is
                    // kept, written back as the text before '='.
                    if (str2.size > 1) {
                        val str_key = str2[0]
                        val str_value = str2[1]
                        if (!equal(str_key, key)) {
                            paramStr += "$str_key=$str_value&"
                        }
                    } else {
                        paramStr += str2[0] + "&"
                    }
                }
                // When every part was removed, the '?' goes with them.
                if (TextUtils.isEmpty(paramStr)) {
                    url = filterStr.substring(0, filterStr.indexOf('?'))
                } else {
                    paramStr = paramStr.substring(0, paramStr.length - 1)
                    url = filterStr.substring(0, filterStr.indexOf('?')) + "?" + paramStr
                }
            } else {
                // A query with no '&' holds a single parameter, which is either dropped together
                // with the '?' or left as it is.
                val str2 = url2.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (str2.isNotEmpty()) {
                    val str_key = str2[0]
                    if (equal(str_key, key)) {
                        url = filterStr.substring(0, filterStr.indexOf('?'))
                    }
                }
            }
        }
        return url

    }

    /**
     * Switches the process-wide default locale to US before formatting. Every later default-locale
     * formatting, including setSmallNum and String.format, then uses US symbols.
     */
    @JvmStatic
    fun formatNumber(pattern: String, number: Long): String {
        Locale.setDefault(Locale.US)
        val df = DecimalFormat(pattern)
        return df.format(number)
    }

    /**
     * Turns a zero-based position into a one-based number zero-padded to three digits: 0 gives
     * "001", 41 gives "042" and 999 gives "1000".
     */
    @JvmStatic
    fun formatPositionForTrack(position: Int): String {
        val newPersion = position + 1
        return if (newPersion in 0..9) {
            "00$newPersion"
        } else if (newPersion in 10..99) {
            "0$newPersion"
        } else {
            "" + newPersion
        }
    }

    /**
     * null gives "". Longer text is cut to maxLength and gets "..." appended, so the result can be
     * maxLength + 3 chars long.
     */
    @JvmStatic
    fun formatStringMaxLength(text: String?, maxLength: Int): String {
        var text = text
        if (text == null) {
            return ""
        } else {
            if (!TextUtils.isEmpty(text) && text.length > maxLength) {
                text = text.substring(0, maxLength) + "..."
            }
        }
        return text
    }

    /**
     * 3 gives "03.", 12 gives "12.", and zero or a negative rank gives a dash.
     */
    @JvmStatic
    fun formatStringRankNum(rank: Int): String {
        var rankStr = "$rank."
        if (rank < 10) {
            rankStr = "0$rank."
        }
        if (rank <= 0) {
            rankStr = "—"
        }
        return rankStr
    }

    /**
     * A positive rank is shown as a plain number, and zero or a negative rank gives a fixed label.
     */
    @JvmStatic
    fun formatStringRankNumNew(rank: Int): String {
        var rankStr = rank.toString() + ""
        if (rank < 10) {
            rankStr = "" + rank
        }
        if (rank <= 0) {
            rankStr = "未上榜"
        }
        return rankStr
    }

    /**
     * Checks all three rules even after one fails, so a weak password can show up to three
     * prompts. Blank input returns false without any prompt. For example "abcDEF12" passes, while
     * "abcdef" fails on the digit, case and length rules.
     */
    @JvmStatic
    fun checkPassword(password: String): Boolean {
        var isPass = true
        if (StringUtils.isEmpty(password)) {
            return false
        }
        if (!isContainsDigit(password)) {
            isPass = false
            PromptUtils.showToast("密码需包含数字")
        }
        var numUpperCase = 0
        var numLowerCase = 0
        val charArray = password.toCharArray()
        for (c in charArray) {
            if (c >= 'A' && c <= 'Z') {
                ++numUpperCase
            } else if (c >= 'a' && c <= 'z') {
                ++numLowerCase
            }
        }
        if (!(numLowerCase > 0 && numUpperCase > 0)) {
            isPass = false
            PromptUtils.showToast("密码需同时包含大小写字母")
        }
        // The length bounds are inclusive: 8 and 20 chars pass.
        if (password.length < 8 || password.length > 20) {
            isPass = false
            PromptUtils.showToast("密码位数为8-20位")
        }
        return isPass
    }

    private fun isContainsDigit(password: String): Boolean {
        val regex = ".*[0-9]+.*"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(password)
        return matcher.matches()
    }

    /**
     * Plain decimal with up to 11 fractional digits and no grouping; trailing zeros are dropped,
     * so 2.50 gives "2.5" and 3.0 gives "3".
     */
    @JvmStatic
    fun formatDoubleNum(num: Double): String {
        val decimalFormat = DecimalFormat("###################.###########")
        return decimalFormat.format(num)
    }

    /**
     * Returns s itself when every code point is in the range 32 to 126. Otherwise it copies the
     * part before the first code point outside that range, then writes '?' for each such code
     * point after it. So "ab\té" gives "ab??", and a surrogate pair counts as one '?'.
     */
    @JvmStatic
    fun toHumanReadableAscii(s: String): String {
        var i = 0
        val length = s.length
        while (i < length) {
            val c = s.codePointAt(i)
            if (c <= 31 || c >= 127) {
                val buffer = Buffer()
                buffer.writeUtf8(s, 0, i)
                while (i < length) {
                    val codePoint = s.codePointAt(i)
                    buffer.writeUtf8CodePoint(if (codePoint in 32..126) codePoint else '?'.toInt())
                    i += Character.charCount(codePoint)
                }
                return buffer.readUtf8()
            }
            i += Character.charCount(c)
        }
        return s
    }

    /**
     * Trailing empty segments are dropped before the last one is taken, so "a/b/" gives "b", "abc"
     * gives "abc", and "/" gives "".
     */
    @JvmStatic
    fun getLastPathSegment(content: String?): String {
        var s = ""
        if (content == null || content.isEmpty())
            return s
        val split = content.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.isEmpty())
            return s
        return split[split.size - 1]
    }

    /**
     * 以万/亿为单位, digits 为百万以下时保留的小数位数
     */
    @JvmStatic
    fun formatUnit(money: Long, digits: Int = 2): String {
        // Follows the same ranges as formatRankLemon4, except that values below 10,000 have no
        // grouping and the 万 decimals below 1,000,000 come from `digits`. Any value other than 1
        // behaves as 2.
        val unit = 10000
        return if (money < unit) {
            money.toString()
        } else if (money < unit * 1000) {
            val smoney = money.toFloat() / unit.toFloat()
            if (money < 1000000) {
                val decimalFormat = when (digits) {
                    1 -> DecimalFormat("#.0")
                    2 -> DecimalFormat("#.00")
                    else -> DecimalFormat("#.00")
                }
                // Rounds half-even to the chosen number of decimals before setSmallNum truncates.
                // So 123,456 with 2 digits goes to 12.3456, then 12.35, then "12.35万".
                val rounded = decimalFormat
                    .format(smoney.toDouble()).toDouble()
                val moneyRt = when (digits) {
                    1 -> setSmallNum(rounded, 1)
                    2 -> setSmallNum(rounded, 2)
                    else -> setSmallNum(rounded, 2)
                }
                if (moneyRt.contains(".") && moneyRt.endsWith("0")) {
                    return moneyRt.substring(0, moneyRt.length - 1) + "万"
                }
                moneyRt + "万"
            } else {
                String.format(Locale.getDefault(), "%d", smoney.toInt())
                    .replace(".0", "") + "万"
            }
        } else if (money < unit * unit) {
            // Integer division gives whole 万: 56,789,012 gives "5678万".
            val moneyRt = (money / unit).toInt()
            String.format(Locale.getDefault(), "%d", moneyRt) + "万"
        } else {
            val smoney = money.toFloat() / (unit * unit)
            setSmallNum(smoney.toDouble(), 2) + "亿"
        }
    }

    /**
     * null or "" gives null. Otherwise the text is split on "," with no trimming, and empty pieces
     * are kept, so "a,,b" gives ["a", "", "b"] and "a," gives ["a", ""].
     */
    @JvmStatic
    fun formatStringToList(data: String?): MutableList<String>? {
        if (data == null || data.isEmpty()) return null
        return data.split(",").toMutableList()
    }
}
