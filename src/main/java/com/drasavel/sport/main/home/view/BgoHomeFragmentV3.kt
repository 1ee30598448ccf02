/*
 * Builds the home screen from a stack of section controllers that all share one BgoHomeViewModel,
 * and drives its loading, retry, dialog and periodic refresh flow. onViewCreated runs initViews,
 * which creates the controllers and adds their views, then observeData, which binds those
 * controllers and observes the site info result and two event-bus channels, then loadHomeData,
 * which starts loading. A successful site info result is stored, broadcast, and starts a
 * five-minute timer whose ticks reach mainHandler and reload the bingo info on the main thread.
 * Errors and AREALIMIT messages switch the state view to a retry screen whose click calls
 * loadSiteInfo again.
 */
package com.drasavel.sport.main.home.view

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.aries.ui.view.radius.RadiusTextView
import com.github.nukc.stateview.StateView
import com.github.xubo.statusbarutils.StatusBarUtils
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.hl.utils.TypefaceUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseVisibilityFragment
import com.drasavel.sport.base.OnFragmentVisibilityChangedListener
import com.drasavel.sport.databinding.FragmentBgoHomeV3Binding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.home.controller.HomeAdvPopuDialogController
import com.drasavel.sport.main.home.controller.HomeBrandStoriesViewController
import com.drasavel.sport.main.home.controller.HomeFooterViewController
import com.drasavel.sport.main.home.controller.HomeGameCategoriesController
import com.drasavel.sport.main.home.controller.HomeGameCategoriesControllerV2
import com.drasavel.sport.main.home.controller.HomeHeadViewController
import com.drasavel.sport.main.home.controller.HomeMilestoneController
import com.drasavel.sport.main.home.controller.HomeRunNotceViewController
import com.drasavel.sport.main.home.controller.HomeTopBannerController
import com.drasavel.sport.main.home.event.HomePageVisiableChangeEvent
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.widget.floating.SportsFloatingViewManager

import java.util.Timer
import java.util.TimerTask

import org.hl.libary.LibGlobals
import org.hl.libary.utils.SPUtils

/**
 * Registers itself as its own visibility listener in onViewCreated, so each visibility change is
 * rebroadcast as a HomePageVisiableChangeEvent.
 */
