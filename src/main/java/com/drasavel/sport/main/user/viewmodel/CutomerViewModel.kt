/*
 * Drives the account and security screens. Each public method posts a loading state, starts one
 * network call (mostly through CustomerRepository, some through SecurityBussiness or
 * UserAuthBusiness), and posts either a success value or the handleError result to a private
 * MutableLiveData that the screens observe through a matching getter. Every subscription is
 * registered with compositeDisposable from BaseViewModel. The register and login paths also write
 * BizConstant.customerId and send analytics events, so they change shared state beyond their
 * LiveData. The login type and register type fields hold screen mode rather than request results,
 * and setLoginType or setRegisterType can toggle them.
 */
package com.drasavel.sport.main.user.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tortador.sdklib.BizConstant
import com.tortador.sdklib.enum_.LoginType
import com.tortador.sdklib.enum_.RegisterType
import com.tortador.sdklib.net.bgresponse.BalanceInfoRsp
import com.tortador.sdklib.net.bgresponse.BalanceRefreshEvent
import com.tortador.sdklib.net.bgresponse.BzjStatusRsponse
import com.tortador.sdklib.net.bgresponse.CaptchaCheckItRsp
import com.tortador.sdklib.net.bgresponse.CaptchaDataResp
import com.tortador.sdklib.net.bgresponse.CaptchaGetItRsp
import com.tortador.sdklib.net.bgresponse.CheckLoginNameRsp
import com.tortador.sdklib.net.bgresponse.CompleteRegisterParam
import com.tortador.sdklib.net.bgresponse.EmptyRsp
import com.tortador.sdklib.net.bgresponse.GetLoginSwitchRsp
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import com.tortador.sdklib.net.bgresponse.ModifyPwdRsp
import com.tortador.sdklib.net.bgresponse.SendCodeByLoginRsp
import com.tortador.sdklib.net.bgresponse.UpdateEmailBindRsp
import com.tortador.sdklib.net.bgresponse.UpdatePhoneBindRsp
import com.tortador.sdklib.net.bgresponse.UpdateUserInfoModel
import com.tortador.sdklib.net.bgresponse.ValidateCaptchaResp
import com.tortador.sdklib.net.bgresponse.VerifySmsCodeRsp
import com.tortador.sdklib.net.businese.SecurityBussiness
import com.tortador.sdklib.net.businese.UserAuthBusiness
import com.tortador.sdklib.net.response.GetUserInfoByLoginNameRsp
import com.tortador.sdklib.net.response.ModifyUserInfoModel
import com.tortador.sdklib.net.response.SendCodeByPhoneRsp
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.repository.CustomerRepository
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.utils.AppflyerEventManager
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.FacebookAppEventManager
import com.ivi.utils.LogUtil

import org.hl.libary.manager.ActivityManager
import org.hl.libary.utils.SPUtils
import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy
import org.hl.libary.utils.ext.isNotNullOrEmpty

/**
 * Takes a CustomerRepository for almost all of its requests. Fields come in pairs: a private
 * MutableLiveData that methods post to, and a getter with a shorter name that screens observe. The
 * results are posted with postValue, which can be called from any thread. If a loading value and a
 * result are both posted before the main thread handles the first one, observers see only the
 * result.
 */
class CutomerViewModel(private val repository: CustomerRepository) : BaseViewModel() {

    private val loginLiveData = MutableLiveData<ResponseData<LoginByPhoneRsp>>()
    /**
     * Each getter returns the MutableLiveData itself rather than a read-only LiveData, so code
     * holding the getter can post to it too. login(), loginByPhone() and loginByPhoneWithType()
     * all post to this one stream.
     */
    val login get() = loginLiveData

    //根据登录类型验证
    private val loginVerifyLiveData = MutableLiveData<ResponseData<Boolean>>()
    /**
     * Fed only by loginByPhoneVerify(), which posts the Boolean the repository returns.
     */
    val loginVerify get() = loginVerifyLiveData


    private val sendPhoneCodeLiveData = MutableLiveData<ResponseData<SendCodeByPhoneRsp>>()
    val sendPhoneCode get() = sendPhoneCodeLiveData

