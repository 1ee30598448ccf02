/*
 * Binds game cards and reports taps through two optional callbacks, which the owner sets by
 * chaining the with methods. A tap on a real game reports the item and whether its maintenanceFlag
 * is 1. A tap on the placeholder reports the adapter's gameKind.
 */
package com.drasavel.sport.main.game.view.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tortador.sdklib.net.response.GameDataItem
import com.drasavel.sport.R
import com.drasavel.sport.utils.ImgLoadUtil

/**
 * A row of game cards of one kind. An item without a game id is the trailing placeholder: it
 * shows "More" and opens the whole kind.
 */
class GameListAdapter(val gameKind: Int) : BaseQuickAdapter<GameDataItem, BaseViewHolder>(R.layout.item_game) {

    private var mOnPlay: ((t: GameDataItem, maintenance: Boolean) -> Unit)? = null
    /**
     * Until a listener is set, taps do nothing.
     */
    private var mOnKindClick: ((gameKind: Int) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: GameDataItem) {
        // An empty gameId marks the placeholder, and no image is loaded for it.
        val isMore = item.gameId.isEmpty()
        holder.setVisible(R.id.tv_more, isMore)
        if (!isMore) {
            ImgLoadUtil.loadImage(context, holder.getView<ImageView>(R.id.iv_game_pic), R.mipmap.icon_banner_default, item.gameImage, 14)
        }
        holder.getView<ImageView>(R.id.iv_game_pic).setOnClickListener {
            if (isMore) {
                mOnKindClick?.invoke(gameKind)
            } else {
                // Only a maintenanceFlag of exactly 1 counts as maintenance; the callback decides
                // what to do about it.
                mOnPlay?.invoke(item, item.maintenanceFlag == 1)
            }
        }
    }

    fun withOnPlayListener(l: (t: GameDataItem, maintenance: Boolean) -> Unit): GameListAdapter {
        mOnPlay = l
        return this
    }

    fun withOnKindClickListener(l: (gameKind: Int) -> Unit): GameListAdapter {
        mOnKindClick = l
        return this
    }
}
