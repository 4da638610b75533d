/*
 * Gives typed access to the image and two text views of an inflated item layout whose root is a
 * RelativeLayout. inflate creates the layout and passes its root to bind, which looks up image,
 * listName and songCount in that order and builds an instance only when all three exist; otherwise
 * it throws a NullPointerException naming the first absent id.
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
import com.dalvoto.crowdDJ.Drawable.RoundedCornerImageView;
import com.dalvoto.crowdDJ.R;

// identifiers for the XML layout elements
public final class SuggestionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedCornerImageView image;

  @NonNull
  public final NightlifeTextView listName;

  @NonNull
  public final NightlifeTextView songCount;

  /**
   * Private; bind is the only caller, so every field is non-null.
   */
  private SuggestionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedCornerImageView image, @NonNull NightlifeTextView listName,
      @NonNull NightlifeTextView songCount) {
    this.rootView = rootView;
    this.image = image;
    this.listName = listName;
    this.songCount = songCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, which always gets false, so bind receives the
    // item's own root rather than parent.
    View root = inflater.inflate(R.layout.suggestion_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true makes addView throw a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.image;
      RoundedCornerImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.listName;
      NightlifeTextView listName = ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.songCount;
      NightlifeTextView songCount = ViewBindings.findChildViewById(rootView, id);
      if (songCount == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new SuggestionItemBinding((RelativeLayout) rootView, image, listName, songCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
