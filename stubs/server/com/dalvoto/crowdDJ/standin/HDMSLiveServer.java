package com.dalvoto.crowdDJ.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/**
 * Stand-in for the HDMS Live server, the venue's music system and its web relay, which cannot be
 * had here. It keeps a small real state loaded from stubs/hdmslive.json (catalogue, music lists,
 * one venue zone, playlist, now playing, volume, modes, credit limits, selection sets, accounts)
 * and answers the app's protocol from it on 127.0.0.1, on a free port:
 * <ul>
 *     <li>HTTP POST at the live URL ({@link #getLiveURL()}, ".../api"): request_systems/listing
 *     (the zones of a valid account, 401 otherwise) and request_user/forgotten_password;</li>
 *     <li>HTTP POST ".../papi/songs/info" (form filenames=[..]): the Spotify id of each song;</li>
 *     <li>HTTP GET ".../branding/...": the venue's search branding image;</li>
 *     <li>WebSocket ".../hl/websocket" ({@link #getWebSocketURL()}): "PONG n" for "PING n",
 *     who_i_am for who_are_you, a reply echoing actor.request_id as target.request_id for every
 *     request, and update_zone / update_system pushes to every socket when the state changes.
 *     Binary frames (B0 0C, length, deflate with the app's preset dictionary) are inflated;
 *     replies are text.</li>
 * </ul>
 * Start it with {@link #start()}, stop it with {@link #shutdown()}.
 */
public class HDMSLiveServer
{
    private static final String gDataFile = "stubs/hdmslive.json";
    private static final String gDictionaryFile = "src/main/assets/deflate-104240df.dict";
    /** The venue's search branding (client_branding_bg_main), served at /branding/: a 1x1 PNG. */
    private static final String gBrandingImage = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private final MockWebServer mServer = new MockWebServer();
    private final Set<WebSocket> mSockets = ConcurrentHashMap.newKeySet();
    private final JSONObject mData;
    private final JSONObject mVenue;
    private final Map<String, JSONObject> mSongs = new LinkedHashMap<>();
    private final List<JSONObject> mPlaylist = new ArrayList<>();
    private final List<JSONObject> mHistory = new ArrayList<>();
    private final Map<String, Map<String, List<String>>> mFavourites = new HashMap<>();
    private JSONObject mNowPlaying;
    private boolean mPlaying = true;
    private boolean mManualCue = false;
    private int mVolume;
    private int mNextId = 1;
    private byte[] mDictionary;
    private long mListingChanged = System.currentTimeMillis();

    private HDMSLiveServer() throws IOException
    {
        mData = JSON.parseObject(new String(Files.readAllBytes(Paths.get(gDataFile)), StandardCharsets.UTF_8));
        mVenue = mData.getJSONObject("venue");
        for (Object song : mData.getJSONArray("songs"))
            mSongs.put(((JSONObject) song).getString("filename"), (JSONObject) song);
        for (Object name : mData.getJSONArray("playlist"))
            mPlaylist.add(entry((String) name, "A", "", null));
        playNext(entry(mData.getString("now_playing"), "A", "", null));
        mVolume = mData.getIntValue("volume");
        mData.getJSONObject("credits").put("last_reset", time(new Date()));
        if (Files.exists(Paths.get(gDictionaryFile)))
            mDictionary = Files.readAllBytes(Paths.get(gDictionaryFile));
    }

    /** Loads the data file and listens on 127.0.0.1 on a free port. */
    public static HDMSLiveServer start() throws IOException
    {
        return start(0);
    }

    /** As {@link #start()}, on the given port (a music system back up where it was). */
    public static HDMSLiveServer start(int port) throws IOException
    {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        HDMSLiveServer server = new HDMSLiveServer();
        server.mServer.setDispatcher(new Dispatcher()
        {
            @Override
            public MockResponse dispatch(RecordedRequest request)
            {
                return server.dispatch(request);
            }
        });
        server.mServer.start(InetAddress.getByName("127.0.0.1"), port);
        server.mVenue.put("local_ip", "127.0.0.1");
        server.mVenue.put("ws_url", server.getWebSocketURL());
        server.mVenue.put("version", server.mData.getString("version"));
        server.mVenue.put("client_branding_bg_main", "http://127.0.0.1:" + server.mServer.getPort() + "/branding/search.png");
        return server;
    }

    /** The app's live URL setting: listing and password requests go here, /papi beside it. */
    public String getLiveURL()
    {
        return "http://127.0.0.1:" + mServer.getPort() + "/api";
    }

