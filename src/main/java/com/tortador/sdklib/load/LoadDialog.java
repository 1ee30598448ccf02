/*
 * Keeps one loading DialogFragment for the whole app, shared through static fields. Callers pair
 * each showLoadingDialog with a dismissLoadingDialog, and the dialog is removed only when the
 * count drops to zero. When the dialog pauses, it removes itself and resets the count. So any
 * dismissals that arrive later only push the count below zero until the next show sets it back to
 * 1.
 */
package com.tortador.sdklib.load;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortador.sdklib.R;

import com.tortador.sdklib.utils.ActivityStackManager;

public class LoadDialog extends DialogFragment {

    /**
     * The single instance currently added to an activity; null means no dialog is showing.
     */
    public static LoadDialog currentDialog;
    /**
     * Example: two shows give 2; the first dismiss leaves 1 and the dialog stays; the second gives
     * 0 and removes it. A dismiss with no matching show can push the count below zero.
     */
    public static int openCount;  //累计打开弹框数量，只有全部关闭才真的关闭

    public static void showLoadingDialog() {
        // The first caller attaches the dialog to the top activity, which must be a
        // FragmentActivity for the cast to work. If that activity is finishing, nothing is
        // counted.
        if (currentDialog == null) {
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            if (activity.isFinishing()) {
                //当前界面正在关闭
                return;
            }
            // Set to 1 instead of incremented, so negative values left by earlier unmatched
            // dismisses are thrown away.
            openCount = 1;
            currentDialog = new LoadDialog();
            currentDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "loading");
        } else {
            openCount += 1;
        }
    }

    public static void dismissLoadingDialog() {
        openCount -= 1;
        // currentDialog is checked as well, because the count can reach zero when no dialog was
        // ever added, for example when the show was skipped for a finishing activity.
        if (openCount <= 0 && currentDialog != null) {
            // dismissAllowingStateLoss lets the dialog be removed even after the host activity has
            // saved its state.
            currentDialog.dismissAllowingStateLoss();
            currentDialog = null;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_loading, container, false);

        // ColorDrawable(0) is fully transparent, so only the inflated layout shows and not the
        // default dialog frame.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            //设置透明的window背景
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        return view;
    }

    /**
     * Pausing clears the static dialog and forces the count to 0. Requests still running will
     * later call dismiss and drive the count negative, which the next show resets.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (currentDialog != null) {
            currentDialog.dismissAllowingStateLoss();
            currentDialog = null;
        }
        openCount = 0;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }

}
