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

/**
 * Service for loading, expanding and saving playlists in a separate thread.
 */
public class Audioplayer_1598794892_b03a7e4652_PlaylistManager extends IntentService {
    /* Constants: */
    // Action for file load intents:
    private static final String ACTION_LOAD =
        "com.bravorio.lguacehterbaruoffln.Audioplayer_1598794892_b03a7e4652.PlaylistManager.action.LOAD";
    // Action (intents) broadcast when the load completes:
    private static final String ACTION_PLAYLIST_LOADED = getPrefsName() + "broadcast.PLAYLIST_LOADED";
    // Action (intents) broadcast when the load fails:
    private static final String ACTION_PLAYLIST_NOT_LOADED = getPrefsName() + "broadcast.PLAYLIST_NOT_LOADED";
    // Action broadcast (intents) when the save completes:
    private static final String ACTION_PLAYLIST_SAVED = getPrefsName() + "broadcast.PLAYLIST_SAVED";
    // Action (intents) broadcast when the expansion completes:
    private static final String ACTION_PLAYLIST_EXPANDED = getPrefsName() + "broadcast.PLAYLIST_EXPANDED";
    // Action broadcast (intents) when an error occurs:
    private static final String ACTION_ERROR = getPrefsName() + "broadcast.ERROR";
    // Action for playlist save intents:
    private static final String ACTION_SAVE = getPrefsName() + "action.SAVE";
    // Action for playlist expansion intents:
    private static final String ACTION_EXPAND = getPrefsName() + "action.EXPAND";
    // Action for stopping this service:
    private static final String ACTION_CANCEL = getPrefsName() + "action.CANCEL";
    // Extra conveyed to the service by the intent:
    private static final String EXTRA_FILENAME = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    /**
     * Boolean extra, read only when the filename extra is not the empty string; a null filename
     * still lets it be read.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING =
        "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    // Extra conveyed to the service by the intent:
    private static final String EXTRA_MAX_AGE_MILLISECS =
        "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    // Resource ID of String array of files:
    private static final String EXTRA_FILES_RES_ID =
        "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    // Resource ID of String array of track titles:
    private static final String EXTRA_TITLES_RES_ID =
        "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    // Resource ID of String array of descriptions:
    private static final String EXTRA_DESCRIPTIONS_RES_ID =
        "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    // Resource ID of String array of track types:
    private static final String EXTRA_TRACK_TYPES_RES_ID =
        "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    // Intent extra that carries the Playlist ID:
    private static final String EXTRA_PLAYLIST_ID =
        "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    // Intent extra that carries the current status:
    private static final String EXTRA_STATUS =
        "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
    // Shared preferences file that stores the status:
    private static final String PREFS_NAME =
        "com.bravorio.lguacehterbaruoffln.Audioplayer_1598794892_b03a7e4652.PlaylistManager";
    // Preference key of the status of the most recent PlaylistManager service intent:
    private static final String PREF_STATUS = "STATUS";
    /* Members: */
    public static String getPrefsName() {
        // Prefix for the broadcast and action strings, so it ends in a dot. It returns a literal,
        // which lets the static constants above call it during class initialisation. ACTION_LOAD
        // spells out the same prefix.
        return "com.bravorio.lguacehterbaruoffln.Audioplayer_1598794892_b03a7e4652.PlaylistManager.";
    }
    /**
     * Volatile because the worker thread writes it and onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;  // To track the execution status.
    /**
     * Volatile because onStartCommand and onDestroy mark it cancelled on the main thread while the
     * worker thread uses it.
     */
    private volatile Playlist.PlaylistLoader loader;  // To load and save playlist files
    private volatile Playlist.PlaylistExpander expander;  // To expand playlists
    private LocalBroadcastManager broadcastManager;  // For sending results.
    /**
     * Static, so it outlives each service instance and stays shared between load, expand and save
     * intents and other components.
     */
    private static Playlist currentPlaylist;  // Created from the loader or expander.
    // Set once a cancel intent has been received:
    private volatile boolean cancelled;
    /* -- Private methods. -- */
    static PlaylistStatus readStatus(ContextWrapper context) {
        // The status is kept in shared preferences so the static helpers can read it without a
        // service instance. A stored name that matches no PlaylistStatus constant makes valueOf
        // throw IllegalArgumentException.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;  // Default when no state is stored
        final SharedPreferences prefs =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(PREF_STATUS)) {
                status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS,
                                                                PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }
    private void persistStatus(final String pref, final PlaylistStatus value) {
        final SharedPreferences prefs =
            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(pref, value.name());
                // commit() writes synchronously. This blocks the calling thread, which here is
                // normally the IntentService worker.
                prefsEditor.commit();
            }
        }
    }
    /**
     * Keeps the field, used in broadcasts, and the stored copy, used by the static helpers, in
     * step.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        persistStatus(PREF_STATUS, status);
    }
    /**
     * Broadcasts that an error has occurred, together with the current status.
     * Loading and saving pass the filename, expansion passes the playlistID.
     * @param filename The filename when trying to load or save, or null.
     * @param playlistID The ID of the playlist when trying to expand, or null.
     */
    private void broadcastError(final String filename, final String playlistID) {
        // The status extra tells receivers the cause, for example NOT_FOUND versus ERROR_LOADING.
        final Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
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
    /**
     * Loads the playlist from the given file.
     * If maxFileAgeMilliseconds is positive and the file is older than that (or dated in the
     * future), the status becomes STALE and no playlist is returned.
     * @param filename The filename of the file to load.
     * @param maxFileAgeMilliseconds The maximum age in milliseconds, or 0 for no limit.
     */
    private Playlist loadPlaylist(final String filename, final long maxFileAgeMilliseconds) {
        Playlist loadedPlaylist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before the load, so the time spent loading does not count toward the
                // file's age. With a one-day limit of 86,400,000 ms, a file stamped 90,000,000 ms
                // earlier is STALE. A timestamp later than now gives a negative age, which is also
                // STALE.
                final long currentTime = System.currentTimeMillis();  // For file-age test
                loader.load(this, filename);
                // If the loader ends cancelled without an exception, no status is set
                // here. The status stays LOADING and null is returned.
                if (!loader.isCancelled() &&!loader.hasFailed()) {
                    final long fileAgeMilliseconds = currentTime - loader.timestamp;
                    if (maxFileAgeMilliseconds > 0 &&(fileAgeMilliseconds < 0 ||
                                                         fileAgeMilliseconds > maxFileAgeMilliseconds)) {
                        // Stale data:
                        setStatus(PlaylistStatus.STALE);
                        // Leaves loadedPlaylist as null.
                    }else {
                        // A new Playlist i.e. Success
                        loadedPlaylist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told before onHandleIntent sends the loaded broadcast.
                        AudioService.onPlaylistLoaded(loadedPlaylist);
                    }
                }else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }catch(FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
                // Leaves loadedPlaylist as null.
            }catch(IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
                // Leaves loadedPlaylist as null.
            }
        }
        return loadedPlaylist;
    }
    /**
     * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast,
     * without touching any file.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }else {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the loader field. onDestroy leaves the loader alone while the status is
            // SAVING, so a save in progress is not cancelled.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    // Saves the file:
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    // Notify clients of the saved file:
                    broadcastPlaylistSaved(filename);
                }catch(IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }
    private void broadcastPlaylistSaved(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }
    /* --- Static methods --- */
    /**
     * Creates an intent for loading the given file, without a maximum file age.
     * @param context The parent context.
     * @param filename The file to be loaded.
     */
    static Intent createLoadIntent(final Context context, final String filename) {
        // A maximum age of 0 disables the age check. Without this extra, onHandleIntent defaults
        // to one day.
        final Intent intent =
            new Intent(ACTION_LOAD, null, context, Audioplayer_1598794892_b03a7e4652_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    static void setCurrentPlaylist(final Playlist currentPlaylist) {
        Audioplayer_1598794892_b03a7e4652_PlaylistManager.currentPlaylist = currentPlaylist;
    }
    /**
     * Reads the persisted status, so the answer is the last status set by any instance. A status
     * left at LOADING stays until the next setStatus.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return(status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }
    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return(status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }
    static boolean isExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return(status == PlaylistStatus.EXPANDING);

    }
    /* --- Constructors: --- */
    public Audioplayer_1598794892_b03a7e4652_PlaylistManager() {
        // Name of the IntentService worker thread.
        super("Audioplayer_1598794892_b03a7e4652_PlaylistManager");
    }
    /* --- Overridden methods: --- */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any intent is handled; every result and error path broadcasts through
        // it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    @Override
    public void onDestroy() {
        // Stop loading and expanding so we don't touch data structures that no longer
        // exist:
        if (status != PlaylistStatus.SAVING && loader != null &&(loader.isPending() ||
                                                                    loader.isRunning())) {
            // The state is set directly rather than through a cancel method; onHandleIntent later
            // sees isCancelled().
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (expander != null &&(expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }
    @Override
    protected void onHandleIntent(final Intent intent) {
        // Runs on the single worker thread, one intent at a time, in arrival order.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                // Load the media specified in the intent:
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxFileAgeMilliseconds =
                    intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24);  // Default of 1 day.
                if (filename ==  null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }else {
                    final Playlist playlist = loadPlaylist(filename, maxFileAgeMilliseconds);
                    // Checked after the load because a cancel can arrive while it runs. Nothing
                    // here clears cancelled, so once set, every later load on this instance
                    // reports CANCELLED_LOADING.
                    if (cancelled || (loader != null && loader.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);  // Cancelled is treated as an error here.
                    }else {
                        if (playlist != null) {
                            // Let other components know this file has been loaded:
                            if (playlist != null) {
                                final Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Save the newly loaded playlist so others can use it.
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(broadcastIntent);
                            }
                        }else {
                            // Notify listening components that we weren't able to load this
                            // Playlist.
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Tells receivers why nothing was returned: STALE, NOT_FOUND or
                            // ERROR_LOADING.
                            broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    }
                }
            }else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion works on the shared currentPlaylist, so an earlier load or
                // setCurrentPlaylist must have set it.
                Playlist playlist = getCurrentPlaylist();
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }else {
                    final String playlistID = playlist.id;  // To track the Playlist.
                    boolean saveAfterExpanding = false;  // For saving when expanded
                    // A missing resource ID extra gives 0. Passing 0 to getStringArray throws
                    // Resources.NotFoundException.
                    final int filesResourceID =
                        intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResourceID =
                        intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResourceID =
                        intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResourceID =
                        intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    // Save after expanding(boolean):
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    if (!"".equals(filename)) {
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                                                                    false);
                    }
                    Playlist expandedPlaylist = null;
                    if (cancelled) {
                        expandedPlaylist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    }else if (playlist != null) {
                        final Resources resources = getResources();
                        if (resources != null) {  // Needed to read the string arrays
                            expander = new Playlist.PlaylistExpander(
                                playlist.id, playlist.name);
                            if (expander != null) {
                                String[] sourceFiles = null;
                                String[] titles = null;
                                String[] descriptions = null;
                                String[] trackTypes = null;
                                // Resolve the resource IDs:
                                sourceFiles = resources.getStringArray(filesResourceID);
                                titles = resources.getStringArray(titlesResourceID);
                                descriptions = resources.getStringArray(descriptionsResourceID);
                                trackTypes = resources.getStringArray(trackTypesResourceID);
                                // Copies the non-track fields so the expanded playlist keeps them.
                                expander.description = playlist.description;
                                expander.category = playlist.category;
                                expander.author = playlist.author;
                                expander.artwork = playlist.artwork;
                                expandedPlaylist = expander.addTracks(sourceFiles, titles, descriptions, trackTypes).build();
                            }else {
                                expandedPlaylist = null;
                            }
                        }else {
                            expandedPlaylist = null;
                        }
                    }
                    // Cancellation during build() takes precedence over any result it returned.
                    if (expander != null && expander.isCancelled()) {
                        expandedPlaylist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistID);
                    }else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(playlist);
                        // Notify running components of the new Playlist:
                        if (expandedPlaylist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Save the newly expanded playlist so others can use it.
                            currentPlaylist = expandedPlaylist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        if (saveAfterExpanding) {
                            // Moves the status on from EXPANDED to SAVING, then SAVED or
                            // ERROR_SAVING. A null filename ends in ERROR_SAVING.
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistID);
                    }
                }
            }else if (ACTION_SAVE.equals(action)) {
                // Saves the shared currentPlaylist; the intent carries only the filename.
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = getCurrentPlaylist();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            }else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // Handled here on the main thread: in onHandleIntent a cancel would only run after the
            // current work finishes.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                this.stopSelf();
            }
        }
        // The intent is still queued for onHandleIntent, where a CANCEL action does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
