/*
 * Binds the message_board layout to typed fields: one button and one text view under a
 * LinearLayout root. Inflating routes the new tree into bind, which finds both children by id or
 * throws with the name of the one it lacks.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * A ViewBinding for the layout file message_board.xml
 */
public final class MessageBoardBinding implements ViewBinding {
	/**
	 * The layout's root, exposed through getRoot for adding to a window or parent.
	 */
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final NightlifeButton okButton;

	@NonNull
	public final NightlifeTextView toastMessage;

	/**
	 * Only bind calls this, after both lookups succeed.
	 */
	private MessageBoardBinding(@NonNull LinearLayout rootView,
			@NonNull NightlifeButton okButton, @NonNull NightlifeTextView toastMessage) {
		this.rootView = rootView;
		this.okButton = okButton;
		this.toastMessage = toastMessage;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static MessageBoardBinding inflate(@NonNull LayoutInflater inflater) {
		// Shortcut for inflating with no parent and no attaching.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MessageBoardBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot stays false so that the layout's own root, not the parent, comes back and
		// can be bound.
		View root = inflater.inflate(R.layout.message_board, parent, false);
		// Requires a non-null parent when true, or addView throws NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Checks okButton before toast_message. If both are absent, only okButton is named in the
	 * exception.
	 */
	@NonNull
	public static MessageBoardBinding bind(@NonNull View rootView) {
		// The first missing view breaks out with its id for the error message.
		int id;
		missingId: {
			id = R.id.okButton;
			NightlifeButton okButton = ViewBindings.findChildViewById(rootView, id);
			if (okButton == null) {
				break missingId;
			}

			id = R.id.toast_message;
			NightlifeTextView toastMessage = ViewBindings.findChildViewById(rootView, id);
			if (toastMessage == null) {
				break missingId;
			}

			// The cast throws ClassCastException if the root is not a LinearLayout.
			return new MessageBoardBinding((LinearLayout) rootView, okButton, toastMessage);
		}
		// Turns the numeric id into its package:id/name form for a readable error.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
