/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome through local broadcasts. A load reads a file through
 * Playlist.PlaylistLoader, rejects it as STALE when its timestamp falls outside the allowed age,
 * and otherwise makes it the static current playlist. An expand rebuilds that current playlist
 * with tracks from four string-array resources and can then save it, and a save writes the current
 * playlist to a named file. Each phase records a PlaylistStatus both in a volatile field and in
 * private SharedPreferences, so other components can poll it through the static getStatus helpers.
 * A CANCEL intent is acted on in onStartCommand, on the main thread, by flagging the running
 * loader or expander.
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

public class Audioplayer_1598791886_55c91cc950_PlaylistManager extends IntentService {

    /**
     * Every action and broadcast name begins with the string returned by getActionPrefix, so
     * receivers can match on that prefix; the extras use a separate namespace without the class
     * segment.
     */
    private static final String ACTION_CANCEL = "example.studio.lguacehterbaruoffln.Audioplayer_1598791886_55c91cc950.PlaylistManager.action.CANCEL";
    public static final String ACTION_LOAD = "example.studio.lguacehterbaruoffln.Audioplayer_1598791886_55c91cc950.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "example.studio.lguacehterbaruoffln.Audioplayer_1598791886_55c91cc950.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "example.studio.lguacehterbaruoffln.Audioplayer_1598791886_55c91cc950.PlaylistManager.action.SAVE";

    /**
     * Private preferences file whose single key, KEY_STATUS, holds the name of the latest
     * PlaylistStatus so the static helpers can read it without a service instance.
     */
    private static final String PREFS_NAME = "example.studio.lguacehterbaruoffln.Audioplayer_1598791886_55c91cc950.PlaylistManager";
    private static final String KEY_STATUS = "STATUS";

    private   static final String EXTRA_FILENAME = "example.studio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_IN_MILLISECS = "example.studio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = "example.studio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "example.studio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "example.studio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "example.studio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "example.studio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "example.studio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "example.studio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";

    private   static final String BROADCAST_PLAYLIST_LOADED = "example.studio.lguacehterbaruoffln.Audioplayer_1598791886_55c91cc950.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "example.studio.lguacehterbaruoffln.Audioplayer_1598791886_55c91cc950.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "example.studio.lguacehterbaruoffln.Audioplayer_1598791886_55c91cc950.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "example.studio.lguacehterbaruoffln.Audioplayer_1598791886_55c91cc950.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "example.studio.lguacehterbaruoffln.Audioplayer_1598791886_55c91cc950.PlaylistManager.broadcast.ERROR";

