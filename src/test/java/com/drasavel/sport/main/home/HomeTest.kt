/*
 * Holds the shared home-screen helpers and the tests of the home page's sections, head, banner,
 * marquee, popups, sports float and stories. openHome goes from the splash to the main screen and
 * returns its single home fragment once the category pages exist; every home test in this package
 * starts there. findText walks a view tree for a shown TextView with exactly the given trimmed
 * text. advance moves the main looper's clock so delayed work runs. Tests change the server's
 * state and then refresh, or open home a second time to see what was kept between runs.
 */
package com.drasavel.sport.main.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.common.view.CommonWebviewActivity
import com.drasavel.sport.logIn
import com.drasavel.sport.main.MainActivity
import com.drasavel.sport.main.SplashActivity
import com.drasavel.sport.main.home.view.AdvertisingDialog
import com.drasavel.sport.main.home.view.BgoHomeFragmentV3
import com.drasavel.sport.main.promo.view.nextStarted
import com.drasavel.sport.main.promo.view.pageUrl
import com.drasavel.sport.main.user.view.loginandregister.LoginOrJoinActivity
import com.drasavel.sport.openedScreens
import com.drasavel.sport.utils.ChatUtil
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.waitFor
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.next.easynavigation.view.EasyNavigationBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.load.LoadDialog
import com.youth.banner.Banner
import org.hl.libary.LibGlobals
import org.hl.libary.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Starts the app from its launcher to the main screen, whose first tab is home, and waits for the
 * home page's category pages.
 */
internal fun openHome(): BgoHomeFragmentV3 {
    // Each built controller goes into openedScreens, the same as MainActivity below.
    openedScreens += Robolectric.buildActivity(SplashActivity::class.java).setup()
    // A token set on CustomManager marks that the splash's start-up calls have answered.
    waitFor { CustomManager.token.isNotEmpty() }
    // Two seconds cover the splash's delay before it moves on.
    advance(2)
    // The splash's own start of the main screen is taken off the started list and not used, so
    // later nextStarted calls see only what a test triggers.
    nextStarted()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { openedScreens += it }.get()
    // single() fails if the main screen holds no home fragment or more than one.
    val home = main.supportFragmentManager.fragments.filterIsInstance<BgoHomeFragmentV3>().single()
    waitFor { home.homeGameCategoriesControllerV2.fragments.isNotEmpty() }
    return home
}

/** Lets the main looper's clock run on, for the app's delayed work. */
internal fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** The shown view whose text is exactly that text. */
internal fun findText(view: View, text: String): View? = when {
    // Text is trimmed, so spaces around a label do not stop a match; hidden views never match.
    view is TextView && view.isShown && view.text.toString().trim() == text -> view
    // Children are searched in order, depth first. The first match wins, and null means no shown
    // view has that text.
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
}

@RunWith(RobolectricTestRunner::class)
class HomeTest : StandInTest() {

    @Test
    fun homeShowsItsSectionsAndPullToRefreshReloadsThem() {
        val root = openHome().requireView()
        // Each text must be shown somewhere in the home view; the text doubles as the assert's
        // failure message.
        for (text in listOf("Log in", "Sports", "BingoMega", "A lucky Tuesday for player Rosa", "One year of sample bingo")) {
            assertTrue(text, findText(root, text) != null)
        }
        assertTrue(findText(root, root.context.getString(R.string.home_footer)) != null)

        // The first randNews title changes on the server, and only a refresh can bring it onto the
        // page.
        server.state().siteInfo.getAsJsonArray("randNews")[0].asJsonObject.addProperty("title", "Jackpot night")
        root.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        advance(1)
        waitFor { findText(root, "Jackpot night") != null }
        // The loading dialog must be gone once the refresh ends.
        waitFor { LoadDialog.currentDialog == null }
    }

    @Test
    fun siteInfoIsKeptForTheAppAndTheChat() {
        openHome()
        // After start-up the app keeps three things: the server's news file name, a live site info
        // with four gameOnlineUsers, and the chat domain, which is the server address without its
        // trailing slash.
        assertEquals("brandNews_5c7e2a.js", Constant.loadSiteInfoV2()!!.NEWS_JSON)
        assertEquals(4, CustomManager.siteInfoV2Live.value!!.gameOnlineUsers.size)
        assertEquals(server.url().removeSuffix("/"), ChatUtil.getCsDomain())
    }

