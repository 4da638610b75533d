/*
 * Holds one tutorial built from a parsed markup section: its pages, the current page, an alpha of
 * 170 unless the section sets one, and flags for whether it was shown and whether it may repeat.
 * The constructor keeps only the sub-sections whose type is TutorialPage.gIdentifier and starts on
 * the first of them. The item, view and delete calls forward to the current page and do nothing,
 * or return null, when there are no pages. turnPage and reset move between pages, and endTutorial
 * marks the tutorial shown and raises a TutorialFinished event.
 */
package com.dalvoto.crowdDJ.Tutorial;

import android.content.Context;
import android.util.Log;

import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class Tutorial
{
    static public String    gIdentifier = "Tutorial";

    private List<TutorialPage>  mPages = new ArrayList<>();
    private TutorialPage        mCurrentPage = null;
    private String              mName;
    private int                 mAlpha = 170;
    private boolean             mDisplayed = false;
    private boolean             mRepeatable;

    public Tutorial(MarkupSection section)
    {
        mName = section.getName();
        mRepeatable = false;
        HashMap<String, String> attribute = section.getAttributes();
        // An alpha that is not an integer is logged and skips the rest of the block, so repeatable
        // then stays false.
        try
        {
            String alpha = attribute.get("alpha");
            if (alpha != null)
            {
                mAlpha = Integer.parseInt(alpha);
            }

            String repeatable = attribute.get("repeatable");
            if (repeatable != null)
            {
                mRepeatable = Boolean.parseBoolean(repeatable);
            }
        }
        catch (NumberFormatException e)
        {
            Log.e("Tutorial", e.toString());
        }

        for (MarkupSection tSection : section.getSubSections())
        {
            if (tSection.getType().equals(TutorialPage.gIdentifier))
            {
                mPages.add(new TutorialPage(tSection));
            }
        }

        if(!mPages.isEmpty())
        {
            mCurrentPage = mPages.get(0);
        }
    }

    public void resolve()
    {
        for(TutorialPage page:mPages)
        {
            page.resolve();
        }
    }

    public String getName()
    {
        return mName;
    }

    public List<TutorialItem> getItems()
    {
        if(mCurrentPage != null)
        {
            return mCurrentPage.getItems();
        }

        return null;
    }

    public void addView(Context context)
    {
        if(mCurrentPage != null)
        {
            mCurrentPage.addView(context);
        }
    }

    public TutorialItem getTutorialItem(int index)
    {
        if(mCurrentPage != null)
            return mCurrentPage.getTutorialItem(index);
        else
            return null;
    }

    public int getAlpha()
    {
        return mAlpha;
    }

    public void delete()
    {
        if(mCurrentPage != null)
            mCurrentPage.delete();
    }

    public boolean hasDisplayed()
    {
        return mDisplayed;
    }

    public void endTutorial()
    {
        mDisplayed = true;
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.TutorialFinished));
    }

    public boolean isRepeatable()
    {
        return mRepeatable;
    }

    /**
     * Returns true only when it switches to a different page with that name; the current page's
     * name or an unknown name returns false.
     */
    public boolean turnPage(String to)
    {
        if(mCurrentPage != null && mCurrentPage.getName().equals(to))
        {
            return false;
        }

        for(TutorialPage page : mPages)
        {
            if(page.getName().equals(to))
            {
                mCurrentPage = page;
                return true;
            }
        }

        return false;
    }

    /**
     * Only the page goes back to the first one; mDisplayed stays as endTutorial left it.
     */
    public void reset()
    {
        if(!mPages.isEmpty())
        {
            mCurrentPage = mPages.get(0);
        }
    }
}
