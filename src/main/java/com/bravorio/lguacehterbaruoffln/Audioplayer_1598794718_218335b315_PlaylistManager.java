/*
 * Background IntentService that loads, expands and saves one shared playlist, handling queued
 * intents one at a time on its worker thread and reporting results through local broadcasts. Each
 * step records its PlaylistStatus both in a field and in shared preferences, so the static
 * isLoading, isSaving and isExpanding checks can read progress from any context. LOAD reads a file
 * through a PlaylistLoader and can reject data older than a maximum age, EXPAND builds a new
 * playlist from four string-array resources, and SAVE writes the static current playlist. A CANCEL
 * intent is acted on in onStartCommand on the main thread, so it can flag the loader or expander
 * already in use.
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

public class Audioplayer_1598794718_218335b315_PlaylistManager extends IntentService
{

    /**
     * The name passed to super names the worker thread; the status starts as UNKNOWN until the
     * first step sets it.
     */
    public Audioplayer_1598794718_218335b315_PlaylistManager()
    {
        super("Audioplayer_1598794718_218335b315_PlaylistManager");
        cancelled = false;
        expander = null;
        loader = null;
        broadcastManager = null;
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Builds an explicit LOAD intent for this service with a maximum age of 0, which loadPlaylist
     * treats as no limit, so stored data is accepted however old it is, unlike the nonzero default
     * used when the extra is absent.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        Intent intent = new Intent("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.action.LOAD", null, context, Audioplayer_1598794718_218335b315_PlaylistManager.class);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns null when the load is cancelled, fails, is stale or throws. A cancelled load
     * returns without changing the status; a failed one sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
        // Kept in the field rather than a local so onStartCommand and onDestroy can mark this load
        // cancelled from the main thread.
        loader = new com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader();
        Playlist playlist = null;
        if(loader != null)
        {
            PlaylistStatus playliststatus;
            try
            {
                // The time is read before the load starts, so the age is measured against the
                // moment loading began.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                playlist = null;
                if(!loader.isCancelled())
                {
                    playlist = null;
                    if(!loader.hasFailed())
                    {
                        // Example: now 10000, timestamp 4000 and maximum age 5000 give an age of
                        // 6000, over the limit, so STALE; with a maximum age of 0 every age is
                        // accepted, even a negative one.
                        long age = now - loader.timestamp;
                        // A positive maximum age marks older (or future-dated) data as stale
                        if(maxAgeMillis <= 0L || age >= 0L && age <= maxAgeMillis)
                        {
                            playlist = loader.getPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);
                            // The audio service is told about the playlist here, before
                            // onHandleIntent makes it current or broadcasts it.
                            AudioService.onPlaylistLoaded(playlist);
                        } else
                        {
                            setStatus(PlaylistStatus.STALE);
                            playlist = null;
                        }
                    } else
                    {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
                return playlist;
            }
            catch(FileNotFoundException filenotfoundexception)
            {
                // A missing file is reported as NOT_FOUND rather than as a loading error; both
                // exceptions fall through to the shared setStatus and return null.
                playliststatus = PlaylistStatus.NOT_FOUND;
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
                playliststatus = PlaylistStatus.ERROR_LOADING;
            }
            setStatus(playliststatus);
        }
        return playlist;
    }

    /**
     * Reads the persisted status rather than the field, so it works from any context; a preference
     * file without a STATUS key gives UNKNOWN, and a stored name that matches no PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedpreferences = contextwrapper.getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager", 0);
        if(sharedpreferences != null && sharedpreferences.contains("STATUS"))
            playliststatus = PlaylistStatus.valueOf(sharedpreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return playliststatus;
    }

    /**
     * The action and broadcast names are this prefix followed by action. or broadcast.; the extra
     * keys use a shorter prefix without the numbered segment, so they cannot be built from this
     * one.
     */
    public static String getPrefix()
    {
        return "com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.";
    }

    /**
     * The current playlist is static, so it is shared by every instance of the service and
     * outlives it; SAVE and EXPAND work on whatever was set here or by the last successful load or
     * expansion.
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename fails at once with ERROR_SAVING and an error
     * broadcast; otherwise the status goes to SAVING and ends as SAVED with a PLAYLIST_SAVED
     * broadcast, or as ERROR_SAVING if the write throws an IOException.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if(playlist == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else
        {
            setStatus(PlaylistStatus.SAVING);
            // The saving loader is kept in the field like a loading one; onDestroy leaves it alone
            // while the status is SAVING.
            loader = new com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader(playlist);
            if(loader == null)
                return;
            try
            {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                return;
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
                return;
            }
        }
    }

    /**
     * Each status change is written through to shared preferences at once, so the static checks
     * see it straight away.
     */
    private void setStatus(PlaylistStatus playliststatus)
    {
        status = playliststatus;
        saveStatus("STATUS", status);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app's process get it;
     * broadcastManager is set in onCreate, which always runs before any intent is handled.
     */
    private void broadcastPlaylistSaved(String filename)
    {
        Intent intent = new Intent();
        intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void saveStatus(String key, PlaylistStatus playliststatus)
    {
        SharedPreferences sharedpreferences = getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager", 0);
        if(sharedpreferences != null)
        {
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            if(editor != null)
            {
                editor.putString(key, playliststatus.name());
                // commit() writes synchronously on the worker thread, and its boolean result is
                // not checked.
                editor.commit();
            }
        }
    }

    /**
     * Carries the current status name so receivers can tell which failure or cancellation
     * happened; the filename and playlist id are added only when non-null, so receivers must allow
     * either one to be absent.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
        if(filename != null)
            intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
        if(playlistId != null)
            intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextwrapper)
    {
        return getStatus(contextwrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as loading here.
     */
    static boolean isLoading(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = getStatus(contextwrapper);
        return playliststatus == PlaylistStatus.LOADING || playliststatus == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as saving, so during an expansion both isLoading and isSaving return
     * true.
     */
    static boolean isSaving(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = getStatus(contextwrapper);
        return playliststatus == PlaylistStatus.SAVING || playliststatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        if(status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
            loader.state = com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader.LoadState.CANCELLED;
        if(expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();
    }

    /**
     * Dispatches on the action: EXPAND and SAVE are handled inside the nested checks and LOAD
     * after them, while a null intent or any other action, including a queued CANCEL, does
     * nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent != null)
        {
            String action = intent.getAction();
            if(!"com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.action.LOAD".equals(action))
            {
                if(!"com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.action.EXPAND".equals(action))
                {
                    if("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.action.SAVE".equals(action))
                    {
                        // SAVING is set here and again inside savePlaylist; the save always uses
                        // the static current playlist, and a null one ends in ERROR_SAVING.
                        setStatus(PlaylistStatus.SAVING);
                        savePlaylist(currentPlaylist, intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME"));
                        return;
                    }
                } else
                {
                    // EXPANDING is persisted before the playlist is checked, so even the
                    // no-playlist error path passes through it.
                    setStatus(PlaylistStatus.EXPANDING);
                    Playlist playlist = currentPlaylist;
                    if(playlist != null)
                    {
                        String playlistId = playlist.id;
                        // Each id names a string-array resource; the four arrays are read below
                        // and passed together to addTracks.
                        int filesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID", 0);
                        int titlesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID", 0);
                        int descriptionsResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                        int trackTypesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                        String saveFilename = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
                        int saveAfterExpanding;
                        Playlist expandedPlaylist;
                        // A save follows only when the SAVE_AFTER_EXPANDING flag is true and the
                        // filename is not empty; a null filename still passes this test and then
                        // fails inside savePlaylist with ERROR_SAVING.
                        if("".equals(saveFilename) || !intent.getBooleanExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))
                            saveAfterExpanding = 0;
                        else
                            saveAfterExpanding = 1;
                        // The flag is set by a CANCEL intent in onStartCommand on the main thread;
                        // checking it here skips building the expander altogether.
                        if(cancelled)
                        {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlist.id);
                            expandedPlaylist = null;
                            return;
                        } else
                        {
                            expandedPlaylist = null;
                            if(playlist != null)
                            {
                                Resources resources = getResources();
                                expandedPlaylist = null;
                                if(resources != null)
                                {
                                    // Stored in the field so onStartCommand and onDestroy can
                                    // cancel it while addTracks and build are running.
                                    expander = new com.bravorio.lguacehterbaruoffln.Playlist.PlaylistExpander(playlist.id, playlist.name);
                                    expandedPlaylist = null;
                                    if(expander != null)
                                    {
                                        String files[] = resources.getStringArray(filesResId);
                                        String titles[] = resources.getStringArray(titlesResId);
                                        String descriptions[] = resources.getStringArray(descriptionsResId);
                                        String trackTypes[] = resources.getStringArray(trackTypesResId);
                                        // Title, description, category and artwork are copied from
                                        // the current playlist, while the id and name went to the
                                        // constructor.
                                        expander.title = playlist.title;
                                        expander.description = playlist.description;
                                        expander.category = playlist.category;
                                        expander.artwork = playlist.artwork;
                                        expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                                    }
                                }
                            }
                        }
                        // If the expander was cancelled during the build, the result is discarded
                        // as CANCELLED_EXPANDING even when build returned a playlist.
                        if(expander == null || !expander.isCancelled())
                        {
                            if(expandedPlaylist != null)
                            {
                                setStatus(PlaylistStatus.EXPANDED);
                                // The audio service is handed the playlist as it was before
                                // expansion; the expanded one becomes current only a few lines
                                // below.
                                AudioService.onPlaylistExpanded(playlist);
                                if(expandedPlaylist != null)
                                {
                                    Intent expandedIntent = new Intent();
                                    expandedIntent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                    expandedIntent.addCategory("android.intent.category.DEFAULT");
                                    // The expanded playlist replaces the shared current one before
                                    // the broadcast, so receivers that call getCurrentPlaylist get
                                    // the new tracks.
                                    currentPlaylist = expandedPlaylist;
                                    expandedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                                    broadcastManager.sendBroadcast(expandedIntent);
                                }
                                // A save after expanding writes the expanded playlist, and its
                                // SAVED or ERROR_SAVING status then replaces EXPANDED in
                                // preferences.
                                if(saveAfterExpanding != 0)
                                {
                                    savePlaylist(expandedPlaylist, saveFilename);
                                    return;
                                }
                            } else
                            {
                                setStatus(PlaylistStatus.ERROR_EXPANDING);
                                broadcastError(null, playlistId);
                                return;
                            }
                        } else
                        {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlistId);
                            return;
                        }
                    } else
                    {
                        // With no current playlist the error carries neither a filename nor a
                        // playlist id.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, null);
                        return;
                    }
                }
                return;
            }
            // LOADING is persisted before the filename is checked, so an empty filename still
            // passes through it on the way to ERROR_LOADING.
            setStatus(PlaylistStatus.LOADING);
            String filename = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
            // Without the extra a nonzero default limit applies; createLoadIntent always sends 0,
            // which turns the age check off.
            long maxAgeMillis = intent.getLongExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0x5265c00L);
            if(filename== null || "".equals(filename))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }
            Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillis);
            // Cancellation is checked after loadPlaylist returns, so a load cancelled part-way
            // ends as CANCELLED_LOADING and its playlist, if any, is neither made current nor
            // broadcast.
            if(cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }
            if(loadedPlaylist != null)
            {
                if(loadedPlaylist != null)
                {
                    Intent loadedIntent = new Intent();
                    loadedIntent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    loadedIntent.addCategory("android.intent.category.DEFAULT");
                    // The loaded playlist becomes the shared current one before PLAYLIST_LOADED is
                    // sent; the status stays FRESH as loadPlaylist set it.
                    currentPlaylist = loadedPlaylist;
                    loadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
                    loadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", loadedPlaylist.id);
                    broadcastManager.sendBroadcast(loadedIntent);
                }
            } else
            {
                Intent notLoadedIntent = new Intent();
                notLoadedIntent.setAction("com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                // The status here may be NOT_FOUND, STALE or ERROR_LOADING.
                notLoadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
                notLoadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", filename);
                broadcastManager.sendBroadcast(notLoadedIntent);
                return;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // CANCEL is acted on here, on the main thread, because onHandleIntent takes queued intents
        // one at a time and would see it only after the current work ends; the intent is still
        // passed to super, where onHandleIntent ignores it.
        if(intent != null && "com.bravorio.lguacehterbaruoffln.Audioplayer_1598794718_218335b315.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            cancelled = true;
            if(loader != null)
                loader.state = com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader.LoadState.CANCELLED;
            if(expander != null)
                expander.cancel();
            // stopSelf leads to onDestroy, which cancels any loader or expander that is still
            // pending or running.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static so it outlives each service instance and can be reached through getCurrentPlaylist
     * and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Set only by CANCEL and never cleared, so once true it stays true for the rest of this
     * instance's life.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
    /**
     * These are volatile because onStartCommand and onDestroy read and change them on the main
     * thread while onHandleIntent assigns them on the worker thread.
     */
    private volatile com.bravorio.lguacehterbaruoffln.Playlist.PlaylistExpander expander;
    private volatile com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader loader;
    /**
     * Mirrors the value stored in shared preferences; error broadcasts and PLAYLIST_NOT_LOADED
     * read it from here.
     */
    private volatile PlaylistStatus status;

}
