/*
 * Holds app-wide settings and reads and writes cached values through the CacheManager disk cache,
 * keyed by the string constants declared at the bottom. Saving a site-info response also hands it
 * to ChatUtil, so the chat domain is stored too. The V2 response is kept as a Gson JSON string,
 * while the older response is put as an object. Vid flags and values, banner data, a log tag and
 * an override domain are set through setters and read back through getters.
 */
package com.drasavel.sport.utils

import com.ivi.cache.CacheManager
import com.ivi.utils.LogUtil
import com.tortador.sdklib.BizConstant
import com.tortador.sdklib.net.bgresponse.SiteInfoRsp
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.tortador.sdklib.net.response.GameBannerData
import com.drasavel.sport.R
import com.newplatform.sdklib.util.GsonUtil

object Constant {

    /**
     * Example: with vidValues {a=7}, getVidValue("a") gives "7" and getVidValue("b") gives "0".
     */
    fun getVidValue(vid: String) = if (vidValues.containsKey(vid)) vidValues.getValue(vid) else "0"

    fun saveEnv(env: Int) {
        CacheManager.get(CacheManager.getApplication().cacheDir).put(envKey, env)
        LogUtil.error("load cached saveEnv $env")
    }

    fun saveSiteInfo(siteInfoRsp: SiteInfoRsp) {
        try {
            LogUtil.error("save siteInfoRsp $siteInfoRsp")
            CacheManager.get(CacheManager.getApplication().cacheDir).put(siteInfoKey, siteInfoRsp)
            ChatUtil.saveCsUrl(siteInfoRsp)
        } catch (e: Exception) {
            LogUtil.log(e.message)
        }
    }

    /**
     * When the JSON conversion and the cache write both succeed, BizConstant.loggedIn becomes
     * true; an exception from either sets it to false after logging, while ChatUtil.saveCsUrlV2
     * catches its own errors.
     */
    fun saveSiteInfoV2(siteInfoRsp: SiteInfoV2Rsp) {
        try {
            LogUtil.error("save siteInfoRsp $siteInfoRsp")
            val siteinfoStr = GsonUtil.toJson(siteInfoRsp)
            CacheManager.get(CacheManager.getApplication().cacheDir).put(siteInfoV2Key, siteinfoStr)
            ChatUtil.saveCsUrlV2(siteInfoRsp)
            BizConstant.loggedIn = true
        } catch (e: Exception) {
            LogUtil.log(e.message)
            BizConstant.loggedIn = false
        }
    }

    fun setGameBannerDatas(datas: Array<GameBannerData>?) {
        this.gameBannerDatas = datas
    }

    fun setLogTag(tag: String) {
        this.logTag = tag
    }
    fun setFacebookIdKey(key: String) {
        this.facebookIdKey = key
    }

    fun setOverrideDomain(domain: String?) {
        this.overrideDomain = domain
    }

    /**
     * The caller's map is stored as is, not copied, so later changes the caller makes to it are
     * seen by getVidFlag.
     */
    fun setVidFlags(flags: MutableMap<String, Boolean>) {
        this.vidFlags = flags
    }

    fun setVidValues(values: MutableMap<String, String>) {
        this.vidValues = values
    }

    fun getDefaultVersion(): Int {
        return defaultVersion
    }

    fun getZeroCount(): Int {
        return zeroCount
    }

    fun getMegaHeight(): Float {
        return megaHeight
    }

    fun getRushHeight(): Float {
        return rushHeight
    }

    fun getMegaType(): Int {
        return megaType
    }

    fun getRushType(): Int {
        return rushType
    }

    fun getMegaBrandName(): String {
        return megaBrandName
    }

    fun getRushBrandName(): String {
        return rushBrandName
    }

    fun getGameBannerDatas(): Array<GameBannerData>? {
        return gameBannerDatas
    }

    fun getHomeGameRankDataKey(): String {
        return homeGameRankDataKey
    }

