/*
 * Binds measurement_tonometer_sensor_data: a LinearLayout root holding a save ActionButton and
 * seven TextViews for the sensor name and readings such as pressures, pulse, state and error.
 * inflate produces the view tree and passes it to bind. bind must find all eight children by id
 * before it creates the binding. Callers then read or fill the public fields directly; the binding
 * keeps only these references and no other state.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;
import com.telderex.zlabs.ui.common.buttons.ActionButton;

public final class MeasurementTonometerSensorDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionButton saveButton;

  @NonNull
  public final TextView sensorBottomPressureValueTextView;

  @NonNull
  public final TextView sensorErrorValueTextView;

  @NonNull
  public final TextView sensorNameTextView;

  @NonNull
  public final TextView sensorPressureValueTextView;

  @NonNull
  public final TextView sensorPulseValueTextView;

  @NonNull
  public final TextView sensorStateValueTextView;

  @NonNull
  public final TextView sensorTopPressureValueTextView;

  private MeasurementTonometerSensorDataBinding(@NonNull LinearLayout rootView,
      @NonNull ActionButton saveButton, @NonNull TextView sensorBottomPressureValueTextView,
      @NonNull TextView sensorErrorValueTextView, @NonNull TextView sensorNameTextView,
      @NonNull TextView sensorPressureValueTextView, @NonNull TextView sensorPulseValueTextView,
      @NonNull TextView sensorStateValueTextView,
      @NonNull TextView sensorTopPressureValueTextView) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.sensorBottomPressureValueTextView = sensorBottomPressureValueTextView;
    this.sensorErrorValueTextView = sensorErrorValueTextView;
    this.sensorNameTextView = sensorNameTextView;
    this.sensorPressureValueTextView = sensorPressureValueTextView;
    this.sensorPulseValueTextView = sensorPulseValueTextView;
    this.sensorStateValueTextView = sensorStateValueTextView;
    this.sensorTopPressureValueTextView = sensorTopPressureValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeasurementTonometerSensorDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeasurementTonometerSensorDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but without attaching gives root the parent's layout params while
    // returning root itself, the view bind expects.
    View root = inflater.inflate(R.layout.measurement_tonometer_sensor_data, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent, since addView is called on it unchecked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeasurementTonometerSensorDataBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups follow field-name order, starting with save_button, and the first null ends the
    // search. If the bottom pressure view is missing, the message names
    // sensor_bottom_pressure_value_textView and the six remaining ids are never looked up, even if
    // some of them are also absent.
    missingId: {
      id = R.id.save_button;
      // The lookup returns whatever view has this id, cast to the declared type. A view of another
      // class under this id throws ClassCastException instead of taking the missing-id path.
      ActionButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.sensor_bottom_pressure_value_textView;
      TextView sensorBottomPressureValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorBottomPressureValueTextView == null) {
        break missingId;
      }

      id = R.id.sensor_error_value_textView;
      TextView sensorErrorValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorErrorValueTextView == null) {
        break missingId;
      }

      id = R.id.sensor_name_textView;
      TextView sensorNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorNameTextView == null) {
        break missingId;
      }

      id = R.id.sensor_pressure_value_textView;
      TextView sensorPressureValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorPressureValueTextView == null) {
        break missingId;
      }

      id = R.id.sensor_pulse_value_textView;
      TextView sensorPulseValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorPulseValueTextView == null) {
        break missingId;
      }

      id = R.id.sensor_state_value_textView;
      TextView sensorStateValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorStateValueTextView == null) {
        break missingId;
      }

      id = R.id.sensor_top_pressure_value_textView;
      TextView sensorTopPressureValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorTopPressureValueTextView == null) {
        break missingId;
      }

      // The root itself is not looked up by id; it must be a LinearLayout or this cast throws.
      return new MeasurementTonometerSensorDataBinding((LinearLayout) rootView, saveButton,
          sensorBottomPressureValueTextView, sensorErrorValueTextView, sensorNameTextView,
          sensorPressureValueTextView, sensorPulseValueTextView, sensorStateValueTextView,
          sensorTopPressureValueTextView);
    }
    // id here is always the one whose lookup returned null, since each lookup assigns it first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
