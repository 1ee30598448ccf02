/*
 * Reuses the latest winners' row layout and its bindWinner, so name masking, peso formatting and
 * colour rules stay in one place. The type given at construction picks the amount colour for every
 * row.
 */
package com.drasavel.sport.main.home.view.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tortador.sdklib.net.response.BingoTopWinnerRank;
import com.drasavel.sport.R;

/**
 * Top bingo winners: name and win, coloured by type as in HomeWinnerListAdapter.
 */
public class HomeTopWinnerListAdapter extends BaseQuickAdapter<BingoTopWinnerRank, BaseViewHolder> {
    private final int type;

    public HomeTopWinnerListAdapter(int type) {
        super(R.layout.item_home_winner);
        this.type = type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BingoTopWinnerRank item) {
        HomeWinnerListAdapter.bindWinner(holder, type, item.getNickName(), item.getLoginName(), item.getPayoutAmount());
        // Ranks carry no time, so the shared layout's time view is hidden.
        holder.setGone(R.id.tv_time, true);
    }
}
