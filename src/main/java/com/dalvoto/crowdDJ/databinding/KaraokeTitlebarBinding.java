/*
 * Turns the karaoke_titlebar layout into an object exposing 33 public final view fields, whose
 * root is a RelativeLayout. inflate builds the tree from R.layout.karaoke_titlebar, optionally
 * adds it to a parent, and hands the root to bind. bind looks up 32 children by id in a fixed
 * sequence and takes the titlebar field from the root itself. Only if every lookup succeeds does
 * it pass them all to the private constructor. The first missing id ends binding with a
 * NullPointerException, so a caller gets either a fully populated binding or none.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * Instances cannot change once built: every field is final and is assigned exactly once by the
 * constructor.
 */
public final class KaraokeTitlebarBinding implements ViewBinding {
    
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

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

  /**
   * Declared as NightlifeTextView, unlike the plain TextView functionTimer. If the view with id
   * functionTimerK has another type, the assignment in bind throws ClassCastException rather than
   * the missing-id error.
   */
  @NonNull
  public final NightlifeTextView functionTimerK;

  /**
   * The four Guideline fields are bound like any other view, so a layout lacking one of them makes
   * bind fail just as a missing button would.
   */
  @NonNull
  public final Guideline guideCreditCount;

  @NonNull
  public final Guideline guideCreditTimer;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView jukeIcon;

  @NonNull
  public final TextView jukeText;

  /**
   * jukeboxButton and karaokeButton are both NightlifeButton fields found by their own ids; bind
   * checks jukeboxButton first.
   */
  @NonNull
  public final NightlifeButton jukeboxButton;
    
  @NonNull
  public final RelativeLayout jukeboxTab;

  @NonNull
  public final NightlifeButton karaokeButton;

  @NonNull
  public final ImageView karaokeIcon;

  @NonNull
  public final RelativeLayout karaokeTab;

  @NonNull
  public final TextView karaokeText;

  @NonNull
  public final ImageView leftMenuButton;

  /**
   * Bound as a ProgressBar and never null after binding, so callers can use it without a null
   * check.
   */
  @NonNull
  public final ProgressBar networkIndicator;

  @NonNull
  public final ConstraintLayout tabs;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final NightlifeTextView timerTextK;

  /**
   * Same object as rootView: bind casts the root for this field instead of searching among the
   * children.
   */
  @NonNull
  public final RelativeLayout titlebar;

  @NonNull
  public final ConstraintLayout titlebarLayoutLeft;

  @NonNull
  public final ConstraintLayout titlebarLayoutRight;

  @NonNull
  public final ImageView wrongLocationImg;

  @NonNull
  public final TextView zoneNameTitleBar;

