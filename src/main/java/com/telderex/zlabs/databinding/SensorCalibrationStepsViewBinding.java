/*
 * Holds typed references to the views of the sensor calibration steps layout: a LinearLayout root,
 * five ActionButton step buttons and a title TextView. inflate builds the view tree from
 * R.layout.sensor_calibration_steps_view and passes its root to bind. bind looks up each child by
 * id and either returns a binding holding all of them or throws when one is absent. The fields are
 * final and set only through the private constructor, so a binding never holds a partial set of
 * views.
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

public final class SensorCalibrationStepsViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to LinearLayout, so this is the inflated
   * layout's top view and not a parent.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each view field is assigned once in the constructor and never reassigned; callers reach the
   * child views through these public fields.
   */
  @NonNull
  public final ActionButton fifthStepButton;

  @NonNull
  public final ActionButton firstStepButton;

  @NonNull
  public final ActionButton fourthStepButton;

  @NonNull
  public final ActionButton secondStepButton;

  @NonNull
  public final ActionButton thirdStepButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind, after every child has been found non-null.
   */
  private SensorCalibrationStepsViewBinding(@NonNull LinearLayout rootView,
      @NonNull ActionButton fifthStepButton, @NonNull ActionButton firstStepButton,
      @NonNull ActionButton fourthStepButton, @NonNull ActionButton secondStepButton,
      @NonNull ActionButton thirdStepButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.fifthStepButton = fifthStepButton;
    this.firstStepButton = firstStepButton;
    this.fourthStepButton = fourthStepButton;
    this.secondStepButton = secondStepButton;
    this.thirdStepButton = thirdStepButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SensorCalibrationStepsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent, so the root gets no parent-derived layout
    // params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SensorCalibrationStepsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that parent while still
    // returning the inflated root rather than the parent, which bind needs; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.sensor_calibration_steps_view, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SensorCalibrationStepsViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // Lookups run in field-name order: fifth, first, fourth, second, third, then title, and only
    // the first missing id is reported. If first_step_button and third_step_button are both
    // absent, the check stops at first_step_button, and that is the name in the message.
    missingId: {
      id = R.id.fifth_step_button;
      // findChildViewById searches rootView's descendants for the id and returns null when none
      // matches.
      ActionButton fifthStepButton = ViewBindings.findChildViewById(rootView, id);
      if (fifthStepButton == null) {
        break missingId;
      }

      id = R.id.first_step_button;
      ActionButton firstStepButton = ViewBindings.findChildViewById(rootView, id);
      if (firstStepButton == null) {
        break missingId;
      }

      id = R.id.fourth_step_button;
      ActionButton fourthStepButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthStepButton == null) {
        break missingId;
      }

      id = R.id.second_step_button;
      ActionButton secondStepButton = ViewBindings.findChildViewById(rootView, id);
      if (secondStepButton == null) {
        break missingId;
      }

      id = R.id.third_step_button;
      ActionButton thirdStepButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdStepButton == null) {
        break missingId;
      }

      id = R.id.title_textView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout; it runs only after
      // all six children have been found.
      return new SensorCalibrationStepsViewBinding((LinearLayout) rootView, fifthStepButton,
          firstStepButton, fourthStepButton, secondStepButton, thirdStepButton, titleTextView);
    }
    // Reached only by a break, when id holds the missing child's id. getResourceName turns it into
    // package:type/entry form, so in the example above the message ends in id/first_step_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
