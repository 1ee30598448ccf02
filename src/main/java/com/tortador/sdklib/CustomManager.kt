/*
 * Keeps the signed-in customer's session in process-wide state and publishes it to the UI through
 * LiveData fields. Loaders call the business classes and switch threads with applyOn or explicit
 * io and main schedulers. Private handlers then post the results to LiveData or call an optional
 * callback; for String callbacks an empty string means success or a skipped load. Session data
 * enters userInfo from onLoginSuccess or restoreSession, saveUserInfo writes it to the file cache
 * under userKey, and logout clears it. KYC checks read a JSON copy of the KYC switch response that
 * loadKycStatus stores in SharedPreferences, and checkBalance runs one balance query at a time
 * through BizConstant.currentState.
 */
package com.tortador.sdklib

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.tortador.sdklib.net.bgresponse.BalanceInfoRsp
import com.tortador.sdklib.net.bgresponse.BalanceRefreshEvent
import com.tortador.sdklib.net.bgresponse.BzjStatusRsponse
import com.tortador.sdklib.net.bgresponse.ConstantRsp
import com.tortador.sdklib.net.bgresponse.DepositPayWayRsp
import com.tortador.sdklib.net.bgresponse.GetKycStatusInfoRsp
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import com.tortador.sdklib.net.bgresponse.PayKindRsp
import com.tortador.sdklib.net.bgresponse.SiteInfoRsp
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.tortador.sdklib.net.businese.CustomBussiness
import com.tortador.sdklib.net.businese.DepositBussiness
import com.tortador.sdklib.net.businese.GameBussiness
import com.tortador.sdklib.net.businese.OthersBussiness
import com.tortador.sdklib.net.businese.UserAuthBusiness
import com.tortador.sdklib.net.response.CommonGridObj
import com.tortador.sdklib.net.response.DateFilterModel
import com.tortador.sdklib.net.response.FilterRsp
import com.tortador.sdklib.net.response.GameBannerData
import com.tortador.sdklib.net.response.GameKinds
import com.tortador.sdklib.net.response.GetUserInfoByLoginNameRsp
import com.tortador.sdklib.net.response.UserProxyInfo
import com.ivi.cache.CacheManager
import com.ivi.utils.LogUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.hl.libary.LibGlobals
import org.hl.libary.utils.DateTimeUtil
import org.hl.libary.utils.ToastUtils
import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.or

/**
 * Keys for the file cache shared with UserManage; lastLoginPrefix is joined with a login name,
 * while proxyInfoPrefix is used on its own as a complete key.
 */
const val userKey = "cache_key_user"
const val initialTokenKey = "cache_key_initial_token"
const val loginBeforeKey = "cache_key_login_before"
const val lastLoginPrefix = "cache_show_user_last_login_"
const val searchHistoryPrefix = "cache_search_history_"
const val proxyInfoPrefix = "cache_proxy_info_"

object CustomManager {

    /**
     * Set true by restoreSession and onLoginSuccess and false by logout; while it is false,
     * loadUserInfo, loadPayKinds and checkBalance make no request, and onBalanceLoaded drops the
     * balance.
     */
    var loggedIn = false

    /**
     * Starts true and changes only through applyMarginGate, which forces it back to true whenever
     * the user's margin switch is off.
     */
    var gateAllowed: Boolean = true

    /**
     * Receives true after onLoginSuccess and false from logout.
     */
    val loggedInLive = MutableLiveData<Boolean>()

    /**是否已经提款过密码*/
    val withdrewLive = MutableLiveData<Boolean>()

    val emailLive = MutableLiveData<String>()

    val mobileLive = MutableLiveData<String>()

    val dateFilterLive = MutableLiveData<DateFilterModel>()

    val switchLive = MutableLiveData<Boolean>()

    val toggleLive = MutableLiveData<Boolean>()

    val marginLive = MutableLiveData<Boolean>()

    var gridLive = MutableLiveData<CommonGridObj>()

    val payKindLive = MutableLiveData<PayKindRsp>()

    var stringLive = MutableLiveData<String>()

    /**
     * Starts null; loadConstant posts the queried constant configuration here, and that value may
     * itself be null.
     */
    var constantLive = MutableLiveData<ConstantRsp?>(null)

