package com.drasavel.sport.user

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.common.SecurityFlowEnum
import com.drasavel.sport.lastToast
import com.drasavel.sport.main.game.view.GameBingoWebviewActivity
import com.drasavel.sport.utils.EntryUtil
import com.drasavel.sport.waitFor
import com.drasavel.sport.widget.PinCodeView
import com.hjq.bar.TitleBar
import com.hl.ui.widget.input.CustomCountEditText2
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.GameDataItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Native graphics mode lets the helpers below encode real PNG files from the bitmaps they create.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1800dp")
class SecurityTest : StandInTest() {

    /**
     * Returns the live server record, so assignments made through it change what the server
     * answers next. getValue throws if the login name is unknown.
     */
    private fun customer(loginName: String) = server.state().customers.getValue(loginName)

    /**
     * Logs the customer in and opens the Me tab, taps its Security Center row, then starts and
     * returns the screen that tap launched.
     */
    private fun securityCentre(loginName: String): Activity {
        val main = openMe(server, loginName)
        tap(main, "Security Center")
        return next(main).get()
    }

    /**
     * Writes into the inner edit field held by the counting input found under this id, not into
     * the wrapper view itself.
     */
    private fun type(screen: Activity, id: Int, text: String) =
        screen.findViewById<CustomCountEditText2>(id).etEdit.setText(text)

    /** The set-password screen: the new password twice, then Submit. */
    private fun submitPassword(setPwd: Activity, password: String) {
        type(setPwd, R.id.et_new_pwd, password)
        type(setPwd, R.id.et_confirm_pwd, password)
        tap(setPwd, "Submit")
    }

    /** Types the last code the server sent into the pin cells and submits it. */
    private fun enterCode(screen: Activity, code: String = server.state().codes.last().code) {
        screen.findViewById<PinCodeView>(R.id.pin_code).setText(code)
        click(screen.findViewById(R.id.btn_submit))
    }

    /** The camera screen the form opened hands back a picture. */
    private fun photoTaken(form: Activity, resultCode: Int, name: String) {
        // Writes a real 8 by 8 PNG into the cache directory so the form has a readable file at the
        // path it is handed.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Takes the pending for-result start to find the request to answer. It then also drains
        // the plain started-activity queue, so a later call to next does not open the camera
        // screen instead of the form's real follow-up.
        val camera = shadowOf(form).nextStartedActivityForResult
        shadowOf(form).nextStartedActivity
        // receiveResult matches the camera intent to its request code, then delivers the given
        // result code with the file's path under the photo extra.
        shadowOf(form).receiveResult(camera.intent, resultCode, Intent().putExtra("photo", file.path))
    }

