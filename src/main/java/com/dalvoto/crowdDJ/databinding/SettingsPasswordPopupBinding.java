/*
 * Gives typed access to the views of the settings_password_popup layout. inflate builds the view
 * tree from that layout resource and hands its root to bind, which looks up seven required
 * descendants by ID and stores them, with the root, in final fields. A caller that already has an
 * inflated tree can call bind directly. If any required view is absent, bind throws a
 * NullPointerException naming the first missing ID, so a layout change that drops or renames one
 * of these IDs fails as soon as the popup is bound rather than later on use.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class SettingsPasswordPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeButton cancelButton;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final Guideline guide;

  @NonNull
  public final NightlifeTextView invalidText;

  @NonNull
  public final NightlifeButton okButton;

  @NonNull
  public final NightlifeEditText password;

  @NonNull
  public final LinearLayout validationContentLayout;

  private SettingsPasswordPopupBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeButton cancelButton, @NonNull LinearLayout frame, @NonNull Guideline guide,
      @NonNull NightlifeTextView invalidText, @NonNull NightlifeButton okButton,
      @NonNull NightlifeEditText password, @NonNull LinearLayout validationContentLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.frame = frame;
    this.guide = guide;
    this.invalidText = invalidText;
    this.okButton = okButton;
    this.password = password;
    this.validationContentLayout = validationContentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPasswordPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPasswordPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters can be resolved against it, but
    // attaching is left false here and done below, so that the layout's own root, not the parent,
    // is what gets bound.
    View root = inflater.inflate(R.layout.settings_password_popup, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null; the
      // one-argument inflate avoids this by passing null with false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPasswordPopupBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break it names the view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this block to the throw below; only a run in which every
    // lookup succeeds reaches the return.
    missingId: {
      id = R.id.cancelButton;
      // findChildViewById searches beneath rootView and yields null when no view with this ID
      // exists there.
      NightlifeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.guide;
      Guideline guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.invalidText;
      NightlifeTextView invalidText = ViewBindings.findChildViewById(rootView, id);
      if (invalidText == null) {
        break missingId;
      }

      id = R.id.okButton;
      NightlifeButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.password;
      NightlifeEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.validationContentLayout;
      LinearLayout validationContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (validationContentLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a LinearLayout.
      return new SettingsPasswordPopupBinding((LinearLayout) rootView, cancelButton, frame, guide,
          invalidText, okButton, password, validationContentLayout);
    }
    // For example, if password is missing, id still equals R.id.password here and the message ends
    // with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
