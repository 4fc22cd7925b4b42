/*
 * Runs playlist requests (load from a file, expand with tracks drawn from resource string arrays,
 * save to a file, and cancel) one at a time on the IntentService worker thread. Each request moves
 * a PlaylistStatus through setStatus, which keeps it in a volatile field and also commits it to a
 * private preferences file so the static query methods can read it from any context. Results leave
 * in two ways: the static currentPlaylist plus calls into AudioService, and local broadcasts
 * carrying filename, playlist id or status extras. Cancel requests are caught in onStartCommand on
 * the main thread, before queuing, so they can reach a loader or expander the worker is busy with.
 * An expand reads currentPlaylist, so it depends on a prior load or setCurrentPlaylist.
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

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p/>
 */
public class Audioplayer_1598794545_2e271ae519_PlaylistManager extends IntentService
{
    /**
     * Keys for intent extras use this prefix rather than INTENT_PREFIX, so extra names do not
     * share the prefix of the actions and broadcasts.
     */
    private static final String EXTRA_PREFIX = "com.sampleapps.lguacehterbaruoffln.PlaylistManager.extra";

    /**
     * Returns INTENT_PREFIX with a trailing dot; the forward reference compiles and yields the
     * full value because INTENT_PREFIX is a compile-time constant.
     */
    public static String getPrefix()
    {
        return (INTENT_PREFIX + ".");
    }

    // ACTION extra names
    private static final String INTENT_PREFIX = "com.sampleapps.lguacehterbaruoffln.Audioplayer_1598794545_2e271ae519.PlaylistManager";
    /**
     * Public so receivers can match on it, but the four concrete actions built from it are
     * private, so outside this class newLoadIntent is the only shown way to build a request.
     */
    public static final String ACTION_PREFIX = (INTENT_PREFIX + ".action");
    private static final String ACTION_LOAD = (ACTION_PREFIX + ".LOAD");
    private static final String ACTION_EXPAND = (ACTION_PREFIX + ".EXPAND");
    private static final String ACTION_SAVE = (ACTION_PREFIX + ".SAVE");
    private static final String ACTION_CANCEL = (ACTION_PREFIX + ".CANCEL");

    // Playlist status broadcasts
    private static final String BROADCAST_PREFIX = (INTENT_PREFIX + ".broadcast");
    /**
     * Receivers registered with LocalBroadcastManager filter on these actions; every broadcast
     * this class sends also carries CATEGORY_DEFAULT.
     */
    public static final String BROADCAST_PLAYLIST_LOADED = (BROADCAST_PREFIX + ".PLAYLIST_LOADED");
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = (BROADCAST_PREFIX + ".PLAYLIST_NOT_LOADED");
    public static final String BROADCAST_PLAYLIST_EXPANDED = (BROADCAST_PREFIX + ".PLAYLIST_EXPANDED");
    public static final String BROADCAST_PLAYLIST_SAVED = (BROADCAST_PREFIX + ".PLAYLIST_SAVED");
    public static final String BROADCAST_ERROR = (BROADCAST_PREFIX + ".ERROR");

    private static final String EXTRA_FILES_RES_ID = (EXTRA_PREFIX + ".FILES_RES_ID");
    private static final String EXTRA_TITLES_RES_ID = (EXTRA_PREFIX + ".TITLES_RES_ID");
    private static final String EXTRA_DESCRIPTIONS_RES_ID = (EXTRA_PREFIX + ".DESCRIPTIONS_RES_ID");
    private static final String EXTRA_TRACK_TYPES_RES_ID = (EXTRA_PREFIX + ".TRACK_TYPES_RES_ID");
    public static final String EXTRA_FILENAME = (EXTRA_PREFIX + ".FILENAME");
    /**
     * Holds a PlaylistStatus constant name, written by broadcastError and by the not-loaded
     * broadcast.
     */
    public static final String EXTRA_STATUS = (EXTRA_PREFIX + ".STATUS");
    public static final String EXTRA_PLAYLIST_ID = (EXTRA_PREFIX + ".PLAYLIST_ID");
    private static final String EXTRA_MAX_AGE_MILLISECS = (EXTRA_PREFIX + ".MAX_AGE_MILLISECS");
    private static final String EXTRA_SAVE_AFTER_EXPANDING = (EXTRA_PREFIX + ".SAVE_AFTER_EXPANDING");

    // Preferences file and keys
    private static final String PREFERENCES_FILENAME = (INTENT_PREFIX);
    /**
     * Key under which setStatus writes, and getStatus reads, the status enum name.
     */
    private static final String PREFERENCES_STATUS = "STATUS";

    /**
     * Static, so it outlives each service instance and is shared with callers of
     * getCurrentPlaylist; it is set after a successful load or expand and read as the input of
     * expand and save requests.
     */
    private static Playlist currentPlaylist;

