/*
 * Runs playlist jobs (load from a file, expand with tracks from resource arrays, save to a file)
 * one intent at a time on the IntentService worker thread, and reports each outcome by local
 * broadcast. CANCEL is handled early in onStartCommand on the main thread, which flags the job and
 * cancels the loader or expander held in fields while onHandleIntent is still running. Every step
 * writes its PlaylistStatus both to a field and to SharedPreferences, so the static readStatus
 * helpers can query progress from other components. The static currentPlaylist links the jobs:
 * load and expand set it, and expand and save read it.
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

public class Audioplayer_1599912964_80ffd285d5_PlaylistManager extends IntentService {

    /**
     * Set in onCreate; every broadcast method uses it, so none may run before onCreate.
     */
    private LocalBroadcastManager broadcaster;

    /**
     * Last value passed to setStatus. The error and not-loaded broadcasts copy its name into their
     * STATUS extra, so it must be set before they are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it outlives this service instance and is shared with getCurrentPlaylist and
     * setCurrentPlaylist; EXPAND and SAVE do nothing useful until a load, an expand or
     * setCurrentPlaylist has filled it.
     */
    private static Playlist currentPlaylist;
    /**
     * Written on the main thread by onStartCommand and read on the worker thread, hence volatile;
     * nothing shown resets it, so it stays true for the rest of this instance.
     */
    private volatile boolean cancelled;
    /**
     * Kept in fields, not locals, so the main thread can cancel the running loader or expander
     * from onStartCommand or onDestroy.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader working for a save is left alone, so destroying the service does not cut off a
        // save in progress; load and expand work is cancelled.
        if (status != PlaylistStatus.SAVING &&
                loader != null && (loader.isPending() || loader.isRunning()))
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        if (expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();

    }

    public Audioplayer_1599912964_80ffd285d5_PlaylistManager() {
        // The name given to the worker thread.
        super("Audioplayer_1599912964_80ffd285d5_PlaylistManager");
    }

    /* Creates an intent for starting this service for loading a playlist. */
    static Intent createLoadIntent(Context context, String filename) {
        // The max age of 0 turns off the freshness check in loadPlaylist, which only applies it
        // when max_age is greater than 0.
        Intent intent = new Intent("com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.action.LOAD",
                null, context, Audioplayer_1599912964_80ffd285d5_PlaylistManager.class);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CANCEL must act here because onHandleIntent handles intents in order; queued behind a
        // running job, it would only arrive after that job had finished.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.action.CANCEL"
                    .equals(action)) {
                cancelled = true;
                if (loader != null)
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                if (expander != null)
                    expander.cancel();
                stopSelf();
            }
        }
        // Every intent, CANCEL included, is still passed on and queued; the CANCEL branch of
        // onHandleIntent then does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Playlist result;
            if ("com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.action.LOAD"
                    .equals(action)) {
                // Written first, so isLoading reports true for the whole load.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
                // When the extra is missing, 86400000 ms (24 hours) is the limit; intents from
                // createLoadIntent always carry 0.
                long max_age = intent.getLongExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);
                // An empty filename is still put into the error broadcast, while a null one is
                // left out.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                result = loadPlaylist(filename, max_age);
                // Checked after the load, so a cancel replaces whatever status loadPlaylist set,
                // even FRESH. The expander field keeps its value from any earlier EXPAND in this
                // instance, and it counts here as well.
                if (cancelled || (loader != null && loader.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // A null result means loadPlaylist stopped early; the broadcast carries its
                // status, such as STALE, NOT_FOUND or ERROR_LOADING.
                if (result != null)
                    broadcastPlaylistLoaded(filename, result);
                else {
                    broadcastPlaylistNotLoaded(filename);
                }
            }
            else if ("com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.action.EXPAND"
                    .equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Reads the static playlist left by an earlier load, expand or setCurrentPlaylist.
                Playlist loadedPlaylist = Audioplayer_1599912964_80ffd285d5_PlaylistManager.this.currentPlaylist;
                if (loadedPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // Captured here so the error broadcasts below can still name the playlist.
                final String loadedPlaylistId = loadedPlaylist.id;
                // Each resource id defaults to 0, which is never a valid resource, so
                // getStringArray would throw Resources.NotFoundException; callers must pass all
                // four.
                int filesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID", 0);
                int titlesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descriptionsResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int trackTypesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String filename = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
                // An empty filename turns saving off. A missing (null) filename passes this test,
                // and savePlaylist then reports ERROR_SAVING.
                boolean saveAfterExpanding = !"".equals(filename) &&
                        intent.getBooleanExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                // A cancel that came before this job started stops it before any resource work.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, loadedPlaylist.id);
                    result = null;
                    return;
                }
                else if (loadedPlaylist != null) {
                    final Resources resources = getResources();
                    if (resources == null)
                        result = null;
                    else {
                        // Stored in the field before addTracks runs, so a CANCEL arriving
                        // meanwhile can reach it through onStartCommand.
                        expander = new Playlist.PlaylistExpander(
                                loadedPlaylist.id, loadedPlaylist.name);
                        if (expander == null)
                            result = null;
                        else {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            // Copies the loaded playlist's metadata, so the expanded playlist
                            // keeps the same author, category, description and artwork.
                            expander.author = loadedPlaylist.author;
                            expander.category = loadedPlaylist.category;
                            expander.description = loadedPlaylist.description;
                            expander.artwork = loadedPlaylist.artwork;
                            result = expander.addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                else
                    result = null;

                // A cancel during addTracks() wins over a result. Nothing is broadcast as expanded or
                // saved.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, loadedPlaylistId);
                    return;
                }
                // Order matters: the status becomes EXPANDED, AudioService is told, then the
                // broadcast replaces currentPlaylist with the expanded result. Only after that
                // comes the optional save, which moves the status on to SAVED or ERROR_SAVING.
                if (result != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(loadedPlaylist);
                    if (result != null)
                        broadcastPlaylistExpanded(result);
                    if (saveAfterExpanding)
                        savePlaylist(result, filename);
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, loadedPlaylistId);
                }
            }
            else if ("com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.action.SAVE"
                    .equals(action)) {
                // Saves whatever currentPlaylist holds now; when it is null, savePlaylist reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = Audioplayer_1599912964_80ffd285d5_PlaylistManager.this.currentPlaylist;
                String filename = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
                savePlaylist(playlist, filename);
            }
            else if ("com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.action.CANCEL"
                    .equals(action)) {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    /**
     * Rejects a null playlist and a null or empty filename. Otherwise it wraps the playlist in a
     * loader kept in the field, so onDestroy sees SAVING and does not cancel it. On success it
     * returns before the shared error broadcast; an IOException sets ERROR_SAVING and falls
     * through to it.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null)
            return;
        try {
            loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
            return;
        }
        catch (IOException err) {
            err.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
        }
        broadcastError(filename, null);
    }

    /**
     * Can be called from any component with a context. It returns UNKNOWN when no status was ever
     * written. A stored string that is not a constant name makes valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(
                "com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager", MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS"))
            playlistStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return playlistStatus;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    /**
     * Both isLoading and isSaving also count EXPANDING, so during an expand all three of these
     * checks return true.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING;
    }
    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }


    /**
     * commit() writes the preferences synchronously, so a readStatus call made after this returns
     * sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        writeStatus("STATUS", status);
    }

    /**
     * The clock is read before the load, and the age is measured against the loader's timestamp.
     * For example, with max_age 86400000, timestamp 1000 and now 90000000, the age is 89999000,
     * over the limit, so the status is STALE and the result is null. A negative age (a timestamp
     * in the future) is STALE too. Only the FRESH path returns a playlist and notifies
     * AudioService. A cancel without a failure leaves the status at LOADING.
     */
    private Playlist loadPlaylist(String filename, long max_age) {
        loader = new Playlist.PlaylistLoader();
        Playlist result = null;
        if (loader == null)
            return null;
        try {
            long now = System.currentTimeMillis();
            loader.load(this, filename);
            // A cancelled or failed open leaves the result null. A failed one sets ERROR_LOADING.
            if (loader.isCancelled() || loader.hasFailed()) {
                if (loader.hasFailed())
                    setStatus(PlaylistStatus.ERROR_LOADING);
            }
            else {
                long age = now - loader.timestamp;
                if (max_age > 0 && (age < 0 || age > max_age)) {
                    setStatus(PlaylistStatus.STALE);
                }
                else {
                    result = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(result);
                }
            }
        }
        catch (FileNotFoundException ignored) {
            setStatus(PlaylistStatus.NOT_FOUND);
        }
        catch (IOException err) {
            err.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return result;
    }

    private void broadcastPlaylistLoaded(String filename,
                                         Playlist result) {
        final Intent intent = new Intent();
        intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.broadcast.PLAYLIST_LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Set before sending, so receivers that call getCurrentPlaylist get the new playlist.
        currentPlaylist = result;
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", result.id);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(Playlist result) {
        final Intent intent = new Intent();
        intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // As for loads, currentPlaylist is replaced before receivers are told.
        currentPlaylist = result;
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", result.id);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastPlaylistNotLoaded(String filename) {
        final Intent intent = new Intent();
        intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the status name, so receivers can tell stale, missing and failed files apart.
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        broadcaster.sendBroadcast(intent);
    }


    /**
     * FILENAME and PLAYLIST_ID are added only when non-null, so receivers must allow for either
     * one being absent.
     */
    private void broadcastError(String filename,
                                String playlistId) {
        final Intent intent = new Intent();
        intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
            intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null)
            intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String filename) {
        final Intent intent = new Intent();
        intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        broadcaster.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Must use the same preferences name and key as readStatus, or the static queries will never
     * see the writes.
     */
    private void writeStatus(String key, PlaylistStatus value) {
        SharedPreferences prefs = getSharedPreferences(
                "com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                editor.commit();
            }
        }
    }

    /**
     * Lets other code supply the playlist that EXPAND and SAVE act on without a load.
     */
    static void setCurrentPlaylist(Playlist result) {
        currentPlaylist = result;
    }

    /**
     * Matches the start of every action and broadcast name above, but not the extra keys, which
     * use a shorter prefix.
     */
    public static String getActionPrefix() {
        return "com.bravorio.lguacehterbaruoffln.Audioplayer_1599912964_80ffd285d5.PlaylistManager.";
    }
}
