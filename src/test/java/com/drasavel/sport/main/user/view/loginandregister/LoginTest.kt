/*
 * Robolectric tests of logging in and out against the StandInServer: phone with SMS code, login
 * name with password, the slider captcha, the site switch that hides the join tab, and signing out
 * from More. Each test drives the real screens through the LoginScreens helpers. It then checks
 * what the server recorded (captchas, SMS codes, tokens) as well as the screen. Where a test
 * changes server state, it does so before opening the screen that depends on it.
 */
package com.drasavel.sport.main.user.view.loginandregister

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.drasavel.sport.App
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.lastToast
import com.drasavel.sport.logIn
import com.drasavel.sport.main.MainActivity
import com.drasavel.sport.main.home.findText
import com.drasavel.sport.main.home.openHome
import com.drasavel.sport.main.promo.view.launch
import com.drasavel.sport.main.promo.view.nextStarted
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.waitFor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.hl.ui.widget.input.CustomCountEditText2
import com.ivi.cache.CacheManager
import com.tortador.sdklib.CustomManager
import org.hl.libary.LibGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest : StandInTest() {

    @Test
    fun headerOpensLoginAndJoinTabsThatClose() {
        val activity = openLogin()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        waitFor { activity.supportFragmentManager.fragments.any { it is LoginFragment2 } }
        // The pager holds two pages, login and join, and the Join label moves it to index 1.
        assertEquals(2, pager.adapter!!.itemCount)
        findText(activity.window.decorView, "Join")!!.performClick()
        assertEquals(1, pager.currentItem)
        // Uses tap rather than performClick, because the close tap comes right after the Join tap
        // and the app drops taps under 600 ms apart.
        activity.findViewById<View>(R.id.fl_close).tap()
        assertTrue(activity.isFinishing)
    }

    /** The login tab in phone mode: the 9 digits after the leading 9, then Send (the slider opens). */
    private fun askForCode(): LoginOrJoinActivity {
        val activity = openLogin()
        waitFor { activity.findViewById<View>(R.id.text_first) != null }
        val phone = activity.findViewById<CustomCountEditText2>(R.id.text_first)
        // Only nine digits are typed, but the server keys the SMS code by the full number with the
        // leading 9, "9171234567".
        phone.type("171234567")
        phone.sendCodeButton().tap()
        return activity
    }

    @Test
    fun loginByPhoneAndSmsCode() {
        val activity = askForCode()
        slide(server, activity)
        waitFor { server.state().smsCodes.containsKey("9171234567") }
        activity.findViewById<CustomCountEditText2>(R.id.text_second).type(server.state().smsCodes.getValue("9171234567"))
        activity.findViewById<View>(R.id.btn_login).performClick()
        waitFor { CustomManager.loggedIn }
        // The server maps each issued token to a login name, so this proves the phone belongs to
        // demo01.
        assertEquals("demo01", server.state().tokens[CustomManager.token])
        assertTrue(activity.isFinishing)
        // the Me tab's name comes from the customer's record, loaded after the login
        waitFor { CustomManager.userInfo?.nickName == "Ana S." }
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val activity = openLogin()
        waitFor { activity.findViewById<View>(R.id.tv_switch_mode) != null }
        activity.findViewById<View>(R.id.tv_switch_mode).tap()
        // Password mode hides the Send button, so waiting for that confirms the switch took effect
        // before anything is typed.
        waitFor { activity.findViewById<CustomCountEditText2>(R.id.text_first).sendCodeButton().visibility != View.VISIBLE }
        activity.findViewById<CustomCountEditText2>(R.id.text_first).type("demo01")
        activity.findViewById<CustomCountEditText2>(R.id.text_second).type("Wrong1234")
        activity.findViewById<View>(R.id.btn_login).performClick()
        // In password mode the captcha opens after Log in, so here the slide follows the click,
        // unlike in phone mode.
        slide(server, activity)
        waitFor { lastToast() == "Incorrect login name or password" }
        assertFalse(CustomManager.loggedIn)
    }

    @Test
    fun aWrongSliderPointIsRefusedAndANewPuzzleShown() {
        val activity = askForCode()
        // These are the captcha keys before the wrong slide; any key outside this set means the
        // server issued a new puzzle.
        val first = server.state().captchas.keys.toSet()
        slide(server, activity, offBy = 40)
        waitFor { server.state().captchas.keys.any { it !in first } }
        // No captcha, old or new, is marked passed, and no SMS code went out.
        assertTrue(server.state().captchas.values.none { it.passed })
        assertFalse(server.state().smsCodes.containsKey("9171234567"))
    }

    /** With no site info stored yet, the login screen fetches it, and its loading closes. */
    @Test
    fun loginScreenFetchesTheSiteInfoAndStopsLoading() {
        App.instance.initApp()
        // Waits until start-up has a token; only then is the cached site info removed, leaving the
        // login screen to fetch it.
        waitFor { CustomManager.token.isNotEmpty() }
        CacheManager.get(CacheManager.getApplication().cacheDir).remove(Constant.getSiteInfoV2Key())
        val activity = launch(Intent(RuntimeEnvironment.getApplication(), LoginOrJoinActivity::class.java)) as LoginOrJoinActivity
        waitFor { Constant.loadSiteInfoV2() != null }
        // Once the fetch has stored the site info, no fragment tagged loading remains.
        assertNull(activity.supportFragmentManager.findFragmentByTag("loading"))
    }

    @Test
    fun loginFragmentAloneWhenTheSiteSwitchIsOff() {
        // One entry with switch "0" under SWITCH_REGISTER turns registration off, so only
        // LoginFragment is shown and the pager has one page.
        val switch = JsonArray().apply { add(JsonObject().apply { addProperty("switch", "0") }) }
        server.state().siteInfo.add("SWITCH_REGISTER", switch)
        val activity = openLogin()
        waitFor { activity.supportFragmentManager.fragments.any { it is LoginFragment } }
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.view_pager).adapter!!.itemCount)
        val account = activity.findViewById<CustomCountEditText2>(R.id.et_account)
        // Here the number is typed with its leading 0, "09179876543", yet the server still keys
        // its SMS code as "9179876543".
        account.type("09179876543")
        // setText moves no focus, so the focus-loss listener is fired by hand; the check it starts
        // turns Submit into the login button for this number's existing account.
        account.getEtEdit().onFocusChangeListener?.onFocusChange(account.getEtEdit(), false)
        waitFor { activity.findViewById<TextView>(R.id.btn_submit).text == activity.getString(R.string.str_login) }
        activity.findViewById<CustomCountEditText2>(R.id.et_code).sendCodeButton().tap()
        slide(server, activity)
        waitFor { server.state().smsCodes.containsKey("9179876543") }
        activity.findViewById<CustomCountEditText2>(R.id.et_code).type(server.state().smsCodes.getValue("9179876543"))
        activity.findViewById<View>(R.id.btn_submit).performClick()
        waitFor { CustomManager.loggedIn }
        assertEquals("newbie02", server.state().tokens[CustomManager.token])
    }

    @Test
    fun signOutFromMoreEndsTheSessionAndShowsHome() {
        // The token is kept so the test can check that the server dropped it at sign-out.
        logIn(server, "demo01")
        val token = CustomManager.token
        val main = openHome().requireActivity()
        (findText(main.window.decorView, "Me")!!.parent as View).performClick()
        // The click on the Me label's parent, the tab, opens the Me page, whose More row is
        // awaited here.
        waitFor { main.findViewById<View>(R.id.item_more)?.isShown == true }
        main.findViewById<View>(R.id.item_more).tap()
        val more = launch(nextStarted()!!)
        waitFor { more.findViewById<View>(R.id.tv_sign_out) != null }
        val themeColor = more.getColor(R.color.theme_color)
        assertEquals(themeColor, (more.findViewById<View>(R.id.tv_sign_out).background as GradientDrawable).color!!.defaultColor)
        more.findViewById<View>(R.id.tv_sign_out).tap()
        // The sign-out confirmation is a popup window, read as the latest one the application
        // showed.
        val confirm = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.rv_submit)
        assertEquals(themeColor, (confirm.background as GradientDrawable).color!!.defaultColor)
        confirm.performClick()
        waitFor { !CustomManager.loggedIn }
        assertFalse(server.state().tokens.containsKey(token))
        val home = nextStarted()!!
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // After sign-out, home is started as MainActivity with jump data "0".
        assertEquals("0", home.getStringExtra(LibGlobals.KEY_INTENT_JUMP_DATA))
    }
}
