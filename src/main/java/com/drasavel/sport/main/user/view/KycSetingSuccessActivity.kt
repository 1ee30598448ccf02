/*
 * Shows a success screen with two exits: the title bar's left view opens the security center and
 * then finishes this activity, while the go-home button opens home tab 0 without finishing it
 * here.
 */
package com.drasavel.sport.main.user.view

import android.os.Bundle
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityKycSetSuccessBinding
import com.drasavel.sport.utils.EntryUtil
import kotlin.LazyThreadSafetyMode

class KycSetingSuccessActivity : BaseActivity() {

    /**
     * NONE skips locking; the binding is first read on the main thread in onCreate, before
     * setContentView uses its root.
     */
    private val viewBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityKycSetSuccessBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        initView()

    }

    fun initView() {
       viewBinding.titleBar.getLeftView().setOnClickListener {
           onBackClick()
       }

       viewBinding.btnGoHome.setOnClickListener {
           EntryUtil.openHomeTab0()
       }
    }


    private fun onBackClick() {
        EntryUtil.openSecurityCenter()
        finish()
    }

}
