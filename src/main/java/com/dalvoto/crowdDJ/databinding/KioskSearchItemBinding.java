/*
 * Holds typed references to the views of the kiosk_search_item layout: twenty-two public fields,
 * one of which is the root itself. Inflation and binding form one path. Both inflate overloads
 * create the tree with attachToRoot false, optionally add it to the parent, then call bind. bind
 * resolves twenty-one ids in a fixed order and either throws on the first miss or passes every
 * view to the private constructor. Instances cannot be changed once built.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeAnimatedGIF;
import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class KioskSearchItemBinding implements ViewBinding {
  /**
   * Backs getRoot(); songBox refers to the same view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout details;

  @NonNull
  public final ImageButton expandedView;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final NightlifeAnimatedGIF gifAnimation;

  @NonNull
  public final RelativeLayout hot;

  @NonNull
  public final NightlifeButton hotIcon;

  @NonNull
  public final NightlifeTextView kartist;

  @NonNull
  public final CrossFadeImageView ksongImage;

  @NonNull
  public final NightlifeTextView ksongTitle;

  @NonNull
  public final NightlifeTextView kyear;

  @NonNull
  public final View line;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final FrameLayout noIdea;

  @NonNull
  public final NightlifeButton plusButton1;

  @NonNull
  public final ImageView plusButtonImage;

  @NonNull
  public final RelativeLayout plusButtonLayout;

  @NonNull
  public final NightlifeTextView release;

  @NonNull
  public final NightlifeTextView requestCount;

  /**
   * Filled by casting the root in bind, not by an id lookup, so it and getRoot() are one object,
   * and changes to it change the row's root.
   */
  @NonNull
  public final RelativeLayout songBox;

  @NonNull
  public final RelativeLayout top;

  @NonNull
  public final NightlifeButton top100Icon;

  @NonNull
  public final ImageView top100Image;

  /**
   * Only bind calls this. The argument order must match bind's final call, and many parameters
   * share a type, so a swap would still compile yet bind views to the wrong fields.
   */
  private KioskSearchItemBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout details,
      @NonNull ImageButton expandedView, @NonNull ImageView flag,
      @NonNull NightlifeAnimatedGIF gifAnimation, @NonNull RelativeLayout hot,
      @NonNull NightlifeButton hotIcon, @NonNull NightlifeTextView kartist,
      @NonNull CrossFadeImageView ksongImage, @NonNull NightlifeTextView ksongTitle,
      @NonNull NightlifeTextView kyear, @NonNull View line, @NonNull ImageView lock,
      @NonNull FrameLayout noIdea, @NonNull NightlifeButton plusButton1,
      @NonNull ImageView plusButtonImage, @NonNull RelativeLayout plusButtonLayout,
      @NonNull NightlifeTextView release, @NonNull NightlifeTextView requestCount,
      @NonNull RelativeLayout songBox, @NonNull RelativeLayout top,
      @NonNull NightlifeButton top100Icon, @NonNull ImageView top100Image) {
    this.rootView = rootView;
    this.details = details;
    this.expandedView = expandedView;
    this.flag = flag;
    this.gifAnimation = gifAnimation;
    this.hot = hot;
    this.hotIcon = hotIcon;
    this.kartist = kartist;
    this.ksongImage = ksongImage;
    this.ksongTitle = ksongTitle;
    this.kyear = kyear;
    this.line = line;
    this.lock = lock;
    this.noIdea = noIdea;
    this.plusButton1 = plusButton1;
    this.plusButtonImage = plusButtonImage;
    this.plusButtonLayout = plusButtonLayout;
    this.release = release;
    this.requestCount = requestCount;
    this.songBox = songBox;
    this.top = top;
    this.top100Icon = top100Icon;
    this.top100Image = top100Image;
  }

  /**
   * Returns the view given to bind, which is also what songBox holds.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's XML layout params are not resolved against any parent
   * type. Use the three-argument form when the row's parent is known.
   */
  @NonNull
  public static KioskSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: with true, inflate would return the parent instead of
    // this layout's root, and bind would then search the wrong tree. Attaching afterwards with
    // addView gives the requested result, but a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.kiosk_search_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskSearchItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // Each lookup assigns id before searching, so a break leaves the offending id behind. The
    // result of findChildViewById is cast to the local's type, so a view with the right id but
    // another class throws ClassCastException instead of the missing-view error.
    missingId: {
      id = R.id.details;
      LinearLayout details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.expandedView;
      ImageButton expandedView = ViewBindings.findChildViewById(rootView, id);
      if (expandedView == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.gifAnimation;
      NightlifeAnimatedGIF gifAnimation = ViewBindings.findChildViewById(rootView, id);
      if (gifAnimation == null) {
        break missingId;
      }

      id = R.id.hot;
      RelativeLayout hot = ViewBindings.findChildViewById(rootView, id);
      if (hot == null) {
        break missingId;
      }

      id = R.id.hot_icon;
      NightlifeButton hotIcon = ViewBindings.findChildViewById(rootView, id);
      if (hotIcon == null) {
        break missingId;
      }

      id = R.id.kartist;
      NightlifeTextView kartist = ViewBindings.findChildViewById(rootView, id);
      if (kartist == null) {
        break missingId;
      }

      id = R.id.ksongImage;
      CrossFadeImageView ksongImage = ViewBindings.findChildViewById(rootView, id);
      if (ksongImage == null) {
        break missingId;
      }

      id = R.id.ksong_title;
      NightlifeTextView ksongTitle = ViewBindings.findChildViewById(rootView, id);
      if (ksongTitle == null) {
        break missingId;
      }

      id = R.id.kyear;
      NightlifeTextView kyear = ViewBindings.findChildViewById(rootView, id);
      if (kyear == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.no_idea;
      FrameLayout noIdea = ViewBindings.findChildViewById(rootView, id);
      if (noIdea == null) {
        break missingId;
      }

      id = R.id.plusButton1;
      NightlifeButton plusButton1 = ViewBindings.findChildViewById(rootView, id);
      if (plusButton1 == null) {
        break missingId;
      }

      id = R.id.plusButtonImage;
      ImageView plusButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (plusButtonImage == null) {
        break missingId;
      }

      id = R.id.plusButtonLayout;
      RelativeLayout plusButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (plusButtonLayout == null) {
        break missingId;
      }

      id = R.id.release;
      NightlifeTextView release = ViewBindings.findChildViewById(rootView, id);
      if (release == null) {
        break missingId;
      }

      id = R.id.request_count;
      NightlifeTextView requestCount = ViewBindings.findChildViewById(rootView, id);
      if (requestCount == null) {
        break missingId;
      }

      // songBox comes from the root, placed between lookups. It sets no id, so a later miss still
      // reports its own id. A root that is not a RelativeLayout throws ClassCastException here,
      // after the earlier lookups have succeeded.
      RelativeLayout songBox = (RelativeLayout) rootView;

      id = R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.top100_icon;
      NightlifeButton top100Icon = ViewBindings.findChildViewById(rootView, id);
      if (top100Icon == null) {
        break missingId;
      }

      id = R.id.top100_image;
      ImageView top100Image = ViewBindings.findChildViewById(rootView, id);
      if (top100Image == null) {
        break missingId;
      }

      // Every one of the twenty-one looked-up views is non-null at this point, which lets each
      // field carry @NonNull.
      return new KioskSearchItemBinding((RelativeLayout) rootView, details, expandedView, flag,
          gifAnimation, hot, hotIcon, kartist, ksongImage, ksongTitle, kyear, line, lock, noIdea,
          plusButton1, plusButtonImage, plusButtonLayout, release, requestCount, songBox, top,
          top100Icon, top100Image);
    }
    // Example: if flag and top were both absent, the search stops at flag, so
    // getResourceName(R.id.flag) is reported and top is never checked. The thrown type is
    // NullPointerException, so callers that handle a missing-view failure must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
