/*
 * A Branding event that holds a list of system entries for its listeners.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;

import java.util.List;
import java.util.Vector;

class HDMSBrandingEvent extends HDMSEvent {
   private List<SystemJSON> mList;

    public HDMSBrandingEvent(List<SystemJSON> list) {
        super(HDMSEvents.Branding);
        // Copying into a new Vector keeps the caller's later edits to its list from reaching
        // listeners; a null list throws NullPointerException here.
        mList=new Vector<>(list);
    }
    public List<SystemJSON> getSystemList(){
        return mList;
    }
}
