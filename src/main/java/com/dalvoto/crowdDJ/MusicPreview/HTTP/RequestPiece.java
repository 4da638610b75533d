/*
 * Pairs an integer offset with a string of data in public fields.
 */
package com.dalvoto.crowdDJ.MusicPreview.HTTP;

public class RequestPiece
{
    public int      mOffset;
    public String   mData;

    public RequestPiece(int offset, String data)
    {
        mOffset = offset;
        mData = data;
    }
}
