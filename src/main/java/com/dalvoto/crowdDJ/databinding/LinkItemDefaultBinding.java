/*
 * Binds the link_item_default layout, which holds a NightlifeButton with ID save_song_button and a
 * plain View under a RelativeLayout root. bind exposes the root as linkItemDefault, then requires
 * save_song_button and view. If either is absent, it throws a NullPointerException with the
 * resource name of the first one missing.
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
import com.dalvoto.crowdDJ.R;

public final class LinkItemDefaultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout linkItemDefault;

  @NonNull
  public final NightlifeButton saveSongButton;

  @NonNull
  public final View view;

  private LinkItemDefaultBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout linkItemDefault, @NonNull NightlifeButton saveSongButton,
      @NonNull View view) {
    this.rootView = rootView;
    this.linkItemDefault = linkItemDefault;
    this.saveSongButton = saveSongButton;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkItemDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkItemDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout's own root, because attach is false here even when a parent
    // is given.
    View root = inflater.inflate(R.layout.link_item_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkItemDefaultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException before id is set; every break below happens after id is assigned.
      RelativeLayout linkItemDefault = (RelativeLayout) rootView;

      id = R.id.save_song_button;
      NightlifeButton saveSongButton = ViewBindings.findChildViewById(rootView, id);
      if (saveSongButton == null) {
        break missingId;
      }

      id = R.id.view;
      // Typed as plain View, so a view of any type with this ID passes.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new LinkItemDefaultBinding((RelativeLayout) rootView, linkItemDefault, saveSongButton,
          view);
    }
    // Reached only through a break, with id holding the ID of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
