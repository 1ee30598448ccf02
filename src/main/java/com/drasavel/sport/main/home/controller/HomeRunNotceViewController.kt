/*
 * Joins every run-light entry into one HTML string and shows it in tvRunNotice, fed by the view
 * model's runLight LiveData. Each entry carries the payout time, a display name, a colored bold
 * formatted amount, and the platform and game name. A SUCCESS result with entries makes the layout
 * visible and replaces the whole text. ERROR hides the layout, and an empty or null SUCCESS result
 * leaves it as it was. createView must run before results arrive, because the handler writes to
 * binding.
 */
package com.drasavel.sport.main.home.controller

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.tortador.sdklib.net.bgresponse.HomeRunLightRsp
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.databinding.ViewHomeRunNoticeBinding
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status

import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.Utils

/**
 * Home run notice UI controller / 홈 실행 공지 UI 컨트롤러
 */
class HomeRunNotceViewController(lifecycleOwner: LifecycleOwner?) : BaseController() {
    private lateinit var binding: ViewHomeRunNoticeBinding

    init {
        this.lifecycleOwner = lifecycleOwner
    }

    private fun onRunNoticeResult(data: ResponseData<*>) {
        when (data.status) {
            Status.SUCCESS -> {
                // This is a safe-cast-free nullable cast. Unlike the other handlers it does not
                // return early, and a null payload simply skips the block below.
                val rsp = data.data as HomeRunLightRsp?
                if (rsp != null && rsp.data != null && rsp.data.size > 0) {
                    binding.layoutRunNotice.visibility = View.VISIBLE
                    // Entries are appended in list order, so the text follows the order of
                    // rsp.data.
                    val sb = StringBuffer()
                    for (runNoticeData in rsp.data) {
                        // The payout amount is formatted into thousands-grouped text by
                        // StringUtils before it is embedded in the HTML.
                        val payoutAmountStr = StringUtils.dealMoneyThousandNoZero(runNoticeData.payoutAmount)
                        StringUtils.dealMoneyThousandNoZero(runNoticeData.payoutAmount)
                        // fall back to the login name when no nickname is set
                        val nickName =
                            if (runNoticeData.nickName.isNullOrEmpty()) runNoticeData.loginName else runNoticeData.nickName
                        // Each entry is prefixed with spaces and followed by eight &nbsp; entities
                        // to separate it from the next.
                        sb.append(
                            "            " + runNoticeData.payoutTime + "  " + Utils.dealUserName(nickName) + "   <font color=\"#3D80FC\"> win </font><font color=\"#3D80FC\"><b> ₱" + payoutAmountStr + " </b></font>"
                                    + "&nbsp; in &nbsp;" + runNoticeData.platform + " " + runNoticeData.gameName + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                                    + ""
                        )
                    }
                    // Trailing spaces are added after the last entry.
                    sb.append("           ")
                    // Html.fromHtml turns the font and b tags into colored and bold spans in the
                    // displayed text.
                    binding.tvRunNotice.text = Html.fromHtml(sb.toString())
                }
            }
            Status.ERROR -> {
                binding.layoutRunNotice.visibility = View.GONE
            }
            else -> {}
        }
    }

    override fun bindViewModel(viewModel: BaseViewModel?) {
        val homeViewModel = viewModel as BgoHomeViewModel
        // Each runLight emission rebuilds the notice text from scratch.
        homeViewModel.runLight.observe(lifecycleOwner) { data ->
            onRunNoticeResult(data)
        }
    }

    override fun createView(context: Context): View {
        this.context = context
        binding = ViewHomeRunNoticeBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onPause() {
        binding.tvRunNotice.stopNestedScroll()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        TODO("Not yet implemented")
    }
}
