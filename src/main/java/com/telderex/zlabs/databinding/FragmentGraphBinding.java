/*
 * Binds the graph screen layout, a LinearLayout root holding an ActionButton, an MPAndroidChart
 * LineChart, a NavBarView and a SettingsButton, all required. Both inflate forms hand the layout
 * root to bind. bind finds the four children in that order and throws with the resource name of
 * the first one missing.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.telderex.zlabs.R;
import com.telderex.zlabs.ui.common.buttons.ActionButton;
import com.telderex.zlabs.ui.common.views.NavBarView;
import com.telderex.zlabs.ui.settings.views.SettingsButton;

public final class FragmentGraphBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionButton actionButton;

  /**
   * LineChart comes from the MPAndroidChart library, so chart data and styling go through that
   * library's API on this field.
   */
  @NonNull
  public final LineChart chartView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final SettingsButton settingsButton;

  private FragmentGraphBinding(@NonNull LinearLayout rootView, @NonNull ActionButton actionButton,
      @NonNull LineChart chartView, @NonNull NavBarView navBarView,
      @NonNull SettingsButton settingsButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.chartView = chartView;
    this.navBarView = navBarView;
    this.settingsButton = settingsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent from receiving the view during inflation; it only supplies
    // layout parameters. The root is added below when requested, so bind always sees the layout
    // root.
    View root = inflater.inflate(R.layout.fragment_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGraphBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_button;
      ActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.chart_view;
      LineChart chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      // This is the same id constant that FragmentAboutBinding looks up; each binding searches
      // only beneath its own root.
      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      SettingsButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root throws ClassCastException.
      return new FragmentGraphBinding((LinearLayout) rootView, actionButton, chartView, navBarView,
          settingsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
