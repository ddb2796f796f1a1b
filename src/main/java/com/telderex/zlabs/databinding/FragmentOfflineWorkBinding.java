/*
 * Binds fragment_offline_work to typed fields: a nav bar, a progress bar and the offline-work
 * state view. Both inflate overloads inflate the layout without attaching it, optionally add it to
 * the parent, then call bind on the root. bind looks each ID up beneath that root in a fixed
 * order. It returns the binding only when all three views exist, and otherwise throws
 * NullPointerException naming the first ID not found.
 */
package com.telderex.zlabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telderex.zlabs.R;
import com.telderex.zlabs.ui.common.views.NavBarView;
import com.telderex.zlabs.ui.offlineWork.views.OfflineWorkStateView;

/**
 * Binds fragment_offline_work. The progress bar shows until the first archive state arrives, then
 * the state view takes its place.
 */
public final class FragmentOfflineWorkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NavBarView navBarView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final OfflineWorkStateView stateView;

  /**
   * Private, so a binding exists only once bind has found every view.
   */
  private FragmentOfflineWorkBinding(@NonNull ConstraintLayout rootView,
      @NonNull NavBarView navBarView, @NonNull ProgressBar progressBar,
      @NonNull OfflineWorkStateView stateView) {
    this.rootView = rootView;
    this.navBarView = navBarView;
    this.progressBar = progressBar;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a parent, and nothing to attach the root to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_offline_work, parent, false);
    // This path needs a non-null parent. Adding after inflation keeps the inflated root, not the
    // parent, as the view handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineWorkBinding bind(@NonNull View rootView) {
    // A missing view among these three ends the block, and the exception names the ID still held in
    // id.
    int id;
    missingId: {
      // Order matters for the error. If navBarView is found but progressBar is not, the block
      // breaks with id still set to R.id.progressBar.
      id = R.id.navBarView;
      NavBarView navBarView = ViewBindings.findChildViewById(rootView, id);
      if (navBarView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.state_view;
      OfflineWorkStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind receives a root that is not a ConstraintLayout.
      return new FragmentOfflineWorkBinding((ConstraintLayout) rootView, navBarView, progressBar,
          stateView);
    }
    // getResourceName gives the full package:type/entry form. In the case above, the message is
    // the fixed prefix followed by a name ending in id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
