// Stand-in for MagicIndicator's IPagerIndicator: the mark CommonNavigator draws under its titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** The title views, in order; the indicator reads their bounds when it draws. */
    void onPositionDataProvide(List<View> titleViews);
}
