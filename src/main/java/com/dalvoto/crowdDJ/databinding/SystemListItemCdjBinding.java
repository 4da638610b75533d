/*
 * Wraps the system_list_item_cdj layout's views in one typed object. inflate builds the layout and
 * passes its root to bind, which finds the four required children by ID. It returns the binding,
 * or throws an exception naming the first missing ID. Unlike SystemListItemBinding, textBackground
 * here is a separate child found by lookup, not the root.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class SystemListItemCdjBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a child LinearLayout under R.id.textBackground, distinct from rootView.
   */
  @NonNull
  public final LinearLayout textBackground;

  @NonNull
  public final ImageView tick;

  @NonNull
  public final NightlifeTextView versionText;

  @NonNull
  public final NightlifeTextView zoneName;

  private SystemListItemCdjBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout textBackground, @NonNull ImageView tick,
      @NonNull NightlifeTextView versionText, @NonNull NightlifeTextView zoneName) {
    this.rootView = rootView;
    this.textBackground = textBackground;
    this.tick = tick;
    this.versionText = versionText;
    this.zoneName = zoneName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemListItemCdjBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SystemListItemCdjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the root take the parent's layout
    // params; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.system_list_item_cdj, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SystemListItemCdjBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first null, so only one missing ID is reported
    // even when several are absent.
    missingId: {
      id = R.id.textBackground;
      // findChildViewById is generic, so the cast to LinearLayout happens at this assignment and
      // throws ClassCastException if the view under this ID is another class.
      LinearLayout textBackground = ViewBindings.findChildViewById(rootView, id);
      if (textBackground == null) {
        break missingId;
      }

      id = R.id.tick;
      ImageView tick = ViewBindings.findChildViewById(rootView, id);
      if (tick == null) {
        break missingId;
      }

      id = R.id.versionText;
      NightlifeTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.zoneName;
      NightlifeTextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      // Only the root is cast rather than looked up; a root that is not a LinearLayout throws
      // ClassCastException.
      return new SystemListItemCdjBinding((LinearLayout) rootView, textBackground, tick,
          versionText, zoneName);
    }
    // Only a break reaches this point, with id left at the failed lookup; the message uses the
    // resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
