/*
 * Binds the spinner layout, a LinearLayout root holding a NightlifeAnimatedGIF view. bind looks up
 * only the animation by ID; the spinner field is the root itself, so getRoot and spinner return
 * the same object.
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

import com.dalvoto.crowdDJ.Drawable.NightlifeAnimatedGIF;
import com.dalvoto.crowdDJ.R;

public final class SpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeAnimatedGIF gifAnimation;

  @NonNull
  public final LinearLayout spinner;

  private SpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeAnimatedGIF gifAnimation, @NonNull LinearLayout spinner) {
    this.rootView = rootView;
    this.gifAnimation = gifAnimation;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root even when a parent is given, which bind
    // relies on; attaching is done by addView below.
    View root = inflater.inflate(R.layout.spinner, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required lookup; if it fails, the throw below names R.id.gifAnimation.
      id = R.id.gifAnimation;
      NightlifeAnimatedGIF gifAnimation = ViewBindings.findChildViewById(rootView, id);
      if (gifAnimation == null) {
        break missingId;
      }

      // Needs no lookup or null check, since the root is the element this field stands for; a
      // non-LinearLayout root fails here with ClassCastException.
      LinearLayout spinner = (LinearLayout) rootView;

      return new SpinnerBinding((LinearLayout) rootView, gifAnimation, spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
