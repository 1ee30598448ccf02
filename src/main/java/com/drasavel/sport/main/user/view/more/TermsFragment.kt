/*
 * Displays one of several legal pages inside FragmentWrapperActivity, chosen by an integer page
 * type. start packs the type under "KEY_INTENT_JUMP_DATA" together with this class's name.
 * setupPage reads the type back from the arguments and toggles the license group, terms block,
 * title and text for that page.
 */
package com.drasavel.sport.main.user.view.more

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.base.FragmentWrapperActivity
import com.drasavel.sport.databinding.FragmentTermsBinding
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.extension.hide
import org.hl.libary.utils.ext.show
import org.jetbrains.anko.internals.AnkoInternals

/**
 *  服务条款、隐私政策，Pagcor
 */
class TermsFragment : BaseFragment(R.layout.fragment_terms) {
    /**
     * Defaults to 1, the terms page, and is overwritten only when arguments exist.
     */
    private var pageType = 1
    private val binding: FragmentTermsBinding by viewBinding(FragmentTermsBinding::bind)

    companion object {
        fun start(context: Context?, pageType: Int = 1) {
            context ?: return
            val params = arrayOf<Pair<String, Any?>>(
                "KEY_INTENT_JUMP_DATA" to pageType,
                "target_fragment" to TermsFragment::class.java.canonicalName
            )
            // Uses the same launch rule as MoreFragment.start: request code 0 from an Activity, a
            // plain start otherwise.
            if (context is Activity) {
                AnkoInternals.internalStartActivityForResult(context, FragmentWrapperActivity::class.java, 0, params)
            } else {
                AnkoInternals.internalStartActivity(context, FragmentWrapperActivity::class.java, params)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPage()
    }

    private fun setupPage() {
        initTitleBar(binding.titleBar)
        arguments?.run {
            // Bundle.getInt returns 0 for a missing key, and 0 matches no branch below, so the
            // page then keeps the layout's default visibility with only the title bar set up.
            pageType = this.getInt("KEY_INTENT_JUMP_DATA")
        }
        when (pageType) {
            // 服务条款
            1 -> {
                // Terms show the llTermUser block and hide tvTitle; tvContent is left as the
                // layout supplies it.
                binding.groupLicense.hide()
                binding.titleBar.setTitle(R.string.str_terms_of_use)
                binding.llTermUser.show()
                binding.tvTitle.hide()
            }
            // 隐私政策
            2 -> {
                // Privacy reuses tvTitle and tvContent, filling both from string resources.
                binding.groupLicense.hide()
                binding.llTermUser.hide()
                binding.titleBar.setTitle(R.string.more_center_privacy)
                binding.tvTitle.setText(R.string.more_center_privacy)
                binding.tvContent.setText(R.string.str_privacy_content)
            }
            // Pagcor
            3 -> {
                // Pagcor only hides both blocks and sets the title; no body text is assigned here.
                binding.groupLicense.hide()
                binding.llTermUser.hide()
                binding.titleBar.setTitle(R.string.more_center_Pagcor)
            }
            // 许可证信息
            4 -> {
                // License shows groupLicense and tvCopyright; tvTitle and tvContent are not
                // touched.
                binding.groupLicense.show()
                binding.llTermUser.hide()
                binding.tvCopyright.show()
                binding.titleBar.setTitle(R.string.str_license_infomation)
            }
        }
    }
}
