/*
 * Central navigation helper: most methods resolve the activity at the top of the
 * ActivityStackManager stack and open a screen from it. Most site pages go through openUrl, which
 * turns a relative path into an absolute URL on the first configured host and appends query
 * parameters. When isCustomHost is true, it first fetches a ticket on an io thread and then
 * launches CommonWebviewActivity on the main thread with a JSON-serialized ForwardModel. Entry
 * points for funds, withdrawal and games first check CustomManager state (bound mobile number,
 * withdraw password, KYC status) and show a notice dialog, toast or KYC page instead when a check
 * fails. The home tab methods clear the stack down to MainActivity and pass the tab index as a
 * string.
 */
package com.drasavel.sport.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.PopupWindow

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.facebook.login.LoginManager
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.hl.utils.CommonEmptyCallBack
import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.GetTicketRsp
import com.tortador.sdklib.net.businese.CustomBussiness
import com.tortador.sdklib.net.response.GameDataItem
import com.tortador.sdklib.utils.ActivityStackManager
import com.tortador.sdklib.utils.getString
import com.drasavel.sport.R
import com.drasavel.sport.common.ForwardModel
import com.drasavel.sport.common.SecurityFlowEnum
import com.drasavel.sport.common.view.CommonWebviewActivity
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.main.MainActivity
import com.drasavel.sport.main.fund.view.BankCardAddActivity
import com.drasavel.sport.main.fund.view.FundCenterActivity
import com.drasavel.sport.main.fund.view.GcashCardAddActivity
import com.drasavel.sport.main.fund.view.PayMayaCardAddActivity
import com.drasavel.sport.main.game.view.GameBingoWebviewActivity
import com.drasavel.sport.main.security.view.SecurityCenterActivity
import com.drasavel.sport.main.user.view.loginandregister.LoginOrJoinActivity
import com.drasavel.sport.main.user.view.loginandregister.SetPwdFragment
import com.drasavel.sport.main.user.view.more.MoreFragment
import com.drasavel.sport.main.user.view.more.TermsFragment
import com.drasavel.sport.main.user.view.verifycode.VerifyCodeFragment
import com.drasavel.sport.main.user.view.verifycode.VerifyPhoneFragment
import com.drasavel.sport.main.withdrawal.view.WithDrawalRulesActivity
import com.drasavel.sport.repository.ResponseData
import com.newplatform.sdklib.util.GsonUtil

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import org.hl.libary.utils.IntentLauncher
import org.hl.libary.utils.LogUtil
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.UrlUtils
import org.hl.libary.utils.ext.isNotNullOrEmpty

/**
 * A Kotlin object, so there is one process-wide instance and every caller shares the same state.
 */
object EntryUtil {


    /**
     * Held at object level, so any value stored here outlives the screen that set it and is shared
     * by all callers.
     */
    var popupWindow: PopupWindow? = null

    /**
     * 直接打开一个浏览器页面
     *
     * @param url 地址
     * @param title 标题
     * @param titleRes 标题为空时使用的标题资源
     */
    fun openWebPageDirect(url: String, title: String = "", @StringRes titleRes: Int = R.string.str_empty) {
        // The page title falls back to the string resource only when title is empty, so an
        // explicit title always wins.
        val forwardModel = ForwardModel()
        forwardModel.title = if (title.isEmpty()) getString(titleRes) else title
        // The url is used exactly as given: unlike openUrl, no host is prefixed, no query
        // parameters are added and no ticket is fetched.
        forwardModel.url = url
        // The whole ForwardModel travels as one JSON string extra, which CommonWebviewActivity
        // receives as its single string parameter.
        IntentLauncher.with(getTopActivity())
            .launchWithOneStrParam(GsonUtil.toJson(forwardModel), CommonWebviewActivity::class.java)
    }

    fun showComingSoon() {
        TopToast(getTopActivity()).show(R.string.str_coming_soon)
    }

    fun showHelpPlaceholder() {
        TopToast(getTopActivity()).showInfo("todo help")
    }

