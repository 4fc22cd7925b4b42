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
 * Main class of the Playlist Manager component. This background service takes
 * care of all long-lasting tasks related to playlist management which need to
 * be performed off the main thread.
 */
public class Audioplayer_1598803004_44ae486006_PlaylistManager extends IntentService {
    // Actions supported by this service
    private static final String ACTION_PREFIX =
            "com.example.lguacehterbaruoffln.Audioplayer_1598803004_44ae486006.PlaylistManager.";
    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    // Broadcast Intents broadcast by this service
    private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
    // A BROADCAST_PLAYLIST_NOT_LOADED Intent is broadcast when no playlist could be loaded
    // from the provided filename
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX
            + "PLAYLIST_NOT_LOADED";
    // A BROADCAST_PLAYLIST_LOADED Intent is broadcast when a playlist has been loaded successfully
    public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    // A BROADCAST_PLAYLIST_EXPANDED Intent is broadcast when a playlist has been expanded successfully
    public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    // A BROADCAST_PLAYLIST_SAVED Intent is broadcast when a playlist has been saved correctly
    public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
    // A BROADCAST_PLAYLIST_ERROR Intent is broadcast when an error occurs performing an operation
    public static final String BROADCAST_PLAYLIST_ERROR = BROADCAST_PREFIX + "ERROR";

    // Extras that can be attached to the Intents
    private static final String EXTRA_PREFIX =
            "com.example.lguacehterbaruoffln.PlaylistManager.extra.";
    // The ID the playlist being processed
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    // The status of the Playlist manager
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    // The filename of the playlist file
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    // The maximum age (in milliseconds) of a playlist to be acceptable
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    // The resource Id of the array containing the filenames of the tracks in the playlist
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    // The resource Id of the array containing the titles of the tracks in the playlist
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    // The resource Id of the array containing the descriptions of the tracks in the playlist
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    // The resource Id of the array containing the types of the tracks in the playlist
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    // Whether the expanded playlist should be saved afterwards
    private static final String EXTRA_SAVE_AFTER_EXPANDING =
            EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

    // Name of the preferences file in which the status is persisted
    private static final String PREFERENCES_NAME =
            "com.example.lguacehterbaruoffln.Audioplayer_1598803004_44ae486006.PlaylistManager";
    // Key under which the status is persisted
    private static final String PREFERENCE_STATUS = "STATUS";

    // This local broadcaster, which only lives in the Service's memory space,
    // is used to broadcast Intents so that no other application can receive them.
    private LocalBroadcastManager broadcaster;

    // The playlist currently being managed by this application
    private static Playlist currentPlaylist;

    // These objects allow other threads to act upon the loader and the expander
    // while they are running.
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    // Boolean value set as true when cancellation of current operation has been requested
    private volatile boolean cancelled;

    // The current status of this PlaylistManager
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * The name is given to the IntentService worker thread. That thread handles queued intents one
     * at a time.
     */
    public Audioplayer_1598803004_44ae486006_PlaylistManager() {
        super("Audioplayer_1598803004_44ae486006_PlaylistManager");
    }

