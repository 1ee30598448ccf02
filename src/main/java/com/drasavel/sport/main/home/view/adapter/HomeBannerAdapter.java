/*
 * Begins empty, and the banner is given the promotions afterwards. Binding a page loads that
 * promotion's imgUrl into the page's image view through ImgLoadUtil, with the image_error_bg
 * drawable. Position and size play no part.
 */
package com.drasavel.sport.main.home.view.adapter;

import com.tortador.sdklib.net.response.PromoBean;
import com.drasavel.sport.R;
import com.drasavel.sport.utils.ImgLoadUtil;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;

/**
 * The home promotions banner: one page per promotion image.
 */
public class HomeBannerAdapter extends BannerImageAdapter<PromoBean> {

    public HomeBannerAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public void onBindView(BannerImageHolder holder, PromoBean data, int position, int size) {
        ImgLoadUtil.INSTANCE.loadImage(holder.imageView.getContext(), holder.imageView, R.drawable.image_error_bg, data.getImgUrl(), 0);
    }
}
