/*
 * Base of the gateway call objects. Subclasses start a param map with loginName and productId and
 * add their own fields. postSync then sends the map as a JSON body to the gateway plus the path,
 * with the session token as a header. The raw reply is parsed as ResponseModel<T> with the shared
 * Gson. A head other than "0000" becomes C66BizException, an IOException becomes
 * NoNetWorkException, and every raw reply read is posted to logData. Calls are lazy Singles:
 * nothing runs until subscription, and then execute blocks the subscribing thread.
 */
package com.tortador.sdklib.net.businese

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParser
import com.newplatform.sdklib.util.GsonUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.ServiceSDK
import com.tortador.sdklib.exception.C66BizException
import com.tortador.sdklib.utils.NoNetWorkException
import io.reactivex.rxjava3.core.Single
import ivi.net.base.netlibrary.model.ResponseModel
import ivi.net.base.netlibrary.tools.ParameterizedTypeImpl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.lang.reflect.Type

/**
 * Gateway calls: a JSON POST to the gateway plus the path, with the session token in the "token"
 * header, answered by a ResponseModel envelope whose head decides success.
 */
open class BaseBusiness {

    /** loginName (empty when logged out) and productId, the keys every gateway call carries. */
    protected fun buildParamsWithNameAndProductId(): MutableMap<String, Any> = mutableMapOf(
        "loginName" to CustomManager.loginName,
        "productId" to ServiceSDK.getInstance().netConfig.productId
    )

    /** Puts a request model's fields into the params, under their JSON names. */
    protected fun MutableMap<String, Any>.putFields(model: Any): MutableMap<String, Any> {
        // The model must serialize to a JSON object, or asJsonObject throws. Keys that match
        // loginName or productId overwrite them. Example: a model with name "a" and a null note
        // adds only name.
        GsonUtil.gson.toJsonTree(model).asJsonObject.entrySet().forEach { (key, value) ->
            if (!value.isJsonNull) this[key] = value
        }
        return this
    }

    protected fun <T : Any> postSync(path: String, params: MutableMap<String, Any>, clazz: Class<T>): Single<T> {
        // Everything is deferred to subscription, including reading the gateway and the token, so
        // a token set after the Single is built but before subscribing is still used.
        return Single.fromCallable {
            // The path is appended directly, so the gateway must end with the separator, e.g. a
            // gateway ending in a slash plus "account/query".
            val url = ServiceSDK.getInstance().gateway + path.trim()
            val json = GsonUtil.toJson(params)
            val request = Request.Builder().url(url)
                .header("token", CustomManager.token)
                .post(RequestBody.create(MediaType.get("application/json"), json.toByteArray()))
                .build()
            // json is passed only so the log entry can show the params.
            val text = execute(request, json)
            // Builds the Type ResponseModel<clazz> so the body is parsed as T; passing clazz alone
            // would lose the type argument to erasure.
            val type = ParameterizedTypeImpl(ResponseModel::class.java, arrayOf<Type>(clazz))
            val model = GsonUtil.gson.fromJson<ResponseModel<T>>(text, type)
            // A null head fails too, because isSuccess(null) is false.
            if (!isSuccess(model.head)) throw C66BizException(model.head)
            // If the body is null on success, RxJava's fromCallable reports a NullPointerException
            // error instead of emitting.
            model.body
        }
    }

    /** A request the gateway layer logged: its url, params and raw response. */
    class RequestLog(val url: String, val params: String, val rsponse: String)

    companion object {
        /**
         * Only this exact errCode string counts as success.
         */
        private const val SUCCESS_CODE = "0000"

        /**
         * One client for all calls, so connections are pooled and reused.
         */
        private val client = OkHttpClient()

        /**
         * postValue lets background threads publish; LiveData keeps only the latest value, so
         * rapid calls can replace each other before an observer sees them.
         */
        private val mutableLogData = MutableLiveData<RequestLog>()

        @JvmStatic
        val logData: LiveData<RequestLog>
            get() = mutableLogData

        @JvmStatic
        fun isSuccess(head: ResponseModel.Head?): Boolean = head?.errCode == SUCCESS_CODE

        /** A static JSON file on the fast domain, parsed as it is (no envelope). */
        @JvmStatic
        fun <T : Any> directPostSync(url: String, clazz: Class<T>): Single<T> {
            // Request.Builder defaults to GET, so this sends a GET with no token header, and the
            // whole reply is parsed as clazz.
            return Single.fromCallable {
                GsonUtil.gson.fromJson(execute(Request.Builder().url(url).build(), ""), clazz)
            }
        }

        /** Like directPostSync, for a file whose payload sits under the field key. */
        @JvmStatic
        fun <T : Any> directPostSync2(url: String, key: String, clazz: Class<T>): Single<T> {
            return Single.fromCallable {
                val text = execute(Request.Builder().url(url).build(), "")
                // A missing key gives a null element, fromJson returns null for it, and
                // fromCallable turns that into an error; a reply that is not a JSON object fails
                // at asJsonObject.
                GsonUtil.gson.fromJson(JsonParser.parseString(text).asJsonObject.get(key), clazz)
            }
        }

        internal fun execute(request: Request, params: String): String {
            val text = try {
                // use closes the response. The HTTP status is not checked, so an error page's body
                // goes on to parsing.
                client.newCall(request).execute().use { it.body()!!.string() }
            } catch (e: IOException) {
                // Only IOExceptions are mapped here; parse errors and C66BizException reach the
                // Single's error path as they are.
                throw NoNetWorkException(e.message)
            }
            // Logged only after the body has been read, so calls that fail on the network leave no
            // entry.
            mutableLogData.postValue(RequestLog(request.url().toString(), params, text))
            return text
        }
    }
}
