/*
 * A reusable intro page that shows a background image, an optional foreground image, a title, a
 * body and continue and skip buttons. The host configures it through the setters before the view
 * is built. The values are written to and restored from the saved-instance Bundle so they survive
 * re-creation. Button taps go to a Listener, which is either set directly or taken from the
 * context the fragment attaches to.
 */
package com.dalvoto.crowdDJ.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

public class ImageFragment extends Fragment {
    /**
     * Public flag read in onCreateView; when true the skip button is hidden and gets no click
     * handler.
     */
    public boolean mHideSkipButton;
    /**
     * Callbacks for the two buttons: continue goes to onContinueClicked and skip goes to
     * runActivity.
     */
    interface Listener {
        void onContinueClicked();
        void runActivity();
    }
    private int mResource;
    /**
     * -1 means no foreground image, and onCreateView then hides that view.
     */
    private int mImageResource = -1;
    private String mTitle;
    private String mBody;
    private Listener mListener;


    public void setListener(Listener listener) {
        mListener = listener;
    }
    public void setBackgroundResource(int resource) {
        mResource = resource;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener set through setListener wins, and the context is used only as a fallback, for
        // example after re-creation when setListener was not called again.
        if (mListener == null && context instanceof Listener) {
            mListener = (Listener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key falls back to the current field value, so a missing entry keeps whatever the
        // setters provided.
        if (savedInstanceState != null) {
            mResource = savedInstanceState.getInt("resource", mResource);
            mImageResource = savedInstanceState.getInt("imageResource", mImageResource);
            mTitle = savedInstanceState.getString("title", mTitle);
            mBody = savedInstanceState.getString("body", mBody);
            mHideSkipButton = savedInstanceState.getBoolean("hideSkipButton", mHideSkipButton);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("resource", mResource);
        outState.putInt("imageResource", mImageResource);
        outState.putString("title", mTitle);
        outState.putString("body", mBody);
        outState.putBoolean("hideSkipButton", mHideSkipButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.intro_page, container, false);
        ImageView imageView = page.findViewById(R.id.backgroundImage);
        imageView.setImageResource(mResource);
        ImageView imageView1 = page.findViewById(R.id.image);
        // With the default of -1 the image view is removed from the layout (GONE) rather than
        // shown empty.
        if (mImageResource == -1) {
            imageView1.setVisibility(View.GONE);
        } else {
            imageView1.setVisibility(View.VISIBLE);
            imageView1.setImageResource(mImageResource);
        }

        TextView textView = page.findViewById(R.id.title);
        textView.setText(mTitle);
        TextView bodyView = page.findViewById(R.id.body);
        bodyView.setText(mBody);


        Button continueButton = page.findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Null check because a fragment attached to a context that does not implement
                // Listener has no listener at all.
                if (mListener != null) {
                    mListener.onContinueClicked();
                }
            }
        });

        Button skipButton = page.findViewById(R.id.skipButton);

        // Hiding makes the button GONE, so that path needs no click listener.
        if (mHideSkipButton) {
            skipButton.setVisibility(View.GONE);
        } else {
            skipButton.setOnClickListener(new NightlifeOnClickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    if (mListener != null) {
                        mListener.runActivity();
                    }
                }
            });
        }
        return page;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setImageResource(int resource) {
        mImageResource = resource;
    }

    public void hideSkipButton() {
        mHideSkipButton = true;
    }
}
