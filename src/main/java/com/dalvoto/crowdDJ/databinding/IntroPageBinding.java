/*
 * Binds the intro_page layout: a RelativeLayout root with seven required children, among them an
 * AspectRatioImageView background, a title and body, an ImageView, a Guideline, and continue and
 * skip buttons. The inflate overloads build the tree and delegate to bind. bind resolves each
 * child in the order its fields are declared and constructs the binding only if all seven are
 * present. The first absent child ends the search and is named in a NullPointerException.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.AspectRatioImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * View binding for the intro_page layout.
 */
public final class IntroPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AspectRatioImageView backgroundImage;

  @NonNull
  public final NightlifeTextView body;

  @NonNull
  public final NightlifeButton continueButton;

  @NonNull
  public final Guideline guide;

  @NonNull
  public final ImageView image;

  @NonNull
  public final NightlifeButton skipButton;

  @NonNull
  public final NightlifeTextView title;

  /**
   * Every argument has already passed a null check in bind, and the private constructor keeps bind
   * as the only factory, so all eight references are fixed and non-null.
   */
  private IntroPageBinding(@NonNull RelativeLayout rootView,
      @NonNull AspectRatioImageView backgroundImage, @NonNull NightlifeTextView body,
      @NonNull NightlifeButton continueButton, @NonNull Guideline guide, @NonNull ImageView image,
      @NonNull NightlifeButton skipButton, @NonNull NightlifeTextView title) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.body = body;
    this.continueButton = continueButton;
    this.guide = guide;
    this.image = image;
    this.skipButton = skipButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned root is the inflated view itself; parent
    // supplies layout params, and the manual addView below runs only when attachToParent is true
    // and throws if parent is null.
    View root = inflater.inflate(R.layout.intro_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in the order backgroundImage, body, continueButton, guide, image, skipButton,
   * title; the first null stops the search, so if body and skipButton are both missing, only body
   * is named.
   */
  @NonNull
  public static IntroPageBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.backgroundImage;
      AspectRatioImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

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

      // The Guideline is as mandatory as the visible views: removing it from the layout makes
      // binding fail, even though a Guideline only positions its siblings.
      id = R.id.guide;
      Guideline guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.skipButton;
      // continueButton and skipButton are both NightlifeButton fields, so swapping their IDs in
      // the layout would still bind without error and the two buttons' references would simply be
      // exchanged.
      NightlifeButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; a layout whose root is another type throws
      // ClassCastException here.
      return new IntroPageBinding((RelativeLayout) rootView, backgroundImage, body, continueButton,
          guide, image, skipButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
