/*
 * Extends an expandable list with a pinned group header and optional touch handling for
 * snap-to-item scrolling and sideways swipes. The view registers itself as the base scroll
 * listener, forwards each callback to any outside listener, and then places the header according
 * to the state the header listener reports for the current and next groups. While single scrolling
 * or side swipe is on, every touch event goes through testMotion, which records where the gesture
 * started and feeds a velocity tracker. Horizontal drags are handed to the swipe listener, and on
 * release the list snaps to its first or last visible item.
 */
package com.dalvoto.crowdDJ.Drawable.ListViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.dalvoto.crowdDJ.Drawable.NightlifeListView;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.PinnedStatus;

public class IOSListView extends ExpandableListView implements AbsListView.OnScrollListener {
	private View mHeaderView = null;
	private PinnedHeaderListener mHeaderListener;
	private boolean mHeaderViewVisible = true;
	/**
	 * The last group read from a group or child row, reused when the top row is neither kind.
	 */
	private int mCurrentHeader = 0;
	private OnScrollListener mScrollListener = null; 
	private NightlifeListView.NightlifeListViewListener mViewListener;
	/**
	 * Slop in pixels on either axis before a drag counts as movement, used both for swipe
	 * detection and to decide whether a release was a scroll.
	 */
	private static final int mMinDistanceMoved = 20;
	/**
	 * Vertical speed in pixels per second, as computed in testSingleScroll, above which the snap
	 * follows the fling direction without checking item positions.
	 */
	private static final float mEscapeVelocity = 2000;
	/**
	 * True whenever single scroll or side swipe is on; both setters keep it in step.
	 */
	private boolean mTrackVelocity = false;
	private boolean mSingleScroll = false;
	private VelocityTracker mVelocity = null;
	private float mStartY = 0;
	/**
	 * Flat list position of the item testSingleScroll last snapped to.
	 */
	private int mScrolledItem = 0;
	private SwipeListener mSwipeListener = null;
	private boolean mUseSideSwipe = false;
	/**
	 * Set once a gesture is judged horizontal and cleared when a new gesture starts.
	 */
	private boolean mLockedMovement = false;
	/**
	 * Set once a gesture is judged vertical, so the rest of that gesture skips swipe handling.
	 */
	private boolean mIgnoreMovement = false;
	private float mStartX = 0;

	public interface PinnedHeaderListener {
        /**
         * Configures Pinned Header View
         */
        public void configurePinnedHeader(View v, int position, int alpha);        
        /**
         * Gets the group under the top row and the group of the row after it; the state returned
         * selects the branch in configureHeaderView.
         */
        public PinnedStatus getPinnedHeaderState(int groupPosition, int nextPosition);   
    }
	
	private enum SwipeDirection {
		Left,
		Right
	}
	
	/**
	 * onTouchStarted gets the start x, onSwipe gets the horizontal offset from the start and a
	 * direction from the sign of the x velocity, and onTouchFinished comes on release.
	 */
	interface SwipeListener {
		public void onSwipe(float x, SwipeDirection dir);
		public void onTouchStarted(float x);
		public void onTouchFinished();
	}

	public IOSListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public IOSListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public IOSListView(Context context) {
		super(context);

		init();
	}
	
	public void setPinnedHeaderView(PinnedHeaderListener headerListener, View headerView) {
		mHeaderListener = headerListener;
		mHeaderView = headerView;
		
		if (mHeaderView != null) {
			// Fading edges are turned off while a pinned header is shown.
			setFadingEdgeLength(0);
		}

        requestLayout();
	}
	
	public void setSwipeListener(SwipeListener swipeListener) {
		mSwipeListener = swipeListener;
	}

	private void init() 
	{
		setOnScrollListener(this);
		setGroupIndicator(null);
		setChildIndicator(null);
		setDividerHeight(0);
		// Both dividers are set to white, but the divider height is zero.
		setChildDivider(getResources().getDrawable(R.color.White));
		setDivider(getResources().getDrawable(R.color.White));
	}
	
	public void setOnScrollListener(OnScrollListener l) {
		// Only the view itself goes to the base list, and any other listener is stored and called
		// from onScroll and onScrollStateChanged, so the header keeps updating whichever listener
		// a caller sets.
		if (l == this) {
			super.setOnScrollListener(l);
		}
		else {
			mScrollListener = l;
		}
    }
	
