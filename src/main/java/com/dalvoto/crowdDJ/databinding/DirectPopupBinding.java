/*
 * Binds the views of the direct_popup layout to typed final fields. inflate creates the view tree,
 * bind resolves the named children by id, and the private constructor stores them. bind checks the
 * children one at a time and stops at the first absent one with a NullPointerException naming it,
 * so a binding either holds every view or is never created. The directPopup field is not looked
 * up: it is the root itself, so it and getRoot refer to one LinearLayout.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeAnimatedGIF;
import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.R;

public final class DirectPopupBinding implements ViewBinding {
  /**
   * Same object as directPopup; both come from casting the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeTextView back;

  @NonNull
  public final NightlifeTextView backText;

  @NonNull
  public final NightlifeButton btnConnect;

  @NonNull
  public final NightlifeImageButton clearButton;

  /**
   * Filled with the root view rather than by an id lookup, so bind never reports it as missing.
   */
  @NonNull
  public final LinearLayout directPopup;

  @NonNull
  public final LinearLayout discover;

  @NonNull
  public final NightlifeToggleButton discoverButton;

  @NonNull
  public final ListView discoverListView;

  @NonNull
  public final ImageView imgBackArrow;

  @NonNull
  public final NightlifeEditText ipAddress;

  @NonNull
  public final LinearLayout manualConnect;

  @NonNull
  public final NightlifeToggleButton manualConnectButton;

  @NonNull
  public final NightlifeImageButton refreshDiscoverButton;

  @NonNull
  public final NightlifeTextView searchDiscoveryText;

  @NonNull
  public final NightlifeEditText sysCode;

  @NonNull
  public final NightlifeAnimatedGIF testing;

  @NonNull
  public final NightlifeTextView txtMsg1;

  @NonNull
  public final NightlifeEditText zoneIp;

  @NonNull
  public final NightlifeEditText zoneNumber;

  private DirectPopupBinding(@NonNull LinearLayout rootView, @NonNull NightlifeTextView back,
      @NonNull NightlifeTextView backText, @NonNull NightlifeButton btnConnect,
      @NonNull NightlifeImageButton clearButton, @NonNull LinearLayout directPopup,
      @NonNull LinearLayout discover, @NonNull NightlifeToggleButton discoverButton,
      @NonNull ListView discoverListView, @NonNull ImageView imgBackArrow,
      @NonNull NightlifeEditText ipAddress, @NonNull LinearLayout manualConnect,
      @NonNull NightlifeToggleButton manualConnectButton,
      @NonNull NightlifeImageButton refreshDiscoverButton,
      @NonNull NightlifeTextView searchDiscoveryText, @NonNull NightlifeEditText sysCode,
      @NonNull NightlifeAnimatedGIF testing, @NonNull NightlifeTextView txtMsg1,
      @NonNull NightlifeEditText zoneIp, @NonNull NightlifeEditText zoneNumber) {
    this.rootView = rootView;
    this.back = back;
    this.backText = backText;
    this.btnConnect = btnConnect;
    this.clearButton = clearButton;
    this.directPopup = directPopup;
    this.discover = discover;
    this.discoverButton = discoverButton;
    this.discoverListView = discoverListView;
    this.imgBackArrow = imgBackArrow;
    this.ipAddress = ipAddress;
    this.manualConnect = manualConnect;
    this.manualConnectButton = manualConnectButton;
    this.refreshDiscoverButton = refreshDiscoverButton;
    this.searchDiscoveryText = searchDiscoveryText;
    this.sysCode = sysCode;
    this.testing = testing;
    this.txtMsg1 = txtMsg1;
    this.zoneIp = zoneIp;
    this.zoneNumber = zoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DirectPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirectPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A given parent only shapes the root's layout params, and
    // the addView below does any attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.direct_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirectPopupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before every lookup so that an early break leaves it pointing at the view that
      // could not be found.
      id = R.id.back;
      NightlifeTextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // Some layout ids use underscores (back_text, manual_connect) while the fields use camel
      // case. Lookups must use the R.id name, not the field name.
      id = R.id.back_text;
      NightlifeTextView backText = ViewBindings.findChildViewById(rootView, id);
      if (backText == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      NightlifeButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.clearButton;
      NightlifeImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so there is no null check. The cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout directPopup = (LinearLayout) rootView;

      id = R.id.discover;
      LinearLayout discover = ViewBindings.findChildViewById(rootView, id);
      if (discover == null) {
        break missingId;
      }

      id = R.id.discoverButton;
      // The found view is cast to the variable's declared type on assignment, so a view with this
      // id but of another class fails with ClassCastException, not with the missing-view error.
      NightlifeToggleButton discoverButton = ViewBindings.findChildViewById(rootView, id);
      if (discoverButton == null) {
        break missingId;
      }

      id = R.id.discoverListView;
      ListView discoverListView = ViewBindings.findChildViewById(rootView, id);
      if (discoverListView == null) {
        break missingId;
      }

      id = R.id.imgBackArrow;
      ImageView imgBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrow == null) {
        break missingId;
      }

      id = R.id.ipAddress;
      NightlifeEditText ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      // manual_connect backs the manualConnect field; renaming either side of the layout id breaks
      // this lookup.
      id = R.id.manual_connect;
      LinearLayout manualConnect = ViewBindings.findChildViewById(rootView, id);
      if (manualConnect == null) {
        break missingId;
      }

      id = R.id.manualConnectButton;
      NightlifeToggleButton manualConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (manualConnectButton == null) {
        break missingId;
      }

      id = R.id.refreshDiscoverButton;
      NightlifeImageButton refreshDiscoverButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshDiscoverButton == null) {
        break missingId;
      }

      id = R.id.searchDiscoveryText;
      NightlifeTextView searchDiscoveryText = ViewBindings.findChildViewById(rootView, id);
      if (searchDiscoveryText == null) {
        break missingId;
      }

      id = R.id.sysCode;
      NightlifeEditText sysCode = ViewBindings.findChildViewById(rootView, id);
      if (sysCode == null) {
        break missingId;
      }

      id = R.id.testing;
      NightlifeAnimatedGIF testing = ViewBindings.findChildViewById(rootView, id);
      if (testing == null) {
        break missingId;
      }

      id = R.id.txtMsg1;
      NightlifeTextView txtMsg1 = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg1 == null) {
        break missingId;
      }

      id = R.id.zoneIp;
      NightlifeEditText zoneIp = ViewBindings.findChildViewById(rootView, id);
      if (zoneIp == null) {
        break missingId;
      }

      id = R.id.zoneNumber;
      NightlifeEditText zoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (zoneNumber == null) {
        break missingId;
      }

      // Reached only after all eighteen id lookups succeeded. The root is passed twice, once as
      // rootView and once as directPopup.
      return new DirectPopupBinding((LinearLayout) rootView, back, backText, btnConnect,
          clearButton, directPopup, discover, discoverButton, discoverListView, imgBackArrow,
          ipAddress, manualConnect, manualConnectButton, refreshDiscoverButton, searchDiscoveryText,
          sysCode, testing, txtMsg1, zoneIp, zoneNumber);
    }
    // Example: if every view up to zoneIp is found but zoneNumber is not, id holds R.id.zoneNumber
    // and the message ends with its package:type/entry name. Only this first gap is reported, even
    // if other views are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
