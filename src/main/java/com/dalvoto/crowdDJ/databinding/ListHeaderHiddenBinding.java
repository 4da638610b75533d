/*
 * Binds the list_header_hidden layout, which exposes only its RelativeLayout root, available from
 * getRoot and as subTitle. bind performs no child searches, so it can fail only on a null root or
 * one of the wrong type.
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

public final class ListHeaderHiddenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout subTitle;

  private ListHeaderHiddenBinding(@NonNull RelativeLayout rootView,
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
  public static ListHeaderHiddenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderHiddenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if any, provides layout parameters only; attaching happens below when requested.
    View root = inflater.inflate(R.layout.list_header_hidden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderHiddenBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts and produce a binding that holds nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout throws ClassCastException here.
    RelativeLayout subTitle = (RelativeLayout) rootView;

    return new ListHeaderHiddenBinding((RelativeLayout) rootView, subTitle);
  }
}
