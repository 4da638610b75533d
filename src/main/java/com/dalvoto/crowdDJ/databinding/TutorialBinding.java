/*
 * Gives typed access to the tutorial layout and its TutorialRenderer child. Its root
 * RelativeLayout is exposed twice, as getRoot and as baseLayout. Inflation ends in bind, which
 * performs the single child lookup and throws if the renderer is absent.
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

import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.Tutorial.TutorialRenderer;

/**
 * A generated class for view binding.
 */
@SuppressWarnings("unused")
public final class TutorialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout baseLayout;

  @NonNull
  public final TutorialRenderer renderer;

  private TutorialBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout baseLayout,
      @NonNull TutorialRenderer renderer) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.renderer = renderer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With the null parent from the one-argument inflate, no layout parameters come from a parent.
    // Attaching, if asked for, happens only after inflation.
    View root = inflater.inflate(R.layout.tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The root itself serves as baseLayout, so this cast runs before any id check. A root that
      // is not a RelativeLayout fails here with ClassCastException rather than with a missing-view
      // error.
      RelativeLayout baseLayout = (RelativeLayout) rootView;

      // Only the renderer is searched for, and the search runs among the root's descendants rather
      // than on the root itself.
      id = R.id.renderer;
      TutorialRenderer renderer = ViewBindings.findChildViewById(rootView, id);
      if (renderer == null) {
        break missingId;
      }

      return new TutorialBinding((RelativeLayout) rootView, baseLayout, renderer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
