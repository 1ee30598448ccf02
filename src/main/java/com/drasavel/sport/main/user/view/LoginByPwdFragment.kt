/*
 * Login page hosted in a ViewPager2. When its view is created it wires the login button and
 * observes the view model's login LiveData. Each emission switches a loading indicator. An error
 * shows a top toast. A success response either finishes the hosting activity when its face flag is
 * set, or is posted on the "loginModel" bus, after which the pager moves to item 1. The pager
 * comes from newInstance, or else from the page's parent pager.
 */
package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseVisibilityFragment
import com.drasavel.sport.databinding.FragmentLoginByPwdBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.parentPager
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import org.hl.libary.utils.ext.or

class LoginByPwdFragment : BaseVisibilityFragment(R.layout.fragment_login_by_pwd) {
    /**
     * Built on first access and scoped to this fragment by ViewModelProvider, so the factory's
     * Injection call runs only when no CutomerViewModel is yet stored for this owner.
     */
    private val viewModel: CutomerViewModel by lazy {
        val factory: ViewModelProvider.Factory = BaseViewModelFactory {
            Injection.provideCustomerViewModel()
        }
        ViewModelProvider(this, factory).get(CutomerViewModel::class.java)
    }
    private val binding by viewBinding(FragmentLoginByPwdBinding::bind)
    private var pager: ViewPager2? = null
        get() = field ?: view?.parentPager()

    companion object {
        @JvmStatic
        fun newInstance(viewPager: ViewPager2) = LoginByPwdFragment().apply {
            // The pager is set only here and is not kept in arguments; a re-created instance
            // reads the pager its page sits in, which pager!! in handleLoginResult needs.
            setPager(viewPager)
        }
    }

    private fun setPager(pager: ViewPager2) {
        this.pager = pager
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        observeLoginData()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() { // 登录
        binding.btnLogin.setOnClickListener {
            onLoginButtonClick()
        }
    }

    private fun onLoginButtonClick() {

    }

    /**
     * 观察登录数据变化
     */
    @Suppress("UNCHECKED_CAST")
    private fun observeLoginData() {
        // Observing with viewLifecycleOwner ties the observer to the current view, so a view
        // re-created after onDestroyView registers one fresh observer instead of stacking them on
        // the fragment.
        viewModel.login.observe(viewLifecycleOwner) { data ->
            onLoginStateChanged(data)
        }
    }

    /**
     * 登录请求响应
     */
    private fun onLoginStateChanged(data: ResponseData<*>) { // 登录结果
        when (data.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.SUCCESS -> {
                setLoadingVisible(false)
                // A null payload passes this nullable cast and is skipped by let, so only a
                // present response reaches handleLoginResult.
                var rsp = data.data as LoginByPhoneRsp?
                rsp?.let {
                    handleLoginResult(it)
                }
            }

            Status.ERROR -> {
                setLoadingVisible(false)
                TopToast(context).show(data.message or "Unexpected error")
            }
        }
    }

    /**
     * 处理登录结果
     */
    private fun handleLoginResult(rsp: LoginByPhoneRsp) {
        if (rsp.face) {
            requireActivity().finish()
        } else {
            LiveEventBus.get<LoginByPhoneRsp>("loginModel").post(rsp)
            pager!!.currentItem = 1
        }

    }
}
