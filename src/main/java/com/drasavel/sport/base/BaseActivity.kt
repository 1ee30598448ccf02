/*
 * Gives activities a loading toggle and relays activity results to their fragments.
 */
package com.drasavel.sport.base

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.hl.manager.LoadingManage

/**
 * Base of the app's activities. Subclasses set their own content view.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Both branches go to LoadingManage; showing is tied to this activity, while dismissing takes
     * no activity.
     */
    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            LoadingManage.showLoading(this)
        } else {
            LoadingManage.dismissLoading()
        }
    }

    /**
     * Results of screens its fragments started through this activity go on to those fragments.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every top-level fragment receives every result, so each must check requestCode and
        // ignore results that are not its own.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
