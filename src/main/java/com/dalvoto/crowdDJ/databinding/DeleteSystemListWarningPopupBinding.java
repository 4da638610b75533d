/*
 * Gives typed, final access to the views of the delete_system_list_warning_popup layout, so
 * callers need no lookups of their own. Both inflate overloads build the view tree and pass it to
 * bind. bind finds each of the five required children by id and creates the binding only when all
 * of them are present. Otherwise it throws, naming the first id it could not find.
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

public final class DeleteSystemListWarningPopupBinding implements ViewBinding {
  /**
   * Root of the tree given to bind, cast to LinearLayout. It is separate from frame, which is a
   * child found by id.
   */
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

  private DeleteSystemListWarningPopupBinding(@NonNull LinearLayout rootView,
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
  public static DeleteSystemListWarningPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteSystemListWarningPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching happens in the explicit
    // addView below, so passing attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.delete_system_list_warning_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteSystemListWarningPopupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so when the block is left early, id still names
      // the view that was absent.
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

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new DeleteSystemListWarningPopupBinding((LinearLayout) rootView, cancelButton, frame,
          noButton, title, yesButton);
    }
    // Example: if cancelButton is found but frame is not, id still holds R.id.frame, and the
    // message ends with that id's full name in package:type/entry form; views after frame are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
