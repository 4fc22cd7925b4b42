/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * reports each outcome through local broadcasts, and keeps the last good playlist in a static
 * field shared by every instance. Each step calls setStatus, which keeps the status in memory and
 * also writes it to a private SharedPreferences file, so the static status queries can read
 * progress without a service instance. A cancel request arrives through onStartCommand on the main
 * thread and sets volatile flags on the current loader and expander, which the worker checks after
 * its blocking step. Expand works on the playlist left by an earlier load and can chain into a
 * save.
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

public class Audioplayer_1598795563_2a1b85d3c9_PlaylistManager
        extends IntentService
{
    /**
     * Common start of the action and broadcast strings below, returned by getActionPrefix.
     */
    private static final String ACTIONS_PREFIX = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager.";
    private static final String ACTION_CANCEL = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager.action.EXPAND";
    private static final String ACTION_LOAD = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager.action.SAVE";
    private static final String BROADCAST_ACTION_ERROR = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ACTION_PLAYLIST_LOADED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_ACTION_PLAYLIST_SAVED = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * Static, so a playlist loaded by one service instance stays readable after that instance is
     * destroyed; it is written after a successful load or expand and by setLoadedPlaylist.
     */
    private static Playlist loadedPlaylist;
    private LocalBroadcastManager broadcastManager;
    /**
     * These volatile fields are written by onStartCommand and onDestroy on the main thread and
     * read by onHandleIntent on the worker thread, so a cancel becomes visible without locks.
     */
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistExpander expander;
    private volatile Playlist.PlaylistLoader playlistFile;
    /**
     * In-memory copy of the last status; broadcastError reads it, so the failure status must be
     * set before an error broadcast.
     */
    private volatile PlaylistStatus status;
    
    public Audioplayer_1598795563_2a1b85d3c9_PlaylistManager()
    {
        // The name is given to the worker thread; the initial UNKNOWN status is not persisted
        // until the first setStatus call.
        super("Audioplayer_1598795563_2a1b85d3c9_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }
    
    /**
     * A maximum age of 0 turns off the staleness check in loadPlaylist, so a file of any age
     * loads; an intent without this extra gets one day (24 × 60 × 60 × 1000 = 86400000 ms)
     * instead.
     */
    static Intent createLoadIntent(Context context, String fileName)
    {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598795563_2a1b85d3c9_PlaylistManager.class);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", fileName);
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }
    
    /**
     * Returns null on every failure path; the reason is left in status. If load is cancelled,
     * null is returned and the status is not changed here.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis)
    {
        // The loader is stored in playlistFile before loading so that onStartCommand or onDestroy
        // can mark it CANCELLED while the load runs.
        playlistFile = new Playlist.PlaylistLoader();
        Playlist.PlaylistLoader loader = playlistFile;
        Playlist playlist = null;
        if (loader == null) {
            return playlist;
        }
        try
        {
            // The time is taken before the load, so the time spent reading the file does not count
            // toward the age.
            long now = System.currentTimeMillis();
            playlistFile.load(this, fileName);
            if ((!playlistFile.isCancelled()) && (!playlistFile.hasFailed()))
            {
                // For example, with maxAgeMillis 86400000 a timestamp 90000000 ms before now gives
                // an age of 90000000, above the maximum, so STALE; a timestamp 1000 ms after now
                // gives -1000, also STALE.
                long age = now - playlistFile.timestamp;
                // A positive maximum age rejects files that are too old or dated in the future
                if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
                {
                    setStatus(PlaylistStatus.STALE);
                    return playlist;
                }
                playlist = playlistFile.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                // AudioService is told before onHandleIntent stores the playlist and before its
                // cancel check, so it can be notified of a load that is then reported as
                // cancelled.
                AudioService.onPlaylistLoaded(playlist);
            }
            else if (playlistFile.hasFailed())
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
            // A cancelled load that did not fail reaches here with a null playlist and status
            // still LOADING; onHandleIntent then sets CANCELLED_LOADING.
            return playlist;
        }
        catch (FileNotFoundException notFoundException)
        {
            // This catch comes first because FileNotFoundException is a subclass of IOException,
            // so a missing file gets NOT_FOUND rather than ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
            return playlist;
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
            return playlist;
        }
    }
    
    /**
     * Reads the stored status rather than the instance field, so it works from any context; mode 0
     * is MODE_PRIVATE, an absent key gives UNKNOWN, and a stored string that is not an enum name
     * makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = contextWrapper.getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager", 0);
        PlaylistStatus result = defaultStatus;
        if (preferences != null)
        {
            result = defaultStatus;
            if (preferences.contains("STATUS")) {
                result = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return result;
    }
    
    /**
     * A null playlist or a null or empty file name skips straight to ERROR_SAVING with an error
     * broadcast; an IOException from save reaches the same end after its stack trace is printed.
     */
    private void savePlaylist(Playlist playlist, String fileName)
    {
        if ((playlist != null) && (fileName != null) && (!"".equals(fileName)))
        {
            // SAVING is set before the save starts so that onDestroy leaves this loader running
            // instead of marking it cancelled.
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new Playlist.PlaylistLoader(playlist);
            if (playlistFile == null) {
                return;
            }
            try
            {
                playlistFile.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(fileName);
                return;
            }
            catch (IOException ioException)
            {
                ioException.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }
    
    private void setStatus(PlaylistStatus newStatus)
    {
        status = newStatus;
        // commit writes synchronously, so readStatus elsewhere sees the new value as soon as
        // setStatus returns.
        storeStatus("STATUS", newStatus);
    }
    
    private void broadcastPlaylistSaved(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", fileName);
        broadcastManager.sendBroadcast(intent);
    }
    
    private void storeStatus(String key, PlaylistStatus value)
    {
        SharedPreferences preferences = getSharedPreferences("com.bravorio.lguacehterbaruoffln.Audioplayer_1598795563_2a1b85d3c9.PlaylistManager", 0);
        if (preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null)
            {
                editor.putString(key, value.name());
                editor.commit();
            }
        }
    }
    
    private void broadcastError(String fileName, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION_ERROR);
        intent.addCategory("android.intent.category.DEFAULT");
        // Receivers use this status to tell the kinds of failure apart.
        intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
        if (fileName != null) {
            intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId != null) {
            intent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }
    
    static Playlist getLoadedPlaylist()
    {
        return loadedPlaylist;
    }
    
    /**
     * These queries read the stored status, so they report the last value written even after the
     * service has stopped; a process ended mid-load leaves LOADING stored.
     */
    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus currentStatus = readStatus(contextWrapper);
        return (currentStatus == PlaylistStatus.LOADING) || (currentStatus == PlaylistStatus.EXPANDING);
    }
    
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus currentStatus = readStatus(contextWrapper);
        return (currentStatus == PlaylistStatus.SAVING) || (currentStatus == PlaylistStatus.EXPANDING);
    }
    
    static void setLoadedPlaylist(Playlist playlist)
    {
        loadedPlaylist = playlist;
    }
    
    public static String getActionPrefix()
    {
        return ACTIONS_PREFIX;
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
        // A pending or running loader is cancelled on destroy unless a save is in progress, by
        // setting its state directly.
        if ((status != PlaylistStatus.SAVING) && (playlistFile != null) && ((playlistFile.isPending()) || (playlistFile.isRunning()))) {
            playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if ((expander != null) && ((expander.isPending()) || (expander.isRunning()))) {
            expander.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            if (ACTION_LOAD.equals(intent.getAction()))
            {
                // LOADING is stored before the file name is checked, so a bad name still moves
                // through LOADING to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                String fileName = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
                long maxAgeMillis = intent.getLongExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if ((fileName == null) || ("".equals(fileName)))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                    return;
                }
                Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
                // Cancellation is checked after the load returns, so any of the three flags turns
                // the outcome into CANCELLED_LOADING even when loadPlaylist produced a playlist.
                if ((cancelled) || ((playlistFile != null) && (playlistFile.isCancelled())) || ((expander != null) && (expander.isCancelled())))
                {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                    return;
                }
                if (playlist != null)
                {
                    Intent loadedIntent = new Intent();
                    loadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
                    loadedIntent.addCategory("android.intent.category.DEFAULT");
                    // Stored before the broadcast so that receivers calling getLoadedPlaylist see
                    // the new playlist.
                    loadedPlaylist = playlist;
                    loadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", fileName);
                    loadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                    broadcastManager.sendBroadcast(loadedIntent);
                    return;
                }
                // With no playlist and no cancel, the status left by loadPlaylist (STALE,
                // NOT_FOUND or ERROR_LOADING) goes out so receivers learn why.
                Intent notLoadedIntent = new Intent();
                notLoadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
                notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                notLoadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS", status.name());
                notLoadedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME", fileName);
                broadcastManager.sendBroadcast(notLoadedIntent);
                return;
            }
            if (ACTION_EXPAND.equals(intent.getAction()))
            {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion needs a playlist from an earlier load or from setLoadedPlaylist;
                // without one it fails at once, with no file name or id in the broadcast.
                Playlist current = loadedPlaylist;
                if (current == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String playlistId = current.id;
                boolean saveAfterExpanding = false;
                // The four resource ids default to 0 when absent; their string arrays are read
                // from the app resources and passed together to addTracks.
                int filesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID", 0);
                int titlesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descriptionsResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int trackTypesResId = intent.getIntExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String fileName = intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME");
                // Saving is requested only when the flag is true and the file name is not empty; a
                // missing file name still passes this test and is then rejected in savePlaylist
                // with ERROR_SAVING.
                if ((!"".equals(fileName)) && (intent.getBooleanExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))) {
                    saveAfterExpanding = true;
                }
                Playlist expanded;
                // Checked before any resource is read, so an earlier cancel stops the expansion
                // before anything is built.
                if (cancelled)
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, current.id);
                    expanded = null;
                    return;
                }
                else if (current != null)
                {
                    Resources resources = getResources();
                    if (resources != null)
                    {
                        // The expander starts from the current id and name, and the lines below
                        // copy description, artwork, author and category so the expanded playlist
                        // keeps them; it is stored in the field so a cancel can reach it while
                        // addTracks and build run.
                        expander = new Playlist.PlaylistExpander(current.id, current.name);
                        if (expander != null)
                        {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            Playlist.PlaylistExpander currentExpander = expander;
                            currentExpander.description = current.description;
                            currentExpander.artwork = current.artwork;
                            currentExpander.author = current.author;
                            currentExpander.category = current.category;
                            expanded = currentExpander.addTracks(files, titles, descriptions, trackTypes).build();
                        }
                        else
                        {
                            expanded = null;
                        }
                    }
                    else
                    {
                        expanded = null;
                    }
                }
                else
                {
                    expanded = null;
                }
                // A cancel that lands while building discards whatever build returned.
                if ((expander != null) && (expander.isCancelled()))
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                if (expanded != null)
                {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService receives the playlist from before the expansion; loadedPlaylist
                    // is replaced with the expanded one just after.
                    AudioService.onPlaylistExpanded(current);
                    Intent expandedIntent = new Intent();
                    expandedIntent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
                    expandedIntent.addCategory("android.intent.category.DEFAULT");
                    loadedPlaylist = expanded;
                    expandedIntent.putExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                    broadcastManager.sendBroadcast(expandedIntent);
                    // The expanded broadcast goes out before the save, so a failed save adds a
                    // separate error broadcast but leaves the expanded playlist in loadedPlaylist.
                    if (saveAfterExpanding) {
                        savePlaylist(expanded, fileName);
                    }
                    return;
                }
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }
            if (ACTION_SAVE.equals(intent.getAction()))
            {
                // savePlaylist sets SAVING again when its inputs are valid; with no loaded
                // playlist the status goes straight on to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(loadedPlaylist, intent.getStringExtra("com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME"));
                return;
            }
            if (ACTION_CANCEL.equals(intent.getAction())) {
                // cancelling is handled in onStartCommand
            }
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel reaches
        // a load or expand already running on the worker instead of waiting behind it; stopSelf
        // then leads to onDestroy, which cancels again.
        if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction())))
        {
            cancelled = true;
            if (playlistFile != null) {
                playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        // The cancel intent is still passed on and queued, but onHandleIntent does nothing with
        // it.
        return super.onStartCommand(intent, flags, startId);
    }
}
