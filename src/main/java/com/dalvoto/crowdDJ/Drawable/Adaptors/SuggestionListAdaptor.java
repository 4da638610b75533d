/*
 * Supplies rows for a list view, one per stored name, and keeps the names in a Vector sorted in
 * natural String order. Each row shows a blank thumbnail, the name, and a song count that the live
 * session singleton looks up by that name.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.R;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

class SuggestionListAdaptor extends BaseAdapter {
    private final List<String> mItems = new Vector<>();
    private LayoutInflater mLayoutInflater;

    public SuggestionListAdaptor(Context context) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HDMSLiveSession.SystemLists mlData;

        // A recycled row is reused as is and only a missing one is inflated, so every field below
        // must be reset on each bind.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.suggestion_item, null);
        }

        String item = mItems.get(position);

        ImageView thumb = (ImageView) convertView.findViewById(R.id.image);
        thumb.setImageResource(R.drawable.albumart_blank);

        TextView data = (TextView) convertView.findViewById(R.id.listName);
        data.setText(item);

        // The count is fetched again on every bind and keyed by the displayed name, so a redrawn
        // row shows the session's current figure.
        mlData = HDMSLiveSession.getInstance().getMLData(item);
        data = (TextView) convertView.findViewById(R.id.songCount);
        data.setText("Song count: " + mlData.mSongCount);

        return convertView;
    }

    /**
     * Appends rather than replaces, so repeated calls add up and duplicates stay; the whole list
     * is re-sorted afterwards, e.g. ["b","a"] then ["c"] gives ["a","b","c"].
     */
    public void setItems(List<String> items) {
        mItems.addAll(items);
        Collections.sort(mItems);
    }
}
