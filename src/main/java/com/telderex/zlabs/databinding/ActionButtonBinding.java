/*
 * Wraps the action-button layout's background LinearLayout and title TextView in typed fields.
 * inflate attaches the layout into the given parent and binds over that parent, so getRoot returns
 * the parent rather than a view from the layout itself.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

import java.util.Objects;

public final class ActionButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout actionButtonBgLayout;

  @NonNull
  public final TextView actionButtonTitleTextView;

  private ActionButtonBinding(@NonNull View rootView,
      @NonNull LinearLayout actionButtonBgLayout,
      @NonNull TextView actionButtonTitleTextView) {
    this.rootView = rootView;
    this.actionButtonBgLayout = actionButtonBgLayout;
    this.actionButtonTitleTextView = actionButtonTitleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.action_button, parent);
    // Binding the parent instead of inflate's return value works because, with a non-null parent,
    // the two-argument inflate attaches the views and returns the parent anyway.
    return bind(parent);
  }

  @NonNull
  public static ActionButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run background first and title second. If both are absent, the exception names
      // only the background id, since the first failure breaks out.
      id = R.id.action_button_bg_layout;
      LinearLayout actionButtonBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonBgLayout == null) {
        break missingId;
      }

      id = R.id.action_button_title_textView;
      TextView actionButtonTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonTitleTextView == null) {
        break missingId;
      }

      return new ActionButtonBinding(rootView, actionButtonBgLayout, actionButtonTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
