/*
 * Binds the spinner dropdown row layout, whose root is itself the CheckedTextView, so text1 and
 * getRoot return the same view. Inflating goes through bind, which needs no child lookups and only
 * checks for null and casts.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvoto.crowdDJ.R;

public final class NightlifeSpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private NightlifeSpinnerDropdownItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NightlifeSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NightlifeSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params and attaching happens separately below;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.nightlife_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NightlifeSpinnerDropdownItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 is the root itself, not a child; a root of any other type fails this cast with
    // ClassCastException.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new NightlifeSpinnerDropdownItemBinding((CheckedTextView) rootView, text1);
  }
}
