/*
 * Runs the user tab: it shows the profile (name, bio, login ID, avatar), an optional
 * security-deposit panel and the account balance, and routes taps to the matching screens through
 * EntryUtil. Profile data comes from CustomManager's user LiveData. The balance comes either from
 * the view model's balance query or from CustomManager's own balance LiveData, and each result
 * path clears the shared isLoading and isBalanceLoaded flags. Becoming visible while logged in, a
 * view-model event or the refresh icon starts a query. Pull-to-refresh reloads user info and
 * balance in parallel and stops its indicator once both callbacks have reported.
 */
package com.drasavel.sport.main.user.view

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.hl.ui.dialog.TopToast
import com.hl.utils.TypefaceUtil
import com.hl.utils.UIUtils
import com.ivi.utils.LogUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.BalanceInfoRsp
import com.tortador.sdklib.utils.getColor
import com.ivi.cache.CacheManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseVisibilityFragment
import com.drasavel.sport.base.OnFragmentVisibilityChangedListener
import com.drasavel.sport.databinding.FragmentUserBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.extension.hide
import com.drasavel.sport.main.user.controller.UserSecurityDepositController
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import com.drasavel.sport.utils.ImgLoadUtil
import java.text.SimpleDateFormat
import kotlin.jvm.JvmStatic
import org.hl.libary.log.util.Dip2PixleUtil
import org.hl.libary.utils.SelectorFactory
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.show

/**
 * Listens to its own visibility changes, so balance queries follow the tab being shown rather than
 * only view creation.
 */
