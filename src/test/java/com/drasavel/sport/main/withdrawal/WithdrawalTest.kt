/*
 * Robolectric tests of the way into withdrawal and of the fund accounts it pays out to, each run
 * against the StandInServer. Screens are reached from the user centre of a logged-in customer.
 * next checks that each started intent targets the expected activity and then builds that activity
 * itself, since Robolectric only records starts. To make a screen query again, tests change a
 * customer in server state and then pause and resume the screen, or post to the manager's live
 * data so a fragment reloads.
 */
package com.drasavel.sport.main.withdrawal

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.drasavel.sport.App
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.hosted
import com.drasavel.sport.lastToast
import com.drasavel.sport.logIn
import com.drasavel.sport.main.deposit.viewmodel.BankViewModel
import com.drasavel.sport.main.fund.view.BankCardAddActivity
import com.drasavel.sport.main.fund.view.FundCenterActivity
import com.drasavel.sport.main.fund.view.PayMayaCardAddActivity
import com.drasavel.sport.main.userCentre
import com.drasavel.sport.main.webPage
import com.drasavel.sport.main.withdrawal.view.WithDrawalBankFragment
import com.drasavel.sport.main.withdrawal.view.WithDrawalRulesActivity
import com.drasavel.sport.main.withdrawal.view.WithDrawalStoreFragment
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import com.drasavel.sport.waitFor
import com.hl.ui.widget.input.CustomCountEditText2
import com.newplatform.sdklib.util.GsonUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.GetUserInfoByLoginNameRsp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Withdrawal entry and fund accounts from the user centre. The withdraw web page
 * serves the withdrawal itself; the native WithDrawalActivity is its older twin and nothing starts it.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawalTest : StandInTest() {

    @Before
    fun startApp() {
        App.instance.initApp()
    }

    /** The user centre's fund-accounts row. */
    private fun fundCentre(loginName: String): FundCenterActivity {
        val main = userCentre(server, loginName)
        main.findViewById<View>(R.id.item_fund_account).performClick()
        return next(main, FundCenterActivity::class.java)
    }

    /** The fund centre's link button of one kind of account. */
    private fun <T : Activity> addScreen(loginName: String, button: Int, cls: Class<T>): T {
        val fund = fundCentre(loginName)
        fund.findViewById<View>(button).performClick()
        return next(fund, cls)
    }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // peek leaves the intent queued, so polling does not lose it; nextStartedActivity then
        // removes it.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // setup runs create, start and resume, so the returned activity is on screen.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    private fun popupClick(id: Int) {
        latestPopup().contentView.findViewById<View>(id).performClick()
    }

    private fun RecyclerView.clickItem(position: Int) {
        // The holder exists only once the row is laid out, which may come after an async load.
        waitFor { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * The account numbers come straight from the server's record of the customer, not from the
     * screen.
     */
    private fun ids(loginName: String) = server.state().customers.getValue(loginName).accounts.map { it.accountNo }

    /** Without a wallet password and KYC the rules screen lists them; once done, the screen closes on resume. */
    @Test
    fun withdrawLeadsThroughTheRulesUntilTheWalletPasswordIsSet() {
        // newbie02 starts with a phone but no wallet password.
        val main = userCentre(server, "newbie02")
        EntryUtil.openWithdrawal(main, main.window.decorView)
        val rules = Robolectric.buildActivity(WithDrawalRulesActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        waitFor { rules.get().findViewById<TextView>(R.id.tv_wallet_status).text == "Not Set" }
        assertEquals("Done", rules.get().findViewById<TextView>(R.id.tv_phone_status).text)

        // an ID in review: the KYC row says why withdrawal stays closed
        server.state().customers.getValue("newbie02").firstIdStatus = "0"
        // Pausing and resuming makes the rules screen ask the server again and pick up the changed
        // status.
        rules.pause().resume()
        waitFor { rules.get().findViewById<TextView>(R.id.tv_kyc_status).text == "In Review" }
        assertTrue(rules.get().findViewById<View>(R.id.ll_kyc).isShown)

        // With the wallet password set and the ID approved ("1"), every rule is met and the screen
        // finishes on the next resume.
        server.state().customers.getValue("newbie02").apply { walletPassword = "135790"; firstIdStatus = "1" }
        rules.pause().resume()
        waitFor { rules.get().isFinishing }
    }

    /** With phone, wallet password and KYC done, the withdraw page opens with a ticket. */
    @Test
    fun withdrawOpensTheWithdrawPageWithATicket() {
        val main = userCentre(server, "demo01")
        EntryUtil.openWithdrawal(main, main.window.decorView)
        val url = webPage(main)
        // The URL is passed as the assertion message, so a failure shows it.
        assertTrue(url, url.startsWith(server.url() + "withdraw?") && url.contains("ticket="))
    }

    /** The fund centre lists the customer's accounts; a tapped one is removed after confirming. */
    @Test
    fun fundCentreListsAndRemovesAccounts() {
        val fund = fundCentre("demo01")
        val banks = fund.findViewById<RecyclerView>(R.id.rv_bank_cards)
        // demo01 starts with one bank card and one GCash account.
        waitFor { banks.adapter!!.itemCount == 1 && fund.findViewById<RecyclerView>(R.id.rv_gcash).adapter!!.itemCount == 1 }

        banks.clickItem(0)
        // Confirming in the popup removes the card, leaving the GCash number as the only account
        // on the server.
        popupClick(R.id.rv_get_it)
        waitFor { banks.adapter!!.itemCount == 0 }
        assertEquals(listOf("09171234567"), ids("demo01"))
    }

    /** Without a phone the fund centre does not open; the notice leads to setting one. */
    @Test
    fun fundCentreNeedsAPhone() {
        server.state().customers.getValue("newbie02").phone = null
        val main = userCentre(server, "newbie02")
        main.findViewById<View>(R.id.item_fund_account).performClick()
        // While the phone is missing, no fund centre is started; a notice popup appears instead.
        assertNull(shadowOf(main).nextStartedActivity)
        popupClick(R.id.rv_get_it)
        assertTrue(webPage(main).contains("setPhone?"))
    }

    /** A bank card is linked with the wallet password; a wrong one is refused with the server's message. */
    @Test
    fun addBankCard() {
        val add = addScreen("demo01", R.id.tv_add_bank, BankCardAddActivity::class.java)
        // a user opens the bank list once it loaded: the open list does not follow a later load
        val loaded = ViewModelProvider(add)[BankViewModel::class.java].bankListResult()
        waitFor { loaded.value?.status == Status.SUCCESS }
        add.findViewById<View>(R.id.llSelBank).performClick()
        val banks = latestPopup().contentView.findViewById<RecyclerView>(R.id.rcyc)
        waitFor { banks.adapter!!.itemCount == server.state().banks.size }
        // Row 1 of the bank list is picked, and the last checks compare it with the server's
        // banks[1].
        banks.clickItem(1)
        add.findViewById<CustomCountEditText2>(R.id.et_amount_number).etEdit.setText("1234")
        // With "1234", Next stays off; "00998877665" turns it on.
        assertTrue(!add.findViewById<View>(R.id.btn_next).isEnabled)
        add.findViewById<CustomCountEditText2>(R.id.et_amount_number).etEdit.setText("00998877665")
        add.findViewById<View>(R.id.btn_next).performClick()

        val pwd = add.walletPwdPopup!!.contentView.findViewById<CustomCountEditText2>(R.id.et_pwd)
        pwd.etEdit.setText("111111")
        // The toast record is cleared so the wait below sees only the toast from this submit.
        ShadowToast.reset()
        add.walletPwdPopup!!.contentView.findViewById<View>(R.id.rv_ok).performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        // "111111" is refused, while "246810" below is accepted and the card is linked.
        assertEquals("Wallet password is incorrect", lastToast())

        pwd.etEdit.setText("246810")
        add.walletPwdPopup!!.contentView.findViewById<View>(R.id.rv_ok).performClick()
        waitFor { add.isFinishing }
        assertTrue(ids("demo01").contains("00998877665"))
        assertEquals(server.state().banks[1], server.state().customers.getValue("demo01").accounts.last().bankName)
        // A successful add also leaves the manager's bank-card-changed flag at true.
        assertEquals(true, CustomManager.bankCardChangedLiveData.value)
    }

    /** Without a wallet password the add screen sends the customer to set one. */
    @Test
    fun addBankCardNeedsAWalletPassword() {
        val add = addScreen("newbie02", R.id.tv_add_bank, BankCardAddActivity::class.java)
        // newbie02 has no wallet password, so the set-password popup shows, and its button opens
        // the setWithdrawPwd page.
        waitFor { add.setPwdPopup?.isShowing == true }
        popupClick(R.id.rv_get_it)
        assertTrue(webPage(add).contains("setWithdrawPwd?"))
    }

    /** An e-wallet (PayMaya) account is linked from its mobile number. */
    @Test
    fun addPayMayaAccount() {
        val add = addScreen("demo01", R.id.tv_add_pay_maya, PayMayaCardAddActivity::class.java)
        add.findViewById<CustomCountEditText2>(R.id.et_account_no).etEdit.setText("181112222")
        add.findViewById<CustomCountEditText2>(R.id.et_pwd).etEdit.setText("246810")
        add.findViewById<View>(R.id.btn_submit).performClick()
        waitFor { add.isFinishing }
        val account = server.state().customers.getValue("demo01").accounts.last()
        // The nine digits typed are stored with a leading 0, "09181112222", as account type 12.
        assertEquals(12 to "09181112222", account.accountType to account.accountNo)
    }

    /**
     * The whole balance is a valid amount; once the last bank account is removed, the empty
     * state leaves nothing to submit.
     */
    @Test
    fun bankWithdrawalTakesTheWholeBalanceUntilTheAccountIsGone() {
        logIn(server)
        CustomManager.checkBalance()
        waitFor { CustomManager.balanceLive.value != null }
        val bank = hosted(WithDrawalBankFragment()).requireView()
        waitFor { bank.findViewById<TextView>(R.id.tv_account_no).text == "001234567890" }
        val money = bank.findViewById<CustomCountEditText2>(R.id.et_money)
        money.etEdit.setText("1500.00")
        // An empty tip means 1500.00, the whole balance, passes the amount checks.
        assertEquals("", money.tipView.text.toString())
        assertTrue(bank.findViewById<View>(R.id.rv_submit).isEnabled)

        // Every type 0 account is removed on the server; posting true makes the fragment reload
        // its accounts, and the empty layout shows.
        server.state().customers.getValue("demo01").accounts.removeIf { it.accountType == 0 }
        CustomManager.bankCardChangedLiveData.postValue(true)
        waitFor { bank.findViewById<View>(R.id.layout_empty).isShown }
        assertTrue(!bank.findViewById<View>(R.id.rv_submit).isEnabled)
    }

    /** The map opens at the address of the branch shown. */
    @Test
    fun storeMapOpensAtTheBranch() {
        logIn(server)
        // Only branchAddress is set on the user info.
        CustomManager.userInfo = GsonUtil.gson.fromJson("""{"branchAddress":"12 Rizal Ave, Manila"}""", GetUserInfoByLoginNameRsp::class.java)
        val store = hosted(WithDrawalStoreFragment())
        store.requireView().findViewById<View>(R.id.location_view).performClick()
        // The geo URI holds 0.00,0.00 with the address URL-encoded as its query: spaces become %20
        // and the comma becomes %2C.
        assertEquals("geo:0.00,0.00?q=12%20Rizal%20Ave%2C%20Manila", shadowOf(store.requireActivity()).nextStartedActivity.dataString)
    }
}
