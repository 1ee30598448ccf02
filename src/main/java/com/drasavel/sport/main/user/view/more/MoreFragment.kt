/*
 * Shows the "More" screen: taps on its legal rows go to EntryUtil, and sign-out runs through a
 * bottom popup and CutomerViewModel. initView wires the click listeners, then observeResponse
 * subscribes to the view model's logout LiveData. The popup's submit button calls logout(), and
 * the observed LOADING, SUCCESS and ERROR states toggle the loading indicator and clear the local
 * session. The popupWindow field is shared by the popup's buttons and onDestroyView, which
 * dismisses any popup still open when the view goes away.
 */
package com.drasavel.sport.main.user.view.more

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.aries.ui.view.radius.RadiusTextView
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.tortador.sdklib.CustomManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.base.FragmentWrapperActivity
import com.drasavel.sport.common.model.LogOutEvent
import com.drasavel.sport.databinding.FragmentMoreBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import com.lib.zoho.ZohoManager
import org.hl.libary.utils.ext.onClickManyTimes
import org.hl.libary.utils.IntentLauncher
import org.hl.libary.utils.SPUtils
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.visibleOrGone
import org.jetbrains.anko.internals.AnkoInternals

class MoreFragment : BaseFragment(R.layout.fragment_more), View.OnClickListener {
    private val binding: FragmentMoreBinding by viewBinding(FragmentMoreBinding::bind)

    /**
     * Created lazily on first access in observeResponse; ViewModelProvider only calls the factory
     * when no CutomerViewModel is already stored for this fragment.
     */
    private val customerViewModel: CutomerViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { Injection.provideCustomerViewModel() },
        ).get(CutomerViewModel::class.java)
    }
    /**
     * Read once when the fragment object is built, and checked for null before use in the sign-out
     * handler.
     */
    private val zohoManager = ZohoManager.getInstance()

    companion object {
        fun start(context: Context?) {
            context ?: return
            // Passes this class's canonical name under "target_fragment" to
            // FragmentWrapperActivity; an Activity context starts it for result with request code
            // 0, any other Context starts it plainly, and a null context does nothing.
            val params = arrayOf<Pair<String, Any?>>(
                "target_fragment" to MoreFragment::class.java.canonicalName
            )
            if (context is Activity) {
                AnkoInternals.internalStartActivityForResult(context, FragmentWrapperActivity::class.java, 0, params)
            } else {
                AnkoInternals.internalStartActivity(context, FragmentWrapperActivity::class.java, params)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeResponse()
    }

    private fun initView() {
        binding.run {
            initTitleBar(titleBar)
            arrayOf(
                itemTerm, itemPagcor, itemPrivacy, itemLicense,
                tvSignOut, itemDevTools
            ).forEach { it.onSafeClick(this@MoreFragment::onClick) }

            // The dev-tools row is hidden here, which leaves the title gesture below as the
            // visible route to DevToolsActivity.
            itemDevTools.visibleOrGone(false)
            // 连续点击标题5次进入开发者工具
            binding.titleBar.titleView.onClickManyTimes(5) {
                IntentLauncher.with(requireActivity()).launch(DevToolsActivity::class.java)
            }
        }
    }

    private fun observeResponse() {
        customerViewModel.run {
            // Observing with viewLifecycleOwner stops updates after onDestroyView, so the handler
            // never reaches a binding that has been torn down.
            logout.observe(viewLifecycleOwner) { response ->
                when (response.status) {
                    Status.LOADING -> setLoadingVisible(true)

                    Status.SUCCESS -> {
                        setLoadingVisible(false)
                        // The local session is cleared first, then LOGOUT is broadcast on the
                        // event bus so that subscribers elsewhere can react.
                        EntryUtil.logout()
                        LiveEventBus.get<LogOutEvent>("LOGOUT").post(LogOutEvent())
                    }

                    // A failed request still clears the local session; unlike SUCCESS, it shows a
                    // toast with the response message instead of broadcasting LOGOUT.
                    Status.ERROR -> {
                        setLoadingVisible(false)
                        EntryUtil.logout()
                        TopToast(hostActivity()).show(response.message)
                    }

                    else -> {}
                }
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Page codes 1, 2 and 4 go to EntryUtil.openTerms, while the Pagcor row opens a web
            // page with its own title resource rather than using code 3.
            R.id.item_term -> EntryUtil.openTerms(1)
            R.id.item_privacy -> EntryUtil.openTerms(2)
            R.id.item_pagcor -> EntryUtil.openUrl(requireActivity(), false, "https://www.pagcor.ph/index.php", titleRes = R.string.more_center_Pagcor)
            R.id.item_license -> EntryUtil.openTerms(4)
            R.id.item_dev_tools -> EntryUtil.noop()
            R.id.tv_sign_out -> {
                showSignOutDialog()
            }
        }
    }

    /**
     * 退出登陆弹框
     */
    private fun showSignOutDialog() {
        // The layout is inflated with no parent because the PopupWindow hosts it; the returned
        // popup is kept in popupWindow so the close button, the cancel button and onDestroyView
        // can all dismiss it.
        val bindView =
            LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_common_bottom_notice, null)
        popupWindow = PopuWindowUtils.showAtBottomDimmed(
            requireActivity(), bindView, binding.titleBar
        )
        // The non-null assertion holds because popupWindow is assigned just above, before any
        // click can arrive.
        bindView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            popupWindow!!.dismiss()
        }

        bindView.findViewById<TextView>(R.id.tv_title).text = "Confirm"
        bindView.findViewById<TextView>(R.id.tv_desc).text = getString(R.string.str_are_you_sure_to_sign_out)
        bindView.findViewById<RadiusTextView>(R.id.rv_cancel).setOnClickListener {
            popupWindow!!.dismiss()
        }
        // The chat visitor is signed out, the unread count is reset, logout is requested and liked
        // games are cleared, all without waiting for the logout result.
        bindView.findViewById<RadiusTextView>(R.id.rv_submit).setOnClickListener {
            if (zohoManager != null) {
                zohoManager.openChat(requireContext())
            }
            CustomManager.intLive.postValue(0)
            // The outcome arrives through the logout observer set up in observeResponse.
            customerViewModel.logout()
            // 清除喜欢的游戏记录
            SPUtils.putString("5-LikedGames", "", context)
        }
    }

    var popupWindow: PopupWindow? = null
    /**
     * Dismisses a popup left open, so it does not outlive the fragment's view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        }
    }
}
