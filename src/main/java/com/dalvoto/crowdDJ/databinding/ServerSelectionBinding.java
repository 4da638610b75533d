/*
 * Binds the server selection screen: a ConstraintLayout root containing two address edit texts
 * with their labels, a nested ConstraintLayout, a frame, a guideline and a yes button. bind
 * searches for these eight children in a fixed order and returns a binding only after all are
 * found; otherwise it throws a NullPointerException naming the first absent ID. Either inflate
 * overload produces the root and passes it to bind, so callers get every view as a field without
 * doing their own lookups.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ServerSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NightlifeEditText apiAddressEditText;

  @NonNull
  public final NightlifeTextView apiAddressLbl;

  /**
   * constraintLayout is a child found by its own ID, distinct from the private rootView even
   * though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final NightlifeButton serverSelectionYesButton;

  @NonNull
  public final NightlifeEditText utopiaAddressEditText;

  @NonNull
  public final NightlifeTextView utopiaAddressLbl;

  private ServerSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull NightlifeEditText apiAddressEditText, @NonNull NightlifeTextView apiAddressLbl,
      @NonNull ConstraintLayout constraintLayout, @NonNull LinearLayout frame,
      @NonNull Guideline guideline, @NonNull NightlifeButton serverSelectionYesButton,
      @NonNull NightlifeEditText utopiaAddressEditText,
      @NonNull NightlifeTextView utopiaAddressLbl) {
    this.rootView = rootView;
    this.apiAddressEditText = apiAddressEditText;
    this.apiAddressLbl = apiAddressLbl;
    this.constraintLayout = constraintLayout;
    this.frame = frame;
    this.guideline = guideline;
    this.serverSelectionYesButton = serverSelectionYesButton;
    this.utopiaAddressEditText = utopiaAddressEditText;
    this.utopiaAddressLbl = utopiaAddressLbl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is unattached so the returned view is the ConstraintLayout root that bind casts;
    // attachToParent true then adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.server_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerSelectionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    // IDs here use underscore names such as api_address_edit_text while fields are camel case, so
    // error messages show the underscore form; for example, a missing yes button is reported as
    // server_selection_yes_button.
    missingId: {
      id = R.id.api_address_edit_text;
      NightlifeEditText apiAddressEditText = ViewBindings.findChildViewById(rootView, id);
      if (apiAddressEditText == null) {
        break missingId;
      }

      id = R.id.api_address_lbl;
      NightlifeTextView apiAddressLbl = ViewBindings.findChildViewById(rootView, id);
      if (apiAddressLbl == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.guideline;
      // A Guideline must also be found, even though it only positions other views; a layout
      // without it fails binding here.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.server_selection_yes_button;
      NightlifeButton serverSelectionYesButton = ViewBindings.findChildViewById(rootView, id);
      if (serverSelectionYesButton == null) {
        break missingId;
      }

      id = R.id.utopia_address_edit_text;
      NightlifeEditText utopiaAddressEditText = ViewBindings.findChildViewById(rootView, id);
      if (utopiaAddressEditText == null) {
        break missingId;
      }

      id = R.id.utopia_address_lbl;
      NightlifeTextView utopiaAddressLbl = ViewBindings.findChildViewById(rootView, id);
      if (utopiaAddressLbl == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout, even
      // after every child was found.
      return new ServerSelectionBinding((ConstraintLayout) rootView, apiAddressEditText,
          apiAddressLbl, constraintLayout, frame, guideline, serverSelectionYesButton,
          utopiaAddressEditText, utopiaAddressLbl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
