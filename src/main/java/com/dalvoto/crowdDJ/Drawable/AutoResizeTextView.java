package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalvoto.crowdDJ.R;

/**
 * Shrinks the text size to the largest value under 100 px that fits within a percentage of the
 * view width. mMinFontSize acts as a floor.
 */
public class AutoResizeTextView extends NightlifeTextView
{
    private float mMaxSizePercentage = 1.0f;

    /**
     * No floor by default; when no attributes are parsed, the search result is used as is.
     */
    private float mMinFontSize = 0.f;

    private boolean mAutoResize = true;

    private int mTextWidth = 0;

    private Paint mTestPaint;

    public AutoResizeTextView(Context context)
    {
        super(context);
        initialise();
    }


    public AutoResizeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        parseAttributes(context, attrs);
        initialise();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
        initialise();
    }

    private void parseAttributes(Context context, AttributeSet attrs)
    {
        // Styled attributes are skipped in the layout editor, so the defaults above apply there.
        if (isInEditMode()) return;

        TypedArray lTypedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoResizeTextView, 0, 0);
        try
        {
            mMinFontSize = lTypedArray.getDimension(0, getResources().getDimension(R.dimen.playlist_250sp));
            // The attribute is a whole-number percent, so 80 becomes 0.8 of the width.
            mMaxSizePercentage = (float)lTypedArray.getInteger(1, 100) / 100.f;
        } finally
        {
            lTypedArray.recycle();
        }
    }

    private void initialise()
    {
        mTestPaint = new Paint();
        mTestPaint.set(this.getPaint());
    }

    private void refitText(String aText, int aTextWidth)
    {
        if (aTextWidth > 0)
        {
            if (mAutoResize)
            {
                int lTextWidth = (int)(aTextWidth * mMaxSizePercentage) - getPaddingLeft() - getPaddingRight();

                // Skips the search when the usable width has not changed since the last fit. Text
                // changes clear the stored width so that they still refit.
                if (mTextWidth == lTextWidth) return;

                mTextWidth = lTextWidth;

                // Get the text view's paint object
                mTestPaint.set(getPaint());

                float lHigh = 100.f;
                float lLow = 2.f;

                // Binary search for the largest text size that fits the width
                while ((lHigh - lLow) > 0.5f)
                {
                    float lSize = (lLow + lHigh) / 2.f;

                    mTestPaint.setTextSize(lSize);

                    if (mTestPaint.measureText(aText) >= mTextWidth)
                    {
                        lHigh = lSize;  // lower to text too big
                    } else
                    {
                        lLow = lSize;  // raise to text too small
                    }
                }

                // The minimum wins over the fitted size even when the text would then overflow.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(lLow, mMinFontSize));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int lTextWidth =getMeasuredWidth();

        refitText(getText().toString(), lTextWidth);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
    {
        // getWidth is 0 before the first layout, and refitText ignores a width of 0.
        mTextWidth = 0;
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (w != oldw)
        {
            refitText(getText().toString(), w);
        }
    }

}
