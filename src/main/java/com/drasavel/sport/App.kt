/*
 * Sets up the application process in onCreate: crash screen, UI library, session restore, HTTP
 * client, default font, install channel, customer id, then initZoho, in that order. initApp adds
 * SDK and chat setup, global refresh header and footer factories, a token fetch and a
 * floating-window lifecycle callback. The token request's subscription goes into disposables,
 * which onTerminate disposes.
 */
package com.drasavel.sport

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.multidex.MultiDex

import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig

import com.hjq.http.EasyConfig
import com.hjq.http.config.IRequestInterceptor
import com.hjq.http.model.HttpHeaders
import com.hjq.http.model.HttpParams
import com.hjq.http.request.HttpRequest
import com.hl.UIApp
import com.hl.utils.TypefaceUtil
import com.`in`.livechat.ui.common.Chat
import com.tortador.sdklib.BizConstant
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.ServiceSDK
import com.tortador.sdklib.UserManage
import com.tortador.sdklib.net.businese.HomeBusiness
import com.tortador.sdklib.net.businese.TokenBusiness
import com.tortador.sdklib.net.response.TokenModel
import com.tortador.sdklib.net.response.WelcomeInfo
import com.drasavel.sport.common.RequestHeader
import com.drasavel.sport.common.ServerAddress
import com.drasavel.sport.config.IChatConfig
import com.drasavel.sport.config.INetConfig
import com.drasavel.sport.utils.ChannelUtils
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.EntryUtil
import com.ivi.utils.LogUtil
import com.drasavel.sport.widget.MClassicsHeader
import com.drasavel.sport.widget.floating.FloatWindowActivityLifecycleCallbacks
import com.lib.appflyer.AppsFlyerManager
import com.lib.zoho.ZohoManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins

import okhttp3.OkHttpClient

import org.hl.libary.utils.SPUtils
import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy
import org.hl.libary.utils.ext.isNotNullOrEmpty

class App : Application() {

	/**
	 * Holds the subscription from fetchToken; once onTerminate disposes it, RxJava disposes
	 * anything added later immediately.
	 */
	val disposables = CompositeDisposable()

	companion object {
		// Assigned at the start of onCreate; reading it earlier throws
		// UninitializedPropertyAccessException.
		lateinit var instance: App
			private set

		private var application: Application? = null

		// The !! throws NullPointerException if read before onCreate or after
		// setApplication(null).
		val context: Context
			get() = getApplication()!!

		fun getApplication(): Application? {
			return application
		}

		fun setApplication(application: Application?) {
			App.application = application
		}
	}

	override fun onCreate() {
		super.onCreate()
		instance = this
		application = this
		// Installed first so a crash in any later startup step reaches the configured error
		// screen.
		initCrashHandler()
		UIApp().init()
		// Runs before syncCustomerId, which reads CustomManager.userInfo.
		CustomManager.restoreSession()
		initEasyHttp()
		// A font that fails to load is only printed, so startup goes on.
		try {
			TypefaceUtil.setDefaultFont(this, "fonts/HelveticaNeue.ttf")
		} catch (e: Exception) {
			e.printStackTrace()
		}
		initChannelId()
		syncCustomerId()
		initZoho()
	}

	override fun attachBaseContext(base: Context?) {
		super.attachBaseContext(base)
		// Installs secondary dex files before onCreate, so classes outside the main dex can load
		// during startup.
		MultiDex.install(base)
	}

	override fun onTerminate() {
		super.onTerminate()
		UserManage.clearDisposables()
		disposables.dispose()
	}

	fun initZoho(){
		ZohoManager.getInstance()?.init(this)
	}

