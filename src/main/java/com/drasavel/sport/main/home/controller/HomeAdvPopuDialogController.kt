/*
 * Keeps the popup-box entries from the home view model's site info and, when asked, hands them to
 * an AdvertisingDialog. observeData has to deliver a successful load before showAdvertisingDialog
 * can find data. createView only returns an empty View.
 */
package com.drasavel.sport.main.home.controller

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.tortador.sdklib.net.bgresponse.POPUBBOX
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.main.home.view.AdvertisingDialog
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status

class HomeAdvPopuDialogController(lifecycleOwner: LifecycleOwner?) : BaseController() {
    /**
     * This is lateinit, so reading it before any successful load throws. showAdvertisingDialog
     * catches that and prints it, and no dialog is built.
     */
    private lateinit var popuboxAdvData: List<POPUBBOX>

    init {
        this.lifecycleOwner = lifecycleOwner
    }

    private fun onPopupDataLoaded(data: ResponseData<*>) {
        when (data.status) {
            // Only a SUCCESS with a non-null response replaces the list. Any other status keeps
            // the last entries.
            Status.SUCCESS -> {
                val rsp = data.data as SiteInfoV2Rsp?
                rsp?.run { popuboxAdvData = S_POPUP_BOX }
            }
            else -> { }
        }
    }

    override fun observeData(model: BaseViewModel?) {
        (model as BgoHomeViewModel).siteInfo.observe(lifecycleOwner) { data ->
            onPopupDataLoaded(data)
        }
    }

    override fun createView(context: Context): View {
        this.context = context
        return View(this.context)
    }

    override fun onDestroy() {}

    override fun onVisibilityChanged(isVisible: Boolean) {
        TODO("Not yet implemented")
    }

    fun showAdvertisingDialog(activity: AppCompatActivity) {
        try {
            // No dialog is built when the list is empty.
            if (popuboxAdvData.isNotEmpty())
                AdvertisingDialog(activity, activity, popuboxAdvData, false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
