/*
 * Gives typed access to fourteen child views of the validate_warning_popup layout beneath a
 * ConstraintLayout root. Both inflate overloads create the view tree unattached, optionally add it
 * to a parent, and pass it to bind. bind can also be called on a view inflated elsewhere, and it
 * constructs the binding only when all fourteen children resolve by id. The fields are public and
 * final, so callers read views straight from the binding instead of searching again, and the
 * references stay fixed for the binding's life.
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
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * A generated class for view binding.
 */
@SuppressWarnings("unused")
public final class ValidateWarningPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NightlifeButton accessCodeButton;

  @NonNull
  public final NightlifeButton cancelValidationButton;

  @NonNull
  public final ConstraintLayout codeTvLayout;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final Guideline guideCancel;

  @NonNull
  public final Guideline guideCode;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgCodeTv;

  @NonNull
  public final NightlifeButton validationButton;

  @NonNull
  public final LinearLayout validationContentLayout;

  @NonNull
  public final NightlifeEditText validationEditText;

  @NonNull
  public final NightlifeTextView validationStatus;

  @NonNull
  public final NightlifeTextView validationText;

  @NonNull
  public final NightlifeTextView warningMessage;

  /**
   * The constructor is private, so the only way to obtain an instance is bind, which ensures each
   * argument is a non-null view found under rootView.
   */
  private ValidateWarningPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull NightlifeButton accessCodeButton, @NonNull NightlifeButton cancelValidationButton,
      @NonNull ConstraintLayout codeTvLayout, @NonNull LinearLayout frame,
      @NonNull Guideline guideCancel, @NonNull Guideline guideCode, @NonNull Guideline guideline,
      @NonNull ImageView imgCodeTv, @NonNull NightlifeButton validationButton,
      @NonNull LinearLayout validationContentLayout,
      @NonNull NightlifeEditText validationEditText, @NonNull NightlifeTextView validationStatus,
      @NonNull NightlifeTextView validationText, @NonNull NightlifeTextView warningMessage) {
    this.rootView = rootView;
    this.accessCodeButton = accessCodeButton;
    this.cancelValidationButton = cancelValidationButton;
    this.codeTvLayout = codeTvLayout;
    this.frame = frame;
    this.guideCancel = guideCancel;
    this.guideCode = guideCode;
    this.guideline = guideline;
    this.imgCodeTv = imgCodeTv;
    this.validationButton = validationButton;
    this.validationContentLayout = validationContentLayout;
    this.validationEditText = validationEditText;
    this.validationStatus = validationStatus;
    this.validationText = validationText;
    this.warningMessage = warningMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout passed to bind, which is the view to add to a container.
    return rootView;
  }

  @NonNull
  public static ValidateWarningPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent and false. The root therefore gets no layout
    // parameters from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidateWarningPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.validate_warning_popup, parent, false);
    // Requires a non-null parent when true, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidateWarningPopupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Fourteen lookups follow in this fixed order, each scoped to rootView's subtree. Ids shared
      // with other popups, such as frame or warningMessage, still resolve to this layout's own
      // views.
      id = R.id.accessCodeButton;
      NightlifeButton accessCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (accessCodeButton == null) {
        break missingId;
      }

      id = R.id.cancel_validation_button;
      NightlifeButton cancelValidationButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelValidationButton == null) {
        break missingId;
      }

      // code_tv_layout is itself a ConstraintLayout nested under the root. The lookup searches the
      // whole subtree below each child, so nesting depth does not matter.
      id = R.id.code_tv_layout;
      ConstraintLayout codeTvLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeTvLayout == null) {
        break missingId;
      }

      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.guide_cancel;
      Guideline guideCancel = ViewBindings.findChildViewById(rootView, id);
      if (guideCancel == null) {
        break missingId;
      }

      // Example: if guide_code were absent, the first five lookups succeed and the block exits
      // with id set to R.id.guide_code, so the message ends in id/guide_code. The later eight
      // views are never searched.
      id = R.id.guide_code;
      Guideline guideCode = ViewBindings.findChildViewById(rootView, id);
      if (guideCode == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_code_tv;
      ImageView imgCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (imgCodeTv == null) {
        break missingId;
      }

      id = R.id.validationButton;
      NightlifeButton validationButton = ViewBindings.findChildViewById(rootView, id);
      if (validationButton == null) {
        break missingId;
      }

      id = R.id.validationContentLayout;
      LinearLayout validationContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (validationContentLayout == null) {
        break missingId;
      }

      id = R.id.validation_edit_text;
      NightlifeEditText validationEditText = ViewBindings.findChildViewById(rootView, id);
      if (validationEditText == null) {
        break missingId;
      }

      id = R.id.validation_status;
      NightlifeTextView validationStatus = ViewBindings.findChildViewById(rootView, id);
      if (validationStatus == null) {
        break missingId;
      }

      id = R.id.validation_text;
      NightlifeTextView validationText = ViewBindings.findChildViewById(rootView, id);
      if (validationText == null) {
        break missingId;
      }

      id = R.id.warningMessage;
      NightlifeTextView warningMessage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes, so a root of another type fails with
      // ClassCastException instead of the missing-view error.
      return new ValidateWarningPopupBinding((ConstraintLayout) rootView, accessCodeButton,
          cancelValidationButton, codeTvLayout, frame, guideCancel, guideCode, guideline,
          imgCodeTv, validationButton, validationContentLayout, validationEditText,
          validationStatus, validationText, warningMessage);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view that failed rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
