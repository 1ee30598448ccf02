// Stand-in for getActivity's TitleBar: a bar with a back arrow on the left, a centred title and a text on
// the right. The left view does nothing until the screen gives it a click listener.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(15);
        setMinimumHeight(dp(48));
        leftView = addText(Gravity.START | Gravity.CENTER_VERTICAL, 15);
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.bar_arrows_left_black, 0, 0, 0);
        leftView.setPadding(padding, 0, padding, 0);
        titleView = addText(Gravity.CENTER, 17);
        // Kept clear of the side views, so that a click on them does not reach the title.
        ((LayoutParams) titleView.getLayoutParams()).setMargins(dp(60), 0, dp(60), 0);
        rightView = addText(Gravity.END | Gravity.CENTER_VERTICAL, 15);
        rightView.setPadding(padding, 0, padding, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleView.setText(a.getText(R.styleable.TitleBar_barTitle));
        a.recycle();
    }

    private TextView addText(int gravity, int textSizeSp) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(0xFF333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightView() {
        return rightView;
    }

    public TitleBar setTitle(int id) {
        titleView.setText(id);
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setRightTitle(CharSequence title) {
        rightView.setText(title);
        return this;
    }
}
