/*
 * Binds each latest winner row through bindWinner, the static helper the top winners list also
 * calls, and then adds the payout time. The type passed at construction is fixed, so every row of
 * one adapter uses the same amount colour.
 */
package com.drasavel.sport.main.home.view.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tortador.sdklib.net.response.BingoLatestWinnerRank;
import com.drasavel.sport.R;
import com.drasavel.sport.utils.Constant;

import org.hl.libary.utils.StringUtils;
import org.hl.libary.utils.Utils;

/**
 * Latest bingo winners: name, win and time, the win in the mega colour for type megaType and in
 * the rush colour otherwise.
 */
public class HomeWinnerListAdapter extends BaseQuickAdapter<BingoLatestWinnerRank, BaseViewHolder> {
    private final int type;

    public HomeWinnerListAdapter(int type) {
        super(R.layout.item_home_winner);
        this.type = type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BingoLatestWinnerRank item) {
        bindWinner(holder, type, item.getNickName(), item.getLoginName(), item.getPayoutAmount());
        holder.setText(R.id.tv_time, item.getPayoutTime());
    }

    /**
     * Shows the nickname, or the login name when there is none, masked, and the win in pesos.
     */
    static void bindWinner(BaseViewHolder holder, int type, String nickName, String loginName, String amount) {
        // A null or empty nickname falls back to loginName. For example, nickName null with
        // loginName player01 shows player01, masked.
        String name = nickName == null || nickName.isEmpty() ? loginName : nickName;
        holder.setText(R.id.tv_name, Utils.INSTANCE.dealUserName(name));
        // The R.string.peso text is placed before the formatted amount.
        holder.setText(R.id.tv_amount, holder.itemView.getContext().getString(R.string.peso) + StringUtils.INSTANCE.dealMoneyThousandNoZero(amount));
        // Any type other than megaType, including an unknown one, gets the rush colour.
        holder.setTextColor(R.id.tv_amount, ContextCompat.getColor(holder.itemView.getContext(), type == Constant.INSTANCE.getMegaType()
                ? R.color.home_tab_bgo_mega_rank_tab_sel : R.color.home_tab_bgo_rush_rank_tab_sel));
    }
}
