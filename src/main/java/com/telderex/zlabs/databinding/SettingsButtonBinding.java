/*
 * Binds the settings button layout, which is inflated straight into a caller's parent and exposes
 * an icon ImageView, a LinearLayout and a title TextView. inflate attaches
 * R.layout.settings_button to parent and binds the parent, so the root is that parent. bind finds
 * the three children by id and builds the binding, or throws a NullPointerException naming the
 * first missing id.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

import java.util.Objects;

public final class SettingsButtonBinding implements ViewBinding {
  /**
   * The caller's parent when built by inflate; kept as a plain View, so no cast is involved.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView settingsButtonIconImageView;

  /**
   * Found by id below the root; a separate view from rootView, not the root itself.
   */
  @NonNull
  public final LinearLayout settingsButtonLayout;

  @NonNull
  public final TextView settingsButtonTitleTextView;

  private SettingsButtonBinding(@NonNull View rootView,
      @NonNull ImageView settingsButtonIconImageView, @NonNull LinearLayout settingsButtonLayout,
      @NonNull TextView settingsButtonTitleTextView) {
    this.rootView = rootView;
    this.settingsButtonIconImageView = settingsButtonIconImageView;
    this.settingsButtonLayout = settingsButtonLayout;
    this.settingsButtonTitleTextView = settingsButtonTitleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with message "parent" before any inflation.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent, and bind then searches the
    // parent.
    inflater.inflate(R.layout.settings_button, parent);
    return bind(parent);
  }

  @NonNull
  public static SettingsButtonBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // Checked in the order icon, layout, title; with both icon and title missing, the message
    // names settings_button_icon_imageView.
    missingId: {
      id = R.id.settings_button_icon_imageView;
      ImageView settingsButtonIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingsButtonIconImageView == null) {
        break missingId;
      }

      id = R.id.settings_button_layout;
      LinearLayout settingsButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsButtonLayout == null) {
        break missingId;
      }

      id = R.id.settings_button_title_textView;
      TextView settingsButtonTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (settingsButtonTitleTextView == null) {
        break missingId;
      }

      // No cast on rootView, since the root stays a plain View.
      return new SettingsButtonBinding(rootView, settingsButtonIconImageView, settingsButtonLayout,
          settingsButtonTitleTextView);
    }
    // id holds the first id that came back null, turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
