/*
 * Binds the settings sensor layout, inflated into a caller's parent, with four children: an
 * ImageView, a ColorCircleImageButton, a SensorInfoLineView and a title TextView. inflate attaches
 * R.layout.settings_sensor_view to parent and binds the parent as the root. bind looks up the four
 * ids in turn and returns the binding, or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;
import com.telderex.zlabs.ui.common.buttons.ColorCircleImageButton;
import com.telderex.zlabs.ui.sensors.views.SensorInfoLineView;

import java.util.Objects;

public final class SettingsSensorViewBinding implements ViewBinding {
  /**
   * The caller's parent when created through inflate; held as a plain View.
   */
  @NonNull
  private final View rootView;

  /**
   * Declared as ImageView, so callers get only ImageView members through it.
   */
  @NonNull
  public final ImageView settingsSensorCheckbox;

  /**
   * Typed as ColorCircleImageButton; the view under settings_sensor_color_button must be of that
   * type.
   */
  @NonNull
  public final ColorCircleImageButton settingsSensorColorButton;

  /**
   * Typed as SensorInfoLineView; a view of another type under this id fails the assignment in
   * bind.
   */
  @NonNull
  public final SensorInfoLineView settingsSensorLineButton;

  @NonNull
  public final TextView settingsSensorTitleTextView;

  private SettingsSensorViewBinding(@NonNull View rootView,
      @NonNull ImageView settingsSensorCheckbox,
      @NonNull ColorCircleImageButton settingsSensorColorButton,
      @NonNull SensorInfoLineView settingsSensorLineButton,
      @NonNull TextView settingsSensorTitleTextView) {
    this.rootView = rootView;
    this.settingsSensorCheckbox = settingsSensorCheckbox;
    this.settingsSensorColorButton = settingsSensorColorButton;
    this.settingsSensorLineButton = settingsSensorLineButton;
    this.settingsSensorTitleTextView = settingsSensorTitleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSensorViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent at once with message "parent".
    Objects.requireNonNull(parent, "parent");
    // Attaching to the non-null parent is what lets bind find the children by searching the
    // parent.
    inflater.inflate(R.layout.settings_sensor_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SettingsSensorViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // Order is checkbox, colour button, line button, title. If the colour and line buttons are
    // both missing, the check stops at settings_sensor_color_button and that is the name reported.
    missingId: {
      id = R.id.settings_sensor_checkbox;
      ImageView settingsSensorCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (settingsSensorCheckbox == null) {
        break missingId;
      }

      id = R.id.settings_sensor_color_button;
      // findChildViewById returns a generic type, so the cast to the declared type happens on
      // assignment and throws ClassCastException if a different view type has this id.
      ColorCircleImageButton settingsSensorColorButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsSensorColorButton == null) {
        break missingId;
      }

      id = R.id.settings_sensor_line_button;
      SensorInfoLineView settingsSensorLineButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsSensorLineButton == null) {
        break missingId;
      }

      id = R.id.settings_sensor_title_textView;
      TextView settingsSensorTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (settingsSensorTitleTextView == null) {
        break missingId;
      }

      // No root cast: the binding stores rootView as a View.
      return new SettingsSensorViewBinding(rootView, settingsSensorCheckbox,
          settingsSensorColorButton, settingsSensorLineButton, settingsSensorTitleTextView);
    }
    // getResourceName gives the full name of the id that failed, for example one ending in
    // id/settings_sensor_color_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