    /**
     * Returns 1 when no env has been saved yet.
     */
    fun loadCachedEnv(): Int {
        val env = CacheManager.get(CacheManager.getApplication().cacheDir).getInt(envKey, 1)
        LogUtil.error("load cached getEnv $env")
        return env
    }

    fun getLogTag(): String {
        return logTag
    }

    fun getTabColors(): List<Int> {
        return tabColors
    }

    fun getFacebookIdKey(): String {
        return facebookIdKey
    }

    fun getNewCategoryKey() = newCategoryKey

    fun getShowSwipeKey() = showSwipeKey

    fun getSiteInfoV2Key() = siteInfoV2Key

    fun getSlotPokerPageUpdateKey() = slotPokerPageUpdateKey

    fun getSportPageUpdateKey() = sportPageUpdateKey

    fun getSportPageUpdateDataKey() = sportPageUpdateDataKey

    fun getOverrideDomain(): String? {
        return overrideDomain
    }

    /**
     * The as? cast returns null when nothing is stored under the key or the stored object is not a
     * SiteInfoRsp.
     */
    fun loadSiteInfo(): SiteInfoRsp? {
        val rsp = CacheManager.get(CacheManager.getApplication().cacheDir).getAsObject(siteInfoKey) as? SiteInfoRsp

        LogUtil.error("load cached siteInfoRsp $rsp")
        return rsp
    }

    /**
     * Reads the JSON string written by saveSiteInfoV2 and parses it back with GsonUtil.gson.
     */
    fun loadSiteInfoV2(): SiteInfoV2Rsp? {
        val r = CacheManager.get(CacheManager.getApplication().cacheDir).getAsString(siteInfoV2Key)
        val rsp = GsonUtil.gson.fromJson(r, SiteInfoV2Rsp::class.java)
        LogUtil.error("load cached siteInfoRsp $rsp")
        return rsp
    }

    fun getVidFlags() = vidFlags

    fun getVidValues() = vidValues

    /**
     * Three-way lookup: 1 when the flag is true, 0 when it is false, and -1 when the vid has no
     * entry; with {x=true}, x gives 1 and y gives -1.
     */
    fun getVidFlag(vid: String): Int {
        return if (vidFlags.containsKey(vid)) {
            if (vidFlags.get(vid) == true) {
                1
            } else {
                0
            }
        } else {
            -1
        }
    }

    const val megaType = 0
    private val zeroCount = 0
    @JvmField var logTag = "GLOBAL_LOG_TAG"
    const val megaBrandName = "BingoMega"
    const val rushBrandName = "BingoRush"
    const val rushType = 1
    const val megaHeight = 240f
    const val rushHeight = 240f
    private var gameBannerDatas: Array<GameBannerData>? = null

    const val homeGameRankDataKey = "HomeGameRankDataRsp"
    const val sportPageUpdateKey = "key_sport_page_update"
    const val sportPageUpdateDataKey = "key_sport_page_update_data"
    const val showSwipeKey = "KEY_SHOW_SWIPE"
    const val slotPokerPageUpdateKey = "key_slot_poker_page_update"
    private val constantKey = "key_constant"
    private val siteInfoKey = "key_site_info"
    private val promoKey = "key_promo"
    private val newsKey = "key_news"
    const val siteInfoV2Key = "key_site_info_v2"
    private val envKey = "key_env"
    const val newCategoryKey = "key_new_category"

    private var facebookIdKey = "KEY_FACEBOOK_ID"



    /**
     * Seven color resource ids, read by position; the last three entries are the same color.
     */
    private val tabColors = listOf<Int>(
        R.color.home_tab_sport,
        R.color.home_tab_mega,
        R.color.home_tab_rush,
        R.color.home_tab_slot,
        R.color.home_tab_porker,
        R.color.home_tab_porker,
        R.color.home_tab_porker
    )
    @JvmField var vidFlags: MutableMap<String, Boolean> = mutableMapOf()
    @JvmField var vidValues: MutableMap<String, String> = mutableMapOf()
    private val defaultVersion: Int = 1
    private var currentVersion: Int = 1

    private var overrideDomain : String? = ""
}
