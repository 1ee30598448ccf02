/*
 * Sends every load through Glide.with(context) and returns early, with no request, when the
 * context is null. The URL and round-image loads share the RequestOptions built by options().
 * Those options add the placeholder, also used as the error image, only when it is not 0, and a
 * centre crop with rounded corners only when radius is above 0. loadRoundImage lays its cache
 * switches over the same options, and the resource load uses none.
 */
package com.drasavel.sport.utils

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Image loading through Glide. A placeholder of 0 means none; it also shows when loading fails.
 */
object ImgLoadUtil {

    fun loadImage(context: Context?, imageView: ImageView, @DrawableRes placeholder: Int, url: String?, radius: Int = 0) {
        context ?: return
        Glide.with(context).load(url).apply(options(placeholder, radius)).into(imageView)
    }

    /**
     * No options are applied, so there is no placeholder and no rounding, whatever the caller
     * expects.
     */
    fun loadImage(context: Context?, imageView: ImageView, @DrawableRes resId: Int) {
        context ?: return
        Glide.with(context).load(resId).into(imageView)
    }

    /**
     * Loads a local photo with rounded corners; with noCache a new photo saved under the same
     * path is not served from the caches.
     */
    fun loadRoundImage(context: Context?, imageView: ImageView, @DrawableRes placeholder: Int, path: String?, radius: Int, noCache: Boolean) {
        context ?: return
        // With noCache false, the memory cache is used and the disk cache is AUTOMATIC, as in the
        // plain URL load.
        Glide.with(context).load(path)
            .apply(options(placeholder, radius).skipMemoryCache(noCache)
                .diskCacheStrategy(if (noCache) DiskCacheStrategy.NONE else DiskCacheStrategy.AUTOMATIC))
            .into(imageView)
    }

    private fun options(placeholder: Int, radius: Int): RequestOptions {
        // RequestOptions methods return the options, so each step reassigns the result.
        var options = RequestOptions()
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder)
        }
        if (radius > 0) {
            // CenterCrop runs first, so the image fills the view before its corners are rounded; a
            // radius of 0 or less adds neither transform.
            options = options.transform(CenterCrop(), RoundedCorners(radius))
        }
        return options
    }
}
