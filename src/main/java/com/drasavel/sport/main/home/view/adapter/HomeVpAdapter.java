/*
 * A RecyclerView adapter for pages of the in-game view pager. It makes one page per entry in
 * tables, and each page's player label posts the INGAME_EVENT string on the LiveEventBus channel
 * of the same name when tapped.
 */
package com.drasavel.sport.main.home.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.drasavel.sport.R;
import com.drasavel.sport.common.model.TablesData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomeVpAdapter extends RecyclerView.Adapter<HomeVpAdapter.ViewPagerViewHolder> {
    private Context context;
    private List<TablesData> tables;

    public HomeVpAdapter(Context context, List<TablesData> tables) {
        this.context = context;
        this.tables = tables;
    }

    public class ViewPagerViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPlayer;
        public ViewPagerViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            tvPlayer = itemView.findViewById(R.id.tv_player);
            // The listener is set once per view holder, not on each bind, and it posts the same
            // payload from every page.
            tvPlayer.setOnClickListener(v -> LiveEventBus.get(INGAME_EVENT).post(INGAME_EVENT));
        }
    }


    @Override
    public int getItemCount() {
        // A null list yields zero pages instead of throwing.
        return tables == null?0:tables.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewPagerViewHolder holder, int position) {
        if(tables !=null&& tables.size()>0){
            // Only clears the label; no data from tables is bound.
            holder.tvPlayer.setText("");
        }
    }

    @NonNull
    @NotNull
    @Override
    public ViewPagerViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new ViewPagerViewHolder(view);
    }

    /**
     * Used both as the bus channel name and as the posted value.
     */
    public static final String INGAME_EVENT = "ingame";
}