class BgoHomeFragmentV3 : BaseVisibilityFragment(R.layout.fragment_bgo_home_v3),
    OnFragmentVisibilityChangedListener {
    private val binding by viewBinding(FragmentBgoHomeV3Binding::bind)
    /**
     * Created on first access and scoped to this fragment; the same instance is handed to every
     * controller in observeData, so they all observe one set of data.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { Injection.provideBgoHomeViewModel() }
        )[BgoHomeViewModel::class.java]
    }
    /**
     * Replaced on each startRefreshTimer call and cancelled in onDestroyView.
     */
    private var refreshTimer: Timer? = null
    private var refreshTask: TimerTask? = null
    /**
     * The controllers are assigned in initViews, so reading any of them before initViews has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var homeHeadViewController: HomeHeadViewController
    lateinit var homeRunNotceViewController: HomeRunNotceViewController
    lateinit var homeGameCategoriesController: HomeGameCategoriesController
    lateinit var homeGameCategoriesControllerV2: HomeGameCategoriesControllerV2
    lateinit var homeBrandNewsController: HomeBrandStoriesViewController
    lateinit var homeMilestoneController: HomeMilestoneController
    lateinit var homeAdvPopuDialogController: HomeAdvPopuDialogController
    lateinit var homeTopBannerController: HomeTopBannerController
    private var visibleFlag: Boolean? = false
    /**
     * Bound to the main looper so messages sent from the Timer's background thread run on the UI
     * thread, where touching the binding and view model is allowed; any exception is printed and
     * swallowed instead of crashing.
     */
    var mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            try {
                // 2 ends the pull-to-refresh, anything else comes from the refresh timer
                if (msg.what == 2) {
                    binding.refreshLayout.finishRefresh()
                } else {
                    viewModel.loadBingoInfo(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): BgoHomeFragmentV3 = BgoHomeFragmentV3()
    }

    /**
     * type is not read, so the pull-to-refresh call with 1 and the startup call with 0 do the same
     * work.
     */
    fun loadHomeData(type: Int? = 0) {
        LoadingManage.showLoading(requireActivity())
        viewModel.initGateway()
        viewModel.loadRunLight()
    }

    /**
     * Runs the runnable on the main thread after delayMillis, widened to Long for postDelayed.
     */
    fun postDelayedTask(run: Runnable, delayMillis: Int) {
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        mainHandler.postDelayed(run, delayMillis.toLong())
    }

    /**
     * Shown when an AREALIMIT message reports code 1020; both the agree and close buttons only
     * dismiss the bottom popup.
     */
    fun showAreaNoticeDialog() {
        val dialogView = LayoutInflater.from(requireActivity())
            .inflate(R.layout.dialog_area_notice, null)
        val tvAgree = dialogView.findViewById<RadiusTextView>(R.id.rv_agree)
        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)
        val tvNotice = dialogView.findViewById<TextView>(R.id.tv_notice)
        TypefaceUtil.setContentTypeface(requireActivity(), tvAgree)
        TypefaceUtil.setContentTypeface(requireActivity(), tvNotice)
        val popupWindow =
            PopuWindowUtils.showAtBottomDimmed(requireActivity(), dialogView, binding.contentContainer)
        tvAgree.setOnClickListener {
            popupWindow!!.dismiss()
        }
        ivClose.setOnClickListener {
            popupWindow!!.dismiss()
        }
    }

    /**
     * Shows once per install: the flag is written as "1" right after the popup opens, not when a
     * button is pressed, so the notice is not shown again even if it is never answered. Either
     * button dismisses it, hides the loading state and then opens the advertising dialog, so the
     * ad always follows this notice.
     */
    fun showPagoNoticeDialog() {
        val alreadyShowPago = SPUtils.getString("alreadyShowPago", "0", requireActivity())
        if (alreadyShowPago == "0") {
            val dialogView = LayoutInflater.from(requireActivity())
                .inflate(R.layout.dialog_pago_notice, null)
            val tvAgree = dialogView.findViewById<RadiusTextView>(R.id.rv_agree)
            val tvExit = dialogView.findViewById<RadiusTextView>(R.id.rv_exit)
            TypefaceUtil.setContentTypeface(requireActivity(), tvAgree)
            TypefaceUtil.setContentTypeface(requireActivity(), tvExit)
            val popupWindow =
                PopuWindowUtils.showAtBottomDimmed(requireActivity(), dialogView, binding.contentContainer)
            tvAgree.setOnClickListener {
                popupWindow!!.dismiss()
                this.setLoadingVisible(false);
                homeAdvPopuDialogController.showAdvertisingDialog(requireActivity() as AppCompatActivity)
            }
            tvExit.setOnClickListener {
                popupWindow!!.dismiss()
                this.setLoadingVisible(false);
                homeAdvPopuDialogController.showAdvertisingDialog(requireActivity() as AppCompatActivity)
            }
            SPUtils.putString("alreadyShowPago", "1", requireActivity())
        }
    }

    /**
     * The event posted here is observed at the end of observeData, where it toggles the floating
     * sports view.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        LiveEventBus.get<HomePageVisiableChangeEvent>("HomePageVisiableChangeEvent")
            .post(HomePageVisiableChangeEvent(visible))
        super.onVisibilityChanged(visible)
    }

    /**
     * A retry click shows loading again and calls loadSiteInfo; its result arrives through the
     * siteInfo observer in observeData.
     */
    fun showRetryState() {
        binding.stateView.showRetry()
        binding.stateView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                this@BgoHomeFragmentV3.setLoadingVisible(true);
                viewModel.loadSiteInfo()
            }
        })
    }

    /**
     * Called on every SUCCESS from siteInfo, retries included: the first time the Pago notice is
     * shown (and it leads to the ad), afterwards the advertising dialog is shown directly.
     */
    fun showHomeAdvOrPago() {
        val alreadyShowPago = SPUtils.getString("alreadyShowPago", "0", requireActivity())
        if (alreadyShowPago == "0") {
            showPagoNoticeDialog()
        } else {
            if (homeAdvPopuDialogController != null) {
                homeAdvPopuDialogController.showAdvertisingDialog(requireActivity() as AppCompatActivity)
            }
        }
    }

    // Reloads the bingo info every five minutes through the main handler
    fun startRefreshTimer() {
        // The old timer is cancelled first so repeated successes keep only one timer running. The
        // first tick comes after 100 ms, then one every 300000 ms (1000 * 60 * 5); Timer(true)
        // runs on a daemon thread, and message 1 takes the handler's loadBingoInfo(false) branch.
        refreshTimer?.cancel()
        refreshTask = object : TimerTask() {
            override fun run() {
                mainHandler.sendEmptyMessage(1)
            }
        }
        refreshTimer = Timer(true).apply {
            schedule(refreshTask, 100, 1000 * 60 * 5)
        }
    }

    fun observeData() {
        homeHeadViewController.bindViewModel(viewModel)
        homeRunNotceViewController.bindViewModel(viewModel)
        homeAdvPopuDialogController.bindViewModel(viewModel)
        homeGameCategoriesControllerV2.bindViewModel(viewModel)
        homeTopBannerController.bindViewModel(viewModel)
        homeBrandNewsController.bindViewModel(viewModel)
        homeMilestoneController.bindViewModel(viewModel)
        // On SUCCESS the area limit flag is cleared, dialogs shown and loading hidden before the
        // null check, so a success with null data hides loading but leaves the state view
        // unchanged and starts no timer. Non-null data is saved through Constant, posted on the
        // site info event key and set on CustomManager.siteInfoV2Live.
        viewModel.siteInfo.observe(viewLifecycleOwner) { responseData ->
            when (responseData.status) {
                Status.SUCCESS -> {
                    LibGlobals.AREA_LIMIT = false
                    showHomeAdvOrPago()
                    this@BgoHomeFragmentV3.setLoadingVisible(false);
                    val siteInfoV2 = responseData.data ?: return@observe
                    binding.stateView.showContent()
                    Constant.saveSiteInfoV2(siteInfoV2)
                    LiveEventBus.get<SiteInfoV2Rsp>(Constant.getSiteInfoV2Key()).post(siteInfoV2)
                    startRefreshTimer()
                    CustomManager.siteInfoV2Live.setValue(siteInfoV2)
                }

                // The toast with code 1020 appears only if an earlier AREALIMIT message set
                // AREA_LIMIT; the retry setup matches showRetryState.
                Status.ERROR -> {
                    this@BgoHomeFragmentV3.setLoadingVisible(false);
                    if (LibGlobals.AREA_LIMIT) {
                        TopToast(requireContext()).show("${responseData.message} code:1020")
                    }
                    binding.stateView.showRetry()
                    binding.stateView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
                        override fun onRetryClick() {
                            this@BgoHomeFragmentV3.setLoadingVisible(true);
                            viewModel.loadSiteInfo()
                        }
                    })
                }

                else -> {}
            }
        }

        // Branches on the message text: empty or null shows retry; text with "1020" but no
        // "systeminfo" marks the area as limited, shows retry and the area notice; other text
        // without "systeminfo" toasts the text and shows retry; text with "systeminfo" clears the
        // flag and calls loadSiteInfo. For example, "1020 systeminfo" fails the second test and
        // ends up calling loadSiteInfo.
        LiveEventBus.get("AREALIMIT", String::class.java)
            .observe(viewLifecycleOwner, object : Observer<String> {
                override fun onChanged(data: String?) {
                    if (data.isNullOrEmpty()) {
                        this@BgoHomeFragmentV3.setLoadingVisible(false);
                        showRetryState()
                    } else if (data.contains("1020") && !data.contains("systeminfo")) {
                        this@BgoHomeFragmentV3.setLoadingVisible(false);
                        LibGlobals.AREA_LIMIT = true
                        showRetryState()
                        showAreaNoticeDialog()
                    } else {
                        LibGlobals.AREA_LIMIT = false
                        if (!data.contains("systeminfo")) {
                            this@BgoHomeFragmentV3.setLoadingVisible(false);
                            TopToast(context).show("${data} ")
                            showRetryState()
                        } else {
                            viewModel.loadSiteInfo()
                        }
                    }

                }
            })
        // Home and float visibility are both set to the same value the event carries.
        LiveEventBus.get("HomePageVisiableChangeEvent", HomePageVisiableChangeEvent::class.java)
            .observe(viewLifecycleOwner, object : Observer<HomePageVisiableChangeEvent> {
                override fun onChanged(value: HomePageVisiableChangeEvent) {
                    if (value.visible) {
                        SportsFloatingViewManager.getInstance().setHomeVisible(true);
                        SportsFloatingViewManager.getInstance().setFloatVisible(true);
                    } else {
                        SportsFloatingViewManager.getInstance().setHomeVisible(false);
                        SportsFloatingViewManager.getInstance().setFloatVisible(false);
                    }
                }

            })
    }

    /**
     * The order matters: observeData binds controllers that initViews creates, and both must be in
     * place before loadHomeData starts producing results.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addOnVisibilityChangedListener(this)
        initViews()
        observeData()
        loadHomeData()
    }

    override fun onDestroyView() {
        // Stops the refresh timer so no more ticks are posted to mainHandler once the view is
        // gone.
        refreshTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * A pull reloads the home data, tells the sport page to update, and ends the spinner 3000 ms
     * later through message 2, whether or not loading has finished by then.
     */
    fun initRefreshLayout() {
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener {
            loadHomeData(1)
            LiveEventBus.get<String>(Constant.getSportPageUpdateDataKey())
                .post("update data for sport page")
            mainHandler?.postDelayed(
                {
                    mainHandler.sendEmptyMessage(2)
                }, 3000
            ) ?: binding.refreshLayout.finishRefresh()
        }
    }

    /**
     * Sets a white, light status bar before building the content.
     */
    fun initViews() {
        StatusBarUtils.setStatusBarColorLight(hostActivity(), Color.WHITE)
        initRefreshLayout()
        // The container is emptied first so it holds only the controller views below, added in
        // this order: head, run notice, banner, game categories, brand stories, milestone, footer.
        binding.contentContainer.removeAllViews()
        // The advertising controller only shows dialogs, so unlike the others it adds no view to
        // the container.
        homeAdvPopuDialogController = HomeAdvPopuDialogController(viewLifecycleOwner)
        homeHeadViewController = HomeHeadViewController(viewLifecycleOwner)
        binding.contentContainer.addView(homeHeadViewController.createView(requireContext()))
        homeRunNotceViewController = HomeRunNotceViewController(viewLifecycleOwner)
        binding.contentContainer.addView(homeRunNotceViewController.createView(requireContext()))
        homeTopBannerController = HomeTopBannerController(viewLifecycleOwner)
        binding.contentContainer.addView(homeTopBannerController.createView(requireContext()))
        homeGameCategoriesControllerV2 = HomeGameCategoriesControllerV2(
            childFragmentManager,
            viewLifecycleOwner,
            requireActivity()
        )
        binding.contentContainer.addView(homeGameCategoriesControllerV2.createView(requireContext()))
        homeBrandNewsController = HomeBrandStoriesViewController(viewLifecycleOwner)
        binding.contentContainer.addView(homeBrandNewsController.createView(requireContext()))
        homeMilestoneController = HomeMilestoneController(viewLifecycleOwner)
        binding.contentContainer.addView(homeMilestoneController.createView(requireContext()))
        // The footer controller is neither stored nor bound to the view model, so it only adds its
        // view.
        binding.contentContainer.addView(HomeFooterViewController().createView(requireContext()))
    }
}
