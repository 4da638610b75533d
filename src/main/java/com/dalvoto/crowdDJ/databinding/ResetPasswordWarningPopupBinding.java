/*
 * Binds the reset-password warning popup: a LinearLayout root containing a cancel image button, an
 * inner frame, a title text and yes and no buttons, each held as a field. Either inflate overload
 * produces the root and hands it to bind, which looks up the five children in a fixed order and
 * builds the binding only once all are found. If any is absent, bind throws a NullPointerException
 * carrying the resource name of the first missing ID.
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

public final class ResetPasswordWarningPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final NightlifeButton noButton;

  @NonNull
  public final NightlifeTextView title;

  @NonNull
  public final NightlifeButton yesButton;

  private ResetPasswordWarningPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton cancelButton, @NonNull LinearLayout frame,
      @NonNull NightlifeButton noButton, @NonNull NightlifeTextView title,
      @NonNull NightlifeButton yesButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.frame = frame;
    this.noButton = noButton;
    this.title = title;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordWarningPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPasswordWarningPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach true would return the parent rather than the popup root, so attaching
    // is done by hand with addView; this needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.reset_password_warning_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPasswordWarningPopupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    // Lookup order matters for reporting: id is overwritten before each search, so if, say, frame
    // is missing, the block exits there and the message names frame even if later views are also
    // absent.
    missingId: {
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

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.yesButton;
      NightlifeButton yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      return new ResetPasswordWarningPopupBinding((LinearLayout) rootView, cancelButton, frame,
          noButton, title, yesButton);
    }
    // getResourceName turns the numeric ID back into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
