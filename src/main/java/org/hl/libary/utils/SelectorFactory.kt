/*
 * Builders for drawables and colour lists.
 */
package org.hl.libary.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Builds backgrounds and colour selectors in code instead of XML.
 */
object SelectorFactory {

    class BuilderGradient {
        private val drawable = GradientDrawable()

        /**
         * Each setter returns the builder and changes one GradientDrawable, so build hands out
         * that same object and later calls still alter it.
         */
        fun color(color: Int) = apply { drawable.setColor(color) }

        /** corner radius in px */
        fun radius(radius: Number) = apply { drawable.cornerRadius = radius.toFloat() }

        /**
         * Takes colour then width, the reverse order of setStroke.
         */
        fun stroke(color: Int, width: Int) = apply { drawable.setStroke(width, color) }

        fun build(): Drawable = drawable
    }

    class BuilderColorStateList {
        private var defaultColor = 0
        private var disabledColor = 0

        /** disabledColor is the colour while the view is disabled */
        fun colorList(defaultColor: Int, disabledColor: Int = defaultColor) = apply {
            this.defaultColor = defaultColor
            this.disabledColor = disabledColor
        }

        /**
         * The first matching state wins. Disabled views match the not-enabled entry, and
         * everything else falls to the empty set, which must stay last. Without colorList both
         * colours are 0.
         */
        fun build() = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(disabledColor, defaultColor)
        )
    }
}
