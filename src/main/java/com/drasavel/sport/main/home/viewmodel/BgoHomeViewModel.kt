/*
 * Loads the home screen's data from HomeRepository and hands each result to the screen, mostly
 * through one LiveData per request wrapped as ResponseData loading, success or error. Most public
 * load methods post a loading state, subscribe to a repository call through applyOn, and send the
 * outcome to a private success and error handler pair; each subscription is added to
 * compositeDisposable from BaseViewModel. A few results go elsewhere: game rank and bingo info
 * successes are posted on LiveEventBus. Banner failures post null, and winner detail failures post
 * a success value instead of an error.
 */
package com.drasavel.sport.main.home.viewmodel

import androidx.lifecycle.MutableLiveData

import com.tortador.sdklib.BizConstant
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
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.main.game.model.GameCondition
import com.drasavel.sport.repository.HomeRepository
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.utils.Constant
import com.ivi.utils.LogUtil

import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy

/**
 * The repository is passed in through the constructor, and every request in this class goes
 * through it; the class keeps no cached results apart from what the LiveData fields hold.
 */
class BgoHomeViewModel(private val repository: HomeRepository) : BaseViewModel() {

    val onlineData = MutableLiveData<ResponseData<EbingoOnlineDataRsp>>()
    val avatars = MutableLiveData<ResponseData<Array<HomeAvatoraRsp>>>()
    val bzjStatus = MutableLiveData<ResponseData<BzjStatusRsponse>>()

    /**
     * These fields are written with postValue, so they can be updated from any thread; if loading
     * and success are posted before the main thread runs, observers may only see the last one.
     */
    val promo = MutableLiveData<ResponseData<PromoRsp>>()
    val promoBeans = MutableLiveData<ResponseData<Array<PromoBean>>>()
    val advPopu = MutableLiveData<ResponseData<AdvPopuDataRsponse>>()
    val homeNews = MutableLiveData<ResponseData<HomeNewsRsp>>()
    val homeGameKinds = MutableLiveData<ResponseData<Array<HomeGameKindRsp>>>()
    val runLight = MutableLiveData<ResponseData<HomeRunLightRsp>>()
    val logMessage = MutableLiveData<String>()
    /**
     * Only loading and error states land here; a successful bingo response is posted on
     * LiveEventBus under "BingoHomeInfoRsp".
     */
    val bingoInfo = MutableLiveData<ResponseData<BingoHomeInfoRsp>>()
    val loginSwitch = MutableLiveData<ResponseData<GetLoginSwitchRsp>>()
    val winnerDetail = MutableLiveData<ResponseData<WinnerDetailInfoRsp>>()
    val gameKinds = MutableLiveData<ResponseData<Array<GameKinds>>>()
    val gameData = MutableLiveData<ResponseData<GameDataRsp>>()
    val gameItems = MutableLiveData<ResponseData<Array<GameDataItem>>>()
    /**
     * Holds results for pageNo above 1, while gameData holds the first page, so a list screen can
     * tell a fresh list from an appended page.
     */
    val pagedGameData = MutableLiveData<ResponseData<GameDataRsp>>()
    val runLightV2 = MutableLiveData<ResponseData<HomeRunLightV2Rsp>>()
    val newsRecords = MutableLiveData<ResponseData<Array<NewsDataModel>>>()
    val siteInfo = MutableLiveData<ResponseData<SiteInfoV2Rsp>>()

    /**
     * Holds the raw array rather than ResponseData: it is null both before any load and after a
     * failure, so observers cannot tell those two cases apart.
     */
    var banners = MutableLiveData<Array<GameBannerData>>(null)
    val hotSports = MutableLiveData<ResponseData<SportsThemeRsp>>()
    val gameRank = MutableLiveData<ResponseData<HomeGameRankDataRsp>>()

    /**
     * No loading state is posted first, so observers of homeGameKinds only see success or error.
     */
    fun loadHomeGameKinds() {

        repository.getHomeGameKinds().applyOn().subscribe(::onGameKindsLoaded, ::onGameKindsError).disposedBy(compositeDisposable)
    }

