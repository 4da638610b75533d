/*
 * Holds typed references to the views of an inflated menu layout: text views, image views and
 * LinearLayouts. inflate creates the layout and hands the root to bind, and bind can also wrap a
 * view inflated elsewhere. bind looks up twelve views by id in a fixed order and throws naming the
 * first one absent. The frame field is not looked up: it is the root view itself, so rootView and
 * frame refer to the same object.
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

// identifiers for the XML layout elements
public final class SpotifySubMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeTextView count;

  @NonNull
  public final NightlifeTextView created;

  @NonNull
  public final ImageView crowdDJIcon;

  /**
   * Same object as rootView; bind fills it with the cast root rather than a lookup.
   */
  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final LinearLayout musicSystemButton;

  @NonNull
  public final NightlifeTextView musicSystemText;

  @NonNull
  public final LinearLayout refreshButton;

  @NonNull
  public final LinearLayout searchableButton;

  @NonNull
  public final NightlifeTextView searchableText;

  @NonNull
  public final ImageView searchableTick;

  @NonNull
  public final ImageView systemIcon;

  @NonNull
  public final ImageView systemTick;

  @NonNull
  public final NightlifeTextView title;

  /**
   * Private; bind passes the root twice, once as rootView and once as frame.
   */
  private SpotifySubMenuBinding(@NonNull LinearLayout rootView, @NonNull NightlifeTextView count,
      @NonNull NightlifeTextView created, @NonNull ImageView crowdDJIcon,
      @NonNull LinearLayout frame, @NonNull LinearLayout musicSystemButton,
      @NonNull NightlifeTextView musicSystemText, @NonNull LinearLayout refreshButton,
      @NonNull LinearLayout searchableButton, @NonNull NightlifeTextView searchableText,
      @NonNull ImageView searchableTick, @NonNull ImageView systemIcon, @NonNull ImageView systemTick,
      @NonNull NightlifeTextView title) {
    this.rootView = rootView;
    this.count = count;
    this.created = created;
    this.crowdDJIcon = crowdDJIcon;
    this.frame = frame;
    this.musicSystemButton = musicSystemButton;
    this.musicSystemText = musicSystemText;
    this.refreshButton = refreshButton;
    this.searchableButton = searchableButton;
    this.searchableText = searchableText;
    this.searchableTick = searchableTick;
    this.systemIcon = systemIcon;
    this.systemTick = systemTick;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotifySubMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching; callers that need the root's layout params from a container
    // use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpotifySubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spotify_sub_menu, parent, false);
    // The inflater never attaches on its own; this step does it so that bind gets the layout root,
    // and it needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotifySubMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the view that failed.
    missingId: {
      id = R.id.count;
      NightlifeTextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.created;
      NightlifeTextView created = ViewBindings.findChildViewById(rootView, id);
      if (created == null) {
        break missingId;
      }

      id = R.id.crowdDJIcon;
      ImageView crowdDJIcon = ViewBindings.findChildViewById(rootView, id);
      if (crowdDJIcon == null) {
        break missingId;
      }

      // The root itself is used because frame is this layout's top view; no id is checked for it,
      // and the cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout frame = (LinearLayout) rootView;

      id = R.id.musicSystemButton;
      LinearLayout musicSystemButton = ViewBindings.findChildViewById(rootView, id);
      if (musicSystemButton == null) {
        break missingId;
      }

      id = R.id.musicSystemText;
      NightlifeTextView musicSystemText = ViewBindings.findChildViewById(rootView, id);
      if (musicSystemText == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      LinearLayout refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.searchableButton;
      LinearLayout searchableButton = ViewBindings.findChildViewById(rootView, id);
      if (searchableButton == null) {
        break missingId;
      }

      id = R.id.searchableText;
      NightlifeTextView searchableText = ViewBindings.findChildViewById(rootView, id);
      if (searchableText == null) {
        break missingId;
      }

      id = R.id.searchableTick;
      ImageView searchableTick = ViewBindings.findChildViewById(rootView, id);
      if (searchableTick == null) {
        break missingId;
      }

      id = R.id.systemIcon;
      ImageView systemIcon = ViewBindings.findChildViewById(rootView, id);
      if (systemIcon == null) {
        break missingId;
      }

      id = R.id.systemTick;
      ImageView systemTick = ViewBindings.findChildViewById(rootView, id);
      if (systemTick == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all twelve lookups return non-null views.
      return new SpotifySubMenuBinding((LinearLayout) rootView, count, created, crowdDJIcon, frame,
          musicSystemButton, musicSystemText, refreshButton, searchableButton, searchableText,
          searchableTick, systemIcon, systemTick, title);
    }
    // If only systemTick and title are missing, the message names systemTick, the earlier of the
    // two in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
