/*
 * Binds up to two games as cards sized from the screen width, loads each game's picture, and
 * answers a card tap by fading the play overlay in and then out. Only when the fade-out ends is
 * the game passed to the play callback. That callback is set through withOnPlayListener and must
 * be in place before any tap's animations finish. The callback receives each tapped item's own
 * maintenance flag, while the adapter-wide maintenance field only holds the last bound or last set
 * value.
 */
package com.drasavel.sport.main.game.view.adapter

import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tortador.sdklib.net.response.GameDataItem
import com.drasavel.sport.R
import com.drasavel.sport.utils.ImgLoadUtil
import org.jetbrains.anko.windowManager

class GameListAdapter2(val gameKind: Int) : BaseQuickAdapter<GameDataItem, BaseViewHolder>(R.layout.item_game2) {

    // Shows at most two games.
    override fun getItemCount(): Int {
        // With 0, 1 or 2 games the real count is returned; a list of five still reports 2, so only
        // the first two items are ever bound.
        if (data.size <= 2) {
            return data.size
        } else
            return 2

    }

    override fun convert(helper: BaseViewHolder, item: GameDataItem) {
        val cardView = helper.getView<CardView>(R.id.cv_item)
        val playLayout = helper.getView<View>(R.id.cl_play)

        val displayMetrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        // Card width splits 90% of (screen width + 25 px) by the shown count; e.g. 1080 px with
        // two games gives 1105 * 0.9 / 2 = 497 px each.
        val cardWidth = ((screenWidth + 25) * 0.9 / itemCount).toInt()
        // Height always divides by three, whatever the count: 1080 px gives 1105 * 0.9 / 3 = 331
        // px, so two cards come out about 497 by 331 px, and a single card about 994 by 331 px.
        val cardHeight = ((screenWidth + 25) * 0.90/3).toInt()
        val cp = ConstraintLayout.LayoutParams(
            cardWidth,
            cardHeight
        )
        cardView.layoutParams = cp
        // A tap starts the animation chain, not the callback, so the game is delivered only after
        // both fades have run.
        cardView.setOnClickListener {
            onPlayAnimate(playLayout, item)
        }


        val img = helper.getView<ImageView>(R.id.iv_game_pic)
        ImgLoadUtil.loadImage(
            context,
            img,
            R.mipmap.icon_banner_default,
            item.gameImage, 14
        )

        // A single adapter-wide flag: every bind overwrites it.
        maintenance = item.maintenanceFlag==1

    }


    /**
     * Returns this so both listener setters can be chained after construction.
     */
    fun withOnPlayListener(l: (t: GameDataItem, maintenance: Boolean) -> Unit): GameListAdapter2 {
        mOnClick = l
        return this
    }

    fun withOnClickAllListener(l: (gameKind: Int) -> Unit): GameListAdapter2 {
        mOnClickAll = l
        return this
    }
    /**
     * As a lateinit property, reading it before withOnPlayListener has run throws
     * UninitializedPropertyAccessException, which here happens when a tap's fade-out ends.
     */
    lateinit var mOnClick: (t: GameDataItem, maintenance: Boolean) -> Unit
    lateinit var mOnClickAll: (gameKind: Int) -> Unit
    private var maintenance = false
    fun isMaintenance() = maintenance
    /**
     * A value written here lasts only until the next convert call replaces it.
     */
    fun setMaintenance(isMaintenance: Boolean) {
        maintenance = isMaintenance
    }

    /**
     * fade_in runs first, its end starts fade_out on the same view, and fade_out's end invokes
     * mOnClick with this item and maintenanceFlag == 1 computed from the item itself.
     */
    fun onPlayAnimate(view: View, item: GameDataItem){
        val anim = AnimationUtils.loadAnimation(context, R.anim.fade_in)

        val disAppearAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out)

        // Both listeners are attached before the first animation starts, so neither end event can
        // be missed.
        disAppearAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mOnClick.invoke(item, item.maintenanceFlag == 1)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                view.startAnimation(disAppearAnim)
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })

        view.startAnimation(anim)


    }
}
