/*
 * Parses a small XML-like markup into a tree of MarkupSection objects, keyed at the top level by
 * name, or by type when a section has no name. The text comes either from a whole asset file or
 * from a reader inside a larger document, with lines joined without separators. parseSection runs
 * a state machine over mState: parse picks the next step, each helper reads one token and sets
 * mState back to Parse, and an opening tag inside a section recurses.
 */
package com.dalvoto.crowdDJ.Tutorial;

import android.content.res.AssetManager;

import com.dalvoto.crowdDJ.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class MarkUpParser
{
    enum State
    {
        None,
        Parse,
        NewSection,
        GetSectionType,
        LiteralString,
        Attribute,
        EndSection,
    }

    private HashMap<String, MarkupSection>  mSections = new HashMap<>();
    private State mState = State.GetSectionType;
    /**
     * The state before the last token step; getStringLiteral uses it to decide whether a quoted
     * string is a section name or an attribute value.
     */
    private State mLastState = State.None;

    /**
     * The caller has already read the first line. Unless that line ends the element with "/>" or
     * the closing tag, lines are appended up to and including the one that holds "</name>".
     */
    public MarkUpParser(BufferedReader br, String firstLine, String name)
    {
        if (!firstLine.contains("/>") && !firstLine.contains("</" + name + ">"))
        {
            try
            {
                String line;
                String endTag = "</" + name + ">";
                while ((line = br.readLine()) != null)
                {
                    if (line.contains(endTag)) {
                        break;
                    }
                    firstLine += line;
                }

                if(line != null)
                {
                    firstLine = firstLine + line;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        parseText(firstLine);
    }

    /**
     * If opening or reading the asset fails, nothing is parsed and getSections stays empty.
     */
    public MarkUpParser(AssetManager assetManager, String title)
    {
        String text = "";
        BufferedReader reader = null;

        try
        {
            reader = new BufferedReader(new InputStreamReader(assetManager.open(title)));

            String line;
            while ((line = reader.readLine()) != null)
            {
                text += line;
            }

            parseText(text);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            Utils.closeReader(reader);
        }
    }

    public HashMap<String, MarkupSection> getSections()
    {
        return mSections;
    }

    private void parseText(String text)
    {
        int counter = 0;
        int length = text.length();

        mState = State.Parse;

        // parseSection returns where its section ended, which after "</" is the first letter of
        // the tag name, and the increment moves past that point.
        while (counter < length)
        {
            counter = parseSection(text, counter, null);
            counter++;
        }
    }

    private int parseSection(String text, int startIndex, MarkupSection parentSection)
    {
        int counter = startIndex;
        int length = text.length();
        int increase;
        MarkupSection section = null;

        // Each helper returns an offset chosen so that, after the increase and the ++, counter
        // lands on the next character to examine. For example, parse returns -1 for a '<' at
        // counter, so counter stays on it for NewSection. A helper that reaches the end returns 0
        // and simply moves on by one.
        while (counter < length)
        {
            increase = 0;
            switch(mState)
            {
                case Parse:
                    increase = parse(text, counter);
                    break;
                case NewSection:
                    // The first tag creates this call's section, and any later opening tag is a
                    // child: the recursive call adds it to section and returns the index past it,
                    // and the -1 cancels the ++ below.
                    counter += getNewSection(text, counter);
                    if(mState == State.GetSectionType)
                    {
                        if(section == null)
                        {
                            section = new MarkupSection();
                        }
                        else
                        {
                            mState = State.Parse;
                            // Nested section; continue after the index the sub section ended at
                            counter = parseSection(text, counter, section) - 1;
                        }
                    }
                    break;
                case GetSectionType:
                    increase = getSectionType(text, counter, section);
                    break;
                // Zeroing length ends the loop, and -1 plus the ++ leaves counter just after "/>"
                // or just after "</".
                case EndSection:
                    length = 0;
                    increase = -1;
                    break;
                case LiteralString:
                    increase = getStringLiteral(text, counter, section);
                    break;
                case Attribute:
                    increase = getAttribute(text, counter, section);
                    break;
            }
            counter += increase;
            counter++;
        }

        // Top-level sections with the same name replace one another.
        if(section != null)
        {
            if(parentSection == null)
            {
                mSections.put(section.getName(), section);
            }
            else
            {
                parentSection.addSection(section);
            }
        }

        mState = State.Parse;
        return counter;
    }

    /**
     * Returns the distance to the next '<' and switches to GetSectionType; with no '<' left it
     * returns 0 and leaves the state unchanged.
     */
    private int getNewSection(String text, int startIndex)
    {
        int counter = startIndex;
        int length = text.length();

        while(counter < length)
        {
            if(text.charAt(counter) == '<')
            {
                mLastState = mState;
                mState = State.GetSectionType;
                return counter - startIndex;
            }

            counter++;
        }

        return 0;
    }

    /**
     * Reads the type up to a space or '>'; for "<Page>" the type is "Page". The -1 leaves counter
     * on the delimiter so that parse sees it.
     */
    private int getSectionType(String text, int startIndex, MarkupSection section)
    {
        int counter = startIndex;
        int length = text.length();

        while(counter < length)
        {
            char c = text.charAt(counter);
            if(c == ' ' || c == '>')  // Space or ending of the markup
            {
                section.setType(text.substring(startIndex, counter));
                mLastState = mState;
                mState = State.Parse;

                return counter - startIndex - 1;
            }

            counter++;
        }

        return 0;
    }

    /**
     * A space or '=' sets hadEquals; after that a quote starts a literal and any other character
     * starts an attribute name. "/>" and "</" end the section, and a lone '<' opens a new one.
     */
    private int parse(String text, int startIndex)
    {
        int counter = startIndex;
        int length = text.length();
        boolean hadEquals = false;

        while (counter < length)
        {
            char c = text.charAt(counter);

            if(c == ' ' || c == '=')  // Space or equals sign
            {
                hadEquals = true;
            }
            else if(c == '/') // Slash followed by '>' indicates end of section
            {
                counter++;
                if(counter < length && text.charAt(counter) == '>')
                {
                    mState = State.EndSection;
                }

                return counter - startIndex;
            }
            else if(c == '<')
            {
                if(counter + 1 < length && text.charAt(counter + 1) == '/')
                {
                    mState = State.EndSection;
                    return counter + 1 - startIndex;
                }
                else
                {
                    mState = State.NewSection;
                }

                return counter - startIndex - 1;
            }
            else if(hadEquals && c == '\"') // quote indicates literal string
            {
                mState = State.LiteralString;
                return counter - startIndex;
            }
            else if(hadEquals)
            {
                mState = State.Attribute;
                return counter - startIndex - 1;
            }

            counter++;
        }

        return 0;
    }

    /**
     * A backslash keeps the next character in the value and keeps itself too. With <Page "intro">
     * the string becomes the name; with alpha="170" it is the value of alpha, so name="x" is
     * stored as an attribute, not as the name.
     */
    private int getStringLiteral(String text, int startIndex, MarkupSection section)
    {
        int counter = startIndex;
        int length = text.length();

        while (counter < length)
        {
            char c = text.charAt(counter);

            if(c == '\\')
            {
                counter++;
            }
            else if(c == '\"')
            {
                if(mLastState == State.GetSectionType)
                {
                    section.setName(text.substring(startIndex, counter));
                }
                else if(mLastState == State.Attribute)
                {
                    section.setAttribute(text.substring(startIndex, counter));
                }

                mLastState = mState;
                mState = State.Parse;
                return counter - startIndex;
            }

            counter++;
        }

        return 0;
    }

    /**
     * The -1 leaves counter on the space or '=' so that parse sets hadEquals from it.
     */
    private int getAttribute(String text, int startIndex, MarkupSection section)
    {
        int counter = startIndex;
        int length = text.length();

        while(counter < length)
        {
            char c = text.charAt(counter);
            if(c == ' ' || c == '=')  // Space or equals sign
            {
                section.setAttributeName(text.substring(startIndex, counter));
                mLastState = mState;
                mState = State.Parse;
                return counter - startIndex - 1;
            }

            counter++;
        }

        return 0;
    }
}
