/*
 * Resolves the two child views of the message_log_item layout, a text view and an image view, into
 * typed fields. Inflating creates the tree and passes its root to bind. bind finds each child by
 * id and throws naming the first one missing, or builds the binding.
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

/**
 * A ViewBinding for the layout file message_log_item.xml
 */
public final class MessageLogItemBinding implements ViewBinding {
	/**
	 * Root of one item's tree; returned by getRoot.
	 */
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final NightlifeTextView message;

	@NonNull
	public final ImageView messageCompression;

	/**
	 * Private; called from bind once message and message_compression are both found.
	 */
	private MessageLogItemBinding(@NonNull LinearLayout rootView,
			@NonNull NightlifeTextView message, @NonNull ImageView messageCompression) {
		this.rootView = rootView;
		this.message = message;
		this.messageCompression = messageCompression;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static MessageLogItemBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent and does not attach.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MessageLogItemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent, if given, shapes the root's layout parameters, but attaching is left to the
		// check below so the root itself is returned.
		View root = inflater.inflate(R.layout.message_log_item, parent, false);
		// When true, parent must not be null, or addView throws NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * message is checked before message_compression, so the first of the two that is absent is the
	 * one named.
	 */
	@NonNull
	public static MessageLogItemBinding bind(@NonNull View rootView) {
		// The first missing view breaks out with its id for the error message.
		int id;
		missingId: {
			id = R.id.message;
			NightlifeTextView message = ViewBindings.findChildViewById(rootView, id);
			if (message == null) {
				break missingId;
			}

			id = R.id.message_compression;
			ImageView messageCompression = ViewBindings.findChildViewById(rootView, id);
			if (messageCompression == null) {
				break missingId;
			}

			// Casting the root throws ClassCastException if it is not a LinearLayout.
			return new MessageLogItemBinding((LinearLayout) rootView, message, messageCompression);
		}
		// Converts the id to its package:id/name form for the exception text.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
