/*
 * Binds the activity_kiosk_search layout to typed final fields so callers can reach its views
 * without repeated lookups. Either inflate overload inflates the layout and passes the root to
 * bind. bind looks up each required child by id in a fixed order and wraps the floatingHeader
 * child in its own SearchItemHeaderBinding. It then passes every result to the private
 * constructor. The first lookup that returns null stops bind with a NullPointerException naming
 * that id's resource, so a binding object exists only when every looked-up view was found. The
 * root must be a RelativeLayout, because bind casts it.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.MeasuredRelativeLayout;
import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.Drawable.QuickJumpView;
import com.dalvoto.crowdDJ.Drawable.SearchListView;
import com.dalvoto.crowdDJ.R;

/**
 * The fields are public and final, so callers read views directly but cannot replace them after
 * bind has filled them.
 */
public final class ActivityKioskSearchBinding implements ViewBinding {
  /**
   * Holds the inflated or passed-in root and is returned by getRoot. bind stores this same object
   * again in searchRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView advanced;

  @NonNull
  public final NightlifeImageView arrow;

  @NonNull
  public final NightlifeButton backButton;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final NightlifeTextView chatText;

  @NonNull
  public final NightlifeButton clearButton;

  @NonNull
  public final NightlifeButton clearListButton;

  @NonNull
  public final NightlifeTextView displayJumpValue;

  /**
   * Holds a nested binding built over the floatingHeader view, not the view itself.
   */
  @NonNull
  public final SearchItemHeaderBinding floatingHeader;

  @NonNull
  public final CrossFadeImageView imgVenuePic;

  @NonNull
  public final LinearLayout jukeboxButtonsLayout;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout listLoadingButtonsLayout;

  @NonNull
  public final NightlifeButton loadListsButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout noResult;

  @NonNull
  public final NightlifeTextView noResultText;

  @NonNull
  public final RelativeLayout quickJumpHighlight;

  @NonNull
  public final View quickJumpHighlightInset;

  @NonNull
  public final QuickJumpView quickSelectLayoutNew;

  @NonNull
  public final MeasuredRelativeLayout rightMenu;

  @NonNull
  public final View searchBackground;

  @NonNull
  public final NightlifeImageButton searchIcon;

  @NonNull
  public final SearchListView searchResult;

  /**
   * Refers to the same object as rootView, because bind fills it by casting the root instead of
   * looking it up by id.
   */
  @NonNull
  public final RelativeLayout searchRoot;

  @NonNull
  public final NightlifeEditText searchText;

  @NonNull
  public final ImageView sortArrow;

  @NonNull
  public final NightlifeButton sortButton;

  @NonNull
  public final ImageView sortImage;

  @NonNull
  public final TextView sortLabel;

  @NonNull
  public final RelativeLayout sortLayout;

  @NonNull
  public final NightlifeTextView sortMethod;

  @NonNull
  public final NightlifeButton spotifySearchButton;

  @NonNull
  public final MeasuredRelativeLayout spotifySearchLayout;