	public void setViewListener(NightlifeListView.NightlifeListViewListener viewListener) {
		mViewListener = viewListener;
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if (mViewListener != null) {
        	mViewListener.onSizeChange(null, getWidth(), getHeight());
        }
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {		
		super.onLayout(changed, left, top, right, bottom);		
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	@SuppressWarnings("deprecation")
	public void configureHeaderView(int firstVisibleItem) 
    {
        if (mHeaderView == null) 
        {
            return;
        }
        
        // The header position is taken from the list itself rather than the argument
        int firstVisiblePosition = getFirstVisiblePosition();
        // The row after the top one, or the top row itself when it is the only one visible, in
        // which case both groups match.
        int visiblePosition = firstVisiblePosition;
        if (visiblePosition < getLastVisiblePosition()) {
        	visiblePosition += 1;
        }
        
        long pos = this.getExpandableListPosition(firstVisiblePosition);
        int type = getPackedPositionType(pos);
        int group = 0;
        // Other packed types, such as a header or footer row, keep the previous header group.
        if ((type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) || (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP)) 
        {
            group = getPackedPositionGroup(pos);
            mCurrentHeader = group;
        } 
        else 
        {
            group = mCurrentHeader;
        }
        
        long nextPos = this.getExpandableListPosition(visiblePosition);
        int nextGroup = getPackedPositionGroup(nextPos);
        
        PinnedStatus state = mHeaderListener.getPinnedHeaderState(group, nextGroup);
        
        switch (state) 
        {
        case Gone:
        {
        	// Hides the header only on the change, so repeated Gone states do nothing.
        	if (mHeaderViewVisible)
        	{
        		mHeaderViewVisible = false;
        		mHeaderView.setVisibility(View.GONE);
        	}
        } break;
        
        case AnimateUp:
        {
            final View firstView = getChildAt(0);
        	if (firstView == null)
        	{
        		return;
        	}
        	
            int bottom = firstView.getBottom();
        	int headerHeight = mHeaderView.getHeight();
            int y;
            int alpha;
            
            // Slides the header up as the top row's bottom edge rises past it and fades it in
            // step: with headerHeight 60 and bottom 45, y is -15 and alpha is 255*45/60 = 191 in
            // integer math.
            if (bottom < headerHeight) 
            {
                y = (bottom - headerHeight);
                alpha = 255 * (headerHeight + y) / headerHeight;
            } 
            else 
            {
                y = 0;
                alpha = 255;
            }
            
            mHeaderListener.configurePinnedHeader(mHeaderView, group, alpha);
            // The header must sit in a RelativeLayout, because its top margin is used as the
            // vertical offset.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHeaderView.getLayoutParams();
            
            // Layout params are reassigned only when the offset changes, since setting them asks
            // for a new layout.
            if (lp.topMargin != y) 
            {
            	lp.setMargins(lp.leftMargin, y, lp.rightMargin, lp.bottomMargin);
                mHeaderView.setLayoutParams(lp);
            }            	
            
        	if (!mHeaderViewVisible)
        	{
        		mHeaderViewVisible = true;
        		mHeaderView.setVisibility(View.VISIBLE);        		
        	}
        } break;
        
        case Visible:
        {
            // A Visible state shows the header fully opaque with no offset.
            mHeaderListener.configurePinnedHeader(mHeaderView, group, 255);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHeaderView.getLayoutParams();
            if (lp.topMargin != 0) 
            {
            	
            	lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
                mHeaderView.setLayoutParams(lp);
            }
            
        	if (!mHeaderViewVisible)
        	{
        		mHeaderViewVisible = true;
        		mHeaderView.setVisibility(View.VISIBLE);        		
        	}
        } break;
        }
    }
	
	public void clearCollapsedHeaders() {
		// Expands every group so none stays collapsed, and only when getAdapter returns a
		// BaseExpandableListAdapter.
		if (getAdapter() instanceof BaseExpandableListAdapter) {
			BaseExpandableListAdapter adapter = (BaseExpandableListAdapter)getAdapter();
			
			for(int i = 0; i < adapter.getGroupCount(); i++) {
				expandGroup(i);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		
		// Runs after the outside listener, on every scroll callback.
		configureHeaderView(firstVisibleItem);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touch events pass straight to the list unless single scroll or side swipe is on.
		if (mTrackVelocity) {
			return testMotion(ev);
		}
		else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	public int getScrolledItem() {
		return mScrolledItem;
	}
	
	public void setSingleScroll(boolean singleScroll) {
		mSingleScroll =  singleScroll;
		mTrackVelocity = mSingleScroll || mUseSideSwipe;
	}
	
	public void setUseSideSwipe(boolean useSware) {
		mUseSideSwipe = useSware;
		mTrackVelocity = mSingleScroll || mUseSideSwipe;
	}
	
	public int getVerticalScrollOffset()
	{
		// Returns an item position, not a pixel offset.
		return getFirstVisiblePosition();
	}
	
	private boolean testMotion(MotionEvent ev) {
		int action = ev.getAction();
		
		// A new gesture gets a tracker, records its start point and clears both direction flags;
		// the down event itself is not added to the tracker.
		if (action == MotionEvent.ACTION_DOWN) {
			 if (mTrackVelocity && mVelocity == null) {
				 mVelocity = VelocityTracker.obtain();
			 }
			 
			 mStartY = ev.getY();
			 mStartX = ev.getX();
			 mLockedMovement = false;
			 mIgnoreMovement = false;
			 
			 if (mSwipeListener != null) {
				 mSwipeListener.onTouchStarted(mStartX);
			 }
			 
			 return super.dispatchTouchEvent(ev);
		}
		else if (action == MotionEvent.ACTION_UP) {
			// testSingleScroll snaps the list and releases the tracker before the listener hears
			// that the touch has ended.
			testSingleScroll(ev);
			
			if (mSwipeListener != null) {
				mSwipeListener.onTouchFinished();
			}
			
			// With single scroll off, or after a vertical move beyond the slop, the release goes
			// straight to the list; a shorter release in single-scroll mode falls through below
			// and still reaches it.
			if (!mSingleScroll) {
				return super.dispatchTouchEvent(ev);
			}
			else if (Math.abs(ev.getY() - mStartY) > mMinDistanceMoved) {
				return super.dispatchTouchEvent(ev);
			}
		}
		
		if (mTrackVelocity) {
			// With no tracker, such as when tracking was switched on mid-gesture, the current
			// event is treated as the gesture start.
			if (mVelocity == null) {
				 mVelocity = VelocityTracker.obtain();
				 
				 mStartY = ev.getY();
				 mStartX = ev.getX();
				 mLockedMovement = false;
				 mIgnoreMovement = false;
				 
				 if (mSwipeListener != null) {
					 mSwipeListener.onTouchStarted(mStartX);
				 }
			}
			
			mVelocity.addMovement(ev);
		}
		
		// A side swipe that is handled consumes the event, and the short-circuit keeps it from the
		// list.
		return ((mUseSideSwipe && testSideSwipe(ev)) || super.dispatchTouchEvent(ev));
	}
	
	private boolean testSideSwipe(MotionEvent ev) {		
		if (mVelocity == null || mIgnoreMovement) {
			return false;
		}
		else if (!mLockedMovement && Math.abs(ev.getX() - mStartX) <= mMinDistanceMoved && Math.abs(ev.getY() - mStartY) <= mMinDistanceMoved) {
			return false;
		}
				
		// Velocities are in pixels per second.
		mVelocity.computeCurrentVelocity(1000);
		
		if (!mLockedMovement) {
			float droop = Math.abs(mVelocity.getXVelocity());
			float buoyancy = Math.abs(mVelocity.getYVelocity());
			
			// The faster axis decides the gesture: x 800 and y 300 lock it as a swipe, the reverse
			// ignores it, and a tie decides nothing and retries on the next move.
			if (droop == buoyancy) {
				return false;
			}
			else if (droop > buoyancy) {
				mLockedMovement = true;
			}
			else {
				mIgnoreMovement = true;
				return false;
			}
		}
		
		if (mSwipeListener != null) {
			// The offset is measured from the start point, e.g. a start of 100 and a current x of
			// 40 with negative velocity gives onSwipe(-60, Left).
			mSwipeListener.onSwipe(ev.getX() - mStartX, (mVelocity.getXVelocity() > 0) ? SwipeDirection.Right : SwipeDirection.Left);
		}
		
		return true;
	}
	
	private void testSingleScroll(MotionEvent ev) {
		if (mVelocity == null || !mSingleScroll) {
			return;
		}
		
		// A release within the slop vertically does not snap.
		if (Math.abs(ev.getY() - mStartY) > mMinDistanceMoved) {
			mVelocity.computeCurrentVelocity(1000);
			float velocity = mVelocity.getYVelocity();
			
			// The finger moved down: a fast fling snaps to the first visible item, otherwise the
			// first child's bottom edge against mid-height decides; with a height of 800 and a
			// bottom of 500, it snaps to the first item.
			if (ev.getY() > mStartY) {
				if (velocity > mEscapeVelocity) {
					mScrolledItem = getFirstVisiblePosition();
					smoothScrollToPosition(mScrolledItem);
				}
				else {
					// With no children on screen, nothing snaps.
					View itemView = getChildAt(0);	
					if (itemView != null) {
						if (itemView.getBottom() >= (getHeight() / 2)) {
							mScrolledItem = getFirstVisiblePosition();
							smoothScrollToPosition(mScrolledItem);
						}
						else {
							mScrolledItem = getLastVisiblePosition();
							smoothScrollToPosition(mScrolledItem);						
						}
					}
				}
			}
			else {
				// The finger moved up: a fast fling snaps to the last visible item, otherwise the
				// second child's top edge at or above mid-height selects the last item.
				if (velocity < -mEscapeVelocity) {
					mScrolledItem = getLastVisiblePosition();
					smoothScrollToPosition(mScrolledItem);
				}
				else {
					View itemView = getChildAt(1);
					if (itemView != null) {
						if (itemView.getTop() <= (getHeight() / 2)) {
							mScrolledItem = getLastVisiblePosition();
							smoothScrollToPosition(mScrolledItem);
						}
						else {
							mScrolledItem = getFirstVisiblePosition();
							smoothScrollToPosition(mScrolledItem);				
						}
					}				
				}
			}
		}

		// The tracker is returned to the pool and cleared, so the next gesture obtains a fresh
		// one.
		mVelocity.recycle();
		mVelocity = null;
	}
}
