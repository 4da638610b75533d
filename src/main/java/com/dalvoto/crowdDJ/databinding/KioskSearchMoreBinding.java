/*
 * Binds the kiosk_search_more layout. inflate creates the tree and calls bind, which finds two
 * child views by id and takes the root for more. It throws, naming the first absent id, if either
 * child is missing.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class KioskSearchMoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View line;

  /**
   * Set from the root by cast in bind, so it is the same view as getRoot().
   */
  @NonNull
  public final RelativeLayout more;

  @NonNull
  public final NightlifeTextView subTitletitle;

  private KioskSearchMoreBinding(@NonNull RelativeLayout rootView, @NonNull View line,
      @NonNull RelativeLayout more, @NonNull NightlifeTextView subTitletitle) {
    this.rootView = rootView;
    this.line = line;
    this.more = more;
    this.subTitletitle = subTitletitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskSearchMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskSearchMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives this layout's root. Attaching happens below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.kiosk_search_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskSearchMoreBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // No id is assigned for this cast, so a missing subTitletitle afterwards still reports its
      // own id.
      RelativeLayout more = (RelativeLayout) rootView;

      id = R.id.subTitletitle;
      NightlifeTextView subTitletitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitletitle == null) {
        break missingId;
      }

      return new KioskSearchMoreBinding((RelativeLayout) rootView, line, more, subTitletitle);
    }
    // With line absent, id is still R.id.line and subTitletitle is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