    /** The app's web socket address setting ("wsa") and the venue's ws_url. */
    public String getWebSocketURL()
    {
        return "ws://127.0.0.1:" + mServer.getPort() + "/hl/websocket";
    }

    public void shutdown() throws IOException
    {
        for (WebSocket socket : mSockets)
            socket.close(1001, "shutdown");
        mServer.shutdown();
    }

    // ---- HTTP ----

    private MockResponse dispatch(RecordedRequest request)
    {
        String path = request.getPath() == null ? "" : request.getPath();
        if (path.startsWith("/hl/websocket"))
            return new MockResponse().withWebSocketUpgrade(mSocketListener);
        String body = request.getBody().readUtf8();
        if (path.startsWith("/branding/"))
            return new MockResponse().setBody(new okio.Buffer().write(java.util.Base64.getDecoder().decode(gBrandingImage)));
        if (path.startsWith("/papi/songs/info"))
            return new MockResponse().setBody(songsInfo(body).toJSONString());
        if (!path.startsWith("/api"))
            return new MockResponse().setResponseCode(404);
        try
        {
            JSONObject message = JSON.parseObject(body);
            JSONObject actor = message.getJSONObject("actor");
            String event = message.getJSONObject("verb").getString("event");
            synchronized (this)
            {
                if (event.equals("forgotten_password"))
                {
                    String user = message.getJSONObject("target").getString("user");
                    return account(user, null) == null ? new MockResponse().setResponseCode(404)
                            : new MockResponse().setBody(message("response_user", event, null, new JSONObject()).toJSONString());
                }
                JSONObject account = account(actor.getString("auth_user"), actor.getString("auth_pass"));
                if (account == null || !event.equals("listing"))
                    return new MockResponse().setResponseCode(401).setBody("Invalid user name or password");
                // A copy fetched since the listing last changed (start, credit limits) is still current.
                String since = request.getHeader("If-Modified-Since");
                if (since != null && ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond() >= mListingChanged / 1000)
                    return new MockResponse().setResponseCode(304);
                return new MockResponse().setBody(message("response_systems", event, actor.getString("request_id"), listing(account)).toJSONString());
            }
        }
        catch (RuntimeException e)
        {
            return new MockResponse().setResponseCode(400).setBody("@$ - " + e);
        }
    }

    /** Form body filenames=["a","b"] gives {result:{a:{SpSongId:..}}}; unknown or unmatched songs give "No Match". */
    private synchronized JSONObject songsInfo(String body)
    {
        JSONObject result = new JSONObject();
        try
        {
            String list = URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8");
            for (Object name : JSON.parseArray(list))
            {
                JSONObject song = mSongs.get(name);
                String id = song == null || song.getString("spotify").isEmpty() ? "No Match" : song.getString("spotify");
                result.put((String) name, new JSONObject().fluentPut("SpSongId", id));
            }
        }
        catch (IOException | RuntimeException ignored)
        {
        }
        return new JSONObject().fluentPut("result", result);
    }

    private JSONObject listing(JSONObject account)
    {
        JSONObject zone = new JSONObject(mVenue);
        zone.putAll(mData.getJSONObject("credits"));
        zone.remove("last_reset");
        return new JSONObject().fluentPut("user", account.getString("user")).fluentPut("email", account.getString("email"))
                .fluentPut("manager", account.getBooleanValue("manager")).fluentPut("systems", new JSONArray().fluentAdd(zone));
    }

    private JSONObject account(String user, String password)
    {
        for (Object item : mData.getJSONArray("accounts"))
        {
            JSONObject account = (JSONObject) item;
            if (account.getString("user").equals(user) && (password == null || account.getString("password").equals(password)))
                return account;
        }
        return null;
    }

    // ---- WebSocket ----

