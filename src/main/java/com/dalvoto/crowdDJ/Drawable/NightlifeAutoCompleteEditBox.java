/*
 * Edit text that lists suggestion strings in a popup anchored just below itself. addElement
 * appends a clickable row and shows the popup. Clicking a row dismisses the popup and passes the
 * row's text to the select listener. clearHints dismisses it and empties the rows. A dismissed
 * popup is set to null, and addElement builds a fresh layout and popup when it finds none.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvoto.crowdDJ.R;

import java.util.List;
import java.util.Vector;

public class NightlifeAutoCompleteEditBox extends NightlifeEditText {
    private LinearLayout mLayout;
    private PopupWindow mPopupWindow;
    /**
     * Rows added to the current popup, kept in step with mLayout's children by addElement and
     * clearHints.
     */
    private final List<NightlifeTextView> mTextList = new Vector<>();
    private NightlifeAutoCompleteEditBoxInterface mSelectListener = null;

    public interface NightlifeAutoCompleteEditBoxInterface {
        void onSelect(String aString);
    }

    public NightlifeAutoCompleteEditBox(Context aContext) {
        super(aContext);
        initViews(aContext);
    }

    public NightlifeAutoCompleteEditBox(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        initViews(aContext);
    }

    public NightlifeAutoCompleteEditBox(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        super(aContext, aAttrs, aDefStyle);
        initViews(aContext);
    }

    /**
     * Builds a new vertical layout and a popup wrapping it; runs from every constructor and again
     * whenever addElement finds the popup null.
     */
    private void initViews(Context aContext) {
        mLayout = new LinearLayout(aContext);

        mLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setBackground(aContext.getResources().getDrawable(R.drawable.dropdownbox));

        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
    }

    public void clearHints() {
        if(mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // Nulling the popup makes the next addElement create a new layout, so this cleanup acts on
        // the old one.
        mPopupWindow = null;

        mLayout.removeAllViews();
        mTextList.clear();
    }

    public void addElement(String aElement) {
        if(mPopupWindow == null) {
            // Rebuilds after clearHints or after a row was selected.
            initViews(getContext());
        }

        NightlifeTextView lTextView = new NightlifeTextView(getContext());
        lTextView.setText(aElement);
        lTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lTextView.setPadding(10, 10, 10, 10);
        // The dimension is resolved to pixels and set with the pixel unit, so no further scaling
        // is applied.
        lTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lTextView.getResources().getDimensionPixelSize(R.dimen.playlist_16sp));
        lTextView.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View aView) {
                super.onClick(aView);
                // A selection drops this popup; the next addElement starts over with a new, empty
                // layout.
                mPopupWindow.dismiss();
                mPopupWindow = null;
                if(mSelectListener != null) {
                    mSelectListener.onSelect(((TextView)aView).getText().toString());
                }
            }
        });

        mTextList.add(lTextView);
        mLayout.addView(lTextView);
        int[] lPos = new int[2];
        getLocationOnScreen(lPos);
        // Placed at the box's screen position: 2 px right of its left edge and flush with its
        // bottom. The context must be an AppCompatActivity for this cast to succeed.
        mPopupWindow.showAtLocation(((AppCompatActivity)getContext()).getWindow().getDecorView(), Gravity.NO_GRAVITY, lPos[0] + 2, lPos[1] + getHeight());
    }

    public void setSelectListener(NightlifeAutoCompleteEditBoxInterface aListener) {
        mSelectListener = aListener;
    }
}
