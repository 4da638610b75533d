package com.dalvoto.crowdDJ.Tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * A text label placed either at an absolute area or relative to a target view, and repositioned
 * when that view's layout changes.
 */
public class TutorialText extends TutorialItem implements View.OnLayoutChangeListener {
    static String gIdentifier = "Text"; ///< the tag for parsing

    private NightlifeTextView mView; ///< the view of the text (supports centered text)
    private WeakReference<View> mTargetView;    ///< the target view to show the text over (or null if none)

    //text attributes to set
    private String mViewID = null;  ///< The ID string of the view to place text (e.g. for centering)
    private String mText = null;    ///< the text to add
    private int mFontSize = 12;     ///< the font size to use
    private String mFontSizeResource = null;    ///< if the font size resource hasn't yet been resolved, the string name of the resource
    private int mColour = -1;       ///< the font color
    private int mBackgroundColour = -1;   ///< the background color (or -1 if transparent)
    private int mPadding = -1;       ///< the number of pixels to pad the text by (-1 if not set)
    private int mGravity = Gravity.LEFT;    ///< the gravity of the text
    private String mPaddingResource = null;    ///< if the padding resource hasn't yet been resolved, the string name of the resource
    private int mBorderColour = -1;      ///< the border color (or -1 if transparent)

    /**
     * Once positioned, left/top hold the position and right/bottom hold the width/height, not edge
     * coordinates.
     */
    private RectF mArea = new RectF(0,0,0,0);   ///< the area of this text in absolute coordinates
    /**
     * Packs x, y, width and height from the markup into left, top, right and bottom.
     */
    private RectF mOffset = new RectF(0,0,0,0);   ///< the offset to add to the calculated position

    /**
     * Create a new item from text read from a markup file
     *
     * @param section the XML section defining the item
     */
    public TutorialText(MarkupSection section) {
        super(section.getAttributes());

        //set the text
        mText = section.getName();
        if (mText != null && !mText.isEmpty()) {
            // A literal backslash-n in the markup becomes the platform line separator.
            mText = mText.replace("\\n", System.getProperty("line.separator"));
        }

        HashMap<String,String> attributes = section.getAttributes();

        // A malformed x, y, width, height or id aborts the rest of this block, so later attributes
        // keep their defaults. Size and padding catch their own errors and treat a non-numeric
        // value as a resource name.
        try {
            mViewID = attributes.get("viewID");

            String xOffset = attributes.get("x");
            if (xOffset != null) {
                mOffset.left = Float.parseFloat(xOffset);
            }

            String yOffset = attributes.get("y");
            if (yOffset != null) {
                mOffset.top = Float.parseFloat(yOffset);
            }

            String width = attributes.get("width");
            if (width != null) {
                mOffset.right = Float.parseFloat(width);
            }

            String height = attributes.get("height");
            if (height != null) {
                mOffset.bottom = Float.parseFloat(height);
            }

            //get the ID out of the dictionary
            String idString = attributes.get("id");
            if (idString != null) {
                mID = Integer.parseInt(idString);
            }

            //get the font size out of the dictionary
            String fontSize = attributes.get("size");
            if (fontSize != null) {
               try {
                   mFontSize = Integer.parseInt(fontSize);
               } catch (NumberFormatException exception) {
                   mFontSizeResource = fontSize;
               }
            }

            //get the text colour out of the dictionary
            String textColour = attributes.get("colour");
            if (textColour != null) {
                mColour = TutorialItem.getResourceID(textColour, "color");
            }

            //get the background colour out of the dictionary
            String backgroundColour = attributes.get("background");
            if (backgroundColour != null) {
                mBackgroundColour = TutorialItem.getResourceID(backgroundColour, "color");
            }

            //get the padding size out of the dictionary
            String padding = attributes.get("padding");
            if (padding != null) {
                try {
                    mPadding = Integer.parseInt(padding);
                } catch (NumberFormatException exception) {
                    mPaddingResource = padding;
                }
            }

            String borderColour = attributes.get("outline");
            if (borderColour  != null) {
                mBorderColour = TutorialItem.getResourceID(borderColour, "color");
            }

            //set the justification if specified
            String justify = attributes.get("gravity");
            if (justify != null) {
                setGravity(justify);
            }
        } catch (NumberFormatException exception) {
            Log.e("Tutorial", exception.toString());
        }

        //scale the areas
        mArea = TutorialManager.getInstance().adjustArea(mArea);
        mOffset = TutorialManager.getInstance().adjustArea(mOffset);
    }  //public TutorialText(MarkupSection) {

