/*
 * Handles Philippine phone numbers: splits off the country code for the server and masks the
 * middle digits for display.
 */
package com.drasavel.sport.utils

/**
 * Splits a Philippine mobile number into the country code and the number the server knows:
 * "09171234567", "+639171234567" and "9171234567" all give ("63", "9171234567").
 */
fun formatPhoneNumber(phone: String): Pair<String, String> {
    // Each prefix is removed at most once and in this order; "+63 0917 123 4567" becomes
    // "+6309171234567", then "6309171234567", "09171234567" and finally "9171234567", while a
    // number with none of these prefixes keeps all its digits.
    val number = phone.replace(" ", "").removePrefix("+").removePrefix("63").removePrefix("0")
    return Pair("63", number)
}

/**
 * The phone with its middle digits hidden, e.g. "9171234567" shows as "917***4567".
 */
val String.maskPhone: String
    get() = if (length < 8) this else substring(0, 3) + "*".repeat(length - 7) + substring(length - 4)
