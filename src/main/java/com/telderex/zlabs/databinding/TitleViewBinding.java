/*
 * Binds the title view layout, inflated into a caller's parent, with a subtitle TextView and a
 * title TextView. inflate attaches R.layout.title_view to parent and binds the parent, so getRoot
 * returns that parent. bind finds the subtitle and then the title by id and returns the binding,
 * or throws a NullPointerException naming the first id that is missing.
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

public final class TitleViewBinding implements ViewBinding {
  /**
   * The parent that was inflated into; stored uncast as a View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleViewSubtitleTextView;

  @NonNull
  public final TextView titleViewTitleTextView;

  private TitleViewBinding(@NonNull View rootView, @NonNull TextView titleViewSubtitleTextView,
      @NonNull TextView titleViewTitleTextView) {
    this.rootView = rootView;
    this.titleViewSubtitleTextView = titleViewSubtitleTextView;
    this.titleViewTitleTextView = titleViewTitleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with message "parent" before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the views to parent, which is then passed to bind as the
    // root.
    inflater.inflate(R.layout.title_view, parent);
    return bind(parent);
  }

  @NonNull
  public static TitleViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // The subtitle is checked first, so with both text views missing the message names
    // title_view_subtitle_textView.
    missingId: {
      id = R.id.title_view_subtitle_textView;
      TextView titleViewSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleViewSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.title_view_title_textView;
      TextView titleViewTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleViewTitleTextView == null) {
        break missingId;
      }

      // Both children are non-null here; the binding keeps rootView as given.
      return new TitleViewBinding(rootView, titleViewSubtitleTextView, titleViewTitleTextView);
    }
    // id still holds the failed lookup's id, and getResourceName expands it to its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
