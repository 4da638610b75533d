package com.dalvoto.crowdDJ.Drawable.Popups;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.R;

/**
 * ZoneOutRangePopup. This class is a popup dialog for warning the user that they are not in the right zone.
 */
public class ZoneOutRangePopup
{
    /**
     * Popup that tells the user they are outside the venue zone. Depending on access level, it
     * offers a way to change location or only a warning with a close button.
     */
    private LinearLayout mFrame;

    private Button mAnotherVenueButton;

    private PopupWindow mWindow;

    private View mView;

    /**
     * This is an instance field, not static. It only ever refers to this object, so the check in
     * dismiss always clears it.
     */
    private ZoneOutRangePopup gInstance = null;

    /**
     * While this is true, dismiss closes the popup. When false, dismiss rebuilds and shows it
     * again. createPopupUI always sets it back to true.
     */
    private boolean mShowOutRangeWarning = true;

    private HDMSLiveSession.AuthorisationLevel mLevel = null;

    private boolean mIsAutoPopup;

    /**
     * ZoneOutRangePopup. Constructor with aView only, shows manual popup.
     *
     * @param aView - The view the popup is anchored to.
     * @param aLevel - The user's account level.
     */
    public ZoneOutRangePopup(View aView, HDMSLiveSession.AuthorisationLevel aLevel)
    {
        gInstance = this;
        mView = aView;
        mLevel = aLevel;
        mIsAutoPopup = false;
        createPopupUI();
    }

    /**
     * ZoneOutRangePopup. Constructor with aView and bool for whether this is an auto popup.
     *
     * @param aView - The view the popup is anchored to.
     * @param aLevel - The current account level of the account loaded.
     * @param aIsAuto - Whether this popup is called automatically or not.
     */
    public ZoneOutRangePopup(View aView, HDMSLiveSession.AuthorisationLevel aLevel, boolean aIsAuto)
    {
        gInstance = this;
        mView = aView;
        mLevel = aLevel;
        mIsAutoPopup = aIsAuto;
        createPopupUI();
    }

    /**
     * createPopupUI. Creates the popup user interface.
     */
    private void createPopupUI()
    {
        mShowOutRangeWarning = true;
        final ConstraintLayout passwordLayout = (ConstraintLayout)((LayoutInflater)mView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.zone_out_range_popup, null);

        createLayout(passwordLayout);

        // A view-only account or a max credit of 0 shows "not taking requests". This is checked
        // before SemiAccess, so it wins when both apply.
        if (mLevel == HDMSLiveSession.AuthorisationLevel.ViewOnly || HDMSLiveSession.getInstance().getMaxCredit() == 0)
        {
            setupNoAccess(passwordLayout, mView.getResources().getString(R.string.venue_not_taking_requests));
        }
        else if (mLevel == HDMSLiveSession.AuthorisationLevel.SemiAccess) // account cannot access control etc
        {
            setupNoAccess(passwordLayout, mView.getResources().getString(R.string.no_access_to_control_function));
        }
        else if (!App.mTurnTablet)
        {
            setupAnotherVenueButton(passwordLayout);
        }
        else
        {
            // On a turn tablet with full access, the popup closes straight away. mWindow is null
            // afterwards, so display() does nothing.
            dismiss();
        }
    }