	fun initApp() {
		// Sends each error RxJava cannot deliver to a subscriber to onRxError instead of its
		// default handler.
		RxJavaPlugins.setErrorHandler { this.onRxError(it) }

		ServiceSDK.getInstance().init(this, INetConfig())
		Chat.init(this, IChatConfig())

		// Global factories: every SmartRefreshLayout built afterwards without its own header or
		// footer gets MClassicsHeader or ClassicsFooter.
		SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout? ->
			createRefreshHeader(
				context,
				layout!!
			)
		}
		SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout? ->
			createRefreshFooter(
				context,
				layout!!
			)
		}

		LogUtil.log("User data " + UserManage.loginModel)

		fetchToken()

		registerActivityLifecycleCallbacks(FloatWindowActivityLifecycleCallbacks())

		onPostInit()
	}

	private fun onPostInit() {
	}

	private fun onRxError(e: Throwable) {

	}

	private fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
		return MClassicsHeader(context)
	}

	private fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
		return ClassicsFooter(context)
	}

	private fun initEntry() {
		EntryUtil.noop()
	}

	private fun fetchToken() {
		// Only requests when CustomManager.token is empty; saveToken applies a successful result.
		if (CustomManager.token.isEmpty()) {
			val disposable = TokenBusiness.getToken()
				.applyOn()
				.subscribe({ model: TokenModel -> this.saveToken(model) }, { throwable: Throwable? ->
					this.onTokenError(
						throwable!!
					)
				})
			// Tracked so onTerminate can cancel a request still in flight.
			disposable.disposedBy(disposables)
		}
	}

	private fun onTokenError(e: Throwable) {

	}

	private fun saveToken(model: TokenModel) {
		// The same parsed token goes to both UserManage.defaultToken and
		// CustomManager.initialToken.
		UserManage.defaultToken = model.parse32ByteToken()
		CustomManager.initialToken = model.parse32ByteToken()
	}


	private fun fetchWelcomeInfo() {
		// retry(1) resubscribes once after an error, so at most two attempts run before
		// onWelcomeError.
		HomeBusiness.welcomeSync().retry(1)
			.applyOn()
			.subscribe({ info: WelcomeInfo -> this.onWelcomeInfo(info) },
				{ throwable: Throwable? -> this.onWelcomeError(throwable!!) }
			)
	}

	private fun onWelcomeError(e: Throwable) {

	}

	private fun onWelcomeInfo(info: WelcomeInfo) {
		if (!info.mWebUrl.isBlank()) {
		}
	}

	private fun loadSiteInfo() {
		CustomManager.loadSiteInfo { rsp ->
			if (rsp != null){
				Constant.saveSiteInfo(rsp)
			}
		}
	}

	fun initEasyHttp(){
		// All requests share one default OkHttpClient, with the base address from ServerAddress
		// and RequestHeader as handler.
		EasyConfig.with(OkHttpClient.Builder().build())
			.setServer(ServerAddress())
			.setHandler(RequestHeader())
			.setInterceptor(object : IRequestInterceptor {
				override fun interceptArguments(request: HttpRequest<*>?, params: HttpParams?, headers: HttpHeaders) {
					// Built per request, so each call carries its own send time in epoch
					// milliseconds.
					headers.put("timestamp", System.currentTimeMillis().toString())
				}

			})
			.setRetryCount(1)
			.setRetryTime(2000)
			.addParam("token", "6666666")
			.into()
	}


	/**
	 * 初始化渠道号
	 */
	fun initChannelId() {
		//渠道号初始化
		AppsFlyerManager.getInstance()?.init2(this)

		val channel = ChannelUtils().getChannel(this)
		Log.d("Source", "======================channel$channel")
		// An empty channel or google_play stores nothing; each of the five listed names maps to
		// its own fixed id, and any other name stores an empty id under key channel.
		if (channel.isNotNullOrEmpty()) {
			if (channel != "google_play") {
				var channelId = ""
				when (channel) {
					"oppo" -> channelId = "1007260443"
					"vivo" -> channelId = "1007260441"
					"xiaomi" -> channelId = "1007260438"
					"huawei" -> channelId = "1007260442"
					"sanxing" -> channelId = "1007260440"
				}
				SPUtils.putString("channel", channelId, this)
			}

		}

	}

	fun initCrashHandler() {
		// Shows the crash screen even for background crashes, hides error details, offers restart
		// and tracks activities; the listener callbacks do nothing.
		CaocConfig.Builder.create()
			.backgroundMode(CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM)
			.enabled(true)
			.minTimeBetweenCrashesMs(1500)
			.showErrorDetails(false)
			.showRestartButton(true)
			.logErrorOnRestart(false)
			.trackActivities(true)
			.errorDrawable(R.mipmap.icon_load_fail)
			.eventListener(object : CustomActivityOnCrash.EventListener {
				override fun onLaunchErrorActivity() {
				}

				override fun onRestartAppFromErrorActivity() {
				}

				override fun onCloseAppFromErrorActivity() {
				}

			})
			.apply()
	}

	fun syncCustomerId(){
		// Copies the id only when user info exists and its id is not null or empty; otherwise
		// BizConstant.customerId keeps its prior value.
		if (CustomManager.userInfo != null) {
			Log.d("Init", "======================customeId1 " + CustomManager.userInfo!!.customerId)
			if (CustomManager.userInfo!!.customerId.isNotNullOrEmpty()) {
				BizConstant.customerId = CustomManager.userInfo!!.customerId

				Log.d(
					"Init",
					"======================customeId2 " + BizConstant.customerId
				)
			}
		}
	}


}
