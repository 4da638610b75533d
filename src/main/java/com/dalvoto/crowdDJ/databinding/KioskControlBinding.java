/*
 * Turns the kiosk_control layout into an object with nine public final view fields under a
 * RelativeLayout root. inflate builds the tree from R.layout.kiosk_control, optionally adds it to
 * a parent, and passes the root to bind. bind looks up eight children by id, takes frame from the
 * root itself, and builds the binding only if none is missing. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeVerticalSeekbar;
import com.dalvoto.crowdDJ.R;

public final class KioskControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  // Bottone di chiusura
  @NonNull
  public final NightlifeImageButton close;
    
  /**
   * The same object as rootView, not a separate child; bind casts the root for it.
   */
  @NonNull
  public final RelativeLayout frame;

  /**
   * freePlay and karaoke are both NightlifeToggleButton fields, and each needs its own id in the
   * layout.
   */
  @NonNull
  public final NightlifeToggleButton freePlay;

  @NonNull
  public final NightlifeToggleButton karaoke;

  @NonNull
  public final NightlifeButton sendCredits;

  @NonNull
  public final NightlifeTextView textView;

  @NonNull
  public final NightlifeTextView title;

  @NonNull
  public final NightlifeVerticalSeekbar volumeSeek;

  @NonNull
  public final NightlifeTextView volumeText;

  /**
   * Private; bind is the only caller and passes rootView twice, once as the root and once as
   * frame.
   */
  private KioskControlBinding(@NonNull RelativeLayout rootView,
      @NonNull NightlifeImageButton close, @NonNull RelativeLayout frame,
      @NonNull NightlifeToggleButton freePlay, @NonNull NightlifeToggleButton karaoke,
      @NonNull NightlifeButton sendCredits, @NonNull NightlifeTextView textView,
      @NonNull NightlifeTextView title, @NonNull NightlifeVerticalSeekbar volumeSeek,
      @NonNull NightlifeTextView volumeText) {
    this.rootView = rootView;
    this.close = close;
    this.frame = frame;
    this.freePlay = freePlay;
    this.karaoke = karaoke;
    this.sendCredits = sendCredits;
    this.textView = textView;
    this.title = title;
    this.volumeSeek = volumeSeek;
    this.volumeText = volumeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskControlBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. When attachToParent is true, the addView below does it,
    // and parent must then be non-null.
    @NonNull View root = inflater.inflate(R.layout.kiosk_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskControlBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, so a break leaves id naming the first missing
    // view and skips the rest.
    missingId: {
      id = R.id.close;
      NightlifeImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // Runs after the close lookup, so a missing close is reported before a root that is not a
      // RelativeLayout would cause a ClassCastException here.
      RelativeLayout frame = (RelativeLayout) rootView;

      id = R.id.freePlay;
      NightlifeToggleButton freePlay = ViewBindings.findChildViewById(rootView, id);
      if (freePlay == null) {
        break missingId;
      }

      id = R.id.karaoke;
      NightlifeToggleButton karaoke = ViewBindings.findChildViewById(rootView, id);
      if (karaoke == null) {
        break missingId;
      }

      id = R.id.sendCredits;
      NightlifeButton sendCredits = ViewBindings.findChildViewById(rootView, id);
      if (sendCredits == null) {
        break missingId;
      }

      id = R.id.textView;
      NightlifeTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.volume_seek;
      NightlifeVerticalSeekbar volumeSeek = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeek == null) {
        break missingId;
      }

      id = R.id.volume_text;
      NightlifeTextView volumeText = ViewBindings.findChildViewById(rootView, id);
      if (volumeText == null) {
        break missingId;
      }

      return new KioskControlBinding((RelativeLayout) rootView, close, frame, freePlay, karaoke,
          sendCredits, textView, title, volumeSeek, volumeText);
    }
    // For example, with volume_text absent the message ends in its full resource name, of the form
    // package:id/volume_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