    /**
     * setupAnotherVenueButton. Sets up the button for selecting another venue.
     *
     * @param passwordLayout - The inflated popup layout.
     */
    private void setupAnotherVenueButton(final ConstraintLayout passwordLayout)
    {
        NightlifeTextView instructionText = passwordLayout.findViewById(R.id.no_longer_at_location_1);
        instructionText.setText(mIsAutoPopup ? R.string.check_in_new_location : R.string.tap_change_location);

        Button displayAccessButton = passwordLayout.findViewById(R.id.display_access_code_button);

        // An auto popup offers only the change-location action. Manual check-in and the onsite
        // code are hidden.
        if (mIsAutoPopup) // only "Change location" button displayed. No text about onsite or manual check in.
        {
            NightlifeTextView instructionText2 = passwordLayout.findViewById(R.id.no_longer_at_location_2);
            instructionText2.setVisibility(View.GONE);
            displayAccessButton.setVisibility(View.GONE);
        }
        else
        {
            //adds an onclick listener to the display access code button
            displayAccessButton.setOnClickListener(new NightlifeOnClickListener()
            {
                @Override
                public void onClick(android.view.View aView)
                {
                    super.onClick(aView);

                    // The onsite code request is sent before this popup closes and the access
                    // warning opens, anchored to the tapped view.
                    HDMSLiveAPI.getInstance().requestZone_displayOnsiteAccessCode(null);

                    dismiss();
                    new AccessWarningPopup(aView, mLevel).display();
                }
            });
        }

        mAnotherVenueButton = passwordLayout.findViewById(R.id.select_another_venue_button);
        //adds an onclick listener to the change venue button
        mAnotherVenueButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(android.view.View aView)
            {
                super.onClick(aView);

                dismiss();

                if (KioskMainActivity.getActivity() != null)
                {
                    KioskMainActivity.getActivity().onSMChangeZoneUp("validation_popup");
                }
            }
        });
    }

    //creates the layout for the popup
    private void createLayout(ConstraintLayout passwordLayout)
    {
        // The background drawable, although empty, is set together with the focusable flag so the
        // popup window handles touches outside itself.
        mWindow = new PopupWindow(passwordLayout, MATCH_PARENT, MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);

        mFrame = passwordLayout.findViewById(R.id.frame);

        // A tap that ends outside mFrame dismisses the popup. The frame bounds are captured on
        // ACTION_DOWN. ACTION_UP maps the touch into window coordinates by adding the view's
        // offset and subtracting the frame's window position. An UP without a prior DOWN compares
        // against an empty rect, so it dismisses.
        mWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            final Rect mRect = new Rect();
            final int[] mPos = new int[2];

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mFrame.getDrawingRect(mRect);
                        mFrame.getLocationInWindow(mPos);
                        break;

                    case MotionEvent.ACTION_UP:
                        int x = v.getLeft() + (int) event.getX() - mPos[0];
                        int y = v.getTop() + (int) event.getY() - mPos[1];
                        if ((!mRect.contains(x, y)))
                        {
                            dismiss();
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * getHeightScreen. Returns the screen height in pixels.
     */
    private int getHeightScreen(ConstraintLayout aPasswordLayout)
    {
        // The context must be an Activity, or the cast fails.
        DisplayMetrics aDisplayMetrics = new DisplayMetrics();
        ((Activity)aPasswordLayout.getContext()).getWindowManager().getDefaultDisplay().getMetrics(aDisplayMetrics);

        return aDisplayMetrics.heightPixels;
    }

    /**
     * setupNoAccess. Hides the validation content and shows the given warning with a close button.
     */
    private void setupNoAccess(ConstraintLayout aPasswordLayout, String aMsg)
    {
        LinearLayout contentLayout = aPasswordLayout.findViewById(R.id.validationContentLayout);
        contentLayout.setVisibility(View.GONE);

        ImageView topArrow = aPasswordLayout.findViewById(R.id.top_arrow_validation);
        topArrow.setVisibility(View.GONE);

        TextView warningMsg = aPasswordLayout.findViewById(R.id.warningMessage);
        warningMsg.setVisibility(View.VISIBLE);
        warningMsg.setText(aMsg);

        Button closeButton = aPasswordLayout.findViewById(R.id.cancel_validation_button);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                super.onClick(aView);

                dismiss();
            }
        });
    }

    /**
     * display. Shows the popup at the bottom of the screen.
     */
    public void display()
    {
        if ((mWindow != null) && (mView != null))
        {
            // The animation style is set before showAtLocation so that it applies to this showing.
            mWindow.setAnimationStyle(R.style.AnimationPopupFade);
            mWindow.showAtLocation(mView,
            Gravity.BOTTOM,
                    0,
            0);

            if (KioskMainActivity.getActivity() != null)
            {
                KioskMainActivity.getActivity().highlightClientZoneLayout(true);
            }
        }
    }

    /**
     * dismiss. Closes the popup, or rebuilds and shows it again when the out of range warning is off.
     */
    public void dismiss()
    {
        if (mShowOutRangeWarning)
        {
            if (mWindow != null)
            {
                mWindow.dismiss();
            }
            mWindow = null;

            // Clears the self-reference. The highlight switched on in display() is switched off
            // here.
            if (gInstance == this)
            {
                gInstance = null;
            }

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

            // Rebuilding resets mShowOutRangeWarning to true, so the next dismiss really closes
            // the popup.
            createPopupUI();
            display();
        }
    }
}
