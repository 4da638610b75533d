/*
 * Wraps an inflated tab_button layout and holds typed references to its button, icon and text
 * views. Callers either inflate the layout through one of the two inflate methods or hand an
 * existing view to bind. All three paths end in bind, which looks up each child by id and builds
 * the instance only if all three are present. The fields are final and set once in the private
 * constructor, so a binding never changes which views it points at.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * A generated class for view binding.
 */
@SuppressWarnings("unused")
public final class TabButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NightlifeButton tabButton;

  @NonNull
  public final ImageView tabIcon;

  @NonNull
  public final NightlifeTextView tabText;

  private TabButtonBinding(@NonNull RelativeLayout rootView, @NonNull NightlifeButton tabButton,
      @NonNull ImageView tabIcon, @NonNull NightlifeTextView tabText) {
    this.rootView = rootView;
    this.tabButton = tabButton;
    this.tabIcon = tabIcon;
    this.tabText = tabText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, and the parent only supplies
    // layout parameters. Attaching is done separately below so that it happens at most once.
    View root = inflater.inflate(R.layout.tab_button, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.tabButton;
      NightlifeButton tabButton = ViewBindings.findChildViewById(rootView, id);
      if (tabButton == null) {
        break missingId;
      }

      id = R.id.tabIcon;
      ImageView tabIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabIcon == null) {
        break missingId;
      }

      id = R.id.tabText;
      NightlifeTextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      return new TabButtonBinding((RelativeLayout) rootView, tabButton, tabIcon, tabText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
