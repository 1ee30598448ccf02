/*
 * Robolectric tests of the record centre, run against the StandInServer's bills and bets: the fund
 * and game tabs, their status, platform and date filters, paging and detail screens. openRecords
 * reaches the centre from the withdrawal submit screen and waits for the pending deposit DR1001 to
 * be listed. That way every test starts with the first page loaded.
 */
package com.drasavel.sport.user

import android.app.Activity
import android.widget.DatePicker
import androidx.recyclerview.widget.RecyclerView
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.main.user.view.RecordDepositFragment
import com.drasavel.sport.main.user.view.RecordGameFragment
import com.drasavel.sport.main.withdrawal.view.WithDrawalSubmitActivity
import com.drasavel.sport.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tortador.sdklib.CustomManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.server.State
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class RecordsTest : StandInTest() {

    @Before
    fun noDateFilter() {
        // The date filter lives in the manager's live data and outlives a test, so each test
        // starts with none.
        CustomManager.dateFilterLive.value = null
    }

    /** The record centre as the withdrawal's submit screen opens it, on the fund records. */
    private fun openRecords(): Activity {
        val main = openMe(server)
        tap(main, "Transaction Records")
        // The menu's Transaction Records opens the record web page; the native record centre is
        // then reached through the submit screen's record button.
        assertTrue(pageUrl(next(main).get()).contains("record?os=0&isShowAppTitle=false"))
        val submitted = Robolectric.buildActivity(WithDrawalSubmitActivity::class.java).setup().get()
        click(submitted.findViewById(R.id.btn_record))
        return next(submitted).get().also { records -> waitFor { "DR1001" in texts(records) } }
    }

    /** The record page from the menu, and the native record centre with its fund and game tabs. */
    @Test
    fun transactionsOpenTheRecordPageAndTheRecordCentre() {
        val records = openRecords()
        assertTrue(texts(records).containsAll(listOf("Fund Records", "Game Records", "D2001", "W2002", "P2003")))
        tap(records, "Game Records")
        waitFor { "Bingo Plus" in texts(records) }
    }

    /**
     * The last 7 days, a status filter, a wider range from the date popup; a bill's detail; a
     * pending deposit checked, cancelled, then among the failed bills.
     */
    @Test
    fun fundRecordsFilterByStatusAndDateAndShowADetail() {
        val records = openRecords()
        // D2004 is older than the default last 7 days, so it stays hidden until the range widens.
        assertFalse("D2004" in texts(records))
        click(records.findViewById(R.id.iv_filter))
        tap(popup(), "Failed")
        waitFor { "DR1001" !in texts(records) }
        assertFalse("D2001" in texts(records))

        click(records.findViewById(R.id.lay_start_date))
        val start = LocalDate.now().minusDays(30)
        popup().findViewById<DatePicker>(R.id.dp_start).updateDate(start.year, start.monthValue - 1, start.dayOfMonth)
        tap(popup(), "Confirm")
        waitFor { "D2004" in texts(records) }
        // With "Failed" still on and the range widened to 30 days, D2004 is the only bill number
        // left. The pattern matches D, W or P followed by digits, so a number like DR1001 would
        // not count.
        assertEquals(listOf("D2004"), texts(records).filter { it.matches(Regex("[DWP]\\d+")) })

        click(records.findViewById(R.id.iv_filter))
        tap(popup(), "All")
        waitFor { "D2001" in texts(records) }
        tap(records, "D2001")
        val detail = next(records).get()
        waitFor { "GCash" in texts(detail) }
        assertTrue(texts(detail).containsAll(listOf("Deposit Details", "D2001", "5.00 ₱", "Completed")))

        tap(records, "DR1001")
        val pending = next(records).get()
        // Cancelling a pending deposit closes its screen and moves the bill to Failed.
        click(pending.findViewById(R.id.btn_cancel))
        waitFor { pending.isFinishing }
        click(records.findViewById(R.id.iv_filter))
        tap(popup(), "Failed")
        waitFor { "DR1001" in texts(records) }
    }

    /** A page holds ten bills; loading more appends the rest. */
    @Test
    fun fundRecordsLoadTheNextPage() {
        val bills = server.state().customers.getValue("demo01").bills
        // Eight bills are copied with the first bill's time, so they fall in the same date range
        // as it.
        repeat(8) { i ->
            bills.add(State.Bill().apply { businessId = "X$i"; amount = "1.00"; businessType = "GCash"; time = bills[0].time })
        }
        val records = openRecords()
        val list = records.findViewById<RecyclerView>(R.id.rv_deposit)
        // With the seeded bills, the first page is full at 10; loading more appends the remaining
        // 2, for 12.
        assertEquals(10, list.adapter!!.itemCount)
        val fund = (records as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<RecordDepositFragment>().single()
        fund.onLoadMore(records.findViewById(R.id.smart_refresh))
        waitFor { list.adapter!!.itemCount == 12 }
    }

    /** Past the last page of one filter, another filter loads further pages again. */
    @Test
    fun aNewFilterLoadsMorePagesAgain() {
        val records = openRecords() as androidx.fragment.app.FragmentActivity
        val fund = records.supportFragmentManager.fragments.filterIsInstance<RecordDepositFragment>().single()
        val fundRefresh = fund.requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        // The test loads past the last page under the default filter before switching filters.
        fund.onLoadMore(fundRefresh)
        settle()
        click(records.findViewById(R.id.iv_filter))
        tap(popup(), "Completed")
        waitFor { "DR1001" !in texts(records) }
        // autoLoadMore succeeds again, so the new filter cleared the old filter's end-of-data
        // state.
        assertTrue(fundRefresh.autoLoadMore())

        tap(records, "Game Records")
        waitFor { "Bingo Plus" in texts(records) }
        val game = records.supportFragmentManager.fragments.filterIsInstance<RecordGameFragment>().single()
        val gameRefresh = game.requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        // The same check runs on the game tab, with a platform filter in place of a status.
        game.onLoadMore(gameRefresh)
        settle()
        click(records.findViewById(R.id.filter_view))
        waitFor { "SAMPLE SLOTS" in texts(popup()) }
        tap(popup(), "SAMPLE SLOTS")
        waitFor { "Bingo Plus" !in texts(records) }
        assertTrue(gameRefresh.autoLoadMore())
    }

    /** Bets of the range, of a platform; a new range replaces them; a bet's detail. */
    @Test
    fun gameRecordsFollowThePlatformAndRangeAndShowADetail() {
        val records = openRecords()
        tap(records, "Game Records")
        waitFor { "Bingo Plus" in texts(records) }
        assertTrue("Lucky Fruit" in texts(records))
        click(records.findViewById(R.id.filter_view))
        waitFor { "SAMPLE SLOTS" in texts(popup()) }
        tap(popup(), "SAMPLE SLOTS")
        waitFor { "Bingo Plus" !in texts(records) }
        assertTrue("Lucky Fruit" in texts(records))
        click(records.findViewById(R.id.filter_view))
        tap(popup(), "All")
        waitFor { "Bingo Plus" in texts(records) }

        click(records.findViewById(R.id.start_date_layout))
        val day = LocalDate.now().minusDays(1)
        popup().findViewById<DatePicker>(R.id.dp_start).updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        tap(popup(), "Confirm")
        // A start of yesterday drops Lucky Fruit, leaving one Bingo Plus bet.
        waitFor { "Lucky Fruit" !in texts(records) }
        assertEquals(1, texts(records).count { it == "Bingo Plus" })

        tap(records, "Bingo Plus")
        val detail = next(records).get()
        // The detail of the Bingo Plus bet shows SAMPLE BINGO, Live and a win of +35.00₱.
        assertTrue(texts(detail).containsAll(listOf("SAMPLE BINGO", "Live", "+35.00₱")))
    }
}
