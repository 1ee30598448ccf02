/*
 * Shows a maintenance placeholder card for a game table. Construction inflates the layout and
 * makes both the container and the maintenance-period row show a top toast saying the game is in
 * maintenance. bindTable then sets the game image by gmtype and the room name, forces the player
 * count to zero, and shows the maintenance-period row only when the table provides a period.
 */
package com.drasavel.sport.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.hl.ui.dialog.TopToast
import com.hl.utils.TypefaceUtil
import com.tortador.sdklib.net.bgresponse.Table
import com.drasavel.sport.R
import com.drasavel.sport.databinding.ViewHomeVideoMaintenceBinding
import org.hl.libary.utils.ext.isNotNullOrEmpty

class BgoVideoMaintenanceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr) {
    lateinit var mBinding: ViewHomeVideoMaintenceBinding

    var mContext: Context = this.context

    init {
        initView(context)
    }

    @SuppressLint("InflateParams")
    fun initView(context: Context) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_home_video_maintence, null)
        addView(view)
        // The binding only looks up views inside the inflated tree, so doing it after addView
        // makes no difference.
        mBinding = ViewHomeVideoMaintenceBinding.bind(view)
        mBinding.llMaintenancePeriod.setOnClickListener {
            val topToast = TopToast(mContext)
            topToast.show("the game is in maintenance")
        }
        mBinding.clContainer.setOnClickListener {
            val topToast = TopToast(mContext)
            topToast.show("the game is in maintenance")
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun bindTable(tablinfo: Table) {
        // Only "TBGO" gets the tbgo image; any other gmtype, null included, falls through to the
        // fbgo image.
        if (tablinfo.gmtype == "TBGO") {
            mBinding.ivGame.setImageDrawable(mContext.getDrawable(R.mipmap.icon_tbgo_maintrance))
        } else {
            mBinding.ivGame.setImageDrawable(mContext.getDrawable(R.mipmap.icon_fbgo_maintrance))
        }
        mBinding.tvGameRoom.text = tablinfo.gameRoom
        // The player count is always shown as "0" for a table under maintenance, whatever the
        // table reports.
        mBinding.tvOnlinePlayer.text = "0"
        TypefaceUtil.setNumberTypeface(mContext, mBinding.tvOnlinePlayer)
        // A null or empty period hides the row with GONE, so it takes no space in the layout.
        if (tablinfo.maintenancePeriod.isNotNullOrEmpty()) {
            mBinding.llMaintenancePeriod.visibility = VISIBLE
            mBinding.tvMaintenancePeriod.text = tablinfo.maintenancePeriod
        } else {
            mBinding.llMaintenancePeriod.visibility = GONE
        }
    }


}
