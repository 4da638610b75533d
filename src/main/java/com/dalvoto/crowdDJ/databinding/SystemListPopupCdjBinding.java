/*
 * Wraps the system_list_popup_cdj layout's views in one typed object. inflate creates the layout
 * and passes its root to bind, which looks up each required child by ID. Three of these children
 * are included layouts. bind wraps each of them in its own TabButtonBinding right after finding
 * it, so callers reach the tab's inner views through that nested binding. The first missing ID
 * stops the lookups and is reported in an exception.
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

import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.Drawable.ScrollListView;
import com.dalvoto.crowdDJ.GoogleMap.MapWrapperLayout;
import com.dalvoto.crowdDJ.R;

public final class SystemListPopupCdjBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout back;

  /**
   * This holds a nested binding rather than a raw view, so the included tab's own children are
   * reached through currentTab's fields.
   */
  @NonNull
  public final TabButtonBinding currentTab;

  @NonNull
  public final ImageView imgBackArrow;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final FrameLayout listLayout;

  /**
   * Typed as plain View, so any view class under R.id.listSeparator is accepted and no cast can
   * fail.
   */
  @NonNull
  public final View listSeparator;

  /**
   * ScrollListView and MapWrapperLayout are custom view types; their casts happen at the generic
   * lookup's assignment in bind and throw ClassCastException if the layout holds another class.
   */
  @NonNull
  public final ScrollListView listView;

  @NonNull
  public final TabButtonBinding locationsTab;

  @NonNull
  public final MapWrapperLayout mapContainer;

  @NonNull
  public final TabButtonBinding mapTab;

  @NonNull
  public final ImageButton resetButton;

  @NonNull
  public final NightlifeEditText search;

  @NonNull
  public final NightlifeImageButton searchButton;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final NightlifeTextView text;

  /**
   * The constructor is private, so instances come only from bind after every lookup has passed its
   * null check.
   */
  private SystemListPopupCdjBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout back, @NonNull TabButtonBinding currentTab,
      @NonNull ImageView imgBackArrow, @NonNull LinearLayout layoutHeader,
      @NonNull FrameLayout listLayout, @NonNull View listSeparator,
      @NonNull ScrollListView listView, @NonNull TabButtonBinding locationsTab,
      @NonNull MapWrapperLayout mapContainer, @NonNull TabButtonBinding mapTab,
      @NonNull ImageButton resetButton, @NonNull NightlifeEditText search,
      @NonNull NightlifeImageButton searchButton, @NonNull RelativeLayout searchLayout,
      @NonNull NightlifeTextView text) {
    this.rootView = rootView;
    this.back = back;
    this.currentTab = currentTab;
    this.imgBackArrow = imgBackArrow;
    this.layoutHeader = layoutHeader;
    this.listLayout = listLayout;
    this.listSeparator = listSeparator;
    this.listView = listView;
    this.locationsTab = locationsTab;
    this.mapContainer = mapContainer;
    this.mapTab = mapTab;
    this.resetButton = resetButton;
    this.search = search;
    this.searchButton = searchButton;
    this.searchLayout = searchLayout;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemListPopupCdjBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SystemListPopupCdjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params;
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.system_list_popup_cdj, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SystemListPopupCdjBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup that returns null breaks out of this block, skipping the return, so control
    // reaches the throw with id set to that lookup's ID.
    missingId: {
      id = R.id.back;
      RelativeLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.currentTab;
      // Each included tab is fetched as a plain View first, because only its root is needed here;
      // the typed wrapper is created just after.
      View currentTab = ViewBindings.findChildViewById(rootView, id);
      if (currentTab == null) {
        break missingId;
      }
      // The nested binding is made right after the null check, before the remaining lookups run,
      // and is what the constructor receives instead of the raw view.
      TabButtonBinding binding_currentTab = TabButtonBinding.bind(currentTab);

      id = R.id.imgBackArrow;
      ImageView imgBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrow == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.listLayout;
      FrameLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.listSeparator;
      View listSeparator = ViewBindings.findChildViewById(rootView, id);
      if (listSeparator == null) {
        break missingId;
      }

      id = R.id.listView;
      ScrollListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.locationsTab;
      View locationsTab = ViewBindings.findChildViewById(rootView, id);
      if (locationsTab == null) {
        break missingId;
      }
      TabButtonBinding binding_locationsTab = TabButtonBinding.bind(locationsTab);

      // The ID map_container becomes the field mapContainer; renaming it in the layout must be
      // matched here.
      id = R.id.map_container;
      MapWrapperLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.mapTab;
      View mapTab = ViewBindings.findChildViewById(rootView, id);
      if (mapTab == null) {
        break missingId;
      }
      TabButtonBinding binding_mapTab = TabButtonBinding.bind(mapTab);

      id = R.id.resetButton;
      ImageButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.search;
      NightlifeEditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchButton;
      NightlifeImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.text;
      NightlifeTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The three tab fields receive the TabButtonBinding wrappers made above, not the raw views;
      // the root is cast to RelativeLayout and throws ClassCastException if it is another type.
      return new SystemListPopupCdjBinding((RelativeLayout) rootView, back, binding_currentTab,
          imgBackArrow, layoutHeader, listLayout, listSeparator, listView, binding_locationsTab,
          mapContainer, binding_mapTab, resetButton, search, searchButton, searchLayout, text);
    }
    // getResourceName turns the failing int ID into its package:type/entry name so the exception
    // says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
