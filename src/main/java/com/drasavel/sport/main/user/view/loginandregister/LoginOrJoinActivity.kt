/*
 * Runs the login and join screen and a third-party sign-in flow that passes a slider captcha
 * before the server decides whether to log the user in or register them. A Google or Facebook
 * sign-in stores loginType, userId and photoUrl, then asks the view model for a block-puzzle
 * captcha. The captcha reply opens or refreshes CaptchaFragmentV2, whose success listener sends
 * the drag points for checking. A passed check builds encryptedTicket from repToken, pointStr and
 * secretKey and calls checkBind: a bound account logs in, and an unbound one gets a register
 * popup. View model results arrive through LiveData observed in initObserver, and the pager shows
 * one or two pages depending on the site info SWITCH_REGISTER entry.
 */
package com.drasavel.sport.main.user.view.loginandregister

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.aries.ui.view.radius.RadiusTextView
import com.blankj.utilcode.util.LogUtils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.hl.utils.ViewPagerUtil
import com.ivi.utils.LogUtil
import com.tortador.sdklib.BizConstant
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.CaptchaCheckItRsp
import com.tortador.sdklib.net.bgresponse.CaptchaGetItRsp
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import com.tortador.sdklib.net.bgresponse.SWITCHREGISTER
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.databinding.ActivityBgoLoginOrJoinMainBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.Pager2Adapter
import com.drasavel.sport.main.user.view.loginandregister.captchadialog.view.CaptchaFragmentV2
import com.drasavel.sport.main.user.view.table.LoginNavAdapter
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.AppflyerEventManager
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.ThirdPartAuth

import java.util.ArrayList
import java.util.Arrays

import kotlin.LazyThreadSafetyMode

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.hl.libary.LibGlobals
import org.hl.libary.utils.AESUtil
import org.hl.libary.utils.SPUtils
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.onSafeClick