    fun openHomeTab0() {
        // The stack is cleared down to MainActivity before the launch, so the next getTopActivity
        // call resolves from the reduced stack. The tab index travels to MainActivity as the
        // string "0".
        ActivityStackManager.getInstance().finishAllExcept(MainActivity::class.java, true)
        IntentLauncher.with(getTopActivity()).launchWithOneStrParam("0", MainActivity::class.java)
    }

    fun openHomeTab1() {
        ActivityStackManager.getInstance().finishAllExcept(MainActivity::class.java, true)
        IntentLauncher.with(getTopActivity()).launchWithOneStrParam("1", MainActivity::class.java)
    }

    /**
     * Issues the same two calls as openHomeTab1, with tab index "1".
     */
    fun openHomeTab1Reset() {
        ActivityStackManager.getInstance().finishAllExcept(MainActivity::class.java, true)
        IntentLauncher.with(getTopActivity()).launchWithOneStrParam("1", MainActivity::class.java)
    }

    fun openHomeTab2() {
        ActivityStackManager.getInstance().finishAllExcept(MainActivity::class.java, true)
        IntentLauncher.with(getTopActivity()).launchWithOneStrParam("2", MainActivity::class.java)
    }

    /**
     * Issues the same two calls as openHomeTab2, with tab index "2".
     */
    fun openHomeTab2Reset() {
        ActivityStackManager.getInstance().finishAllExcept(MainActivity::class.java, true)
        IntentLauncher.with(getTopActivity()).launchWithOneStrParam("2", MainActivity::class.java)
    }

    fun openHomeTab3() {
        ActivityStackManager.getInstance().finishAllExcept(MainActivity::class.java, true)
        IntentLauncher.with(getTopActivity()).launchWithOneStrParam("3", MainActivity::class.java)
    }

    /**
     * The toMain flag is forwarded unchanged to LoginOrJoinActivity.start; the two public wrappers
     * below fix it to true or false.
     */
    private fun showLogin(toMain:Boolean=true) {
        getTopActivity().let {
            LoginOrJoinActivity.start(it, toMain)
        }
    }

    fun showLoginDefault(){
        showLogin(true)
    }

    fun showLoginQuiet(){
        showLogin(toMain = false)
    }

    fun openDeposit(){
        // The base query always carries os=0 and isShowAppTitle=true. With proxy info present, the
        // whole string is rebuilt to add hasAgentParent=true and the parent's login name. The name
        // is concatenated without encoding.
        var url = "deposit?os=0&isShowAppTitle=true"
        if(CustomManager.getProxyInfo() != null){
            url = "deposit?os=0&isShowAppTitle=true&hasAgentParent=true&parentLoginName="+CustomManager.getProxyInfo()!!.parentLoginName
        }
        // isCustomHost is true, so a ticket is fetched and appended before the deposit page opens.
        openUrl(getTopActivity(),true,url,"Deposit")
    }

    fun openWithdrawal(activity: Activity, view: View) {
        // All three conditions must hold: non-empty mobile number, withdraw password flag set, and
        // KYC passed. Evaluation short-circuits, so userInfo is dereferenced only when mobileNo is
        // non-empty. It throws if userInfo is null at that point.
        if (!CustomManager.mobileNo.isEmpty() && CustomManager.userInfo!!.withdrewPwd && EntryUtil.isWithdrawKycPassed()) {
            var url = "withdraw?os=0&isShowAppTitle=true"
            if(CustomManager.getProxyInfo() != null){
                url = "withdraw?os=0&isShowAppTitle=true&hasAgentParent=true&parentLoginName="+CustomManager.getProxyInfo()!!.parentLoginName
            }
            openUrl(getTopActivity(), true, url, "Withdrawal")
        } else {
            // When any condition fails, the rules screen opens instead, with "Withdrawal" as its
            // string parameter.
            IntentLauncher.with(getTopActivity()).launchWithOneStrParam("Withdrawal", WithDrawalRulesActivity::class.java)
        }
    }

    fun openTerms(articleId: Int) {
        TermsFragment.start(getTopActivity(),articleId)
    }

