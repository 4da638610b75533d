/*
 * Binds the link_item_create layout, which holds accept and cancel image buttons, an add button, a
 * playlist-name edit field and two containers. bind searches below the root for six IDs in order,
 * then casts the root to RelativeLayout and exposes it as linkItemCreate. The constructor only
 * stores what bind found. It is private, so instances come only from inflate or bind.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.R;

public final class LinkItemCreateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NightlifeImageButton acceptButton;

  @NonNull
  public final NightlifeButton addCreate;

  @NonNull
  public final NightlifeImageButton cancelButton;

  @NonNull
  public final LinearLayout createPlaylist;

  @NonNull
  public final RelativeLayout layoutCreate;

  /**
   * Same object as rootView, so two fields point at the root.
   */
  @NonNull
  public final RelativeLayout linkItemCreate;

  @NonNull
  public final NightlifeEditText playListName;

  private LinkItemCreateBinding(@NonNull RelativeLayout rootView,
      @NonNull NightlifeImageButton acceptButton, @NonNull NightlifeButton addCreate,
      @NonNull NightlifeImageButton cancelButton, @NonNull LinearLayout createPlaylist,
      @NonNull RelativeLayout layoutCreate, @NonNull RelativeLayout linkItemCreate,
      @NonNull NightlifeEditText playListName) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.addCreate = addCreate;
    this.cancelButton = cancelButton;
    this.createPlaylist = createPlaylist;
    this.layoutCreate = layoutCreate;
    this.linkItemCreate = linkItemCreate;
    this.playListName = playListName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkItemCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkItemCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; otherwise addView below is called on
    // it.
    View root = inflater.inflate(R.layout.link_item_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkItemCreateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: acceptButton, add_create, cancelButton, createPlaylist,
    // layout_create, play_list_name. When several are absent, the first missing one decides the
    // reported ID.
    missingId: {
      id = R.id.acceptButton;
      NightlifeImageButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.add_create;
      NightlifeButton addCreate = ViewBindings.findChildViewById(rootView, id);
      if (addCreate == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      NightlifeImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.createPlaylist;
      LinearLayout createPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (createPlaylist == null) {
        break missingId;
      }

      id = R.id.layout_create;
      RelativeLayout layoutCreate = ViewBindings.findChildViewById(rootView, id);
      if (layoutCreate == null) {
        break missingId;
      }

      // Taken from the root rather than searched, because ViewBindings.findChildViewById looks
      // only among the root's descendants and would not return the root itself.
      RelativeLayout linkItemCreate = (RelativeLayout) rootView;

      id = R.id.play_list_name;
      NightlifeEditText playListName = ViewBindings.findChildViewById(rootView, id);
      if (playListName == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters: several share a type (two
      // NightlifeImageButton, two RelativeLayout besides the root), so a swap would still compile.
      return new LinkItemCreateBinding((RelativeLayout) rootView, acceptButton, addCreate,
          cancelButton, createPlaylist, layoutCreate, linkItemCreate, playListName);
    }
    // getResourceName turns the numeric ID into a readable name for the message; bind throws
    // rather than return a binding with null fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
