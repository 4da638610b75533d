/*
 * Binds the delete_button layout: a root LinearLayout, exposed through getRoot() and as
 * deleteLayout, holding one required button found by ID. inflate builds the tree and bind turns it
 * into an instance. bind throws a NullPointerException with the ID's resource name if the button
 * is absent.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.R;

public final class DeleteButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeButton deleteButton;

  /**
   * Set from the root itself, so it equals getRoot() and never causes the missing-view error.
   */
  @NonNull
  public final LinearLayout deleteLayout;

  private DeleteButtonBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeButton deleteButton, @NonNull LinearLayout deleteLayout) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.deleteLayout = deleteLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.delete_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deleteButton;
      NightlifeButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // Cast, not looked up: the lookup searches only the root's descendants. A root other than
      // LinearLayout throws ClassCastException.
      LinearLayout deleteLayout = (LinearLayout) rootView;

      return new DeleteButtonBinding((LinearLayout) rootView, deleteButton, deleteLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
