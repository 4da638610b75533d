/*
 * Builds a full-screen popup that shows a song's title, first artist, year and length, plus a
 * share image made by stamping text bands over a randomly chosen bundled asset. The constructor
 * inflates the layout, records which installed packages match a fixed list of names, wires the
 * cancel and facebook buttons, and then fills the page, which is where the share image is made.
 * The facebook button posts an event carrying that image, the song and the matched package name,
 * but only if the image exists, and then closes the popup. Once dismissed, the window reference is
 * dropped, so display has no effect afterwards.
 */
package com.dalvoto.crowdDJ.Multimedia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSFacebookPostEvent;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.Country;
import com.dalvoto.crowdDJ.R;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class SharingPopup
{
    /**
     * Has no methods, and setListener only stores it.
     */
    public static interface Listener
    {

    }

    /**
     * One text line of the share image; mColour is a colour resource id, resolved to an actual
     * colour only when drawn in createBitmap.
     */
    private static class BitmapData
    {
        String mText = null;
        boolean mBold = false;
        int mColour = R.color.White;

        BitmapData(String text, boolean bold, int colour)
        {
            mText = text;
            mBold = bold;
            mColour = colour;
        }
    }

    /**
     * mInstalled is only set through the constructor and is always false here; mPackageName stays
     * null until createAppList finds a matching installed package.
     */
    class Data
    {
        Data(String name, boolean installed)
        {
            mName = name;
            mInstalled = installed;
        }

        String mName = null;
        boolean mInstalled = false;
        String mPackageName = null;
    }

    private static final int FADE_IN_TIME = 250;

    private Listener mListener = null;

    private ImageView mSongImage = null;

    private SongItem mItem = null;

    private RelativeLayout mLayout = null;
    private PopupWindow mWindow = null;
    /**
     * Entry order matters, because getDataFor returns the first entry whose name the package
     * contains.
     */
    private List<Data> mApps = new Vector<>();

    private View mView;

    private BitmapDrawable mDrawable = null;

    /**
     * The steps run in this order because the facebook handler looks up entries built by
     * createAppList and uses the drawable that setupPage creates.
     */
    public SharingPopup(View anchor, SongItem item)
    {
        mView = anchor;
        mItem = item;

        LayoutInflater inflater = (LayoutInflater)
                anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mLayout = (RelativeLayout) inflater.inflate(R.layout.sharing, null);

        // A width and height of -1 is MATCH_PARENT, so the popup fills the window.
        mWindow = new PopupWindow(mLayout, -1,  -1);

        createAppList();

        setupButtons();

        setupPage();
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    private void createAppList()
    {
        mApps.add(new Data("twitter", false));
        mApps.add(new Data("messenger", false));
        mApps.add(new Data("facebook", false));
        mApps.add(new Data("instagram", false));

        PackageManager pm = App.getMainActivity().getPackageManager();

        // Every installed package is checked, and if several match one name, the last one scanned
        // sets its mPackageName.
        for(ApplicationInfo i : pm.getInstalledApplications(PackageManager.GET_META_DATA))
        {
            Data data = getDataFor(i.packageName);
            if(data != null)
            {
                data.mPackageName = i.packageName;
            }
        }
    }

    /**
     * Uses a substring test, not equality, so a package name such as "com.example.twitter.lite"
     * matches "twitter"; returns null when no name is contained.
     */
    private Data getDataFor(String packageName)
    {
        Data mValue = null;

        for(Data d : mApps)
        {
            if(packageName.contains(d.mName))
            {
                mValue = d;
                break;
            }
        }

        return mValue;
    }

    private void setupButtons()
    {
        ImageButton button = mLayout.findViewById(R.id.cancelButton);
        button.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                dismiss();
            }
        });

        Button facebookButton = mLayout.findViewById(R.id.facebook);
        facebookButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                // "facebook" matches its own entry, which holds the package found, if any
                if(mDrawable != null)
                {
                    HDMSEventManager.getInstance().
                            addEvent(new HDMSFacebookPostEvent(mDrawable.getBitmap(), mItem, getDataFor("facebook").mPackageName));
                }

                dismiss();
            }
        });
    }

    private void setupPage()
    {
        // Set up title
        TextSwitcher titleTextSwitcher = mLayout.findViewById(R.id.title);
        titleTextSwitcher.setInAnimation(mLayout.getContext(), android.R.anim.fade_in);
        titleTextSwitcher.setOutAnimation(mLayout.getContext(), android.R.anim.fade_out);

        // Set up search text
        TextSwitcher searchTextSwitcher = mLayout.findViewById(R.id.searchtext);
        searchTextSwitcher.setInAnimation(mLayout.getContext(), android.R.anim.fade_in);
        searchTextSwitcher.setOutAnimation(mLayout.getContext(), android.R.anim.fade_out);

        // Set up year text
        TextSwitcher yearTextSwitcher = mLayout.findViewById(R.id.yeartext);
        yearTextSwitcher.setInAnimation(mLayout.getContext(), android.R.anim.fade_in);
        yearTextSwitcher.setOutAnimation(mLayout.getContext(), android.R.anim.fade_out);

        ImageView flag = mLayout.findViewById(R.id.flag);

        mSongImage = mLayout.findViewById(R.id.songImage03);

        // Without the image view the method returns before any text is set, so the switchers stay
        // empty and no share image is made.
        if(mSongImage == null)
        {
            return;
        }

        createImage();

        // Set up content.
        boolean animate = false;
        titleTextSwitcher.setText(mItem.mTitle);
        searchTextSwitcher.setText(HDMSLiveSession.getFirstArtist(mItem.mArtist));
        String time = makeTimeString(mItem.mSongLength);

        yearTextSwitcher.setText(HDMSLiveSession.updateYearText(
                mItem.mReleasedSortKey , animate) + " \u2022 " + time + " mins");

        // The flag shows only when the region is non-null, non-empty and equals the current
        // country; otherwise it is GONE and takes no space.
        flag.setVisibility((mItem.mRegion != null &&
                !mItem.mRegion.isEmpty() &&
                mItem.mRegion.equals( Country.getInstance().getCountry())) ? View.VISIBLE : View.GONE);
    }

    /**
     * Splits seconds into minutes and zero-padded seconds, so 185 gives 3 and 5, formatted as
     * "3:05".
     */
    private String makeTimeString(int time)
    {
        int mins = time / 60;
        int secs = time % 60;

        return String.format("%d:%02d", mins, secs);
    }

    public void display()
    {
        if(mWindow != null && mView != null)
        {
            try
            {
                // Shown at the bottom over the anchor's window; if the anchor's window token is no
                // longer valid, BadTokenException is thrown and the popup is silently not shown.
                mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            }
            catch(WindowManager.BadTokenException e)
            {
                // Do nothing.
            }
        }
    }

    /**
     * Clearing mWindow turns repeat dismiss calls and later display calls into no-ops.
     */
    public void dismiss()
    {
        if(mWindow != null)
        {
            mWindow.dismiss();
        }

        mWindow = null;
    }

    private void createImage()
    {
        AssetManager res = App.getMainActivity().getAssets();
        Bitmap image = null;
        String name = null;

        try
        {
            String [] images = {"ARliSk_Z.jpeg", "LJmUkl01.jpeg", "OqmzgUq7.jpeg"};

            // Math.random() is in [0,1), so 0.7 * 3 = 2.1 casts to index 2; the cast alone already
            // yields 0 to 2, and the modulo keeps the index in range.
            name = images[(int)(Math.random() * images.length) % images.length];

            // A missing asset throws IOException, which is caught below, and decodeStream returns
            // null for undecodable data; both leave image null.
            image = BitmapFactory.decodeStream(res.open(name));
        }
        catch (IOException e)
        {

        }

        // With no image, mDrawable stays null, and the facebook button's handler then posts
        // nothing.
        if(image == null)
        {
            return;
        }

        // Four bands are drawn top to bottom, and only the title is bold.
        image = createBitmap(image, new BitmapData[]
        {
            new BitmapData("Listening to", false, R.color.grey_light),
            new BitmapData(mItem.mTitle, true, R.color.White),
            new BitmapData("by " + mItem.mArtist, false, R.color.grey_light),
            new BitmapData("at " + HDMSLiveSession.getInstance().getClientName(), false, R.color.grey_light)
        });

        mDrawable = new BitmapDrawable(image);

        // The cast assumes the layout's songImage03 view is a CrossFadeImageView.
        CrossFadeImageView fadeImage = (CrossFadeImageView)mSongImage;

        fadeImage.setImage(mDrawable, "facebook");

        fadeImage.startTransition(FADE_IN_TIME);
    }

    /**
     * Returns a mutable copy of image with each line drawn over a translucent band, the bands
     * stacked downwards from three quarters of the height.
     */
    private Bitmap createBitmap(Bitmap image, BitmapData [] lines)
    {
        // We need multi-line text, so we manually lay out the text using a StaticLayout.
        int padding = App.getMainActivity().getResources().getDimensionPixelSize(R.dimen.playlist_20sp);
        // Text wraps within the image width minus the padding, and the translate by half the
        // padding below leaves equal margins on each side.
        int width = image.getWidth() - padding;

        // Canvas needs a mutable bitmap, hence the copy with mutable set to true; the source
        // bitmap is left untouched.
        Bitmap bitmap = image.copy(image.getConfig(), true);

        Canvas canvas = new Canvas(bitmap);

        // General
        RectF bounds = new RectF();

        // Draw Background
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(App.getMainActivity().getResources().getColor(R.color.TransparentBlackMenu));

        // With a height of 800 and padding of 40, the first band's top is 600 - 20 = 580.
        float top = (float)image.getHeight() * 0.75f - ((float)padding * 0.5f);

        for(BitmapData data : lines)
        {
            TextPaint textPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if(data.mBold)
            {
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(App.getMainActivity().getResources().getColor(data.mColour));
            // Sizes are in pixels, so the text does not scale with the image.
            textPaint.setTextSize((data.mBold ? 32 : 30));

            StaticLayout mTextLayout = new StaticLayout(data.mText, textPaint,
                    width, Layout.Alignment.ALIGN_CENTER,
                    1.0f, 0, false);

            bounds.left = 0;
            bounds.top = top;
            bounds.right = image.getWidth();
            // Band height is the laid-out text height, so a title that wraps gets a taller band.
            bounds.bottom = bounds.top + mTextLayout.getHeight();

            canvas.drawRect(bounds, paint);

            // save and restore undo the translate, so the next band's rect is drawn in image
            // coordinates.
            canvas.save();
            canvas.translate(bounds.left + ((float)padding * 0.5f), bounds.top);

            mTextLayout.draw(canvas);

            canvas.restore();

            // The next band starts where this one ends, with no gap.
            top = bounds.bottom;
        }

        return bitmap;
    }
}
