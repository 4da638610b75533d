/*
 * Image view whose height follows the drawable's aspect ratio. It takes the width the parent
 * offers and scales the height to match. It falls back to the normal measuring when there is no
 * drawable with a usable intrinsic size.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView
{
    public AspectRatioImageView(Context context)
    {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle, int defStyleResources)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Width is taken from the spec whatever its mode, and heightMeasureSpec is ignored on the
        // scaled path.
        int lWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Without a drawable that has an intrinsic size (such drawables return -1), the default
        // measuring is used. For example, 300 wide and a 200x100 image gives 150.
        if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0 || getDrawable().getIntrinsicHeight() < 0)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // An intrinsic height of exactly 0 passes the check above and gives a measured height of
        // 0.
        int lHeight = lWidth * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();

        setMeasuredDimension(lWidth, lHeight);
    }
}
