/*
 * Asks for a password in a full-screen popup and reports success to the listener when it matches.
 * Pressing Done, or Enter on a hardware keyboard, clicks the OK button. OK accepts the system
 * password checked by PasswordManager, or the live session's password as long as it is not the
 * session's default password. A match calls onSuccess with the view given to the constructor and
 * the typed text, then dismisses; a miss flashes an "Invalid Password" label for about a second
 * and fades it out. Each dismissal, whether by cancel, outside tap or success, tells the listener
 * and hides the soft keyboard.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvoto.crowdDJ.Drawable.AnimationFX;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.PasswordManager;
import com.dalvoto.crowdDJ.R;

//***********************************************************************************
// SettingsPasswordPopup
//***********************************************************************************
public class SettingsPasswordPopup
{
    public interface SettingsPasswordPopupListener
    {
        /**
         * Receives the showSubMenu view passed to the constructor unchanged, plus the accepted
         * password text.
         */
        void onSuccess(View showSubMenu, String password);
        /**
         * Called from every dismiss(), including right after onSuccess, so a correct entry
         * produces onSuccess followed by dismiss.
         */
        void dismiss();
    }

    /**
     * view anchors the popup, and its context must be an AppCompatActivity because dismiss() casts
     * it to one.
     */
    public SettingsPasswordPopup(View view, SettingsPasswordPopupListener listener, View aShowSubMenu)
    {
        mView = view;
        mListener = listener;
        LinearLayout layout = (LinearLayout) ((LayoutInflater) view.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings_password_popup, null);
        // Use a software layer on this device model only
        if (android.os.Build.MODEL.equals("MEP3-MX6DQ")){
            layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);

        // Capture clicks outside of the window and dismiss
        final LinearLayout frame = layout.findViewById(R.id.frame);
        mWindow.setTouchInterceptor(new View.OnTouchListener()
        {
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
                        // Subtracts the frame's window position saved on ACTION_DOWN to get
                        // frame-local coordinates; a release outside the frame's drawing rectangle
                        // closes the popup, notifies the listener and consumes the event.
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

        final Button adminCancelButton = layout.findViewById(R.id.cancelButton);

        adminCancelButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                dismiss();
            }
        });

        mPassword = layout.findViewById(R.id.password);
        final Button adminOkButton = layout.findViewById(R.id.okButton);
        mPassword.setOnEditorActionListener((v, actionID, event) ->
        {
            // IME_NULL comes from an Enter key press rather than an editor action, so it counts
            // only when the configuration reports a physical keyboard; any other action returns
            // false and keeps its default handling.
            if (actionID == EditorInfo.IME_ACTION_DONE ||
                (actionID == EditorInfo.IME_NULL && mPassword.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS))
            {
                adminOkButton.performClick();
                return true;
            }

            return false;
        });

        mInvalid = layout.findViewById(R.id.invalidText);
        mInvalid.setTextColor(mInvalid.getResources().getColor(R.color.White));
        mInvalid.setBackgroundResource(R.drawable.border_rounded_red);
        mInvalid.setText("Invalid Password");
        // Starts fully transparent so the label keeps its space but shows nothing until a failed
        // attempt.
        mInvalid.setAlpha(0);

        adminOkButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                String password = mPassword.getText().toString();

                // Verify password
                boolean correctOnLAN = (PasswordManager.getInstance().matchesSystemPassword(password));
                // Excluding the default password means that, while the session is still on its
                // default, typing it passes only if PasswordManager also accepts it.
                boolean correctOnWAN = ((password.equals(HDMSLiveSession.getInstance().getPassword())) && (!password.equals(HDMSLiveSession.getDefaultPassword())));
                if (correctOnLAN || correctOnWAN)
                {
                    if (mListener != null)
                    {
                        // Runs before dismiss(), so the listener handles success while this popup
                        // is still on screen.
                        mListener.onSuccess(aShowSubMenu, password);
                    }
                    dismiss();
                }
                else
                {
                    mInvalid.setVisibility(View.VISIBLE);
                    mInvalid.setAlpha(1);

                    // A 1000 ms timer with a 1000 ms interval and an empty onTick, so the only
                    // effect is onFinish about a second after the failure. Each failed attempt
                    // starts its own timer.
                    new CountDownTimer(1000, 1000)
                    {
                        public void onTick(long millisUntilFinished){}

                        public void onFinish()
                        {
                            AnimationFX.fadeOut(mInvalid, new Animation.AnimationListener()
                            {
                                @Override
                                public void onAnimationStart(Animation animation){}

                                @Override
                                public void onAnimationRepeat(Animation animation){}

                                @Override
                                public void onAnimationEnd(Animation animation){mInvalid.setVisibility(View.INVISIBLE);}
                            });
                        }
                    }.start();
                }
            }
        });
    }

    public void display()
    {
        if (mWindow != null && mView != null)
        {
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

            // Posted with a 100 ms delay so the keyboard request runs after the popup has been
            // shown and the password field is on screen.
            mView.postDelayed(() -> { InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); imm.showSoftInput(mPassword, InputMethodManager.SHOW_IMPLICIT); }, 100);
        }
    }

    public void dismiss()
    {
        if (mWindow != null)
        {
            mWindow.dismiss();
        }
        // Nulled so a later display() is a no-op; the listener call and keyboard steps below still
        // run on repeated calls.
        mWindow = null;

        if (mListener != null) {mListener.dismiss();}

        if (mView != null)
        {
            InputMethodManager imm = (InputMethodManager)mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the anchor's window token to hide the keyboard, then sets the activity window's
            // soft input mode to keep it hidden.
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
            ((AppCompatActivity)mView.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    private SettingsPasswordPopupListener mListener;
    private PopupWindow mWindow;
    private final View mView;
    private final TextView mInvalid;
    private final EditText mPassword;
}
