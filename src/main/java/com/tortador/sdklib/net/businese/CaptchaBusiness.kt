/*
 * Builds captcha request parameters and posts them to the backend, returning each reply as an
 * RxJava Single of a typed response. Every method starts from the shared map from
 * buildParamsWithNameAndProductId, adds its own fields, and passes the map to postSync with a
 * relative endpoint path and a response class. The two hCaptcha endpoints both send the
 * blockPuzzle captcha type, while the plain captcha endpoints do not set a type.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.bgresponse.CaptchaCheckItRsp
import com.tortador.sdklib.net.bgresponse.CaptchaDataResp
import com.tortador.sdklib.net.bgresponse.CaptchaGetItRsp
import com.tortador.sdklib.net.bgresponse.ValidateCaptchaResp

import io.reactivex.rxjava3.core.Single

import org.hl.libary.utils.AESUtil
import org.hl.libary.utils.DateTimeUtil

class CaptchaBusiness : BaseBusiness() {

    fun validateBlockPuzzle(pointStr: String, token: String,
                            key: String): Single<CaptchaCheckItRsp> {
        val map = buildParamsWithNameAndProductId()
        map["captchaType"] = "blockPuzzle"
        // The point data is AES-encoded with the caller-supplied key before sending, while the
        // token goes out unchanged as hToken.
        map["pointJson"] = AESUtil.encode(pointStr, key)
        map["hToken"] = token
        return postSync("hCaptcha/validateHCaptcha", map, CaptchaCheckItRsp::class.java)
    }


    fun generateCaptcha(): Single<CaptchaDataResp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("captcha/generateCaptcha", map, CaptchaDataResp::class.java)
    }

    fun generateHCaptcha(): Single<CaptchaGetItRsp> {
        val map = buildParamsWithNameAndProductId()
        map["captchaType"] = "blockPuzzle"
        // ts is read from DateTimeUtil at call time, so each generate request carries a fresh
        // timestamp.
        map["ts"] = DateTimeUtil.getCurrentDateTimeMills()
        map["clientUid"] = "slider-7d992468-24f6-448c-8aa7-29af3b1bc42f"
        return postSync("hCaptcha/hGenerateCaptcha", map, CaptchaGetItRsp::class.java)
    }

    fun validateCaptcha(captcha: String,
                        captchaId: String): Single<ValidateCaptchaResp> {
        val map = buildParamsWithNameAndProductId()
        map["captcha"] = captcha
        map["captchaId"] = captchaId
        return postSync("captcha/validateCaptcha", map, ValidateCaptchaResp::class.java)
    }
}
