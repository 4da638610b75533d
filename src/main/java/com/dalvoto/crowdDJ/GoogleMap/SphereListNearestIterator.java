/*
 * Yields indices around a start index in a sorted distance list, alternating sides: start+1,
 * start-1, start+2, start-2 and so on. When one side runs off the list it is marked failed and the
 * walk continues on the other side only. It returns -1 once both sides fail, or once a candidate's
 * key differs from the start key by more than the test radius, which ends the walk on both sides.
 */
package com.dalvoto.crowdDJ.GoogleMap;

import java.util.List;

class SphereListNearestIterator {
    private static final int gForwardFailed = 4;
    private static final int gReverseFailed = 2;
    private static final int gForward = 16;
    private static final int gReverse = 8;
    private int mTraverseDirection = gForward;
    private int mFailDirections = 0;
    private int mStartID;
    private List<Double> mDistances;
    private double mTestRadius;
    private int mOffset;

    /**
     * The window is the factor times the distance, so passing 120 with a factor of 2 allows key
     * differences up to 240.
     */
    SphereListNearestIterator(int startID, List<Double> distances, double detailedDistance, float testRaduisMultiplicator) {
        mStartID = startID;
        mDistances = distances;
        mTestRadius = testRaduisMultiplicator * detailedDistance;
        mOffset = 0;
    }

    public int getNext() {
        if (mTraverseDirection == gReverse) {
            if ((mFailDirections & gForwardFailed) == 0) {
                mTraverseDirection = gForward;
                mOffset = -mOffset;
            }
            else
                --mOffset;
            if (mStartID + mOffset < 0) {
                mOffset = -mOffset;
                mFailDirections |= gReverseFailed;
                return getNext();
            }
        }
        else if (mTraverseDirection == gForward) {
            if ((mFailDirections & gReverseFailed) == 0) {
                mTraverseDirection = gReverse;
                mOffset = -mOffset + 1;
            }
            else
                ++mOffset;
            if (mStartID + mOffset >= mDistances.size()) {
                // Running off the end at start+3 resets the offset to -2, so the recursive call
                // steps to start-3.
                mOffset = -(mOffset - 1);
                mFailDirections |= gForwardFailed;
                return getNext();
            }
        }
        if (mFailDirections == (gForwardFailed | gReverseFailed))
            return -1;
        else if (Math.abs(mDistances.get(mStartID) - mDistances.get(mStartID + mOffset)) > mTestRadius)
            return -1;
        else
            return mStartID + mOffset;
    }
}
