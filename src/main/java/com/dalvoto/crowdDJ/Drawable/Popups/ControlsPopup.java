/*
 * Shows a full-screen control panel with a vertical volume bar, a free-play switch, a karaoke
 * switch and a send-credits button, and turns each user action into a request on the HDMSLiveAPI
 * singleton. The constructor inflates the layout and seeds the controls from the HDMSLiveSession
 * singleton. It then registers an event listener whose handlers post widget updates onto the UI
 * thread when volume, credit limits, system mode, verbs or mode lists change. Code-driven toggle
 * changes are wrapped in mIgnore so the change listeners do not echo them back as requests.
 * dismiss closes the window, unregisters the listener and notifies ControlsPopupListener; after
 * that, display does nothing because mWindow is null.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeVerticalSeekbar;
import com.dalvoto.crowdDJ.Drawable.VideoOnCheckedChangeListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSSystemModeEvent;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.R;

/**
 * Serves as the touch gate for its custom seekbar and toggles: their onClick callbacks return true
 * only when the user holds FullAccess for the relevant verb. Otherwise the toggles show an
 * AccessWarningPopup right away, while the seekbar shows one from onFailedRelease.
 */
public class ControlsPopup implements NightlifeVerticalSeekbar.NightlifeVerticalSeekbarInterface, NightlifeToggleButton.NightlifeToggleButtonInterface
{
    /**
     * Notified from dismiss() after the window is closed and the event listener removed.
     */
    public interface ControlsPopupListener
    {
        void onDismiss();
    }

    private PopupWindow mWindow = null;
    private View     mView = null;
    private HDMSEventListener mEventListener;

    private final NightlifeVerticalSeekbar mVolumeBar;
    private final NightlifeToggleButton mCDJFreePlaySwitch;
    private NightlifeToggleButton mKaraokeButton;
    private TextView mVolumeText;
    private NightlifeButton mSendCredit;
    private ControlsPopupListener mListener = null;
    /**
     * Holds the most recent warning popup; each denial replaces it with a new one.
     */
    private AccessWarningPopup mAccessWarning = null;

    /**
     * True only while this class itself calls setChecked, so both OnCheckedChangeListeners return
     * early instead of sending a request for a change that came from the server.
     */
    private boolean mIgnore = false;
    /**
     * Set when a SystemModesUpdated event is handled and cleared on UserDisconnect; UpdatedVerbs
     * refreshes the enabled states only while it is true.
     */
    private boolean mSystemModesReceived = false;