    fun openGame(item: GameDataItem) {
        // When KYC is required for games, this branch never launches the game. Status "0" shows
        // the review warning; every other value, including "-1" and "1", opens the KYC page.
        // Example: needsKycGame true and status "1" still ends in openKycSetting.
        if(CustomManager.needsKycGame()){
            // 判断kyc是否提交
            if(CustomManager.userInfo!!.firstIdStatus == "-1"){
                openKycSetting()
            }else if(CustomManager.userInfo!!.firstIdStatus == "0"){
                TopToast(getTopActivity()).showWarning("your account is under review.Thank for your patience")
            }else {
                openKycSetting()
            }
        }else{
            // Only reached when no game KYC is needed; the item is handed over as given.
            GameBingoWebviewActivity.start(item, getTopActivity())
        }
    }
    fun openGameVideo(platformCode:String,videoId:String){
        // A missing userInfo means nobody is logged in, so the default login flow opens instead of
        // the game.
        if(CustomManager.userInfo == null){
            showLoginDefault()
        }else {
            // Unlike openGame, the status is not consulted here: if KYC is needed, the KYC page
            // always opens.
            if (CustomManager.needsKycGame()) {
                openKycSetting()
            } else {
                // Builds a GameDataItem carrying only the video id and platform code; every other
                // field keeps its constructor default.
                var gameDataItem:GameDataItem = GameDataItem(videoId=videoId, platformCode= platformCode)
                GameBingoWebviewActivity.start(gameDataItem, getTopActivity())
            }
        }
    }

    fun openKycSetting(){
        // Uses the same path and title as openAboutKyc("KYC Setting").
        openUrl(getTopActivity(),true,"aboutKYC?os=0&isShowAppTitle=true","KYC Setting")
    }

    fun openChat(){
        ChatUtil.startChat()
    }

    fun logout(){
        // Logout order: the local session is cleared, then third-party and Facebook sessions are
        // signed out, and finally the stack is reduced to MainActivity on tab "0".
        CustomManager.logout()
        // 第三方登录的注销
        ThirdPartAuth.signOut()
        LoginManager.getInstance().logOut()
        ActivityStackManager.getInstance().finishAllExcept(MainActivity::class.java,true)
        IntentLauncher.with(getTopActivity()).launchWithOneStrParam("0", MainActivity::class.java)
    }

    fun openMoreFragment(){
        MoreFragment.start(getTopActivity())
    }

    fun openEditProfile(){
        openUrl(getTopActivity(),true,"modifyNickName?os=0&isShowAppTitle=true","Edit Profile")
    }

    fun openAvatar(){
        openUrl(getTopActivity(),true,"avatar?os=0&isShowAppTitle=false","")
    }

    fun openFundAccounts(activity: AppCompatActivity, view: View) {
        // Without a bound mobile number, a notice dialog anchored to view appears. Confirming it
        // opens the set-phone page; otherwise nothing happens.
        if (CustomManager.mobileNo.isEmpty()) {
            UIUtils.showNoticeDialog(activity, "Verify your Phone NO.", "Hi there!, you need to set up first your phone number.", "Let's Do it", view, object : CommonEmptyCallBack {
                override fun onConfirm() {
                    openSetPhone("Set Phone Number")
                }
            })

        } else {
            // Opens with no extras.
            IntentLauncher.with(getTopActivity())
                .launch(FundCenterActivity::class.java)
        }
    }

    fun openVerifyPhone(vararg params: Pair<String, Any?>) {
        // The spread operator forwards the key/value pairs unchanged to the fragment's start
        // method; the same pattern is used by the next two methods.
        VerifyPhoneFragment.start(getTopActivity(),*params)
    }

    fun openVerifyCode(vararg params: Pair<String, Any>) {
        VerifyCodeFragment.start(getTopActivity(),*params)
    }

    fun openSetPwdFragment(vararg params: Pair<String, Any?>) {
        SetPwdFragment.start(getTopActivity(),*params)
    }

    fun openPwdModifyVerify(activity: AppCompatActivity, view: View) {
        // The phone flow starts only when canJump returns true; otherwise canJump has already
        // shown its own dialog or simply returned false.
        if (canJump(activity, view, false, false)) {
            openVerifyPhone("type" to SecurityFlowEnum.PWD_MODIFY)
        }
    }