    /**
     * Set the gravity of the text
     *
     * @param gravity the string representation of the gravity (left, center or right)
     */
    private void setGravity(String gravity) {
        if (gravity.equals("center")) {
            mGravity = Gravity.CENTER_HORIZONTAL;
        } else if (gravity.equals("right")) {
            mGravity = Gravity.RIGHT;
        }
    }

    /**
     * Get the view that the text will be placed over, position the text relative to it and
     * resolve the font size and padding resources
     */
    @Override
    public void resolve() {
        //if a view is specified, get the view and track its layout changes
        if (mViewID != null) {
            int viewResourceID = TutorialItem.getResourceID(mViewID, "id");
            // Held weakly so the tutorial doesn't keep the target view alive.
            mTargetView = new WeakReference<>(TutorialManager.getInstance().getView(viewResourceID));
            if (mTargetView.get() != null) {
                adjustPosition(mTargetView.get());
                mTargetView.get().addOnLayoutChangeListener(this);
            } else {
                Log.e("Text", "Cannot find view " + mViewID);
            }
        }


        // With no target, the offset becomes the absolute area. For example, x=10, y=20,
        // width=100, height=30 gives left 10, top 20, right 100, bottom 30. The offset is then
        // zeroed so it isn't applied a second time.
        if (mTargetView == null || mTargetView.get() == null) {
            //if no target view, then set area to be the offset
            mArea.left = mOffset.left;
            mArea.top = mOffset.top;
            mArea.right = mOffset.right;
            mArea.bottom = mOffset.bottom;
            mOffset = new RectF(0,0,0,0);
        }

        //if a resource is named for the size, then load it
        if (mFontSizeResource != null  && mView != null) {  //the font size is a resource - resolve it
            final int ID = TutorialItem.getResourceID(mFontSizeResource ,"dimen");
            // 0 or -1 means the resource was not found; the previous value is kept.
            if (ID > 0) {
                mFontSize = mView.getResources().getDimensionPixelSize(ID);
            }
            // Pixel units here, because getDimensionPixelSize already returns pixels. addView uses
            // sp.
            mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        }

        //if a resource is named for the padding, then load it
        if (mPaddingResource  != null && mView != null) {  //the padding is a resource
            final int ID = TutorialItem.getResourceID(mPaddingResource,"dimen");
            if (ID > 0) {
                mPadding = mView.getResources().getDimensionPixelSize(ID);
            }
            mView.setPadding(mPadding, mPadding, mPadding, mPadding);
        }
    }  //public void resolve() {

    /**
     * Adjust the position of the text in the view to be relative to the attachment method used (centered, below, etc.)
     * @param target the target view
     */
    private void adjustPosition(View target) {
        // Attachment methods not listed here leave mArea unchanged.
        switch (mAttachmentMethod) {
            case Centered:
                adjustPositionCentered(target);
                break;
            case Below:
                adjustPositionBelow(target);
                break;
            case Above:
                adjustPositionAbove(target);
                break;
            case Left:
                adjustPositionLeft(target);
                break;
            case Right:
                adjustPositionRight(target);
                break;
        }

        // The offset is added only once the view exists, and on every reposition.
        if (mView != null) {
            //add the offset
            mArea.left += mOffset.left;
            mArea.right += mOffset.right;
            mArea.top += mOffset.top;
            mArea.bottom += mOffset.bottom;

            setupLayoutParams();
        }
    }  //private void adjustPosition(View target) {

    /**
     * Adjust the position of the text in the view to be centered
     * @param target the target view
     */
    private void adjustPositionCentered(View target) {
        //set the top left corner of the text
        int[] position = new int[2];
        target.getLocationOnScreen(position);

        mArea.left = position[0];
        mArea.top = position[1];

        //center on the view (the view size is set to the text size later)
        mArea.right = target.getWidth();
        mArea.bottom = target.getHeight();
    }

    /**
     * Adjust the position of the text in the view to be below (top)
     * @param target the target view
     */
    private void adjustPositionBelow(View target) {
        //set the top left corner of the text
        int[] position = new int[2];
        target.getLocationOnScreen(position);

        mArea.left = position[0];
        // For example, a target at y=200 with height 40 places the text's top at 240.
        mArea.top = position[1] + target.getHeight();

        //center on the view (the view size is set to the text size later)
        mArea.right = target.getWidth();
        mArea.bottom = target.getHeight();
    }

