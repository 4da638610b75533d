/*
 * Binds the song_layout layout, whose top element is a SongLayout view, with no child views to
 * look up. bind only casts the root, so the binding's root and its songBase field are one and the
 * same object.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvoto.crowdDJ.Drawable.SongLayout;
import com.dalvoto.crowdDJ.R;

public final class SongLayoutBinding implements ViewBinding {
  @NonNull
  private final SongLayout rootView;

  /**
   * Same reference as rootView, exposed under its own name.
   */
  @NonNull
  public final SongLayout songBase;

  private SongLayoutBinding(@NonNull SongLayout rootView, @NonNull SongLayout songBase) {
    this.rootView = rootView;
    this.songBase = songBase;
  }

  @Override
  @NonNull
  public SongLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SongLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SongLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.song_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SongLayoutBinding bind(@NonNull View rootView) {
    // With no ID lookups that could fail, this explicit check is the only guard against a null
    // root; a root of another type instead fails with ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    SongLayout songBase = (SongLayout) rootView;

    return new SongLayoutBinding((SongLayout) rootView, songBase);
  }
}
