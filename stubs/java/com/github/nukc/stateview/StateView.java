// Stand-in for StateView (com.github.nukc.stateview): a zero-size view that, to show loading, empty or retry,
// puts the inflated base_loading / base_empty / base_retry layout in its own place in its parent and hides
// the parent's other views; showContent puts it back and shows them again.
package com.github.nukc.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class StateView extends View {
    private final List<View> hiddenViews = new ArrayList<>();
    private ViewGroup parent;
    private View stateView;
    private OnRetryClickListener onRetryClickListener;
    private OnInflateListener onInflateListener;

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public int getLoadingResource() {
        return R.layout.base_loading;
    }

    public View showLoading() {
        return show(R.layout.base_loading);
    }

    public View showEmpty() {
        return show(R.layout.base_empty);
    }

    public View showRetry() {
        View view = show(R.layout.base_retry);
        view.setOnClickListener(v -> {
            if (onRetryClickListener != null) {
                onRetryClickListener.onRetryClick();
            }
        });
        return view;
    }

    public void showContent() {
        if (stateView == null) {
            return;
        }
        replace(stateView, this);
        stateView = null;
        for (View view : hiddenViews) {
            view.setVisibility(VISIBLE);
        }
        hiddenViews.clear();
    }

    private View show(int layoutResource) {
        if (stateView == null) {
            parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child != this && child.getVisibility() == VISIBLE) {
                    child.setVisibility(GONE);
                    hiddenViews.add(child);
                }
            }
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        replace(stateView == null ? this : stateView, view);
        stateView = view;
        if (onInflateListener != null) {
            onInflateListener.onInflate(layoutResource, view);
        }
        return view;
    }

    /** Puts newView where oldView stands, with oldView's layout params, so it takes the same place. */
    private void replace(View oldView, View newView) {
        int index = parent.indexOfChild(oldView);
        ViewGroup.LayoutParams params = oldView.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(newView, index, params);
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        onRetryClickListener = listener;
    }

    public void setOnInflateListener(OnInflateListener listener) {
        onInflateListener = listener;
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public interface OnInflateListener {
        void onInflate(int layoutResource, View view);
    }
}
