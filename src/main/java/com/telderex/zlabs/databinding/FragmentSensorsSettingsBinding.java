/*
 * Binds the fragment_sensors_settings layout, whose root is a NestedScrollView holding one
 * required LinearLayout. bind looks up the LinearLayout by id and throws if it is absent; the
 * scroll view is not looked up at all but taken from the root itself.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

/**
 * Instances come only from bind, after its single lookup has succeeded.
 */
public final class FragmentSensorsSettingsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout itemsLinearLayout;

  /**
   * Refers to the same object as rootView, because the scroll view is the layout's root and the
   * child search does not cover the root.
   */
  @NonNull
  public final NestedScrollView scrollView;

  private FragmentSensorsSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout itemsLinearLayout, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.itemsLinearLayout = itemsLinearLayout;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSensorsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSensorsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sensors_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a root that is a NestedScrollView, since it is cast to that type twice; another root
   * type throws ClassCastException.
   */
  @NonNull
  public static FragmentSensorsSettingsBinding bind(@NonNull View rootView) {
    // Keeps the id of the last lookup tried, which is the missing one whenever the block is left
    // early.
    int id;
    missingId: {
      // The only lookup, so any failure of bind through this path names items_linear_layout.
      id = R.id.items_linear_layout;
      LinearLayout itemsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsLinearLayout == null) {
        break missingId;
      }

      // The root itself is the scroll view.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new FragmentSensorsSettingsBinding((NestedScrollView) rootView, itemsLinearLayout,
          scrollView);
    }
    // Reached only when items_linear_layout was not found among the root's children.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