    private val sendLoginCodeLiveData = MutableLiveData<ResponseData<SendCodeByLoginRsp>>()
    val sendLoginCode get() = sendLoginCodeLiveData

    private val loginCodeLiveData = MutableLiveData<ResponseData<Boolean>>()
    val loginCode get() = loginCodeLiveData

    private val phoneCodeLiveData = MutableLiveData<ResponseData<Boolean>>()
    val phoneCode get() = phoneCodeLiveData

    private val userInfoLiveData = MutableLiveData<ResponseData<GetUserInfoByLoginNameRsp>>()
    val userInfoResult get() = userInfoLiveData

    //检查loginName是否重复
    private val checkLoginNameLiveData = MutableLiveData<ResponseData<CheckLoginNameRsp>>()
    val checkLoginName get() = checkLoginNameLiveData

    private val loginSwitchLiveData = MutableLiveData<ResponseData<GetLoginSwitchRsp>>()
    val loginSwitch get() = loginSwitchLiveData

    private val checkPhoneLiveData = MutableLiveData<ResponseData<Boolean>>()
    val checkPhone get() = checkPhoneLiveData

    /**
     * Starts at BY_PHONE, so the first setLoginType() call with no argument switches the mode to
     * BY_ACCOUNT.
     */
    private val loginTypeLiveData = MutableLiveData<LoginType>(LoginType.BY_PHONE)
    val loginType get() = loginTypeLiveData

    /**
     * Starts at BY_PHONE, so the first setRegisterType() call with no argument switches the mode
     * to BY_ACCOUNT.
     */
    private val registerTypeLiveData = MutableLiveData<RegisterType>(RegisterType.BY_PHONE)
    val registerType get() = registerTypeLiveData

    /**
     * Filled by checkBind(), which sets localType and localUnionId on the response before posting
     * it.
     */
    private val bindLiveData = MutableLiveData<ResponseData<LoginByPhoneRsp>>()
    val bind get() = bindLiveData

    /**
     * registerSendSms() and sendRegisterCode() both post here, so an observer cannot tell which
     * request produced a value.
     */
    private val registerSmsLiveData = MutableLiveData<ResponseData<Boolean>>()
    val registerSms get() = registerSmsLiveData

    private val registerLiveData = MutableLiveData<ResponseData<LoginByPhoneRsp>>()
    val register get() = registerLiveData

    private val completeRegisterLiveData = MutableLiveData<ResponseData<LoginByPhoneRsp>>()
    val completeRegister get() = completeRegisterLiveData

    /**
     * On success this holds the avatar string that modifyUserInfo() sent, not anything read from
     * the server response.
     */
    private val avatarLiveData = MutableLiveData<ResponseData<String>>()
    val avatar get() = avatarLiveData

    private val verifySmsLiveData = MutableLiveData<ResponseData<VerifySmsCodeRsp>>()
    val verifySms get() = verifySmsLiveData

    private val verifyRegisterLiveData = MutableLiveData<ResponseData<Boolean>>()
    val verifyRegister get() = verifyRegisterLiveData

    private val updateEmailLiveData = MutableLiveData<ResponseData<UpdateEmailBindRsp>>()
    val updateEmail get() = updateEmailLiveData

    private val updatePhoneLiveData = MutableLiveData<ResponseData<UpdatePhoneBindRsp>>()
    val updatePhone get() = updatePhoneLiveData

    /**
     * improveUserProfile() and improveUserProfileV2() both post here.
     */
    private val improveProfileLiveData = MutableLiveData<ResponseData<Boolean>>()
    val improveProfile get() = improveProfileLiveData


    private val updateAuthLiveData = MutableLiveData<ResponseData<Boolean>>()
    val updateAuth get() = updateAuthLiveData


    private val modifyPwdLiveData = MutableLiveData<ResponseData<ModifyPwdRsp>>()
    val modifyPwd get() = modifyPwdLiveData
    private val oldPwdLiveData = MutableLiveData<ResponseData<Boolean>>()
    val oldPwd get() = oldPwdLiveData
    private val logoutLiveData = MutableLiveData<ResponseData<EmptyRsp>>()
    val logout get() = logoutLiveData

