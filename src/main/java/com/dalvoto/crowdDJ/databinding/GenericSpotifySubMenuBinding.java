/*
 * Binds the generic_spotify_sub_menu layout to five typed fields under a root LinearLayout: a
 * frame, a NightlifeListView menu, an ImageButton, a title and a title icon. inflate builds the
 * tree and passes it to bind, and bind is also the entry point for a tree inflated elsewhere. bind
 * resolves each child in turn and fails fast on the first one missing, naming its resource in a
 * NullPointerException.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeListView;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * View binding for the generic_spotify_sub_menu layout.
 */
public final class GenericSpotifySubMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final NightlifeListView menu;

  @NonNull
  public final ImageButton noButton;

  @NonNull
  public final NightlifeTextView title;

  @NonNull
  public final ImageView titleIcon;

  /**
   * Only bind calls this, after every lookup has succeeded; the fields are final, so a binding
   * always points at the same views.
   */
  private GenericSpotifySubMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout frame, @NonNull NightlifeListView menu,
      @NonNull ImageButton noButton, @NonNull NightlifeTextView title,
      @NonNull ImageView titleIcon) {
    this.rootView = rootView;
    this.frame = frame;
    this.menu = menu;
    this.noButton = noButton;
    this.title = title;
    this.titleIcon = titleIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericSpotifySubMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericSpotifySubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so layout params match it, and attachToRoot is fixed at false;
    // attaching happens by hand below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.generic_spotify_sub_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericSpotifySubMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.menu;
      NightlifeListView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.noButton;
      // The ID noButton is typed ImageButton here but NightlifeButton in the popup bindings; if
      // the view found has another type, the assignment throws ClassCastException instead of
      // taking the missing-view path.
      ImageButton noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout ID is title_icon while the field is titleIcon, so renaming the field alone does
      // not change what is looked up.
      id = R.id.title_icon;
      ImageView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a different root type fails with
      // ClassCastException here.
      return new GenericSpotifySubMenuBinding((LinearLayout) rootView, frame, menu, noButton, title,
          titleIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
