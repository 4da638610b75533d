/*
 * Renders a simpler menu list into the same main menu row layout: each Data item always shows its
 * icon, an optional tint, a main line and a subtext line that hides when empty and is parsed as
 * HTML when it holds a bold tag. It has no click, permission or visibility handling. setItems
 * replaces the list, and the text setters change items in place for the next bind.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoto.crowdDJ.R;

import java.util.List;
import java.util.Vector;

public class MainMenuBottomAdaptor extends BaseAdapter
{
    //Data layer
    private List<Data> mItems = new Vector<>();

    //Connections
    private final LayoutInflater mLayoutInflater;

    public static class Data
    {
        //Icon Data
        int mIconID;
        String mMainText;
        String mSubText;

        /**
         * A colour resource id; a value below zero leaves the icon untinted.
         */
        int mColour;

        public Data(int aIconID, String aText, String aSubtext, int aColour)
        {
            mIconID = aIconID;
            mMainText = aText;
            mSubText = aSubtext;

            mColour = aColour;
        }
    }

    public MainMenuBottomAdaptor(Context aContext)
    {
        mLayoutInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int aPosition, View aConvertView, ViewGroup aParent)
    {
        View rowView;

        if (aConvertView == null) {
            rowView = mLayoutInflater.inflate(R.layout.main_menu_item, null);
        }
        else
        {
            rowView = aConvertView;
        }

        Data item = (Data)getItem(aPosition);

        ImageView icon = rowView.findViewById(R.id.icon);
        icon.setImageResource(item.mIconID);

        if(item.mColour > -1)
        {
            // MULTIPLY blends the colour with the icon pixels instead of replacing them.
            icon.setColorFilter(icon.getResources().getColor(item.mColour), PorterDuff.Mode.MULTIPLY);
        }

        TextView mainText = rowView.findViewById(R.id.mainText);
        mainText.setText(item.mMainText);
        TextView subText = rowView.findViewById(R.id.subText);
        // Visibility is set on every bind because rows are recycled; the subtext must not be null.
        subText.setVisibility(item.mSubText.isEmpty() ? View.GONE : View.VISIBLE);
        if (item.mSubText.contains("<b>"))
        {
            subText.setText(Html.fromHtml(item.mSubText));
        }
        else
        {
            subText.setText(item.mSubText);
        }

        return rowView;
    }

    /**
     * Clears first, so calling it twice does not duplicate rows.
     */
    public void setItems(List<Data> aData)
    {
        mItems.clear();
        mItems.addAll(aData);
    }

    public void setText(String aText, int aIndex)
    {
        Data data = (Data)getItem(aIndex);
        if(data != null)
        {
            data.mMainText = aText;
        }
    }

    public void setSubtext(String aText, int aIndex)
    {
        Data data = (Data)getItem(aIndex);
        if(data != null)
        {
            data.mSubText = aText;
        }
    }
}
