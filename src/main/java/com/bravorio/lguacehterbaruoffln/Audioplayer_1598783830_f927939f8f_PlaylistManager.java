/*
 * Runs playlist loading, expanding and saving as queued background jobs and reports each result to
 * the app through local broadcasts. A caller sends an intent with a LOAD, EXPAND, SAVE or CANCEL
 * action, and onHandleIntent handles them one at a time. Each step records a PlaylistStatus both
 * in the instance field and in private shared preferences, so the static
 * isLoadingOrExpanding-style queries can read progress from any context. The static
 * currentPlaylist is set by a successful load or expand and is the input to later EXPAND and SAVE
 * jobs. A CANCEL is caught in onStartCommand, ahead of the queue, and marks the running loader or
 * expander as cancelled.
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

public class Audioplayer_1598783830_f927939f8f_PlaylistManager extends IntentService
{

    /**
     * Namespace for the action and broadcast names below, also handed out through getPrefix.
     */
    private static final String PREFIX = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598783830_f927939f8f.PlaylistManager.";
    /**
     * Name of the preferences file that holds the persisted status under the STATUS key.
     */
    private static final String PREFS_NAME = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598783830_f927939f8f.PlaylistManager";
    /**
     * Static, so it is shared by every instance and by the static getters, and it survives between
     * jobs.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because the worker thread writes it while onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by the load and save paths; onStartCommand and onDestroy read it from another thread to
     * cancel work in flight.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only in onStartCommand and cleared nowhere in this class, so once set it applies to
     * every later job of the same instance.
     */
    private volatile boolean cancelled;
    /**
     * Created in onCreate; every broadcast in this class goes through it, so they stay inside the
     * app's process.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Actions that onHandleIntent dispatches on; CANCEL is intercepted before queuing.
     */
    private static final String ACTION_LOAD = PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = PREFIX + "action.SAVE";

    private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";
    private static final String EXTRA_PAD = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.";
    private static final String EXTRA_FILENAME = EXTRA_PAD + "FILENAME";
    private static final String EXTRA_STATUS = EXTRA_PAD + "STATUS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PAD + "PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PAD + "MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PAD + "FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PAD + "TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PAD + "DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PAD + "TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PAD + "SAVE_AFTER_EXPANDING";
    private static final String BROADCAST_PAD = PREFIX + "broadcast.";
    private static final String BROADCAST_ERROR = BROADCAST_PAD + "ERROR";
    private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PAD + "PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PAD + "PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PAD + "PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PAD + "PLAYLIST_EXPANDED";
    /**
     * Preferences key under which setStatus stores the status name.
     */
    private static final String STATUS = "STATUS";

    /**
     * The string passed to super names the worker thread of the IntentService.
     */
    public Audioplayer_1598783830_f927939f8f_PlaylistManager()
    {
        super("Audioplayer_1598783830_f927939f8f_PlaylistManager");
    }


    /*
	 * Builds the intent that asks the service to load the given playlist
	 * file.
	 */

    static Intent createLoadIntent(final Context context, final String filename)
    {
        // Targets this class explicitly, so only this service receives the load request.
        final Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1598783830_f927939f8f_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);

		/* A maximum age of 0 turns off the age check of the file */
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        // Because the age extra is 0, a load started by this intent never ends as STALE.
        return intent;
    }
    /**
     * Returns the playlist only if the load succeeded and the file age fits, and then sets FRESH.
     * Otherwise it returns null and sets STALE, NOT_FOUND or ERROR_LOADING. On a cancel, the
     * caller's LOADING stays.
     */
    private Playlist loadPlaylist(final String filename,
                                  final long maxAgeMilliseconds)
    {
        // Stays null on every path except a successful load within the age limit.
        Playlist rv = null;

        loader = new Playlist.PlaylistLoader();
        if (loader == null)
            return rv;

        PlaylistStatus status;
        try
        {
            // The clock is read before the load, so a slow load does not add its own duration to
            // the age.
            final long nowMilliseconds = System.currentTimeMillis();
            loader.load(this, filename);
            // A cancelled loader returns here without touching the status; onHandleIntent then
            // sees isCancelled and sets CANCELLED_LOADING.
            if (loader.isCancelled() || loader.hasFailed())
            {
                /* nothing was loaded; a failure sets ERROR_LOADING */
                if (loader.hasFailed())
                    setStatus(PlaylistStatus.ERROR_LOADING);
                return rv;
            }
            else
            {
                // For example, now 10,000 and timestamp 4,000 give an age of 6,000 ms, which is
                // fresh under a 86,400,000 ms limit. A negative age (a file time in the future)
                // counts as stale unless the check is off.
                final long ageInMilliseconds = nowMilliseconds
                        - loader.timestamp;
                // A limit of 0 or below skips the age test entirely, which is what
                // createLoadIntent relies on.
                if (maxAgeMilliseconds <= 0
                        || (ageInMilliseconds >= 0 && ageInMilliseconds <= maxAgeMilliseconds))
                {
                    // The status becomes FRESH only after the playlist object has been obtained.
                    rv = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // Lets the audio service react before onHandleIntent stores the playlist and
                    // sends the loaded broadcast.
                    AudioService.onPlaylistLoaded(rv);
                    return rv;
                }
                else
                    status = PlaylistStatus.STALE;
            }
        }
        catch (final FileNotFoundException ex)
        {
            // Checked before IOException because FileNotFoundException is its subclass; swapping
            // the two catch blocks would fail to compile.
            status = PlaylistStatus.NOT_FOUND;
        }
        catch (final IOException ex)
        {
            ex.printStackTrace();
            status = PlaylistStatus.ERROR_LOADING;
        }

        // Records STALE, NOT_FOUND or ERROR_LOADING, which the not-loaded broadcast then reports.
        setStatus(status);

        return rv;
    }

    /**
     * Reads the persisted status, so it reflects the last job of any instance, even after this
     * service has stopped, and returns UNKNOWN when nothing has been stored yet.
     */
    static PlaylistStatus loadStatus(final ContextWrapper context)
    {
        PlaylistStatus rv = PlaylistStatus.UNKNOWN;

        final SharedPreferences preferences = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);

        if (preferences != null && preferences.contains(STATUS))
        {
            final String statusString = preferences.getString(STATUS,
                    PlaylistStatus.UNKNOWN.name());
            // saveStatus stores enum names, so a value written there maps back to the same
            // constant here; valueOf throws IllegalArgumentException for any other string.
            rv = PlaylistStatus.valueOf(statusString);
        }

        return rv;
    }

    public static String getPrefix()
    {
        return PREFIX;
    }

    /**
     * Replaces the shared playlist with no locking; in this class it is called from the worker
     * thread.
     */
    static void setCurrentPlaylist(final Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * Ends in one of two ways: SAVED with a saved broadcast, or ERROR_SAVING with an error
     * broadcast. A null playlist or a null or empty filename never reaches the loader.
     */
    private void savePlaylist(final Playlist playlist, final String filename)
    {
        PlaylistStatus status = PlaylistStatus.SAVED;

        if (playlist == null || filename == null || "".equals(filename))
            status = PlaylistStatus.ERROR_SAVING;
        else
        {
            // Stays SAVING while the write runs; onDestroy checks this so that it does not cancel
            // a save in progress.
            setStatus(PlaylistStatus.SAVING);

            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null)
                return;

            try
            {
                // The loader that wraps the playlist does the write; an IOException from it falls
                // through to the error report below.
                loader.save(this, filename);
                setStatus(status);
                broadcastSaved(filename);
                return;
            }
            catch (final IOException ex)
            {
                ex.printStackTrace();
                status = PlaylistStatus.ERROR_SAVING;
            }
        }

        // setStatus runs first because broadcastError reads the status field for its STATUS extra.
        setStatus(status);
        broadcastError(filename, null);
    }

    /**
     * Updates memory and storage together, so the instance and the static queries agree once the
     * call returns.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        saveStatus(STATUS, status);
    }

    /**
     * The saved broadcast carries only the filename, with no status or playlist id.
     */
    private void broadcastSaved(final String filename)
    {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * commit writes synchronously, so the new status is on disk before the job goes on to its next
     * step.
     */
    private void saveStatus(final String key, final PlaylistStatus value)
    {
        final SharedPreferences preferences = getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences != null)
        {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null)
            {
                editor.putString(key, value.name());
                editor.commit();
            }
        }
    }

    /**
     * Either argument may be null, and then its extra is simply left out; the status sent is the
     * current field value.
     */
    private void broadcastError(String filename, String playlistId)
    {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Requires setStatus to have run first, otherwise an earlier job's status would be
        // reported.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * These three queries read the persisted status, not the instance field, so any context can
     * call them.
     */
    static boolean isExpanding(final ContextWrapper context)
    {
        return (loadStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context)
    {
        final PlaylistStatus status = loadStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(final ContextWrapper context)
    {
        final PlaylistStatus status = loadStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Obtained here, before any intent is handled, because every broadcast method dereferences
        // it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A pending or running loader is marked cancelled unless a save is under way, so a
        // playlist file being written is left to finish.
        if (status != PlaylistStatus.SAVING && loader != null
                && (loader.isPending() || loader.isRunning()))
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        if (expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent)
    {
        // A null intent carries no action, so nothing is done.
        if (intent == null)
            return;

        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action))
        {
            // LOADING is persisted before the filename is even checked, so isLoadingOrExpanding
            // returns true while the request is validated.
            setStatus(PlaylistStatus.LOADING);

            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // When the extra is missing the limit is 86,400,000 ms, that is 24 hours;
            // createLoadIntent always supplies 0.
            final long maxAgeMilliseconds = intent.getLongExtra(
                    EXTRA_MAX_AGE_MILLISECS,
                    86400000L);
            Playlist playlist = null;

            // Rejects the request without loading, and the error broadcast carries ERROR_LOADING.
            if (filename == null || "".equals(filename))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
            }
            else
            {
                playlist = loadPlaylist(filename, maxAgeMilliseconds);

                // A cancel takes priority over the result, so even a playlist that did load is
                // dropped with CANCELLED_LOADING.
                if (cancelled
                        || (loader != null && loader.isCancelled())
                        || (expander != null && expander
                        .isCancelled()))
                {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
                else if (playlist != null)
                {
                    if (playlist != null)
                    {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent
                                .setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent
                                .addCategory(Intent.CATEGORY_DEFAULT);
                        // The playlist becomes the shared current playlist before the loaded
                        // broadcast goes out, so receivers can fetch it straight away.
                        setCurrentPlaylist(playlist);
                        broadcastIntent
                                .putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,
                                playlist.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
                else
                {
                    final Intent broadcastIntent = new Intent();
                    broadcastIntent
                            .setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent
                            .addCategory(Intent.CATEGORY_DEFAULT);
                    // Here the status is whatever loadPlaylist left: STALE, NOT_FOUND or
                    // ERROR_LOADING.
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(broadcastIntent);
                }
            }
        }
        else if (ACTION_EXPAND.equals(action))
        {
            // Expansion works on the shared current playlist, so a load must have succeeded first,
            // or ERROR_EXPANDING results.
            setStatus(PlaylistStatus.EXPANDING);
            final Playlist unexpandedPlaylist = getCurrentPlaylist();
            String playlistId = null;
            Playlist expandedPlaylist = null;

            if (unexpandedPlaylist == null)
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
            }
            else
            {
                playlistId = unexpandedPlaylist.id;
                // A missing resource id extra becomes 0, which is not a valid resource id.
                final int filesResId = intent.getIntExtra(
                        EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(
                        EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(
                        EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(
                        EXTRA_TRACK_TYPES_RES_ID, 0);
                final String expandedPlaylistFilename = intent
                        .getStringExtra(EXTRA_FILENAME);
                // A null filename still passes this test, so with the flag set the later save runs
                // and ends as ERROR_SAVING; an empty filename turns the save off.
                boolean savePlaylistAfterExpanding = (!""
                        .equals(expandedPlaylistFilename));
                savePlaylistAfterExpanding = (savePlaylistAfterExpanding && intent
                        .getBooleanExtra(
                                EXTRA_SAVE_AFTER_EXPANDING, false));

                // A cancel already received is honoured here, before the resource arrays are read
                // or an expander is built.
                if (cancelled)
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, unexpandedPlaylist.id);
                    return;
                }
                else
                {
                    if (unexpandedPlaylist == null)
                        expandedPlaylist = null;
                    else
                    {
                        final Resources resources = getResources();
                        if (resources == null)
                            expandedPlaylist = null;
                        else
                        {
                            // Assigned to the field before the tracks are added, so a CANCEL
                            // arriving meanwhile can reach it through onStartCommand.
                            expander = new Playlist.PlaylistExpander(
                                    unexpandedPlaylist.id,
                                    unexpandedPlaylist.name);
                            if (expander == null)
                                expandedPlaylist = null;
                            else
                            {
                                // Each id must name a string-array resource; getStringArray throws
                                // Resources.NotFoundException otherwise.
                                String[] files = resources
                                        .getStringArray(filesResId);
                                String[] titles = resources
                                        .getStringArray(titlesResId);
                                String[] descriptions = resources
                                        .getStringArray(descriptionsResId);
                                String[] trackTypes = resources
                                        .getStringArray(trackTypesResId);
                                // Carries the metadata over. Id and name go in through the
                                // constructor.
                                expander.description = unexpandedPlaylist.description;
                                expander.author = unexpandedPlaylist.author;
                                expander.category = unexpandedPlaylist.category;
                                expander.artwork = unexpandedPlaylist.artwork;
                                // The four arrays are handed over as they are, and build gives the
                                // playlist that replaces the current one.
                                expandedPlaylist = expander.addTracks(files,
                                        titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                }

                // A cancel during addTracks or build discards the result, even if a playlist came
                // back.
                if (expander != null && expander.isCancelled())
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                }
                else if (expandedPlaylist != null)
                {
                    // EXPANDED is set before the audio service is told and the broadcast is sent;
                    // a save that follows then moves the status to SAVING and then SAVED or
                    // ERROR_SAVING.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(unexpandedPlaylist);

                    if (expandedPlaylist != null)
                    {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent
                                .setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcastIntent
                                .addCategory(Intent.CATEGORY_DEFAULT);
                        // As with loading, the current playlist is replaced before receivers are
                        // notified.
                        setCurrentPlaylist(expandedPlaylist);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,
                                expandedPlaylist.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }

                    // Saves the expanded playlist, not the one it came from, and only when a
                    // non-empty filename was given and the flag was true.
                    if (savePlaylistAfterExpanding)
                        savePlaylist(expandedPlaylist,
                                expandedPlaylistFilename);
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            }
        }
        else if (ACTION_SAVE.equals(action))
        {
            // The status is SAVING before savePlaylist runs its checks, so a null playlist or
            // filename moves it from SAVING to ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);

            final Playlist currentPlaylist = getCurrentPlaylist();
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(currentPlaylist, filename);
        }
        else if (ACTION_CANCEL.equals(action))
        {
            /* Cancelling is handled in onStartCommand */
        }
        return;
    }

    /*
     * A CANCEL action is handled here, before it is queued: it marks the
     * service as cancelled, stops the loader and the expander and stops the
     * service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs on the main thread before the intent joins the worker queue, so a cancel can act
        // while another job is still running.
        if (intent != null)
        {
            final String action = intent.getAction();

            if (ACTION_CANCEL.equals(action))
            {
                // The flag is set before the loader and expander are stopped, so a job that has
                // just finished sees the cancel when it checks afterwards.
                cancelled = true;
                if (loader != null)
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                if (expander != null)
                    expander.cancel();
                // stopSelf asks the service to stop once it has handled its intents.
                stopSelf();
            }
        }
        // The CANCEL intent is still passed on and queued; it does nothing when it reaches
        // onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
