/*
 * Holds typed references to the kiosk main screen: a DrawerLayout root with a frame, a drawer
 * frame holding two lists, a main content area, a menu image and a version text. inflate builds
 * the layout and passes its root to bind. bind finds each child by id and reuses the root itself
 * as the drawerLayout field. A missing child ends in a NullPointerException naming the first
 * absent id, so every field of a returned binding is set.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class ActivityKioskMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout activityRoot;

  /**
   * Refers to the same object as rootView, since bind fills it with the root itself.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout leftDrawer;

  @NonNull
  public final ListView leftDrawerBottom;

  @NonNull
  public final ListView leftDrawerMenu;

  @NonNull
  public final RelativeLayout mainView;

  @NonNull
  public final ImageView menuImage;

  @NonNull
  public final NightlifeTextView versionText;

  /**
   * Private, so instances come only from bind, after every view has been checked.
   */
  private ActivityKioskMainBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout activityRoot, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout leftDrawer, @NonNull ListView leftDrawerBottom,
      @NonNull ListView leftDrawerMenu, @NonNull RelativeLayout mainView,
      @NonNull ImageView menuImage, @NonNull NightlifeTextView versionText) {
    this.rootView = rootView;
    this.activityRoot = activityRoot;
    this.drawerLayout = drawerLayout;
    this.leftDrawer = leftDrawer;
    this.leftDrawerBottom = leftDrawerBottom;
    this.leftDrawerMenu = leftDrawerMenu;
    this.mainView = mainView;
    this.menuImage = menuImage;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKioskMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKioskMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching is left to the check below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_kiosk_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKioskMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A break skips the return and falls through to the throw; lookups run in field order, so the
    // first missing id is the one named.
    missingId: {
      id = R.id.activityRoot;
      FrameLayout activityRoot = ViewBindings.findChildViewById(rootView, id);
      if (activityRoot == null) {
        break missingId;
      }

      // drawerLayout is the root itself, not found by id, so it needs no null check; the cast
      // throws ClassCastException if the root is not a DrawerLayout, but only after activityRoot
      // has been found.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.left_drawer;
      FrameLayout leftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.left_drawer_bottom;
      ListView leftDrawerBottom = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerBottom == null) {
        break missingId;
      }

      id = R.id.left_drawer_menu;
      ListView leftDrawerMenu = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerMenu == null) {
        break missingId;
      }

      id = R.id.mainView;
      RelativeLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.menu_image;
      ImageView menuImage = ViewBindings.findChildViewById(rootView, id);
      if (menuImage == null) {
        break missingId;
      }

      id = R.id.versionText;
      NightlifeTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // rootView and drawerLayout are passed as the same object, so getRoot() and the drawerLayout
      // field give the same view.
      return new ActivityKioskMainBinding((DrawerLayout) rootView, activityRoot, drawerLayout,
          leftDrawer, leftDrawerBottom, leftDrawerMenu, mainView, menuImage, versionText);
    }
    // Reached only by a break. Example: if activityRoot and left_drawer are present but
    // left_drawer_bottom is not, id holds R.id.left_drawer_bottom and the message carries its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
