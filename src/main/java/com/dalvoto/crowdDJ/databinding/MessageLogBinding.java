/*
 * Maps the message_log layout to typed fields: a list, a done button, a title, five check boxes
 * and a bottom container, all under a LinearLayout root. The inflate methods build the tree and
 * pass its root to bind. bind looks up the nine children in field order and stops at the first one
 * that is missing, throwing with its resource name. Otherwise it hands all nine to the private
 * constructor, whose final fields then stay bound to that one tree.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * A ViewBinding for the layout file message_log.xml
 */
public final class MessageLogBinding implements ViewBinding {
	/**
	 * Root of the tree; bind casts it to LinearLayout only after every child lookup succeeds.
	 */
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final LinearLayout botttomBackground;

	@NonNull
	public final NightlifeButton doneButton;

	/**
	 * lock, objectData, ping, recordMessages and updateData are all CheckBox views, each found by
	 * its own id in bind.
	 */
	@NonNull
	public final CheckBox lock;

	/**
	 * Only the ListView is bound here; the rows it shows come from whatever adapter the caller
	 * sets.
	 */
	@NonNull
	public final ListView messageList;

	@NonNull
	public final CheckBox objectData;

	@NonNull
	public final CheckBox ping;

	@NonNull
	public final CheckBox recordMessages;

	@NonNull
	public final NightlifeTextView title;

	@NonNull
	public final CheckBox updateData;

	/**
	 * Takes nine children plus the root; bind supplies them in declaration order, and a reorder
	 * here must match the call in bind.
	 */
	private MessageLogBinding(@NonNull LinearLayout rootView,
			@NonNull LinearLayout botttomBackground, @NonNull NightlifeButton doneButton,
			@NonNull CheckBox lock, @NonNull ListView messageList,
			@NonNull CheckBox objectData, @NonNull CheckBox ping,
			@NonNull CheckBox recordMessages, @NonNull NightlifeTextView title,
			@NonNull CheckBox updateData) {
		this.rootView = rootView;
		this.botttomBackground = botttomBackground;
		this.doneButton = doneButton;
		this.lock = lock;
		this.messageList = messageList;
		this.objectData = objectData;
		this.ping = ping;
		this.recordMessages = recordMessages;
		this.title = title;
		this.updateData = updateData;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static MessageLogBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent, so the root's declared layout parameters are dropped.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MessageLogBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Not attached here, so the inflater returns the layout's root rather than the parent.
		View root = inflater.inflate(R.layout.message_log, parent, false);
		// A true flag needs a non-null parent, or addView throws NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Nine lookups in a fixed order; with both ping and title absent, the exception names ping,
	 * because it is checked first.
	 */
	@NonNull
	public static MessageLogBinding bind(@NonNull View rootView) {
		// The first missing view breaks out with its id for the error message.
		int id;
		// Every break leaves the block with id set to the view that was not found.
		missingId: {
			id = R.id.botttomBackground;
			LinearLayout botttomBackground = ViewBindings.findChildViewById(rootView, id);
			if (botttomBackground == null) {
				break missingId;
			}

			id = R.id.doneButton;
			NightlifeButton doneButton = ViewBindings.findChildViewById(rootView, id);
			if (doneButton == null) {
				break missingId;
			}

			id = R.id.lock;
			CheckBox lock = ViewBindings.findChildViewById(rootView, id);
			if (lock == null) {
				break missingId;
			}

			id = R.id.messageList;
			ListView messageList = ViewBindings.findChildViewById(rootView, id);
			if (messageList == null) {
				break missingId;
			}

			id = R.id.objectData;
			CheckBox objectData = ViewBindings.findChildViewById(rootView, id);
			if (objectData == null) {
				break missingId;
			}

			id = R.id.ping;
			CheckBox ping = ViewBindings.findChildViewById(rootView, id);
			if (ping == null) {
				break missingId;
			}

			id = R.id.recordMessages;
			CheckBox recordMessages = ViewBindings.findChildViewById(rootView, id);
			if (recordMessages == null) {
				break missingId;
			}

			id = R.id.title;
			NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
			if (title == null) {
				break missingId;
			}

			id = R.id.updateData;
			CheckBox updateData = ViewBindings.findChildViewById(rootView, id);
			if (updateData == null) {
				break missingId;
			}

			// Reached only if all nine lookups returned non-null.
			return new MessageLogBinding((LinearLayout) rootView, botttomBackground, doneButton,
					lock, messageList, objectData, ping, recordMessages, title, updateData);
		}
		// getResourceName gives package:type/entry, so a missing doneButton produces a message
		// ending in id/doneButton.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