    // This method loads the playlist stored under the given filename, unless it is
    // older than the given maximum age (a maximum age of 0 or less accepts any age).
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                long start = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Age is measured from when this load began. For example, start 1,000,000 and
                    // timestamp 900,000 give an age of 100,000 ms.
                    long age = start  - loader.timestamp;
                    // A negative age, meaning a timestamp later than the start, counts as stale
                    // whenever a maximum is set. With the 24 h default, an age of 90,000,000 ms is
                    // stale.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the local broadcaster
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    /**
     * While the status is SAVING the loader is left alone, so destroying the service does not
     * cancel a save in progress.
     */
    @Override
    public void onDestroy() {
        // Cancel the ongoing operation
        if (status != PlaylistStatus.SAVING && loader != null) {
            if (loader.isPending() || loader.isRunning()) {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }
        if (expander != null) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * The status extra tells receivers which operation failed. Filename and playlist id are
     * attached only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is read at send time, so callers must call setStatus before broadcasting.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(intent);
    }

    // This method saves a playlist into a given filename
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, fails at once with ERROR_SAVING and
        // nothing is written.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Create a playlistLoader containing the expanded playlist
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    // Write it to disk under the given filename
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    // This method broadcasts a message to inform receivers that
    // all parts of the current playlist have been expanded.
    private void broadcastPlaylistExpanded(String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcaster.sendBroadcast(intent);
    }

    // This method broadcasts a message to inform receivers that no playlist could be loaded.
    private void broadcastPlaylistNotLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    // This method broadcasts a message to inform receivers that an new playlist has been loaded.
    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        // Nothing is broadcast for a null playlist. Otherwise this also replaces the static
        // current playlist before receivers are told.
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Store this playlist as the current playlist being managed
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcaster.sendBroadcast(intent);
        }
    }

    // This method broadcasts a message to inform receivers that an new playlist has been saved.
    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    // This method sets the internal status of the Audioplayer_1598803004_44ae486006_PlaylistManager
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // Save the new status to disk
        saveStatus(PREFERENCE_STATUS, status);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            // Retrieve operation parameters from the Intent, when given there
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // With no extra, playlists older than 86,400,000 ms (24 h) are rejected.
            // createLoadIntent passes 0 to accept any age.
            long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

            // If there is no filename to process end immediately
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
            } else {
                // Load the playlist and broadcast the result (cancelled, not loaded or loaded)
                Playlist playlist = loadPlaylist(filename, maxAge);
                // Check cancelled flag
                if (cancelled  || (loader != null && loader.isCancelled()) ||
                        (this.expander != null && this.expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist == null) {
                    // Stale, not found, load errors and failed loads all end up here. The status
                    // extra tells them apart.
                    broadcastPlaylistNotLoaded(filename);
                } else {
                    broadcastPlaylistLoaded(filename, playlist);
                }
            }
        } else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            Playlist playlist = null;
            // Get the current playlist in the Playlist Manager
            Playlist currentPlaylist = getCurrentPlaylist();
            // Nothing can be expanded without a current playlist
            if (currentPlaylist == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            // Get the parameters necessary to expand the playlist
            String playlistId = currentPlaylist.id;
            // Missing extras default to 0. getStringArray throws Resources.NotFoundException for
            // an id with no string array.
            int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            int commentsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // An empty filename disables saving. A null filename does not, but savePlaylist then
            // rejects it with ERROR_SAVING.
            boolean saveAfterExpanding = (!"".equals(filename) &&
                    intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

            // Expand the list on a background thread
            // Check cancelled flag
            if (cancelled) {
                playlist = null;
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                String id = currentPlaylist != null ?
                        currentPlaylist.id :
                        null;
                broadcastError(null, id);
                return;
            } else if (currentPlaylist != null) {
                // Get the resources holding the track info arrays
                Resources res = getResources();
                if (res != null) {
                    // Create a new PlaylistExpander and expand the playlist
                    expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.name);
                    if (expander != null) {
                        // Get the track info arrays from the Resources
                        String[] files = res.getStringArray(filesResId);
                        String[] titles = res.getStringArray(titlesResId);
                        String[] comments = res.getStringArray(commentsResId);
                        String[] trackTypes = res.getStringArray(trackTypesResId);
                        // Add the parameters of the playlist to the expander
                        expander.author = currentPlaylist.author;
                        expander.artwork = currentPlaylist.artwork;
                        expander.description = currentPlaylist.description;
                        expander.category = currentPlaylist.category;
                        // Expand the tracks and build the playlist
                        playlist = expander.addTracks(files, titles, comments, trackTypes).build();
                    }
                }
            }
            // Check cancelled flag
            if (expander != null && expander.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
            } else if (playlist != null) {
                setStatus(PlaylistStatus.EXPANDED);
                // Notify the audio service that the playlist has been expanded
                AudioService.onPlaylistExpanded(currentPlaylist);
                if (playlist != null) {
                    // Store the expanded playlist as the current playlist being managed
                    setCurrentPlaylist(playlist);
                    broadcastPlaylistExpanded(playlist.id);
                }
                // Saving runs on this same worker thread after the expanded broadcast. The status
                // then moves on to SAVING, then SAVED or ERROR_SAVING.
                if (saveAfterExpanding) {
                    savePlaylist(playlist, filename);
                }
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            }
        } else if (ACTION_SAVE.equals(action)) {
            setStatus(PlaylistStatus.SAVING);
            // Retrieve operation parameters from the Intent, when given there
            Playlist playlist = Audioplayer_1598803004_44ae486006_PlaylistManager.getCurrentPlaylist();
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(playlist, filename);
        } else if (ACTION_CANCEL.equals(action)) {
            // Cancellation is handled in onStartCommand
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Check whether this command is used to cancel the running thread
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                // Setting the state directly lets loader.isCancelled() report the cancel to the
                // load check in onHandleIntent.
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // This static method returns an Intent able to load the playlist from the provided
    // filename, whatever its age.
    static Intent createLoadIntent(Context context, String filename) {
        Intent loadIntent = new Intent(ACTION_LOAD, null,
                context, Audioplayer_1598803004_44ae486006_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, filename);
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return loadIntent;
    }


    // This static method returns the prefix shared by the actions of this service.
    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    // This static method sets the current playlist being managed
    static void setCurrentPlaylist(Playlist playlist) {
        // Store the new playlist as the current playlist being managed
        currentPlaylist = playlist;
    }

    // This static method returns the current playlist being managed
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    // This method stores the status of the current Audioplayer_1598803004_44ae486006_PlaylistManager
    // in a file that will persist across all activity life-cycle changes and re-launches.
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences preferences =
                this.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    // This static method returns the status of the current Audioplayer_1598803004_44ae486006_PlaylistManager
    // by loading it from the file that was storing it.
    static PlaylistStatus readStatus(ContextWrapper context) {
        // Stays UNKNOWN if no status has ever been written.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains(PREFERENCE_STATUS)) {
            // valueOf throws IllegalArgumentException if the stored name no longer matches a
            // constant, for example after renaming one.
            status = PlaylistStatus.valueOf(
                    preferences.getString(PREFERENCE_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    // This static method returns true if and only if the playlist manager is currently expanding
    // a playlist.
    static boolean isExpanding(ContextWrapper context) {
        // This reads the persisted status, not the service's field. It reflects the last status
        // written, even when no service instance is running.
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    // This static method returns true if and only if the playlist manager is currently loading
    // or expanding a playlist.
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    // This static method returns true if and only if the playlist manager is currently expanding
    // a playlist or saving an expanded playlist to storage.
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }
}
