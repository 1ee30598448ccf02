/*
 * Builds the bottom navigation bar with five tab fragments, then selects a tab from the launching
 * intent, and again whenever a new intent arrives.
 */
package com.drasavel.sport.main

import android.content.Intent
import android.os.Bundle
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.databinding.ActivityAddBinding
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.home.view.BgoHomeFragmentV3
import com.drasavel.sport.main.newnews.v2.view.NewsFragmentv2
import com.drasavel.sport.main.promo.v2.view.PromoFragmentV2
import com.drasavel.sport.main.promo.view.CommonFragment
import com.drasavel.sport.main.user.view.UserFragment
import org.hl.libary.LibGlobals

/**
 * The tab host: home, games, news, promotions and the user centre. The tab to show comes as a
 * string index under KEY_INTENT_JUMP_DATA, both on start and when relaunched.
 */
class MainActivity : BaseActivity() {

    private val binding by viewBinding(ActivityAddBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val selected = R.mipmap.icon_tab_selected
        val normal = R.mipmap.icon_tab_normal
        // The two icon arrays and the fragment list each have five entries, so main_tab_titles
        // needs five titles for the tabs to line up.
        binding.navigationBar
            .titleItems(resources.getStringArray(R.array.main_tab_titles))
            .normalIconItems(intArrayOf(normal, normal, normal, normal, normal))
            .selectIconItems(intArrayOf(selected, selected, selected, selected, selected))
            .fragmentList(
                listOf(
                    BgoHomeFragmentV3.newInstance(),
                    CommonFragment.newInstance(
                        BaseEnv.getHostList()[0] + "games?os=0&isShowAppTitle=true", ""
                    ),
                    NewsFragmentv2(),
                    PromoFragmentV2(),
                    UserFragment.newInstance()
                )
            )
            .fragmentManager(supportFragmentManager)
            .build()
        selectTab(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this intent rather than the one that
        // started the activity.
        setIntent(intent)
        selectTab(intent)
    }

    private fun selectTab(intent: Intent) {
        // A missing or non-numeric extra leaves the current tab; "3" selects tab 3 as numbered by
        // the navigation bar.
        intent.getStringExtra(LibGlobals.KEY_INTENT_JUMP_DATA)?.toIntOrNull()?.let {
            binding.navigationBar.selectTab(it)
        }
    }
}