    /** With the server's switches, a game needs KYC until it is submitted, then waits for review. */
    @Test
    fun gameGateFollowsTheKycSwitchAndStatus() {
        val main = openMe(server, "newbie02")
        CustomManager.loadKycStatus()
        // The KYC switch arrives asynchronously. Opening the game before it lands would skip the
        // gate.
        waitFor { CustomManager.needsKycGame() }
        val game = GameDataItem(gameId = "g1", gameName = "Lucky Fruit")
        EntryUtil.openGame(game)
        // With no ID submitted yet, the KYC web page opens in place of the game.
        assertTrue(pageUrl(next(main).get()).contains("aboutKYC?os=0&isShowAppTitle=true"))

        // Status 0 on the server plus a user-info refresh makes the app see a submitted,
        // unreviewed KYC. The wait makes sure the cached user info already carries the new status
        // before the game is tried.
        customer("newbie02").firstIdStatus = "0"
        CustomManager.refreshUserInfo()
        waitFor { CustomManager.userInfo!!.firstIdStatus == "0" }
        EntryUtil.openGame(game)
        assertEquals("your account is under review.Thank for your patience", lastToast())

        customer("newbie02").firstIdStatus = "1"
        CustomManager.refreshUserInfo()
        waitFor { CustomManager.userInfo!!.firstIdStatus == "1" }
        EntryUtil.openGame(game)
        // Status 1 lets the game screen itself start from the main screen.
        assertEquals(GameBingoWebviewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** ID photo, headshot, type, number, names and birthday → face check, upload → under review. */
    @Test
    fun kycFormIsSubmittedForReview() {
        val centre = securityCentre("newbie02")
        tap(centre, "KYC Verification")
        val kyc = next(centre).get()

        tap(kyc, "Add ID photo")
        // The ID photo is answered with RESULT_OK.
        photoTaken(kyc, Activity.RESULT_OK, "id.png")
        click(kyc.findViewById(R.id.rl_add_photo))
        // The headshot is chosen through a popup menu and answered with result code 1 rather than
        // RESULT_OK.
        tap(popup(), "Take a photo")
        photoTaken(kyc, 1, "head.png")
        click(kyc.findViewById(R.id.et_id_type))
        tap(popup(), "Passport")
        type(kyc, R.id.et_id_no, "P7654321")
        type(kyc, R.id.et_first_name, "Ben")
        type(kyc, R.id.et_middle_name, "Q")
        type(kyc, R.id.et_last_name, "Example")
        click(kyc.findViewById(R.id.et_birthday))
        // DatePicker months count from zero, so month 4 becomes 05 in the stored birthday asserted
        // below.
        popup().findViewById<DatePicker>(R.id.date_picker).updateDate(1990, 4, 17)
        tap(popup(), "Confirm")

        // The form's Submit is the title bar's right view. It must be clickable once every field
        // is filled.
        val submit = kyc.findViewById<TitleBar>(R.id.title_bar).rightView
        assertTrue(submit.isClickable)
        click(submit)
        assertEquals("KycSetingSuccessActivity", next(kyc).get().javaClass.simpleName)
        with(customer("newbie02")) {
            // Expected values: status 0 (under review), Passport stored as type 5, the typed ID
            // number, the middle name and the formatted birthday.
            assertEquals(listOf("0", "5", "P7654321", "Q", "1990-05-17"), listOf(firstIdStatus, firstIdType, firstNoType, middleName, birthday))
        }
    }

    /** Personal information is confirmed and saved; stored fields come back read-only. */
    @Test
    fun personalInformationIsSaved() {
        val info = personalInformation()
        // Every form row holds a text field with the shared id et_item_content, so the row's own
        // id picks the container first.
        fun edit(id: Int) = info.findViewById<View>(id).findViewById<TextView>(R.id.et_item_content)
        edit(R.id.item_email).text = "ben@example.com"
        edit(R.id.item_address).text = "12 Mabini St"
        confirm(info)
        // Saving is asynchronous. The e-mail is checked only once the address shows the save has
        // landed.
        waitFor { customer("newbie02").address == "12 Mabini St" }
        assertEquals("ben@example.com", customer("newbie02").email)
        // After the save the form reloads, and fields that now hold stored values come back
        // disabled.
        waitFor { !edit(R.id.item_address).isEnabled }
    }

    private fun personalInformation(): Activity {
        val centre = securityCentre("newbie02")
        tap(centre, "Personal Information")
        return next(centre).get()
    }

    /** Submit on the personal information form, then Yes in its confirm dialog. */
    private fun confirm(info: Activity) {
        click(info.findViewById<TitleBar>(R.id.title_bar).rightView)
        // The confirm dialog is the latest dialog shown. Its Yes button is found by text inside
        // the dialog's window.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "Yes")
    }

    /** The gallery the form opened hands back a picture. */
    private fun pictureChosen() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "id.png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Calls the picker's result listener directly with a compressed path, in place of the
        // gallery. It must follow the upload tap that opened the picker.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { compressPath = file.path }))
    }

    /** With a province stored and no city, the city is picked among that province's cities. */
    @Test
    fun cityIsPickedInTheStoredProvince() {
        customer("newbie02").province = "Cebu"
        val info = personalInformation()
        click(info.findViewById(R.id.item_city))
        // Item 0 of the city list is expected to be Cebu City, the first city of the stored
        // province.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        confirm(info)
        waitFor { customer("newbie02").city == "Cebu City" }
    }

    /** An ID picture the server did not take is dropped with a message, not shown as uploaded. */
    @Test
    fun aRefusedIdUploadIsDropped() {
        val info = personalInformation()
        // The area limit is switched on only after the form has loaded, so only the upload request
        // is refused.
        server.state().areaLimited = true
        click(info.findViewById(R.id.tv_upload1))
        pictureChosen()
        waitFor { lastToast() == "Upload failed, please try again" }
        // The upload button stays visible, so no refused picture took its place.
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.tv_upload1).visibility)
    }

    /** An ID picture deleted on the form is not sent with the ID. */
    @Test
    fun aDeletedIdPictureIsNotSent() {
        val info = personalInformation()
        click(info.findViewById(R.id.tv_upload1))
        pictureChosen()
        waitFor { lastToast() == "Upload Success" }
        click(info.findViewById(R.id.tv_delete1))
        click(info.findViewById<View>(R.id.item_first_id_type).findViewById(R.id.tv_item_select))
        // Item 4 picks the fifth ID type in the list. With a type and a number set, the deleted
        // picture is the only thing missing.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(4)
        info.findViewById<View>(R.id.item_first_id_no).findViewById<TextView>(R.id.et_item_content).text = "P7654321"
        confirm(info)
        waitFor { lastToast() == "Please upload a picture of your ID" }
    }

    /** The login password changes with the code sent to the phone; a wrong code is refused. */
    @Test
    fun loginPasswordChangesWithTheSmsCode() {
        val centre = securityCentre("demo01")
        tap(centre, "Login Password")
        val verifyPhone = next(centre).get()
        val verifyCode = next(verifyPhone).get()
        // Waits until the server has issued a code with use 3, the one this flow requests, before
        // any code is typed.
        waitFor { server.state().codes.any { it.use == 3 } }
        // Picks a code sure to differ from the real one: 111111 when the real code happens to be
        // 000000, otherwise 000000.
        enterCode(verifyCode, if (server.state().codes.last().code == "000000") "111111" else "000000")
        waitFor { lastToast() == "Incorrect verification code" }
        enterCode(verifyCode)
        val setPwd = next(verifyCode).get()
        submitPassword(setPwd, "Fresh2024")
        waitFor { customer("demo01").password == "Fresh2024" }
    }

    /** A wallet password is six digits; once set, the account has one. */
    @Test
    fun walletPasswordIsSixDigits() {
        val centre = securityCentre("newbie02")
        tap(centre, "Wallet Password")
        // This customer has a phone, so the phone screen goes straight on to the code screen, and
        // the outer next waits for that.
        val verifyCode = next(next(centre).get()).get()
        waitFor { server.state().codes.any { it.use == 2 } }
        enterCode(verifyCode)
        val setPwd = next(verifyCode).get()
        submitPassword(setPwd, "abc123")
        // A password with letters is refused with the input's 6 digits message, and the screen
        // stays open for the second try.
        assertTrue("6 digits" in texts(setPwd))
        submitPassword(setPwd, "135790")
        waitFor { customer("newbie02").walletPassword == "135790" }
        assertTrue(CustomManager.userInfo!!.withdrewPwd)
    }

    /** Without a phone, the wallet password's first step binds the phone typed. */
    @Test
    fun walletPasswordWithoutAPhoneBindsOneFirst() {
        // An empty phone makes the flow ask for a number before any code is sent.
        customer("newbie02").phone = ""
        val centre = securityCentre("newbie02")
        tap(centre, "Wallet Password")
        val verifyPhone = next(centre).get()
        type(verifyPhone, R.id.et_input, "175550000")
        click(verifyPhone.findViewById(R.id.btn_submit))
        enterCode(next(verifyPhone).get())
        // The nine typed digits are expected to be stored with a leading 9.
        waitFor { customer("newbie02").phone == "9175550000" }
    }

    /** An e-mail address is bound with the code sent to it. */
    @Test
    fun emailIsBoundWithItsCode() {
        val centre = securityCentre("newbie02")
        tap(centre, "Email Address")
        val verifyEmail = next(centre).get()
        type(verifyEmail, R.id.et_input, "ben@example.com")
        click(verifyEmail.findViewById(R.id.btn_submit))
        val setEmail = next(verifyEmail).get()
        type(setEmail, R.id.et_code, server.state().codes.last().code)
        tap(setEmail, "Submit")
        waitFor { customer("newbie02").email == "ben@example.com" }
        assertEquals("ben@example.com", CustomManager.userInfo!!.email)
    }

    /** A forgotten password is reset by phone without logging in; an unknown phone is refused. */
    @Test
    fun forgottenPasswordIsResetByPhone() {
        val main = openMe(server)
        // Logging out after the main screen is open leaves a screen to start from while nobody is
        // logged in.
        CustomManager.logout()
        // The flow type selects the forgotten-password variant of the shared phone-verification
        // screen.
        EntryUtil.openVerifyPhone("type" to SecurityFlowEnum.PWD_FORGET)
        val verifyPhone = next(main).get()
        type(verifyPhone, R.id.et_input, "170000000")
        click(verifyPhone.findViewById(R.id.btn_submit))
        // The unregistered number is refused on the same screen, so the registered number can be
        // typed straight after.
        waitFor { lastToast() == "This phone number is not registered" }
        type(verifyPhone, R.id.et_input, "171234567")
        click(verifyPhone.findViewById(R.id.btn_submit))
        val verifyCode = next(verifyPhone).get()
        enterCode(verifyCode)
        val setPwd = next(verifyCode).get()
        submitPassword(setPwd, "Again2024")
        waitFor { customer("demo01").password == "Again2024" }
    }

    /** The phone changes after the code of the current phone, then the code of the new one. */
    @Test
    fun phoneChangesAfterBothCodes() {
        val centre = securityCentre("demo01")
        tap(centre, "Phone Number")
        // The current phone's screen leads at once to its code screen, which asks for a code with
        // use 5.
        val oldCode = next(next(centre).get()).get()
        waitFor { server.state().codes.any { it.use == 5 } }
        enterCode(oldCode)
        val newPhone = next(oldCode).get()
        type(newPhone, R.id.et_input, "175550000")
        click(newPhone.findViewById(R.id.btn_submit))
        val newCode = next(newPhone).get()
        enterCode(newCode)
        val done = next(newCode).get()
        assertTrue(done.getString(R.string.str_change_done) in texts(done))
        assertEquals("9175550000", customer("demo01").phone)
        // The app's cached mobile number changes too, not only the server record.
        assertEquals("9175550000", CustomManager.mobileNo)
    }

    /** The security pages open with a ticket; their bingo:// routes lead back. */
    @Test
    fun securityPagesOpenWithATicketAndRouteBack() {
        val main = openMe(server)
        EntryUtil.openForgetWithdrawPwd("Forgot Wallet Password")
        val page = next(main).get()
        val url = pageUrl(page)
        assertTrue(url.contains("forgetWithdrawPwd?os=0&isShowAppTitle=true"))
        // The page URL must carry one of the tickets the server has issued.
        assertTrue(server.state().tickets.keys.any { url.contains("ticket=$it") })
        val webView = page.findViewById<android.webkit.WebView>(R.id.webview)
        val client = shadowOf(webView).webViewClient
        client.shouldOverrideUrlLoading(webView, "bingo://safeCenter")
        assertEquals("SecurityCenterActivity", next(page).get().javaClass.simpleName)
        client.shouldOverrideUrlLoading(webView, "bingo://kyc")
        assertTrue(pageUrl(next(page).get()).contains("aboutKYC"))
    }
}