    /**
     * KYC跳转判断
     */
    fun canJump(activity: Activity, view: View, showPhoneAlert: Boolean = true, showKycAlert: Boolean = true): Boolean {
        // The check returns false synchronously while the dialog is still open; the follow-up only
        // happens if the user confirms.
        if (CustomManager.mobileNo.isEmpty()) {
            UIUtils.showNoticeDialog(activity, "Verify your Phone NO.", "Hi there!, you need to set up first your phone number.", "Let's Do it", view, object : CommonEmptyCallBack {
                override fun onConfirm() {
                    // The branch is chosen from userInfo's own number, not CustomManager.mobileNo.
                    // Example: CustomManager.mobileNo empty but userInfo.mobileNo "0912" gives
                    // PHONE_MODIFY. If userInfo is null or its number is empty, the result is
                    // PHONE_SET.
                    var type = if (CustomManager.userInfo?.mobileNo.isNullOrEmpty()) {
                        SecurityFlowEnum.PHONE_SET
                    } else {
                        SecurityFlowEnum.PHONE_MODIFY
                    }
                    openVerifyPhone("type" to type)
                }
            })
            return false
        }
        // Same rule as isWithdrawKycPassed. When KYC_WITHDRAW is required, only status "1" passes,
        // and a null userInfo throws.
        return if (CustomManager.needsKyc("KYC_WITHDRAW")) {
            CustomManager.userInfo!!.firstIdStatus == "1"
        } else {
            true
        }
    }

    /**
     * 提款的 KYC 条件是否满足
     */
    fun isWithdrawKycPassed(): Boolean {
        // When KYC_WITHDRAW is not required, this returns true regardless of userInfo, which is
        // then never read.
        return if (CustomManager.needsKyc("KYC_WITHDRAW")) {
            CustomManager.userInfo!!.firstIdStatus == "1"
        } else {
            true
        }
    }

    fun openBankCardAdd(activity: AppCompatActivity, view: View) {
        // 判断是否绑定手机
        if (CustomManager.mobileNo.isEmpty()) {
            // The dialog uses the current top activity rather than the activity argument as its
            // host.
            UIUtils.showNoticeDialog(getTopActivity(), "Verify your Phone NO.", "Hi there!, you need to set up first your phone number.", "Let's Do it", view, object : CommonEmptyCallBack {
                override fun onConfirm() {
                    openSetPhone("Set Phone")
                }
            })
        } else {
            // Launches with a bare Intent that has no extras and no flags.
            startActivity(getTopActivity(), BankCardAddActivity::class.java)
        }
    }

    fun openGcashCardAdd(activity: AppCompatActivity, view: View) {
        if (CustomManager.mobileNo.isEmpty()) {
            // Same gate as openBankCardAdd, differing only in the target activity and the confirm
            // page title.
            UIUtils.showNoticeDialog(getTopActivity(), "Verify your Phone NO.", "Hi there!, you need to set up first your phone number.", "Let's Do it", view, object : CommonEmptyCallBack {
                override fun onConfirm() {
                    openSetPhone("Set Phone Number")
                }
            })
        } else {
            startActivity(getTopActivity(), GcashCardAddActivity::class.java)
        }
    }

    fun openPayMayaCardAdd(activity: AppCompatActivity, view: View) {
        if (CustomManager.mobileNo.isEmpty()) {
            // Same gate again, with the "Set Phone" title.
            UIUtils.showNoticeDialog(getTopActivity(), "Verify your Phone NO.", "Hi there!, you need to set up first your phone number.", "Let's Do it", view, object : CommonEmptyCallBack {
                override fun onConfirm() {
                    openSetPhone("Set Phone")
                }
            })
        } else {
            startActivity(getTopActivity(), PayMayaCardAddActivity::class.java)
        }
    }

    fun openSecurityCenter() {
        // Opens directly, with no phone or KYC check.
        startActivity(getTopActivity(), SecurityCenterActivity::class.java)
    }

