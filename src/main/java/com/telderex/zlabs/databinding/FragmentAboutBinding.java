/*
 * Binds the about screen layout, a LinearLayout root holding a logo image, a device text view and
 * its background view, three AboutItemView rows, a rights text view, a NavBarView and a
 * NestedScrollView. Callers either inflate a detached root or inflate against a parent, optionally
 * adding the root to it, and every path ends in bind. bind looks up nine required ids one after
 * another. The first lookup that fails stops the search and its id goes into the exception, so all
 * nine fields of a returned binding are non-null.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;
import com.telderex.zlabs.ui.about.views.AboutItemView;
import com.telderex.zlabs.ui.common.views.NavBarView;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Three fields share the AboutItemView type and differ only by the id they were found under: app
   * version, firmware version and serial number.
   */
  @NonNull
  public final AboutItemView appVersionItemView;

  /**
   * Typed as a plain View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View deviceBgView;

  @NonNull
  public final TextView deviceTextView;

  @NonNull
  public final AboutItemView firmwareVersionItemView;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final TextView rightsTextView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AboutItemView serialNumberItemView;

  private FragmentAboutBinding(@NonNull LinearLayout rootView,
      @NonNull AboutItemView appVersionItemView, @NonNull View deviceBgView,
      @NonNull TextView deviceTextView, @NonNull AboutItemView firmwareVersionItemView,
      @NonNull ImageView logoImageView, @NonNull NavBarView navBarView,
      @NonNull TextView rightsTextView, @NonNull NestedScrollView scrollView,
      @NonNull AboutItemView serialNumberItemView) {
    this.rootView = rootView;
    this.appVersionItemView = appVersionItemView;
    this.deviceBgView = deviceBgView;
    this.deviceTextView = deviceTextView;
    this.firmwareVersionItemView = firmwareVersionItemView;
    this.logoImageView = logoImageView;
    this.navBarView = navBarView;
    this.rightsTextView = rightsTextView;
    this.scrollView = scrollView;
    this.serialNumberItemView = serialNumberItemView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own root; the parent, if any,
    // supplies only layout parameters.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    // A true attachToParent with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the order of the constructor arguments. If both logo_imageView and
    // rights_textView were absent, the search would stop at the logo id and only that name would
    // appear in the message.
    missingId: {
      id = R.id.app_version_item_view;
      AboutItemView appVersionItemView = ViewBindings.findChildViewById(rootView, id);
      if (appVersionItemView == null) {
        break missingId;
      }

      id = R.id.device_bg_view;
      View deviceBgView = ViewBindings.findChildViewById(rootView, id);
      if (deviceBgView == null) {
        break missingId;
      }

      id = R.id.device_textView;
      TextView deviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceTextView == null) {
        break missingId;
      }

      id = R.id.firmware_version_item_view;
      AboutItemView firmwareVersionItemView = ViewBindings.findChildViewById(rootView, id);
      if (firmwareVersionItemView == null) {
        break missingId;
      }

      id = R.id.logo_imageView;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.rights_textView;
      TextView rightsTextView = ViewBindings.findChildViewById(rootView, id);
      if (rightsTextView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.serial_number_item_view;
      AboutItemView serialNumberItemView = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberItemView == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout, matching the type getRoot returns;
      // any other root throws ClassCastException.
      return new FragmentAboutBinding((LinearLayout) rootView, appVersionItemView, deviceBgView,
          deviceTextView, firmwareVersionItemView, logoImageView, navBarView, rightsTextView,
          scrollView, serialNumberItemView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
