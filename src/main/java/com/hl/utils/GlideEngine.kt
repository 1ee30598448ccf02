/*
 * Every image load is routed through Glide. Plain loads keep Glide's default fit, while folder
 * covers and grid cells are center-cropped to fill their views. The preview overload sends the URL
 * either to the subsampling long-image view or back through the plain load. The private
 * constructor means callers share the one instance from getInstance.
 */
package com.hl.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector 的图片加载，用 Glide
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Preview: a long image goes to the visible long-image view, anything else to imageView.
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // The long-image view wins only while it is shown; a null or hidden one falls back to the
        // ordinary ImageView load.
        if (longImageView != null && longImageView.visibility == View.VISIBLE) {
            longImageView.setImage(ImageSource.uri(url))
        } else {
            loadImage(context, url, imageView)
        }
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Same call as loadFolderImage: centerCrop scales to cover the cell and trims the
        // overflow.
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    companion object {
        /**
         * Created eagerly when the companion initializes, so getInstance never returns null.
         */
        private val instance = GlideEngine()

        fun getInstance() = instance
    }
}
