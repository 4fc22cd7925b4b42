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
 * IntentService to load, expand and save playlists in the background.
 * It keeps the loaded or expanded Playlist so that it can be retrieved from the other app
 * components.
 */
public class Audioplayer_1598791564_7e7c904f2a_PlaylistManager extends IntentService {

    /* Name of the SharedPreferences file */
    private final static String NAME =
            "com.example.lguacehterbaruoffln.Audioplayer_1598791564_7e7c904f2a.PlaylistManager";
            
    /* Action type for creating the intent to load a list */
    private final static String ACTION_LOAD =
            getActionPrefix() + "action.LOAD";

    /* Action type for creating the intent to expand a list */
    private final static String ACTION_EXPAND =
            getActionPrefix() + "action.EXPAND";

    /* Action type for creating the intent to save a list */    
    private final static String ACTION_SAVE = 
            getActionPrefix() + "action.SAVE";

    /* This intent type is received if the service needs to be stopped */
    public final static String ACTION_CANCEL =
            getActionPrefix() + "action.CANCEL";

    /*
     * Prefix for broadcast messages to indicate when a Playlist has been loaded, expanded or saved
     */
    public final static String BROADCAST_PREFIX =
            getActionPrefix() + "broadcast.";

    /* Broadcast message that a Playlist has been loaded */
    public final static String PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    
    /* Broadcast message that a Playlist has NOT been loaded */
    public final static String PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

    /* Broadcast message that a Playlist has been expanded */
    public final static String PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

    /* Broadcast message that a Playlist has been saved */
    public final static String PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";

    /* Broadcast message than an error occurred during loading, expanding or saving */
    public final static String ERROR = BROADCAST_PREFIX + "ERROR";

    /* Extra data contained in the intent if it is a ACTION_LOAD, ACTION_EXPAND or ACTION_SAVE intent */
    public final static String EXTRA_FILENAME =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";

    /* Extra data specifying how old a Playlist should maximum be to be loaded. */
    public final static String EXTRA_MAX_AGE_MILLISECS =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    
    /* Extra data contained in the intent if it is a ACTION_EXPAND intent */
    public final static String EXTRA_FILES_RES_ID =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";

    /* Extra data contained in the intent if it is a ACTION_EXPAND intent for titles */
    public final static String EXTRA_TITLES_RES_ID =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";

    /* Extra data contained in the intent if it is a ACTION_EXPAND intent for descriptions */
    public final static String EXTRA_DESCRIPTIONS_RES_ID =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    /* Extra data contained in the intent if it is a ACTION_EXPAND intent for track types */
    public final static String EXTRA_TRACK_TYPES_RES_ID =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /* Extra data contained in the intent after a Playlist has not been loaded or on error */
    public final static String EXTRA_STATUS =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.STATUS";

    /* Extra data contained in the intent after a Playlist has been loaded, expanded or error */
    public final static String EXTRA_PLAYLIST_ID =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";

    /*
     * Indicates that after the expansion of the Playlist, the expanded Playlist should be saved
     * to the file given in EXTRA_FILENAME.
     */
    public final static String EXTRA_SAVE_AFTER_EXPANDING =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /* The loaded or expanded Playlist. It needs to be accessed by most app components */
    private static Playlist mCurrentPlaylist;

    /* Status of the most current status and loading or saving */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /* Used to broadcast results of playlist load, expand and save actions */
    private LocalBroadcastManager mBroadcastManager;

    /* Used to determine whether we need to cancel loading or expanding Playlists */
    private volatile boolean cancelled;

    /* Used to track the loading progress and to be able to cancel it */
    private volatile Playlist.PlaylistLoader mPlaylistLoader;

    /* Used to track the expanding progress and to be able to cancel it */
    private volatile Playlist.PlaylistExpander mPlaylistExpander;

    /**
     * IntentService uses this name for its worker thread.
     */
    public Audioplayer_1598791564_7e7c904f2a_PlaylistManager() {
        super("Audioplayer_1598791564_7e7c904f2a_PlaylistManager");
    }

