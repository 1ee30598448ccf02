/*
 * Lists promotions in a vertical RecyclerView. Promo JSON reaches the view model by two routes:
 * the first SiteInfoV2Rsp event on LiveEventBus, and the view model's siteInfo LiveData, which
 * retries refill. Both routes pass PROMO_JSON and the first BaseEnv host to loadPromoBeans. The
 * promoBeans results then drive the loading indicator, the list adapter, or a StateView retry.
 * Every retry calls loadSiteInfo, so a retry repeats the whole chain, from site info through to
 * the promo list.
 */
package com.drasavel.sport.main.promo.v2.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.nukc.stateview.StateView
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.tortador.sdklib.net.response.PromoBean
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.databinding.FragmentPromosv2Binding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.main.promo.adapter.PromoListAdapter
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.EntryUtil

class PromoFragmentV2 : BaseFragment(R.layout.fragment_promosv2) {
    private val binding: FragmentPromosv2Binding by viewBinding(FragmentPromosv2Binding::bind)
    /**
     * The view model is built on first access through the Injection factory, and ViewModelProvider
     * keeps one instance for this fragment.
     */
    private val viewModel: BgoHomeViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            Injection.provideBgoHomeViewModel()
        })[BgoHomeViewModel::class.java]
    }

    /**
     * mJson is lateinit, so reading it before any site info arrives would throw.
     */
    lateinit var mJson : String
    lateinit var mAdapter : PromoListAdapter

    /**
     * The flag lives on the fragment, not the view. Once set, it ignores later bus events,
     * including those seen after the view is recreated.
     */
    private var promoLoaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeData()
    }

    fun setupRecyclerView() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
    }

    fun observeData() {
        // The bus observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        LiveEventBus.get(Constant.getSiteInfoV2Key(), SiteInfoV2Rsp::class.java).observe(viewLifecycleOwner) { siteInfo ->
            if (!this.promoLoaded) {
                this.promoLoaded = true
                mJson = siteInfo.PROMO_JSON
                handleSiteInfoDataV2(siteInfo)
            }
        }
        viewModel.promoBeans.observe(viewLifecycleOwner) { promos ->
            handlePromoBeansData(promos)
        }
        viewModel.siteInfo.observe(viewLifecycleOwner) {
            handleSiteInfoData(it)
        }
    }

    private fun handleSiteInfoDataV2(siteInfoModel: SiteInfoV2Rsp) {
        // getHostList()[0] throws if the host list is empty.
        viewModel.loadPromoBeans(BaseEnv.getHostList()[0], siteInfoModel.PROMO_JSON)
    }

    private fun handlePromoBeansData(promos: ResponseData<Array<PromoBean>>) {
        when (promos.status) {
            Status.LOADING -> {
                LoadingManage.showLoading(hostContext())
            }
            Status.SUCCESS -> {
                binding.stateView.showContent()
                // When a success carries null data, the content is shown but
                // setLoadingVisible(false) is skipped, and the previous adapter stays.
                val data = promos.data ?: return
                setLoadingVisible(false)

                // Each success builds a new adapter that replaces the old one rather than
                // appending to it.
                mAdapter = PromoListAdapter(data.toMutableList())
                // The click handler reads from the captured array, so position indexes the same
                // data shown in this adapter.
                mAdapter.setOnItemClickListener { _, _, position ->
                    EntryUtil.openUrlOs1(requireActivity(), CustomManager.loggedIn, data[position].targetUrl, "Details")
                }
                binding.recyclerView.adapter = mAdapter
                mAdapter.notifyDataSetChanged()
            }
            Status.ERROR -> {
                setLoadingVisible(false)
                binding.stateView.showRetry()
                // The retry reloads site info, not promos. Its result arrives through the siteInfo
                // observer, which then calls loadPromoBeans again.
                binding.stateView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
                    override fun onRetryClick() {
                        setLoadingVisible(true)
                        viewModel.loadSiteInfo()
                    }

                })
            }
            else -> {}
        }
    }

    private fun handleSiteInfoData(siteInfo: ResponseData<SiteInfoV2Rsp>) {
        when (siteInfo.status) {
            Status.LOADING -> {
                LoadingManage.showLoading(hostContext())
            }
            Status.SUCCESS -> {
                setLoadingVisible(false)
                // The !! throws if a success response has no data.
                mJson = siteInfo.data!!.PROMO_JSON
                viewModel.loadPromoBeans(BaseEnv.getHostList()[0], mJson)
            }
            Status.ERROR -> {
                setLoadingVisible(false)
                // Site-info errors also show the message as a toast, which promo errors do not.
                TopToast(requireContext()).show(siteInfo.message)
                binding.stateView.showRetry()
                binding.stateView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
                    override fun onRetryClick() {
                        setLoadingVisible(true)
                        viewModel.loadSiteInfo()
                    }

                })
            }
            else -> {}
        }
    }
}
