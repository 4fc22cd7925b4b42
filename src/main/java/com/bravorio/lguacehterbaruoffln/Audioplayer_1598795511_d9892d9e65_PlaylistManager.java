/*
 * Runs playlist load, expand and save jobs one intent at a time on the IntentService worker
 * thread, and reports each outcome through local broadcasts. Each step records a PlaylistStatus in
 * the volatile status field and in private SharedPreferences, so other components can poll it
 * through readStatus and the status query methods without binding to the service. A loaded or
 * expanded playlist is held in the static currentPlaylist, which EXPAND and SAVE then read, so a
 * LOAD or setCurrentPlaylist must come before them. CANCEL is handled in onStartCommand on the
 * main thread, which flags the active loader or expander for the worker to notice.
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

public class Audioplayer_1598795511_d9892d9e65_PlaylistManager extends IntentService
{
    /**
     * Actions accepted by onHandleIntent; CANCEL is also caught in onStartCommand before it is
     * queued.
     */
    public static final String ACTION_LOAD   = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795511_d9892d9e65.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795511_d9892d9e65.PlaylistManager.action.EXPAND";
    public static final String ACTION_CANCEL = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795511_d9892d9e65.PlaylistManager.action.CANCEL";
    public static final String ACTION_SAVE   = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795511_d9892d9e65.PlaylistManager.action.SAVE";

    /**
     * The four *_RES_ID extras name string-array resources read by EXPAND; FILENAME, PLAYLIST_ID
     * and STATUS are also put on outgoing broadcasts.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS      = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID           = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID          = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID    = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID     = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_FILENAME               = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_SAVE_AFTER_EXPANDING   = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_PLAYLIST_ID            = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS                 = "com.exampledev.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
    /**
     * Broadcast actions sent through LocalBroadcastManager, so only receivers in this app's
     * process get them; each one carries CATEGORY_DEFAULT.
     */
    public static final String BROADCAST_PLAYLIST_LOADED    = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795511_d9892d9e65.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795511_d9892d9e65.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED  = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795511_d9892d9e65.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED     = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795511_d9892d9e65.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR              = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795511_d9892d9e65.PlaylistManager.broadcast.ERROR";

    /**
     * Set in onCreate; every result and error broadcast goes through it.
     */
    private LocalBroadcastManager broadcaster;

    /**
     * Preferences file and key that hold the last status name, written by storeStatus and read by
     * readStatus.
     */
    private static final String SHARED_PREFS_NAME = "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795511_d9892d9e65.PlaylistManager";
    private static final String SHARED_PREFS_STATUS  = "STATUS";
    /**
     * Written by CANCEL on the main thread and read on the worker thread, hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * Mirrors the last value passed to updateStatus; it becomes the STATUS extra of error and
     * not-loaded broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The loader and expander of the current or last job, kept in fields so onStartCommand and
     * onDestroy can cancel them from another thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Static, so it outlives the service instance; successful LOAD and EXPAND jobs replace it, and
     * EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist;

    public Audioplayer_1598795511_d9892d9e65_PlaylistManager() { super("Audioplayer_1598795511_d9892d9e65_PlaylistManager"); }

    public static String getActionPrefix()
    {
        return "com.exampledev.lguacehterbaruoffln.Audioplayer_1598795511_d9892d9e65.PlaylistManager.";
    }

    /**
     * The max age of 0 turns off the staleness check in loadPlaylist, so any stored playlist is
     * accepted however old its timestamp.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        Intent loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598795511_d9892d9e65_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, filename);
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return loadIntent;
    }

    /**
     * Falls back to UNKNOWN when the key was never written; a stored string must be a
     * PlaylistStatus name, since valueOf is applied to it.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains(SHARED_PREFS_STATUS))
        {
            status = PlaylistStatus.valueOf(sharedPreferences.getString(SHARED_PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * Lets a caller supply the playlist that a later EXPAND or SAVE job will work on.
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * These queries read SharedPreferences rather than the instance field, so they work from any
     * ContextWrapper even when the service is not running.
     */
    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Runs on the main thread before the intent is queued, so a CANCEL takes effect while
     * onHandleIntent is still busy with an earlier job instead of waiting behind it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action))
            {
                // The worker checks these flags once loadPlaylist or the expander build returns,
                // and then reports a cancel instead of a result.
                cancelled = true;
                if (loader != null) { loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED; }
                if (expander != null) { expander.cancel(); }
                // Stopping the service leads to onDestroy, which cancels a pending or running
                // expander, and the loader unless the status is SAVING.
                this.stopSelf();
            }
        }

        // Passing to super still queues the intent, so CANCEL also reaches onHandleIntent, where
        // it does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the worker thread, one intent at a time in arrival order; LOAD, EXPAND and SAVE each
     * set an in-progress status first and end by broadcasting a result or an error.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action))
            {
                updateStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Intents without this extra get 86400000 ms, one day; createLoadIntent always
                // sends 0 instead.
                final long maxAgeMs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);
                // A null or empty filename fails at once; a null one leaves the error broadcast
                // without a FILENAME extra.
                if (filename == null || "".equals(filename))
                {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else
                {
                    Playlist result = loadPlaylist(filename, maxAgeMs);
                    // Cancellation wins over the loaded result: even a playlist that did load is
                    // dropped and reported as CANCELLED_LOADING.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
                    {
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (result == null)
                    {
                        // Carries the status loadPlaylist set, such as STALE, NOT_FOUND or
                        // ERROR_LOADING, so receivers can tell why nothing was loaded.
                        Intent resultIntent = new Intent();
                        resultIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        resultIntent.putExtra(EXTRA_STATUS, status.name());
                        resultIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcaster.sendBroadcast(resultIntent);
                    }
                    else
                    {
                        Intent resultIntent = new Intent();
                        resultIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The loaded playlist becomes currentPlaylist before the broadcast, so a
                        // receiver that answers with EXPAND or SAVE finds it.
                        currentPlaylist = result;
                        resultIntent.putExtra(EXTRA_FILENAME, filename);
                        resultIntent.putExtra(EXTRA_PLAYLIST_ID, result.id);
                        broadcaster.sendBroadcast(resultIntent);
                    }
                }
            }
            else if (ACTION_EXPAND.equals(action))
            {
                updateStatus(PlaylistStatus.EXPANDING);
                // EXPAND works on whatever currentPlaylist holds at the moment this job starts.
                Playlist playlist = currentPlaylist;
                if (playlist == null)
                {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
                else
                {
                    String playlistId = playlist.id;
                    // A missing resource id defaults to 0, which getStringArray cannot resolve, so
                    // all four ids are required.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // The save flag is honoured only with a non-empty filename; a null filename
                    // still passes here and ends in ERROR_SAVING inside savePlaylist.
                    boolean saveAfterExpanding = !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist expandedPlaylist = null;
                    // A CANCEL that arrived before this job started stops it before any resources
                    // are read.
                    if (cancelled)
                    {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    }
                    else if (playlist != null)
                    {
                        Resources resources = getResources();
                        if (resources != null)
                        {
                            // The expander gets the same id and name plus the metadata copied
                            // below, and the four arrays supply its tracks; it is stored in the
                            // field so a CANCEL can reach it during addTracks or build.
                            expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                            if (expander != null)
                            {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                expander.description = playlist.description;
                                expander.artwork = playlist.artwork;
                                expander.author = playlist.author;
                                expander.category = playlist.category;
                                expandedPlaylist = expander
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // A cancel during the build wins over any playlist it produced.
                    if (expander != null && expander.isCancelled())
                    {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (expandedPlaylist != null)
                    {
                        updateStatus(PlaylistStatus.EXPANDED);
                        // AudioService is notified before the EXPANDED broadcast goes out.
                        AudioService.onPlaylistExpanded(playlist);

                        if (expandedPlaylist != null)
                        {
                            Intent resultIntent = new Intent();
                            resultIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces currentPlaylist, so later SAVE or
                            // EXPAND jobs use it.
                            currentPlaylist = expandedPlaylist;
                            resultIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcaster.sendBroadcast(resultIntent);
                        }
                        // Saving runs inside this same job, after the EXPANDED broadcast, and
                        // moves the status on to SAVING and then SAVED or ERROR_SAVING.
                        if (saveAfterExpanding)
                        {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else
                    {
                        updateStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            }
            else if (ACTION_SAVE.equals(action))
            {
                updateStatus(PlaylistStatus.SAVING);
                // Saves whatever currentPlaylist holds; a null playlist or a missing filename ends
                // in ERROR_SAVING.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action))
            {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // A loader that is saving is left alone, so stopping during SAVE does not cancel the
        // write.
        if (status != PlaylistStatus.SAVING)
        {
            if (loader != null && (loader.isPending() || loader.isRunning()))
            {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }
        // A pending or running expander is cancelled whatever the status.
        if (expander != null && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Loads filename through a fresh PlaylistLoader and returns its playlist, or null when the
     * load is cancelled, fails, finds no file or is too old; each outcome except a cancel is
     * recorded through updateStatus.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMs)
    {
        Playlist result = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null)
        {
            try
            {
                // The time is taken before load, so time spent loading does not count toward the
                // age.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed())
                {
                    // Example: with maxAgeMs 86400000 and a timestamp 90000000 ms before now, age
                    // exceeds the limit and the result is STALE; a timestamp after now gives a
                    // negative age, also STALE; maxAgeMs 0 skips the check.
                    long age = now - loader.timestamp;
                    if (maxAgeMs > 0 && (age < 0 || age > maxAgeMs))
                    {
                        updateStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        result = loader.getPlaylist(this);
                        updateStatus(PlaylistStatus.FRESH);
                        // FRESH is set and AudioService notified here on the worker thread, before
                        // onHandleIntent broadcasts LOADED.
                        AudioService.onPlaylistLoaded(result);
                    }
                }
                else if (loader.hasFailed())
                {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException x)
            {
                updateStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException iox)
            {
                iox.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    /**
     * Writes playlist to filename through a PlaylistLoader wrapping it; success sets SAVED and
     * broadcasts PLAYLIST_SAVED, while a null playlist, a null or empty filename, or an
     * IOException falls through to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if (playlist != null && filename != null && !"".equals(filename))
        {
            updateStatus(PlaylistStatus.SAVING);
            // The saving loader is stored in the shared field too; onDestroy leaves it alone while
            // the status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null)
            {
                try
                {
                    loader.save(this, filename);
                    updateStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);

                    return;
                }
                catch (IOException iox)
                {
                    iox.printStackTrace();
                }
            }
            else
            {
                return;
            }
        }

        updateStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void broadcastPlaylistSaved(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Each status change goes to the field, for this service's broadcasts, and to
     * SharedPreferences, for readStatus in other components.
     */
    private void updateStatus(PlaylistStatus status)
    {
        this.status = status;
        storeStatus(SHARED_PREFS_STATUS, status);
    }

    private void storeStatus(String cmd, PlaylistStatus status)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (sharedPreferences != null)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null)
            {
                editor.putString(cmd, status.name());
                // commit writes synchronously on the calling worker thread, so the status is
                // stored before the next step or broadcast runs.
                editor.commit();
            }
        }
    }

    /**
     * Carries the current status name so receivers can tell which failure or cancel occurred;
     * FILENAME and PLAYLIST_ID are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
        {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null)
        {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(intent);
    }
}
