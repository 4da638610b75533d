/*
 * Gives typed, ready-made references to the views of the locationservice layout so callers need no
 * repeated id lookups. Either inflate method builds the view tree and passes its root to bind.
 * bind looks up five child views by id and either returns a filled binding or throws, naming the
 * first id it could not find. Every reference is final and set once in the private constructor, so
 * a binding reflects the tree as it stood when bind ran.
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
 * A ViewBinding for the layout file locationservice.xml
 */

public final class LocationserviceBinding implements ViewBinding {
	/**
	 * Root of the bound tree, returned by getRoot. bind casts the root to LinearLayout only after
	 * all lookups pass, so a root of another class fails there with ClassCastException.
	 */
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final NightlifeButton cancelButton;

	@NonNull
	public final LinearLayout frame;

	@NonNull
	public final NightlifeButton okButton;

	@NonNull
	public final NightlifeTextView validationText;

	@NonNull
	public final NightlifeTextView warningMessage;

	/**
	 * Private, so instances come only from bind, after each view has been checked for null.
	 */
	private LocationserviceBinding(@NonNull LinearLayout rootView,
			@NonNull NightlifeButton cancelButton, @NonNull LinearLayout frame,
			@NonNull NightlifeButton okButton, @NonNull NightlifeTextView validationText,
			@NonNull NightlifeTextView warningMessage) {
		this.rootView = rootView;
		this.cancelButton = cancelButton;
		this.frame = frame;
		this.okButton = okButton;
		this.validationText = validationText;
		this.warningMessage = warningMessage;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static LocationserviceBinding inflate(@NonNull LayoutInflater inflater) {
		// Passes no parent, so the inflater drops the layout parameters declared on the layout's
		// root and nothing is attached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static LocationserviceBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent is passed only so the inflater can build layout parameters for the root.
		// Attaching is done by hand below, because inflating with attach set to true would return
		// the parent instead of the layout's own root.
		View root = inflater.inflate(R.layout.locationservice, parent, false);
		// A true flag with a null parent ends in NullPointerException at addView.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Lookups run in field order, so when several views are missing the error names the earliest
	 * one; with both cancelButton and okButton absent, it names cancelButton.
	 */
	@NonNull
	public static LocationserviceBinding bind(@NonNull View rootView) {
		// The first missing view breaks out with its id for the error message.
		int id;
		missingId: {
			id = R.id.cancelButton;
			NightlifeButton cancelButton = ViewBindings.findChildViewById(rootView, id);
			if (cancelButton == null) {
				break missingId;
			}

			id = R.id.frame;
			LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
			if (frame == null) {
				break missingId;
			}

			id = R.id.okButton;
			NightlifeButton okButton = ViewBindings.findChildViewById(rootView, id);
			if (okButton == null) {
				break missingId;
			}

			id = R.id.validation_text;
			NightlifeTextView validationText = ViewBindings.findChildViewById(rootView, id);
			if (validationText == null) {
				break missingId;
			}

			id = R.id.warningMessage;
			NightlifeTextView warningMessage = ViewBindings.findChildViewById(rootView, id);
			if (warningMessage == null) {
				break missingId;
			}

			// Reached only when all five lookups returned non-null.
			return new LocationserviceBinding((LinearLayout) rootView, cancelButton, frame,
					okButton, validationText, warningMessage);
		}
		// getResourceName returns package:type/entry, so a missing okButton gives a message ending
		// in id/okButton.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
