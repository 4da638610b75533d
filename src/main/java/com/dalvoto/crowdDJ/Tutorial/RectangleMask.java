/*
 * TutorialMask built from attributes and marked as the Rectangle type.
 */
package com.dalvoto.crowdDJ.Tutorial;

import java.util.HashMap;

class RectangleMask extends TutorialMask
{
    public RectangleMask(HashMap<String, String> attributes)
    {
        super(attributes);

        mType = Type.Rectangle;
    }
}