    /**
     * Adjust the position of the text in the view to be above (top)
     * @param target the target view
     */
    private void adjustPositionAbove(View target) {
        //set the top left corner of the text
        int[] position = new int[2];
        target.getLocationOnScreen(position);

        mArea.left = position[0];
        // Shifted up by one target height, not by the text's own height.
        mArea.top = position[1] - target.getHeight();

        //center on the view (the view size is set to the text size later)
        mArea.right = target.getWidth();
        mArea.bottom = target.getHeight();
    }

    /**
     * Adjust the position of the text in the view to be left justified
     * @param target the target view
     */
    private void adjustPositionLeft(View target) {
        //set the top left corner of the text
        int[] position = new int[2];
        target.getLocationOnScreen(position);

        // Shifted left by one target width, not by the text's own width.
        mArea.left = position[0] - target.getWidth();
        mArea.top = position[1];

        //center on the view (the view size is set to the text size later)
        mArea.right = target.getWidth();
        mArea.bottom = target.getHeight();
    }

    /**
     * Adjust the position of the text in the view to be right of the target
     * @param target the target view
     */
    private void adjustPositionRight(View target) {
        //set the top left corner of the text
        int[] position = new int[2];
        target.getLocationOnScreen(position);

        mArea.left = position[0] + target.getWidth();
        mArea.top = position[1];

        //center on the view (the view size is set to the text size later)
        mArea.right = target.getWidth();
        mArea.bottom = target.getHeight();
    }

    /**
     * Add the text to the context
     *
     * @param context the context for the view
     */
    @Override
    public void addView(Context context) {
        mView = new NightlifeTextView(context);
        setupLayoutParams();
        // sp units, unlike the pixel size set when a size resource is resolved.
        mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
        mView.setText(mText);

        //set the color, if specified
        if (mBorderColour > 0) {
            mView.setBorderColour(context.getResources().getColor(mBorderColour));
        }
        if (mColour > 0) {
            mView.setTextColor(context.getResources().getColor(mColour));
        }
        if (mBackgroundColour > 0) {
            mView.setBackgroundColor(context.getResources().getColor(mBackgroundColour));
        }

        //set the padding if specified
        if (mPadding >= 0) {
            mView.setPadding(mPadding,mPadding,mPadding,mPadding);
        }

        mView.setGravity(mGravity);

        // The manager places the view into the tutorial's layout.
        TutorialManager.getInstance().addView(mView);
    }  //public void addView(Context context) {

    private void setupLayoutParams() {
        Rect baseRect = TutorialManager.getInstance().getRenderRect();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //use fixed values since we'll resize it

        //set the position
        if (mArea.right > 0 && mArea.bottom > 0) {
            layoutParams.setMargins((int) mArea.left, (int) mArea.top,
                    baseRect.right - ((int)mArea.left + (int)mArea.right),
                    baseRect.bottom - ((int)mArea.top + (int)mArea.bottom));
        } else {
            //align to the target view
            layoutParams.setMargins((int) mArea.left, (int) mArea.top, 0, 0);
        }

        mView.setLayoutParams(layoutParams);
    }

    /**
     * Called to delete the item
     */
    @Override
    public void delete() {
    }

    /**
     * Get the view corresponding to this item (the Android component to display)
     * @return the Android view
     */
    @Override
    public View getView() {
        return mView;
    }

    /**
     * Called when the target view has changed. Check to see if the change in target view means that we
     * need to update the rendering (the text of this object isn't changing, so we don't necessarily need to)
     *
     * @param v the view that changed
     * @param left the left coordinate of the view
     * @param top the top coordinate of the view
     * @param right the right coordinate of the view
     * @param bottom the bottom coordinate of the view
     * @param oldLeft the previous left coordinate of the view
     * @param oldTop the previous top coordinate of the view
     * @param oldRight the previous right coordinate of the view
     * @param oldBottom the previous bottom coordinate of the view
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Ignores layout changes from any view other than the current target.
        if (mTargetView == null || mTargetView.get() != v)
            return;

        // Compared as truncated ints, so sub-pixel moves don't trigger a redraw.
        Rect originalRect = new Rect(
                ((int)mArea.left),((int) mArea.top),
                ((int)mArea.right),((int) mArea.bottom));

        //update the area of the text
        adjustPosition(mTargetView.get());  //sets the text area based on the view we are attached to

        if (originalRect.left != ((int)mArea.left) || originalRect.right != ((int)mArea.right) ||
            originalRect.top != ((int)mArea.top) || originalRect.bottom != ((int)mArea.bottom)) {
            // Only when the area actually moved.
            TutorialManager.getInstance().invalidateRenderer();
        }
    }

}  //public class TutorialText extends TutorialItem {
