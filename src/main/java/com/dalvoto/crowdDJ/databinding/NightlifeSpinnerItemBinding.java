/*
 * Binds the collapsed spinner item layout, where the root view is the NightlifeTextView exposed as
 * text1, so no child search is needed. Both inflate overloads end in bind, which rejects a null
 * root and casts it.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class NightlifeSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final NightlifeTextView rootView;

  @NonNull
  public final NightlifeTextView text1;

  private NightlifeSpinnerItemBinding(@NonNull NightlifeTextView rootView,
      @NonNull NightlifeTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public NightlifeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NightlifeSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NightlifeSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached with the parent's layout params and is added only when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.nightlife_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NightlifeSpinnerItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 and rootView are the same object; changing text1 changes the view that getRoot
    // returns.
    NightlifeTextView text1 = (NightlifeTextView) rootView;

    return new NightlifeSpinnerItemBinding((NightlifeTextView) rootView, text1);
  }
}
