/*
 * TutorialMask built from attributes and marked as the Oval type.
 */
package com.dalvoto.crowdDJ.Tutorial;

import java.util.HashMap;

class OvalMask extends TutorialMask
{
    public OvalMask(HashMap<String, String> attributes)
    {
        super(attributes);

        mType = Type.Oval;
    }
}
