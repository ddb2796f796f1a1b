/*
 * Binds the nav_bar layout, whose views are inflated straight into a caller-supplied parent: left
 * and right CircleImageButtons and a title TextView. Here the parent itself becomes the root, so
 * getRoot returns the container passed in rather than a new view. bind throws naming the first of
 * the three ids it cannot find.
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
import com.telderex.zlabs.ui.common.buttons.CircleImageButton;

public final class NavBarBinding implements ViewBinding {
  /**
   * Typed as View and stored without a cast, because it is whatever view was given to bind,
   * including the parent passed to inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CircleImageButton navBarLeftButton;

  @NonNull
  public final CircleImageButton navBarRightButton;

  @NonNull
  public final TextView navBarTitleTextView;

  private NavBarBinding(@NonNull View rootView, @NonNull CircleImageButton navBarLeftButton,
      @NonNull CircleImageButton navBarRightButton, @NonNull TextView navBarTitleTextView) {
    this.rootView = rootView;
    this.navBarLeftButton = navBarLeftButton;
    this.navBarRightButton = navBarRightButton;
    this.navBarTitleTextView = navBarTitleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NavBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is mandatory because the layout is attached to it during inflation. There is no
    // overload that takes none.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches the inflated views to parent. bind is then given parent,
    // so the three ids are looked up inside that container.
    inflater.inflate(R.layout.nav_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static NavBarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Order is left, right, title. A missing right button yields a message naming
      // nav_bar_right_button, and the title lookup is skipped.
      id = R.id.nav_bar_left_button;
      CircleImageButton navBarLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (navBarLeftButton == null) {
        break missingId;
      }

      id = R.id.nav_bar_right_button;
      CircleImageButton navBarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (navBarRightButton == null) {
        break missingId;
      }

      id = R.id.nav_bar_title_textView;
      TextView navBarTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (navBarTitleTextView == null) {
        break missingId;
      }

      return new NavBarBinding(rootView, navBarLeftButton, navBarRightButton, navBarTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