    /**
     * The result goes to LiveEventBus under Constant.getHomeGameRankDataKey(), not to a LiveData
     * field; a failure posts null on the same key.
     */
    fun loadGameRank(){
        repository.getHomeGameRankDatas().applyOn().subscribe(::postGameRank, ::postGameRankError).disposedBy(compositeDisposable)
    }

    fun loadHomeNews() {
        repository.getHomeNews().applyOn().subscribe(::onNewsLoaded, ::onNewsError).disposedBy(compositeDisposable)
    }

    fun loadHomePromo() {
        promo.postValue(ResponseData.loading())
        repository.getHomePromoBean().applyOn().subscribe(::onPromoLoaded, ::onPromoError).disposedBy(compositeDisposable)
    }

    /**
     * env and json are passed unchanged to the repository, which builds the request from them.
     */
    fun loadPromoBeans(env: String, json: String) {
        promoBeans.postValue(ResponseData.loading())
        repository.getHomePromoBeans(env, json).applyOn().subscribe(::onPromoBeansLoaded, ::onPromoBeansError).disposedBy(compositeDisposable)
    }

    fun loadRunLight() {
        repository.getRunLightsData().applyOn().subscribe(::onRunLightLoaded, ::onRunLightError).disposedBy(compositeDisposable)
    }

    fun loadGameList(gameCondition: GameCondition) {
        // pages after the first go to a separate LiveData
        if (gameCondition.pageNo > 1) {
            pagedGameData.postValue(ResponseData.loading())
            repository.getGameDataByCondition(gameCondition).applyOn().subscribe(::onPagedGameLoaded, ::onPagedGameError).disposedBy(compositeDisposable)
        } else {
            gameData.postValue(ResponseData.loading())
            repository.getGameDataByCondition(gameCondition).applyOn().subscribe(::onGameLoaded, ::onGameError).disposedBy(compositeDisposable)
        }
    }

    fun checkLoginSwitch() {
        loginSwitch.postValue(ResponseData.loading())
        repository.getLoginSwitch().applyOn().subscribe(::onLoginSwitchLoaded, ::onLoginSwitchError).disposedBy(compositeDisposable)
    }

    fun loadNewsRecords(env: String, newsJson: String) {
        newsRecords.postValue(ResponseData.loading())
        repository.getNewsData(env, newsJson).applyOn().subscribe(::onNewsRecordsLoaded, ::onNewsRecordsError).disposedBy(compositeDisposable)
    }

    fun loadGameKinds() {
        gameKinds.postValue(ResponseData.loading())
        repository.getGameKinds().applyOn().subscribe(::onGameKindsListLoaded, ::onGameKindsListError).disposedBy(compositeDisposable)
    }

    fun loadGameItems(env: String, json: String) {
        gameItems.postValue(ResponseData.loading())
        repository.getGameDataItems(env, json).applyOn().subscribe(::onGameItemsLoaded, ::onGameItemsError).disposedBy(compositeDisposable)
    }

    /**
     * Sends the request to the first configured gateway, or to a fixed fallback URL when the list
     * is null or empty.
     */
    fun initGateway(){
        if(BaseEnv.getGatewayList().isNullOrEmpty()){
            repository.sendApiRequest("https://gateway1.example/_gateway_/")
        }else{
            // Index 0 is always in range here because the list was just checked to be non-empty.
            val gateway = BaseEnv.getGatewayList()[0]
            repository.sendApiRequest(gateway)
        }
    }
    fun loadSiteInfo() {
        siteInfo.postValue(ResponseData.loading())
        repository.getSiteInfoV2().applyOn().subscribe(::onSiteInfoLoaded, ::onSiteInfoError).disposedBy(compositeDisposable)
    }

    fun loadHotSports(){
        hotSports.postValue(ResponseData.loading())
        repository.getHotSportContent().applyOn().subscribe(::onHotSportsLoaded, ::onHotSportsError).disposedBy(compositeDisposable)
    }

