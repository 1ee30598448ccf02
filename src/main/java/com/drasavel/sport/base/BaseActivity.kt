package com.drasavel.sport.base

import androidx.appcompat.app.AppCompatActivity
import com.hl.manager.LoadingManage

/**
 * Base of the app's activities. Subclasses set their own content view.
 */
open class BaseActivity : AppCompatActivity() {

    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            LoadingManage.show(this)
        } else {
            LoadingManage.dismiss()
        }
    }
}
