/*
 * Wraps the kiosk_search_title layout in a typed holder. inflate builds the view tree and passes
 * its root to bind, which finds the required children and stores them in final fields. If a child
 * is missing, bind throws a NullPointerException that names that view's resource ID, so callers
 * get either a complete binding or none.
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

public final class KioskSearchTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View line;

  /**
   * Not a child view: bind fills it by casting the root, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout subTitle;

  @NonNull
  public final NightlifeTextView subTitletitle;

  private KioskSearchTitleBinding(@NonNull RelativeLayout rootView, @NonNull View line,
      @NonNull RelativeLayout subTitle, @NonNull NightlifeTextView subTitletitle) {
    this.rootView = rootView;
    this.line = line;
    this.subTitle = subTitle;
    this.subTitletitle = subTitletitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskSearchTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskSearchTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the parent only supplies layout parameters; addView below does
    // the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.kiosk_search_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskSearchTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the first
    // missing view; line is checked before subTitletitle.
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      RelativeLayout subTitle = (RelativeLayout) rootView;

      id = R.id.subTitletitle;
      NightlifeTextView subTitletitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitletitle == null) {
        break missingId;
      }

      return new KioskSearchTitleBinding((RelativeLayout) rootView, line, subTitle, subTitletitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
