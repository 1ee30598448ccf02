/*
 * Supplies titles and a white underline to a MagicIndicator navigator for the ranking tabs.
 * navType, fixed at construction, picks the unselected title color for every tab. Tapping a title
 * passes its index to the callback, which is expected to switch pages; the adapter does not change
 * the selection itself.
 */
package com.drasavel.sport.main.home.view.adapter;

import android.content.Context;
import android.view.View;

import com.tortador.sdklib.utils.ResourceUtilKt;
import com.drasavel.sport.R;
import com.drasavel.sport.main.home.tab.HomeBgoWinnerTitle;
import com.drasavel.sport.utils.Constant;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.hl.libary.callback.INavigarorCallBack;
import org.hl.libary.log.util.Dip2PixleUtil;

public class HomeBgoNavAdapter extends CommonNavigatorAdapter {
    /**
     * The raw list passed in is kept, not copied, and each element is read as a String.
     */
    private List<String> titles;
    private INavigarorCallBack callback;
    private Context context;
   /**
    * Compared with the mega type constant to pick the unselected color.
    */
   private int navType;
    public HomeBgoNavAdapter(Context cxt, List titles, int navType , INavigarorCallBack callBack) {
        this.context = cxt;
        this.titles = titles;
        this.callback = callBack;
        this.navType = navType ;
    }

    @Override
    public int getCount() {
        // The navigator asks this for the number of titles to create.
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(ResourceUtilKt.getColor(R.color.white));
        // Match-edge mode makes the line span the full width of the selected title.
        indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
        indicator.setRoundRadius(Dip2PixleUtil.dp2px(context,2));
        indicator.setPadding(Dip2PixleUtil.dp2px(context,0),Dip2PixleUtil.dp2px(context,0),Dip2PixleUtil.dp2px(context,0),0);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        HomeBgoWinnerTitle title = new HomeBgoWinnerTitle(context);
        title.setText(titles.get(index));
        // The 5 dp side padding is converted with the constructor's context, not the one passed to
        // this method.
        title.setPadding(Dip2PixleUtil.dp2px(this.context,5),0,Dip2PixleUtil.dp2px(this.context,5),0);

        // navType equal to megaType selects the first normal color; any other value selects
        // the second. The selected color is white either way.
        if(navType == Constant.INSTANCE.getMegaType()){
            title.setNormalColor(ResourceUtilKt.getColor(R.color.home_tab_bgo_mega_rank_tab_sel));
        }else {
            title.setNormalColor(ResourceUtilKt.getColor(R.color.home_tab_bgo_rush_rank_tab_sel));
        }
        title.setSelectedColor(ResourceUtilKt.getColor(R.color.white));
        // The index is captured per title, so each listener reports its own position.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNavTabClick(index);
                }
            }
        });
        return title;
    }
}
