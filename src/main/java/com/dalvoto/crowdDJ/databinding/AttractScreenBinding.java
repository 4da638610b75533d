/*
 * Binds the attract_screen layout, whose root is a RelativeLayout, to typed fields for the root
 * and twenty-nine named views, so screen code reaches them without its own ID lookups. Control
 * runs from either inflate method into bind, which checks each child in a fixed order. It builds
 * the instance through the private constructor only when all are found. The first missing ID stops
 * the checks and raises a NullPointerException naming that ID. The frame field is not looked up at
 * all: it is the root view itself, so frame and getRoot() return the same object.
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

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class AttractScreenBinding implements ViewBinding {
  /**
   * The top node of the view tree, returned by getRoot(); the same object as frame.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NightlifeTextView add3;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final ImageView appleIcon;

  @NonNull
  public final NightlifeTextView artist;

  /**
   * Declared as plain View, so bind accepts any view class under this ID, and callers get only
   * View methods without a cast.
   */
  @NonNull
  public final View background;

  @NonNull
  public final ImageView backgroundFlip;

  @NonNull
  public final NightlifeButton cancelButton;

  @NonNull
  public final LinearLayout cdjText;

  @NonNull
  public final NightlifeTextView download;

  /**
   * Like background, typed as plain View, so any view class in the layout satisfies bind.
   */
  @NonNull
  public final View fakeView;

  @NonNull
  public final ImageView finger;

  @NonNull
  public final ImageView flipView;

  /**
   * Filled from the root itself rather than by an ID search, so it always equals getRoot() and
   * cannot trigger the missing-view exception.
   */
  @NonNull
  public final RelativeLayout frame;

  @NonNull
  public final ImageView googleIcon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout logos;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final NightlifeTextView nowPlaying;

  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final LinearLayout pickLayout;

  @NonNull
  public final NightlifeTextView pickText;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final ImageView screenShot;

  @NonNull
  public final RelativeLayout screenShotLayout;

  @NonNull
  public final RelativeLayout songBackground;

  @NonNull
  public final ImageView startFlipView;

  @NonNull
  public final NightlifeTextView tapScreen;

  @NonNull
  public final NightlifeTextView title;

  /**
   * Private: the only caller is bind, which passes arguments in declaration order. Adding a view
   * means changing the fields, this signature and the call in bind together.
   */
  private AttractScreenBinding(@NonNull RelativeLayout rootView, @NonNull NightlifeTextView add3,
      @NonNull ImageView appIcon, @NonNull ImageView appleIcon, @NonNull NightlifeTextView artist,
      @NonNull View background, @NonNull ImageView backgroundFlip,
      @NonNull NightlifeButton cancelButton, @NonNull LinearLayout cdjText,
      @NonNull NightlifeTextView download, @NonNull View fakeView, @NonNull ImageView finger,
      @NonNull ImageView flipView, @NonNull RelativeLayout frame, @NonNull ImageView googleIcon,
      @NonNull ImageView image, @NonNull ImageView logo, @NonNull LinearLayout logos,
      @NonNull LinearLayout mainLayout, @NonNull NightlifeTextView nowPlaying,
      @NonNull RelativeLayout overlayLayout, @NonNull LinearLayout pickLayout,
      @NonNull NightlifeTextView pickText, @NonNull ImageView qrcode, @NonNull ImageView screenShot,
      @NonNull RelativeLayout screenShotLayout, @NonNull RelativeLayout songBackground,
      @NonNull ImageView startFlipView, @NonNull NightlifeTextView tapScreen,
      @NonNull NightlifeTextView title) {
    this.rootView = rootView;
    this.add3 = add3;
    this.appIcon = appIcon;
    this.appleIcon = appleIcon;
    this.artist = artist;
    this.background = background;
    this.backgroundFlip = backgroundFlip;
    this.cancelButton = cancelButton;
    this.cdjText = cdjText;
    this.download = download;
    this.fakeView = fakeView;
    this.finger = finger;
    this.flipView = flipView;
    this.frame = frame;
    this.googleIcon = googleIcon;
    this.image = image;
    this.logo = logo;
    this.logos = logos;
    this.mainLayout = mainLayout;
    this.nowPlaying = nowPlaying;
    this.overlayLayout = overlayLayout;
    this.pickLayout = pickLayout;
    this.pickText = pickText;
    this.qrcode = qrcode;
    this.screenShot = screenShot;
    this.screenShotLayout = screenShotLayout;
    this.songBackground = songBackground;
    this.startFlipView = startFlipView;
    this.tapScreen = tapScreen;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttractScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttractScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's root rather than the
    // parent. When attachToParent is true, the root is added afterwards, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.attract_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind also works on a view tree inflated elsewhere, as long as it has the same IDs, view
    // classes and root type.
    return bind(root);
  }

  @NonNull
  public static AttractScreenBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it identifies the view that was not
    // found.
    int id;
    // A labeled block replaces a chain of nested ifs: any failed lookup breaks straight to the
    // error code after the block, skipping construction.
    missingId: {
      // The check order decides which name is reported: if both add3 and title are absent, only
      // add3 is named, because it is checked first.
      id = R.id.add3;
      // findChildViewById is generic, so the declared type here decides the cast. A view of a
      // different class under this ID fails with ClassCastException at this assignment rather than
      // with the missing-view error.
      NightlifeTextView add3 = ViewBindings.findChildViewById(rootView, id);
      if (add3 == null) {
        break missingId;
      }

      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.apple_icon;
      ImageView appleIcon = ViewBindings.findChildViewById(rootView, id);
      if (appleIcon == null) {
        break missingId;
      }

      id = R.id.artist;
      NightlifeTextView artist = ViewBindings.findChildViewById(rootView, id);
      if (artist == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.background_flip;
      ImageView backgroundFlip = ViewBindings.findChildViewById(rootView, id);
      if (backgroundFlip == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      NightlifeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cdj_text;
      LinearLayout cdjText = ViewBindings.findChildViewById(rootView, id);
      if (cdjText == null) {
        break missingId;
      }

      id = R.id.download;
      NightlifeTextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.fakeView;
      View fakeView = ViewBindings.findChildViewById(rootView, id);
      if (fakeView == null) {
        break missingId;
      }

      id = R.id.finger;
      ImageView finger = ViewBindings.findChildViewById(rootView, id);
      if (finger == null) {
        break missingId;
      }

      id = R.id.flip_view;
      ImageView flipView = ViewBindings.findChildViewById(rootView, id);
      if (flipView == null) {
        break missingId;
      }

      // frame takes the root itself, cast rather than searched for, because findChildViewById
      // looks only among the root's descendants. id is left unchanged, since this step can fail
      // only by ClassCastException when the root is not a RelativeLayout.
      RelativeLayout frame = (RelativeLayout) rootView;

      id = R.id.google_icon;
      ImageView googleIcon = ViewBindings.findChildViewById(rootView, id);
      if (googleIcon == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logos;
      LinearLayout logos = ViewBindings.findChildViewById(rootView, id);
      if (logos == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.now_playing;
      NightlifeTextView nowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (nowPlaying == null) {
        break missingId;
      }

      id = R.id.overlayLayout;
      RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.pick_layout;
      LinearLayout pickLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickLayout == null) {
        break missingId;
      }

      id = R.id.pick_text;
      NightlifeTextView pickText = ViewBindings.findChildViewById(rootView, id);
      if (pickText == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.screenShot;
      ImageView screenShot = ViewBindings.findChildViewById(rootView, id);
      if (screenShot == null) {
        break missingId;
      }

      id = R.id.screenShotLayout;
      RelativeLayout screenShotLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenShotLayout == null) {
        break missingId;
      }

      id = R.id.song_background;
      RelativeLayout songBackground = ViewBindings.findChildViewById(rootView, id);
      if (songBackground == null) {
        break missingId;
      }

      id = R.id.start_flip_view;
      ImageView startFlipView = ViewBindings.findChildViewById(rootView, id);
      if (startFlipView == null) {
        break missingId;
      }

      id = R.id.tap_screen;
      NightlifeTextView tapScreen = ViewBindings.findChildViewById(rootView, id);
      if (tapScreen == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups succeeded; the cast of rootView repeats the one
      // made for frame, so both refer to one object.
      return new AttractScreenBinding((RelativeLayout) rootView, add3, appIcon, appleIcon, artist,
          background, backgroundFlip, cancelButton, cdjText, download, fakeView, finger, flipView,
          frame, googleIcon, image, logo, logos, mainLayout, nowPlaying, overlayLayout, pickLayout,
          pickText, qrcode, screenShot, screenShotLayout, songBackground, startFlipView, tapScreen,
          title);
    }
    // Turns the numeric id into its "package:type/entry" name; for example, a missing flip_view
    // yields "<package>:id/flip_view" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
