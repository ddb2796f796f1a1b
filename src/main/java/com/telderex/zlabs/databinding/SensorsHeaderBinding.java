/*
 * Binds the sensors header layout: a LinearLayout root with a subtitle TextView and a title
 * TextView. inflate builds R.layout.sensors_header and passes its root to bind. bind finds the
 * subtitle and then the title by id and returns a binding holding them, or throws a
 * NullPointerException naming the first id that was not found.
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

/**
 * Root view is the LinearLayout that heads the inflated sensors_header layout; getRoot narrows its
 * return type to match.
 */
public final class SensorsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private SensorsHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView subtitleTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SensorsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and parentless; the caller must add getRoot() to a view hierarchy to show
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SensorsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the header's own root, which bind casts to LinearLayout;
    // attachToParent true then adds it via addView and needs parent to be non-null.
    View root = inflater.inflate(R.layout.sensors_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SensorsHeaderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // subtitle_textView is looked up before title_textView, so a layout missing both reports
    // subtitle_textView.
    missingId: {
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

      // ClassCastException here if the bound root is not a LinearLayout, after both children have
      // been found.
      return new SensorsHeaderBinding((LinearLayout) rootView, subtitleTextView, titleTextView);
    }
    // getResourceName expands id into package:type/entry, so the message ends in, for example,
    // id/title_textView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
