/*
 * Binds the line-settings dialog layout, whose LinearLayout root holds a Material Slider for
 * thickness, text views for thickness and line type, and a line-types LinearLayout. Every inflate
 * path passes the layout root to bind, which finds the four required children in order and throws
 * with the first missing id's name.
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

import com.google.android.material.slider.Slider;
import com.telderex.zlabs.R;

public final class FragmentDialogSensorInfoLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Slider lineThicknessSlider;

  @NonNull
  public final TextView lineThicknessTextView;

  @NonNull
  public final TextView lineTypeTextView;

  @NonNull
  public final LinearLayout lineTypesLayout;

  private FragmentDialogSensorInfoLineBinding(@NonNull LinearLayout rootView,
      @NonNull Slider lineThicknessSlider, @NonNull TextView lineThicknessTextView,
      @NonNull TextView lineTypeTextView, @NonNull LinearLayout lineTypesLayout) {
    this.rootView = rootView;
    this.lineThicknessSlider = lineThicknessSlider;
    this.lineThicknessTextView = lineThicknessTextView;
    this.lineTypeTextView = lineTypeTextView;
    this.lineTypesLayout = lineTypesLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogSensorInfoLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogSensorInfoLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view stays the layout root and bind receives the
    // LinearLayout, not the parent; the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_dialog_sensor_info_line, parent, false);
    // The parent must be non-null when attachToParent is true, because addView on null throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogSensorInfoLineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order is slider, thickness text, type text, then types layout. With both the thickness
      // text and the types layout absent, the message names line_thickness_textView, since the
      // search stops at its first failure.
      id = R.id.line_thickness_slider;
      Slider lineThicknessSlider = ViewBindings.findChildViewById(rootView, id);
      if (lineThicknessSlider == null) {
        break missingId;
      }

      id = R.id.line_thickness_textView;
      TextView lineThicknessTextView = ViewBindings.findChildViewById(rootView, id);
      if (lineThicknessTextView == null) {
        break missingId;
      }

      id = R.id.line_type_textView;
      TextView lineTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (lineTypeTextView == null) {
        break missingId;
      }

      id = R.id.line_types_layout;
      LinearLayout lineTypesLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineTypesLayout == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, the type getRoot declares; any other root throws
      // ClassCastException.
      return new FragmentDialogSensorInfoLineBinding((LinearLayout) rootView, lineThicknessSlider,
          lineThicknessTextView, lineTypeTextView, lineTypesLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