    private final WebSocketListener mSocketListener = new WebSocketListener()
    {
        @Override
        public void onOpen(WebSocket webSocket, Response response)
        {
            mSockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text)
        {
            onText(webSocket, text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes)
        {
            onText(webSocket, inflate(bytes.toByteArray()));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason)
        {
            mSockets.remove(webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response)
        {
            mSockets.remove(webSocket);
        }
    };

    /** B0 0C, a 4-byte length, then zlib deflate data made with the preset dictionary. */
    private String inflate(byte[] data)
    {
        if (data.length < 6 || data[0] != (byte) 0xB0 || data[1] != 0x0C)
            return new String(data, StandardCharsets.UTF_8);
        Inflater inflater = new Inflater();
        inflater.setInput(data, 6, data.length - 6);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        try
        {
            while (!inflater.finished())
            {
                int count = inflater.inflate(buffer);
                if (count == 0 && inflater.needsDictionary() && mDictionary != null)
                    inflater.setDictionary(mDictionary);
                else if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    break;
                out.write(buffer, 0, count);
            }
        }
        catch (DataFormatException | IllegalArgumentException ignored)
        {
        }
        inflater.end();
        return out.toString();
    }

    private void onText(WebSocket socket, String text)
    {
        if (text.startsWith("PING"))
        {
            socket.send("PONG" + text.substring(4));
            return;
        }
        try
        {
            handle(socket, JSON.parseObject(text));
        }
        catch (RuntimeException e)
        {
            socket.send(message("response_error", "error", null, error("response_error", e.toString(), null)).toJSONString());
        }
    }

    private synchronized void handle(WebSocket socket, JSONObject message)
    {
        JSONObject verb = message.getJSONObject("verb");
        JSONObject object = message.containsKey("object") ? message.getJSONObject("object") : new JSONObject();
        JSONObject actor = message.getJSONObject("actor");
        String category = verb.getString("event_category");
        String event = verb.getString("event");
        String id = actor.getString("request_id");
        String reply = category.startsWith("request_") ? "response_" + category.substring(8) : category;

        if (event.equals("who_are_you"))
        {
            socket.send(message("control", "who_i_am", id, new JSONObject()).toJSONString());
            return;
        }
        JSONObject account = account(actor.getString("auth_user"), actor.getString("auth_pass"));
        if (account == null)
        {
            socket.send(message("response_error", "error", null, error("auth_fail", "Invalid user", id)).toJSONString());
            return;
        }
        List<String> updates = new ArrayList<>();
        JSONObject out = answer(category + "/" + event, verb, object, actor, account, updates);
        if (out.containsKey("error"))
            event = "error";
        socket.send(message(reply, event, id, out).toJSONString());
        for (String update : updates)
        {
            String text = message(update.substring(0, update.indexOf('/')), update.substring(update.indexOf('/') + 1), null, state(update)).toJSONString();
            for (WebSocket each : mSockets)
                each.send(text);
        }
    }

    /** The reply object of one request; changes add the updates to push to {@code updates}. */
    private JSONObject answer(String request, JSONObject verb, JSONObject object, JSONObject actor, JSONObject account, List<String> updates)
    {
        JSONObject credits = mData.getJSONObject("credits");
        JSONObject mode = mData.getJSONObject("system_mode");
        switch (request)
        {
            case "request_zone/verbs":
            case "request_system/verbs":
                return verbs(account);
            case "request_zone/songs":
                return songs(verb, account);
            case "request_zone/artists":
                return artists(verb);
            case "request_zone/queue":
            case "request_zone/play":
            {
                String name = object.getString("filename");
                if (!mSongs.containsKey(name))
                    return error("missing_songs", "No such song: " + name, actor.getString("request_id"));
                // The repeat rule, which the app leaves to the music system from 4.24: no guest queue
                // of a song coming up (ERROR-1) or played within the last 20 songs (ERROR-2). As the
                // app's own checks skip its host, a manager is not held to it.
                if (request.endsWith("queue") && !account.getBooleanValue("manager"))
                {
                    for (JSONObject each : mPlaylist)
                        if (name.equals(each.getString("filename")))
                            return error("ERROR-1", "Song is already in the queue", actor.getString("request_id"));
                    for (JSONObject each : mHistory.subList(Math.max(0, mHistory.size() - 20), mHistory.size()))
                        if (name.equals(each.getString("filename")))
                            return error("ERROR-2", "The song has played within the last 20 songs", actor.getString("request_id"));
                }
                JSONObject item = entry(name, object.getString("load_method"), account.getString("user"), object.getJSONObject("tag")).fluentPut("request_count", "1");
                // A manager's play or queue of a song coming up moves that entry rather than adding a copy.
                if (account.getBooleanValue("manager"))
                    for (JSONObject each : new ArrayList<>(mPlaylist))
                        if (name.equals(each.getString("filename")))
                            mPlaylist.remove(item = each);
                if (request.endsWith("play") && "now".equals(verb.getString("when")))
                {
                    playNext(item);
                    updates.add("update_zone/set_playstate");
                }
                else if (request.endsWith("play") || verb.getBooleanValue("end"))
                    mPlaylist.add(request.endsWith("play") ? 0 : mPlaylist.size(), item);
                else
                {
                    int position = 0;
                    while (position < mPlaylist.size() && mPlaylist.get(position).getString("load_method").startsWith("U"))
                        position++;
                    mPlaylist.add(position, item);
                }
                updates.add("update_zone/set_playlist");
                return new JSONObject().fluentPut("filename", name).fluentPut("id", item.getString("id")).fluentPut("position", mPlaylist.indexOf(item));
            }
            case "request_zone/remove":
            case "request_zone/move_playlist_item":
            case "request_zone/set_removed":
            {
                String key = object.containsKey("id") ? object.getString("id") : object.getString("filename");
                JSONObject item = null;
                for (JSONObject each : mPlaylist)
                    if (key.equals(each.getString("id")) || key.equals(each.getString("filename")))
                        item = each;
                if (item == null)
                    return error("missing_songs", "Not on the playlist: " + key, actor.getString("request_id"));
                if (request.endsWith("set_removed"))
                    item.put("removed", object.getBooleanValue("removed"));
                else
                    mPlaylist.remove(item);
                if (request.endsWith("move_playlist_item"))
                    mPlaylist.add(Math.max(0, Math.min(object.getIntValue("position"), mPlaylist.size())), item);
                updates.add("update_zone/set_playlist");
                return new JSONObject().fluentPut("id", item.getString("id")).fluentPut("filename", item.getString("filename")).fluentPut("removed", item.getBooleanValue("removed"));
            }
            case "request_zone/clear_playlist":
                mPlaylist.clear();
                updates.add("update_zone/set_playlist");
                return new JSONObject();
            case "request_zone/set_playlist":
                mPlaylist.clear();
                for (Object each : object.getJSONArray("songs"))
                {
                    JSONObject song = (JSONObject) each;
                    if (mSongs.containsKey(song.getString("filename")))
                        mPlaylist.add(entry(song.getString("filename"), song.getString("load_method") == null ? "A" : song.getString("load_method"), song.getString("added_by"), null)
                                .fluentPut("request_count", song.getString("request_count")));
                }
                mData.put("sort_method", object.getString("sort_method"));
                updates.add("update_zone/set_playlist");
                return state("update_zone/set_playlist");
            case "request_zone/mix":
                playNext(mPlaylist.isEmpty() ? null : mPlaylist.remove(0));
                updates.add("update_zone/set_playlist");
                updates.add("update_zone/set_playstate");
                return new JSONObject();
            case "request_zone/halt":
            case "request_zone/stop":
            case "request_zone/resume":
            case "request_zone/recue":
                mPlaying = request.endsWith("resume") || request.endsWith("recue");
                if (request.endsWith("recue") && mNowPlaying != null)
                    mNowPlaying.put("time_played", time(new Date()));
                updates.add("update_zone/set_playstate");
                updates.add("update_zone/set_system_mode");
                return state("update_zone/set_playstate");
            case "request_zone/set_volume":
                mVolume = Math.max(0, Math.min(object.getIntValue("level"), mData.getIntValue("max_volume")));
                updates.add("update_zone/set_volume");
                return state("update_zone/set_volume");
            case "request_zone/set_system_mode":
                if (object.containsKey("juke"))
                    mode.put("juke", !"off".equals(object.getString("juke")) && !"false".equals(object.getString("juke")));
                else
                {
                    if (!"?".equals(object.getString("primary")))
                        mode.put("primary", object.getString("primary"));
                    mode.put("additive", object.containsKey("additive") ? object.getString("additive") : "");
                }
                updates.add("update_zone/set_system_mode");
                return state("update_zone/set_system_mode");
            case "request_zone/set_autoplay":
                mode.put("autoplay", object.getBooleanValue("active"));
                updates.add("update_zone/set_system_mode");
                return state("update_zone/set_system_mode");
            case "request_zone/set_global_manual_cue":
                mManualCue = object.getBooleanValue("active");
                updates.add("update_zone/set_global_manual_cue");
                return state("update_zone/set_global_manual_cue");
            case "request_zone/set_credit_limits":
                if (object.getBooleanValue("reset_credits"))
                    credits.put("last_reset", time(new Date()));
                else
                {
                    credits.put("credits_max", object.getIntValue("credits_max"));
                    credits.put("credits_refill", object.getIntValue("credits_refill"));
                    mListingChanged = System.currentTimeMillis();
                }
                updates.add("update_zone/set_credit_limits");
                return state("update_zone/set_credit_limits");
            case "request_zone/set_music_list":
                mData.put("music_list", object.getJSONArray("list_names"));
                if (object.containsKey("sort_method"))
                    mData.put("sort_method", object.getString("sort_method"));
                updates.add("update_zone/set_music_list");
                return state("update_zone/set_music_list");
            case "request_zone/set_selection_set":
                if (set(object.getString("set_id")) == null)
                    return error("invalid_event", "No such selection set", actor.getString("request_id"));
                mData.put("selection_set", object.getString("set_id"));
                updates.add("update_zone/set_selection_set");
                return state("update_zone/set_selection_set");
            case "request_zone/verify_onsite_access_code":
                return new JSONObject().fluentPut("code_expiry", actor.getIntValue("onsite_access_code") == mData.getIntValue("onsite_access_code") ? mData.getIntValue("code_expiry") : 0);
            case "request_system/set_selection_sets":
                for (Object each : object.getJSONArray("sets"))
                {
                    JSONObject set = set(((JSONObject) each).getString("id"));
                    if (set != null)
                        mData.getJSONArray("selection_sets").remove(set);
                    mData.getJSONArray("selection_sets").add(each);
                }
                updates.add("update_system/set_selection_sets");
                return state("update_system/set_selection_sets");
            case "request_system/set_list":
            {
                JSONObject list = list(object.getString("spotify_list_id"));
                if (list == null)
                {
                    int slot = 0;
                    for (Object each : mData.getJSONArray("lists"))
                        slot = Math.max(slot, ((JSONObject) each).getIntValue("slot"));
                    list = new JSONObject().fluentPut("slot", slot + 1).fluentPut("group", "Spotify").fluentPut("colour", "").fluentPut("suggestion", false);
                    mData.getJSONArray("lists").add(list);
                }
                list.fluentPut("name", object.containsKey("list_name") ? object.getString("list_name") : object.getString("spotify_list_id"))
                        .fluentPut("friendly_name", object.getString("friendly_name")).fluentPut("description", object.getString("description"))
                        .fluentPut("spotify_list_id", object.getString("spotify_list_id"));
                for (JSONObject song : mSongs.values())
                {
                    song.getJSONArray("lists").remove(list.get("slot"));
                    if (object.getJSONArray("songs").contains(song.getString("filename")))
                        song.getJSONArray("lists").add(list.get("slot"));
                }
                updates.add("update_system/set_lists");
                return list(list);
            }
            case "request_system/delete_list":
            {
                JSONObject list = list(object.getString("list_name"));
                if (list != null)
                {
                    mData.getJSONArray("lists").remove(list);
                    for (JSONObject song : mSongs.values())
                        song.getJSONArray("lists").remove(list.get("slot"));
                    updates.add("update_system/set_lists");
                }
                return new JSONObject().fluentPut("list_name", object.getString("list_name"));
            }
            case "request_zone/spotify_antidata":
                // spotify_play_selection, spotify_create_nl_list and the other actions: a plain success.
                return new JSONObject().fluentPut("action", object.getString("action"));
            case "request_system/generate_random_number":
                return new JSONObject().fluentPut("number", 1 + (int) (Math.random() * 100));
            case "request_systems/listing":
                return listing(account);
            case "request_user/favourite_songs":
            case "request_user/add_favourite_songs":
            case "request_user/remove_favourite_songs":
            {
                String name = object.containsKey("list") ? object.getString("list") : "favourite";
                List<String> songs = mFavourites.computeIfAbsent(account.getString("user"), user -> new HashMap<>()).computeIfAbsent(name, list -> new ArrayList<>());
                for (Object each : object.containsKey("songs") ? object.getJSONArray("songs") : new JSONArray())
                {
                    String file = each instanceof JSONObject ? ((JSONObject) each).getString("filename") : (String) each;
                    songs.remove(file);
                    if (request.endsWith("add_favourite_songs"))
                        songs.add(file);
                }
                return new JSONObject().fluentPut("list", name).fluentPut("songs", new JSONArray(new ArrayList<>(songs)));
            }
            case "request_songs/spotify_filenames":
            {
                JSONArray mapping = new JSONArray();
                int count = 0;
                for (Object each : object.getJSONArray("ids"))
                {
                    String file = "null";
                    for (JSONObject song : mSongs.values())
                        if (song.getString("spotify").equals(each))
                            file = song.getString("filename");
                    count += file.equals("null") ? 0 : 1;
                    mapping.add(file);
                }
                return new JSONObject().fluentPut("mapping", mapping).fluentPut("available_count", count);
            }
            default:
                return state(request);
        }
    }

    /** The state object a query returns and the matching update carries; empty for what it keeps no state of. */
    private JSONObject state(String name)
    {
        JSONObject out = new JSONObject();
        JSONObject mode = mData.getJSONObject("system_mode");
        switch (name.substring(name.indexOf('/') + 1))
        {
            case "playlist":
            case "set_playlist":
                // The song playing comes first, as the app reads it.
                JSONArray songs = new JSONArray();
                if (mNowPlaying != null)
                    songs.add(song(mNowPlaying));
                for (JSONObject item : mPlaylist)
                    songs.add(song(item));
                return out.fluentPut("songs", songs).fluentPut("sort_method", mData.getString("sort_method"));
            case "playstate":
            case "set_playstate":
                return out.fluentPut("state", mPlaying && mNowPlaying != null ? "playing" : "halted").fluentPut("song", mNowPlaying == null ? null : song(mNowPlaying));
            case "play_history":
                JSONArray history = new JSONArray();
                for (JSONObject item : mHistory)
                    history.add(song(item));
                return out.fluentPut("songs", history);
            case "volume":
            case "set_volume":
                return out.fluentPut("level", mVolume).fluentPut("max_level", mData.getIntValue("max_volume"));
            case "system_mode":
            case "set_system_mode":
                return out.fluentPutAll(mode).fluentPut("pause_status", mPlaying ? "" : "stopped");
            case "avail_system_modes":
                return out.fluentPut("modes", mData.getJSONArray("avail_system_modes"));
            case "app_mode":
            case "set_app_mode":
                return out.fluentPutAll(mData.getJSONObject("app_mode"));
            case "credit_limits":
            case "set_credit_limits":
                return out.fluentPutAll(mData.getJSONObject("credits"));
            case "music_list":
            case "set_music_list":
                return out.fluentPut("list_names", mData.getJSONArray("music_list")).fluentPut("sort_method", mData.getString("sort_method"));
            case "selection_set":
            case "set_selection_set":
                JSONObject set = set(mData.getString("selection_set"));
                return out.fluentPut("set_id", set.getString("id")).fluentPut("name", set.getString("name")).fluentPut("lists", set.getJSONArray("lists"))
                        .fluentPut("selections_only", mData.getBooleanValue("selections_only"));
            case "selection_sets":
            case "set_selection_sets":
                return out.fluentPut("sets", mData.getJSONArray("selection_sets"));
            case "lists":
            case "set_lists":
                JSONArray lists = new JSONArray();
                for (Object each : mData.getJSONArray("lists"))
                    lists.add(list((JSONObject) each));
                return out.fluentPut("lists", lists);
            case "avail_categories":
                return out.fluentPut("categories", mData.getJSONArray("categories"));
            case "details":
            case "name":
            case "set_name":
                return out.fluentPutAll(mVenue).fluentPut("name", mVenue.getString("zone_name"));
            case "default_app_search":
            case "set_default_app_search":
                return out.fluentPut("search", mData.getString("default_app_search"));
            case "display_onsite_access_code":
                return out.fluentPut("code", mData.getIntValue("onsite_access_code")).fluentPut("code_expiry", mData.getIntValue("code_expiry"));
            case "global_manual_cue":
            case "set_global_manual_cue":
                return out.fluentPut("active", mManualCue);
            case "function_mode":
            case "function_session":
                return out.fluentPut("active", false);
            default:
                return out;
        }
    }

    /** The verbs this account may use: a manager may also control the zone. */
    private JSONObject verbs(JSONObject account)
    {
        JSONArray verbs = new JSONArray(new ArrayList<>(mData.getJSONArray("verbs")));
        if (account.getBooleanValue("manager"))
            verbs.addAll(mData.getJSONArray("manager_verbs"));
        return new JSONObject().fluentPut("verbs", verbs).fluentPut("requires_validation", mData.getBooleanValue("requires_validation"));
    }

    // ---- songs ----

    /** request_zone/songs: filters by the request's search fields, sorts, and pages by limit. */
    private JSONObject songs(JSONObject verb, JSONObject account)
    {
        List<JSONObject> found = new ArrayList<>();
        Set<Object> slots = slots(verb.get("filter_music_list"));
        Object favourites = verb.get("filter_favourites_only");
        List<String> favourite = favourites == null ? null : mFavourites.getOrDefault(account.getString("user"), new HashMap<>())
                .getOrDefault(favourites instanceof String ? favourites : "favourite", new ArrayList<>());
        for (JSONObject song : mSongs.values())
        {
            if (!contains(song.getString("title") + "\n" + song.getString("artist"), verb.getString("search"))
                    || !contains(song.getString("title"), verb.getString("search_title"))
                    || !contains(song.getString("artist"), verb.getString("search_artist"))
                    || !released(song.getString("released"), verb.getJSONObject("search_released"))
                    || !categories(verb.get("filter_category")).contains(song.getString("category")) && verb.get("filter_category") != null
                    || slots != null && Collections.disjoint(slots, song.getJSONArray("lists"))
                    || favourite != null && !favourite.contains(song.getString("filename"))
                    || verb.containsKey("filter_spotify_songs") && !verb.getJSONArray("filter_spotify_songs").contains(song.getString("spotify")))
                continue;
            found.add(song);
        }
        Object sort = verb.get("sort");
        String key = sort instanceof JSONArray ? ((JSONArray) sort).getJSONObject(0).getString("key") : (String) sort;
        String secondKey = sort instanceof JSONArray ? ((JSONArray) sort).getJSONObject(1).getString("key") : null;
        Comparator<JSONObject> order = Comparator.comparing(song -> sortKey(song, key));
        boolean descending = sort instanceof JSONArray && "desc".equals(((JSONArray) sort).getJSONObject(0).getString("dir"));
        if (descending)
            order = order.reversed();
        Comparator<JSONObject> then = Comparator.comparing(song -> sortKey(song, secondKey));
        if (secondKey != null && "desc".equals(((JSONArray) sort).getJSONObject(1).getString("dir")))
            then = then.reversed();
        found.sort(order.thenComparing(then));

        JSONObject limit = verb.containsKey("limit") ? verb.getJSONObject("limit") : new JSONObject();
        int start = Math.max(0, limit.getIntValue("start"));
        String offset = limit.getString("offset");
        // The page starts at the first key that reaches the offset in the sort's direction, its
        // leading part compared ("1985-04-22" reaches "1985" both ways).
        if (offset != null && !offset.isEmpty())
            for (start = 0; start < found.size(); start++)
            {
                String at = sortKey(found.get(start), key);
                if ((descending ? -1 : 1) * at.substring(0, Math.min(at.length(), offset.length())).compareTo(offset.toLowerCase()) >= 0)
                    break;
            }
        int length = limit.containsKey("length") ? limit.getIntValue("length") : 50;
        JSONArray songs = new JSONArray();
        for (int i = start; i < found.size() && i < start + length; i++)
            songs.add(song(entry(found.get(i).getString("filename"), "A", "", null)));
        return new JSONObject().fluentPut("songs", songs).fluentPut("count", found.size()).fluentPut("start", start)
                .fluentPut("min", found.isEmpty() ? "" : sortKey(found.get(descending ? found.size() - 1 : 0), key))
                .fluentPut("max", found.isEmpty() ? "" : sortKey(found.get(descending ? 0 : found.size() - 1), key));
    }

    /** request_zone/artists: the artists whose name holds the search text, in the categories asked for. */
    private JSONObject artists(JSONObject verb)
    {
        Set<String> artists = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (JSONObject song : mSongs.values())
            if (contains(song.getString("artist"), verb.getString("search"))
                    && (verb.get("filter_category") == null || categories(verb.get("filter_category")).contains(song.getString("category"))))
                artists.add(song.getString("artist"));
        List<String> names = new ArrayList<>(artists);
        return new JSONObject().fluentPut("artists", names).fluentPut("count", names.size())
                .fluentPut("min", names.isEmpty() ? "" : names.get(0)).fluentPut("max", names.isEmpty() ? "" : names.get(names.size() - 1));
    }

    private static boolean contains(String text, String search)
    {
        return search == null || text.toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT));
    }

