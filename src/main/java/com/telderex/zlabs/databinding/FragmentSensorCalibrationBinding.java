/*
 * Holds typed references to the views of the fragment_sensor_calibration layout so callers can
 * reach them without repeated id lookups. Either inflate overload creates the layout and hands its
 * root to bind, and a caller that already has an inflated root can call bind directly. bind looks
 * up fifteen child views by id in a fixed order, stops at the first one it cannot find and throws,
 * and otherwise builds the binding through the private constructor. Every reference is final and
 * set once, so a binding stays tied to the view tree it was built from.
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
import com.telderex.zlabs.ui.sensors.views.SensorCalibrationStepView;
import com.telderex.zlabs.ui.sensors.views.SensorCalibrationStepsView;
import com.telderex.zlabs.ui.settings.views.SettingsInputView;

/**
 * The constructor is private, so instances come only from bind, and any instance that exists had
 * every required view present.
 */
public final class FragmentSensorCalibrationBinding implements ViewBinding {
  /**
   * The root that bind received, held as a ConstraintLayout; bind casts the root to this type, so
   * a layout whose root is another view class fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SensorCalibrationStepsView calibrationStepsView;

  @NonNull
  public final SettingsInputView currentValueInputView;

  /**
   * The five SensorCalibrationStepView fields are separate children with distinct ids; bind fills
   * them in alphabetical order of field name, not from first to fifth.
   */
  @NonNull
  public final SensorCalibrationStepView fifthCalibrationStepView;

  @NonNull
  public final SensorCalibrationStepView firstCalibrationStepView;

  @NonNull
  public final SensorCalibrationStepView fourthCalibrationStepView;

  @NonNull
  public final LinearLayout itemsLinearLayout;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final SettingsInputView newValueInputView;

  @NonNull
  public final ActionButton resetButton;

  @NonNull
  public final ActionButton saveButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SensorCalibrationStepView secondCalibrationStepView;

  @NonNull
  public final TextView sensorTitleTextView;

  @NonNull
  public final SensorCalibrationStepView thirdCalibrationStepView;

  @NonNull
  public final TitleView titleView;

  /**
   * Only stores the references and does no checks of its own, relying on bind having rejected any
   * lookup that came back null.
   */
  private FragmentSensorCalibrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull SensorCalibrationStepsView calibrationStepsView,
      @NonNull SettingsInputView currentValueInputView,
      @NonNull SensorCalibrationStepView fifthCalibrationStepView,
      @NonNull SensorCalibrationStepView firstCalibrationStepView,
      @NonNull SensorCalibrationStepView fourthCalibrationStepView,
      @NonNull LinearLayout itemsLinearLayout, @NonNull NavBarView navBarView,
      @NonNull SettingsInputView newValueInputView, @NonNull ActionButton resetButton,
      @NonNull ActionButton saveButton, @NonNull NestedScrollView scrollView,
      @NonNull SensorCalibrationStepView secondCalibrationStepView,
      @NonNull TextView sensorTitleTextView,
      @NonNull SensorCalibrationStepView thirdCalibrationStepView,
      @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.calibrationStepsView = calibrationStepsView;
    this.currentValueInputView = currentValueInputView;
    this.fifthCalibrationStepView = fifthCalibrationStepView;
    this.firstCalibrationStepView = firstCalibrationStepView;
    this.fourthCalibrationStepView = fourthCalibrationStepView;
    this.itemsLinearLayout = itemsLinearLayout;
    this.navBarView = navBarView;
    this.newValueInputView = newValueInputView;
    this.resetButton = resetButton;
    this.saveButton = saveButton;
    this.scrollView = scrollView;
    this.secondCalibrationStepView = secondCalibrationStepView;
    this.sensorTitleTextView = sensorTitleTextView;
    this.thirdCalibrationStepView = thirdCalibrationStepView;
    this.titleView = titleView;
  }

  /**
   * Returns the same root object on every call, the one bind was given.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container and stays detached.
   */
  @NonNull
  public static FragmentSensorCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent so the root gets layout parameters suited to that container, then
   * attaches it only when the flag asks for it.
   */
  @NonNull
  public static FragmentSensorCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand keeps the result pointing at the layout root; with
    // true the inflater would return the parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_sensor_calibration, parent, false);
    // A true flag with a null parent reaches addView on null and throws a NullPointerException, so
    // attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child before building anything, so the result is either a complete
   * binding or an exception.
   */
  @NonNull
  public static FragmentSensorCalibrationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in alphabetical order of field name, and when several views are absent only
      // the first in this order is reported; for example, with both save_button and title_view
      // missing, the error names save_button.
      id = R.id.calibration_steps_view;
      SensorCalibrationStepsView calibrationStepsView = ViewBindings.findChildViewById(rootView, id);
      if (calibrationStepsView == null) {
        break missingId;
      }

      id = R.id.current_value_inputView;
      SettingsInputView currentValueInputView = ViewBindings.findChildViewById(rootView, id);
      if (currentValueInputView == null) {
        break missingId;
      }

      id = R.id.fifth_calibration_step_view;
      SensorCalibrationStepView fifthCalibrationStepView = ViewBindings.findChildViewById(rootView, id);
      if (fifthCalibrationStepView == null) {
        break missingId;
      }

      id = R.id.first_calibration_step_view;
      SensorCalibrationStepView firstCalibrationStepView = ViewBindings.findChildViewById(rootView, id);
      if (firstCalibrationStepView == null) {
        break missingId;
      }

      id = R.id.fourth_calibration_step_view;
      SensorCalibrationStepView fourthCalibrationStepView = ViewBindings.findChildViewById(rootView, id);
      if (fourthCalibrationStepView == null) {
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

      id = R.id.new_value_inputView;
      SettingsInputView newValueInputView = ViewBindings.findChildViewById(rootView, id);
      if (newValueInputView == null) {
        break missingId;
      }

      id = R.id.reset_button;
      ActionButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      ActionButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.second_calibration_step_view;
      SensorCalibrationStepView secondCalibrationStepView = ViewBindings.findChildViewById(rootView, id);
      if (secondCalibrationStepView == null) {
        break missingId;
      }

      id = R.id.sensor_title_textView;
      TextView sensorTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorTitleTextView == null) {
        break missingId;
      }

      id = R.id.third_calibration_step_view;
      SensorCalibrationStepView thirdCalibrationStepView = ViewBindings.findChildViewById(rootView, id);
      if (thirdCalibrationStepView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view; the root cast is checked only at run
      // time.
      return new FragmentSensorCalibrationBinding((ConstraintLayout) rootView, calibrationStepsView,
          currentValueInputView, fifthCalibrationStepView, firstCalibrationStepView,
          fourthCalibrationStepView, itemsLinearLayout, navBarView, newValueInputView, resetButton,
          saveButton, scrollView, secondCalibrationStepView, sensorTitleTextView,
          thirdCalibrationStepView, titleView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
