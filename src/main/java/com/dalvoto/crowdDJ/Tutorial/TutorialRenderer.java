package com.dalvoto.crowdDJ.Tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.dalvoto.crowdDJ.R;

import java.util.List;
import java.util.Vector;

/**
 * Renders a tutorial. This is a view which should be the base of the tutorial popup window
 */
public class TutorialRenderer extends View {
    private Paint mPaint = new Paint(); ///< the paint for drawing mask outlines
    /**
     * Range 0-255; 170 shades the screen at about two-thirds opacity. setTutorial overwrites it.
     */
    private int mAlpha = 170;    ///< the alpha (opacity) of the screen shields
    private List<TutorialMask> mMasks = new Vector<TutorialMask>();    ///< the masks (transparent areas) to add
    private List<TutorialItem> mItems = new Vector<TutorialItem>();     ///< the items on the screen behind the mask

    /**
     * Create a new TutorialRenderer from Java
     * @param context the UI context
     */
    public TutorialRenderer(Context context) {
        super(context);
        setup(context);
    }

    /**
     * Create a new TutorialRenderer from the Android rendering engine
     * @param context the UI context
     * @param attrs the attributes for this view
     */
    public TutorialRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * Create a new TutorialRenderer from the Android rendering engine
     * @param context the UI context
     * @param attrs the attributes for this view
     * @param defStyleAttr The default values for the view's attributes
     */
    public TutorialRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Set up this view
     *
     * @param context the UI context
     */
    private void setup(Context context) {
        // Needed for onDraw to run for this view.
        setWillNotDraw(false);

        // Placeholder colour; every draw pass resets it to the mask's own border colour.
        mPaint.setColor(context.getResources().getColor(R.color.StormBlue));
        mPaint.setStyle(Paint.Style.STROKE);  //no filling
        mPaint.setStrokeWidth(3);

        //render in software
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Draw this tutorial
     *
     * @param canvas the canvas for drawing
     */
    @Override
    public void onDraw(Canvas canvas) {
        //in edit mode only do the default drawing
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }

        /**
         * Cut out the clipping areas
         */
        for (TutorialMask mask : mMasks) {
            //handle the various types of masks
            switch (mask.getType()) {
                case Rectangle:
                    RectangleMask rectMask = (RectangleMask) mask;
                    RectF rect = rectMask.getRect();
                    // DIFFERENCE removes the rectangle from the clip. The clips from all masks
                    // accumulate, so the shade drawn afterwards skips every hole.
                    canvas.clipRect(new RectF(rect), Region.Op.DIFFERENCE);
                    break;
                case Oval:
                    OvalMask ovalMask = (OvalMask) mask;
                    RectF area = ovalMask.getRect();  //get the area that the oval should be contained in

                    //create an oval in that area
                    Path path = new Path();
                    path.addOval(area, Path.Direction.CW);
                    // Same punch-out as the rectangle case, but along the oval path.
                    canvas.clipPath(path, Region.Op.DIFFERENCE);  //"punch out" the oval
                    break;
                case Circle:
                    CircleMask circleMask = (CircleMask) mask;
                    PointF position = circleMask.getPosition();    //center of circle
                    float radius = circleMask.getRadius();    //radius of circle

                    //punch out the circle to draw
                    Path circlePath = new Path();
                    circlePath.addCircle(position.x, position.y, radius, Path.Direction.CW);
                    canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
                    break;
            }  //switch (mask.getType()) {
        }  //for (TutorialMask mask : mMasks) {

        //draw the shadow over everything but the highlighted areas
        canvas.drawARGB(mAlpha, 0, 0, 0);  //black, transparency mAlpha

        //draw the target area indicators for each item
        for (TutorialMask mask : mMasks) {
            // Still drawn under the punched-out clip, so any part of a line that crosses a hole is
            // not drawn.
            PointF targetArea = mask.getTargetArea();
            if (targetArea != null && mask.getBorderColour() > 0) {
                PointF position = mask.getPosition();
                // getBorderColour() is a colour resource ID, not a colour value.
                mPaint.setColor(getResources().getColor(mask.getBorderColour()));
                // The line ends 10 px to the right of the target point.
                canvas.drawLine(position.x, position.y, targetArea.x + 10, targetArea.y, mPaint);
            }
        }  //  for (TutorialMask mask : mMasks) {

        //restore the clipping area so that outlines are drawn correctly
        Rect fullArea = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // REPLACE resets the clip to the whole view, undoing the punch-outs so borders can be
        // drawn on the hole edges.
        canvas.clipRect(fullArea, Region.Op.REPLACE);

        /**
         * Draw the borders
         */
        for (TutorialMask mask : mMasks) {
            //skip mask if no outline
            if (mask.mBorderColour <= 0) {
                continue;
            }

            //get the outline color
            mPaint.setColor(getResources().getColor(mask.getBorderColour()));

            //handle the various types of masks
            switch (mask.getType()) {
                case Rectangle:
                    RectangleMask rectMask = (RectangleMask) mask;
                    RectF rect = rectMask.getRect();

                    //draw the rectangular border
                    canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, mPaint);
                    break;
                case Oval:
                    OvalMask ovalMask = (OvalMask) mask;
                    RectF area = ovalMask.getRect();  //get the area that the oval should be contained in

                    //draw the border of the oval
                    Path path = new Path();
                    path.addOval(area, Path.Direction.CW);
                    canvas.drawPath(path, mPaint);
                    break;
                case Circle:
                    CircleMask circleMask = (CircleMask) mask;
                    PointF position = circleMask.getPosition();    //center of circle
                    float radius = circleMask.getRadius();    //radius of circle

                    //draw the border of the circle
                    Path circlePath = new Path();
                    circlePath.addCircle(position.x, position.y, radius, Path.Direction.CW);
                    canvas.drawPath(circlePath, mPaint);
                    break;
            }  //switch (mask.getType()) {
        }  //for (TutorialMask mask : mMasks) {
    }  // public void onDraw(Canvas canvas) {


    /**
     * Set a tutorial to render
     *
     * @param tutorial the tutorial to render
     */
    public void setTutorial(Tutorial tutorial) {
        //get the configuration information from the tutorial
        mAlpha = tutorial.getAlpha();

        //clear any existing configurations
        mItems.clear();
        // Both lists are cleared, so each call replaces the previous tutorial. Masks are drawn
        // here; everything else is kept in mItems.
        mMasks.clear();

        //get the mask/items from the tutorial and sort them by class type
        for (TutorialItem item : tutorial.getItems()) {
            if (!(item instanceof TutorialMask)) {
                mItems.add(item);
            } else {
                mMasks.add((TutorialMask) item);  //add the mask
            }
        }
    }  //public void setTutorial(Tutorial tutorial) {

}  //public class TutorialRenderer extends View {