class UserFragment :
    BaseVisibilityFragment(R.layout.fragment_user),
    View.OnClickListener,
    OnFragmentVisibilityChangedListener {

    /**
     * Built from the fragment's view, so it is only touched from onViewCreated onward and inside
     * observers tied to viewLifecycleOwner.
     */
    private val binding by viewBinding(FragmentUserBinding::bind)

    /**
     * Stays null until setupSecurityDeposit sees the margin switch on, which is why the visibility
     * callback reaches it with a safe call.
     */
    var securityDepositController: UserSecurityDepositController? = null

    /**
     * Created on first access, which is observeData, through a factory that asks Injection for the
     * instance.
     */
    private val viewModel: CutomerViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideCustomerViewModel() }).get(CutomerViewModel::class.java)
    }

    /**
     * Avatar URL last loaded into ivUserHead; updateUserInfo compares against it so an unchanged
     * URL is not loaded again.
     */
    var headShot: String = ""

    // 两个异步项都完成才关闭 refresh
    private val loadStates = mutableListOf(false, false)


    // ================= 入口 =================
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStates()
        // Registered before the observers, so onFragmentVisible can start a balance query as soon
        // as the tab shows.
        addOnVisibilityChangedListener(this)
        observeData()
        initView()
    }

    private fun initStates() {}

    // ================= 生命周期 =================
    override fun onFragmentVisible(visible: Boolean) {
        // Hiding the tab does nothing, so the deposit controller is only ever told visible = true
        // from here.
        if (visible && CustomManager.loggedIn) {
            refreshBalance()
            securityDepositController?.onVisibilityChanged(visible)
        }
    }

    // ================= 初始化 =================
    private fun initView() {

        // 字体
        TypefaceUtil.setNumberTypeface(requireContext(), binding.tvBalanceValue)
        TypefaceUtil.setNumberTypeface(requireContext(), binding.tvDeposit)
        TypefaceUtil.setNumberTypeface(requireContext(), binding.tvWithdraw)
        TypefaceUtil.setNumberTypeface(requireContext(), binding.tvLoading)
        TypefaceUtil.setTitleTypeface(requireContext(), binding.tvBalanceTitle)

        // White card with 20dp corners and a 1dp gray border, with both sizes converted to pixels
        // for the host activity.
        binding.clBalance.background = SelectorFactory.BuilderGradient()
            .color(getColor(R.color.white))
            .radius(Dip2PixleUtil.dp2px(hostActivity(), 20f))
            .stroke(getColor(R.color.gray_dfdfdf), Dip2PixleUtil.dp2px(hostActivity(), 1f))
            .build()

        // 点击
        listOf(
            binding.ivUserHead,
            binding.rlDeposit,
            binding.rlWithdraw,
            binding.itemFundAccount,
            binding.itemTransaction,
            binding.itemSecurity,
            binding.itemHelp,
            binding.itemMore
        ).forEach { it.onSafeClick(this::onClick) }

        // 用户信息
        updateUserInfo()

        // 下拉刷新
        binding.refreshLayout.setEnableLoadMore(false)
        // Load-more is turned off, so this layout is only used for pull-to-refresh; see onRefresh.
        binding.refreshLayout.setOnRefreshListener { onRefresh() }

        // 复制ID
        binding.ivCopyId.onSafeClick {
            // The copied value is the login name; before the user info has loaded there is
            // nothing to copy.
            val loginName = CustomManager.userInfo?.loginName ?: return@onSafeClick
            // The toast is shown before the text is written to the clipboard.
            TopToast(requireContext()).showInfo("copy successfully")
            val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setText(loginName)
        }

        // 编辑资料
        binding.tvUserName.onSafeClick {
            EntryUtil.openEditProfile()
        }

        // 充值/提现
        binding.rlWithdraw.onSafeClick {
            // Withdrawal is refused while a query runs and also after a query that did not end in
            // a balance, such as exhausted retries, because isBalanceLoaded stays false then.
            if (isLoading || !isBalanceLoaded) {
                TopToast(context).showInfo("Account balance is loading, Please click the button to refresh")
            } else {
                // Without user info (logged out) the Glife check is skipped, as for the other rows.
                if (CustomManager.userInfo?.isGlife == true) {
                    TopToast(requireContext()).showWarning("Please Deposit or Withdraw via Gcash Mini App of Acme Games")
                } else {
                    EntryUtil.openWithdrawal(hostActivity(), binding.ivDeposit)
                }
            }

        }

        // 刷新余额
        binding.ivRefresh.setOnClickListener {
            // Same guard as refreshBalance, but this goes through CustomManager.checkBalance and
            // leaves isBalanceLoaded as it was.
            if (!isLoading) {
                isLoading = true
                binding.tvLoading.visibility = View.VISIBLE
                binding.tvBalanceValue.visibility = View.GONE

                UIUtils.startRotateAnimation(binding.ivRefresh)

                // The result arrives through balanceLiveData, which hides the spinner and releases
                // isLoading; a failure (a message here) releases it at once.
                CustomManager.checkBalance { if (it.isNotEmpty()) isLoading = false }
            }
        }
    }

    // ================= 点击 =================
    override fun onClick(v: View?) {
        // A null view or an id outside these branches does nothing.
        when (v?.id) {
            R.id.item_fund_account ->  {
                // Users with isGlife set get a warning and the handler returns. With no user info
                // the check is skipped and the screen still opens.
                CustomManager.userInfo?.let {
                    if (it.isGlife) {
                        TopToast(requireContext()).showWarning("Please Deposit or Withdraw via Gcash Mini App of Acme Games")
                        return
                    }
                }

                // The host must be an AppCompatActivity, or this cast throws.
                EntryUtil.openFundAccounts(hostActivity() as AppCompatActivity, binding.ivDeposit)
            }

            R.id.item_transaction -> EntryUtil.openRecord()
            R.id.item_security -> EntryUtil.openSecurityCenter()
            R.id.item_help -> EntryUtil.showHelpPlaceholder()
            R.id.item_more -> EntryUtil.openMoreFragment()

            R.id.iv_user_head -> EntryUtil.openAvatar()

            R.id.rl_deposit -> {
                CustomManager.userInfo?.let {
                    if (it.isGlife) {
                        TopToast(requireContext()).showWarning("Please Deposit or Withdraw via Gcash Mini App of Acme Games")
                        return
                    }
                }

                EntryUtil.openDeposit()
            }
        }
    }

    // ================= 数据订阅 =================
    private fun observeData() {

        // Every userInfoLive emission redraws the profile. The avatar observer below reacts to the
        // same emissions.
        CustomManager.userInfoLive.observe(viewLifecycleOwner) {
            updateUserInfo()

            // A null or empty headShot keeps the previous value, so the comparison in
            // updateUserInfo still uses the last real URL.
            if (CustomManager.userInfo != null && CustomManager.userInfo!!.headShot.isNotNullOrEmpty()) {
                headShot = CustomManager.userInfo!!.headShot!!
            }
        }


        // 余额 LiveData
        CustomManager.balanceLive.observe(viewLifecycleOwner) {
            // Any balance published by CustomManager ends loading and marks the balance as loaded;
            // a null value is formatted from an empty string.
            binding.tvBalanceValue.text = StringUtils.dealMoneyThousand(it?.balance ?: "")
            binding.tvLoading.visibility = View.GONE
            binding.tvBalanceValue.visibility = View.VISIBLE
            isLoading = false
            isBalanceLoaded = true
            binding.ivRefresh.clearAnimation()
        }

        // Only SUCCESS and ERROR change state; other statuses are ignored.
        viewModel.balance.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    val rsp: BalanceInfoRsp = it.data ?: return@observe

                    // balanceFlag 为 0 时，登录状态下最多重试两次
                    if (rsp.balanceFlag == 0) {
                        // Example: the first reply has flag 0 and retryCount 0, so a retry is
                        // posted after 3000 ms and the count becomes 1 when it runs. The second
                        // reply with flag 0 brings the count to 2, and the third gives the error.
                        // That makes at most three queries, with isLoading held true so other
                        // refreshes are ignored meanwhile.
                        if (retryCount < 2 && CustomManager.loggedIn) {
                            // The retry runs on the looper of this observer's thread, which is the
                            // thread LiveData delivers on.
                            Handler(Looper.myLooper()!!)
                                .postDelayed({
                                    viewModel.getBalanceInfo()
                                    retryCount++
                                }, 3000)

                            return@observe
                        } else {
                            // After logout the state is reset silently, with no toast.
                            if (CustomManager.loggedIn)
                                TopToast(context).showError("Account limit has timed out,Please click the button to refresh")

                            retryCount = 0
                            isLoading = false
                            isBalanceLoaded = false

                            binding.ivRefresh.clearAnimation()
                            // The loading label stays on screen in place of the balance until the
                            // user refreshes again.
                            binding.tvBalanceValue.visibility = View.GONE
                            binding.tvLoading.visibility = View.VISIBLE

                            return@observe
                        }
                    }

                    // A good reply resets the retry budget for the next query.
                    retryCount = 0

                    isLoading = false
                    isBalanceLoaded = true

                    binding.ivRefresh.clearAnimation()
                    binding.tvBalanceValue.visibility = View.VISIBLE
                    binding.tvLoading.visibility = View.GONE

                    binding.tvBalanceValue.text = StringUtils.dealMoneyThousand(rsp.balance)

                    // Hands the response to CustomManager so its shared balance state matches what
                    // is shown here.
                    CustomManager.updateBalance(rsp)
                }
                // A failed query releases the loading lock, so a later refresh asks again.
                Status.ERROR -> {
                    isLoading = false
                    binding.ivRefresh.clearAnimation()
                }
                else -> {}
            }


        }

        // Still goes through refreshBalance's isLoading guard, so an event during a running query
        // is dropped.
        viewModel.refreshBalanceEvent.observe(viewLifecycleOwner) {
            refreshBalance()
        }

        CustomManager.userInfoLive.observe(viewLifecycleOwner) {
            try {
                // Reloads the avatar on each user update that has a non-empty headShot. A failure
                // while loading is printed and swallowed, so the observer keeps working.
                if (binding.ivUserHead != null && CustomManager.userInfo != null && CustomManager.userInfo!!.headShot.isNotNullOrEmpty()) {
                    val url = it!!.headShot ?: ""
                    ImgLoadUtil.loadImage(context, binding.ivUserHead, 0, url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Any non-empty string posted under the "H5URL" bus key starts a user-info reload; its
        // callback is empty.
        LiveEventBus.get("H5URL", String::class.java).observe(viewLifecycleOwner) {
            if (it.isNotNullOrEmpty()) {
                CustomManager.loadUserInfo {}
            }
        }
    }

    // ================= 工具 =================
    fun updateUserInfo() {
        // Does nothing until user info exists. The display name falls back to loginName when
        // nickName is null or empty.
        CustomManager.userInfo?.let { user ->
            setupSecurityDeposit()

            if (user.nickName.isNotNullOrEmpty()) {
                binding.tvUserName.text = user.nickName
            } else {
                binding.tvUserName.text = user.loginName
            }

            val hasBio = user.bio.isNotNullOrEmpty()
            if (hasBio) {
                binding.tvBio.visibility = View.VISIBLE
                binding.tvBio.text = user.bio
            } else {
                // The text is cleared as well as hidden, so an old bio is not left behind for the
                // next user.
                binding.tvBio.visibility = View.GONE
                binding.tvBio.text = ""
            }

            binding.tvIdValue.text = user.loginName

            // Example: headShot "" and a URL "a.png" load once and store "a.png", so later calls
            // with the same URL skip the load. A null URL is loaded as "" and leaves the field
            // unchanged, so it is tried again on each call.
            if (headShot != user.headShot) {
                ImgLoadUtil.loadImage(context, binding.ivUserHead, 0, user.headShot ?: "")

                if (CustomManager.userInfo!!.headShot.isNotNullOrEmpty()) {
                    headShot = CustomManager.userInfo!!.headShot!!
                }
            }
        }
    }

    /**
     * The controller is built, attached to rlBzj and bound once. Later calls only toggle
     * visibility, so turning the switch off hides the panel but keeps the controller.
     */
    private fun setupSecurityDeposit() {
        CustomManager.userInfo?.let {
            if (it.isMarginSwitch) {
                binding.rlBzj.visibility = View.VISIBLE
                if (securityDepositController == null) {
                    securityDepositController = UserSecurityDepositController(viewLifecycleOwner)
                    binding.rlBzj.addView(securityDepositController!!.createView(requireContext()))
                    securityDepositController!!.bindViewModel(viewModel)
                }
            } else {
                binding.rlBzj.visibility = View.GONE
            }
        }
    }

    private fun showLastLoginTip() {
        val user = CustomManager.userInfo
        if (user != null && !CacheManager.get(CacheManager.getApplication().cacheDir)
                .getBoolean("cache_show_user_last_login_" + user.loginName, true)
            && user.lastLoginDate.isNotNullOrEmpty()
        ) {
            CacheManager.get(CacheManager.getApplication().cacheDir)
                .put("cache_show_user_last_login_" + user.loginName, true)
            binding.titleBar.postDelayed({
                if (!isDetached && !isRemoving) {
                    try {
                        binding.titleBar.hide()
                    } catch (e: Exception) {
                        // 视图可能已被销毁
                    }
                }
            }, 10000)
            binding.titleBar.setTitle(getString(R.string.str_last_active_at, formatLastLoginDate(user.lastLoginDate)))
            binding.titleBar.show()
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        LogUtil.log("onVisibilityChanged $isVisible")
    }

    // ================= companion object =================
    companion object {
        /**
         * Companion fields belong to the class, so every UserFragment instance and every recreated
         * view share this retry count and these loading flags.
         */
        private var retryCount = 0
        private var isLoading = false

        private var isBalanceLoaded = false

        /**
         * Lets Java callers use UserFragment.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance(): UserFragment = UserFragment()
    }

    /**
     * Rewrites "yyyy-MM-dd HH:mm:ss" text as time first, then month/day/year, using the default
     * locale. Text that fails to parse is logged and gives an empty string.
     */
    private fun formatLastLoginDate(date: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val outputFormat = SimpleDateFormat("HH:mm:ss MM/dd/yyyy")

        try {
            val parsedDate = inputFormat.parse(date)
            val formattedDate = outputFormat.format(parsedDate)
            return formattedDate
        } catch (e: Exception) {
            LogUtil.log("date format error")
            return ""
        }
    }

    fun refreshBalance() {

        // isLoading stops overlapping queries from the visibility callback, refreshBalanceEvent
        // and the refresh icon. The balance observers and a failed check clear it.
        if (!isLoading) {
            binding.tvBalanceValue.visibility = View.GONE
            binding.tvLoading.visibility = View.VISIBLE
            UIUtils.startRotateAnimation(binding.ivRefresh)
            isLoading = true
            // Clearing this blocks withdrawal until a result arrives, even when a balance was
            // shown before.
            isBalanceLoaded = false
            viewModel.getBalanceInfo()
        }

    }

    // ================= 刷新 =================
    private fun onRefresh() {
        // Both slots are reset first, so results from an earlier pull cannot end this one early.
        loadStates.fill(false)
        // Each callback marks its own slot. Example: if the balance answers first, loadStates is
        // [false, true] and nothing happens; when user info answers, it becomes [true, true] and
        // the indicator stops.
        CustomManager.loadUserInfo { msg ->
            loadStates[0] = true
            onRefreshPartLoaded(msg)
        }
        CustomManager.checkBalance { msg ->
            loadStates[1] = true
            onRefreshPartLoaded(msg)
        }
    }

    /**
     * msg is not inspected, so a failed part counts as finished. If one callback never fires, the
     * indicator keeps spinning.
     */
    private fun onRefreshPartLoaded(msg: String) {
        if (loadStates.all { it }) {
            binding.refreshLayout.finishRefresh()
        }
    }
}