    fun openResetPassword(titleName:String,userName:String){
        // Goes through openUrlSimple with isCustomHost false, so no ticket is fetched and no
        // parameters are appended. userName is concatenated into the query as is.
        openUrlSimple(getTopActivity(),false,"resetPassword?os=0&isShowAppTitle=true&loginName="+userName,titleName)
    }

    fun openChangeEmail(titleName:String){
        openUrl(getTopActivity(),true,"changeEmail?os=0&isShowAppTitle=true",titleName)
    }

    fun openChangePhone(titleName:String){
        openUrl(getTopActivity(),true,"changePhone?os=0&isShowAppTitle=true",titleName)
    }

    fun openSetPhone(titleName:String){
        openUrl(getTopActivity(),true,"setPhone?os=0&isShowAppTitle=true",titleName)
    }

    fun openSetLoginPwd(titleName:String){
        openUrl(getTopActivity(),true,"setLoginPwd?os=0&isShowAppTitle=true",titleName)
    }

    fun openAboutKyc(titleName:String){
        openUrl(getTopActivity(),true,"aboutKYC?os=0&isShowAppTitle=true",titleName)
    }

    fun openModifyLoginPwd(titleName:String){
        openUrl(getTopActivity(),true,"modifyLoginPwd?os=0&isShowAppTitle=true",titleName)
    }

    fun openSetWithdrawPwd(activity: AppCompatActivity, view: View){
        // Opens with an empty title; the activity and view arguments are not read.
        openUrl(getTopActivity(),true,"setWithdrawPwd?os=0&isShowAppTitle=true","")
    }

    fun openSetWithdrawPwdTitled(titleName:String){
        openUrl(getTopActivity(),true,"setWithdrawPwd?os=0&isShowAppTitle=true",titleName)
    }

    fun openChangeEmailPage(titleName:String){
        // Builds the same request as openChangeEmail.
        openUrl(getTopActivity(),true,"changeEmail?os=0&isShowAppTitle=true",titleName)
    }


    fun openModifyWithdrawPwd(titleName:String){
        openUrl(getTopActivity(),true,"modifyWithdrawPwd?os=0&isShowAppTitle=true",titleName)
    }

    fun openForgetWithdrawPwd(titleName:String){
        openUrl(getTopActivity(),true,"forgetWithdrawPwd?os=0&isShowAppTitle=true",titleName)
    }

    /**
     * 进入记录页面
     */
    fun openRecord() {
        // isShowAppTitle=false survives, because openUrl adds that parameter only when the URL
        // lacks it; os=0 is still passed to UrlUtils.addParam.
        openUrl(getTopActivity(),true,"record?os=0&isShowAppTitle=false","")
    }

    /**
     * Opens a site page from the top activity, without a ticket.
     */
    fun openPage(url: String, title: String) {
        // Passes isCustomHost false, so the page opens immediately without a ticket or loading
        // indicator.
        openUrl(getTopActivity(), false, url, title)
    }

