package com.drasavel.sport.main.promo.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.github.nukc.stateview.StateView
import com.hl.ui.dialog.TopToast
import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.GetTicketRsp
import com.tortador.sdklib.net.businese.CustomBussiness
import com.tortador.sdklib.net.response.GameDataItem
import com.tortador.sdklib.net.response.PromoBean
import com.tortador.sdklib.utils.ActivityStackManager
import com.ivi.utils.LogUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseVisibilityFragment
import com.drasavel.sport.base.OnFragmentVisibilityChangedListener
import com.drasavel.sport.common.model.LogOutEvent
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.databinding.FragmentCommonBroBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.game.model.GameEvent
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.utils.EntryUtil
import com.drasavel.sport.utils.ImgLoadUtil
import com.drasavel.sport.utils.WebViewUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import org.hl.libary.utils.ext.onClickManyTimes
import org.hl.libary.utils.SPUtils
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ToastUtils
import org.hl.libary.utils.UrlUtils
import org.hl.libary.utils.ext.disposedBy
import org.hl.libary.utils.ext.isNotNullOrEmpty

/**
 * 通用网页
 */
class CommonFragment : BaseVisibilityFragment(R.layout.fragment_common_bro), View.OnClickListener, OnRefreshListener, OnLoadMoreListener, OnFragmentVisibilityChangedListener {
    /**
     * The two NOTIFY_ strings serve as LiveEventBus keys and also as the posted payloads; the back
     * button in initWebView and the password-success link in handleUrl post them.
     */
    companion object {
        /**消息通知，设置手机和跳转到 securitycenter页面*/
        const val NOTIFY_SET_PHONE_AND_SECURITY_CENTER = "AKONNE_NOTIFY_SET_PHONE_AND_SECURITY_CENTER"

        /**退出 or Log out*/
        const val NOTIFY_LOGOUT = "AKONNE_NOTIFY_LOGOUT"

        /**参数*/
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment CommonFragment.
         */
        @JvmStatic
        fun newInstance(
            param1: String, param2: String
        ): CommonFragment {
            // onViewCreated reads param1 back as the page URL, which may be relative, and param2
            // as the title-bar subtitle. An empty subtitle hides the title bar.
            val fragment = CommonFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * One-shot load timeout. It is started in onViewCreated and cancelled by onPageFinished or
     * onDestroy. If it fires first, it posts message 1 to handler.
     */
    private var pageTimer: Timer? = null
    private var pageTimerTask: TimerTask? = null

    /**
     * Becomes absolute in onViewCreated. Later it is only matched by substring to decide which
     * observers and visibility changes act on this page.
     */
    private var url: String? = null
    private var subtitle: String? = null
    /**
     * Callback from onShowFileChooser taking an array of URIs. It takes priority over
     * uploadCallback in onActivityResult and is nulled once answered.
     */
    var mFileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Single-URI callback set by the legacy openFileChooser overloads. onActivityResult answers it
     * only when mFileChooserCallback is null.
     */
    var uploadCallback: ValueCallback<Uri>? = null

    private var passwordUpdated = false
    /**
     * Created anew on each retry click. Any earlier instance is cancelled first, so only one retry
     * check is pending at a time.
     */
    var retryTimer: Timer? = null
    /**
     * Delay in milliseconds shared by the initial load timeout and every retry check.
     */
    private var timeoutMillis = 10000
    private var promoList: MutableList<PromoBean> = mutableListOf()

    private val binding by viewBinding(FragmentCommonBroBinding::bind)
    /**
     * Built lazily, so the view model is first created when observeEvents subscribes to its flag.
     */
    private val customViewModel: CutomerViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideCustomerViewModel() }).get(CutomerViewModel::class.java)
    }
    /**
     * Request code shared by openFileChooser and onActivityResult. Results with any other code are
     * ignored.
     */
    private var FILECHOOSER_REQUESTCODE = 10010
    val logTag = "CommonWebviewActivity"
    /**
     * Runs on the main looper, so timer threads can trigger view changes safely. Message 1 comes
     * from the load timeout and 2 from a retry; handleMessage ignores what and treats both the
     * same.
     */
    private var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            try {
                if (binding.webview != null) {
                    // A load stuck between 1 and 70 percent when the delay ends counts as failed.
                    // For example, progress 45 after 10 s shows retry. At 0 or above 70 the title
                    // decides instead: "404 Not Found" gives retry, any other title gives content.
                    if (binding.webview.progress <= 70 && binding.webview.progress != 0) {
                        showError()
                    } else {
                        if (isPageTitleValid(binding.webview.title)) {
                            binding.refreshLayout.finishRefresh()
                            binding.stateView.showContent()
                        } else {
                            showError()
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only pages whose URL holds the games or information query react, and only when they become
     * visible. A null url throws and is swallowed by the empty catch.
     */
    override fun onFragmentVisibilityChanged(visible: Boolean) {
        try {
            if (visible && url!!.contains("games?os=0&isShowAppTitle=true")) {
                loadOnceIfNeeded()
            } else if (visible && url!!.contains("information?os=0&isShowAppTitle=true")) {
                loadOnceIfNeeded()
            }
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        promoList?.clear()
    }

    /**
     * Any result is routed to whichever file callback is waiting. Clearing the callback afterwards
     * lets the page open a new chooser later.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILECHOOSER_REQUESTCODE) {
            // With no waiting callback the result has nowhere to go, so it is dropped.
            if (null == uploadCallback && null == mFileChooserCallback) return;
            // A cancelled picker or a missing intent yields null, which tells the page no file was
            // chosen.
            val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data

            // The array-based path handles its own OK and null checks in handleFileChooserResult,
            // so result is used only by the legacy branch.
            if (mFileChooserCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data)
            } else {
                // 旧版
                uploadCallback?.onReceiveValue(result)
                uploadCallback = null
            }
        }
    }


    /**
     * Cancelling both timers first stops a queued TimerTask from posting to handler after
     * teardown. The WebView is then blanked and destroyed. All failures are caught, so teardown
     * never throws out of onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (pageTimer != null) {
                pageTimer!!.purge()
                pageTimer!!.cancel()
            }

            if (retryTimer != null) {
                retryTimer!!.purge()
                retryTimer!!.cancel()
            }

            // The KYC page is sent to about:blank before the generic teardown below.
            if (url!!.contains("aboutKYC?os=0&isShowAppTitle=true")) {
                binding.webview.loadUrl("about:blank")
            }

            if (binding.webview != null) {
                // Detaching the chrome client stops progress and title callbacks during teardown.
                // The view is removed from its parent before destroy is called.
                binding.webview.webChromeClient = null;
                binding.webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                binding.webview.clearHistory();
                (binding.webview.parent as ViewGroup).removeView(binding.webview);
                binding.webview.destroy();
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Order matters: arguments are read first, then the clients and state view are installed, then
     * the URL is made absolute and loaded, the timeout is started, and finally the observers are
     * registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, url stays null and the else branch below shows the "link is empty"
        // toast.
        arguments?.let {
            url = it.getString(ARG_PARAM1);
            subtitle = it.getString(ARG_PARAM2);
        }
        // Must run before loadUrl so the URL interception and progress handling are in place for
        // the first request.
        initWebView()
        initViews()
        if (!StringUtils.isEmpty(url)) {
            // Any URL containing "http" is treated as absolute. Otherwise it is prefixed with the
            // first host: "/promo/list" drops its leading slash and becomes host + "promo/list",
            // and "promo" becomes host + "promo".
            if (!url!!.contains("http")) {
                if (url!!.startsWith("/")) {
                    url = BaseEnv.getHostList()[0] + url!!.subSequence(1, url!!.length);
                } else {
                    url = BaseEnv.getHostList()[0] + url;
                }
            }
            // The loading state stays until onProgressChanged, onReceivedTitle or the timeout
            // handler replaces it.
            binding.stateView.showLoading()
            binding.webview.loadUrl(url!!)
            LogUtil.log("webUrl:" + url);

            //连接超时
            pageTimer = Timer()
            // Runs on the Timer's own thread, so it only posts to the main-thread handler. It then
            // cancels its timer so it cannot repeat.
            pageTimerTask = object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(1)
                    pageTimer!!.cancel()
                    pageTimer!!.purge()
                }
            }
            // Fires once after timeoutMillis (10000 ms) unless onPageFinished cancels the timer
            // first.
            pageTimer!!.schedule(pageTimerTask, timeoutMillis.toLong())
        } else {
            // An empty URL loads nothing and starts no timer. Observers are still registered
            // below.
            TopToast(requireContext()).show("link is empty")
        }
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        observeEvents()
    }

    /**
     * Stops any refresh spinner, hides the progress bar and shows the retry layout. The retry
     * listener is set again on every call, replacing the previous one.
     */
    private fun showError() {
        try {
            binding.refreshLayout.finishRefresh()
            binding.progressBar.visibility = View.GONE
            binding.stateView.showRetry()
            // A retry reloads the same url and arms a new timed check. The check lands in handler
            // as message 2 and runs the same progress and title test as the first load.
            binding.stateView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
                override fun onRetryClick() {
                    // Cancelling the previous retry timer keeps rapid retry taps from stacking
                    // several pending checks.
                    retryTimer?.cancel()
                    retryTimer = Timer()
                    val retryTask: TimerTask = object : TimerTask() {
                        override fun run() {
                            handler.sendEmptyMessage(2);
                            retryTimer!!.cancel()
                            retryTimer!!.purge()
                        }
                    }
                    // The first run happens after timeoutMillis. The task cancels its timer on
                    // that first run, so despite the 2 ms period only one message 2 is sent.
                    retryTimer!!.schedule(retryTask, timeoutMillis.toLong(), 2)
                    binding.progressBar.visibility = View.VISIBLE
                    binding.stateView.showLoading()
                    LogUtil.log("webUrl:" + url);
                    // Reloads the stored absolute url, not the WebView's current one, so a retry
                    // always returns to the starting page.
                    binding.webview.loadUrl(url!!)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets up the title bar, the refresh layout, the state view, WebView settings and both
     * clients. Everything here must exist before the first loadUrl in onViewCreated.
     */
    private fun initWebView() {
        if (!subtitle.isNullOrEmpty()) {
            binding.titleBar.visibility = View.VISIBLE
            binding.titleBar.setTitle(subtitle)

            // Back goes one step inside the WebView on bank order pages. Anywhere else it closes
            // the host activity and notifies listeners.
            binding.titleBar.getLeftView().setOnClickListener(View.OnClickListener {
                if (binding.webview.url!!.contains("bankorder?")) {
                    binding.webview.goBack()
                } else {
                    requireActivity().finish()
                    // NOTIFY_SET_PHONE_AND_SECURITY_CENTER is posted on every exit. NOTIFY_LOGOUT
                    // is added only if a password change was reported by the page.
                    LiveEventBus.get<String>(NOTIFY_SET_PHONE_AND_SECURITY_CENTER).post(NOTIFY_SET_PHONE_AND_SECURITY_CENTER)

                    if (passwordUpdated) {
                        LiveEventBus.get<String>(NOTIFY_LOGOUT).post(NOTIFY_LOGOUT)
                    }
                }
            })
        } else {
            binding.titleBar.visibility = View.GONE
        }

        // 连续点击标题7次显示当前链接
        binding.titleBar.getTitleView().onClickManyTimes(7) { _ ->
            binding.tvUrl.setText(url)
            binding.tvUrl.visibility = View.VISIBLE
        }

        // Both pull gestures are off, so the refresh listener below runs only if refresh is
        // enabled elsewhere.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setEnableRefresh(false)
        initStateView()
        // Shared settings come from WebViewUtil. Only the debugging flag is decided here.
        WebViewUtil.initWebSettings(binding.webview.getSettings())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is on only when the app's manifest marks it
            // debuggable.
            WebView.setWebContentsDebuggingEnabled((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        binding.refreshLayout.setOnRefreshListener {
            if (!url.isNullOrEmpty()) {
                binding.webview.loadUrl(url!!)
            }
        }
        // Page loads are checked here: onPageFinished ends the timeout, and handleUrl decides
        // which navigations the app takes over.
        binding.webview.setWebViewClient(object : WebViewClient() {
            // A finished page cancels the timeout, so the handler check never runs for a load that
            // completed in time. The content or retry state is still chosen by the chrome client's
            // progress and title callbacks.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                try {
                    LogUtil.log("webUrl:URL-" + binding.webview.url.toString() + "    title:" + binding.webview.title.toString())
                    if (pageTimer != null) {
                        pageTimer!!.cancel()
                        pageTimer!!.purge()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Errors are only logged. The retry state comes from the title checks, the progress
            // checks or the timeout.
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                LogUtil.log("webUrl:errorCode:" + error.errorCode)
            }

            // Matches the link against an ordered chain of substring tests. The first match
            // performs a native action and returns true, which stops the WebView from loading the
            // link. No match returns false, and the WebView loads it normally. Order matters
            // wherever one pattern contains another.
            private fun handleUrl(view: WebView, s: String): Boolean {
                try {
                    LogUtil.log("webUrl:$s")
                    if (s.contains("bingo://deposit") || s.contains("method=dp")) {
                        // When the user info has isGlife set, a warning toast is shown instead of
                        // the native deposit or withdrawal screen.
                        if (CustomManager.userInfo != null && CustomManager.userInfo?.isGlife!!) {
                            TopToast(requireContext()).showWarning("Please Deposit or Withdraw via Gcash Mini App of Acme App")
                        } else {
                            EntryUtil.openDeposit()
                        }
                        return true
                    } else if (s.contains("bingo://withDrawal") || s.contains("method=wd")) {
                        if (CustomManager.userInfo != null && CustomManager.userInfo?.isGlife!!) {
                            TopToast(requireContext()).showWarning("Please Deposit or Withdraw via Gcash Mini App of Acme App")
                        } else {
                            if (ActivityUtils.getTopActivity() != null) {
                                EntryUtil.openWithdrawal(ActivityUtils.getTopActivity(), view)
                            }
                        }
                        return true
                    } else if (s.contains("bingo://customer")) {
                        EntryUtil.openChat()
                        return true
                    } else if (s == "bingo://game") {
                        EntryUtil.openHomeTab1Reset()
                        return true
                    } else if (s.contains("bingo://bindGcash")) {
                        // The top activity is cast to AppCompatActivity. If the cast fails, the
                        // catch below returns false and the WebView tries to load the link itself.
                        EntryUtil.openGcashCardAdd(ActivityStackManager.getInstance().topActivity as AppCompatActivity, view)
                        return true
                    } else if (s.contains("bingo://bindBank")) {
                        EntryUtil.openBankCardAdd(ActivityStackManager.getInstance().topActivity as AppCompatActivity, view)
                        return true
                    } else if (s.contains("bingo://bindPayMaya")) {
                        EntryUtil.openPayMayaCardAdd(ActivityStackManager.getInstance().topActivity as AppCompatActivity, view)
                        return true
                    } else if (s.contains("bingo://safeCenter")) {
                        EntryUtil.openSecurityCenter()
                        return true
                    } else if (s.contains("bingo://update_loginpwd_2_success")) { //修改密码
                        // Only records the change. The logout post is deferred to the title-bar
                        // back button.
                        passwordUpdated = true
                        LogUtil.log("webUrl:" + "用户可能按返回键直接返回了")
                        return true
                    } else if (s.contains("bingo://home")) {
                        EntryUtil.openHomeTab0()
                        return true
                    } else if (s.contains("bingo://update_loginpwd_success")) { //修改密码
                        passwordUpdated = true
                        // Unlike the _2_ variant above, this posts logout at once and finishes the
                        // top activity.
                        LiveEventBus.get<String>(NOTIFY_LOGOUT).post(NOTIFY_LOGOUT)
                        LogUtil.log("webUrl:gogooooo ")
                        //退出
                        val hActivity: Activity? = ActivityStackManager.getInstance().topActivity
                        if (hActivity != null) {
                            hActivity.finish()
                            LogUtil.log("webUrl:我们现在要去登录了吗")
                        }
                        return true
                    } else if (s.contains("bingo://view_all_record")) {
                        //关闭当前页面
                        if (ActivityStackManager.getInstance() != null && ActivityStackManager.getInstance().topActivity != null) {
                            // The current screen is finished before the record screen opens, so
                            // back from the records does not return to this page.
                            ActivityStackManager.getInstance().topActivity.finish()
                        }
                        //打开我的交易记录
                        EntryUtil.openRecord()
                        return true
                    } else if (s.contains("bingo://errorBack")) { //打开新页面出错，退回上页面
                        if (ActivityStackManager.getInstance() != null && ActivityStackManager.getInstance().topActivity != null) {
                            // For errorBack?errorCode=5&errorMsg=Not%20found the toast reads "Not
                            // found  5(02)". With no errorCode, a fixed network-error toast is
                            // shown instead.
                            val headerMap = UrlUtils.getParamsMap(s)
                            if (headerMap != null && !headerMap["errorCode"].isNullOrEmpty()) {
                                // Only %20 is decoded. A missing errorMsg while errorCode is
                                // present throws and ends in the catch below.
                                val msg = headerMap["errorMsg"]!!.replace("%20", " ")
                                TopToast(hostContext())
                                    .show(msg + "  " + headerMap["errorCode"] + "(02)")
                            } else {
                                TopToast(hostContext()).show("net error,try later! \n GW_02")
                            }
                            ActivityStackManager.getInstance().topActivity.finish()
                        }
                        return true
                    } else if (s.contains("bingo://login")) {
                        // The login screen is always requested, but true is returned only when a
                        // top activity was finished. Otherwise the chain falls through to return
                        // false.
                        EntryUtil.showLoginDefault()
                        val activity = ActivityStackManager.getInstance().topActivity
                        if (activity != null) {
                            activity.finish()
                            return true
                        }
                    } else if (s.contains("bingo://regist")) {
                        EntryUtil.showLoginQuiet()
                        return true
                    } else if (s.contains("method=et")) {
                        // method=et only closes the top activity, if one exists.
                        if (ActivityStackManager.getInstance() != null && ActivityStackManager.getInstance().topActivity != null) {
                            ActivityStackManager.getInstance().topActivity.finish()
                        }
                        return true
                    } else if (s.contains("bingo://games?")) {
                        // The login and KYC gates run before any game opens. Status "-1" and any
                        // status other than "0" lead to KYC settings, while "0" shows an
                        // under-review warning.
                        if (!CustomManager.loggedIn) {
                            EntryUtil.showLoginDefault()
                        } else if (CustomManager.needsKycGame()) {
                            //玩游戏需要KYC
                            if (CustomManager.userInfo!!.firstIdStatus == "-1") {
                                EntryUtil.openKycSetting()
                            } else if (CustomManager.userInfo!!.firstIdStatus == "0") {
                                TopToast(context).showWarning("your account is under review.Thank for your patience")
                            } else {
                                EntryUtil.openKycSetting()
                            }
                        } else {
                            val map = UrlUtils.getParamsMap(s.replace("bingo://", "https://"))
                            val item = GameDataItem()
                            // This platform code opens the video path, with an empty videoId when
                            // the parameter is missing.
                            if (map["platformCode"]!!.isNotEmpty() && map["platformCode"] == "079") {
                                EntryUtil.openGameVideo("079", if (map["videoId"].isNullOrEmpty()) "" else map["videoId"]!!)
                            } else {
                                // All four parameters are required. A missing one throws, and the
                                // catch makes handleUrl return false.
                                item.platformCode = map["platformCode"]!!
                                item.gameId = map["gameId"]!!
                                item.gameName = map["gameName"]!!
                                item.gameType = map["gameType"]!!
                                EntryUtil.openGame(item)
                            }
                        }
                        return true
                    } else if (s.contains("bingo://back") && !s.contains("bingo://back_prevous")) {
                        if (ActivityStackManager.getInstance() != null && ActivityStackManager.getInstance().topActivity != null) {
                            ActivityStackManager.getInstance().topActivity.finish()
                        }
                        return true
                    } else if (s.contains("bingo://back_prevous")) {
                        try {
                            // Steps back inside this WebView instead of closing the screen.
                            binding.webview.goBack()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        return true
                    } else if (s.contains("bingo://kyc")) {
                        EntryUtil.openKycSetting()
                        return true
                    } else if (s.contains("bingo://promo")) {
                        if (s.contains("targetUrl")) {
                            val pushTargetUrl = s.subSequence(s.indexOf("targetUrl=") + 10, s.length).toString()
                            if (pushTargetUrl.isNotEmpty()) {
                                LogUtils.i(pushTargetUrl)
                                EntryUtil.openUrl(requireActivity(), CustomManager.loggedIn, pushTargetUrl, "Details")
                            }
                        } else {
                            EntryUtil.openHomeTab3()
                        }
                        return true
                    } else if (s.contains("bingo://sportFullVideo")) {
                        if (s.contains("targetUrl")) {
                            // Same extraction as for promo links, but the target is opened through
                            // UIUtils on the top activity. Without a targetUrl the link is
                            // swallowed with no action.
                            val pushTargetUrl = s.subSequence(s.indexOf("targetUrl=") + 10, s.length).toString()
                            if (pushTargetUrl.isNotEmpty()) {
                                LogUtils.i(pushTargetUrl)
                                UIUtils.openUrl(ActivityStackManager.getInstance().topActivity, pushTargetUrl)
                            }
                        }
                        return true
                    } else if (s.contains("bingo://gothirdDeposit?url")) {
                        // The target starts at the first "http" in the link. A link without "http"
                        // throws here and ends in the catch.
                        val pushTargetUrl = s.substring(s.indexOf("http"), s.length)
                        if (ActivityStackManager.getInstance() != null && ActivityStackManager.getInstance().topActivity != null) {
                            UIUtils.openUrl(ActivityStackManager.getInstance().topActivity, pushTargetUrl)
                        }
                        return true
                    } else if (s.contains("tel:")) {
                        // Everything after "tel:" is passed on as the number: "tel:12345" gives
                        // "12345".
                        val titlePhoneNumber = s.substring(s.indexOf("tel:") + 4, s.length)

                        UIUtils.callPhone(requireActivity(), titlePhoneNumber)
                        return true
                    } else if ((s.startsWith("https://m.facebook.com") || s.startsWith("https://m.me"))
                        && ActivityStackManager.getInstance() != null && ActivityStackManager.getInstance().topActivity != null) { //url地址是这个就跳出应用
                        // Links to the two listed hosts are handed to UIUtils.openUrl on the top
                        // activity instead of loading in this WebView.
                        UIUtils.openUrl(ActivityStackManager.getInstance().topActivity, s)
                        return true
                    }
                } catch (e: Exception) {
                    // Any failure in a branch lets the WebView load the link itself.
                    e.printStackTrace()
                    return false
                }
                // Also reached by the login branch when no top activity exists.
                return false
            }

            // On API 21 and later the request URL goes through handleUrl. A null request or a null
            // URL falls back to the default behaviour.
            public override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                var handled = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null && request.url != null) {
                    val url = request.url.toString()
                    handled = handleUrl(view, url)
                } else {
                    handled = super.shouldOverrideUrlLoading(view, request)
                }
                return handled
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // Older string-based callback, also routed through handleUrl so both paths behave
                // the same.
                return handleUrl(view, url)
            }
        })
        // Reports progress and titles that drive the state view, and receives the page's
        // file-upload requests.
        binding.webview.setWebChromeClient(
            object : WebChromeClient() {
                // Each legacy overload stores the single-URI callback and opens the same image
                // picker. The answer arrives in onActivityResult.
                fun openFileChooser(valueCallback: ValueCallback<Uri>) {
                    uploadCallback = valueCallback
                    this@CommonFragment.openFileChooser()
                }

                fun openFileChooser(
                    valueCallback: ValueCallback<Uri>,
                    acceptType: String?
                ) {
                    uploadCallback = valueCallback
                    this@CommonFragment.openFileChooser()
                }

                override fun openFileChooser(
                    valueCallback: ValueCallback<Uri>,
                    acceptType: String?,
                    capture: String?
                ) {
                    uploadCallback = valueCallback
                    this@CommonFragment.openFileChooser()
                }

                // Below 70 percent only the progress bar updates. At 0 or at 70 and above the bar
                // is hidden, and a non-null title decides between content and retry.
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    try {
                        if (binding != null && binding.progressBar != null && binding.webview != null) {
                            // For example, 35 shows the bar at 35. At 80 with the title "Home",
                            // content is shown; at 80 with the title "500 Internal", retry is
                            // shown.
                            if (newProgress == 0 || newProgress >= 70) {
                                binding.progressBar.visibility = View.GONE
                                if (binding.webview.title != null) {
                                    if (isPageTitleValid(binding.webview.title!!)) {
                                        binding.refreshLayout.finishRefresh()
                                        binding.stateView.showContent()
                                    } else {
                                        showError()
                                    }
                                }
                            } else {
                                binding.progressBar.visibility = View.VISIBLE
                                binding.progressBar.setProgress(newProgress)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                // An error-looking title switches to retry. Otherwise the title bar is relabelled
                // for the bank order and deposit pages, whatever the page title says.
                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)

                    try {
                        if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                            showError()
                        } else {
                            if (binding.webview.url != null && binding.webview.url!!.contains("bankorder?")) {
                                binding.titleBar.getTitleView().setText("Bank Account Deposit")
                            }
                            if (binding.webview.url != null && binding.webview.url!!.contains("deposit?os=0&isShowAppTitle=true")) {
                                binding.titleBar.getTitleView().setText("Deposit")
                            }
                            LogUtil.log("webUrl:currency:" + binding.webview.url + "   " + binding.webview.title)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onShowCustomView(
                    view: View?,
                    callback: WebChromeClient.CustomViewCallback
                ) {
                    // Requests for a custom view only show a toast. No full-screen view is added.
                    ToastUtils.showToast(context, "showCust")
                }

                override fun onShowFileChooser(
                    webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: WebChromeClient.FileChooserParams
                ): Boolean {
                    // Before API 21 the request is refused with a toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // A still-pending callback is answered with null first, so the page's
                        // earlier request completes before the new one replaces it.
                        if (mFileChooserCallback != null) {
                            mFileChooserCallback?.onReceiveValue(null)
                            mFileChooserCallback = null
                        }
                        mFileChooserCallback = filePathCallback
                        //打开文件选择器
                        fileChooserParams.createIntent()
                        // The fragment's own image picker is launched. If no activity can handle
                        // it, the callback is dropped and false is returned.
                        try {
                            this@CommonFragment.openFileChooser()
                        } catch (e: ActivityNotFoundException) {
                            mFileChooserCallback = null
                            TopToast(hostContext()).showError("Cannot Open File Chooser")
                            return false
                        }
                    } else {
                        TopToast(hostContext()).showError("Cannot Open File Chooser")
                        return false
                    }
                    // True tells the WebView that mFileChooserCallback will be answered later,
                    // from onActivityResult.
                    return true
                }
            })
    }


    /**
     * Both chooser paths use this. The picker's answer returns to onActivityResult under
     * FILECHOOSER_REQUESTCODE.
     */
    fun openFileChooser() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        // Only images are offered, whatever accept types the page asked for.
        i.type = "image/*"
        startActivityForResult(
            Intent.createChooser(i, "Image Browser"),
            FILECHOOSER_REQUESTCODE)
    }

    /**
     * Answers the array callback exactly once. An OK result with a data URI sends a one-element
     * array; a cancel, a missing intent or a missing URI sends null.
     */
    private fun handleFileChooserResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == FILECHOOSER_REQUESTCODE && mFileChooserCallback != null) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                val uri = intent.data
                if (uri != null) {
                    val uris = arrayOf(uri)
                    // Only logs the returned URI. The array never holds more than one entry.
                    for (uri_ in uris) {
                        Log.e(logTag, "系统返回URI：$uri_")
                    }
                    mFileChooserCallback!!.onReceiveValue(uris)
                } else {
                    mFileChooserCallback!!.onReceiveValue(null)
                }
            } else {
                mFileChooserCallback!!.onReceiveValue(null)
            }
            // Cleared so the next onShowFileChooser starts with no pending callback.
            mFileChooserCallback = null
        }
    }

    /**
     * Must run after the view exists, since every observer is bound to viewLifecycleOwner.
     */
    fun observeEvents() {
        // Only a games page accepts a game URL, and it loads that URL instead of its own.
        LiveEventBus.get(GameEvent::class.java.name, GameEvent::class.java).observe(viewLifecycleOwner) { data ->
            LogUtil.log("---------------->接受到数据" + data.url)
            if (data.url.contains("games?os=0&isShowAppTitle=true") && url!!.contains("games?os=0&isShowAppTitle=true")) {
                binding.webview.loadUrl(data.url)
                LogUtil.log("webUrl:" + data.url)
            }
        }
        CustomManager.switchLive.observe(viewLifecycleOwner, Observer<Boolean> { refresh ->
            if (url.isNotNullOrEmpty() && (url!!.contains("deposit?os=0&isShowAppTitle=true") || url!!.contains("withdraw?os=0&isShowAppTitle=true"))) {
                // switchLive reloads deposit and withdraw pages with typePosition 0. toggleLive
                // and marginLive below affect withdraw pages only, with 1 and 2.
                loadUrlWithTicket(url!!, "0")
            }
        })
        CustomManager.toggleLive.observe(viewLifecycleOwner, Observer<Boolean> { refresh ->
            if (url.isNotNullOrEmpty() && url!!.contains("withdraw?os=0&isShowAppTitle=true")) {
                loadUrlWithTicket(url!!, "1")
            }
        })
        CustomManager.marginLive.observe(viewLifecycleOwner, Observer<Boolean> { refresh ->
            if (url.isNotNullOrEmpty() && url!!.contains("withdraw?os=0&isShowAppTitle=true")) {
                loadUrlWithTicket(url!!, "2")
            }
        })
        /**退出登录 */
        LiveEventBus.get<LogOutEvent>("LOGOUT", LogOutEvent::class.java).observe(viewLifecycleOwner, Observer<LogOutEvent> { logout ->
        })
        // Any emission clears the WebView cache, history and form data. WebStorage data is also
        // deleted when the page URL carries a ticket.
        customViewModel.flag.observe(viewLifecycleOwner, Observer {
            try {
                binding.webview.clearCache(true)
                binding.webview.clearHistory()
                binding.webview.clearFormData()
                if (url!!.contains("ticket=")) {
                    TopToast(hostContext()).show("删除所有缓存数据")
                    WebStorage.getInstance().deleteAllData()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * The shared-preferences flag is shared by the games and information pages. After the first
     * load sets it to "1", later visibility changes do not reload until it is reset to "0".
     */
    fun loadOnceIfNeeded() {
        if (SPUtils.getString("gamePageIsFirstLoad", "0", requireActivity()) == "0") {
            binding.webview.loadUrl(url!!)
            SPUtils.putString("gamePageIsFirstLoad", "1", requireContext())
        }
    }

    /**
     * A URL with a ticket gets a new ticket fetched on the IO scheduler and is reloaded on the
     * main thread. A URL without a ticket is loaded as it is.
     */
    fun loadUrlWithTicket(
        mUrl: String,
        typePosition: String
    ) {
        if (mUrl.contains("ticket=")) {
            CustomBussiness.getTicket()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<GetTicketRsp> { ticketBean ->
                    if (ticketBean != null) {
                        // For .../withdraw?os=0&isShowAppTitle=true&ticket=old with position "1",
                        // the old ticket is removed, typePosition=1 is added, and the new ticket
                        // is appended last.
                        var urlTmp = UrlUtils.removeParams(mUrl, "ticket")
                        if (typePosition.isNotNullOrEmpty()) {
                            urlTmp = UrlUtils.addParam(urlTmp, "typePosition", typePosition)
                        }
                        val loadUrl: String = UrlUtils.addParam(urlTmp, "ticket", ticketBean.ticket)
                        binding.webview.loadUrl(loadUrl)
                    }
                }, Consumer { t: Throwable? ->
                    TopToast(hostContext()).show("net error,try later! \n GW_03")
                    // A failed ticket request shows a network-error toast and closes the host
                    // activity.
                    requireActivity().finish()
                }).disposedBy(compositeDisposable)
        } else {
            binding.webview.loadUrl(mUrl)
        }
    }

    /**
     * A title counts as valid when it contains none of the error markers, including the
     * non-English one. A null argument throws because of the non-null assertion.
     */
    fun isPageTitleValid(title: String? = ""): Boolean {
        return (!title!!.contains("404") && !title.contains("500") && !title.contains("Error") && !title.contains("无法打开"))
    }

    fun initViews() {
    }

    override fun onClick(v: View?) {

    }

    /**
     * When the loading layout is inflated, the animated loading image is put into its R.id.loading
     * view. Other layouts are left as inflated.
     */
    fun initStateView() {
        //初始化StateView
        binding.stateView.setOnInflateListener(object : StateView.OnInflateListener {
            override fun onInflate(resourceId: Int, view: View) {
                if (resourceId == binding.stateView.getLoadingResource()) {
                    ImgLoadUtil.loadImage(requireContext(), view.findViewById<ImageView>(R.id.loading), R.mipmap.loading_circle_ing);
                }
            }
        });
    }

}
