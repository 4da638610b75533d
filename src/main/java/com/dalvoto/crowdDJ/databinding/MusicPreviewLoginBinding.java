/*
 * Gives typed access to the six child views of the music_preview_login layout: a title, a body,
 * yes and no buttons, a cancel image button and an inner frame. The inflate methods build the tree
 * and hand its root to bind. bind looks up each child by id in field order. It throws naming the
 * first one missing, or passes all six to the private constructor.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * A ViewBinding for the layout file music_preview_login.xml
 */
public final class MusicPreviewLoginBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final NightlifeTextView body;

	/**
	 * Here cancelButton is an ImageButton, while the same id is bound as a NightlifeButton in the
	 * locationservice layout. The type comes from this layout, not from the id.
	 */
	@NonNull
	public final ImageButton cancelButton;

	@NonNull
	public final LinearLayout frame;

	@NonNull
	public final NightlifeButton noButton;

	@NonNull
	public final NightlifeTextView title;

	@NonNull
	public final NightlifeButton yesButton;

	/**
	 * Only bind calls this, with six non-null children.
	 */
	private MusicPreviewLoginBinding(@NonNull LinearLayout rootView,
			@NonNull NightlifeTextView body, @NonNull ImageButton cancelButton,
			@NonNull LinearLayout frame, @NonNull NightlifeButton noButton,
			@NonNull NightlifeTextView title, @NonNull NightlifeButton yesButton) {
		this.rootView = rootView;
		this.body = body;
		this.cancelButton = cancelButton;
		this.frame = frame;
		this.noButton = noButton;
		this.title = title;
		this.yesButton = yesButton;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static MusicPreviewLoginBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent, so the root's declared layout parameters are not applied.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MusicPreviewLoginBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Not attached during inflation, so the layout's own root is returned and can be bound.
		View root = inflater.inflate(R.layout.music_preview_login, parent, false);
		// When true, parent must not be null, or addView throws NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * findChildViewById is generic, so each result is cast to the declared type on assignment. A
	 * view with a matching id but a different class throws ClassCastException, not the
	 * missing-view error.
	 */
	@NonNull
	public static MusicPreviewLoginBinding bind(@NonNull View rootView) {
		// The first missing view breaks out with its id for the error message.
		int id;
		missingId: {
			id = R.id.body;
			NightlifeTextView body = ViewBindings.findChildViewById(rootView, id);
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

			id = R.id.noButton;
			NightlifeButton noButton = ViewBindings.findChildViewById(rootView, id);
			if (noButton == null) {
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

			// Reached only when all six lookups found a view. The root is cast to LinearLayout
			// here.
			return new MusicPreviewLoginBinding((LinearLayout) rootView, body, cancelButton, frame,
					noButton, title, yesButton);
		}
		// id holds the view that failed, so a missing yesButton yields a message ending in
		// id/yesButton.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
