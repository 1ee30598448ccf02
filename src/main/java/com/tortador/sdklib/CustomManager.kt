package com.tortador.sdklib

/**
 * UserManage uses the first three keys in the cacheDir cache.
 */
const val userKey = "cache_key_user"
const val initialTokenKey = "cache_key_initial_token"
const val loginBeforeKey = "cache_key_login_before"
const val lastLoginPrefix = "cache_show_user_last_login_"
const val searchHistoryPrefix = "cache_search_history_"
const val proxyInfoPrefix = "cache_proxy_info_"