  /**
   * Private, so within this class only bind creates instances, and only after every lookup has
   * succeeded. The parameters arrive in the same order as the fields.
   */
  private ActivityKioskSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView advanced, @NonNull NightlifeImageView arrow,
      @NonNull NightlifeButton backButton, @NonNull ImageView backImage,
      @NonNull RelativeLayout background, @NonNull NightlifeTextView chatText,
      @NonNull NightlifeButton clearButton, @NonNull NightlifeButton clearListButton,
      @NonNull NightlifeTextView displayJumpValue, @NonNull SearchItemHeaderBinding floatingHeader,
      @NonNull CrossFadeImageView imgVenuePic, @NonNull LinearLayout jukeboxButtonsLayout,
      @NonNull View line, @NonNull LinearLayout listLoadingButtonsLayout,
      @NonNull NightlifeButton loadListsButton, @NonNull ImageView logo,
      @NonNull LinearLayout noResult, @NonNull NightlifeTextView noResultText,
      @NonNull RelativeLayout quickJumpHighlight, @NonNull View quickJumpHighlightInset,
      @NonNull QuickJumpView quickSelectLayoutNew, @NonNull MeasuredRelativeLayout rightMenu,
      @NonNull View searchBackground, @NonNull NightlifeImageButton searchIcon,
      @NonNull SearchListView searchResult, @NonNull RelativeLayout searchRoot,
      @NonNull NightlifeEditText searchText, @NonNull ImageView sortArrow,
      @NonNull NightlifeButton sortButton, @NonNull ImageView sortImage, @NonNull TextView sortLabel,
      @NonNull RelativeLayout sortLayout, @NonNull NightlifeTextView sortMethod,
      @NonNull NightlifeButton spotifySearchButton,
      @NonNull MeasuredRelativeLayout spotifySearchLayout) {
    this.rootView = rootView;
    this.advanced = advanced;
    this.arrow = arrow;
    this.backButton = backButton;
    this.backImage = backImage;
    this.background = background;
    this.chatText = chatText;
    this.clearButton = clearButton;
    this.clearListButton = clearListButton;
    this.displayJumpValue = displayJumpValue;
    this.floatingHeader = floatingHeader;
    this.imgVenuePic = imgVenuePic;
    this.jukeboxButtonsLayout = jukeboxButtonsLayout;
    this.line = line;
    this.listLoadingButtonsLayout = listLoadingButtonsLayout;
    this.loadListsButton = loadListsButton;
    this.logo = logo;
    this.noResult = noResult;
    this.noResultText = noResultText;
    this.quickJumpHighlight = quickJumpHighlight;
    this.quickJumpHighlightInset = quickJumpHighlightInset;
    this.quickSelectLayoutNew = quickSelectLayoutNew;
    this.rightMenu = rightMenu;
    this.searchBackground = searchBackground;
    this.searchIcon = searchIcon;
    this.searchResult = searchResult;
    this.searchRoot = searchRoot;
    this.searchText = searchText;
    this.sortArrow = sortArrow;
    this.sortButton = sortButton;
    this.sortImage = sortImage;
    this.sortLabel = sortLabel;
    this.sortLayout = sortLayout;
    this.sortMethod = sortMethod;
    this.spotifySearchButton = spotifySearchButton;
    this.spotifySearchLayout = spotifySearchLayout;
  }

  /**
   * Returns the root stored at construction, typed as RelativeLayout rather than plain View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach. The root therefore gets no layout params from a parent,
   * and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static ActivityKioskSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, the inflater uses it to build layout params for the root; attachToParent
   * decides whether the root is then added to parent. With attachToParent true, parent is
   * dereferenced, so it must be non-null.
   */
  @NonNull
  public static ActivityKioskSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout's own root instead of
    // parent. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_kiosk_search, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent, keeping the layout params built during
      // inflation.
      parent.addView(root);
    }
    // bind runs after the optional attach, so if a view is missing it throws while the root is
    // already inside parent.
    return bind(root);
  }

  /**
   * Does no inflation and works on any root whose required ids are all present below it. It either
   * returns a complete binding or throws.
   */
  @NonNull
  public static ActivityKioskSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so after a break it still names the view that failed. For
    // example, if advanced is found but arrow is not, the block exits with id set to the arrow id
    // and no later lookup runs.
    missingId: {
      id = R.id.advanced;
      // findChildViewById searches below rootView, and the result is cast to the declared type. A
      // view with this id but a different class fails with a ClassCastException instead of the
      // missing-view message.
      ImageView advanced = ViewBindings.findChildViewById(rootView, id);
      if (advanced == null) {
        break missingId;
      }

      id = R.id.arrow;
      NightlifeImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.back_button;
      NightlifeButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.back_image;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.background;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.chatText;
      NightlifeTextView chatText = ViewBindings.findChildViewById(rootView, id);
      if (chatText == null) {
        break missingId;
      }

      id = R.id.clearButton;
      NightlifeButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.clearListButton;
      NightlifeButton clearListButton = ViewBindings.findChildViewById(rootView, id);
      if (clearListButton == null) {
        break missingId;
      }

      id = R.id.displayJumpValue;
      NightlifeTextView displayJumpValue = ViewBindings.findChildViewById(rootView, id);
      if (displayJumpValue == null) {
        break missingId;
      }

      id = R.id.floatingHeader;
      // Looked up as a plain View, because the field stores a binding built from it rather than
      // the view itself.
      View floatingHeader = ViewBindings.findChildViewById(rootView, id);
      if (floatingHeader == null) {
        break missingId;
      }
      // Builds the nested binding only after floatingHeader has been found, so the header's bind
      // never receives null.
      SearchItemHeaderBinding binding_floatingHeader = SearchItemHeaderBinding.bind(floatingHeader);

      id = R.id.imgVenuePic;
      CrossFadeImageView imgVenuePic = ViewBindings.findChildViewById(rootView, id);
      if (imgVenuePic == null) {
        break missingId;
      }

      id = R.id.jukeboxButtonsLayout;
      LinearLayout jukeboxButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (jukeboxButtonsLayout == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.listLoadingButtonsLayout;
      LinearLayout listLoadingButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLoadingButtonsLayout == null) {
        break missingId;
      }

      id = R.id.loadListsButton;
      NightlifeButton loadListsButton = ViewBindings.findChildViewById(rootView, id);
      if (loadListsButton == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.noResult;
      LinearLayout noResult = ViewBindings.findChildViewById(rootView, id);
      if (noResult == null) {
        break missingId;
      }

      id = R.id.noResultText;
      NightlifeTextView noResultText = ViewBindings.findChildViewById(rootView, id);
      if (noResultText == null) {
        break missingId;
      }

      id = R.id.quickJumpHighlight;
      RelativeLayout quickJumpHighlight = ViewBindings.findChildViewById(rootView, id);
      if (quickJumpHighlight == null) {
        break missingId;
      }

      id = R.id.quickJumpHighlightInset;
      View quickJumpHighlightInset = ViewBindings.findChildViewById(rootView, id);
      if (quickJumpHighlightInset == null) {
        break missingId;
      }

      id = R.id.quickSelectLayoutNew;
      QuickJumpView quickSelectLayoutNew = ViewBindings.findChildViewById(rootView, id);
      if (quickSelectLayoutNew == null) {
        break missingId;
      }

      id = R.id.rightMenu;
      MeasuredRelativeLayout rightMenu = ViewBindings.findChildViewById(rootView, id);
      if (rightMenu == null) {
        break missingId;
      }

      id = R.id.search_background;
      View searchBackground = ViewBindings.findChildViewById(rootView, id);
      if (searchBackground == null) {
        break missingId;
      }

      id = R.id.search_icon;
      NightlifeImageButton searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchResult;
      SearchListView searchResult = ViewBindings.findChildViewById(rootView, id);
      if (searchResult == null) {
        break missingId;
      }

      // The root itself serves as searchRoot. It is cast rather than looked up, because
      // findChildViewById does not match rootView itself. No id is set for this step, so a wrong
      // root type fails with a ClassCastException, not the missing-view message.
      RelativeLayout searchRoot = (RelativeLayout) rootView;

      id = R.id.searchText;
      NightlifeEditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.sort_arrow;
      ImageView sortArrow = ViewBindings.findChildViewById(rootView, id);
      if (sortArrow == null) {
        break missingId;
      }

      id = R.id.sort_button;
      NightlifeButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.sort_image;
      ImageView sortImage = ViewBindings.findChildViewById(rootView, id);
      if (sortImage == null) {
        break missingId;
      }

      id = R.id.sort_label;
      TextView sortLabel = ViewBindings.findChildViewById(rootView, id);
      if (sortLabel == null) {
        break missingId;
      }

      id = R.id.sort_layout;
      RelativeLayout sortLayout = ViewBindings.findChildViewById(rootView, id);
      if (sortLayout == null) {
        break missingId;
      }

      id = R.id.sortMethod;
      NightlifeTextView sortMethod = ViewBindings.findChildViewById(rootView, id);
      if (sortMethod == null) {
        break missingId;
      }

      id = R.id.spotifySearchButton;
      NightlifeButton spotifySearchButton = ViewBindings.findChildViewById(rootView, id);
      if (spotifySearchButton == null) {
        break missingId;
      }

      id = R.id.spotifySearchLayout;
      MeasuredRelativeLayout spotifySearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (spotifySearchLayout == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. rootView is cast again for the root field,
      // so rootView and searchRoot hold the same object.
      return new ActivityKioskSearchBinding((RelativeLayout) rootView, advanced, arrow, backButton,
          backImage, background, chatText, clearButton, clearListButton, displayJumpValue,
          binding_floatingHeader, imgVenuePic, jukeboxButtonsLayout, line,
          listLoadingButtonsLayout, loadListsButton, logo, noResult, noResultText,
          quickJumpHighlight, quickJumpHighlightInset, quickSelectLayoutNew, rightMenu,
          searchBackground, searchIcon, searchResult, searchRoot, searchText, sortArrow,
          sortButton, sortImage, sortLabel, sortLayout, sortMethod, spotifySearchButton,
          spotifySearchLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message, and it throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the lookups after it never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
