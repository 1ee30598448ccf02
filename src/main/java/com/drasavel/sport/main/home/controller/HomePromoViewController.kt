/*
 * Shows promotions as an auto-playing banner with circle indicators, driven by the view model's
 * promo LiveData. createView must run before the first result arrives, because onPromoResult reads
 * both binding and context. A SUCCESS result with items replaces the contents of promoList, builds
 * a new HomeBannerAdapter over it and configures and starts the banner again. A null or empty
 * result leaves the banner untouched. SUCCESS and ERROR both dismiss the loading indicator, and
 * ERROR also shows the response message in a TopToast.
 */
package com.drasavel.sport.main.home.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.net.response.PromoBean
import com.tortador.sdklib.net.response.PromoRsp
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.databinding.ViewHomePromoBinding
import com.drasavel.sport.main.home.view.adapter.HomeBannerAdapter
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.youth.banner.indicator.CircleIndicator

import org.hl.libary.log.util.Dip2PixleUtil
import org.hl.libary.utils.ext.or

/**
 * Home promotion UI controller / 홈 프로모션 UI 컨트롤러
 */
class HomePromoViewController(lifecycleOwner: LifecycleOwner?) : BaseController() {
    /**
     * A new adapter replaces this one on every non-empty SUCCESS result.
     */
    private var bannerAdapter: HomeBannerAdapter? = null
    private var promoList = mutableListOf<PromoBean>()
    private lateinit var binding: ViewHomePromoBinding

    init {
        this.lifecycleOwner = lifecycleOwner
    }

    private fun onPromoResult(data: ResponseData<*>) {
        when (data.status) {
            Status.SUCCESS -> {
                // The loading indicator is dismissed before the null check, so it closes even when
                // the payload is missing.
                LoadingManage.dismissLoading()
                val rsp = data.data as PromoRsp? ?: return
                // 7dp is converted to pixels and used for both arguments of setIndicatorWidth.
                val indicatorSize = Dip2PixleUtil.dp2px(context, 7f)
                if (rsp.data != null && rsp.data.size > 0) {
                    if (promoList.size > 0) {
                        promoList.clear()
                    }
                    promoList.addAll(rsp.data)
                    bannerAdapter = HomeBannerAdapter()
                    bannerAdapter!!.setDatas(promoList)
                    // The banner's lifecycle observer is tied to lifecycleOwner. The whole chain,
                    // including start(), runs again on each non-empty result.
                    binding.banner.addBannerLifecycleObserver(lifecycleOwner).setAdapter(bannerAdapter)
                        .setIndicator(CircleIndicator(context))
                        .setIndicatorNormalColorRes(R.color.gray_dfdfdf)
                        .setIndicatorSelectedColorRes(R.color.white)
                        .setIndicatorWidth(indicatorSize, indicatorSize)
                        .start()
                }
            }
            Status.ERROR -> {
                LoadingManage.dismissLoading()
                // The response message is shown, with the fixed text passed to `or` as the
                // fallback.
                TopToast(context).show(data.message.or("Unexpected error"))
            }
            else -> {}
        }
    }

    override fun bindViewModel(viewModel: BaseViewModel?) {
        val homeViewModel = viewModel as BgoHomeViewModel
        homeViewModel.promo.observe(lifecycleOwner) { data ->
            onPromoResult(data)
        }
    }

    override fun createView(context: Context): View {
        this.context = context
        binding = ViewHomePromoBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onPause() {}

    override fun onVisibilityChanged(visible: Boolean) {
        TODO("Not yet implemented")
    }
}
