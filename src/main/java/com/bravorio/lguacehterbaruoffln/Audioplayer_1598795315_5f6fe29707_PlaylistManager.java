/*
 * Runs playlist load, expand and save jobs on the IntentService worker thread and reports each
 * outcome through local broadcasts. Every job records its progress as a PlaylistStatus, both in a
 * field and in SharedPreferences, so the static helpers such as readStatus and isLoading can query
 * it from any context. A loaded or expanded playlist is kept in a static field. Expand and save
 * read their input from that field, so a playlist must be placed there first, either by a load or
 * through setSharedPlaylist. Cancel requests arrive through onStartCommand, which sets volatile
 * flags that the worker checks between steps.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.bravorio.lguacehterbaruoffln.Playlist.PlaylistExpander;
import com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader;
import com.bravorio.lguacehterbaruoffln.Playlist.PlaylistLoader.LoadState;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1598795315_5f6fe29707_PlaylistManager extends IntentService {
	/**
	 * Every action and broadcast name is built from this prefix, so changing it changes the
	 * strings that both senders and receivers must match.
	 */
	public  static final String ACTION_PREFIX  =
			"com.sampledev.lguacehterbaruoffln.Audioplayer_1598795315_5f6fe29707.PlaylistManager.";

	public  static final String ACTION_LOAD    =
			ACTION_PREFIX + "action.LOAD";
	public  static final String ACTION_SAVE    =
			ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL  =
			ACTION_PREFIX + "action.CANCEL";
	private static final String ACTION_EXPAND  =
			ACTION_PREFIX + "action.EXPAND";

	public  static final String NOTIFY_PLAYLIST_LOADED  =
			ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	public  static final String NOTIFY_PLAYLIST_NOT_LOADED  =
			ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	public  static final String NOTIFY_PLAYLIST_EXPANDED  =
			ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	public  static final String NOTIFY_PLAYLIST_SAVED  =
			ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	public  static final String NOTIFY_ERROR          =
			ACTION_PREFIX + "broadcast.ERROR";

	/**
	 * Works in both directions: it names the input file for load and save, and it is echoed back
	 * in the loaded, not-loaded, saved and error broadcasts.
	 */
	public  static final String EXTRA_FILENAME        =
			"com.sampledev.lguacehterbaruoffln.PlaylistManager.extra.FILENAME";

	public  static final String EXTRA_MAX_AGE_MILLISECS =
			"com.sampledev.lguacehterbaruoffln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	/**
	 * Used only when a load intent has no max-age extra; createLoadIntent always sets 0, so loads
	 * built there skip the age check.
	 */
	public  static final long   DEFAULT_MAX_AGE_MILLISECS = 
			86400000L; // 24 hours

	public static final String  EXTRA_PLAYLIST_ID     =
			"com.sampledev.lguacehterbaruoffln.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * These four extras name string-array resources that ACTION_EXPAND reads; a missing extra
	 * falls back to id 0.
	 */
	public static final String  EXTRA_FILES_RES_ID  =
			"com.sampledev.lguacehterbaruoffln.PlaylistManager.extra.FILES_RES_ID";
	public static final String  EXTRA_TITLES_RES_ID  =
			"com.sampledev.lguacehterbaruoffln.PlaylistManager.extra.TITLES_RES_ID";
	public static final String  EXTRA_DESCRIPTIONS_RES_ID  =
			"com.sampledev.lguacehterbaruoffln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String  EXTRA_TRACK_TYPES_RES_ID  =
			"com.sampledev.lguacehterbaruoffln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Read only when the expand intent's filename is not the empty string.
	 */
	public static final String  EXTRA_SAVE_AFTER_EXPANDING =
			"com.sampledev.lguacehterbaruoffln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	public  static final String EXTRA_STATUS          =
			"com.sampledev.lguacehterbaruoffln.PlaylistManager.extra.STATUS";

	/**
	 * Status is stored in this preferences file under KEY_STATUS as the enum name, so it outlives
	 * the service instance and other components can read it through readStatus.
	 */
	public static final String PREFS_NAME =
			"com.sampledev.lguacehterbaruoffln.Audioplayer_1598795315_5f6fe29707.PlaylistManager";
	public static final String KEY_STATUS = "STATUS";

	/**
	 * Assigned in onCreate; every broadcast goes through it, so notifications stay inside the app
	 * process.
	 */
	private LocalBroadcastManager broadcaster;