    @Test
    fun areaLimitShowsTheNoticeAndRetryLoadsTheHomeOnceLifted() {
        val home = openHome()
        // With the area limit on, a refresh brings up the notice popup and hides the page's
        // content.
        server.state().areaLimited = true
        home.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        advance(1)
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_notice) != null }
        assertFalse(home.requireView().findViewById<View>(R.id.refresh_layout).isShown)

        server.state().areaLimited = false
        (home.requireView().findViewById<View>(com.github.nukc.stateview.R.id.tv_reload).parent as View).performClick()
        waitFor { home.requireView().findViewById<View>(R.id.refresh_layout).isShown }
        waitFor { LoadDialog.currentDialog == null }
    }

    @Test
    fun headOffersLoginThenShowsTheCustomerWhoseAvatarOpensTheUserCentre() {
        val root = openHome().requireView()
        // Before login, the head's primary button opens login.
        root.findViewById<View>(R.id.btn_primary_entry).performClick()
        assertEquals(LoginOrJoinActivity::class.java.name, nextStarted()!!.component!!.className)

        logIn(server)
        waitFor { root.findViewById<View>(R.id.layout_logged_in).isShown }
        // 880001 and demo01 are the logged-in customer's id and nick name from the server.
        assertEquals("ID:880001", root.findViewById<TextView>(R.id.tv_user_id).text.toString())
        assertEquals("demo01", root.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        root.findViewById<View>(R.id.iv_user_head).performClick()
        val tab = nextStarted()!!
        assertEquals(MainActivity::class.java.name, tab.component!!.className)
        // The avatar reopens the main screen with jump data 4.
        assertEquals("4", tab.getStringExtra(LibGlobals.KEY_INTENT_JUMP_DATA))
    }

    @Test
    fun aStoredFacebookAvatarIsKeptOverTheAccountHeadshot() {
        val root = openHome().requireView()
        val facebookHead = server.url() + "images/facebook_ana.png"
        // The key is the Facebook id key plus the customer id 880001, the same id the head shows
        // after login.
        SPUtils.putString(Constant.getFacebookIdKey() + "880001", facebookHead, root.context)
        logIn(server)
        waitFor { root.findViewById<TextView>(R.id.tv_nick_name).text.toString() == "demo01" }
        // A new DrawableImageViewTarget on the head view reads back the Glide request already
        // attached to it. The request's private model field holds the address the image was loaded
        // from.
        val request = DrawableImageViewTarget(root.findViewById<ImageView>(R.id.iv_user_head)).request!!
        assertEquals(facebookHead, request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request))
    }

    @Test
    fun marqueeListsTheLatestWinsNewestFirst() {
        val text = openHome().requireView().findViewById<TextView>(R.id.tv_run_notice).text.toString()
        val newest = text.indexOf("r***n win ₱21,000")
        // Newest first means r***n comes before E***a, which comes before R***a. indexOf gives -1
        // for a missing text, so the first check also demands that r***n is found.
        assertTrue(newest >= 0 && newest < text.indexOf("E***a win ₱3,200"))
        assertTrue(text.indexOf("E***a win ₱3,200") < text.indexOf("R***a win ₱125,000"))
    }

    @Test
    fun bannerShowsTheBannerFileAndATapOpensItsLink() {
        val banner = openHome().requireView().findViewById<Banner<*, *>>(R.id.banner)
        // Three banners come from the server's banner file.
        waitFor { banner.realCount == 3 }
        // The pager jumps to the second banner without animation, and then the item at adapter
        // position 1 of its inner RecyclerView is tapped.
        banner.setCurrentItem(1, false)
        waitFor { true }
        (banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val page = nextStarted()!!
        assertEquals(CommonWebviewActivity::class.java.name, page.component!!.className)
        assertTrue(pageUrl(page).startsWith(server.url() + "promo?id=1&"))
    }

    @Test
    fun pagcorNoticeComesFirstThenTheAdPopupAtMostOnceADay() {
        openHome()
        // The notice popup's agree button must be tapped before the ad dialog appears.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.rv_agree).performClick()
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad is AdvertisingDialog && ad.isShowing)
        ad.dismiss()

        // A second start on the same day shows no new ad, so only one AdvertisingDialog was ever
        // shown.
        openHome()
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<AdvertisingDialog>().size)
    }

    @Test
    fun sportsFloatShowsOnlyWhileHomeIsVisible() {
        openHome()
        // started again from the launcher in the same process: still one float
        val main = openHome().requireActivity()
        // The float is a TextView in the activity's content frame, and exactly one child carries
        // its text.
        val content = main.findViewById<FrameLayout>(android.R.id.content)
        val sports = main.getString(R.string.sports_float)
        assertEquals(1, (0 until content.childCount).count { (content.getChildAt(it) as? TextView)?.text == sports })
        // The float is the frame's last child.
        val float = content.getChildAt(content.childCount - 1)
        assertEquals(View.VISIBLE, float.visibility)
        val tabs = main.findViewById<EasyNavigationBar>(R.id.navigationBar)
        // Tab 2 hides the float, and tab 0, home, shows it again.
        tabs.selectTab(2)
        waitFor { float.visibility == View.GONE }
        tabs.selectTab(0)
        waitFor { float.visibility == View.VISIBLE }
    }

    @Test
    fun brandStoriesOpenTheNewsTabAndMilestonesTheirPage() {
        val root = openHome().requireView()
        val stories = root.findViewById<RecyclerView>(R.id.news_list)
        assertEquals(2, stories.adapter!!.itemCount)
        stories.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cl_item).performClick()
        // Tapping the first of the two stories opens the main screen with jump data 2.
        assertEquals("2", nextStarted()!!.getStringExtra(LibGlobals.KEY_INTENT_JUMP_DATA))

        val milestones = root.findViewById<RecyclerView>(R.id.rv_milestone)
        assertEquals(1, milestones.adapter!!.itemCount)
        milestones.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cl_item).performClick()
        // The single milestone opens its details page for id 103.
        assertTrue(pageUrl(nextStarted()!!).startsWith(server.url() + "detailsPage?os=0&isShowAppTitle=true&id=103"))
    }
}
