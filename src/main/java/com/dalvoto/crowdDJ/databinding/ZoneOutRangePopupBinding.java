/*
 * Gives typed access to twelve child views of the zone_out_range_popup layout under a
 * ConstraintLayout root: three buttons, four text views, two LinearLayouts, two guidelines and an
 * image. Either inflate overload builds the tree unattached, optionally adds it to a parent, and
 * passes it to bind. bind looks up each child by id in a fixed order and returns a binding only if
 * all twelve are present; otherwise it throws, naming the first absent id. The fields are public
 * and final, so a binding keeps pointing at the views found when it was created.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * A generated class for view binding.
 */
@SuppressWarnings("unused")
public final class ZoneOutRangePopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NightlifeButton cancelValidationButton;

  @NonNull
  public final NightlifeButton displayAccessCodeButton;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final Guideline guide;

  @NonNull
  public final Guideline guideCancel;

  @NonNull
  public final NightlifeTextView nightlifeTextView2;

  @NonNull
  public final NightlifeTextView noLongerAtLocation1;

  @NonNull
  public final NightlifeTextView noLongerAtLocation2;

  @NonNull
  public final NightlifeButton selectAnotherVenueButton;

  @NonNull
  public final ImageView topArrowValidation;

  @NonNull
  public final LinearLayout validationContentLayout;

  @NonNull
  public final NightlifeTextView warningMessage;

  /**
   * The private constructor is reached only from bind, so every field holds a view already
   * confirmed under the same root.
   */
  private ZoneOutRangePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull NightlifeButton cancelValidationButton,
      @NonNull NightlifeButton displayAccessCodeButton, @NonNull LinearLayout frame,
      @NonNull Guideline guide, @NonNull Guideline guideCancel,
      @NonNull NightlifeTextView nightlifeTextView2, @NonNull NightlifeTextView noLongerAtLocation1,
      @NonNull NightlifeTextView noLongerAtLocation2,
      @NonNull NightlifeButton selectAnotherVenueButton, @NonNull ImageView topArrowValidation,
      @NonNull LinearLayout validationContentLayout, @NonNull NightlifeTextView warningMessage) {
    this.rootView = rootView;
    this.cancelValidationButton = cancelValidationButton;
    this.displayAccessCodeButton = displayAccessCodeButton;
    this.frame = frame;
    this.guide = guide;
    this.guideCancel = guideCancel;
    this.nightlifeTextView2 = nightlifeTextView2;
    this.noLongerAtLocation1 = noLongerAtLocation1;
    this.noLongerAtLocation2 = noLongerAtLocation2;
    this.selectAnotherVenueButton = selectAnotherVenueButton;
    this.topArrowValidation = topArrowValidation;
    this.validationContentLayout = validationContentLayout;
    this.warningMessage = warningMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout given to bind, the view to place in a container.
    return rootView;
  }

  @NonNull
  public static ZoneOutRangePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout parameters are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoneOutRangePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the inflater returns the popup root rather than the parent.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.zone_out_range_popup, parent, false);
    // attachToParent set to true needs a non-null parent, since addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoneOutRangePopupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The ids cancel_validation_button, frame, validationContentLayout and warningMessage also
      // appear in the validate-warning popup binding. Each lookup searches only under this
      // rootView, so the two popups never pick up each other's views.
      id = R.id.cancel_validation_button;
      NightlifeButton cancelValidationButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelValidationButton == null) {
        break missingId;
      }

      id = R.id.display_access_code_button;
      NightlifeButton displayAccessCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (displayAccessCodeButton == null) {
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

      id = R.id.guide_cancel;
      Guideline guideCancel = ViewBindings.findChildViewById(rootView, id);
      if (guideCancel == null) {
        break missingId;
      }

      // Example: if nightlifeTextView2 is missing, five lookups have already passed and id holds
      // R.id.nightlifeTextView2 when the block exits. The remaining six views are not searched.
      id = R.id.nightlifeTextView2;
      NightlifeTextView nightlifeTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (nightlifeTextView2 == null) {
        break missingId;
      }

      id = R.id.no_longer_at_location_1;
      NightlifeTextView noLongerAtLocation1 = ViewBindings.findChildViewById(rootView, id);
      if (noLongerAtLocation1 == null) {
        break missingId;
      }

      id = R.id.no_longer_at_location_2;
      NightlifeTextView noLongerAtLocation2 = ViewBindings.findChildViewById(rootView, id);
      if (noLongerAtLocation2 == null) {
        break missingId;
      }

      id = R.id.select_another_venue_button;
      NightlifeButton selectAnotherVenueButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAnotherVenueButton == null) {
        break missingId;
      }

      // The generic lookup result is assigned to an ImageView here. A view of an unrelated class
      // carrying this id would fail at this assignment with ClassCastException, not with the
      // missing-view error.
      id = R.id.top_arrow_validation;
      ImageView topArrowValidation = ViewBindings.findChildViewById(rootView, id);
      if (topArrowValidation == null) {
        break missingId;
      }

      id = R.id.validationContentLayout;
      LinearLayout validationContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (validationContentLayout == null) {
        break missingId;
      }

      id = R.id.warningMessage;
      NightlifeTextView warningMessage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      // The root is cast after all twelve lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view message.
      return new ZoneOutRangePopupBinding((ConstraintLayout) rootView, cancelValidationButton,
          displayAccessCodeButton, frame, guide, guideCancel, nightlifeTextView2,
          noLongerAtLocation1, noLongerAtLocation2, selectAnotherVenueButton, topArrowValidation,
          validationContentLayout, warningMessage);
    }
    // The resource name, not the integer id, goes into the message, so the exception text
    // identifies which layout child was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
