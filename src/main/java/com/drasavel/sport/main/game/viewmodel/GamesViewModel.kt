/*
 * Holds the game screen's request state as LiveData streams of ResponseData. Each request first
 * posts a loading value, then either a success carrying the repository result or the value
 * handleError builds from the failure. Game list queries are split by page, so the first page and
 * later pages report through separate streams, letting a screen tell a refresh from an append.
 * Every subscription is added to compositeDisposable from BaseViewModel.
 */
package com.drasavel.sport.main.game.viewmodel

import androidx.lifecycle.MutableLiveData
import com.tortador.sdklib.net.bgresponse.InGameRsponse
import com.tortador.sdklib.net.response.GameBannerData
import com.tortador.sdklib.net.response.GameDataItem
import com.tortador.sdklib.net.response.GameDataRsp
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.main.game.model.GameCondition
import com.drasavel.sport.repository.GamesRepository
import com.drasavel.sport.repository.ResponseData
import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy

class GamesViewModel(private val repository: GamesRepository) : BaseViewModel() {

    private val bannerLiveData: MutableLiveData<ResponseData<Array<GameBannerData>>> =
        MutableLiveData()

    private val gameListLiveData: MutableLiveData<ResponseData<GameDataRsp>> =
        MutableLiveData()

    private val moreGameListLiveData: MutableLiveData<ResponseData<GameDataRsp>> =
        MutableLiveData()

    private val inGameLiveData: MutableLiveData<ResponseData<InGameRsponse>> =
        MutableLiveData()

    @Deprecated("已抽取到CustomManager.loadBannerData()")
    fun refreshBanner() {
    }

    /**
     * 进入游戏
     */
    fun inGame(gameItem: GameDataItem) {
        // Loading is posted before the request starts so observers can show progress at once.
        // postValue can be called from any thread.
        inGameLiveData.postValue(ResponseData.loading())
        repository.getInGameInfo(gameItem)
            .applyOn()
            .subscribe({ rsponse ->
                inGameLiveData.postValue(ResponseData.success(rsponse))
            }, { e ->
                inGameLiveData.postValue(handleError(e))
            }).disposedBy(compositeDisposable)
    }

    /**
     * 查询游戏列表
     */
    fun queryGameList(gameCondition: GameCondition) {
        // Pages after the first go to moreGameListLiveData, while a pageNo of 1, 0 or below
        // refreshes gameListLiveData. For example, pageNo 2 posts to the "more" stream and pageNo
        // 1 posts to the main list.
        if (gameCondition.pageNo > 1) {
            moreGameListLiveData.postValue(
                ResponseData.loading()
            )
            repository.getGamesByCondition(gameCondition)
                .applyOn()
                .subscribe(
                    { rsp ->
                        moreGameListLiveData.postValue(ResponseData.success(rsp))
                    },
                    { e ->
                        moreGameListLiveData.postValue(handleError(e))
                    }
                ).disposedBy(compositeDisposable)
        } else {
            gameListLiveData.postValue(
                ResponseData.loading()
            )
            repository.getGamesByCondition(gameCondition)
                .applyOn()
                .subscribe(
                    { rsp ->
                        gameListLiveData.postValue(ResponseData.success(rsp))
                    }, { e ->
                        gameListLiveData.postValue(handleError(e))
                    }
                ).disposedBy(compositeDisposable)
        }
    }


    /**
     * Each getter returns the same instance on every call, so observers registered at different
     * times watch the same stream.
     */
    fun getGameListLiveData(): MutableLiveData<ResponseData<GameDataRsp>> {
        return gameListLiveData
    }

    fun getBannerLiveData(): MutableLiveData<ResponseData<Array<GameBannerData>>> {
        return bannerLiveData
    }

    fun getInGameLiveData(): MutableLiveData<ResponseData<InGameRsponse>> {
        return inGameLiveData
    }

    fun getMoreGameListLiveData(): MutableLiveData<ResponseData<GameDataRsp>> {
        return moreGameListLiveData
    }
}