    var siteInfoLive = MutableLiveData<SiteInfoRsp?>(null)

    var siteInfoV2Live = MutableLiveData<SiteInfoV2Rsp?>(null)

    /**
     * Filled by both loadBannerData and loadBannerImage, so whichever response arrives last is
     * what observers see.
     */
    var bannerLive = MutableLiveData<Array<GameBannerData>?>(null)

    /**
     * Filled only by loadBanner2Image.
     */
    var banner2Live = MutableLiveData<Array<GameBannerData>?>(null)

    var filterLive = MutableLiveData<Array<FilterRsp>?>(null)

    var intLive = MutableLiveData<Int?>(null)

    val bankCardChangedLiveData = MutableLiveData<Boolean>()

    val depositPaymentType = MutableLiveData<String>()

    val depositInfo = MutableLiveData<Any?>()

    var gameKindsLive = MutableLiveData<Array<GameKinds>?>(null)
    var bannerListLive = MutableLiveData<Array<GameBannerData>?>(null)

    /**
     * Posted after each successful loadUserInfo and reset to null by logout; restoreSession and
     * onLoginSuccess change userInfo without posting here.
     */
    var userInfoLive = MutableLiveData<GetUserInfoByLoginNameRsp?>(null)

    /**
     * Set by loadPayKinds to the entry whose kindCode is OLPAY; it keeps its old value when no
     * entry matches or the query fails.
     */
    var payKind: PayKindRsp? = null

    /**
     * Last balance stored by updateBalance; logout resets it to null.
     */
    var balanceInfo: BalanceInfoRsp? = null

    /**
     * The initial post runs while the object is being built and balanceInfo is still null, so
     * observers first receive null.
     */
    var balanceLive = MutableLiveData<BalanceInfoRsp?>().apply { postValue(balanceInfo) }

    /**
     * The current customer's profile, read by most getters below; fullName, isFirstIdVerified and
     * isFirstIdPending use !! on it and throw when it is null.
     */
    var userInfo: GetUserInfoByLoginNameRsp? = null

    /**
     * Last login response, written only by onLoginSuccess.
     */
    var loginRsp: LoginByPhoneRsp? = null
        private set

    /**
     * Holds the subscriptions added through disposedBy or add. The ones from checkMarginSwitch,
     * loadUserInfo, loadKycStatus and loadPayKinds are never added, so resetDisposables does not
     * cancel them.
     */
    private var disposables = CompositeDisposable()

    private var pendingCallback: ((String) -> Unit)? = null

    /**默认token*/
    var initialToken: String = ""
        set(value) {
            // Every assignment, including the one in restoreSession, also writes the value to the
            // file cache under initialTokenKey; the token getter falls back to it when there is no
            // profile.
            field = value
            LogUtils.i("默认token设置")
            CacheManager.get(CacheManager.getApplication().cacheDir).put(initialTokenKey, value)
        }

    val tag = this::class.java.simpleName

    /**
     * The banner list goes to bannerLive via postBannerData, and the subscription is tracked in
     * disposables so resetDisposables can cancel it.
     */
    fun loadBannerData() {
        GameBussiness
            .queryBannerList()
            .applyOn()
            .subscribe(::postBannerData)
            .disposedBy(disposables)
    }

    /**
     * Reports gateAllowed, which stays true unless a margin check under an enabled margin switch
     * finds no collection info or fails.
     */
    fun fanAcctSwitchFlag():Boolean{
        return gateAllowed
    }

    /**
     * Reads what saveProxyInfo stored; returns null when nothing is cached or the cached object is
     * not a UserProxyInfo.
     */
    fun getProxyInfo(): UserProxyInfo? {
        val obj = CacheManager.get(CacheManager.getApplication().cacheDir).getAsObject(proxyInfoPrefix)
        if (obj != null && obj is UserProxyInfo) {
            return obj
        }
        return null
    }

    fun getBalanceData(): LiveData<BalanceInfoRsp?> {
        return balanceLive
    }

    private fun postBannerData(datas: Array<GameBannerData>) {
        bannerLive.postValue(datas)
    }

