/*
 * Binds the activity_location_services layout to four typed fields under a RelativeLayout root.
 * inflate inflates the layout, optionally attaches it, and passes the root to bind. bind looks up
 * body, continueButton, guide and title in that order and throws a NullPointerException naming the
 * first id it cannot find. If all four are found, it builds the binding through the private
 * constructor.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class ActivityLocationServicesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NightlifeTextView body;

  @NonNull
  public final NightlifeButton continueButton;

  @NonNull
  public final Guideline guide;

  @NonNull
  public final NightlifeTextView title;

  /**
   * Private, so bind is the only caller, after all four lookups have succeeded.
   */
  private ActivityLocationServicesBinding(@NonNull RelativeLayout rootView,
      @NonNull NightlifeTextView body, @NonNull NightlifeButton continueButton,
      @NonNull Guideline guide, @NonNull NightlifeTextView title) {
    this.rootView = rootView;
    this.body = body;
    this.continueButton = continueButton;
    this.guide = guide;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching happens on the next lines, so the
    // returned root is always the layout's own root.
    View root = inflater.inflate(R.layout.activity_location_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationServicesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.body;
      NightlifeTextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.continueButton;
      NightlifeButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.guide;
      // A ConstraintLayout Guideline, found and checked like any other child view.
      Guideline guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityLocationServicesBinding((RelativeLayout) rootView, body, continueButton,
          guide, title);
    }
    // For example, if body, continueButton and guide are found but title is not, id holds the
    // title id and its name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
