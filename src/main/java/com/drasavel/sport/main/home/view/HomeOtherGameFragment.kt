/*
 * Shows a non-bingo game category: initViews only initializes gameView, no events are observed,
 * and visibility changes are ignored, so selectTab here only records the tab name.
 */
package com.drasavel.sport.main.home.view

import com.drasavel.sport.databinding.FragmentHomeOtherGameBinding
import com.drasavel.sport.R
import com.drasavel.sport.extension.viewBinding

class HomeOtherGameFragment : HomeGameBaseFragment(R.layout.fragment_home_other_game) {
    companion object {
        @JvmStatic
        fun create(gameKind: String, categorName: String): HomeOtherGameFragment {
            val fragment = HomeOtherGameFragment()
            fragment.applyArguments(gameKind, categorName)
            return fragment
        }
    }

    private val binding by viewBinding(FragmentHomeOtherGameBinding::bind)

    override fun onArgumentsReady() {}

    override fun initViews() {
        binding.gameView.initView()
    }

    override fun observeEvents() {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onVisibilityChanged(visible: Boolean) {}
}
