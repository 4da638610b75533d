/*
 * Exposes the sort_menu_popup layout through typed fields: an inner frame plus three groups named
 * artist, title and year, each with a RelativeLayout, a NightlifeTextView and a tick ImageView.
 * inflate creates the tree and hands its root to bind, which looks up all ten descendants by ID in
 * a fixed order. The binding is built only if every lookup succeeds; the first missing ID ends the
 * search and produces a NullPointerException naming that ID. The fields are final and public, so
 * callers read the views directly from the binding.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class SortMenuPopupBinding implements ViewBinding {
  /**
   * Top LinearLayout of the popup; frame is a different LinearLayout found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout artistButton;

  @NonNull
  public final NightlifeTextView artistText;

  /**
   * Each of the three groups has its own tick ImageView; the binding only holds all three, so any
   * choice of which one to show is made by the caller.
   */
  @NonNull
  public final ImageView artistTick;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final RelativeLayout titleButton;

  @NonNull
  public final NightlifeTextView titleText;

  @NonNull
  public final ImageView titleTick;

  @NonNull
  public final RelativeLayout yearButton;

  @NonNull
  public final NightlifeTextView yearText;

  @NonNull
  public final ImageView yearTick;

  private SortMenuPopupBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout artistButton, @NonNull NightlifeTextView artistText,
      @NonNull ImageView artistTick, @NonNull LinearLayout frame,
      @NonNull RelativeLayout titleButton, @NonNull NightlifeTextView titleText,
      @NonNull ImageView titleTick, @NonNull RelativeLayout yearButton,
      @NonNull NightlifeTextView yearText, @NonNull ImageView yearTick) {
    this.rootView = rootView;
    this.artistButton = artistButton;
    this.artistText = artistText;
    this.artistTick = artistTick;
    this.frame = frame;
    this.titleButton = titleButton;
    this.titleText = titleText;
    this.titleTick = titleTick;
    this.yearButton = yearButton;
    this.yearText = yearText;
    this.yearTick = yearTick;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortMenuPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SortMenuPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout parameters here, because attachToParent is honoured by the
    // explicit addView below rather than by the inflater.
    View root = inflater.inflate(R.layout.sort_menu_popup, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortMenuPopupBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the throw after the block can name whichever ID failed.
    int id;
    missingId: {
      id = R.id.artistButton;
      // The result's type is taken from the assignment, so a view with this ID but of another type
      // fails with ClassCastException rather than giving null.
      RelativeLayout artistButton = ViewBindings.findChildViewById(rootView, id);
      if (artistButton == null) {
        break missingId;
      }

      id = R.id.artistText;
      NightlifeTextView artistText = ViewBindings.findChildViewById(rootView, id);
      if (artistText == null) {
        break missingId;
      }

      id = R.id.artistTick;
      ImageView artistTick = ViewBindings.findChildViewById(rootView, id);
      if (artistTick == null) {
        break missingId;
      }

      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.titleButton;
      RelativeLayout titleButton = ViewBindings.findChildViewById(rootView, id);
      if (titleButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      NightlifeTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.titleTick;
      ImageView titleTick = ViewBindings.findChildViewById(rootView, id);
      if (titleTick == null) {
        break missingId;
      }

      id = R.id.yearButton;
      RelativeLayout yearButton = ViewBindings.findChildViewById(rootView, id);
      if (yearButton == null) {
        break missingId;
      }

      id = R.id.yearText;
      NightlifeTextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      // Last lookup; reaching the return means all ten views were found.
      id = R.id.yearTick;
      ImageView yearTick = ViewBindings.findChildViewById(rootView, id);
      if (yearTick == null) {
        break missingId;
      }

      return new SortMenuPopupBinding((LinearLayout) rootView, artistButton, artistText, artistTick,
          frame, titleButton, titleText, titleTick, yearButton, yearText, yearTick);
    }
    // Example: if titleTick is missing, the break leaves id at R.id.titleTick and the message
    // reports that resource name, while yearButton and the lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
