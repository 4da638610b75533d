/*
 * Binds the update_available_popup layout: a LinearLayout root holding a frame, two guidelines and
 * an update button. Both inflate overloads inflate without attaching, optionally add the root to
 * the parent, then hand it to bind. bind resolves the four children in a fixed order and throws on
 * the first one that is missing.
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
import com.dalvoto.crowdDJ.R;

/**
 * A generated class for view binding.
 */
@SuppressWarnings("unused")
public final class UpdateAvailablePopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final Guideline guide1;

  @NonNull
  public final Guideline guide2;

  @NonNull
  public final NightlifeButton updateButton;

  private UpdateAvailablePopupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout frame,
      @NonNull Guideline guide1, @NonNull Guideline guide2,
      @NonNull NightlifeButton updateButton) {
    this.rootView = rootView;
    this.frame = frame;
    this.guide1 = guide1;
    this.guide2 = guide2;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateAvailablePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateAvailablePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding afterwards means the inflater returns the
    // layout's own root, which is what bind expects. With attach set to true, LayoutInflater would
    // return the parent instead.
    View root = inflater.inflate(R.layout.update_available_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateAvailablePopupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run frame, guide_1, guide_2, update_button. If both guidelines were missing, only
      // guide_1 would be named in the error, since the block stops at the first gap.
      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.guide_1;
      Guideline guide1 = ViewBindings.findChildViewById(rootView, id);
      if (guide1 == null) {
        break missingId;
      }

      id = R.id.guide_2;
      Guideline guide2 = ViewBindings.findChildViewById(rootView, id);
      if (guide2 == null) {
        break missingId;
      }

      id = R.id.update_button;
      NightlifeButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a wrong root type surfaces as
      // ClassCastException, not as a missing-view message.
      return new UpdateAvailablePopupBinding((LinearLayout) rootView, frame, guide1, guide2,
          updateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