    /**
     * The prefix used for all Intent actions and broadcasts
     * @return A String prefix
     */
    public static String getActionPrefix(){
        // The action and broadcast constants above call this from their static initializers. NAME
        // is a compile-time constant, so it already holds its value then. For example, ACTION_LOAD
        // becomes NAME + ".action.LOAD".
        return NAME + ".";
    }

    /**
     * Create the intent to load a Playlist in this IntentService
     * @param context The Context from which the intent creation is called
     * @param filename The file from which the Playlist should be loaded
     * @return An intent
     */
    static Intent createLoadIntent(Context context,
                                   String filename){
        Intent result = new Intent(
                ACTION_LOAD,
                null, context, Audioplayer_1598791564_7e7c904f2a_PlaylistManager.class);
        result.putExtra(EXTRA_FILENAME, filename);
        // 0 means no age limit. This overrides the one-day default that onHandleIntent applies
        // when the extra is absent.
        result.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return result;
    }

    /**
     * Loads a Playlist.
     * @param fileName The file from which to load
     * @param maxAgeMillisecs Maximum age of the Playlist; 0 or less means there is no maximum
     * @return The loaded Playlist, or null if it was not loaded
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
        Playlist result = null;
        mPlaylistLoader = new Playlist.PlaylistLoader();
        if (mPlaylistLoader != null) {
            long startTime;
            try {
                startTime = System.currentTimeMillis();
                mPlaylistLoader.load(this, fileName);
                if (!mPlaylistLoader.isCancelled() &&
                        !mPlaylistLoader.hasFailed()) {
                    // Age is measured from when loading began. For example, start 10000, timestamp
                    // 4000 and max 5000 give an age of 6000, which is STALE. A timestamp later
                    // than the start gives a negative age, which also counts as STALE when a
                    // maximum is set.
                    long ageMilliSecs = startTime - mPlaylistLoader.timestamp;
                    if (maxAgeMillisecs > 0 &&
                            (ageMilliSecs < 0 ||
                                    ageMilliSecs > maxAgeMillisecs)) {
                        // The result stays null, so the caller sends PLAYLIST_NOT_LOADED with
                        // status STALE.
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = mPlaylistLoader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(result);
                    }
                } else if (mPlaylistLoader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so this catch must stay
                // first. A missing file is then reported as NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    /**
     * This is static and reads the persisted status, so components can query it without a service
     * instance. It returns UNKNOWN if nothing was ever written.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        
        SharedPreferences sp = context.getSharedPreferences(
                NAME, Context.MODE_PRIVATE);
        if (sp != null &&
                sp.contains("STATUS")) {
            // valueOf throws on a name that is not a PlaylistStatus constant. Only setStatus
            // writes this key, and it stores enum names.
            result = PlaylistStatus.valueOf(
                    sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        mCurrentPlaylist = playlist;
    }

    /**
     * Saves the playlist to a file
     * @param playlist Playlist to save
     * @param filename Name of the file to which the Playlist should be saved
     */
    private void savePlaylist(Playlist playlist, String filename){
        // A null playlist, a null filename or an empty filename falls through to ERROR_SAVING.
        if (playlist != null &&
                filename != null &&
                !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            try {
                // The saver is kept in mPlaylistLoader. onDestroy checks for SAVING before
                // cancelling through this field.
                mPlaylistLoader = new Playlist.PlaylistLoader(playlist);
                if (mPlaylistLoader != null) {
                    mPlaylistLoader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                    // Returning here skips the error path below.
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        // filename may be null here; broadcastError then leaves the extra out.
        broadcastError(filename, null);
    }

    /**
     * Status is kept both in memory and in SharedPreferences. The static getStatus and its helpers
     * read it from other components. Call this before any broadcast, so receivers and EXTRA_STATUS
     * see the new value.
     */
    private void setStatus(PlaylistStatus newStatus){
        status = newStatus;
        saveStatus("STATUS", newStatus);
    }

    private void broadcastPlaylistSaved(String filename){
        Intent result = new Intent();
        result.setAction(PLAYLIST_SAVED);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(
                Audioplayer_1598791564_7e7c904f2a_PlaylistManager.EXTRA_FILENAME, filename);
        mBroadcastManager.sendBroadcast(result);
    }

    private void saveStatus(String name, PlaylistStatus value){
        SharedPreferences sp = getSharedPreferences(
                Audioplayer_1598791564_7e7c904f2a_PlaylistManager.NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(name, value.name());
                // commit writes synchronously on the worker thread, so the status is stored before
                // the following broadcast.
                editor.commit();
            }
        }
    }

    /**
     * Data is sent to broadcast about an error during loading, expanding or saving a Playlist
     * @param filename (may be null)
     * @param playlistId (may be null)
     */
    private void broadcastError(String filename, String playlistId) {
        Intent result = new Intent();
        result.setAction(ERROR);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        // This reports the status last set, so setStatus must run before this call.
        result.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            result.putExtra(
                    EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            result.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        mBroadcastManager.sendBroadcast(result);
    }

    /**
     * Gets the last loaded Playlist
     * @return A Playlist object, assuming this has been loaded before, otherwise it is null
     */
    static Playlist getCurrentPlaylist() {
        return mCurrentPlaylist;
    }

    /**
     * These read the stored status, which stays as written until the next setStatus.
     */
    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While SAVING, mPlaylistLoader holds the saver, so it is not marked CANCELLED during a
        // save.
        if (status != PlaylistStatus.SAVING &&
                mPlaylistLoader != null &&
                (mPlaylistLoader.isPending() ||
                        mPlaylistLoader.isRunning())) {
            mPlaylistLoader
                    .state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }

        if (mPlaylistExpander != null &&
                (mPlaylistExpander.isPending() ||
                        mPlaylistExpander.isRunning()
                )) {
            // The expander is cancelled only if it has started or is running.
            mPlaylistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored before the filename is checked, so status readers see the
                // request at once.
                setStatus(PlaylistStatus.LOADING);
                final String fileName =
                        intent.getStringExtra(EXTRA_FILENAME);
                long maxAgeMillis =
                        intent.getLongExtra(
                                EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (fileName == null ||
                        "".equals(fileName)) {
                    // Without a fileName we don't know what to load, so report an error
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                } else {
                    Playlist playlist =
                            loadPlaylist(fileName, maxAgeMillis);
                    // Cancellation counts whether it came from the flag, the loader or the
                    // expander. A cancelled load is reported as an error, not as not-loaded.
                    if (!cancelled &&
                            (mPlaylistLoader == null ||
                            !mPlaylistLoader.isCancelled()) &&
                            (mPlaylistExpander == null ||
                            !mPlaylistExpander.isCancelled())) {
                        if (playlist != null) {
                            sendPlaylistLoadedIntent(fileName, playlist);
                        } else {
                            sendPlaylistNotLoadedIntent(fileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again and then replaces it with SAVED or ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // This saves the static current playlist. With none loaded or expanded, it reports
                // ERROR_SAVING.
                savePlaylist(mCurrentPlaylist, filename);
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // This is a local snapshot, so a concurrent setCurrentPlaylist does not change the
                // playlist being expanded.
                final Playlist currentPlaylist = mCurrentPlaylist;
                if (currentPlaylist != null) {
                    Playlist playlist = null;
                    // The id is captured for the error broadcasts below.
                    String playlistId = currentPlaylist.id;
                    String tracksString =
                            intent.getStringExtra(EXTRA_FILENAME);
                    // For expansion, EXTRA_FILENAME is the save target. An empty string turns
                    // saving off. A missing extra still lets the flag through, and savePlaylist
                    // then reports ERROR_SAVING.
                    boolean saveAfterExpanding =
                            !"".equals(tracksString) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                            false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        playlist = null;
                    } else if (currentPlaylist != null) {
                        playlist = null;
                        final Resources resources = getResources();
                        if (resources != null) {
                            // A missing extra yields 0. Each id must name a string-array resource,
                            // because getStringArray throws for an invalid id.
                            int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                            int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                            int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                            int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                            // Kept in the field so onStartCommand and onDestroy can cancel it.
                            mPlaylistExpander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.name);
                            if (mPlaylistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                mPlaylistExpander.title =
                                        currentPlaylist.title;
                                mPlaylistExpander.author =
                                        currentPlaylist.author;
                                mPlaylistExpander.description =
                                        currentPlaylist.description;
                                mPlaylistExpander.category =
                                        currentPlaylist.category;

                                // The four arrays are passed in parallel to addTracks.
                                playlist = mPlaylistExpander.addTracks(files,
                                        titles,
                                        descriptions,
                                        trackTypes).build();
                            }
                        }
                    }
                    // Cancellation is checked first, so a playlist built before the cancel took
                    // effect is not reported as expanded.
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // The cancellation has already been reported above.
                    } else if (mPlaylistExpander != null &&
                            mPlaylistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        setStatus(
                                PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(
                                currentPlaylist);
                        // This replaces the current playlist with the expanded one before any
                        // save.
                        sendPlaylistExpandedIntent(playlist);
                        // Saving runs after the expanded broadcast. The stored status then moves
                        // from EXPANDED to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, tracksString);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // Without a current playlist there is nothing to expand.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_CANCEL.equals(action)) {
                // The cancelled flag should already be set when onStartCommand was called
            }
        }
    }

    private void sendPlaylistLoadedIntent(String fileName, Playlist playlist) {
        if (playlist != null) {
            Intent loadedIntent = new Intent();

            loadedIntent.setAction(PLAYLIST_LOADED);
            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);

            // The current playlist is set before the broadcast is sent.
            mCurrentPlaylist = playlist;

            loadedIntent.putExtra(EXTRA_FILENAME, fileName);
            loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

            mBroadcastManager.sendBroadcast(loadedIntent);
        }
    }

    /**
     * EXTRA_STATUS carries the reason, such as STALE, NOT_FOUND or ERROR_LOADING.
     */
    private void sendPlaylistNotLoadedIntent(String fileName) {
        Intent notlLoadedIntent = new Intent();
        notlLoadedIntent.setAction(PLAYLIST_NOT_LOADED);
        notlLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);

        notlLoadedIntent.putExtra(EXTRA_STATUS, status.name());
        notlLoadedIntent.putExtra(EXTRA_FILENAME, fileName);
        mBroadcastManager.sendBroadcast(notlLoadedIntent);
    }

    /**
     * Unlike the loaded broadcast, this carries no filename.
     */
    private void sendPlaylistExpandedIntent(Playlist playlist) {
        if (playlist != null) {
            Intent expandedIntent = new Intent();
            expandedIntent.setAction(PLAYLIST_EXPANDED);
            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);

            // The current playlist is set before the broadcast is sent.
            mCurrentPlaylist = playlist;

            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

            mBroadcastManager.sendBroadcast(expandedIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // onStartCommand runs on the main thread as soon as the intent arrives.
                // onHandleIntent works through queued intents on the worker thread. So the flag
                // and the loader and expander states are set here and read there, which is why
                // those fields are volatile.
                cancelled = true;
                if (mPlaylistLoader != null) {
                    mPlaylistLoader
                            .state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }

                if (mPlaylistExpander != null) {
                    mPlaylistExpander.cancel();
                }
                // Stopping leads to onDestroy, which repeats the cancellation of any started or
                // running loader or expander.
                stopSelf();
            }
        }
        // The cancel intent is still queued, but onHandleIntent does nothing for it.
        return super.onStartCommand(intent, flags, startId);
    }
}
