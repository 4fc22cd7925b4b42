/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread,
 * started by intents carrying the ACTION_* strings, and reports each outcome as a local broadcast
 * with the EXTRA_* keys. Every job moves a PlaylistStatus through setStatus, which keeps it in a
 * volatile field and also commits it to shared preferences, so the static getStatus helpers can
 * read it from other components. A successful load or expand stores its playlist in the static
 * loadedPlaylist, and later expand and save jobs read it from there, so they need a load or
 * setLoadedPlaylist first. A cancel intent is caught in onStartCommand on the main thread, which
 * flags the service and the current loader or expander while a worker job may still be running.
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

/**
 * onStartCommand and onDestroy run on the main thread while onHandleIntent runs on the worker,
 * which is why the shared instance fields below are volatile.
 */
public class Audioplayer_1598791280_ce5201a441_PlaylistManager extends IntentService {

    /**
     * Also names the SharedPreferences file where setStatus keeps the status under the key
     * "STATUS".
     */
    private static final String ACTION_BASE = "com.example.lguacehterbaruoffln.Audioplayer_1598791280_ce5201a441.PlaylistManager";

    private static final String ACTION_LOAD = ACTION_BASE + ".action.LOAD";

    private static final String ACTION_EXPAND = ACTION_BASE + ".action.EXPAND";

    private static final String ACTION_SAVE = ACTION_BASE + ".action.SAVE";

    private static final String ACTION_CANCEL = ACTION_BASE + ".action.CANCEL";

    /**
     * Every broadcast here adds CATEGORY_DEFAULT, so a receiver's IntentFilter must list that
     * category as well as the action in order to match.
     */
    public static final String BROADCAST_BASE = ACTION_BASE + ".broadcast";

    public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_BASE + ".PLAYLIST_SAVED";

    public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_BASE + ".PLAYLIST_LOADED";

    public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_BASE + ".PLAYLIST_NOT_LOADED";

    public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_BASE + ".PLAYLIST_EXPANDED";

    public static final String BROADCAST_ERROR = BROADCAST_BASE + ".ERROR";

    public static final String EXTRA_BASE = "com.example.lguacehterbaruoffln.PlaylistManager";

    public static final String EXTRA_FILENAME = EXTRA_BASE + ".extra.FILENAME";

    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_BASE + ".extra.MAX_AGE_MILLISECS";

    public static final String EXTRA_FILES_RES_ID = EXTRA_BASE + ".extra.FILES_RES_ID";

    public static final String EXTRA_TITLES_RES_ID = EXTRA_BASE + ".extra.TITLES_RES_ID";

    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_BASE + ".extra.DESCRIPTIONS_RES_ID";

    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_BASE + ".extra.TRACK_TYPES_RES_ID";

    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_BASE + ".extra.SAVE_AFTER_EXPANDING";

    public static final String EXTRA_PLAYLIST_ID = EXTRA_BASE + ".extra.PLAYLIST_ID";

    /**
     * Holds a PlaylistStatus name() string, sent on BROADCAST_ERROR and
     * BROADCAST_PLAYLIST_NOT_LOADED.
     */
    public static final String EXTRA_STATUS = EXTRA_BASE + ".extra.STATUS";

    /**
     * Set in onCreate, which runs before any intent reaches onHandleIntent.
     */
    private android.support.v4.content.LocalBroadcastManager broadcastManager;

    public Audioplayer_1598791280_ce5201a441_PlaylistManager() {

        // The name given to super becomes the name of the worker thread.
        super("Audioplayer_1598791280_ce5201a441_PlaylistManager");
    }

    static Intent createLoadIntent(final Context context, final String fileName) {
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598791280_ce5201a441_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, fileName);
        // A maximum age of 0 makes loadPlaylist accept a playlist of any age, whereas an intent
        // without this extra gets the one-day default in onHandleIntent.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Replaced by every load and save, and the cancel paths mark whichever loader is current.
     */
    private volatile Playlist.PlaylistLoader loader;

    /**
     * Set by a cancel intent in onStartCommand and read by the load and expand jobs.
     */
    private volatile boolean cancelled;

    /**
     * In-memory copy of the last status set, which broadcastError and the not-loaded broadcast
     * send as EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Returns null unless the playlist was read and is fresh enough. The time is taken before the
     * read, so age counts from the start of loading. With a maximum of 86,400,000 ms, a playlist
     * saved 90,000,000 ms earlier is STALE. A cancelled read sets no status here, so the
     * caller's LOADING stays.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAgeMillisecs) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                long now = System.currentTimeMillis();
                loader.load(this, fileName);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // A timestamp later than now gives a negative age, which is rejected as STALE
                    // unless the maximum is non-positive.
                    long ageMillisecs = now - loader.timestamp;
                    // A non-positive maximum age accepts a playlist of any age
                    if (maxAgeMillisecs <= 0L || (ageMillisecs >= 0L && ageMillisecs <= maxAgeMillisecs)) {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told about the playlist here, before onHandleIntent
                        // sends the loaded broadcast.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException f) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Static, so the playlist outlives each service instance and is shared by all later jobs in
     * the process.
     */
    private static Playlist loadedPlaylist;

