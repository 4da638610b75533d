/*
 * Builds and shows a full-screen popup that either explains why a client cannot use a control
 * function or, for clients allowed full control, asks for an on-site access code and checks it
 * with the server. The constructor picks the content from the authorisation level and the
 * session's maximum credit; display() then shows the window and dismiss() tears it down. In
 * full-control mode a click sends the typed code and disables both buttons, and the
 * AccessCodeVerified event handler re-enables them or closes the popup after one second. Any popup
 * that is shown also turns the kiosk's client-zone highlight on, and dismissing it turns the
 * highlight off.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.EventManager.HDMSAccessCodeVerifiedEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.R;

public class AccessWarningPopup {

    /**
     * Texts for the status badge, shown with a red border when the code is wrong and a green one
     * when it is verified.
     */
    private static final String mInvalidAccessCode = "Access Code Incorrect";
    private static final String mValidAccessCode = "Access Code Verified";

    /**
     * Anchor for showAtLocation and the source of the context and resources, so it must belong to
     * an attached window before display() is called.
     */
    private final View mView;
    private LinearLayout mFrame;
    private PopupWindow mWindow;
    private Button mValidationButton;
    private TextView mValidationText;
    private TextView mValidationStatus;
    /**
     * Fixed at construction; together with the session's maximum credit it decides which content
     * createAuthorizationPopup builds.
     */
    private final HDMSLiveSession.AuthorisationLevel mLevel;

    /**
     * Non-null only while full-control content is registered with the event manager; dismiss()
     * unregisters it and clears it.
     */
    private HDMSEventListener mAccessCodeListener;

    /**
     * Becomes true only at the end of setupFullControl; display() reads it to decide whether to
     * raise the soft keyboard.
     */
    private boolean mFullControl;
    /**
     * Set true by createAuthorizationPopup and read by dismiss() to choose its teardown path.
     */
    private boolean mShowAccessWarning;

    /**
     * The popup is built here but not shown; callers must call display() afterwards.
     */
    public AccessWarningPopup(View view, HDMSLiveSession.AuthorisationLevel level)
    {
        gInstance = this;
        mWindow = null;
        mFullControl = false;
        mView = view;
        mLevel = level;

        createAuthorizationPopup();
    }

    private AccessWarningPopup gInstance = null;

    private void createAuthorizationPopup()
    {
        mShowAccessWarning = true;
        LayoutInflater inflater = (LayoutInflater) mView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout parameters are ignored and the
        // PopupWindow's MATCH_PARENT size applies.
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.validate_warning_popup, null);

        createDismissibleLayout(layout);

        // Disable content for view only clients, or if no credit is available
        if (mLevel == HDMSLiveSession.AuthorisationLevel.ViewOnly || HDMSLiveSession.getInstance().getMaxCredit() == 0)
        {
            final String venueNotTakingRequests = mView.getResources().getString(R.string.venue_not_taking_requests);
            setupNoAccess(layout, venueNotTakingRequests);
        }
        else
        {
            // SemiAccess clients see a message saying they lack access to this function, and any
            // other level gets the code entry form.
            if (mLevel == HDMSLiveSession.AuthorisationLevel.SemiAccess)
            {
                final String noAccessToControlFunction = mView.getResources().getString(R.string.no_access_to_control_function);
                setupNoAccess(layout, noAccessToControlFunction);
            }
            else
            {
                setupFullControl(layout);
            }
        }
    }

    private void createDismissibleLayout(ConstraintLayout layout)
    {
        mWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        layout.setPadding(20,20,20,0);
        mWindow.setBackgroundDrawable(null);
        // Focusable so the code field can take typing and the window receives key events such as
        // back.
        mWindow.setFocusable(true);
        final PopupWindow window = mWindow;
        // Acts only while the window that fired is still mWindow, so a callback from a window that
        // dismiss() has already cleared does nothing.
        mWindow.setOnDismissListener(() -> {
            if (mWindow == window)
            {
                dismiss();
            }
        });

        mFrame = layout.findViewById(R.id.frame);

        // This will close the dialog if you click anywhere outside
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            // mPos and mRect are captured on ACTION_DOWN and reused on the matching ACTION_UP, so
            // the test uses the frame's position at the moment the press began.
            final int[] mPos = { 0, 0 };
            final Rect mRect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFrame.getDrawingRect(mRect);
                        mFrame.getLocationInWindow(mPos);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Converts the release point into the frame's own coordinates. Example:
                        // frame at window (20, 300), size 600x400, gives rect (0,0,600,400); a
                        // release at (100, 200) in a view at (0,0) maps to (80, -100), which is
                        // outside, so the popup closes.
                        if (!mRect.contains(v.getLeft() + (int)event.getX() - mPos[0], v.getTop() + (int)event.getY() - mPos[1])) {
                            dismiss();
                            return true;
                        }
                }
                return false;
            }
        });
    }

    private void setupNoAccess(ConstraintLayout layout, String message)
    {
        LinearLayout contentLayout = layout.findViewById(R.id.validationContentLayout);
        contentLayout.setVisibility(View.GONE);

        TextView warningMessage = layout.findViewById(R.id.warningMessage);
        warningMessage.setVisibility(View.VISIBLE);
        warningMessage.setText(message);

        Button cancelValidationButton = layout.findViewById(R.id.cancel_validation_button);
        cancelValidationButton.setVisibility(View.VISIBLE);
        cancelValidationButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                dismiss();
            }
        });
    }

    private void setupFullControl(ConstraintLayout layout)
    {
        mValidationText = layout.findViewById(R.id.validation_edit_text);
        mValidationStatus = layout.findViewById(R.id.validation_status);
        // Hidden until the first server reply arrives; the preset text and red border match the
        // "incorrect" state.
        mValidationStatus.setVisibility(View.GONE);
        mValidationStatus.setText(mInvalidAccessCode);
        final TextView warningMessage = layout.findViewById(R.id.warningMessage);
        warningMessage.setText(R.string.please_verify);
        final TextView validationHelp = layout.findViewById(R.id.validation_text);
        validationHelp.setText(R.string.verification_help_text);
        mValidationStatus.setBackground(ResourcesCompat.getDrawable(mView.getResources(), R.drawable.border_rounded_red, null));

        final Button showCodeButton = layout.findViewById(R.id.accessCodeButton);
        mValidationButton = layout.findViewById(R.id.validationButton);

        // Listen for a reply from the server
        mAccessCodeListener = new HDMSEventListener() {
            public void onEvent(HDMSEvent ev) {
                switch (ev.getType()) {
                    case AccessCodeVerified:
                        final HDMSAccessCodeVerifiedEvent acv_ev = (HDMSAccessCodeVerifiedEvent) ev;
                        if (mView != null && mView.getContext() != null)
                        {
                            // The views may only be changed on the UI thread, so the update is
                            // posted to the main activity.
                            App.getMainActivity().runOnUiThread(() -> {
                                mValidationStatus.setVisibility(View.VISIBLE);
                                // If access code is correct
                                if (acv_ev.isAccessCodeVerified())
                                {
                                    mValidationStatus.setText(mValidAccessCode);
                                    mValidationStatus.setBackground(ResourcesCompat.getDrawable(mView.getResources(), R.drawable.border_rounded_green, null));
                                    // Dismiss window after a second
                                    new CountDownTimer(1000, 1000) {
                                        public void onTick(long millisUntilFinished) {}

                                        public void onFinish() {
                                            dismiss();
                                        }
                                    }.start();
                                }
                                else
                                {
                                    mValidationStatus.setText(mInvalidAccessCode);
                                    mValidationStatus.setBackground(ResourcesCompat.getDrawable(mView.getResources(), R.drawable.border_rounded_red, null));
                                    // Both buttons were disabled when the code was sent, so a
                                    // rejected code must re-enable them to allow a retry.
                                    showCodeButton.setEnabled(true);
                                    mValidationButton.setEnabled(true);
                                }
                            });
                        }
                        break;
                }
            }
        };
        // Subscribes this listener to that event type before registering it; dismiss() removes it
        // so replies stop reaching a closed popup.
        mAccessCodeListener.addEvent(HDMSEvents.AccessCodeVerified);
        HDMSEventManager.getInstance().addListener(mAccessCodeListener);

        showCodeButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                final HDMSLiveAPI hdmsAPI = HDMSLiveAPI.getInstance();
                // Asks the server API to display the on-site access code, with a null argument.
                hdmsAPI.requestZone_displayOnsiteAccessCode(null);
            }
        });

        mValidationButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mValidationStatus.setText(R.string.awaiting_response);
                mValidationStatus.setBackground(ResourcesCompat.getDrawable(mView.getResources(), R.drawable.border_rounded_red, null));
                // Empty, non-numeric or out-of-range input such as "12a" throws, is logged, and
                // leaves 0, which is still stored and sent.
                int accessCode = 0;
                try
                {
                    accessCode = Integer.parseInt(mValidationText.getText().toString());
                }
                catch (NumberFormatException e)
                {
                    Log.e(App.gDebugString, e.toString());
                }
                // The code is put on the session before the verify message is sent.
                HDMSLiveSession.getInstance().setAccessCode(accessCode);
                MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_VerifyOnSiteCode, null);
                if (mView != null)
                {
                    mValidationText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mValidationText, InputMethodManager.SHOW_IMPLICIT);
                }
                // Disabled until a reply arrives so the same code cannot be sent twice while
                // waiting.
                showCodeButton.setEnabled(false);
                mValidationButton.setEnabled(false);
            }
        });

        mValidationText.setOnEditorActionListener((v, actionId, event) -> {
                // Handles the keyboard's Done action, or IME_NULL (an Enter key) when the device
                // reports a hardware keyboard, by running the same logic as the validate button
                // and consuming the event.
                if (actionId == EditorInfo.IME_ACTION_DONE || (actionId == EditorInfo.IME_NULL &&
                        (mValidationText.getResources().getConfiguration().keyboard !=
                                Configuration.KEYBOARD_NOKEYS))) {
                    mValidationButton.performClick();
                    return true;
                }
                return false;
            });

        mFullControl = true;
    }

    public void display() {
        // mWindow is null after dismiss(), so a dismissed instance cannot be shown again; a new
        // instance is needed.
        if (mWindow != null && mView != null)
        {
            mWindow.setAnimationStyle(R.style.AnimationPopupFade);
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

            // The kiosk activity may not exist, for example outside kiosk mode, so the highlight
            // is only set when it does.
            if (KioskMainActivity.getActivity() != null)
            {
                KioskMainActivity.getActivity().highlightClientZoneLayout(true);
            }

            // Only full-control content has a text field to type into.
            if (mFullControl)
            {
                InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mValidationText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }


    public void dismiss() {
        if (mShowAccessWarning)
        {
            if (mAccessCodeListener != null)
            {
                // Unregistering first stops a late verification event from updating or dismissing
                // a popup that is already closed.
                HDMSEventManager.getInstance().removeListener(mAccessCodeListener);
            }

            mAccessCodeListener = null;
            if (mWindow != null)
            {
                mWindow.dismiss();
            }
            // Clearing the window makes later display() calls do nothing and stops the dismiss
            // listener from acting again.
            mWindow = null;
            if (gInstance == this)
                gInstance = null;
            if (KioskMainActivity.getActivity() != null)
            {
                KioskMainActivity.getActivity().highlightClientZoneLayout(false);
            }
        }
        else
        {
            if (mWindow != null)
            {
                mWindow.dismiss();
            }

            mWindow = null;
            createAuthorizationPopup();
            display();
        }
    }

}
