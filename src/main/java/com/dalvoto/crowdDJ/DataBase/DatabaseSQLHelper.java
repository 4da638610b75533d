/*
 * Keeps the app's local SQLite cache of logins, music zones, playlist images, access codes,
 * credits, Spotify track and list data, system statuses and recent venues, with one table for
 * each. Every method takes the static mLock, opens the database, runs its query or write and
 * closes the database before it releases the lock. Many write methods start a new background
 * thread that takes the same lock, so a later read on the caller's thread waits for the write only
 * if the write already holds the lock. Most writers do an upsert: they select by a natural key,
 * update the first match by _id, and insert otherwise. Errors are mostly caught, and the method
 * then returns null, an empty result or a partial result.
 */
package com.dalvoto.crowdDJ.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.MusicPreview.SpotifyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * As a SQLiteOpenHelper, it has onCreate run when the database file is first opened without
 * tables, and onUpgrade run when the stored schema version is lower than mDataBaseVersion.
 */
public class DatabaseSQLHelper extends SQLiteOpenHelper{
    /**
     * Table names are used in onCreate, in the DROP statements of onUpgrade and in every query, so
     * renaming one here changes which table all of these refer to.
     */
    private static final String mLoginTableName = "HDMSLogin";
    private static final String mMusicTableName = "HDMSMusicZones";
    private static final String mPlaylist_4spTableName = "PlayListImages";
    private static final String mAccessCodeTableName = "AccessCode";
    private static final String mCreditTableName = "Credits";
    private static final String mSpotifyIDTableName = "SpotifyIDs";
    private static final String mSystemStatusTableName = "SystemStatus";
    private static final String mSpotifyListsTableName = "SpotifyLists";
    private static final String mRecentVenuesTableName = "RecentVenues";

    /**
     * Column names that are shared across tables; _id is the INTEGER PRIMARY KEY in every table
     * except RecentVenues, where the venue text is the key.
     */
    private static final String mIDKey = "_id";
    private static final String mNameKey = "name";
    private static final String mPasswordKey = "identifier";
    private static final String mSystemCode = "systemCode";
    private static final String mZoneNumber = "zoneNumber";
    private static final String mMusicZoneKey = "musicZone";
    private static final String mImageKey = "image";
    private static final String mImageBranding = "branding";
    private static final String mIPKey = "ip";
    private static final String mTimeKey = "time";
    private static final String mCodeKey = "code";
    private static final String mCreditsKey = "ClientZoneName";
    private static final String mCreditsTimeKey = "creditTime";
    private static final String mQueuedSongKey = "queuedSong";
    private static final String mResetTimeKey = "resetTime";
    private static final String mCreditRefreshKey = "creditRefresh";
    private static final String mSpotifyFileNameKey = "sfilename";
    private static final String mSpotifyIDKey = "sid";
    private static final String mSpotifyPreviewURLKey = "spreview";
    private static final String mSpotifyImageURLKey = "simage";
    private static final String mSpotifyTitleKey = "stitle";
    private static final String mSpotifyArtistKey = "sartist";
    /**
     * The same string, "stime", as mSpotifyTimeKey, so the SpotifyIDs table and the SpotifyLists
     * table each have an stime column under this name.
     */
    private static final String mSpotifyListTimeKey = "stime";
    private static final String mSpotifyReleaseKey = "srelease";
    private static final String mSystemStatusKey = "sstatus";
    private static final String mSpotifyListCountKey = "scount";
    private static final String mSpotifyListMatchedKey = "smatched";
    private static final String mNightlifeUserKey = "nlUser";
    private static final String mVenueKey = "venue";
    private static final String mVenueJSONKey = "venueJSON";
    private static final String mVenueTimeKey = "veuneTime";
    private static final String mSpotifySongIDs = "sids";
    /**
     * Same column as mSpotifyListTimeKey: addSpotifyLists writes the matched time through this
     * constant and addSpotifyList through the other one, and both land in the stime column of
     * SpotifyLists.
     */
    private static final String mSpotifyTimeKey = "stime";
    private static final String mSpotifyOnSystem = "sonSystem";
    private static final String mSpotifySystemName = "sSystemName";
    private static final String mSnapShotName = "snapShot";

    /**
     * Static, so every instance of the helper and every background thread it starts share one
     * lock, and no two of these methods touch the database at the same time.
     */
    private static final Object mLock = new Object();