    private val otpLiveData = MutableLiveData<ResponseData<Boolean>>()
    val otp get() = otpLiveData

    private val bzjStatusLiveData = MutableLiveData<ResponseData<BzjStatusRsponse>>()
    val bzjStatus get() = bzjStatusLiveData

    //手动触发激活
    private val activeBzjLiveData = MutableLiveData<ResponseData<Boolean>>()
    val activeBzj get() = activeBzjLiveData

    //手动触发领取

    private val rewardBzjLiveData = MutableLiveData<ResponseData<Boolean>>()
    /**
     * rewardBzj() posts only the final result here, with no loading value before it.
     */
    val rewardBzj get() = rewardBzjLiveData


    private val pendingLiveData = MutableLiveData<ResponseData<Int>>()
    val pending get() = pendingLiveData

    private val captchaDataLiveData = MutableLiveData<ResponseData<CaptchaDataResp>>()
    val captchaData get() = captchaDataLiveData

    private val validateCaptchaLiveData = MutableLiveData<ResponseData<ValidateCaptchaResp>>()
    val validateCaptcha get() = validateCaptchaLiveData
    private val captchaGetLiveData = MutableLiveData<ResponseData<CaptchaGetItRsp>>()
    val captchaGet get() = captchaGetLiveData
    private val captchaCheckLiveData = MutableLiveData<ResponseData<CaptchaCheckItRsp>>()
    val captchaCheck get() = captchaCheckLiveData

    private val balanceLiveData = MutableLiveData<ResponseData<BalanceInfoRsp>>()
    /**
     * getBalanceInfo() posts only success or error here, never a loading value.
     */
    val balance get() = balanceLiveData

    private val flagLiveData = MutableLiveData<Boolean>()
    val flag get() = flagLiveData

    /**
     * The "balance" events CustomManager posts around each balance check.
     */
    val refreshBalanceEvent get() = LiveEventBus.get<BalanceRefreshEvent>("balance")

    /**
     * Keeps a third-party account's picture for the home header, under the Facebook id key plus
     * the customerId.
     */
    fun saveUnionAccount(photoUrl: String, loginName: String, customerId: String) {
        // loginName is only written to the log. The stored value uses only photoUrl and
        // customerId.
        LogUtil.log("saveUnionAccount $loginName")
        // Each customer gets its own key, so two customers on one device keep separate pictures. A
        // second call for the same customerId overwrites the earlier URL.
        SPUtils.putString(Constant.getFacebookIdKey() + customerId, photoUrl, ActivityManager.getInstance().application)
    }


