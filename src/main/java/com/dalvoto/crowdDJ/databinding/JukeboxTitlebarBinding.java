/*
 * Binds the jukebox_titlebar layout, whose root is a ConstraintLayout, exposing twenty children
 * plus the root as final typed fields. Both inflate overloads delegate to bind, which is also the
 * entry point for trees inflated elsewhere. bind looks up twenty children by ID in field order and
 * aborts at the first missing one with a NullPointerException naming it. The public titlebar field
 * is not found by ID: it is the root view itself, the same object getRoot returns. The children
 * include text views for credits and timers, three Guidelines, nested ConstraintLayouts, a
 * ProgressBar and two ImageViews, and all are required.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.R;

/**
 * View binding for the jukebox_titlebar layout.
 */
public final class JukeboxTitlebarBinding implements ViewBinding {
  /**
   * Holds the same object as the public titlebar field, since bind passes the root in both
   * positions.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clientNameTitleBar;

  @NonNull
  public final ConstraintLayout clientZoneLayout;

  @NonNull
  public final TextView countCreditsText;

  @NonNull
  public final TextView creditCount;

  @NonNull
  public final ConstraintLayout creditCounterLayout;

  @NonNull
  public final ConstraintLayout creditStatusLayout;

  @NonNull
  public final TextView creditTimer;

  @NonNull
  public final ConstraintLayout creditTimerLayout;

  @NonNull
  public final TextView freePlayViewOnlyText;

  @NonNull
  public final TextView functionTimer;

  @NonNull
  public final Guideline guideCreditCount;

  @NonNull
  public final Guideline guideCreditTimer;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView leftMenuButton;

  @NonNull
  public final ProgressBar networkIndicator;

  @NonNull
  public final TextView timerText;

  /**
   * Assigned the root rather than a looked-up child. findChildViewById searches only below the
   * root and would not match the root's own ID.
   */
  @NonNull
  public final ConstraintLayout titlebar;

  @NonNull
  public final ConstraintLayout titlebarLayoutLeft;

  @NonNull
  public final ConstraintLayout titlebarLayoutRight;

  @NonNull
  public final ImageView wrongLocationImg;

  @NonNull
  public final TextView zoneNameTitleBar;