    private fun postBanner(datas: Array<GameBannerData>) {
        bannerLive.postValue(datas)
    }

    private fun postBanner2(datas: Array<GameBannerData>) {
        banner2Live.postValue(datas)
    }

    private fun postFilters(rsps: Array<FilterRsp>) {
        filterLive.postValue(rsps)
    }

    private fun postBannerList(datas: Array<GameBannerData>) {
        bannerListLive.postValue(datas)
    }

    //Site info
    private fun onSiteInfo(function: ((SiteInfoRsp?) -> Unit)?, rsp: SiteInfoRsp?) {
        // Posts to siteInfoLive before calling the callback, so observers and the caller both get
        // the same response.
        siteInfoLive.postValue(rsp)
        function?.invoke(rsp)
    }

    /**
     * On failure the callback receives null, siteInfoLive keeps its previous value and the error
     * is not shown.
     */
    private fun onSiteInfoError(
        function: ((SiteInfoRsp?) -> Unit)?,
        e: Throwable,
    ) {
        function?.invoke(null)
    }

    /**
     * Unlike onSiteInfo, the V2 response goes only to the callback; siteInfoV2Live is not posted
     * here.
     */
    private fun onSiteInfoV2(
        function: ((SiteInfoV2Rsp?) -> Unit)?,
        rsp: SiteInfoV2Rsp?,
    ) {
        function?.invoke(rsp)
    }

    private fun onSiteInfoV2Error(
        function: ((SiteInfoV2Rsp?) -> Unit)?,
        e: Throwable,
    ) {
        // A toast appears only when the error message has text; the callback gets null either way.
        if (e.message.isNotNullOrEmpty()) {
            ToastUtils.showToast(LibGlobals.context, e.message)
        }
        function?.invoke(null)
    }


    /** 加载平台列表 */
    fun loadPlatforms() {
        // Platform filters are posted to filterLive through postFilters.
        GameBussiness
            .queryPlatforms()
            .applyOn()
            .subscribe(::postFilters)
            .disposedBy(disposables)
    }

