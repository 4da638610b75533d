/*
 * Wraps the system_list_popup layout's views in one typed object with a field for each of the 18
 * required children. inflate creates the layout and forwards its root to bind. bind looks up every
 * child in a fixed order and builds the binding only when all 18 were found. On the first failed
 * lookup it throws an exception naming that ID. Callers then reach the views through the public
 * final fields, and getRoot returns the RelativeLayout root.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.R;

public final class SystemListPopupBinding implements ViewBinding {
  /**
   * This is the inflated root; bind never searches for it but takes it as given and casts it to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * back and layoutBack are both RelativeLayout children but come from separate IDs (R.id.back and
   * R.id.layoutBack), so they are two distinct views.
   */
  @NonNull
  public final RelativeLayout back;

  @NonNull
  public final NightlifeTextView backText;

  @NonNull
  public final NightlifeTextView clientName;

  @NonNull
  public final NightlifeButton connect;

  @NonNull
  public final NightlifeTextView connectText;

  @NonNull
  public final NightlifeToggleButton connectionMode;

  @NonNull
  public final ImageView imgBackArrow;

  @NonNull
  public final ImageView imgLogo;

  /**
   * ipAddress and searchSystems are both NightlifeEditText, found under R.id.ipAddress and
   * R.id.search_systems respectively.
   */
  @NonNull
  public final NightlifeEditText ipAddress;

  @NonNull
  public final RelativeLayout lastConnection;

  @NonNull
  public final NightlifeTextView lastText;

  @NonNull
  public final RelativeLayout layoutBack;

  @NonNull
  public final ListView listView;

  @NonNull
  public final NightlifeImageButton refreshButton;

  /**
   * This is bound from R.id.search_systems; the field name is that ID in camel case, just as
   * backText comes from back_text.
   */
  @NonNull
  public final NightlifeEditText searchSystems;

  @NonNull
  public final NightlifeImageButton searchSystemsButton;

  @NonNull
  public final NightlifeTextView title;

  @NonNull
  public final NightlifeTextView zoneName;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null before calling it.
   */
  private SystemListPopupBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout back,
      @NonNull NightlifeTextView backText, @NonNull NightlifeTextView clientName,
      @NonNull NightlifeButton connect, @NonNull NightlifeTextView connectText,
      @NonNull NightlifeToggleButton connectionMode, @NonNull ImageView imgBackArrow,
      @NonNull ImageView imgLogo, @NonNull NightlifeEditText ipAddress,
      @NonNull RelativeLayout lastConnection, @NonNull NightlifeTextView lastText,
      @NonNull RelativeLayout layoutBack, @NonNull ListView listView,
      @NonNull NightlifeImageButton refreshButton, @NonNull NightlifeEditText searchSystems,
      @NonNull NightlifeImageButton searchSystemsButton, @NonNull NightlifeTextView title,
      @NonNull NightlifeTextView zoneName) {
    this.rootView = rootView;
    this.back = back;
    this.backText = backText;
    this.clientName = clientName;
    this.connect = connect;
    this.connectText = connectText;
    this.connectionMode = connectionMode;
    this.imgBackArrow = imgBackArrow;
    this.imgLogo = imgLogo;
    this.ipAddress = ipAddress;
    this.lastConnection = lastConnection;
    this.lastText = lastText;
    this.layoutBack = layoutBack;
    this.listView = listView;
    this.refreshButton = refreshButton;
    this.searchSystems = searchSystems;
    this.searchSystemsButton = searchSystemsButton;
    this.title = title;
    this.zoneName = zoneName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemListPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SystemListPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params during inflation; attaching is done
    // separately below, so a null parent with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.system_list_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SystemListPopupBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block holds all 18 lookups; each one that finds nothing breaks out past the
    // return, so falling out of the block always means a view was missing.
    missingId: {
      id = R.id.back;
      RelativeLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // The layout ID uses an underscore, so renaming back_text in the layout must be matched here
      // or R.id.back_text will no longer resolve.
      id = R.id.back_text;
      NightlifeTextView backText = ViewBindings.findChildViewById(rootView, id);
      if (backText == null) {
        break missingId;
      }

      id = R.id.clientName;
      NightlifeTextView clientName = ViewBindings.findChildViewById(rootView, id);
      if (clientName == null) {
        break missingId;
      }

      id = R.id.connect;
      NightlifeButton connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.connectText;
      NightlifeTextView connectText = ViewBindings.findChildViewById(rootView, id);
      if (connectText == null) {
        break missingId;
      }

      id = R.id.connectionMode;
      // findChildViewById is generic, so the cast to NightlifeToggleButton happens at this
      // assignment and throws ClassCastException if the view under the ID is another class.
      NightlifeToggleButton connectionMode = ViewBindings.findChildViewById(rootView, id);
      if (connectionMode == null) {
        break missingId;
      }

      id = R.id.imgBackArrow;
      ImageView imgBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrow == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.ipAddress;
      NightlifeEditText ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      id = R.id.lastConnection;
      RelativeLayout lastConnection = ViewBindings.findChildViewById(rootView, id);
      if (lastConnection == null) {
        break missingId;
      }

      id = R.id.lastText;
      NightlifeTextView lastText = ViewBindings.findChildViewById(rootView, id);
      if (lastText == null) {
        break missingId;
      }

      id = R.id.layoutBack;
      RelativeLayout layoutBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack == null) {
        break missingId;
      }

      id = R.id.listView;
      // This lookup searches the descendants of rootView, so the list may sit at any depth, not
      // only as a direct child.
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      NightlifeImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.search_systems;
      NightlifeEditText searchSystems = ViewBindings.findChildViewById(rootView, id);
      if (searchSystems == null) {
        break missingId;
      }

      id = R.id.searchSystemsButton;
      NightlifeImageButton searchSystemsButton = ViewBindings.findChildViewById(rootView, id);
      if (searchSystemsButton == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.zoneName;
      NightlifeTextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      // The binding is built only when all 18 lookups succeeded; the root cast throws
      // ClassCastException if the layout root is not a RelativeLayout.
      return new SystemListPopupBinding((RelativeLayout) rootView, back, backText, clientName,
          connect, connectText, connectionMode, imgBackArrow, imgLogo, ipAddress, lastConnection,
          lastText, layoutBack, listView, refreshButton, searchSystems, searchSystemsButton, title,
          zoneName);
    }
    // Reached only via a break, with id left holding the failed lookup's ID; getResourceName
    // renders it as package:type/entry for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
