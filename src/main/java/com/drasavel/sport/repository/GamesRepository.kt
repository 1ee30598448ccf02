/*
 * Loads paged game lists, launch info and banners by forwarding to GameBussiness and returning its
 * Single unchanged. Both list methods reach the same queryGameListPage call: one uses fixed
 * defaults, and the other takes every filter from a GameCondition.
 */
package com.drasavel.sport.repository

import com.tortador.sdklib.net.bgresponse.InGameRsponse
import com.tortador.sdklib.net.businese.GameBussiness
import com.tortador.sdklib.net.response.GameBannerData
import com.tortador.sdklib.net.response.GameDataItem
import com.tortador.sdklib.net.response.GameDataRsp
import com.drasavel.sport.main.game.model.GameCondition

import io.reactivex.rxjava3.core.Single

class GamesRepository {

    /**
     * Called with no arguments, it asks for page 1 with 30 items and a null gameType. The keyword
     * and platform filters are never passed here.
     */
    fun getGames(pageno: Int = 1, pageSize: Int = 30, gameType: Int? = null): Single<GameDataRsp> {
        return GameBussiness.queryGameListPage(pageno, pageSize, gameType)
    }


    fun getGamesByCondition(gameCondition: GameCondition): Single<GameDataRsp> {
        return GameBussiness.queryGameListPage(
            gameCondition.pageNo,
            gameCondition.pageSize,
            gameCondition.gameType,
            gameCondition.keyword,
            gameCondition.platformIds
        )
    }

    fun getInGameInfo(gameDataItem: GameDataItem): Single<InGameRsponse> {
        return GameBussiness.launchGame(gameDataItem)
    }

    fun getGameBanners(): Single<Array<GameBannerData>> {
        return GameBussiness.queryBannerList()
    }
}
