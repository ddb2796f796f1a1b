/*
 * Binds the sensors item layout, whose CardView root holds a single name TextView. inflate builds
 * R.layout.sensors_item and passes its root to bind. bind finds the TextView by id and wraps both
 * views, or throws a NullPointerException naming the id if it is absent.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

public final class SensorsItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView nameTextView;

  /**
   * Private; bind is the only caller, after nameTextView has been found.
   */
  private SensorsItemBinding(@NonNull CardView rootView, @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SensorsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the card gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SensorsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; false returns the card itself, and a true
    // attachToParent makes addView attach it, which fails with a NullPointerException on a null
    // parent.
    View root = inflater.inflate(R.layout.sensors_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SensorsItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // A single lookup, but it keeps the same break-to-error shape as the other bindings.
    missingId: {
      id = R.id.name_textView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new SensorsItemBinding((CardView) rootView, nameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