static Intent createLoadIntent(Context context, String filename) {
	Intent serviceIntent = new Intent(ACTION_LOAD,
			null,
			context,
			Audioplayer_1598795315_5f6fe29707_PlaylistManager.class);
	serviceIntent.putExtra(EXTRA_FILENAME, filename);
	// 0 turns off the age check in loadPlaylist
	serviceIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
	return serviceIntent;

}	

public Audioplayer_1598795315_5f6fe29707_PlaylistManager() {
	super(Audioplayer_1598795315_5f6fe29707_PlaylistManager.class.getSimpleName());
}

/**
 * These fields are volatile because onStartCommand runs on the main thread while onHandleIntent
 * runs on the worker thread; cancel writes them and the worker reads them.
 */
private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
private volatile PlaylistLoader fileLoader;
private volatile PlaylistExpander expander;
private volatile boolean cancelled;
/**
 * Static, so it outlives each service instance; load and expand store their results here, and
 * expand and save take their input from here.
 */
private static Playlist sharedPlaylist;

/**
 * Keeps the field and the preferences in step; commit writes synchronously, so a reader that
 * checks after a broadcast sees the new value.
 */
private void setStatus(PlaylistStatus newStatus) {
	status = newStatus;
	saveStatus(KEY_STATUS, newStatus);
}

/**
 * Returns UNKNOWN when no status has been stored yet; otherwise it turns the stored name back into
 * the enum with valueOf.
 */
static PlaylistStatus readStatus(ContextWrapper context) {
	PlaylistStatus extractedStatus = PlaylistStatus.UNKNOWN;
	SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
	if (sp != null && sp.contains(KEY_STATUS)) {
		String value = sp.getString(KEY_STATUS, 
				PlaylistStatus.UNKNOWN.name());
		extractedStatus = PlaylistStatus.valueOf(value);
	}
	return extractedStatus;
}

static Playlist getSharedPlaylist() {
	return sharedPlaylist;
}

static void setSharedPlaylist(Playlist playlist) {
	sharedPlaylist = playlist;
}

private void saveStatus(String key, PlaylistStatus newStatus) {
	SharedPreferences sp = getSharedPreferences(PREFS_NAME, 0);
	if (sp != null) {
		SharedPreferences.Editor editor = sp.edit();
		if (editor != null) {
			editor.putString(key, newStatus.name());
			editor.commit();
		}
	}
}

/**
 * Both LOADING and EXPANDING count, so an expand reports true here and also in isSaving.
 */
static boolean isLoading(ContextWrapper context) {
	boolean loading = false;
	PlaylistStatus extractedStatus = readStatus(context);
	if (extractedStatus == PlaylistStatus.LOADING ||
			extractedStatus == PlaylistStatus.EXPANDING) {
		loading = true;
	}
	return loading;
}

static boolean isSaving(ContextWrapper context) {
	boolean saving = false;
	PlaylistStatus extractedStatus = readStatus(context);
	if (extractedStatus == PlaylistStatus.SAVING ||
			extractedStatus == PlaylistStatus.EXPANDING) {
		saving = true;
	}
	return saving;
}

static boolean isExpanding(ContextWrapper context) {
	return readStatus(context) == PlaylistStatus.EXPANDING;
}

@Override
public void onCreate() {
	super.onCreate();
	broadcaster = LocalBroadcastManager.getInstance(this);
}

/**
 * While status is SAVING the loader is not marked cancelled; the expander is cancelled whatever
 * the status is.
 */
