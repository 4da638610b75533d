/*
 * Static helpers for view animations. expand and collapse change a view's layout height frame by
 * frame and toggle its visibility. fadeIn and fadeOut start alpha animations right away. The four
 * slide methods return translate animations for the caller to start. Every duration is divided by
 * mSpeedMultiplier.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class AnimationFX
{
    /**
     * Divisor for every duration here; at 1 the slides and resizes take 500 ms and the fades 250
     * ms.
     */
    private static final int mSpeedMultiplier = 1;

    public static void expand(final View aView, final Animation.AnimationListener aListener)
    {
        // Measures the view first to get the full height it grows to, before its height is forced
        // to 0.
        aView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int targetHeight = aView.getMeasuredHeight();

        // Height goes to 0 before the view is made visible, so it starts closed instead of
        // flashing at full size.
        aView.getLayoutParams().height = 0;
        aView.setVisibility(View.VISIBLE);

        Animation lAnimation = new Animation()
        {
            @Override
            protected void applyTransformation(float aInterpolatedTime, Transformation t)
            {
                // On the last frame the height goes back to WRAP_CONTENT so later content changes
                // still resize the view. Focus is then moved to it.
                if (aInterpolatedTime >= 1)
                {
                    aView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    aView.requestFocus();
                }
                else
                    aView.getLayoutParams().height = (int) (targetHeight * aInterpolatedTime);

                aView.requestLayout();
            }

            // Tells the framework this animation changes layout bounds, not just drawing.
            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        if (aListener != null)
        {
            lAnimation.setAnimationListener(aListener);
        }

        lAnimation.setDuration(500 / mSpeedMultiplier);
        aView.startAnimation(lAnimation);
    }

    public static void collapse(final View aView, final Animation.AnimationListener aListener)
    {
        // Uses the last measured height, so the view should already have been laid out. A view
        // never measured collapses from 0.
        final int initialHeight = aView.getMeasuredHeight();

        Animation lAnimation = new Animation()
        {
            @Override
            protected void applyTransformation(float aInterpolatedTime, Transformation t)
            {
                // At the end the view is hidden with GONE. The height is not restored to its start
                // value.
                if (aInterpolatedTime >= 1)
                {
                    aView.setVisibility(View.GONE);
                }
                else
                {
                    ViewGroup.LayoutParams lLayoutParams = aView.getLayoutParams();
                    // For example, 200 at time 0.25 gives 200 - 50 = 150.
                    lLayoutParams.height = initialHeight - (int) (initialHeight * aInterpolatedTime);
                    aView.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        if (aListener != null)
        {
            lAnimation.setAnimationListener(aListener);
        }

        lAnimation.setDuration(500 / mSpeedMultiplier);
        aView.startAnimation(lAnimation);
    }

    public static void fadeIn(View aView, Animation.AnimationListener aListener)
    {
        Animation lAnimation = new AlphaAnimation(0.0f, 1.0f);

        lAnimation.setInterpolator(new AccelerateInterpolator());
        lAnimation.setDuration(250 / mSpeedMultiplier);

        if (aListener != null) lAnimation.setAnimationListener(aListener);

        // Clearing first cancels any running animation, so a new fade does not stack on one in
        // progress.
        aView.clearAnimation();
        aView.startAnimation(lAnimation);
    }

    /**
     * fillAfter is not set, so the view goes back to full opacity when the fade ends. The listener
     * must hide it if it should stay gone.
     */
    public static void fadeOut(View aView, Animation.AnimationListener aListener)
    {
        Animation lAnimation = new AlphaAnimation(1.0f, 0.0f);

        lAnimation.setInterpolator(new AccelerateInterpolator());
        lAnimation.setDuration(250 / mSpeedMultiplier);

        if (aListener != null) lAnimation.setAnimationListener(aListener);

        aView.clearAnimation();
        aView.startAnimation(lAnimation);
    }

    /**
     * Starts one parent width to the right and ends in place. The out and left variants below
     * mirror these offsets. The listener is set even when null.
     */
    public static Animation inFromRightAnimation(Animation.AnimationListener aListener)
    {
        Animation lAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        lAnimation.setDuration(500 / mSpeedMultiplier);
        lAnimation.setInterpolator(new AccelerateInterpolator());
        lAnimation.setAnimationListener(aListener);

        return lAnimation;
    }

    public static Animation outToRightAnimation(Animation.AnimationListener aListener)
    {
        Animation lAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        lAnimation.setDuration(500 / mSpeedMultiplier);
        lAnimation.setInterpolator(new AccelerateInterpolator());
        lAnimation.setAnimationListener(aListener);

        return lAnimation;
    }

    public static Animation inFromLeftAnimation(Animation.AnimationListener aListener)
    {
        Animation lAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        lAnimation.setDuration(500 / mSpeedMultiplier);
        lAnimation.setInterpolator(new AccelerateInterpolator());
        lAnimation.setAnimationListener(aListener);

        return lAnimation;
    }

    public static Animation outToLeftAnimation(Animation.AnimationListener aListener)
    {
        Animation lAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        lAnimation.setDuration(500 / mSpeedMultiplier);
        lAnimation.setInterpolator(new AccelerateInterpolator());
        lAnimation.setAnimationListener(aListener);

        return lAnimation;
    }
}