    /**
     * Reads the persisted value written by putStatus, so valueOf gets back a name() string, and
     * returns UNKNOWN when nothing has been stored yet.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences(ACTION_BASE, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS")) {
            status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Same text as ACTION_BASE with a trailing dot.
     */
    public static String getKeyPrefix() {
        return "com.example.lguacehterbaruoffln.Audioplayer_1598791280_ce5201a441.PlaylistManager.";
    }

    /**
     * Lets a caller provide the playlist that expand and save jobs use without running a load.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }

    private volatile Playlist.PlaylistExpander expander;

    /**
     * A null or empty filename, or an IOException from the write, ends in ERROR_SAVING plus an
     * error broadcast carrying that status; only a completed write gives SAVED and the saved
     * broadcast.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        boolean isOK = false;
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Saving also goes through the loader field; onDestroy checks for SAVING so that it
            // leaves this loader alone.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                    isOK = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!isOK) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * The field is set before the preference, so a broadcast built right after this call already
     * carries the new status.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus("STATUS", status);
    }

    private void broadcastSaved(final String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void putStatus(String name, PlaylistStatus status){
        SharedPreferences preferences = getSharedPreferences(ACTION_BASE, Context.MODE_PRIVATE);
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                // commit writes synchronously, so the status is stored before the broadcast that
                // usually follows it is sent.
                editor.commit();
            }
        }
    }

    private void broadcastError(final String filename, final String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getLoadedPlaylist() { return loadedPlaylist; }

    /**
     * These read the persisted status, so any component holding a ContextWrapper can query it
     * without access to the service instance.
     */
    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Only loads are cancelled here, because during SAVING the same loader field holds the
        // save in progress.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null) {
                if (loader.isPending() || loader.isRunning()) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
            }
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // When the extra is absent the limit is 86,400,000 ms, one day.
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000L * 60L * 60L * 24L);
                if (fileName != null && !"".equals(fileName)) {
                    Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);
                    // A cancel from onStartCommand, a cancelled loader or a cancelled expander
                    // turns the result into CANCELLED_LOADING, and loadedPlaylist is left
                    // unchanged even if a playlist was read.
                    if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent loadedIntent = new Intent();
                                loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // A load sets loadedPlaylist only in this branch, so NOT_LOADED
                                // and error outcomes keep the previous playlist.
                                loadedPlaylist = playlist;
                                loadedIntent.putExtra(EXTRA_FILENAME, fileName);
                                loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(loadedIntent);
                            }
                        } else {
                            Intent notLoadedIntent = new Intent();
                            notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Carries what loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
                            notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                            notLoadedIntent.putExtra(EXTRA_FILENAME, fileName);
                            broadcastManager.sendBroadcast(notLoadedIntent);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                } else {
                    // A null or empty filename is reported as ERROR_LOADING without any read.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Taken once into a local, so this job builds from one playlist even if
                // setLoadedPlaylist runs meanwhile.
                Playlist initial = loadedPlaylist;
                if (initial != null) {
                    Playlist expanded = null;
                    String playlistId = initial.id;
                    // Each resource id defaults to 0 when its extra is missing.
                    int fileNamesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int fileTitlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int fileDescriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int fileTrackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // "".equals(null) is false, so a null filename can still enable saving;
                    // savePlaylist then rejects it and reports ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // Checked before any resources are read, so a cancel that came earlier skips
                    // the expansion entirely.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, initial.id);
                        return;
                    } else if (initial != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            expander = new Playlist.PlaylistExpander(initial.id, initial.name);
                            if (expander != null) {
                                String[] filenames = resources.getStringArray(fileNamesResId);
                                String[] titles = resources.getStringArray(fileTitlesResId);
                                String[] descriptions = resources.getStringArray(fileDescriptionsResId);
                                String[] trackTypes = resources.getStringArray(fileTrackTypesResId);
                                Playlist.PlaylistExpander currentExpander = expander;
                                // The expander gets id and name from its constructor and these
                                // four fields from the initial playlist, so the expanded playlist
                                // keeps them.
                                currentExpander.description = initial.description;
                                currentExpander.category = initial.category;
                                currentExpander.artwork = initial.artwork;
                                currentExpander.author = initial.author;
                                // The four arrays are passed side by side as per-track file names,
                                // titles, descriptions and track types.
                                expanded = currentExpander.addTracks(filenames, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Checked before the result, so a cancel from onStartCommand or onDestroy
                    // during the build throws away whatever was built.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expanded != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(initial);
                        if (expanded != null) {
                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // From here on a SAVE job writes the expanded playlist rather than the
                            // one that was loaded.
                            loadedPlaylist = expanded;
                            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                            broadcastManager.sendBroadcast(expandedIntent);
                        }
                        // Runs after the expanded broadcast, and its SAVED or ERROR_SAVING status
                        // replaces EXPANDED.
                        if (saveAfterExpanding) {
                            savePlaylist(expanded, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no loaded playlist the error broadcast carries neither a filename nor a
                    // playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever loadedPlaylist holds at this point; a null playlist ends in
                // ERROR_SAVING.
                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // The cancel intent is still queued by super, and onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

}
