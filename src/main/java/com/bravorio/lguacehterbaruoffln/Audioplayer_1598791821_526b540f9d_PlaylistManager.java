/*
 * Runs playlist requests (load, expand, save) one at a time on the worker thread of an
 * IntentService and reports each result as a local broadcast. onHandleIntent picks a branch by
 * action. LOAD reads a file through a Playlist.PlaylistLoader and checks its age. EXPAND builds a
 * larger playlist from four string-array resources through a Playlist.PlaylistExpander. SAVE
 * writes the current playlist to a file. The latest playlist is kept in a static field shared
 * across service instances. The status is held both in a volatile field and in private shared
 * preferences, so the static helpers can read it from other components. CANCEL is handled on the
 * main thread in onStartCommand, which marks the loader and expander that the worker thread is
 * using.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1598791821_526b540f9d_PlaylistManager extends IntentService {

    public static final String ACTION_LOAD = "com.example.lguacehterbaruoffln.Audioplayer_1598791821_526b540f9d.PlaylistManager.action.LOAD";

    public static final String EXTRA_FILENAME = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String ACTION_CANCEL = "com.example.lguacehterbaruoffln.Audioplayer_1598791821_526b540f9d.PlaylistManager.action.CANCEL";
    public static final String ACTION_EXPAND = "com.example.lguacehterbaruoffln.Audioplayer_1598791821_526b540f9d.PlaylistManager.action.EXPAND";
    public static final String EXTRA_FILES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String ACTION_SAVE = "com.example.lguacehterbaruoffln.Audioplayer_1598791821_526b540f9d.PlaylistManager.action.SAVE";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Shared prefix for the broadcast action names below, e.g. BROADCAST_ERROR is this prefix
     * followed by "broadcast.ERROR".
     */
    private static final String PACKAGE_PREFIX = "com.example.lguacehterbaruoffln.Audioplayer_1598791821_526b540f9d.PlaylistManager.";
    public static final String BROADCAST_ERROR = PACKAGE_PREFIX + "broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_LOADED = PACKAGE_PREFIX + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = PACKAGE_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = PACKAGE_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = PACKAGE_PREFIX + "broadcast.PLAYLIST_SAVED";
    public static final String EXTRA_STATUS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * The status is stored in this private preference file under the key PREF_STATUS, so getStatus
     * can read it even when no service instance exists.
     */
    private static final String PREF_FILE = "com.example.lguacehterbaruoffln.Audioplayer_1598791821_526b540f9d.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";
    private LocalBroadcastManager broadcastManager;
    /**
     * Volatile because the worker thread writes these in onHandleIntent while the main thread
     * reads them in onStartCommand and onDestroy to cancel work in progress.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Static, so the playlist outlives the service instance; it is replaced only after a
     * successful load or expansion.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Starts as UNKNOWN in each new instance, while the stored preference keeps whatever setStatus
     * last committed.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by CANCEL and never cleared in this class, so later LOAD or EXPAND requests in the
     * same instance report cancellation.
     */
    private volatile boolean cancelled;

    public Audioplayer_1598791821_526b540f9d_PlaylistManager() {
        super("Audioplayer_1598791821_526b540f9d_PlaylistManager");
    }

    /**
     * Lets receivers build the same broadcast action names that this service sends.
     */
    public static String getPackagePrefix() {
        return PACKAGE_PREFIX;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1598791821_526b540f9d_PlaylistManager.currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Builds an explicit intent for this service. Without the zero max-age extra, onHandleIntent
     * would default to 86400000 ms (24 × 60 × 60 × 1000, one day).
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598791821_526b540f9d_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // 0 means the playlist never goes stale
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns UNKNOWN when the key is absent. Enum.valueOf throws IllegalArgumentException if the
     * stored string is not a PlaylistStatus name.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_STATUS)) {
            status = Enum.valueOf(PlaylistStatus.class, prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Reads the stored status, which stays at whatever setStatus last wrote even after the service
     * has stopped.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here because IntentService calls onCreate before any onHandleIntent, and every
        // broadcast path uses it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While a save is running, the shared loader field holds the saving loader, so it is left
        // alone. Otherwise a pending or running loader is marked cancelled by setting its state
        // directly. The expander is cancelled in every case.
        if (status != PlaylistStatus.SAVING
                && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so CANCEL can reach a load or
        // expansion that is already running on the worker thread.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping the service leads to onDestroy, which cancels any loader or expander
                // that is still active.
                stopSelf();
            }
        }
        // The CANCEL intent is still queued through super, and onHandleIntent ignores it later.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is committed before the read, so isLoadingOrExpanding sees it while the
                // file is read.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                // A null or empty filename is reported as ERROR_LOADING. A null filename adds no
                // filename extra to the error broadcast.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                final Playlist playlist = loadPlaylist(filename, maxAge);
                // Checked after the read, so a cancel that arrived during loading wins. The status
                // then becomes CANCELLED_LOADING, even though loadPlaylist may already have set
                // FRESH and notified AudioService.
                if (cancelled
                        || (loader != null && loader.isCancelled())
                        || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                if (playlist != null) {
                    Intent response;
                    if (playlist != null) {
                        response = new Intent();
                        response.setAction(BROADCAST_PLAYLIST_LOADED);
                        response.addCategory(Intent.CATEGORY_DEFAULT);
                        // Stored before the broadcast, so receivers that call getCurrentPlaylist
                        // get the new playlist.
                        setCurrentPlaylist(playlist);
                        response.putExtra(EXTRA_FILENAME, filename);
                        response.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(response);
                    }
                } else {
                    // EXTRA_STATUS gives the reason that loadPlaylist set, such as NOT_FOUND,
                    // STALE or ERROR_LOADING.
                    Intent response = new Intent();
                    response.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    response.addCategory(Intent.CATEGORY_DEFAULT);
                    response.putExtra(EXTRA_STATUS, status.name());
                    response.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(response);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion works on the playlist from an earlier load. Without one, the branch at
                // the end reports ERROR_EXPANDING with neither id nor filename.
                Playlist playlist = getCurrentPlaylist();
                Playlist expandedPlaylist = null;
                String playlistId = null;
                if (playlist != null) {
                    playlistId = playlist.id;
                    // Missing extras default to 0. An id of 0 names no resource, so getStringArray
                    // would throw Resources.NotFoundException.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test, because "".equals(null) is false.
                    // savePlaylist then rejects it and reports ERROR_SAVING.
                    boolean isSaving = (!"".equals(filename)) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // A cancel that arrived before the expander was built ends the request here,
                    // with the playlist id in the error broadcast.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander copies the name, description, author, category and
                            // artwork from the current playlist.
                            expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                            if (expander != null) {
                                // All four arrays are passed to addTracks together, and build then
                                // produces the expanded playlist.
                                String[] audioResIds = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                expander.description = playlist.description;
                                expander.author = playlist.author;
                                expander.category = playlist.category;
                                expander.artwork = playlist.artwork;
                                expandedPlaylist = expander.addTracks(audioResIds, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // A cancel during addTracks or build leaves the current playlist unchanged.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }
                    if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService gets the playlist from before expansion, because
                        // setCurrentPlaylist below has not replaced it yet.
                        AudioService.onPlaylistExpanded(playlist);
                        if (expandedPlaylist != null) {
                            Intent response = new Intent();
                            response.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            response.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the broadcast, so receivers see the expanded
                            // playlist.
                            setCurrentPlaylist(expandedPlaylist);
                            response.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcastManager.sendBroadcast(response);
                        }
                        // When saving follows, the stored status moves on from EXPANDED to SAVED
                        // or ERROR_SAVING.
                        if (isSaving) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever playlist is current. If none is current, savePlaylist reports
                // ERROR_SAVING.
                Playlist playlist = getCurrentPlaylist();
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Do nothing (handled in onStartCommand(Intent, int, int))
            }
        }
    }

    /**
     * Returns null when the file is missing, stale, unreadable, cancelled or failed. On cancel
     * the status is left unchanged; a failure sets ERROR_LOADING. The loader is stored in the
     * field before reading so a cancel can reach it.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        // Assigned to the field before load runs, so onStartCommand and onDestroy can mark this
        // loader cancelled.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before reading. Example: with maxAge 86400000 and a file
                // stamped 3 hours earlier, diff is 10800000, which is within maxAge, so the result
                // is FRESH. A timestamp later than ts gives a negative diff, which is STALE unless
                // maxAge is 0 or less.
                long ts = System.currentTimeMillis();
                loader.load(this, filename);
                if (loader.isCancelled() || loader.hasFailed()) {
                    if (loader.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return playlist;
                }
                long diff = ts - loader.timestamp;
                if (maxAge <= 0 || (diff >= 0 && diff <= maxAge)) {
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(playlist);
                } else {
                    setStatus(PlaylistStatus.STALE);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // Requires a non-null playlist and a non-empty filename. Anything else falls through to
        // ERROR_SAVING.
        if (playlist != null && (filename != null && !"".equals(filename))) {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the shared loader field with one that wraps the playlist. Because the
            // status is SAVING, onDestroy does not cancel it.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                // Returning here skips the error tail, which is reached only on bad input or an
                // IOException.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Sends the current status field, so every caller sets the status first. The filename and
     * playlist id are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent response = new Intent();
        response.setAction(BROADCAST_ERROR);
        response.addCategory(Intent.CATEGORY_DEFAULT);
        response.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            response.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            response.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(response);
    }

    /**
     * Updates the in-memory field and the stored preference together, so the field and the static
     * helpers agree.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus(PREF_STATUS, status);
    }

    private void putStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, which is allowed on the worker thread, so getStatus
                // sees the new value as soon as this returns.
                editor.commit();
            }
        }
    }

    /**
     * Sent only after a successful save, with the filename it was written to.
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent response = new Intent();
        response.setAction(BROADCAST_PLAYLIST_SAVED);
        response.addCategory(Intent.CATEGORY_DEFAULT);
        response.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(response);
    }
}
