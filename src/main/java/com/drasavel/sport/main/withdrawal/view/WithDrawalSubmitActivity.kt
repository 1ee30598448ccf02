/*
 * A screen with three exits. Back closes it, the record button opens RecordCenterActivity and
 * closes this screen, and the service button opens chat while leaving this screen in place. The
 * title bar and the two buttons are wired once in initView, called from onCreate.
 */
package com.drasavel.sport.main.withdrawal.view

import android.os.Bundle
import android.view.View
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityWithDrawalSubmitBinding
import com.drasavel.sport.main.user.view.RecordCenterActivity
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.IntentLauncher

class WithDrawalSubmitActivity : BaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityWithDrawalSubmitBinding.inflate(layoutInflater) }
    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * This passes the string "1" as the single parameter to RecordCenterActivity. It then
     * finishes, so pressing back from the records does not return here.
     */
    private fun onRecordClicked(view: View) {
        IntentLauncher.with(this)
            .launchWithOneStrParam("1", RecordCenterActivity::class.java)
        finish()
    }
    private fun onServiceClicked(view: View) {
        // No finish() here, so closing the chat comes back to this screen.
        EntryUtil.openChat()
    }

    fun initView() {
        binding.titleBar.leftView.setOnClickListener {
            onBackClicked(it)
        }
        binding.btnRecord.setOnClickListener(this::onRecordClicked)
        binding.btnService.setOnClickListener(this::onServiceClicked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
    }
}
