/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread and
 * reports each outcome through LocalBroadcastManager. onHandleIntent dispatches on the action,
 * drives a Playlist.PlaylistLoader or PlaylistExpander, and sends a LOADED, NOT_LOADED, EXPANDED,
 * SAVED or ERROR broadcast carrying the filename, playlist id or status name. Every status change
 * goes through setStatus, which keeps it in a volatile field and in shared preferences for the
 * static readStatus helpers. The latest loaded or expanded playlist sits in a static field shared
 * with callers, and CANCEL is acted on in onStartCommand so it can reach a running job.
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

public class PlaylistService extends IntentService {
    /**
     * Serves as the root of the action and broadcast names and, through PLAYLIST_MANAGER_PREFS, as
     * the shared-preferences file name, so changing it also changes where readStatus looks.
     */
    private final static String PLAYLIST_MANAGER = "com.example.lguacehterbaruoffln.Audioplayer_1598795920_02f74d1dcf.PlaylistManager";
    private final static String ACTION_PREFIX = PLAYLIST_MANAGER + ".";
    private final static String EXTRA_PREFIX = "com.example.lguacehterbaruoffln.PlaylistManager.";
    private final static String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast";
    private final static String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "." + "PLAYLIST_LOADED";
    private final static String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "." + "PLAYLIST_NOT_LOADED";
    private final static String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "." + "PLAYLIST_EXPANDED";
    private final static String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "." + "PLAYLIST_SAVED";
    private final static String BROADCAST_ERROR = BROADCAST_PREFIX + "." + "ERROR";

    private final static String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private final static String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private final static String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private final static String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    private final static String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    private final static String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    private final static String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    private final static String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
    private final static String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private final static String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private final static String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private final static String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    private final static String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";

    /**
     * Equals 86,400,000 ms, and the int product fits before widening to long. Used only when a
     * LOAD intent has no max-age extra; createLoadIntent always puts 0.
     */
    private final static long DEFAULT_MAX_AGE_MILLIS = 24 * 60 * 60 * 1000; // 1 day
    private final static String PLAYLIST_MANAGER_PREFS = PLAYLIST_MANAGER;
    private final static String STATUS_PREF = "STATUS";

    /**
     * Written on the worker thread by setStatus and read on the main thread by onDestroy, hence
     * volatile. Broadcasts also copy its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Set on the main thread by a CANCEL intent and polled by the worker in onHandleIntent after
     * loading and before expanding.
     */
    private volatile boolean cancelled;

