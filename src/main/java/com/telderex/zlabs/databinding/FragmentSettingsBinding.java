/*
 * Binds the fragment_settings layout: a ConstraintLayout root holding two SettingsInputView
 * inputs, a LinearLayout, a NavBarView, a NestedScrollView and a TitleView. inflate builds the
 * view tree and passes its root to bind; bind finds the six children by id in alphabetical order,
 * throws on the first that is missing, and otherwise creates the binding with all fields set.
 * Fields are final, so a binding keeps the views it was created with.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;
import com.telderex.zlabs.ui.common.views.NavBarView;
import com.telderex.zlabs.ui.common.views.TitleView;
import com.telderex.zlabs.ui.settings.views.SettingsInputView;

/**
 * The private constructor means every instance comes from bind and has all six children.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * intervalInputView and recordsCountInputView share a type and are told apart only by their ids
   * in bind.
   */
  @NonNull
  public final SettingsInputView intervalInputView;

  @NonNull
  public final LinearLayout itemsLinearLayout;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final SettingsInputView recordsCountInputView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TitleView titleView;

  /**
   * Stores references that bind has already checked for null.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingsInputView intervalInputView, @NonNull LinearLayout itemsLinearLayout,
      @NonNull NavBarView navBarView, @NonNull SettingsInputView recordsCountInputView,
      @NonNull NestedScrollView scrollView, @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.intervalInputView = intervalInputView;
    this.itemsLinearLayout = itemsLinearLayout;
    this.navBarView = navBarView;
    this.recordsCountInputView = recordsCountInputView;
    this.scrollView = scrollView;
    this.titleView = titleView;
  }

  /**
   * Returns the ConstraintLayout root fixed at construction.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since attaching calls addView on it.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root that bind expects to
    // search.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order of lookups decides which id appears in the error; for example, with both navBarView and
   * title_view absent, navBarView is reported because it is looked up earlier.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The first lookup; every later one assigns id before searching, so id always names the view
      // being tried.
      id = R.id.interval_input_view;
      SettingsInputView intervalInputView = ViewBindings.findChildViewById(rootView, id);
      if (intervalInputView == null) {
        break missingId;
      }

      id = R.id.items_linear_layout;
      LinearLayout itemsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsLinearLayout == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.records_count_input_view;
      SettingsInputView recordsCountInputView = ViewBindings.findChildViewById(rootView, id);
      if (recordsCountInputView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only after all six lookups found a view; the root must be a ConstraintLayout or
      // the cast fails.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, intervalInputView,
          itemsLinearLayout, navBarView, recordsCountInputView, scrollView, titleView);
    }
    // Turns the id of the failed lookup into its resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
