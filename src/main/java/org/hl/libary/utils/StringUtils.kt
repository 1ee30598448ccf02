/*
 * Formats money strings with BigDecimal, so digits are never lost to binary floating point.
 */
package org.hl.libary.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object StringUtils {
    fun isEmpty(str: CharSequence?): Boolean = str.isNullOrEmpty()

    /** "1234.5" -> "1,234.50"; input that is not a number is returned as it is */
    fun dealMoneyThousand(money: String?): String = format(money, "#,##0.00")

    /** "12345.6" -> "12,346", for counts and whole amounts */
    fun dealMoneyThousandNoZero(money: String?): String = format(money, "#,##0")

    /** "1234.5" -> "1234.50" */
    fun dealMoneyWithTwoPoint(money: String?): String = format(money, "0.00")

    /** The whole part of the amount as plain digits: "12345.67" -> "12345" */
    fun dealMoneyCompete(money: String): String {
        return try {
            // DOWN cuts toward zero, so "-3.7" gives "-3". Commas are stripped first, so "1,234.9"
            // gives "1234". Empty text fails to parse and comes back as it is.
            BigDecimal(money.replace(",", "")).setScale(0, RoundingMode.DOWN).toPlainString()
        } catch (e: NumberFormatException) {
            money
        }
    }

    /**
     * Masks the middle of an account number, keeping its first four and last three characters:
     * "09171234567" -> "0917****567". Shorter input is returned as it is.
     */
    fun dealGcashAccount(account: String?): String {
        if (account == null || account.length < 8) {
            return account ?: ""
        }
        // The mask length follows the input: 8 characters keep 4 + 3 and hide 1.
        return account.take(4) + "*".repeat(account.length - 7) + account.takeLast(3)
    }

    private fun format(money: String?, pattern: String): String {
        if (money.isNullOrEmpty()) {
            // Both null and "" give "".
            return ""
        }
        return try {
            val format = DecimalFormat(pattern, DecimalFormatSymbols(Locale.US))
            // With HALF_UP, "2.345" and "0.00" give "2.35".
            format.roundingMode = RoundingMode.HALF_UP
            // Commas are removed first, so already grouped input like "1,234.5" is formatted
            // again.
            format.format(BigDecimal(money.replace(",", "")))
        } catch (e: NumberFormatException) {
            money
        }
    }
}
