/*
 * Wraps the install-helper layout, whose only referenced view is its RelativeLayout root; inflate
 * builds the layout and bind casts that root into a new binding.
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

public final class ActivityInstallHelperBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityInstallHelperBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_install_helper, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallHelperBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, and casting null would succeed, so without this check
    // a binding around a null root would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RelativeLayout.
    return new ActivityInstallHelperBinding((RelativeLayout) rootView);
  }
}
