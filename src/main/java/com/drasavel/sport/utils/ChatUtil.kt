/*
 * Stores a chat domain in the CacheManager disk cache and opens the chat screen. Both save
 * functions take onlineCsUrl from a site-info response and strip its path. They store the
 * remaining domain under one cache key and pass it to Chat.setDynamicOCSS. getCsDomain reads that
 * key back and falls back to a fixed default when the key is missing or empty.
 */
package com.drasavel.sport.utils

import com.ivi.cache.CacheManager
import com.`in`.livechat.ui.common.Chat
import com.ivi.utils.LogUtil
import com.tortador.sdklib.net.bgresponse.SiteInfoRsp
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.tortador.sdklib.utils.ActivityStackManager
import org.hl.libary.utils.ext.isNotNullOrEmpty
import java.net.URL

class ChatUtil {

    companion object {
        private val domainCacheKey = "key_cs_domain"
        private val defaultDomain = "https://www.chat-service.example"

        fun getDefaultDomain() = defaultDomain
        fun getCsDomain(): String {
            var result =
                CacheManager.get(CacheManager.getApplication().cacheDir).getAsString(domainCacheKey)
            if (result == null || result.isEmpty()) {
                result = getDefaultDomain()
            }

            return result
        }
        fun saveCsUrl(siteInfoRsp: SiteInfoRsp) {
            try {
                if (siteInfoRsp.onlineCsUrl.isNotNullOrEmpty()) {
                    val urlobj = URL(siteInfoRsp.onlineCsUrl)
                    // The domain is everything before the last occurrence of the URL's path, so
                    // the scheme, host and port stay; with an empty path, lastIndexOf returns the
                    // full length and the whole string is kept.
                    var domain = siteInfoRsp.onlineCsUrl
                        .substring(0, siteInfoRsp.onlineCsUrl!!
                            .lastIndexOf(urlobj.path))
                    LogUtil.error("save cs url $domain")
                    CacheManager.get(CacheManager.getApplication().cacheDir).put(domainCacheKey, domain)
                    Chat.setDynamicOCSS(domain)
                }
            } catch (e: Exception) {
                // A malformed URL makes the URL constructor throw; the error is only logged, and
                // neither the cache nor Chat is updated.
                LogUtil.log(e.message)
            }
        }

        fun saveCsUrlV2(siteInfoRsp: SiteInfoV2Rsp) {
            try {
                if (siteInfoRsp.onlineCsUrl.isNotNullOrEmpty()) {
                    val urlobj = URL(siteInfoRsp.onlineCsUrl)
                    var domain = siteInfoRsp.onlineCsUrl
                        .substring(0, siteInfoRsp.onlineCsUrl!!
                            .lastIndexOf(urlobj.path))
                    LogUtil.error("save cs url $domain")
                    CacheManager.get(CacheManager.getApplication().cacheDir).put(domainCacheKey, domain)
                    Chat.setDynamicOCSS(domain)
                }
            } catch (e: Exception) {
                LogUtil.log(e.message)
            }
        }
        /**
         * Opens the chat from whichever activity ActivityStackManager reports on top of its stack.
         */
        fun startChat() {
            Chat.startChat(ActivityStackManager.getInstance().topActivity)
        }
    }
}
