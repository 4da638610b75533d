/*
 * Circle-shaped tutorial mask whose radius is half the offset-adjusted width of its area; for
 * example, left 100, right 300 and zero offsets give radius 100.
 */
package com.dalvoto.crowdDJ.Tutorial;

import java.util.HashMap;

public class CircleMask extends TutorialMask
{
    private float mRadius;

    public CircleMask(HashMap<String, String> attributes)
    {
        super(attributes);

        mType = Type.Circle;
    }

    @Override
    public void resolve()
    {
        super.resolve();

        mRadius = (mArea.right + mOffset.right - (mArea.left + mOffset.left)) / 2.f;
    }

    public float getRadius()
    {
        return mRadius;
    }
}
