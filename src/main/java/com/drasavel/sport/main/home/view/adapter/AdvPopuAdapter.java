/*
 * Starts with an empty list for the banner to fill later. Each page loads the popup's img_url into
 * the holder's image view through ImgLoadUtil, passing image_error_bg. HomeBannerAdapter makes the
 * same call for promotions.
 */
package com.drasavel.sport.main.home.view.adapter;

import com.tortador.sdklib.net.bgresponse.POPUBBOX;
import com.drasavel.sport.R;
import com.drasavel.sport.utils.ImgLoadUtil;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;

/**
 * One page per home popup, showing the popup's image.
 */
public class AdvPopuAdapter extends BannerImageAdapter<POPUBBOX> {

    public AdvPopuAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public void onBindView(BannerImageHolder holder, POPUBBOX data, int position, int size) {
        ImgLoadUtil.INSTANCE.loadImage(holder.imageView.getContext(), holder.imageView, R.drawable.image_error_bg, data.getImg_url(), 0);
    }
}
