/*
 * Binds the account-details-center layout, whose LinearLayoutCompat root must contain a title_bar
 * view. inflate creates the tree and passes it to bind, which either builds the binding or throws.
 */
package com.drasavel.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.hjq.bar.TitleBar;
import com.drasavel.sport.R;

/**
 * ViewBinding ActivityAccountDetailsCenterBinding
 */
public final class ActivityAccountDetailsCenterBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; the cast in bind requires the layout root to be a
   * LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;
  @NonNull
  public final TitleBar titleBar;

  private ActivityAccountDetailsCenterBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountDetailsCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountDetailsCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards lets the parent's layout params apply without
    // attaching twice; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_account_details_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountDetailsCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityAccountDetailsCenterBinding((LinearLayoutCompat) rootView, titleBar);
    }
    // Reached only through break missingId, with id still set to R.id.title_bar.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
