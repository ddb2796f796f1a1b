/*
 * Binds the home_bluetooth_device layout, whose CardView root holds a TextView and a ProgressBar.
 * inflate creates the view tree and passes it to bind, which finds both children by id, throws
 * naming the first one missing, and otherwise returns a binding holding them.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;

/**
 * Created only by bind once both child views have been found.
 */
public final class HomeBluetoothDeviceBinding implements ViewBinding {
  /**
   * Held as a CardView, so bind fails with ClassCastException when the layout root is another
   * class.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final ProgressBar progressBar;

  private HomeBluetoothDeviceBinding(@NonNull CardView rootView, @NonNull TextView nameTextView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.nameTextView = nameTextView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaches only when asked, and then parent must not be null; the returned binding wraps the
   * layout root in either case.
   */
  @NonNull
  public static HomeBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_bluetooth_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * nameTextView is looked up before progressBar, so with both missing the error names
   * name_textView.
   */
  @NonNull
  public static HomeBluetoothDeviceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.name_textView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only after both lookups succeeded; the root cast is checked at run time.
      return new HomeBluetoothDeviceBinding((CardView) rootView, nameTextView, progressBar);
    }
    // Gives the full resource name of whichever id was being looked up when the search failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
