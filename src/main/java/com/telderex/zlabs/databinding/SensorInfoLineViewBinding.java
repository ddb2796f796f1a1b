/*
 * Binds a layout with one required child, a plain View with id sensor_info_line_view, that is
 * inflated straight into a caller's parent. inflate adds R.layout.sensor_info_line_view to parent
 * and binds the parent itself, so getRoot returns that parent rather than a view of this layout.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

import java.util.Objects;

public final class SensorInfoLineViewBinding implements ViewBinding {
  /**
   * The caller's parent when created through inflate; kept as a plain View with no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View sensorInfoLineView;

  private SensorInfoLineViewBinding(@NonNull View rootView, @NonNull View sensorInfoLineView) {
    this.rootView = rootView;
    this.sensorInfoLineView = sensorInfoLineView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SensorInfoLineViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws a NullPointerException with message "parent" at once, since this layout can only be
    // inflated into a parent.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root, the two-argument inflate attaches the inflated views to parent.
    inflater.inflate(R.layout.sensor_info_line_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SensorInfoLineViewBinding bind(@NonNull View rootView) {
    // With a single child there is no labelled block: a null result throws at once, naming this
    // id's resource.
    View sensorInfoLineView = ViewBindings.findChildViewById(rootView, R.id.sensor_info_line_view);
    if (sensorInfoLineView == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.sensor_info_line_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new SensorInfoLineViewBinding(rootView, sensorInfoLineView);
  }
}
