/*
 * Binds the measurement_sensor_data layout: a ConstraintLayout root with three text views for a
 * sensor's name, unit and value. inflate builds the view tree and hands it to bind. bind looks up
 * each child by id and builds the binding only when all three are found.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

public final class MeasurementSensorDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sensorNameTextView;

  @NonNull
  public final TextView sensorUnitTextView;

  @NonNull
  public final TextView sensorValueTextView;

  private MeasurementSensorDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView sensorNameTextView, @NonNull TextView sensorUnitTextView,
      @NonNull TextView sensorValueTextView) {
    this.rootView = rootView;
    this.sensorNameTextView = sensorNameTextView;
    this.sensorUnitTextView = sensorUnitTextView;
    this.sensorValueTextView = sensorValueTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeasurementSensorDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeasurementSensorDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater still sizes root from parent's layout params, but returns
    // root itself. bind needs that view, not the container.
    View root = inflater.inflate(R.layout.measurement_sensor_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeasurementSensorDataBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id is set before every lookup, so after a break it still holds the id that came back null.
    // For example, if the unit view is absent, id stays at sensor_unit_textView and the value view
    // is never searched for.
    missingId: {
      id = R.id.sensor_name_textView;
      TextView sensorNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorNameTextView == null) {
        break missingId;
      }

      id = R.id.sensor_unit_textView;
      TextView sensorUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorUnitTextView == null) {
        break missingId;
      }

      id = R.id.sensor_value_textView;
      TextView sensorValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (sensorValueTextView == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a wrong root type shows up as
      // ClassCastException.
      return new MeasurementSensorDataBinding((ConstraintLayout) rootView, sensorNameTextView,
          sensorUnitTextView, sensorValueTextView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