    /** {start:"1980", end:"1989-12"} against "1984-06-01"; an empty range matches all. */
    private static boolean released(String released, JSONObject range)
    {
        if (range == null || !range.containsKey("start"))
            return true;
        String month = released.substring(0, 7);
        return month.compareTo(range.getString("start")) >= 0 && month.compareTo(range.getString("end")) <= 0;
    }

    private static Set<String> categories(Object filter)
    {
        Set<String> out = new LinkedHashSet<>();
        if (filter instanceof JSONArray)
            for (Object each : (JSONArray) filter)
                out.add(String.valueOf(each));
        else if (filter != null)
            out.add(String.valueOf(filter));
        return out;
    }

    /** A music list filter by name or slot, as a string or an array, gives the slots it names. */
    private Set<Object> slots(Object filter)
    {
        if (filter == null)
            return null;
        Set<Object> slots = new LinkedHashSet<>();
        for (String name : categories(filter instanceof String && ((String) filter).startsWith("[") ? JSON.parseArray((String) filter) : filter))
        {
            JSONObject list = list(name);
            slots.add(list != null ? list.get("slot") : -1);
        }
        return slots;
    }

    private String sortKey(JSONObject song, String key)
    {
        if (key == null)
            return "";
        switch (key)
        {
            case "Artist":
                return song.getString("artist").toLowerCase(Locale.ROOT);
            case "released":
                return song.getString("released");
            case "favourites_list_order":
            case "filter_spotify_songs":
                return "";
            default:
                return song.getString("title").toLowerCase(Locale.ROOT);
        }
    }

