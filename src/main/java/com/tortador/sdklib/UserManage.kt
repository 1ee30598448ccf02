/*
 * Tracks the logged-in account as a LoginByPhoneRsp and exposes it through LiveData, apart from
 * CustomManager's profile but using the same cache keys. initialize restores a cached login and
 * default token, onLogin applies and persists a new login, and logout clears it and requests a
 * fresh default token. Every change of currentLogin goes through applyLogin, which calls the
 * optional listener with the product id and refreshes loggedInLiveData 50 ms later on the calling
 * thread's looper.
 */
package com.tortador.sdklib

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.tortador.sdklib.net.bgresponse.BalanceInfoRsp
import com.tortador.sdklib.net.businese.CustomBussiness
import com.tortador.sdklib.net.businese.TokenBusiness
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import com.tortador.sdklib.net.response.TokenModel
import com.tortador.sdklib.net.response.UserInfo
import com.ivi.cache.CacheManager
import com.ivi.utils.LogUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.hl.libary.utils.ext.or

object UserManage {
    val tag=UserManage::class.java.simpleName;

    private var currentLogin: LoginByPhoneRsp?=null

    var balanceInfo:BalanceInfoRsp? = null

    /**
     * Built while currentLogin is still null, so the first posted value is false.
     */
    private val mutableLoggedInLiveData = MutableLiveData<Boolean>().apply {
        postValue(isLoggedIn())
    }

    private val mutableUserInfoLiveData = MutableLiveData<UserInfo>()

    /**
     * Posts null at construction because balanceInfo has not been set yet.
     */
    private val mutableBalanceLiveData = MutableLiveData<BalanceInfoRsp>().apply {
        postValue(balanceInfo)
    }

    private var disposables = CompositeDisposable()

    /**
     * Each assignment is written to the same initialTokenKey cache entry that
     * CustomManager.initialToken uses.
     */
    var defaultToken = ""
        set(value) {
            field = value
            LogUtils.i("默认token设置")
            CacheManager.get(CacheManager.getApplication().cacheDir).put(initialTokenKey, value)
        }

    val loginModel: LoginByPhoneRsp?
        get() = currentLogin

    val loggedInLiveData: LiveData<Boolean>
        get() = mutableLoggedInLiveData

    val userInfoLiveData: LiveData<UserInfo>
        get() = mutableUserInfoLiveData

    val balanceLiveData: LiveData<BalanceInfoRsp>
        get() = mutableBalanceLiveData


    /**
     * Falls back to defaultToken when no login is set.
     */
    val token get() = currentLogin?.token.or(defaultToken)

    val customerId get() = currentLogin?.customerId.or()

    val loginName get() = currentLogin?.loginName.or()

    val mobileNo get() = currentLogin?.mobileNo.or()

    /**
     * Reads the user info LiveData, which nothing in this object posts to.
     */
    val starLevel get() = userInfoLiveData.value?.starLevel.or()

    fun isLoggedIn(): Boolean {
        return currentLogin != null
    }

    private var loginListener: ((String?)->Unit)?=null;

    /**
     * The as? cast skips the cached entry when it is not a LoginByPhoneRsp, for example a profile
     * CustomManager saved under userKey.
     */
    fun initialize(listener: ((String?) -> Unit)?= null) {
        this.loginListener=listener;

        (CacheManager.get(CacheManager.getApplication().cacheDir).getAsObject(userKey) as? LoginByPhoneRsp)?.let {
            applyLogin(it);
            LogUtil.debug(currentLogin.toString())
        }
        // Assigning defaultToken goes through its setter and rewrites the same cache entry.
        CacheManager.get(CacheManager.getApplication().cacheDir).getAsString(initialTokenKey)?.let {
            defaultToken = it;
        }
    }

    /**
     * Returns without a request when no login is set; on failure balanceInfo keeps its value.
     */
    fun loadBalance(force: Boolean) {
        if (!isLoggedIn()) return
        val disposable = CustomBussiness.queryBalance(9).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {onBalanceReceived(it)},
            {onBalanceError(it)},
        )
        disposables.add(disposable)

    }

    /**
     * applyLogin runs before the save, so the listener and the delayed LiveData refresh already
     * see the new login.
     */
    fun onLogin(loginModel: LoginByPhoneRsp?) {
        applyLogin(loginModel)
        persistLoginModel()
    }

    /**
     * Ignored when logged out; otherwise the change is written to the cache at once.
     */
    fun updateStarLevel(level: Int) {
        currentLogin?.let {
            it.starLevel = level
            persistLoginModel()
        }
    }

    fun updateMobileNo(phoneNum: String) {
        LogUtil.debug("存入新的手机号 $phoneNum")
        currentLogin?.let {
            it.mobileNo = phoneNum
            persistLoginModel()
        }

    }

    /**
     * The cache entry is removed before applyLogin(null), which still writes the login-before
     * flag. A new default token is then requested with up to 3 retries, and on error the old token
     * stays.
     */
    fun logout() {
        CacheManager.get(CacheManager.getApplication().cacheDir).remove(userKey)
        applyLogin(null)

        val disposable = TokenBusiness.getToken().retry(3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {onTokenReceived(it)},
            {onTokenError(it)}
        )
        disposables.add(disposable)

    }

    fun clearDisposables() {
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    private fun applyLogin(loginModel: LoginByPhoneRsp?) {
        // Runs for both login and logout, so the login-before flag is written either way.
        CacheManager.get(CacheManager.getApplication().cacheDir).put(loginBeforeKey, true)
        currentLogin = loginModel
        loginListener?.invoke(loginModel?.productId);
        // The calling thread must have a looper or the !! throws; refreshLoggedIn uses setValue,
        // so that looper has to be the main one.
        Handler(Looper.myLooper()!!).apply {
            postDelayed({ refreshLoggedIn() }, 50)
        }
    }

    private fun persistLoginModel() {
        LogUtils.i(currentLogin.toString())
        CacheManager.get(CacheManager.getApplication().cacheDir).put(userKey, currentLogin)
    }

    private fun refreshLoggedIn() {
        mutableLoggedInLiveData.value = isLoggedIn()
    }

    private fun onTokenReceived(tokenModel: TokenModel) {
        // The parsed token goes through the setter, which also caches it.
        defaultToken = tokenModel.parse32ByteToken()
    }

    private fun onTokenError(throwable: Throwable) {
    }

    private fun onBalanceReceived(balance: BalanceInfoRsp) {
        updateBalance(balance)
    }

    private fun onBalanceError(error: Throwable) {
    }

    private fun updateBalance(balance: BalanceInfoRsp?) {
        balanceInfo = balance;
        // setValue delivers the balance now and postValue delivers it again later; setValue needs
        // the main thread, which the observeOn in loadBalance provides.
        mutableBalanceLiveData.value = balance
        mutableBalanceLiveData.postValue(balance)
    }



    fun release() {
    }
}
