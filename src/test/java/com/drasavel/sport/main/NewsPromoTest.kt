/*
 * Drives MainActivity's news and promotions tabs against StandInServer. startMain reaches the main
 * screen the way the launcher does. Each test then taps the bottom navigation and reads the rows
 * of whichever RecyclerView is visible, waiting until they match the server's data. A tapped row
 * is checked through the CommonWebviewActivity intent it starts and the URL in that intent's jump
 * data.
 */
package com.drasavel.sport.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.common.ForwardModel
import com.drasavel.sport.common.view.CommonWebviewActivity
import com.drasavel.sport.main.newnews.v1.view.NewNewsFragment
import com.drasavel.sport.main.newnews.v2.view.NewsFragmentv2
import com.drasavel.sport.main.newnews.viewmodel.NewsPageViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.EntryUtil
import com.drasavel.sport.waitFor
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.newplatform.sdklib.util.GsonUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import org.hl.libary.LibGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The news tab (NewsFragmentv2) and the promotions tab (PromoFragmentV2) of the main screen. */
@RunWith(RobolectricTestRunner::class)
class NewsPromoTest : StandInTest() {

    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    /** From the launcher (its second start, past the guide) to the main screen, once the home page has the site info. */
    private fun startMain() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var intent = launcher
        // The first splash start leads to the guide; the second, with the guide already seen,
        // leads to MainActivity, and that intent is kept.
        repeat(2) {
            val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
            ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS)
            intent = shadowOf(splash).nextStartedActivity
        }
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Waits for the site info, so the tabs start with it already loaded.
        waitFor { CustomManager.siteInfoV2Live.value != null }
    }

    /**
     * The navigation bar's second child holds the tab items; in these tests index 2 is news and
     * index 3 is promotions.
     */
    private fun tapTab(index: Int) {
        (main.findViewById<ViewGroup>(R.id.navigationBar).getChildAt(1) as ViewGroup).getChildAt(index).performClick()
    }

    /**
     * shownList is the first shown recycler_view in depth-first order, or null; rows reads only
     * rows attached as child views, so it gives just the laid-out rows, and an empty list when no
     * list is shown.
     */
    private fun shownList() = find(main.window.decorView) { it.id == R.id.recycler_view && it.isShown } as RecyclerView?

    private fun rows(): List<String> = shownList()?.let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    }.orEmpty()

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun newsTabs(): TabLayout = find(main.window.decorView) { it.id == R.id.tab_layout } as TabLayout

    private fun openedUrl(): String {
        // Consumes the started intent, so a second call sees the next one.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(CommonWebviewActivity::class.java.name, next.component!!.className)
        // The jump data is JSON for ForwardModel, and its url must be present.
        return GsonUtil.gson.fromJson(next.getStringExtra(LibGlobals.KEY_INTENT_JUMP_DATA), ForwardModel::class.java).url!!
    }

    /**
     * The reload label; the test clicks its parent view.
     */
    private fun retry() = find(main.window.decorView) { it.id == R.id.tv_reload && it.isShown }

    @Test
    fun newsTabListsTheServersNewsByCategoryAndOpensAnItemsDetails() {
        startMain()
        tapTab(2)
        // With no category picked, both server items show.
        waitFor { rows() == listOf("A lucky Tuesday for player Rosa", "New bingo room opens") }

        (newsTabs().getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        // The tap above hits the third tab in the TabLayout's strip, and that category keeps only
        // the second item.
        waitFor { rows() == listOf("New bingo room opens") }
        shownList()!!.getChildAt(0).performClick()
        val url = openedUrl()
        // The detail URL is the server's detailsPage carrying the item's id 102.
        assertTrue(url, url.startsWith("${server.url()}detailsPage?") && url.contains("id=102"))
    }

    @Test
    fun homePreselectsTheNewsCategory() {
        startMain()
        val news = main.supportFragmentManager.fragments.filterIsInstance<NewsFragmentv2>().single()
        waitFor { news.adapter.itemCount == 2 }

        // as a brand story on the home page does
        LiveEventBus.get<String>(Constant.getNewCategoryKey()).post("Winner story")
        EntryUtil.openHomeTab2()
        // Delivers the started intent to the live MainActivity as a new intent rather than
        // building a new screen.
        controller.newIntent(shadowOf(main).nextStartedActivity)
        waitFor { rows() == listOf("A lucky Tuesday for player Rosa") }
        // The bus got "Winner story" and the selected tab reads "Winner Story", so the category is
        // matched regardless of letter case.
        assertEquals("Winner Story", newsTabs().getTabAt(newsTabs().selectedTabPosition)!!.text)
    }

    @Test
    fun aNewsFileGoneShowsRetryWhichReloadsTheSiteInfoAndTheNews() {
        // the news file is republished under a new name right after the app got the site info
        val republish = Observer<SiteInfoV2Rsp> { server.state().siteInfo.addProperty("NEWS_JSON", "brandNews_6d8f3b.js") }
        // The observer fires when the app receives the site info, so the app keeps the old news
        // file name while the server already names the new one.
        LiveEventBus.get(Constant.siteInfoV2Key, SiteInfoV2Rsp::class.java).observeForever(republish)
        startMain()
        // Removed before the retry, so the reloaded site info carries the new name and the news
        // loads.
        LiveEventBus.get(Constant.siteInfoV2Key, SiteInfoV2Rsp::class.java).removeObserver(republish)
        tapTab(2)
        waitFor { retry() != null }

        (retry()!!.parent as View).performClick()
        waitFor { rows().size == 2 }
    }

    /** The first news list (NewNewsFragment) pulled down again shows each item once. */
    @Test
    fun pullingTheNewsListAgainListsEachItemOnce() {
        startMain()
        val news = NewNewsFragment()
        // Added over the main screen so that its own view model loads the first page.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, news).commitNow()
        val pages = ViewModelProvider(news)[NewsPageViewModel::class.java]
        // page becomes 2 once the first page has loaded.
        waitFor { pages.page == 2 }
        var loads = 0
        // observeForever delivers the current SUCCESS at once, so loads is 1 here and reaches 2
        // after the refresh.
        pages.newsLiveData.observeForever { if (it.status == Status.SUCCESS) loads++ }
        assertEquals(3, news.adapter.itemCount)
        news.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        // Advances the looper clock so the refresh layout's delayed start runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        waitFor { loads == 2 }
        // Still 3 items: the refreshed page replaced the list instead of being appended to it.
        assertEquals(3, news.adapter.itemCount)
    }

    @Test
    fun promoTabListsThePromotionsAndOpensAPromosPage() {
        startMain()
        tapTab(3)
        // Rows appear in the server's order.
        waitFor { rows() == listOf("Welcome bonus", "Weekend cashback") }

        shownList()!!.getChildAt(1).performClick()
        val url = openedUrl()
        // logged out: no ticket
        assertTrue(url, url.startsWith("${server.url()}promo?id=2&os=1") && !url.contains("ticket"))
    }
}
