/*
 * Binds the link_item layout. bind checks for four required children in a fixed order (link,
 * other_info, playlist, playlist_4spext) and, if all are present, builds the holder, with the root
 * also exposed as linkItem. inflate inflates the layout and then runs the same bind step, so both
 * entry points apply the same checks.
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

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.R;

public final class LinkItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NightlifeToggleButton link;

  /**
   * The root itself, not a looked-up child.
   */
  @NonNull
  public final RelativeLayout linkItem;

  @NonNull
  public final NightlifeTextView otherInfo;

  @NonNull
  public final NightlifeButton playlist;

  @NonNull
  public final NightlifeTextView playlist4spext;

  private LinkItemBinding(@NonNull RelativeLayout rootView, @NonNull NightlifeToggleButton link,
      @NonNull RelativeLayout linkItem, @NonNull NightlifeTextView otherInfo,
      @NonNull NightlifeButton playlist, @NonNull NightlifeTextView playlist4spext) {
    this.rootView = rootView;
    this.link = link;
    this.linkItem = linkItem;
    this.otherInfo = otherInfo;
    this.playlist = playlist;
    this.playlist4spext = playlist4spext;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the returned view the layout's own root rather than the
    // parent, which is the view bind expects.
    View root = inflater.inflate(R.layout.link_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkItemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: every failed lookup breaks out to the shared throw below instead of repeating
    // it for each view.
    missingId: {
      id = R.id.link;
      NightlifeToggleButton link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      RelativeLayout linkItem = (RelativeLayout) rootView;

      id = R.id.other_info;
      NightlifeTextView otherInfo = ViewBindings.findChildViewById(rootView, id);
      if (otherInfo == null) {
        break missingId;
      }

      id = R.id.playlist;
      NightlifeButton playlist = ViewBindings.findChildViewById(rootView, id);
      if (playlist == null) {
        break missingId;
      }

      id = R.id.playlist_4spext;
      NightlifeTextView playlist4spext = ViewBindings.findChildViewById(rootView, id);
      if (playlist4spext == null) {
        break missingId;
      }

      return new LinkItemBinding((RelativeLayout) rootView, link, linkItem, otherInfo, playlist,
          playlist4spext);
    }
    // Example: if link and other_info are found but playlist is not, id still holds R.id.playlist,
    // and the message ends with the full resource name in package:id/playlist form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