    /**
     * Every argument defaults to an empty string, so callers pass only the fields for the chosen
     * way of registering. Both token checks below test for non-empty values, so a plain password
     * or SMS registration skips both analytics branches.
     */
    fun register(
        pwd: String = "",
        mobileNo: String = "",
        loginName: String = "",
        smsCode: String = "",
        googleToken: String = "",
        faceBookToken: String = "",
        captchaId: String = "",
        ticket: String = ""    ,
        headUrl: String=""
    ) {
        // The loading state goes out before the request starts. The success or error result
        // replaces it later.
        registerLiveData.postValue(ResponseData.loading())
        repository.register(pwd, mobileNo, loginName, smsCode, googleToken, faceBookToken,captchaId,ticket)
            .applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                // Success is posted first. The token branches and the customerId write below run
                // afterwards on the same response object.
                registerLiveData.postValue(ResponseData.success(it))
                // For a Google token the response is marked localType 2 with the token as
                // localUnionId, and registration events are logged under
                // FacebookAppEventManager.googleType.
                if (googleToken.isNotNullOrEmpty()) {
                    it.localType = 2
                    it.localUnionId = googleToken
                    AppflyerEventManager.getOrCreateInstance().logRegist(it.customerId, it.loginName)
                    FacebookAppEventManager.getOrCreateInstance()
                        .logRegistrationWithCurrency(it.customerId, FacebookAppEventManager.googleType, it.currency)
                }
                // This check runs after the Google one and does not exclude it. If both tokens are
                // non-empty, both sets of events are logged, and localType ends as 1 with the
                // Facebook token as localUnionId.
                if (faceBookToken.isNotNullOrEmpty()) {
                    it.localType = 1
                    it.localUnionId = faceBookToken
                    AppflyerEventManager.getOrCreateInstance().logRegist(it.customerId, it.loginName)
                    FacebookAppEventManager.getOrCreateInstance()
                        .logRegistrationWithCurrency(it.customerId, FacebookAppEventManager.facebookType, it.currency)
                }
                // customerId is stored as BizConstant.customerId. An empty or null customerId
                // leaves whatever id was set before unchanged.
                if (it.customerId.isNotNullOrEmpty()){
                    BizConstant.customerId = it.customerId
                }
            }) {
                // handleError turns the throwable into the error ResponseData for this stream.
                registerLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }

    /**
     * Loads the status into bzjStatusLiveData, posting a loading value first.
     */
    fun queryBzjStatus() {
        bzjStatusLiveData.postValue(ResponseData.loading())
        repository.queryBzjStatus()
            .applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                bzjStatusLiveData.postValue(ResponseData.success(it))
            }) {
                bzjStatusLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }

    /**
     * Finishes a registration from a CompleteRegisterParam. It stores the customer id under the same
     * rule as register(), but logs no analytics events.
     */
    fun completeRegister(userInfo: CompleteRegisterParam) {
        completeRegisterLiveData.postValue(ResponseData.loading())
        // Uses the repository register overload that takes the whole CompleteRegisterParam, not
        // separate strings.
        repository.register(userInfo)
            .applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                completeRegisterLiveData.postValue(ResponseData.success(it))

                if (it.customerId.isNotNullOrEmpty()){
                    BizConstant.customerId = it.customerId
                }
            }) {
                completeRegisterLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }

    /**
     * Unlike activeBzj(), no loading value is posted, so observers get only the final result.
     */
    fun rewardBzj() {
        repository.rewardBzj()
            .applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                rewardBzjLiveData.postValue(ResponseData.success(it))
            }) {
                rewardBzjLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    /**
     * type is passed to the repository unchanged. The result goes to sendLoginCodeLiveData.
     */
    fun sendCodeByLogin(type: Int) {
        sendLoginCodeLiveData.postValue(ResponseData.loading())
        repository.sendCodeByLogin(type).applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                sendLoginCodeLiveData.postValue(ResponseData.success(it))
            }) {
                sendLoginCodeLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }

    /**
     * Includes the ticket along with the number and name. The result goes to the stream that
     * sendRegisterCode() also uses.
     */
    fun registerSendSms(mobileNo: String, loginName: String,ticket:String) {
        registerSmsLiveData.postValue(ResponseData.loading())
        repository.registSendSms(mobileNo,loginName,ticket).applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                registerSmsLiveData.postValue(ResponseData.success(it))
            }) {
                registerSmsLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    /**
     * All three login methods post to loginLiveData. Only this one logs analytics and stores the
     * customer id.
     */
    fun login(
        loginName: String = "",
        pwd: String = "",
        mobileNo: String = "",
        smsCode: String = "",
        captcha: String = "",
        isLoginEvent: Boolean? = true,
        captchaId:String,
        ticket:String
    ) {
        // The loading value goes out before the channel is read, so it is visible even if reading
        // shared preferences is slow.
        loginLiveData.postValue(ResponseData.loading())
        // The channel comes from shared preferences under "channel", with an empty default. Any
        // exception while reading also yields an empty string, so the login request is still sent.
        val channel = try {
             SPUtils.getString("channel","",ActivityManager.getInstance().application)
        }catch (e:java.lang.Exception){
            ""
        }
        // The arguments go to the repository in this fixed order, with channel between captcha and
        // captchaId. Keep that order when changing either signature.
        repository.login(loginName, pwd, mobileNo, smsCode, captcha,channel,captchaId,ticket).applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    loginLiveData.postValue(ResponseData.success(it))
                    // isLoginEvent picks the analytics event. With true (the default), a response
                    // that has a customerId logs a login. With false, the same call is counted as
                    // a registration and logged to both AppflyerEventManager and
                    // FacebookAppEventManager under phoneNumberParam.
                    if(isLoginEvent!!){
                        it?.let {
                            if (it.customerId.isNotNullOrEmpty()){
                                AppflyerEventManager.getOrCreateInstance().logLogin(it.customerId,it.loginName)
                            }
                        }
                    }else{
                        it?.let {
                            // Registration events are sent only when the response carries a
                            // non-empty customerId, the same rule the login branch uses.
                            if (it!= null && it.customerId.isNotNullOrEmpty()){
                                AppflyerEventManager.getOrCreateInstance().logRegist(it.customerId,it.loginName)
                                FacebookAppEventManager.getOrCreateInstance().logRegistrationWithCurrency(it.customerId, FacebookAppEventManager.phoneNumberParam,it.currency)
                            Log.d("androidruntime",it.customerId)
                            }
                        }
                    }


                    // Runs after either branch, so the customer id is stored whether the call counted as
                    // a login or a registration.
                    if (it.customerId.isNotNullOrEmpty()){
                        BizConstant.customerId = it.customerId
                    }
                }) {
                    loginLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)

    }



    /**
     * Requests a login code for mobileNo using the captchaId and ticket. The Boolean result goes
     * to loginCodeLiveData.
     */
    fun sendCodeForLogin(captchaId: String, mobileNo: String,ticket:String) {
        loginCodeLiveData.postValue(ResponseData.loading())
        repository.sendCodeForLogin(captchaId, mobileNo,ticket).applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    loginCodeLiveData.postValue(ResponseData.success(it))
                }) {
                    loginCodeLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }

    /**
     * Shares loginLiveData with login() and loginByPhone(), so observers cannot tell which call
     * produced a value. This path neither stores the customer id nor logs analytics.
     */
    fun loginByPhoneWithType(
            mobileNo: String,
            smsCode: String,
            loginType: String,
            loginName: String,
            password: String,
                             ticket:String
    ) {
        loginLiveData.postValue(ResponseData.loading())
        // Calls the repository's V2 phone login. loginType is a plain string passed through
        // unchanged, separate from the LoginType enum held in loginTypeLiveData.
        repository.loginByPhoneV2(mobileNo, smsCode, loginType, loginName, password, ticket).applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    loginLiveData.postValue(ResponseData.success(it))
                }) {
                    loginLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }

    /**
     * Sends a phone login code using the ticket. The result goes to phoneCodeLiveData, not to the
     * sendPhoneCode stream that sendPhoneLoginCode() fills.
     */
    fun sendLoginCodeByPhone(mobileNo: String,ticket: String) {
        phoneCodeLiveData.postValue(ResponseData.loading())
        repository.sendCodeForLoginByPhone(mobileNo,ticket).applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    phoneCodeLiveData.postValue(ResponseData.success(it))
                }) {
                    phoneCodeLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }


    /**
     * messageId identifies the code sent earlier. Like loginByPhoneWithType(), it posts to
     * loginLiveData without storing the customer id.
     */
    fun loginByPhone(messageId: String, smsCode: String) {
        loginLiveData.postValue(ResponseData.loading())
        repository.loginByPhone(messageId, smsCode).applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                loginLiveData.postValue(ResponseData.success(it))
            }) {
                loginLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    /**
     * Takes only the number, with no login name or ticket, and posts to the same stream as
     * registerSendSms().
     */
    fun sendRegisterCode(mobileNo: String) {
        registerSmsLiveData.postValue(ResponseData.loading())
        repository.sendCodeForRegister(mobileNo).applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    registerSmsLiveData.postValue(ResponseData.success(it))
                }) {
                    registerSmsLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }


    /**
     * type is passed through to the repository's loginByPhoneSendCode. The response goes to
     * sendPhoneCodeLiveData.
     */
    fun sendPhoneLoginCode(mobileNo: String, type: Int) {
        sendPhoneCodeLiveData.postValue(ResponseData.loading())
        repository.loginByPhoneSendCode(mobileNo, type).applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                sendPhoneCodeLiveData.postValue(ResponseData.success(it))
            }) {
                sendPhoneCodeLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }

    /**
     * Goes straight to SecurityBussiness instead of the repository and writes no response log. The
     * result goes to otpLiveData.
     */
    fun sendOtpCode(type: Int,loginName: String) {
        otpLiveData.postValue(ResponseData.loading())
        SecurityBussiness.sendOtpCode(type, loginName).applyOn()
            .subscribe({
                otpLiveData.postValue(ResponseData.success(it))
            }) {
                otpLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    /**
     * Posts loading before the request, unlike rewardBzj(), which posts only the outcome.
     */
    fun activeBzj() {
        activeBzjLiveData.postValue(ResponseData.loading())
        repository.activeBzj().applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                activeBzjLiveData.postValue(ResponseData.success(it))
            }) {
                activeBzjLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    fun loginByPhoneVerify(captcha: String, loginName: String,type: Int) {
        loginVerifyLiveData.postValue(ResponseData.loading())
        // The repository receives loginName before captcha, the reverse of this method's parameter
        // order. Keep the mapping when editing either side.
        repository.loginByPhoneVerify(loginName, captcha,type).applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                loginVerifyLiveData.postValue(ResponseData.success(it))
            }) {
                loginVerifyLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    // without an explicit type, toggles between phone and account
    fun setLoginType(type: LoginType? = null) {
        // An explicit type is posted as given, even if it equals the current mode.
        if (type != null) {
            loginTypeLiveData.postValue(type)
        }
        // With no argument, the mode is computed from the current value. BY_PHONE becomes
        // BY_ACCOUNT, and any other value, including no value, becomes BY_PHONE.
        if (type == null) loginTypeLiveData.postValue(if (loginTypeLiveData.value == LoginType.BY_PHONE) LoginType.BY_ACCOUNT else LoginType.BY_PHONE)
    }

    // without an explicit type, toggles between phone and account
    fun setRegisterType(type: RegisterType? = null) {
        if (type != null) {
            registerTypeLiveData.postValue(type)
        }
        // Same toggle as setLoginType. For example, a current BY_ACCOUNT makes the next call with
        // no argument post BY_PHONE.
        if (type == null) registerTypeLiveData.postValue(if (registerTypeLiveData.value == RegisterType.BY_PHONE) RegisterType.BY_ACCOUNT else RegisterType.BY_PHONE)
    }

    //聚合修改邮箱绑定
    fun updateEmailBind(email: String, smsCode: String, messageId: String,
                        validateId: String) {
        // Sends the new email with the SMS code, the messageId of the sent code and validateId in
        // that order. The response goes to updateEmailLiveData.
        updateEmailLiveData.postValue(ResponseData.loading())
        repository.updateEmailBind(email, smsCode, messageId, validateId).applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    updateEmailLiveData.postValue(ResponseData.success(it))
                }) {
                    updateEmailLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }

    /**
     * Calls UserAuthBusiness directly. Nothing here clears the customer id set by login or register.
     */
    fun logout() {
        // Posts loading, then the EmptyRsp on success or the handled error.
        logoutLiveData.postValue(ResponseData.loading())
         UserAuthBusiness.logout().applyOn()
            .subscribe({
                logoutLiveData.postValue(ResponseData.success(it))
            }) {
                logoutLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    fun getUserInfo() {
        userInfoLiveData.postValue(ResponseData.loading())
        // Takes no login name argument. The repository call decides whose information is loaded.
        // The result goes to userInfoLiveData.
        repository.getUserInfoByLoginName().applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    userInfoLiveData.postValue(ResponseData.success(it))
                }) {
                    userInfoLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }

    /**
     * All four values default to empty strings. Callers set only the credentials they want to
     * change, and all four are always passed to the repository.
     */
    fun updateUserAuth(pwd: String = "", withdrawPwd: String = "", phone: String = "",
                       email: String = "") {
        updateAuthLiveData.postValue(ResponseData.loading())
        repository.updateUserAuth(pwd, withdrawPwd, phone, email).applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    updateAuthLiveData.postValue(ResponseData.success(it))
                }) {
                    updateAuthLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }

    fun checkBind(
        type: Int, unionId: String,
        externalToken: String = "",
        captchaId: String = "",
        ticket: String = "",
        headUrl: String = ""
    ) {
        bindLiveData.postValue(ResponseData.loading())
        // headUrl is not part of the request. Only type, unionId, externalToken, captchaId and
        // ticket are sent.
        repository.checkBind(type, unionId, externalToken,captchaId,ticket)
            .applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    // The type here is mapped to localType, and type 0 gives 1, the value
                    // register() sets for a Facebook token. Any other type, such as 1, gives 2.
                    // The unionId is kept as localUnionId so screens can carry it into later
                    // steps.
                    it.localType = if (type == 0) 1 else 2
                    it.localUnionId = unionId
                    bindLiveData.postValue(ResponseData.success(it))
                    // headUrl is only written to the log under Constant.logTag.
                    LogUtils.iTag(Constant.logTag, "headUrl:$headUrl")
                }) {
                    bindLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }


    fun modifyForgetPwd(
        pwd: String, smsCode: String, type: Int,
        customerName: String
    ) {
        // Resets a forgotten password using the SMS code and customerName. type is passed through
        // unchanged, and no response log is written.
        modifyPwdLiveData.postValue(ResponseData.loading())
        repository.modifyForgetPwd(pwd, smsCode, type, customerName)
            .applyOn()
            .subscribe({
                modifyPwdLiveData.postValue(ResponseData.success(it))
            }) {
                modifyPwdLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }

    fun oldPwdValid(oldPwd: String, type: Int) {
        oldPwdLiveData.postValue(ResponseData.loading())
        // Checks the old password for the given type. The Boolean result goes to oldPwdLiveData.
        repository.oldPwdValid(oldPwd, type)
                .applyOn()
                .subscribe({
                    oldPwdLiveData.postValue(ResponseData.success(it))
                }) {
                    oldPwdLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }

    fun modifyUserInfo(headName: String,loginName: String,customId: String){
        // Builds the request model so that the avatar field holds headName. Only avatar, loginName
        // and customId are set.
        val modifyUserInfo = ModifyUserInfoModel().apply {
            avatar = headName
            this.loginName = loginName
            this.customId = customId
        }
        avatarLiveData.postValue(ResponseData.loading())
        repository.modifyUserInfo(modifyUserInfo)
                .applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    // The response value is only logged. Observers receive the avatar string from
                    // the request, so they can show it without reading the response.
                    avatarLiveData.postValue(ResponseData.success(modifyUserInfo.avatar))
                }) {
                    avatarLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }

    fun checkLoginName(loginName: String) {
        checkLoginNameLiveData.postValue(ResponseData.loading())
        // Sends the name to the repository. The CheckLoginNameRsp goes to checkLoginNameLiveData.
        repository.checkLoginName(loginName)
                .applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    checkLoginNameLiveData.postValue(ResponseData.success(it))
                }) {
                    checkLoginNameLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }

    fun validateCaptcha(captcha: String,captchaId:String) {
        validateCaptchaLiveData.postValue(ResponseData.loading())
        // Sends the entered captcha with its captchaId. The response goes to
        // validateCaptchaLiveData.
        repository.validateCaptcha(captcha,captchaId)
            .applyOn()
            .subscribe({
                validateCaptchaLiveData.postValue(ResponseData.success(it))
            }) {
                validateCaptchaLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }

    fun improveUserProfile(modifyUserInfo: UpdateUserInfoModel) {
        improveProfileLiveData.postValue(ResponseData.loading())
        // Same flow as improveUserProfileV2() but uses the first repository endpoint. Both post to
        // the same stream.
        repository.improveUserProfile(modifyUserInfo)
                .applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    improveProfileLiveData.postValue(ResponseData.success(it))
                }) {
                    improveProfileLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }

    fun checkLoginSwitch() {
        loginSwitchLiveData.postValue(ResponseData.loading())
        // Loads GetLoginSwitchRsp into loginSwitchLiveData, with loading first.
        repository.checkLoginSwitch().applyOn()
                .subscribe({
                    LogUtil.log("Response $it")
                    loginSwitchLiveData.postValue(ResponseData.success(it))
                }) {
                    loginSwitchLiveData.postValue(handleError(it))
                }.disposedBy(compositeDisposable)
    }

    fun getBalanceInfo() {
        // Nothing is posted before the request, so a screen showing balance keeps its last value
        // until this resolves.
        repository.getBalanceInfo().applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                balanceLiveData.postValue(ResponseData.success(it))
            }) {
                balanceLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }

    fun checkBlockPuzzle(
        pointStr: String,
        token: String,
        key: String
    ) {
        captchaCheckLiveData.postValue(ResponseData.loading())
        // pointStr, token and key go to the repository's checkblokPuzzle in that order. The result
        // goes to captchaCheckLiveData, apart from the getBlockPuzzleCaptcha() stream.
        repository.checkblokPuzzle(pointStr,token,key).applyOn()
            .subscribe({
                captchaCheckLiveData.postValue(ResponseData.success(it))
            }) {
                captchaCheckLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    fun improveUserProfileV2(modifyUserInfo: UpdateUserInfoModel) {
        improveProfileLiveData.postValue(ResponseData.loading())
        // Uses the V2 profile endpoint but posts to the same improveProfileLiveData as
        // improveUserProfile().
        repository.improveUserProfileV2(modifyUserInfo)
            .applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                improveProfileLiveData.postValue(ResponseData.success(it))
            }) {
                improveProfileLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }

    fun checkPhoneOrEmail(mobileNo: String) {
        checkPhoneLiveData.postValue(ResponseData.loading())
        // The Boolean from the repository goes to checkPhoneLiveData, with loading first.
        repository.checkPhoneOrEmail(mobileNo)
            .applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                checkPhoneLiveData.postValue(ResponseData.success(it))
            }) {
                checkPhoneLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }

    fun verifyRegisterCode(mobileNo: String, smsCode: String) {
        verifyRegisterLiveData.postValue(ResponseData.loading())
        // Sends the number and code to the repository. The Boolean result goes to
        // verifyRegisterLiveData.
        repository.verifyRegisterCode(mobileNo, smsCode)
            .applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                verifyRegisterLiveData.postValue(ResponseData.success(it))
            }) {
                verifyRegisterLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    fun queryPendingDeposit() {
        pendingLiveData.postValue(ResponseData.loading())
        // Posts the Int from queryPendingDeposit to pendingLiveData, with loading first.
        repository.queryPendingDeposit()
            .applyOn()
            .subscribe({
                pendingLiveData.postValue(ResponseData.success(it))
            }) {
                pendingLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    fun refresh() {
        // Only fetches a new block puzzle. The result lands in captchaGetLiveData like a direct
        // getBlockPuzzleCaptcha() call.
        getBlockPuzzleCaptcha()
    }

    fun getBlockPuzzleCaptcha() {
        captchaGetLiveData.postValue(ResponseData.loading())
        // Each call posts loading and then the new CaptchaGetItRsp, replacing any puzzle an
        // observer showed before.
        repository.getblokPuzzCaptcha()
            .applyOn()
            .subscribe({
                captchaGetLiveData.postValue(ResponseData.success(it))
            }) {
                captchaGetLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    fun verifySmsCode(messageId: String, captcha: String ,type:Int) {
        verifySmsLiveData.postValue(ResponseData.loading())
        // messageId, captcha and type go to the repository in that order. The VerifySmsCodeRsp
        // goes to verifySmsLiveData.
        repository.verifySmsCode(messageId, captcha,type).applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                verifySmsLiveData.postValue(ResponseData.success(it))
            }) {
                verifySmsLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }


    fun updatePhoneBind(smsCode: String, messageId: String, validateId: String) {
        updatePhoneLiveData.postValue(ResponseData.loading())
        // Takes no phone number argument. Only the SMS code, the messageId of the sent code and
        // validateId are passed. The response goes to updatePhoneLiveData.
        repository.updatePhoneBind(smsCode, messageId, validateId)
            .applyOn()
            .subscribe({
                LogUtil.log("Response $it")
                updatePhoneLiveData.postValue(ResponseData.success(it))
            }) {
                updatePhoneLiveData.postValue(handleError(it))
            }.disposedBy(compositeDisposable)
    }

}
