/*
 * Wraps the welcome layout: a ConstraintLayout root with seven children, namely three text views,
 * two plain Views, an animated GIF view and a cross-fading image view. Inflation through either
 * inflate method ends in bind, which resolves the seven ids in order and stops at the first one
 * missing. Holding the typed references lets callers drive those views directly without repeated
 * id searches.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeAnimatedGIF;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * A generated class for view binding.
 */
@SuppressWarnings("unused")
public final class WelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NightlifeTextView creditMessage;

  /**
   * Declared as plain View, so any view class carrying this id satisfies the lookup, and no
   * narrower type is checked.
   */
  @NonNull
  public final View fadeBottom;

  @NonNull
  public final View fadeTop;

  @NonNull
  public final NightlifeAnimatedGIF gifAnimation;

  @NonNull
  public final CrossFadeImageView imgVenuePic;

  @NonNull
  public final NightlifeTextView txtVenueName;

  @NonNull
  public final NightlifeTextView welcome;

  /**
   * Instances exist only through bind, since this constructor is private, and each argument has
   * already been checked non-null there.
   */
  private WelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull NightlifeTextView creditMessage, @NonNull View fadeBottom, @NonNull View fadeTop,
      @NonNull NightlifeAnimatedGIF gifAnimation, @NonNull CrossFadeImageView imgVenuePic,
      @NonNull NightlifeTextView txtVenueName, @NonNull NightlifeTextView welcome) {
    this.rootView = rootView;
    this.creditMessage = creditMessage;
    this.fadeBottom = fadeBottom;
    this.fadeTop = fadeTop;
    this.gifAnimation = gifAnimation;
    this.imgVenuePic = imgVenuePic;
    this.txtVenueName = txtVenueName;
    this.welcome = welcome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, with the parent used only for layout parameters. The
    // returned view is therefore the welcome root itself, ready to pass to bind.
    View root = inflater.inflate(R.layout.welcome, parent, false);
    // With attachToParent true the parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Checks run in this order: creditMessage, fadeBottom, fadeTop, gifAnimation, imgVenuePic,
      // txtVenueName, welcome. If imgVenuePic and welcome were both absent, the error would name
      // only imgVenuePic, because the block exits there.
      id = R.id.creditMessage;
      NightlifeTextView creditMessage = ViewBindings.findChildViewById(rootView, id);
      if (creditMessage == null) {
        break missingId;
      }

      id = R.id.fadeBottom;
      View fadeBottom = ViewBindings.findChildViewById(rootView, id);
      if (fadeBottom == null) {
        break missingId;
      }

      id = R.id.fadeTop;
      View fadeTop = ViewBindings.findChildViewById(rootView, id);
      if (fadeTop == null) {
        break missingId;
      }

      id = R.id.gifAnimation;
      NightlifeAnimatedGIF gifAnimation = ViewBindings.findChildViewById(rootView, id);
      if (gifAnimation == null) {
        break missingId;
      }

      id = R.id.imgVenuePic;
      CrossFadeImageView imgVenuePic = ViewBindings.findChildViewById(rootView, id);
      if (imgVenuePic == null) {
        break missingId;
      }

      id = R.id.txtVenueName;
      NightlifeTextView txtVenueName = ViewBindings.findChildViewById(rootView, id);
      if (txtVenueName == null) {
        break missingId;
      }

      id = R.id.welcome;
      NightlifeTextView welcome = ViewBindings.findChildViewById(rootView, id);
      if (welcome == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes last, so a different root type throws
      // ClassCastException only after all seven children are found.
      return new WelcomeBinding((ConstraintLayout) rootView, creditMessage, fadeBottom, fadeTop,
          gifAnimation, imgVenuePic, txtVenueName, welcome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
