/*
 * Drives the home screen's game-category pages and checks the tabs, bingo video tables, jackpot
 * overlay, winner lists, sport page and slot page against the server's state. Each test opens home
 * with openHome, then picks a page by its position in homeGameCategoriesControllerV2.fragments.
 * The helpers showPage and bingoVideo tap that page's tab by its category name and return the
 * page's view. Tests that change the server's state do so before openHome, because the home page
 * reads the site data while it opens. Launches are read with nextStarted, and gamePage starts the
 * game activity to read the address its web view loads.
 */
package com.drasavel.sport.main.home

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.lastToast
import com.drasavel.sport.logIn
import com.drasavel.sport.main.game.view.GameBingoWebviewActivity
import com.drasavel.sport.main.home.view.BgoHomeFragmentV3
import com.drasavel.sport.main.home.view.BingoVideoView
import com.drasavel.sport.main.home.view.HomeBgoLatestWinnerFragment
import com.drasavel.sport.main.home.view.HomeBgoTopWinnerFragment
import com.drasavel.sport.main.home.view.HomeBingoGameFragment
import com.drasavel.sport.main.home.view.HomeElectricGameFragment
import com.drasavel.sport.main.home.view.HomeOtherGameFragment
import com.drasavel.sport.main.home.view.HomeSportGameFragment
import com.drasavel.sport.main.promo.view.launch
import com.drasavel.sport.main.promo.view.nextStarted
import com.drasavel.sport.main.promo.view.pageUrl
import com.drasavel.sport.main.user.view.loginandregister.LoginOrJoinActivity
import com.drasavel.sport.waitFor
import com.google.gson.JsonParser
import com.next.easynavigation.view.EasyNavigationBar
import com.tortador.sdklib.net.response.BingoLatestWinnerRank
import com.tortador.sdklib.net.response.BingoTopWinnerRank
import com.tortador.sdklib.net.response.Data
import com.tortador.sdklib.net.response.GameDataItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HomeGamesTest : StandInTest() {

    /**
     * Values of videoPlayer.currentState that the tests treat as playing and paused; they are only
     * compared for equality.
     */
    private val playing = 2
    private val paused = 5

    /** The category page at that position, after a tap on its tab. */
    private fun showPage(home: BgoHomeFragmentV3, position: Int): View {
        // Positions follow the controller's fragment order. With the default site info, 1 is
        // BingoMega and 2 is BingoRush, as the first test asserts.
        val page = home.homeGameCategoriesControllerV2.fragments[position]
        // findText returns the first shown match in depth-first order, so the tab must be the
        // first shown text equal to the category name.
        findText(home.requireView(), page.categoryName!!)!!.performClick()
        waitFor { true }
        // requireView throws unless the page's view exists by this point.
        return page.requireView()
    }

    private fun bingoVideo(home: BgoHomeFragmentV3, position: Int): BingoVideoView {
        val video = showPage(home, position).findViewById<BingoVideoView>(R.id.bingo_video_view)
        // The room name turning non-empty is the sign that the table's info has reached this view,
        // before any test reads mVid or the player state.
        waitFor { video.findViewById<TextView>(R.id.tv_room_name).text.isNotEmpty() }
        return video
    }

    @Test
    fun categoryTabsFollowTheSiteInfoWithSportFirstAndTwoBingoPages() {
        val pages = openHome().homeGameCategoriesControllerV2.fragments
        // Five pages come from the default site info: Sports first, then two bingo tables, then
        // two kinds that both use the electric-game page.
        assertEquals(listOf("Sports", "BingoMega", "BingoRush", "Slots", "Poker"), pages.map { it.categoryName })
        assertEquals(
            listOf(HomeSportGameFragment::class, HomeBingoGameFragment::class, HomeBingoGameFragment::class,
                HomeElectricGameFragment::class, HomeElectricGameFragment::class),
            pages.map { it::class })
    }

    @Test
    fun bingoTabPlaysTheTableTheBingoInfoNamesAndPausesWhenHomeIsHidden() {
        val home = openHome()
        val mega = bingoVideo(home, 1)
        assertEquals("TBGO01", mega.videoPlayer.mVid)
        assertEquals(playing, mega.videoPlayer.currentState)

        // Moving to page 2 has to stop the Mega player; it only has to stop playing, not reach the
        // paused value.
        showPage(home, 2)
        assertNotEquals(playing, mega.videoPlayer.currentState)
        val rush = bingoVideo(home, 2)
        assertEquals("FBGO01", rush.videoPlayer.mVid)
        assertEquals(playing, rush.videoPlayer.currentState)
        // Selecting navigation tab 2 hides the home fragment, so the Rush player must reach the
        // paused value.
        home.requireActivity().findViewById<EasyNavigationBar>(R.id.navigationBar).selectTab(2)
        waitFor { rush.videoPlayer.currentState == paused }
    }

    @Test
    fun bingoInfoPushesAreTakenWithoutAnErrorInTheirObservers() {
        bingoVideo(openHome(), 1)
        // A LiveEventBus log line starting with this text means an observer failed on a bingo info
        // push, so the list of such lines must be empty.
        assertEquals(listOf<String>(), ShadowLog.getLogsForTag("[LiveEventBus]").map { it.msg }.filter { it.startsWith("error on message received") })
    }

    @Test
    fun aTableInMaintenanceShowsItsPeriodAndDoesNotPlay() {
        // Index 1 of bingoTables is the table shown on page 2, BingoRush. The flag is set before
        // openHome so the first load already sees it.
        server.state().bingoTables[1].asJsonObject.addProperty("isMaintain", true)
        val rush = showPage(openHome(), 2).findViewById<BingoVideoView>(R.id.bingo_video_view)
        // The maintenance overlay is awaited here instead of the room name that bingoVideo waits
        // for.
        waitFor { rush.findViewById<View>(R.id.video_mainenance).isShown }
        assertEquals("Daily 05:00 - 06:00", rush.findViewById<TextView>(R.id.tv_maintenance_period).text.toString())
        assertNotEquals(playing, rush.videoPlayer.currentState)
    }

    @Test
    fun jackpotOverlayShowsTheTableAndPlayAsksForLoginThenLaunchesTheGame() {
        val mega = bingoVideo(openHome(), 1)
        // The online player count for the Mega table comes from the server data.
        assertEquals("1204", mega.findViewById<TextView>(R.id.tv_online_player).text.toString())
        val digits = listOf(R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.num7)
        // Each of the eight digit views holds one character; joined from num0 to num7 they must
        // read 02500000.
        assertEquals("02500000", digits.joinToString("") { mega.findViewById<TextView>(it).text })

        // Before login the play button only leads to LoginOrJoinActivity; the same tap after logIn
        // launches the game.
        mega.findViewById<View>(R.id.iv_play).performClick()
        assertEquals(LoginOrJoinActivity::class.java.name, nextStarted()!!.component!!.className)
        logIn(server)
        mega.findViewById<View>(R.id.iv_play).performClick()
        val launch = nextStarted()!!
        assertEquals(GameBingoWebviewActivity::class.java.name, launch.component!!.className)
        // The launch carries the table as a serialized GameDataItem under game_item. Its platform
        // code, room type and video id must match the Mega table.
        val game = launch.getSerializableExtra("game_item") as GameDataItem
        assertEquals(listOf("079", "TBGO", "TBGO01"), listOf(game.platformCode, game.roomType, game.videoId))
        // The address the server gives carries the game id, room type and video id as query
        // parameters.
        assertTrue(gamePage(launch).contains("?gameId=1&roomType=TBGO&videoId=TBGO01&"))
    }

    /** The address of the game page the server gives for the launch. */
    private fun gamePage(intent: Intent): String {
        // Builds the activity the intent names and waits until its web view has loaded an address.
        val view = launch(intent).findViewById<WebView>(R.id.web_view)
        waitFor { shadowOf(view).lastLoadedUrl != null }
        return shadowOf(view).lastLoadedUrl
    }

    @Test
    fun bingoWinnersRankTheServersWinsAndATapOpensTheWinnersStory() {
        val home = openHome()
        showPage(home, 1)
        // Three seconds of main-looper time let the winner fragments' delayed loads run.
        advance(3)
        // The winner lists are child fragments of the BingoMega page, found by type; single()
        // fails if either is missing or appears twice.
        val pages = home.homeGameCategoriesControllerV2.fragments[1].childFragmentManager.fragments
        val top = pages.filterIsInstance<HomeBgoTopWinnerFragment>().single().requireView().findViewById<RecyclerView>(R.id.rv_winner)
        waitFor { top.adapter?.itemCount == 3 }
        val latest = pages.filterIsInstance<HomeBgoLatestWinnerFragment>().single().requireView().findViewById<RecyclerView>(R.id.rv_winner_list)
        assertEquals("rosa88", ((top.adapter as BaseQuickAdapter<*, *>).data[0] as BingoTopWinnerRank).loginName)
        assertEquals("marco21", ((latest.adapter as BaseQuickAdapter<*, *>).data[0] as BingoLatestWinnerRank).loginName)

        // The first top winner opens its story page. substringBefore cuts the address at the first
        // & so only id=101 is compared.
        top.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(server.url() + "detailsPage?id=101", pageUrl(nextStarted()!!).substringBefore("&"))
        // A tap on the second entry starts no page and leaves the Coming soon toast.
        top.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Coming soon...", lastToast())
    }

    @Test
    fun sportPageShowsHotMatchesAndSportsAndAllSportsEntersTheGame() {
        val sport = showPage(openHome(), 0)
        // Basketball being shown is the sign that the sport list has loaded.
        waitFor { findText(sport, "Basketball") != null }
        val hotMatches = sport.findViewById<RecyclerView>(R.id.banner)
        assertEquals(2, hotMatches.adapter!!.itemCount)
        logIn(server)
        // The first of the two hot matches, tapped after logIn, opens the play page for platform
        // 131 with game 1002.
        hotMatches.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(gamePage(nextStarted()!!).startsWith(server.url() + "play/131?gameId=1002&"))
        // The all-sports label is read from resources, so the match follows the app's own string.
        findText(sport, sport.context.getString(R.string.label_all_sport))!!.performClick()
        val launch = nextStarted()!!
        assertEquals(GameBingoWebviewActivity::class.java.name, launch.component!!.className)
        assertEquals("131", (launch.getSerializableExtra("game_item") as GameDataItem).platformCode)
    }

    @Test
    fun slotPageListsItsKindsGamesAndLatestWinnersAndViewAllOpensTheGamesPage() {
        val home = openHome()
        val slots = showPage(home, 3)
        val grid = slots.findViewById<GridView>(R.id.gv_liked_games)
        waitFor { grid.adapter?.count == 2 }
        assertEquals(listOf("Lucky Fruits", "Golden Reels"), (0 until 2).map { (grid.adapter.getItem(it) as GameDataItem).gameName })
        // More games opens a popup whose grid holds the same two games as the page.
        slots.findViewById<View>(R.id.tv_more_games).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals(2, popup.findViewById<GridView>(R.id.gv_games).adapter.count)

        advance(3)
        // The total players text reaching 587 is the sign that the delayed winners load, run by
        // advance(3), has arrived.
        waitFor { slots.findViewById<TextView>(R.id.tv_total_players).text.toString() == "587" }
        val winners = slots.findViewById<RecyclerView>(R.id.rv_winners).adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("reelqueen", "spinner"), winners.data.map { (it as Data).loginName })

        slots.findViewById<View>(R.id.tv_all_games).performClick()
        // View all opens the games web page filtered to game kind 3.
        assertTrue(pageUrl(nextStarted()!!).startsWith(server.url() + "newGame?os=0&isShowAppTitle=true&gameKind=3"))
        // The adapter's view for the first game, when clicked, launches GameBingoWebviewActivity.
        grid.adapter.getView(0, null, grid).performClick()
        assertEquals(GameBingoWebviewActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun theSlotGridKeepsItsFirstNineWhenThePopupLoadsTheNextPage() {
        // The game at index 2 is copied 21 times with gameId 4001 to 4021 and names Slot 1 to Slot
        // 21. Together with the two existing slots, that makes 23.
        val luckyFruits = server.state().games[2].asJsonObject
        for (i in 1..21) {
            server.state().games.add(luckyFruits.deepCopy().apply { addProperty("gameId", "${4000 + i}"); addProperty("gameName", "Slot $i") })
        }
        val slots = showPage(openHome(), 3)
        val grid = slots.findViewById<GridView>(R.id.gv_liked_games)
        // The home grid shows only nine of the 23 slots.
        waitFor { grid.adapter?.count == 9 }
        slots.findViewById<View>(R.id.tv_more_games).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<GridView>(R.id.gv_games)
        // the popup's grid scrolled to its end asks for the next page
        popup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY))
        // A layout 100000 pixels tall is far taller than the first page of cells, so the last
        // loaded cell is on screen.
        popup.layout(0, 0, 1080, 100000)
        // A count of 23 means the popup has loaded every slot. The home grid must still hold its
        // first nine.
        waitFor { popup.adapter.count == 23 }
        assertEquals(9, grid.adapter.count)
    }

    @Test
    fun aGameKindWithoutAPageOfItsOwnGetsTheOtherPage() {
        // A kind with id 6 that has no page class of its own is added before openHome. It becomes
        // a sixth page, at position 5, of type HomeOtherGameFragment.
        server.state().siteInfo.getAsJsonArray("gameOnlineUsers")
            .add(JsonParser.parseString("""{"gameKindId": 6, "gameKindName": "Fishing", "onlineNum": "12"}"""))
        val home = openHome()
        val other = home.homeGameCategoriesControllerV2.fragments.last()
        assertTrue(other is HomeOtherGameFragment)
        assertTrue(showPage(home, 5).findViewById<View>(R.id.game_view).isShown)
    }
}
