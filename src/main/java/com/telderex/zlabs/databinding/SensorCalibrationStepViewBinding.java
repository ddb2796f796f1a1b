/*
 * Binds sensor_calibration_step_view: a ConstraintLayout root with a SettingsInputView for a
 * value, minus and plus ActionImageButtons, and an apply ActionButton. inflate creates the tree
 * and passes it to bind. bind needs all four children and otherwise throws with the first missing
 * id. This class attaches no listeners; it only holds references for its user.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;
import com.telderex.zlabs.ui.common.buttons.ActionButton;
import com.telderex.zlabs.ui.common.buttons.ActionImageButton;
import com.telderex.zlabs.ui.settings.views.SettingsInputView;

public final class SensorCalibrationStepViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionButton applyButton;

  @NonNull
  public final ActionImageButton minusButton;

  @NonNull
  public final ActionImageButton plusButton;

  @NonNull
  public final SettingsInputView valueInputView;

  private SensorCalibrationStepViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionButton applyButton, @NonNull ActionImageButton minusButton,
      @NonNull ActionImageButton plusButton, @NonNull SettingsInputView valueInputView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.minusButton = minusButton;
    this.plusButton = plusButton;
    this.valueInputView = valueInputView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SensorCalibrationStepViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SensorCalibrationStepViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params while
    // returning the root itself, which is what bind searches.
    View root = inflater.inflate(R.layout.sensor_calibration_step_view, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent, since addView is called on it unchecked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SensorCalibrationStepViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Lookups go apply, minus, plus, input. A missing plus button yields a message naming
      // plus_button, and value_inputView is not searched for.
      id = R.id.apply_button;
      ActionButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.minus_button;
      ActionImageButton minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.plus_button;
      ActionImageButton plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.value_inputView;
      // A view with this id that is not a SettingsInputView throws ClassCastException at this
      // assignment rather than reaching the missing-id message.
      SettingsInputView valueInputView = ViewBindings.findChildViewById(rootView, id);
      if (valueInputView == null) {
        break missingId;
      }

      // The root cast runs last, so a wrong root type is reported only after every child has been
      // found.
      return new SensorCalibrationStepViewBinding((ConstraintLayout) rootView, applyButton,
          minusButton, plusButton, valueInputView);
    }
    // The id that failed is turned into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
