/*
 * Binds the shutdown_warning_popup layout to typed fields for its root and five descendant views,
 * among them a yes button and a no button. inflate produces the tree and delegates to bind, which
 * resolves each descendant by ID in turn and constructs the binding only when all five are
 * present. Otherwise it throws a NullPointerException carrying the resource name of the first ID
 * it could not find.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class ShutdownWarningPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final NightlifeButton noButton;

  @NonNull
  public final NightlifeTextView textView;

  @NonNull
  public final NightlifeTextView textView12;

  @NonNull
  public final NightlifeButton yesButton;

  private ShutdownWarningPopupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout frame,
      @NonNull NightlifeButton noButton, @NonNull NightlifeTextView textView,
      @NonNull NightlifeTextView textView12, @NonNull NightlifeButton yesButton) {
    this.rootView = rootView;
    this.frame = frame;
    this.noButton = noButton;
    this.textView = textView;
    this.textView12 = textView12;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShutdownWarningPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShutdownWarningPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the popup's own root, which bind needs; attaching, if
    // requested, happens on the next lines.
    View root = inflater.inflate(R.layout.shutdown_warning_popup, parent, false);
    if (attachToParent) {
      // NullPointerException here if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShutdownWarningPopupBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, so when several views are missing the message reports the first
    // in this sequence, frame before noButton and so on.
    missingId: {
      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.noButton;
      NightlifeButton noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.textView;
      NightlifeTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView12;
      NightlifeTextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.yesButton;
      NightlifeButton yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a LinearLayout; any other root type
      // fails here with ClassCastException.
      return new ShutdownWarningPopupBinding((LinearLayout) rootView, frame, noButton, textView,
          textView12, yesButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
