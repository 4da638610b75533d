/*
 * Builds a list of songs for the kiosk on a worker thread, through a chain of asynchronous steps.
 * run() chooses the first step from the constructor that was used and from the flags. The steps
 * can fetch the contents of playlists, ask for recommended tracks seeded with Spotify track IDs,
 * and then ask the music system to match those IDs to its own songs. Each step's callback starts
 * the next step, and the Listener is told of state changes, progress, errors and the final list.
 * When no file name was given, songs the user loaded into the session playlist are put at the
 * front of the result. The bucket and filter helpers walk ten slices of a list and keep recent
 * songs and artists from repeating; they read mUserSongs, which findUserSongs fills.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetPlayListDetails;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetRecommendations;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.RequestPiece;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Each instance does one job: start() runs run(), and the fields below carry state from one step's
 * callback to the next.
 */
public class CreatePlaylist extends Thread {
    /**
     * Reported through Listener.onStateChange as each step begins; the shown code never reports
     * None.
     */
    public enum State {  None,
                    GetListDetails,
                    GetRecommendations,
                    MatchToMusicSystem,
                    GeneratePlaylist
    }

    /**
     * Lists of at most this many songs get no artist filter in beatWaveList, so a small pool is
     * not emptied by artist rejections.
     */
    private final static int gSmallListSize         = 50;
    /**
     * Number of recent artists held in the artist filter, so an artist is kept out for about this
     * many picks.
     */
    private final static int gRecentArtistFilterSize  = 5;
    /**
     * Number of the most recent play-history file names that seed the history filter.
     */
    private final static int gHistoryFilterSize     = 80;
    /**
     * Cap on the seed IDs sent for recommendations; cullIDs samples a longer list down to this
     * size.
     */
    private final static int gMaxSongIDs            = 200;

    private String                                  mFileName;
    /**
     * Copied from the caller's map, so changes made there later do not affect the iteration; when
     * it is non-null, run() starts with getListDetails.
     */
    private HashMap<String, MusicPreview.Data>      mData = null;
    /**
     * Track IDs from all fetched playlists, set once the last playlist has been fetched.
     */
    private List<String>                            mSpotifyIDs;
    /**
     * Filled by findUserSongs; createHistoryFilter and createArtistFilter read it without a null
     * check, so it must be set before they run.
     */
    private List<SongItem>                          mUserSongs;
    private boolean mSimilarSongs;
    private boolean mBeatWave;
    /**
     * Set by beatWaveList before createArtistFilter reads it.
     */
    private boolean mArtistFilterDisabled = false;
    /**
     * When true and no file name was given, user-loaded songs are put in front of the matched
     * list.
     */
    private boolean mKeepUsersSongs = true;
    
    /**
     * After onError no further step is started, so each run ends in either onCompleted or onError,
     * apart from the empty-map case in getListDetails.
     */
    public interface Listener {
        void onCompleted(List<SongItem> songs, boolean beatWave);
        void onPercentComplete(float percent);
        void onError(String error);
        void onStateChange(State state);;
    }
    private Listener mListener = null;

    /**
     * A non-null file name is sent to the recommendation service as the seed, and it also keeps
     * user songs out of the result.
     */
    public CreatePlaylist(String filename, boolean createSimilarSongs, boolean beatWave) {
        mFileName = filename;
        mSimilarSongs = createSimilarSongs;
        mBeatWave = beatWave;
    }


    /**
     * Entry point for expanding playlists; mFileName stays null, so user songs are merged in at
     * the end.
     */
    CreatePlaylist(HashMap<String, MusicPreview.Data> playLists, boolean createSimilarSongs, boolean beatWave) {
        mFileName = null;
        mData = new HashMap<>(playLists);
        mSimilarSongs = createSimilarSongs;
        mBeatWave = beatWave;
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }


    /**
     * Inputs are checked in priority order: playlists, then a seed file name, then the session's
     * top tracks, which are either expanded with recommendations or matched directly.
     */
    @Override
    public void run() {
        // Gives this worker thread a Looper, so Android classes that need one can be created here.
        Looper.prepare();

        //if we have PlayLists
        if (mData != null) {
            getListDetails();
        } else if (mFileName != null) {
            getRecommendations(mFileName);
        } else if (mSimilarSongs) {
            getRecommendations(new Vector<>(MusicPreview.getInstance().getTopTracks()));
        } else {
            matchToMusicSystem(MusicPreview.getInstance().getTopTracks());
        }
    }

