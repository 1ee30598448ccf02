/*
 * Limits EditText input to an amount with at most maxDecimalDigits places after the point.
 * DigitsKeyListener first removes characters that are not digits or a point. filter then applies
 * the leading-zero and decimal-length rules. It rejects an edit by returning an empty string.
 */
package com.hl.ui.widget.input

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.DigitsKeyListener

/**
 * 支持小数点前任意位数字。
 * 使用方法：比如
 *
 *    fun test() {
 *        edit.filters = arrayOf(MoneyValueFilter().withMaxDecimalDigits(2))
 *    }
 *
 *  需要保留几位小数，就写几。不写默认不保留小数点位数
 *
 */
class MoneyValueFilter(digits: Int = 0) : DigitsKeyListener(false, true) {

    /**
     * Zero or less means no decimal point may be entered.
     */
    var maxDecimalDigits: Int = digits

    /**
     * Returns the same instance so it can be chained inside arrayOf when filters are assigned.
     */
    fun withMaxDecimalDigits(digits: Int): MoneyValueFilter {
        this.maxDecimalDigits = digits
        return this
    }


    override fun filter(
        _source: CharSequence,
        _start: Int,
        _end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {

        //删除等特殊字符，直接返回
        val filtered = super.filter(_source, _start, _end, dest, dstart, dend)
        // when the digits filter changed the input, continue with its result
        val source = filtered ?: _source
        val start = if (filtered != null) 0 else _start
        val end = filtered?.length ?: _end
        val spannedLength = end - start
        // Deletions arrive with an empty source and pass through unchanged.
        if (spannedLength == 0) {
            return source;
        }

        val dotData = "."
        val zeroData = "0"
        if (maxDecimalDigits <= 0) {
            if (source.toString() == dotData || source.toString() == zeroData && dstart == 0) {
                return ""
            }
        } else {
            if (source.toString() == dotData && dstart == 0) {
                // A point typed first becomes "0.", so the text never starts with a bare point.
                return "0."
            }
        }

        // Once the field holds just "0", only a point may be added, so "05" cannot form.
        if (source.toString() != dotData) {
            if (dest.toString() == "0") {
                return ""
            }
        }

        /**已经存在的字符串长度*/
        val targetLength = dest.length

        /**
         * 输入 . 的校验
         */
        for (i in 0 until dstart) {
            // A point before the cursor means the insert lands in the decimals. With dest "12.3"
            // and a limit of 2, typing "4" gives 4-3+1=2 and is kept; one more digit gives 3 and
            // is dropped.
            if (dest[i] == '.') {
                //小数点后的长度，不能超过限制
                if ((targetLength - (i + 1)) + spannedLength <= maxDecimalDigits) {
                    return SpannableStringBuilder(source, start, end)
                }
                return ""
            }
        }

        /**
         * 复制粘贴原有数据的校验
         */
        for (i in start until end) {
            // A pasted point counts the pasted digits after it plus the dest text after dend.
            // Pasting "1.234" into an empty field with a limit of 2 gives 3, so the paste is
            // rejected.
            if (source[i] == '.') {
                if ((targetLength - dend + (end - (i + 1))) > maxDecimalDigits) {
                    return ""
                }
                break
            }
        }

        return SpannableStringBuilder(source, start, end)
    }

    companion object {
        private const val TAG = "MoneyValueFilter"
    }
}
