/*
 * Gives typed access to the title and value text views of the about-item layout. inflate attaches
 * the layout into the given parent and binds over that parent, so getRoot returns the parent. bind
 * returns a binding only when both children are found.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

import java.util.Objects;

public final class AboutItemViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView aboutItemViewTitleTextView;

  @NonNull
  public final TextView aboutItemViewValueTextView;

  private AboutItemViewBinding(@NonNull View rootView,
      @NonNull TextView aboutItemViewTitleTextView,
      @NonNull TextView aboutItemViewValueTextView) {
    this.rootView = rootView;
    this.aboutItemViewTitleTextView = aboutItemViewTitleTextView;
    this.aboutItemViewValueTextView = aboutItemViewValueTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent may not be null because the views are attached straight into it, and the binding
    // is built over the parent rather than over a separate inflated root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.about_item_view, parent);
    return bind(parent);
  }

  @NonNull
  public static AboutItemViewBinding bind(@NonNull View rootView) {
    // Holds the id last looked up, so after a break it names the missing view. For example, if the
    // title is found but the value view is not, the message names the value id.
    int id;
    missingId: {
      id = R.id.about_item_view_title_textView;
      TextView aboutItemViewTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (aboutItemViewTitleTextView == null) {
        break missingId;
      }

      id = R.id.about_item_view_value_textView;
      TextView aboutItemViewValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (aboutItemViewValueTextView == null) {
        break missingId;
      }

      return new AboutItemViewBinding(rootView, aboutItemViewTitleTextView,
          aboutItemViewValueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
