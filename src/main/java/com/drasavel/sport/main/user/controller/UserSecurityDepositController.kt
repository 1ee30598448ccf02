/*
 * Drives the deposit card as a BaseController. createView inflates the card, and bindViewModel
 * then observes three LiveData streams of the view model and asks for the status. A status answer
 * sets both labels and the action. An activate or collect answer queries the status again on
 * success or shows a toast on error. createView must run before bindViewModel, because the
 * observers write to binding.
 */
package com.drasavel.sport.main.user.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.databinding.ViewUserSecurityDepositBinding
import com.drasavel.sport.main.home.controller.BaseController
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.Status
import com.hl.ui.dialog.TopToast
import org.hl.libary.utils.ext.onSafeClick

/**
 * The security deposit (margin) card of the user page. With no collection info the deposit can be
 * activated; once it has collection info its reward can be collected. Each action reloads the status.
 */
class UserSecurityDepositController(lifecycleOwner: LifecycleOwner?) : BaseController() {

    /**
     * Set in createView; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ViewUserSecurityDepositBinding
    /**
     * Kept for onActionResult and onVisibilityChanged; it stays null until bindViewModel, so a
     * visibility change before then does nothing.
     */
    private var viewModel: CutomerViewModel? = null

    init {
        this.lifecycleOwner = lifecycleOwner
    }

    override fun createView(context: Context): View {
        this.context = context
        binding = ViewUserSecurityDepositBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun bindViewModel(model: BaseViewModel?) {
        // The cast throws for a null model or any other view model type.
        val vm = model as CutomerViewModel
        viewModel = vm
        vm.bzjStatus.observe(lifecycleOwner) {
            // Loading and error answers leave the card as it was.
            if (it.status != Status.SUCCESS) return@observe
            // A non-null collectionInfo means the deposit is active, which switches both texts and
            // the action to collecting.
            val active = it.data?.collectionInfo != null
            binding.tvStatus.setText(if (active) R.string.str_bzj_active else R.string.str_bzj_inactive)
            binding.tvAction.setText(if (active) R.string.str_bzj_collect else R.string.str_bzj_activate)
            // The handler captures active from this answer, so a tap acts on the status last
            // shown.
            binding.tvAction.onSafeClick { if (active) vm.rewardBzj() else vm.activeBzj() }
        }
        vm.activeBzj.observe(lifecycleOwner) { onActionResult(it.status, it.message) }
        vm.rewardBzj.observe(lifecycleOwner) { onActionResult(it.status, it.message) }
        // First query; the status observer above fills the card when it answers.
        vm.queryBzjStatus()
    }

    private fun onActionResult(status: Status, message: String?) {
        when (status) {
            // A successful action reloads the status, so after activating the card turns to
            // collect.
            Status.SUCCESS -> viewModel?.queryBzjStatus()
            Status.ERROR -> TopToast(context).showError(message)
            else -> {}
        }
    }

    /**
     * Reloads each time the card becomes visible, so it does not show a stale status.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) viewModel?.queryBzjStatus()
    }
}
