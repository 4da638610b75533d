/*
 * Binds a list of playlist choices into rows of three layouts, picked per item by the song count
 * field: a linkable playlist row with a toggle and a button, a row that adds to the default
 * playlist, and a row with an inline name box for a new playlist. Every row action ends in the
 * same listener callback with a playlist name, so the caller cannot tell which row type fired it.
 * Which playlist row shows as linked comes from two fields: a position set by taps in this
 * adaptor, or a name set from outside through setLinkedPlayList. Callers fill the list with
 * clearPlayLists then setPlayLists and refresh the list view themselves.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;

import java.util.List;
import java.util.Vector;

public class LinkPlayListAdaptor extends BaseAdapter
{
    //Data layer
    private List<Data> mPlayLists = new Vector<>();

    //Logic layer
    private LinkPlayListAdaptorListener mListener = null;
    /**
     * Name-based link match, used until the user taps a playlist row; the tap sets it back to null
     * so only mLinkID decides.
     */
    private String mLinkedPlayList = null;
    /**
     * Position of the row the user last linked; -1 matches no row. clearPlayLists does not reset
     * it, so after a reload it points at whatever item now sits at that position.
     */
    private int mLinkID = -1;
    /**
     * Set while a toggle is checked in code, so the change listener on that toggle does not treat
     * the programmatic change as a tap.
     */
    private boolean mIgnore = false;

    //Connections
    private LayoutInflater mLayoutInflater;

    public LinkPlayListAdaptor(Context context)
    {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Receives the chosen playlist name from the toggle, the playlist button, the default row and
     * the accept button of the create row.
     */
    public interface LinkPlayListAdaptorListener
    {
        void onButtonPressed(String aPlayListName);
    }

    public static class Data
    {
        public String mName;
        boolean mLinked;
        public String mOwner;

        /**
         * Doubles as the row type: -2 gives the default row, -3 the create row, and -1 or any
         * other value a playlist row; counts of zero or more are also shown as text.
         */
        int mSongCount;

        public Data(String aName, boolean aLinked, int aSongCount, String aOwnerID)
        {
            mName = aName;
            mLinked = aLinked;
            mOwner = aOwnerID;
            mSongCount = aSongCount;
        }
    }

    /*
     * User Actions
     */

    //Assign listener
    public void setListener(LinkPlayListAdaptorListener aListener)
    {
        mListener = aListener;
    }

    /*
     * Adaptor methods
     */

    @Override
    public int getCount()
    {
        return mPlayLists.size();
    }

    @Override
    public Object getItem(int aPosition)
    {
        return mPlayLists.get(aPosition);
    }

    @Override
    public long getItemId(int aPosition)
    {
        return aPosition;
    }

    /**
     * Each row type checks the recycled view's id against its own layout root id and inflates
     * afresh on a mismatch, so a view built for one row type is never rebound as another.
     */
    @Override
    public View getView(final int aPosition, View aConvertView, ViewGroup aParent)
    {
        final Data data = mPlayLists.get(aPosition);

        View rowView;

        switch(data.mSongCount)
        {
            // default shares this case, so a real count such as 12 also gets the playlist row.
            case -1: //Play list name row
            default:
            {
                if (aConvertView == null || aConvertView.getId() != R.id.link_item)
                {
                    rowView = mLayoutInflater.inflate(R.layout.link_item, null);
                }
                else
                {
                    rowView = aConvertView;
                }

                createPlaylist(aPosition, rowView, data);
      
                break;
            }

            case -2: //default row
            {
                if (aConvertView == null || aConvertView.getId() != R.id.link_item_default)
                {
                    rowView = mLayoutInflater.inflate(R.layout.link_item_default, null);
                }
                else
                {
                    rowView = aConvertView;
                }

                createDefault(rowView);

                break;
            }

            case -3: //save as row
            {
                if (aConvertView == null || aConvertView.getId() != R.id.link_item_create)
                {
                    rowView = mLayoutInflater.inflate(R.layout.link_item_create, null);
                }
                else
                {
                    rowView = aConvertView;
                }

                createCreate(rowView);

                break;
            }
        }

        return rowView;
    }

    /*

    Data Calls
     */

    private void createPlaylist(final int aPosition, View aRowView, Data aData)
    {
        TextView playListName = aRowView.findViewById(R.id.playlist_4spext);
        playListName.setText(aData.mName);

        TextView otherInfo = aRowView.findViewById(R.id.other_info);
        // The info line shows only when there is an owner or a count: owner "abc" with 12 songs
        // gives "by abc - 12 songs", while owner null with count -1 hides the line and leaves its
        // text empty.
        otherInfo.setVisibility(aData.mOwner != null || aData.mSongCount >= 0 ? View.VISIBLE : View.GONE);
        String ownerText = "";
        if (aData.mOwner != null) ownerText += "by " + aData.mOwner + " - ";
        if (aData.mSongCount >= 0) ownerText += aData.mSongCount + " songs";

        otherInfo.setText(ownerText);

        NightlifeToggleButton toggle = aRowView.findViewById(R.id.link);
        // A recycled row still holds the listener from its earlier position, and setChecked would
        // fire it and relink that old position; the flag makes that callback return early.
        mIgnore = true;
        // Checked when this row is the tapped position or, failing that, when its name matches the
        // externally set name.
        toggle.setChecked(aPosition == mLinkID || (mLinkedPlayList != null && mLinkedPlayList.equals(aData.mName)));
        mIgnore = false;

        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton aButtonView, boolean aIsChecked)
            {
                if(mIgnore)
                {
                    return;
                }

                // Linking by position and clearing the name makes this the only checked row;
                // notifyDataSetChanged rebinds every row so the others uncheck.
                mLinkID = aPosition;
                mLinkedPlayList = null;
                notifyDataSetChanged();

                if (mListener != null)
                {
                    // Reads the name back through mLinkID, which was just set to this row's
                    // position.
                    mListener.onButtonPressed(mPlayLists.get(mLinkID).mName);
                }
            }
        });

        // Tapping the playlist name does the same as flipping its toggle.
        Button button = aRowView.findViewById(R.id.playlist);
        button.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aButtonView)
            {
                super.onClick(aButtonView);

                mLinkID = aPosition;
                mLinkedPlayList = null;
                notifyDataSetChanged();

                if (mListener != null)
                {
                    mListener.onButtonPressed(mPlayLists.get(mLinkID).mName);
                }
            }
        });
    }

    /**
     * The create row holds two states, a collapsed add control and an expanded name box with
     * cancel and accept buttons; the handlers swap visibility between them.
     */
    private void createCreate(final View aRowView)
    {
        final LinearLayout layout = aRowView.findViewById(R.id.createPlaylist);
        final EditText name = aRowView.findViewById(R.id.play_list_name);
        final View create = aRowView.findViewById(R.id.layout_create);

        //Add playlist
        create.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aButtonView)
            {
                super.onClick(aButtonView);
                layout.setVisibility(View.VISIBLE);
                create.setVisibility(View.GONE);
                // Clears any name left from an earlier open before focusing the box and forcing
                // the soft keyboard up.
                name.setText("");

                name.requestFocus();
                InputMethodManager imm = (InputMethodManager)aButtonView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(name, InputMethodManager.SHOW_FORCED);
            }
        });

        //cancel button
        ImageButton cancel = aRowView.findViewById(R.id.cancelButton);
        // Collapses the box and hides the keyboard without calling the listener.
        cancel.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aButtonView)
            {
                super.onClick(aButtonView);
                layout.setVisibility(View.GONE);
                create.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)aButtonView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
            }
        });

        //accept button
        ImageButton accept = aRowView.findViewById(R.id.acceptButton);
        accept.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aButtonView)
            {
                super.onClick(aButtonView);
                layout.setVisibility(View.GONE);
                create.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager)aButtonView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0);

                // Blank names are dropped after collapsing; the typed text is passed on without
                // trimming.
                if (mListener != null && !name.getText().toString().isEmpty())
                {
                    mListener.onButtonPressed(name.getText().toString());
                }
            }
        });
    }

    /**
     * Label and click both read the default playlist name from MusicPreview, the label at bind
     * time and the callback at click time.
     */
    private void createDefault(View aRowView)
    {

        Button button = aRowView.findViewById(R.id.save_song_button);
        button.setText("Add to - " + MusicPreview.getInstance().getDefaultPlayList());

        button.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aButtonView)
            {
                super.onClick(aButtonView);
                if (mListener != null)
                {
                    mListener.onButtonPressed(MusicPreview.getInstance().getDefaultPlayList());
                }
            }
        });
    }

    /*
    Interface calls
     */

    public void clearPlayLists()
    {
        // Does not notify the list view or reset the link state.
        mPlayLists.clear();
    }

    public void setPlayLists(List<Data> aData)
    {
        // Appends rather than replaces, so call clearPlayLists first to avoid duplicate rows.
        mPlayLists.addAll(aData);
    }

    /**
     * Takes effect only when rows are next bound, and is dropped once the user taps a row.
     */
    public void setLinkedPlayList(String aPlayList)
    {
        mLinkedPlayList = aPlayList;
    }
}
