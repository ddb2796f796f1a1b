/*
 * Wraps the single ImageView of the circle image-button layout. inflate attaches the layout into
 * the given parent and binds over that parent, so getRoot returns the parent. bind throws, naming
 * the id, when the image view is not found beneath it.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

import java.util.Objects;

public final class CircleImageButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView circleImageButtonImageView;

  private CircleImageButtonBinding(@NonNull View rootView,
      @NonNull ImageView circleImageButtonImageView) {
    this.rootView = rootView;
    this.circleImageButtonImageView = circleImageButtonImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent, this inflate call attaches the views and returns the parent, which
    // is why the parent is what gets bound.
    inflater.inflate(R.layout.circle_image_button, parent);
    return bind(parent);
  }

  @NonNull
  public static CircleImageButtonBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets the single lookup leave through break to the shared error path
    // below.
    missingId: {
      id = R.id.circle_image_button_imageView;
      ImageView circleImageButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleImageButtonImageView == null) {
        break missingId;
      }

      return new CircleImageButtonBinding(rootView, circleImageButtonImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