    fun openUrl(activity: Activity, isCustomHost: Boolean, url: String, title: String = "",@StringRes titleRes: Int = R.string.str_empty) {
        var fullUrl = url
        val forwardModel = ForwardModel()
        forwardModel.title = title
        // Empty or one-character URLs fall through silently: no page, toast or log.
        if (!StringUtils.isEmpty(fullUrl) && fullUrl.length >= 2) {
            if (!fullUrl.startsWith("http")) {
                if (fullUrl.startsWith("/")) {
                    // Relative paths are joined to the first host in the host list. Example:
                    // "/record" becomes host + "record", and "record" gives the same result.
                    // Anything starting with "http" is left untouched.
                    fullUrl = BaseEnv.getHostList()[0] + fullUrl.subSequence(1, fullUrl.length)
                } else {
                    fullUrl = BaseEnv.getHostList()[0] + fullUrl
                }
            }

            // The default is added only when absent, so a caller's explicit isShowAppTitle=false
            // is kept.
            if(!fullUrl.contains("isShowAppTitle")){
                fullUrl = UrlUtils.addParam(fullUrl, "isShowAppTitle", "true")
            }
            // os=0 is passed to UrlUtils.addParam for every URL, even when the path already
            // contains os=0.
            fullUrl = UrlUtils.addParam(fullUrl, "os", "0")
            if(fullUrl.contains("detailsPage")){
                if(!fullUrl.contains("isShowAppTitle")){
                    fullUrl = UrlUtils.addParam(fullUrl, "isShowAppTitle", "true")
                }
            }
            Log.d("JoinFastFragment", "进去url地址是 ---------> $fullUrl")
            // A val snapshot of the finished URL for the asynchronous callback below.
            val pageUrl = fullUrl
            if (isCustomHost) {
                // The loading indicator is shown on the supplied activity and dismissed at the
                // start of both the success and the error callbacks.
                LoadingManage.showLoading(activity)
                // The ticket request runs on an io thread; results are delivered on the main
                // thread, so the toasts and activity launch inside the callbacks run on the UI
                // thread.
                CustomBussiness.getTicket().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ getTicketRsp: GetTicketRsp? ->
                    LoadingManage.dismissLoading()
                    // A null response or a null or empty ticket counts as failure. On success,
                    // ticket and loginName are appended to the already-built URL.
                    if (getTicketRsp != null && getTicketRsp.ticket.isNotNullOrEmpty()) {
                        var ticketUrl = pageUrl
                        ticketUrl = UrlUtils.addParam(ticketUrl, "ticket", getTicketRsp.ticket)
                        ticketUrl = UrlUtils.addParam(ticketUrl, "loginName", CustomManager.loginName)
                        forwardModel.url = ticketUrl
                        // The launch uses the top activity at callback time, which may differ from
                        // the activity argument if the user navigated away while the ticket was
                        // loading.
                        IntentLauncher.with(getTopActivity())
                            .launchWithOneStrParam(GsonUtil.toJson(forwardModel), CommonWebviewActivity::class.java)
                    } else {
                        // On failure without an exception, the error appears as "message (code)"
                        // only if ResponseData.from yields a value; otherwise nothing is shown.
                        val responseData = ResponseData.from(getTicketRsp)
                        if (responseData != null) {
                            TopToast(activity).showError(responseData.errorInfo.errMsg + " (" + responseData.errorInfo.errCode + ")")
                        }
                    }
                }, { throwable: Throwable? ->
                    LoadingManage.dismissLoading()
                    // A thrown error shows a fixed message; the throwable's own text is not
                    // displayed.
                    TopToast(activity).showError("page load error,please try later!")
                })
            } else {
                forwardModel.url = pageUrl
                IntentLauncher.with(getTopActivity())
                    .launchWithOneStrParam(GsonUtil.toJson(forwardModel), CommonWebviewActivity::class.java)
            }
            // Runs right after the request starts, so the logged URL never contains the ticket or
            // loginName.
            LogUtil.d("url", pageUrl, true)
        }
    }

    /**
     * 带参数的URL就不自动加了
     */
    fun openUrlSimple(activity: Activity, isCustomHost: Boolean, url: String, title: String = "",@StringRes titleRes: Int = R.string.str_empty) {
        var fullUrl = url
        val forwardModel = ForwardModel()
        forwardModel.title = title
        // Same host handling and length guard as openUrl, but no query parameters are added, so
        // the caller supplies every parameter.
        if (!StringUtils.isEmpty(fullUrl) && fullUrl.length >= 2) {
            if (!fullUrl.startsWith("http")) {
                if (fullUrl.startsWith("/")) {
                    fullUrl = BaseEnv.getHostList()[0] + fullUrl.subSequence(1, fullUrl.length)
                } else {
                    fullUrl = BaseEnv.getHostList()[0] + fullUrl
                }
            }
            Log.d("JoinFastFragment", "进去url地址是 ---------> $fullUrl")
            val pageUrl = fullUrl
            if (isCustomHost) {
                LoadingManage.showLoading(activity)
                CustomBussiness.getTicket().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ getTicketRsp: GetTicketRsp? ->
                    LoadingManage.dismissLoading()
                    if (getTicketRsp != null && getTicketRsp.ticket.isNotNullOrEmpty()) {
                        var ticketUrl = pageUrl
                        ticketUrl = UrlUtils.addParam(ticketUrl, "ticket", getTicketRsp.ticket)
                        ticketUrl = UrlUtils.addParam(ticketUrl, "loginName", CustomManager.loginName)
                        forwardModel.url = ticketUrl
                        IntentLauncher.with(getTopActivity())
                            .launchWithOneStrParam(GsonUtil.toJson(forwardModel), CommonWebviewActivity::class.java)
                    } else {
                        val responseData = ResponseData.from(getTicketRsp)
                        if (responseData != null) {
                            TopToast(activity).showError(responseData.errorInfo.errMsg + " (" + responseData.errorInfo.errCode + ")")
                        }
                    }
                }, { throwable: Throwable? ->
                    LoadingManage.dismissLoading()
                    // The throwable's message is concatenated in; a missing message prints as
                    // "null".
                    TopToast(activity).showError(throwable?.message+", please retry!")
                })
            } else {
                forwardModel.url = pageUrl
                IntentLauncher.with(getTopActivity())
                    .launchWithOneStrParam(GsonUtil.toJson(forwardModel), CommonWebviewActivity::class.java)
            }
            LogUtil.d("url", pageUrl, true)
        }
    }

    fun openUrlOs1(activity: Activity, isCustomHost: Boolean, url: String, title: String = "",@StringRes titleRes: Int = R.string.str_empty) {
        var fullUrl = url
        val forwardModel = ForwardModel()
        forwardModel.title = title
        if (!StringUtils.isEmpty(fullUrl) && fullUrl.length >= 2) {
            if (!fullUrl.startsWith("http")) {
                if (fullUrl.startsWith("/")) {
                    fullUrl = BaseEnv.getHostList()[0] + fullUrl.subSequence(1, fullUrl.length)
                } else {
                    fullUrl = BaseEnv.getHostList()[0] + fullUrl
                }
            }
            // os=1 and isShowAppTitle=true are passed to UrlUtils.addParam without first checking
            // the URL, unlike openUrl's conditional title default.
            fullUrl = UrlUtils.addParam(fullUrl, "os", "1")
            fullUrl = UrlUtils.addParam(fullUrl, "isShowAppTitle", "true")
            val pageUrl = fullUrl
            if (isCustomHost) {
                LoadingManage.showLoading(activity)
                CustomBussiness.getTicket().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ getTicketRsp: GetTicketRsp? ->
                    LoadingManage.dismissLoading()
                    if (getTicketRsp != null && getTicketRsp.ticket.isNotNullOrEmpty()) {
                        var ticketUrl = pageUrl
                        ticketUrl = UrlUtils.addParam(ticketUrl, "ticket", getTicketRsp.ticket)
                        ticketUrl = UrlUtils.addParam(ticketUrl, "loginName", CustomManager.loginName)
                        forwardModel.url = ticketUrl
                        IntentLauncher.with(getTopActivity())
                            .launchWithOneStrParam(GsonUtil.toJson(forwardModel), CommonWebviewActivity::class.java)
                    } else {
                        val responseData = ResponseData.from(getTicketRsp)
                        if (responseData != null) {
                            TopToast(activity).showError(responseData.errorInfo.errMsg + " (" + responseData.errorInfo.errCode + ")")
                        }
                    }
                }, { throwable: Throwable? ->
                    LoadingManage.dismissLoading()
                    // Reports the failure with the throwable's message prefixed by a fixed text.
                    TopToast(activity).showError("get ticket error! " + throwable?.message)
                })
            } else {
                forwardModel.url = pageUrl
                IntentLauncher.with(getTopActivity())
                    .launchWithOneStrParam(GsonUtil.toJson(forwardModel), CommonWebviewActivity::class.java)
            }
            LogUtil.d("url", pageUrl, true)
        }
    }

    private fun getTopActivity(): Activity {
        // Every navigation method depends on this. The declared return type is a non-null
        // Activity, so callers never null-check it.
        return ActivityStackManager.getInstance().getTopActivity()
    }

    private fun startActivity(context: Context, c: Class<*>) {
        // A plain explicit Intent started from the given context, with no extras or flags.
        val intent = Intent(context, c)
        context.startActivity(intent)
    }

    fun noop(){

    }


}
