/*
 * Runs playlist load, expand and save jobs as an IntentService, one queued intent at a time on its
 * worker thread, and reports each outcome through LocalBroadcastManager broadcasts. Each job moves
 * a PlaylistStatus through a volatile field and a SharedPreferences entry, so static helpers such
 * as readStatus and isLoadingOrExpanding can query progress without a service instance. The last
 * loaded or expanded playlist is held in a static field that EXPAND and SAVE work on, so either
 * one run before any successful LOAD or setCurrentPlaylist ends with an error status. A CANCEL
 * intent is caught in onStartCommand on the main thread, where it flags the running loader or
 * expander and stops the service.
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

public class Audioplayer_1598784914_2d7668d83c_PlaylistManager extends IntentService {
    /**
     * Static, so it outlives each service instance; LOAD and EXPAND replace it on success, and
     * EXPAND and SAVE read it as their input.
     */
    private static Playlist currentPlaylist;

    /**
     * Volatile because the worker thread writes it while onDestroy reads it on the main thread to
     * decide whether a save is under way.
     */
    private volatile PlaylistStatus status;
    /**
     * Kept in a field rather than a local so onStartCommand and onDestroy can mark an in-flight
     * load or save as cancelled from the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent in onStartCommand and checked by the LOAD and EXPAND branches
     * once their work is done.
     */
    private volatile boolean cancelled;

    private LocalBroadcastManager broadcaster;

    /**
     * A maximum age of 0 makes loadPlaylist accept a saved playlist however old it is, unlike an
     * intent without the extra, which gets the 86,400,000 ms default in onHandleIntent.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.action.LOAD", null, context, Audioplayer_1598784914_2d7668d83c_PlaylistManager.class);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns null unless the file opened, was neither cancelled nor failed, and was young enough.
     * On an exception or a stale file the status becomes NOT_FOUND, ERROR_LOADING or STALE. A
     * failure sets ERROR_LOADING; a cancel leaves it at LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        loader = new Playlist.PlaylistLoader();

        if (loader == null) {
            return null;
        }

        PlaylistStatus statusCopy = null;
        Playlist playlist = null;

        try {
            // Taken before load, so the time spent opening the file does not count toward the age.
            long now = System.currentTimeMillis();

            loader.load(this, filename);

            if ((!loader.isCancelled()) && (!loader.hasFailed())) {
                // With now at 10,000 and a saved timestamp of 4,000, the age is 6,000 ms; a
                // maximum of 5,000 marks it STALE, and a timestamp later than now gives a negative
                // age that any positive maximum rejects.
                long age = now - loader.timestamp;
                // A non-positive maximum age accepts a saved playlist of any age
                if ((maxAgeMillis <= 0) || ((age >= 0) && (age <= maxAgeMillis))) {
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);

                    // AudioService hears of the playlist here, before onHandleIntent checks for
                    // cancellation and before any PLAYLIST_LOADED broadcast.
                    AudioService.onPlaylistLoaded(playlist);
                } else {
                    statusCopy = PlaylistStatus.STALE;
                }
            } else if (loader.hasFailed()) {
                statusCopy = PlaylistStatus.ERROR_LOADING;
            }
        } catch (FileNotFoundException e) {
            statusCopy = PlaylistStatus.NOT_FOUND;
        } catch (IOException e) {
            e.printStackTrace();
            statusCopy = PlaylistStatus.ERROR_LOADING;
        }

        // A null statusCopy means either a FRESH load, whose status is already set, or a cancelled
        // load, which keeps LOADING for onHandleIntent to replace.
        if (statusCopy != null) {
            setStatus(statusCopy);
        }

        return playlist;
    }

    public Audioplayer_1598784914_2d7668d83c_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1598784914_2d7668d83c_PlaylistManager");

        // Held in memory only; the stored preference keeps its old value until the first setStatus
        // call.
        status = PlaylistStatus.UNKNOWN;
    }

    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences sharedPrefs = contextWrapper.getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager", MODE_PRIVATE);

        if ( (sharedPrefs != null) && (sharedPrefs.contains("STATUS")) ) {
            // Enum valueOf throws IllegalArgumentException if the stored string is not a
            // PlaylistStatus name.
            status = PlaylistStatus.valueOf(sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Reads the persisted status rather than the field, so callers outside the service see the
     * last value written by setStatus.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }

    /**
     * The STATUS extra reads the field at send time, so every caller sets the status first;
     * filename and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());

        if (filename != null) {
            intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }

        broadcaster.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);

        broadcaster.sendBroadcast(intent);
    }

    /**
     * Matches the start of every action and broadcast string used here, but not the extra keys,
     * which use a shorter prefix.
     */
    public static String getActionPrefix() {
        return "com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.";
    }

    private void writeStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPrefs = getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager", MODE_PRIVATE);

        if (sharedPrefs == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPrefs.edit();

        if (editor == null) {
            return;
        }

        editor.putString(key, status.name());
        // commit writes synchronously, so readStatus on another thread sees the new value as soon
        // as setStatus returns.
        editor.commit();
    }

    /**
     * Every status change goes through here so the field and the stored preference stay equal.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        writeStatus("STATUS", this.status);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate because every broadcast helper uses it and the service context is
        // not ready in the constructor.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as each intent arrives, so a cancel takes effect while an
        // earlier intent is still being handled on the worker thread.
        if ((intent != null) && (
        		("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.action.CANCEL").equals(intent.getAction()))) {
            cancelled = true;

            if (loader != null) {
                // Only changes the loader's state; the load on the worker thread is expected to
                // notice it, and onHandleIntent then reports CANCELLED_LOADING.
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }

            this.stopSelf();
        }

        // The CANCEL intent is still queued, and its branch in onHandleIntent does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // A loader that is saving is left alone, so stopping the service does not cut off a write
        // in progress; a pending or running expander is cancelled either way.
        if ((status != PlaylistStatus.SAVING) && (loader != null) && ((loader.isPending() || loader.isRunning()))) {
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if ((expander != null) && ((expander.isPending() || expander.isRunning()))) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();

        if (("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.action.LOAD").equals(action)) {
            // Set before the filename check so that readers see LOADING for as long as this job
            // runs.
            setStatus(PlaylistStatus.LOADING);

            String filename = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
            // Without the extra the maximum age is 86,400,000 ms, that is 24 hours.
            long maxAgeMillis = intent.getLongExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

            if ((filename == null) || ("").equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }

            Playlist playlist = loadPlaylist(filename, maxAgeMillis);

            // Checked after the load, so a cancel overrides even a FRESH result: the status
            // becomes CANCELLED_LOADING and no PLAYLIST_LOADED is sent.
            if ((cancelled)
                    || ((loader != null) && (loader.isCancelled()))
                    || ((expander != null) && (expander.isCancelled()))) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }

            if (playlist != null) {
                if (playlist != null) {
                    Intent responseIntent = new Intent();
                    responseIntent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    responseIntent.addCategory("android.intent.category.DEFAULT");
                    // The new playlist is stored before the broadcast is sent, so a receiver
                    // calling getCurrentPlaylist gets it.
                    currentPlaylist = playlist;
                    responseIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
                    responseIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                    broadcaster.sendBroadcast(responseIntent);
                }
            }
            else {
                Intent responseIntent = new Intent();
                responseIntent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                responseIntent.addCategory("android.intent.category.DEFAULT");
                // The status explains the miss, normally STALE, NOT_FOUND or ERROR_LOADING as set
                // by loadPlaylist.
                responseIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
                responseIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
                broadcaster.sendBroadcast(responseIntent);
            }
        }
        else if (("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.action.EXPAND").equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);

            Playlist expandedPlaylist = null;

            // Expands whatever LOAD or setCurrentPlaylist last stored, not a playlist named in the
            // intent.
            Playlist playlist = currentPlaylist;

            if (playlist == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }

            String playlistId = playlist.id;

            // A missing id extra leaves 0, which getStringArray rejects with
            // Resources.NotFoundException.
            int fileResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID", 0);
            int titleResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID", 0);
            int descResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
            int trackTypeResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
            String filename = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
            // Only an empty string blocks saving here; a null filename with the flag set passes,
            // and savePlaylist then sets ERROR_SAVING.
            boolean save = (!("").equals(filename)) && (intent.getBooleanExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlist.id);
                expandedPlaylist = null;
                return;
            }
            else if (playlist != null) {
                Resources resources = getResources();

                if (resources != null) {
                    expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);

                    if (expander != null) {
                        String[] tracks = resources.getStringArray(fileResId);
                        String[] titles = resources.getStringArray(titleResId);
                        String[] descriptions = resources.getStringArray(descResId);
                        String[] trackTypes = resources.getStringArray(trackTypeResId);

                        // Copies the source playlist's metadata into the expander so that the
                        // built playlist keeps it.
                        expander.title = playlist.title;
                        expander.author = playlist.author;
                        expander.description = playlist.description;
                        expander.category = playlist.category;

                        // Assigned to the field before building, so a CANCEL arriving meanwhile
                        // can reach this expander and the check below catches it.
                        expandedPlaylist = expander.addTracks(tracks, titles, descriptions, trackTypes).build();
                    }
                }
            }

            if ((expander != null) && (expander.isCancelled())) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }

            // A null result with no cancellation, such as when getResources returned null, ends as
            // ERROR_EXPANDING.
            if (expandedPlaylist != null) {
                setStatus(PlaylistStatus.EXPANDED);
                AudioService.onPlaylistExpanded(playlist);

                if (expandedPlaylist != null) {
                    Intent responseIntent = new Intent();
                    responseIntent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                    responseIntent.addCategory("android.intent.category.DEFAULT");
                    // The expanded playlist replaces the current one, so a later SAVE or EXPAND
                    // works on it.
                    currentPlaylist = expandedPlaylist;
                    responseIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                    broadcaster.sendBroadcast(responseIntent);
                }

                // Saving comes after the EXPANDED broadcast, so receivers hear of the expansion
                // before any save result.
                if (save) {
                    savePlaylist(expandedPlaylist, filename);
                }
            }
            else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            }
        }
        else if (("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.action.SAVE").equals(action)) {
            // SAVE writes the current playlist; when there is none, savePlaylist reports
            // ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            Playlist playlist = currentPlaylist;
            String filename = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
            savePlaylist(playlist, filename);
        }
        else if (("com.bravorio.lguacehterbaruoffln.Audioplayer_1598784914_2d7668d83c.PlaylistManager.action.CANCEL").equals(action)) ;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, a null filename or an empty filename ends the save with ERROR_SAVING
        // and no file access.
        if ((playlist == null) || (filename == null) || ("").equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        // Stored in the shared loader field while the status reads SAVING, which keeps onDestroy
        // from cancelling it.
        loader = new Playlist.PlaylistLoader(playlist);

        if (loader == null) {
            return;
        }

        try {
            loader.save(this, filename);
            // Status becomes SAVED before the broadcast, so a receiver that calls readStatus sees
            // the finished save.
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }
}