    /**
     * With showLoading false, a refresh posts no loading state, so the screen keeps its current
     * content until an error arrives or the LiveEventBus delivers new data.
     */
    fun loadBingoInfo(showLoading:Boolean) {
        if(showLoading)bingoInfo.postValue(ResponseData.loading())
        LogUtil.log("--------------> bingoInfo 开始取数据")
        repository.getHomeBingoInfo().applyOn().subscribe(::onBingoInfoLoaded, ::onBingoInfoError).disposedBy(compositeDisposable)
    }

    fun loadWinnerDetail(winnerName: String) {
        winnerDetail.postValue(ResponseData.loading())
        // doOnSuccess stamps the requested winnerName onto the response before delivery, so the
        // posted value always carries the name that was asked for.
        repository.getWinnerInfoDetail(winnerName).doOnSuccess { it.loginName = winnerName }.applyOn().subscribe(::onWinnerDetailLoaded, ::onWinnerDetailError).disposedBy(compositeDisposable)
    }

    fun loadAdvPopu() {
        repository.getAdvPopuData().applyOn().subscribe(::onAdvPopuLoaded, ::onAdvPopuError).disposedBy(compositeDisposable)
    }

    /**
     * Requests a file whose name is built from the hash code, for example "abc" becomes "_abc.js",
     * from the first entry of BaseEnv.getHostList(), so the host list must not be empty.
     */
    fun loadBanners(hashCode: String) {
        repository.getBannerData(BaseEnv.getHostList()[0], "_" + hashCode + ".js")
            .applyOn().subscribe(::onBannersLoaded, ::onBannersError).disposedBy(compositeDisposable)
    }

    private fun onBannersLoaded(datas: Array<GameBannerData>) {
        banners.postValue(datas)
    }

    /**
     * A failure posts null, the same value banners starts with.
     */
    private fun onBannersError(e: Throwable) {
        banners.postValue(null)
    }

    private fun onGameKindsLoaded(rsps: Array<HomeGameKindRsp>) {
        homeGameKinds.postValue(ResponseData.success(rsps))
    }

    private fun onGameKindsError(e: Throwable) {
        homeGameKinds.postValue(handleError(e))
    }

    private fun postGameRank(rsp: HomeGameRankDataRsp){
        // Subscribers must listen on the same key that Constant.getHomeGameRankDataKey() returns
        // to receive this value.
        LiveEventBus.get<HomeGameRankDataRsp>(Constant.getHomeGameRankDataKey()).post(rsp)
    }
    private fun postGameRankError(e: Throwable){
        // null stands for a failed load on this key, so subscribers need to handle a null payload.
        LiveEventBus.get<HomeGameRankDataRsp?>(Constant.getHomeGameRankDataKey()).post(null)
    }
    private fun onNewsLoaded(rsp: HomeNewsRsp) {
        homeNews.postValue(ResponseData.success(rsp))
    }

    private fun onNewsError(e: Throwable) {
        homeNews.postValue(handleError(e))
    }
    private fun onPromoLoaded(rsp: PromoRsp) {
        promo.postValue(ResponseData.success(rsp))
    }

    private fun onPromoError(e: Throwable) {
        promo.postValue(handleError(e))
    }

    /**
     * The parameter is nullable, so a success state may carry a null array, and observers must
     * check for it.
     */
    private fun onPromoBeansLoaded(beans: Array<PromoBean>?) {
        promoBeans.postValue(ResponseData.success(beans))
    }

    private fun onPromoBeansError(e: Throwable) {
        promoBeans.postValue(handleError(e))
    }

    private fun onRunLightLoaded(rsp: HomeRunLightRsp) {
        runLight.postValue(ResponseData.success(rsp))
    }

    /**
     * Page 2 and later arrive here; see loadGameList.
     */
    private fun onPagedGameLoaded(rsp: GameDataRsp) {
        pagedGameData.postValue(ResponseData.success(rsp))
    }

