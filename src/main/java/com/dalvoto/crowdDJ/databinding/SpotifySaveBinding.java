/*
 * Holds typed references to eight views of an inflated layout: buttons, text views, an image
 * button and a LinearLayout with id frame. inflate inflates the layout and passes its root to
 * bind, which can also wrap a view inflated elsewhere. bind looks the views up one by one in a
 * fixed order and stops at the first one not found, so either every field is set or no instance
 * exists.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

// identifiers for the XML layout elements
public final class SpotifySaveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeButton addButton;

  @NonNull
  public final NightlifeTextView addText;

  @NonNull
  public final NightlifeImageButton close;

  @NonNull
  public final NightlifeButton createButton;

  @NonNull
  public final NightlifeButton defaultButton;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final NightlifeButton playButton;

  @NonNull
  public final NightlifeTextView title;

  /**
   * Private; its nine arguments come only from bind, in the same order as the lookups there.
   */
  private SpotifySaveBinding(@NonNull LinearLayout rootView, @NonNull NightlifeButton addButton,
      @NonNull NightlifeTextView addText, @NonNull NightlifeImageButton close,
      @NonNull NightlifeButton createButton, @NonNull NightlifeButton defaultButton,
      @NonNull LinearLayout frame, @NonNull NightlifeButton playButton,
      @NonNull NightlifeTextView title) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.addText = addText;
    this.close = close;
    this.createButton = createButton;
    this.defaultButton = defaultButton;
    this.frame = frame;
    this.playButton = playButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotifySaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpotifySaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spotify_save, parent, false);
    // The inflater itself never attaches; attaching here lets bind always receive this layout's
    // root, and it requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotifySaveBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // The id variable is reassigned before each lookup, so after a break it holds the id that
    // failed, for the message below.
    missingId: {
      id = R.id.addButton;
      NightlifeButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.addText;
      NightlifeTextView addText = ViewBindings.findChildViewById(rootView, id);
      if (addText == null) {
        break missingId;
      }

      id = R.id.close;
      NightlifeImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.createButton;
      NightlifeButton createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.defaultButton;
      NightlifeButton defaultButton = ViewBindings.findChildViewById(rootView, id);
      if (defaultButton == null) {
        break missingId;
      }

      id = R.id.frame;
      // Unlike SpotifySubMenuBinding, where frame is the root, frame here is a child found by id,
      // so its absence is reported like any other view.
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.playButton;
      NightlifeButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top view is not a LinearLayout;
      // this happens only after all eight lookups succeed.
      return new SpotifySaveBinding((LinearLayout) rootView, addButton, addText, close,
          createButton, defaultButton, frame, playButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If addText and title are both absent, the lookup order means the message names addText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
