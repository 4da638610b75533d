/*
 * Draws a vertical strip of jump keys (letters with "#", years, or numeric list positions) and
 * turns touches on it into an index in a song list. setType fills an ordered key map, and
 * buildJumpPoints then scans a song list to record, for each key, the list index a jump should
 * land on. draw spaces the keys evenly, skipping some when they don't all fit, records each drawn
 * key's y position and interpolates the rest. Touch events and getPosition select the key nearest
 * a y coordinate or matching a name, which draw then shows in bold, and the choice is reported
 * through the Interface callbacks. setType must run before buildJumpPoints, because
 * buildJumpPoints switches on the type that setType stores.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.QuickJumpSearchType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class QuickJumpView extends View {

    /**
     * Set from layout attributes in parseAttributes; the single-argument constructor skips that
     * step, so these keep their zero defaults there.
     */
    private int mBorderColor;
    private int mVisibleAreaColour;
    private float mBorderWidth;
    private float mTextSize;
    /**
     * Height of a bold "1" at mTextSize, measured once in initPaint; every vertical spacing value
     * in draw is a multiple of it.
     */
    private float mTextHeightPixels;
    private int mTextColor;
    /**
     * Reused each frame to hold the canvas clip bounds, so draw allocates no new rectangle.
     */
    private RectF mBounds = new RectF();
    /**
     * Compared with the first jump point in buildAlphaJumpPoints to decide whether the keys above
     * it should also jump to index 0.
     */
    private String mMinValue = "";

    QuickJumpSearchType mQuickJumpSearchType;
    private int mYearMin;
    private int mYearMax;
    /**
     * True when setType was given "asc"; it picks the key order, for example "z".."a","#" or the
     * highest year down to the lowest.
     */
    private boolean mForward = true;
    /**
     * -1 can never match a real clip height, so the first draw always resets the stored positions;
     * after that a reset happens only when the height changes.
     */
    private float mDrawHeight = -1;

    /**
     * First and last keys that received a jump point in the current build; buildJumpPoints clears
     * both before each rebuild.
     */
    private String mFirstJumpPoint;
    private String mLastJumpPoint;
    /**
     * Key drawn in bold and reported to the listener; set by touches, by getPosition, or by
     * buildJumpPoints when selectFirstItem is true.
     */
    private String mSelectedKey;

    /**
     * Key order equals display order top to bottom, which draw, updateMissingPositions and
     * findData all depend on.
     */
    private final LinkedHashMap<String,Data> mData = new LinkedHashMap<>();

    private Paint mPaintText;
    private Paint mPaintTextBold;

    /**
     * Extra listener passed to the overridden setOnTouchListener; it is called after the built-in
     * handling, not in place of it.
     */
    private View.OnTouchListener mListener = null;
    private Interface mNumberListener = null;

    /**
     * Skips parseAttributes, so colours, border width and text size stay at zero rather than the
     * resource defaults.
     */
    public QuickJumpView(Context context) {
        super(context);
        initPaint();
        initTouchListener();
    }

    public QuickJumpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        initPaint();
        initTouchListener();
    }

    public QuickJumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
        initPaint();
        initTouchListener();
    }

    // ----------------------------------------------------------------------------------------
    // Public API
    // ----------------------------------------------------------------------------------------

    public void setNumberListener(Interface listener) {
        mNumberListener = listener;
    }

    // ----------------------------------------------------------------------------------------
    // Initialization
    // ----------------------------------------------------------------------------------------

    private void parseAttributes(Context context, AttributeSet attrs) {
        // The numeric indexes are positions in the QuickJumpView styleable array; each getter
        // falls back to the given default when the attribute is absent, and recycle in finally
        // returns the TypedArray even if a read throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuickJumpView, 0, 0);
        try {
            mBorderColor = typedArray.getColor(0, getResources().getColor(R.color.StormGreen));
            mBorderWidth = typedArray.getDimension(2, 1);
            mTextColor = typedArray.getColor(3, getResources().getColor(R.color.true_black));
            mTextSize = typedArray.getDimension(4, 10);
            mVisibleAreaColour = typedArray.getColor(6, getResources().getColor(R.color.StormGreenExtraLight));
        } finally {
            typedArray.recycle();
        }
    }

    private void initTouchListener() {
        // Registers through super because this class overrides setOnTouchListener to store the
        // caller's listener, so the internal handler stays installed and the caller's listener is
        // chained after it.
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchDown(event);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        onTouchCancel();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onTouchMove(event);
                        break;
                    // A touch outside the view is handled like a move, so dragging past the strip
                    // keeps updating the selection.
                    case MotionEvent.ACTION_OUTSIDE:
                        onTouchMove(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        onTouchUp();
                        break;
                }

                if (mListener != null) {
                    mListener.onTouch(v, event);
                }
                // Returning true claims the gesture, so this view keeps receiving the MOVE and UP
                // events after DOWN.
                return true;
            }
        });
    }

    private void initPaint() {
        Paint paintBorder = new Paint();
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setAntiAlias(true);
        paintBorder.setColor(mBorderColor);
        paintBorder.setStrokeWidth(mBorderWidth);

        Paint paintVisible = new Paint();
        paintVisible.setStyle(Paint.Style.FILL);
        paintVisible.setColor(mVisibleAreaColour);

        mPaintText = new Paint();
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setColor(mTextColor);
        mPaintText.setTextSize(mTextSize);
        mPaintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        mPaintText.setTextAlign(Paint.Align.CENTER);

        mPaintTextBold = new Paint();
        mPaintTextBold.setStyle(Paint.Style.FILL);
        mPaintTextBold.setColor(mTextColor);
        mPaintTextBold.setTextSize(mTextSize);
        mPaintTextBold.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaintTextBold.setTextAlign(Paint.Align.CENTER);

        // Must run after the text paints are set up, because it measures with mPaintTextBold at
        // the configured text size.
        Rect bounds = new Rect();
        mPaintTextBold.getTextBounds("1",0,1,bounds);
        mTextHeightPixels = bounds.height();
    }

    /**
     * Stores the listener instead of replacing the internal one; see initTouchListener.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mListener = l;
    }

    // ----------------------------------------------------------------------------------------
    // Force Drawing
    // ----------------------------------------------------------------------------------------

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Nothing is laid out or reported until setType has added keys.
        if (mData.isEmpty()) {
            return;
        }

        mBounds.set(canvas.getClipBounds());

        // A new height makes every stored position stale, so they are cleared to -1 and rebuilt by
        // this pass and updateMissingPositions.
        if (mBounds.height() != mDrawHeight) {
            resetDrawPositions(mBounds.height());
        }

        // Each slot is one text height plus a 1.25x gap. For a 500 px height and 20 px text:
        // totalHeight 480, spacing 25, line height 45, slots = (int)(10.67 + 0.5) = 11.
        float totalHeight = mBounds.height() - mTextHeightPixels;
        float spacing = mTextHeightPixels * 1.25f;
        float totalLineHeight = mTextHeightPixels + spacing;
        int slots = (int)((totalHeight / totalLineHeight) + 0.5f);

        float y = mBounds.top + spacing;
        // Centres the slot column: with the numbers above, adjust = (480 + 25) - 11 * 45 = 10, so
        // the first baseline lands at top + 25 + 5 = top + 30.
        float adjust = (totalHeight + spacing) - slots * totalLineHeight;
        y += (adjust * 0.5f);

        float x = mBounds.left + ((mBounds.right - mBounds.left) * 0.5f);

        Object[] keys = mData.keySet().toArray();
        boolean bSelected = false;
        // There are never more slots than keys, so when keys are few each one gets its own slot.
        slots = (slots > mData.size()) ? mData.size() : slots;
        // Stepping by size/(slots-1) makes the last slot reach the last key. With 27 keys and 11
        // slots keyInc is 2.7, giving indexes 0, 2, 5, 8, 10, 13, 16, 18, 21, 24 and 27, which is
        // clamped to 26. With 27 keys and 27 slots keyInc is 27/26, so floor(i*27/26) = i for i <
        // 26 and no key is skipped.
        float keyInc = (float)mData.size() / (float)(slots-1);
        if (keyInc < 1.0f) {
            keyInc = 1.0f;
        }

        // Fractional position in the key list, so keys are skipped evenly when they don't all fit
        float keyPosition = 0;
        for (int i = 0; i < slots; i++) {
            // Truncation together with the clamp below keeps the index inside the key array, even
            // when float steps overshoot on the final slot.
            int dataIndex = (int) keyPosition;
            if (dataIndex >= mData.size()) {
                dataIndex = mData.size() - 1;
            }
            String key = (String) keys[dataIndex];
            // bSelected records whether the selected key was actually drawn this frame, since it
            // can fall between the keys that are shown.
            if (mSelectedKey != null && !mSelectedKey.isEmpty() && mSelectedKey.equals(key)) {
                canvas.drawText(key, x, y, mPaintTextBold);
                bSelected = true;
            } else {
                    canvas.drawText(key, x, y, mPaintText);
            }
            Data data = mData.get(key);
            if(data != null)
            {
                // The stored touch position is half a text height below the baseline passed to
                // drawText; findData and the listener use this value.
                data.mYPosition = y + mTextHeightPixels * 0.5f;
            }
            y += totalLineHeight;
            keyPosition += keyInc;
        }

        // Keys that were skipped still hold -1 and get interpolated positions here, so touches and
        // getPosition can resolve them.
        updateMissingPositions();

        // Runs after interpolation, so the position reported for a skipped selected key is its
        // interpolated one.
        if (mNumberListener != null) {
            if (mSelectedKey != null && !mSelectedKey.isEmpty()) {
                mNumberListener.onNumberHighlighted(bSelected);
                Data data = mData.get(mSelectedKey);
                if (data != null) {
                    mNumberListener.onNumberVisible(mSelectedKey, data.mYPosition);
                }
            }
        }
    }

    private void resetDrawPositions(float height) {
        mDrawHeight = height;

        // The loop stops before the last key, so the last key keeps its previous position until
        // draw overwrites it.
        int totalAvailableSlots = mData.size() - 1;
        Object[] keys = mData.keySet().toArray();

        for (int i = 0; i < totalAvailableSlots; i++) {
            Data data = mData.get(keys[i]);
            if(data == null)
                continue;
            data.mYPosition = -1;
        }
    }

    /**
     * Gives every key left at -1 a position spaced evenly between the nearest positioned keys
     * before and after it. Example: positions 30, -1, -1, 165 give count 2 and interval 135/3 =
     * 45, so the gaps become 75 and 120.
     */
    private void updateMissingPositions() {
        int totalAvailableSlots = mData.size() - 1;
        Object[] keys = mData.keySet().toArray();
        for (int i = 0; i < totalAvailableSlots; i++) {
            Data dataBelow = mData.get(keys[i]);
            int count = 0;
            Data dataOver = mData.get(keys[i + 1]);
            // The -1 sentinel is compared exactly; positions written by draw or by interpolation
            // never equal it.
            while (dataOver.mYPosition == -1) {
                count++;
                // If no positioned key follows the run, the remaining keys stay at -1 and the
                // whole pass ends.
                if ((i + 1 + count) >= mData.size())
                {
                    return;
                }
                dataOver = mData.get(keys[i + 1 + count]);
            }
            // dataBelow is key i itself; the first key is drawn in slot 0, so the scan starts from
            // a real position.
            float interval = (dataOver.mYPosition - dataBelow.mYPosition) / (float) (count + 1);
            for (int j = 0; j < count; j++) {
                mData.get(keys[i + 1 + j]).mYPosition = dataBelow.mYPosition + interval * ((float) j + 1);
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // Create Data
    // ----------------------------------------------------------------------------------------

    public void setType(QuickJumpSearchType quickJumpSearchType, String sortOrder, int yearMin, int yearMax, String minValue) {
        // sortOrder must not be null; only the exact string "asc" counts as forward, and every
        // other value means reverse.
        mForward = sortOrder.equals("asc");
        mYearMin = yearMin;
        mYearMax = yearMax;
        mQuickJumpSearchType = quickJumpSearchType;
        mMinValue = minValue;

        // Old keys and their jump points are dropped; jump points stay -1 until buildJumpPoints
        // runs.
        mData.clear();

        switch (quickJumpSearchType) {
            case Alpha:
                setupAlphaSearch();
                break;
            case Year:
                setupYearSearch();
                break;
            case Custom:
                setupCustomSearch();
                break;
        }
    }

    /**
     * Needs a type set by setType first. count is compared with list.size() to decide whether the
     * whole result set is present, and firstSearchData is used only by the Alpha build.
     */
    public void buildJumpPoints(ArrayList<SongItem> list, int count, String sortType, int firstSearchData, boolean selectFirstItem) {
        mFirstJumpPoint = null;
        mLastJumpPoint = null;

        switch (mQuickJumpSearchType) {
            case Alpha:
                buildAlphaJumpPoints(list, count, sortType, firstSearchData);
                break;
            case Year:
                buildYearJumpPoints(list, count);
                break;
            case Custom:
                buildCustomJumpPoints(list);
                break;
        }

        // Selects whatever the build chose as first jump point; this may be null if no song
        // matched any key.
        if (selectFirstItem) {
            mSelectedKey = mFirstJumpPoint;
        }
    }

    public float getPosition(String key) {
        // For Alpha the key becomes its lowercased first character, so "Beatles" becomes "b"; an
        // empty key makes substring throw.
        if (mQuickJumpSearchType == QuickJumpSearchType.Alpha)
            key = key.substring(0, 1).toLowerCase();
        if (mQuickJumpSearchType == QuickJumpSearchType.Alpha) {
            // Tests only the first byte of the platform-default encoding, so a value such as "3
            // Doors" (byte 51) maps to "#".
            byte[] keyBytes = key.getBytes();
            if (keyBytes[0] < 97 || keyBytes[0] > 122) {
                key = "#";
            }
        }
        // A key that isn't in the map still triggers a redraw, but the selection is kept and -1 is
        // returned. A found key may also return -1 until a draw has positioned it.
        invalidate();
        Data data = mData.get(key);
        if (data != null) {
            mSelectedKey = key;
            invalidate();
        }
        return data != null ? data.mYPosition : -1;
    }

    /**
     * Alpha tests for "#" and Year tests for mYearMax as text, whatever the direction; Custom and
     * any other type return false.
     */
    public boolean isFirst(String key) {
        switch (mQuickJumpSearchType) {
            case Alpha:
                return (key.equals("#"));
            case Year:
                return (("" + mYearMax).equals(key));
        }
        return false;
    }

    /**
     * Codes feed getSortCharacter: unknown names become 5, which reads the artist like "Artist",
     * while "released" (2) and "bpm" (4) reach its default branch.
     */
    private int getSortType(String sortType) {
        int iSortType;
        switch (sortType) {
            case "Artist":
                iSortType = 0;
                break;
            case "Title":
                iSortType = 1;
                break;
            case "released":
                iSortType = 2;
                break;
            case "Category":
                iSortType = 3;
                break;
            case "bpm":
                iSortType = 4;
                break;
            default:
                iSortType = 5;
                break;
        }
        return iSortType;
    }

    /**
     * Returns the first character of the field chosen by sortType, or char 0 when that field is
     * null or empty or the sort type has no text field; setupAlphaSort files char 0 under "#".
     */
    private char getSortCharacter(SongItem item, int sortType) {
        char sortCharacter;
        switch (sortType) {
            case 0:
            case 5:
                sortCharacter = (item.mArtist == null || item.mArtist.isEmpty()) ? ((char) 0) : item.mArtist.charAt(0);
                break;
            case 1:
                sortCharacter = (item.mTitle == null || item.mTitle.isEmpty()) ? ((char) 0) : item.mTitle.charAt(0);
                break;
            case 3:
                sortCharacter = (item.mGenre == null || item.mGenre.isEmpty()) ? ((char) 0) : item.mGenre.charAt(0);
                break;
            default:
                sortCharacter = (char) 0;
                Log.e("Sort", "Invalid Sort Type " + sortType);
                break;
        }

        // Only ASCII capitals are lowered, so accented or other non-ASCII letters come back
        // unchanged and later fall under "#".
        if (sortCharacter >= 'A' && sortCharacter <= 'Z') {
            sortCharacter += 'a' - 'A';
        }

        return sortCharacter;
    }

    // ----------------------------------------------------------------------------------------
    // Year Jump Points
    // ----------------------------------------------------------------------------------------

    private void setupYearSearch() {
        // A span over 10000 years or an inverted range collapses to the single year mYearMax,
        // which keeps the loops below small.
        if (Math.abs(mYearMax - mYearMin) > 10000) {
            mYearMin = mYearMax;
        }

        if (mYearMax < mYearMin) {
            mYearMin = mYearMax;
        }

        String key;

        // Forward lists years from newest to oldest: min 1990 and max 1993 give keys "1993",
        // "1992", "1991", "1990".
        if (mForward) {
            for (int i = mYearMax; i >= mYearMin; i--) {
                key = "" + i;
                mData.put(key, new Data(-1, -1));
            }
        } else {
            for (int i = mYearMin; i <= mYearMax; i++) {
                key = "" + i;
                mData.put(key, new Data(-1, -1));
            }
        }
    }

    /**
     * Unlike the Alpha build this scans from index 0; each year key records the index of its first
     * song in list order.
     */
    private void buildYearJumpPoints(ArrayList<SongItem> list, int count) {
        for (int i = 0, len = list.size(); i < len; i++) {
            SongItem song = list.get(i);
            // Skips items that have a title but no artist.
            if (song.mTitle == null || song.mArtist != null) {
                setupYearSort(i, song.mReleased);
            }
        }

        // When the whole list is present, the range runs from the first key in the map to the year
        // at the bottom of the order (mYearMin forward, mYearMax reverse), and the first key jumps
        // to index 0.
        if (count == list.size()) {
            mFirstJumpPoint = mData.keySet().iterator().next();
            mLastJumpPoint = String.valueOf(mForward ? mYearMin : mYearMax);
            mData.put(mFirstJumpPoint, new Data(0, -1));
        }

        // Fills keys between the first and last jump points that have no song of their own, such
        // as a 1992 gap between 1993 and 1991.
        if (mFirstJumpPoint != null && mLastJumpPoint != null) {
            try {
                int first = Integer.parseInt(getYearString(mFirstJumpPoint));
                int last = Integer.parseInt(getYearString(mLastJumpPoint));
                // Walks from the larger of first and last down to the smaller, whichever the key
                // order.
                for (int i = Math.max(first, last); i >= Math.min(first, last); i--) {
                    String key = String.valueOf(i);
                    Data data = mData.get(key);
                    if (data != null && data.mJumpPoint == -1) {
                        data.mJumpPoint = findYearJumpValue(i, list);
                    }
                }
            } catch (NumberFormatException e) { // ignore
            }
        }
    }

    /**
     * Searches upward from the year after index for a key that has a jump point, then moves
     * forward from that index while songs carry that year and returns the last such index.
     * Example: songs 0 to 2 from 1993 and song 3 from 1991 make a 1992 gap return 2.
     */
    private Integer findYearJumpValue(int index, ArrayList<SongItem> list) {
        index++;

        Data data = null;
        // Years with no key or no jump point are passed over; the loop ends only once a higher
        // year with a jump point is found.
        while (data == null || data.mJumpPoint == -1) {
            String key = String.valueOf(index);
            data = mData.get(key);
            if (data != null && data.mJumpPoint != -1) {
                int count = data.mJumpPoint;
                try {
                    // A year that fails to parse ends the walk early (the exception is caught),
                    // and count keeps the last matching index.
                    for (int i = data.mJumpPoint; i < list.size(); i++) {
                        SongItem song = list.get(i);
                        if (Integer.parseInt(getYearString(song.mReleased)) == index) {
                            count = i;
                        } else {
                            break;
                        }
                    }
                } catch (NumberFormatException | StringIndexOutOfBoundsException | ArrayIndexOutOfBoundsException e) { // ignore
                }

                return count;
            }
            index++;
        }

        return -1;
    }

    /**
     * Records the list index only for the first song seen in each year, and tracks the first and
     * last years met in list order.
     */
    private void setupYearSort(int i, String sYear) {
        try {
            String key = getYearString(sYear);
            Data data = mData.get(key);
            if (data != null && data.mJumpPoint == -1) {
                data.mJumpPoint = i;
                if (mFirstJumpPoint == null) {
                    mFirstJumpPoint = key;
                }
                mLastJumpPoint = key;
            }
        } catch (NumberFormatException e) { // ignore
        }
    }

    /**
     * Two-character values get "00" appended, so "19" becomes "1900"; five-character values use
     * their last two characters as a year, so "07" gives 2007 and "73" gives 1973. Any other
     * length is returned unchanged.
     */
    private String getYearString(String sYear) {
        try {
            int len = sYear.length();
            if (len == 2) {
                return sYear + "00";
            } else if (len == 5) {
                int year = Integer.parseInt(sYear.substring(3, 5));
                // The cut-off at 50 places two-digit years from 00 to 50 in the 2000s and from 51
                // to 99 in the 1900s.
                if (year <= 50) {
                    year = 2000 + year;
                } else {
                    year = 1900 + year;
                }

                return String.valueOf(year);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException | NullPointerException | StringIndexOutOfBoundsException e) { // ignore
            // A null or malformed value also resets mYearMin to 0 as a side effect, and the input
            // is returned as it came.
            mYearMin = 0;
        }

        return sYear;
    }

    // ----------------------------------------------------------------------------------------
    // Alpha Jump Points
    // ----------------------------------------------------------------------------------------

    private void setupAlphaSearch() {
        // Reverse order lists "#" then a to z; forward ("asc") lists z down to a and puts "#"
        // last.
        if (!mForward) {
            String[] dataKeys = new String[]{"#", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
            for (String dataKey : dataKeys) {
                mData.put(dataKey, new Data(-1, -1));
            }
        } else {
            String[] dataKeys = new String[]{"z", "y", "x", "w", "v", "u", "t", "s", "r", "q", "p", "o", "n", "m", "l", "k", "j", "i", "h", "g", "f", "e", "d", "c", "b", "a", "#"};
            for (String dataKey : dataKeys) {
                mData.put(dataKey, new Data(-1, -1));
            }
        }
    }

    /**
     * Scans from firstSearchData and records the first index of each letter; keys with no song
     * then borrow a neighbour's index through findJumpValue.
     */
    private void buildAlphaJumpPoints(ArrayList<SongItem> list, int count, String sortType, int firstSearchData) {
        int sort = getSortType(sortType);

        for (int i = firstSearchData, len = list.size(); i < len; i++) {
            SongItem song = list.get(i);
            if (song.mTitle == null || song.mArtist != null) {
                setupAlphaSort(i, getSortCharacter(song, sort));
            }
        }

        // With the whole list present, the ends are fixed to the strip's top and bottom keys and
        // the top key jumps to index 0.
        if (count == list.size()) {
            if (mForward) {
                mFirstJumpPoint = "z";
                mLastJumpPoint = "#";
            } else {
                mFirstJumpPoint = "#";
                mLastJumpPoint = "z";
            }
            mData.put(mFirstJumpPoint, new Data(0, -1));
        }

        // When the first found key equals mMinValue, every key above it gets jump point 0 and a
        // fresh -1 position. Example: forward with first "m" sets "z" down to "n" to 0.
        if (mFirstJumpPoint != null && mLastJumpPoint != null) {
            if (mForward) {
                if (mFirstJumpPoint.equals(mMinValue) && !mFirstJumpPoint.equals("z")) {
                    mData.put("z", new Data(0, -1));
                    for (int i = 'y'; i > mFirstJumpPoint.charAt(0) && i >= 'a'; i--) {
                        String key = String.valueOf((char) i);
                        mData.put(key, new Data(0, -1));
                    }
                }
            } else {
                if (mFirstJumpPoint.equals(mMinValue) && !mFirstJumpPoint.equals("#")) {
                    mData.put("#", new Data(0, -1));
                    for (int i = 'a'; i < mFirstJumpPoint.charAt(0); i++) {
                        String key = String.valueOf((char) i);
                        mData.put(key, new Data(0, -1));
                    }
                }
            }

            // Walks character codes upward from the first key ("#" counts as 'a') to the last key
            // inclusive; when the first code is above the last, as for "z" to "a", no key is
            // visited.
            int index = mFirstJumpPoint.charAt(0) == '#' ? 'a' : mFirstJumpPoint.charAt(0);
            int last = mLastJumpPoint.charAt(0) + 1;
            for (int i = index; i < last; i++) {
                String key = String.valueOf((char) i);
                Data data = mData.get(key);
                if (data != null && data.mJumpPoint == -1) {
                    data.mJumpPoint = findJumpValue(key, list, sort);
                }
            }

            // In forward order "#" sits last, so if no song landed there it takes the jump point
            // of "a", its neighbour.
            if (mForward && mData.get("#").mJumpPoint == -1) {
                mData.get("#").mJumpPoint = mData.get("a").mJumpPoint;
            }
        }
    }

    /**
     * Only the first song for each key sets its jump point. A non-letter sets both ends to "#" on
     * its first occurrence, overwriting any letter already recorded.
     */
    private void setupAlphaSort(int i, char additional) {
        if ((additional >= 'a' && additional <= 'z') || (additional >= 'A' && additional <= 'Z')) {
            String key = String.valueOf(additional).toLowerCase();
            Data data = mData.get(key);
            if (data != null && data.mJumpPoint == -1) {
                data.mJumpPoint = i;
                if (mFirstJumpPoint == null) {
                    mFirstJumpPoint = key;
                }
                mLastJumpPoint = key;
            }
        } else {
            Data data = mData.get("#");
            if (data != null && data.mJumpPoint == -1) {
                data.mJumpPoint = i;
                mFirstJumpPoint = "#";
                mLastJumpPoint = "#";
            }
        }
    }

    /**
     * Looks at the preceding letter, then earlier ones, and falls back to "#". From that key's
     * first index it moves forward while songs share that sort character and returns the last one.
     * Example: no "c", with "b" songs at 10 to 14, returns 14.
     */
    private Integer findJumpValue(String key, ArrayList<SongItem> list, int sortType) {
        int index = key.charAt(0) - 1;

        Data data = null;
        while (data == null || data.mJumpPoint == -1) {
            // Any code that leaves a to z is redirected to '#', so the search reaches the "#" key
            // after "a".
            if (index < 'a' || index > 'z') {
                index = '#';
            }
            data = mData.get(String.valueOf((char) index));
            if (data != null && data.mJumpPoint != -1) {
                int count = data.mJumpPoint;
                int oldCount = count;
                while (count < list.size()) {
                    SongItem song = list.get(count);
                    char additional = getSortCharacter(song, sortType);
                    if (additional != index) {
                        break;
                    }
                    oldCount = count;
                    count++;
                }

                // Whether the run ends at the list's end or earlier, count ends as the index of
                // the last matching song.
                if (count == list.size()) {
                    count--;
                } else {
                    count = oldCount;
                }

                return count;
            }
            index--;
        }

        return -1;
    }

    // ----------------------------------------------------------------------------------------
    // Custom Jump Points
    // ----------------------------------------------------------------------------------------

    private void setupCustomSearch() {
        // Keys are the integers from mYearMin up to mYearMax in ascending order, whatever mForward
        // says; an inverted range produces no keys.
        int teamA = mYearMax;
        int teamB = mYearMin;

        mData.clear();
        for (int i = teamB; i <= teamA; i++) {
            String key = String.valueOf(i);
            mData.put(key, new Data(-1, -1));
        }
    }

    /**
     * Keys match each song's mListPosition; jump points here are the list index plus one, unlike
     * the zero-based Alpha and Year builds.
     */
    private void buildCustomJumpPoints(ArrayList<SongItem> list) {
        String key;
        for (int i = 0, len = list.size(); i < len; i++) {
            SongItem song = list.get(i);
            key = "" + song.mListPosition;
            Data data = mData.get(key);
            if (data != null && data.mJumpPoint == -1) {
                data.mJumpPoint = i + 1;
                if (mFirstJumpPoint == null) {
                    mFirstJumpPoint = key;
                }
                mLastJumpPoint = key;
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // Touch Events
    // ----------------------------------------------------------------------------------------

    private void onTouchDown(MotionEvent event) {
        // An analytics event is logged on every touch down, whether or not a listener is set.
        if (KioskMainActivity.getActivity() != null)
            KioskMainActivity.getActivity().logEventOnFirebase("quick_jump", "quick_jump");
        // With no listener the touch changes no selection and causes no redraw, so the strip stays
        // passive.
        if (mNumberListener != null) {
            mNumberListener.onNumberStart();
            // findData may return null when there are no keys; mData.get(null) then yields null
            // and no position is reported.
            mSelectedKey = findData(event);
            Data data = mData.get(mSelectedKey);
            if (data != null) {
                mNumberListener.onNumberVisible(mSelectedKey, data.mYPosition);
            }
            invalidate();
        }
    }

    /**
     * Each move reselects the nearest key and redraws it in bold, so the highlight follows the
     * finger.
     */
    private void onTouchMove(MotionEvent event) {
        if (mNumberListener != null) {
            mSelectedKey = findData(event);
            Data data = mData.get(mSelectedKey);
            if (data != null) {
                mNumberListener.onNumberVisible(mSelectedKey, data.mYPosition);
            }
            invalidate();
        }
    }

    /**
     * Reports the jump point of the last selected key, which is -1 for a key that received none.
     */
    private void onTouchUp() {
        if (mNumberListener != null) {
            Data data = mData.get(mSelectedKey);
            if (data != null) {
                mNumberListener.onNumberFinished(data.mJumpPoint, mSelectedKey);
            }
            invalidate();
        }
    }

    /**
     * Cancel finishes the same way as lift, so the listener always gets a final jump point when a
     * key is selected.
     */
    private void onTouchCancel() {
        if (mNumberListener != null) {
            Data data = mData.get(mSelectedKey);
            if (data != null) {
                mNumberListener.onNumberFinished(data.mJumpPoint, mSelectedKey);
            }
            invalidate();
        }
    }

    /**
     * Relies on positions rising in key order: the last key at or above the touch and the first
     * key below it are compared, and the closer wins. Example: keys at 75 and 120 and a touch at
     * 100 give 25 against 20, so the lower key is chosen.
     */
    private String findData(MotionEvent event) {
        float y = event.getY();

        String bestKey = null;
        String secondBestKey = null;
        for (String key: mData.keySet()) {
            Data data = mData.get(key);
            // A key still at -1 passes this test for any touch at or below the top edge, so it
            // counts as above the touch.
            if (data != null && y >= data.mYPosition) {
                bestKey = key;
            } else {
                secondBestKey = key;
                break;
            }
        }

        // A touch above the first key returns that first key, a touch below every key returns the
        // last key, and an empty map returns null.
        if (bestKey != null && secondBestKey != null) {
            Data bestData = mData.get(bestKey);
            Data secondBestData = mData.get(secondBestKey);
            if (Math.abs(y - bestData.mYPosition) < Math.abs(y - secondBestData.mYPosition)) {
                return bestKey;
            }
        } else if (bestKey != null) {
            return bestKey;
        } else if (secondBestKey == null) {
            return bestKey;
        }

        return secondBestKey;
    }

    // ----------------------------------------------------------------------------------------
    // Interactions
    // ----------------------------------------------------------------------------------------

    public interface Interface {
        /**
         * Reports whether the selected key was among the keys drawn this frame.
         */
        void onNumberHighlighted(boolean bSelected);

        /**
         * Called once at touch down, before any position is reported.
         */
        void onNumberStart();

        /**
         * Gives the selected key and its stored y, either drawn or interpolated.
         */
        void onNumberVisible(String characterVisible, float y);

        /**
         * Gives the jump point (a list index, or -1 when none was found) and the selected key when
         * the touch lifts or is cancelled.
         */
        void onNumberFinished(int jumpPosition, String characterSelected);
    }

    /**
     * Per-key state: mJumpPoint is a song-list index and mYPosition a y coordinate, and both use
     * -1 to mean not yet set.
     */
    private class Data {
        int mJumpPoint;
        float mYPosition;

        public Data(int jumpPoint, float yPosition) {
            mJumpPoint = jumpPoint;
            mYPosition = yPosition;
        }
    }

    /**
     * Fills gaps in Alpha keys: "#" defaults to 0, then each letter from a to z without a jump
     * point copies the one before it, for example "#" 0, a 5, b none, c none gives b 5 and c 5.
     * Year and Custom keys are never "#" or letters, so those maps are left unchanged.
     */
    public void fillIn() {
        String blankKey = "#";
        Data blankData = mData.get(blankKey);
        if (blankData != null && blankData.mJumpPoint == -1) {
            blankData.mJumpPoint = 0;
        }

        Data prevData = blankData;
        int index = 'a';
        // Walks in alphabetical order regardless of display direction, so a missing letter borrows
        // from the letter before it in the alphabet.
        while (index <= 'z') {
            Data data = mData.get(String.valueOf((char)index));
            if (data == null || data.mJumpPoint == -1) {
                if (prevData != null) {
                    data.mJumpPoint = prevData.mJumpPoint;
                }
            }
            prevData = data;
            index++;
        }
    }
}
