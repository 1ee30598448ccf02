/*
 * Inflates an overlay card for a game table and fills it from a Table: room name, player count,
 * jackpot text, a description and play icon chosen by gmtype, and an eight-slot rolling digit
 * counter. Construction inflates the layout, sets typefaces and stroke styles, and starts an
 * endless alpha blink. updateJackpotData is the entry point: it sends totalpool or jackpool into
 * updateNumbers, and currencyMoney makes repeated updates with the same amount do nothing. Tapping
 * play opens the game for a logged-in user and shows the login prompt otherwise.
 */
package com.drasavel.sport.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.hl.ui.randomtextviewlibrary.RandomTextView
import com.hl.utils.TypefaceUtil
import com.ivi.utils.LogUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.Table
import com.tortador.sdklib.net.response.GameDataItem
import com.drasavel.sport.R
import com.drasavel.sport.databinding.ViewHomeBgoVideoDataMaskBinding
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.isNotNullOrEmpty

class BgoVideoDataMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned in initView during init, so any access before construction finishes would throw.
     */
    lateinit var mBinding: ViewHomeBgoVideoDataMaskBinding

    /**
     * Declared above the init block, so it is already set when initView runs; property
     * initializers and init blocks run in source order.
     */
    var mContext: Context = this.context

    /**
     * Holds the raw amount last passed to updateNumbers, compared before any formatting; it stays
     * "" until the first non-empty update.
     */
    var currencyMoney = ""



    private val colors = intArrayOf(
        0xFFFFE5AC.toInt(),
        0xFFFFDC22.toInt()
    )

    init {
        initView(context)
    }

    /**
     * Each call sets the final character and starts the rolling animation for one digit view at
     * speed 7.
     */
    private fun setRandomText(view: RandomTextView, text: String) {
        view.text = text
        view.setPointAnimation(true)
        view.setSpeeds(7)
        view.start()
    }

    @SuppressLint("InflateParams")
    fun initView(context: Context) {
        // Inflating with a null root drops the layout's root params; addView then applies
        // FrameLayout defaults, which are match_parent in both directions.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_home_bgo_video_data_mask, null)
        mBinding = ViewHomeBgoVideoDataMaskBinding.bind(view)
        addView(view)
        TypefaceUtil.setTitleTypeface(mContext, mBinding.tvOnlinePlayer)
        TypefaceUtil.setContentTypeface(mContext, mBinding.tvPlayDes1)
        TypefaceUtil.setTitleTypeface(mContext, mBinding.tvPoint1)
        TypefaceUtil.setTitleTypeface(mContext, mBinding.tvPoint2)

        // 初始化文本样式
        initTextStyles()
        startBlinkAnimation()
    }

    /**
     * 初始化文本样式
     */
    fun initTextStyles() {
        // 设置描边效果
        applyStroke(mBinding.tvUnit, strokeWidth = 3f)
        applyStroke(mBinding.tvPlayDes1, strokeWidth = 1.5f)
        applyStroke(mBinding.tvPlayDes2, strokeWidth = 1.5f)
        applyStroke(mBinding.tvOnlinePlayer, strokeWidth = 3f)
        applyStroke(mBinding.tvPoint1, strokeWidth = 3f)
        applyStroke(mBinding.tvPoint2, strokeWidth = 3f)

        // 应用字体样式
        TypefaceUtil.setTitleTypeface(mContext, mBinding.tvUnit)
        TypefaceUtil.setContentTypeface(mContext, mBinding.tvVideoNumBg)
        TypefaceUtil.setContentTypeface(mContext, mBinding.tvVideoNum)
        TypefaceUtil.setContentTypeface(mContext, mBinding.tvPlayDes1)
        // tvOnlinePlayer got the title typeface in initView, but this later call replaces it with
        // the content typeface.
        TypefaceUtil.setContentTypeface(mContext, mBinding.tvOnlinePlayer)
        TypefaceUtil.setContentTypeface(mContext, mBinding.tvPlayDes2)

        // 设置博彩室号码样式
        setVideoRoomNumStyle(mBinding.tvVideoNumBg)
    }

    /**
     * 应用描边效果到 TextView
     */
    fun applyStroke(textView: TextView, strokeWidth: Float) {
        // The change is made on the TextView's own Paint, so it lasts for that view.
        // FILL_AND_STROKE thickens the glyphs by the stroke width.
        val paint = textView.paint
        with(paint) {
            this.strokeWidth = strokeWidth
            style = Paint.Style.FILL_AND_STROKE
        }
    }

    /**
     * 开始闪烁动画
     */
    fun startBlinkAnimation() {
        // With the default RESTART repeat mode, alpha jumps from 1 back to 0 every 400 ms instead
        // of fading out.
        val alphaAnimator = ObjectAnimator.ofFloat(mBinding.ivFlash, "alpha", 0f, 1f).apply {
            duration = 400
            repeatCount = ObjectAnimator.INFINITE
        }
        alphaAnimator.start()
    }

    /**
     * 为TextView设置描边效果的辅助函数
     */
    fun setVideoRoomNumStyle(textView: TextView) {
        // tvVideoNumBg gets the same text as tvVideoNum in updateJackpotData, but is drawn with an
        // 8 px stroke.
        val paint = textView.paint
        with(paint) {
            strokeWidth = 8f
            style = Paint.Style.FILL_AND_STROKE
        }
    }

    /**
     * 更新彩池数字
     */
    fun updateNumbers(money: String) {
        // An empty amount returns before currencyMoney is set, so the next non-empty value is
        // still treated as new.
        if (money.isEmpty()) {
            return
        }
        if (currencyMoney == money) {
            return
        }
        // Zero resets all eight digits at once, with no per-digit check.
        if (money == "0") {
            setRandomText(mBinding.num0,"0")
            setRandomText(mBinding.num1,"0")
            setRandomText(mBinding.num2,"0")
            setRandomText(mBinding.num3,"0")
            setRandomText(mBinding.num4,"0")
            setRandomText(mBinding.num5,"0")
            setRandomText(mBinding.num6,"0")
            setRandomText(mBinding.num7,"0")
        } else {
            var buffer = StringBuffer()
            var moneyStr = StringUtils.dealMoneyCompete(money).toString()
            var pre = 0
            // left-pad with zeros to eight digits
            if (moneyStr.length <= 8) {
                // Example: if dealMoneyCompete yields "12345", pre is 3 and moneyStr becomes
                // "00012345". Results longer than eight characters get no padding, and only their
                // first eight characters are shown. Every character takes a slot, whatever it is.
                pre = 8 - moneyStr.length
            }
            for (index in 0 until pre) {
                buffer.append("0")
            }
            moneyStr = buffer.append(moneyStr).toString()

            // Each slot restarts its animation only when its shown text differs from the new
            // character, so unchanged digits stay still.
            if (!mBinding.num0.text.equals(moneyStr.toCharArray()[0].toString())) {
                setRandomText(mBinding.num0,moneyStr.toCharArray()[0].toString())
            }
            if (!mBinding.num1.text.equals(moneyStr.toCharArray()[1].toString())) {
                setRandomText(mBinding.num1,moneyStr.toCharArray()[1].toString())
            }
            if (!mBinding.num2.text.equals(moneyStr.toCharArray()[2].toString())) {
                setRandomText(mBinding.num2,moneyStr.toCharArray()[2].toString())
            }
            if (!mBinding.num3.text.equals(moneyStr.toCharArray()[3].toString())) {
                setRandomText(mBinding.num3,moneyStr.toCharArray()[3].toString())
            }
            if (!mBinding.num4.text.equals(moneyStr.toCharArray()[4].toString())) {
                setRandomText(mBinding.num4,moneyStr.toCharArray()[4].toString())
            }
            if (!mBinding.num5.text.equals(moneyStr.toCharArray()[5].toString())) {
                setRandomText(mBinding.num5,moneyStr.toCharArray()[5].toString())
            }
            if (!mBinding.num6.text.equals(moneyStr.toCharArray()[6].toString())) {
                setRandomText(mBinding.num6,moneyStr.toCharArray()[6].toString())
            }
            if (!mBinding.num7.text.equals(moneyStr.toCharArray()[7].toString())) {
                setRandomText(mBinding.num7,moneyStr.toCharArray()[7].toString())
            }
        }
        currencyMoney = money
    }

    /**
     * 更新彩池数据
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun updateJackpotData(tableInfo: Table) {
        // tvVideoNum and tvVideoNumBg always get the same text, so the stroked background copy
        // lines up with the foreground text.
        mBinding.tvVideoNum.text = tableInfo.jackPotShow
        mBinding.tvVideoNumBg.text = tableInfo.jackPotShow
        mBinding.tvRoomName.text = tableInfo.gameRoom
        mBinding.tvOnlinePlayer.text = tableInfo.players

        // Only "TBGO" uses totalpool and play icon 5. Every other gmtype uses jackpool and icon 1.
        // A null or empty pool leaves the counter as it was.
        if (tableInfo.gmtype.equals("TBGO")) {
            mBinding.tvPlayDes1.text = "Enjoy with "
            mBinding.tvPlayDes2.text = " players, Win big prizes!"
            LogUtil.debug("BgoVideo", "updateJackPotData --->${tableInfo.vid} + ${tableInfo.totalpool}")
            mBinding.ivPlay.setImageDrawable(mContext.getDrawable(R.mipmap.icon_home_play_btn5))
            if (tableInfo.totalpool.isNotNullOrEmpty()) {
                updateNumbers(tableInfo.totalpool)
            }
        } else {
            mBinding.tvPlayDes1.text = "Enjoy fast bingo with "
            mBinding.tvPlayDes2.text = " players"
            LogUtil.debug("BgoVideo", "updateJackPotData --->${tableInfo.vid} + ${tableInfo.jackpool}")
            mBinding.ivPlay.setImageDrawable(mContext.getDrawable(R.mipmap.icon_home_play_btn1))
            if (tableInfo.jackpool.isNotNullOrEmpty()) {
                updateNumbers(tableInfo.jackpool)
            }
        }
        // The listener is replaced on every bind, so a tap always uses the Table from the latest
        // call.
        mBinding.ivPlay.setOnClickListener { onPlayClick(tableInfo, it) }
    }

    /**
     * 处理点击事件
     */
    private fun onPlayClick(tableInfo: Table, view: View) {
        // The platform code is fixed at "079"; only the video id and room type come from the
        // table.
        openGame("079",tableInfo.vid,tableInfo.gmtype)
    }



    fun openGame(platformCode: String, vId: String, roomType: String) {
        // A null CustomManager.userInfo counts as logged out, and the login prompt is shown
        // instead.
        if (CustomManager.userInfo != null) {
            EntryUtil.openGame(GameDataItem(platformCode = platformCode, roomType = roomType, videoId = vId))
        } else {
            EntryUtil.showLoginDefault()
        }
    }


}
