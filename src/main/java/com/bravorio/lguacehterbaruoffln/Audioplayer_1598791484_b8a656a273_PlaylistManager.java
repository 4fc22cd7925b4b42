/*
 * Handles playlist load, expand and save requests one at a time on the IntentService worker
 * thread. A cancel request is acted on at once in onStartCommand, which sets flags the worker
 * checks. Every status change goes through setStatus, which keeps the status in a volatile field
 * and commits it to private SharedPreferences, so static helpers such as isExpanding can query it
 * from any context. A loaded or expanded playlist goes into a static cache that later expand and
 * save requests read, so those need an earlier load or setCurrentPlaylist. Outcomes are announced
 * as local broadcasts whose actions begin with getKeyPrefix().
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1598791484_b8a656a273_PlaylistManager extends IntentService {
    /**
     * Static, so it outlives each service instance within the process; it is written after a
     * successful load or expand and by setCurrentPlaylist, and read by expand and save.
     */
    private static Playlist currentPlaylist; // A cache
    /**
     * Volatile because the main thread, in onStartCommand and onDestroy, marks it cancelled while
     * the worker thread is using it; each load and save replaces it.
     */
    private volatile Playlist.PlaylistLoader playlistStore;
    /**
     * Volatile for the same cross-thread cancel; a new expander is created for each expand that
     * gets past the cancel check.
     */
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Only ever set to true, by a cancel request, and never reset in this class, so it also
     * applies to intents that this instance handles after the cancel.
     */
    private volatile boolean cancelled;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Last status passed to setStatus; broadcastError and the not-loaded broadcast read it to say
     * why a step ended.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1598791484_b8a656a273_PlaylistManager() {
        super("Audioplayer_1598791484_b8a656a273_PlaylistManager");
    }
    /**
     * Builds an explicit ACTION_LOAD intent; a max age of 0 turns off the staleness check, whereas
     * an intent that lacks the extra gets a one-day limit in onHandleIntent.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1598791484_b8a656a273_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); // Zero means don't expire
        return intent;
    }

    /**
     * Returns null when the load is cancelled, fails, is stale, finds no file or hits an IO error.
     * On cancel the status stays LOADING; a failure sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        PlaylistStatus status;
        Playlist result = null;

        // Kept in the field rather than a local so that a cancel arriving during load() can mark
        // this loader.
        playlistStore = new Playlist.PlaylistLoader();
        if (playlistStore != null) {
            try {
                // Taken before load(), so the age is measured from when loading began, not from
                // when it ended.
                long now = System.currentTimeMillis();
                playlistStore.load(this, filename);
                if (!playlistStore.isCancelled()
                        && !playlistStore.hasFailed()) {
                    long age = now - playlistStore.timestamp;
                    // For example, with maxAge 86400000 and a timestamp 90000000 ms before now,
                    // age exceeds maxAge and the playlist is reported STALE; a timestamp in the
                    // future gives a negative age, which also counts as stale.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is notified here, before onHandleIntent runs its
                        // cancellation check and caches the playlist.
                        AudioService.onPlaylistLoaded(result);
                    }
                } else if (playlistStore.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // A missing file is kept apart from other IO errors so that the not-loaded
                // broadcast carries NOT_FOUND.
                status = PlaylistStatus.NOT_FOUND;
                setStatus(status);
            } catch (IOException e) {
                e.printStackTrace();
                status = PlaylistStatus.ERROR_LOADING;
                setStatus(status);
            }
        }

        return result;
    }

    /**
     * Returns UNKNOWN when the key was never written; because the file is looked up by name, any
     * ContextWrapper can read what the service last committed.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(KEY_STATUS)) {
                String status = prefs.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name());
                result = PlaylistStatus.valueOf(status);
            }
        }

        return result;
    }

    /**
     * Every broadcast action this service sends is this prefix plus a suffix such as
     * broadcast.PLAYLIST_LOADED, and receivers must filter on the full string.
     */
    public static String getKeyPrefix() {
        return "com.example.lguacehterbaruoffln.Audioplayer_1598791484_b8a656a273.PlaylistManager.";
    }
    
    static void setCurrentPlaylist(Playlist currentPlaylist0) {
        currentPlaylist = currentPlaylist0;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, for example a SAVE with nothing cached, or a null or empty filename
        // fails before any write, with ERROR_SAVING and an error broadcast.
        if (playlist == null
                || filename == null
                || "".equals(filename)) {
            PlaylistStatus status = PlaylistStatus.ERROR_SAVING;
            setStatus(status);
            broadcastError(filename, null);
        } else {
            PlaylistStatus status = PlaylistStatus.SAVING;
            setStatus(status);
            // The saving loader replaces playlistStore; while the status is SAVING, onDestroy does
            // not mark it cancelled.
            playlistStore = new Playlist.PlaylistLoader(playlist);
            if (playlistStore == null) {
                return;
            }
            try {
                playlistStore.save(this, filename);
                status = PlaylistStatus.SAVED;
                setStatus(status);
                broadcastPlaylistSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();
                status = PlaylistStatus.ERROR_SAVING;
                setStatus(status);
                broadcastError(filename, null);
            }
        }
    }

    /**
     * Sets the field first, then commits synchronously, so the static readers see each transition
     * in order; the commit blocks the worker thread until the write finishes.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        persistStatus(KEY_STATUS, status);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(getKeyPrefix() + "broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Stores the enum name so that readStatus can rebuild it with valueOf.
     */
    private void persistStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(key, status.name());
                edit.commit();
            }
        }
    }

    /**
     * EXTRA_STATUS comes from the status field, so callers must call setStatus with the failing
     * status first; filename and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistID) {
        Intent intent = new Intent();
        intent.setAction(getKeyPrefix() + "broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistID != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        }
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Like the two helpers below, this reflects the last committed status, not whether a service
     * instance is running.
     */
    static boolean isExpanding(android.content.ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(android.content.ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(android.content.ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Created here because every broadcast needs it and onHandleIntent runs only after onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Unless a save is in progress, a pending or running loader is marked cancelled; an active
        // expander is cancelled either way.
        if (status != PlaylistStatus.SAVING) {
            if (playlistStore != null) {
                if (playlistStore.isPending()
                        || playlistStore.isRunning()) {
                    playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
            }
        }
        if (expander != null) {
            if (expander.isPending()
                    || expander.isRunning()) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent intent1;
        if (intent != null) {

            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is committed before the filename is checked, so a missing filename still
                // goes through LOADING before ERROR_LOADING.
                PlaylistStatus status = PlaylistStatus.LOADING;
                setStatus(status);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L); // One day

                Playlist result = null;
                if (filename != null && !"".equals(filename)) {
                    result = loadPlaylist(filename, maxAge);
                    // Cancellation takes precedence over the result: the flag set by
                    // onStartCommand, a cancelled loader or a cancelled expander discards any
                    // playlist and reports CANCELLED_LOADING.
                    if (cancelled
                            || ((playlistStore != null && playlistStore.isCancelled()))
                            || ((expander != null && expander.isCancelled()))) {
                        status = PlaylistStatus.CANCELLED_LOADING;
                        setStatus(status);
                        broadcastError(filename, null);
                    } else {
                        if (result != null) {
                            if (result != null) {
                                intent1 = new Intent();
                                intent1.setAction(getKeyPrefix() + "broadcast.PLAYLIST_LOADED");
                                intent1.addCategory(Intent.CATEGORY_DEFAULT);
                                // Cached before the broadcast so that a receiver calling
                                // getCurrentPlaylist already gets this playlist.
                                setCurrentPlaylist(result);
                                intent1.putExtra(EXTRA_FILENAME, filename);
                                intent1.putExtra(EXTRA_PLAYLIST_ID, result.id);
                                broadcastManager.sendBroadcast(intent1);
                            }
                        } else {
                            intent1 = new Intent();
                            intent1.setAction(getKeyPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            // This explains the failure: STALE, NOT_FOUND or ERROR_LOADING.
                            intent1.putExtra(EXTRA_STATUS, this.status.name());
                            intent1.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(intent1);
                        }
                    }
                } else {
                    status = PlaylistStatus.ERROR_LOADING;
                    setStatus(status);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                PlaylistStatus status = PlaylistStatus.EXPANDING;
                setStatus(status);

                // Expansion starts from the cached playlist; with none cached it fails at once
                // with ERROR_EXPANDING and a broadcast that carries neither filename nor id.
                Playlist basePlaylist = getCurrentPlaylist();
                Playlist expandedPlaylist;
                String playlistId;

                if (basePlaylist != null) {
                    playlistId = basePlaylist.id;
                } else {
                    status = PlaylistStatus.ERROR_EXPANDING;
                    setStatus(status);
                    broadcastError(null, null);

                    return;
                }

                // Each id names a string array resource, and an absent extra leaves 0; the arrays
                // go to addTracks in the order files, titles, descriptions, then the TRACK_TYPES
                // array.
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int artistsResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                boolean shouldSave = false;
                // An empty filename turns saving off, while a null one keeps the extra's value, so
                // savePlaylist later reports ERROR_SAVING.
                if (!"".equals(filename)) {
                    boolean saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                            false);
                    shouldSave = saveAfterExpanding;
                }

                // A cancel received before this point ends the expand before any resources are
                // read.
                if (cancelled) {
                    status = PlaylistStatus.CANCELLED_EXPANDING;
                    setStatus(status);
                    broadcastError(null, basePlaylist.id);
                    expandedPlaylist = null;
                    return;
                } else if (basePlaylist != null) {
                    Resources res = getResources();
                    if (res != null) {
                        // The expander copies the base playlist's id, name and other metadata, and
                        // build() returns the expanded playlist.
                        expander = new Playlist.PlaylistExpander(basePlaylist.id, basePlaylist.name);
                        if (expander != null) {
                            expander.description = basePlaylist.description;
                            expander.artwork = basePlaylist.artwork;
                            expander.author = basePlaylist.author;
                            expander.category = basePlaylist.category;
                            expandedPlaylist = expander.addTracks(res.getStringArray(filesResId),
                                    res.getStringArray(titlesResId),
                                    res.getStringArray(descriptionsResId),
                                    res.getStringArray(artistsResId)).build();
                        } else {
                            expandedPlaylist = null;
                        }
                    } else {
                        expandedPlaylist = null;
                    }
                } else {
                    expandedPlaylist = null;
                }
                // A cancel that reached the expander during the build overrides a built playlist.
                if (expander != null
                        && expander.isCancelled()) {
                    status = PlaylistStatus.CANCELLED_EXPANDING;
                    setStatus(status);
                    broadcastError(null, playlistId);
                } else if (expandedPlaylist != null) {
                    status = PlaylistStatus.EXPANDED;
                    setStatus(status);
                    // AudioService receives the base playlist, while the cache and the broadcast
                    // switch to the expanded one.
                    AudioService.onPlaylistExpanded(basePlaylist);
                    if (expandedPlaylist != null) {
                        intent1 = new Intent();
                        intent1.setAction(getKeyPrefix() + "broadcast.PLAYLIST_EXPANDED");
                        intent1.addCategory(Intent.CATEGORY_DEFAULT);
                        setCurrentPlaylist(expandedPlaylist);
                        intent1.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcastManager.sendBroadcast(intent1);
                    }
                    // The save runs after the EXPANDED broadcast, so the status goes from EXPANDED
                    // to SAVING, then to SAVED or ERROR_SAVING.
                    if (shouldSave) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    status = PlaylistStatus.ERROR_EXPANDING;
                    setStatus(status);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever playlist is cached, so it relies on an earlier load or expand;
                // savePlaylist sets SAVING again.
                PlaylistStatus status = PlaylistStatus.SAVING;
                setStatus(status);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(getCurrentPlaylist(), filename);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancel is handled here on the main thread so it takes effect while onHandleIntent is
        // still busy with an earlier intent; it sets the flag, marks the loader and expander, and
        // stops the service.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }

        // Every intent, the cancel one included, goes to super, which queues it for
        // onHandleIntent, where the cancel action matches no branch.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * readStatus and persistStatus open the same file by this name, which is what lets the static
     * helpers see the service's status.
     */
    private static final String PREFS_NAME = "com.example.lguacehterbaruoffln.Audioplayer_1598791484_b8a656a273.PlaylistManager";
    private static final String KEY_STATUS = "STATUS";

    /**
     * Actions use the long prefix while extras use a shorter one; these private strings mean only
     * code in this class can build matching intents.
     */
    private static final String ACTION_CANCEL = "com.example.lguacehterbaruoffln.Audioplayer_1598791484_b8a656a273.PlaylistManager.action.CANCEL";
    private static final String ACTION_LOAD = "com.example.lguacehterbaruoffln.Audioplayer_1598791484_b8a656a273.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.example.lguacehterbaruoffln.Audioplayer_1598791484_b8a656a273.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.example.lguacehterbaruoffln.Audioplayer_1598791484_b8a656a273.PlaylistManager.action.SAVE";
    private static final String EXTRA_FILENAME = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_STATUS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
}
