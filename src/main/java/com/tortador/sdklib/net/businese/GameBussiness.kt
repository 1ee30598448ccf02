/*
 * Wraps game, platform and banner requests as RxJava Singles from one shared object instance. Most
 * calls start from buildParamsWithNameAndProductId, add fields and post to a relative endpoint
 * through postSync. fetchGameData and the banner image calls instead build a full URL from a
 * caller-supplied env prefix and post to it directly, with fetchGameData also naming a data field.
 * queryEbingoOnlineData builds its map from scratch rather than from the shared parameters.
 */
package com.tortador.sdklib.net.businese

import android.util.Log

import com.tortador.sdklib.BizConstant
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.InGameRsponse
import com.tortador.sdklib.net.response.EbingoOnlineDataRsp
import com.tortador.sdklib.net.response.FilterRsp
import com.tortador.sdklib.net.response.GameBannerData
import com.tortador.sdklib.net.response.GameDataItem
import com.tortador.sdklib.net.response.GameDataRsp
import com.tortador.sdklib.net.response.GameKinds

import io.reactivex.rxjava3.core.Single

import org.hl.libary.utils.ext.isNotNullOrEmpty

object GameBussiness : BaseBusiness() {
    fun fetchGameData(
        env: String,
        json: String,
    ): Single<Array<GameDataItem>> {
        val url = env +
            "externals/C66FM/img/_wms/_l/game/$json"
        Log.d("queryGameListv2", url)
        // This is the only call here that uses directPostSync2, which takes the extra "data" field
        // name alongside the URL and class.
        return directPostSync2(
            url,
            "data",
            Array<GameDataItem>::class.java
        )
    }

    fun queryGameKinds(): Single<Array<GameKinds>> {
        val map = buildParamsWithNameAndProductId()
        return postSync("queryGameKinds", map, Array<GameKinds>::class.java)
    }

    fun queryPlatforms(): Single<Array<FilterRsp>> {
        val map = buildParamsWithNameAndProductId()
        return postSync("game/queryPlatforms", map, Array<FilterRsp>::class.java)
    }

  //  getEbingoOnlineData
    fun queryEbingoOnlineData(): Single<EbingoOnlineDataRsp> {
        // Starts from an empty map instead of buildParamsWithNameAndProductId, so this method
        // itself adds only these three fixed values.
        val map = mutableMapOf<String, Any>()
        map["platformCurrency"] = "PHP"
        map["gameKind"] = "079"
        map["platformId"] = "C68079"
        return postSync("game/getEbingoOnlineData", map, EbingoOnlineDataRsp::class.java)
    }

    fun launchGame(gameDataItem: GameDataItem): Single<InGameRsponse> {
        val map = buildParamsWithNameAndProductId()
        map.put("gameId", gameDataItem.gameId)
        // Only gameId "2" gets the gameInOth flag; for every other id the key is left out
        // entirely.
        if (gameDataItem.gameId == "2"){
            map.put("gameInOth", 1)
        }
        map.put("gameType", gameDataItem.gameType)
        map.put("gameName", gameDataItem.gameName)
        // loginName is read from CustomManager when the call is made, so it reflects whatever
        // value is set at that moment.
        map.put("loginName", CustomManager.loginName)
        // gameCode is the platform code with a C66 prefix, so platformCode "JL" gives "C66JL".
        map.put("gameCode", "C66" + gameDataItem.platformCode)

        map.put("isWithTransfer", "1")
        map.put("lang", "EN")
        map.put("platformCurrency", "PHP")
        map.put("platformCode", gameDataItem.platformCode)
        map.put("videoId", gameDataItem.videoId)
        map.put("callbackPath", "bingo://back")

        // Fall back to a default domain when none is configured
        val domain = BizConstant.gatewayOrigin
        // isNotNullOrEmpty treats both a null and an empty gatewayOrigin as unset.
        if (domain.isNotNullOrEmpty()){
            map.put("domainName", domain)
        }else{
            map.put("domainName", "https://games-host.example/")
        }

        // A non-empty roomType is always sent. When it is null or empty, gameId "1" or "2" still
        // puts the key with that value as is, and other ids omit it.
        if (gameDataItem.roomType.isNotNullOrEmpty()){
            map.put("roomType", gameDataItem.roomType)
        }else {
            if (gameDataItem.gameId == "1" || gameDataItem.gameId == "2"){
                map.put("roomType", gameDataItem.roomType)
            }
        }
        return postSync("game/v2/inGame", map, InGameRsponse::class.java)
    }



    fun queryBannerList(): Single<Array<GameBannerData>> {
        val map = buildParamsWithNameAndProductId()
        // The list request always sends flag 1.
        map.put("flag", 1)
        return postSync("rotatingBanner/showList", map, Array<GameBannerData>::class.java)
    }

    fun fetchBannerImage(env: String, bannerHashcode: String): Single<Array<GameBannerData>> {
        // bannerHashcode is appended directly after banner_s_app_2 with no separator, so hash "ab"
        // yields ".../banner_s_app_2ab".
        val url = env +
            "externals/C66FM/img/_wms/_l/banner/banner_s_app_2$bannerHashcode"
        Log.d("androidruntime",url)
        return directPostSync(
            url,
            Array<GameBannerData>::class.java
        )
    }

    /**
     * Builds the same URL and makes the same directPostSync call as fetchBannerImage.
     */
    fun fetchBannerImageAlt(env: String, bannerHashcode: String): Single<Array<GameBannerData>> {
        val url = env +
            "externals/C66FM/img/_wms/_l/banner/banner_s_app_2$bannerHashcode"
        Log.d("androidruntime",url)
        return directPostSync(
            url,
            Array<GameBannerData>::class.java
        )
    }

    /**
     * The defaults ask for page 1 with 30 items. Each optional filter is added only when set, so a
     * call with no arguments sends just the paging values and fullUrl 0 on top of the shared
     * parameters.
     */
    fun queryGameListPage(
        pageNo: Int = 1,
        pageSize: Int = 30,
        ppcGameKind: Int? = null,
        gameName: String? = null,
        platformCodes: List<String>? = null
    ): Single<GameDataRsp> {
        val map = buildParamsWithNameAndProductId()
        map.put("pageNo", pageNo)
        map.put("pageSize", pageSize)
        map.put("fullUrl", 0)
        if (ppcGameKind != null) {
            map.put("ppcGameKind", ppcGameKind)
        }
        if (gameName.isNotNullOrEmpty()) {
            map.put("gameName", gameName?:"")
        }
        // An empty list is treated like null and leaves platformCodes out of the request.
        if (!platformCodes.isNullOrEmpty()) {
            map.put("platformCodes", platformCodes)
        }

        return postSync("h5game/queryGameList", map, GameDataRsp::class.java)
    }
}
