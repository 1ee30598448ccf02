/*
 * Form validators, each a whole-input match of one regular expression through matches.
 */
package org.hl.libary.utils

/**
 * Input rules of the sign-in, registration and KYC forms. Every check takes the whole input and
 * gives false for null.
 */
object RegexUtils {
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    private val DIGITS = Regex("^\\d+$")

    /** Philippine mobile number, 9XXXXXXXXX or 09XXXXXXXXX */
    private val PH_PHONE = Regex("^0?9\\d{9}$")

    /** Philippine mobile number in local form 09XXXXXXXXX */
    private val PH_PHONE_LOCAL = Regex("^09\\d{9}$")

    /** ID card number: 6 to 30 letters, digits and dashes (UMID, TIN, SSS, passport, licence...) */
    private val PH_ID = Regex("^[A-Za-z0-9-]{6,30}$")

    /** A name: starts with a letter, then letters, spaces, dots, apostrophes and dashes, at most 50 */
    private val NAME = Regex("^\\p{L}[\\p{L} .'-]{0,49}$")

    /** Account name accepted at sign-in: 4 to 16 letters, digits or underscores */
    private val LOGIN_NAME = Regex("^[A-Za-z0-9_]{4,16}$")

    /** Account name chosen at registration: 6 to 16 letters and digits, starting with a letter */
    private val LOGIN_NAME_REGISTER = Regex("^[A-Za-z][A-Za-z0-9]{5,15}$")

    /** Password at sign-in: 6 to 16 visible ASCII characters */
    private val PWD_LOGIN = Regex("^[\\x21-\\x7E]{6,16}$")

    /** Password at registration: as at sign-in, with at least one letter and one digit */
    private val PWD_REGISTER = Regex("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]{6,16}$")

    fun isEmail(input: CharSequence?) = matches(EMAIL, input)

    /** Exactly length digits */
    fun isNumber(input: CharSequence?, length: Int) = isNumber2(input) && input!!.length == length

    /** Digits only */
    fun isNumber2(input: CharSequence?) = matches(DIGITS, input)

    fun isPHPhone(input: CharSequence?) = matches(PH_PHONE, input)

    fun isPHPhone2(input: CharSequence?) = matches(PH_PHONE_LOCAL, input)

    fun isPHId(input: CharSequence?) = matches(PH_ID, input)

    /** First, middle and last names */
    fun isName2(input: CharSequence?) = matches(NAME, input)

    /**
     * Checks LOGIN_NAME, the sign-in rule; isLoginNameWhenRegister2 checks LOGIN_NAME_REGISTER.
     */
    fun isLoginNameWhenRegister(input: CharSequence?) = matches(LOGIN_NAME, input)

    fun isLoginNameWhenRegister2(input: CharSequence?) = matches(LOGIN_NAME_REGISTER, input)

    fun isPwdWhenLogin(input: CharSequence?) = matches(PWD_LOGIN, input)

    fun isPwdWhenRegister(input: CharSequence?) = matches(PWD_REGISTER, input)

    /**
     * Regex.matches needs the whole input to match. Empty input fails every pattern here.
     */
    private fun matches(regex: Regex, input: CharSequence?) = input != null && regex.matches(input)
}
