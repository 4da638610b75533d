/*
 * Builds a small popup menu for one Spotify list item, showing its name, how many songs were
 * matched and who created it. It has buttons to refresh the item, add it to or remove it from the
 * music system, and toggle whether crowdDJ can search it. Each button passes the caller's object
 * to the registered Listener and closes the menu. Refresh first requires a MusicPreview login;
 * without one it opens a MusicPreviewLogin popup, which calls back onMPLogin. A touch interceptor
 * closes the menu when a tap ends outside its frame, and display() places the menu at the parent
 * view's screen height, pulled up above the soft button bar.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.DataBase.SpotifyListEntry;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;

public class SpotifySubMenu implements MusicPreviewLogin.MusicPreviewLoginListener {
	private View 			mView		= null;
	private PopupWindow 	mWindow 	= null;
	/**
	 * Item handed back unchanged to every Listener callback.
	 */
	private Object			mObject 	= null;
	private Listener		mListener	= null;
	
	/**
	 * Callbacks for the menu actions; each receives the object given to the constructor.
	 */
	public interface Listener {
		void onMakeSearchable(Object object);

		/**
		 * view is the refresh button that was tapped.
		 */
		void onRefresh(Object object, View view);

		void onSearch(Object object);

		void onAddToMusicSystem(Object object);
	}
	
	public SpotifySubMenu(View parentView, Object object, boolean inMusicSystem, boolean searchable, boolean liveOnCrowdDJ, String source, String author, SpotifyListEntry entry) {
		mView = parentView;
		mObject = object;
		
		LayoutInflater inflater = (LayoutInflater) mView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.spotify_sub_menu, null);
		
		mWindow = new PopupWindow(layout,
								   mView.getResources().getDimensionPixelSize(R.dimen.playlist_400sp),
								   ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// set touch outside of window
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		
		mWindow.setFocusable(true);
		// When this fires, the window is no longer showing, so dismiss() only clears mWindow.
		// After any dismissal the menu cannot be displayed again.
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				dismiss();
			}
		});
		
		final LinearLayout frame = (LinearLayout) layout.findViewById(R.id.frame);
		mWindow.setTouchInterceptor(new OnTouchListener() {
			// Frame bounds captured on ACTION_DOWN and reused on ACTION_UP.
			int[] 	mPos 		= new int[2];
			Rect 	mRect		= new Rect();
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				
				if (action == MotionEvent.ACTION_DOWN) {
					frame.getDrawingRect(mRect);
					frame.getLocationInWindow(mPos);
				}
				else
					if (action == MotionEvent.ACTION_UP) {
						if (mRect != null) {
							// Converts the touch point into frame coordinates: the view's left
							// plus the touch x, minus the frame's x in the window. For example,
							// with the frame at x 40, a touch ending at window x 20 gives -20,
							// which is outside the rect, so the menu closes and the event is
							// consumed.
							int offX = view.getLeft() + (int)motionEvent.getX() - mPos[0];
							int offY = view.getTop() + (int)motionEvent.getY() - mPos[1];
							
							if (!mRect.contains(offX, offY)) {
								dismiss();
								return true;
							}
						}
					}
				
				// Touches that end inside the frame, and all other actions, pass through to the
				// buttons.
				return false;
			}
		});
		
		TextView title = (TextView)layout.findViewById(R.id.title);
		title.setText(source);
		
		TextView count = (TextView)layout.findViewById(R.id.count);
		// Without an entry the match row is hidden. With one, 12 matched of 20 songs shows
		// "Matched 12 of 20".
		if (entry != null) {
			String text = "Matched " + entry.getMatchedCount() + " of " + entry.getSongCount();
			count.setText(text);
		}
		else {
			count.setVisibility(View.GONE);
		}
		
		TextView createdBy = (TextView)layout.findViewById(R.id.created);
		// Avoids doubling the prefix: "DJ" becomes "Created by DJ", while "Created by DJ" is used
		// as it is.
		if (author.contains("Created by")) {
			createdBy.setText(author);
		}
		else {
			createdBy.setText("Created by " + author);
		}
		
		createMenuItems(layout, inMusicSystem, searchable, liveOnCrowdDJ);
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	private void createMenuItems(LinearLayout layout, final boolean inMusicSystem, final boolean searchable, boolean liveOnCrowdDJ) {
		//
		// Refresh/Revert button
		//
		final View refresh = layout.findViewById(R.id.refreshButton);
		refresh.setOnClickListener(new NightlifeOnClickListener() {

			@Override
			public void onClick(View view) {
				super.onClick(view);
				
				// Refresh needs a MusicPreview session. Without one, the login popup opens and
				// this menu stays open.
				if (!MusicPreview.getInstance().isLoggedIn()) {
					MusicPreviewLogin login = new MusicPreviewLogin(view, SpotifySubMenu.this);
					login.display();
				}
				else {
					if (mListener != null) {
						mListener.onRefresh(mObject, refresh);
					}
					
					dismiss();
				}
			}
		});
		
		//
		// BUTTON: Add/Remove from Music System
		//
		View addButton = layout.findViewById(R.id.musicSystemButton);
		addButton.setOnClickListener(new NightlifeOnClickListener() {
			
			@Override
			public void onClick(View view) {
				super.onClick(view);
				
				if (mListener != null) {
					mListener.onAddToMusicSystem(mObject);
				}
				
				dismiss();
			}
		});
		
		//
		// IMAGE: tick mark
		//
		ImageView tickMark = (ImageView) layout.findViewById(R.id.systemTick);
		tickMark.setColorFilter(layout.getResources().getColor(R.color.StormGreen));
		tickMark.setVisibility(inMusicSystem ? View.VISIBLE : View.GONE);
		
		//
		// TextView: music system label
		//
		TextView text = (TextView) layout.findViewById(R.id.musicSystemText);
		// Each label names the action a tap would take, the opposite of the current state, while
		// its tick mark shows the current state.
		text.setText(!inMusicSystem ? "Import to Music System" : "Remove from Music System");
		
		//
		// BUTTON: Make Searchable
		//
		View makeSearchableButton = layout.findViewById(R.id.searchableButton);
		makeSearchableButton.setOnClickListener(new NightlifeOnClickListener() {
			
			@Override
			public void onClick(View view) {
				super.onClick(view);
				
				if (mListener != null) {
					mListener.onMakeSearchable(mObject);
				}
				
				dismiss();
			}
		});
		
		//
		// IMAGE: tick mark
		//
		ImageView searchableTick = (ImageView) layout.findViewById(R.id.searchableTick);
		searchableTick.setColorFilter(layout.getResources().getColor(R.color.StormGreen));
		searchableTick.setVisibility(searchable ? View.VISIBLE : View.GONE);
		
		//
		// TextView: searchable label
		//
		TextView searchableText = (TextView) layout.findViewById(R.id.searchableText);
		searchableText.setText(!searchable ? "Make searchable by crowdDJ" : "Make unsearchable by crowdDJ");

		//
		// IMAGE: crowdDJ icon
		//
		ImageView crowdDJIcon = (ImageView) layout.findViewById(R.id.crowdDJIcon);
	}
	
	public void display() {
		if (mWindow != null && mView != null) {
			int[] 			drawingLocation = new int[2];
			mView.getLocationOnScreen(drawingLocation);
			
			int windowWidth = mWindow.getWidth();
			int windowHeight = mWindow.getHeight();
			
			// Screen size
			DisplayMetrics dm = new DisplayMetrics();
			App.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// Menu position
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			
			// With Gravity.RIGHT the x offset counts in from the right edge. A 1080 px screen and
			// an 800 px window give 140 px, which centres the menu.
			int offsetX = (screenWidth / 2) - (windowWidth / 2);
			int offsetY = (screenHeight / 4) - (windowHeight / 2);
			
			// Only x is centred on the screen; y follows the parent view's screen position through
			// setYPos.
			mWindow.showAtLocation(App.getMainActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, offsetX, setYPos(drawingLocation[1]));
		}
	}
	
	/**
	 * Moves y up so it sits at least 350 px above the soft button bar. Nothing changes when no bar
	 * height is recorded. Example: a real height of 1920 and a bar of 120 give a limit of 1800, so
	 * a y of 1600 (1950 > 1800) becomes 1450.
	 */
	private int setYPos(int popupYPos) {
		int yOffset = 0;
		if (MachineSettings.getInstance().getSoftButtonMenuHeight() > 0) {
			int tmp = getDeviceHeight() - MachineSettings.getInstance().getSoftButtonMenuHeight();
			if (popupYPos + 350 > tmp) {
				popupYPos = tmp - 350;
			}
		}
		return popupYPos + yOffset;
	}
	
	public void dismiss() {
		// Runs twice on a button tap, once directly and once from the dismiss listener. The
		// isShowing check leaves the second pass only clearing mWindow.
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
		
		mWindow = null;
	}
	
	private int getDeviceHeight() {
		DisplayMetrics pm = new DisplayMetrics();
		// getRealMetrics reports the full display height including system bars, which setYPos then
		// reduces by the soft button height.
		App.getMainActivity().getWindowManager().getDefaultDisplay().getRealMetrics(pm);
		
		return pm.heightPixels;
	}

	@Override
	public void onMPLogin() {
		MusicPreview.getInstance().openLoginWindow(true);
	}

}
