/*
 * Shows a details screen whose only behaviour is closing itself: onCreate sets the inflated
 * binding root as content, then initView makes the title bar's left view finish the activity.
 */
package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.View
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityMoreDetailsBinding

class MoreDetailsActivity : BaseActivity() {
    /**
     * Inflated on first access; NONE skips locking, so it is only touched on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMoreDetailsBinding.inflate(layoutInflater) }

    private fun onBackClick(v: View) {
        finish()
    }

    fun initView() {
        binding.titleBar.leftView.setOnClickListener {
            onBackClick(it)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
    }
}
