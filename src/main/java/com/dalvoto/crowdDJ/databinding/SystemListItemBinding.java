/*
 * Wraps the system_list_item layout's views in one typed object. Either inflate method builds the
 * layout and hands its root to bind. bind finds each required child by ID and returns a binding
 * that holds them all, or throws an exception naming the first ID it could not find. The root
 * LinearLayout also serves as the textBackground view.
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

public final class SystemListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeTextView defaultText;

  /**
   * This is the same object as rootView, because bind takes it from the root itself rather than
   * from a child lookup.
   */
  @NonNull
  public final LinearLayout textBackground;

  @NonNull
  public final ImageView tick;

  @NonNull
  public final NightlifeTextView versionText;

  @NonNull
  public final NightlifeTextView zoneName;

  private SystemListItemBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeTextView defaultText, @NonNull LinearLayout textBackground,
      @NonNull ImageView tick, @NonNull NightlifeTextView versionText,
      @NonNull NightlifeTextView zoneName) {
    this.rootView = rootView;
    this.defaultText = defaultText;
    this.textBackground = textBackground;
    this.tick = tick;
    this.versionText = versionText;
    this.zoneName = zoneName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SystemListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attachToRoot
    // stays false and attaching happens below, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.system_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SystemListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and breaks out, id still
    // holds the ID that was missing.
    missingId: {
      id = R.id.defaultText;
      NightlifeTextView defaultText = ViewBindings.findChildViewById(rootView, id);
      if (defaultText == null) {
        break missingId;
      }

      // The child search skips the root view itself, so the root is cast directly; a root that is
      // not a LinearLayout throws ClassCastException here.
      LinearLayout textBackground = (LinearLayout) rootView;

      id = R.id.tick;
      ImageView tick = ViewBindings.findChildViewById(rootView, id);
      if (tick == null) {
        break missingId;
      }

      id = R.id.versionText;
      NightlifeTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.zoneName;
      NightlifeTextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      return new SystemListItemBinding((LinearLayout) rootView, defaultText, textBackground, tick,
          versionText, zoneName);
    }
    // This is reached only through a break; getResourceName turns the int ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
