/*
 * Shows a full-screen popup that asks for a name and passes it to a Listener. Pressing OK, or any
 * keyboard submit action, checks that the field is not empty, reports the text, then closes the
 * popup. The cancel button and an AttractScreen event from the shared event manager also close it.
 * The constructor registers that event listener, and it is removed when the popup closes.
 * display() shows the window and opens the keyboard after a delay; dismiss() closes it on the
 * view's thread and clears mWindow, so any later display() or dismiss() call does nothing.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.R;

public class KaraokeNamePopup {

	/**
	 * onDismiss runs from the window's dismiss listener for every close, including after a name
	 * was entered; onNameEntered runs before that posted close.
	 */
	public interface Listener {
		void onDismiss();
		void onNameEntered(String name);
	}

	private PopupWindow mWindow;
	private View mView;
	private Listener mListener = null;
	private EditText mEditText;
	private final String crowdDjWarningText;
	private HDMSEventListener mEventListener;

	public KaraokeNamePopup(View view) {
		mView = view;
		LayoutInflater layoutInflater = (LayoutInflater)view.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)layoutInflater.inflate(R.layout.karaoke_name_popup, null);
		mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Allows touch events to go outside and dismiss the window, and sets a dismiss listener.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		// Focus lets the EditText take keyboard input and lets a touch outside the window close
		// it.
		mWindow.setFocusable(true);
		mWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closing by an outside touch or by Back skips dismiss(), so the event listener
				// must also be removed here.
				HDMSEventManager.getInstance().removeListener(mEventListener);
				if ( mListener != null )
					mListener.onDismiss();
			}
		});

		final Button ok = (Button) layout.findViewById(R.id.yesButton);
		mEditText = (EditText) layout.findViewById(R.id.body);
		this.crowdDjWarningText = view.getContext().getString(R.string.crowddj_name_warning_text);
		mEditText.setSelectAllOnFocus(true);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent ke ) {
				// Any of these editor actions, or a hardware Enter key-down, counts as pressing
				// OK, so the same empty-text check applies; returning true consumes the action.
				if (i == EditorInfo.IME_ACTION_NEXT
						|| i == EditorInfo.IME_ACTION_DONE
						|| i == EditorInfo.IME_ACTION_GO
						|| i == EditorInfo.IME_ACTION_SEND
						|| i == EditorInfo.IME_ACTION_SEARCH
						|| (ke != null && ke.getAction() == KeyEvent.ACTION_DOWN
								&& ke.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					ok.performClick();
					return true;
				}
				return false;
			}
		});

		ok.setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View view) {
				super.onClick(view);
				// Length is checked without trimming, so text made only of spaces is accepted;
				// empty text shows the warning toast and keeps the popup open.
				if(mEditText.getText().length()>0) {
					if(mListener!=null) mListener.onNameEntered(mEditText.getText().toString());
					dismiss();
				} else {
					new NightlifeToast(view.getContext(), crowdDjWarningText, Toast.LENGTH_LONG).show();
				}
			}
		});

		ImageButton cancel = (ImageButton) layout.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				dismiss();
			}
		});

		mEventListener = new HDMSEventListener() {
			@Override
			public void onEvent(HDMSEvent event) {
				if (event.getType() == HDMSEvents.AttractScreen) {
					dismiss();
				}
			}
		};
		// AttractScreen is the only event type registered, so it closes the popup whenever it
		// arrives.
		mEventListener.addEvent(HDMSEvents.AttractScreen);
		HDMSEventManager.getInstance().addListener(mEventListener);
	}


	public void setListener( Listener listener ) {
		mListener = listener;
	}

	public void display() {
		if ( mWindow != null && mView != null ) {
			mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			// The 500 ms delay gives the window time to appear before focus and the forced
			// keyboard are requested.
			mView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mEditText.requestFocus();

					InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
				}
			},500);
		}
	}

	public void dismiss() {
		if ( mWindow != null )
			mView.post(new Runnable() {
				@Override
				public void run() {
					if ( mWindow == null )
						return;
					HDMSEventManager.getInstance().removeListener(mEventListener);

					InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

					// This triggers the OnDismissListener above, which removes the event listener
					// again and notifies the Listener.
					mWindow.dismiss();
					mWindow = null;
				}
			});
	}

}
