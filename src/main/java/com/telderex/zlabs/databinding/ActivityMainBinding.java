/*
 * Binds the main activity layout, whose root is a ConstraintLayout holding one required
 * FragmentContainerView. Either inflate path ends in bind, which casts the root and throws if the
 * container is not found.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView activityRootFragmentNavHost;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView activityRootFragmentNavHost) {
    this.rootView = rootView;
    this.activityRootFragmentNavHost = activityRootFragmentNavHost;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root and the parent supplies
    // only layout parameters. The root is added by hand when requested, so bind always gets the
    // layout root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true the parent must be non-null, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.activity_root_fragment_nav_host;
      FragmentContainerView activityRootFragmentNavHost = ViewBindings.findChildViewById(rootView, id);
      if (activityRootFragmentNavHost == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root view throws
      // ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, activityRootFragmentNavHost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
