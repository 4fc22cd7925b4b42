/*
 * A background intent service runs playlist load, expand and save requests one at a time on its
 * worker thread. It reports each outcome through local broadcasts and a status name kept in shared
 * preferences. A load reads a named file under an age limit, passes a fresh playlist to
 * AudioService and stores it as the static current playlist. An expand rebuilds that current
 * playlist with tracks taken from string-array resources and can then save it, while a save writes
 * the current playlist to a file. A cancel is handled in onStartCommand on the main thread,
 * setting a flag and cancelling the active loader or expander, which the worker checks after its
 * call returns.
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

public class Audioplayer_1598795382_4213ab1d97_PlaylistManager extends IntentService {
    /**
     * This value is both the preferences file name and the prefix of every action and broadcast
     * string, so changing it moves the stored status and changes the actions that receivers match.
     */
    private static final String __PACKAGE_AND_APP_ID__ = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598795382_4213ab1d97." +

            "PlaylistManager";

    private static final String PLAYLIST_MANAGER_PREFS = __PACKAGE_AND_APP_ID__;

    /**
     * Every broadcast sent here adds this category, so a receiver's intent filter must accept it.
     */
    public static final String BROADCAST_CATEGORY = Intent.CATEGORY_DEFAULT;

    public static final String BROADCAST_ERROR = __PACKAGE_AND_APP_ID__ + ".broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_LOADED = __PACKAGE_AND_APP_ID__ + ".broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = __PACKAGE_AND_APP_ID__ + ".broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = __PACKAGE_AND_APP_ID__ + ".broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = __PACKAGE_AND_APP_ID__ + ".broadcast.PLAYLIST_SAVED";

    public static final String ACTION_LOAD = __PACKAGE_AND_APP_ID__ + ".action.LOAD";
    public static final String ACTION_EXPAND = __PACKAGE_AND_APP_ID__ + ".action.EXPAND";
    public static final String ACTION_SAVE = __PACKAGE_AND_APP_ID__ + ".action.SAVE";
    public static final String ACTION_CANCEL = __PACKAGE_AND_APP_ID__ + ".action.CANCEL";

    /**
     * Extras use a different prefix from actions and broadcasts, so callers must use these
     * constants rather than building keys from getActionPrefix.
     */
    public static final String EXTRA_FILENAME = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_PLAYLIST_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String PREF_STATUS = "STATUS";
    /**
     * The default age limit when a load intent has no max-age extra: 86400000 ms is 24 hours.
     */
    private static final long __MAX_PLAYLIST_AGE_MILLISECS = 86400000;
    /**
     * Static, so it is shared across service instances and stays set after the service is
     * destroyed, for as long as the process lives.
     */
    private static Playlist currentPlaylist;
    /**
     * Written on the worker thread and read in onDestroy on the main thread; the static status
     * queries read the persisted copy instead.
     */
    private volatile PlaylistStatus status;
    private volatile    boolean cancelled;
    /**
     * Replaced on each load and save and kept in a field so that onStartCommand and onDestroy can
     * reach the one in progress.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1598795382_4213ab1d97_PlaylistManager()
    {
        super("Audioplayer_1598795382_4213ab1d97_PlaylistManager");
        // Only the in-memory status starts as UNKNOWN; the stored preference keeps its last value
        // until the first setStatus.
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Sets max age to 0, which loadPlaylist treats as no limit, so the playlist is accepted
     * however old; a load intent without this extra gets the 24-hour default instead.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        Intent intent = null;

        intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598795382_4213ab1d97_PlaylistManager.class);

        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    /**
     * Returns the playlist only when it was read and is young enough. Otherwise it returns null
     * and stores NOT_FOUND, ERROR_LOADING or STALE; a cancelled loader leaves the status
     * unchanged.
     */
    private Playlist loadPlaylist(String filename, long maxAge)
    {
        Playlist playlist;

        playlist = null;

        loader = new Playlist.PlaylistLoader();

        if (loader != null)
        {
            try
            {
                long currMillis;

                // The time is sampled before load runs, so age is measured from the start of the
                // request.
                currMillis = System.currentTimeMillis();

                loader.load(this, filename);

                if ((!loader.isCancelled()) && (!loader.hasFailed()))
                {
                    long age;

                    // For example, a timestamp of 1000 and currMillis of 5000 give an age of 4000,
                    // which is accepted with maxAge 86400000 and rejected as STALE with maxAge
                    // 3000; a timestamp later than currMillis gives a negative age and is STALE
                    // whenever maxAge is positive.
                    age = currMillis - loader.timestamp;

                    // A non-positive maximum age accepts a playlist of any age
                    if ((maxAge <= 0) || ((age >= 0) && (age <= maxAge)))
                    {
                        playlist = loader.getPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);

                        // AudioService is told before onHandleIntent sends the PLAYLIST_LOADED
                        // broadcast.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
                else if (loader.hasFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Reads the persisted status, so callers outside the service see the last value written by any
     * instance; it is UNKNOWN when nothing has been stored. valueOf would throw
     * IllegalArgumentException for a stored string that is not an enum name, but saveStatus stores
     * only enum names.
     */
    static PlaylistStatus getStatus(ContextWrapper wrapper)
    {
        PlaylistStatus status;
        SharedPreferences prefs;

        status = PlaylistStatus.UNKNOWN;

        prefs = wrapper.getSharedPreferences(PLAYLIST_MANAGER_PREFS, 0);

        if (prefs != null)
        {
            if (prefs.contains(PREF_STATUS))
            {
                status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    /**
     * Includes the trailing dot, so receivers can test actions and broadcasts with startsWith.
     */
    public static String getActionPrefix()
    {
        return __PACKAGE_AND_APP_ID__ + ".";
    }

    /**
     * Sets the playlist that ACTION_SAVE writes and ACTION_EXPAND extends, without going through a
     * load.
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast.
     * Otherwise the status goes SAVING, then SAVED with a PLAYLIST_SAVED broadcast, or
     * ERROR_SAVING with an error broadcast if the write throws.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if ((playlist == null) ||
            (filename == null) ||
            ("".equals(filename)))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);

            broadcastError(filename, null);
        }
        else
        {
            setStatus(PlaylistStatus.SAVING);

            // The loader field now holds this saving loader, which onDestroy leaves alone while
            // the status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);

            if (loader != null)
            {
                try
                {
                    loader.save(this, filename);

                    setStatus(PlaylistStatus.SAVED);

                    broadcastPlaylistSaved(filename);
                }
                catch (IOException e)
                {
                    e.printStackTrace();

                    setStatus(PlaylistStatus.ERROR_SAVING);

                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Every status change goes through here, so the field that broadcastError reads and the stored
     * preference stay in step.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;

        saveStatus(PREF_STATUS, status);
    }

    private void broadcastPlaylistSaved(String filename)
    {
        Intent intent;

        intent = new Intent();

        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(BROADCAST_CATEGORY);
        intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * commit writes synchronously, so the stored status is in place before the broadcast that
     * follows and the static queries see it at once.
     */
    private void saveStatus(String pref, PlaylistStatus status)
    {
        SharedPreferences prefs;

        prefs = getSharedPreferences(PLAYLIST_MANAGER_PREFS, 0);

        if (prefs != null)
        {
            SharedPreferences.Editor editor;

            editor = prefs.edit();

            if (editor != null)
            {
                editor.putString(pref, status.name());
                editor.commit();
            }
        }
    }

    /**
     * EXTRA_STATUS carries the current status, so callers set the status first; the filename and
     * playlist id are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistID)
    {
        Intent intent;

        intent = new Intent();

        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(BROADCAST_CATEGORY);
        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null)
        {
            intent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistID != null)
        {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        }

        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper wrapper)
    {
        return getStatus(wrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * These helpers read the stored status, so they report the last value written even after the
     * service has stopped.
     */
    static boolean isLoadingOrExpanding(ContextWrapper wrapper)
    {
        PlaylistStatus status;

        status = getStatus(wrapper);

        return (status == PlaylistStatus.LOADING) ||
               (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper wrapper)
    {
        PlaylistStatus status;

        status = getStatus(wrapper);

        return (status == PlaylistStatus.SAVING) ||
               (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // broadcastManager is assigned only here, so every broadcast helper depends on onCreate
        // having run first.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // While saving, the loader is not cancelled, so a write already under way can finish.
        // Otherwise a running or pending loader is cancelled by setting its state field directly,
        // while the expander is cancelled through cancel().
        if (status != PlaylistStatus.SAVING)
        {
            if (loader != null)
            {
                if ((loader.isRunning()) ||
                    (loader.isPending()))
                {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
            }
        }

        if (expander != null)
        {
            if ((expander.isRunning()) ||
                (expander.isPending()))
            {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String action;

        if (intent != null)
        {
            action = intent.getAction();

            if (ACTION_LOAD.equals(action))
            {
                // LOADING is stored before the filename is checked, so isLoadingOrExpanding
                // reports true as soon as the request starts.
                setStatus(PlaylistStatus.LOADING);

                String filename;
                long maxAge;

                filename = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra the limit is 24 hours; createLoadIntent sends 0 for no limit.
                maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, __MAX_PLAYLIST_AGE_MILLISECS);

                if ((filename == null) ||
                    ("".equals(filename)))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null);
                }
                else
                {
                    Playlist playlist;

                    playlist = loadPlaylist(filename, maxAge);

                    // Cancellation is checked in this order: the service flag, then the loader's
                    // state, then the expander's. Each case gives CANCELLED_LOADING and an error
                    // broadcast. Because the expander field keeps its value after an earlier
                    // expand, a cancelled expander from that earlier request also routes this load
                    // here.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        broadcastError(filename, null);
                    }
                    else if ((loader == null) ||
                             (!loader.isCancelled()))
                    {
                        if ((expander == null) ||
                            (!expander.isCancelled()))
                        {
                            if (playlist != null)
                            {
                                if (playlist != null)
                                {
                                    Intent bcastLoadIntent;

                                    bcastLoadIntent = new Intent();

                                    bcastLoadIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                    bcastLoadIntent.addCategory(BROADCAST_CATEGORY);

                                    // The current playlist is replaced only on a successful load,
                                    // and only then is PLAYLIST_LOADED sent with the filename and
                                    // playlist id.
                                    currentPlaylist = playlist;

                                    bcastLoadIntent.putExtra(EXTRA_FILENAME, filename);
                                    bcastLoadIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                                    broadcastManager.sendBroadcast(bcastLoadIntent);
                                }
                            }
                            else
                            {
                                Intent bcastErrorIntent;

                                bcastErrorIntent = new Intent();

                                // NOT_LOADED carries the status that loadPlaylist stored, such as
                                // STALE, NOT_FOUND or ERROR_LOADING, so receivers can tell why.
                                // After a loader cancellation the status is still LOADING.
                                bcastErrorIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                                bcastErrorIntent.addCategory(BROADCAST_CATEGORY);
                                bcastErrorIntent.putExtra(EXTRA_STATUS, status.name());
                                bcastErrorIntent.putExtra(EXTRA_FILENAME, filename);

                                broadcastManager.sendBroadcast(bcastErrorIntent);
                            }
                        }
                        else
                        {
                            setStatus(PlaylistStatus.CANCELLED_LOADING);

                            broadcastError(filename, null);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        broadcastError(filename, null);
                    }
                }
            }
            else if (ACTION_EXPAND.equals(action))
            {
                // Expansion works on the static current playlist, so a load or setCurrentPlaylist
                // must come first; without one the result is ERROR_EXPANDING.
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist;

                playlist = currentPlaylist;

                if (playlist == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null, null);
                }
                else
                {
                    String          playlistID;
                    int filesResID;
                    int             titlesResID;
                    int             descriptionsResID;
                    int             trackTypesResID;

                    playlistID = playlist.id;

                    // Missing extras default to 0, which names no resource, so getStringArray
                    // below would throw Resources.NotFoundException.
                    filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    String filename;
                    boolean saveAfterExpand;

                    filename = intent.getStringExtra(EXTRA_FILENAME);

                    // Saving needs the extra set to true and a filename other than empty. A null
                    // filename passes this test, and savePlaylist then reports ERROR_SAVING.
                    saveAfterExpand = (!"".equals(filename)) &&
                        intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist newPlaylist;

                    newPlaylist = null;

                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, playlist.id);

                        return;
                    }
                    else if (playlist != null)
                    {
                        Resources resources;

                        resources = getResources();

                        if (resources != null)
                        {
                            // The new expander keeps the playlist's id and name, and its metadata
                            // is copied across. addTracks followed by build produces the expanded
                            // playlist.
                            expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);

                            if (expander != null)
                            {
                                String[] files;
                                String[]       titles;
                                String[]       descriptions;
                                String[]       trackTypes;

                                files = resources.getStringArray(filesResID);
                                titles = resources.getStringArray(titlesResID);
                                descriptions = resources.getStringArray(descriptionsResID);
                                trackTypes = resources.getStringArray(trackTypesResID);

                                expander.author = playlist.author;
                                expander.category = playlist.category;
                                expander.description = playlist.description;
                                expander.artwork = playlist.artwork;

                                newPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // A cancellation that arrives during addTracks is detected only here, after
                    // building, and it overrides a playlist that was already built.
                    if ((expander != null) &&
                        (expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, playlistID);
                    }
                    else if (newPlaylist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);

                        // AudioService receives the playlist as it was before expansion;
                        // currentPlaylist switches to the expanded one just below.
                        AudioService.onPlaylistExpanded(playlist);

                        if (newPlaylist != null)
                        {
                            Intent bcastIntent;

                            bcastIntent = new Intent();

                            bcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            bcastIntent.addCategory(BROADCAST_CATEGORY);

                            currentPlaylist = newPlaylist;

                            bcastIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);

                            broadcastManager.sendBroadcast(bcastIntent);
                        }

                        if (saveAfterExpand)
                        {
                            // The save runs on the same worker thread, so its SAVED or error
                            // broadcast always follows PLAYLIST_EXPANDED.
                            savePlaylist(newPlaylist, filename);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);

                        broadcastError(null, playlistID);
                    }
                }
            }
            else if (ACTION_SAVE.equals(action))
            {
                setStatus(PlaylistStatus.SAVING);

                // This saves the static current playlist. With none set, or with no filename,
                // savePlaylist stores ERROR_SAVING and broadcasts an error.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action))
            {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel reaches the worker while it
     * is still busy with an earlier request. The cancel intent is still passed to super, and
     * onHandleIntent later treats it as a no-op.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startID)
    {
        if (intent != null)
        {
            String action;

            action = intent.getAction();

            if (ACTION_CANCEL.equals(action))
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

                // Stopping leads to onDestroy, which cancels a running or pending loader or
                // expander again unless the status is SAVING.
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startID);
    }
}