@Override
public void onDestroy() {
	if (status != PlaylistStatus.SAVING) {
		if (fileLoader != null) {
			if (fileLoader.isPending() || fileLoader.isRunning()) {
				fileLoader.state = LoadState.CANCELLED;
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
			setStatus(PlaylistStatus.LOADING);
			final String filename = 
					intent.getStringExtra(EXTRA_FILENAME);
			final long maxAgeMillis = 
					intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
							DEFAULT_MAX_AGE_MILLISECS);
			// A null or empty filename skips loading and is reported as ERROR_LOADING.
			if (filename != null && !"".equals(filename)) {
				Playlist playlist = loadPlaylist(filename, 
						maxAgeMillis);
				// Any of the three cancel signals takes priority over the result, even when
				// loadPlaylist returned a playlist.
				if (cancelled ||
						(fileLoader != null && fileLoader.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				} else {
					// A null playlist leaves the reason in status: STALE, NOT_FOUND,
					// or ERROR_LOADING.
					if (playlist != null) {
						if (playlist != null) {
							Intent loaded = new Intent();
							loaded.setAction(NOTIFY_PLAYLIST_LOADED);
							loaded.addCategory(Intent.CATEGORY_DEFAULT);
							// The playlist is stored before the broadcast is sent, because the
							// broadcast carries only the filename and id and receivers fetch the
							// playlist through getSharedPlaylist.
							setSharedPlaylist(playlist);
							loaded.putExtra(EXTRA_FILENAME,
									filename);
							loaded.putExtra(EXTRA_PLAYLIST_ID, 
									playlist.id);
							broadcaster.sendBroadcast(loaded);
						}
					} else {
						Intent notLoaded = new Intent();
						notLoaded.setAction(NOTIFY_PLAYLIST_NOT_LOADED);
						notLoaded.addCategory(Intent.CATEGORY_DEFAULT);
						notLoaded.putExtra(EXTRA_STATUS,
								status.name());
						notLoaded.putExtra(EXTRA_FILENAME, filename);
						broadcaster.sendBroadcast(notLoaded);
					}
				}
			} else {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
			}
		} else if (ACTION_EXPAND.equals(action)) {
			// Set first so isLoading, isSaving and isExpanding all report true while the expand
			// runs.
			setStatus(PlaylistStatus.EXPANDING);
			Playlist originalPlaylist = getSharedPlaylist();
			Playlist expandedPlaylist = null;
			String playlistId = null;
			if (originalPlaylist != null) {
				playlistId = originalPlaylist.id;
				int fileNamesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				boolean saveAfterExpanding = false;
				// A null filename passes this check, but savePlaylist then rejects it and reports
				// ERROR_SAVING.
				if (!"".equals(filename)) {
					saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				}
				// A cancel that arrived before the expander was built ends the job here, before
				// any resources are read.
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, originalPlaylist.id);
					return;
				} else if (originalPlaylist != null) {
					final Resources resources = getResources();
					if (resources != null) {
						// The expander is stored in the field before addTracks runs, so a cancel
						// from onStartCommand or onDestroy can reach it mid-run.
						expander = new PlaylistExpander(
								originalPlaylist.id,
								originalPlaylist.name);
						if (expander != null) {
							final String[] filenames = 
									resources.getStringArray(fileNamesResId);
							final String[] titles = 
									resources.getStringArray(titlesResId);
							final String[] descriptions = 
									resources.getStringArray(descriptionsResId);
							final String[] trackTypes = 
									resources.getStringArray(trackTypesResId);
							// Metadata is copied from the original playlist, while the tracks come
							// from the four resource arrays passed in the intent.
							expander.description = originalPlaylist.description;
							expander.category = originalPlaylist.category;
							expander.author = originalPlaylist.author;
							expander.artwork = originalPlaylist.artwork;
							expandedPlaylist =
									expander.addTracks(
											filenames,
											titles,
											descriptions,
											trackTypes)
									.build();
						}
					}
				}
				// A cancel that lands during addTracks() is reported as CANCELLED_EXPANDING even if a
				// playlist was built.
				if (expander == null || !expander.isCancelled()) {
					if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService receives the original playlist, and the shared field is
						// replaced with the expanded one only afterwards.
						AudioService.onPlaylistExpanded(originalPlaylist);
						if (expandedPlaylist != null) {
							Intent expanded = new Intent();
							expanded.setAction(NOTIFY_PLAYLIST_EXPANDED);
							expanded.addCategory(Intent.CATEGORY_DEFAULT);
							setSharedPlaylist(expandedPlaylist);
							expanded.putExtra(EXTRA_PLAYLIST_ID, 
									expandedPlaylist.id);
							broadcaster.sendBroadcast(expanded);
						}
						// savePlaylist sets its own status, so EXPANDED is overwritten by SAVING
						// and then by SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				}
			} else {
				// No shared playlist is available; playlistId is still null, so the error
				// broadcast carries only the status.
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
			}

		} else if (ACTION_SAVE.equals(action)) {
			// Saves whichever playlist is shared at the moment this job runs, such as the result
			// of the last load or expand.
			setStatus(PlaylistStatus.SAVING);
			Playlist playlistToSave = getSharedPlaylist();
			String filename =
					intent.getStringExtra(EXTRA_FILENAME);
			savePlaylist(playlistToSave, filename);
		} else if (ACTION_CANCEL.equals(action)) {
			// cancelling is handled in onStartCommand
		}
	}
}

