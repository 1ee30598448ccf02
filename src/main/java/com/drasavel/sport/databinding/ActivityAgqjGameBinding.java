/*
 * Binds the activity_agqj_game layout, whose root is itself the only bound view. bind casts the
 * root to LinearLayout and stores it as both rootView and layout.
 */
package com.drasavel.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drasavel.sport.R;

/**
 * ViewBinding ActivityAgqjGameBinding
 */
public final class ActivityAgqjGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; no child view is looked up.
   */
  @NonNull
  public final LinearLayout layout;

  private ActivityAgqjGameBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgqjGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgqjGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_agqj_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgqjGameBinding bind(@NonNull View rootView) {
    // An explicit null check stands in for id lookups, which this binding has none of; a root that
    // is not a LinearLayout fails with ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout layout = (LinearLayout) rootView;

    return new ActivityAgqjGameBinding((LinearLayout) rootView, layout);
  }
}
