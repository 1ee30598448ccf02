/*
 * Supplies the game category tabs to a MagicIndicator navigator, each title colored by its
 * position. Tab colors come from one shared list in Constant: the indicator takes the first seven
 * entries and each selected title takes the entry at its index. Title text also changes the look,
 * so tabs whose name contains "sport" or "bingo" get extra styling. Clicks pass the tab index to
 * the optional callback.
 */
package com.drasavel.sport.main.home.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hl.utils.TypefaceUtil;
import com.tortador.sdklib.utils.ResourceUtilKt;
import com.drasavel.sport.R;
import com.drasavel.sport.main.home.tab.HomeCagorGameTitle;
import com.drasavel.sport.utils.Constant;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.hl.libary.callback.INavigarorCallBack;
import org.hl.libary.log.util.Dip2PixleUtil;

public class HomeGameNavAdapter extends CommonNavigatorAdapter {
    private List<String> titles;
    private INavigarorCallBack callback;
    private Context context;

    public HomeGameNavAdapter(Context cxt, List titles, INavigarorCallBack callBack) {
        this.context = cxt;
        this.titles = titles;
        this.callback = callBack;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Reads entries 0 to 6 of the color list, so that list must hold at least seven colors.
        indicator.setColors(ResourceUtilKt.getColor(Constant.INSTANCE.getTabColors().get(0)), ResourceUtilKt.getColor(Constant.INSTANCE.getTabColors().get(1)), ResourceUtilKt.getColor(Constant.INSTANCE.getTabColors().get(2))
                , ResourceUtilKt.getColor(Constant.INSTANCE.getTabColors().get(3))
                , ResourceUtilKt.getColor(Constant.INSTANCE.getTabColors().get(4)), ResourceUtilKt.getColor(Constant.INSTANCE.getTabColors().get(5)), ResourceUtilKt.getColor(Constant.INSTANCE.getTabColors().get(6)));
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setRoundRadius(Dip2PixleUtil.dp2px(context, 2));
        indicator.setPadding(0, Dip2PixleUtil.dp2px(context, 0), 0, 0);
        indicator.setLineWidth(Dip2PixleUtil.dp2px(context, 30));
        // Shifts the underline up by 5 dp.
        indicator.setY(Dip2PixleUtil.dp2px(context, -5));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        HomeCagorGameTitle title = new HomeCagorGameTitle(context);
        // Sets the typeface first, so it also applies to the text replaced below.
        TypefaceUtil.setContentTypeface(this.context, title);
        title.setText(titles.get(index));
        title.setNormalColor(ResourceUtilKt.getColor(R.color.gray_999999));
        // The match ignores case, so a title like "Sports" also gets the hot icon.
        if (titles.get(index).toLowerCase().contains("sport")) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_tab_hot);
            // The bounds start 10 px above zero, which raises the icon against the text.
            drawable.setBounds(0, -10, Dip2PixleUtil.dp2px(this.context, 8), Dip2PixleUtil.dp2px(this.context, 8));
            title.setCompoundDrawables(null, null, drawable, null);
            title.setCompoundDrawablePadding(Dip2PixleUtil.dp2px(this.context, 5));
            // Two leading spaces are added to the text alongside the icon.
            title.setText("  " + titles.get(index));
        }
        if (titles.get(index).toLowerCase().contains("bingo")) {
            title.setPadding(0, 0, Dip2PixleUtil.dp2px(this.context, 5), 0);
        }
        // The color list must have an entry for every tab index.
        title.setSelectedColor(ResourceUtilKt.getColor(Constant.INSTANCE.getTabColors().get(index)));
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


    private String getEmptyText(){
        return "";
    }


}
