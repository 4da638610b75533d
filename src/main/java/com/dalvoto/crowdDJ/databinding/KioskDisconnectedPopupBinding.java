/*
 * Wraps the kiosk_disconnected_popup layout so callers reach its eleven child views through typed
 * final fields instead of repeated lookups. Callers either inflate the layout, which passes the
 * new tree to bind, or call bind on a tree they already hold. bind resolves each child by id, and
 * only when all of them are found does it call the private constructor, so a finished instance has
 * every field set.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class KioskDisconnectedPopupBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as a LinearLayout; bind casts
   * the root it is given to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeTextView body;

  @NonNull
  public final RelativeLayout discoveryBackground;

  @NonNull
  public final NightlifeTextView discoveryProgress;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final NightlifeImageView liveServer;

  @NonNull
  public final NightlifeImageView musicSystem;

  @NonNull
  public final ImageView powerOff;

  @NonNull
  public final SeekBar progress;

  @NonNull
  public final RelativeLayout progressBackground;

  @NonNull
  public final NightlifeButton refreshButton;

  @NonNull
  public final NightlifeTextView textView12;

  /**
   * Private, so an instance can only come from bind, which has already checked every argument for
   * null.
   */
  private KioskDisconnectedPopupBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeTextView body, @NonNull RelativeLayout discoveryBackground,
      @NonNull NightlifeTextView discoveryProgress, @NonNull LinearLayout frame,
      @NonNull NightlifeImageView liveServer, @NonNull NightlifeImageView musicSystem,
      @NonNull ImageView powerOff, @NonNull SeekBar progress,
      @NonNull RelativeLayout progressBackground, @NonNull NightlifeButton refreshButton,
      @NonNull NightlifeTextView textView12) {
    this.rootView = rootView;
    this.body = body;
    this.discoveryBackground = discoveryBackground;
    this.discoveryProgress = discoveryProgress;
    this.frame = frame;
    this.liveServer = liveServer;
    this.musicSystem = musicSystem;
    this.powerOff = powerOff;
    this.progress = progress;
    this.progressBackground = progressBackground;
    this.refreshButton = refreshButton;
    this.textView12 = textView12;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskDisconnectedPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, and the caller must add
    // the returned root to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskDisconnectedPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while leaving the attach to the next step, so both paths reach bind with the same
    // tree.
    View root = inflater.inflate(R.layout.kiosk_disconnected_popup, parent, false);
    // If attachToParent is true and parent is null, this throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskDisconnectedPopupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block is the only failure exit: a failed lookup breaks out with id still set to
    // the id that missed. Lookups run in the listed order, so only the first absent view is
    // reported.
    missingId: {
      id = R.id.body;
      // findChildViewById searches the views below rootView, not rootView itself. Its result is
      // cast on assignment, so a view with this id but another class throws ClassCastException
      // before the null check.
      NightlifeTextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.discoveryBackground;
      RelativeLayout discoveryBackground = ViewBindings.findChildViewById(rootView, id);
      if (discoveryBackground == null) {
        break missingId;
      }

      id = R.id.discoveryProgress;
      NightlifeTextView discoveryProgress = ViewBindings.findChildViewById(rootView, id);
      if (discoveryProgress == null) {
        break missingId;
      }

      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.live_server;
      NightlifeImageView liveServer = ViewBindings.findChildViewById(rootView, id);
      if (liveServer == null) {
        break missingId;
      }

      id = R.id.music_system;
      NightlifeImageView musicSystem = ViewBindings.findChildViewById(rootView, id);
      if (musicSystem == null) {
        break missingId;
      }

      id = R.id.powerOff;
      ImageView powerOff = ViewBindings.findChildViewById(rootView, id);
      if (powerOff == null) {
        break missingId;
      }

      id = R.id.progress;
      SeekBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBackground;
      RelativeLayout progressBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBackground == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      NightlifeButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.textView12;
      NightlifeTextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new KioskDisconnectedPopupBinding((LinearLayout) rootView, body, discoveryBackground,
          discoveryProgress, frame, liveServer, musicSystem, powerOff, progress,
          progressBackground, refreshButton, textView12);
    }
    // Turns the numeric id into its full resource name, for example
    // com.dalvoto.crowdDJ:id/refreshButton, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here as an exception naming it, so no field is ever left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
