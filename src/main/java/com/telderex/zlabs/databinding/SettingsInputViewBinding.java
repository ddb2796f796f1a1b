/*
 * Binds the settings input layout, inflated into a caller's parent: an error TextView, a
 * ConstraintLayout, subtitle and title TextViews and an EditText for the value. inflate attaches
 * R.layout.settings_input_view to parent and binds the parent, so getRoot returns that parent.
 * bind finds the five children by id in a fixed order and returns the binding, or throws a
 * NullPointerException naming the first id not found.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

import java.util.Objects;

public final class SettingsInputViewBinding implements ViewBinding {
  /**
   * The caller's parent when built by inflate; never cast, so any View type is accepted.
   */
  @NonNull
  private final View rootView;

  /**
   * A required child like the others; bind fails if error_textView is absent.
   */
  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Typed as EditText; a view of another type under value_editText makes the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final EditText valueEditText;

  private SettingsInputViewBinding(@NonNull View rootView, @NonNull TextView errorTextView,
      @NonNull ConstraintLayout mainLayout, @NonNull TextView subtitleTextView,
      @NonNull TextView titleTextView, @NonNull EditText valueEditText) {
    this.rootView = rootView;
    this.errorTextView = errorTextView;
    this.mainLayout = mainLayout;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
    this.valueEditText = valueEditText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws a NullPointerException with message "parent" when parent is null, before inflation.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to the non-null parent, and the parent becomes the root
    // searched by bind.
    inflater.inflate(R.layout.settings_input_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SettingsInputViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // Checked in the order error, main layout, subtitle, title, value. If only value_editText and
    // title_textView are missing, the break comes at title_textView, so the message names it and
    // not value_editText.
    missingId: {
      id = R.id.error_textView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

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

      id = R.id.value_editText;
      EditText valueEditText = ViewBindings.findChildViewById(rootView, id);
      if (valueEditText == null) {
        break missingId;
      }

      // All five children are non-null here; rootView is stored as it was given.
      return new SettingsInputViewBinding(rootView, errorTextView, mainLayout, subtitleTextView,
          titleTextView, valueEditText);
    }
    // Reached only by a break, with id set to the failing lookup's id; the message carries that
    // id's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
