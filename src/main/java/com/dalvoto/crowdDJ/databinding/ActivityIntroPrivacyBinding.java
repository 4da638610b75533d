/*
 * Holds typed references to the intro privacy screen: a continue button, a toggle and a
 * privacy-policy button under a LinearLayout root. inflate builds the layout and passes its root
 * to bind. bind finds each child by id and throws a NullPointerException naming the first missing
 * one, so a returned binding has all three fields set.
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

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.R;

public final class ActivityIntroPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeButton continuePrivacyButton;

  @NonNull
  public final NightlifeToggleButton privacyCheckbox;

  @NonNull
  public final NightlifeButton privacyPolicyButton;

  /**
   * Private, so instances are made only in bind after every view has been found.
   */
  private ActivityIntroPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeButton continuePrivacyButton,
      @NonNull NightlifeToggleButton privacyCheckbox,
      @NonNull NightlifeButton privacyPolicyButton) {
    this.rootView = rootView;
    this.continuePrivacyButton = continuePrivacyButton;
    this.privacyCheckbox = privacyCheckbox;
    this.privacyPolicyButton = privacyPolicyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent lets layout params be built for it without attaching; when attachToParent
    // is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_intro_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroPrivacyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A break here skips the return and reaches the throw below. Example: if
    // continue_privacy_button is found but privacy_checkbox is not, the message names
    // privacy_checkbox and privacy_policy_button is never looked up.
    missingId: {
      id = R.id.continue_privacy_button;
      NightlifeButton continuePrivacyButton = ViewBindings.findChildViewById(rootView, id);
      if (continuePrivacyButton == null) {
        break missingId;
      }

      id = R.id.privacy_checkbox;
      NightlifeToggleButton privacyCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (privacyCheckbox == null) {
        break missingId;
      }

      id = R.id.privacy_policy_button;
      NightlifeButton privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ActivityIntroPrivacyBinding((LinearLayout) rootView, continuePrivacyButton,
          privacyCheckbox, privacyPolicyButton);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
