/*
 * Base for the circle, rectangle and oval masks that createMasks builds from a section's
 * subsections. A mask's area can follow a target view found by viewID in resolve, placed by the
 * attach rule and scaled by the fit factor. Without such a view, the area comes straight from the
 * x, y, width and height (or radius) attributes. An optional link names another item whose view's
 * centre becomes the target point. The mask listens for layout changes on both views, recomputes
 * its area or point, and asks the manager to redraw when either moves.
 */
package com.dalvoto.crowdDJ.Tutorial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public abstract class TutorialMask extends TutorialItem implements View.OnLayoutChangeListener {
    static String gIdentifier = "Mask";

    private String mViewID = null;
    private float mFit = 1.0f;
    int mBorderColour = Color.WHITE;
    private int mLinkID = -1;
    /**
     * Screen-space centre of the linked item's view; null when there is no link or the linked view
     * is missing.
     */
    private PointF mTargetArea = null;
    Type mType = Type.None;
    /**
     * Held weakly, so these references do not stop the views from being garbage collected.
     */
    private WeakReference<View> mView;
    private WeakReference<View> mLinkView;

    /**
     * mArea is the base rectangle in screen pixels. mOffset holds x, y, width and height from the
     * attributes. With a target view, mOffset is added to mArea; without one, resolve turns
     * mOffset into mArea.
     */
    RectF mArea = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    RectF mOffset = new RectF(0.0f, 0.0f, 0.0f, 0.0f);

    TutorialMask(HashMap<String, String> aAttributes)
    {
        super(aAttributes);

        // A malformed number stops parsing at that attribute, so the attributes after it keep
        // their defaults. radius is read last and overrides width and height; for example, radius
        // 30 sets both to 60.
        try
        {
            mViewID = aAttributes.get("viewID");

            String value = aAttributes.get("fit");
            if(value != null)
                mFit = Float.parseFloat(value);

            value = aAttributes.get("outline");
            if(value != null)
                mBorderColour = getResourceID(value, "color");

            value = aAttributes.get("link");
            if(value != null)
                mLinkID = Integer.parseInt(value);

            value = aAttributes.get("x");
            if(value != null)
                mOffset.left = Float.parseFloat(value);

            value = aAttributes.get("y");
            if(value != null)
                mOffset.top = Float.parseFloat(value);

            value = aAttributes.get("width");
            if(value != null)
                mOffset.right = Float.parseFloat(value);

            value = aAttributes.get("height");
            if(value != null)
                mOffset.bottom = Float.parseFloat(value);

            value = aAttributes.get("radius");
            if(value != null)
            {
                float diameter = Float.parseFloat(value) * 2.0f;
                mOffset.right = diameter;
                mOffset.bottom = diameter;
            }
        }
        catch (NumberFormatException e)
        {
            Log.e("Tutorial", e.toString());
        }

        // Attribute values are scaled by the manager's display modifiers. mArea is all zeros at
        // this point, so scaling it changes nothing.
        mArea = TutorialManager.getInstance().adjustArea(mArea);
        mOffset = TutorialManager.getInstance().adjustArea(mOffset);
    }

    public enum Type { None, Circle, Oval, Rectangle }

    public Type getType() { return mType; }

    public PointF getTargetArea()
    {
        return mTargetArea;
    }

    public int getBorderColour() { return mBorderColour; }

    /**
     * Subsection types other than Circle, Rect and Oval are skipped, so the list can be shorter
     * than the subsection count.
     */
    public static List<TutorialItem> createMasks(MarkupSection aSection)
    {
        List<MarkupSection> subSections = aSection.getSubSections();
        List<TutorialItem> returnValue = new Vector<>(subSections.size());
        for(MarkupSection section : subSections)
        {
            HashMap<String, String> attributes = section.getAttributes();

            if(section.getType().equals("Circle"))
            {
                returnValue.add(new CircleMask(attributes));
            }
            else if(section.getType().equals("Rect"))
            {
                returnValue.add(new RectangleMask(attributes));
            }
            else if(section.getType().equals("Oval"))
            {
                returnValue.add(new OvalMask(attributes));
            }
        }

        return returnValue;
    }

    @Override
    public void resolve()
    {
        if (mViewID != null)
        {
            int id = getResourceID(mViewID, "id");
            mView = new WeakReference<>(TutorialManager.getInstance().getView(id));
            // The area is computed now from the view's current screen position, and the layout
            // listener keeps it current afterwards.
            if(mView.get() != null)
            {
                adjustPosition(mView.get());
                mView.get().addOnLayoutChangeListener(this);
            }
            else
            {
                Log.e("Mask " + getType(), "Cannot find view " + mViewID);
            }
        }

        // Without a target view the offset values describe the absolute area
        if(mView == null || mView.get() == null)
        {
            // For example, x 10, y 20, width 100 and height 50 give the area (10, 20, 110, 70).
            // Clearing mOffset stops getRect and getPosition from adding it a second time.
            mArea.left      = mOffset.left;
            mArea.top       = mOffset.top;
            mArea.right     = mOffset.left + mOffset.right;
            mArea.bottom    = mOffset.top + mOffset.bottom;
            mOffset = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        }

        // The link is an item ID in the active tutorial. That item's view must already exist,
        // which is why the manager calls addView before resolve.
        if(mLinkID > -1)
        {
            TutorialItem item = TutorialManager.getInstance().getTutorialItem(mLinkID);
            if(item != null)
            {
                mLinkView = new WeakReference<>(item.getView());

                if(mLinkView.get() != null)
                {
                    int[] pos = new int[2];
                    mLinkView.get().getLocationOnScreen(pos);
                    // A view at (100, 200) sized 50 by 30 gives the point (125, 215); the integer
                    // division drops half pixels.
                    mTargetArea = new PointF(pos[0] + (mLinkView.get().getWidth() / 2),
                                             pos[1] + (mLinkView.get().getHeight() / 2));
                    mLinkView.get().addOnLayoutChangeListener(this);
                }
            }
            else
            {
                Log.e("Rectangle Mask", "Cannot find item " + mLinkID);
            }
        }
    }

    @Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // One listener serves both views, so the sender decides what is recomputed. The renderer
        // is invalidated only when the truncated integer coordinates change.
        if(mView != null && mView.get() == v)
        {
            Rect oldArea = new Rect((int)mArea.left, (int)mArea.top, (int)mArea.right, (int)mArea.bottom);

            adjustPosition(mView.get());

            if(oldArea.left != (int)mArea.left ||
               oldArea.right != (int)mArea.right ||
               oldArea.top != (int)mArea.top ||
               oldArea.bottom != (int)mArea.bottom)
            {
                TutorialManager.getInstance().invalidateRenderer();
            }
        }

        if(mLinkView != null && mLinkView.get() == v)
        {
            PointF oldArea = mTargetArea;

            int[] pos = new int[2];
            mLinkView.get().getLocationOnScreen(pos);
            mTargetArea = new PointF(pos[0] + (mLinkView.get().getWidth() / 2),
                                     pos[1] + (mLinkView.get().getHeight() / 2));

            if(mTargetArea.x != oldArea.x ||
               mTargetArea.y != oldArea.y)
            {
                TutorialManager.getInstance().invalidateRenderer();
            }
        }
    }

    /**
     * The attach rule places a box the size of the view over it or beside it. For example, Below
     * with a view at (0, 100) sized 80 by 40 gives (0, 140, 80, 180).
     */
    private void adjustPosition(View aView)
    {
        switch(mAttachmentMethod)
        {
            case Centered:
                adjustPositionCentered(aView);
                break;
            case Below:
                adjustPositionBelow(aView);
                break;
            case Above:
                adjustPositionAbove(aView);
                break;
            case Left:
                adjustPositionLeft(aView);
                break;
            case Right:
                adjustPositionRight(aView);
                break;
            default:
                break;
        }
        // Grow or shrink the area around its centre by the fit factor
        float widthDiff = aView.getWidth() * (mFit - 1.0f);
        float heightDiff = aView.getHeight() * (mFit - 1.0f);
        // With fit 1.5 and a view 80 wide, widthDiff is 40, so 20 is added on each side. Fit 1.0
        // leaves the area unchanged, and fit below 1 shrinks it.
        mArea.left -= widthDiff * 0.5f;
        mArea.top -= heightDiff * 0.5f;
        mArea.right += widthDiff * 0.5f;
        mArea.bottom += heightDiff * 0.5f;
    }

    private void adjustPositionCentered(View aView)
    {
        int pos[] = new int[2];
        aView.getLocationOnScreen(pos);
        mArea.left = pos[0];
        mArea.top = pos[1];
        mArea.right = mArea.left + aView.getWidth();
        mArea.bottom = mArea.top + aView.getHeight();
    }

    private void adjustPositionBelow(View aView)
    {
        int pos[] = new int[2];
        aView.getLocationOnScreen(pos);
        mArea.left = pos[0];
        mArea.top = pos[1] + aView.getHeight();
        mArea.right = mArea.left + aView.getWidth();
        mArea.bottom = mArea.top + aView.getHeight();
    }

    private void adjustPositionAbove(View aView)
    {
        int pos[] = new int[2];
        aView.getLocationOnScreen(pos);
        mArea.left = pos[0];
        mArea.top = pos[1] - aView.getHeight();
        mArea.right = mArea.left + aView.getWidth();
        mArea.bottom = mArea.top + aView.getHeight();
    }

    private void adjustPositionLeft(View aView)
    {
        int pos[] = new int[2];
        aView.getLocationOnScreen(pos);
        mArea.left = pos[0] - aView.getWidth();
        mArea.top = pos[1];
        mArea.right = mArea.left + aView.getWidth();
        mArea.bottom = mArea.top + aView.getHeight();
    }

    private void adjustPositionRight(View aView)
    {
        int pos[] = new int[2];
        aView.getLocationOnScreen(pos);
        mArea.left = pos[0] + aView.getWidth();
        mArea.top = pos[1];
        mArea.right = mArea.left + aView.getWidth();
        mArea.bottom = mArea.top + aView.getHeight();
    }

    /**
     * Centre of the area, shifted by the offset origin plus half the offset size. With area (0, 0,
     * 100, 50) and offset (10, 5, 20, 0), the result is (70, 30).
     */
    public PointF getPosition()
    {
        return new PointF(mArea.left + (mArea.width() / 2.0f) + mOffset.left + (mOffset.right / 2.0f),
                          mArea.top + (mArea.height() / 2.0f) + mOffset.top + (mOffset.bottom / 2.0f));
    }

    /**
     * The offset's left and top move the near corner, while its right and bottom move the far
     * corner. So x 10 with width 20 shifts the rectangle right by 10 and widens it by 10.
     */
    public RectF getRect()
    {
        return new RectF(mArea.left + mOffset.left,
                         mArea.top + mOffset.top,
                         mArea.right + mOffset.right,
                         mArea.bottom + mOffset.bottom);
    }

    @Override
    public View getView() { return null; }

    /**
     * Masks always report ID 0, whatever mID holds.
     */
    @Override
    public int getID() { return 0; }

    @Override
    public void addView(Context aContext) { }

    /**
     * Only the target view's listener is removed here.
     */
    @Override public void delete()
    {
        if(mView != null && mView.get() != null)
            mView.get().removeOnLayoutChangeListener(this);
    }
}
