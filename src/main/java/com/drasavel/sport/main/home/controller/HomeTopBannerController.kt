/*
 * Loads home top banners in two steps. The siteInfo result hands its BANNER_JSON to the view
 * model's loadBanners, and the separate banners LiveData then feeds the adapter. The banner is
 * configured once in createView with rectangle indicators, and statusView shows the empty state
 * until banner data arrives. A null banner array shows the empty state again. Clicking a banner
 * with a redirect link opens that link in the top activity, passing the login state and a title.
 */
package com.drasavel.sport.main.home.controller

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.tortador.sdklib.net.response.GameBannerData
import com.tortador.sdklib.utils.ActivityStackManager
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.databinding.ViewHomeTopBannerBinding
import com.drasavel.sport.main.home.adapter.HomeBannerAdapter
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import com.youth.banner.indicator.RectangleIndicator

import org.hl.libary.log.util.Dip2PixleUtil
import org.hl.libary.utils.ext.getFragmentActivity
import org.hl.libary.utils.ext.isNotNullOrEmpty

/**
 * Home top banner UI controller / 홈 상단 배너 UI 컨트롤러
 */
class HomeTopBannerController(lifecycleOwner: LifecycleOwner?) : BaseController() {
    private lateinit var binding: ViewHomeTopBannerBinding
    /**
     * A single adapter is created with the controller, attached once in setupBanner and then
     * updated in place.
     */
    private var bannerAdapter = HomeBannerAdapter()

    init {
        this.lifecycleOwner = lifecycleOwner
    }

    /**
     * site info result
     */
    private fun onBannerInfoResult(viewModel: BaseViewModel, data: ResponseData<*>) {
        when (data.status) {
            Status.SUCCESS -> {
                // A null payload ends handling here, so loadBanners is not called.
                val siteInfoRsp = data.data as SiteInfoV2Rsp? ?: return
                val bannerJson = siteInfoRsp.BANNER_JSON
                (viewModel as BgoHomeViewModel).loadBanners(bannerJson)
            }
            else -> {}
        }
    }

    /**
     * banner data changed
     */
    private fun onBannerDataChanged(datas: Array<GameBannerData>?) {
        // A non-null but empty array still switches to the content state, with no banner items.
        if (datas != null) {
            binding.statusView.showContent()
            // The array is copied into a list before it is handed to the adapter.
            bannerAdapter.setDatas(datas.toList())
            bannerAdapter.notifyDataSetChanged()
        } else {
            binding.statusView.showEmpty()
        }
    }

    private fun onBannerClick(data: Any?, position: Int) {
        // The cast requires every banner item to be a GameBannerData.
        val bannerBean = data as GameBannerData
        if (bannerBean.redirectLink.isNotNullOrEmpty()) {
            // The link opens from the top activity in the stack rather than from this controller's
            // context, and the click does nothing when there is no top activity.
            val activity: Activity? = ActivityStackManager.getInstance().getTopActivity()
            if (activity != null) {
                val title = if (bannerBean.title.isNotNullOrEmpty()) bannerBean.title else "Details"
                EntryUtil.openUrl(
                    activity,
                    CustomManager.loggedIn,
                    bannerBean.redirectLink,
                    title
                )
            }
        }
    }

    override fun bindViewModel(viewModel: BaseViewModel?) {
        val bgoHomeViewModel = viewModel as BgoHomeViewModel
        // The uncast viewModel is passed along and cast again inside onBannerInfoResult.
        bgoHomeViewModel.siteInfo.observe(lifecycleOwner) {
            onBannerInfoResult(viewModel, it)
        }

        bgoHomeViewModel.banners.observe(lifecycleOwner) {
            onBannerDataChanged(it)
        }
    }

    override fun createView(context: Context): View {
        this.context = context
        binding = ViewHomeTopBannerBinding.inflate(LayoutInflater.from(context))
        // 先展示空布局，直至Banner数据更新
        binding.statusView.showEmpty()
        // setupBanner reads binding and context, so it must come after both are set above.
        setupBanner()
        return binding.root
    }

    /**
     * Set up banner
     */
    fun setupBanner() {
        // 18dp sets the indicator width, passed for both the normal and selected arguments, and
        // 4dp sets its height.
        val indicatorWidth = Dip2PixleUtil.dp2px(context, 18f)
        val indicatorHeight = Dip2PixleUtil.dp2px(context, 4f)
        // Here the lifecycle observer comes from the context's FragmentActivity, not from
        // lifecycleOwner. Clicks go to onBannerClick with the clicked item's data.
        binding.banner.addBannerLifecycleObserver(context.getFragmentActivity())
            .setAdapter(bannerAdapter)
            .setIndicator(RectangleIndicator(context))
            .setIndicatorNormalColorRes(R.color.gray_dfdfdf)
            .setIndicatorSelectedColorRes(R.color.white)
            .setIndicatorWidth(indicatorWidth, indicatorWidth)
            .setIndicatorHeight(indicatorHeight)
            .setOnBannerListener { data, position -> onBannerClick(data, position) }
    }

    override fun onPause() {}

    override fun onVisibilityChanged(visible: Boolean) {
    }
}
