/*
 * Holds the kiosk_search_title_hidden layout, whose binding needs no child lookups: bind only
 * checks for null and keeps the root twice, once as the root and once as subTitle.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvoto.crowdDJ.R;

public final class KioskSearchTitleHiddenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout subTitle;

  private KioskSearchTitleHiddenBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout subTitle) {
    this.rootView = rootView;
    this.subTitle = subTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskSearchTitleHiddenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskSearchTitleHiddenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, only supplies layout parameters here; addView does the attaching.
    View root = inflater.inflate(R.layout.kiosk_search_title_hidden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskSearchTitleHiddenBinding bind(@NonNull View rootView) {
    // A null root would otherwise pass the casts below and give a binding with null fields, so it
    // is refused here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RelativeLayout.
    RelativeLayout subTitle = (RelativeLayout) rootView;

    return new KioskSearchTitleHiddenBinding((RelativeLayout) rootView, subTitle);
  }
}
