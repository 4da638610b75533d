package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.NightlifeQuickFindListView;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.QuickFindSearchType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Adapter for a quick-find side list whose rows are jump keys (letters, BPM steps, categories or
 * years); mJumpData maps each key to a song index, with -1 meaning not yet resolved.
 */
public class NightlifeQuickFindAdaptor extends BaseAdapter {
	private QuickFindSearchType mQuickFindSearchType;
	private String mMinValue, mMaxValue;
	private String [] mLetters = {"#","a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
	private boolean mEnabled;
	private NightlifeQuickFindListView mListView;
	private LayoutInflater mLayoutInflater;
	private NightlifeQuickFindAdaptorInterface mListener;
	private List <String> mItems;
	private HashMap <String, Integer> mJumpData;
	private int mYearMin, mYearMax, mYearDivisor, mBPMDivisor;
	private String mFirstJumpPoint, mLastJumpPoint;
	
	public interface NightlifeQuickFindAdaptorInterface {
		public void onButtonPress(String which);
	}
	
	
	
	public NightlifeQuickFindAdaptor(NightlifeQuickFindListView listView, Context context) {
		mBPMDivisor = 10;
		mYearDivisor = 1;
		mEnabled = true;
		// Min starts at the current year and max at 1950, so the range is inverted until setType
		// supplies real bounds.
		mYearMin = Calendar.getInstance().get(Calendar.YEAR);
		mYearMax = 1950;
		mListener = null;
		mItems = new Vector<String>();
		mListView = listView;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	
	public void setEnabled(boolean on) {
		mEnabled = on;
		if( mListView != null ) {
			// The invalidate is posted to the list view's thread, so the count change is seen on
			// the UI thread.
			mListView.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetInvalidated();
				}});
		}
	}
	
	
	
	public void setListener(NightlifeQuickFindAdaptorInterface listener) {
		mListener = listener;
	}
	
	
	
	@Override
	public int getCount() {
		// While disabled the list shows no rows, but mItems is kept.
		if( mEnabled ) {
			return mItems.size();
		}
		
		return 0;
	}

	
	
	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	
	
	@Override
	public long getItemId(int position) {
		if( mItems.size() > position ) {
			return position;
		}
		
		return 0;
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
	        convertView = mLayoutInflater.inflate(R.layout.nightlife_quick_select_item, null);
		}

		/* Make sure the view is current. */
		final TextView ti = (TextView) convertView.findViewById(R.id.textView);
		ti.setText(mItems.get(position));
		
		/* We want certain options centered, and some left aligned. */
		if( mQuickFindSearchType == QuickFindSearchType.Alpha ) {
			ti.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			ti.setGravity(Gravity.LEFT);
		}

		
		/* Set up the on click handler. */
		ti.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View buttonView) {
	            TextView b = (TextView) buttonView;
	            if( mListener != null ) {
	            	mListener.onButtonPress(b.getText().toString());
	            }
	        }
	    });
		
		return convertView;
	}
	
	
	
	public void setType(QuickFindSearchType searchType, String sortType, int min, int max, String minStr, String maxStr ) {
		// Only the type and year bounds are compared; a new sort type or new min/max strings alone
		// do not rebuild the list.
		if( searchType == mQuickFindSearchType && mYearMin == min && mYearMax == max ) {
			return;
		}
		
		mYearMin = min;
		mYearMax = max;
		mQuickFindSearchType = searchType;
		mMinValue = minStr;
		mMaxValue = maxStr;

		// Items are rebuilt inside the posted runnable, so getView never sees a half-filled list
		// on the UI thread.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mItems.clear();
				switch (searchType) {
				case Alpha:
					setupAlphaSearch();
					break;
				case BPM:
					setupBMPSearch();
					break;
				case Category:
					setupCategorySearch();
					break;
				case Year:
					setupYearSearch();
					break;
				default:
					break;
				}

				notifyDataSetChanged();
			}});
	}
	
	
	
	private void setupBMPSearch() {
		try {
			/* We only want to add the ceiling BPM that is divisible by bpm divisor. So, we pad it here. */
			int bpm = Integer.parseInt(mMaxValue);
			if( mBPMDivisor > 1 ) {
				// Rounds the max up past the next multiple, e.g. max 127 with divisor 10 gives
				// 130; a max already on a multiple, such as 120, still moves up a full step to
				// 130.
				bpm += (mBPMDivisor - bpm % mBPMDivisor);
			}
			
			int min = Integer.parseInt(mMinValue);
			
			/* For performance reasons, figure out how many times we will be looping, and set up a hashmap accordingly. */
			int times = ((bpm-min)/mBPMDivisor)+1;
			mJumpData = new HashMap<String, Integer>(times);
			
			/* Keep looping until we reach the floor. */
			while( bpm>=min ) {
				String t = String.valueOf(bpm);
				mItems.add(t);
				mJumpData.put(t, -1);
				bpm -= mBPMDivisor;
			}
		} catch( NumberFormatException e ) {
			// Do nothing.
		}
	}
	
	
	
	private void setupAlphaSearch() {
		mJumpData = new HashMap<String, Integer>(mLetters.length);
		for( int i=0; i<mLetters.length; i++ ) {
			mItems.add(mLetters[i]);
			mJumpData.put(mLetters[i], -1);
		}
	}
	
	
	
	private void setupCategorySearch() {
		
		String categories[] = HDMSLiveSession.getInstance().getCategories();
		mJumpData = new HashMap<String, Integer>(categories.length);
		for( int i=0; i<categories.length; i++ ) {
			mItems.add(categories[i]);
			mJumpData.put(categories[i], -1);
		}
	}
	
	
	
	private void setupYearSearch() {
		/* We only want to add the ceiling year that is divisible by year divisor. So, we pad it here. */
		int mypadded = mYearMax;
		
		if( mYearDivisor > 1 ) {
			// Same ceiling padding as BPM; with the default divisor of 1 nothing is added.
			mypadded += (mYearDivisor - mYearMax % mYearDivisor);
		}

		/* Just double check the numbers are ordered correctly. */
		int y1 = mypadded, y2 = mYearMin;
		// Min and max may arrive in either order; the loop below always counts down from the
		// larger.
		if( y2 > y1 ) {
			int tmp = y2;
			y2 = y1;
			y1 = tmp;
		}
		
		/* For performance reasons, figure out how many times we will be looping, and set up a hashmap accordingly. */
		int times = ((y1-y2)/mYearDivisor)+1;
		// Keeps the map capacity at least 1.
		if( times < 1 ) {
			times = 1;
		}
		
		mJumpData = new HashMap<String, Integer>(times);
		
		/* Keep looping until we reach the floor. */
		while( y1 >= y2 ) {
			String t = String.valueOf(y1);
			mItems.add(t);
			mJumpData.put(t, -1);
			y1 -= mYearDivisor;
		}
	}
	

	
	/**
	 * Runs on the list view's thread after the setType runnable posted earlier, so mJumpData
	 * exists for the current type; calling this before any setType leaves mQuickFindSearchType
	 * null.
	 */
	public void buildJumpPoints( final ArrayList <SongItem> songs, final int searched, final String searchTypePrefered, final int lastProcessedIndex ) {
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mFirstJumpPoint = null;
				mLastJumpPoint = null;

				// Every key is reset to -1 so indexes from an earlier song list do not survive.
				for( Map.Entry<String, Integer> entry : mJumpData.entrySet() ) {
					entry.setValue(-1);
				}

				switch (mQuickFindSearchType) {
				case Alpha:
					buildAlphaJumpPoints( songs, searched, searchTypePrefered, lastProcessedIndex );
					break;
				case BPM:
					buildBPMJumpPoints( songs, searched );
					break;
				case Category:
					buildCategoryJumpPoints( songs, searched, searchTypePrefered );
					break;
				case Year:
					buildYearJumpPoints( songs, searched );
					break;
				default:
					break;
				}
			}});
	}
	
	
	
	private void buildAlphaJumpPoints(ArrayList<SongItem> songs, int searched, String searchTypePrefered, int lastProcessedIndex) {

		/* Get what type of sort we are doing. */
		int sortType = getSortType(searchTypePrefered);

		/* First, we loop through all the songs to determine the first and last jump points. */
		int songsLen = songs.size();
		// Like the other build methods, alpha scans every song, since buildJumpPoints resets all
		// keys to -1 first.
		for( int i=0; i<songsLen; i++ ) {
			SongItem song = songs.get(i);

			/* Only process the song if loaded. */
			if( song.mTitle != null && song.mArtist == null ) {
				continue;
			}

			/* Get the character that we sort by. */
			char c = getSortCharacter(song, sortType);

			/* We put it into the hash map of jump values. */
			setupAlphaSort(i, c);
		}

		/* If we were able to search entire "results" size, then we know we searched all songs. */
		if( searched == songs.size() ) {
			/* So, we can set # as the first jump point. */
			mFirstJumpPoint = "#";
			mJumpData.put("#", 0);

			/* Anything without a tag at the end gets added with z as the last letter. */
			mLastJumpPoint = "z";
		}

		/* We must at least have the start and end letters. */
		if( mFirstJumpPoint != null && mLastJumpPoint != null ) {
			char endc, firstc;

			/* When the first jump point is the minimum, everything before it jumps to the top. */
			if( mFirstJumpPoint.equals(mMinValue) && !mFirstJumpPoint.equals("#") ) {
				int sval = mFirstJumpPoint.charAt(0);
				// 35 is the code of '#', so every character from '#' up to the first letter jumps
				// to the top.
				for( int c=35; c<sval; c++ ) {
					String t = String.valueOf((char)c);
					mJumpData.put(t,0);
				}
			}
			if( mFirstJumpPoint.charAt(0) == '#' ) {
				firstc = 'a';
			} else {
				firstc = mFirstJumpPoint.charAt(0);
			}
			// One past the last letter, so the loop includes it.
			endc = (char)(mLastJumpPoint.charAt(0)+1);

			for( char c=firstc; c<endc; c++ ) {
				String t = String.valueOf(c);
				Integer jumpLoc;
				Integer loc;

				/* Get the hash map value. */
				loc = mJumpData.get(t);

				/* If it is -1, then we pick a location to use as the jump point. */
				if( loc == null || loc == -1 ) {
					jumpLoc = findJumpValue(t, songs, sortType);
					mJumpData.put(t, jumpLoc);
				}
			}
		}
	}

	
	
	private void buildCategoryJumpPoints(ArrayList<SongItem> songs, int searched, String searchTypePrefered) {

		/* Find out the first/last jump positions. */
		int size = songs.size();
		for( int i=0; i<size; i++ ) {
			SongItem song = songs.get(i);

			/* Only process if is has data. */
			if( song.mTitle != null && song.mArtist == null ) { continue; }

			/* Set it up into the hash map. */
			setupCategorySort( i, song.mGenre );
		}

		/* If we were able to search entire "results" size, then we know we searched all songs. */
		if( searched == songs.size() ) {
			/* So we know the first and last jump location. */
			String categories[] = HDMSLiveSession.getInstance().getCategories();
			mFirstJumpPoint = categories[0];
			mJumpData.put(mFirstJumpPoint, 0);

			/* The last category is the last jump point. */
			mLastJumpPoint = categories[categories.length-1];
		}

		/* We must at least have the start and end categories. */
		if( mFirstJumpPoint != null && mLastJumpPoint != null ) {
			
			String categories[] = HDMSLiveSession.getInstance().getCategories();
			int loc1 = getLocation( categories, mFirstJumpPoint );
			int loc2 = getLocation( categories, mLastJumpPoint );

			// The last category is excluded; it is only filled if a song set it in
			// setupCategorySort.
			for( int i=loc1; i<loc2; i++ ) {
				String t = categories[i];
				Integer jumpLoc;
				Integer loc;

				/* Get the hash map value. */
				loc = mJumpData.get(t);

				/* If it is -1, then we pick a location to use as the jump point. */
				if( loc == null || loc == -1 ) {
					jumpLoc = findCategoryJumpValue(categories, i, songs);
					mJumpData.put(t, jumpLoc);
				}
			}
		}
	}

	
	
	private int getLocation( String []categories, String category ) {
		for( int i=0; i<categories.length; i++ ) {
			if( categories[i].equals(category) ) {
				return i;
			}
		}
		
		// An unknown category maps to index 0, the first one.
		return 0;
	}
	
	
	
	private void buildYearJumpPoints(ArrayList<SongItem> songs, int processed) {
		/* Find out the first/last jump positions. */
		int size = songs.size();
		for( int i=0; i<size; i++ ) {
			SongItem song = songs.get(i);

			/* Only process if is has data. */
			if( song.mTitle != null && song.mArtist == null ) { continue; }

			/* Set it up into the hash map. */
			setupYearSort(i, song.mReleased);
		}

		/* If we were able to search entire "results" size, then we know we searched all songs. */
		if( processed == songs.size() ) {
			/* So we know the first and last jump location. */
			mFirstJumpPoint = String.valueOf(mYearMax);
			mJumpData.put(mFirstJumpPoint, 0);

			/* The lowest year is the last jump point. */
			mLastJumpPoint = String.valueOf(mYearMin);
		}

		/* We must at least have the start and end years. */
		if( mFirstJumpPoint != null && mLastJumpPoint != null ) {
			
			try {
				int year1 = Integer.parseInt(mFirstJumpPoint);
				int year2 = Integer.parseInt(mLastJumpPoint);
				
				while( year1 >= year2 ) {
					String t = String.valueOf(year1);
					Integer jumpLoc;
					Integer loc;

					/* Get the hash map value. */
					loc = mJumpData.get(t);

					/* If it is -1, then we pick a location to use as the jump point. */
					if( loc != null && loc == -1 ) {
						jumpLoc = findYearJumpValue(year1, songs);
						mJumpData.put(t, jumpLoc);
					}
					
					/* Continue processing the lower end. */
					year1 -= mYearDivisor;
				}
			} catch( NumberFormatException e ) {
				// Do nothing.
			}
		}		
	}

	
	
	private void buildBPMJumpPoints(ArrayList<SongItem> songs, int processed) {
		/* Find out the first/last jump positions. */
		int size = songs.size();
		for( int i=0; i<size; i++ ) {
			SongItem song = songs.get(i);

			/* Only process if is has data. */
			if( song.mTitle != null && song.mArtist == null ) { continue; }

			/* Set it up into the hash map. */
			setupBPMSort(i, song.mBPM);
		}

		/* If we were able to search entire "results" size, then we know we searched all songs. */
		if( processed == songs.size() ) {
			/* So we know the first and last jump location. */
			try {
				/* The first BPM row is the padded ceiling of the max value. */
				int maxBpm = Integer.parseInt(mMaxValue);
				if( mBPMDivisor > 1 ) {
					maxBpm += (mBPMDivisor - maxBpm % mBPMDivisor);
				}
				mFirstJumpPoint = String.valueOf(maxBpm);
			} catch( NumberFormatException e ) {
				mFirstJumpPoint = mMaxValue;
			}
			mJumpData.put(mFirstJumpPoint, 0);

			/* The lowest BPM is the last jump point. */
			mLastJumpPoint = mMinValue;
		}

		/* We must at least have the start and end BPM values. */
		if( mFirstJumpPoint != null && mLastJumpPoint != null ) {
			
			try {
				int bpm1 = Integer.parseInt(mFirstJumpPoint);
				int bpm2 = Integer.parseInt(mLastJumpPoint);
				
				// Steps down from the first jump point, so keys only line up with map entries when
				// both ends sit on divisor multiples.
				while( bpm1 >= bpm2 ) {
					String t = String.valueOf(bpm1);
					Integer jumpLoc;
					Integer loc;

					/* Get the hash map value. */
					loc = mJumpData.get(t);

					/* If it is -1, then we pick a location to use as the jump point. */
					if( loc != null && loc == -1 ) {
						jumpLoc = findBPMJumpValue(bpm1, songs);
						mJumpData.put(t, jumpLoc);
					}
					
					/* Continue processing the lower end. */
					bpm1 -= mBPMDivisor;
				}
			} catch( NumberFormatException e ) {
				// Do nothing.
			}
		}		
	}
	
	
	
	private void setupAlphaSort(int which, char c) {
		String t;
		Integer loc;
		/* Grab a lower case version for easier/consistent processing. */
		if( (c < 'a' || c > 'z') && (c < 'A' || c > 'Z') ) {
			t = "#";
		} else {
			t = String.valueOf(c).toLowerCase();
		}
		/* Now we have the letter, we set the song index to the hash map, and keep track of the first/last sort letters. */
		loc = mJumpData.get(t);
		// Only the first song per key is recorded, giving the earliest index for that key.
		if( loc != null && loc == -1 ) {
			mJumpData.put(t, which);
			/* # always becomes the first jump point. */
			if( mFirstJumpPoint == null || t.equals("#") ) {
				mFirstJumpPoint = t;
			}
			mLastJumpPoint = t;
		}
	}

	
	
	private void setupCategorySort(int which, String category) {
		/* Now we have the category, we set the song index to the hash map, and keep track of the first/last categories. */
		Integer loc = mJumpData.get(category);
		if( loc != null && loc == -1 ) {
			mJumpData.put(category, which);
			if( mFirstJumpPoint == null ) {
				mFirstJumpPoint = category;
			}
			mLastJumpPoint = category;
		}
	}


	
	private void setupYearSort(int which, String released) {
		String year = getYearString(released);

		/* Now we have the year, we set the song index to the hash map, and keep track of the first/last years. */
		Integer defaultValue, loc;
		try {
			defaultValue = Integer.parseInt(year);

			/* We only want to get the ceiling year that is divisible by year divisor. */
			if( mYearDivisor > 1 ) {
				// The lookup uses the padded year, but the store below uses the raw year string;
				// with divisor 1 the two are the same.
				defaultValue += (mYearDivisor - defaultValue % mYearDivisor);
			}
			loc = mJumpData.get(""+defaultValue);

			if( loc != null && loc == -1 ) {
				mJumpData.put(year, which);
				if( mFirstJumpPoint == null ) {
					mFirstJumpPoint = year;
				}
				mLastJumpPoint = year;
			}
		} catch( NumberFormatException e ) {
			// Do nothing.
		}
	}


	
	private void setupBPMSort(int which, String bpm) {
		/* Now we have the BPM, we set the song index to the hash map, and keep track of the first/last BPM values. */
		Integer defaultValue, loc;
		try {
			defaultValue = Integer.parseInt(bpm);

			/* We only want to get the ceiling that is divisible by bpm divisor. */
			if( mBPMDivisor > 1 ) {
				// Padded so a song's BPM matches a row key, e.g. 124 with divisor 10 becomes 130.
				defaultValue += (mBPMDivisor - defaultValue % mBPMDivisor);
			}
			String t = ""+defaultValue;
			loc = mJumpData.get(t);

			if( loc != null && loc == -1 ) {
				mJumpData.put(t, which);
				if( mFirstJumpPoint == null ) {
					mFirstJumpPoint = t;
				}
				mLastJumpPoint = t;
			}
		} catch( NumberFormatException e ) {
			// Do nothing.
		}
	}


	
	private Integer findJumpValue( String key, ArrayList<SongItem> songs, int sortType ) {
		/* Start looking at the letter before this one until we get a real value. Move down the alphabet if needed. */
		int c = (int)key.charAt(0);
		Integer loc = -1;
		while( loc == -1 ) {
			String tkey;
			Integer found;
			
			/* Start after this character. */
			c--;
			
			// Below 'a' the search falls back to index 0, keyed as '#'.
			if( c < (int)'a' ) {
				found = 0;
				c = (int)'#';
			} else {
				tkey = String.valueOf((char)c);
				/* Search for the hash map value of this character. */
				found = mJumpData.get(tkey);
			}
			/* If it exists, and it isn't still -1, then we are good. */
			if( found != null && found != -1 ) {
				int last = found, end = found;
				
				/* Walk forward to the last song that still sorts under this character. */
				while( end < songs.size() && getSortCharacter( songs.get(end), sortType ) == c ) {
					last = end;
					end++;
				}
				
				/* Ran off the end of the list, so use the last song. */
				if( end == songs.size() ) {
					return end - 1;
				}
				return last;
			}
		}
		
		return loc;
	}

	
	
	/**
	 * Maps a sort name to the case numbers used in getSortCharacter; note "released" and "bpm" are
	 * lower case and matching is exact.
	 */
	private int getSortType( String curType ) {
		if( curType.equals("Artist") ) {
			return 0;
		} else if( curType.equals("Title") ) {
			return 1;
		} else if( curType.equals("released") ) {
			return 2;
		} else if( curType.equals("Category") ) {
			return 3;
		} else if( curType.equals("bpm") ) {
			return 4;
		}
		
		return 5;
	}
	
	
	
	private char getSortCharacter( SongItem song, int sortType ) {
		char c;
		
		switch (sortType) {
		case 0: /* Artist */
			if( song.mArtist == null || song.mArtist.isEmpty() ) {
				c = 0;
			} else {
				c = song.mArtist.charAt(0);
			}
			break;
		case 1: /* Title */
			if( song.mTitle == null || song.mTitle.isEmpty() ) {
				c = 0;
			} else {
				c = song.mTitle.charAt(0);
			}
			break;
		case 3: /* Category */
			if( song.mGenre == null || song.mGenre.isEmpty() ) {
				c = 0;
			} else {
				c = song.mGenre.charAt(0);
			}
			break;
		default: /* Any other sort, it isn't alphabetical, so just always 0. */
			c = 0;
			break;
		}
		
		/* Upper case and lower case are treated the same, so consider them all as lower. */
		if( c >= 'A' && c <= 'Z' ) {
			c = (char)(c - 'A' + 'a');
		}
		
		return c;
	}

	
	
	/**
	 * Relies on some earlier category holding a real index; if none does, c drops below 0 and the
	 * array access throws.
	 */
	private Integer findCategoryJumpValue( String[] categories, int n, ArrayList<SongItem> songs ) {
		/* Start looking at the category before this one until we get a real value. */
		int c = n-1;
		Integer loc = -1;
		while( loc == -1 ) {
			String tkey;
			Integer found;
			
			tkey = categories[c];
			/* Search for the hash map value of this category. */
			found = mJumpData.get(tkey);
			
			/* If it exists, and it isn't still -1, then we are good. */
			if( found != null && found != -1 ) {
				int last = found, end = found;
				
				/* Walk forward to the last song that is still in this category. */
				while( end < songs.size() && songs.get(end).mGenre.equals(categories[c]) ) {
					last = end;
					end++;
				}
				
				return last;
			}
			
			c--;
		}
		
		return loc;
	}

	
	
	private String getYearString(String released) {
		try {
			/* A 2 digit value is treated as a century, so 19 becomes 1900. */
			if( released.length() == 2 ) {
				released = released + "00";
			} else {
				/* For a 5 character date, the last two digits are the year. */
				if( released.length() == 5 ) {
					int divide = Integer.parseInt(released.substring(3, 5));
					
					/* Up to 50 is considered 20xx, above it 19xx. */
					if( divide <= 50 ) {
						divide += 2000;
					} else {
						divide += 1900;
					}
					
					released = "" + divide;
				}
			}
		} catch( NumberFormatException e ) {
			// A bad value resets mYearMin to 0 as a side effect, which widens a later year range
			// down to 0.
			mYearMin = 0;
		} catch( StringIndexOutOfBoundsException e ) {
			mYearMin = 0;
		} catch( ArrayIndexOutOfBoundsException e ) {
			mYearMin = 0;
		} catch( NullPointerException e ) {
			mYearMin = 0;
		}
		
		return released;
	}
	
	
	
	private Integer findYearJumpValue( int year, ArrayList<SongItem> songs ) {
		/* Start looking at the next higher year until we get a real value. */
		int c = year+mYearDivisor;
		Integer loc = -1;
		// If no higher year is ever filled, this loop never ends.
		while( loc == -1 ) {
			String tkey;
			int tyear;
			Integer found;
			
			tkey = String.valueOf(c);
			/* Search for the hash map value of this year. */
			found = mJumpData.get(tkey);
			
			/* If it exists, and it isn't still -1, then we are good. */
			if( found != null && found != -1 ) {
				int last = found, end = found;
				
				/* Walk forward to the last song that is still in this year. */
				try {
					while( end < songs.size() ) {
						/* Get the int of the released date. */
						SongItem song = songs.get(end);
						String released = getYearString(song.mReleased);
						tyear = Integer.parseInt(released);

						if( tyear != c ) {
							break;
						}
						
						/* Move the max. */
						last = end;
						end++;
					}
				} catch( NumberFormatException e ) {
					// Do nothing.
				} catch( StringIndexOutOfBoundsException e ) {
					// Do nothing.
				} catch( ArrayIndexOutOfBoundsException e ) {
					// Do nothing.
				}
				
				return last;
			}
			
			c++;
		}
		
		return loc;
	}
	
	
	
	private Integer findBPMJumpValue( int bpm, ArrayList<SongItem> songs ) {
		/* Start looking at the next higher BPM until we get a real value. */
		int c = bpm+mBPMDivisor;
		Integer loc = -1;
		while( loc == -1 ) {
			String tkey;
			int tbpm;
			Integer found;
			
			tkey = String.valueOf(c);
			/* Search for the hash map value of this BPM. */
			found = mJumpData.get(tkey);
			
			/* If it exists, and it isn't still -1, then we are good. */
			if( found != null && found != -1 ) {
				int last = found, end = found;
				
				/* Walk forward to the last song that still has this BPM. */
				try {
					while( end < songs.size() ) {
						/* Get the int of the BPM. */
						SongItem song = songs.get(end);
						tbpm = Integer.parseInt(song.mBPM);

						if( tbpm != c ) {
							break;
						}
						
						/* Move the max. */
						last = end;
						end++;
					}
				} catch( NumberFormatException e ) {
					// Do nothing.
				} catch( StringIndexOutOfBoundsException e ) {
					// Do nothing.
				} catch( ArrayIndexOutOfBoundsException e ) {
					// Do nothing.
				}
				
				return last;
			}
			
			c++;
		}
		
		return loc;
	}


	
	public boolean isFirst( String value ) {
		try {
			switch( mQuickFindSearchType ) {
			case Alpha:
				return value.equals("#");
			case BPM: { /* The first BPM is the padded ceiling of the max value. */

				int bpm = Integer.parseInt(mMaxValue);
				// No divisor check here, so this pads even when the divisor is 1, unlike
				// setupBMPSearch.
				bpm += (mBPMDivisor - bpm % mBPMDivisor);

				return String.valueOf(bpm).equals(value); }
			case Category: {
				String[] categories = HDMSLiveSession.getInstance().getCategories();
				return categories[0].equals(value); }
			case Year: {
				return String.valueOf(mYearMax).equals(value);  }
			default:
				return false;
			}
			
		} catch( NumberFormatException e ) {
			return false;
		}
	}

	
	
	public String getSortKey( String key ) {
		// Only alpha keys are clamped; other types pass through. The min and max strings must be
		// non-null here.
		if( mQuickFindSearchType == QuickFindSearchType.Alpha && !mMinValue.isEmpty() && !mMaxValue.isEmpty() ) {
			/* Check that the alphabetical key passed is within bounds. */
			mMinValue = mMinValue.toLowerCase();
			mMaxValue = mMaxValue.toLowerCase();
			
			char minChar = mMinValue.charAt(0);
			char maxChar = mMaxValue.charAt(0);
			
			/* If it is, return it. */
			char ourKey = key.charAt(0);
			// Compares the first character only, against the lowered bounds, so the key should be
			// lower case.
			if( ourKey >= minChar && ourKey <= maxChar ) {
				return key;
			}
			
			/* Otherwise, return the given key as the min or max. */
			if( ourKey < minChar ) {
				key = Character.toString(minChar);
			} else {
				key = Character.toString(maxChar);
			}
		}
		
		return key;
	}
	
	
	
	public Integer determineJumpPoint( String key ) {
		// Returns null for a key not in the map and -1 for one not yet resolved.
		return mJumpData.get(key);
	}
}
