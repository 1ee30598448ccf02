/*
 * The two font setters and the text setter fetch Typefaces through font(), which caches by asset
 * path in a HashMap. A null TextView makes a setter return at once, and a null context falls back
 * to the view's own. setDefaultFont instead puts a font into the framework's system font map.
 */
package com.hl.utils

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

/**
 * The app's fonts from assets/fonts: Helvetica Neue for text, DIN Alternate Bold for numbers.
 * Each file is loaded once.
 */
object TypefaceUtil {
    private const val TEXT_FONT = "fonts/HelveticaNeue.ttf"
    private const val NUMBER_FONT = "fonts/DINAlternateBold.ttf"
    private val fonts = HashMap<String, Typeface>()

    /**
     * getOrPut reads the asset only on the first request for a path; later calls with the same
     * path get the cached object.
     */
    private fun font(context: Context, path: String): Typeface =
        fonts.getOrPut(path) { Typeface.createFromAsset(context.assets, path) }

    /**
     * Makes the font the app-wide default: the themes' text appearances use the "sans-serif"
     * family, which now resolves to it. Throws if the font or the framework map can't be read.
     */
    fun setDefaultFont(context: Context, fontAssetPath: String) {
        // The field is static, so get(null) reads it without an instance; isAccessible is needed
        // because it is private.
        val field = Typeface::class.java.getDeclaredField("sSystemFontMap")
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val systemFonts = field.get(null) as MutableMap<String, Typeface>
        systemFonts["sans-serif"] = font(context, fontAssetPath)
    }

    /** Amounts, counters and other digits */
    @JvmStatic
    fun setNumberTypeface(context: Context?, textView: TextView?) {
        textView ?: return
        textView.typeface = font(context ?: textView.context, NUMBER_FONT)
    }

    /** Titles, names and buttons: bold text font */
    @JvmStatic
    fun setTitleTypeface(context: Context?, textView: TextView?) {
        textView ?: return
        // The BOLD style is applied to the regular text font; no separate bold file is loaded.
        textView.setTypeface(font(context ?: textView.context, TEXT_FONT), Typeface.BOLD)
    }

    /** Body text and labels */
    @JvmStatic
    fun setContentTypeface(context: Context?, textView: TextView?) {
        textView ?: return
        textView.typeface = font(context ?: textView.context, TEXT_FONT)
    }
}
