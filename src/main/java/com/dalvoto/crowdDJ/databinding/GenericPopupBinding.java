/*
 * Gives callers typed access to the root LinearLayout of the generic_popup layout and to its six
 * required children, so they need not look each one up by ID. Both inflate overloads build the
 * view tree and hand it to bind, and bind can also be called on a tree inflated elsewhere. bind
 * checks the children one at a time in a fixed order and builds an instance only when all six are
 * present. It stops at the first absent child and throws a NullPointerException that names that
 * resource.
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
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * View binding for the generic_popup layout.
 */
public final class GenericPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeTextView body;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final NightlifeButton noButton;

  @NonNull
  public final NightlifeTextView title;

  @NonNull
  public final NightlifeButton yesButton;

  /**
   * Private, so bind is the only way to get an instance; each field is final and assigned once
   * here, so the references never change after binding.
   */
  private GenericPopupBinding(@NonNull LinearLayout rootView, @NonNull NightlifeTextView body,
      @NonNull LinearLayout frame, @NonNull Guideline guideline2,
      @NonNull NightlifeButton noButton, @NonNull NightlifeTextView title,
      @NonNull NightlifeButton yesButton) {
    this.rootView = rootView;
    this.body = body;
    this.frame = frame;
    this.guideline2 = guideline2;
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
  public static GenericPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build matching layout params, while attachToRoot
    // stays false; attaching, if asked for, happens by hand below, and asking for it with a null
    // parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.generic_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericPopupBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.body;
      NightlifeTextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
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

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here, not the missing-view exception.
      return new GenericPopupBinding((LinearLayout) rootView, body, frame, guideline2, noButton,
          title, yesButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
