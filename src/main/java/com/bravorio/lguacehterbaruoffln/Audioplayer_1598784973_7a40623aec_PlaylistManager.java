/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * choosing the work from the intent action. Each step records a PlaylistStatus in a volatile field
 * and in private SharedPreferences, so static helpers such as getStatus can query it from other
 * components. Each outcome is then reported through LocalBroadcastManager. The playlist last
 * loaded or expanded is held in a static field that expand and save read as their input, so a load
 * or expand must succeed before either of them. Cancel requests arrive through onStartCommand on
 * the main thread and flag the loader and expander the worker is using.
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

public class Audioplayer_1598784973_7a40623aec_PlaylistManager extends IntentService {

    /**
     * Mirror of the persisted status; volatile because the worker thread writes it while onDestroy
     * and onStartCommand run on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a cancel request on the main thread and checked by the worker after each long step.
     */
    private volatile boolean cancelled;
    /**
     * Static so load, expand and save requests, and other classes through the static accessors,
     * share one playlist across separate service instances.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcaster;
    /**
     * Loader and expander of the request in progress, kept in fields so a cancel on the main
     * thread can reach them.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    public Audioplayer_1598784973_7a40623aec_PlaylistManager() {
        super(Audioplayer_1598784973_7a40623aec_PlaylistManager.class.getSimpleName());
    }

    public static String getActionPrefix() {
        return "com.bravorio.lguacehterbaruoffln.Audioplayer_1598784973_7a40623aec.PlaylistManager.";
    }

    private static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";
    private static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";
    private static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";
    private static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";

    /**
     * Extra keys shared by request intents and result broadcasts; receivers read EXTRA_FILENAME,
     * EXTRA_PLAYLIST_ID and EXTRA_STATUS from the broadcasts.
     */
    private static final String EXTRA_FILENAME = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.STATUS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_FILES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.bravorio.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";

