/*
 * Resolves the music_preview_logout layout into typed fields: a title, a body, a frame, two
 * NightlifeButtons, a close image button and a ConstraintLayout Guideline. Inflating routes the
 * new tree into bind. bind checks seven ids in a fixed order. It throws with the name of the first
 * one it cannot find, or builds a binding whose final fields stay tied to that tree.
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
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * A ViewBinding for the layout file music_preview_logout.xml
 */
public final class MusicPreviewLogoutBinding implements ViewBinding {
	/**
	 * Root of the tree; getRoot returns it and bind casts it to LinearLayout last.
	 */
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final NightlifeTextView body;

	/**
	 * cancelDisconnectSpotifyButton and disconnectSpotifyButton are both NightlifeButton, while
	 * closeDisconnectSpotifyButton is an ImageButton; each is found by its own snake_case id.
	 */
	@NonNull
	public final NightlifeButton cancelDisconnectSpotifyButton;

	@NonNull
	public final ImageButton closeDisconnectSpotifyButton;

	@NonNull
	public final NightlifeButton disconnectSpotifyButton;

	@NonNull
	public final LinearLayout frame;

	/**
	 * A layout helper found by id like any other child, so a layout without it fails bind just as
	 * a missing button would.
	 */
	@NonNull
	public final Guideline guideline3;

	@NonNull
	public final NightlifeTextView title;

	/**
	 * Private; bind passes the seven children in field order.
	 */
	private MusicPreviewLogoutBinding(@NonNull LinearLayout rootView,
			@NonNull NightlifeTextView body,
			@NonNull NightlifeButton cancelDisconnectSpotifyButton,
			@NonNull ImageButton closeDisconnectSpotifyButton,
			@NonNull NightlifeButton disconnectSpotifyButton, @NonNull LinearLayout frame,
			@NonNull Guideline guideline3, @NonNull NightlifeTextView title) {
		this.rootView = rootView;
		this.body = body;
		this.cancelDisconnectSpotifyButton = cancelDisconnectSpotifyButton;
		this.closeDisconnectSpotifyButton = closeDisconnectSpotifyButton;
		this.disconnectSpotifyButton = disconnectSpotifyButton;
		this.frame = frame;
		this.guideline3 = guideline3;
		this.title = title;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static MusicPreviewLogoutBinding inflate(@NonNull LayoutInflater inflater) {
		// No parent: the root's declared layout parameters are dropped and nothing is attached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MusicPreviewLogoutBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating without attaching returns the layout's root rather than the parent, which is
		// what bind expects.
		View root = inflater.inflate(R.layout.music_preview_logout, parent, false);
		// A true flag needs a non-null parent, or addView throws NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Lookups run in field order. If both guideline3 and title are absent, the exception names
	 * guideline3, because it comes first.
	 */
	@NonNull
	public static MusicPreviewLogoutBinding bind(@NonNull View rootView) {
		// The first missing view breaks out with its id for the error message.
		int id;
		// Each break leaves id set to the view just looked up, which is the one reported.
		missingId: {
			id = R.id.body;
			NightlifeTextView body = ViewBindings.findChildViewById(rootView, id);
			if (body == null) {
				break missingId;
			}

			// Snake_case ids map to camelCase fields, so cancel_disconnect_spotify_button fills
			// cancelDisconnectSpotifyButton.
			id = R.id.cancel_disconnect_spotify_button;
			NightlifeButton cancelDisconnectSpotifyButton = ViewBindings.findChildViewById(rootView, id);
			if (cancelDisconnectSpotifyButton == null) {
				break missingId;
			}

			id = R.id.close_disconnect_spotify_button;
			ImageButton closeDisconnectSpotifyButton = ViewBindings.findChildViewById(rootView, id);
			if (closeDisconnectSpotifyButton == null) {
				break missingId;
			}

			id = R.id.disconnect_spotify_button;
			NightlifeButton disconnectSpotifyButton = ViewBindings.findChildViewById(rootView, id);
			if (disconnectSpotifyButton == null) {
				break missingId;
			}

			id = R.id.frame;
			LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
			if (frame == null) {
				break missingId;
			}

			id = R.id.guideline3;
			Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
			if (guideline3 == null) {
				break missingId;
			}

			id = R.id.title;
			NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
			if (title == null) {
				break missingId;
			}

			// Reached only when all seven lookups succeeded. The root cast throws
			// ClassCastException if it is not a LinearLayout.
			return new MusicPreviewLogoutBinding((LinearLayout) rootView, body,
					cancelDisconnectSpotifyButton, closeDisconnectSpotifyButton,
					disconnectSpotifyButton, frame, guideline3, title);
		}
		// getResourceName gives package:type/entry, so a missing frame produces a message ending
		// in id/frame.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
