/*
 * Binds the kiosk_search_header layout to typed fields. inflate creates the view tree and hands
 * its root to bind, which checks three child ids in order and throws on the first one absent;
 * otherwise it builds the immutable holder.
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

public final class KioskSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root: bind assigns it from the bound view by cast, with no id lookup.
   */
  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final View line;

  @NonNull
  public final NightlifeTextView listTitle;

  @NonNull
  public final NightlifeTextView subTitle;

  private KioskSearchHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout header, @NonNull View line, @NonNull NightlifeTextView listTitle,
      @NonNull NightlifeTextView subTitle) {
    this.rootView = rootView;
    this.header = header;
    this.line = line;
    this.listTitle = listTitle;
    this.subTitle = subTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets matching layout params. Attaching is done separately
    // below, so the returned view is the root that bind expects. attachToParent true with a null
    // parent fails in addView.
    View root = inflater.inflate(R.layout.kiosk_search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskSearchHeaderBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException rather than with the missing-view message.
      RelativeLayout header = (RelativeLayout) rootView;

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.list_title;
      NightlifeTextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.sub_title;
      NightlifeTextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      return new KioskSearchHeaderBinding((RelativeLayout) rootView, header, line, listTitle,
          subTitle);
    }
    // Reached only through a break; id names the first absent view in the order line, list_title,
    // sub_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