    // ---- state helpers ----

    /** A playlist or result entry: a catalogue song with how and by whom it was loaded. */
    private JSONObject entry(String filename, String loadMethod, String addedBy, JSONObject tag)
    {
        return new JSONObject().fluentPut("filename", filename).fluentPut("id", "p" + mNextId++).fluentPut("load_method", loadMethod == null ? "U" : loadMethod)
                .fluentPut("added_by", addedBy).fluentPut("request_count", "0")
                .fluentPut("removed", false).fluentPut("time_played", "").fluentPut("tag", tag);
    }

    /** The song object the app reads (SongItem): released as the year it reads, released_sortkey the full date. */
    private JSONObject song(JSONObject entry)
    {
        JSONObject song = mSongs.get(entry.getString("filename"));
        return new JSONObject(true).fluentPut("artist", song.getString("artist")).fluentPut("title", song.getString("title"))
                .fluentPut("bpm", song.getString("bpm")).fluentPut("cue_type", "auto").fluentPut("filename", song.getString("filename"))
                .fluentPut("released", song.getString("released").substring(0, 4)).fluentPut("video", song.getString("category").equals("VISUALS"))
                .fluentPut("load_method", entry.getString("load_method")).fluentPut("removed", entry.getBooleanValue("removed"))
                .fluentPut("time_played", entry.getString("time_played")).fluentPut("category", song.getString("category"))
                .fluentPut("added_by", entry.getString("added_by")).fluentPut("request_count", entry.getString("request_count"))
                .fluentPut("length", song.getIntValue("length")).fluentPut("id", entry.getString("id"))
                .fluentPut("released_sortkey", song.getString("released")).fluentPut("tag", entry.getJSONObject("tag"))
                .fluentPut("region", "").fluentPut("same_song_id", 0).fluentPut("list_slots", song.getJSONArray("lists"));
    }

