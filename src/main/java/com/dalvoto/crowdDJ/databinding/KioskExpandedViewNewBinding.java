/*
 * Binds kiosk_expanded_view_new, whose root is a MeasuredLinearLayout. It exposes five direct
 * child views plus a nested KioskExpandedControlsBinding for the host_controls block. inflate
 * builds the tree and passes it to bind, which checks each id in order and builds the instance
 * only when all of them are present.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.MeasuredLinearLayout;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.Drawable.NightlifeViewPager;
import com.dalvoto.crowdDJ.R;

public final class KioskExpandedViewNewBinding implements ViewBinding {
  @NonNull
  private final MeasuredLinearLayout rootView;

  @NonNull
  public final NightlifeImageButton closeButton;

  @NonNull
  public final NightlifeViewPager contentViewPager;

  /**
   * The same object as rootView; bind casts the root instead of looking it up, because the id
   * search covers only views below the root.
   */
  @NonNull
  public final MeasuredLinearLayout expandedRoot;

  /**
   * A nested binding whose root is the host_controls view; its six views are checked by
   * KioskExpandedControlsBinding.bind before this object exists.
   */
  @NonNull
  public final KioskExpandedControlsBinding hostControls;

  @NonNull
  public final LinearLayout pageIndicator;

  @NonNull
  public final NightlifeTextView titleBar;

  @NonNull
  public final ImageView titleLogo;

  private KioskExpandedViewNewBinding(@NonNull MeasuredLinearLayout rootView,
      @NonNull NightlifeImageButton closeButton, @NonNull NightlifeViewPager contentViewPager,
      @NonNull MeasuredLinearLayout expandedRoot, @NonNull KioskExpandedControlsBinding hostControls,
      @NonNull LinearLayout pageIndicator, @NonNull NightlifeTextView titleBar,
      @NonNull ImageView titleLogo) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentViewPager = contentViewPager;
    this.expandedRoot = expandedRoot;
    this.hostControls = hostControls;
    this.pageIndicator = pageIndicator;
    this.titleBar = titleBar;
    this.titleLogo = titleLogo;
  }

  @Override
  @NonNull
  public MeasuredLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskExpandedViewNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskExpandedViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; a null parent with attachToParent true throws a
    // NullPointerException on addView.
    View root = inflater.inflate(R.layout.kiosk_expanded_view_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskExpandedViewNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks here with id naming the view that was missing, so the exception
    // below reports the first miss in this order.
    missingId: {
      id = R.id.closeButton;
      NightlifeImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentViewPager;
      NightlifeViewPager contentViewPager = ViewBindings.findChildViewById(rootView, id);
      if (contentViewPager == null) {
        break missingId;
      }

      // The cast sits between lookups, so a missing closeButton or contentViewPager is reported
      // before a wrong root type throws ClassCastException.
      MeasuredLinearLayout expandedRoot = (MeasuredLinearLayout) rootView;

      id = R.id.host_controls;
      View hostControls = ViewBindings.findChildViewById(rootView, id);
      if (hostControls == null) {
        break missingId;
      }
      // A missing child inside host_controls makes this nested call throw with that child's id,
      // and pageIndicator, titleBar and titleLogo are then never looked up.
      KioskExpandedControlsBinding binding_hostControls = KioskExpandedControlsBinding.bind(hostControls);

      id = R.id.page_indicator;
      LinearLayout pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.titleBar;
      NightlifeTextView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.titleLogo;
      ImageView titleLogo = ViewBindings.findChildViewById(rootView, id);
      if (titleLogo == null) {
        break missingId;
      }

      // rootView is passed both as the root and as expandedRoot, so getRoot() and expandedRoot
      // return the same view.
      return new KioskExpandedViewNewBinding((MeasuredLinearLayout) rootView, closeButton,
          contentViewPager, expandedRoot, binding_hostControls, pageIndicator, titleBar, titleLogo);
    }
    // Reports the missing view by its full resource name, for example
    // com.dalvoto.crowdDJ:id/titleLogo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
