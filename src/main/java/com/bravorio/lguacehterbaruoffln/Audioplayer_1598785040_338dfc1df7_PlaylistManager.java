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
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1598785040_338dfc1df7_PlaylistManager extends IntentService {
	// Constants
	private static final String ACTION_PREFIX = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598785040_338dfc1df7.PlaylistManager.";
	/**
	 * Preferences file holding the last saved status; readStatus and saveStatus must use the same
	 * name.
	 */
	private static final String PREFS_NAME = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598785040_338dfc1df7.PlaylistManager";

	// IntentService actions
	public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.bravorio.lguacehterbaruoffln" + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	// IntentService extras
	public static final String EXTRA_FILENAME = "com.bravorio.lguacehterbaruoffln" + ".PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.bravorio.lguacehterbaruoffln" + ".PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_MAX_PLAYLIST_AGE_MILLISECS = "com.bravorio.lguacehterbaruoffln" + ".PlaylistManager.extra.MAX_AGE_MILLISECS";

	public static final String EXTRA_PLAYLIST_ID = "com.bravorio.lguacehterbaruoffln" + ".PlaylistManager.extra.PLAYLIST_ID";

	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.bravorio.lguacehterbaruoffln" + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = "com.bravorio.lguacehterbaruoffln" + ".PlaylistManager.extra.STATUS";
	public static final String EXTRA_TITLES_RES_ID = "com.bravorio.lguacehterbaruoffln" + ".PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.bravorio.lguacehterbaruoffln" + ".PlaylistManager.extra.TRACK_TYPES_RES_ID";

	// Broadcast actions
	private static final String BROADCAST_ACTION_PREFIX = "com.bravorio.lguacehterbaruoffln.Audioplayer_1598785040_338dfc1df7.PlaylistManager.broadcast.";
	public static final String BROADCAST_ERROR = BROADCAST_ACTION_PREFIX + "ERROR";
	public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_ACTION_PREFIX + "PLAYLIST_EXPANDED";

	public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_ACTION_PREFIX + "PLAYLIST_LOADED";

	public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_ACTION_PREFIX + "PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_ACTION_PREFIX + "PLAYLIST_SAVED";

	// Shared preference keys
	public static final String PREF_KEY_STATUS = "STATUS";
	/**
	 * One day: 1000 × 60 × 60 × 24 = 86,400,000 ms. Used only when a load intent carries no
	 * max-age extra.
	 */
	public static final long DEFAULT_MAX_AGE_MILLISECS = 1000L * 60 * 60 * 24;

	/**
	 * Reads the playlist loading/expanding/saving status from
	 * shared preferences. Note that this does not provide real-time information
	 * on the status. It merely returns whatever was last saved.
	 *
	 * @param context the context for loading shared preferences
	 * @return the last-saved status for the
	 * {@code PlaylistManager}, or {@code PlaylistStatus.UNKNOWN}
	 * if the status could not be loaded
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		// Returned when the preferences file or the status key is absent.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				PREFS_NAME,
				Context.MODE_PRIVATE
		);

		if (sharedPrefs != null) {
			if (sharedPrefs.contains(PREF_KEY_STATUS)) {
				String statusName = sharedPrefs.getString(
						PREF_KEY_STATUS,
						status.name()
				);
				// valueOf throws IllegalArgumentException if the stored string is not the name of
				// a PlaylistStatus constant.
				status = PlaylistStatus.valueOf(statusName);
			}
		}

		return status;
	}

	/**
	 * Stores the current playlist so that it can be shared statically among
	 * classes.
	 *
	 * @see #readStatus(android.content.ContextWrapper)
	 */
	private static Playlist currentPlaylist;

	static Intent createLoadIntent(Context context, String filename) {
		// Sent with an explicit component, so only this service receives it.
		Intent loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598785040_338dfc1df7_PlaylistManager.class);
		loadIntent.putExtra(EXTRA_FILENAME, filename);
		// Zero turns off the age check, since loadPlaylist applies a limit only when the value is
		// positive.
		loadIntent.putExtra(EXTRA_MAX_PLAYLIST_AGE_MILLISECS, 0L);
		return loadIntent;
	}

	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING counts as both loading and saving, because an expand request may end with a save.
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	// Fields
	private LocalBroadcastManager broadcastManager;
	/**
	 * Volatile because onStartCommand and onDestroy use these on the main thread while
	 * onHandleIntent uses them on the worker thread.
	 */
	private volatile boolean cancelled;
	private volatile Playlist.PlaylistExpander expander;
	private volatile Playlist.PlaylistLoader loader;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audioplayer_1598785040_338dfc1df7_PlaylistManager() {
		super("Audioplayer_1598785040_338dfc1df7_PlaylistManager");
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	/**
	 * Replaces the current playlist.
	 *
	 * @param playlist the new current playlist
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// While status is SAVING the loader belongs to savePlaylist, so it is not marked cancelled
		// and the save is left to finish.
		if (status != PlaylistStatus.SAVING && loader != null &&
				(loader.isRunning() || loader.isPending())) {
			// Mark the loader as cancelled
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}

		if (expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic.
	 * So, if this code takes a long time, it will hold up other requests to
	 * the same IntentService, but it will not hold up anything else.
	 * When all requests have been handled, the IntentService stops itself,
	 * so you should not call {@link #stopSelf}.
	 *
	 * @param intent the intent to handle
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				long maxAgeMs = intent.getLongExtra(
						EXTRA_MAX_PLAYLIST_AGE_MILLISECS,
						DEFAULT_MAX_AGE_MILLISECS
				);
				Playlist playlist = null;

				// Check params
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					// Load playlist
					playlist = loadPlaylist(filename, maxAgeMs);

					// Checked after loadPlaylist returns, because a cancel from onStartCommand can
					// arrive while the load is running.
					if (cancelled || (loader != null && loader.isCancelled()) ||
							(expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							// Broadcast that loading was successful
							broadcastResult(
									new Intent(),
									BROADCAST_PLAYLIST_LOADED,
									filename,
									playlist
							);
						} else {
							// Broadcast that loading was unsuccessful
							Intent responseIntent = new Intent();
							// Covers stale, not-found, read failures and failed loaders;
							// EXTRA_STATUS tells receivers which one.
							responseIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
							responseIntent.putExtra(EXTRA_STATUS, status.name());
							responseIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastManager.sendBroadcast(responseIntent);
						}
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on the playlist last loaded, expanded or set; with none, it ends
				// as ERROR_EXPANDING.
				Playlist playlist = currentPlaylist;
				Playlist expandedPlaylist = null;
				String playlistId = null;

				if (playlist != null) {
					playlistId = playlist.id;
					int filenamesId = intent.getIntExtra(
							EXTRA_FILES_RES_ID,
							0
					);
					int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsId = intent.getIntExtra(
							EXTRA_DESCRIPTIONS_RES_ID,
							0
					);
					int trackTypesId = intent.getIntExtra(
							EXTRA_TRACK_TYPES_RES_ID,
							0
					);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// An empty filename turns saving off. A null filename does not, and
					// savePlaylist then reports ERROR_SAVING.
					boolean saveResult = ("".equals(filename) ? false :
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
									false));

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
					} else {
						expandedPlaylist = expandPlaylist(playlist, filenamesId,
								titlesId, descriptionsId, trackTypesId);
					}

					// The expander can be cancelled from onStartCommand during expandPlaylist, so
					// this is checked after it returns.
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Already reported before expanding.
					} else if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						if (expandedPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							AudioService.onPlaylistExpanded(playlist);

							// Broadcast that expansion was successful
							broadcastResult(
									new Intent(),
									BROADCAST_PLAYLIST_EXPANDED,
									null,
									expandedPlaylist
							);

							// Runs after the expanded broadcast, which has already made the
							// expanded playlist current.
							if (saveResult) {
								savePlaylist(expandedPlaylist, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							// Broadcast that expansion was unsuccessful
							broadcastError(null, playlistId);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					// Broadcast that expansion was unsuccessful
					broadcastError(null, playlistId);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand().
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();

			if (ACTION_CANCEL.equals(action)) {
				// Handled here because IntentService runs queued intents one at a time, and a
				// cancel would otherwise wait behind the running load or expand. The intent still
				// goes to super below and reaches onHandleIntent, where it does nothing.
				cancelled = true;

				if (loader != null) {
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}

				if (expander != null) {
					expander.cancel();
				}

				// Stop the service
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Loads a serialized
	 * {@link com.bravorio.lguacehterbaruoffln.Playlist} from file.
	 *
	 * @param filename the name of the file to load the playlist from
	 * @param maxAgeMs the maximum age of the playlist, in milliseconds; no
	 *                 limit if not positive
	 * @return the loaded playlist, or null if it could not be loaded or is
	 * too old
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMs) {
		Playlist loadedPlaylist = null;
		loader = new Playlist.PlaylistLoader();

		if (loader != null) {
			try {
				long loadStartTime = System.currentTimeMillis();
				loader.load(this, filename);

				if (!loader.isCancelled() && !loader.hasFailed()) {
					// Age counts from the start of this load. Example: saved at 1,000,000 and load
					// started at 8,200,000 gives 7,200,000 ms (two hours), within the one-day
					// default.
					long playlistAge = loadStartTime - loader.timestamp;

					// A negative age, from a save time later than the load start, also counts as
					// stale, but only when a limit is set.
					if (maxAgeMs > 0 && (playlistAge < 0 ||
							playlistAge > maxAgeMs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						// FRESH is set only on this path. A cancelled loader leaves the
						// status at LOADING and returns null.
						loadedPlaylist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(loadedPlaylist);
					}
				} else if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// Must come before the IOException catch because it is a subclass; the reverse
				// order does not compile.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return loadedPlaylist;
	}

	private Playlist expandPlaylist(final Playlist UNEXPANDED_PLAYLIST,
	                                final int FILENAMES_ARRAY_RES_ID, final int TITLES_ARRAY_RES_ID,
	                                final int DESCRIPTIONS_ARRAY_RES_ID, final int TRACK_TYPES_ARRAY_RES_ID) {
		Playlist expandedPlaylist = null;

		if (UNEXPANDED_PLAYLIST != null) {
			Resources res = getResources();

			if (res != null) {
				expander = new Playlist.PlaylistExpander(UNEXPANDED_PLAYLIST.id, UNEXPANDED_PLAYLIST.name);

				if (expander != null) {
					// Load the filename, title, description, and track type resources
					String[] filenames = res.getStringArray(FILENAMES_ARRAY_RES_ID);
					String[] titles = res.getStringArray(TITLES_ARRAY_RES_ID);
					String[] descriptions = res.getStringArray(DESCRIPTIONS_ARRAY_RES_ID);
					String[] trackTypes = res.getStringArray(TRACK_TYPES_ARRAY_RES_ID);

					// Carry the playlist's settings over to the expander
					expander.description = UNEXPANDED_PLAYLIST.description;
					expander.category = UNEXPANDED_PLAYLIST.category;
					expander.author = UNEXPANDED_PLAYLIST.author;
					expander.artwork = UNEXPANDED_PLAYLIST.artwork;

					// Expand the playlist
					expandedPlaylist = expander.addTracks(
							filenames,
							titles,
							descriptions,
							trackTypes
					).build();
				}
			}
		}

		return expandedPlaylist;
	}

	private void broadcastError(String filename, String playlistId) {
		Intent responseIntent = new Intent();
		responseIntent.setAction(BROADCAST_ERROR);
		responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reports the status field, so setStatus has to be called before this broadcast.
		responseIntent.putExtra(EXTRA_STATUS, status.name());

		if (filename != null) {
			responseIntent.putExtra(EXTRA_FILENAME, filename);
		}

		if (playlistId != null) {
			responseIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcastManager.sendBroadcast(responseIntent);
	}

	private void broadcastResult(Intent responseIntent,
	                             final String BROADCAST_ACTION, String filename, Playlist playlist) {
		// A null playlist sends nothing and leaves the current playlist unchanged.
		if (playlist != null) {
			responseIntent.setAction(BROADCAST_ACTION);
			responseIntent.addCategory(Intent.CATEGORY_DEFAULT);

			// Update the current playlist
			currentPlaylist = playlist;

			if (filename != null) {
				responseIntent.putExtra(EXTRA_FILENAME, filename);
			}

			responseIntent.putExtra(
					EXTRA_PLAYLIST_ID,
					playlist.id
			);
			broadcastManager.sendBroadcast(responseIntent);
		}
	}

	/**
	 * Saves the specified playlist to file.
	 *
	 * @param playlist the playlist to save
	 * @param FILENAME the filename to use when saving to file
	 */
	private void savePlaylist(final Playlist playlist, final String FILENAME) {
		boolean saved = false;

		// A null playlist or a null or empty filename skips the save and falls through to the
		// error broadcast.
		if (playlist != null && FILENAME != null && !"".equals(FILENAME)) {
			setStatus(PlaylistStatus.SAVING);
			// Replaces the loader field, so onDestroy and a cancel now see the saving loader.
			loader = new Playlist.PlaylistLoader(playlist);

			if (loader != null) {
				try {
					loader.save(this, FILENAME);
					saved = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (!saved) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			// Broadcast that saving was unsuccessful
			broadcastError(FILENAME, null);
		} else {
			setStatus(PlaylistStatus.SAVED);
			// Broadcast that saving was successful;
			broadcastSaved(FILENAME);
		}
	}

	/**
	 * Sets the status and saves it for later access.
	 *
	 * @param status the new status
	 */
	private void setStatus(PlaylistStatus status) {
		// Set the field for access from other threads
		this.status = status;
		// Save the status
		saveStatus(PREF_KEY_STATUS, status);
	}

	private void broadcastSaved(String filename) {
		Intent responseIntent = new Intent();
		responseIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
		responseIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(responseIntent);
	}

	private void saveStatus(String statusType, PlaylistStatus status) {
		SharedPreferences sharedPrefs = getSharedPreferences(
				PREFS_NAME, MODE_PRIVATE
		);

		if (sharedPrefs != null) {
			SharedPreferences.Editor editor = sharedPrefs.edit();

			if (editor != null) {
				editor.putString(statusType, status.name());
				// commit writes synchronously, so readStatus sees the new value once setStatus
				// returns.
				editor.commit();
			}
		}
	}
}
