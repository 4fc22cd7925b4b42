/*
 * Runs playlist loading, expanding and saving one request at a time on the IntentService worker
 * thread, choosing the job by the intent's action. Each step records a PlaylistStatus both in the
 * instance field and in private SharedPreferences, so the static helpers can read progress from
 * any context. Results go out as local broadcasts carrying the filename, playlist id or status.
 * The last loaded or expanded playlist sits in a static field that EXPAND and SAVE read, so a LOAD
 * or setCurrentPlaylist must come before them. A CANCEL intent is caught in onStartCommand before
 * it is queued, which flags the running job and stops the service.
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

public class Audioplayer_1598795844_8f809d6038_PlaylistManager extends IntentService {
    /**
     * Every action and broadcast string below starts with this prefix, and getActionPrefix returns
     * it.
     */
    private static final String ACTION_BASE = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795844_8f809d6038.PlaylistManager.";
    private static final String ACTION_EXPAND = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795844_8f809d6038.PlaylistManager.action.EXPAND";
    private static final String ACTION_LOAD = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795844_8f809d6038.PlaylistManager.action.LOAD";
    private static final String ACTION_CANCEL = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795844_8f809d6038.PlaylistManager.action.CANCEL";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_FILES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_FILENAME = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
    private static final String EXTRA_TITLES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Name of the SharedPreferences file that writeStatus and readStatus share.
     */
    private static final String NAME = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795844_8f809d6038.PlaylistManager";
    private static final String TAG = "Audioplayer_1598795844_8f809d6038_PlaylistManager";
    /**
     * Key under which the status enum's name() is stored in that file.
     */
    private static final String STATUS = "STATUS";
    private static final String ACTION_SAVE = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795844_8f809d6038.PlaylistManager.action.SAVE";
    private static final String BROADCAST_ERROR = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795844_8f809d6038.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795844_8f809d6038.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795844_8f809d6038.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795844_8f809d6038.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795844_8f809d6038.PlaylistManager.broadcast.PLAYLIST_SAVED";
    
    /**
     * Static, so it outlives a service instance. It is set by the loaded and expanded broadcasts
     * and by setCurrentPlaylist, and read by EXPAND and SAVE.
     */
    private static Playlist currentPlaylist;
    
    private LocalBroadcastManager broadcastManager;
    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent runs on the worker thread.
     */
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistExpander expander;
    private volatile Playlist.PlaylistLoader loader;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    /**
     * Max age 0 turns off the freshness check in loadPlaylist. A LOAD intent without the extra
     * gets the one-day default instead.
     */
    static Intent createLoadIntent(final Context context, final String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1598795844_8f809d6038_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }
    
    public static String getActionPrefix() {
        return ACTION_BASE;
    }
    
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(final ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return  status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return  status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns UNKNOWN when no status has been written yet. Mode 0 is MODE_PRIVATE, the same file
     * and mode that writeStatus uses.
     */
    static PlaylistStatus readStatus(final ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences preferences = context.getSharedPreferences(NAME, 0);
        if (preferences != null && preferences.contains(STATUS))
            status = PlaylistStatus.valueOf(preferences.getString(STATUS,
                    PlaylistStatus.UNKNOWN.name()));
        return status;
    }
    
    static void setCurrentPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }
    
    public Audioplayer_1598795844_8f809d6038_PlaylistManager() {
        super(TAG);
    }
    
    /**
     * The current status name lets receivers tell the cause apart, for example NOT_FOUND, STALE or
     * CANCELLED_LOADING. A null filename or id is left out of the intent.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null)
            intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(intent);
    }
    
    private void broadcastPlaylistSaved(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }
    
    /**
     * Returns a playlist only for a completed, fresh load. For cancelled, failed, stale or missing
     * files it returns null and leaves the reason in status.
     */
    private Playlist loadPlaylist(final String filename, final long maxAge) {
        Playlist playlist = null;
        // The loader is stored in the field so that onStartCommand and onDestroy can mark this
        // load cancelled while it runs.
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null)
            try {
                // The clock is read before the load, so the age is measured against the time the
                // request started.
                final long now = System.currentTimeMillis();
                this.loader.load(this, filename);
                // If the load was cancelled, the status stays LOADING and null is
                // returned.
                if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
                    // Example: maxAge 86400000, with a timestamp 90000000 ms before now, gives
                    // loadAge 90000000 and STALE. A timestamp 1000 ms before now is FRESH.
                    final long loadAge = now - this.loader.timestamp;
                    boolean fresh = true;
                    // A maxAge of zero or less accepts any age. A timestamp later than now gives a
                    // negative age, which counts as stale.
                    if (maxAge > 0)
                        fresh = loadAge >= 0 && loadAge <= maxAge;
                    if (fresh) {
                        playlist = this.loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // Only AudioService is told here. The static currentPlaylist is replaced
                        // later, in broadcastPlaylistLoaded, and only if no cancel was seen.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (this.loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (final FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        return playlist;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast helper uses this manager, and onHandleIntent only runs after onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy() {
        // savePlaylist reuses the loader field, so while SAVING the loader is the saver and is
        // left alone rather than marked cancelled.
        if (this.status != PlaylistStatus.SAVING && this.loader != null
                && (this.loader.isRunning() || this.loader.isPending()))
            this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        if (this.expander != null
                && (this.expander.isRunning() || this.expander.isPending()))
            this.expander.cancel();
        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is written first so that isLoadingOrExpanding reports true for the whole
                // load.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Default maximum age is one day
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);
                if (filename == null || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    final Playlist playlist = loadPlaylist(filename, maxAge);
                    // A cancelled load returns null. Without this check it would be reported as
                    // not loaded instead of cancelled. The check covers both the flag set by
                    // onStartCommand and a loader or expander cancelled directly.
                    if (!this.cancelled && (this.loader == null || !this.loader.isCancelled())
                            && (this.expander == null || !this.expander.isCancelled())) {
                        // A null playlist carries NOT_FOUND, STALE or ERROR_LOADING in the
                        // not-loaded broadcast's status extra.
                        if (playlist != null)
                            this.broadcastPlaylistLoaded(playlist, filename);
                        else
                            this.broadcastPlaylistNotLoaded(filename);
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist playlist = getCurrentPlaylist();
                
                String playlistId = null;
                Playlist expandedPlaylist = null;
                boolean saveAfterExpanding = false;
                if (playlist != null) {
                    playlistId = playlist.id;
                    // Each resource id defaults to 0 when its extra is absent.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent
                            .getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename disables saving. A null filename still reads the flag, and
                    // savePlaylist then reports ERROR_SAVING for it.
                    saveAfterExpanding = !"".equals(filename)
                            ? intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) : false;
                    
                    // A cancel that arrived before expansion started is reported here and nothing
                    // is built.
                    if (this.cancelled) {
                        expandedPlaylist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                    } else if (playlist != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // The expander is stored in the field so that a CANCEL or onDestroy
                            // can stop it while tracks are added.
                            this.expander = new Playlist.PlaylistExpander(playlist.id,
                                    playlist.name);
                            if (this.expander != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources
                                        .getStringArray(descriptionsResId);
                                final String[] trackTypes = resources
                                        .getStringArray(trackTypesResId);
                                // The source playlist's metadata is carried over to the expanded
                                // one, because the expander is created with only id and name.
                                this.expander.description = playlist.description;
                                this.expander.artwork = playlist.artwork;
                                this.expander.author = playlist.author;
                                this.expander.category = playlist.category;
                                // The tracks are built from the four string-array resources named
                                // by the intent extras.
                                expandedPlaylist = this.expander.addTracks(files, titles, descriptions,
                                        trackTypes).build();
                            }
                        }
                    }
                    // The CANCELLED_EXPANDING status here marks the early-cancel path, so no
                    // second error broadcast goes out.
                    if (this.status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // The cancellation has already been reported above.
                    } else if (this.expander != null && this.expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        // EXPANDED is written before the broadcast. An optional save then moves
                        // the status on to SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(playlist);
                        // This broadcast replaces currentPlaylist with the expanded playlist, so a
                        // later SAVE writes the expanded version.
                        this.broadcastPlaylistExpanded(expandedPlaylist);
                        if (saveAfterExpanding)
                            savePlaylist(expandedPlaylist, filename);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVE writes whatever currentPlaylist holds. A null playlist or a missing
                // filename ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Do nothing;
            }
        }
    }
    
    /**
     * Success returns early after the SAVED broadcast. A null playlist, an empty or null filename,
     * or an IOException all fall through to ERROR_SAVING.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Replacing the loader with one that wraps the playlist is what the SAVING check in
            // onDestroy relies on.
            this.loader = new Playlist.PlaylistLoader(playlist);
            if (this.loader == null)
                return;
            try {
                this.loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                return;
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // This runs on the main thread before the intent is queued, so it can interrupt the job in
        // progress. super still queues the CANCEL, and onHandleIntent does nothing with it.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                this.cancelled = true;
                if (this.loader != null)
                    this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                if (this.expander != null)
                    this.expander.cancel();
                // onDestroy then marks the loader and expander cancelled again if they are still
                // running or pending.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Keeps the field, which the broadcasts read, and the stored value, which the static helpers
     * read, in step.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        writeStatus(STATUS, status);
    }
    
    private void broadcastPlaylistLoaded(final Playlist playlist, final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // currentPlaylist is only replaced on a successful, uncancelled load.
        currentPlaylist = playlist;
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcastManager.sendBroadcast(intent);
    }
    
    private void broadcastPlaylistNotLoaded(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, this.status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }
    
    private void broadcastPlaylistExpanded(final Playlist playlist) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        currentPlaylist = playlist;
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcastManager.sendBroadcast(intent);
    }
    
    /**
     * commit writes before returning, so a readStatus call made right after setStatus sees the new
     * value.
     */
    private void writeStatus(final String key, final PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(NAME, 0);
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }
}
