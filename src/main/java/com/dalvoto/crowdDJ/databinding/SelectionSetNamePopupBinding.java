/*
 * Binds the popup for setting a selection's name: a LinearLayout root with a cancel image button,
 * an inner frame, a title, a NightlifeEditText for the name, and yes and no buttons. bind looks up
 * the six children by ID and builds the binding only when all are present; the first absent one
 * ends the search and is named in a NullPointerException. Both inflate overloads finish in bind.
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
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class SelectionSetNamePopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final NightlifeEditText name;

  @NonNull
  public final NightlifeButton noButton;

  @NonNull
  public final NightlifeTextView title;

  @NonNull
  public final NightlifeButton yesButton;

  /**
   * Only bind calls this private constructor, after each view has been found, so every field holds
   * a non-null view.
   */
  private SelectionSetNamePopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton cancelButton, @NonNull LinearLayout frame,
      @NonNull NightlifeEditText name, @NonNull NightlifeButton noButton,
      @NonNull NightlifeTextView title, @NonNull NightlifeButton yesButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.frame = frame;
    this.name = name;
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
  public static SelectionSetNamePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectionSetNamePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the popup root, not the parent, and still applies the
    // parent's layout params; attaching by hand afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.selection_set_name_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectionSetNamePopupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    // The labeled block replaces nested ifs: each null result breaks straight to the throw, with
    // id holding the ID just searched, such as R.id.name if the edit text is missing.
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

      id = R.id.name;
      NightlifeEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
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

      return new SelectionSetNamePopupBinding((LinearLayout) rootView, cancelButton, frame, name,
          noButton, title, yesButton);
    }
    // Reaching here means a break occurred, so id holds a looked-up ID; getResourceName turns it
    // into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
