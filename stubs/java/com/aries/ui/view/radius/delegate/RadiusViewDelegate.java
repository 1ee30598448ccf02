// Stand-in for UIWidget's RadiusViewDelegate (com.aries.ui.view.radius): paints its view's background
// as a GradientDrawable with the background colour, stroke and corner radius from the layout's rv_*
// attributes or the setters; without rv_backgroundColor it keeps the colour of android:background.
package com.aries.ui.view.radius.delegate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.aries.ui.view.radius.R;

public class RadiusViewDelegate {
    /**
     * One GradientDrawable serves every state here, unlike UIWidget's delegate, which also reads
     * pressed colours and separate corner radii from the layout.
     */
    private final GradientDrawable background = new GradientDrawable();
    private int strokeColor;
    private int strokeWidth;

    public RadiusViewDelegate(View view, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadiusView);
        int layoutColor = view.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) view.getBackground()).getColor() : Color.TRANSPARENT;
        background.setColor(a.getColor(R.styleable.RadiusView_rv_backgroundColor, layoutColor));
        background.setCornerRadius(a.getDimension(R.styleable.RadiusView_rv_radius, 0));
        strokeColor = a.getColor(R.styleable.RadiusView_rv_strokeColor, Color.TRANSPARENT);
        strokeWidth = a.getDimensionPixelSize(R.styleable.RadiusView_rv_strokeWidth, 0);
        a.recycle();
        background.setStroke(strokeWidth, strokeColor);
        view.setBackground(background);
    }

    public RadiusViewDelegate setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public RadiusViewDelegate setStrokeColor(int color) {
        strokeColor = color;
        background.setStroke(strokeWidth, strokeColor);
        return this;
    }

    public RadiusViewDelegate setStrokeWidth(int width) {
        strokeWidth = width;
        background.setStroke(strokeWidth, strokeColor);
        return this;
    }

    public RadiusViewDelegate setRadius(float radius) {
        background.setCornerRadius(radius);
        return this;
    }
}
