/*
 * Binds the intro_background layout, whose root is a RelativeLayout holding a NightlifeViewPager
 * and a LinearLayout under the ID page_indicator. Both inflate overloads end in bind. bind
 * requires both children and names the first one it cannot find in a NullPointerException.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeViewPager;
import com.dalvoto.crowdDJ.R;

/**
 * View binding for the intro_background layout.
 */
public final class IntroBackgroundBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NightlifeViewPager contentViewPager;

  @NonNull
  public final LinearLayout pageIndicator;

  /**
   * Private and only called after both lookups succeed, so neither field is ever null.
   */
  private IntroBackgroundBinding(@NonNull RelativeLayout rootView,
      @NonNull NightlifeViewPager contentViewPager, @NonNull LinearLayout pageIndicator) {
    this.rootView = rootView;
    this.contentViewPager = contentViewPager;
    this.pageIndicator = pageIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, then adds the root to parent
    // itself; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.intro_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroBackgroundBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.contentViewPager;
      NightlifeViewPager contentViewPager = ViewBindings.findChildViewById(rootView, id);
      if (contentViewPager == null) {
        break missingId;
      }

      // The ID is page_indicator while the field is pageIndicator; if contentViewPager is also
      // missing, only contentViewPager is reported because it is checked first.
      id = R.id.page_indicator;
      LinearLayout pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other root type throws ClassCastException here.
      return new IntroBackgroundBinding((RelativeLayout) rootView, contentViewPager, pageIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