@Override
public int onStartCommand(Intent intent, int flags, int startId) {
	if (intent != null) {
		final String action = intent.getAction();
		// This runs on the main thread as soon as the cancel arrives, so it reaches a running job
		// instead of waiting in the queue behind it; the intent is still queued by super, and
		// onHandleIntent does nothing with it.
		if (ACTION_CANCEL.equals(action)) {
			cancelled = true;
			if (fileLoader != null) {
				fileLoader.state = LoadState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			stopSelf();
		}
	}
	return super.onStartCommand(intent, flags, startId);
}

public static String getActionPrefix() {
	return ACTION_PREFIX;
}	

/**
 * Returns a playlist only on the fresh path; every other outcome returns null, with the reason
 * left in status, except a cancelled open, which leaves status unchanged.
 */
private Playlist loadPlaylist(String filename, final long maxAgeMillis) {
	Playlist loadedPlaylist = null;
	fileLoader = new PlaylistLoader();
	if (fileLoader != null) {
		try {
			// The time is captured before loading. Example: with a max age of 86400000 and a file
			// timestamp 90000000 ms earlier, the age exceeds the limit and the result is STALE; a
			// timestamp later than now gives a negative age, which is also STALE.
			final long currentTimeMillis = System.currentTimeMillis();
			fileLoader.load(this, filename);
			// A cancelled open returns null without changing status; a failed open reports
			// ERROR_LOADING.
			if (!fileLoader.isCancelled() && !fileLoader.hasFailed()) {
				final long ageOnDiscMillis =
						currentTimeMillis - fileLoader.timestamp;
				if (maxAgeMillis > 0 && (ageOnDiscMillis < 0 || 
						ageOnDiscMillis > maxAgeMillis)) {
					loadedPlaylist = null;
					setStatus(PlaylistStatus.STALE);
				} else {
					loadedPlaylist = fileLoader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(loadedPlaylist);
				}
			} else if (fileLoader.hasFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} catch (FileNotFoundException e) {
			loadedPlaylist = null;
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			loadedPlaylist = null;
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
	}
	return loadedPlaylist;
}

private void broadcastPlaylistSaved(String filename) {
	Intent broadcastIntent = new Intent();
	broadcastIntent.setAction(NOTIFY_PLAYLIST_SAVED);
	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	broadcastIntent.putExtra(EXTRA_FILENAME, filename);
	broadcaster.sendBroadcast(broadcastIntent);
}

/**
 * Includes the current status name so receivers can tell which failure occurred; filename and
 * playlist id are added only when non-null.
 */
private void broadcastError(String filename, String playlistId) {
	Intent broadcastIntent = new Intent();
	broadcastIntent.setAction(NOTIFY_ERROR);
	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	broadcastIntent.putExtra(EXTRA_STATUS, status.name());
	if (filename != null) {
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
	}
	if (playlistId != null) {
		broadcastIntent.putExtra(
				EXTRA_PLAYLIST_ID,
				playlistId);
	}
	broadcaster.sendBroadcast(broadcastIntent);
}

/**
 * Needs a non-null playlist and a non-empty filename. The new loader replaces fileLoader, so
 * onDestroy sees it while status is SAVING. Every path except a successful save ends in
 * ERROR_SAVING and an error broadcast.
 */
private void savePlaylist(Playlist playlist, String filename) {
	if (playlist != null &&
			filename != null &&
			!"".equals(filename)) {
		setStatus(PlaylistStatus.SAVING);
		fileLoader = new PlaylistLoader(playlist);
		if (fileLoader != null) {
			try {
				fileLoader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	setStatus(PlaylistStatus.ERROR_SAVING);
	broadcastError(filename, null);
}
}
