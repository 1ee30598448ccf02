/*
 * The page creates the view through createView, then passes its view model to bindViewModel, which
 * runs observeData before bindObserver. Lifecycle and visibility calls are forwarded to the
 * matching hooks, and a subclass overrides only the ones it needs.
 */
package com.drasavel.sport.main.home.controller;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.drasavel.sport.base.BaseViewModel;

/**
 * One section of a page: it makes its view, observes the page's view model and follows the
 * page's lifecycle and visibility. Every hook has a no-op default.
 */
public abstract class BaseController {

    /**
     * Nothing in this class sets lifecycleOwner or context.
     */
    protected LifecycleOwner lifecycleOwner;

    protected Context context;

    public View createView(Context context) {
        return initView(context);
    }

    /**
     * The default returns null, so a controller that overrides nothing makes no view.
     */
    public View initView(Context context) {
        return null;
    }

    public void bindViewModel(BaseViewModel model) {
        observeData(model);
        bindObserver(model);
    }

    public void observeData(BaseViewModel model) {
    }

    public void bindObserver(BaseViewModel model) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onHiddenChanged(boolean hidden) {
    }
}
