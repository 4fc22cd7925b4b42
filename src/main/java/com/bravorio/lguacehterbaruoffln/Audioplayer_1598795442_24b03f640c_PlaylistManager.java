/*
 * Runs playlist work on an IntentService worker thread: LOAD reads a saved playlist and checks its
 * age, EXPAND builds a larger playlist from the current one plus four string-array resources, and
 * SAVE writes the current playlist to a file. Each step records a PlaylistStatus both in the
 * status field and in private SharedPreferences, so the static helpers can report progress from
 * any ContextWrapper without a reference to the service. Results go out as local broadcasts whose
 * extras carry the filename, playlist ID or status name. A successful load or expansion replaces
 * the process-wide current playlist before its broadcast is sent. CANCEL is handled on the main
 * thread in onStartCommand so it can interrupt work that is already running.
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

public class Audioplayer_1598795442_24b03f640c_PlaylistManager extends IntentService
{
    /**
     * SharedPreferences key under which the name of the latest status is stored.
     */
    private final static String STATUS = "STATUS";
    /**
     * Forms the action and broadcast prefix and also the name of the preferences file that
     * saveStatus writes and readStatus reads.
     */
    private final static String PACKAGE = "com.sampleapps.lguacehterbaruoffln.Audioplayer_1598795442_24b03f640c";
    // extras use a shorter prefix than actions and broadcasts
    private final static String EXTRA_PREFIX = "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra.";
    
    /**
     * Static, so it outlives each service instance; loads and expansions set it through
     * setCurrentPlaylist, and EXPAND and SAVE read it as their input.
     */
    private static Playlist currentPlaylist;
    
    /**
     * The volatile fields are written on the worker thread and read by onStartCommand and
     * onDestroy on the main thread; status mirrors the persisted value and supplies the STATUS
     * extra in broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent; LOAD checks it after loading and EXPAND checks it before
     * building.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
    
    /**
     * For example, the load action is this prefix followed by action.LOAD; receivers must register
     * for the same prefix plus the broadcast suffixes used below.
     */
    public final static String getActionPrefix()
    {
        return PACKAGE + ".PlaylistManager.";
    }
    
    public Audioplayer_1598795442_24b03f640c_PlaylistManager()
    {
        // The name is used for the IntentService worker thread.
        super("Audioplayer_1598795442_24b03f640c_PlaylistManager");
    }
    
    static Intent newLoadIntent(Context context, String filename)
    {
        final Intent intent = new Intent(getActionPrefix() + "action.LOAD", null, context, Audioplayer_1598795442_24b03f640c_PlaylistManager.class);
        intent.putExtra(EXTRA_PREFIX + "FILENAME", filename);
        // A max age of 0 makes loadPlaylist accept the file whatever its timestamp; when the extra
        // is absent, onHandleIntent falls back to 86400000 ms, which is 24 hours.
        intent.putExtra(EXTRA_PREFIX + "MAX_AGE_MILLISECS", 0L);
        return intent;
    }
    
    static Playlist getCurrentPlaylist()
    {
        return Audioplayer_1598795442_24b03f640c_PlaylistManager.currentPlaylist;
    }
    
    /**
     * Assigns the field and persists the same value in one step, so broadcasts and readStatus
     * report the same status.
     */
    private void setStatus(final PlaylistStatus status)
    {
        saveStatus(STATUS, this.status = status);
    }
    
    /**
     * Returns UNKNOWN when no status has been stored; a stored name that is not a PlaylistStatus
     * constant would make valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(final ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences settings = context.getSharedPreferences(PACKAGE + ".PlaylistManager", android.content.Context.MODE_PRIVATE);
        if (settings != null)
        {
            if (settings.contains(STATUS))
            {
                status = PlaylistStatus.valueOf(settings.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /**
     * These read the persisted value, which stays after the service stops, so a status left
     * mid-operation is reported until the next setStatus.
     */
    static boolean isExpanding(final ContextWrapper context)
    {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(final ContextWrapper context)
    {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(final ContextWrapper context)
    {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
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
        // While saving, the loader field holds the save loader built in savePlaylist, so it is not
        // marked cancelled; an expander is cancelled whatever the status.
        if (status != PlaylistStatus.SAVING)
        {
            if (loader != null && (loader.isPending() || loader.isRunning()))
            {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            // onStartCommand runs on the main thread before the intent is queued, so CANCEL takes
            // effect at once instead of waiting behind the intent the worker thread is handling.
            if ((getActionPrefix() + "action.CANCEL").equals(action))
            {
                cancelled = true;
                if (loader != null)
                {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (expander != null)
                {
                    expander.cancel();
                }
                // stopSelf leads to onDestroy, which checks the loader and expander again.
                stopSelf();
            }
        }
        // The CANCEL intent is still passed on and queued; onHandleIntent then ignores it.
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    protected void onHandleIntent(final Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if ((getActionPrefix() + "action.LOAD").equals(action))
            {
                // LOADING is stored first so that isLoadingOrExpanding reports true for the whole
                // load.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_PREFIX + "FILENAME");
                final long ageLimit = intent.getLongExtra(EXTRA_PREFIX + "MAX_AGE_MILLISECS", 86400000L);
                // broadcastError leaves out the FILENAME extra when filename is null, but sends it
                // for an empty string.
                if (filename == null || "".equals(filename))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else
                {
                    final Playlist playlist = loadPlaylist(filename, ageLimit);
                    // Cancellation outranks the load result: a playlist returned just before a
                    // cancel is not broadcast, and the status set by loadPlaylist is overwritten
                    // with CANCELLED_LOADING.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (loader != null && loader.isCancelled() || expander != null && expander.isCancelled())
                    {
                        // Also reached when the loader, or an expander left from an earlier EXPAND
                        // on this instance, reports cancelled without the flag being set.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else
                    {
                        // playlist is non-null only when loadPlaylist reached FRESH.
                        if (playlist != null)
                        {
                            broadcastPlaylistLoaded(filename, playlist);
                        }
                        else
                        {
                            // The status extra tells receivers which case applied: NOT_FOUND,
                            // STALE or ERROR_LOADING.
                            broadcastPlaylistNotLoaded(filename);
                        }
                    }
                }
            }
            else if ((getActionPrefix() + "action.EXPAND").equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND works from the playlist that a previous load or expansion made current;
                // without one it fails at once, with neither a filename nor an ID.
                final Playlist source = getCurrentPlaylist();
                if (source == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
                else
                {
                    // Captured before expanding so the error broadcasts below carry the source ID.
                    final String id = source.id;
                    // All four IDs default to 0 when absent, and 0 is never a valid resource ID,
                    // so callers must supply each one or getStringArray throws
                    // Resources.NotFoundException.
                    final int filesResId = intent.getIntExtra(EXTRA_PREFIX + "FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_PREFIX + "TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_PREFIX + "DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_PREFIX + "TRACK_TYPES_RES_ID", 0);
                    final String saveFilename = intent.getStringExtra(EXTRA_PREFIX + "FILENAME");
                    // An empty filename disables saving; a null one does not, and savePlaylist
                    // then rejects it and broadcasts ERROR_SAVING.
                    final boolean saveAfterExpanding = (
                            ("".equals(saveFilename))
                            ? false
                            : intent.getBooleanExtra(EXTRA_PREFIX + "SAVE_AFTER_EXPANDING", false));

                    Playlist playlist = null;
                    // A CANCEL that arrived before this point skips the expansion and returns
                    // without reaching the checks below.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, source.id);
                        return;
                    }
                    else
                    {
                        final Resources resources = getResources();
                        if (resources != null)
                        {
                            // Kept in the field, not just a local, so onStartCommand and onDestroy
                            // can cancel it while addTracks runs.
                            expander = new Playlist.PlaylistExpander(source.id, source.name);
                            if (expander != null)
                            {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // The expanded playlist takes the title, category, description and
                                // artwork of the source; its tracks come from the four arrays, in
                                // this order.
                                final Playlist.PlaylistExpander playlistExpander = expander;
                                playlistExpander.title = source.title;
                                playlistExpander.category = source.category;
                                playlistExpander.description = source.description;
                                playlistExpander.artwork = source.artwork;
                                playlist = playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Checked before the result, so a cancel that lands during addTracks or build
                    // reports CANCELLED_EXPANDING even when playlist is non-null.
                    if (expander != null && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, id);
                    }
                    else if (playlist != null)
                    {
                        // The order is: status EXPANDED, then AudioService is told about the
                        // source playlist, then the broadcast makes the expanded playlist current;
                        // a save then moves the status to SAVING and on to SAVED or ERROR_SAVING,
                        // and sends a second broadcast.
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(source);
                        broadcastPlaylistExpanded(playlist);
                        if (saveAfterExpanding)
                        {
                            savePlaylist(playlist, saveFilename);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, id);
                    }
                }
            }
            else if ((getActionPrefix() + "action.SAVE").equals(action))
            {
                // A null current playlist or a missing filename ends in ERROR_SAVING rather than a
                // save.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_PREFIX + "FILENAME"));
            }
            else if ((getActionPrefix() + "action.CANCEL").equals(action))
            {
                // cancelling is handled in onStartCommand
            }
        }
    }
    
    /**
     * Returns a playlist only when the load succeeds and passes the age check, and otherwise
     * returns null with the reason left in status; a cancel without failure leaves status at
     * LOADING for onHandleIntent to replace.
     */
    private Playlist loadPlaylist(final String filename, final long ageLimit)
    {
        loader = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        if (loader != null)
        {
            try
            {
                // Taken before load, so time spent loading does not count towards the age.
                final long currentTime = System.currentTimeMillis();
                loader.load(this, filename);
                if (loader.isCancelled() || loader.hasFailed())
                {
                    if (loader.hasFailed())
                    {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
                else
                {
                    // Example: a file stamped one hour before currentTime gives age 3600000,
                    // within the 86400000 default, so it is FRESH; a timestamp later than
                    // currentTime gives a negative age and is STALE unless ageLimit is 0 or less.
                    final long age = currentTime - loader.timestamp;
                    if (ageLimit <= 0L || (age >= 0 && age <= ageLimit))
                    {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is notified here, before onHandleIntent makes the playlist
                        // current and broadcasts it.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (final FileNotFoundException e1)
            {
                // FileNotFoundException is caught ahead of its superclass IOException, so a
                // missing file reports NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (final IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    
    /**
     * Reuses the loader field for saving, which is why onDestroy leaves it alone while status is
     * SAVING; every path except a successful save falls through to ERROR_SAVING and an error
     * broadcast.
     */
    private void savePlaylist(final Playlist playlist, final String filename)
    {
        if (playlist != null && filename != null && !"".equals(filename))
        {
            setStatus(PlaylistStatus.SAVING);
            if ((loader = new Playlist.PlaylistLoader(playlist)) != null)
            {
                try
                {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                    return; //success
                }
                catch (final IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
    
    private void saveStatus(final String key, final PlaylistStatus val)
    {
        final SharedPreferences settings = getSharedPreferences(PACKAGE + ".PlaylistManager", android.content.Context.MODE_PRIVATE);
        if (settings != null)
        {
            final SharedPreferences.Editor settingsEditor = settings.edit();
            if (settingsEditor != null)
            {
                settingsEditor.putString(key, val.name());
                // commit writes synchronously, so the value is stored before any broadcast that
                // follows, and readStatus in a receiver sees it.
                settingsEditor.commit();
            }
        }
    }
    
    private void broadcastPlaylistLoaded(final String filename, final Playlist playlist)
    {
        if (playlist != null)
        {
            final Intent intent = new Intent();
            intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
            intent.addCategory("android.intent.category.DEFAULT");
            // The current playlist is replaced before sending, so receivers that call
            // getCurrentPlaylist get this one.
            setCurrentPlaylist(playlist);
            intent.putExtra(EXTRA_PREFIX + "FILENAME", filename);
            intent.putExtra(EXTRA_PREFIX + "PLAYLIST_ID", playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }
    
    private void broadcastPlaylistNotLoaded(final String filename)
    {
        final Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(EXTRA_PREFIX + "STATUS", status.name());
        intent.putExtra(EXTRA_PREFIX + "FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }
    
    private void broadcastPlaylistExpanded(final Playlist playlist)
    {
        if (playlist != null)
        {
            final Intent intent = new Intent();
            intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
            intent.addCategory("android.intent.category.DEFAULT");
            // As with a load, the expanded playlist becomes current before receivers hear of it;
            // only its ID travels in the intent.
            setCurrentPlaylist(playlist);
            intent.putExtra(EXTRA_PREFIX + "PLAYLIST_ID", playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }
    
    private void broadcastPlaylistSaved(final String filename)
    {
        final Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(EXTRA_PREFIX + "FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }
    
    private void broadcastError(final String filename, final String playlistId)
    {
        final Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        // Receivers tell error kinds apart by the STATUS extra; filename and ID are added only
        // when non-null, so EXPAND errors may carry an ID, and LOAD and SAVE errors carry a
        // filename when one was given.
        intent.putExtra(EXTRA_PREFIX + "STATUS", status.name());
        if (filename != null)
        {
            intent.putExtra(EXTRA_PREFIX + "FILENAME", filename);
        }
        if (playlistId != null)
        {
            intent.putExtra(EXTRA_PREFIX + "PLAYLIST_ID", playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }
    
    /**
     * Static and package-visible, so other classes in the package can replace the playlist that
     * EXPAND and SAVE read.
     */
    static void setCurrentPlaylist(final Playlist playlist)
    {
        currentPlaylist = playlist;
    }
}
