/*
 * TransitionDrawable that keeps the layer array it was built with so callers can get it back
 * through getLayers.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class NightlifeTransitionDrawable extends TransitionDrawable {
    private Drawable[] mLayers;

    public NightlifeTransitionDrawable(Drawable[] layers) {
        super(layers);
        // The caller's array itself is stored, so later changes to that array show through
        // getLayers.
        mLayers = layers;
    }

    public Drawable[] getLayers()
    {
        return mLayers;
    }
}
