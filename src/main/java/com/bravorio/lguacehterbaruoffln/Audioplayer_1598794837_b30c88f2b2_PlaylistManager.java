/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread.
 * The current Playlist lives in a static field that other components read and replace through the
 * static accessors. A load reads a file through Playlist.PlaylistLoader, rejects it when older
 * than the requested age, and on success makes it the current playlist. An expand rebuilds the
 * current playlist with tracks from four string-array resources and may then save it. Each step
 * writes a PlaylistStatus to a volatile field and to a private SharedPreferences file, which
 * readStatus and the is* helpers read back, and results go out as local broadcasts; a cancel
 * intent is acted on in onStartCommand on the main thread, ahead of the worker queue.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1598794837_b30c88f2b2_PlaylistManager extends IntentService {

    /**
     * Private preferences file holding only the last status, under SAVED_PREF_STATUS_KEY;
     * setStatus writes it and readStatus reads it back.
     */
    private static final String PREFS_NAME = "com.example.lguacehterbaruoffln.Audioplayer_1598794837_b30c88f2b2.PlaylistManager";
    private static final String SAVED_PREF_STATUS_KEY = "STATUS";

    /**
     * All four action names share the prefix returned by getActionPrefix; onHandleIntent
     * dispatches on LOAD, EXPAND and SAVE, and onStartCommand on CANCEL.
     */
    private static final String ACTION_LOAD = "com.example.lguacehterbaruoffln.Audioplayer_1598794837_b30c88f2b2.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.example.lguacehterbaruoffln.Audioplayer_1598794837_b30c88f2b2.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.example.lguacehterbaruoffln.Audioplayer_1598794837_b30c88f2b2.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.example.lguacehterbaruoffln.Audioplayer_1598794837_b30c88f2b2.PlaylistManager.action.CANCEL";

    /**
     * Every broadcast is sent locally with CATEGORY_DEFAULT; ERROR and PLAYLIST_NOT_LOADED carry
     * EXTRA_STATUS so receivers can tell which failure occurred.
     */
    private static final String BROADCAST_PLAYLIST_SAVED = "com.example.lguacehterbaruoffln.Audioplayer_1598794837_b30c88f2b2.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.example.lguacehterbaruoffln.Audioplayer_1598794837_b30c88f2b2.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.example.lguacehterbaruoffln.Audioplayer_1598794837_b30c88f2b2.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.example.lguacehterbaruoffln.Audioplayer_1598794837_b30c88f2b2.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.example.lguacehterbaruoffln.Audioplayer_1598794837_b30c88f2b2.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    /**
     * Extra keys use a shorter prefix than the actions and broadcasts, so getActionPrefix does not
     * match them.
     */
    private static final String EXTRA_FILENAME = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000; used only as the max age when a load intent has
     * no EXTRA_MAX_AGE_MILLISECS.
     */
    private static final long TWENTY_FOUR_HOURS = 86400000L;

    /**
     * In-memory copy of the last status set; broadcastError and the not-loaded broadcast read it,
     * so it must be set before they are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private LocalBroadcastManager broadcaster;

    /**
     * Shared across instances and with other classes through setCurrentPlaylist and
     * getCurrentPlaylist; a successful load or expand replaces it, and expand and save read it.
     */
    private static Playlist currentPlaylist;
    /**
     * The loader, expander and cancel flag are written by onStartCommand and onDestroy on the main
     * thread while onHandleIntent reads them on the worker thread, hence volatile.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private volatile boolean cancelled;

    public Audioplayer_1598794837_b30c88f2b2_PlaylistManager() {
        super("Audioplayer_1598794837_b30c88f2b2_PlaylistManager");
    }

    /**
     * A max age of 0 turns the staleness check in loadPlaylist off, so a file loaded through this
     * intent is accepted however old its timestamp is.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent loadIntent = new Intent(ACTION_LOAD,
                null,
                context,
                Audioplayer_1598794837_b30c88f2b2_PlaylistManager.class
        );
        loadIntent.putExtra(EXTRA_FILENAME,  filename);
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return loadIntent;
    }

    private void broadcastSaved(String filename) {
        Intent intent2 = new Intent();
        intent2.setAction(BROADCAST_PLAYLIST_SAVED);
        intent2.addCategory(Intent.CATEGORY_DEFAULT);
        intent2.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent2);
    }

    /**
     * Null arguments are left out rather than sent as null extras; the current status name is
     * always included.
     */
    private void broadcastError(String filename, String playlistID) {
        Intent intent2 = new Intent();
        intent2.setAction(BROADCAST_ERROR);
        intent2.addCategory(Intent.CATEGORY_DEFAULT);
        intent2.putExtra(EXTRA_STATUS, status.name());
        if (null != filename) {
            intent2.putExtra(EXTRA_FILENAME, filename);
        }
        if (null != playlistID) {
            intent2.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        }
        broadcaster.sendBroadcast(intent2);
    }

    /**
     * Updates the field and the preferences together so this service and readers of readStatus see
     * the same value.
     */
    private void setStatus(PlaylistStatus status2) {
        status = status2;
        putStatus(SAVED_PREF_STATUS_KEY, status2);
    }

    /**
     * commit() writes synchronously on the calling thread, so the stored status is in place before
     * the broadcast that follows it is sent.
     */
    private void putStatus(String key, PlaylistStatus status) {
        String preferenceFile = PREFS_NAME;
        SharedPreferences sharedPreferences = getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        if (null != sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (null != editor) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Matches the start of every ACTION_ and BROADCAST_ constant, letting receivers filter or
     * build these names without the private constants.
     */
    public static String getActionPrefix() {
        return "com.example.lguacehterbaruoffln.Audioplayer_1598794837_b30c88f2b2.PlaylistManager.";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any intent is delivered, so the broadcaster is ready for every send
        // from onHandleIntent.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While the status is SAVING the loader is doing the write and is left running; otherwise
        // a running or pending load is marked cancelled, and a running or pending expansion is
        // cancelled whatever the status.
        if (status != PlaylistStatus.SAVING) {
            if (null != loader) {
                if (loader.isRunning() || loader.isPending()) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
            }
        }
        if (null != expander) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time in arrival order; an intent
     * with any other action, including ACTION_CANCEL, passes through with no effect.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();
            String filename;
            // Load: an empty or null filename fails at once with ERROR_LOADING; otherwise
            // loadPlaylist sets NOT_FOUND, STALE, ERROR_LOADING or FRESH and returns a playlist
            // only for FRESH.
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, TWENTY_FOUR_HOURS);
                Playlist playlist = null;
                if (TextUtils.isEmpty(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // loadPlaylist returns null on a cancelled loader without changing status; the
                // check below turns that, or a cancel flag set meanwhile, into CANCELLED_LOADING
                // instead of a not-loaded broadcast.
                playlist = loadPlaylist(filename, maxAgeMillisecs);

                // Check to see if we were cancelled.
                if (cancelled || null != loader && loader.isCancelled() || null != expander && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // EXTRA_STATUS tells receivers why no playlist came back, for example STALE when
                // the timestamp was too old or NOT_FOUND when the file is missing.
                if (null == playlist) {
                    Intent intent2 = new Intent();
                    intent2.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    intent2.addCategory(Intent.CATEGORY_DEFAULT);
                    intent2.putExtra(EXTRA_STATUS, status.name());
                    intent2.putExtra(EXTRA_FILENAME, filename);
                    broadcaster.sendBroadcast(intent2);
                } else {
                    if (null != playlist) {
                        Intent intent2 = new Intent();
                        intent2.setAction(BROADCAST_PLAYLIST_LOADED);
                        intent2.addCategory(Intent.CATEGORY_DEFAULT);

                        // Stored before the broadcast is sent, so a receiver that calls
                        // getCurrentPlaylist sees the new playlist.
                        currentPlaylist = playlist;

                        intent2.putExtra(EXTRA_FILENAME, filename);
                        intent2.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcaster.sendBroadcast(intent2);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Expand works on a snapshot of currentPlaylist taken once, so a later
                // setCurrentPlaylist does not change the source mid-build; with no current
                // playlist it ends with ERROR_EXPANDING and no ids.
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;

                // The playlist is currently stored as a static member variable.
                final Playlist source = currentPlaylist;
                String id = null;

                if (null != source) {
                    id = source.id;
                    // Each ID must name a string-array resource; getStringArray throws
                    // Resources.NotFoundException for an ID that names none, such as the default
                    // 0.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving afterwards needs the flag and a filename other than the empty string;
                    // a null filename passes this test, and savePlaylist then reports
                    // ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // A cancel that arrived before building starts ends the request before any
                    // resources are read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, source.id);
                        return;
                    } else if (null != source) {
                        Resources res = getResources();
                        if (null != res) {
                            // The expander starts from the source's id and name and is given its
                            // title, author, description and category, so the rebuilt playlist
                            // keeps the source metadata plus the tracks from the four arrays.
                            expander = new Playlist.PlaylistExpander(source.id, source.name);
                            if (null != expander) {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                Playlist.PlaylistExpander pe = expander;
                                pe.title = source.title;
                                pe.author = source.author;
                                pe.description = source.description;
                                pe.category = source.category;
                                playlist = pe.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // A cancellation seen here discards the built playlist before it can replace
                    // currentPlaylist.
                    if (null != expander && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, id);
                        return;
                    }

                    if (null != playlist) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // AudioService is passed the pre-expansion source, before currentPlaylist
                        // is switched to the new playlist.
                        AudioService.onPlaylistExpanded(source);

                        if (null != playlist) {
                            Intent intent2 = new Intent();
                            intent2.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            intent2.addCategory(Intent.CATEGORY_DEFAULT);

                            currentPlaylist = playlist;

                            intent2.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(intent2);
                        }

                        if (null != playlist) {
                            // Saving runs after the EXPANDED broadcast, so receivers get that
                            // first and then a SAVED or ERROR broadcast.
                            if (saveAfterExpanding) {
                                savePlaylist(playlist, filename);
                            }
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, id);
                        return;
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Save writes whatever currentPlaylist holds at this point, which a load, an
                // expand or setCurrentPlaylist may have set.
                setStatus(PlaylistStatus.SAVING);

                filename = intent.getStringExtra(EXTRA_FILENAME);
                final Playlist playlist = currentPlaylist;

                savePlaylist(playlist, filename);

            }

        }
    }

    /**
     * Shared by ACTION_SAVE and save-after-expand; a null playlist or a null or empty filename
     * skips the write and falls through to ERROR_SAVING. The loader goes into the field so
     * onStartCommand and onDestroy can reach it.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (null != playlist && null != filename && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (null != loader) {
                boolean success = true;
                try {
                    loader.save(this, filename);
                } catch (IOException e) {
                    success = false;
                    e.printStackTrace();
                }

                // Only a completed save returns early; every other path reaches the ERROR_SAVING
                // broadcast below.
                if (success) {
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                    return;
                }
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;

        // A new loader per load; putting it in the field before load() lets a cancel intent mark
        // it cancelled while load() is still running.
        loader = new Playlist.PlaylistLoader();
        if (null != loader) {

            try {
                // Taken before load(), so the age is measured from when the request started, not
                // from when reading finished.
                final long now = System.currentTimeMillis();
                loader.load(this, filename);

                if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
                // A cancelled load returns null with the status still LOADING; onHandleIntent's
                // cancel check then sets CANCELLED_LOADING.
                if ((loader.isCancelled() || loader.hasFailed())) return playlist;

                // With maxAge 86,400,000, a timestamp 90,000,000 ms old is over the limit and so
                // STALE; a timestamp later than now gives a negative age, also STALE; a maxAge of
                // 0 or less accepts any age.
                long ageMillisecs = now - loader.timestamp;
                final boolean stale = maxAgeMillisecs > 0 && (ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs);

                if (!stale) {
                    playlist = loader.getPlaylist(this);

                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(playlist);
                } else {
                    setStatus(PlaylistStatus.STALE);
                }
            } catch (FileNotFoundException e) {
                // Caught ahead of IOException because it is a subclass, which the compiler
                // requires; a missing file maps to NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel takes effect while
     * onHandleIntent is still busy with an earlier request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                if (null != loader) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (null != expander) {
                    expander.cancel();
                }

                // stopSelf() without a start id stops the service whatever start requests remain,
                // which leads to onDestroy cancelling any running load or expansion.
                stopSelf();
            }
        }

        // Still handed to IntentService, which queues it like any other intent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Falls back to UNKNOWN when no status has been stored; the stored string must be a
     * PlaylistStatus constant name, since valueOf throws IllegalArgumentException otherwise.
     */
    static PlaylistStatus readStatus(ContextWrapper cw) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        final String preferenceFile = PREFS_NAME;

        final SharedPreferences myPrefs = cw.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);

        if (null != myPrefs && myPrefs.contains(SAVED_PREF_STATUS_KEY)) {
            final String name = status.name();
            status = PlaylistStatus.valueOf(myPrefs.getString(SAVED_PREF_STATUS_KEY, name));
        }

        return status;
    }

    static boolean isExpanding(ContextWrapper cw) {
        return readStatus(cw) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as loading here and as saving in isSaving.
     */
    static boolean isLoading(ContextWrapper cw) {
        final PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper cw) {
        final PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Replaces the playlist that ACTION_EXPAND and ACTION_SAVE work on; no status is written or
     * broadcast.
     */
    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audioplayer_1598794837_b30c88f2b2_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
}
