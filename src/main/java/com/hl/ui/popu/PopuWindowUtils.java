/*
 * Shows PopupWindows tied to an anchor view. The three showAt methods all go through showWindow,
 * which builds a full-screen focusable popup with the shared animation style and keyboard
 * resizing. Only when an Activity is given does it make that Activity's window half transparent
 * and restore it on dismiss; showWithoutDim passes null to skip this. showAsDropDown builds a
 * wrap-content popup with an empty background and places it below the anchor. Each method returns
 * the shown window so callers can dismiss it later.
 */
package com.hl.ui.popu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.hl_ui.R;

public class PopuWindowUtils {

    /**
     * 显示在底部并且背景调暗
     */
    public static PopupWindow showAtBottomDimmed(Activity context, View contentView,
                                                 View v) {
        return showWindow(context, contentView, v, Gravity.BOTTOM);
    }

    /**
     * 显示在底部
     */
    public static PopupWindow showAtBottom(View contentView, View v) {
        return showWithoutDim(contentView, v, Gravity.BOTTOM);
    }

    /**
     * 显示在中间
     */
    public static PopupWindow showAtCenter(View contentView, View v) {
        return showWithoutDim(contentView, v, Gravity.CENTER);
    }

    private static PopupWindow showWindow(final Activity context, View contentView, View v, int gravity) {
        // The last argument makes the popup focusable so it receives touches and key input.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置点击弹窗外隐藏自身
        popupWindow.setOutsideTouchable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        // Lets a keyboard open for inputs inside the popup and resizes the content to stay above
        // it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 添加pop窗口关闭事件
        if (context != null) {
            // 动态设置背景颜色
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            // Sets the Activity window's alpha to 0.5 while the popup is shown.
            lp.alpha = 0.5f;
            context.getWindow().setAttributes(lp);

            // Restores full alpha on dismiss; popups shown without dimming get no dismiss listener
            // at all.
            popupWindow.setOnDismissListener(() -> {
                WindowManager.LayoutParams lp1 = context.getWindow().getAttributes();
                lp1.alpha = 1f;
                context.getWindow().setAttributes(lp1);
            });
        }

        // 按指定位置显示PopupWindow
        popupWindow.showAtLocation(v, gravity, 0, 0);
        // Gravity positions the popup in the window holding v, with zero offsets.
        return popupWindow;
    }

    private static PopupWindow showWithoutDim(View contentView, View v, int gravity) {
        return showWindow(null, contentView, v, gravity);
    }


    public static PopupWindow  showAsDropDown(View contentView, View v){
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置点击弹窗外隐藏自身
        popupWindow.setOutsideTouchable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The drawable is empty, so it gives the window a background without painting anything
        // visible.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 显示在锚点视图下方
        popupWindow.showAsDropDown(v,0,20);
        // Placed 20 pixels below the anchor's bottom-left corner.
        return popupWindow;
    }
}