    /** 开启保证金开关时查询保证金状态 */
    fun checkMarginSwitch() {
        // Without a profile nothing happens; with the switch off no query is made and gateAllowed
        // keeps its current value.
        val info = userInfo ?: return
        if (info.isMarginSwitch) {
            CustomBussiness.queryMarginStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::handleMarginStatus, ::handleMarginError)
        }
    }

    private fun handleMarginStatus(rsponse: BzjStatusRsponse?) {
        // A null response and a response with null collectionInfo both close the gate; any
        // non-null collectionInfo opens it.
        if (rsponse == null || rsponse.collectionInfo == null) {
            applyMarginGate(false)
        } else {
            applyMarginGate(true)
        }
    }

    /**
     * A failed margin query is treated like missing collection info and closes the gate.
     */
    private fun handleMarginError(e: Throwable) {
        applyMarginGate(false)
    }


    /** 按保证金开关设置 gateAllowed，未开启时恒为 true */
    fun applyMarginGate(allowed: Boolean) {
        // Ignored when there is no profile; for example, applyMarginGate(false) with
        // isMarginSwitch false still sets gateAllowed to true.
        val info = userInfo ?: return
        if (info.isMarginSwitch) {
            gateAllowed = allowed
        } else {
            gateAllowed = true
        }
    }

    /** 加载图片 */
    fun loadBannerImage(env: String, hash: String) {
        // env and hash are passed straight to GameBussiness.fetchBannerImage, and the result
        // replaces bannerLive.
        GameBussiness
            .fetchBannerImage(env, hash)
            .applyOn()
            .subscribe(::postBanner)
            .disposedBy(disposables)
    }

    /**
     * This method and loadBanner2Image call fetchBannerImageAlt with the same arguments and differ
     * only in the target, bannerListLive here and banner2Live there.
     */
    fun loadBannerListImage(env: String, hash: String) {
        GameBussiness
            .fetchBannerImageAlt(env, hash)
            .applyOn()
            .subscribe(::postBannerList)
            .disposedBy(disposables)
    }

    fun loadBanner2Image(env: String, hash: String) {
        GameBussiness
            .fetchBannerImageAlt(env, hash)
            .applyOn()
            .subscribe(::postBanner2)
            .disposedBy(disposables)
    }

    /** 查询用户信息 */
    fun loadUserInfo(function: ((String) -> Unit)? = null) {
        // When logged out, no request is made and the callback still receives an empty string, the
        // same value used for success.
        if (!loggedIn) {
            function?.invoke("")
            return
        }
        CustomBussiness
            .queryUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rsp -> onUserInfoLoaded(function, rsp) }, { e ->
                onUserInfoError(
                    function,
                    e
                )
            })
    }

    /**
     * Same as loadUserInfo, with the same logged-in check and callback rules.
     */
    fun refreshUserInfo(function: ((String) -> Unit)? = null) {
        loadUserInfo(function)
    }

    //用户信息
    private fun onUserInfoLoaded(function: ((String) -> Unit)?, rsp: GetUserInfoByLoginNameRsp) {
        // The profile is cached before the callback runs and userInfoLive is posted last, so the
        // callback can already read userInfo and the cache.
        userInfo = rsp

        saveUserInfo()
        function?.invoke("")
        userInfoLive.postValue(userInfo)

    }

    private fun onUserInfoError(
        function: ((String) -> Unit)?,
        e: Throwable,
    ) {
        // Passes e.message through the or extension with Unexpected Error as fallback text, so the
        // callback gets error text rather than the empty success value.
        function?.invoke(e.message.or("Unexpected Error"))
    }

    /**
     * The callback runs in both cases, with the response on success or null on failure.
     */
    fun loadSiteInfo(function: ((SiteInfoRsp?) -> Unit)? = null) {
        OthersBussiness
            .getSiteInfo()
            .applyOn()
            .subscribe({ rsp -> onSiteInfo(function, rsp) }, { e ->
                onSiteInfoError(
                    function,
                    e
                )
            }).disposedBy(disposables)
    }

    /**
     * The callback runs in both cases, with the response on success or null on failure after the
     * optional toast.
     */
    fun loadSiteInfoV2(function: ((SiteInfoV2Rsp?) -> Unit)? = null) {
        OthersBussiness
            .getSiteInfoV2()
            .applyOn()
            .subscribe({ rsp -> onSiteInfoV2(function, rsp) }, { e ->
                onSiteInfoV2Error(
                    function,
                    e
                )
            }).disposedBy(disposables)
    }

    /** 加载常量配置 */
    fun loadConstant() {
        // The possibly null constant response replaces constantLive's value.
        UserAuthBusiness
            .queryConstant()
            .applyOn()
            .subscribe(::postConstant)
            .disposedBy(disposables)
    }

    private fun postConstant(rsp: ConstantRsp?) {
        constantLive.postValue(rsp)
    }

    /** 从缓存恢复帐户信息和默认token */
    fun restoreSession() {
        // Does nothing when CacheManager has no application.
        val app = CacheManager.getApplication() ?: return
        val cached = CacheManager.get(app.cacheDir).getAsObject(userKey)
        // A cached profile restores userInfo and marks the session logged in without contacting
        // the server; neither loggedInLive nor userInfoLive is posted.
        if (cached != null && cached is GetUserInfoByLoginNameRsp) {
            userInfo = cached
            loggedIn = true
            LogUtil.log(loginRsp.toString())
        }
        // Assigning initialToken goes through its setter, which writes the same value back to the
        // cache.
        val persisted = CacheManager.get(app.cacheDir).getAsString(initialTokenKey)
        if (persisted != null) {
            initialToken = persisted
        }
    }

    /** 查询 KYC 开关资讯 */
    fun loadKycStatus() {
        // Stores the KYC switch response as JSON for needsKyc; failures are dropped, so needsKyc
        // keeps returning false until a query succeeds.
        CustomBussiness
            .queryKycStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { rsp -> cacheKycStatus(rsp) },
                { e -> ignoreError(e) }
            )
    }

    /**
     * A null response leaves any earlier cached JSON in place.
     */
    private fun cacheKycStatus(rsp: GetKycStatusInfoRsp?) {
        if (rsp != null) {
            SPUtils.getInstance().put("KEY_KYC_SWITCH_INFO", GsonUtils.toJson(rsp))
        }
    }

    /** 查询存款方式列表 */
    fun loadPayKinds() {
        // Logged-out callers make no request, and payKind keeps its value.
        if (!loggedIn) return
        DepositBussiness
            .queryPayWays()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { rsp -> selectOlPay(rsp) },
                { e -> ignoreDepositError(e) }
            )
    }

    private fun selectOlPay(rsp: DepositPayWayRsp?) {
        if (rsp != null) {
            // The whole list is scanned, so if several entries have kindCode OLPAY the last one
            // wins.
            for (pk in rsp.payKindRspList) {
                if (pk.kindCode == "OLPAY") {
                    payKind = pk
                }
            }
        }
    }

    /** 登录成功 — 写入 before-login 标志，储存登录资讯 */
    fun onLoginSuccess(login: LoginByPhoneRsp?) {
        // The login-before flag is written even when login is null.
        CacheManager.get(CacheManager.getApplication().cacheDir).put(loginBeforeKey, true)
        if (login != null) {
            // Per-user key: loginName abc gives cache_show_user_last_login_abc, stored as false.
            CacheManager.get(CacheManager.getApplication().cacheDir)
                .put("$lastLoginPrefix${login.loginName}", false)
        }
        loginRsp = login
        loggedIn = true
        // A profile is built from the login response only when none exists. This path dereferences
        // login with !! and throws when it is null. The new profile is cached, and the parent name
        // is saved as proxy info when hasAgentParent is true.
        if (userInfo == null) {
            userInfo = GetUserInfoByLoginNameRsp(
                login!!.avatar, loginRsp!!.customerId, loginRsp!!.customerType,
                loginRsp!!.loginName, loginRsp!!.mobileNo, loginRsp!!.token,
                loginRsp!!.avatar, loginRsp!!.hasAgentParent, loginRsp!!.parentLoginName
            ).apply {
                this.loginDate = loginRsp!!.beforeLoginDate
            }
            saveUserInfo()
            if (loginRsp!!.hasAgentParent) {
                saveProxyInfo(loginRsp!!.parentLoginName)
            }
        } else if (login != null) {
            userInfo!!.customerId = loginRsp!!.customerId
            userInfo!!.loginName = loginRsp!!.loginName
        }
        // Posted after userInfo is set, so observers reacting to login find a populated profile.
        loggedInLive.postValue(loggedIn)
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so a fresh container is
     * installed to let later loads be tracked again.
     */
    fun resetDisposables() {
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    /**
     * Writes the current userInfo under userKey, the entry restoreSession reads back and logout
     * removes.
     */
    private fun saveUserInfo() {
        LogUtils.i(userInfo.toString())
        CacheManager.get(CacheManager.getApplication().cacheDir).put(userKey, userInfo)
    }

    /**
     * Stored under proxyInfoPrefix itself; getProxyInfo reads it back and logout removes it.
     */
    private fun saveProxyInfo(parentLoginName: String) {
        CacheManager.get(CacheManager.getApplication().cacheDir)
            .put(proxyInfoPrefix, UserProxyInfo(true, parentLoginName))
    }

    /**
     * The balance is applied only if the session is still logged in, so a response that arrives
     * after logout is dropped.
     */
    private fun onBalanceLoaded(function: ((String) -> Unit)?, rsp: BalanceInfoRsp) {
        if (loggedIn) {
            updateBalance(rsp)
        }
        function?.invoke("")
        // Posting activeState on the balance channel and resetting the flag pairs with the
        // initialState event from checkBalance and lets the next checkBalance run.
        val evt = BalanceRefreshEvent(BizConstant.activeState)
        LiveEventBus.get<BalanceRefreshEvent>("balance").post(evt)
        BizConstant.currentState = BizConstant.activeState
    }

    /**
     * Mirrors onBalanceLoaded: the callback gets the error text, then the same activeState event
     * is posted and the flag is reset.
     */
    private fun onBalanceError(function: ((String) -> Unit)?, e: Throwable) {
        function?.invoke(e.message.or("Unexpected Error"))
        val evt = BalanceRefreshEvent(BizConstant.activeState)
        LiveEventBus.get<BalanceRefreshEvent>("balance").post(evt)
        BizConstant.currentState = BizConstant.activeState
    }

    fun checkBalance(function: ((String) -> Unit)? = null) {
        if (!loggedIn) {
            function?.invoke("")
            return
        }
        // Works as a lock: while a query is in flight, further calls return without calling their
        // callback, so two taps in a row send one request.
        if (BizConstant.currentState != BizConstant.activeState) return
        // The flag drops to initialState and listeners get an initialState event before the
        // request starts.
        BizConstant.currentState = BizConstant.initialState
        val evt = BalanceRefreshEvent(BizConstant.initialState)
        LiveEventBus.get<BalanceRefreshEvent>("balance").post(evt)
        CustomBussiness
            .queryBalance(9)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { rsp -> onBalanceLoaded(function, rsp) },
                { e -> onBalanceError(function, e) }
            )
            .also { disposables.add(it) }
    }

    /**
     * saveUserInfo is not called here, so the cached profile keeps the old number until the next
     * save.
     */
    fun updateMobileNo(phoneNum: String) {
        LogUtil.log("存入新的手机号 $phoneNum")
        userInfo?.mobileNo = phoneNum
        mobileLive.postValue(phoneNum)
    }

    /**
     * emailLive is posted even when userInfo is null.
     */
    fun updateEmail(email: String) {
        userInfo?.email = email
        emailLive.postValue(email)
        saveUserInfo()
    }

    /**
     * No LiveData is posted for the avatar, so observers must read userInfo again to see it.
     */
    fun updateAvatar(avatarStr: String) {
        userInfo?.headShot = avatarStr
        saveUserInfo()
    }

    /**设置提款密码 */
    fun markWithdrewPwd() {
        // The withdrewPwd flag is one of the fields isAccountComplete requires.
        userInfo?.withdrewPwd = true
        saveUserInfo()
        withdrewLive.postValue(true)
    }

    /** 按 key 判断对应的 KYC 开关对当前用户是否生效，开关信息未缓存时先去查询 */
    fun needsKyc(key: String): Boolean {
        // Returns false when there is no profile or no registration date.
        val info = userInfo ?: return false
        val regDate = info.registDate ?: return false
        val regDateParsed = DateTimeUtil.parseDate(regDate, "yyyy-MM-dd HH:mm:ss")

        // 用注册时间与后端 KYC 开关日期比较
        val kycSwitchStr = SPUtils.getInstance().getString("KEY_KYC_SWITCH_INFO")
        // If no switch JSON is cached, this call starts loadKycStatus and returns false; a later
        // call after that load succeeds can return true.
        return if (kycSwitchStr.isNotNullOrEmpty()) {
            val rsp = GsonUtils.fromJson(kycSwitchStr, GetKycStatusInfoRsp::class.java) ?: return false
            when (key) {
                "KYC_LOGIN" -> {
                    val dateStr = rsp.KYC_LOGIN
                    if (dateStr.isNotNullOrEmpty()) {
                        val kycDate = DateTimeUtil.parseDate(dateStr!!, "yyyy-MM-dd HH:mm:ss")
                        // The result is the negation of DateTimeUtil.compareDate applied to the
                        // registration date and the switch date; an empty switch date gives false.
                        !DateTimeUtil.compareDate(regDateParsed, kycDate)
                    } else false
                }

                "KYC_GAME" -> {
                    val dateStr = rsp.KYC_GAME
                    if (dateStr.isNotNullOrEmpty()) {
                        val kycDate = DateTimeUtil.parseDate(dateStr!!, "yyyy-MM-dd HH:mm:ss")
                        !DateTimeUtil.compareDate(regDateParsed, kycDate)
                    } else false
                }

                "KYC_WITHDRAW" -> {
                    // KYC_WITHDRAW ignores the registration date and is active whenever its value
                    // is non-empty; any other key gives false.
                    rsp.KYC_WITHDRAW.isNotNullOrEmpty()
                }

                else -> false
            }
        } else {
            loadKycStatus()
            false
        }
    }

    /** 判断是否有绑定第一证件号码 — firstIdStatus="1" 或 firstNoType 有值 */
    fun isFirstIdVerified(): Boolean {
        // Requires userInfo and throws when it is null. A non-empty firstIdStatus decides on its
        // own, so status 0 gives false even when firstNoType is set; only an empty status falls
        // back to firstNoType.
        val info = userInfo!!
        return if (info.firstIdStatus.isNotNullOrEmpty()) {
            userInfo!!.firstIdStatus == "1"
        } else {
            userInfo?.firstNoType.isNotNullOrEmpty()
        }
    }

    fun hasFirstNoType(): Boolean {
        return userInfo?.firstNoType.isNotNullOrEmpty()
    }

    /** KYC_GAME 开关生效 + 用户未完成首次证件认证 */
    fun needsKycGame(): Boolean {
        // isFirstIdPending uses userInfo!!, but the && means it only runs after needsKyc returns
        // true, and that requires a profile.
        return needsKyc("KYC_GAME") && isFirstIdPending()
    }

    /** KYC_LOGIN 开关生效 + 用户未完成首次证件认证 */
    fun needsKycLogin(): Boolean {
        return needsKyc("KYC_LOGIN") && isFirstIdPending()
    }

    /** firstIdStatus 不为 "1" 即未完成首次证件认证 */
    private fun isFirstIdPending(): Boolean {
        // A null or empty status also counts as pending, because it differs from "1".
        return userInfo!!.firstIdStatus != "1"
    }

    /** KYC_WITHDRAW 开关生效 + 用户未完成首次证件认证 */
    fun needsKycWithdraw(): Boolean {
        return needsKyc("KYC_WITHDRAW") && isFirstIdPending()
    }



    /**
     * These getters go through the or extension when userInfo or the field is null; only token
     * falls back to initialToken.
     */
    val customerId: String
        get() = userInfo?.customerId.or()

    val token: String
        get() = userInfo?.token.or(initialToken)

    val loginName: String
        get() = userInfo?.loginName.or()

    val mobileNo: String
        get() = userInfo?.mobileNo.or()

    /**
     * Joins the non-empty first, middle and last names with single spaces: first A and last B give
     * "A B", while first A alone gives "A " with a trailing space. Throws when userInfo is null.
     */
    val fullName: String
        get() {
            val sb = StringBuilder()
            if (userInfo!!.firstName.isNotNullOrEmpty()) sb.append(userInfo!!.firstName).append(" ")
            if (userInfo!!.middleName.isNotNullOrEmpty()) sb.append(userInfo!!.middleName)
                .append(" ")
            if (userInfo!!.lastName.isNotNullOrEmpty()) sb.append(userInfo!!.lastName)
            return sb.toString()
        }

    /**是否资料完整 */
    val isAccountComplete: Boolean
        get() = userInfo?.let {
            // False without a profile; otherwise it needs a mobile number, an email, the
            // withdrawal password flag and a first ID type.
            it.mobileNo.isNotNullOrEmpty() && it.email.isNotNullOrEmpty() && it.withdrewPwd && it.firstNoType.isNotNullOrEmpty()
        } ?: false


    /**
     * setValue delivers the balance immediately and postValue delivers it again later; setValue
     * must run on the main thread, which the observeOn in checkBalance provides.
     */
    fun updateBalance(balance: BalanceInfoRsp) {
        this.balanceInfo = balance
        balanceLive.value = balance
        balanceLive.postValue(balance)
    }

    private fun ignoreError(e: Throwable) {
        // ignored
    }

    private fun ignoreDepositError(e: Throwable) {
        // ignored
    }

    /**
     * Clears the cached profile and proxy info and the in-memory session, then posts null and
     * false to observers; initialToken, payKind and loginRsp are kept.
     */
    fun logout() {
        CacheManager.get(CacheManager.getApplication().cacheDir).remove(userKey)
        CacheManager.get(CacheManager.getApplication().cacheDir).remove(proxyInfoPrefix)
        loggedIn = false
        userInfo = null
        userInfoLive.postValue(null)
        balanceLive.postValue(null)
        balanceInfo = null
        loggedInLive.postValue(false)
        BizConstant.customerId = ""
    }
}
