/*
 * Binds offline_work_results_nav_bar into a caller-supplied parent: back, export and mode
 * CircleImageButtons plus a title TextView. inflate attaches the layout to parent and then binds
 * parent itself, so getRoot returns that container rather than a new view. bind needs all four
 * children, and otherwise throws naming the first missing id.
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

public final class OfflineWorkResultsNavBarBinding implements ViewBinding {
  /**
   * Declared as View and never cast, so any view handed to bind can be the root, including a
   * parent container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CircleImageButton navBarBackButton;

  @NonNull
  public final CircleImageButton navBarExportButton;

  @NonNull
  public final CircleImageButton navBarModeButton;

  @NonNull
  public final TextView navBarTitleTextView;

  private OfflineWorkResultsNavBarBinding(@NonNull View rootView,
      @NonNull CircleImageButton navBarBackButton, @NonNull CircleImageButton navBarExportButton,
      @NonNull CircleImageButton navBarModeButton, @NonNull TextView navBarTitleTextView) {
    this.rootView = rootView;
    this.navBarBackButton = navBarBackButton;
    this.navBarExportButton = navBarExportButton;
    this.navBarModeButton = navBarModeButton;
    this.navBarTitleTextView = navBarTitleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineWorkResultsNavBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent cannot be optional, because the layout is inflated directly into it and it
    // becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // Attaches during inflation. Passing parent to bind means the four ids are searched for within
    // that container.
    inflater.inflate(R.layout.offline_work_results_nav_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static OfflineWorkResultsNavBarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Lookups run back, export, mode, title. If export is missing, the message names
      // nav_bar_export_button and the mode and title views are not searched for.
      id = R.id.nav_bar_back_button;
      CircleImageButton navBarBackButton = ViewBindings.findChildViewById(rootView, id);
      if (navBarBackButton == null) {
        break missingId;
      }

      id = R.id.nav_bar_export_button;
      CircleImageButton navBarExportButton = ViewBindings.findChildViewById(rootView, id);
      if (navBarExportButton == null) {
        break missingId;
      }

      id = R.id.nav_bar_mode_button;
      CircleImageButton navBarModeButton = ViewBindings.findChildViewById(rootView, id);
      if (navBarModeButton == null) {
        break missingId;
      }

      id = R.id.nav_bar_title_textView;
      TextView navBarTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (navBarTitleTextView == null) {
        break missingId;
      }

      // rootView is passed on uncast, unlike bindings whose root must be a specific layout class.
      return new OfflineWorkResultsNavBarBinding(rootView, navBarBackButton, navBarExportButton,
          navBarModeButton, navBarTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