    /**
     * Builds a load request with a maximum age of 0, which loadPlaylist treats as "no age limit",
     * so any stored timestamp is accepted; an intent without this extra would get the 24-hour
     * default instead.
     */
    static Intent createIntent(final Context context, final String filename) {
        Intent theIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598791886_55c91cc950_PlaylistManager.class);
        theIntent.putExtra(EXTRA_FILENAME, filename);
        theIntent.putExtra(EXTRA_MAX_AGE_IN_MILLISECS, 0L);
        return theIntent;
    }

    /**
     * Assigned in onCreate, so it is set before onHandleIntent or any broadcast helper runs.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Static so the loaded or expanded playlist outlives this service instance and is readable by
     * other classes through getCurrentPlaylist; expand and save both start from it.
     */
    private static Playlist currentPlaylist = null;

    /**
     * Volatile because the worker thread assigns these while onStartCommand and onDestroy, on the
     * main thread, read them to cancel the running job.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a CANCEL intent in onStartCommand; checked after a load and before an expand
     * begins its work.
     */
    private volatile boolean cancelled;

    public Audioplayer_1598791886_55c91cc950_PlaylistManager() {
        super("Audioplayer_1598791886_55c91cc950_PlaylistManager");
    }

    /**
     * Returns the loaded playlist only when the load succeeded and passed the age check; every
     * other path returns null and leaves the reason in status (ERROR_LOADING, STALE or NOT_FOUND),
     * which onHandleIntent forwards in its not-loaded broadcast.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeInMillisecs) {

        Playlist playlist = null;

        loader = new Playlist.PlaylistLoader();

        if (loader != null) {

            try {

                // Captured before load runs, so time spent reading the file does not count toward
                // the playlist's age.
                final long now = System.currentTimeMillis();

                loader.load(this, filename);

                // A failure sets ERROR_LOADING here. onHandleIntent then reports
                // CANCELLED_LOADING or a not-loaded broadcast.
                if (loader.isCancelled() || loader.hasFailed()) {

                    if (loader.hasFailed()) {

                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return playlist;
                }

                // Age is measured from the loader's stored timestamp; for example, with the
                // default limit of 86400000 ms a file stamped 90000000 ms before now gives age >
                // limit and is marked STALE.
                final long age = now - loader.timestamp;

                // A negative age, meaning a timestamp later than now, is also treated as STALE; a
                // limit of 0 or less skips both checks.
                if (maxAgeInMillisecs > 0 && (age < 0 || age > maxAgeInMillisecs)) {

                    setStatus(PlaylistStatus.STALE);
                }
                else {

                    // Only on a fresh result is the playlist built and AudioService told about it,
                    // before onHandleIntent publishes it as current.
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(playlist);
                }

            } catch (FileNotFoundException e) {

                setStatus(PlaylistStatus.NOT_FOUND);

            } catch (IOException e) {

                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Writes through a PlaylistLoader wrapping the given playlist; success sets SAVED and sends
     * BROADCAST_PLAYLIST_SAVED, then returns early.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {

        if (playlist != null && filename != null && !"".equals(filename)) {

            setStatus(PlaylistStatus.SAVING);

            loader = new Playlist.PlaylistLoader(playlist);

            if (loader == null) {

                return;
            }

            try {

                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                return;

            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        // Reached for a null playlist, a null or empty filename, or an IOException from save; all
        // three report ERROR_SAVING with the filename, if any.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Updates the field before the preferences so that broadcastError, which reads the field,
     * reports the new status.
     */
    private void setStatus(final PlaylistStatus status) {

        this.status = status;
        putStatus(KEY_STATUS, status);
    }

    private void broadcastSaved(final String filename) {

        final Intent intent = new Intent();

        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }

    private void putStatus(final String key, final PlaylistStatus status) {

        // commit writes synchronously, so a component polling getStatus right after a broadcast
        // sees the status set before that broadcast.
        final SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (preferences != null) {

            final SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {

                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Carries the current status name, so callers must call setStatus first; filename and playlist
     * id are added only when non-null.
     */
    private void broadcastError(final String filename, final String playlistId) {

        final Intent intent = new Intent();

        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {

            intent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistId != null) {

            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {

        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {

        Audioplayer_1598791886_55c91cc950_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; the stored string is always a
     * PlaylistStatus name written by putStatus, which valueOf needs to succeed.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {

        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (preferences != null && preferences.contains(KEY_STATUS)) {

            status = PlaylistStatus.valueOf(preferences.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {

        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as loading, so callers waiting for a load also wait while tracks are
     * being added.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {

        final PlaylistStatus status = getStatus(contextWrapper);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {

        final PlaylistStatus status = getStatus(contextWrapper);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    public static String getActionPrefix() {

        return "example.studio.lguacehterbaruoffln.Audioplayer_1598791886_55c91cc950.PlaylistManager.";
    }

    @Override
    public void onCreate() {

        super.onCreate();

        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {

        // A loader that is saving is left alone so destroying the service does not mark a save in
        // progress as cancelled; a pending or running expander is always cancelled.
        if (status != PlaylistStatus.SAVING) {

            if (loader != null) {

                if (loader.isPending() || loader.isRunning()) {

                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
            }
        }

        if (expander != null) {

            if (expander.isPending() || expander.isRunning()) {

                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {

                // LOADING is stored before the filename is checked, so pollers see the request as
                // soon as the worker starts it.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra, playlists older than 86400000 ms (24 hours) are rejected as
                // STALE.
                final long maxAgeInMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_IN_MILLISECS, 86400000L);

                if (filename == null || "".equals(filename)) {

                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else {

                    final Playlist playlist = loadPlaylist(filename, maxAgeInMillisecs);

                    // Cancellation wins over any result: even a playlist that loaded fully is
                    // discarded and reported as CANCELLED_LOADING.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {

                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else {

                        if (playlist != null) {

                            if (playlist != null) {

                                final Intent theIntent = new Intent();

                                theIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                theIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                // Set before sending so a receiver that calls getCurrentPlaylist
                                // on this broadcast gets the new playlist.
                                currentPlaylist = playlist;

                                theIntent.putExtra(EXTRA_FILENAME, filename);
                                theIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                                broadcastManager.sendBroadcast(theIntent);
                            }
                        }
                        else {

                            final Intent theIntent = new Intent();

                            theIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            theIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // The status distinguishes STALE, NOT_FOUND and ERROR_LOADING.
                            theIntent.putExtra(EXTRA_STATUS, status.name());
                            theIntent.putExtra(EXTRA_FILENAME, filename);

                            broadcastManager.sendBroadcast(theIntent);
                        }
                    }
                }
            }
            else if (ACTION_EXPAND.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                // Expanding needs a playlist already loaded; with none, it fails at once with
                // ERROR_EXPANDING and no ids.
                final Playlist originalPlaylist = currentPlaylist;

                if (originalPlaylist == null) {

                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
                else {

                    final String originalPlaylistId = originalPlaylist.id;
                    // Missing ids default to 0; each of the four must name a string-array resource
                    // because getStringArray is called on all of them.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);

                    // A null filename still passes this test, so saving is attempted and
                    // savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename) && (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                    Playlist playlist = null;

                    // Checked before any resources are read, so a cancel that arrived earlier
                    // skips the expansion entirely.
                    if (cancelled) {

                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylist.id);
                        return;
                    }
                    else if (originalPlaylist != null) {

                        final Resources resources = getResources();

                        if (resources != null) {

                            // Id, name, description, category, artwork and author come from the
                            // original; only the tracks come from the resource arrays.
                            expander = new Playlist.PlaylistExpander(originalPlaylist.id, originalPlaylist.name);

                            if (expander != null) {

                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descs = resources.getStringArray(descsResId);
                                final String[] types = resources.getStringArray(typesResId);

                                expander.description = originalPlaylist.description;
                                expander.category = originalPlaylist.category;
                                expander.artwork = originalPlaylist.artwork;
                                expander.author = originalPlaylist.author;

                                playlist = expander.addTracks(files, titles, descs, types).build();
                            }
                        }
                    }

                    // An expander cancelled from onStartCommand while addTracks or build ran makes
                    // the result ignored, even if a playlist was built.
                    if (expander != null && expander.isCancelled()) {

                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                    }
                    else {

                        if (playlist != null) {

                            // AudioService is notified and EXPANDED is stored before the expanded
                            // playlist becomes current and is broadcast.
                            setStatus(PlaylistStatus.EXPANDED);
                            AudioService.onPlaylistExpanded(originalPlaylist);

                            if (playlist != null) {

                                final Intent theIntent = new Intent();

                                theIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                theIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                currentPlaylist = playlist;

                                theIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                                broadcastManager.sendBroadcast(theIntent);
                            }

                            // Saving happens after the expanded broadcast, so receivers get
                            // BROADCAST_PLAYLIST_EXPANDED before any saved or error broadcast.
                            if (saveAfterExpanding) {

                                savePlaylist(playlist, filename);
                            }
                        }
                        else {

                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, originalPlaylistId);
                        }
                    }
                }
            }
            else if (ACTION_SAVE.equals(action)) {

                // Saves whatever playlist is current at this moment; if none has been loaded,
                // savePlaylist reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {

                // Cancelling is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            // Handled here because onStartCommand runs on the main thread while onHandleIntent may
            // still be busy with an earlier request; setting the flags lets that running job see
            // the cancel instead of waiting in the queue behind it.
            if (ACTION_CANCEL.equals(intent.getAction())) {

                cancelled = true;

                if (loader != null) {

                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }

                if (expander != null) {

                    expander.cancel();
                }

                stopSelf();
            }
        }

        // The cancel intent is still passed on and queued, where onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }
}