    private void playNext(JSONObject item)
    {
        if (mNowPlaying != null)
            mHistory.add(mNowPlaying);
        mNowPlaying = item;
        if (item != null)
            item.put("time_played", time(new Date()));
        mPlaying = item != null;
    }

    private JSONObject set(String id)
    {
        for (Object each : mData.getJSONArray("selection_sets"))
            if (((JSONObject) each).getString("id").equals(id))
                return (JSONObject) each;
        return null;
    }

    private JSONObject list(String name)
    {
        for (Object each : mData.getJSONArray("lists"))
        {
            JSONObject list = (JSONObject) each;
            if (list.getString("name").equals(name) || list.getString("slot").equals(name) || name.equals(list.getString("spotify_list_id")))
                return list;
        }
        return null;
    }

    /** A system list as the app reads it, with its song count. */
    private JSONObject list(JSONObject list)
    {
        int count = 0;
        for (JSONObject song : mSongs.values())
            count += song.getJSONArray("lists").contains(list.get("slot")) ? 1 : 0;
        return new JSONObject().fluentPutAll(list).fluentPut("song_count", count).fluentPut("loadable", true)
                .fluentPut("loaded", mData.getJSONArray("music_list").contains(list.getString("name")));
    }

    private static JSONObject error(String code, String text, String requestId)
    {
        return new JSONObject().fluentPut("code", code).fluentPut("error", text).fluentPut("request_id", requestId);
    }

    private JSONObject message(String category, String event, String requestId, JSONObject object)
    {
        JSONObject target = new JSONObject().fluentPut("system", mVenue.getString("system_code")).fluentPut("zone", mVenue.getIntValue("zone"));
        if (requestId != null)
            target.put("request_id", requestId);
        return new JSONObject(true).fluentPut("published", new JSONObject().fluentPut("time", time(new Date())))
                .fluentPut("actor", new JSONObject().fluentPut("type", "system").fluentPut("system", mVenue.getString("system_code"))
                        .fluentPut("zone", mVenue.getIntValue("zone")).fluentPut("version", mData.getString("version")))
                .fluentPut("verb", new JSONObject().fluentPut("event_category", category).fluentPut("event", event))
                .fluentPut("object", object).fluentPut("target", target);
    }

    /** Local time with a literal Z, as the app writes its own stamps and reads the server's. */
    private static String time(Date date)
    {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(date);
    }
}
