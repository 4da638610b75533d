/*
 * Gives typed access to the six views of the kiosk_expanded_controls layout, whose root is a
 * RelativeLayout. It follows the same inflate-then-bind path as the other bindings.
 * KioskExpandedViewMainBinding and KioskExpandedViewNewBinding also call bind on their
 * host_controls view, so a renamed or removed id here makes those layouts fail to bind too.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.R;

public final class KioskExpandedControlsBinding implements ViewBinding {
  /**
   * getRoot returns this typed as a RelativeLayout; when the outer bindings call bind, their
   * host_controls view becomes this root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NightlifeImageButton addButton;

  @NonNull
  public final NightlifeImageButton binButton;

  @NonNull
  public final LinearLayout controls;

  @NonNull
  public final NightlifeImageButton lastButton;

  @NonNull
  public final ImageView lastButtonLine;

  @NonNull
  public final NightlifeImageButton playButton;

  private KioskExpandedControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull NightlifeImageButton addButton, @NonNull NightlifeImageButton binButton,
      @NonNull LinearLayout controls, @NonNull NightlifeImageButton lastButton,
      @NonNull ImageView lastButtonLine, @NonNull NightlifeImageButton playButton) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.binButton = binButton;
    this.controls = controls;
    this.lastButton = lastButton;
    this.lastButtonLine = lastButtonLine;
    this.playButton = playButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskExpandedControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskExpandedControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the attach, if asked for, happens on the next line, and
    // a null parent with attachToParent true throws a NullPointerException there.
    View root = inflater.inflate(R.layout.kiosk_expanded_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskExpandedControlsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks here with id naming the view that was missing; the checks run from
    // addButton to playButton, and only the first miss is reported.
    missingId: {
      id = R.id.addButton;
      // The lookup searches below rootView; a view with this id but another class throws
      // ClassCastException on assignment.
      NightlifeImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.binButton;
      NightlifeImageButton binButton = ViewBindings.findChildViewById(rootView, id);
      if (binButton == null) {
        break missingId;
      }

      id = R.id.controls;
      LinearLayout controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.lastButton;
      NightlifeImageButton lastButton = ViewBindings.findChildViewById(rootView, id);
      if (lastButton == null) {
        break missingId;
      }

      id = R.id.lastButtonLine;
      ImageView lastButtonLine = ViewBindings.findChildViewById(rootView, id);
      if (lastButtonLine == null) {
        break missingId;
      }

      id = R.id.playButton;
      NightlifeImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // When an outer binding calls this, its host_controls view must itself be a RelativeLayout,
      // or this cast throws before the outer binding is built.
      return new KioskExpandedControlsBinding((RelativeLayout) rootView, addButton, binButton,
          controls, lastButton, lastButtonLine, playButton);
    }
    // The message carries the full resource name of the missing child. When this bind is nested,
    // that name is the child's id, not host_controls.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
