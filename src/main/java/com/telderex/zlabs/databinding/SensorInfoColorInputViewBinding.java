/*
 * Binds the sensor info colour input layout, whose LinearLayout root holds a
 * ColorCircleImageButton and a title TextView. inflate builds
 * R.layout.sensor_info_color_input_view and hands the root to bind. bind finds both children by id
 * and builds the binding, or throws a NullPointerException that names the first id not found.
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
import com.telderex.zlabs.ui.common.buttons.ColorCircleImageButton;

public final class SensorInfoColorInputViewBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorCircleImageButton colorButton;

  @NonNull
  public final TextView titleTextView;

  private SensorInfoColorInputViewBinding(@NonNull LinearLayout rootView,
      @NonNull ColorCircleImageButton colorButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.colorButton = colorButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SensorInfoColorInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SensorInfoColorInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; false keeps the return value the inflated
    // root for bind, and addView below attaches it when asked, which then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.sensor_info_color_input_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SensorInfoColorInputViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // The colour button is checked before the title, so if both are missing the message names
    // color_button.
    missingId: {
      id = R.id.color_button;
      ColorCircleImageButton colorButton = ViewBindings.findChildViewById(rootView, id);
      if (colorButton == null) {
        break missingId;
      }

      id = R.id.title_textView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException for any other root type.
      return new SensorInfoColorInputViewBinding((LinearLayout) rootView, colorButton,
          titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
