/*
 * Turns the inflated fragment_menu tree into one object of typed view references. Both inflate
 * overloads end in bind, which looks up each required child beneath the root by ID. It either
 * builds the binding from all of them or throws, naming the first missing ID. The binding only
 * keeps references, and the views stay in the hierarchy that holds the root.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;
import com.telderex.zlabs.ui.common.views.NavBarView;
import com.telderex.zlabs.ui.menu.views.MenuItemView;

/**
 * Binds fragment_menu with a ConstraintLayout root. The five MenuItemView fields share a type and
 * differ only by ID; the scroll view holding them, the progress bar and the error layout take turns
 * on screen.
 */
public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MenuItemView autoView;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final MenuItemView graphView;

  @NonNull
  public final MenuItemView measurementView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MenuItemView sensorsView;

  @NonNull
  public final MenuItemView settingsView;

  /**
   * Private, so instances come only from bind after every lookup has returned a view, and no field
   * is ever null.
   */
  private FragmentMenuBinding(@NonNull ConstraintLayout rootView, @NonNull MenuItemView autoView,
      @NonNull LinearLayout errorLayout, @NonNull MenuItemView graphView,
      @NonNull MenuItemView measurementView, @NonNull NavBarView navBarView,
      @NonNull ProgressBar progressBar, @NonNull NestedScrollView scrollView,
      @NonNull MenuItemView sensorsView, @NonNull MenuItemView settingsView) {
    this.rootView = rootView;
    this.autoView = autoView;
    this.errorLayout = errorLayout;
    this.graphView = graphView;
    this.measurementView = measurementView;
    this.navBarView = navBarView;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.sensorsView = sensorsView;
    this.settingsView = settingsView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The same view that was passed to bind, so its parent is whatever inflate or the caller
    // attached it to.
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's own layout_ attributes are not turned into layout params,
    // and the container it is later added to supplies its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the layout params; the view is attached in the next step, if asked.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      // With a null parent and attachToParent true, this throws NullPointerException before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // IDs are checked in field order and only the first missing one is reported.
    int id;
    // Each failed lookup leaves through the same break while id still holds the ID that failed, so
    // the code below the block can name it.
    missingId: {
      id = R.id.auto_view;
      // The generic lookup takes its type from this variable, so a view of another class under
      // this ID fails with ClassCastException here instead of yielding null.
      MenuItemView autoView = ViewBindings.findChildViewById(rootView, id);
      if (autoView == null) {
        break missingId;
      }

      // Only its visibility is changed, so any LinearLayout with this ID will do.
      id = R.id.error_layout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.graph_view;
      MenuItemView graphView = ViewBindings.findChildViewById(rootView, id);
      if (graphView == null) {
        break missingId;
      }

      id = R.id.measurement_view;
      MenuItemView measurementView = ViewBindings.findChildViewById(rootView, id);
      if (measurementView == null) {
        break missingId;
      }

      id = R.id.navBarView;
      // R.id.navBarView also names a results nav bar of another class in
      // fragment_offline_work_results, but here it must be a NavBarView.
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sensors_view;
      MenuItemView sensorsView = ViewBindings.findChildViewById(rootView, id);
      if (sensorsView == null) {
        break missingId;
      }

      id = R.id.settings_view;
      MenuItemView settingsView = ViewBindings.findChildViewById(rootView, id);
      if (settingsView == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout's root element is a ConstraintLayout.
      return new FragmentMenuBinding((ConstraintLayout) rootView, autoView, errorLayout, graphView,
          measurementView, navBarView, progressBar, scrollView, sensorsView, settingsView);
    }
    // Resolves the numeric ID to its full name of package, type and entry, so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
