/*
 * Binds the clear_playlist_popup layout, rooted in a LinearLayout, to typed fields for two
 * buttons, a title and an inner frame. Both inflate methods end in bind, which looks up each child
 * by ID in order. It throws a NullPointerException naming the first one absent, so a returned
 * instance has no null fields.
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
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class ClearPlaylistPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeButton clearAllButton;

  @NonNull
  public final NightlifeButton clearButton;

  /**
   * Here frame is a child found by R.id.frame, not the root, so it is a different object from
   * getRoot().
   */
  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final NightlifeTextView title;

  private ClearPlaylistPopupBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeButton clearAllButton, @NonNull NightlifeButton clearButton,
      @NonNull LinearLayout frame, @NonNull NightlifeTextView title) {
    this.rootView = rootView;
    this.clearAllButton = clearAllButton;
    this.clearButton = clearButton;
    this.frame = frame;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClearPlaylistPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClearPlaylistPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's root is returned; a true attachToParent then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.clear_playlist_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClearPlaylistPopupBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that, on a break, it names the missing view.
    missingId: {
      id = R.id.clearAllButton;
      NightlifeButton clearAllButton = ViewBindings.findChildViewById(rootView, id);
      if (clearAllButton == null) {
        break missingId;
      }

      id = R.id.clearButton;
      NightlifeButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ClearPlaylistPopupBinding((LinearLayout) rootView, clearAllButton, clearButton,
          frame, title);
    }
    // For example, a missing clearButton gives "Missing required view with ID:
    // <package>:id/clearButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
