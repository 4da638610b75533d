/*
 * Animation that turns a view around its vertical axis from one angle to another. Each frame it
 * builds a 3D Y-axis rotation with a Camera and moves the pivot to a given centre point.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimatedFlip extends Animation
{
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private Camera mCamera;

    public AnimatedFlip(float aFromDegrees, float aToDegrees, float aCenterX, float aCenterY)
    {
        mFromDegrees = aFromDegrees;
        mToDegrees = aToDegrees;
        mCenterX = aCenterX;
        mCenterY = aCenterY;
    }

    @Override
    public void initialize(int aWidth, int aHeight, int aParentWidth, int aParentHeight)
    {
        super.initialize(aWidth, aHeight, aParentWidth, aParentHeight);
        // The Camera is created here rather than in the constructor. applyTransformation depends
        // on initialize having run first.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float aInterpolatedTime, Transformation aTransformation)
    {
        // Linear blend of the two angles. For example, 0 to 90 degrees at time 0.5 gives 45.
        final float lDegrees = mFromDegrees + (mToDegrees - mFromDegrees) * aInterpolatedTime;

        final Matrix lMatrix = aTransformation.getMatrix();

        // Save and restore keep each frame's rotation from piling onto the last one's inside the
        // shared Camera.
        mCamera.save();
        mCamera.rotateY(lDegrees);
        mCamera.getMatrix(lMatrix);
        mCamera.restore();

        // Moving the centre to the origin before the rotation and back after makes the turn happen
        // about (mCenterX, mCenterY) instead of the view's top-left corner.
        lMatrix.preTranslate(-mCenterX, -mCenterY);
        lMatrix.postTranslate(mCenterX, mCenterY);
    }
}
