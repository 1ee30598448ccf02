/*
 * Robolectric tests of the three-step join form and of Google and Facebook sign-in, run against
 * the StandInServer. personal, account and upload fill the steps in order, each ending with that
 * step's Next or Submit, and a test may stop after any step to check a refusal. upload plays both
 * the wrapper activity and the camera app, so the picture file exists before the results flow
 * back. Third-party sign-in is faked by handing the SDK's result straight back to the login
 * activity, and the same slider captcha follows it.
 */
package com.drasavel.sport.main.user.view.loginandregister

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.base.FragmentWrapperActivity
import com.drasavel.sport.lastToast
import com.drasavel.sport.main.home.findText
import com.drasavel.sport.main.promo.view.launch
import com.drasavel.sport.main.promo.view.nextStarted
import com.drasavel.sport.user.settle
import com.drasavel.sport.waitFor
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.hl.ui.widget.input.CustomCountEditText2
import com.tortador.sdklib.CustomManager
import org.hl.libary.utils.FileStorageUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class RegisterTest : StandInTest() {

    @Before
    fun forgetFileFolders() {
        // Each test's app files are in a new folder; FileProvider keeps the folders it saw first.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    private fun openJoin(): LoginOrJoinActivity {
        val activity = openLogin()
        waitFor { findText(activity.window.decorView, "Join") != null }
        findText(activity.window.decorView, "Join")!!.performClick()
        // The first-name field being shown means the join pager has reached step 1.
        waitFor { activity.findViewById<View>(R.id.et_first_name)?.isShown == true }
        return activity
    }

    private fun LoginOrJoinActivity.field(id: Int) = findViewById<CustomCountEditText2>(id)

    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** Step 1: names and the birthday picked in the date popup. */
    private fun personal(activity: LoginOrJoinActivity, yearsOld: Int) {
        activity.field(R.id.et_first_name).type("Carla")
        activity.field(R.id.et_last_name).type("Tester")
        activity.findViewById<View>(R.id.et_birthday).tap()
        val today = Calendar.getInstance()
        // Month 0 is January, so the date is 1 January of the year yearsOld years back. With the
        // current year Y, yearsOld 30 picks 1 January of Y−30, an age of exactly 30 on any day of
        // Y; 18 gives 18, under the 21 the app requires.
        popup().findViewById<DatePicker>(R.id.date_picker).updateDate(today.get(Calendar.YEAR) - yearsOld, 0, 1)
        popup().findViewById<View>(R.id.tv_confirm).performClick()
        activity.findViewById<View>(R.id.btn_personal_next).performClick()
    }

    /** Step 2: account, password, phone and its SMS code (sent after the slider). */
    private fun account(activity: LoginOrJoinActivity, loginName: String, sendCode: Boolean = true) {
        activity.field(R.id.et_account).type(loginName)
        activity.field(R.id.et_password).type("Carla1234")
        activity.field(R.id.et_phone).type("178888888")
        // With sendCode off, no slider or SMS runs, and the code below falls back to "123456"
        // because the server holds no code for "9178888888".
        if (sendCode) {
            activity.field(R.id.et_phone).sendCodeButton().tap()
            slide(server, activity)
            waitFor { server.state().smsCodes.containsKey("9178888888") }
        }
        activity.field(R.id.et_code).type(server.state().smsCodes["9178888888"] ?: "123456")
        activity.findViewById<View>(R.id.btn_account_next).performClick()
    }

    /** Step 3: ID type, number and photo; the test plays the camera app, which writes a picture. */
    private fun upload(activity: LoginOrJoinActivity) {
        waitFor { activity.findViewById<View>(R.id.et_id_type).isShown }
        activity.findViewById<View>(R.id.et_id_type).tap()
        val types = popup().findViewById<RecyclerView>(R.id.rcyc)
        // Position 4 of the ID type list is picked; the server later records it as type "5".
        waitFor { types.findViewHolderForAdapterPosition(4) != null }
        types.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        activity.field(R.id.et_id_no).type("P1234567A")
        activity.findViewById<View>(R.id.iv_add).tap()
        // The add-photo tap starts a wrapper activity for result, and the wrapper in turn starts
        // the camera with an EXTRA_OUTPUT URI.
        val toWrapper = shadowOf(activity).nextStartedActivityForResult
        val wrapper = launch(toWrapper.intent)
        val toCamera = shadowOf(wrapper).nextStartedActivityForResult
        val output = toCamera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // This plays the camera's part: a 16×12 PNG is written into the picture folder under the
        // URI's last path segment, so a file exists where the app asked for one.
        ImageIO.write(BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "png", File(FileStorageUtil.getPictureDirPath(), output.lastPathSegment!!))
        // Results flow back in order: the camera's into the wrapper, then whatever result the
        // wrapper set into the login activity. In the reverse order, the wrapper would have no
        // result to pass on.
        shadowOf(wrapper).receiveResult(toCamera.intent, Activity.RESULT_OK, Intent())
        shadowOf(activity).receiveResult(toWrapper.intent, shadowOf(wrapper).resultCode, shadowOf(wrapper).resultIntent)
        activity.findViewById<View>(R.id.btn_submit).performClick()
    }

    @Test
    fun registerInThreeStepsThenLoggedIn() {
        val activity = openJoin()
        personal(activity, 30)
        account(activity, "carla01")
        upload(activity)
        waitFor { CustomManager.loggedIn }
        val customer = server.state().customers.getValue("carla01")
        assertEquals("carla01", server.state().tokens[CustomManager.token])
        // The uploaded scan is stored among the server's images under the key kept on the
        // customer.
        assertTrue(server.state().images.containsKey(customer.firstIdScan))
        assertEquals("5", customer.firstIdType)
        val success = nextStarted()!!
        // After joining, the success page is started through an intent naming
        // ThirdPartRegisterSuccessFragment.
        assertEquals(ThirdPartRegisterSuccessFragment::class.java.canonicalName, success.getStringExtra("target_fragment"))
    }

    @Test
    fun anUnder21BirthdayIsRefused() {
        val activity = openJoin()
        personal(activity, 18)
        account(activity, "carla01")
        upload(activity)
        waitFor { lastToast() == "You must be 21 years old or above" }
        // All three steps run, yet the refusal leaves no customer on the server.
        assertFalse(server.state().customers.containsKey("carla01"))
    }

    @Test
    fun aTakenLoginNameIsRefused() {
        val activity = openJoin()
        personal(activity, 30)
        // No code is sent, because the taken name is refused at step 2's Next; the account field
        // stays shown, so the form did not advance.
        account(activity, "demo01", sendCode = false)
        waitFor { lastToast() == "Login name has exists" }
        assertTrue(activity.findViewById<View>(R.id.et_account).isShown)
    }

    /** A captcha the server does not hand out is asked for once, with one message. */
    @Test
    fun aFailedCaptchaRequestIsNotRepeated() {
        val activity = openJoin()
        personal(activity, 30)
        activity.field(R.id.et_account).type("carla01")
        activity.field(R.id.et_phone).type("178888888")
        // The area limit is set after the form is filled and just before Send, so only the captcha
        // request meets it.
        server.state().areaLimited = true
        val toasts = ShadowToast.shownToastCount()
        activity.field(R.id.et_phone).sendCodeButton().tap()
        settle()
        // settle runs the pending work, and exactly one new toast shows that the failed captcha
        // request was not retried.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
    }

    /** The quick join form: in phone mode, Submit stays off until a phone number or e-mail is typed. */
    @Test
    fun quickJoinNeedsAnAccount() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentWrapperActivity::class.java)
        val form = launch(intent.putExtra("target_fragment", JoinFastFragment::class.java.canonicalName))
        // Only an OTP is typed, with no phone or e-mail, so Submit stays disabled even after a
        // tap.
        form.findViewById<CustomCountEditText2>(R.id.et_otp_code).type("123456")
        form.findViewById<View>(R.id.btn_submit).tap()
        assertFalse(form.findViewById<View>(R.id.btn_submit).isEnabled)
    }

    /** Taps the Google or Facebook icon under the login form; the SDK starts its sign-in screen. */
    private fun signInWith(icon: Int): Pair<LoginOrJoinActivity, Intent> {
        val activity = openLogin()
        waitFor { activity.findViewById<View>(icon)?.isShown == true }
        activity.findViewById<View>(icon).tap()
        // This is the intent the SDK started for result; the test hands it back with a result.
        return activity to shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun googleSignInOfABoundAccountLogsIn() {
        val (activity, signIn) = signInWith(R.id.iv_quick1)
        // The signed-in account is built directly with the library's zaa factory; the final check
        // ties it to demo01.
        val account = GoogleSignInAccount.zaa("104200000000000000001", null, "ana@example.com", "Ana", null, null, null, 4102444800L, "ana", emptySet())
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        slide(server, activity)
        // the app saves the login two seconds after the bind check
        waitFor { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); CustomManager.loggedIn }
        assertEquals("demo01", server.state().tokens[CustomManager.token])
    }

    @Test
    fun facebookSignInOfANewAccountRegistersIt() {
        val (activity, signIn) = signInWith(R.id.iv_quick2)
        // The SDK's own request is pulled from the started intent, so the result below answers
        // that request.
        val request = signIn.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        val token = AccessToken("fb-token", FacebookSdk.getApplicationId(), "900000000000001", listOf("email"), null, null, null, null, null, null)
        // The result is built by calling LoginClient.Result's createTokenResult through
        // reflection, from the request and a token for Facebook id 900000000000001.
        val result = Class.forName("com.facebook.login.LoginClient\$Result").getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        slide(server, activity)
        // For a new Facebook account, a confirm popup comes up before registering.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.tv_confirm) != null }
        popup().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { activity.isFinishing }
        // single fails unless exactly one customer carries that Facebook id.
        val customer = server.state().customers.values.single { it.facebookId == "900000000000001" }
        val success = nextStarted()!!
        assertEquals(ThirdPartRegisterSuccessFragment::class.java.canonicalName, success.getStringExtra("target_fragment"))
        val page = launch(success)
        // The success page shows the password the server holds for the new customer.
        assertTrue(page.findViewById<TextView>(R.id.item_password).text.contains(customer.password))
    }
}
