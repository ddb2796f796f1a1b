/*
 * Holds typed references to the twelve child views of the fragment_sensor_info layout plus its
 * root. Inflation goes through inflate, which forwards the root to bind; bind looks up each child
 * by id, stops at the first missing one and throws with that view's resource name, and otherwise
 * calls the private constructor. The fields are final and public, so callers read views straight
 * from the binding for as long as they keep it.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;
import com.telderex.zlabs.ui.common.buttons.ActionButton;
import com.telderex.zlabs.ui.common.views.NavBarView;
import com.telderex.zlabs.ui.common.views.TitleView;
import com.telderex.zlabs.ui.sensors.views.SensorInfoColorInputView;
import com.telderex.zlabs.ui.sensors.views.SensorInfoLineInputView;
import com.telderex.zlabs.ui.settings.views.SettingsInputView;

/**
 * Instances are created only through bind, which guarantees every field is non-null before the
 * constructor runs.
 */
public final class FragmentSensorInfoBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to it; a different root class makes bind
   * throw ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three conductometer and accelerometer inputs and the ionomer type input share the
   * SettingsInputView type and differ only by the id bind used to find them.
   */
  @NonNull
  public final SettingsInputView accelerometerScaleInputView;

  @NonNull
  public final ActionButton calibrationButton;

  @NonNull
  public final SensorInfoColorInputView colorInputView;

  @NonNull
  public final SettingsInputView conductometerCoefInputView;

  @NonNull
  public final SettingsInputView conductometerScaleInputView;

  @NonNull
  public final SettingsInputView ionomerTypeInputView;

  @NonNull
  public final LinearLayout itemsLinearLayout;

  @NonNull
  public final SensorInfoLineInputView lineInputView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView sensorTitleTextView;

  @NonNull
  public final TitleView titleView;

  /**
   * Plain assignment of already checked references; calling it with nulls is impossible from
   * outside because it is private.
   */
  private FragmentSensorInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingsInputView accelerometerScaleInputView,
      @NonNull ActionButton calibrationButton, @NonNull SensorInfoColorInputView colorInputView,
      @NonNull SettingsInputView conductometerCoefInputView,
      @NonNull SettingsInputView conductometerScaleInputView,
      @NonNull SettingsInputView ionomerTypeInputView, @NonNull LinearLayout itemsLinearLayout,
      @NonNull SensorInfoLineInputView lineInputView, @NonNull NavBarView navBarView,
      @NonNull NestedScrollView scrollView, @NonNull TextView sensorTitleTextView,
      @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.accelerometerScaleInputView = accelerometerScaleInputView;
    this.calibrationButton = calibrationButton;
    this.colorInputView = colorInputView;
    this.conductometerCoefInputView = conductometerCoefInputView;
    this.conductometerScaleInputView = conductometerScaleInputView;
    this.ionomerTypeInputView = ionomerTypeInputView;
    this.itemsLinearLayout = itemsLinearLayout;
    this.lineInputView = lineInputView;
    this.navBarView = navBarView;
    this.scrollView = scrollView;
    this.sensorTitleTextView = sensorTitleTextView;
    this.titleView = titleView;
  }

  /**
   * Gives back the root held since construction, not a fresh lookup.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument overload with a null parent and no attaching.
   */
  @NonNull
  public static FragmentSensorInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attachment is done here rather than by the inflater, so the returned binding wraps the layout
   * root whichever flag is passed.
   */
  @NonNull
  public static FragmentSensorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent here only supplies layout parameters; nothing is attached until the check
    // below.
    View root = inflater.inflate(R.layout.fragment_sensor_info, parent, false);
    // When true, parent must be non-null, or addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the required ids in a fixed alphabetical order; the first absent view ends the walk, so
   * later views are never looked up in that case.
   */
  @NonNull
  public static FragmentSensorInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // If this first view is missing, the error names accelerometer_scale_input_view even when
      // other views are missing too.
      id = R.id.accelerometer_scale_input_view;
      SettingsInputView accelerometerScaleInputView = ViewBindings.findChildViewById(rootView, id);
      if (accelerometerScaleInputView == null) {
        break missingId;
      }

      id = R.id.calibration_button;
      ActionButton calibrationButton = ViewBindings.findChildViewById(rootView, id);
      if (calibrationButton == null) {
        break missingId;
      }

      id = R.id.color_input_view;
      SensorInfoColorInputView colorInputView = ViewBindings.findChildViewById(rootView, id);
      if (colorInputView == null) {
        break missingId;
      }

      id = R.id.conductometer_coef_input_view;
      SettingsInputView conductometerCoefInputView = ViewBindings.findChildViewById(rootView, id);
      if (conductometerCoefInputView == null) {
        break missingId;
      }

      id = R.id.conductometer_scale_input_view;
      SettingsInputView conductometerScaleInputView = ViewBindings.findChildViewById(rootView, id);
      if (conductometerScaleInputView == null) {
        break missingId;
      }

      id = R.id.ionomer_type_input_view;
      SettingsInputView ionomerTypeInputView = ViewBindings.findChildViewById(rootView, id);
      if (ionomerTypeInputView == null) {
        break missingId;
      }

      id = R.id.items_linear_layout;
      LinearLayout itemsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsLinearLayout == null) {
        break missingId;
      }

      id = R.id.line_input_view;
      SensorInfoLineInputView lineInputView = ViewBindings.findChildViewById(rootView, id);
      if (lineInputView == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sensor_title_textView;
      TextView sensorTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorTitleTextView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Only reached after all twelve lookups succeed; the cast of the root can still fail if it
      // is not a ConstraintLayout.
      return new FragmentSensorInfoBinding((ConstraintLayout) rootView,
          accelerometerScaleInputView, calibrationButton, colorInputView,
          conductometerCoefInputView, conductometerScaleInputView, ionomerTypeInputView,
          itemsLinearLayout, lineInputView, navBarView, scrollView, sensorTitleTextView, titleView);
    }
    // Converts the saved id of the failed lookup into its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
