/*
 * Wraps the home_header layout so callers can inflate it or adopt an existing view and reach it
 * through getRoot. The layout exposes no child views by id, so a binding holds only its
 * LinearLayout root.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telderex.zlabs.R;

public final class HomeHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private HomeHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false gives root layout params taken from parent, and still
    // returns the new view rather than parent, which bind needs.
    View root = inflater.inflate(R.layout.home_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeHeaderBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so this check is what turns a null argument into
    // an exception naming it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new HomeHeaderBinding((LinearLayout) rootView);
  }
}
