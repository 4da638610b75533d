/*
 * Base for every entry on a tutorial page. It parses the shared attach attribute and declares the
 * addView, resolve and delete hooks that the manager drives. getResourceID turns a resource name
 * into an Android resource ID of a given type in the main activity's package.
 */
package com.dalvoto.crowdDJ.Tutorial;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dalvoto.crowdDJ.App;

import java.util.HashMap;

public abstract class TutorialItem {
    protected enum AttachmentMethod { Centered, Below, Above, Left, Right}
    int mID = -1;
    AttachmentMethod mAttachmentMethod = AttachmentMethod.Centered;

    TutorialItem(HashMap<String, String> aAttributes)
    {
        String attachment = aAttributes.get("attach");
        if(attachment != null)
        {
            // The match is exact and case-sensitive against the enum names, such as "Below"; an
            // unknown value keeps Centered.
            for(int i = 0; i < AttachmentMethod.values().length; i++)
            {
                if(AttachmentMethod.values()[i].name().equals(attachment))
                {
                    mAttachmentMethod = AttachmentMethod.values()[i];
                    break;
                }
            }
        }
    }

    public abstract void resolve();
    public abstract void addView(Context aContext);
    public abstract void delete();

    protected abstract View getView();

    public int getID()
    {
        return mID;
    }

    /**
     * Only the text after the last dot is looked up, so "R.id.play" and "play" resolve alike. The
     * result is 0 when no resource matches and -1 for a null name. fullname is used only in the
     * log message.
     */
    static int getResourceID(String aResourceName, String aType)
    {
        int returnValue = -1;
        if (aResourceName == null)
            return returnValue;

        String fullname = App.getMainActivity().getPackageName() + "." + aResourceName;
        try
        {
            String shortname = aResourceName.substring(aResourceName.lastIndexOf(".") + 1);
            returnValue = App.getMainActivity().getResources().getIdentifier(shortname, aType, App.getMainActivity().getPackageName());
        }
        catch(Exception e)
        {
            Log.e("Resource Error", e.toString() + "\n" + fullname);
        }
        return returnValue;
    }
}
