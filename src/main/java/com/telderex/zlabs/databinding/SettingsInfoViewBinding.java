/*
 * Binds the settings info layout, inflated into a caller's parent, exposing a ConstraintLayout
 * plus subtitle and title TextViews. inflate attaches R.layout.settings_info_view to parent and
 * binds the parent itself as the root. bind finds the three children by id in turn and returns the
 * binding, or throws a NullPointerException naming the first id not found.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

import java.util.Objects;

public final class SettingsInfoViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Found below the root by main_layout; not the root itself.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private SettingsInfoViewBinding(@NonNull View rootView, @NonNull ConstraintLayout mainLayout,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with message "parent" before inflating.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root, the inflated views are attached to parent, which is why bind receives
    // parent.
    inflater.inflate(R.layout.settings_info_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SettingsInfoViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // Order is main_layout, subtitle, title; if main_layout is missing, the break happens before
    // the text views are looked up, so they are never checked.
    missingId: {
      id = R.id.main_layout;
      ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.subtitle_textView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.title_textView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // rootView is passed uncast because the root is held as a View.
      return new SettingsInfoViewBinding(rootView, mainLayout, subtitleTextView, titleTextView);
    }
    // getResourceName expands the failing id, for example ending the message in
    // id/subtitle_textView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
