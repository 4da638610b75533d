package com.dalvoto.crowdDJ.MusicPreview;

public class SpotifyData
{
    /**
     * Together with mSpotifyID, this field links a song on the device with its Spotify data.
     */
    public String mFileName;        // Key response parameter that we use to match the song on device with the spotify data
    public String mPreviewURL  = null;
    public String mSpotifyID;       // Key response parameter that we use to match the song on device with the spotify data
    public String mImageURL    = null;
    public String mTitle       = null;
    public String mArtist      = null;
    public String mMilliseconds= null;

    public String mReleaseDate = null;

    /**
     * Package-private so that code in this package can create an instance and fill in the fields
     * afterwards.
     */
    SpotifyData()
    {

    }

    public SpotifyData(String filename, String spotifyID)
    {
        mFileName  = filename;
        mSpotifyID = spotifyID;
    }

    /**
     * Only the matching fields and the preview URL are shown, as a short debug summary.
     */
    public String toString()
    {
        return  "File Name : " + mFileName + "\n" +
                "Spotify ID : " + mSpotifyID + "\n" +
                "Preview URL : " + mPreviewURL;
    }
}
