/*
 * Subclass of NightlifeOnClickListener that stores the id it is created with.
 */
package com.dalvoto.crowdDJ.Drawable;

class VideoOnClickListener extends NightlifeOnClickListener
{
    private int mID;

    public VideoOnClickListener(int aID)
    {
        mID = aID;
    }

}