  /**
   * Parameters follow the same order as the argument list in bind. Many share a type, such as the
   * TextView and ConstraintLayout ones, so swapping two at the call site would still compile but
   * put views into the wrong fields.
   */
  private KaraokeTitlebarBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView clientNameTitleBar, @NonNull ConstraintLayout clientZoneLayout,
      @NonNull TextView countCreditsText, @NonNull TextView creditCount,
      @NonNull ConstraintLayout creditCounterLayout,
      @NonNull ConstraintLayout creditStatusLayout, @NonNull TextView creditTimer,
      @NonNull ConstraintLayout creditTimerLayout, @NonNull TextView freePlayViewOnlyText,
      @NonNull TextView functionTimer, @NonNull NightlifeTextView functionTimerK,
      @NonNull Guideline guideCreditCount, @NonNull Guideline guideCreditTimer,
      @NonNull Guideline guideline, @NonNull Guideline guideline2, @NonNull ImageView jukeIcon,
      @NonNull TextView jukeText, @NonNull NightlifeButton jukeboxButton,
      @NonNull RelativeLayout jukeboxTab, @NonNull NightlifeButton karaokeButton,
      @NonNull ImageView karaokeIcon, @NonNull RelativeLayout karaokeTab,
      @NonNull TextView karaokeText, @NonNull ImageView leftMenuButton,
      @NonNull ProgressBar networkIndicator, @NonNull ConstraintLayout tabs,
      @NonNull TextView timerText, @NonNull NightlifeTextView timerTextK,
      @NonNull RelativeLayout titlebar, @NonNull ConstraintLayout titlebarLayoutLeft,
      @NonNull ConstraintLayout titlebarLayoutRight, @NonNull ImageView wrongLocationImg,
      @NonNull TextView zoneNameTitleBar) {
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
    this.functionTimerK = functionTimerK;
    this.guideCreditCount = guideCreditCount;
    this.guideCreditTimer = guideCreditTimer;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.jukeIcon = jukeIcon;
    this.jukeText = jukeText;
    this.jukeboxButton = jukeboxButton;
    this.jukeboxTab = jukeboxTab;
    this.karaokeButton = karaokeButton;
    this.karaokeIcon = karaokeIcon;
    this.karaokeTab = karaokeTab;
    this.karaokeText = karaokeText;
    this.leftMenuButton = leftMenuButton;
    this.networkIndicator = networkIndicator;
    this.tabs = tabs;
    this.timerText = timerText;
    this.timerTextK = timerTextK;
    this.titlebar = titlebar;
    this.titlebarLayoutLeft = titlebarLayoutLeft;
    this.titlebarLayoutRight = titlebarLayoutRight;
    this.wrongLocationImg = wrongLocationImg;
    this.zoneNameTitleBar = zoneNameTitleBar;
  }

  /**
   * Returns the same RelativeLayout instance as the titlebar field.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KaraokeTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the root detached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KaraokeTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout parameters for it without
    // attaching, so bind is given the layout root rather than the parent.
    @NonNull View root = inflater.inflate(R.layout.karaoke_titlebar, parent, false);
    if (attachToParent) {
      // Attaching happens here instead; parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KaraokeTitlebarBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is an early exit. Each step writes id before searching, so a break leaves
    // id naming the first missing view, and the views after it are never looked up.
    missingId: {
      // Lookups run in this fixed order, which decides what is reported when several views are
      // missing. If both credit_count and zone_name_title_bar were absent, the message would name
      // only credit_count.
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

      // functionTimer and functionTimerK are separate ids with separate fields, and both must be
      // present.
      id = R.id.functionTimer;
      TextView functionTimer = ViewBindings.findChildViewById(rootView, id);
      if (functionTimer == null) {
        break missingId;
      }

      id = R.id.functionTimerK;
      NightlifeTextView functionTimerK = ViewBindings.findChildViewById(rootView, id);
      if (functionTimerK == null) {
        break missingId;
      }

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

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.juke_icon;
      ImageView jukeIcon = ViewBindings.findChildViewById(rootView, id);
      if (jukeIcon == null) {
        break missingId;
      }

      id = R.id.juke_text;
      TextView jukeText = ViewBindings.findChildViewById(rootView, id);
      if (jukeText == null) {
        break missingId;
      }

      id = R.id.jukeboxButton;
      NightlifeButton jukeboxButton = ViewBindings.findChildViewById(rootView, id);
      if (jukeboxButton == null) {
        break missingId;
      }

      id = R.id.jukeboxTab;
      RelativeLayout jukeboxTab = ViewBindings.findChildViewById(rootView, id);
      if (jukeboxTab == null) {
        break missingId;
      }

      id = R.id.karaokeButton;
      NightlifeButton karaokeButton = ViewBindings.findChildViewById(rootView, id);
      if (karaokeButton == null) {
        break missingId;
      }

      id = R.id.karaoke_icon;
      ImageView karaokeIcon = ViewBindings.findChildViewById(rootView, id);
      if (karaokeIcon == null) {
        break missingId;
      }

      id = R.id.karaokeTab;
      RelativeLayout karaokeTab = ViewBindings.findChildViewById(rootView, id);
      if (karaokeTab == null) {
        break missingId;
      }

      id = R.id.karaoke_text;
      TextView karaokeText = ViewBindings.findChildViewById(rootView, id);
      if (karaokeText == null) {
        break missingId;
      }

      id = R.id.left_menu_button;
      ImageView leftMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (leftMenuButton == null) {
        break missingId;
      }

      id = R.id.networkIndicator;
      ProgressBar networkIndicator = ViewBindings.findChildViewById(rootView, id);
      if (networkIndicator == null) {
        break missingId;
      }

      id = R.id.tabs;
      ConstraintLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.timerText;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      id = R.id.timerTextK;
      NightlifeTextView timerTextK = ViewBindings.findChildViewById(rootView, id);
      if (timerTextK == null) {
        break missingId;
      }

      // The root is cast rather than searched, so this line never breaks out. If the root is not a
      // RelativeLayout, it throws ClassCastException before the last four lookups run. id still
      // holds R.id.timerTextK here, which is harmless because the next step overwrites it before
      // any break.
      RelativeLayout titlebar = (RelativeLayout) rootView;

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

      // Reached only when all 32 lookups succeeded. The cast repeats the one made for titlebar, so
      // both fields refer to one object.
      return new KaraokeTitlebarBinding((RelativeLayout) rootView, clientNameTitleBar,
          clientZoneLayout, countCreditsText, creditCount, creditCounterLayout,
          creditStatusLayout, creditTimer, creditTimerLayout, freePlayViewOnlyText, functionTimer,
          functionTimerK, guideCreditCount, guideCreditTimer, guideline, guideline2, jukeIcon,
          jukeText, jukeboxButton, jukeboxTab, karaokeButton, karaokeIcon, karaokeTab, karaokeText,
          leftMenuButton, networkIndicator, tabs, timerText, timerTextK, titlebar,
          titlebarLayoutLeft, titlebarLayoutRight, wrongLocationImg, zoneNameTitleBar);
    }
    // getResourceName turns the numeric id back into its full name, of the form package:id/entry,
    // so the message identifies the missing view. No binding is returned in this case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