    private fun onRunLightError(e: Throwable) {
        runLight.postValue(handleError(e))
    }

    private fun onPagedGameError(e: Throwable) {
        pagedGameData.postValue(handleError(e))
    }

    private fun onLoginSwitchLoaded(rsp: GetLoginSwitchRsp) {
        // The full response is written to the log before it is posted.
        LogUtil.log("Response " + rsp)
        loginSwitch.postValue(ResponseData.success(rsp))
    }

    private fun onGameLoaded(rsp: GameDataRsp) {
        gameData.postValue(ResponseData.success(rsp))
    }

    private fun onLoginSwitchError(e: Throwable) {
        loginSwitch.postValue(handleError(e))
    }

    private fun onGameError(e: Throwable) {
        gameData.postValue(handleError(e))
    }

    private fun onNewsRecordsLoaded(models: Array<NewsDataModel>) {
        newsRecords.postValue(ResponseData.success(models))
    }

    private fun onGameKindsListLoaded(kinds: Array<GameKinds>) {
        gameKinds.postValue(ResponseData.success(kinds))
    }

    private fun onNewsRecordsError(e: Throwable) {
        newsRecords.postValue(handleError(e))
    }

    private fun onGameItemsLoaded(items: Array<GameDataItem>) {
        gameItems.postValue(ResponseData.success(items))
    }

    private fun onGameKindsListError(e: Throwable) {
        gameKinds.postValue(handleError(e))
    }

    private fun onGameItemsError(e: Throwable) {
        gameItems.postValue(handleError(e))
    }

    private fun onHotSportsLoaded(rsp: SportsThemeRsp) {
        hotSports.postValue(ResponseData.success(rsp))
    }

    private fun onSiteInfoLoaded(rsp: SiteInfoV2Rsp) {
        siteInfo.postValue(ResponseData.success(rsp))
    }

    private fun onHotSportsError(e: Throwable) {
        hotSports.postValue(handleError(e))
    }

    /**
     * A failure also clears the shared site-info flag BizConstant.loggedIn. This class only ever sets it to
     * false and never back to true.
     */
    private fun onSiteInfoError(e: Throwable) {
        siteInfo.postValue(handleError(e))
        BizConstant.loggedIn = false
    }

    private fun onBingoInfoLoaded(rsp: BingoHomeInfoRsp) {
        LogUtil.log("--------------> bingoInfo 拿到数据")
        // The literal key must match the one the subscribers use; unlike game rank, it does not
        // come from Constant.
        LiveEventBus.get<BingoHomeInfoRsp>("BingoHomeInfoRsp").post(rsp)
    }

    private fun onBingoInfoError(e: Throwable) {
        LogUtil.log("--------------> bingoInfo 拿数据出错了")
        // Errors are posted to bingoInfo, so a screen has to observe both this LiveData and the
        // event bus key.
        bingoInfo.postValue(handleError(e))
    }

    private fun onWinnerDetailLoaded(rsp: WinnerDetailInfoRsp) {
        LogUtil.log("Response " + rsp)
        // Carries the loginName set in loadWinnerDetail.
        winnerDetail.postValue(ResponseData.success(rsp))
    }

    // on failure an entry with audit status "-1" is posted instead of an error
    private fun onWinnerDetailError(e: Throwable) {
        val rsp = WinnerDetailInfoRsp()
        rsp.auditStatus = "-1"
        // The value is wrapped as success, so observers have to check auditStatus to spot a failed
        // lookup.
        winnerDetail.postValue(ResponseData.success(rsp))
    }

    private fun onAdvPopuLoaded(rsponse: AdvPopuDataRsponse) {
        advPopu.postValue(ResponseData.success(rsponse))
    }

    /**
     * Posts no loading state before the request, so observers only see the final result.
     */
    private fun onAdvPopuError(e: Throwable) {
        advPopu.postValue(handleError(e))
    }

}