  /**
   * Takes twenty-one views in the exact order bind supplies them. Many neighbouring parameters
   * share a type (TextView, ConstraintLayout, Guideline), so reordering them in only one place
   * still compiles and silently swaps references.
   */
  private JukeboxTitlebarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clientNameTitleBar, @NonNull ConstraintLayout clientZoneLayout,
      @NonNull TextView countCreditsText, @NonNull TextView creditCount,
      @NonNull ConstraintLayout creditCounterLayout,
      @NonNull ConstraintLayout creditStatusLayout, @NonNull TextView creditTimer,
      @NonNull ConstraintLayout creditTimerLayout, @NonNull TextView freePlayViewOnlyText,
      @NonNull TextView functionTimer, @NonNull Guideline guideCreditCount,
      @NonNull Guideline guideCreditTimer, @NonNull Guideline guideline,
      @NonNull ImageView leftMenuButton, @NonNull ProgressBar networkIndicator,
      @NonNull TextView timerText, @NonNull ConstraintLayout titlebar,
      @NonNull ConstraintLayout titlebarLayoutLeft, @NonNull ConstraintLayout titlebarLayoutRight,
      @NonNull ImageView wrongLocationImg, @NonNull TextView zoneNameTitleBar) {
    this.rootView = rootView;
    this.clientNameTitleBar = clientNameTitleBar;
    this.clientZoneLayout = clientZoneLayout;
    this.countCreditsText = countCreditsText;
    this.creditCount = creditCount;
    this.creditCounterLayout = creditCounterLayout;
    this.creditStatusLayout = creditStatusLayout;
    this.creditTimer = creditTimer;
    this.creditTimerLayout = creditTimerLayout;
    this.freePlayViewOnlyText = freePlayViewOnlyText;
    this.functionTimer = functionTimer;
    this.guideCreditCount = guideCreditCount;
    this.guideCreditTimer = guideCreditTimer;
    this.guideline = guideline;
    this.leftMenuButton = leftMenuButton;
    this.networkIndicator = networkIndicator;
    this.timerText = timerText;
    this.titlebar = titlebar;
    this.titlebarLayoutLeft = titlebarLayoutLeft;
    this.titlebarLayoutRight = titlebarLayoutRight;
    this.wrongLocationImg = wrongLocationImg;
    this.zoneNameTitleBar = zoneNameTitleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JukeboxTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JukeboxTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches afterwards only when asked, so the view
    // returned by bind is always the titlebar root; attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.jukebox_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Twenty lookups run in field order, and the root fills the titlebar slot between timerText and
   * titlebarLayoutLeft. Only the earliest missing child is reported: if both credit_timer and
   * zone_name_title_bar are gone, the exception names credit_timer.
   */
  @NonNull
  public static JukeboxTitlebarBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      // IDs mix snake_case, as here, with camelCase (functionTimer, networkIndicator, timerText);
      // each must match the layout exactly, and a mismatch shows up as the missing-view exception.
      id = R.id.client_name_title_bar;
      TextView clientNameTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clientNameTitleBar == null) {
        break missingId;
      }

      id = R.id.client_zone_layout;
      ConstraintLayout clientZoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (clientZoneLayout == null) {
        break missingId;
      }

      id = R.id.count_credits_text;
      TextView countCreditsText = ViewBindings.findChildViewById(rootView, id);
      if (countCreditsText == null) {
        break missingId;
      }

      id = R.id.credit_count;
      TextView creditCount = ViewBindings.findChildViewById(rootView, id);
      if (creditCount == null) {
        break missingId;
      }

      id = R.id.credit_counter_layout;
      ConstraintLayout creditCounterLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditCounterLayout == null) {
        break missingId;
      }

      id = R.id.credit_status_layout;
      ConstraintLayout creditStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditStatusLayout == null) {
        break missingId;
      }

      id = R.id.credit_timer;
      TextView creditTimer = ViewBindings.findChildViewById(rootView, id);
      if (creditTimer == null) {
        break missingId;
      }

      id = R.id.credit_timer_layout;
      ConstraintLayout creditTimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditTimerLayout == null) {
        break missingId;
      }

      id = R.id.free_play_view_only_text;
      TextView freePlayViewOnlyText = ViewBindings.findChildViewById(rootView, id);
      if (freePlayViewOnlyText == null) {
        break missingId;
      }

      id = R.id.functionTimer;
      TextView functionTimer = ViewBindings.findChildViewById(rootView, id);
      if (functionTimer == null) {
        break missingId;
      }

      // Three Guidelines (guide_credit_count, guide_credit_timer, guideline) are required like any
      // visible view; removing one from the layout makes binding fail even though it only
      // positions siblings.
      id = R.id.guide_credit_count;
      Guideline guideCreditCount = ViewBindings.findChildViewById(rootView, id);
      if (guideCreditCount == null) {
        break missingId;
      }

      id = R.id.guide_credit_timer;
      Guideline guideCreditTimer = ViewBindings.findChildViewById(rootView, id);
      if (guideCreditTimer == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.left_menu_button;
      ImageView leftMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (leftMenuButton == null) {
        break missingId;
      }

      id = R.id.networkIndicator;
      // The assignment casts to ProgressBar; a view of another class under this ID throws
      // ClassCastException instead of breaking to the missing-view path.
      ProgressBar networkIndicator = ViewBindings.findChildViewById(rootView, id);
      if (networkIndicator == null) {
        break missingId;
      }

      id = R.id.timerText;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      // This step needs no lookup, leaves id unchanged and cannot fail, because the root itself is
      // the titlebar; id still holds timerText's ID here but is overwritten before the next
      // possible break.
      ConstraintLayout titlebar = (ConstraintLayout) rootView;

      id = R.id.titlebar_layout_left;
      ConstraintLayout titlebarLayoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (titlebarLayoutLeft == null) {
        break missingId;
      }

      id = R.id.titlebar_layout_right;
      ConstraintLayout titlebarLayoutRight = ViewBindings.findChildViewById(rootView, id);
      if (titlebarLayoutRight == null) {
        break missingId;
      }

      id = R.id.wrong_location_img;
      ImageView wrongLocationImg = ViewBindings.findChildViewById(rootView, id);
      if (wrongLocationImg == null) {
        break missingId;
      }

      id = R.id.zone_name_title_bar;
      TextView zoneNameTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (zoneNameTitleBar == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as titlebar; a non-ConstraintLayout root
      // would already have thrown ClassCastException at the earlier titlebar cast.
      return new JukeboxTitlebarBinding((ConstraintLayout) rootView, clientNameTitleBar,
          clientZoneLayout, countCreditsText, creditCount, creditCounterLayout, creditStatusLayout,
          creditTimer, creditTimerLayout, freePlayViewOnlyText, functionTimer, guideCreditCount,
          guideCreditTimer, guideline, leftMenuButton, networkIndicator, timerText, titlebar,
          titlebarLayoutLeft, titlebarLayoutRight, wrongLocationImg, zoneNameTitleBar);
    }
    // id names whichever lookup returned null, never the titlebar step since that step cannot
    // break; getResourceName turns it into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
