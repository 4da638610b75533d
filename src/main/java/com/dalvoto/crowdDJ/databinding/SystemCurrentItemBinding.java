/*
 * Gives typed access to three text views of an inflated item layout and to its RelativeLayout
 * root, which is exposed twice, through getRoot and as textBackgroundCurrent. inflate creates the
 * layout and hands the root to bind. bind looks up distance, system and title by id, throws naming
 * the first absent one, and takes textBackgroundCurrent from the root with no lookup.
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
public final class SystemCurrentItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NightlifeTextView distance;

  @NonNull
  public final NightlifeTextView system;

  /**
   * Same object as rootView, filled in bind by casting the root.
   */
  @NonNull
  public final RelativeLayout textBackgroundCurrent;

  @NonNull
  public final NightlifeTextView title;

  private SystemCurrentItemBinding(@NonNull RelativeLayout rootView,
      @NonNull NightlifeTextView distance, @NonNull NightlifeTextView system,
      @NonNull RelativeLayout textBackgroundCurrent, @NonNull NightlifeTextView title) {
    this.rootView = rootView;
    this.distance = distance;
    this.system = system;
    this.textBackgroundCurrent = textBackgroundCurrent;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemCurrentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SystemCurrentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that bind receives the item root; if attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.system_current_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SystemCurrentItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.distance;
      NightlifeTextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.system;
      NightlifeTextView system = ViewBindings.findChildViewById(rootView, id);
      if (system == null) {
        break missingId;
      }

      // No id is checked for this field; the cast throws ClassCastException if the root is not a
      // RelativeLayout, before title is looked up.
      RelativeLayout textBackgroundCurrent = (RelativeLayout) rootView;

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SystemCurrentItemBinding((RelativeLayout) rootView, distance, system,
          textBackgroundCurrent, title);
    }
    // With both system and title missing, the message names system, since its lookup comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
