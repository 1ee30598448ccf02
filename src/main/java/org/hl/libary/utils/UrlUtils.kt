/*
 * Query string helpers.
 */
package org.hl.libary.utils

import android.net.Uri

object UrlUtils {
    /** Appends key=value (value url-encoded, null as "") with ? or & as the url needs */
    fun addParam(url: String, key: String, value: String?): String {
        val separator = if (url.contains("?")) "&" else "?"
        // "a?x=1" with key y and value "b c" gives "a?x=1&y=b%20c".
        return url + separator + key + "=" + Uri.encode(value ?: "")
    }

    /** The query parameters of the url, decoded; empty for none */
    fun getParamsMap(url: String): Map<String, String> {
        val uri = Uri.parse(url)
        // A repeated key keeps its first value.
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
    }

    /** The url without every key=... parameter, the rest kept in order */
    fun removeParams(url: String?, key: String): String {
        if (url.isNullOrEmpty() || !url.contains("?")) {
            return url ?: ""
        }
        val base = url.substringBefore("?")
        // Keys are compared as written, not decoded. A bare key without "=" is removed too, so
        // "p?a=1&b=2&a" with key a gives "p?b=2".
        val query = url.substringAfter("?").split("&").filter { it.isNotEmpty() && it.substringBefore("=") != key }
        return if (query.isEmpty()) base else base + "?" + query.joinToString("&")
    }
}
