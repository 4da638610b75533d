/*
 * Turns the karaoke_name_popup layout into an object with one typed, final field per required
 * child view. inflate builds the view tree from R.layout.karaoke_name_popup, optionally adds it to
 * a parent, and passes the root to bind. bind finds each child by id under that root and calls the
 * private constructor only when all six are present. A missing child stops binding with a
 * NullPointerException naming the resource, and getRoot returns the LinearLayout everything was
 * found under.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class KaraokeNamePopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeEditText body;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final NightlifeTextView title;

  @NonNull
  public final NightlifeButton yesButton;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private KaraokeNamePopupBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeEditText body, @NonNull ImageButton cancelButton,
      @NonNull LinearLayout frame, @NonNull Guideline guideline, @NonNull NightlifeTextView title,
      @NonNull NightlifeButton yesButton) {
    this.rootView = rootView;
    this.body = body;
    this.cancelButton = cancelButton;
    this.frame = frame;
    this.guideline = guideline;
    this.title = title;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KaraokeNamePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the returned root is detached, and the caller must add it to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KaraokeNamePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does that, so bind receives the layout's own root
    // rather than the parent. When attachToParent is true, parent must be non-null.
    @NonNull View root = inflater.inflate(R.layout.karaoke_name_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KaraokeNamePopupBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing
    // view; views after it are not looked up.
    missingId: {
      id = R.id.body;
      NightlifeEditText body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.yesButton;
      NightlifeButton yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new KaraokeNamePopupBinding((LinearLayout) rootView, body, cancelButton, frame,
          guideline, title, yesButton);
    }
    // For example, a missing body gives a message ending in the full resource name, of the form
    // package:id/body.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
