/*
 * Wraps the settings_sub_menu layout in an object with one final field per named view, so callers
 * reach those views without their own findViewById calls. inflate builds the tree from the layout
 * resource and passes its root to bind, and bind can also take a tree that is already inflated.
 * bind checks ten descendants in a fixed order and throws on the first that is absent, while
 * menuBackground needs no lookup because it is the root view itself. Once built, the binding only
 * holds references and does no further work.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class SettingsSubMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout changeMusicZone;

  @NonNull
  public final NightlifeTextView connectionText;

  /**
   * Not found by ID but taken from the root, so it is the very view that getRoot returns.
   */
  @NonNull
  public final LinearLayout menuBackground;

  @NonNull
  public final LinearLayout signOut;

  /**
   * Looked up under the ID spotify_layout, the one ID in this layout whose spelling differs from
   * its field's name.
   */
  @NonNull
  public final LinearLayout spotifyLayout;

  @NonNull
  public final NightlifeTextView spotifyLoginText;

  @NonNull
  public final NightlifeTextView user;

  @NonNull
  public final NightlifeTextView verificationText;

  @NonNull
  public final LinearLayout verify;

  @NonNull
  public final NightlifeTextView versionText;

  @NonNull
  public final NightlifeTextView zone;

  private SettingsSubMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout changeMusicZone, @NonNull NightlifeTextView connectionText,
      @NonNull LinearLayout menuBackground, @NonNull LinearLayout signOut,
      @NonNull LinearLayout spotifyLayout, @NonNull NightlifeTextView spotifyLoginText,
      @NonNull NightlifeTextView user, @NonNull NightlifeTextView verificationText,
      @NonNull LinearLayout verify, @NonNull NightlifeTextView versionText,
      @NonNull NightlifeTextView zone) {
    this.rootView = rootView;
    this.changeMusicZone = changeMusicZone;
    this.connectionText = connectionText;
    this.menuBackground = menuBackground;
    this.signOut = signOut;
    this.spotifyLayout = spotifyLayout;
    this.spotifyLoginText = spotifyLoginText;
    this.user = user;
    this.verificationText = verificationText;
    this.verify = verify;
    this.versionText = versionText;
    this.zone = zone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSubMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned View as the layout's own root; with true,
    // LayoutInflater would return the parent instead and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.settings_sub_menu, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, even though it is marked
      // Nullable.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSubMenuBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check skips the constructor call and falls through to the exception, with
    // id left at the ID that failed.
    missingId: {
      id = R.id.changeMusicZone;
      LinearLayout changeMusicZone = ViewBindings.findChildViewById(rootView, id);
      if (changeMusicZone == null) {
        break missingId;
      }

      id = R.id.connectionText;
      NightlifeTextView connectionText = ViewBindings.findChildViewById(rootView, id);
      if (connectionText == null) {
        break missingId;
      }

      // No null check is needed because this is rootView itself; the cast fails with
      // ClassCastException if the root is not a LinearLayout. id is not updated, so it still holds
      // R.id.connectionText, but nothing here can break.
      LinearLayout menuBackground = (LinearLayout) rootView;

      id = R.id.signOut;
      LinearLayout signOut = ViewBindings.findChildViewById(rootView, id);
      if (signOut == null) {
        break missingId;
      }

      id = R.id.spotify_layout;
      LinearLayout spotifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (spotifyLayout == null) {
        break missingId;
      }

      id = R.id.spotifyLoginText;
      NightlifeTextView spotifyLoginText = ViewBindings.findChildViewById(rootView, id);
      if (spotifyLoginText == null) {
        break missingId;
      }

      id = R.id.user;
      NightlifeTextView user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      id = R.id.verificationText;
      NightlifeTextView verificationText = ViewBindings.findChildViewById(rootView, id);
      if (verificationText == null) {
        break missingId;
      }

      id = R.id.verify;
      LinearLayout verify = ViewBindings.findChildViewById(rootView, id);
      if (verify == null) {
        break missingId;
      }

      id = R.id.versionText;
      NightlifeTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.zone;
      NightlifeTextView zone = ViewBindings.findChildViewById(rootView, id);
      if (zone == null) {
        break missingId;
      }

      // rootView and menuBackground are passed as the same reference.
      return new SettingsSubMenuBinding((LinearLayout) rootView, changeMusicZone, connectionText,
          menuBackground, signOut, spotifyLayout, spotifyLoginText, user, verificationText, verify,
          versionText, zone);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, so a
    // missing zone view reports the name of R.id.zone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
