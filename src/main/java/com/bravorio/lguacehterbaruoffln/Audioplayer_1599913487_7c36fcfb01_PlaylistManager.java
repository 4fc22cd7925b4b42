/*
 * Runs playlist work on the IntentService worker thread: it loads a playlist file and checks its
 * age, expands the current playlist with tracks taken from string-array resources, and saves a
 * playlist to a file. Each step records its outcome through setStatus. That keeps the outcome in a
 * field for broadcasts and writes it to private SharedPreferences, so the static helpers can read
 * it from other components without a service instance. Results go out as local broadcasts carrying
 * the filename, playlist id or status name. A loaded or expanded playlist is kept in a static
 * field that EXPAND and SAVE read, so one of those must have succeeded first. CANCEL is acted on
 * as soon as it arrives, on the main thread, by flagging the running loader and expander.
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

public class Audioplayer_1599913487_7c36fcfb01_PlaylistManager extends IntentService
{
    /**
     * Every action and broadcast name below is this prefix plus a suffix, so receivers must match
     * on the full string built from it.
     */
    public static String getActionPrefix()
    {
        return "com.sampleapps.lguacehterbaruoffln.Audioplayer_1599913487_7c36fcfb01.PlaylistManager.";
    }

    /**
     * onStartCommand acts on this at once instead of waiting behind queued work.
     */
    public static final String ACTION_CANCEL =
                                     Audioplayer_1599913487_7c36fcfb01_PlaylistManager.getActionPrefix() + "action.CANCEL";
    private static final String ACTION_LOAD =
                                     Audioplayer_1599913487_7c36fcfb01_PlaylistManager.getActionPrefix() + "action.LOAD";
    private static final String ACTION_EXPAND =
                                     Audioplayer_1599913487_7c36fcfb01_PlaylistManager.getActionPrefix() + "action.EXPAND";
    private static final String ACTION_SAVE =
                                     Audioplayer_1599913487_7c36fcfb01_PlaylistManager.getActionPrefix() + "action.SAVE";
    /**
     * These broadcasts go through LocalBroadcastManager, so only receivers registered in this
     * app's process get them.
     */
    public static final String ACTION_PLAYLIST_LOADED =
                                     Audioplayer_1599913487_7c36fcfb01_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_NOT_LOADED =
                                     Audioplayer_1599913487_7c36fcfb01_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String ACTION_PLAYLIST_EXPANDED =
                                     Audioplayer_1599913487_7c36fcfb01_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
    public static final String ACTION_PLAYLIST_SAVED =
            Audioplayer_1599913487_7c36fcfb01_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_SAVED";
    public static final String ACTION_ERROR =
                                     Audioplayer_1599913487_7c36fcfb01_PlaylistManager.getActionPrefix() + "broadcast.ERROR";
    /**
     * Holds a PlaylistStatus constant name, as produced by status.name().
     */
    public static final String EXTRA_STATUS =
                                     "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID =
            "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_FILENAME =
                                     "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    /**
     * These four extras are resource ids of string arrays read by EXPAND; a missing extra reads as
     * 0.
     */
    public static final String EXTRA_FILES_RES_ID =
                                     "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID =
                                     "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
                                     "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =
                                     "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Read only for EXPAND, and only when the filename extra is not the empty string.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
                                     "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Zero or a negative value turns off the age check in loadPlaylist; when the extra is absent,
     * LOAD uses 86,400,000 ms, one day.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS =
                                     "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * Builds a LOAD request. Max age 0 makes loadPlaylist accept the file whatever its timestamp,
     * so this intent never yields STALE.
     */
    static Intent createLoadIntent(Context ctx, String filename)
    {
        Intent intent = new Intent(ACTION_LOAD, null, ctx, Audioplayer_1599913487_7c36fcfb01_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet. The stored string comes from saveStatus
     * and so is a constant name; any other string would make valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper ctx)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs =
                ctx.getSharedPreferences("com.sampleapps.lguacehterbaruoffln.Audioplayer_1599913487_7c36fcfb01.PlaylistManager", ctx.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            String statusString = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusString);
        }

        return status;
    }

    /**
     * Each helper re-reads the preferences, so two calls in a row may see different states while
     * the worker thread runs.
     */
    static boolean isLoadingOrExpanding(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);
        return ((status == PlaylistStatus.LOADING) ||
                (status == PlaylistStatus.EXPANDING));
    }

    static boolean isExpanding(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);
        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);
        return ((status == PlaylistStatus.SAVING) ||
                (status == PlaylistStatus.EXPANDING));
    }

    /**
     * Written from onStartCommand on the main thread and read in onHandleIntent on the worker
     * thread, hence volatile. Nothing in this class clears it, so once set it stays set for this
     * instance.
     */
    private volatile boolean cancelled;
    /**
     * Mirrors the value last passed to setStatus; broadcastError and the NOT_LOADED broadcast read
     * it to fill EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Replaced by each load and by each save, so onStartCommand and onDestroy act on whichever ran
     * last.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander builder;
    private android.support.v4.content.LocalBroadcastManager broadcaster;

    /**
     * Static so it outlives the service instance, which an IntentService stops once its queue is
     * empty. Set on a successful load or expand.
     */
    private static Playlist currentPlaylist;
    static Playlist getCurrentPlaylist() { return currentPlaylist; }
    static void setCurrentPlaylist(Playlist playlist) { Audioplayer_1599913487_7c36fcfb01_PlaylistManager.currentPlaylist = playlist; }

    public Audioplayer_1599913487_7c36fcfb01_PlaylistManager() {
        super("Audioplayer_1599913487_7c36fcfb01_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before onHandleIntent runs, since every broadcast goes through it.
        this.broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // We don't want to interrupt saving
        if ((this.status != PlaylistStatus.SAVING) && (this.loader != null)) {
            // Only a loader that is still pending or running is marked cancelled; a finished one
            // is left as it is.
            if (this.loader.isPending() || this.loader.isRunning()) {
                this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }
        // Unlike the loader, the expander is cancelled whatever the current status is.
        if (this.builder != null) {
            if (this.builder.isPending() || this.builder.isRunning()) {
                this.builder.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // IntentService receives each intent here on the main thread before queueing it, so a
        // CANCEL reaches the loader and expander even while onHandleIntent is busy with an earlier
        // request. The CANCEL intent is still passed on to super.
        if (intent != null) {
            String action = intent.getAction();
            if (Audioplayer_1599913487_7c36fcfb01_PlaylistManager.ACTION_CANCEL.equals(action)) {
                this.cancelled = true;
                if (this.loader != null) {
                    this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (this.builder != null) {
                    this.builder.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (Audioplayer_1599913487_7c36fcfb01_PlaylistManager.ACTION_LOAD.equals(action)) {
                // LOADING is stored first, so isLoadingOrExpanding reports the load before the
                // file is read.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_FILENAME);
                // An intent from createLoadIntent carries 0, which disables the age check; an
                // intent without the extra uses one day.
                long maxAge = intent.getLongExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 86400000L);
                // An absent or empty filename ends the request with ERROR_LOADING; the error
                // broadcast then has no filename extra if it was null.
                if ((filename == null) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAge);
                // Checked before the null test because a cancelled loader makes loadPlaylist
                // return null with status still LOADING. Without this branch, that case would go
                // out as PLAYLIST_NOT_LOADED with status LOADING.
                if (cancelled || ((loader != null) && loader.isCancelled()) ||
                    ((builder != null) && builder.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);

                }
                else if (playlist != null) {
                    if (playlist != null) {
                        // Success, playlist loaded and fresh
                        Intent playlistLoadedIntent = new Intent();
                        playlistLoadedIntent.setAction(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.ACTION_PLAYLIST_LOADED);
                        playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set before broadcasting, so a receiver can call getCurrentPlaylist as
                        // soon as it hears PLAYLIST_LOADED.
                        Audioplayer_1599913487_7c36fcfb01_PlaylistManager.setCurrentPlaylist(playlist);
                        playlistLoadedIntent.putExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_FILENAME, filename);
                        playlistLoadedIntent.putExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_PLAYLIST_ID,
                                playlist.id);
                        broadcaster.sendBroadcast(playlistLoadedIntent);
                    }
                }
                else {
                    // Nope, we didn't get a fresh playlist
                    Intent playlistNotLoadedIntent = new Intent();
                    // This covers STALE, NOT_FOUND and ERROR_LOADING. EXTRA_STATUS tells receivers
                    // which one happened.
                    playlistNotLoadedIntent.setAction(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.ACTION_PLAYLIST_NOT_LOADED);
                    playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    playlistNotLoadedIntent.putExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_STATUS, status.name());
                    playlistNotLoadedIntent.putExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_FILENAME, filename);
                    broadcaster.sendBroadcast(playlistNotLoadedIntent);
                    return;
                }
            }
            else if (Audioplayer_1599913487_7c36fcfb01_PlaylistManager.ACTION_EXPAND.equals(action)) {
                // With no current playlist nothing is built; the final else reports
                // ERROR_EXPANDING with no ids.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist sourcePlaylist = getCurrentPlaylist();
                Playlist expandedPlaylist = null;
                String sourceId = null;
                if (sourcePlaylist != null) {
                    sourceId = sourcePlaylist.id;
                    // Each id must name a string-array resource; getStringArray throws
                    // Resources.NotFoundException otherwise, including for the default 0.
                    int filesResId =
                            intent.getIntExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_FILES_RES_ID, 0);
                    int titlesResId =
                            intent.getIntExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId =
                            intent.getIntExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId =
                            intent.getIntExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_FILENAME);
                    boolean save = false;
                    // A null filename also passes this test, so save can be true; savePlaylist
                    // then reports ERROR_SAVING.
                    if (!"".equals(filename)) {
                        // Save after expanding, unless the filename is empty
                        save = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }

                    // A CANCEL that arrived earlier stops the expansion before any resources are
                    // read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.id);
                        return;
                    }
                    else if (sourcePlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Stored in the field before building, so a CANCEL arriving during
                            // addTracks or build can reach this expander.
                            builder = new Playlist.PlaylistExpander(
                                    sourcePlaylist.id, sourcePlaylist.name);
                            if (builder != null) {
                                String[] filenames = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // These fields are copied from the source so the expanded playlist
                                // keeps its description, author, title and category.
                                builder.description = sourcePlaylist.description;
                                builder.author = sourcePlaylist.author;
                                builder.title = sourcePlaylist.title;
                                builder.category = sourcePlaylist.category;
                                expandedPlaylist = builder.addTracks(
                                        filenames, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // A cancel during building wins over any result: a playlist built just as
                    // CANCEL arrived is dropped and never made current.
                    if (builder != null && builder.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourceId);
                        return;
                    }

                    if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // Passes the source playlist, not the expanded one, and runs before the
                        // static playlist is replaced.
                        AudioService.onPlaylistExpanded(sourcePlaylist);

                        if (expandedPlaylist != null) {
                            // Success, playlist expanded
                            Intent playlistExpandedIntent = new Intent();
                            playlistExpandedIntent.setAction(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.ACTION_PLAYLIST_EXPANDED);
                            playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before the broadcast so receivers of PLAYLIST_EXPANDED read the
                            // expanded playlist from getCurrentPlaylist.
                            Audioplayer_1599913487_7c36fcfb01_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
                            playlistExpandedIntent.putExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_PLAYLIST_ID,
                                    expandedPlaylist.id);
                            broadcaster.sendBroadcast(playlistExpandedIntent);
                        }

                        // Saving follows the EXPANDED broadcast, so receivers get
                        // PLAYLIST_EXPANDED first and then PLAYLIST_SAVED or an ERROR carrying
                        // ERROR_SAVING.
                        if (save) {
                            savePlaylist(expandedPlaylist, filename);
                            return;
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, sourceId);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (Audioplayer_1599913487_7c36fcfb01_PlaylistManager.ACTION_SAVE.equals(action)) {
                // Saves whatever getCurrentPlaylist holds; with none, savePlaylist reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = getCurrentPlaylist();
                String filename = intent.getStringExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            }
            else if (Audioplayer_1599913487_7c36fcfb01_PlaylistManager.ACTION_CANCEL.equals(action)) {
                // noop; onStartCommand handles CANCEL
            }
        }
    }

    /**
     * Returns a playlist only when it is fresh. Otherwise it returns null with status STALE,
     * NOT_FOUND or ERROR_LOADING. If the loader was cancelled, status stays LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;

        // Stored in the field before load starts, so onStartCommand or onDestroy can mark it
        // cancelled while it reads.
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try {
                // The time is taken before loading, so a slow read does not add to the computed
                // age.
                long now = System.currentTimeMillis();
                this.loader.load(this, filename);
                if (!this.loader.isCancelled() && !loader.hasFailed()) {
                    // Example: with timestamp 1,000 ms before now and maxAge 86,400,000, the
                    // age is 1,000 and the playlist is FRESH. A negative age, from a timestamp in
                    // the future, is STALE unless maxAge <= 0.
                    long age = now - this.loader.timestamp;
                    if (maxAge <= 0 || ((age >= 0) && (age <= maxAge))) {
                        // The playlist is taken from the loader only in the fresh case, so a STALE
                        // result returns null even though the file was read.
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // Listeners hear of the load before onHandleIntent replaces the static
                        // playlist and broadcasts.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (this.loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException fnfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe) {
                // Any other read error prints its stack trace and counts as ERROR_LOADING.
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, a null filename and an empty filename all end as ERROR_SAVING. The
        // broadcast includes the filename only when it is non-null.
        if ((playlist == null) || (filename == null) ||
            ("".equals(filename))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        // Replaces the loader field, so onDestroy now sees this save's loader and leaves it alone
        // while status is SAVING.
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null) {
            // shouldn't reach here
            return;
        }
        try {
            this.loader.save(this, filename);
            // SAVED is stored before the broadcast, so a receiver calling isSavingOrExpanding gets
            // false.
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * The field and the stored value change together. broadcastError reads the field, so callers
     * must set the status before broadcasting.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus("STATUS", status);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs =
                getSharedPreferences("com.sampleapps.lguacehterbaruoffln.Audioplayer_1599913487_7c36fcfb01.PlaylistManager", this.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so readStatus elsewhere sees the new value as soon
                // as setStatus returns.
                editor.commit();
            }
        }
    }

    /**
     * Every caller sets a failure status just before calling this, so EXTRA_STATUS names the
     * specific case, such as CANCELLED_LOADING or ERROR_SAVING.
     */
    private void broadcastError(String filename, String playlistId) {
        // Error loading, expanding or saving playlist
        Intent errorIntent = new Intent();
        errorIntent.setAction(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.ACTION_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_STATUS, status.name());
        if (filename != null) {
            errorIntent.putExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(errorIntent);
    }

    /**
     * Carries only the filename; receivers that need the playlist read getCurrentPlaylist.
     */
    private void broadcastSaved(String filename) {
        Intent savedIntent = new Intent();
        savedIntent.setAction(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.ACTION_PLAYLIST_SAVED);
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra(Audioplayer_1599913487_7c36fcfb01_PlaylistManager.EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(savedIntent);
    }

}