    /**
     * Raising this number makes the next open call onUpgrade with the old stored version; for
     * example, a database stored at 36 has only its music zone table dropped and recreated.
     */
    private static final int mDataBaseVersion = 37;
    private static final String mDataBaseName = "HDMSInfo.db";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every CREATE uses IF NOT EXISTS, so onUpgrade can call this method after dropping only
        // some tables, and the tables it did not drop keep their rows.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + mLoginTableName + "("
            + mIDKey + " INTEGER PRIMARY KEY,"
            + mNameKey + " TEXT,"
            + mPasswordKey + " TEXT)");

        // One row for each stored zone: name holds the username that owned it, systemCode and
        // zoneNumber identify the zone, and musicZone holds the zone serialised as JSON.
        // MEDIUMTEXT gets TEXT affinity under SQLite's type-name rules.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + mMusicTableName + "("
            + mIDKey + " INTEGER PRIMARY KEY,"
            + mNameKey + " TEXT,"
            + mSystemCode + " TEXT,"
            + mZoneNumber + " INTEGER,"
            + mMusicZoneKey + " MEDIUMTEXT" + ")");

        // Keyed in practice by playlist name with its quotes stripped; image is a BLOB, while
        // branding is stored as text.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + mPlaylist_4spTableName + "("
            + mIDKey + " INTEGER PRIMARY KEY,"
            + mNameKey + " TEXT,"
            + mImageBranding + " TEXT,"
            + mImageKey + " BLOB" + ")");

        // Column order here is _id, name, ip, time, code, and getAccessCodeEntry reads the row
        // back by these positions, so inserting a column before code would shift what it parses.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + mAccessCodeTableName + "("
            + mIDKey + " INTEGER PRIMARY KEY,"
            + mNameKey + " TEXT,"
            + mIPKey + " TEXT,"
            + mTimeKey + " BIGINT,"
            + mCodeKey + " INTEGER" + ")");

        // getCreditEntry reads this table by position: 1 the key from createID, 2 the credit count
        // stored under mCreditsKey, 3 the last credit time, 4 the queued songs, 5 the reset time,
        // 6 the refresh time. Reordering the columns breaks that mapping.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + mCreditTableName + "("
            + mIDKey + " INTEGER PRIMARY KEY,"
            + mNameKey + " TEXT,"
            + mCreditsKey + " INTEGER,"
            + mCreditsTimeKey + " INTEGER,"
            + mQueuedSongKey + " TEXT,"
            + mResetTimeKey + " INTEGER,"
            + mCreditRefreshKey + " INTEGER" + ")");

        // There is no unique constraint on sfilename; addSpotifyIDs keeps one row per file name by
        // updating when a row is found. The stime column here is TEXT and holds
        // SpotifyData.mMilliseconds.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + mSpotifyIDTableName + "("
            + mIDKey + " INTEGER PRIMARY KEY,"
            + mSpotifyFileNameKey + " TEXT,"
            + mSpotifyIDKey + " TEXT,"
            + mSpotifyPreviewURLKey + " TEXT,"
            + mSpotifyImageURLKey + " TEXT,"
            + mSpotifyTitleKey + " TEXT,"
            + mSpotifyArtistKey + " TEXT,"
            + mSpotifyListTimeKey + " TEXT,"
            + mSpotifyReleaseKey + " TEXT" + ")");

        // sstatus holds the ordinal of HDMSLiveSession.NetworkStatus, so reordering that enum
        // changes how the rows already stored are read back.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " +mSystemStatusTableName+ "("
            + mIDKey + " INTEGER PRIMARY KEY,"
            + mNameKey + " TEXT,"
            + mSystemStatusKey + " INTEGER" + ")");

        // A list is identified by the pair of name and nlUser; sonSystem holds 1 or 0, and stime
        // holds the matched time.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + mSpotifyListsTableName  + "(" +
            mIDKey + " INTEGER PRIMARY KEY,"+
            mNameKey + " TEXT,"+
            mSpotifyListCountKey + " INTEGER,"+
            mSpotifyListMatchedKey + " INTEGER,"+
            mSpotifySongIDs+" TEXT, " +                 //sids
            mSpotifyOnSystem+" INTEGER, "+              //sonSystem
            mSpotifySystemName + " TEXT,"+
            mNightlifeUserKey + " TEXT," +
            mSpotifyListTimeKey + " INTEGER,"+
            mSnapShotName + " TEXT" +")");

        // venue is a TEXT primary key, so a second insert with the same key conflicts;
        // addRecentVenue relies on that conflict to choose between insert and update.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + mRecentVenuesTableName  + "(" +
                mVenueKey + " TEXT PRIMARY KEY,"+
                mVenueJSONKey + " TEXT," +
                mVenueTimeKey + " INTEGER" +")");
    }

    /**
     * The drops are cumulative. A database from version 29 drops six tables in the first block,
     * then SpotifyIDs, then HDMSMusicZones, so eight are recreated empty; RecentVenues is never
     * dropped and keeps its rows across upgrades.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if(oldVersion < 30) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + mLoginTableName);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + mPlaylist_4spTableName);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + mAccessCodeTableName);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + mCreditTableName);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + mSystemStatusTableName);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + mSpotifyListsTableName);
        }

        if(oldVersion  < 35) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + mSpotifyIDTableName);
        }

        if(oldVersion  < 37) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + mMusicTableName);
        }

        // Recreates only the dropped tables, because every CREATE statement in onCreate is guarded
        // by IF NOT EXISTS.
        onCreate(sqLiteDatabase);

        // Only an upgrade that dropped the music zone table triggers this, and only when the
        // current main activity is a KioskMainActivity; no other activity gets a callback.
        if(oldVersion < 37 && App.getMainActivity() instanceof KioskMainActivity) {
            ((KioskMainActivity)App.getMainActivity()).onSMSignOutUp();
        }
    }

    /**
     * Passes the fixed file name and version with a null cursor factory, which gives default
     * cursors; the database itself is not opened until a getReadableDatabase or
     * getWritableDatabase call.
     */
    public DatabaseSQLHelper(Context context) {
        super(context, mDataBaseName, null, mDataBaseVersion);
    }

    //######
    //# Login Methods
    //######
    public void addLoginEntry(LoginEntry entry) {
        // Runs on the caller's thread. Looks up rows by name and, if any exist, rewrites the
        // password on the first one only; otherwise inserts a new row.
        synchronized (mLock) {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                Cursor c = db.rawQuery("SELECT * FROM " + mLoginTableName + " WHERE " +
                    mNameKey + "=?", new String[]{String.valueOf(entry.getName())});
                //Replace the entry with new credentials if one exists with the same name
                if(c != null && c.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put(mNameKey, entry.getName());
                    values.put(mPasswordKey, entry.getPassword());
                    c.moveToFirst();
                    // The update targets the _id of the first matching row, so any further rows
                    // with the same name keep their old password.
                    db.update(mLoginTableName, values, mIDKey + "=" + c.getInt(c.getColumnIndexOrThrow(mIDKey)), null);
                    c.close();
                } else {
                    ContentValues values = new ContentValues();
                    values.put(mNameKey, entry.getName());
                    values.put(mPasswordKey, entry.getPassword());
                    db.insert(mLoginTableName, null, values);
                    if(c != null)
                        c.close();
                }

                // The database is closed at the end of every method here; the next call reopens it
                // through getWritableDatabase or getReadableDatabase.
                db.close();
            }
        }
    }

    //Return all entries associated with a specific userName
    public List<LoginEntry> getUserNames(String userName) {
        // Returns every login row whose name equals userName, in cursor order, and returns an
        // empty list when nothing matches or a SQLiteException is thrown.
        synchronized (mLock) {
            List<LoginEntry> entries = new ArrayList<>();
            String selectQuery = "SELECT * FROM " + mLoginTableName + " WHERE " + mNameKey + " = ?";
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = this.getReadableDatabase();
                if (db != null) {
                    c = db.rawQuery(selectQuery, new String[]{String.valueOf(userName)});
                    if (c != null) {
                        int id = c.getColumnIndex(mIDKey);
                        int name = c.getColumnIndex(mNameKey);
                        int password = c.getColumnIndex(mPasswordKey);

                        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop
                        // body never runs and the list stays empty.
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            LoginEntry newEntry = new LoginEntry();
                            newEntry.setID(c.getInt(id));
                            newEntry.setName(c.getString(name));
                            newEntry.setPassword(c.getString(password));
                            entries.add(newEntry);
                            c.moveToNext();
                        }
                    }
                }
            } catch (SQLiteException e) {
            } finally {
                if (c != null)
                    c.close();
                if (db != null) {
                    db.close();
                }
            }

            return entries;
        }
    }
    //################################################
    //#  HDMSMusicZones                              #
    //################################################
    public void addMusicZoneEntries(List<SystemJSON> systems) {
        // Returns at once and does the work on a new thread. It inserts one row per SystemJSON
        // with no existence check, so rows accumulate across calls until
        // clearHDMSMusicZonesEntries deletes the user's rows.
        Thread t = new Thread("addMusicZoneEntries") {
            @Override
            public void run() {
                synchronized (mLock) {
                    SQLiteDatabase db = null;
                    try {
                        db = getWritableDatabase();
                        if (db != null) {

                            // The username is read when the thread runs, not when this method is
                            // called, so it is the session user at write time that goes into the
                            // name column of every row in this batch.
                            String username = HDMSLiveSession.getInstance().getUsername();
                            // All inserts run in one transaction, so the batch is committed
                            // together when setTransactionSuccessful is followed by
                            // endTransaction.
                            db.beginTransaction();
                            for (SystemJSON s : systems) {

                                // The systems list is iterated on the background thread after the
                                // method has returned, so changes the caller makes to it
                                // afterwards can affect what gets stored.
                                final String zone_info = JSON.toJSONString(s);
                                ContentValues values = new ContentValues();
                                values.put(mNameKey, username);
                                values.put(mSystemCode, s.getSystem_code());
                                values.put(mZoneNumber, s.getZone());
                                values.put(mMusicZoneKey, zone_info);
                                db.insert(mMusicTableName, null, values);
                            }
                            db.setTransactionSuccessful();
                            db.endTransaction();
                        }
                    } catch (Exception e) {
                        Log.e("SQLite_Error", "AddMusicZoneEntries: " + e.getMessage());
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }
        };
        t.start();
    }

    public void updateMusicZoneEntry(MusicZoneEntry entry, String systemID, int zoneNumber) {
        // Runs on a new thread and rewrites systemCode, zoneNumber and the zone JSON of the row
        // whose _id equals entry.getID(); if no such row exists nothing is written, since this
        // method never inserts.
        Thread t = new Thread("updateMusicZoneEntry") {
            @Override
            public void run() {
                synchronized (mLock) {
                    SQLiteDatabase db = null;
                    Cursor c = null;
                    try {
                        db = getWritableDatabase();
                        if (db != null) {
                            // The lookup is by row id, and the row is then updated with its name
                            // column kept as the stored username, so getMusicZones still finds it.
                            String selectQuery = "SELECT * FROM " + mMusicTableName + " WHERE " + mIDKey + "='" + entry.getID() + "'";
                            c = db.rawQuery(selectQuery, null);
                            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                                ContentValues values = new ContentValues();
                                values.put(mNameKey, c.getString(c.getColumnIndexOrThrow(mNameKey)));
                                values.put(mSystemCode, systemID);
                                values.put(mZoneNumber, zoneNumber);
                                values.put(mMusicZoneKey, entry.getMusicZone());
                                if (c.moveToFirst())
                                    db.update(mMusicTableName, values, mIDKey + "=" + c.getInt(c.getColumnIndexOrThrow(mIDKey)), null);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("SQLite_Error", "UpdateMusicZoneEntry: " + e.getMessage());
                    } finally {
                        if (c != null)
                            c.close();
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Returns the row stored for this client, system and zone number, or null when there is none
     * or an exception is caught. If several rows match, the loop overwrites musicZoneEntry each
     * time, so the last row in cursor order wins.
     */
    public MusicZoneEntry getMusicZone(String client, String systemID, int zoneNumber) {
        synchronized (mLock) {
            MusicZoneEntry musicZoneEntry = null;
            // zoneNumber is an int, so it is appended into the SQL directly, while client and
            // systemID are bound as arguments.
            String selectQuery = "SELECT * FROM " + mMusicTableName + " WHERE " + mNameKey + " = ? " +
                "AND " + mSystemCode + " = ? AND " + mZoneNumber + " = " + zoneNumber;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = this.getWritableDatabase();
                if (db != null) {
                    c = db.rawQuery(selectQuery, new String[]{String.valueOf(client), String.valueOf(systemID)});
                    if (c != null) {
                        int id = c.getColumnIndex(mIDKey);
                        int name = c.getColumnIndex(mNameKey);
                        int musicZone = c.getColumnIndex(mMusicZoneKey);
                        if (c.moveToFirst()) {
                            while(!c.isAfterLast()) {
                                // Only the id, name and zone JSON are copied into the entry; the
                                // system code and zone number stay in the JSON.
                                MusicZoneEntry newEntry = new MusicZoneEntry();
                                newEntry.setID(c.getInt(id));
                                newEntry.setName(c.getString(name));
                                newEntry.setMusicZone(c.getString(musicZone));
                                musicZoneEntry = newEntry;
                                c.moveToNext();
                            }
                        }
                    }
                }
            } catch (Exception e) {

            } finally {
                if (c != null)
                    c.close();
                if (db != null) {
                    db.close();
                }
            }
            return musicZoneEntry;
        }
    }


    /**
     * Returns every zone row stored under username, in cursor order; the list is empty when no row
     * matches or any exception is caught.
     */
    public List<MusicZoneEntry> getMusicZones(String username) {

        synchronized (mLock) {
            List<MusicZoneEntry> entries = new ArrayList<>();
            String selectQuery = "SELECT * FROM " + mMusicTableName + " WHERE " + mNameKey + " = ?";
            SQLiteDatabase db;
            Cursor c = null;
            db = null;
            try {
                db = getWritableDatabase();
                if (db != null) {
                    c = db.rawQuery(selectQuery, new String[]{String.valueOf(username)});
                    if (c != null) {
                        int id = c.getColumnIndex(mIDKey);
                        int name = c.getColumnIndex(mNameKey);
                        int musicZone = c.getColumnIndex(mMusicZoneKey);
                        if (c.moveToFirst()) {
                            while(!c.isAfterLast()) {
                                MusicZoneEntry newEntry = new MusicZoneEntry();
                                newEntry.setID(c.getInt(id));
                                newEntry.setName(c.getString(name));
                                newEntry.setMusicZone(c.getString(musicZone));
                                entries.add(newEntry);
                                c.moveToNext();
                            }
                        }
                    }
                }
            } catch (Exception e) {

            } finally {
                if (c != null)
                    c.close();
                if (db != null) {
                    db.close();
                }
            }
            return entries;
        }
    }

    //################################################
    //#  PlayListImages                              #
    //################################################
    public void addPlayListEntry(PlayListEntry entry) {

        // Runs on a new thread. Upserts the image row keyed by the playlist name and changes the
        // caller's entry too, since the name with its quotes stripped is written back through
        // setName.
        Thread t = new Thread("addPlayListEntry") {
            @Override
            public void run() {
                synchronized (mLock) {
                    SQLiteDatabase db = null;
                    Cursor c = null;

                    try {
                        db = getWritableDatabase();
                        if (db != null) {

                            // Quotes are removed from playlist names before they are stored or looked up
                            entry.setName(entry.getName().replace("'",""));
                            entry.setName(entry.getName().replace("\"",""));

                            ContentValues values = new ContentValues();
                            values.put(mNameKey, entry.getName());
                            // The image goes in as a BLOB, while the branding image is put in as
                            // the value returned by getBrandingImage.
                            values.put(mImageKey, entry.getImage());
                            values.put(mImageBranding, entry.getBrandingImage());
                            // The name is placed inside single quotes directly; stripping the
                            // quotes above keeps it to one literal, so for example Rock'n'Roll is
                            // stored and looked up as RocknRoll.
                            String selectQuery = "SELECT * FROM " + mPlaylist_4spTableName + " WHERE " + mNameKey + "='" + entry.getName() + "'";
                            c = db.rawQuery(selectQuery, null);
                            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                                db.update(mPlaylist_4spTableName, values, mIDKey + "=" + c.getInt(c.getColumnIndexOrThrow(mIDKey)), null);
                            } else {
                                db.insert(mPlaylist_4spTableName, null, values);
                            }

                        }
                    } catch(Exception e) {

                    } finally {
                        if (c != null)
                            c.close();
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }
        };

        t.start();
    }

    /**
     * The argument is matched against the playlist name column, after the same quote stripping
     * that addPlayListEntry applies, so a lookup for Rock'n'Roll finds the row stored as
     * RocknRoll. Returns the first match or null.
     */
    public PlayListEntry getPlayListEntry(String username) {
        synchronized (mLock) {
            PlayListEntry playListEntry = null;
            username=username.replace("'","");
            username=username.replace("\"","");
            String selectQuery = "SELECT * FROM " + mPlaylist_4spTableName + "  WHERE " +
                mNameKey + "='" + username+"'";

            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = this.getReadableDatabase();
                if (db != null) {
                    c = db.rawQuery(selectQuery, null);
                    if (c != null) {
                        int id = c.getColumnIndex(mIDKey);
                        int name = c.getColumnIndex(mNameKey);
                        int music_branding = c.getColumnIndex(mImageBranding);
                        int music_image = c.getColumnIndex(mImageKey);
                        // When no row matches, moveToFirst leaves the cursor after the last row,
                        // so playListEntry stays null.
                        c.moveToFirst();
                        if (!c.isAfterLast()) {
                            playListEntry = new PlayListEntry();
                            playListEntry.setID(c.getInt(id));
                            playListEntry.setName(c.getString(name));
                            playListEntry.setBrandingImage(c.getString(music_branding));
                            playListEntry.setImage(c.getBlob(music_image));
                        }
                    }
                }
            } catch (SQLiteException sqle) {

            } finally {
                if (c != null)
                    c.close();
                if (db != null) {
                    db.close();
                }
            }
            return playListEntry;
        }
    }

    public void clearAllPlaylistEntries() {
        // Runs on a new thread and deletes every row in the playlist image table, logging how long
        // the delete took.
        Thread thread = new Thread("clearAllPlaylistEntries") {
            @Override
            public void run() {
                super.run();
                synchronized (mLock) {
                    long time = System.currentTimeMillis();
                    Log.d("SQLite", "ClearAllPlaylistEntries, Delete Start");

                    SQLiteDatabase db = getWritableDatabase();
                    db.delete(mPlaylist_4spTableName, null, null);

                    // The elapsed milliseconds are divided by 1000 as a float for the log, so for
                    // example 1500 ms is logged as 1.5 secs.
                    time = System.currentTimeMillis() - time;
                    Log.d("SQLite", "ClearAllPlaylistEntries, Delete End - " + (((float) time)/1000) + " secs");
                    db.close();
                }
            }
        };
        thread.start();
    }

    //################################################
    //#  AccessCode                                  #
    //################################################
    public void addAccessCodeEntry(ValidationCodeEntry entry) {
        // A code of 0 is treated as no code: the method returns before opening the database, so
        // nothing is stored.
        synchronized (mLock) {
            if(entry.getAccessCode() == 0)
                return;

            Cursor c = null;
            SQLiteDatabase db = null;

            try {
                db = getWritableDatabase();
                if (db != null) {
                    // Entries are keyed by the pair of name and IP address; a matching row has its
                    // date and code replaced, and no match inserts a new row.
                    String selectQuery = "SELECT * FROM " + mAccessCodeTableName + " WHERE " + mNameKey + "=?" +
                        " AND " + mIPKey + "=?";
                    c = db.rawQuery(selectQuery, new String[]{String.valueOf(entry.getName()), String.valueOf(entry.getIPAddress())});
                    if(c != null && c.getCount() > 0) {
                        ContentValues values = new ContentValues();
                        values.put(mNameKey, entry.getName());
                        values.put(mIPKey, entry.getIPAddress());
                        values.put(mTimeKey, entry.getDate());
                        values.put(mCodeKey, entry.getAccessCode());
                        c.moveToFirst();
                        db.update(mAccessCodeTableName, values, mIDKey + "=" + c.getInt(c.getColumnIndexOrThrow(mIDKey)), null);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(mNameKey, entry.getName());
                        values.put(mIPKey, entry.getIPAddress());
                        values.put(mTimeKey, entry.getDate());
                        values.put(mCodeKey, entry.getAccessCode());
                        db.insert(mAccessCodeTableName, null, values);
                    }
                }
            } catch(SQLiteException sqle) {

            } finally {
                if(c != null)
                    c.close();
                if(db != null)
                    db.close();
            }
        }
    }

    /**
     * Returns the entry stored for this name and IP, or null when there is none. Values are read
     * by column position and parsed from strings, so a value that fails to parse throws
     * NumberFormatException, which is caught as a RuntimeException and gives null.
     */
    public ValidationCodeEntry getAccessCodeEntry(String name, String ipAddress) {
        synchronized (mLock) {
            ValidationCodeEntry accessCodeEntry = null;
            String selectQuery = "SELECT * FROM " + mAccessCodeTableName + " WHERE " + mNameKey + "=?" +
                " AND " + mIPKey + "=?";

            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = this.getReadableDatabase();
                if (db != null) {
                    c = db.rawQuery(selectQuery, new String[]{String.valueOf(name), String.valueOf(ipAddress)});
                    if (c != null) {
                        c.moveToFirst();
                        if (!c.isAfterLast())
                            accessCodeEntry = new ValidationCodeEntry(Integer.parseInt(c.getString(0)), c.getString(1),
                                c.getString(2), Long.parseLong(c.getString(3)),
                                Integer.parseInt(c.getString(4)));
                    }
                }
            } catch(RuntimeException e) {

            } finally {
                if(c != null)
                    c.close();
                if(db != null)
                    db.close();
            }
            return accessCodeEntry;
        }
    }

    /**
     * Drops and recreates the access code table on the caller's thread, which removes every stored
     * code; with the table empty, new _id values start again from 1.
     */
    public void resetAccessCodes() {
        synchronized (mLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                if (db != null) {
                    db.execSQL("DROP TABLE IF EXISTS " + mAccessCodeTableName);
                    // This schema has to match the one in onCreate, because getAccessCodeEntry
                    // reads the columns by position.
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + mAccessCodeTableName + "("
                        + mIDKey + " INTEGER PRIMARY KEY,"
                        + mNameKey + " TEXT,"
                        + mIPKey + " TEXT,"
                        + mTimeKey + " BIGINT,"
                        + mCodeKey + " INTEGER" + ")");
                }
            } catch(SQLiteException sqle) {

            } finally {
                if(db != null)
                    db.close();
            }


        }
    }

    //################################################
    //#  Credits                                     #
    //################################################
    public void addCreditEntry(CreditsEntry entry) {
        // Upserts on the caller's thread. The row key is the string CreditsEntry.createID builds
        // from the entry's client and zone, and all five credit fields are rewritten whether the
        // row is updated or inserted.
        synchronized (mLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                if (db != null) {
                    String id=CreditsEntry.createID(entry.mClient,entry.mZone);
                    String selectQuery = "SELECT * FROM " + mCreditTableName + " WHERE " + mNameKey + "=?";
                    Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
                    ContentValues values=new ContentValues();
                    values.put(mNameKey, id);
                    values.put(mCreditsKey, entry.mCredits);
                    values.put(mCreditsTimeKey, entry.mLastCredit);
                    values.put(mQueuedSongKey, entry.mQueuedSongs);
                    values.put(mResetTimeKey, entry.mLastReset);
                    values.put(mCreditRefreshKey, entry.mCreditRefreshTime);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        // _id is compared with a quoted value; because the column has INTEGER
                        // affinity, SQLite converts the text to a number before comparing, so a
                        // value such as '5' matches row 5.
                        db.update(mCreditTableName, values, mIDKey + "='" + c.getString(c.getColumnIndexOrThrow(mIDKey)) + "'", null);
                        c.close();
                    } else {
                        long id_add=db.insert(mCreditTableName, null, values);
                        // insert returns the new row id, or -1 if the insert failed, and that
                        // value is logged.
                        Log.i("SQLite_AddCreditEntry",""+id_add);
                        if(c != null)
                            c.close();
                    }
                }
            } catch(SQLiteException sqle) {
                Log.e("SQLite_Error", "AddCreditEntry: " + sqle.getMessage());
            } finally {
                if(db != null)
                    db.close();
            }
        }
    }

    /**
     * Looks up the row whose key equals name, which has to be in the same form as the key
     * addCreditEntry built with createID. Returns null when there is no row, when the cursor is
     * null or when any exception is caught.
     */
    public CreditsEntry getCreditEntry(String name) {
        synchronized (mLock) {
            CreditsEntry entry = null;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = getReadableDatabase();
                if (db != null) {
                    String selectQuery = "SELECT * FROM " + mCreditTableName + " WHERE " + mNameKey + "=?";
                    c = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});
                    if (c == null)
                        return null;
                    if (c.moveToFirst()) {
                        // Reads by position as laid out in onCreate; the stored key in column 1 is
                        // then passed to decode on the new entry.
                        entry = new CreditsEntry(c.getInt(2), c.getLong(3), c.getString(4),
                            c.getLong(5), c.getLong(6));
                        entry.decode(c.getString(1));
                    }
                    c.close();
                    db.close();
                }
            } catch(Exception e) {

            } finally {
                if(db != null)
                    db.close();
            }
            return entry;
        }
    }

    //################################################
    //# SpotifyIDs                                   #
    //################################################
    public SpotifyData getSpotifyID(String fileName) {
        // Returns the first cached Spotify row for this file name, or null when there is none or a
        // SQLiteException is thrown.
        synchronized (mLock) {
            SpotifyData spotifyData = null;

            String selectQuery = "SELECT * FROM " + mSpotifyIDTableName + " WHERE " + mSpotifyFileNameKey + "=?";

            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = this.getReadableDatabase();
                if (db != null) {
                    c = db.rawQuery(selectQuery, new String[]{String.valueOf(fileName)});
                    if (c != null) {
                        c.moveToFirst();
                        int name = c.getColumnIndex(mSpotifyFileNameKey);
                        int id = c.getColumnIndex(mSpotifyIDKey);
                        int preview_url = c.getColumnIndex(mSpotifyPreviewURLKey);
                        int image_url = c.getColumnIndex(mSpotifyImageURLKey);
                        int title = c.getColumnIndex(mSpotifyTitleKey);
                        int artist = c.getColumnIndex(mSpotifyArtistKey);
                        // This index points at stime, which is read back into mMilliseconds, the
                        // field addSpotifyIDs stores there.
                        int time = c.getColumnIndex(mSpotifyListTimeKey);
                        int release = c.getColumnIndex(mSpotifyReleaseKey);

                        if(!c.isAfterLast()) {
                            spotifyData = new SpotifyData(c.getString(name), c.getString(id));
                            spotifyData.mImageURL = c.getString(image_url);
                            spotifyData.mPreviewURL = c.getString(preview_url);
                            spotifyData.mTitle = c.getString(title);
                            spotifyData.mArtist = c.getString(artist);
                            spotifyData.mMilliseconds = c.getString(time);
                            spotifyData.mReleaseDate = c.getString(release);
                        }
                    }
                }
            } catch (SQLiteException sqle) {
            } finally {
                if (c != null)
                    c.close();
                if (db != null) {
                    db.close();
                }
            }
            return spotifyData;
        }
    }

    /**
     * Runs on a new thread and upserts every entry in one transaction. The map key only drives the
     * iteration, while the lookup and the stored file name both come from data.mFileName.
     */
    public void addSpotifyIDs(final HashMap<String, SpotifyData> spotifyIDs) {
        Thread thread = new Thread("addSpotifyIDs") {
            @Override
            public void run() {
                synchronized (mLock) {
                    SQLiteDatabase db = null;
                    Cursor c = null;
                    try {
                        db = getWritableDatabase();
                        if (db != null) {
                            db.beginTransaction();
                            Iterator itr = spotifyIDs.keySet().iterator();
                            while (itr.hasNext()) {
                                String fileName = (String) itr.next();
                                SpotifyData data = spotifyIDs.get(fileName);
                                String selectQuery = "SELECT * FROM " + mSpotifyIDTableName + " WHERE " + mSpotifyFileNameKey + "=?";
                                c = db.rawQuery(selectQuery, new String[]{String.valueOf(data.mFileName)});

                                ContentValues values = new ContentValues();
                                values.put(mSpotifyFileNameKey, data.mFileName);
                                values.put(mSpotifyIDKey, data.mSpotifyID);
                                // Optional fields that are null are stored as empty strings, so
                                // getSpotifyID and getSpotifyIDs return "" rather than null for
                                // them; mSpotifyID is stored as given.
                                values.put(mSpotifyPreviewURLKey, data.mPreviewURL != null ? data.mPreviewURL : "");
                                values.put(mSpotifyImageURLKey, data.mImageURL != null ? data.mImageURL : "");
                                values.put(mSpotifyTitleKey, data.mTitle != null ? data.mTitle : "");
                                values.put(mSpotifyArtistKey, data.mArtist != null ? data.mArtist : "");
                                values.put(mSpotifyListTimeKey, data.mMilliseconds != null ? data.mMilliseconds : "");
                                values.put(mSpotifyReleaseKey, data.mReleaseDate != null ? data.mReleaseDate : "");
                                if (c != null && c.getCount() > 0) {
                                    c.moveToFirst();
                                    db.update(mSpotifyIDTableName, values, mIDKey + "=" + c.getInt(c.getColumnIndexOrThrow(mIDKey)), null);
                                    c.close();
                                } else {
                                    db.insert(mSpotifyIDTableName, null, values);
                                    if (c != null)
                                        c.close();
                                }
                            }
                            db.setTransactionSuccessful();
                            db.endTransaction();
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        if (c != null)
                            c.close();
                        if (db != null) {
                            db.close();
                        }
                    }

                }
            }
        };

        thread.start();
    }

    //################################################
    //# SystemStatus                                   #
    //################################################
    public void addSystemStatusList(HashMap<String,HDMSLiveSession.NetworkStatus> systemStatusList) {
        // Runs on a new thread and, in one transaction, upserts one row per system name, with the
        // status stored as its enum ordinal.
        Thread t = new Thread("addSystemStatusList") {
            @Override
            public void run() {
                synchronized (mLock) {

                    SQLiteDatabase db = null;
                    Cursor c = null;
                    try {
                        db = getWritableDatabase();
                        if (db != null) {
                            db.beginTransaction();
                            Iterator itr = systemStatusList.keySet().iterator();
                            while (itr.hasNext()) {
                                String systemName = (String) itr.next();
                                HDMSLiveSession.NetworkStatus status = systemStatusList.get(systemName);
                                String selectQuery = "SELECT * FROM " + mSystemStatusTableName + " WHERE " + mNameKey + "=?";
                                c = db.rawQuery(selectQuery, new String[]{String.valueOf(systemName)});

                                ContentValues values = new ContentValues();
                                values.put(mNameKey, systemName);
                                // The value stored is the enum's position, so the constant at
                                // index 1 of NetworkStatus.values() is stored as 1, and
                                // getSystemStatusList maps it back by that index.
                                values.put(mSystemStatusKey, status.ordinal());

                                if (c != null && c.getCount() > 0) {
                                    c.moveToFirst();
                                    db.update(mSystemStatusTableName, values, mIDKey + "=" + c.getInt(c.getColumnIndexOrThrow(mIDKey)), null);
                                } else {
                                    db.insert(mSystemStatusTableName, null, values);
                                }

                                if (c != null)
                                    c.close();
                            }
                            db.setTransactionSuccessful();
                            db.endTransaction();
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        if (c != null)
                            c.close();
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }
        };

        t.start();
    }

    /**
     * Rebuilds the name to status map from every row, mapping each stored ordinal back through
     * NetworkStatus.values(). It returns an empty map when the table has no rows, and null when
     * the database is null or a SQLiteException is thrown.
     */
    public HashMap<String,HDMSLiveSession.NetworkStatus> getSystemStatusList() {
        synchronized (mLock) {
            HashMap<String,HDMSLiveSession.NetworkStatus> systemStatusMap = null;
            SQLiteDatabase db = this.getReadableDatabase();

            if (db != null) {
                Cursor c = null;
                try {
                    c = db.rawQuery("SELECT * FROM " + mSystemStatusTableName, null);
                    if (c != null) {
                        int nameColumn = c.getColumnIndex(mNameKey);
                        int statusColumn = c.getColumnIndex(mSystemStatusKey);
                        systemStatusMap = new HashMap<>();
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            String systemName = c.getString(nameColumn);
                            HDMSLiveSession.NetworkStatus status = HDMSLiveSession.NetworkStatus.values()[c.getInt(statusColumn)];
                            // If two rows share a name, the later row in cursor order replaces the
                            // earlier one in the map.
                            systemStatusMap.put(systemName, status);
                            c.moveToNext();
                        }
                    }
                } catch (SQLiteException e) {
                    systemStatusMap = null;
                } finally {
                    if (c != null)
                        c.close();
                    if (db != null)
                        db.close();
                }
            }
            return systemStatusMap;
        }
    }
    //################################################
    //#  Spotify Lists                               #
    //################################################
    public void addSpotifyLists(final List<SpotifyListEntry> spotifyLists) {
        // Runs on a new thread and batch-upserts the lists in one transaction, each keyed by list
        // name and nightlife user. Unlike addSpotifyList it does not write sonSystem or
        // sSystemName, so an updated row keeps its earlier values in those columns and a new row
        // leaves them null.
        Thread t = new Thread("addSpotifyLists") {
            @Override
            public void run() {
                synchronized (mLock) {
                    SQLiteDatabase db = null;
                    Cursor c = null;
                    try {
                        db = getWritableDatabase();
                        if (db != null) {
                            db.beginTransaction();
                            for(SpotifyListEntry entry : spotifyLists) {
                                String selectQuery = "SELECT * FROM " + mSpotifyListsTableName + " WHERE " + mNameKey + "=?"+
                                    " AND "+ mNightlifeUserKey + "=?";
                                c = db.rawQuery(selectQuery, new String[]{String.valueOf(entry.getPlayListName()), String.valueOf(entry.getNightlifeUser())});

                                ContentValues values = new ContentValues();
                                values.put(mNameKey, entry.getPlayListName());
                                values.put(mSpotifyListCountKey, entry.getSongCount());
                                values.put(mSpotifyListMatchedKey, entry.getMatchedCount());
                                values.put(mNightlifeUserKey, entry.getNightlifeUser());
                                values.put(mSpotifySongIDs, entry.getSongIDs());
                                // mSpotifyTimeKey names the same stime column that addSpotifyList
                                // writes through mSpotifyListTimeKey.
                                values.put(mSpotifyTimeKey, entry.getMatchedTime());
                                values.put(mSnapShotName, entry.getSnapshotID());

                                if (c != null && c.getCount() > 0) {
                                    c.moveToFirst();
                                    db.update(mSpotifyListsTableName, values, mIDKey + "=" + c.getInt(c.getColumnIndexOrThrow(mIDKey)), null);
                                } else {
                                    db.insert(mSpotifyListsTableName, null, values);
                                }

                                if(c != null)
                                    c.close();
                            }
                            db.setTransactionSuccessful();
                            db.endTransaction();
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        if(c != null)
                            c.close();
                        if(db != null)
                            db.close();
                    }

                }
            }
        };

        t.start();
    }

    /**
     * Runs on a new thread and upserts a single list keyed by name and nightlife user, writing
     * every column, including the on-system flag as 1 or 0 and the system name.
     */
    public void addSpotifyList(final SpotifyListEntry entry) {
        Thread t = new Thread("addSpotifyList") {
            @Override
            public void run() {
                synchronized (mLock) {
                    SQLiteDatabase db = null;
                    Cursor c = null;
                    try {
                        db = getWritableDatabase();
                        if (db != null) {
                            String selectQuery = "SELECT * FROM " + mSpotifyListsTableName + " WHERE " + mNameKey + "=?" +
                                " AND " + mNightlifeUserKey + "=?";
                            c = db.rawQuery(selectQuery, new String[]{String.valueOf(entry.getPlayListName()), String.valueOf(entry.getNightlifeUser())});

                            ContentValues values = new ContentValues();
                            values.put(mNameKey, entry.getPlayListName());
                            values.put(mSpotifyListCountKey, entry.getSongCount());
                            values.put(mSpotifyListMatchedKey, entry.getMatchedCount());
                            values.put(mNightlifeUserKey, entry.getNightlifeUser());
                            values.put(mSpotifyListTimeKey, entry.getMatchedTime());
                            values.put(mSpotifySongIDs, entry.getSongIDs());
                            values.put(mSpotifyOnSystem, entry.isOnSystem() ? 1 : 0);
                            values.put(mSpotifySystemName, entry.getSystemName());
                            values.put(mSnapShotName, entry.getSnapshotID());

                            if (c != null && c.getCount() > 0) {
                                c.moveToFirst();
                                db.update(mSpotifyListsTableName, values, mIDKey + "=" + c.getInt(c.getColumnIndexOrThrow(mIDKey)), null);
                            } else {
                                db.insert(mSpotifyListsTableName, null, values);
                            }

                            if (c != null)
                                c.close();
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        if (c != null)
                            c.close();
                        if (db != null)
                            db.close();
                    }

                }
            }
        };

        t.start();
    }

    /**
     * Returns the first list stored for this name and nightlife user, or null when there is none
     * or a SQLiteException is thrown. The stime column is not read back; the constructor gets 0 in
     * that position.
     */
    public SpotifyListEntry getSpotifyList(String name, String nightlifeUser) {
        synchronized (mLock) {
            SQLiteDatabase db = this.getReadableDatabase();

            if (db != null) {
                Cursor c = null;
                try {
                    c = db.rawQuery("SELECT * FROM " + mSpotifyListsTableName + " WHERE " + mNameKey + "=?" +
                        " AND " + mNightlifeUserKey + "=?", new String[]{String.valueOf(name), String.valueOf(nightlifeUser)});
                    if (c != null && c.moveToFirst()) {
                        int nameField = c.getColumnIndex(mNameKey);
                        int countField = c.getColumnIndex(mSpotifyListCountKey);
                        int matchedField = c.getColumnIndex(mSpotifyListMatchedKey);
                        int spotifySongIDsField = c.getColumnIndex(mSpotifySongIDs);
                        int spotifyOnSystemField = c.getColumnIndex(mSpotifyOnSystem);
                        int spotifySystemNameField = c.getColumnIndex(mSpotifySystemName);
                        int nightlifeUserField = c.getColumnIndex(mNightlifeUserKey);
                        int snapShotField = c.getColumnIndex(mSnapShotName);

                        // The finally block still closes the cursor and the database after this
                        // return value has been built, which is why every field is copied out of
                        // the cursor before returning.
                        return new SpotifyListEntry(c.getString(nameField), c.getString(nightlifeUserField),
                            c.getInt(countField), c.getInt(matchedField), 0,
                                    c.getString(spotifySongIDsField), c.getInt(spotifyOnSystemField) > 0, c.getString(spotifySystemNameField),
                                    c.getString(snapShotField));
                    }
                } catch (SQLiteException e) {

                } finally {
                    if (c != null)
                        c.close();
                    if (db != null)
                        db.close();
                }
            }
            return null;
        }
    }


    /**
     * Deletes every music zone row stored under user. The work runs on a new thread, but join
     * makes the caller wait until the delete is done, so rows written afterwards by
     * addMusicZoneEntries are not removed by it.
     */
    public void clearHDMSMusicZonesEntries(final String user) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    SQLiteDatabase db = getWritableDatabase();
                    db.delete(mMusicTableName, mNameKey + "=?", new String[]{String.valueOf(user)});
                    db.close();
                }
            }
        });
        thread.start();

        try {
            // If the wait is interrupted, the exception is logged and the method returns while the
            // delete may still be running.
            thread.join();
        }  catch (Exception e) {
            Log.e("SQLite_Error", "ClearHDMSMusicZonesEntries: " + e.getMessage());
        }
    }


    /**
     * Runs on the caller's thread and deletes every system status row inside a transaction.
     */
    public void clearAllSystemStatusEntries() {
        synchronized (mLock) {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                try {
                    db.beginTransaction();
                    db.execSQL("DELETE FROM " + mSystemStatusTableName);
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (SQLiteException e) {

                } finally {
                    if (db != null)
                        db.close();
                }
            }
        }
    }

    //################################################
    //#  Recent Venues                               #
    //################################################
    public void addRecentVenue(final RecentVenueEntry entry) {
        // Checked on the caller's thread before any thread starts, so a venue with an empty system
        // code is never written; getSystem_code must not return null, since equals is called on
        // it.
        if(entry.getVenue().getSystem_code().equals("")) {
            Log.w("Sqlite_Warning", "AddRecentVenue avoided due to empty system code");
            return;
        }
        Thread t = new Thread("addRecentVenue") {
            @Override
            public void run() {
                synchronized (mLock) {
                    SQLiteDatabase db = getWritableDatabase();
                    try {
                        if (db != null) {
                            // The key is the client name, system code and zone joined with no
                            // separator; for example Bar, AB12 and zone 3 give BarAB123.
                            String key = entry.getVenue().getClient_name() + entry.getVenue().getSystem_code() + entry.getVenue().getZone();

                            ContentValues values = new ContentValues();
                            values.put(mVenueKey, key);
                            values.put(mVenueJSONKey, entry.getVenue().serialize());
                            values.put(mVenueTimeKey, entry.getTime());
                            // With CONFLICT_IGNORE, inserting a key that already exists returns -1
                            // instead of throwing, and the update that follows then refreshes that
                            // row's JSON and time.
                            if (db.insertWithOnConflict(mRecentVenuesTableName, null, values, SQLiteDatabase.CONFLICT_IGNORE)
                                    == -1)
                                db.update(mRecentVenuesTableName, values, "venue=?", new String[]{key});

                        }
                    } catch (Exception e) {
                        Log.e("SQLite_Error", "AddRecentVenue: " + e.getMessage());

                    } finally {
                        if (db != null)
                            db.close();
                    }

                }
            }
        };

        t.start();
    }

    /**
     * Returns up to max venues, newest first by stored time; a max of 0 or less gives an empty
     * list. If a stored JSON value fails to parse, the loop stops there and the venues already
     * added are still returned.
     */
    public List<RecentVenueEntry> getRecentVenues(int max) {
        List<RecentVenueEntry> entries = new Vector<>();
        synchronized (mLock) {
            SQLiteDatabase db = this.getReadableDatabase();

            if (db != null) {
                Cursor c = null;

                try {
                    // Sorting descending on the time column lets the count check stop the loop
                    // after the most recent max rows.
                    c = db.rawQuery("SELECT * FROM " + mRecentVenuesTableName + " ORDER BY " + mVenueTimeKey + " DESC", null);
                    if (c != null) {
                        c.moveToFirst();

                        int venueJSON = c.getColumnIndex(mVenueJSONKey);
                        int venueTime = c.getColumnIndex(mVenueTimeKey);

                        c.moveToFirst();
                        int count=0;
                        while (!c.isAfterLast()&&count < max) {
                            entries.add(new RecentVenueEntry(JSON.parseObject(c.getString(venueJSON), SystemJSON.class),
                                c.getLong(venueTime)));
                            c.moveToNext();
                            count++;
                        }
                    }
                } catch (SQLiteException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {

                    if (c != null)
                        c.close();
                    if (db != null)
                        db.close();

                }
            }
            return entries;
        }
    }

    //################################################
    //#  SongItem                                    #
    //################################################
    public HashMap<String, SpotifyData> getSpotifyIDsBySongItem(List<SongItem> songs) {
        // Collects each song's file name in order and uses getSpotifyIDs for the lookup, so the
        // result has the same shape: found file names mapped to their cached data.
        List<String> files = new Vector<>();
        for(SongItem s : songs)
            files.add(s.mFileName);
        return getSpotifyIDs(files);
    }

    /**
     * Looks up every given file name in one IN query and returns a map holding only the file names
     * that were found. An empty input returns an empty map without opening the database; the
     * result is null when the database is null or a RuntimeException is caught.
     */
    public HashMap<String, SpotifyData> getSpotifyIDs(List<String> fileNames) {
        if(fileNames.isEmpty()) return new HashMap<>();
        synchronized (mLock) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = null;
            String selectQuery;

            if (db != null) {
                try {
                    StringBuilder sb = new StringBuilder();

                    // File names are quoted as SQL literals, with embedded quotes doubled
                    for (String s : fileNames) {
                        if (sb.length() == 0) {
                            sb.append("('");
                            // For example, the names a.mp3 and it's.mp3 give the list
                            // ('a.mp3','it''s.mp3'); a null name becomes the text null through
                            // String.valueOf.
                            sb.append(String.valueOf(s).replace("'", "''"));
                            sb.append("'");
                        } else {
                            sb.append(",'");
                            sb.append(String.valueOf(s).replace("'", "''"));
                            sb.append("'");
                        }
                    }
                    sb.append(")");

                    selectQuery = "SELECT * FROM " + mSpotifyIDTableName + " WHERE " + mSpotifyFileNameKey + " IN " + sb.toString();
                    c = db.rawQuery(selectQuery, null);

                    if (c != null) {

                        c.moveToFirst();
                        int name = c.getColumnIndex(mSpotifyFileNameKey);
                        int id = c.getColumnIndex(mSpotifyIDKey);
                        int preview_url = c.getColumnIndex(mSpotifyPreviewURLKey);
                        int image_url = c.getColumnIndex(mSpotifyImageURLKey);
                        int title = c.getColumnIndex(mSpotifyTitleKey);
                        int artist = c.getColumnIndex(mSpotifyArtistKey);
                        int time = c.getColumnIndex(mSpotifyListTimeKey);
                        int release = c.getColumnIndex(mSpotifyReleaseKey);

                        HashMap<String, SpotifyData> map = new HashMap<>();
                        while (!c.isAfterLast()) {
                            SpotifyData data = new SpotifyData(c.getString(name), c.getString(id));
                            data.mImageURL = c.getString(image_url);
                            data.mPreviewURL = c.getString(preview_url);
                            data.mTitle = c.getString(title);
                            data.mArtist = c.getString(artist);
                            data.mMilliseconds = c.getString(time);
                            data.mReleaseDate = c.getString(release);
                            // The map is keyed by the stored file name, so if the table holds two
                            // rows with the same name, the later row in cursor order is the one
                            // kept.
                            map.put(data.mFileName, data);
                            c.moveToNext();
                        }

                        // Returning from inside try still runs the finally block, so the cursor
                        // and database are closed after the map has been filled.
                        return map;
                    }
                } catch (RuntimeException e) {
                    Log.e("SQLite_Error", "GetSpotifyIDs: " + e.getMessage());
                } finally {
                    if (c != null)
                        c.close();
                    if (db != null)
                        db.close();
                }
            }
            return null;
        }
    }
}
