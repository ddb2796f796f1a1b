/*
 * Wraps the image action-button layout's background LinearLayout and ImageView in typed fields. As
 * with the text action button, inflate attaches the views into the given parent and binds over it.
 * bind returns a binding only when both children are found, and otherwise throws with the missing
 * id's resource name.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

import java.util.Objects;

public final class ActionImageButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout actionButtonBgLayout;

  @NonNull
  public final ImageView actionButtonImageView;

  private ActionImageButtonBinding(@NonNull View rootView,
      @NonNull LinearLayout actionButtonBgLayout,
      @NonNull ImageView actionButtonImageView) {
    this.rootView = rootView;
    this.actionButtonBgLayout = actionButtonBgLayout;
    this.actionButtonImageView = actionButtonImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.action_image_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ActionImageButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the same background id constant that ActionButtonBinding looks up, so the two
      // layouts share it; the search runs only beneath rootView.
      id = R.id.action_button_bg_layout;
      LinearLayout actionButtonBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonBgLayout == null) {
        break missingId;
      }

      id = R.id.action_button_imageView;
      ImageView actionButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonImageView == null) {
        break missingId;
      }

      return new ActionImageButtonBinding(rootView, actionButtonBgLayout, actionButtonImageView);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
