/*
 * Builds a JSON map of the login name, the product id and the Base64 image, posts it with OkHttp
 * to the gateway with the token header, and parses the reply into UploadImgFileRsp. The
 * one-argument uploadImage does this work and blocks. The two-argument form runs it on the RxJava
 * io scheduler and posts each reply to one shared LiveData, tagged with the caller's position so
 * that several uploads can be told apart. Any failure, in reading, sending or parsing, reaches
 * observers as an empty response that carries only its position.
 */
package com.drasavel.sport.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.newplatform.sdklib.util.GsonUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.ServiceSDK
import com.tortador.sdklib.net.HttpApi
import com.tortador.sdklib.net.bgresponse.UploadImgFileRsp
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Uploads an image to the gateway's customer/uploadImgFile: a JSON body with the file as Base64
 * under "image", the session token in the header. The answer is handed back raw, head and body.
 */
object OkHttpUploadImgHelper {

    /**
     * One client, reused by every upload.
     */
    private val client = OkHttpClient()

    /**
     * Kept private and mutable; outside code sees only the read-only uploadResult.
     */
    private val uploadLiveData = MutableLiveData<UploadImgFileRsp?>()

    /** The answers of the uploads started with a position; no head or body when one failed. */
    val uploadResult: LiveData<UploadImgFileRsp?> = uploadLiveData

    /** Uploads on the calling thread. */
    fun uploadImage(path: String): UploadImgFileRsp {
        // The image file is read and encoded here, on the calling thread, before the request is
        // built.
        val params = mapOf(
            "loginName" to CustomManager.loginName,
            "productId" to ServiceSDK.getInstance().netConfig.productId,
            "image" to imageToBase64(path)
        )
        val request = Request.Builder()
            .url(ServiceSDK.getInstance().gateway + HttpApi.UPLOAD_IMG_FILE)
            .header("token", CustomManager.token)
            .post(RequestBody.create(MediaType.get("application/json"), GsonUtil.toJson(params)))
            .build()
        // use closes the response even when parsing throws; a null body or JSON that cannot be
        // read throws to the caller.
        client.newCall(request).execute().use { response ->
            return GsonUtil.gson.fromJson(response.body()!!.string(), UploadImgFileRsp::class.java)
        }
    }

    /** Uploads in the background; the answer arrives on uploadResult carrying position. */
    fun uploadImage(path: String, position: Int) {
        Single.fromCallable { uploadImage(path) }
            .subscribeOn(Schedulers.io())
            .subscribe({ rsp ->
                rsp.position = position
                // postValue hands the value to the main thread; values posted before it runs are
                // merged, and observers see only the latest.
                uploadLiveData.postValue(rsp)
            }, {
                // On any error a fresh response is posted with just the position set, so the
                // observer still learns which upload failed.
                uploadLiveData.postValue(UploadImgFileRsp().apply { this.position = position })
            })
    }
}
