/*
 * Reads a set of display data from the backend, each as an RxJava Single that yields the answer
 * read as the given class. All but one method take a map from buildParamsWithNameAndProductId, add
 * any keys and pass it with a path and an answer class to postSync. getHomePromoBeanv2 instead
 * builds a full URL from its arguments and calls directPostSync with no parameter map.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.bgresponse.AdvPopuDataRsponse
import com.tortador.sdklib.net.bgresponse.BingoHomeInfoRsp
import com.tortador.sdklib.net.bgresponse.HomeGameKindRsp
import com.tortador.sdklib.net.bgresponse.HomeNewsRsp
import com.tortador.sdklib.net.bgresponse.HomeRunLightRsp
import com.tortador.sdklib.net.bgresponse.HomeRunLightV2Rsp
import com.tortador.sdklib.net.bgresponse.SportsThemeRsp
import com.tortador.sdklib.net.response.GameKinds
import com.tortador.sdklib.net.response.HomeAvatoraRsp
import com.tortador.sdklib.net.response.HomeGameRankDataRsp
import com.tortador.sdklib.net.response.PromoBean
import com.tortador.sdklib.net.response.PromoRsp
import com.tortador.sdklib.net.response.WelcomeInfo
import com.tortador.sdklib.net.response.WinnerDetailInfoRsp
import io.reactivex.rxjava3.core.Single

object HomeBusiness : BaseBusiness() {

    fun welcomeSync(): Single<WelcomeInfo> {
        val map = buildParamsWithNameAndProductId()
        return postSync("welcome", map, WelcomeInfo::class.java)
    }

    /**
     * names goes into the map as the list itself. The answer is a top-level array of
     * HomeAvatoraRsp, read through Array<HomeAvatoraRsp>::class.java.
     */
    fun depositAvator(names: ArrayList<String>): Single<Array<HomeAvatoraRsp>> {
        val map = buildParamsWithNameAndProductId()
        map["names"] = names
        return postSync("customer/getHeadShotList", map, Array<HomeAvatoraRsp>::class.java)
    }

    fun getAdvPopuData(): Single<AdvPopuDataRsponse> {
        val map = buildParamsWithNameAndProductId()
        return postSync("dynamic/query", map, AdvPopuDataRsponse::class.java)
    }

    /**
     * GameKinds declares no properties, so the array read here carries how many entries came back
     * and nothing about each one.
     */
    fun getGameKinds(): Single<Array<GameKinds>> {
        val map = buildParamsWithNameAndProductId()
        return postSync("queryGameKinds", map, Array<GameKinds>::class.java)
    }

    fun getHomeGameKind(): Single<Array<HomeGameKindRsp>> {
        val map = buildParamsWithNameAndProductId()
        return postSync("gameOnlineUsers", map, Array<HomeGameKindRsp>::class.java)
    }

    fun getHomeBingoInfo(): Single<BingoHomeInfoRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("h5game/getBingoInfoV2", map, BingoHomeInfoRsp::class.java)
    }

    fun getHomeGameRankDatas(): Single<HomeGameRankDataRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("overall/first/getHomeGameData", map, HomeGameRankDataRsp::class.java)
    }

    fun getHomeNews(): Single<HomeNewsRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("randNews/list", map, HomeNewsRsp::class.java)
    }

    fun getHomePromoBean(): Single<PromoRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("promos/list", map, PromoRsp::class.java)
    }

    fun getHomePromoBeanv2(env: String, json: String): Single<Array<PromoBean>?> {
        // The URL is plain concatenation, so env must end with a slash because the fixed segment
        // starts without one. json is appended unencoded as the last segment. For example, env
        // "base/" and json "list.json" give
        // "base/externals/C66FM/img/_wms/_l/promotion/list.json".
        val url = env + "externals/C66FM/img/_wms/_l/promotion/$json"
        // No map from buildParamsWithNameAndProductId is built or sent for this request, unlike
        // every other method here.
        return directPostSync(url, Array<PromoBean>::class.java).map { it }
    }

    fun getRunLightsData(): Single<HomeRunLightRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("getMarquee", map, HomeRunLightRsp::class.java)
    }

    /**
     * Posts to the same getMarquee path as getRunLightsData. Choosing between the two methods only
     * chooses the class the answer is read as.
     */
    fun getRunLightsDataV2(): Single<HomeRunLightV2Rsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("getMarquee", map, HomeRunLightV2Rsp::class.java)
    }

    /**
     * winnerName is sent under the key targetUser.
     */
    fun getWinnerInfoDetail(winnerName: String): Single<WinnerDetailInfoRsp> {
        val map = buildParamsWithNameAndProductId()
        map["targetUser"] = winnerName
        return postSync("randNews/getDetailByTargetUser", map, WinnerDetailInfoRsp::class.java)
    }

    fun queryHotSportContent(): Single<SportsThemeRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("sports/queryHotSportContent", map, SportsThemeRsp::class.java)
    }
}
