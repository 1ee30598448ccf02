/*
 * Customer and activity calls, each a lazy Single from postSync. Every call carries loginName and
 * productId plus its own fields. Queries send only the common params, while login, SMS,
 * registration and profile calls add the values they are given. The reply type passed to postSync
 * decides how the body is parsed.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.bgresponse.BalanceInfoRsp
import com.tortador.sdklib.net.bgresponse.BzjStatusRsponse
import com.tortador.sdklib.net.bgresponse.CheckLoginNameRsp
import com.tortador.sdklib.net.bgresponse.GetKycStatusInfoRsp
import com.tortador.sdklib.net.bgresponse.GetLoginSwitchRsp
import com.tortador.sdklib.net.bgresponse.GetTicketRsp
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import com.tortador.sdklib.net.bgresponse.ValidateCustomerRsp
import com.tortador.sdklib.net.response.GetUserInfoByLoginNameRsp
import com.tortador.sdklib.net.bgresponse.CompleteRegisterParam
import com.tortador.sdklib.net.bgresponse.UpdateUserInfoModel
import com.tortador.sdklib.net.response.ModifyUserInfoModel
import io.reactivex.rxjava3.core.Single

object CustomBussiness : BaseBusiness() {

    fun queryBalance(flag: Int): Single<BalanceInfoRsp> {
        val map = buildParamsWithNameAndProductId()
        map["flag"] = flag
        return postSync("customer/queryBalance", map, BalanceInfoRsp::class.java)
    }

    fun queryMarginStatus(): Single<BzjStatusRsponse> {
        val map = buildParamsWithNameAndProductId()
        return postSync("activity/queryRewardCollectionInfo", map, BzjStatusRsponse::class.java)
    }

    fun queryUserInfo(): Single<GetUserInfoByLoginNameRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("customer/getByLoginName", map, GetUserInfoByLoginNameRsp::class.java)
    }

    fun queryKycStatus(): Single<GetKycStatusInfoRsp> {
        // Same path and params as getLoginSwitch, so both calls get the same body; only the reply
        // type decides which keys are kept.
        val map = buildParamsWithNameAndProductId()
        return postSync("constant/query", map, GetKycStatusInfoRsp::class.java)
    }

    fun getLoginSwitch(): Single<GetLoginSwitchRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("constant/query", map, GetLoginSwitchRsp::class.java)
    }

    fun loginByPhone(loginName: String, loginPwd: String): Single<LoginByPhoneRsp> {
        val map = buildParamsWithNameAndProductId()
        // Overwrites the session's loginName, put in by buildParamsWithNameAndProductId, with the
        // name being logged in.
        map["loginName"] = loginName
        map["loginPwd"] = loginPwd
        return postSync("customer/loginByPhone", map, LoginByPhoneRsp::class.java)
    }

    fun getTicket(): Single<GetTicketRsp> {
        val map = buildParamsWithNameAndProductId()
        // The path starts with open/api, unlike the others, but is joined to the same gateway.
        return postSync("open/api/customer/getTicket", map, GetTicketRsp::class.java)
    }

    fun checkLoginName(loginName: String): Single<CheckLoginNameRsp> {
        val map = buildParamsWithNameAndProductId()
        // The name to check replaces the session's loginName in the params.
        map["loginName"] = loginName
        return postSync("customer/checkLoginName", map, CheckLoginNameRsp::class.java)
    }

    fun validateCustomer(phone: String, email: String): Single<ValidateCustomerRsp> {
        val map = buildParamsWithNameAndProductId()
        map["phone"] = phone
        map["email"] = email
        // Both keys are always sent, even when one of the values is empty.
        return postSync("customer/validateCustomer", map, ValidateCustomerRsp::class.java)
    }

    fun faceCheck(base64Path: String): Single<String> {
        val map = buildParamsWithNameAndProductId()
        map["image"] = base64Path
        // The reply body is parsed as a plain String.
        return postSync("customer/faceRecognition", map, String::class.java)
    }

    fun registerC68(param: CompleteRegisterParam): Single<LoginByPhoneRsp> {
        // putFields runs after the common params, so a form field with the same name would
        // overwrite one; null fields are left out.
        val map = buildParamsWithNameAndProductId().putFields(param)
        return postSync("customer/registerC68", map, LoginByPhoneRsp::class.java)
    }

    fun loginByMobileNo(messageId: String, smsCode: String): Single<LoginByPhoneRsp> {
        val map = buildParamsWithNameAndProductId()
        map["messageId"] = messageId
        map["smsCode"] = smsCode
        // Pairs messageId from the send-code reply with the code the user entered.
        return postSync("customer/loginByMobileNo", map, LoginByPhoneRsp::class.java)
    }

    fun registerSendSmsCode(mobileNo: String, loginName: String, ticket: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["mobileNo"] = mobileNo
        map["loginName"] = loginName
        map["ticket"] = ticket
        // javaObjectType gives java.lang.Boolean, which can be a type argument of ResponseModel,
        // unlike primitive boolean. Only the head decides success, so a false body still emits
        // normally.
        return postSync("customer/registerSendSmsCode", map, Boolean::class.javaObjectType)
    }

    fun improveUserProfile(model: UpdateUserInfoModel): Single<Boolean> {
        // UpdateUserInfoModel's empty strings are non-null, so they are sent too.
        val map = buildParamsWithNameAndProductId().putFields(model)
        return postSync("customer/improveUserProfile", map, Boolean::class.javaObjectType)
    }

    fun modify(model: ModifyUserInfoModel): Single<Boolean> {
        val map = buildParamsWithNameAndProductId().putFields(model)
        // Every non-null field of the model is added to the params.
        return postSync("customer/modify", map, Boolean::class.javaObjectType)
    }

    fun collectReward(): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        // Sends only the common params; the result is the body's Boolean.
        return postSync("activity/collectReward", map, Boolean::class.javaObjectType)
    }

    fun activeReward(): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        // Like collectReward, this sends only loginName and productId and returns the body's
        // Boolean.
        return postSync("activity/activeReward", map, Boolean::class.javaObjectType)
    }
}
