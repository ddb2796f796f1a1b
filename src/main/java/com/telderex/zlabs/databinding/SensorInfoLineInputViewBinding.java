/*
 * Binds the sensor info line input layout: a LinearLayout root holding a SensorInfoLineView and a
 * title TextView. inflate builds R.layout.sensor_info_line_input_view and passes the root to bind.
 * bind resolves the line view and then the title by id, returning a binding with both, or throwing
 * a NullPointerException that names the first missing id.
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
import com.telderex.zlabs.ui.sensors.views.SensorInfoLineView;

public final class SensorInfoLineInputViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as SensorInfoLineView, so if the view under line_view has another type, the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final SensorInfoLineView lineView;

  @NonNull
  public final TextView titleTextView;

  private SensorInfoLineInputViewBinding(@NonNull LinearLayout rootView,
      @NonNull SensorInfoLineView lineView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SensorInfoLineInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SensorInfoLineInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false returns the layout's own root and still gives it layout
    // params suited to parent; attachment, if requested, is done by addView and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sensor_info_line_input_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SensorInfoLineInputViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // Order decides the error: with both children absent, the break happens at line_view and the
    // message names it.
    missingId: {
      id = R.id.line_view;
      SensorInfoLineView lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.title_textView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, after both lookups succeed.
      return new SensorInfoLineInputViewBinding((LinearLayout) rootView, lineView, titleTextView);
    }
    // id still holds the value set just before the failed lookup, and getResourceName gives its
    // full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
