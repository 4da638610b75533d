/*
 * Resolves the views of the main_menu_item layout into typed fields so callers can fill a menu row
 * without id lookups. The inflate methods create the tree and hand its root to bind. bind checks
 * six child ids in turn and reuses the root itself as menuBackground. It returns a binding once
 * all are found and throws on the first missing id. Fields are final, so a binding stays tied to
 * one view tree.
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

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * A ViewBinding for the layout file main_menu_item.xml.
 */

public final class MainMenuItemBinding implements ViewBinding {
	/**
	 * The root, which bind also stores in menuBackground; both fields refer to the same
	 * LinearLayout.
	 */
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final RelativeLayout changeMusicZone;

	@NonNull
	public final ImageView icon;

	@NonNull
	public final NightlifeTextView mainText;

	/**
	 * Not found by id: bind assigns the root to it. Changing it changes the whole row's root view.
	 */
	@NonNull
	public final LinearLayout menuBackground;

	@NonNull
	public final View separator;

	@NonNull
	public final NightlifeTextView subText;

	@NonNull
	public final LinearLayout textLayout;

	/**
	 * Private; bind is the only caller and passes only non-null views.
	 */
	private MainMenuItemBinding(@NonNull LinearLayout rootView,
			@NonNull RelativeLayout changeMusicZone, @NonNull ImageView icon,
			@NonNull NightlifeTextView mainText, @NonNull LinearLayout menuBackground,
			@NonNull View separator, @NonNull NightlifeTextView subText,
			@NonNull LinearLayout textLayout) {
		this.rootView = rootView;
		this.changeMusicZone = changeMusicZone;
		this.icon = icon;
		this.mainText = mainText;
		this.menuBackground = menuBackground;
		this.separator = separator;
		this.subText = subText;
		this.textLayout = textLayout;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static MainMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent, the layout's root loses its declared layout parameters until it is added
		// somewhere.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MainMenuItemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates without attaching so the returned view is the layout's root, which bind needs;
		// the parent still supplies layout parameters.
		View root = inflater.inflate(R.layout.main_menu_item, parent, false);
		// Needs a non-null parent when true; otherwise addView throws NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Fails fast: the first id with no matching view stops the lookups, and its name goes into the
	 * exception.
	 */
	@NonNull
	public static MainMenuItemBinding bind(@NonNull View rootView) {
		// The first missing view breaks out with its id for the error message.
		int id;
		missingId: {
			id = R.id.changeMusicZone;
			RelativeLayout changeMusicZone = ViewBindings.findChildViewById(rootView, id);
			if (changeMusicZone == null) {
				break missingId;
			}

			id = R.id.icon;
			ImageView icon = ViewBindings.findChildViewById(rootView, id);
			if (icon == null) {
				break missingId;
			}

			id = R.id.mainText;
			NightlifeTextView mainText = ViewBindings.findChildViewById(rootView, id);
			if (mainText == null) {
				break missingId;
			}

			// findChildViewById searches only below the root, so the root is cast and used
			// directly, with no lookup and no null check.
			LinearLayout menuBackground = (LinearLayout) rootView;

			id = R.id.separator;
			View separator = ViewBindings.findChildViewById(rootView, id);
			if (separator == null) {
				break missingId;
			}

			id = R.id.subText;
			NightlifeTextView subText = ViewBindings.findChildViewById(rootView, id);
			if (subText == null) {
				break missingId;
			}

			id = R.id.text_layout;
			LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
			if (textLayout == null) {
				break missingId;
			}

			// The root is cast a second time here. A root that is not a LinearLayout has already
			// failed at the cast for menuBackground.
			return new MainMenuItemBinding((LinearLayout) rootView, changeMusicZone, icon,
					mainText, menuBackground, separator, subText, textLayout);
		}
		// id still holds the value assigned just before the failing lookup, so the message names
		// exactly that view.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
