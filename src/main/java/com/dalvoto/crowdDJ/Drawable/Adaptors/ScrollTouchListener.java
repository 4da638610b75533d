/*
 * Turns raw touch events into scroll callbacks. A down event, or the first move or up after a
 * reset, reports the start point. Each move reports the change from the previous point, and an up
 * reports the end point and then resets.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.view.MotionEvent;
import android.view.View;

public abstract class ScrollTouchListener implements View.OnTouchListener {

	/**
	 * Marks that no gesture is in progress, so a move or up that arrives without a down can still
	 * start one.
	 */
	private final static double gResetValue = -1000000000;
	
	protected abstract void onScroll(double dX, double dY);
	protected abstract void onScrollStarted(double x, double y);
	protected abstract void onScrollEnded(double x, double y);
	
	private double x;
	
	private double y;

	public ScrollTouchListener() {
		this.x = gResetValue;
		this.y = 0;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.init(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.x == gResetValue) {
				this.init(event);
			}
			
			double newX = event.getX();
			double newY = event.getY();
			
			// The delta is old minus new, so a finger moving right from 100 to 105 gives a dX of
			// -5.
			this.onScroll(this.x - newX, this.y - newY);
			
			this.x = newX;
			this.y = newY;
			break;
		case MotionEvent.ACTION_UP:
			if (this.x == gResetValue) {
				this.init(event);
			}			
			this.x = event.getX();
			this.y = event.getY();
			this.onScrollEnded(this.x, this.y);
			// Only x is reset, because the sentinel check reads x alone.
			this.x = gResetValue;
			break;
		}
		// The event is never consumed, so the view still gets its own touch handling.
		return false;
	}

	private void init(MotionEvent event) {
		this.x = event.getX();
		this.y = event.getY();
		this.onScrollStarted(this.x, this.y);
	}
}
