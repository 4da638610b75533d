/*
 * Gives typed access to the views of the discovery_warning_popup layout: a cancel button, a frame,
 * no and yes buttons, and a text view. inflate creates the tree and hands it to bind. bind looks
 * up each child by id in a fixed order and builds the binding only when all five exist. On the
 * first absent view it throws a NullPointerException carrying that id's resource name.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class DiscoveryWarningPopupBinding implements ViewBinding {
  /**
   * Root passed to bind, cast to LinearLayout. frame is a different view, found among its
   * children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final NightlifeButton noButton;

  @NonNull
  public final NightlifeTextView textView;

  @NonNull
  public final NightlifeButton yesButton;

  private DiscoveryWarningPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton cancelButton, @NonNull LinearLayout frame,
      @NonNull NightlifeButton noButton, @NonNull NightlifeTextView textView,
      @NonNull NightlifeButton yesButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.frame = frame;
    this.noButton = noButton;
    this.textView = textView;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryWarningPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root carries no container layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryWarningPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params without attaching.
    // The addView below attaches only on request and needs parent to be non-null then.
    View root = inflater.inflate(R.layout.discovery_warning_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryWarningPopupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Because id is updated before each lookup, an early break always leaves it on the view that
      // was not found.
      id = R.id.cancelButton;
      ImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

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

      // The field here is textView, where the other warning popup binds a view with id title; code
      // moved between the two must use the right id.
      id = R.id.textView;
      NightlifeTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.yesButton;
      NightlifeButton yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      // Only reached when all five lookups returned views. The cast fails with ClassCastException
      // if the layout's root is not a LinearLayout.
      return new DiscoveryWarningPopupBinding((LinearLayout) rootView, cancelButton, frame,
          noButton, textView, yesButton);
    }
    // Example: with textView absent, id equals R.id.textView and the message ends with its
    // package:type/entry name. yesButton is then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
