/*
 * Shows the recorded messages as list rows. All messages are kept in mData, and those passing the
 * ping filter are kept in mShown, which is what the list view reads. setData and setShowPing
 * rebuild mShown through filter, which also notifies the view. setShowObjectData only notifies,
 * because the object member is cut when each row's text is made.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.dalvoto.crowdDJ.HDMSLive.MessageRecorderData;
import com.dalvoto.crowdDJ.R;

import java.util.List;
import java.util.Vector;

/**
 * The rows of the message log: each recorded message, incoming ones in green and outgoing ones in
 * blue, with the compression icon on those sent or received compressed. Pings ("PING n" out,
 * "PONG n" back) and the "object" part of the JSON messages are left out until asked for, as the
 * popup's check boxes start unchecked.
 */
public class MessageListAdaptor extends BaseAdapter {
    private final List<MessageRecorderData> mData = new Vector<>();
    /**
     * Positions given to the view index this list, never mData.
     */
    private final List<MessageRecorderData> mShown = new Vector<>();
    private final LayoutInflater mLayoutInflater;
    private boolean mShowObjectData = false;
    private boolean mShowPing = false;

    public MessageListAdaptor(Context context) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setShowObjectData(boolean show) {
        mShowObjectData = show;
        // No refilter is needed, because getView cuts the object member row by row.
        notifyDataSetChanged();
    }

    public void setShowPing(boolean show) {
        mShowPing = show;
        filter();
    }

    /**
     * Replaces the messages. MessageRecorder.load returns null while recording is off, which
     * empties the list.
     */
    public void setData(List<MessageRecorderData> data) {
        // The entries are copied into mData, so later additions to or removals from the caller's
        // list do not change the rows.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        filter();
    }

    /**
     * A refresh: a null load keeps the messages already shown.
     */
    public void updateData(List<MessageRecorderData> data) {
        // Differs from setData only on null, which here leaves the rows as they are.
        if (data != null) {
            setData(data);
        }
    }

    private void filter() {
        mShown.clear();
        for (MessageRecorderData data : mData) {
            // Any message starting with PING or PONG counts as a ping, whatever follows, and is
            // kept out while mShowPing is false.
            if (mShowPing || !(data.mMessage.startsWith("PING") || data.mMessage.startsWith("PONG"))) {
                mShown.add(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public Object getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs, so they shift whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.message_log_item, parent, false);
        }

        MessageRecorderData data = mShown.get(position);

        TextView message = (TextView) convertView.findViewById(R.id.message);
        message.setText(getText(data.mMessage));
        message.setTextColor(convertView.getResources().getColor(data.mIncoming ? R.color.StormGreen : R.color.StormBlue));

        ImageView compression = (ImageView) convertView.findViewById(R.id.message_compression);
        compression.setImageResource(R.drawable.ic_merged_green);
        // The icon's visibility is set on every bind, so a recycled row never keeps an earlier
        // message's icon.
        compression.setVisibility(data.mCompressed ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    /**
     * Without object data, a JSON message is shown with its "object" member taken out, the other
     * members in their order; any other text as it is.
     */
    private String getText(String message) {
        // Only text starting with "{" is parsed, so pings and other plain text skip the JSON work.
        if (!mShowObjectData && message.startsWith("{")) {
            try {
                // OrderedField keeps the members in their parsed order when the object is written
                // back.
                JSONObject json = JSON.parseObject(message, Feature.OrderedField);
                // Example: {"type":"x","object":{}} becomes {"type":"x"}. A message with no object
                // member is returned exactly as received rather than rewritten.
                if (json.remove("object") != null) {
                    return json.toJSONString();
                }
            } catch (JSONException e) {
            }
        }
        return message;
    }
}
