/*
 * Shows a login-screen banner carousel plus a row of third-party login buttons. An observer on
 * CustomManager.bannerLive filters the banners, fills bannerAdapter and keeps the first one in
 * gameBanner for the ivBanner image and its click, while a second observer copies banner2Live into
 * Constant. Both observers are registered only while the view is attached to a window. Button
 * clicks go to the hosting LoginOrJoinActivity, and which buttons show follows the client ids in
 * Constant.loadSiteInfoV2.
 */
package com.drasavel.sport.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.tortador.sdklib.net.response.GameBannerData
import com.drasavel.sport.R
import com.drasavel.sport.databinding.LayoutThirdPartLoginBinding
import com.drasavel.sport.main.home.adapter.HomeBannerAdapter
import com.drasavel.sport.main.user.view.loginandregister.LoginOrJoinActivity
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.ImgLoadUtil
import com.drasavel.sport.utils.handleBannerClick
import com.youth.banner.indicator.CircleIndicator
import org.hl.libary.log.util.Dip2PixleUtil
import org.hl.libary.utils.ext.getFragmentActivity
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.visibleOrGone

class ThirdPartLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private var bannerAdapter: HomeBannerAdapter = HomeBannerAdapter()
    /**
     * First category-1 banner from the latest emission; the ivBanner click listener reads it at
     * click time, so clicks always use the newest data.
     */
    private var gameBanner: GameBannerData? = null
    val binding: LayoutThirdPartLoginBinding

    /**
     * Held in a lazy property so the same Observer instance is passed to observeForever and to
     * removeObserver; a new lambda would never be removed.
     */
    private val bannerObserver by lazy {
        Observer<Array<GameBannerData>?> { t ->
            // only banners of category "1" are shown here
            val data = t?.filter {
                it.category == "1"
            }
            gameBanner = data?.firstOrNull()
            binding.banner.visibleOrGone(!data.isNullOrEmpty())

            data?.let { _data ->
                if (_data.isNotEmpty()) {
                    // With banners [A, B], the override domain comes from A's imgUrl. An empty
                    // list skips this step but still clears the carousel through setDatas.
                    Constant.setOverrideDomain(_data[0].imgUrl)
                }
                bannerAdapter.setDatas(_data.toList())
            }

            // When the filtered list is empty, gameBanner is null and updateBindData leaves
            // ivBanner as it was.
            updateBindData()
        }
    }

    /**
     * Stores every non-null banner2Live emission in Constant without filtering; a null emission
     * leaves the stored value unchanged.
     */
    private val sdkBannerObserver by lazy {
        Observer<Array<GameBannerData>?> { t ->
            t?.let {
                Constant.setGameBannerDatas(it)
            }
        }
    }

    init {
        binding =
            LayoutThirdPartLoginBinding.bind(View.inflate(context, R.layout.layout_third_part_login, this))

        initView()
    }

    private fun initView() {
        val indicatorWidth = Dip2PixleUtil.dp2px(context, 7f)
        binding.banner.addBannerLifecycleObserver(context.getFragmentActivity())
            .setAdapter(bannerAdapter)
            .setIndicator(
                CircleIndicator(context)
            )
            .setIndicatorNormalColorRes(R.color.gray_dfdfdf)
            .setIndicatorSelectedColorRes(R.color.white)
            .setIndicatorWidth(indicatorWidth, indicatorWidth)

        // Loaded with an empty URL and the default mipmap before any banner data arrives;
        // updateBindData later reloads it with a real imgUrl.
        ImgLoadUtil.loadImage(
            context,
            binding.ivBanner,
            R.mipmap.icon_banner_default,
            "",
            40
        )
        binding.ivQuick1.onSafeClick {
            (context as LoginOrJoinActivity?)?.onLoginTypeClick(1)
        }
        binding.ivQuick2.onSafeClick {
            (context as LoginOrJoinActivity?)?.onLoginTypeClick(2)
        }

        updateQuickLoginVisibility()
    }

    private fun updateBindData() {
        gameBanner?.let {
            ImgLoadUtil.loadImage(
                context,
                binding.ivBanner,
                R.drawable.image_error_bg,
                it.imgUrl,
                40
            )
            binding.ivBanner.onSafeClick {
                gameBanner?.let { banner -> handleBannerClick(banner) }
            }
        }
    }

    /**
     * Does nothing when no site info is cached. For example, with google_client_id set and
     * facebook_client_id empty, tvQuickMethod and ivQuick1 show and ivQuick2 is hidden; ivQuick3
     * and ivQuick4 are hidden whenever site info exists.
     */
    fun updateQuickLoginVisibility(){
        var rsp: SiteInfoV2Rsp? = Constant.loadSiteInfoV2()
        rsp?.let {
            binding.tvQuickMethod.visibleOrGone(
                it.google_client_id.isNotNullOrEmpty()
                        || it.facebook_client_id.isNotNullOrEmpty()
            )
            binding.ivQuick1.visibleOrGone(it.google_client_id.isNotNullOrEmpty())
            binding.ivQuick2.visibleOrGone(it.facebook_client_id.isNotNullOrEmpty())
            binding.ivQuick3.visibleOrGone(false)
            binding.ivQuick4.visibleOrGone(false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        CustomManager.bannerLive.observeForever(bannerObserver)
        CustomManager.banner2Live.observeForever(sdkBannerObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CustomManager.bannerLive.removeObserver(bannerObserver)
        CustomManager.banner2Live.removeObserver(sdkBannerObserver)
    }

}