    private static final String KEY_STATUS = "STATUS";
    private static final String PREFS_FILENAME = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598784973_7a40623aec.PlaylistManager";
    private static final String ACTION_BROADCAST_PLAYLIST_LOADED = getActionPrefix() + "broadcast" + ".PLAYLIST_LOADED";
    private static final String ACTION_BROADCAST_PLAYLIST_SAVED = getActionPrefix() + "broadcast" + ".PLAYLIST_SAVED";
    private static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast" + ".PLAYLIST_NOT_LOADED";
    private static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast" + ".PLAYLIST_EXPANDED";
    private static final String ACTION_BROADCAST_ERROR = getActionPrefix() + "broadcast" + ".ERROR";
    /**
     * 86,400,000 ms is 24 hours, the staleness limit when a load intent carries no max age.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While saving, the loader is the one writing the file, so it is not marked cancelled; an
        // expander is cancelled in any state.
        if(status != PlaylistStatus.SAVING) {
            if (loader !=null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }

        if(expander != null) {
            if(expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598784973_7a40623aec_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, so a file of any age is
        // accepted.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                // A null or empty filename skips loading and reports ERROR_LOADING.
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = loadPlaylist(filename, maxAge);
                    // Checked after loading because a cancel can arrive mid-load; loadPlaylist
                    // then returns null without setting a status, so this branch records
                    // CANCELLED_LOADING.
                    if(cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }
                    // A null playlist here means not found, stale or failed; the status set inside
                    // loadPlaylist travels in the not-loaded broadcast.
                    if(playlist != null) {
                        broadcastPlaylistLoaded(playlist, filename);
                    } else {
                        broadcastPlaylistNotLoaded(filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }

            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;

                // Read once into a local so a concurrent setCurrentPlaylist cannot swap the
                // playlist between the checks and the copying below.
                Playlist originalPlaylist = currentPlaylist;
                if(originalPlaylist != null) {
                    String originalPlaylistId = originalPlaylist.id;
                    // A missing id stays 0, which getStringArray cannot resolve, so it throws
                    // Resources.NotFoundException.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpanding = false;
                    // A null filename also passes this test; savePlaylist then reports
                    // ERROR_SAVING for it.
                    if(!"".equals(filename)){
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }
                    if(cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylist.id);
                        return;
                    } else if(originalPlaylist != null) {
                        Resources res = getResources();

                        if (res != null) {
                            // Stored in the field before the arrays are read, so a cancel from
                            // onStartCommand can reach the expander while it builds.
                            expander = new Playlist.PlaylistExpander(originalPlaylist.id, originalPlaylist.name);

                            if(expander!=null) {
                                final String[] fileNames = res.getStringArray(filesResId);
                                final String[] titles = res.getStringArray(titlesResId);
                                final String[] descriptions = res.getStringArray(descriptionsResId);
                                final String[] trackTyes = res
                                        .getStringArray(trackTypesResId);

                                // The constructor takes only id and name, so the remaining
                                // metadata is copied from the original.
                                expander.description = originalPlaylist.description;
                                expander.category = originalPlaylist.category;
                                expander.author = originalPlaylist.author;
                                expander.artwork = originalPlaylist.artwork;
                                playlist = expander
                                        .addTracks(fileNames, titles, descriptions, trackTyes).build();
                            }
                        }
                    }

                    // Checked after building, since a cancel can arrive while the tracks are
                    // added.
                    if(expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                        return;
                    }

                    if(playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told about the original playlist before the expanded one
                        // replaces currentPlaylist in the broadcast below.
                        AudioService.onPlaylistExpanded(originalPlaylist);
                        if(playlist != null) {
                            broadcastPlaylistExpanded(playlist);
                        }
                        // Saving uses the expanded playlist and the filename from the intent.
                        if(saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                    }

                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever currentPlaylist holds, so a load or expand must have set it
                // first; a null playlist or filename ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);

            } else if (ACTION_CANCEL.equals(action)) {
                // Not handled here - see onStartCommand(Intent, int, int)
                return;
            }
        }
    }

    /**
     * Writes the playlist through a new PlaylistLoader kept in the field, so a cancel request can
     * flag it, and reports SAVED or ERROR_SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if(playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        // SAVING is set again here because expand calls this method directly while the status is
        // EXPANDED.
        setStatus(PlaylistStatus.SAVING);
        loader = new Playlist.PlaylistLoader(playlist);
        if(loader==null) {
            return;
        }
        try {
            loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Runs on the main thread before the intent is queued, which lets a cancel take effect while
     * the worker is still busy with an earlier request. The cancel intent still goes to super, so
     * it is queued too and ignored by onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if(loader != null) {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if(expander != null) {
                expander.cancel();
            }
            // stopSelf ends the service, and onDestroy repeats the cancellation for anything still
            // pending or running.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the playlist only when the file loads and is fresh enough; otherwise returns null
     * with the status set to ERROR_LOADING, STALE or NOT_FOUND, or left unchanged on cancel.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if(loader!=null) {
        try {
            // The time is read before loading, so the load duration does not count toward the age.
            long now = System.currentTimeMillis();
            loader.load(this, filename);

            if(loader.isCancelled() || loader.hasFailed()) {
                if(loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                return playlist;
            }

            long age = now - loader.timestamp;
            // Example with maxAge 86,400,000: a file whose timestamp is 90,000,000 less than now
            // is STALE; a timestamp after now gives a negative age and is STALE too. A maxAge of 0
            // or less accepts any age.
            if(maxAge>0 && (age < 0 || age > maxAge)) {
                setStatus(PlaylistStatus.STALE);
                return playlist;
            }
            playlist = loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            // Notifies AudioService before any broadcast; currentPlaylist is only set later, in
            // broadcastPlaylistLoaded.
            AudioService.onPlaylistLoaded(playlist);
        } catch (FileNotFoundException e) {
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException e1) {
            e1.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        }
        return playlist;
    }

    /**
     * These helpers read the persisted status, so they work from any context without a running
     * service instance.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences prefs = getSharedPreferences(PREFS_FILENAME,
                MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor ed = prefs.edit();
        if (ed == null) {
            return;
        }
        ed.putString(key, value.name());
        // commit writes synchronously, so the value is stored before the broadcast that follows
        // setStatus is sent.
        ed.commit();
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; a stored name that is not a
     * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus retval = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_FILENAME, MODE_PRIVATE);
        if (prefs != null && prefs.contains(KEY_STATUS)) {
            String value = prefs.getString(KEY_STATUS,
                    PlaylistStatus.UNKNOWN.name());
            retval = PlaylistStatus.valueOf(value);
        }
        return retval;
    }

    /**
     * Field first, then preferences; the broadcasts read the field to fill EXTRA_STATUS.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        saveStatus(KEY_STATUS, newStatus);
    }

    private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
        if(playlist != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // currentPlaylist is replaced only once a load succeeds, right before the broadcast,
            // so receivers can fetch it with getCurrentPlaylist.
            currentPlaylist = playlist;
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
            if(playlist != null) {
                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            }
            broadcaster.sendBroadcast(broadcastIntent);
        }
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(broadcastIntent);
    }

    private void broadcastPlaylistNotLoaded(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        broadcaster.sendBroadcast(broadcastIntent);
    }

    private void broadcastPlaylistExpanded(Playlist playlist) {
        if(playlist == null) {
            return;
        }
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        currentPlaylist = playlist;
        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcaster.sendBroadcast(broadcastIntent);
    }

    /**
     * Carries the current status name so receivers can tell a cancellation from a failure, plus
     * whichever of filename and playlist id is non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(broadcastIntent);
    }

    /**
     * Lets other classes set the playlist that expand and save work on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

}