    //--------------------------------------------
    //                  Get List Details
    //--------------------------------------------
    private HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mPlaylistCallback;
    /**
     * Fetches the playlists one after another: the first request goes out at the end of this
     * method, and each finished callback requests the next key from the shared iterator. Items
     * from every response go into one JSON array, so processResults sees all the tracks in fetch
     * order.
     */
    private void getListDetails()
    {
        if (mListener != null) {
            mListener.onStateChange(State.GetListDetails);
        }
        final Set<String>       keys = mData.keySet();
        Iterator it = keys.iterator();

        // An empty map shows a toast and returns without calling the listener, so neither onError
        // nor onCompleted follows.
        if (!it.hasNext()) {
            NightlifeToast toast = new NightlifeToast(App.mApplication.getApplicationContext(), "Couldn't process the request, please try again later.", Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        // The iterator is held in a final local so the anonymous callback can keep advancing it
        // across requests.
        final Iterator<String> itPtr = it;
        final MusicPreview.Data data = mData.get(it.next());

        // The wrapper has the same shape as a single playlist response, so processResults can read
        // its items array.
        final JSONObject    playlist = new JSONObject();
        final JSONArray     items = new JSONArray();
        try {
            playlist.put("items", items);
        } catch (JSONException ignored) {}
        // Single-element array, so the callback can increment the count of finished playlists.
        final int[]         count = new int[1];
        count[0] = 0;

        mPlaylistCallback = new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {
            @Override
            public void HTTPResultCallback(List<RequestPiece> result, boolean isMore) {
                try {
                    for (RequestPiece res : result) {
                        JSONObject playList = JSON.parseObject(res.mData);
                        final JSONArray songs = playList.getJSONArray("items");


                        for (int i = 0; i < songs.size(); ++i) {
                            items.add(songs.get(i));
                        }

                    }

                    // The finished playlist is counted before the next request, so
                    // onPercentComplete for that request starts from the right share.
                    count[0]++;
                    if (itPtr.hasNext()) {
                        final MusicPreview.Data data = mData.get(itPtr.next());
                        MusicPreview.getInstance().getPlayList(data.mCreatorName, data.mPlayListID, mPlaylistCallback);
                    } else {
                        mSpotifyIDs = processResults(playlist);

                        if (mSimilarSongs) {
                            getRecommendations(mSpotifyIDs);
                        } else {
                            if (mSpotifyIDs != null) {
                                // LinkedHashSet drops an ID that appears in more than one playlist
                                // while keeping the order in which IDs were first seen.
                                matchToMusicSystem(new LinkedHashSet<>(mSpotifyIDs));
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (mListener != null) {
                        mListener.onError(e.getMessage());
                    }
                }
            }

            @Override
            public void onHTTPError(String e) {
                if (mListener != null) {
                    mListener.onError(e);
                }
            }

            @Override
            public void onPercentComplete(float percent) {
                if (mListener != null) {
                    // Overall progress is finished playlists divided by the total, plus the
                    // current fraction of one playlist's share; with 4 playlists, 1 done and the
                    // current one at 0.5, this gives 0.25 + 0.125 = 0.375.
                    float completed =
                            ((float) count[0]) / mData.size() +
                            (percent * (1.0f / mData.size()));
                    mListener.onPercentComplete(completed);
                }
            }
        };
        MusicPreview.getInstance().getPlayList(data.mCreatorName, data.mPlayListID, mPlaylistCallback);
    }

    /**
     * Reads the id of each entry's track object; entries without a track object or without an id
     * are skipped.
     */
    private List<String> processResults(JSONObject playList) throws JSONException {
        JSONArray songs = playList.getJSONArray("items");
        if (songs == null) {
            return null;
        }

        List<String> spotifyIDs = new Vector<String>();

        for (int i = 0; i < songs.size(); ++i) {
            JSONObject jsonSong = songs.getJSONObject(i).getJSONObject("track");
            if (jsonSong != null) {
                String spotifyID = jsonSong.getString("id");
                if (spotifyID != null) {
                    spotifyIDs.add(spotifyID);
                }
            }
        }
        return spotifyIDs;
    }
    //--------------------------------------------
    //                  Get Recommendations
    //--------------------------------------------
    private void getRecommendations(String file)
    {
        // Seeds recommendations with a single file name and matches the returned set directly;
        // unlike the list version below, the seed is not added to the set.
        if (mListener != null) {
            mListener.onStateChange(State.GetRecommendations);
        }

        MusicPreview.getInstance().getRecommendationTracksForSong(file, new HttpSpotifyGetRecommendations.Listener() {
            @Override
            public void onHTTPError(String e) {
                if (mListener != null) {
                    mListener.onError(e);
                }
            }

            // Only the set form of the result is used; the string form is ignored.
            @Override
            public void HTTPResultCallback(String result) {
            }

            @Override
            public void HTTPResultCallback(HashSet<String> result) {
                matchToMusicSystem(result);
            }

            @Override
            public void onPercentComplete(float percent) {
                if (mListener != null) {
                    mListener.onPercentComplete(percent);
                }
            }
        });
    }

    /**
     * Seeds recommendations with at most gMaxSongIDs of the given IDs and merges those seeds into
     * the result, so the songs that were sent get matched as well; the set drops any recommended
     * ID that repeats a seed.
     */
    private void getRecommendations(final List<String> spotifyIDs)
    {
        if (mListener != null) {
            mListener.onStateChange(State.GetRecommendations);
        }
        final List<String>      finalAIds =  cullIDs(spotifyIDs);

        MusicPreview.getInstance().getRecommendationTracksForSong(finalAIds, new HttpSpotifyGetRecommendations.Listener() {
            @Override
            public void onHTTPError(String e) {
                if (mListener != null) {
                    mListener.onError(e);
                }
            }

            @Override
            public void HTTPResultCallback(String result) {
            }

            @Override
            public void HTTPResultCallback(HashSet<String> result) {
                //merge the two lists
                result.addAll(finalAIds);
                matchToMusicSystem(result);
            }

            @Override
            public void onPercentComplete(float percent) {
                if (mListener != null) {
                    mListener.onPercentComplete(percent);
                }
            }
        });
    }

    /**
     * Lists at or under the cap are returned as they are. Longer lists give a random sample of
     * exactly gMaxSongIDs entries: each pick removes its entry, so no position is chosen twice.
     * The list passed in loses the picked entries.
     */
    private List<String> cullIDs(List<String> spotifyIDs) {
        if (spotifyIDs.size() <= gMaxSongIDs) {
            return spotifyIDs;
        }
        List<String> toReturn = new Vector<String>();
        for (int i = 0; i < gMaxSongIDs; ++i) {
            int idx = (int)(Math.random() * spotifyIDs.size());
            if (idx == spotifyIDs.size()) {
                --idx;
            }
            toReturn.add(spotifyIDs.get(idx));
            spotifyIDs.remove(idx);
        }
        return toReturn;
    }

    //--------------------------------------------
    //                  Match To Music system
    //--------------------------------------------
    private void matchToMusicSystem(HashSet<String> spotifyIDs)
    {
        if (mListener != null) {
            mListener.onStateChange(State.MatchToMusicSystem);
        }

        // The listener is registered before the request is sent, so the reply cannot arrive before
        // it. It unregisters itself on the first results, so later search results are not handled
        // here.
        HDMSLiveAPI.getInstance().setSearchListener(new HDMSLiveAPI.SearchListener() {
            @Override
            public void onSearchResults(JSONObject results) {
                HDMSLiveAPI.getInstance().setSearchListener(null);
                List<SongItem> songIDs = getSongIDs(results);

                // An empty match ends the chain with an error, and user songs are not gathered.
                if (songIDs.isEmpty()) {
                    if (mListener != null) {
                        mListener.onError("No songs found");
                    }
                    return;
                }
                // Gathering user songs is needed only when no file name was given, and it must
                // happen before insertUserSongs reads mUserSongs.
                if (mFileName == null) {
                    findUserSongs();
                }

                if (mFileName == null && mKeepUsersSongs) {
                    insertUserSongs(songIDs);
                }

                if (mListener != null) {
                    mListener.onCompleted(songIDs, mBeatWave);
                }
            }
        });

        // Beat-wave mode asks the recommendations zone, sorted by bpm and then by title, both
        // ascending. Otherwise it asks the top_tracks zone with the Spotify filter. Both requests
        // start at offset 0 and ask for as many rows as IDs were sent.
        if (mBeatWave) {
            HDMSLiveAPI.getInstance().requestZone_songs("recommendations",
                    "",
                    "bpm",
                    "asc",
                    "Title",
                    "asc",
                    0,
                    spotifyIDs.size(),
                    "",
                    false,
                    true,
                    null,
                    345,
                    null,
                    null,
                    true,
                    false,
                    spotifyIDs, null);
        } else {
            HDMSLiveAPI.getInstance().requestZone_songs("top_tracks",
                    "",
                    "filter_spotify_songs",
                    "",
                    "",
                    "",
                    0,
                    spotifyIDs.size(),
                    "",
                    false,
                    true,
                    null,
                    345,
                    null,
                    null,
                    true,
                    false,
                    spotifyIDs, null);
        }
    }

    /**
     * Skips the first entry of the session playlist, and on an empty playlist Math.min(1, 0) gives
     * an empty sublist rather than an out-of-range start; it keeps only the songs whose load
     * method the session reports as user-loaded.
     */
    private void findUserSongs() {
        mUserSongs = new Vector<>();
        final List<SongItem> playList = HDMSLiveSession.getInstance().getPlayList().subList(Math.min(1, HDMSLiveSession.getInstance().getPlayList().size()), HDMSLiveSession.getInstance().getPlayList().size());
        for (SongItem item : playList) {
            if (HDMSLiveSession.getInstance().isUserLoadedList(item.mLoadMethod)) {
                mUserSongs.add(item);
            }
        }
    }

    /**
     * Drops removed songs first, so the buckets built in beatWaveList never hold them.
     */
    private List<SongItem> generatePlaylist(List<SongItem> songs) {
        if (mListener != null) {
            mListener.onStateChange(State.GeneratePlaylist);
        }
        Log.e("Songs", "In " + songs.size());
        deleteRemovedSongs(songs);
        List<SongItem> toReturn = beatWaveList(songs);
        Log.e("Songs", "Out " + toReturn.size());

        return toReturn;
    }

    /**
     * Inserts from the last song to the first at index 0, so the user songs keep their order; for
     * user songs [A, B] and matches [X], the list goes [B, X] and then [A, B, X].
     */
    private void insertUserSongs(List<SongItem> songs) {
        for (int i = mUserSongs.size()-1; i >= 0; --i) {
            songs.add(0, mUserSongs.get(i));
        }
    }

    /**
     * Returns an empty list rather than null when the results or their songs array are missing, so
     * callers can call isEmpty() directly.
     */
    private List<SongItem> getSongIDs(JSONObject results) {
        List<SongItem> toReturn = new Vector<>();
        if (results == null) {
            return toReturn;
        }
        final JSONArray songs = results.getJSONArray("songs");
        if (songs == null) {
            return toReturn;
        }

        for (int i = 0; i < songs.size(); ++i) {
            loadSong(songs.getJSONObject(i), toReturn);
        }
        return toReturn;
    }

    private void loadSong(final JSONObject object, final List<SongItem> toReturn) {
        toReturn.add(new SongItem(object));
    }

    /**
     * The index advances only when nothing was removed, so two removed songs in a row are both
     * caught.
     */
    private void deleteRemovedSongs(List<SongItem> list) {
        int i = 0;
        while (i < list.size()) {
            if (list.get(i).mRemoved) {
                list.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Splits the list into ten ordered buckets and walks them back and forth from a random bucket,
     * taking one random song per step, for at most 100 songs. Songs whose file name or artist is
     * in a filter are thrown away and the step is retried.
     */
    private List<SongItem> beatWaveList(List<SongItem> list) {

        List<SongItem> newList = new Vector<>();

        // Fewer than ten songs cannot fill ten buckets, so such a list comes back unchanged.
        if (list.size() < 10) {
            return list;
        }

        mArtistFilterDisabled = list.size() <= gSmallListSize;

        final List[] buckets = populateBuckets(list);
        LinkedHashSet<String> historyFilter = createHistoryFilter();
        LinkedHashSet<String> artistFilter = createArtistFilter();

        // Start bucket is 0 to 9, and the direction of travel is random.
        int ptr = (int)(Math.random() * buckets.length);
        int dir = (Math.random() > 0.5) ? 1 : -1;

        for (int i = 0; i < 100; ++i) {
            int nextPtr = ptr + dir;
            // At either end the direction flips and the pointer stays put for this step, so the
            // end bucket is visited twice in a row.
            if (nextPtr <= 9 && nextPtr >= 0) {
                ptr = nextPtr;
            } else {
                dir = -dir;
            }

            // An empty bucket uses up the step without adding a song.
            if (buckets[ptr].size() > 0) {
                int next = (int) (Math.random() * buckets[ptr].size());

                SongItem item = (SongItem)(buckets[ptr].get(next));
                buckets[ptr].remove(next);

                // The picked song has already been taken out of its bucket, so a rejected song is
                // gone for good.
                if (historyFilter.contains(item.mFileName) ||
                        artistFilter != null && artistFilter.contains(item.mArtist) 
                ) {
                    Log.e("Rejected", item.mTitle);
                    //if all buckets are empty return the list
                    if (areAllBucketsEmpty(buckets)) {
                        return newList;
                    }
                    // A rejection does not count toward the 100 steps; draining every bucket
                    // through rejections ends the walk early.
                    i--;
                    continue;
                }

                newList.add(item);
                updateFilters(item, historyFilter, artistFilter);
            }
        }

        return newList;
    }

    private boolean areAllBucketsEmpty(List[] buckets) {
        for (List list : buckets) {
            if (!list.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first s % 10 buckets get one extra song. For s = 23, divide is 2 and extra is 3, so the
     * sizes are 3, 3, 3 and then 2 seven times: 9 + 14 = 23.
     */
    private List[] populateBuckets(List<SongItem> list) {
        int s = list.size();
        int divide = s/10;
        int extra = s % 10;
        // Adding 0.99 makes (int)remainder 1 whenever extra is at least 1 (at least 1.09) and 0
        // when extra is 0.
        float remainder = (float)extra /10 + 0.99f;
        List[] toReturn = new List[10];


        int markerPos = 0;
        for (int i = 0; i < 10; ++i) {
            final int marker = markerPos + divide + (int)remainder;
            final int size = Math.min(marker, list.size());
            // Each bucket is a copy, so removing songs from it leaves the caller's list intact.
            toReturn[i] = new Vector<>(list.subList(markerPos, size));
            --extra;
            if (extra <= 0) {
                remainder = 0;
            }
            markerPos = marker;
        }
        return toReturn;
    }

    /**
     * Populate the filter with the listening history, this way we won't have repeat check to do.
     */
    private LinkedHashSet<String> createHistoryFilter() {
        // Only the last gHistoryFilterSize entries are used; with 100 history entries the sublist
        // covers indices 20 to 99. A null history gives an empty filter, and the user songs are
        // not added to it.
        final List<SongItem> history = HDMSLiveSession.getInstance().getPlayHistory();
        final LinkedHashSet<String> filter = new LinkedHashSet<>();
        if (history != null) {
            final int maxItemsInHistory = gHistoryFilterSize;

            final List<SongItem> historySubList = history.subList(
                    history.size() > maxItemsInHistory ? history.size() - maxItemsInHistory : 0,
                    history.size());

            //first add this to the filter list
            for (int i = 0; i < historySubList.size(); ++i) {
                filter.add(historySubList.get(i).mFileName);
            }
            //then add user songs to the filter list
            for (int i = 0; i < mUserSongs.size(); ++i) {
                // Each user song pushes out the oldest entry, keeping the filter a sliding window;
                // if the file name is already present, the add changes nothing and the set shrinks
                // by one.
                if (filter.iterator().hasNext()) {
                    filter.remove(filter.iterator().next());
                }
                filter.add(mUserSongs.get(i).mFileName);
            }

        }
        return filter;
    }

    private LinkedHashSet<String> createArtistFilter() {
        // Returning null turns the artist check off; beatWaveList and updateFilters both test for
        // null.
        if (mArtistFilterDisabled) {
            return null;
        }

        final List<SongItem> history = HDMSLiveSession.getInstance().getPlayHistory();
        final LinkedHashSet<String> filter = new LinkedHashSet<>();
        if (history != null) {
            final int maxItemsInHistory = gRecentArtistFilterSize;

            final List<SongItem> historySubList = history.subList(
                    history.size() > maxItemsInHistory ? history.size() - maxItemsInHistory : 0,
                    history.size());

            //first add this to the filter list
            for (int i = 0; i < historySubList.size(); ++i) {
                filter.add(historySubList.get(i).mArtist);
            }
            //then add the most recent user songs to the filter list
            final int userStart = 0 + Math.max(0, mUserSongs.size() - gRecentArtistFilterSize);

            for (int i = userStart; i < mUserSongs.size(); ++i) {
                if (filter.iterator().hasNext()) {
                    filter.remove(filter.iterator().next());
                }
                filter.add(mUserSongs.get(i).mArtist);
            }
        }
        return filter;
    }

    /**
     * Slides both windows by one: the oldest entry out and this song in, so its file name and
     * artist block later picks until they are pushed out. An empty filter only grows.
     */
    private void updateFilters(SongItem song, LinkedHashSet<String> historyFilter, LinkedHashSet<String> artistFilter) {
        if (historyFilter.iterator().hasNext()) {
            historyFilter.remove(historyFilter.iterator().next());
        }
        historyFilter.add(song.mFileName);

        if (artistFilter != null) {
            if (artistFilter.iterator().hasNext()) {
                artistFilter.remove(artistFilter.iterator().next());
            }

            artistFilter.add(song.mArtist);
        }
    }
}
