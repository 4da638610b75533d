/*
 * Holds typed references to the views of the external-storage screen layout, so callers use fields
 * instead of repeated id lookups. Both inflate methods build the layout and pass its root to bind.
 * bind looks up each required child by id, casts the root to ConstraintLayout and stores
 * everything in final fields. A missing child stops construction with a NullPointerException
 * naming that id, so a returned binding never has a null field.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class ActivityExternalStorageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NightlifeTextView body;

  @NonNull
  public final NightlifeButton externalStorageContinueButton;

  @NonNull
  public final ConstraintLayout externalStorageLayout;

  @NonNull
  public final Guideline guide;

  @NonNull
  public final NightlifeTextView title;

  @NonNull
  public final View view3;

  /**
   * Private, so instances come only from bind, which has already checked every view for null
   * before calling here.
   */
  private ActivityExternalStorageBinding(@NonNull ConstraintLayout rootView,
      @NonNull NightlifeTextView body, @NonNull NightlifeButton externalStorageContinueButton,
      @NonNull ConstraintLayout externalStorageLayout, @NonNull Guideline guide,
      @NonNull NightlifeTextView title, @NonNull View view3) {
    this.rootView = rootView;
    this.body = body;
    this.externalStorageContinueButton = externalStorageContinueButton;
    this.externalStorageLayout = externalStorageLayout;
    this.guide = guide;
    this.title = title;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind received, cast to ConstraintLayout; it is the top of the inflated
    // hierarchy that callers display or attach.
    return rootView;
  }

  @NonNull
  public static ActivityExternalStorageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExternalStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params for that parent
    // without attaching it; attaching happens below only on request. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_external_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExternalStorageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Every break jumps out of this block past the return to the throw below; lookups run in field
    // order, so the first absent id is the one reported.
    missingId: {
      id = R.id.body;
      NightlifeTextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.external_storage_continue_button;
      NightlifeButton externalStorageContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (externalStorageContinueButton == null) {
        break missingId;
      }

      id = R.id.external_storage_layout;
      ConstraintLayout externalStorageLayout = ViewBindings.findChildViewById(rootView, id);
      if (externalStorageLayout == null) {
        break missingId;
      }

      id = R.id.guide;
      Guideline guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, for example when
      // bind is handed the root of a different layout.
      return new ActivityExternalStorageBinding((ConstraintLayout) rootView, body,
          externalStorageContinueButton, externalStorageLayout, guide, title, view3);
    }
    // Reached only through a break. Example: if body and the continue button are found but
    // external_storage_layout is not, id still holds R.id.external_storage_layout and the message
    // carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
