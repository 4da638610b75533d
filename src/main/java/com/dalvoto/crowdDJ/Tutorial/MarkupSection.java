/*
 * One parsed markup element: its type, an optional name, its attribute values and its child
 * sections in order.
 */
package com.dalvoto.crowdDJ.Tutorial;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class MarkupSection
{
    private String                      mType;
    private String                      mName = null;
    private HashMap<String, String>     mAttributes = new HashMap<>();
    private List<MarkupSection>         mSubSections = new Vector<>();

    /**
     * Static, so the pending attribute name is shared by every section; setAttribute stores the
     * value under whatever name the last setAttributeName call set.
     */
    private static String               mLastAttribute;

    /**
     * Falls back to the type when no name was set.
     */
    public String getName()
    {
        return mName == null ? mType : mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public void addSection(MarkupSection section)
    {
        mSubSections.add(section);
    }

    public void setType(String type)
    {
        mType = type;
    }

    public String getType()
    {
        return mType;
    }

    public void setAttributeName(String name)
    {
        mLastAttribute = name;
    }

    public void setAttribute(String value)
    {
        mAttributes.put(mLastAttribute, value);
    }

    public HashMap<String, String> getAttributes()
    {
        return mAttributes;
    }

    public List<MarkupSection> getSubSections()
    {
        return mSubSections;
    }
}
