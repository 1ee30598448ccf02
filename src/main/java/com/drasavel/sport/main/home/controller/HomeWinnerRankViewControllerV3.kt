/*
 * Declares a home page controller that subclasses BaseController and overrides its four hooks:
 * view model binding, view creation, destroy and visibility change.
 */
package com.drasavel.sport.main.home.controller

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.drasavel.sport.base.BaseViewModel

/**
 * Description: 中奖排行控制器
 */
class HomeWinnerRankViewControllerV3 (lifecycleOwner: LifecycleOwner?) : BaseController() {
    override fun bindViewModel(v: BaseViewModel?) {
        TODO("Not yet implemented")
    }

    override fun createView(context: Context?): View {
        TODO("Not yet implemented")
    }

    override fun onDestroy() {
        TODO("Not yet implemented")
    }

    override fun onVisibilityChanged(visible: Boolean) {
        TODO("Not yet implemented")
    }
}
