/*
 * Shows a full-screen popup where the user enters two server addresses, and applies them when it
 * closes. The constructor inflates the layout, installs an outside-tap interceptor and a confirm
 * button, and both routes end in dismiss(). dismiss() reads the two edit texts and falls back to a
 * fixed default when a field is empty. It then pushes the results to the Connect and
 * HDMSLiveSession singletons and closes the window. The listener hears onDismiss only when the API
 * address differs from the one the session held before. After dismiss() the window reference is
 * null, so display() on the same instance does nothing.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.R;

import java.util.Objects;

//***********************************************************************************
// ServerSelectionPopup
//***********************************************************************************
public class ServerSelectionPopup
{
    /**
     * Can be set any time before the popup closes; with no listener, a changed API address is
     * still saved but nobody is told.
     */
    public void setListener(ServerSelectionPopupInterface listener) {mListener = listener;}
    public ServerSelectionPopup(View view)
    {
        mView = view;
        ConstraintLayout layout = (ConstraintLayout) ((LayoutInflater) view.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.server_selection, null);
        mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);

        // Capture clicks outside of the window and dismiss
        final LinearLayout frame = layout.findViewById(R.id.frame);
        mWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            // Hold the frame's window position and drawing rectangle captured on ACTION_DOWN, so
            // ACTION_UP tests against where the frame was when the touch began.
            int[] mPos = new int[2];
            Rect mRect = new Rect();
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        frame.getDrawingRect(mRect);
                        frame.getLocationInWindow(mPos);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Moves the release point into the frame's own coordinates. With the frame
                        // at (100, 200) in the window and 300 by 400 in size, a release at (50,
                        // 250) on a view at left 0, top 0 becomes (-50, 50). That point lies
                        // outside, so the popup is dismissed and the event consumed. Releases
                        // inside return false and reach the popup's views normally.
                        if (mRect != null && !mRect.contains(v.getLeft() + (int) event.getX()-mPos[0], v.getTop() + (int) event.getY()-mPos[1]))
                        {
                            dismiss();
                            return true;
                        }
                        break;
                }
                return false;
            }
        });

        // Must run before any dismiss path can fire, since dismiss() reads both edit texts these
        // fields point to.
        linkLayout(layout);

        final Button confirmButton = layout.findViewById(R.id.server_selection_yes_button);
        confirmButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                dismiss();
            }
        });
    }

    private void linkLayout(ConstraintLayout layout){
        mApiAddressEditText = layout.findViewById(R.id.api_address_edit_text);
        mUtopiaAddressEditText = layout.findViewById(R.id.utopia_address_edit_text);
    }

    public void display()
    {
        if (mWindow != null && mView != null)
        {
            mWindow.setAnimationStyle(R.style.AnimationPopupFade);
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        }
    }

    private void dismiss(){
        String wsAddress = getWsAddress();
        String apiAddress = getHttpAddress();
        Connect.getInstance().setWebSocketURL(wsAddress);

        // The comparison has to happen before setLiveURL below; once that runs the two values
        // match and the listener could never fire. If the session already holds the same address,
        // for example the field is left empty and the session is on the default, no onDismiss is
        // sent.
        if(!HDMSLiveSession.getInstance().getLiveURL().equals(apiAddress)) {
            if (mListener != null) mListener.onDismiss();
        }

        HDMSLiveSession.getInstance().setLiveURL(apiAddress);

        if (mWindow != null)
        {
            mWindow.dismiss();
        }
        // Cleared so display() on this instance becomes a no-op after closing.
        mWindow = null;
    }

    private String getWsAddress(){
        // Objects.requireNonNull throws if the field returns null text; an empty string selects
        // the default address instead.
        if(!Objects.requireNonNull(mUtopiaAddressEditText.getText()).toString().isEmpty()){ // User inputted utopia address
            return mUtopiaAddressEditText.getText().toString();
        }
        // No input by user. Use default address
        return "wss://live.venue-service.example/hl/websocket";
    }

    private String getHttpAddress(){
        if(!Objects.requireNonNull(mApiAddressEditText.getText()).toString().isEmpty()){ // User inputted api address
            return mApiAddressEditText.getText().toString();
        }
        // No input by user. Use default address
        return "https://live.venue-service.example/api";
    }

    /**
     * Callback fired from dismiss() only when the API address has changed.
     */
    public interface ServerSelectionPopupInterface {
        void onDismiss();
    }

    private ServerSelectionPopupInterface mListener;

    private PopupWindow mWindow;
    private NightlifeEditText mApiAddressEditText;
    private NightlifeEditText mUtopiaAddressEditText;
    private View mView;
}
