/*
 * Opens through FragmentWrapperActivity with the register response and a thirdParty flag as
 * extras, then shows the result screen from them. onViewCreated picks the heading by the flag and
 * fills the login name and password through format strings. It also hides the promo, download and
 * banner blocks and wires Close to finish and Home to the first home tab. Without an "rsp"
 * argument it returns before any view is filled or wired.
 */
package com.drasavel.sport.main.user.view.loginandregister

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.base.FragmentWrapperActivity
import com.drasavel.sport.databinding.FragmentThirdPartSuccessBinding
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.utils.EntryUtil
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.visibleOrGone
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Shown once an account has been registered: its login name and, when it has one, its password.
 * thirdParty marks an account made through Google or Facebook.
 */
class ThirdPartRegisterSuccessFragment : BaseFragment(R.layout.fragment_third_part_success) {

    private val binding by viewBinding(FragmentThirdPartSuccessBinding::bind)

    companion object {
        // rsp travels as a Serializable extra, which the cast in onViewCreated relies on;
        // thirdParty defaults to false.
        fun start(activity: Activity?, rsp: LoginByPhoneRsp, thirdParty: Boolean = false) {
            activity ?: return
            AnkoInternals.internalStartActivity(
                activity, FragmentWrapperActivity::class.java,
                arrayOf(
                    "rsp" to rsp,
                    "thirdParty" to thirdParty,
                    "target_fragment" to ThirdPartRegisterSuccessFragment::class.java.canonicalName
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing rsp leaves the layout as inflated, with no click handlers.
        val rsp = arguments?.getSerializable("rsp") as LoginByPhoneRsp? ?: return
        val thirdParty = arguments?.getBoolean("thirdParty") ?: false
        binding.itStatus.setText(if (thirdParty) R.string.str_third_part_register_success else R.string.str_register_success)
        binding.itemLoginName.text = getString(R.string.str_login_name_value, rsp.loginName)
        // Set even when empty; the next line hides the row for an empty password.
        binding.itemPassword.text = getString(R.string.str_password_value, rsp.password)
        binding.itemPassword.visibleOrGone(rsp.password.isNotEmpty())
        binding.llRegistPromo.visibleOrGone(false)
        binding.llDownloadPic.visibleOrGone(false)
        binding.banner.visibleOrGone(false)
        binding.flClose.onSafeClick { hostActivity().finish() }
        binding.btnHome.onSafeClick {
            // Opens the first home tab and finishes this screen so Back does not return to it.
            EntryUtil.openHomeTab0()
            hostActivity().finish()
        }
    }
}
