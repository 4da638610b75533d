/*
 * Draws one filled rounded rectangle, with a 4 px corner radius and the grey_light_2 colour, over
 * the view's normal background. The rectangle is given as fractions of the canvas size, so it
 * scales with the view.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalvoto.crowdDJ.R;

public class PaintedBackground extends View {

    private Paint           mPaint;
    private RectF           mDrawRect;
    private RectF           mFinalRect;

    public PaintedBackground(Context context) {
        super(context);
        init();
    }

    public PaintedBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintedBackground(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.grey_light_2));
        mPaint.setStyle(Paint.Style.FILL);
        // Starts empty, so nothing shows until setDrawRect is called.
        mDrawRect = new RectF(0 , 0, 0, 0);
        mFinalRect = new RectF(0 , 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Each fraction is scaled by the canvas size: (0.1, 0, 0.9, 0.5) on a 200 by 100 canvas
        // becomes (20, 0, 180, 50).
        mFinalRect.set(mDrawRect.left * canvas.getWidth(), mDrawRect.top * canvas.getHeight(), mDrawRect.right * canvas.getWidth(), mDrawRect.bottom * canvas.getHeight());
        canvas.drawRoundRect(mFinalRect, 4, 4, mPaint);
    }

    /**
     * Keeps the caller's RectF itself and does not invalidate, so a new or edited rect shows on
     * the next draw.
     */
    public void setDrawRect(RectF drawRect) {
        mDrawRect = drawRect;
    }
}
