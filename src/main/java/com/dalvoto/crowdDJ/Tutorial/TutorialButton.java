/*
 * Builds one button on a tutorial page from a parsed markup section. The constructor takes the
 * section's name as the label and keeps the other attributes as raw strings. addView turns those
 * strings into a button: text colour, text size, background, width and height are resolved to
 * Android resources through getResourceID. The finished button goes to TutorialManager, which puts
 * it in the popup. Clicking the button asks TutorialManager to turn to the page named in nextPage.
 */
package com.dalvoto.crowdDJ.Tutorial;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;

import java.util.HashMap;

public class TutorialButton extends TutorialItem {
    static String gIdentifier = "Button";

    private String mText = null;
    private Button mButton = null;
    private String mNextPage = null;
    private String mAlignment = null;
    private String mWidth = null;
    private String mHeight = null;
    private String mBackground = null;
    private String mFontSize = null;
    /**
     * -1 means no colour was given. When a colour is given, this holds a color resource ID rather
     * than a colour value.
     */
    private int mColour = -1;

    /**
     * Every attribute except colour stays an unresolved string until addView. Colour is turned
     * into a resource ID here, so resource lookup already runs while the page is being parsed.
     */
    TutorialButton(MarkupSection aSection)
    {
        super(aSection.getAttributes());

        mText = aSection.getName();
        HashMap<String, String> attributes = aSection.getAttributes();

        mNextPage = attributes.get("nextPage");
        mAlignment = attributes.get("align");
        mWidth = attributes.get("width");
        mHeight = attributes.get("height");
        mBackground = attributes.get("background");
        mFontSize = attributes.get("size");
        String colour = attributes.get("colour");
        if (colour != null)
            mColour = getResourceID(colour, "color");
    }

    @Override
    public void resolve()
    {
    }

    @Override public void addView(Context aContext)
    {
        mButton = new NightlifeButton(aContext);
        mButton.setText(mText);

        // getResourceID gives 0 when no resource has the name and -1 for a null name, so only a
        // positive ID counts as found.
        if(mColour > 0)
            mButton.setTextColor(aContext.getResources().getColor(mColour));

        if(mFontSize != null)
        {
            // The size is either a raw pixel value or the name of a dimension resource
            int size;
            // "24" gives 24 pixels; any text that is not an integer is looked up as a dimen
            // resource name, and a name that resolves to none keeps the button's own size.
            try
            {
                size = Integer.parseInt(mFontSize);
            }
            catch(NumberFormatException e)
            {
                int id = getResourceID(mFontSize, "dimen");
                size = id > 0 ? aContext.getResources().getDimensionPixelSize(id) : (int) mButton.getTextSize();
            }
            // COMPLEX_UNIT_PX takes the size literally as pixels, so a plain number is not scaled
            // by density as the default sp unit would be.
            mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        if(mBackground != null)
        {
            int id = getResourceID(mBackground, "drawable");
            // An unknown drawable name yields ID 0, and setBackgroundResource treats 0 as removing
            // the background.
            mButton.setBackgroundResource(id);
        }

        mButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override public void onClick(View view)
            {
                // The base listener's onClick always runs first; a button without nextPage does
                // nothing further.
                super.onClick(view);
                if(mNextPage != null)
                {
                    TutorialManager.getInstance().turnPage(mNextPage);
                }
            }
        });

        RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(parseLayoutParam(mWidth),
                                        parseLayoutParam(mHeight));
        setAlignment(params);
        mButton.setLayoutParams(params);
        // The manager forwards the view to the current popup; with no popup the button is built
        // but never shown.
        TutorialManager.getInstance().addView(mButton);
    }

    @Override
    public View getView()
    {
        return mButton;
    }

    @Override public void delete()
    {
    }

    /**
     * Accepts the literal names match_parent and wrap_content, or a dimen resource name resolved
     * to pixels. Anything else, including null or a bare number such as "40", falls back to
     * WRAP_CONTENT.
     */
    private int parseLayoutParam(String aText)
    {
        if (aText == null)
            return RelativeLayout.LayoutParams.WRAP_CONTENT;

        if(aText.equals("match_parent"))
            return RelativeLayout.LayoutParams.MATCH_PARENT;

        if(aText.equals("wrap_content"))
            return RelativeLayout.LayoutParams.WRAP_CONTENT;

        int id = getResourceID(aText, "dimen");
        if(id > 0)
        {
            return App.getMainActivity().getResources().getDimensionPixelSize(id);
        }
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Only three alignment names add a rule; any other value, or none, leaves the button at
     * RelativeLayout's default top-left position.
     */
    private void setAlignment(RelativeLayout.LayoutParams aParams)
    {
        if(mAlignment == null)
            return;

        if(mAlignment.equals("parent_bottom"))
            aParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        else if(mAlignment.equals("parent_top"))
            aParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        else if(mAlignment.equals("parent_right"))
            aParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }
}