    /**
     * Volatile because onDestroy and onStartCommand read or change these on the main thread while
     * onHandleIntent runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a cancel request in onStartCommand; onHandleIntent checks it after loading and
     * before expanding.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcaster;

    public Audioplayer_1598794545_2e271ae519_PlaylistManager()
    {
        super(Audioplayer_1598794545_2e271ae519_PlaylistManager.class.getSimpleName());
    }

    /**
     * Builds an explicit load request for this service. A max age of 0 disables the freshness
     * check in loadPlaylist, so a file of any age is accepted; without the extra, onHandleIntent
     * would fall back to 86400000 ms, one day.
     */
    static Intent newLoadIntent(Context context, String creator_filename)
    {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598794545_2e271ae519_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, creator_filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return (intent);
    }

    /**
     * Returns the loaded playlist, and hands it to AudioService, only when the loader neither
     * failed nor was cancelled and the file passes the age check. Otherwise it returns null with
     * status STALE, ERROR_LOADING or NOT_FOUND, or leaves status at LOADING if the loader was
     * cancelled. The loader is kept in the field so onDestroy and onStartCommand can cancel it.
     */
    private Playlist loadPlaylist( String filename, long maxAgeMillisecs )
    {
        Playlist ret = null;

        // Create and init loader
        loader = new Playlist.PlaylistLoader();
        if ( loader != null )
        {
            try
            {
                // Taken before load so the age is measured from the start of the request; for
                // example, a loader timestamp 5000 ms before now gives an age of 5000.
                long now = System.currentTimeMillis();
                loader.load(this, filename);

                // If neither cancelled nor failed
                if ( !loader.isCancelled() && !loader.hasFailed() )
                {
                    // If within time window
                    long age = (now - loader.timestamp);
                    // A zero or negative limit accepts any age. Otherwise the age must lie in
                    // 0..max inclusive: with max 86400000, an age of 3600000 is FRESH, an age of
                    // 90000000 is STALE, and a timestamp later than now (negative age) is also
                    // STALE.
                    if ( maxAgeMillisecs <= 0L || (age >= 0L && age <= maxAgeMillisecs) )
                    {
                        // Try to get playlist
                        ret = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);

                        // Pass loaded playlist to audio service
                        AudioService.onPlaylistLoaded(ret);
                    }
                    else
                        setStatus(PlaylistStatus.STALE);
                }
                else if ( loader.hasFailed() )
                    setStatus(PlaylistStatus.ERROR_LOADING);
            }
            catch ( FileNotFoundException e )
            {
                // This catch must come before the IOException one because FileNotFoundException is
                // its subclass; in the reverse order this catch would be unreachable and would not
                // compile.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch ( IOException e )
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return (ret);
    }

    /**
     * Reads the last status committed by setStatus, so it reflects the most recent request even
     * after the service has stopped; it returns UNKNOWN if nothing was ever written.
     */
    static PlaylistStatus getStatus( ContextWrapper context_wrapper )
    {
        // Assume unknown until we know better
        PlaylistStatus ret = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = context_wrapper.getSharedPreferences(PREFERENCES_FILENAME, MODE_PRIVATE);
        if ( preferences != null )
        {
            if ( preferences.contains(PREFERENCES_STATUS) )
            {
                String status_string = preferences.getString(PREFERENCES_STATUS, PlaylistStatus.UNKNOWN.name());
                // valueOf throws IllegalArgumentException if the stored string is not the name of
                // a PlaylistStatus constant.
                ret = PlaylistStatus.valueOf(status_string);
            }
        }

        return (ret);
    }

    static Playlist getCurrentPlaylist()
    {
        return (currentPlaylist);
    }

    static void setCurrentPlaylist( Playlist playlist )
    {
        currentPlaylist = playlist;
    }

    static boolean isExpanding( ContextWrapper context_wrapper )
    {
        return (getStatus(context_wrapper) == PlaylistStatus.EXPANDING);
    }

    /**
     * Uses the same preference read as getStatus; for example, a stored SAVING returns false here
     * but true from isSavingOrExpanding.
     */
    static boolean isLoadingOrExpanding( ContextWrapper context_wrapper )
    {
        boolean ret = false;

        PlaylistStatus status = getStatus(context_wrapper);
        if ( status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING )
            ret = true;

        return (ret);
    }

    static boolean isSavingOrExpanding( ContextWrapper context_wrapper )
    {
        boolean ret = false;

        PlaylistStatus status = getStatus(context_wrapper);
        if ( status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING )
            ret = true;

        return (ret);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Local broadcasts reach only receivers in this app process; every broadcast helper uses
        // this instance, so it must be set before any intent is handled.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Runs on the main thread when the service stops. A loader that is still pending or running is
     * marked CANCELLED unless the status is SAVING, so an in-progress save is not cut off by this
     * path; an active expander is cancelled in either case.
     */
    @Override
    public void onDestroy()
    {
        // If playlist isn't being saved
        if ( status != PlaylistStatus.SAVING )
        {
            // If loader is still running
            if ( loader != null && (loader.isPending() || loader.isRunning()) )
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }

        if ( expander != null )
            if ( expander.isPending() || expander.isRunning() )
                expander.cancel();

        super.onDestroy();
    }

    /**
     * Runs on the worker thread, one queued intent at a time. Each branch sets a starting status
     * first, so getStatus reports LOADING, EXPANDING or SAVING while the work runs, then ends with
     * a final status and a broadcast.
     */
    @Override
    protected void onHandleIntent( Intent intent )
    {
        Playlist playlist;

        if ( intent != null )
        {
            final String action = intent.getAction();
            // Load request
            if ( ACTION_LOAD.equals(action) )
            {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Falls back to one day only when the extra is missing; newLoadIntent always sets
                // 0.
                long max_age_milliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                // A null or empty filename skips loading and goes straight to ERROR_LOADING with
                // an error broadcast.
                if ( filename != null && !"".equals(filename) )
                {
                    // Load
                    playlist = loadPlaylist(filename, max_age_milliseconds);
                    // If cancelled
                    if ( cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()) )
                    {
                        // Reached when the service flag, the loader state or an expander kept from
                        // an earlier expand request shows a cancel; the error broadcast then
                        // carries CANCELLED_LOADING and the filename.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            // Create request completion broadcast
                            if ( playlist != null )
                            {
                                Intent playlist_loaded_intent = new Intent();
                                playlist_loaded_intent.setAction(BROADCAST_PLAYLIST_LOADED);
                                playlist_loaded_intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Published before the broadcast is sent, so a receiver that calls
                                // getCurrentPlaylist sees the new playlist.
                                currentPlaylist = playlist;
                                playlist_loaded_intent.putExtra(EXTRA_FILENAME, filename);
                                playlist_loaded_intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcaster.sendBroadcast(playlist_loaded_intent);
                            }
                        }
                        else
                        {
                            Intent playlist_not_loaded_intent = new Intent();
                            playlist_not_loaded_intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            playlist_not_loaded_intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Tells receivers why nothing loaded, for example STALE, NOT_FOUND or
                            // ERROR_LOADING as set in loadPlaylist.
                            playlist_not_loaded_intent.putExtra(EXTRA_STATUS, status.name());
                            playlist_not_loaded_intent.putExtra(EXTRA_FILENAME, filename);
                            broadcaster.sendBroadcast(playlist_not_loaded_intent);
                        }
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            // Expand request
            else if ( ACTION_EXPAND.equals(action) )
            {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion works on whatever playlist was last loaded, expanded or set; with
                // none, status becomes ERROR_EXPANDING and the error broadcast carries neither
                // filename nor id.
                Playlist input_playlist = currentPlaylist;
                if ( input_playlist != null )
                {
                    String id = input_playlist.id;
                    String[] resource_media_filenames = null;

                    // Get arrays of strings for title,
                    // description and paths of any media

                    // Get resource ids
                    int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    // Each id falls back to 0 when absent. Because 0 is not a valid resource id,
                    // getStringArray below would throw Resources.NotFoundException, so callers
                    // must supply all four.
                    int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    // Get filename
                    String filename = intent.getStringExtra(EXTRA_FILENAME);

                    // Get save after expanging flag (assume if no filename, then don't save)
                    boolean save_playlist = false;
                    // Only an empty string turns saving off: a null filename still reads the flag,
                    // and savePlaylist then rejects the null name with ERROR_SAVING.
                    if ( !"".equals(filename) )
                        save_playlist = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // Expand
                    // If cancelled
                    if ( cancelled )
                    {
                        // The service cancel flag is checked only here, before building; the
                        // return ends this request without touching currentPlaylist.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, input_playlist.id);
                        playlist = null;
                        return;
                    }
                    // Else if have input playlist
                    else if ( input_playlist != null )
                    {
                        Resources resources = getResources();
                        if ( resources != null )
                        {
                            // Create expander
                            expander = new Playlist.PlaylistExpander(input_playlist.id, input_playlist.name);
                            if ( expander != null )
                            {
                                // Set fields
                                String[] resource_media_titles = resources.getStringArray(titles_res_id);
                                String[] resource_media_descriptions = resources.getStringArray(descriptions_res_id);
                                String[] resource_media_track_types_strings = resources.getStringArray(track_types_res_id);
                                resource_media_filenames = resources.getStringArray(files_res_id);
                                expander.author = input_playlist.author;
                                expander.category = input_playlist.category;
                                expander.description = input_playlist.description;
                                expander.artwork = input_playlist.artwork;

                                // Expand playlist
                                playlist = expander.addTracks(resource_media_filenames, resource_media_titles, resource_media_descriptions, resource_media_track_types_strings).build();
                            }
                            else
                                playlist = null;
                        }
                        else
                            playlist = null;
                    }
                    else
                        playlist = null;

                    // If cancelled
                    if ( expander != null && expander.isCancelled() )
                    {
                        // The expander can be cancelled from onStartCommand or onDestroy while
                        // addTracks runs; that outcome takes precedence over a playlist that was
                        // built.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, id);
                    }
                    else
                    {
                        // If successfully expanded
                        if ( playlist != null )
                        {
                            // EXPANDED is set before the optional save, which then moves the
                            // status on to SAVED or ERROR_SAVING.
                            setStatus(PlaylistStatus.EXPANDED);

                            // Pass input playlist to audio service
                            AudioService.onPlaylistExpanded(input_playlist);

                            // Create request completion broadcast
                            if ( playlist != null )
                            {
                                Intent playlist_expanded_intent = new Intent();
                                playlist_expanded_intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                playlist_expanded_intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // AudioService was given the input playlist, while currentPlaylist
                                // and the broadcast id switch to the newly built one here.
                                currentPlaylist = playlist;
                                playlist_expanded_intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcaster.sendBroadcast(playlist_expanded_intent);
                            }

                            // If want to save playlist after expanding
                            if ( save_playlist )
                                savePlaylist(playlist, filename);
                        }
                        else
                        {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, id);
                        }
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            // Save request
            else if ( ACTION_SAVE.equals(action) )
            {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever currentPlaylist holds; savePlaylist handles a null playlist or
                // filename by reporting ERROR_SAVING.
                playlist = currentPlaylist;
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            }
            // Cancel request
            else if ( ACTION_CANCEL.equals(action) )
            {
                // Handled in onStartCommand
            }
        }
    }

    /**
     * Writes the playlist through a new loader that wraps it and replaces the loader field, so
     * onDestroy and onStartCommand now see this save loader. Success sets SAVED and broadcasts
     * saved; a null playlist, a null or empty filename, or an IOException sets ERROR_SAVING and
     * broadcasts an error with the filename.
     */
    private void savePlaylist( Playlist playlist, String filename )
    {
        // Starts true so every path that does not finish a successful save falls into the error
        // branch below.
        boolean error = true;
        if ( playlist != null && filename != null && !"".equals(filename) )
        {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if ( loader != null )
            {
                try
                {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    error = false;
                    // The saved broadcast is sent only after save() returns without an exception.
                    broadcastSaved(filename);
                }
                catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }

        if ( error )
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Called on the main thread for each start request, before the base class queues it for the
     * worker. A cancel is handled here because the worker would only reach it after the current
     * request finishes.
     */
    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        if ( intent != null )
        {
            String action = intent.getAction();
            if ( action != null && ACTION_CANCEL.equals(action) )
            {
                // The volatile flag, the loader state and the expander's cancel are visible to the
                // worker thread, which checks them after loading or expanding.
                cancelled = true;
                if ( loader != null )
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                if ( expander != null )
                    expander.cancel();
                stopSelf();
            }
        }

        // The cancel intent is still queued, and onHandleIntent takes no action for it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Writes to both places: the field serves broadcastError and onDestroy in this instance, and
     * the preferences serve getStatus.
     */
    private void setStatus( PlaylistStatus new_status )
    {
        status = new_status;
        putStatus(PREFERENCES_STATUS, new_status);
    }

    private void putStatus( String key, PlaylistStatus value )
    {
        // Get preferences editor
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        if ( preferences != null )
        {
            SharedPreferences.Editor editor = preferences.edit();
            if ( editor != null )
            {
                editor.putString(key, value.name());
                // commit writes synchronously, so the status is stored before any broadcast that
                // follows setStatus is sent.
                editor.commit();
            }
        }
    }

    private void broadcastSaved( String filename )
    {
        // Create broadcast intent
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);

        // Broadcast intent
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastError( String filename, String playlist_id )
    {
        // Create broadcast intent
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the current status, so one error action covers failed, cancelled and rejected
        // load, expand and save requests; the filename and id are added only when known.
        intent.putExtra(EXTRA_STATUS, status.name());
        if ( filename != null )
            intent.putExtra(EXTRA_FILENAME, filename);
        if ( playlist_id != null )
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist_id);

        // Broadcast intent
        broadcaster.sendBroadcast(intent);
    }
}
