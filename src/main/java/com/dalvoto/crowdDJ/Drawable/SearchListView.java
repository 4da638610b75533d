/*
 * An ExpandableListView that keeps a pinned group header in step with scrolling and works around
 * taps on rows that report a window location of 0,0. configureHeaderView reads the group of the
 * first visible row and asks PinnedHeaderListener whether to hide, show, or push the header up.
 * The listener then fills the header for that group and alpha. On ACTION_UP that the list did not
 * intercept, dispatchTouchEvent finds the touched row and clicks the first clickable descendant
 * under the finger. The view always registers itself as its own touch listener and forwards to any
 * listener set from outside.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.dalvoto.crowdDJ.enums.PinnedStatus;

import java.util.List;
import java.util.Vector;

public class SearchListView extends ExpandableListView implements View.OnTouchListener {

    /**
     * getPinnedHeaderState receives the group of the first visible row and the group of the next
     * row; configurePinnedHeader gets an alpha from 0 to 255.
     */
    public interface PinnedHeaderListener {
        public PinnedStatus getPinnedHeaderState(
                int group_position,
                int child_position);

        public void configurePinnedHeader(View
                                                  header_view,
                                          int group_position,
                                          int alpha);
    }

    private View mHeaderView;
    private PinnedHeaderListener mHeaderListener;
    /**
     * Tracks the visibility last applied so that setVisibility is called only on a change.
     */
    private boolean mHeaderViewVisible;
    private View.OnTouchListener mTouchListener = null;
    /**
     * The group last shown in the header; it is kept when the first visible row is neither a group
     * nor a child.
     */
    private int mCurrentHeader;
    /**
     * False when the last onInterceptTouchEvent call let the superclass take the gesture, which
     * turns off the manual click search on ACTION_UP.
     */
    private boolean mPassOnTouch;

    public SearchListView(final Context context) {
        super(context);
        init();
    }

    public SearchListView(final Context context, final
    AttributeSet attrs) {
        super(
                context,
                attrs
        );
        init();
    }

    public SearchListView(final Context context,
                          final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchListView(final Context context,
                          final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    {
        mHeaderViewVisible = true;
        mCurrentHeader = 0;
        mPassOnTouch = true;
    }

    public void resetHeaders() {
        mCurrentHeader = 0;
    }

    /**
     * The fading edge is disabled while a header is present, and a layout pass is requested so the
     * change takes effect.
     */
    public void setPinnedHeaderView(
            final PinnedHeaderListener listener,
            final View view) {
        mHeaderListener = listener;
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }



    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // The list stays registered as its own listener, so onTouch always runs, and an outside
        // listener is kept only for forwarding; init passes this, so nothing is stored then.
        super.setOnTouchListener(this);
        if (l != this) {
            mTouchListener = l;
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final
    int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int
            left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onScrollChanged(final int l, final int t,
                                   final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    // The position is taken from the first visible item; the argument is not used.
    public void configureHeaderView(final int in_position) {
        // A listener is expected whenever a header view is set, since it is called below without a
        // check.
        if (mHeaderView == null) {
            return;
        }
        final int firstVisible = getFirstVisiblePosition();
        // The next position is the row after the first visible one, or the first row itself when
        // only one row is visible.
        final int nextPosition = (firstVisible < getLastVisiblePosition()) ? firstVisible + 1 : firstVisible;
        final long packedPosition = getExpandableListPosition(firstVisible);
        final int positionType = ExpandableListView.getPackedPositionType(packedPosition);
        if (positionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP ||
                positionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            mCurrentHeader = ExpandableListView.getPackedPositionGroup(packedPosition);
        }
        switch (
                mHeaderListener.getPinnedHeaderState(
                        mCurrentHeader,
                        ExpandableListView.getPackedPositionGroup(
                                getExpandableListPosition(
                                        nextPosition
                                )
                        )
                )
                ) {
            // Hides the header once and skips repeated calls while it is already hidden.
            case Gone: {
                if (mHeaderViewVisible) {
                    mHeaderViewVisible = false;
                    mHeaderView.setVisibility(View.GONE);
                }
            }
            break;

            case Visible: {
                final View view;

                mHeaderListener.configurePinnedHeader(
                        mHeaderView,
                        mCurrentHeader,
                        255
                );

                view = mHeaderView;
                // The header must sit in a RelativeLayout, because its top margin is used to move
                // it.
                final RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams)view.getLayoutParams());
                // The top margin is reset only when it is non-zero, which avoids a relayout on
                // every scroll.
                if (params.topMargin != 0) {
                    params.setMargins(
                            params.leftMargin,
                            0,
                            params.rightMargin,
                            params.bottomMargin
                    );
                    view.setLayoutParams(params);
                }

                if (!mHeaderViewVisible) {
                    mHeaderViewVisible = true;
                    mHeaderView.setVisibility(View.VISIBLE);
                }
            }
            break;
            case AnimateUp: {
                int off, alpha;
                final View view;

                view = getChildAt(0);
                if (view == null) {
                    return;
                }

                // While the first row's bottom is above the header's height, the header slides up
                // and fades: with a height of 60 and a bottom of 20, off is -40 and alpha is
                // 20*255/60 = 85.
                if (view.getBottom() < mHeaderView.getHeight()) {
                    off = view.getBottom() - mHeaderView.getHeight();
                    alpha = ((off + mHeaderView.getHeight()) * 255) /
                            mHeaderView.getHeight();
                } else {
                    off = 0;
                    alpha = 255;
                }
                mHeaderListener.configurePinnedHeader(
                        mHeaderView,
                        mCurrentHeader,
                        alpha
                );
                final View headerview = mHeaderView;
                final RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) headerview.getLayoutParams());
                if (params.topMargin != off) {
                    params.setMargins(
                            params.leftMargin,
                            off,
                            params.rightMargin,
                            params.bottomMargin
                    );
                    headerview.setLayoutParams(params);
                }

                if (!mHeaderViewVisible) {
                    mHeaderViewVisible = true;
                    mHeaderView.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        // Only the release is handled, and only when the list did not intercept the gesture.
        if (ev.getAction() == MotionEvent.ACTION_UP && mPassOnTouch) {
            final View child = getChild(ev);

            // The search runs only for rows whose window location reads 0,0; other rows are left
            // to normal dispatch.
            if (child != null && isBadView(child)) {
                final int[] position;

                position = new int[2];
                getLocationInWindow(position);

                // Candidates come in depth-first order with parents before children, so a
                // clickable container matches before its clickable children.
                for (final View v : findClickableViews(child,
                        new Vector<View>())) {
                    if (isWithIn(
                            v,
                            calculatePosition(
                                    v,
                                    child,
                                    position
                            ),
                            (int) ev.getRawX(),
                            (int) ev.getRawY()
                    )) {
                        v.performClick();
                        break;
                    }
                }
            }
        }
        // The event still reaches normal dispatch after any manual click.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Keeps the inverse of the superclass decision for the ACTION_UP check in
        // dispatchTouchEvent.
        mPassOnTouch = !super.onInterceptTouchEvent(ev);
        return !mPassOnTouch;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (mTouchListener != null) {
            mTouchListener.onTouch(v, event);
        }

        // The forwarded listener's result is ignored; returning false lets the list's own touch
        // handling run.
        return false;
    }

    /**
     * Adds v's offset to the list's window origin by summing left and top up the parent chain,
     * stopping after the row. With the list at 0,100, a row top of 50, and a button at 10,5 inside
     * it, the result is 10,155.
     */
    private int[] calculatePosition(
            final View v,
            final View child,
            final int[] top_view_position) {
        final int[] position;

        position = new int[2];
        System.arraycopy(top_view_position, 0, position, 0,
                top_view_position.length);

        if (v == null) {
            return position;
        }

        position[0] += v.getLeft();
        position[1] += v.getTop();

        for (ViewParent vp = v.getParent(); vp != null; vp =
                vp.getParent()) {

            if (vp instanceof View) {
                final View vp1;

                vp1 = ((View) vp);
                position[0] += vp1.getLeft();
                position[1] += vp1.getTop();

            }
            if (child == vp) {
                break;
            }
        }
        return position;
    }

    private boolean isWithIn(
            final View v,
            final int[] position,
            final int x,
            final int y) {
        boolean res;

        // Edges count as inside: a view at 10,155 that is 40 by 20 accepts x from 10 to 50 and y
        // from 155 to 175.
        res = ((position[0] <= x) && (position[0] + v.getWidth() >= x)
                && (position[1] <= y) && (position[1] + v.getHeight()
                >= y));

        return res;
    }

    private boolean isBadView(final View v) {
        int[] pos;

        pos = new int[2];

        v.getLocationInWindow(pos);

        return pos[0] == 0 && pos[1] == 0;
    }

    /**
     * Adds v when it is clickable, enabled and visible, then visits its children in order, all
     * into the shared list that is returned.
     */
    private List<View> findClickableViews(
            final View v,
            final List<View> touches) {
        if (v.isClickable() && v.isEnabled() && v.getVisibility() ==
                VISIBLE) {
            touches.add(v);
        }

        if ((v instanceof ViewGroup)) {
            final ViewGroup vg;
            vg = ((ViewGroup) v);

            for (int i = 0; i < vg.getChildCount(); i++) {
                findClickableViews(
                        vg.getChildAt(i),
                        touches
                );
            }
        }
        return touches;
    }

    private View getChild(MotionEvent ev) {
        final int[] xy = new int[2];
        this.getLocationOnScreen(xy);
        // Raw screen coordinates become list-local coordinates, the space that child hit
        // rectangles use.
        final int x = (int) ev.getRawX() - xy[0];
        final int y = (int) ev.getRawY() - xy[1];

        final int nVisibleChildren = this.getChildCount();
        View child = null;
        Rect hitRect = new Rect();
        for (int i = 0; i < nVisibleChildren; i++) {
            child = this.getChildAt(i);
            child.getHitRect(hitRect);
            // Returns the first visible row whose hit rectangle contains the point, or null when
            // no row does.
            if (hitRect.contains(x, y)) {
                return child;
            }
        }

        return null;
    }
}
