/*
 * Gives typed access to the text views of an inflated list item and to its RelativeLayout root,
 * which is exposed both through getRoot and as textBackground. inflate creates the layout and
 * passes its root to bind. bind looks up ipAddress, systemCode, versionText and zone by id in that
 * order, throws a NullPointerException naming the first one absent, and takes textBackground from
 * the root without a lookup.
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

// identifiers for the XML layout elements
public final class SystemDiscoverListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NightlifeTextView ipAddress;

  @NonNull
  public final NightlifeTextView systemCode;

  /**
   * Same object as rootView; bind sets it from the cast root.
   */
  @NonNull
  public final RelativeLayout textBackground;

  @NonNull
  public final NightlifeTextView versionText;

  @NonNull
  public final NightlifeTextView zone;

  private SystemDiscoverListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull NightlifeTextView ipAddress, @NonNull NightlifeTextView systemCode,
      @NonNull RelativeLayout textBackground, @NonNull NightlifeTextView versionText,
      @NonNull NightlifeTextView zone) {
    this.rootView = rootView;
    this.ipAddress = ipAddress;
    this.systemCode = systemCode;
    this.textBackground = textBackground;
    this.versionText = versionText;
    this.zone = zone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemDiscoverListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; equivalent to calling the three-argument form with null and
    // false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SystemDiscoverListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.system_discover_list_item, parent, false);
    // Attaching is kept out of the inflater call so bind always gets the item's root; parent must
    // be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SystemDiscoverListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ipAddress;
      NightlifeTextView ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      id = R.id.systemCode;
      NightlifeTextView systemCode = ViewBindings.findChildViewById(rootView, id);
      if (systemCode == null) {
        break missingId;
      }

      // textBackground is the root itself, so no id is checked; a root that is not a
      // RelativeLayout throws ClassCastException here, before versionText is looked up.
      RelativeLayout textBackground = (RelativeLayout) rootView;

      id = R.id.versionText;
      NightlifeTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.zone;
      NightlifeTextView zone = ViewBindings.findChildViewById(rootView, id);
      if (zone == null) {
        break missingId;
      }

      return new SystemDiscoverListItemBinding((RelativeLayout) rootView, ipAddress, systemCode,
          textBackground, versionText, zone);
    }
    // id still holds the last value assigned, which is the lookup that failed; if versionText and
    // zone are both absent, the message names versionText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
