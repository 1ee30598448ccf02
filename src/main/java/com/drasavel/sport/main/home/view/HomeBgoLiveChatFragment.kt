/*
 * Fills the live chat home tab. create passes gameKind and the category name through
 * applyArguments. initViews writes a fixed text into tvContent. The visibility, argument and event
 * hooks are all empty.
 */
package com.drasavel.sport.main.home.view

import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentBgoLiveChatBinding
import com.drasavel.sport.extension.viewBinding

class HomeBgoLiveChatFragment : HomeGameBaseFragment(R.layout.fragment_bgo_live_chat) {
    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
    }

    companion object {

        @JvmStatic
        fun create(
            gameKind: String,
            categorName: String,
        ): HomeBgoLiveChatFragment {
            val fragment = HomeBgoLiveChatFragment()
            fragment.run {
                applyArguments(
                    gameKind = gameKind,
                    categoryName = categorName
                )
            }
            return fragment
        }
    }

    private val mBinding: FragmentBgoLiveChatBinding by viewBinding(FragmentBgoLiveChatBinding::bind)


    override fun onArgumentsReady() {
    }

    override fun initViews() {
        // A literal string is shown; no arguments or events affect this content.
        mBinding.tvContent.text = "this is for livechat"
    }

    override fun observeEvents() {
    }
}