    /**
     * Points at the loader most recently created by loadPlaylist or savePlaylist, so CANCEL and
     * onDestroy can mark it cancelled from the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;

    private volatile Playlist.PlaylistExpander expander;

    private static Playlist currentPlaylist;

    private LocalBroadcastManager broadcastManager;

    public PlaylistService() {
        super("Audioplayer_1598795920_02f74d1dcf_PlaylistManager");
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
     * A max age of 0 makes loadPlaylist accept the saved playlist however old its timestamp is,
     * because the age test passes whenever maxAgeMillis <= 0.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, PlaylistService.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Gives UNKNOWN when the preferences or the STATUS key are absent. A stored string that is not
     * a PlaylistStatus name makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        String statusName;
        PlaylistStatus result;
        SharedPreferences preferences;

        result = PlaylistStatus.UNKNOWN;
        preferences = contextWrapper.getSharedPreferences(PLAYLIST_MANAGER_PREFS, MODE_PRIVATE);

        if (preferences != null && preferences.contains(STATUS_PREF)) {
            statusName = preferences.getString(STATUS_PREF, PlaylistStatus.UNKNOWN.name());
            result = PlaylistStatus.valueOf(statusName);
        }

        return result;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * These helpers read the persisted status rather than the volatile field, so they answer
     * without a service instance and reflect the last value committed by setStatus.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status;

        status = readStatus(contextWrapper);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status;

        status = readStatus(contextWrapper);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;

        if (intent != null) {
            action = intent.getAction();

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

        // super queues every intent, CANCEL included; onHandleIntent takes no action for CANCEL.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // While saving, the loader is left alone so the save is not marked cancelled. An expander
        // still pending or running is cancelled whatever the status.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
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
        String action;
        int filesResourceId;
        int titlesResourceId;
        int descriptionsResourceId;
        int trackTypesResourceId;
        Resources resources;
        String[] files;
        String[] titles;
        String[] descriptions;
        String[] trackTypes;
        Playlist playlist;
        Playlist temp;
        String filename;
        long maxAgeMillis;
        boolean save;
        String playlistId;
        Intent broadcast;

        if (intent != null) {
            // Get the action from the intent and call the method for that action.
            action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                filename = intent.getStringExtra(EXTRA_FILENAME);
                maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLIS);

                // A null or empty filename fails before any loader is created. The error broadcast
                // includes the filename only when it is non-null.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    playlist = loadPlaylist(filename, maxAgeMillis);
                    // Checked after the load returns, so a cancel that arrived mid-load replaces
                    // whatever status loadPlaylist set with CANCELLED_LOADING, and no playlist is
                    // published.
                    if (cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);

                        return;
                    } else if (playlist == null) {
                        broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, filename);

                        broadcastManager.sendBroadcast(broadcast);
                    } else {
                        if (playlist != null) {
                            broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            currentPlaylist = playlist;

                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            broadcastManager.sendBroadcast(broadcast);
                        }
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                playlist = null;
                // Expansion works from the playlist the last load or expand stored. With none, the
                // final else branch reports ERROR_EXPANDING.
                temp = currentPlaylist;
                playlistId = null;

                if (temp != null) {
                    playlistId = temp.id;
                    // A missing resource-id extra yields 0, which names no resource, so
                    // getStringArray below would throw Resources.NotFoundException. Callers must
                    // supply all four ids.
                    filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs both the flag and a filename other than "". A null filename
                    // still passes this test, and savePlaylist then reports ERROR_SAVING.
                    save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, temp.id);
                        return;
                    } else if (temp != null) {
                        resources = getResources();

                        if (resources != null) {
                            // The constructor takes only id and name, so the remaining metadata is
                            // copied from temp for the expanded playlist to keep it.
                            expander = new Playlist.PlaylistExpander(temp.id, temp.name);

                            if (expander != null) {
                                files = resources.getStringArray(filesResourceId);
                                titles = resources.getStringArray(titlesResourceId);
                                descriptions = resources.getStringArray(descriptionsResourceId);
                                trackTypes = resources.getStringArray(trackTypesResourceId);
                                expander.description = temp.description;
                                expander.category = temp.category;
                                expander.author = temp.author;
                                expander.artwork = temp.artwork;
                                // The four arrays are passed in the order files, titles,
                                // descriptions, track types. build returns the expanded playlist,
                                // and a null result is reported as ERROR_EXPANDING below.
                                playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // A cancel that landed while tracks were being added discards the result, even
                    // when build returned a playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }

                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is handed temp, the playlist as it was before expansion,
                        // not the newly built one.
                        AudioService.onPlaylistExpanded(temp);
                    }

                    if (playlist == null) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        if (playlist != null) {
                            broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            // Stored before sending so a receiver that calls getCurrentPlaylist
                            // sees the expanded playlist.
                            currentPlaylist = playlist;

                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            broadcastManager.sendBroadcast(broadcast);
                        }

                        if (save) {
                            savePlaylist(playlist, filename);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // Saves whatever the static field holds at this moment. A null playlist or a
                // missing filename ends in ERROR_SAVING inside savePlaylist.
                playlist = getCurrentPlaylist();
                filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Do nothing.
                ;
            }
        }
    }

    /**
     * Returns a playlist only when the load succeeds and is fresh enough. It sets status for each
     * outcome: FRESH, STALE, NOT_FOUND or ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist;
        long now;
        long then;
        long age;
        Playlist.PlaylistLoader loader;
        PlaylistStatus status;

        playlist = null;
        loader = new Playlist.PlaylistLoader();
        // Published to the field before load starts, so a CANCEL or onDestroy on the main thread
        // can mark this loader cancelled while it runs.
        this.loader = loader;

        if (loader != null) {
            try {
                now = System.currentTimeMillis();
                loader.load(PlaylistService.this, filename);
                if (loader.isCancelled() || loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                } else {
                    then = loader.timestamp;
                    age = now - then;

                    // Example: maxAgeMillis of 86,400,000 and a timestamp 7,200,000 ms before now
                    // give an age of 7,200,000, so the playlist is FRESH. A timestamp after now
                    // gives a negative age and STALE, unless maxAgeMillis <= 0.
                    if (maxAgeMillis <= 0L || age >= 0L && age <= maxAgeMillis) {
                        playlist = loader.getPlaylist(PlaylistService.this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is reported as NOT_FOUND, separate from other IO failures, so
                // receivers of NOT_LOADED can tell the two apart.
                status = PlaylistStatus.NOT_FOUND;
                setStatus(status);
            } catch (IOException e) {
                e.printStackTrace();
                status = PlaylistStatus.ERROR_LOADING;
                setStatus(status);
            }
        }

        return playlist;
    }

    /**
     * Checks its inputs before creating a loader. Bad input or an IOException reports ERROR_SAVING
     * with the filename; otherwise it reports SAVED with it.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        Playlist.PlaylistLoader loader;

        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        // SAVING is set again because the EXPAND path arrives here with EXPANDED as the status,
        // and onDestroy relies on SAVING to leave the save loader alone.
        setStatus(PlaylistStatus.SAVING);

        // Wraps the playlist for writing and replaces the field, so a later CANCEL marks this save
        // loader cancelled rather than an earlier load's.
        loader = new Playlist.PlaylistLoader(playlist);
        this.loader = loader;

        if (loader != null) {
            try {
                loader.save(PlaylistService.this, filename);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
                return;
            }
            // Reached only when save returns normally.
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);
        }
    }

    /**
     * Every status change goes through here so the field and the persisted value stay in step.
     * commit writes synchronously, which suits callers that run on the worker thread.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        writeStatus(STATUS_PREF, status);
    }

    private void broadcastSaved(String filename) {
        Intent intent;

        intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }

    private void writeStatus(String statusPref, PlaylistStatus status) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        preferences = getSharedPreferences(PLAYLIST_MANAGER_PREFS, MODE_PRIVATE);
        if (preferences != null) {
            editor = preferences.edit();
            if (editor != null) {
                editor.putString(statusPref, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status name, so callers set status first. The filename and playlist id
     * extras are added only when non-null.
     */
    private void broadcastError(String filename, String id) {
        Intent intent;

        intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (id != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, id);
        }

        broadcastManager.sendBroadcast(intent);
    }
}
