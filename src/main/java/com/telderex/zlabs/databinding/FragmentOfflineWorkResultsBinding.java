/*
 * Provides typed access to fragment_offline_work_results: the graph card and its LineChart, the
 * measurements text view, the results nav bar, a progress bar and a settings button. Both inflate
 * overloads inflate the layout detached, add it to the parent when asked, and pass the root to
 * bind. bind searches beneath that root for each of the six IDs in turn. It constructs the binding
 * only if every lookup succeeds; the first miss ends the search and raises NullPointerException
 * carrying that ID's resource name.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.telderex.zlabs.R;
import com.telderex.zlabs.ui.offlineWork.views.OfflineWorkResultsNavBarView;
import com.telderex.zlabs.ui.settings.views.SettingsButton;

/**
 * Binding for fragment_offline_work_results with a ConstraintLayout root. The text view shows text
 * mode and the card holding the LineChart shows graph mode; all six fields are required.
 */
public final class FragmentOfflineWorkResultsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView graphCardView;

  @NonNull
  public final LineChart graphChartView;

  @NonNull
  public final TextView measurementsTextView;

  @NonNull
  public final OfflineWorkResultsNavBarView navBarView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SettingsButton settingsButton;

  /**
   * Private, so instances come only from bind, once all six views have been found.
   */
  private FragmentOfflineWorkResultsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView graphCardView, @NonNull LineChart graphChartView,
      @NonNull TextView measurementsTextView, @NonNull OfflineWorkResultsNavBarView navBarView,
      @NonNull ProgressBar progressBar, @NonNull SettingsButton settingsButton) {
    this.rootView = rootView;
    this.graphCardView = graphCardView;
    this.graphChartView = graphChartView;
    this.measurementsTextView = measurementsTextView;
    this.navBarView = navBarView;
    this.progressBar = progressBar;
    this.settingsButton = settingsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineWorkResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a parent and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineWorkResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so parent supplies layout parameters during
    // inflation.
    View root = inflater.inflate(R.layout.fragment_offline_work_results, parent, false);
    // Requires a non-null parent. The root is added after inflation so that bind still receives
    // the layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineWorkResultsBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in this order and stop at the first miss, so only one missing ID is ever
    // reported even if several views are absent.
    missingId: {
      // Bound as a CardView, so a MaterialCardView with this ID also satisfies the lookup.
      id = R.id.graph_card_view;
      CardView graphCardView = ViewBindings.findChildViewById(rootView, id);
      if (graphCardView == null) {
        break missingId;
      }

      id = R.id.graph_chart_view;
      // The chart is found by its own ID anywhere beneath the root. It is not required to sit
      // inside graph_card_view for this lookup to pass.
      LineChart graphChartView = ViewBindings.findChildViewById(rootView, id);
      if (graphChartView == null) {
        break missingId;
      }

      id = R.id.measurements_textView;
      TextView measurementsTextView = ViewBindings.findChildViewById(rootView, id);
      if (measurementsTextView == null) {
        break missingId;
      }

      // The navBarView ID here holds the results nav bar, not a NavBarView.
      id = R.id.navBarView;
      OfflineWorkResultsNavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // progressBar and settingsButton reuse IDs also bound in other layouts. Each lookup is
      // limited to this root's subtree, so the views of those other layouts are not picked up.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      SettingsButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new FragmentOfflineWorkResultsBinding((ConstraintLayout) rootView, graphCardView,
          graphChartView, measurementsTextView, navBarView, progressBar, settingsButton);
    }
    // Example: if only settingsButton is absent, the first five lookups pass and id holds
    // R.id.settingsButton. The message then ends with that resource's full name, in the form
    // package:id/settingsButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
