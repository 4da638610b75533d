/*
 * Wraps the system_venue_item layout's views in one typed object. inflate creates the layout and
 * passes its root to bind, which looks up six required children in a fixed order. bind returns the
 * binding once all six are found, and throws an exception naming the first missing ID otherwise.
 * The root LinearLayout is kept apart from textBackgroundVenue, which is a separate RelativeLayout
 * child.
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

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class SystemVenueItemBinding implements ViewBinding {
  /**
   * This is the root LinearLayout; it is taken as given in bind and never looked up by ID.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeTextView distance;

  /**
   * mapImage and venueImage are both ImageView but come from different IDs, so they are two
   * separate views.
   */
  @NonNull
  public final ImageView mapImage;

  @NonNull
  public final NightlifeButton showMap;

  /**
   * Unlike textBackground in SystemListItemBinding, this is a child found under its own ID, not
   * the root.
   */
  @NonNull
  public final RelativeLayout textBackgroundVenue;

  @NonNull
  public final NightlifeTextView title;

  @NonNull
  public final ImageView venueImage;

  private SystemVenueItemBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeTextView distance, @NonNull ImageView mapImage,
      @NonNull NightlifeButton showMap, @NonNull RelativeLayout textBackgroundVenue,
      @NonNull NightlifeTextView title, @NonNull ImageView venueImage) {
    this.rootView = rootView;
    this.distance = distance;
    this.mapImage = mapImage;
    this.showMap = showMap;
    this.textBackgroundVenue = textBackgroundVenue;
    this.title = title;
    this.venueImage = venueImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemVenueItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SystemVenueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the next step and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.system_venue_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SystemVenueItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break leaves id naming the view that could not
    // be found.
    missingId: {
      id = R.id.distance;
      NightlifeTextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.mapImage;
      ImageView mapImage = ViewBindings.findChildViewById(rootView, id);
      if (mapImage == null) {
        break missingId;
      }

      id = R.id.showMap;
      // findChildViewById is generic, so the cast to NightlifeButton occurs on this assignment and
      // throws ClassCastException if the view under R.id.showMap is another class.
      NightlifeButton showMap = ViewBindings.findChildViewById(rootView, id);
      if (showMap == null) {
        break missingId;
      }

      id = R.id.textBackgroundVenue;
      RelativeLayout textBackgroundVenue = ViewBindings.findChildViewById(rootView, id);
      if (textBackgroundVenue == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.venueImage;
      ImageView venueImage = ViewBindings.findChildViewById(rootView, id);
      if (venueImage == null) {
        break missingId;
      }

      // The binding is built only after all six lookups succeeded; a root that is not a
      // LinearLayout throws ClassCastException at this cast.
      return new SystemVenueItemBinding((LinearLayout) rootView, distance, mapImage, showMap,
          textBackgroundVenue, title, venueImage);
    }
    // Only a break reaches this point; the int ID is turned into its package:type/entry resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
