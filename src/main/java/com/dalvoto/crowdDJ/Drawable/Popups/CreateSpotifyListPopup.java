/*
 * Shows a focusable full-screen popup that asks for a playlist name. OK with non-empty text passes
 * the name to Listener.onCreateSpotifyList and closes. No, the cancel button, or a touch released
 * outside the frame only close. The window's dismiss listener forwards every close to
 * Listener.onDismiss. dismiss hides the soft keyboard before closing and then nulls mWindow, so
 * display does nothing afterward.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.R;

public class CreateSpotifyListPopup
{
    public interface Listener
    {
        void onCreateSpotifyList(String aName);
        void onDismiss();
    }

    private PopupWindow mWindow = null;
    private Listener mListener = null;
    private View mView = null;
    private EditText mEditText;

    public CreateSpotifyListPopup(View aView)
    {
        mView = aView;
        LayoutInflater inflater = (LayoutInflater) mView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)  inflater.inflate(R.layout.create_spotify_list, null);
        mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the EditText inside can receive soft-keyboard input.
        mWindow.setFocusable(true);

        final LinearLayout frame = (LinearLayout) layout.findViewById(R.id.frame);

        // On touch-down, caches the frame's bounds and its position in the window. On touch-up,
        // converts the touch to frame-local coordinates and closes the popup if the point lies
        // outside the frame.
        mWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            int[] mPos = new int[2];

            // use a rect bounding rect so the touches can recognize where the click is
            Rect  mRect = new Rect();

            public boolean onTouch(View aView, MotionEvent motionEvent)
            {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    frame.getDrawingRect(mRect);
                    frame.getLocationInWindow(mPos);
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    if (mRect != null)
                    {
                        // Shifts the touch into frame coordinates. Example: frame at window x 100
                        // and touch x 50 in a view whose left is 0 gives -50, which is outside the
                        // frame, so the popup closes.
                        int x = aView.getLeft() + (int) (motionEvent.getX()) - mPos[0];
                        int y = aView.getTop() + (int) (motionEvent.getY()) - mPos[1];

                        if (mRect.contains(x, y) == false)
                        {
                            dismiss();
                            return true;
                        }
                    }
                }

                // Returning false lets touches inside the frame reach the buttons and text field.
                return false;
            }
        });


        // Runs whenever the window closes, including through dismiss(), so both the create path
        // and the cancel path end with onDismiss.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                if (mListener != null)
                {
                    mListener.onDismiss();
                }
            }
        });


        mEditText = (EditText) layout.findViewById(R.id.body);

        Button ok = (Button) layout.findViewById(R.id.yesButton);
        ok.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                super.onClick(aView);

                // Only an empty field is rejected; a name of spaces alone still passes.
                if (mEditText.getText().length() == 0)
                {
                    NightlifeToast toast = new NightlifeToast(aView.getContext(), "Invalid Playlist name", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }

                if (mListener != null)
                {
                    // The name is delivered before dismiss(), so the listener sees
                    // onCreateSpotifyList and then onDismiss.
                    mListener.onCreateSpotifyList(mEditText.getText().toString());
                }

                dismiss();
            }
        });

        Button no = (Button) layout.findViewById(R.id.noButton);
        no.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                super.onClick(aView);
                dismiss();
            }
        });


        ImageButton cancel = (ImageButton) layout.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                super.onClick(aView);
                dismiss();
            }
        });
    }


    public void setListener(Listener aListener)
    {
        mListener = aListener;
    }


    public void display()
    {
        if (mWindow == null || mView == null)
            return;

        mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }


    public void dismiss()
    {
        if (mWindow != null)
        {
            // hide the keyboard
            InputMethodManager imm = (InputMethodManager) App.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the EditText's window token, which is only useful while the window is still
            // attached, so the keyboard is hidden before the window closes.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            mWindow.dismiss();
        }

        // After this, display() and the keyboard step in dismiss() are skipped.
        mWindow = null;
    }
}
