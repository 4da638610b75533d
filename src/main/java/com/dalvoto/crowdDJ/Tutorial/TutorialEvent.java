/*
 * Represents a tutorial page entry that posts an event instead of showing a view. The constructor
 * reads the event name, an optional delay in milliseconds, a forceOnDelete flag, and the
 * attributes of the first Data subsection. addView queues the event at once, or through a
 * CountDownTimer once the delay runs out. delete runs when the page goes away and cancels a
 * pending timer. If forceOnDelete is set and the event never fired, delete first fires it directly
 * through the event manager.
 */
package com.dalvoto.crowdDJ.Tutorial;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSTutorialEvent;

import java.util.HashMap;
import java.util.List;

public class TutorialEvent extends TutorialItem {
    static String gIdentifier = "Event";

    private int mDelay = 0;
    /**
     * MAX marks a name that could not be parsed; addView posts nothing while it remains.
     */
    private HDMSEvents mEventID = HDMSEvents.MAX;
    private HashMap<String, String> mData = new HashMap<>();
    private boolean mEventFired = false;
    private boolean mForceFireEvent = false;
    private CountDownTimer mTimer;

    public TutorialEvent(MarkupSection aSection)
    {
        super(aSection.getAttributes());

        HashMap<String, String> attributes = aSection.getAttributes();

        // valueOf throws IllegalArgumentException for an unknown name, and NumberFormatException
        // extends it, so a bad delay lands here too. Fields read after the failure keep their
        // defaults. For example, delay "abc" leaves mDelay at 0, so the event fires as soon as the
        // page is shown.
        try
        {
            mEventID = HDMSEvents.valueOf(aSection.getName());

            String delay = attributes.get("delay");
            if(delay != null)
            {
                mDelay = Integer.parseInt(delay);
            }

            String force = attributes.get("forceOnDelete");
            if(force != null)
            {
                mForceFireEvent = Boolean.parseBoolean(force);
            }

            List<MarkupSection> subSections = aSection.getSubSections();
            for(int i = 0; i < subSections.size(); i++)
            {
                MarkupSection section = subSections.get(i);
                // Only the first Data subsection counts, and its attributes are copied into a new
                // map.
                if(section.getType().equals("Data"))
                {
                    mData = new HashMap<>(section.getAttributes());
                    break;
                }
            }
        }
        catch(IllegalArgumentException e) {}
    }

    @Override
    public void resolve()
    {
    }

    @Override public void addView(Context aContext)
    {
        if(mEventID != HDMSEvents.MAX)
        {
            if(mDelay <= 0)
            {
                fireEvent();
            }
            else
            {
                // The tick interval equals the total time, so only onFinish matters. For example,
                // a delay of 1500 fires the event about 1.5 s after the page appears.
                mTimer = new CountDownTimer(mDelay, mDelay)
                {
                    @Override public void onTick(long millisUntilFinished) {}

                    @Override public void onFinish()
                    {
                        fireEvent();
                        // Clearing the timer tells delete that there is nothing left to cancel.
                        mTimer = null;
                    }
                }.start();
            }
        }
    }

    private void fireEvent()
    {
        mEventFired = true;
        HDMSEventManager.getInstance().addEvent(new HDMSTutorialEvent(mEventID, mData));
    }

    @Override
    public View getView()
    {
        return null;
    }

    @Override public void delete()
    {
        if(!mEventFired && mForceFireEvent)
        {
            HDMSEventManager.getInstance().fireEvent(new HDMSTutorialEvent(mEventID, mData));
        }

        if(mTimer != null)
            mTimer.cancel();
        mTimer = null;
    }
}