class LoginOrJoinActivity : BaseActivity() {
    private var loginType: Int = 0 // 需要提交给后台的：1->Google，0->Facebook
    /**
     * Declared lateinit but not assigned in this class; the captcha dialog actually used by the
     * flow is captchaFragmentV2.
     */
    lateinit var captchaDialog: CaptchaFragmentV2
    /**
     * Holds the captcha dialog between replies so a new puzzle can be pushed into it with
     * updateCaptcha while it is visible; once it is no longer visible, the next captcha reply
     * builds a fresh instance.
     */
    var captchaFragmentV2: CaptchaFragmentV2? = null
    /**
     * Lazy without synchronization, which holds because the binding is only touched from
     * main-thread lifecycle and UI callbacks.
     */
    private val binding: ActivityBgoLoginOrJoinMainBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityBgoLoginOrJoinMainBinding.inflate(layoutInflater)
    }

    /**
     * Must receive every onActivityResult call so the Facebook login button can deliver its result
     * to the callback registered in initView.
     */
    val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private val tag = "Google"
    private var unionSource: String = ""
    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to tell the
     * Google result apart from the Facebook one.
     */
    private val googleSignInRequestCode = 2
    /**
     * Third-party account id sent to checkBind; it comes from the Google account id or the
     * Facebook access token's userId, whichever sign-in finished last.
     */
    private var userId: String = ""

    /**
     * Encrypted captcha ticket built after a passed captcha check; it is sent with checkBind and
     * reused by register if the account is not yet bound.
     */
    private var encryptedTicket: String = ""


    /**
     * repToken and secretKey are set from each successful captcha reply, and pointStr from the
     * dialog's success listener; all three are combined into encryptedTicket once the check
     * passes.
     */
    var repToken: String = ""
    var secretKey: String = ""
    var pointStr = ""
    var facebookUserId = ""
    var photoUrl = ""

    /**
     * Scoped to this activity through ViewModelProvider, so the LiveData observed in initObserver
     * belongs to one view model instance that survives configuration changes.
     */
    private val viewModel: CutomerViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideCustomerViewModel() })
            .get(CutomerViewModel::class.java)
    }

    private fun dismissPopupOnConfirm(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
    }


    private fun dismissPopupOnCancel(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
    }

    /**
     * thirdPartType is the server's localType from the bind check, not loginType, so its value 1
     * selects the Facebook token here even though loginType uses 1 for Google. Both branches reuse
     * the ticket from the last passed captcha.
     */
    private fun onRegisterConfirmClick(thirdPartType: Int, localUnionId: String, view: View) {
        if (thirdPartType == 1) {
            // Facebook
            viewModel.register(faceBookToken = localUnionId, captchaId = unionSource, ticket = encryptedTicket)
        } else {
            viewModel.register(googleToken = localUnionId, captchaId = unionSource, ticket = encryptedTicket)
        }
    }


    /**
     * The Google result comes back through onActivityResult with googleSignInRequestCode; a null
     * client gives a null intent.
     */
    private fun startGoogleSignIn() {
        val client = ThirdPartAuth.buildGoogleSignInClient()
        @Suppress("DEPRECATION")
        startActivityForResult(client?.signInIntent, googleSignInRequestCode)
    }

    private fun handleGoogleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch block below.
            val account = task.getResult(ApiException::class.java)
            val unionId = account.id

            if (unionId.isNullOrEmpty()) {
                TopToast(this).showError("unionId is empty")
                return
            }
            loginType = 1
            userId = account.id ?: ""
            if (account.photoUrl != null) {
                photoUrl = account.photoUrl?.toString() ?: ""
            }

            // Requesting a captcha is the next step of the flow; the reply reaches
            // handleCaptchaResponse through the captchaGet observer.
            viewModel.getBlockPuzzleCaptcha()
            LogUtils.iTag(Constant.logTag, account.photoUrl)
        } catch (e: ApiException) {
            // A user cancel shows no toast but is still logged below; any other status code is
            // shown as its readable status string.
            if (GoogleSignInStatusCodes.SIGN_IN_CANCELLED != e.statusCode) {
                TopToast(this).showError(GoogleSignInStatusCodes.getStatusCodeString(e.statusCode))
            }
            Log.w(tag, "signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * Login and register replies share one handler because both carry a LoginByPhoneRsp; the bind,
     * captcha fetch and captcha check replies each have their own handler.
     */
    private fun initObserver() {
        viewModel.login.observe(this) { data -> handleLoginResponse(data) }
        viewModel.register.observe(this) { data -> handleLoginResponse(data) }
        viewModel.bind.observe(this) { data -> handleBindCheckResponse(data) }
        viewModel.captchaGet.observe(this) { data -> handleCaptchaResponse(data) }
        viewModel.captchaCheck.observe(this) { data -> handleCaptchaCheckResponse(data) }
    }

    private fun handleLoginResponse(response: ResponseData<*>) {
        when (response.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.ERROR -> {
                setLoadingVisible(false)
                TopToast(this).showError(response.message)
            }

            Status.SUCCESS -> {
                // A null payload returns here before the loading indicator is hidden.
                val loginRsp = response.data as LoginByPhoneRsp? ?: return
                setLoadingVisible(false)
                // The union account is only saved when a photo URL was captured by the Google or
                // Facebook sign-in.
                if (photoUrl.isNotNullOrEmpty()) {
                    viewModel.saveUnionAccount(photoUrl, loginRsp.loginName, loginRsp.customerId)
                }
                // Observers run on the main thread, so myLooper is the main looper; the save runs
                // 2000 ms later, after finish() below has already been requested.
                Looper.myLooper()!!.let {
                    Handler(it).postDelayed({
                        saveLoginModel(loginRsp)
                    }, 2000)
                }
                // A non-zero localType opens ThirdPartRegisterSuccessFragment before this activity
                // finishes.
                if (loginRsp.localType != 0) {
                    ThirdPartRegisterSuccessFragment.start(this, loginRsp, true)
                }
                finish()
            }
        }
    }


    private fun saveLoginModel(loginRsp: LoginByPhoneRsp) {
        CustomManager.onLoginSuccess(loginRsp)
        CustomManager.updateMobileNo(CustomManager.mobileNo)
    }

    /**
     * Decides between logging in and registering: bindFlag true means the third-party id is
     * already linked to an account, false opens the register confirmation popup.
     */
    private fun handleBindCheckResponse(response: ResponseData<*>) {
        when (response.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.ERROR -> {
                setLoadingVisible(false)
                TopToast(this).showError(response.message)
            }

            Status.SUCCESS -> {
                val bindRsp = response.data as LoginByPhoneRsp? ?: return
                setLoadingVisible(false)
                if (bindRsp.bindFlag) {
                    if (photoUrl.isNotNullOrEmpty()) {
                        viewModel.saveUnionAccount(photoUrl, bindRsp.loginName, bindRsp.customerId)
                    }
                    // The login completion is delayed by 2000 ms on the main looper;
                    // onLoginSuccess then shows the success toast, logs the login event and
                    // finishes the activity.
                    Looper.myLooper()!!.let {
                        Handler(it).postDelayed({
                            onLoginSuccess(bindRsp)
                        }, 2000)
                    }
                } else {
                    showThirdRegistConfirm(bindRsp.localType, bindRsp.localUnionId)
                }
            }
        }
    }

    private fun onLoginSuccess(bindRsp: LoginByPhoneRsp) {
        CustomManager.onLoginSuccess(bindRsp)
        CustomManager.updateMobileNo(CustomManager.mobileNo)
        TopToast(this).showSuccess(R.string.str_login_successfully)
        AppflyerEventManager.getOrCreateInstance().logLogin(bindRsp.customerId, bindRsp.loginName)
        // BizConstant.customerId keeps its previous value when the reply has an empty customer id.
        if (bindRsp.customerId.isNotNullOrEmpty()) {
            BizConstant.customerId = bindRsp.customerId

        }
        finish()
    }

    private fun handleCaptchaResponse(response: ResponseData<*>) {
        when (response.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.ERROR -> {
                setLoadingVisible(false)
                TopToast(this).showError(response.message)
                // Releases the drag on the visible puzzle so the user can try again after a failed
                // fetch.
                captchaFragmentV2?.releaseDrag()
            }

            Status.SUCCESS -> {
                setLoadingVisible(false)
                val captchaRsp = response.data as CaptchaGetItRsp
                // repCode "6204" or a missing repData ends the flow; the dialog is dismissed only
                // when the reply also carries a message, otherwise it is left as it is.
                if (captchaRsp.repCode == "6204" || captchaRsp.repData == null) {
                    val msg = captchaRsp.repMsg
                    if (msg != null) {
                        TopToast(this).showError(msg)
                        if (captchaFragmentV2 != null && captchaFragmentV2!!.isVisible) {
                            captchaFragmentV2?.dismiss()
                        }
                    }
                    return
                }
                // Token and key are kept so the later captcha check can encrypt the ticket with
                // the same values the puzzle was issued with.
                repToken = captchaRsp.repData!!.token
                secretKey = captchaRsp.repData!!.secretKey
                // A visible dialog is refreshed in place, which happens after a refresh tap or a
                // failed check; otherwise a new dialog is built and shown.
                if (captchaFragmentV2 != null && captchaFragmentV2!!.isVisible) {
                    captchaFragmentV2?.updateCaptcha(
                        captchaRsp.repData!!.originalImageBase64,
                        captchaRsp.repData!!.jigsawImageBase64,
                        captchaRsp.repData!!.secretKey,
                        captchaRsp.repData!!.token
                    )
                } else {
                    captchaFragmentV2 = CaptchaFragmentV2(
                        captchaRsp.repData!!.originalImageBase64,
                        captchaRsp.repData!!.jigsawImageBase64,
                        captchaRsp.repData!!.secretKey,
                        captchaRsp.repData!!.token
                    )
                        .withErrorListener {
                            TopToast(this).showError(it)
                        }
                        .withSuccessListener { pointStr, token, key ->
                            this.pointStr = pointStr
                            LoadingManage.showLoading(this)
                            viewModel.checkBlockPuzzle(pointStr, token, key)
                        }
                        .withRefreshListener {
                            // A refresh tap fetches a new puzzle, and the reply lands in the
                            // updateCaptcha branch above while the dialog is still visible.
                            viewModel.getBlockPuzzleCaptcha()
                        }
                    captchaFragmentV2!!.show(supportFragmentManager, "")
                }
            }
        }
    }

    private fun handleCaptchaCheckResponse(response: ResponseData<*>) {
        when (response.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.ERROR -> {
                setLoadingVisible(false)
                TopToast(this).showError(response.message)
                // A failed check request fetches a new puzzle, which replaces the one in the
                // visible dialog.
                viewModel.getBlockPuzzleCaptcha()
            }

            Status.SUCCESS -> {
                setLoadingVisible(false)
                val checkRsp = response.data as CaptchaCheckItRsp
                // A rejected drag also fetches a new puzzle and releases the drag so the user can
                // retry in the same dialog.
                if (!checkRsp.success) {
                    TopToast(this).showError("Validation Error. Please try again")
                    viewModel.getBlockPuzzleCaptcha()
                    captchaFragmentV2?.releaseDrag()
                    return
                }
                // Joins the captcha token and drag points with "---" and encrypts the result with
                // the captcha secret key; for example token "t" and points "p" give the encrypted
                // form of "t---p".
                this.encryptedTicket = AESUtil.encode("$repToken---$pointStr", secretKey)
                // loginType tells the server which provider userId belongs to; the reply arrives
                // in handleBindCheckResponse.
                viewModel.checkBind(loginType, userId, "", "", encryptedTicket, photoUrl)
                if (captchaFragmentV2 != null) {
                    captchaFragmentV2!!.dismiss()
                }
            }
        }
    }

    // 本地没有 siteinfo 2.0 时去获取并保存
    fun loadConfig() {
        // Fetches only when nothing is cached; the loading indicator is shown until the callback
        // returns, and a null reply is not saved.
        val siteInfo = Constant.loadSiteInfoV2()
        if (siteInfo == null) {
            setLoadingVisible(true)
            CustomManager.loadSiteInfoV2 { rep ->
                setLoadingVisible(false)
                if (rep != null) {
                    Constant.saveSiteInfoV2(rep)
                }
            }
        }
    }

    // 点Facebook（selectPosition==2）和google（selectPosition==1）的时候 直接触发对应的登录
    fun onLoginTypeClick(selectPosition: Int) {
        // Any other position does nothing.
        when (selectPosition) {
            // Clicking the Facebook login button starts the SDK login, whose result reaches the
            // callback registered in initView.
            2 -> binding.fbLoginButton.performClick()
            1 -> startGoogleSignIn()
        }
    }

    fun showThirdRegistConfirm(thirdPartType: Int, localUnionId: String) {
        // thirdPartType 1 是Facebook，其他是google
        val bandView = LayoutInflater.from(this)
            .inflate(R.layout.dialog_third_regist_confirm, null)
        // The popup is shown dimmed at the bottom, anchored to anchorLayout; close and cancel only
        // dismiss it, and confirm sends the register request.
        val popupWindow = PopuWindowUtils.showAtBottomDimmed(
            this,
            bandView,
            binding.anchorLayout
        )
        val registIcon = bandView.findViewById<ImageView>(R.id.icon_regist)
        val tvCancel = bandView.findViewById<RadiusTextView>(R.id.tv_cancel)
        val confirmTv = bandView.findViewById<RadiusTextView>(R.id.tv_confirm)

        val tvClose = bandView.findViewById<ImageView>(R.id.tv_close)


        tvClose.setOnClickListener {
            dismissPopupOnConfirm(popupWindow, it)
        }
        tvCancel.setOnClickListener {
            dismissPopupOnCancel(popupWindow, it)
        }
        if (thirdPartType == 1) {
            registIcon.setImageDrawable(getDrawable(R.drawable.icon_quick_login_facebook))
        } else {
            registIcon.setImageDrawable(getDrawable(R.drawable.icon_quick_login_google))
        }
        confirmTv.setOnClickListener {
            onRegisterConfirmClick(thirdPartType, localUnionId, it)
        }
    }


    companion object {
        /**
         * A null activity is ignored; jumpData travels as an intent extra under
         * LibGlobals.KEY_INTENT_JUMP_DATA.
         */
        fun start(activity: Activity?, jumpData: Boolean = true) {
            if (activity == null) return
            val intent = Intent(activity, LoginOrJoinActivity::class.java)
            intent.putExtra(LibGlobals.KEY_INTENT_JUMP_DATA, jumpData)
            activity.startActivity(intent)
        }

    }

    /**
     * Finishes the screen for any position other than 0 or 1, which are the only indexes the
     * two-title navigator can produce.
     */
    fun finishIfInvalidTab(position: Int) {
        if (position != 0 && position != 1) {
            finish()
        }
    }

    /**
     * Moves the indicator and the pager together so the tab highlight and the visible page stay in
     * step; onJoinNavSelected does the same for the single-title navigator.
     */
    private fun onLoginNavSelected(i: Int) {
        binding.magicIndicator.onPageSelected(i)
        binding.viewPager.currentItem = i
        finishIfInvalidTab(i)
    }

    private fun onJoinNavSelected(i: Int) {
        binding.magicIndicator.onPageSelected(i)
        binding.viewPager.currentItem = i
        finishIfInvalidTab(i)
    }

    fun requestFacebookProfile(token: AccessToken?) {
        // The callback logs the returned profile JSON and shows it in a short toast; the fields
        // requested are set below before the request runs asynchronously.
        val request = GraphRequest.newMeRequest(token) { jsonObject, response ->
            if (jsonObject != null) {
                val id = jsonObject.optString("id")
                val name = jsonObject.optString("name")
                val gender = jsonObject.optString("gender")
                val email = jsonObject.optString("email")
                val picture = jsonObject.optJSONObject("picture")
                val url = picture.optJSONObject("data").optString("url")
                val locale = jsonObject.optString("locale")

                LogUtils.iTag(Constant.logTag,jsonObject.toString())

                Toast.makeText(this@LoginOrJoinActivity, "" + jsonObject.toString(), Toast.LENGTH_SHORT).show()
            }
        }
        val parameters = Bundle().apply {
            putString(
                "fields",
                "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name"
            )
        }
        request.parameters = parameters
        request.executeAsync()
    }

    fun applySiteBanner() {
        // Nothing is loaded until site info is present; the banner name is wrapped as "_" plus
        // BANNER_JSON plus ".js", so "abc" becomes "_abc.js", and both loaders use the first host
        // in the list.
        val siteInfo = CustomManager.siteInfoV2Live.value ?: return
        val banner = siteInfo.BANNER_JSON
        CustomManager.loadBannerImage(BaseEnv.getHostList()[0], "_$banner.js")
        CustomManager.loadBanner2Image(BaseEnv.getHostList()[0], "_$banner.js")
    }

    /**
     * Builds the two-title navigator used by the two-page layout; bindIndicator ties the indicator
     * to the pager so swipes also move the tab highlight.
     */
    fun initLoginTabs() {
        val commonNavigator = CommonNavigator(this)
        val titles = ArrayList<String>()
        titles.add("Login")
        titles.add("Join")
        val adapter = LoginNavAdapter(this, titles) { index -> onLoginNavSelected(index) }
        commonNavigator.setAdapter(adapter)
        binding.magicIndicator.setNavigator(commonNavigator)
        commonNavigator.titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_BEGINNING
        commonNavigator.titleContainer.gravity = Gravity.CENTER_HORIZONTAL
        ViewPagerUtil.bindIndicator(binding.magicIndicator, binding.viewPager)
    }

    /**
     * Used by the single-page layout, where the magic indicator has already been hidden, so this
     * single-title navigator only keeps the pager and indicator bound.
     */
    fun initJoinTabs() {
        val commonNavigator = CommonNavigator(this)
        val titles = ArrayList<String>()
        titles.add("Join")
        val adapter = LoginNavAdapter(this, titles) { index -> onJoinNavSelected(index) }
        commonNavigator.setAdapter(adapter)
        binding.magicIndicator.setNavigator(commonNavigator)
        commonNavigator.titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_BEGINNING
        commonNavigator.titleContainer.gravity = Gravity.CENTER_HORIZONTAL
        ViewPagerUtil.bindIndicator(binding.magicIndicator, binding.viewPager)
    }

    fun initView() {
        // The pager is built from site info already in memory, before loadConfig runs, so a fetch
        // started by loadConfig does not rebuild the pages.
        initViewPager()

        binding.flClose.onSafeClick {
            // Closing clears the SDK's pending subscriptions before the screen finishes.
            CustomManager.resetDisposables()
            finish()
        }
        loadConfig()
        applySiteBanner()

        binding.fbLoginButton.setPermissions(
            Arrays.asList(
                "email",
            )
        )
        // "rerequest" makes the Facebook SDK ask again for the email permission if the user
        // declined it before.
        binding.fbLoginButton.setAuthType("rerequest")
        binding.fbLoginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onError(exception: FacebookException) {
                LogUtil.error("facebook-onError ${exception.message}")
                TopToast(this@LoginOrJoinActivity).showError(exception.message)
            }

            override fun onCancel() {
                LogUtil.error("facebook-onCancel")
            }

            override fun onSuccess(result: LoginResult) {
                val accessToken = result.accessToken
                facebookUserId = accessToken.userId
                LogUtil.error("facebook-onSuccess $result userId=$facebookUserId")
                // Only a non-empty Facebook user id continues into the captcha step; the photo URL
                // is built from the Graph API picture endpoint for that id.
                if (facebookUserId.isNotNullOrEmpty()) {
                    loginType = 0
                    userId = facebookUserId
                    LogUtils.iTag(Constant.logTag, userId)
                    photoUrl = "http://graph.facebook.com/${accessToken.userId}/picture?type=large"
                    viewModel.getBlockPuzzleCaptcha()

                }
            }

        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Facebook gets every result first so its login callback fires; the Google result is then
        // handled only for googleSignInRequestCode.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == googleSignInRequestCode) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(task)

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set from the lazy binding before initView, which reads its
        // child views; observers are attached afterwards.
        setContentView(binding.root)
        initView()
        initObserver()
        initOpenInstall()
    }

    override fun onStart() {
        super.onStart()
        GoogleSignIn.getLastSignedInAccount(this)
    }

    fun initOpenInstall() {
        val openinstallInitListener = object : AppInstallAdapter() {
            override fun onInstall(appData: AppData) {
                Log.d("OpenInstall", "getInstall : installData = $appData")
                // A non-empty install channel is saved under the "channel" key in shared
                // preferences; an empty one leaves any saved value untouched.
                val channelCode = appData.channel
                Log.d("OpenInstall", "channelCode = $channelCode")
                if (channelCode.isNotNullOrEmpty()) {
                    // 保存渠道数据
                    SPUtils.putString("channel", channelCode, this@LoginOrJoinActivity)
                }
            }
        }

        OpenInstall.getInstall(openinstallInitListener)
    }

    // SWITCH_REGISTER 首项不是 "1" 时只显示登录页，否则显示登录和注册两页
    fun initViewPager() {
        setLoadingVisible(false)
        val siteInfo = CustomManager.siteInfoV2Live.value
        // Defaults to the single-page layout when site info or its SWITCH_REGISTER list is missing
        // or empty.
        var switchType = true
        val switchList: List<SWITCHREGISTER>? = siteInfo?.SWITCH_REGISTER
        if (siteInfo != null && switchList != null && switchList.isNotEmpty()) {
            var status = switchList[0].switch
            // The first entry's switch is compared with "1" and then negated: "1" gives false and
            // the two-page layout, any other value gives true and a single page.
            switchType = status == "1"
            switchType = !switchType
        }
        Log.d(
            "JoinFastFragment",
            "启动的方式是true 就启动3.0登录界面，false就启动旧版2.0注册界面 $switchType"
        )
        if (switchType) {
            binding.anchorLayout.visibility = View.GONE
            binding.magicIndicator.visibility = View.GONE
            binding.extraLayout.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.magicIndicator.visibility = View.GONE
            binding.anchorLayout.visibility = View.GONE
            binding.flClose.visibility = View.GONE
            val loginFragment =
                LoginFragment()

            val fragments = listOf<Fragment>(
                loginFragment
            )
            val adapter = Pager2Adapter(this, fragments)
            binding.viewPager.adapter = adapter
            // A limit of 2 keeps both pages of the two-page layout alive when swiping; with one
            // page it has no effect.
            binding.viewPager.offscreenPageLimit = 2
            binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
            })
            initJoinTabs()
        } else {
            binding.extraLayout.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.magicIndicator.visibility = View.VISIBLE
            binding.anchorLayout.visibility = View.GONE
            // The two-page layout uses LoginFragment2 with JoinCompleteFragment, unlike the single
            // page's LoginFragment, and shows the indicator with the Login and Join tabs.
            val loginFragment = LoginFragment2()
            val joinCompleteFragment = JoinCompleteFragment()
            val fragments = listOf<Fragment>(
                loginFragment,
                joinCompleteFragment
            )
            val adapter = Pager2Adapter(this, fragments)
            binding.viewPager.adapter = adapter
            binding.viewPager.offscreenPageLimit = 2
            binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
            })
            initLoginTabs()
        }

    }

}
