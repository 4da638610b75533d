/*
 * Binds the views of the expanded_sub_menu layout to typed final fields. The fields are artist,
 * decade, genre and Spotify entries, each a LinearLayout paired with a text view, plus two icons,
 * a title and an image button. inflate builds the tree and passes it to bind. bind resolves each
 * child by id in a fixed order and stops at the first absent one with a NullPointerException
 * naming it. The frame field is not looked up but is the root itself, so frame and getRoot return
 * the same LinearLayout.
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

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class ExpandedSubMenuBinding implements ViewBinding {
  /**
   * Same object as frame; both are the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout artistSearchButton;

  @NonNull
  public final NightlifeTextView artistText;

  @NonNull
  public final ImageView crowdDJIcon;

  @NonNull
  public final LinearLayout decadeSearchButton;

  @NonNull
  public final NightlifeTextView decadeText;

  /**
   * Set from the root in bind, not found by id, so it is never reported missing.
   */
  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final LinearLayout genreSearchButton;

  @NonNull
  public final NightlifeTextView genreText;

  @NonNull
  public final LinearLayout spotifyButton;

  @NonNull
  public final ImageButton spotifyLists;

  @NonNull
  public final NightlifeTextView spotifyText;

  @NonNull
  public final ImageView systemIcon;

  @NonNull
  public final NightlifeTextView title;

  private ExpandedSubMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout artistSearchButton, @NonNull NightlifeTextView artistText,
      @NonNull ImageView crowdDJIcon, @NonNull LinearLayout decadeSearchButton,
      @NonNull NightlifeTextView decadeText, @NonNull LinearLayout frame,
      @NonNull LinearLayout genreSearchButton, @NonNull NightlifeTextView genreText,
      @NonNull LinearLayout spotifyButton, @NonNull ImageButton spotifyLists,
      @NonNull NightlifeTextView spotifyText, @NonNull ImageView systemIcon,
      @NonNull NightlifeTextView title) {
    this.rootView = rootView;
    this.artistSearchButton = artistSearchButton;
    this.artistText = artistText;
    this.crowdDJIcon = crowdDJIcon;
    this.decadeSearchButton = decadeSearchButton;
    this.decadeText = decadeText;
    this.frame = frame;
    this.genreSearchButton = genreSearchButton;
    this.genreText = genreText;
    this.spotifyButton = spotifyButton;
    this.spotifyLists = spotifyLists;
    this.spotifyText = spotifyText;
    this.systemIcon = systemIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandedSubMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandedSubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, leaving any parent only as the source of layout params.
    // Attaching is done by the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.expanded_sub_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandedSubMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before every lookup, so an early break always leaves it naming the view
      // that was absent.
      id = R.id.artistSearchButton;
      LinearLayout artistSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (artistSearchButton == null) {
        break missingId;
      }

      // Ids such as artist_text and spotify_lists use underscores while their fields are camel
      // case. A lookup needs the R.id name, and renaming the layout id breaks it.
      id = R.id.artist_text;
      NightlifeTextView artistText = ViewBindings.findChildViewById(rootView, id);
      if (artistText == null) {
        break missingId;
      }

      id = R.id.crowdDJIcon;
      ImageView crowdDJIcon = ViewBindings.findChildViewById(rootView, id);
      if (crowdDJIcon == null) {
        break missingId;
      }

      id = R.id.decadeSearchButton;
      LinearLayout decadeSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (decadeSearchButton == null) {
        break missingId;
      }

      id = R.id.decadeText;
      NightlifeTextView decadeText = ViewBindings.findChildViewById(rootView, id);
      if (decadeText == null) {
        break missingId;
      }

      // The root is cast instead of searched for, so it has no null check. The cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout frame = (LinearLayout) rootView;

      id = R.id.genreSearchButton;
      LinearLayout genreSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (genreSearchButton == null) {
        break missingId;
      }

      id = R.id.genreText;
      NightlifeTextView genreText = ViewBindings.findChildViewById(rootView, id);
      if (genreText == null) {
        break missingId;
      }

      id = R.id.spotifyButton;
      LinearLayout spotifyButton = ViewBindings.findChildViewById(rootView, id);
      if (spotifyButton == null) {
        break missingId;
      }

      // Cast to ImageButton on assignment. If the view with this id has another class, this fails
      // with ClassCastException, not the missing-view error.
      id = R.id.spotify_lists;
      ImageButton spotifyLists = ViewBindings.findChildViewById(rootView, id);
      if (spotifyLists == null) {
        break missingId;
      }

      id = R.id.spotifyText;
      NightlifeTextView spotifyText = ViewBindings.findChildViewById(rootView, id);
      if (spotifyText == null) {
        break missingId;
      }

      id = R.id.systemIcon;
      ImageView systemIcon = ViewBindings.findChildViewById(rootView, id);
      if (systemIcon == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded. The root is passed twice, as rootView and
      // as frame.
      return new ExpandedSubMenuBinding((LinearLayout) rootView, artistSearchButton, artistText,
          crowdDJIcon, decadeSearchButton, decadeText, frame, genreSearchButton, genreText,
          spotifyButton, spotifyLists, spotifyText, systemIcon, title);
    }
    // Example: if every view up to systemIcon is found but title is not, id equals R.id.title and
    // the message ends with its package:type/entry name. Only this first absent view is reported,
    // whatever else is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
