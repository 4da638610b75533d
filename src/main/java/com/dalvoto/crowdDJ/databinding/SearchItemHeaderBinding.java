/*
 * Binds the search item header row: a LinearLayout root with an arrow image and a header text.
 * bind finds the two children by ID, exits to a NullPointerException naming the first one it
 * cannot find, and otherwise builds the binding.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class SearchItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final NightlifeTextView headerText;

  private SearchItemHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow,
      @NonNull LinearLayout headerLayout, @NonNull NightlifeTextView headerText) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.headerLayout = headerLayout;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind receives the row itself; pass attachToParent true
    // only with a non-null parent.
    View root = inflater.inflate(R.layout.search_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      // headerLayout is the root itself, not a looked-up child, so id is left unchanged here and
      // no missing-view case exists for it; headerLayout and getRoot return the same view.
      LinearLayout headerLayout = (LinearLayout) rootView;

      // The ID resource here is header_text while the field is headerText, so a missing view is
      // reported under the layout's underscore name.
      id = R.id.header_text;
      NightlifeTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      return new SearchItemHeaderBinding((LinearLayout) rootView, arrow, headerLayout, headerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
