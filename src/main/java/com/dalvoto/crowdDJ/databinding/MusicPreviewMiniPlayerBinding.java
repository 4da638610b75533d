/*
 * Gives typed access to the views of the music_preview_mini_player layout, whose root is a
 * RelativeLayout, not a LinearLayout like the other bindings here. The inflate methods build the
 * tree and pass its root to bind. bind finds six children by id and reuses the root as
 * previewBackground. It returns the binding or throws with the name of the first id it cannot
 * find.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
 * A ViewBinding for the layout file music_preview_mini_player.xml
 */

public final class MusicPreviewMiniPlayerBinding implements ViewBinding {
	/**
	 * Root of the tree and the same object as previewBackground; typed as RelativeLayout, so
	 * getRoot returns that type.
	 */
	@NonNull
	private final RelativeLayout rootView;

	@NonNull
	public final NightlifeTextView artist;

	@NonNull
	public final LinearLayout details;

	@NonNull
	public final ImageButton playButton;

	@NonNull
	public final ImageButton playSpotify;

	/**
	 * Assigned from the root in bind, not found by id, so it can never be missing.
	 */
	@NonNull
	public final RelativeLayout previewBackground;

	@NonNull
	public final ImageView previewIcon;

	@NonNull
	public final NightlifeTextView songTitle;

	/**
	 * Private; only bind calls it, passing the root twice: as rootView and as previewBackground.
	 */
	private MusicPreviewMiniPlayerBinding(@NonNull RelativeLayout rootView,
			@NonNull NightlifeTextView artist, @NonNull LinearLayout details,
			@NonNull ImageButton playButton, @NonNull ImageButton playSpotify,
			@NonNull RelativeLayout previewBackground, @NonNull ImageView previewIcon,
			@NonNull NightlifeTextView songTitle) {
		this.rootView = rootView;
		this.artist = artist;
		this.details = details;
		this.playButton = playButton;
		this.playSpotify = playSpotify;
		this.previewBackground = previewBackground;
		this.previewIcon = previewIcon;
		this.songTitle = songTitle;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static MusicPreviewMiniPlayerBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent and does not attach.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MusicPreviewMiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent only shapes layout parameters here; leaving attachment off makes the inflater
		// return the layout's root.
		View root = inflater.inflate(R.layout.music_preview_mini_player, parent, false);
		// Needs a non-null parent when true; otherwise addView throws NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Checks artist, details, play_button, play_spotify, previewIcon and song_title in that order
	 * and names the first one absent.
	 */
	@NonNull
	public static MusicPreviewMiniPlayerBinding bind(@NonNull View rootView) {
		// The first missing view breaks out with its id for the error message.
		int id;
		missingId: {
			id = R.id.artist;
			NightlifeTextView artist = ViewBindings.findChildViewById(rootView, id);
			if (artist == null) {
				break missingId;
			}

			id = R.id.details;
			LinearLayout details = ViewBindings.findChildViewById(rootView, id);
			if (details == null) {
				break missingId;
			}

			id = R.id.play_button;
			ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
			if (playButton == null) {
				break missingId;
			}

			id = R.id.play_spotify;
			ImageButton playSpotify = ViewBindings.findChildViewById(rootView, id);
			if (playSpotify == null) {
				break missingId;
			}

			// findChildViewById searches only below the root, so the root is cast directly. A root
			// that is not a RelativeLayout throws ClassCastException here, before previewIcon is
			// looked up.
			RelativeLayout previewBackground = (RelativeLayout) rootView;

			id = R.id.previewIcon;
			ImageView previewIcon = ViewBindings.findChildViewById(rootView, id);
			if (previewIcon == null) {
				break missingId;
			}

			id = R.id.song_title;
			NightlifeTextView songTitle = ViewBindings.findChildViewById(rootView, id);
			if (songTitle == null) {
				break missingId;
			}

			// Reached only when all six lookups returned views. The second cast repeats the one
			// made for previewBackground.
			return new MusicPreviewMiniPlayerBinding((RelativeLayout) rootView, artist, details,
					playButton, playSpotify, previewBackground, previewIcon, songTitle);
		}
		// id still holds the failing lookup, so a missing song_title gives a message ending in
		// id/song_title.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
