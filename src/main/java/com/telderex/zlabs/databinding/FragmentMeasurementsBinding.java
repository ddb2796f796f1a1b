/*
 * Gives typed access to the nav bar, RecyclerView and settings button in fragment_measurements.
 * Either inflate overload creates the views detached and passes the root to bind. bind resolves
 * the three IDs in order beneath that root and builds the binding only when all three are found;
 * otherwise it throws NullPointerException naming the first ID not found.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;
import com.telderex.zlabs.ui.common.views.NavBarView;
import com.telderex.zlabs.ui.settings.views.SettingsButton;

/**
 * Binds fragment_measurements: nav bar, the grid of sensor values and the settings button, all
 * required.
 */
public final class FragmentMeasurementsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SettingsButton settingsButton;

  /**
   * Private, so every instance comes from bind with all three views already found.
   */
  private FragmentMeasurementsBinding(@NonNull ConstraintLayout rootView,
      @NonNull NavBarView navBarView, @NonNull RecyclerView recyclerView,
      @NonNull SettingsButton settingsButton) {
    this.rootView = rootView;
    this.navBarView = navBarView;
    this.recyclerView = recyclerView;
    this.settingsButton = settingsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeasurementsBinding inflate(@NonNull LayoutInflater inflater) {
    // One-argument form: no parent, so the root takes no layout params from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeasurementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_measurements, parent, false);
    // Attaching needs a non-null parent. The root is added only after inflation, so bind receives
    // the layout root rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeasurementsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Each lookup searches only beneath rootView, so views with the same ID in other inflated
      // layouts do not interfere.
      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      SettingsButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentMeasurementsBinding((ConstraintLayout) rootView, navBarView, recyclerView,
          settingsButton);
    }
    // The message names the first view not found, in field order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
