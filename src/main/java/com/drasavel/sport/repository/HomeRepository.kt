/*
 * Supplies the home screen's data: login switches, avatars, banners, news, promotions, game kinds
 * and ranks, running lights, winners, site info and margin status. Most methods forward to one SDK
 * business object and return its Single. News, promo and game-data loads take an env string plus a
 * JSON name from the caller. getBannerData builds its own URL, and sendApiRequest returns nothing.
 */
package com.drasavel.sport.repository

import com.tortador.sdklib.net.bgresponse.AdvPopuDataRsponse
import com.tortador.sdklib.net.bgresponse.BingoHomeInfoRsp
import com.tortador.sdklib.net.bgresponse.BzjStatusRsponse
import com.tortador.sdklib.net.bgresponse.GetLoginSwitchRsp
import com.tortador.sdklib.net.bgresponse.HomeGameKindRsp
import com.tortador.sdklib.net.bgresponse.HomeNewsRsp
import com.tortador.sdklib.net.bgresponse.HomeRunLightRsp
import com.tortador.sdklib.net.bgresponse.HomeRunLightV2Rsp
import com.tortador.sdklib.net.bgresponse.NewsDataModel
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.tortador.sdklib.net.bgresponse.SportsThemeRsp
import com.tortador.sdklib.net.businese.BaseBusiness
import com.tortador.sdklib.net.businese.CustomBussiness
import com.tortador.sdklib.net.businese.GameBussiness
import com.tortador.sdklib.net.businese.HomeBusiness
import com.tortador.sdklib.net.businese.NewsBusiness
import com.tortador.sdklib.net.businese.OthersBussiness
import com.tortador.sdklib.net.response.EbingoOnlineDataRsp
import com.tortador.sdklib.net.response.GameBannerData
import com.tortador.sdklib.net.response.GameDataItem
import com.tortador.sdklib.net.response.GameDataRsp
import com.tortador.sdklib.net.response.GameKinds
import com.tortador.sdklib.net.response.HomeAvatoraRsp
import com.tortador.sdklib.net.response.HomeGameRankDataRsp
import com.tortador.sdklib.net.response.PromoBean
import com.tortador.sdklib.net.response.PromoRsp
import com.tortador.sdklib.net.response.WinnerDetailInfoRsp
import com.drasavel.sport.main.game.model.GameCondition

import io.reactivex.rxjava3.core.Single

import java.util.ArrayList

class HomeRepository {

    fun getLoginSwitch(): Single<GetLoginSwitchRsp> {
        return CustomBussiness.getLoginSwitch()
    }

    /**
     * Returns Unit, so the caller cannot see whether the request succeeded, and anything
     * requestApi returns is dropped.
     */
    fun sendApiRequest(apiPath: String) {
        OthersBussiness.requestApi(apiPath)
    }

    /**
     * The names list goes to the SDK as a java.util.ArrayList, and the avatar entries come back as
     * one array.
     */
    fun getAvatars(names: ArrayList<String>): Single<Array<HomeAvatoraRsp>> {
        return HomeBusiness.depositAvator(names)
    }

    fun getEbingoOnlineData(): Single<EbingoOnlineDataRsp> {
        return GameBussiness.queryEbingoOnlineData()
    }

    fun getAdvPopuData(): Single<AdvPopuDataRsponse> {
        return HomeBusiness.getAdvPopuData()
    }

    fun getGameKinds():Single<Array<GameKinds>>{
        return HomeBusiness.getGameKinds()
    }

    fun getHomeBingoInfo(): Single<BingoHomeInfoRsp> {
        return HomeBusiness.getHomeBingoInfo()
    }

    fun getHomeGameRankDatas(): Single<HomeGameRankDataRsp> {
        return HomeBusiness.getHomeGameRankDatas()
    }

    fun getHomeGameKinds(): Single<Array<HomeGameKindRsp>> {
        return HomeBusiness.getHomeGameKind()
    }

    fun getHomeNews(): Single<HomeNewsRsp> {
        return HomeBusiness.getHomeNews()
    }

    fun getHomePromoBean(): Single<PromoRsp> {
        return HomeBusiness.getHomePromoBean()
    }

    /**
     * The array type is declared nullable, so subscribers have to treat the value as possibly
     * null.
     */
    fun getHomePromoBeans(env: String, json: String): Single<Array<PromoBean>?> {
        return HomeBusiness.getHomePromoBeanv2(env, json)
    }

    fun getRunLightsData(): Single<HomeRunLightRsp> {
        return HomeBusiness.getRunLightsData()
    }

    fun getRunLightsDataV2(): Single<HomeRunLightV2Rsp> {
        return HomeBusiness.getRunLightsDataV2()
    }

    fun getSiteInfoV2(): Single<SiteInfoV2Rsp> {
        return OthersBussiness.getSiteInfoV2()
    }

    fun getWinnerInfoDetail(winnerName: String): Single<WinnerDetailInfoRsp> {
        return HomeBusiness.getWinnerInfoDetail(winnerName)
    }


    fun getNewsData(env: String, newsJson: String): Single<Array<NewsDataModel>> {
        // Creates a new NewsBusiness instance on each call, while the other SDK objects here are
        // called without construction.
        return  NewsBusiness().fetchNewsList(env,newsJson)
    }

    fun getBzjStatus(): Single<BzjStatusRsponse> {
        return CustomBussiness.queryMarginStatus()
    }


    /**
     * The URL is env, then a fixed path, then bannerHashcode, with no separator added. With
     * hashcode "abc", the path ends in "banner_s_app_2abc", and env must end with a slash for the
     * path to join. The class token tells the SDK to parse the reply as Array<GameBannerData>.
     */
    fun getBannerData(env: String, bannerHashcode: String): Single<Array<GameBannerData>> {
        return BaseBusiness.directPostSync(
            env + "externals/C66FM/img/_wms/_l/banner/banner_s_app_2" + bannerHashcode,
            Array<GameBannerData>::class.java
        )
    }

    /**
     * Sends the same five GameCondition fields, in the same order, as
     * GamesRepository.getGamesByCondition.
     */
    fun getGameDataByCondition(gameCondition: GameCondition): Single<GameDataRsp> {
        return GameBussiness.queryGameListPage(
            gameCondition.pageNo,
            gameCondition.pageSize,
            gameCondition.gameType,
            gameCondition.keyword,
            gameCondition.platformIds
        )
    }

    fun getHotSportContent(): Single<SportsThemeRsp> {
        return HomeBusiness.queryHotSportContent()
    }

    /**
     * Follows the same env-plus-json pattern as getNewsData, but goes to GameBussiness and yields
     * game items.
     */
    fun getGameDataItems(env: String, json: String): Single<Array<GameDataItem>> {
        return  GameBussiness.fetchGameData(env,json)
    }


}
