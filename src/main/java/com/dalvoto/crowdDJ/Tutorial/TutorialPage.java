package com.dalvoto.crowdDJ.Tutorial;

import android.content.Context;

import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSTutorialEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a page of a tutorial.
 * A page is a collection of tutorial elements (decorations) that should be shown/dismissed at the same time
 */
class TutorialPage {
    /**
     * Tag that TutorialPage sections are matched against when the tutorial markup is parsed.
     */
    static public String gIdentifier = "Page"; ///< the tag name for page elements in the tutorial markup

    private String mName = null;      ///< the name of this page (used as a key)
    private List<TutorialItem> mTutorialItems = new ArrayList<>();    ///< the tutorial elements (text, buttons, etc) on this page

    /**
     * Create a new tutorial page from a markup section
     *
     * @param section the section with the page definition
     */
    public TutorialPage(MarkupSection section) {
        mName = section.getName();
        section.getAttributes();

        //iterate through the elements of this page and create and save the appropriate item
        List<MarkupSection> subsections = section.getSubSections();
        // Items are kept in markup order. A subsection whose type matches none of the four
        // identifiers is skipped without notice.
        for (MarkupSection subsection : subsections) {
            if (subsection.getType().equals(TutorialText.gIdentifier)) {
                mTutorialItems.add(new TutorialText(subsection));
            } else if (subsection.getType().equals(TutorialMask.gIdentifier)) {
                // One mask subsection can yield several items. Null entries are dropped so every
                // later loop can call methods on each item without a null check.
                List<TutorialItem> masks = TutorialMask.createMasks(subsection);
                for (TutorialItem mask : masks) {
                    if (mask != null) {
                        mTutorialItems.add(mask);
                    }
                }
            } else if (subsection.getType().equals(TutorialButton.gIdentifier)) {
                mTutorialItems.add(new TutorialButton(subsection));
            } else if (subsection.getType().equals(TutorialEvent.gIdentifier)) {
                mTutorialItems.add(new TutorialEvent(subsection));
            }
        }  //for (MarkupSection subsection : subsections) {
    }  //public TutorialPage(MarkupSection section) {


    /**
     * Resolve the element dependencies, such that all the views we may need are available
     */
    public void resolve() {
        for (TutorialItem item : mTutorialItems) {
            item.resolve();
        }
    }

    /**
     * Get all the tutorial items in this page
     *
     * @return the items on this page
     */
    public List<TutorialItem> getItems() {
        return mTutorialItems;
    }

    /**
     * TutorialText applies font-size and padding resources in resolve() only if its view already
     * exists, so the call order between this and resolve() matters.
     */
    public void addView(Context context) {
        for (TutorialItem item : mTutorialItems) {
            item.addView(context);
        }
    }

    /**
     * Linear search that returns the first item with a matching ID, so a duplicate ID hides later
     * items. Returns null when nothing matches.
     */
    public TutorialItem getTutorialItem(int identifier) {
        for (TutorialItem item : mTutorialItems) {
            if (item.getID() == identifier) {
                return item;
            }
        }
        return null;
    }

    /**
     * Items are deleted before the end event fires, so listeners run after the page is torn down.
     */
    public void delete() {
        for (TutorialItem item : mTutorialItems) {
            item.delete();
        }

        HDMSTutorialEvent event = new HDMSTutorialEvent(HDMSEvents.TutorialEndEvents, null);
        HDMSEventManager.getInstance().fireEvent(event);
    }

    /**
     * Get the name of this page
     *
     * @return the name (used to identify the page)
     */
    public String getName() {
        return mName;
    }
}
