/*
 * Runs tutorials through one shared instance. loadTutorials parses the markup asset on a
 * background thread into Tutorial objects. startTutorial finds a tutorial by enum name and skips
 * it if it was already displayed or the preferences mark it as seen; otherwise it builds a popup
 * around it. The popup, its renderer, the active tutorial and the root view are shared state that
 * items reach through getView, addView, getTutorialItem and invalidateRenderer. turnPage swaps
 * pages inside the same popup. onDismiss clears that state, records non-repeatable tutorials in
 * preferences, and ends the tutorial.
 */
package com.dalvoto.crowdDJ.Tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvoto.crowdDJ.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TutorialManager implements TutorialPopup.TutorialPopupInterface
{
    /**
     * These constant names must equal the Tutorial names in the markup, since startTutorial
     * compares them with getName.
     */
    public enum Tutorials
    {
        None,
        AdvancedSearch
    };

    private static TutorialManager gInstance;
    private List<Tutorial> mTutorials = new ArrayList<>();
    /**
     * The loader thread sets this only after adding every tutorial, and startTutorial does nothing
     * until then.
     */
    private boolean mLoaded = false;
    private TutorialPopup mTutorialPopup = null;
    private TutorialRenderer mTutorialRenderer = null;
    private View mRootView;
    private Tutorial mActiveTutorial = null;
    private float mWidthModifier = 1.0f;
    private float mHeightModifier = 1.0f;
    private int mOffset = 0;
    private SharedPreferences mPreferences;


    public static TutorialManager getInstance()
    {
        if(gInstance == null)
            gInstance = new TutorialManager();
        return gInstance;
    }

    public boolean isLoaded() { return mLoaded; }

    public void loadTutorials(final AppCompatActivity aContext, final String aFileName, SharedPreferences aPreferences)
    {
        if(mLoaded)
            return;
        mPreferences = aPreferences;
        Thread thread = new Thread("loadTutorials") {
            @Override public void run()
            {
                AssetManager assetManager = aContext.getAssets();
                MarkUpParser parser = new MarkUpParser(assetManager, aFileName);
                HashMap<String, MarkupSection> sections = parser.getSections();
                Iterator iterator = sections.keySet().iterator();
                while(iterator.hasNext())
                {
                    MarkupSection section = sections.get(iterator.next());
                    // Only sections of the Tutorial type are turned into tutorials; other
                    // top-level types are ignored here.
                    if(section.getType().equals(Tutorial.gIdentifier))
                    {
                        Tutorial tutorial = new Tutorial(section);
                        mTutorials.add(tutorial);
                    }
                }
                mLoaded = true;
            }
        };
        thread.start();
    }

    public void startTutorial(Tutorials aTutorial, View aRoot)
    {
        // A non-null renderer means a tutorial is already showing, so a second start is ignored.
        if(mTutorialRenderer != null || !mLoaded)
            return;

        mRootView = aRoot;

        mActiveTutorial = null;
        String tutorial_to_start = aTutorial.name();
        for(Tutorial tutorial : mTutorials)
        {
            if(tutorial.getName().equals(tutorial_to_start))
            {
                // The key is "Tutorial_" plus the name, the same key onDismiss writes. A seen
                // tutorial is ended immediately instead of shown.
                if(tutorial.hasDisplayed() || mPreferences.getBoolean("Tutorial_" + tutorial.getName(), false))
                {
                    tutorial.endTutorial();
                    return;
                }
                else
                {
                    mActiveTutorial = tutorial;
                    break;
                }
            }
        }

        // When no name matched, mActiveTutorial stays null and nothing is shown.
        if(mActiveTutorial != null)
        {
            mActiveTutorial.reset();
            createTutorial(mActiveTutorial, App.getMainActivity());
        }
    }

    private void createTutorial(Tutorial aTutorial, Context aContext)
    {
        // The popup must exist before addView, because items add their views through this
        // manager's addView, which drops them while mTutorialPopup is null. resolve comes after
        // addView, so masks can find the views that items have just added.
        mTutorialPopup = new TutorialPopup(aContext);
        mTutorialPopup.mListener = this;
        mTutorialRenderer = mTutorialPopup.getRenderer();
        mTutorialRenderer.setTutorial(aTutorial);
        mActiveTutorial.addView(aContext);
        mActiveTutorial.resolve();
        mTutorialPopup.display();

    }

    private void delete()
    {
        if(mActiveTutorial != null)
            mActiveTutorial.delete();
    }

    public boolean isTutorialShowing() { return mTutorialRenderer != null; }

    /**
     * Searches under the root view passed to startTutorial first, then under the first child of
     * the main activity's decor view. Returns null when there is no main activity.
     */
    public View getView(int aID)
    {
        if(App.getMainActivity() == null)
            return null;

        View view = null;
        if(mRootView != null)
            view = mRootView.findViewById(aID);

        if(view == null)
        {
            return ((ViewGroup)(App.getMainActivity().getWindow().getDecorView())).getChildAt(0).findViewById(aID);
        }
        else
        {
            return view;
        }
    }

    public void addView(View aView)
    {
        if(mTutorialPopup != null)
            mTutorialPopup.addView(aView);
    }

    public TutorialItem getTutorialItem(int aItemID)
    {
        if(mActiveTutorial != null)
            return mActiveTutorial.getTutorialItem(aItemID);
        else
            return null;
    }

    public void setDisplayModifiers(float aWidth, float aHeight, int aOffset)
    {
        mWidthModifier = aWidth;
        mHeightModifier = aHeight;
        mOffset = 0;
    }

    /**
     * Scales by the width and height modifiers and shifts up by the offset. With modifiers 2 and
     * 1.5 and offset 0, (10, 20) becomes (20, 30).
     */
    public PointF adjustPosition(PointF aPosition)
    {
        return new PointF(aPosition.x * mWidthModifier, aPosition.y * mHeightModifier - mOffset);
    }

    public RectF adjustArea(RectF aArea)
    {
        return new RectF(aArea.left * mWidthModifier,
                         aArea.top * mHeightModifier - mOffset,
                         aArea.right * mWidthModifier,
                         aArea.bottom * mHeightModifier - mOffset);
    }

    public void invalidateRenderer()
    {
        if(mTutorialRenderer != null)
            mTutorialRenderer.invalidate();
    }

    /**
     * Called when the popup closes. Popup and renderer are cleared first, so isTutorialShowing
     * turns false and a new tutorial can start; then the page's items are deleted.
     */
    @Override public void onDismiss()
    {
        mTutorialPopup = null;
        mTutorialRenderer = null;
        delete();
        if(mActiveTutorial != null)
        {
            // The seen flag is written only while a main activity exists and only for tutorials
            // that are not repeatable.
            if(App.getMainActivity() != null)
            {
                if(!mActiveTutorial.isRepeatable())
                {
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putBoolean("Tutorial_" + mActiveTutorial.getName(), true);
                    editor.apply();
                }
            }
            mActiveTutorial.endTutorial();
        }
        mActiveTutorial = null;
    }

    /**
     * Returns the drawing bounds of the activity's content view, or an empty rect when there is no
     * main activity.
     */
    public Rect getRenderRect()
    {
        Rect returnValue;
        if(App.getMainActivity() != null)
        {
            View root = App.getMainActivity().getWindow().findViewById(android.R.id.content);
            returnValue = new Rect();
            root.getDrawingRect(returnValue);
        }
        else
        {
            returnValue = new Rect();
        }
        return returnValue;
    }

    /**
     * Deletes the current page's items before turning, so listeners and timers from the old page
     * are released. If the tutorial's turnPage returns false, the popup is dismissed, which ends
     * the tutorial through onDismiss.
     */
    public void turnPage(String aName)
    {
        if(mActiveTutorial == null)
            return;

        delete();

        if(mActiveTutorial.turnPage(aName))
        {
            if(mTutorialPopup != null)
            {
                // Old views are removed before the new page adds its own, following the same
                // addView-then-resolve order as createTutorial.
                mTutorialPopup.removeSubViews();

                mTutorialRenderer.setTutorial(mActiveTutorial);
                mActiveTutorial.addView(App.getMainActivity());
                mActiveTutorial.resolve();
                invalidateRenderer();
            }
        }
        else if(mTutorialPopup != null)
        {
            mTutorialPopup.dismiss();
        }
    }
}