    public ControlsPopup(View aView)
    {
        mView = aView;
        LayoutInflater inflater = (LayoutInflater) mView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.kiosk_control, null);
        mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout frame = (RelativeLayout) layout.findViewById(R.id.frame);
        // A click on the backdrop frame closes the popup through dismiss(), so the event listener
        // is unregistered as well.
        frame.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                super.onClick(aView);
                dismiss();
            }
        });

        mVolumeBar = (NightlifeVerticalSeekbar) layout.findViewById(R.id.volume_seek);
        mVolumeBar.setListener(this);
        mVolumeText = (TextView) layout.findViewById(R.id.volume_text);

        // Seeds bar and label from the session's cached volume before the change listener is
        // attached; later values arrive through VolumeChanged events.
        setVolume(HDMSLiveSession.getInstance().getCurrentVolume());

        mVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // While dragging, only the label follows the thumb; no request is sent until the
                // touch ends, so one drag produces one volume request.
                mVolumeText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                mVolumeText.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if (seekBar != null)
                {
                    // Sends the final position, 0 to 100 as shown in the label, to the zone; the
                    // label is set again so it matches what was sent.
                    HDMSLiveAPI.getInstance().requestZone_setVolume(seekBar.getProgress(), null);
                    mVolumeText.setText(seekBar.getProgress() + "%");
                    if (seekBar != null && App.mUseHapticFeedback)
                    {
                        seekBar.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                }
            }
        });

        ImageButton close = (ImageButton) layout.findViewById(R.id.close);
        close.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                super.onClick(aView);
                dismiss();
            }
        });


        mCDJFreePlaySwitch = (NightlifeToggleButton) layout.findViewById(R.id.freePlay);
        mCDJFreePlaySwitch.setListener(this);
        mCDJFreePlaySwitch.setOnCheckedChangeListener(new VideoOnCheckedChangeListener(1)
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // Set by extractStatus and onCreditLimits while they sync the switch to server
                // state.
                if (mIgnore)
                    return;

                super.onCheckedChanged(compoundButton, b);
                // Authorisation is checked again here, on the change itself, and not only in the
                // onClick gate.
                HDMSLiveSession.AuthorisationLevel check = HDMSLiveSession.getInstance().userHasAuthorisation("set_credit_limits");
                if (check == HDMSLiveSession.AuthorisationLevel.FullAccess)
                {
                    // Checked means free play: the current refill (or 15 * 60 = 900 when the
                    // refill is zero or negative) is saved as the default refresh time, then
                    // limits go out with refresh 0.0. Example: refill 600 saves 600 and sends
                    // (maxCredit, 0.0).
                    if (b)
                    {
                        double refreshTime = (HDMSLiveSession.getInstance().getCreditRefill() > 0 ? HDMSLiveSession.getInstance().getCreditRefill() : 15 * 60);
                        HDMSLiveSession.getInstance().setDefaultRefreshTime(refreshTime);
                        HDMSLiveAPI.getInstance().requestZone_setCreditLimits(HDMSLiveSession.getInstance().getMaxCredit(), 0.0, null);
                    }
                    else
                    {
                        // Unchecked restores limited play using the saved refresh time; a max
                        // credit of zero or less falls back to 3. Example: maxCredit 0 with saved
                        // time 600 sends (3, 600).
                        int maxCredits = HDMSLiveSession.getInstance().getMaxCredit();
                        if (maxCredits <= 0)
                            maxCredits = 3;
                        double refreshTime = HDMSLiveSession.getInstance().getDefaultRefreshTime();

                        HDMSLiveAPI.getInstance().requestZone_setCreditLimits(maxCredits, refreshTime, null);
                    }
                }
                else if (mView != null)
                {
                    // Without FullAccess no request is sent; the warning shows the level that was
                    // returned.
                    mAccessWarning = new AccessWarningPopup(mView, check);
                    mAccessWarning.display();
                }
            }
        });


        mKaraokeButton = (NightlifeToggleButton) layout.findViewById(R.id.karaoke);
        mKaraokeButton.setListener(this);
        mKaraokeButton.setOnCheckedChangeListener(new VideoOnCheckedChangeListener(1)
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (mIgnore)
                    return;

                super.onCheckedChanged(compoundButton, b);
                // Checked requests the "karaoke_mc" mode and unchecked requests "scheduler_on";
                // both pass the session's current additive mode.
                if (b)
                {
                    HDMSLiveAPI.getInstance().requestZone_setSystemMode("karaoke_mc", HDMSLiveSession.getInstance().getAdditiveMode(), null);
                }
                else
                {
                    HDMSLiveAPI.getInstance().requestZone_setSystemMode("scheduler_on", HDMSLiveSession.getInstance().getAdditiveMode(), null);
                }
            }
        });


        mSendCredit = (NightlifeButton) layout.findViewById(R.id.sendCredits);
        mSendCredit.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                // Resetting credits needs the same "set_credit_limits" FullAccess as the free-play
                // switch.
                HDMSLiveSession.AuthorisationLevel check = HDMSLiveSession.getInstance().userHasAuthorisation("set_credit_limits");
                if (check == HDMSLiveSession.AuthorisationLevel.FullAccess)
                {
                    HDMSLiveAPI.getInstance().requestZone_resetCredits(null);
                }
                else
                {
                    mAccessWarning = new AccessWarningPopup(mView, check);
                    mAccessWarning.display();
                }
            }
        });

        // Sets the karaoke switch from the session's primary mode; the work is posted to mView, so
        // it runs after the constructor returns.
        extractStatus(HDMSLiveSession.getInstance().getPrimaryMode());

        // Registered last, once every widget field is assigned, because the handlers dereference
        // those fields.
        createListeners();
    }


    public void setListener(ControlsPopupListener aListener)
    {
        mListener = aListener;
    }


    /**
     * Builds one listener subscribed to six event types and adds it to the event manager. Each
     * handler except UserDisconnect posts its work to a view, so the widget changes run on the UI
     * thread.
     */
    private void createListeners()
    {
        mEventListener = new HDMSEventListener()
        {
            @Override
            public void onEvent(HDMSEvent aEvent)
            {
                // Any event type not listed below is ignored.
                switch (aEvent.getType())
                {
                    case VolumeChanged:
                        onVolumeChanged();
                        break;

                    case CreditLimits:
                        onCreditLimits();
                        break;

                    case HDMSSystemMode:
                        extractStatus(((HDMSSystemModeEvent)aEvent).getPrimaryMode());
                        break;

                    case UpdatedVerbs:
                        onUpdatedVerbs();
                        break;

                    case SystemModesUpdated:
                        onSystemModesUpdated();
                        break;

                    case UserDisconnect:
                        // Runs without posting; it only clears the flag, so verb updates wait
                        // until a new mode list arrives.
                        mSystemModesReceived = false;
                        break;
                }
            }


            private void onSystemModesUpdated()
            {
               if (mView == null)
                   return;

               mView.post(new Runnable()
               {
                    @Override
                    public void run()
                    {
                        // The flag is set before updateDisplay, so later UpdatedVerbs events also
                        // refresh the controls.
                        mSystemModesReceived = true;
                        updateDisplay();
                    }
               });
            }


            private void onUpdatedVerbs()
            {
                if (mView == null)
                    return;

                mView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Verb changes before the first mode list, or after a disconnect, leave
                        // the enabled states as they are.
                        if (mSystemModesReceived)
                        {
                            updateDisplay();
                        }
                    }
                });
            }


            private void onCreditLimits()
            {
                if (mCDJFreePlaySwitch == null)
                    return;

                mCDJFreePlaySwitch.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // mIgnore stops the free-play listener from sending these server limits
                        // back as a new request. The switch is on exactly when the refill is 0,
                        // matching the 0.0 refresh that turning free play on sends.
                        mIgnore = true;
                        mCDJFreePlaySwitch.setChecked(HDMSLiveSession.getInstance().getCreditRefill() == 0);
                        mIgnore = false;
                    }
                });
            }


            private void onVolumeChanged()
            {
                mVolumeBar.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The session is read when the runnable runs, not when the event fired, so
                        // the newest cached volume is shown.
                        int volume = HDMSLiveSession.getInstance().getCurrentVolume();
                        setVolume(volume);
                    }
                });
            }

        };

        mEventListener.addEvent(HDMSEvents.VolumeChanged);
        mEventListener.addEvent(HDMSEvents.CreditLimits);
        mEventListener.addEvent(HDMSEvents.HDMSSystemMode);
        mEventListener.addEvent(HDMSEvents.UpdatedVerbs);
        mEventListener.addEvent(HDMSEvents.SystemModesUpdated);
        mEventListener.addEvent(HDMSEvents.UserDisconnect);

        HDMSEventManager.getInstance().addListener(mEventListener);
    }


    /**
     * Maps the primary mode string to the karaoke switch: only a mode containing "karaoke" checks
     * it, and every other mode, including the four named ones, unchecks it. Example: "karaoke_mc"
     * checks it and "dj_pro" unchecks it. aPrimaryMode must be non-null because it is dereferenced
     * inside the runnable.
     */
    private void extractStatus(final String aPrimaryMode)
    {
        if (mView == null)
            return;

        mView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Suppresses the karaoke listener so syncing the switch does not request a system
                // mode change.
                mIgnore = true;

                if (aPrimaryMode.equals("dj_pro"))
                {
                    mKaraokeButton.setChecked(false);
                }
                else if (aPrimaryMode.equals("scheduler_off"))
                {
                    mKaraokeButton.setChecked(false);
                }
                else if (aPrimaryMode.equals("dj_manual_cue_points") || aPrimaryMode.equals("dj_manual_auto_play"))
                {
                    mKaraokeButton.setChecked(false);
                }
                else if (aPrimaryMode.contains("karaoke"))
                {
                    mKaraokeButton.setChecked(true);
                }
                else
                    mKaraokeButton.setChecked(false);

                updateDisplay();

                mIgnore = false;
            }
        });
    }


    /**
     * Karaoke follows the API's karaoke flag. Free play and send credits stay enabled unless
     * "set_app_mode" is NoAccess, so users with partial access can still tap them and get the
     * FullAccess warning.
     */
    private void updateDisplay()
    {
        mKaraokeButton.setEnabled(HDMSLiveAPI.getInstance().isKaraokeEnabled());
        boolean enabled = HDMSLiveSession.getInstance().userHasAuthorisation("set_app_mode") != HDMSLiveSession.AuthorisationLevel.NoAccess;
        mCDJFreePlaySwitch.setEnabled(enabled);
        mSendCredit.setEnabled(enabled);
    }

    
    /**
     * Does nothing after dismiss() because mWindow is then null, so each instance can be shown
     * only once.
     */
    public void display()
    {
        if (mWindow == null || mView == null)
            return;

        mWindow.setAnimationStyle(R.style.AnimationPopupFade);
        mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * The window is closed and nulled first, then the listener is removed so posted updates stop
     * arriving, and finally the owner is notified.
     */
    public void dismiss()
    {
        if (mWindow != null)
            mWindow.dismiss();

        mWindow = null;

        if (mEventListener != null)
            HDMSEventManager.getInstance().removeListener(mEventListener);

        if (mListener != null)
        {
            mListener.onDismiss();
        }
    }


    /**
     * Moves bar and thumb together and mirrors the value in the label. Example: 42 shows "42%".
     */
    private void setVolume(int aValue)
    {
        if (mVolumeBar == null)
            return;

        mVolumeBar.setProgressAndThumb(aValue);

        mVolumeText.setText(aValue + "%");
    }


    /******************************************************************************************************************
     *  NightlifeVerticalSeekbarInterface
     *****************************************************************************************************************/
    public boolean onClick(NightlifeVerticalSeekbar seekbar)
    {
        // Returns true only when the user has FullAccess to "set_volume" and the API allows volume
        // changes. No warning is shown here; onFailedRelease handles that.
        HDMSLiveSession.AuthorisationLevel check = HDMSLiveSession.getInstance().userHasAuthorisation("set_volume");
        if (check == HDMSLiveSession.AuthorisationLevel.FullAccess && HDMSLiveAPI.getInstance().canSetVolume())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Cancelled seekbar touches need no handling.
     */
    public void onCancel(NightlifeVerticalSeekbar seekbar)
    {
    }

    /**
     * Shows a warning when the volume touch was refused. If the API cannot set volume, NoAccess is
     * reported whatever the user's own level. Example: a FullAccess user with canSetVolume false
     * sees a NoAccess warning.
     */
    public void onFailedRelease(NightlifeVerticalSeekbar seekbar)
    {
        HDMSLiveSession.AuthorisationLevel check = HDMSLiveSession.getInstance().userHasAuthorisation("set_volume");
        if (check != HDMSLiveSession.AuthorisationLevel.FullAccess || HDMSLiveAPI.getInstance().canSetVolume() == false)
        {
            if (HDMSLiveAPI.getInstance().canSetVolume() == false)
                check = HDMSLiveSession.AuthorisationLevel.NoAccess;

            mAccessWarning = new AccessWarningPopup(mView, check);
            mAccessWarning.display();
        }
    }


    /*****************************************************************************************************************
     * NightlifeToggleButtonInterface
     *****************************************************************************************************************/
    public boolean onClick(ToggleButton button)
    {
        // Karaoke needs "set_system_mode" and free play needs "set_credit_limits". Any other
        // button, or a denied one, returns false; a denied one also shows a warning.
        if (button == mKaraokeButton)
        {
            HDMSLiveSession.AuthorisationLevel check = HDMSLiveSession.getInstance().userHasAuthorisation("set_system_mode");
            if (check == HDMSLiveSession.AuthorisationLevel.FullAccess)
            {
                return true;
            }

            if (mView != null)
            {
                mAccessWarning = new AccessWarningPopup(mView, check);
                mAccessWarning.display();
            }
        }
        else if (button == mCDJFreePlaySwitch)
        {
            HDMSLiveSession.AuthorisationLevel check = HDMSLiveSession.getInstance().userHasAuthorisation("set_credit_limits");
            if (check == HDMSLiveSession.AuthorisationLevel.FullAccess)
            {
                return true;
            }

            if (mView != null)
            {
                mAccessWarning = new AccessWarningPopup(mView, check);
                mAccessWarning.display();
            }
        }

        return false;
    }

    /**
     * State changes are handled by the OnCheckedChangeListeners set in the constructor.
     */
    public void onChecked(ToggleButton button, boolean checked)
    {

    }
}
