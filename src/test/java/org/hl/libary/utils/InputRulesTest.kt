/*
 * Checks RegexUtils' input rules, StringUtils' money and account formatting and UrlUtils' query
 * handling under Robolectric, each through a few accepted and refused examples.
 */
package org.hl.libary.utils

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class InputRulesTest {

    @Test
    fun phoneRulesTellLocalFromShortForm() {
        // sign-in drops the leading 0 of a phone that passes isPHPhone2
        assertTrue(RegexUtils.isPHPhone2("09171234567"))
        // Ten digits fail isPHPhone2 both when the 0 is dropped and when a digit is missing at the
        // end.
        assertFalse(RegexUtils.isPHPhone2("9171234567"))
        assertFalse(RegexUtils.isPHPhone2("0917123456"))
        // isPHPhone takes the ten-digit form starting with 9 and refuses an eleven-digit one
        // starting with 08.
        assertTrue(RegexUtils.isPHPhone("9171234567"))
        assertFalse(RegexUtils.isPHPhone("08171234567"))
        assertTrue(RegexUtils.isNumber("123456", 6))
        assertFalse(RegexUtils.isNumber("12345a", 6))
    }

    @Test
    fun registrationRulesAreStricterThanSignIn() {
        assertTrue(RegexUtils.isPwdWhenLogin("secret"))
        // The two register cases differ only by a trailing digit.
        assertFalse(RegexUtils.isPwdWhenRegister("secret"))
        assertTrue(RegexUtils.isPwdWhenRegister("secret1"))
        assertTrue(RegexUtils.isLoginNameWhenRegister("1234"))
        // isLoginNameWhenRegister takes an all-digit name, while the second rule refuses 1234ab.
        assertFalse(RegexUtils.isLoginNameWhenRegister2("1234ab"))
        assertTrue(RegexUtils.isLoginNameWhenRegister2("juan23"))
        assertTrue(RegexUtils.isName2("Ma. Luisa"))
        // A period and an inner space are accepted, but a leading space is not.
        assertFalse(RegexUtils.isName2(" Juan"))
        assertTrue(RegexUtils.isPHId("N01-23-456789"))
        assertFalse(RegexUtils.isEmail("juan@mail"))
    }

    @Test
    fun moneyIsGroupedAndRounded() {
        assertEquals("1,234.50", StringUtils.dealMoneyThousand("1234.5"))
        // Without decimals, .5 rounds up, so 1234.5 becomes 1,235.
        assertEquals("1,235", StringUtils.dealMoneyThousandNoZero("1234.5"))
        assertEquals("1234.50", StringUtils.dealMoneyWithTwoPoint("1,234.5"))
        assertEquals("abc", StringUtils.dealMoneyThousand("abc"))
        // 12345.99 is cut to 12345, not rounded up.
        assertEquals("12345", StringUtils.dealMoneyCompete("12345.99"))
        // The first four and last three digits stay, and the four between become asterisks.
        assertEquals("0917****567", StringUtils.dealGcashAccount("09171234567"))
    }

    @Test
    fun ticketIsReplacedInTheUrl() {
        val url = UrlUtils.removeParams("https://h.example/page?ticket=old&os=0", "ticket")
        // The new ticket is added last, with its space encoded as %20.
        assertEquals("https://h.example/page?os=0&ticket=a%20b", UrlUtils.addParam(url, "ticket", "a b"))
        assertEquals("GW 02", UrlUtils.getParamsMap("bingo://errorBack?errorMsg=GW%2002")["errorMsg"])
    }
}
