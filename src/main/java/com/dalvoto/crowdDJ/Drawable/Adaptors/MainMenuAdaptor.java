/*
 * Renders main menu rows from a list of Data items, deciding per row whether it shows, whether it
 * responds to taps, and how its icon, texts, colours and divider look. A row is hidden when its
 * verb maps to no access or view-only in the live session's authorisation, or when hideItem
 * cleared its visible flag. Taps and long presses reach the Listener with the row position only
 * when setClickable turned clicks on and the item is enabled. The enable, show and text setters
 * change items in place and take effect on the next getView, so callers refresh the list after
 * using them.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.R;

import java.util.List;
import java.util.Vector;

public class MainMenuAdaptor extends BaseAdapter
{
    //Data layer
    private List<Data> mItems = new Vector<>();

    //Logic layer
    private boolean mClickable = false;
    /**
     * Set together with mClickable by setClickable; while null, enabled rows still take taps but
     * report them nowhere.
     */
    private Listener mListener = null;

    //Connections
    private final LayoutInflater mLayoutInflater;

    /**
     * Both callbacks receive the adapter position, not the item.
     */
    public interface Listener
    {
        void onMMClick(int position);
        void onMMLongClick(int position);
    }

    public static class Data
    {
        public boolean isEnabled()
        {
            return mEnabled;
        }

        //Icon Data
        private boolean mVisible = true;
        /**
         * Read by getView both to enable the row background and to decide whether click handling
         * is attached.
         */
        private boolean mEnabled = true;
        /**
         * A value below zero hides the icon; the colour fields below likewise use a value below
         * zero to keep the layout's own look.
         */
        private final int mIconID;
        private String mMainText;
        private String mSubText;
        private final int mIconColour;
        private final int mBackgroundColour;
        private final int mTextColour;
        private String mVerb;
        private boolean mShowDivider;
        
        public Data(int aIconID, String aText, String aSubtext, int aIconColour, int aBackgroundColour, int aTextColour, String aVerb, boolean aShowDivider)
        {
            mIconID = aIconID;
            mMainText = aText;
            mSubText = aSubtext;
            mIconColour = aIconColour;
            mBackgroundColour = aBackgroundColour;
            mTextColour = aTextColour;
            mVerb = aVerb;
            // for divider
            mShowDivider = aShowDivider;
        }
    }

    public MainMenuAdaptor(Context aContext)
    {
        mLayoutInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The listener is replaced even when aClick is false.
     */
    public void setClickable(boolean aClick, Listener aListener)
    {
        mClickable = aClick;
        mListener = aListener;
    }

    @Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public Object getItem(int aPosition)
    {
        return mItems.get(aPosition);
    }

    @Override
    public long getItemId(int aPosition)
    {
        return aPosition;
    }

    @Override
    public View getView(final int aPosition, View aConvertView, ViewGroup aParent)
    {
        View rowView;

        if (aConvertView == null)
        {
            rowView = mLayoutInflater.inflate(R.layout.main_menu_item, null);
        }
        else
        {
            rowView = aConvertView;
        }

        // Recycled rows may have been hidden for an earlier item, so every branch below sets
        // visibility again.
        rowView.setEnabled(true);
        // Rows without a verb are shown here; rows with one ask HDMSLiveSession how far the
        // current user may use that verb.
        Data item = (Data)getItem(aPosition);

        //If there is no verb show
        if(item == null || item.mVerb == null || item.mVerb.isEmpty())
        {
            rowView.setVisibility(View.VISIBLE);
        }
        else
        {
            //Enable / disable view based on permissions
            HDMSLiveSession.AuthorisationLevel authLevel = HDMSLiveSession.getInstance().userHasAuthorisation(item.mVerb);
            // Any other authorisation level shows the row.
            if (authLevel == HDMSLiveSession.AuthorisationLevel.NoAccess || authLevel == HDMSLiveSession.AuthorisationLevel.ViewOnly)
            {
                rowView.setVisibility(View.GONE);
            }
            else
            {
                rowView.setVisibility(View.VISIBLE);
            }
        }

        // The mVisible flag can only hide a row; a hidden-by-permission row stays hidden.
        if(item != null && !item.mVisible)
        {
            rowView.setVisibility(View.GONE);
        }

        // Set background colour of list
        View view = rowView.findViewById(R.id.menu_background);
        // Colour fields hold resource ids, so a value below zero means none is applied.
        if(item != null && item.mBackgroundColour > -1)
        {
            view.setBackgroundResource(item.mBackgroundColour);
        }

        //Disable view if item is disabled
        view.setEnabled(item.mEnabled);

        //Make list clickable if item is enabled
        view.setClickable(mClickable && item.mEnabled);
        // The listeners capture this row's position and are attached only for clickable, enabled
        // items.
        if(mClickable && item.mEnabled)
        {
            view.setOnClickListener(new NightlifeOnClickListener()
            {
                @Override
                public void onClick(View aButtonView)
                {
                    super.onClick(aButtonView);
                    if(mListener != null)
                    {
                        mListener.onMMClick(aPosition);
                    }
                }
            });

            // Returning true consumes the long press so a normal click does not follow it.
            view.setOnLongClickListener(aView ->
            {
                if(null != mListener) mListener.onMMLongClick(aPosition);
                return true;
            });
        }

        //Apply icon
        ImageView icon = rowView.findViewById(R.id.icon);
        if(item.mIconID > -1)
        {
            icon.setImageResource(item.mIconID);
        }
        else
        {
            icon.setVisibility(View.GONE);
        }

        // Resolves the colour resource to a colour value before tinting the icon.
        if(item.mIconColour > -1)
        {
            icon.setColorFilter(icon.getResources().getColor(item.mIconColour));
        }

        //Text
        TextView mainText = rowView.findViewById(R.id.mainText);
        mainText.setText(item.mMainText);
        TextView subText = rowView.findViewById(R.id.subText);
        // An empty subtext hides the second line; the subtext must not be null, as isEmpty is
        // called on it.
        if(item.mSubText.isEmpty())
        {
            subText.setVisibility(View.GONE);
        }
        else
        {
            // Only text containing a bold tag goes through Html.fromHtml; any other text,
            // including other tags, is shown literally.
            if (item.mSubText.contains("<b>"))
            {
                subText.setText(Html.fromHtml(item.mSubText));
            }
            else
            {
                subText.setText(item.mSubText);
            }

            subText.setVisibility(View.VISIBLE);
        }

        //Text colour
        if(item.mTextColour > -1)
        {
            // The same colour is applied to both lines.
            mainText.setTextColor(subText.getResources().getColor(item.mTextColour));
            subText.setTextColor(subText.getResources().getColor(item.mTextColour));
        }

        // Set divider
        rowView.findViewById(R.id.separator).setVisibility(item == null || item.mShowDivider ? View.VISIBLE : View.GONE);

        return rowView;
    }

    /**
     * Replaces the whole list; the caller triggers the redraw.
     */
    public void setItems(List<Data> aData)
    {
        mItems.clear();
        mItems.addAll(aData);
    }

    public void enableItem(int aIndex)
    {
        // An index outside the list makes getItem throw rather than return null; the null check
        // only guards null entries.
        Data data = (Data)getItem(aIndex);
        if(data != null)
        {
            data.mEnabled = true;
        }
    }

    public void disableItem(int aIndex)
    {
        Data data = (Data)getItem(aIndex);
        if(data != null)
        {
            data.mEnabled = false;
        }
    }

    /**
     * Showing cannot override a permission-based hide, since getView applies this flag only to
     * hide.
     */
    public void showItem(int aIndex)
    {
        Data data = (Data)getItem(aIndex);
        if(data != null)
        {
            data.mVisible = true;
        }
    }

    public void hideItem(int aIndex)
    {
        Data data = (Data)getItem(aIndex);
        if(data != null)
        {
            data.mVisible = false;
        }
    }

    public void setText(String aText, int aIndex)
    {
        Data data = (Data)getItem(aIndex);
        if(data != null)
        {
            data.mMainText = aText;
        }
    }

    /**
     * The new subtext is rendered as HTML on the next bind if it contains a bold tag.
     */
    public void setSubtext(String aText, int aIndex)
    {
        Data data = (Data)getItem(aIndex);
        if(data != null)
        {
            data.mSubText = aText;
        }
    }
}
