/*
 * Shows a single banner image above third-party login buttons, with no carousel. While the view is
 * attached, an observer on CustomManager.bannerLive filters the banners, toggles ivBanner's
 * visibility and keeps the first one in gameBanner. updateBindData loads that banner into
 * ivBanner, and the click handler reads it at click time. Quick-login clicks go to the hosting
 * LoginOrJoinActivity, and updateQuickLoginVisibility shows the buttons from the client ids in the
 * cached site info.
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
import com.drasavel.sport.databinding.LayoutThirdPartLoginSecondBinding
import com.drasavel.sport.main.user.view.loginandregister.LoginOrJoinActivity
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.ImgLoadUtil
import com.drasavel.sport.utils.handleBannerClick
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.visibleOrGone

class ThirdPartLoginView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    private var gameBanner: GameBannerData? = null
    val binding: LayoutThirdPartLoginSecondBinding

    init {
        binding =
            LayoutThirdPartLoginSecondBinding.bind(
                View.inflate(
                    context,
                    R.layout.layout_third_part_login_second,
                    this
                )
            )

        initView()
    }

    private fun initView() {
        // Placeholder load with an empty URL, done before any banner emission reaches the
        // observer.
        ImgLoadUtil.loadImage(
            context,
            binding.ivBanner,
            R.drawable.image_error_bg,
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

    /**
     * Declared after the init block, so its delegate does not exist yet while initView runs; it is
     * first read in onAttachedToWindow. Because it is lazy, the same instance is later removed on
     * detach.
     */
    private val bannerObserver by lazy {
        Observer<Array<GameBannerData>?> {
            // only banners of category "1" are shown here
            val data = it?.filter { banner -> banner.category == "1" }
            // An empty or null filtered list hides ivBanner; gameBanner then becomes null and
            // updateBindData changes nothing.
            binding.ivBanner.visibleOrGone(!data.isNullOrEmpty())

            gameBanner = data?.firstOrNull()

            updateBindData()
        }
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
     * When no site info is cached, every button keeps its current visibility; otherwise ivQuick1
     * follows google_client_id, ivQuick2 follows facebook_client_id, and ivQuick3 and ivQuick4 are
     * hidden.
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
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the observeForever call on attach. observeForever is not bound to any
        // lifecycle, so without this removal the observer would keep firing after the view leaves
        // the window.
        CustomManager.bannerLive.removeObserver(bannerObserver)
    }

}
