/*
 * Inflates the home footer layout and returns its root. The footer observes no data and has no
 * cleanup or visibility handling.
 */
package com.drasavel.sport.main.home.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.databinding.ViewHomeFooterBinding

class HomeFooterViewController : BaseController() {

    private lateinit var binding: ViewHomeFooterBinding

    /**
     * Each call inflates a new footer and replaces the stored binding.
     */
    override fun createView(context: Context): View {
        binding = ViewHomeFooterBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun observeData(model: BaseViewModel?) {

    }

    override fun onDestroy() {

    }

    override fun onVisibilityChanged(isVisible: Boolean) {
    }
}
