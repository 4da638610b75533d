/*
 * Holds typed references to the views of the intro check-in screen: a guideline, a logo image, a
 * continue button, two text views and a name input. Both inflate methods build the layout and hand
 * its root to bind. bind finds each required child by id, casts the root to ConstraintLayout and
 * passes everything to the private constructor. If any child is absent it throws a
 * NullPointerException naming the first missing id, so every field of a returned binding is set.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class ActivityIntroCheckinBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideV;

  @NonNull
  public final ImageView introCheckinCrowddjLogo;

  @NonNull
  public final NightlifeButton introContinueButton;

  @NonNull
  public final NightlifeTextView nightlifeTextView;

  @NonNull
  public final NightlifeTextView nightlifeTextView3;

  @NonNull
  public final NightlifeEditText userName;

  /**
   * Private, so the only way to get an instance is through bind, which supplies views already
   * checked for null.
   */
  private ActivityIntroCheckinBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideV, @NonNull ImageView introCheckinCrowddjLogo,
      @NonNull NightlifeButton introContinueButton, @NonNull NightlifeTextView nightlifeTextView,
      @NonNull NightlifeTextView nightlifeTextView3, @NonNull NightlifeEditText userName) {
    this.rootView = rootView;
    this.guideV = guideV;
    this.introCheckinCrowddjLogo = introCheckinCrowddjLogo;
    this.introContinueButton = introContinueButton;
    this.nightlifeTextView = nightlifeTextView;
    this.nightlifeTextView3 = nightlifeTextView3;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroCheckinBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroCheckinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so layout params can be built for it; attaching waits for the check
    // below. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_intro_checkin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroCheckinBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Any break leaves this block and skips the return, falling through to the throw; the order of
    // lookups decides which missing id is named when several are absent.
    missingId: {
      id = R.id.guide_v;
      Guideline guideV = ViewBindings.findChildViewById(rootView, id);
      if (guideV == null) {
        break missingId;
      }

      id = R.id.intro_checkin_crowddj_logo;
      ImageView introCheckinCrowddjLogo = ViewBindings.findChildViewById(rootView, id);
      if (introCheckinCrowddjLogo == null) {
        break missingId;
      }

      id = R.id.intro_continue_button;
      NightlifeButton introContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (introContinueButton == null) {
        break missingId;
      }

      id = R.id.nightlifeTextView;
      NightlifeTextView nightlifeTextView = ViewBindings.findChildViewById(rootView, id);
      if (nightlifeTextView == null) {
        break missingId;
      }

      id = R.id.nightlifeTextView3;
      NightlifeTextView nightlifeTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (nightlifeTextView3 == null) {
        break missingId;
      }

      id = R.id.user_name;
      NightlifeEditText userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityIntroCheckinBinding((ConstraintLayout) rootView, guideV,
          introCheckinCrowddjLogo, introContinueButton, nightlifeTextView, nightlifeTextView3,
          userName);
    }
    // Reached only by a break. Example: with guide_v, the logo and the continue button present but
    // nightlifeTextView absent, id holds R.id.nightlifeTextView, and its resource name ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
