/*
 * Shows a full-screen popup that fills a grid of square tiles with album art from the session's
 * playlist and play history, then keeps it alive by flipping one tile at a time to new art,
 * bouncing the "pick" banner and playing a finger-tap animation beside the current song's details.
 * The constructor inflates and sizes the layout and requests tile images from WebImageLoader,
 * whose callbacks arrive in onLoadDone and cross-fade each image in. When enough loads have
 * finished, or a 30-second timer expires, an EventThread is started with three events whose
 * startEvent methods post work to the UI thread. A flip runs startFlipAnimation, then
 * setFlipViewsParams, which requests art for mFlipView; that load calls takeScreenShot, which
 * freezes the screen into a bitmap and starts two chained applyRotation halves that end by
 * clearing mFlipRunning. Session events update the title, song details and now-playing visibility,
 * and dismiss stops the timer and thread before unregistering and closing the window.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.AnimatedFlip;
import com.dalvoto.crowdDJ.Drawable.AnimatedPicture;
import com.dalvoto.crowdDJ.Drawable.EventThread;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeTransitionDrawable;
import com.dalvoto.crowdDJ.Drawable.Typefaces;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AttractScreen implements WebImageLoader.WebImageLoaderInterface {

    /**
     * Upper bound on the tile count. setupImageViews may lower it to fit the screen, and because
     * the field is static, a lowered value carries over to later instances in the same process.
     */
    private static int mImageViewCount = 28;
    /**
     * All timing values in this block are in milliseconds.
     */
    private static int mFlipTime = 1000;
    private static int mFlipAnimationTime = 750;
    private static int mFingerAnimationTime = 500;
    private static int mPickOffsetTime = 2000;
    /**
     * A fraction of the pick layout's own height, because it is used with RELATIVE_TO_SELF. For
     * example, -0.25 on an 80 px layout lifts it by 20 px.
     */
    private static float mPickOffset = -0.25f;
    private static int mPickDowmAnimationTime = 2000;
    private static int mFingerOffestTime = 0;
    private static int mPickUpAnimationTime = 500;
    private static int mFadeInTime = 250;
    private View mView = null;
    private PopupWindow mWindow = null;
    private final RelativeLayout mBaseLayout;
    private final LinearLayout mMainLayout;
    private final RelativeLayout mOverlayLayout;
    private final RelativeLayout mScreenShotLayout;
    private final RelativeLayout mNowPlayingLayout;
    private final ImageView mScreenShot;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mArtist;
    private TextView mPickText;
    private final TextView mNowPlaying;
    private LinearLayout mPickLayout;
    private ImageView mTapImage;
    private AnimatedPicture mFingerPress;
    private AttractScreenListener mListener = null;
    private HDMSEventListener mEventListener = null;
    private String mFileName = null;
    /**
     * Sized from mImageViewCount when the field is initialised, before setupImageViews can lower
     * the count.
     */
    private ImageView[] mBackgroundImage = new ImageView[mImageViewCount];
    /**
     * Maps a tile index to the file name its art came from. isIDAvailable reads it so that one
     * song's art is not shown on two tiles.
     */
    private HashMap<Integer, String> mImageIDs = new HashMap<>();
    /**
     * startFlipAnimation takes tile indices from the head of this list before it falls back to
     * random picks.
     */
    private List<Integer> mNeedsUpdating = new Vector<>();
    private ImageView mFlipBackgroundView = null;
    private ImageView mFlipStartingView = null;
    private ImageView mFlipView = null;
    /**
     * Index of the tile being flipped. The finishing half of applyRotation reads it to hide and
     * then refill that tile.
     */
    private int mOldView = 0;
    /**
     * Works with mFlippedCount so that every tile flips once before any tile flips again.
     */
    private Boolean[] mImageFlipped = new Boolean[mImageViewCount];
    private int mFlippedCount = 0;
    /**
     * Counts successful image loads. When it reaches mImageViewCount, the event thread starts.
     */
    private int mViewsInitialised = 0;
    /**
     * Snapshot of playlist plus history taken in setFlipViewsParams. mFlipID indexes into this
     * snapshot, not into the live session lists.
     */
    private List<SongItem> mSongs;
    private int mFlipID;
    private EventThread mEventThread;
    /**
     * The current half-flip animation. While it is non-null and not ended, applyRotation refuses
     * to start another.
     */
    private Animation mAnimation = null;
    /**
     * Set in takeScreenShot and cleared when the second rotation half finishes. While it is set,
     * startFlipAnimation and the flip-load path in onLoadDone do nothing.
     */
    private boolean mFlipRunning = false;
    /**
     * Failsafe timer that starts the event thread when the images do not all load. dismiss cancels
     * it and it is nulled once it fires.
     */
    private CountDownTimer mStartAnimations = null;

    /**
     * Posts to mView so that startFlipAnimation touches views on the UI thread. The constructor
     * value is 1000 + 2 * 500 = 2000.
     */
    private final EventThread.Event mFlipEvent = new EventThread.Event(mFlipTime+2*mFingerAnimationTime) {

        @Override
        public void startEvent() {
            mView.post(new Runnable() {

                @Override
                public void run() {
                    startFlipAnimation();
                }

            });
        }

    };

    /**
     * Posts startTextBounceAnimation to the UI thread. The constructor value is 2000 + 2 * 750 =
     * 3500.
     */
    private final EventThread.Event mBounceEvent = new EventThread.Event(mPickOffsetTime+2*mFlipAnimationTime) {

        @Override
        public void startEvent() {
            mView.post(new Runnable() {

                @Override
                public void run() {
                    startTextBounceAnimation();
                }

            });
        }

    };

    /**
     * Posts the finger animation to the UI thread. The constructor value is 0 + 500 + 2000 = 2500.
     */
    private final EventThread.Event mClickEvent = new EventThread.Event(mFingerOffestTime+mPickUpAnimationTime+mPickDowmAnimationTime) {

        @Override
        public void startEvent() {
            mView.post(new Runnable() {

                @Override
                public void run() {
                    playFingerAnimation();
                }

            });
        }

    };

    /**
     * The caller must call display() to show the popup. The listener is notified from the delayed
     * part of dismiss.
     */
    public AttractScreen(View parentView, AttractScreenListener listener) {
        mView = parentView;
        mListener = listener;
        LayoutInflater layoutInflater =  (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBaseLayout =  (RelativeLayout) layoutInflater.inflate(R.layout.attract_screen, null);
        mMainLayout = (LinearLayout) mBaseLayout.findViewById(R.id.mainLayout);
        mOverlayLayout = (RelativeLayout) mBaseLayout.findViewById(R.id.overlayLayout);
        mScreenShotLayout = (RelativeLayout) mBaseLayout.findViewById(R.id.screenShotLayout);
        mNowPlayingLayout = (RelativeLayout) mBaseLayout.findViewById(R.id.song_background);
        mScreenShot = (ImageView) mBaseLayout.findViewById(R.id.screenShot);
        mImage = (ImageView) mBaseLayout.findViewById(R.id.image);
        mTitle = (TextView) mBaseLayout.findViewById(R.id.title);
        mArtist = (TextView) mBaseLayout.findViewById(R.id.artist);
        mPickText = (TextView) mBaseLayout.findViewById(R.id.pick_text);
        // Placeholder text only; updateTitle replaces it at the end of the constructor.
        mPickText.setText("PICK YOUR MUSIC HERE!");
        mNowPlaying = (TextView) mBaseLayout.findViewById(R.id.now_playing);
        setupNowPlayingText();
        Typeface face = Typefaces.get(mBaseLayout.getContext(), "fonts/BebasNeue.otf");
        mPickText.setTypeface(face, Typeface.NORMAL);
        mPickLayout = (LinearLayout) mBaseLayout.findViewById(R.id.pick_layout);
        mTapImage = (ImageView) mBaseLayout.findViewById(R.id.finger);
        mFingerPress = new AnimatedPicture(mTapImage , "finger_solo_00025", 2000,50);
        mFlipBackgroundView = (ImageView) mBaseLayout.findViewById(R.id.background_flip);
        mFlipStartingView = (ImageView) mBaseLayout.findViewById(R.id.start_flip_view);
        mFlipView = (ImageView) mBaseLayout.findViewById(R.id.flip_view);
        // The array holds boxed Booleans, which start as null. They must be set to false before
        // startFlipAnimation unboxes them in its probe loop.
        for(int i =0; i<mImageViewCount; i++) {
            mImageFlipped[i] = false;
        }
        // Sizes the tiles and calls selectImages, which starts the first image requests.
        setupImageViews(mBaseLayout);
        mWindow =new PopupWindow(mBaseLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mBaseLayout.setPadding(0, 0, 0, 0);
        // Finds setWindowLayoutType by reflection and calls it with 1999. If no such method exists
        // nothing happens, and any exception from the call is only printed. The loop stops at the
        // first method with that name.
        Method[] methods = PopupWindow.class.getMethods();
        for (Method method:methods) {
            if (method.getName().equals("setWindowLayoutType")) {
                try {
                    method.invoke(mWindow, 1999);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // On ACTION_DOWN the interceptor records the layout's drawing rect and window position. On
        // ACTION_UP it maps the touch point into layout coordinates and, if the point falls
        // outside the rect, dismisses the popup and consumes the touch. For example, with mPos =
        // (0, 100), v at the origin and a touch at y = 50, the mapped y is -50, which is outside,
        // so the popup dismisses. Every other touch returns false and passes on.
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            private Rect mRect = new Rect();
            private int[] mPos = new int[2];

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mBaseLayout.getDrawingRect(mRect);
                    mBaseLayout.getLocationInWindow(mPos);
                } else if (action == MotionEvent.ACTION_UP) {
                    if (mRect != null && !mRect.contains(v.getLeft() + (int)event.getX() - mPos[0], v.getTop() + (int)event.getY() - mPos[1])) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        Button button = (Button) mBaseLayout.findViewById(R.id.cancelButton);
        button.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                dismiss();
            }
        });
        // Each handler posts its work to one of the popup's views, so the view changes run on the
        // UI thread whatever thread delivers the event.
        mEventListener = new HDMSEventListener() {

            @Override
            public void onEvent(HDMSEvent event) {
                switch(event.getType()) {
                    case PlayState: {
                        onPlayState();
                        break;
                    }
                    case ConnectionDone: {
                        onConnectionDone();
                        break;
                    }
                    case Disconnected: {
                        onDisconnected();
                        break;
                    }
                    case AppMode:
                    case HostMode:
                    case HDMSSystemMode: {
                        mPickText.post(new Runnable() {
                            @Override
                            public void run() {
                                updateTitle();
                            }
                        });
                        break;
                    }
                }
            }

            private void onDisconnected() {
                mNowPlayingLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        mNowPlayingLayout.setVisibility(View.INVISIBLE);
                    }

                });
            }

            private void onConnectionDone() {
                mNowPlayingLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        mNowPlayingLayout.setVisibility(View.VISIBLE);
                    }

                });
            }

            private void onPlayState() {
                mArtist.post(new Runnable() {

                    @Override
                    public void run() {
                        setupSongData();
                        setupNowPlayingText();
                    }

                });
            }

        };
        // Subscribes to exactly the six types the switch handles, then registers with the manager.
        // dismiss removes the listener again.
        mEventListener.addEvent(HDMSEvents.PlayState);
        mEventListener.addEvent(HDMSEvents.ConnectionDone);
        mEventListener.addEvent(HDMSEvents.Disconnected);
        mEventListener.addEvent(HDMSEvents.AppMode);
        mEventListener.addEvent(HDMSEvents.HDMSSystemMode);
        mEventListener.addEvent(HDMSEvents.HostMode);
        HDMSEventManager.getInstance().addListener(mEventListener);
        // Fills in the song details and title right away, because no session event may arrive for
        // some time.
        setupSongData();
        updateTitle();
        // 30 second failsafe load to start without attract
        mStartAnimations = new CountDownTimer(30000, 30000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mStartAnimations = null;
                startEventThread();
            }

        }.start();
    }

    private void updateTitle() {
        String mode;
        // The match is case-sensitive: a mode containing "karaoke" gives "PICK YOUR KARAOKE HERE",
        // and any other mode gives the MUSIC text.
        if(HDMSLiveSession.getInstance().getPrimaryMode().contains("karaoke")) {
            mode = "KARAOKE";
        } else {
            mode = "MUSIC";
        }
        mPickText.setText("PICK YOUR " + mode + " HERE");
    }

    private void startEventThread() {
        // Guards against starting a second thread when both the failsafe timer and the all-loaded
        // path call this method.
        if(mEventThread != null) {
            return;
        }
        List<EventThread.Event> events = new Vector<>();
        events.add(mFlipEvent);
        events.add(mBounceEvent);
        events.add(mClickEvent);
        mEventThread = new EventThread(events);
        mEventThread.start();
    }

    private void setupNowPlayingText() {
        // Shows "System Halted" whenever the session reports it is not playing, and the
        // now-playing string otherwise.
        if(!HDMSLiveSession.getInstance().isPlaying()) {
            mNowPlaying.setText("System Halted");
        } else {
            mNowPlaying.setText(mNowPlaying.getResources().getText(R.string.now_playing_all_caps));
        }
    }

    public void hideNowPlaying(boolean hide) {
        // Can only hide the layout. Passing false leaves it as it is, and the ConnectionDone
        // handler is what makes it visible again.
        if(hide) {
            mNowPlayingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This sets up the layout\scaling for the view
     * @param layout - Layout to find views
     */
    private void setupImageViews(RelativeLayout layout) {
        final Display display = App.getMainActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Tiles are a quarter of the screen width, so four fit across.
        int screen_width =  (int) (size.x / 4.0f);
        // Example: on a 1080x1920 screen the tile size is 270, 1920 / 270 = 7 in integer division,
        // and 7 * 270 = 1890. That is not below 28, so the count stays 28.
        int imageCount =  size.y / screen_width * screen_width;
        if(imageCount < mImageViewCount) {
            mImageViewCount = imageCount;
        }
        for(int i =0; i<mImageViewCount; i++) {
            // Looks up tiles by generated names: for i = 0 the name is "image01", for i = 27 it is
            // "image28".
            mBackgroundImage[i] = (ImageView) layout.findViewById(getResourceID(String.format(Locale.US, "image%02d", i + 1), "id"));
            mBackgroundImage[i].getLayoutParams().width = screen_width;
            mBackgroundImage[i].getLayoutParams().height = screen_width;
        }
        // Gives each of the seven row layouts, "layout01" to "layout07", the tile height.
        for(int i =0; i<7; i++) {
            LinearLayout layoutHeight = (LinearLayout) layout.findViewById(getResourceID(String.format(Locale.US, "layout%02d", i + 1), "id"));
            layoutHeight.getLayoutParams().height = screen_width;
        }
        // Runs after sizing so that the tile views exist when the image requests are made.
        selectImages();
    }

    private void startFlipAnimation() {
        // A flip in progress covers the screenshot pause and both rotation halves, so a flip event
        // arriving then is skipped.
        if(mFlipRunning) {
            return;
        }
        if(mNeedsUpdating.isEmpty()) {
            // Once every tile has flipped, the round starts over.
            if(mFlippedCount == mImageViewCount) {
                mFlippedCount = 0;
                for(int i=0; i< mImageViewCount; i++) {
                    mImageFlipped[i] = false;
                }
            }
            // Adds a random step between 1 and count - 1, so the same tile is never picked twice
            // in a row. Example: with 28 tiles and mOldView = 5, the result lies in 6..32 mod 28,
            // which never gives 5. The loop that follows moves forward to the next unflipped tile,
            // and at least one exists because of the reset above.
            mOldView = (mOldView + 1 +(int)(Math.random()*(mImageViewCount-1))) % mImageViewCount;
            while(mImageFlipped[mOldView]) {
                mOldView++;
                mOldView %= mImageViewCount;
            }
            mFlippedCount++;
            mImageFlipped[mOldView] = true;
        } else {
            mOldView = mNeedsUpdating.get(0);
            mNeedsUpdating.remove(0);
        }
        ImageView view = mBackgroundImage[mOldView];
        // Only sets up the views and requests art. The rotation starts when that art arrives in
        // onLoadDone, which calls takeScreenShot.
        setFlipViewsParams(view);
    }

    private void setFlipViewsParams(ImageView view) {
        int[] position = new int[2];

        position[0] = 0;
        position[1] = 0;
        // The three overlay views are placed at the tile's screen position and size: mFlipView is
        // hidden and receives the new art, mFlipStartingView shows a copy of the old art, and
        // mFlipBackgroundView sits behind them.
        view.getLocationOnScreen(position);
        mFlipView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
        mFlipView.setLayoutParams(imageParams);
        mFlipView.setX(position[0]);
        mFlipView.setY(position[1]);

        mFlipStartingView.setVisibility(View.VISIBLE);
        mFlipStartingView.setImageDrawable(view.getDrawable());
        imageParams = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
        mFlipStartingView.setLayoutParams(imageParams);
        mFlipStartingView.setX(position[0]);
        mFlipStartingView.setY(position[1]);
        mFlipStartingView.invalidate();

        imageParams = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
        mFlipBackgroundView.setLayoutParams(imageParams);
        mFlipBackgroundView.setX(position[0]);
        mFlipBackgroundView.setY(position[1]);
        // Rebuilt on each flip, so mFlipID stays valid against the list that applyRotation later
        // reads.
        mSongs = new Vector<>();
        if(HDMSLiveSession.getInstance().getPlayList() != null) {
            mSongs.addAll(HDMSLiveSession.getInstance().getPlayList());
        }
        if(HDMSLiveSession.getInstance().getPlayHistory() != null) {
            mSongs.addAll(HDMSLiveSession.getInstance().getPlayHistory());
        }
        // Starting at a random index, the loop scans each song at most once, wrapping to 0. It
        // takes the first song whose art is not on a tile and that is not a promo. If every song
        // fails, it falls back to a random song, which may duplicate a tile.
        if(mSongs.size() > 0) {
            mFlipID = -1;
            int start = (int) (Math.random() * mSongs.size());
            int count = 0;
            while (mFlipID == -1 && count < mSongs.size()) {
                count++;
                if (start >= mSongs.size()) {
                    start = 0;
                }
                SongItem item = mSongs.get(start);
                if (item != null && isIDAvailable(mSongs.get(start).mFileName) && !isPromo(item)) {
                    mFlipID = start;
                }
                start++;
            }
            if (mFlipID == -1) {
                mFlipID = (int) (Math.random() * mSongs.size());
            }
            // Memory storage is turned off only for this request and then restored to true.
            WebImageLoader.getInstance().setStoreInMemory(false);
            WebImageLoader.getInstance().getImage(mSongs.get(mFlipID).mFileName, mFlipView, this, false, 0, null);
            WebImageLoader.getInstance().setStoreInMemory(true);
        } else {
            // Blank art is set directly, with no load callback, so no flip starts from here.
            // mFlipRunning stays false and the next flip event tries again.
            mFlipView.setImageDrawable(mFlipView.getResources().getDrawable(R.drawable.albumart_blank));
        }
    }

    /**
     * This selects and assigns random Image ID's from the current session song lists
     */
    private void selectImages() {
        // When neither list exists no tile loads, so the load counter cannot reach the tile count
        // and only the 30-second timer starts the animations.
        if(HDMSLiveSession.getInstance().getPlayList() == null && HDMSLiveSession.getInstance().getPlayHistory() == null) {
            return;
        }
        int start, count;
        List<SongItem> songs = new Vector<>();
        if(HDMSLiveSession.getInstance().getPlayList() != null) {
            songs.addAll(HDMSLiveSession.getInstance().getPlayList());
        }
        if(HDMSLiveSession.getInstance().getPlayHistory() != null) {
            songs.addAll(HDMSLiveSession.getInstance().getPlayHistory());
        }
        if (songs.isEmpty()) {
            return;
        }
        WebImageLoader.getInstance().setStoreInMemory(false);
        for(int i=0; i<mImageViewCount; i++) {
            SongItem item = null;
            start = (int)(Math.random()*songs.size());
            int song = -1;
            count = 0;
            while(song == -1 && count<songs.size()) {
                count++;
                if(start >= songs.size()) {
                    start = 0;
                }
                item = songs.get(start);
                // mImageIDs fills as this loop runs, so each tile excludes the songs already
                // chosen for earlier tiles. Example: with 3 usable songs, tiles 0 to 2 get
                // distinct art and later tiles fall back to random repeats.
                if(item != null && isIDAvailable(songs.get(start).mFileName)&& !isPromo(item)) {
                    song = start;
                }
                start++;
            }
            if(song == -1) {
                song = (int)(Math.random() * songs.size());
            }
            item = songs.get(song);
            mImageIDs.put(i, item.mFileName);
            WebImageLoader.getInstance().getImage(item.mFileName, mBackgroundImage[i], this, false, 0, null);
        }
        WebImageLoader.getInstance().setStoreInMemory(true);
    }

    /**
     * This checks to see if this ID is already being used
     * @param filename ID to check for use
     * @return boolean value if ID is available
     */
    private boolean isIDAvailable(String filename) {
        for(int i=0; i<mImageViewCount; i++) {
            String imageID = mImageIDs.get(i);
            // Entries are null for tiles not yet assigned, and for the flipping tile between the
            // remove and the put in applyRotation.
            if(imageID == null) {
                continue;
            }
            if(imageID.equals(filename)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The comparison is exact and case-sensitive. A null item or a null genre counts as not a
     * promo.
     */
    private boolean isPromo(SongItem item) {
        //noinspection SimplifiableIfStatement
        if(item == null || item.mGenre == null) {
            return false;
        }
        return item.mGenre.equals("PROMO") || item.mGenre.equals("OCCASIONS");
    }

    private void applyRotation(float start, float end, ImageView imageView) {
        // Only one half-flip runs at a time; a second call is logged and dropped.
        if(mAnimation != null && !mAnimation.hasEnded()) {
            Log.e(App.gDebugString, "applyRotation failed");
            return;
        }
        // The pivot is the view's centre in its parent's coordinates, computed from getX and getY.
        float centerX = imageView.getWidth() / 2.0f + imageView.getX();
        float centerY = imageView.getHeight() / 2.0f + imageView.getY();
        mAnimation = new AnimatedFlip(start, end, centerX, centerY);
        mAnimation.setDuration(mFlipAnimationTime);
        mAnimation.setFillAfter(false);
        mAnimation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(mAnimation);

        // Ticks every 33 ms for the length of the animation and invalidates both overlay views so
        // they redraw each frame. onFinish then chains the halves: after the starting view turns
        // from 0 to 90 degrees, the new art turns from -89 to 0 degrees.
        new CountDownTimer(mFlipAnimationTime, 33) {

            public void onTick(long millisUntilFinished) {
                mFlipView.refreshDrawableState();
                mFlipView.invalidate();
                mFlipStartingView.refreshDrawableState();
                mFlipStartingView.invalidate();
            }

            public void onFinish() {
                mFlipView.refreshDrawableState();
                mFlipView.invalidate();
                mFlipStartingView.refreshDrawableState();
                mFlipStartingView.invalidate();
                // Cleared before the chained call below, so that call passes the guard at the top
                // of this method.
                mAnimation = null;
                if (imageView != mFlipView) {
                    mBackgroundImage[mOldView].setVisibility(View.INVISIBLE);
                    mFlipStartingView.setVisibility(View.INVISIBLE);
                    mFlipView.setVisibility(View.VISIBLE);
                    applyRotation(-89f, 0f, mFlipView);
                } else {
                    mFlipView.setVisibility(View.INVISIBLE);
                    mBackgroundImage[mOldView].setVisibility(View.VISIBLE);
                    // Moves the new art into the real tile, then records its file name so later
                    // picks avoid it.
                    mBackgroundImage[mOldView].setImageDrawable(mFlipView.getDrawable());
                    mImageIDs.remove(mOldView);
                    // Guards mFlipID against the size of the mSongs snapshot before reading it.
                    if (mSongs.size() > mFlipID) {
                        mImageIDs.put(mOldView, mSongs.get(mFlipID).mFileName);
                    }
                    // Swaps the frozen screenshot back out for the live grid and allows the next
                    // flip.
                    mScreenShotLayout.setVisibility(View.GONE);
                    mScreenShot.setVisibility(View.GONE);
                    mMainLayout.setVisibility(View.VISIBLE);
                    mOverlayLayout.setVisibility(View.VISIBLE);
                    mFlipRunning = false;
                }
            }
        }.start();
    }

    private void playFingerAnimation() {
        mFingerPress.start();
    }

    private void startTextBounceAnimation() {
        // Raises the pick layout by a quarter of its height over 500 ms, accelerating. When that
        // ends, it drops back over 2000 ms with a bounce. Neither animation keeps its end state.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, mPickOffset);
        animation.setDuration(mPickUpAnimationTime);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation dropAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, mPickOffset, Animation.RELATIVE_TO_SELF, 0.0f);
                dropAnimation.setDuration(mPickDowmAnimationTime);
                dropAnimation.setFillAfter(false);
                dropAnimation.setInterpolator(new BounceInterpolator());
                mPickLayout.startAnimation(dropAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
        mPickLayout.startAnimation(animation);
    }

    @SuppressWarnings({"SameParameterValue", "UnusedDeclaration"})
    private static int getResourceID (String pVariableName, String pResourcename){

        // lName is only used in the log message.
        String lName = App.getMainActivity().getPackageName()+"."+pVariableName;
        int lResourceID=-1;
        try {
            // Uses the text after the last '.'. For "image01", which has no dot, lastIndexOf gives
            // -1, so the whole string is used. getIdentifier returns 0 when nothing matches, and
            // -1 is returned only when the lookup throws.
            lResourceID = App.getMainActivity().getResources().getIdentifier(pVariableName.substring(pVariableName.lastIndexOf(".")+1), pResourcename, App.getMainActivity().getPackageName());
        } catch (Exception e) {
            Log.e(App.gDebugString, e.toString() + "\n" + lName);
        }

        return lResourceID;
    }

    private void setupSongData() {
        SongItem state = HDMSLiveSession.getInstance().getPlayState();
        // Skips when there is no play state, or when the same file is already shown, so repeated
        // PlayState events do not reload the art.
        if(state == null) {
            return;
        }
        if(mFileName != null && mFileName.equals(state.mFileName)) {
            return;
        }
        mTitle.setText(state.mTitle);
        mArtist.setText(state.mArtist);
        mFileName = state.mFileName;
        WebImageLoader.getInstance().setStoreInMemory(false);
        // This load also ends in onLoadDone, where it counts toward mViewsInitialised like a tile
        // load.
        WebImageLoader.getInstance().getImage(mFileName, mImage, this, false, 0, null);
        WebImageLoader.getInstance().setStoreInMemory(true);
    }

    public void display() {
        // dismiss sets mWindow to null, so a dismissed instance cannot be shown again.
        if(mWindow != null && mView != null) {
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        // Stops the timer and the event thread first, so no new animation work is posted after
        // dismissal starts.
        if(mStartAnimations != null) {
            mStartAnimations.cancel();
        }
        mStartAnimations = null;
        if(mEventThread != null) {
            mEventThread.cancel();
        }
        mEventThread = null;
        if(mView != null) {
            // Unregistering, the listener callback and closing the window are delayed 33 ms. Each
            // call to dismiss posts its own runnable, so onAttractDismiss runs once per call.
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HDMSEventManager.getInstance().removeListener(mEventListener);
                    if (mListener != null) {
                        mListener.onAttractDismiss();
                    }
                    if (mWindow != null) {
                        mWindow.dismiss();
                    }
                    mWindow = null;
                }
            }, 33);
        }
    }

    @Override
    public void onLoadDone(final String filename, final Drawable resource, final View view) {
        // null check
        if(resource == null || ((BitmapDrawable)resource).getBitmap() == null) {
            return;
        }

        // post the animation to the ui thread
        view.post(new Runnable() {

            @Override
            public void run() {
                if(!((BitmapDrawable)resource).getBitmap().isRecycled()) {
                    // Counts every successful load, including the now-playing image and flip
                    // loads, not only tiles, until the count reaches mImageViewCount.
                    if(mViewsInitialised < mImageViewCount) {
                        mViewsInitialised ++;
                        if (mImageViewCount == mViewsInitialised) {
                            startEventThread();
                        }
                    }
                    try {
                        ImageView imageView = (ImageView) view;
                        // Tiles and the now-playing image cross-fade over 250 ms from their
                        // current picture. That picture is layer 1 of an earlier transition if
                        // there is one, and transparent if the view has no drawable or a recycled
                        // bitmap. mFlipView is set directly because it is hidden at this point.
                        if (view != mFlipView) {
                            Drawable start;
                            if (imageView.getDrawable() == null) {
                                start = new ColorDrawable(Color.TRANSPARENT);
                            } else {
                                if (imageView.getDrawable() instanceof NightlifeTransitionDrawable) {
                                    start = (((NightlifeTransitionDrawable) imageView.getDrawable()).getLayers())[1];
                                } else {
                                    start = imageView.getDrawable();
                                }
                            }
                            if (start instanceof BitmapDrawable) {
                                if (((BitmapDrawable) start).getBitmap().isRecycled()) {
                                    start = new ColorDrawable(Color.TRANSPARENT);
                                }
                            }
                            Drawable[] resources = new Drawable[2];
                            resources[0] = start;
                            resources[1] = resource;
                            NightlifeTransitionDrawable crossfader = new NightlifeTransitionDrawable(resources);
                            crossfader.setCrossFadeEnabled(true);
                            imageView.setImageDrawable(crossfader);
                            crossfader.startTransition(mFadeInTime);
                        } else {
                            imageView.setImageDrawable(resource);
                            view.invalidate();
                        }
                    } catch (StackOverflowError e) {
                    }
                }
                // Art arriving for mFlipView starts the flip, but only when no flip or rotation is
                // active.
                if(view == mFlipView)  {
                    if(!mFlipRunning && (mAnimation == null || mAnimation.hasEnded())) {
                        takeScreenShot();
                    }
                }
            }

        });
    }

    private void takeScreenShot() {
        // The overlay is hidden while the drawing cache is read, so the still image holds only the
        // main grid.
        try {
            mMainLayout.setVisibility(View.VISIBLE);
            mScreenShot.setVisibility(View.GONE);
            mScreenShotLayout.setVisibility(View.GONE);
            mOverlayLayout.setVisibility(View.GONE);
            mBaseLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(mBaseLayout.getDrawingCache());
            if(bitmap == null) {
                mBaseLayout.setDrawingCacheEnabled(false);
                mOverlayLayout.setVisibility(View.VISIBLE);
                return;
            }
            mBaseLayout.setDrawingCacheEnabled(false);
            // Recycles the previous screenshot's bitmap before replacing the background, if that
            // bitmap exists and is not already recycled.
            if(mScreenShotLayout.getBackground() instanceof BitmapDrawable) {
                if(((BitmapDrawable) mScreenShotLayout.getBackground()).getBitmap() != null) {
                    if(!((BitmapDrawable) mScreenShotLayout.getBackground()).getBitmap().isRecycled()) {
                        ((BitmapDrawable) mScreenShotLayout.getBackground()).getBitmap().recycle();
                    }
                }
            }
            mScreenShotLayout.setBackground(new BitmapDrawable(mScreenShotLayout.getResources(), bitmap));
            mMainLayout.setVisibility(View.INVISIBLE);
            mScreenShot.setVisibility(View.VISIBLE);
            mScreenShotLayout.setVisibility(View.VISIBLE);
            mOverlayLayout.setVisibility(View.VISIBLE);
            mBaseLayout.removeView(mScreenShotLayout);
            // addView inserts at the index currently held by mScreenShot, so the screenshot layer
            // is drawn just before that child.
            mBaseLayout.addView(mScreenShotLayout, mBaseLayout.indexOfChild(mScreenShot));
            // Set before the pause, so flip events during the pause and the rotation are ignored.
            mFlipRunning = true;
            mFlipStartingView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mBaseLayout.removeView(mScreenShotLayout);
                    // After mFlipTime (1000 ms), moves the screenshot just before the overlay so
                    // that the overlay stays on top, then starts the first half-flip.
                    mBaseLayout.addView(mScreenShotLayout, mBaseLayout.indexOfChild(mOverlayLayout));
                    mFlipStartingView.setVisibility(View.VISIBLE);
                    applyRotation(0f, 90f, mFlipStartingView);
                }

            }, mFlipTime);
        } catch(NullPointerException e) {
        }  catch(OutOfMemoryError i) {
            // This will break the view but it wont crash the app
        } finally {
            // Runs on every path: it turns the drawing cache off again and makes sure the overlay
            // is visible.
            mBaseLayout.setDrawingCacheEnabled(false);
            mOverlayLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImmediateFind(String filename, Drawable resource, View view) {
        // A cached image is handled exactly like a finished load.
        onLoadDone(filename, resource, view);
    }

    @Override
    public void onFailedToLoad(String filename) {
    }

    /**
     * Single callback, fired from the delayed runnable in dismiss.
     */
    public interface AttractScreenListener {
        public void onAttractDismiss();
    }
}
