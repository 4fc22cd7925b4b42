/*
 * Runs playlist load, expand, save and cancel requests as queued intents on a background worker,
 * one request at a time, and reports each outcome through local broadcasts. Progress is kept in a
 * status field that setStatus also writes to shared preferences, so the static helpers such as
 * readStatus and isLoadingOrExpanding can answer from any context without holding the service. The
 * last loaded or expanded playlist sits in a static field shared across service instances: a load
 * fills it, an expand reads and replaces it, and a save writes it to a file. Cancel intents act in
 * onStartCommand on the main thread by marking the running loader or expander cancelled, and they
 * do nothing once they reach the queue.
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

public class Audioplayer_1599912872_e99a5b1589_PlaylistManager extends IntentService {
    /**
     * Prefix for the request and broadcast action strings, and also the name of the shared
     * preferences file that holds the persisted status; the extra keys below use a different
     * prefix.
     */
    private static final String PACKAGE_NAME = "com.bravorio.lguacehterbaruoffln.Audioplayer_1599912872_e99a5b1589.PlaylistManager";
    private static final String ACTION_LOAD = PACKAGE_NAME + ".action.LOAD";
    private static final String ACTION_EXPAND = PACKAGE_NAME + ".action.EXPAND";
    private static final String ACTION_SAVE = PACKAGE_NAME + ".action.SAVE";
    private static final String ACTION_CANCEL = PACKAGE_NAME + ".action.CANCEL";
    private static final String PLAYLIST_FILENAME_EXTRA = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    private static final String STATUS_EXTRA = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
    private static final String PLAYLIST_ID_EXTRA = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXPANDED_TITLES_ID_EXTRA = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXPANDED_FILES_ID_EXTRA = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXPANDED_DESCRIPTIONS_ID_EXTRA = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXPANDED_TRACK_TYPES_ID_EXTRA = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String MAX_AGE_MILLISECS_EXTRA = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String SAVE_AFTER_EXPANDING_EXTRA = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * These are sent through LocalBroadcastManager, so only receivers registered in this app's
     * process get them.
     */
    private static final String BROADCAST_ACTION_LOADED = PACKAGE_NAME + ".broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_ACTION_NOT_LOADED = PACKAGE_NAME + ".broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_ACTION_EXPANDED = PACKAGE_NAME + ".broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ACTION_SAVED = PACKAGE_NAME + ".broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ACTION_ERROR = PACKAGE_NAME + ".broadcast.ERROR";

    /**
     * Preference key under which the status enum name is stored.
     */
    private static final String PLAYER_STATUS = "STATUS";
    // Default to UNKNOWN.
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Static, so it outlives a single service instance; the expand and save requests depend on it
     * having been set by a load or by setCurrentPlaylist.
     */
    private static Playlist currentPlaylist = null;

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread and mark these
     * cancelled while onHandleIntent uses them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set on the main thread by a cancel request and read by the worker after a load and before an
     * expansion.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1599912872_e99a5b1589_PlaylistManager() {
        super("Audioplayer_1599912872_e99a5b1589_PlaylistManager");
    }

    /**
     * A max age of 0 makes loadPlaylist accept a file of any age; an intent built without this
     * extra gets the one-day default in onHandleIntent instead.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599912872_e99a5b1589_PlaylistManager.class);
        intent.putExtra(PLAYLIST_FILENAME_EXTRA, filename);
        // Ignore playlist age if 0.
        intent.putExtra(MAX_AGE_MILLISECS_EXTRA, 0L);

        return intent;
    }

    /**
     * Returns a playlist only when the file was read, was not cancelled or failed, and is fresh
     * enough. Otherwise it returns null and leaves the reason in status. If the read was cancelled,
     * status stays as the caller set it. A failed read sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader == null) {
            return null;
        }

        try {
            // The time is taken before the read, so age is measured from when loading began.
            long now = System.currentTimeMillis();
            loader.load(this, filename);
            if (loader.isCancelled() == false && !loader.hasFailed()) {
                long ageMillisecs = now - loader.timestamp;
                // Example: with a max of 86400000 and a file stamped two hours earlier, age is
                // 7200000 and the playlist counts as FRESH; a timestamp later than now gives a
                // negative age and STALE, unless the max is 0 or less.
                if (maxAgeMillisecs <= 0 || (ageMillisecs >= 0 && ageMillisecs <= maxAgeMillisecs)) {
                    // The loaded playlist is still fresh. 
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // Only a fresh playlist is passed to AudioService, and this happens before
                    // onHandleIntent sends the LOADED broadcast.
                    AudioService.onPlaylistLoaded(playlist);
                } else {
                    // The loaded playlist needs to be refreshed. 
                    setStatus(PlaylistStatus.STALE);
                }
            } else if (loader.hasFailed()) {
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        } catch (FileNotFoundException fileNotFoundException) {
            // Caught ahead of the general IOException handler, so a missing file gets its own
            // NOT_FOUND status rather than ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return playlist;
    }

    /**
     * Reads the persisted value, so it reflects the last setStatus made by any instance, and gives
     * UNKNOWN when nothing was stored yet; the stored string is parsed back by enum name.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains(PLAYER_STATUS)) {
            status = PlaylistStatus.valueOf(preferences.getString(PLAYER_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Receivers can match every action this service broadcasts by this prefix; the extra keys do
     * not start with it.
     */
    public static String getIntentPrefix() {
        return PACKAGE_NAME + ".";
    }

    /**
     * Replaces the shared playlist that later expand and save requests work on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename is reported as an ERROR_SAVING broadcast without
     * creating a loader. On success the status ends as SAVED and a SAVED broadcast carries the
     * filename; an IOException ends as ERROR_SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            // Invalid save request.
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        // SAVING is set before the write so onDestroy leaves this loader alone and
        // isSavingOrExpanding reports true while the file is written.
        setStatus(PlaylistStatus.SAVING);

        // Save the playlist to a file.
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null) {
            return;
        }
        try {
            loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Keeps the in-memory copy, read by the broadcasts, and the persisted copy, read by the static
     * queries, in step; every status change goes through here.
     */
    private void setStatus(PlaylistStatus playerStatus) {
        status = playerStatus;
        saveStatus(PLAYER_STATUS, playerStatus);
    }

    private void broadcastSaved(String filename) {
        // Notify all listeners that the playlist is saved.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ACTION_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(PLAYLIST_FILENAME_EXTRA, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * commit writes synchronously, so the new status is stored before setStatus returns.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor preferenceEditor=preferences.edit();
            if (preferenceEditor != null) {
                preferenceEditor.putString(key, status.name());
                preferenceEditor.commit();
            }
        }
    }

    /**
     * The status extra is taken from the current field, so callers set the error status first; a
     * null filename or id leaves that extra out.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ACTION_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(STATUS_EXTRA, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(PLAYLIST_FILENAME_EXTRA, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(PLAYLIST_ID_EXTRA, playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * These read the persisted status, so they answer without a running service instance.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context); 
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save in progress is left to finish; otherwise a pending or running load is cancelled
        // by setting the loader state directly. A pending or running expander is cancelled
        // whatever the status.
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
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            // LOADING is stored first so status queries see the request, even when an empty
            // filename then moves it straight to ERROR_LOADING.
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(PLAYLIST_FILENAME_EXTRA);
            // Defaults to one day.
            long maxAgeMillisecs = intent.getLongExtra(MAX_AGE_MILLISECS_EXTRA, 86400000L);
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }
            Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
            // A cancel that arrived during the read overrides whatever status loadPlaylist left
            // and is reported as CANCELLED_LOADING.
            if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }
            // The status sent here is the reason loadPlaylist recorded, such as STALE or
            // NOT_FOUND; the shared playlist is left unchanged.
            if (playlist == null) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(BROADCAST_ACTION_NOT_LOADED);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra(STATUS_EXTRA, status.name());
                broadcastIntent.putExtra(PLAYLIST_FILENAME_EXTRA, filename);
                broadcastManager.sendBroadcast(broadcastIntent);
                return;
            }

            // The targeted playlist was loaded.
            if (playlist != null) {
                // Notify all listeners about the load status.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(BROADCAST_ACTION_LOADED);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The shared playlist is replaced before the broadcast, so receivers that call
                // getCurrentPlaylist see the new one.
                currentPlaylist = playlist;
                broadcastIntent.putExtra(PLAYLIST_FILENAME_EXTRA, filename);
                broadcastIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
                broadcastManager.sendBroadcast(broadcastIntent);
            }

        } else if (ACTION_EXPAND.equals(action)) {
            // Expansion works on the shared playlist, so without an earlier load it fails with
            // ERROR_EXPANDING and no filename or id extras.
            setStatus(PlaylistStatus.EXPANDING);
            String expandedFileName = null;
            boolean savePlaylist = false;

            Playlist playlist = currentPlaylist;
            if (playlist == null) {
                // There is no playlist to expand.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            String playlistId = playlist.id;

            // Resource ids of four string arrays passed to addTracks as file, title, description
            // and track type lists; a missing extra gives 0.
            int titlesResId = intent.getIntExtra(EXPANDED_TITLES_ID_EXTRA, 0);
            int filesResId = intent.getIntExtra(EXPANDED_FILES_ID_EXTRA, 0);
            int descriptionsResId = intent.getIntExtra(EXPANDED_DESCRIPTIONS_ID_EXTRA, 0);
            int trackTypesResId = intent.getIntExtra(EXPANDED_TRACK_TYPES_ID_EXTRA, 0);
            Resources resources;
            Playlist expandedPlaylist = null;
            expandedFileName = intent.getStringExtra(PLAYLIST_FILENAME_EXTRA);
            // A null filename also lets the save flag be read, and savePlaylist then reports
            // ERROR_SAVING; an empty filename never saves.
            if (!"".equals(expandedFileName)) {
                savePlaylist = intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false);
            }
            // This branch reports the cancel once and returns.
            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                expandedPlaylist = null;
                return;
            } else if (playlist == null || (resources = getResources()) == null) {
                expandedPlaylist = null;
            } else {
                // The new playlist keeps the source id and name, and the category, description,
                // author and artwork are copied over before tracks are added.
                expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                if (expander != null) {
                    String[] rawTracks = resources.getStringArray(filesResId);
                    String[] rawtrackTitles = resources.getStringArray(titlesResId);
                    String[] rawTrackDescriptions = resources.getStringArray(descriptionsResId);
                    String[] rawTrackTypes = resources.getStringArray(trackTypesResId);
                    expander.category = playlist.category;
                    expander.description = playlist.description;
                    expander.author = playlist.author;
                    expander.artwork = playlist.artwork;
                    Playlist.PlaylistExpander expanded = expander.addTracks(rawTracks, rawtrackTitles, rawTrackDescriptions, rawTrackTypes);
                    expandedPlaylist = expanded.build();
                }
            }
            // A cancel during expansion discards the result, so the shared playlist stays the
            // unexpanded one.
            if (expander != null && expander.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }
            if (expandedPlaylist != null) {
                // Order matters: status first, then AudioService gets the playlist as it was
                // before expansion, then the shared playlist is replaced and broadcast, and only
                // then the optional save moves the status on to SAVING and SAVED or ERROR_SAVING.
                setStatus(PlaylistStatus.EXPANDED);
                AudioService.onPlaylistExpanded(playlist);
                if (expandedPlaylist != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_ACTION_EXPANDED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    currentPlaylist = expandedPlaylist;
                    broadcastIntent.putExtra(PLAYLIST_ID_EXTRA, expandedPlaylist.id);
                    broadcastManager.sendBroadcast(broadcastIntent);
                }
                if (savePlaylist) {
                    savePlaylist(expandedPlaylist, expandedFileName);
                }
            } else {
                // Reached when no expanded playlist was built; the error carries the source
                // playlist id.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            }
        } else if (ACTION_SAVE.equals(action)) {
            String filename = intent.getStringExtra(PLAYLIST_FILENAME_EXTRA);
            // savePlaylist sets SAVING again, or ERROR_SAVING when the shared playlist or filename
            // is missing.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(currentPlaylist, filename);
        } else if (ACTION_CANCEL.equals(action)) {
            // Cancellation is handled in onStartCommand.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // This runs on the main thread as soon as the intent arrives, so it can reach a load
            // or expansion the worker is in the middle of; stopSelf then leads to onDestroy, which
            // repeats the cancellation, and the cancel intent still passes to the superclass.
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
        return super.onStartCommand(intent, flags, startId);
    }
}
