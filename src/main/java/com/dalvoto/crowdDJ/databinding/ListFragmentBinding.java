/*
 * Binds the list_fragment layout. Its RelativeLayout root holds LinearLayouts for buttonBar and
 * four buttons, a spinner and its background, an IOSListView, a spotifyHeader with an image, and a
 * floatingHeader. bind searches for eleven IDs in order and wraps floatingHeader in a nested
 * ListsHeaderBinding, so that header's own children are checked as part of this bind. The holder
 * is built only after every lookup succeeds.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.ListViews.IOSListView;
import com.dalvoto.crowdDJ.Drawable.NightlifeSpinner;
import com.dalvoto.crowdDJ.R;

public final class ListFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final LinearLayout clearPlaylistButton;

  /**
   * A nested binding rather than a view: its root is the view with ID floatingHeader, reachable
   * through floatingHeader.getRoot().
   */
  @NonNull
  public final ListsHeaderBinding floatingHeader;

  @NonNull
  public final NightlifeSpinner listSpinner;

  @NonNull
  public final RelativeLayout listSpinnerBackground;

  @NonNull
  public final IOSListView listView;

  @NonNull
  public final LinearLayout loadListsButton;

  @NonNull
  public final LinearLayout reloadListsButton;

  @NonNull
  public final LinearLayout setSelectionsButton;

  @NonNull
  public final RelativeLayout spotifyHeader;

  @NonNull
  public final ImageView spotifyLogo;

  private ListFragmentBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout buttonBar,
      @NonNull LinearLayout clearPlaylistButton, @NonNull ListsHeaderBinding floatingHeader,
      @NonNull NightlifeSpinner listSpinner, @NonNull RelativeLayout listSpinnerBackground,
      @NonNull IOSListView listView, @NonNull LinearLayout loadListsButton,
      @NonNull LinearLayout reloadListsButton, @NonNull LinearLayout setSelectionsButton,
      @NonNull RelativeLayout spotifyHeader, @NonNull ImageView spotifyLogo) {
    this.rootView = rootView;
    this.buttonBar = buttonBar;
    this.clearPlaylistButton = clearPlaylistButton;
    this.floatingHeader = floatingHeader;
    this.listSpinner = listSpinner;
    this.listSpinnerBackground = listSpinnerBackground;
    this.listView = listView;
    this.loadListsButton = loadListsButton;
    this.reloadListsButton = reloadListsButton;
    this.setSelectionsButton = setSelectionsButton;
    this.spotifyHeader = spotifyHeader;
    this.spotifyLogo = spotifyLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in this call so the result is the layout root; attachToParent true then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id, searches, and breaks on null, so on exit id holds the ID that was not
    // found.
    missingId: {
      id = R.id.buttonBar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.clearPlaylistButton;
      LinearLayout clearPlaylistButton = ViewBindings.findChildViewById(rootView, id);
      if (clearPlaylistButton == null) {
        break missingId;
      }

      id = R.id.floatingHeader;
      // Found as a plain View, then handed to ListsHeaderBinding.bind, which types it and checks
      // its children.
      View floatingHeader = ViewBindings.findChildViewById(rootView, id);
      if (floatingHeader == null) {
        break missingId;
      }
      // Runs before the remaining lookups. Any exception from it leaves this method directly, not
      // through the missingId exit, and later IDs such as listSpinner are then not checked.
      ListsHeaderBinding binding_floatingHeader = ListsHeaderBinding.bind(floatingHeader);

      id = R.id.listSpinner;
      NightlifeSpinner listSpinner = ViewBindings.findChildViewById(rootView, id);
      if (listSpinner == null) {
        break missingId;
      }

      id = R.id.listSpinnerBackground;
      RelativeLayout listSpinnerBackground = ViewBindings.findChildViewById(rootView, id);
      if (listSpinnerBackground == null) {
        break missingId;
      }

      id = R.id.listView;
      // The generic result of findChildViewById is cast at this assignment, so a view of another
      // class with this ID throws ClassCastException.
      IOSListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loadListsButton;
      LinearLayout loadListsButton = ViewBindings.findChildViewById(rootView, id);
      if (loadListsButton == null) {
        break missingId;
      }

      id = R.id.reloadListsButton;
      LinearLayout reloadListsButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadListsButton == null) {
        break missingId;
      }

      id = R.id.setSelectionsButton;
      LinearLayout setSelectionsButton = ViewBindings.findChildViewById(rootView, id);
      if (setSelectionsButton == null) {
        break missingId;
      }

      id = R.id.spotifyHeader;
      RelativeLayout spotifyHeader = ViewBindings.findChildViewById(rootView, id);
      if (spotifyHeader == null) {
        break missingId;
      }

      id = R.id.spotifyLogo;
      ImageView spotifyLogo = ViewBindings.findChildViewById(rootView, id);
      if (spotifyLogo == null) {
        break missingId;
      }

      // Twelve constructor arguments, several of the same type (five LinearLayouts, three
      // RelativeLayouts counting the root), so their order must follow the constructor's
      // parameters.
      return new ListFragmentBinding((RelativeLayout) rootView, buttonBar, clearPlaylistButton,
          binding_floatingHeader, listSpinner, listSpinnerBackground, listView, loadListsButton,
          reloadListsButton, setSelectionsButton, spotifyHeader, spotifyLogo);
    }
    // Example: if every view through listView exists but loadListsButton is absent, id equals
    // R.id.loadListsButton and the thrown message ends with id/loadListsButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
