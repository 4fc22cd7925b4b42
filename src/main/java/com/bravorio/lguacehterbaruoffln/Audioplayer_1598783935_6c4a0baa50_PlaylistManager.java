/*
 * Loads, expands and saves a playlist in the background, handling one intent at a time on the
 * IntentService worker thread. Callers start it with the action strings, using createLoadIntent
 * for a load. The load, expand and save handlers record a PlaylistStatus both in a field and in
 * private shared preferences, then report back through local broadcasts. The current playlist sits
 * in a static field that a successful load or expand replaces and that expand and save read, so a
 * load or setSharedPlaylist has to come first. Cancel intents are caught in onStartCommand, which
 * flags the running loader and expander.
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

public class Audioplayer_1598783935_6c4a0baa50_PlaylistManager extends IntentService {
	/**
	 * Replaced by every load and every valid save. It is volatile because onStartCommand and
	 * onDestroy run on the main thread while the worker thread uses it.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * Set by a cancel intent and never reset in this class. Once set, every later load in this
	 * service instance reports CANCELLED_LOADING and every later expand reports
	 * CANCELLED_EXPANDING.
	 */
	private volatile boolean cancelled;
	/**
	 * In-process copy of the status; setStatus keeps it equal to the value stored in preferences.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Static, so it outlives each service instance and is shared with callers through the getter
	 * and setter.
	 */
	private static Playlist sharedPlaylist;
	private static final String ACTION_LOAD = "com.example.lguacehterbaruoffln.Audioplayer_1598783935_6c4a0baa50.PlaylistManager.action." + "LOAD";
	private static final String ACTION_EXPAND = "com.example.lguacehterbaruoffln.Audioplayer_1598783935_6c4a0baa50.PlaylistManager.action." + "EXPAND";
	private static final String ACTION_SAVE = "com.example.lguacehterbaruoffln.Audioplayer_1598783935_6c4a0baa50.PlaylistManager.action." + "SAVE";
	private static final String ACTION_CANCEL = "com.example.lguacehterbaruoffln.Audioplayer_1598783935_6c4a0baa50.PlaylistManager.action." + "CANCEL";
	/**
	 * Also names the preferences file, with the trailing dot removed.
	 */
	public static final String PREFIX = "com.example.lguacehterbaruoffln.Audioplayer_1598783935_6c4a0baa50.PlaylistManager" + ".";
	public static final String EXTRA_FILENAME = "com.example.lguacehterbaruoffln.PlaylistManager.extra." + "FILENAME";
	public static final String EXTRA_PLAYLIST_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra." + "PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra." + "FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra." + "TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra." + "DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.example.lguacehterbaruoffln.PlaylistManager.extra." + "TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.example.lguacehterbaruoffln.PlaylistManager.extra." + "SAVE_AFTER_EXPANDING";
	/**
	 * A value of 0 turns off the age check entirely; when the extra is absent the load handler
	 * uses one day.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.example.lguacehterbaruoffln.PlaylistManager.extra." + "MAX_AGE_MILLISECS";
	public static final String EXTRA_STATUS = "com.example.lguacehterbaruoffln.PlaylistManager.extra." + "STATUS";
	public static final String ACTION_PLAYLIST_LOADED = "com.example.lguacehterbaruoffln.Audioplayer_1598783935_6c4a0baa50.PlaylistManager.broadcast." + "PLAYLIST_LOADED";
	public static final String ACTION_PLAYLIST_NOT_LOADED = "com.example.lguacehterbaruoffln.Audioplayer_1598783935_6c4a0baa50.PlaylistManager.broadcast." + "PLAYLIST_NOT_LOADED";
	public static final String ACTION_PLAYLIST_EXPANDED = "com.example.lguacehterbaruoffln.Audioplayer_1598783935_6c4a0baa50.PlaylistManager.broadcast." + "PLAYLIST_EXPANDED";
	public static final String ACTION_PLAYLIST_SAVED = "com.example.lguacehterbaruoffln.Audioplayer_1598783935_6c4a0baa50.PlaylistManager.broadcast." + "PLAYLIST_SAVED";
	public static final String ACTION_ERROR = "com.example.lguacehterbaruoffln.Audioplayer_1598783935_6c4a0baa50.PlaylistManager.broadcast." + "ERROR";

	public Audioplayer_1598783935_6c4a0baa50_PlaylistManager() {
		super("Audioplayer_1598783935_6c4a0baa50_PlaylistManager");
	}

	/**
	 * A max age of 0 makes loadPlaylist accept a saved file of any age, so this load never reports
	 * STALE.
	 */
	static Intent createLoadIntent(final Context ctx, final String filename) {
		Intent i = new Intent(ACTION_LOAD, null, ctx, Audioplayer_1598783935_6c4a0baa50_PlaylistManager.class);
		i.putExtra(EXTRA_FILENAME, filename);
		i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

		return i;
	}

	/**
	 * Returns null when the file is missing, unreadable or stale. When the header read is
	 * cancelled, no status is set here, so it stays as the caller left it. An error sets ERROR_LOADING.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
		Playlist ret = null;
		this.loader = new Playlist.PlaylistLoader();

		if (this.loader == null) {
			return ret;
		}

		try {
			// Taken before the load starts, so the file's age is measured from when the request
			// began.
			final long start = System.currentTimeMillis();
			this.loader.load(this, filename);

			if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
				final long diff = start - this.loader.timestamp;

				// Example: with a max age of 86400000 and a file timestamp 172800000 ms before
				// start, diff exceeds the limit and the result is STALE. A timestamp after start
				// gives a negative diff and is also STALE.
				if (maxAgeMillis > 0L && (diff < 0L || diff > maxAgeMillis)) {
					this.setStatus(PlaylistStatus.STALE);
				} else {
					ret = this.loader.getPlaylist(this);
					this.setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(ret);
				}
			} else if (this.loader.hasFailed()) {
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} catch (final FileNotFoundException e) {
			this.setStatus(PlaylistStatus.NOT_FOUND);
		} catch (final IOException e) {
			e.printStackTrace();
			this.setStatus(PlaylistStatus.ERROR_LOADING);
		}

		return ret;
	}

	/**
	 * Lets other components poll the service state without binding to it. Returns UNKNOWN when no
	 * status has been stored, and valueOf throws if the stored name is not a PlaylistStatus
	 * constant.
	 */
	static PlaylistStatus loadStatus(final ContextWrapper ctxwrap) {
		PlaylistStatus ret = PlaylistStatus.UNKNOWN;
		// The preferences file is named after the prefix without its trailing dot
		final SharedPreferences prefs = ctxwrap.getSharedPreferences(PREFIX.substring(0, PREFIX.length() - 1), Context.MODE_PRIVATE);

		if (prefs != null && prefs.contains("STATUS")) {
			ret = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return ret;
	}

	public static String getPrefix() {
		return PREFIX;
	}

	/**
	 * Must be called before an EXPAND or SAVE intent when no load has run. Otherwise expand ends
	 * in ERROR_EXPANDING and save ends in ERROR_SAVING.
	 */
	static void setSharedPlaylist(final Playlist playlist) {
		sharedPlaylist = playlist;
	}

	/**
	 * A null or empty argument, or an IOException, ends in ERROR_SAVING and an error broadcast.
	 * Success ends in SAVED and a saved broadcast.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		boolean failed = false;

		if (playlist == null || filename == null || "".equals(filename)) {
			failed = true;
		} else {
			this.setStatus(PlaylistStatus.SAVING);
			// The loader now wraps the playlist being saved. Because status is SAVING, onDestroy
			// leaves this loader running.
			this.loader = new Playlist.PlaylistLoader(playlist);

			if (this.loader == null) {
				return;
			}

			try {
				this.loader.save(this, filename);
				this.setStatus(PlaylistStatus.SAVED);
				this.broadcastPlaylistSaved(filename);
				// Returning here skips the failure block below, which only runs after an exception
				// or bad arguments.
				return;
			} catch (final IOException e) {
				e.printStackTrace();
			}

			failed = true;
		}

		if (failed) {
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(filename, null);
		}
	}

	/**
	 * Updates the field and the preference together, so in-process checks and loadStatus report
	 * the same state.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		this.saveStatus("STATUS", status);
	}

	private void broadcastPlaylistSaved(final String filename) {
		final Intent i = new Intent();
		i.setAction(ACTION_PLAYLIST_SAVED);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(EXTRA_FILENAME, filename);
		this.broadcastManager.sendBroadcast(i);
	}

	private void saveStatus(final String key, final PlaylistStatus status) {
		final SharedPreferences prefs = this.getSharedPreferences(PREFIX.substring(0, PREFIX.length() - 1), Context.MODE_PRIVATE);

		if (prefs == null) {
			return;
		}

		final SharedPreferences.Editor editor = prefs.edit();

		if (editor == null) {
			return;
		}

		editor.putString(key, status.name());
		// commit writes synchronously, so a caller polling loadStatus sees the new value as soon
		// as this returns.
		editor.commit();
	}

	/**
	 * Receivers learn which failure occurred from the status name. Filename and playlist id are
	 * attached only when they are known.
	 */
	private void broadcastError(final String filename, final String playlistid) {
		final Intent i = new Intent();
		i.setAction(ACTION_ERROR);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(EXTRA_STATUS, this.status.name());

		if (filename != null) {
			i.putExtra(EXTRA_FILENAME, filename);
		}

		if (playlistid != null) {
			i.putExtra(EXTRA_PLAYLIST_ID, playlistid);
		}

		this.broadcastManager.sendBroadcast(i);
	}

	static Playlist getSharedPlaylist() {
		return sharedPlaylist;
	}

	static boolean isExpanding(final ContextWrapper ctxwrap) {
		return loadStatus(ctxwrap) == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING counts as loading here and as saving in isSaving.
	 */
	static boolean isLoading(final ContextWrapper ctxwrap) {
		final PlaylistStatus status = loadStatus(ctxwrap);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(final ContextWrapper ctxwrap) {
		final PlaylistStatus status = loadStatus(ctxwrap);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every broadcast method depends on this; IntentService calls onCreate before any intent
		// is handled.
		this.broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Stop unfinished work, except a save in progress
		if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isRunning() || this.loader.isPending())) {
			this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}

		if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
			this.expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent == null) {
			return;
		}

		final String action = intent.getAction();

		if (ACTION_LOAD.equals(action)) {
			// Stored before the filename is validated, so even a rejected request passes through
			// LOADING.
			this.setStatus(PlaylistStatus.LOADING);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Defaults to one day
			final long msec = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

			if (filename == null || "".equals(filename)) {
				this.setStatus(PlaylistStatus.ERROR_LOADING);
				this.broadcastError(filename, null);
				return;
			}

			final Playlist pl = this.loadPlaylist(filename, msec);

			// Cancellation takes precedence over the result, so a playlist loaded just before a
			// cancel is discarded. An expander cancelled during an earlier expand in this instance
			// also makes the load count as cancelled.
			if (this.cancelled || (this.loader != null && this.loader.isCancelled()) || this.expander != null && this.expander.isCancelled()) {
				this.setStatus(PlaylistStatus.CANCELLED_LOADING);
				this.broadcastError(filename, null);
				return;
			}

			// The attached status tells receivers why nothing was loaded: STALE, NOT_FOUND,
			// ERROR_LOADING, or LOADING when the loader was never created.
			if (pl == null) {
				final Intent i = new Intent();
				i.setAction(ACTION_PLAYLIST_NOT_LOADED);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.putExtra(EXTRA_STATUS, this.status.name());
				i.putExtra(EXTRA_FILENAME, filename);
				this.broadcastManager.sendBroadcast(i);
				return;
			}

			this.sendPlaylistLoadedBroadcast(pl, filename);
			return;
		}

		if (ACTION_EXPAND.equals(action)) {
			this.setStatus(PlaylistStatus.EXPANDING);
			final Playlist playlist = sharedPlaylist;
			String playlistid = null;

			if (playlist == null) {
				this.setStatus(PlaylistStatus.ERROR_EXPANDING);
				this.broadcastError(null, null);
				return;
			}

			playlistid = playlist.id;

			Playlist expanded = null;
			// All four resource ids must be supplied; with the default id 0, getStringArray throws
			// Resources.NotFoundException.
			final int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			final int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			final int desc_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			final int types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// An empty filename disables saving. A null filename passes this check and then fails
			// inside savePlaylist with ERROR_SAVING.
			final boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

			if (this.cancelled) {
				this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				this.broadcastError(null, playlist.id);
				return;
			} else if (playlist != null) {
				final Resources res = this.getResources();

				if (res != null) {
					// The new expander takes over id, name and metadata from the current playlist,
					// then builds the expanded playlist from the four resource arrays.
					this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);

					if (this.expander != null) {
						final String[] files = res.getStringArray(files_res_id);
						final String[] titles = res.getStringArray(titles_res_id);
						final String[] descs = res.getStringArray(desc_res_id);
						final String[] types = res.getStringArray(types_res_id);
						this.expander.description = playlist.description;
						this.expander.category = playlist.category;
						this.expander.author = playlist.author;
						this.expander.artwork = playlist.artwork;
						expanded = this.expander.addTracks(files, titles, descs, types).build();
					}
				}
			}

			// Checked after the build, so a cancel that arrives during expansion discards the
			// result.
			if (this.expander != null && this.expander.isCancelled()) {
				this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				this.broadcastError(null, playlistid);
				return;
			}

			if (expanded != null) {
				this.setStatus(PlaylistStatus.EXPANDED);
				AudioService.onPlaylistExpanded(playlist);

				if (expanded != null) {
					final Intent i = new Intent();
					i.setAction(ACTION_PLAYLIST_EXPANDED);
					i.addCategory(Intent.CATEGORY_DEFAULT);
					// Replaced before the broadcast is sent, so receivers calling
					// getSharedPlaylist get the expanded playlist.
					sharedPlaylist = expanded;
					i.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
					this.broadcastManager.sendBroadcast(i);
				}

				// The save runs inside this same intent, so the final status becomes SAVED or
				// ERROR_SAVING rather than EXPANDED.
				if (save) {
					this.savePlaylist(expanded, filename);
				}

				return;
			}

			this.setStatus(PlaylistStatus.ERROR_EXPANDING);
			this.broadcastError(null, playlistid);
			return;
		}

		if (ACTION_SAVE.equals(action)) {
			// savePlaylist sets SAVING again when its arguments are valid, and sets ERROR_SAVING
			// when they are not.
			this.setStatus(PlaylistStatus.SAVING);
			final Playlist pl = sharedPlaylist;
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			this.savePlaylist(pl, filename);
			return;
		}

		if (ACTION_CANCEL.equals(action)) {
			// Cancellation was already applied in onStartCommand when this intent arrived, so
			// nothing is left to do.
			return;
		}
	}

	@Override
	public int onStartCommand(Intent intent, final int flags, final int startId) {
		// Cancellation is handled here, since queued intents wait for the running one
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			// Set on the main thread while the worker may still be inside loadPlaylist or the
			// expansion, which check it after they return.
			this.cancelled = true;

			if (this.loader != null) {
				this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}

			if (this.expander != null) {
				this.expander.cancel();
			}

			// stopSelf without a start id stops the service whatever else is queued, and its
			// onDestroy runs the cancellation checks again.
			this.stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void sendPlaylistLoadedBroadcast(final Playlist playlist, final String filename) {
		if (playlist != null) {
			final Intent i = new Intent();
			i.setAction(ACTION_PLAYLIST_LOADED);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			// Stored before broadcasting, so receivers of PLAYLIST_LOADED can read the playlist
			// through getSharedPlaylist.
			sharedPlaylist = playlist;
			i.putExtra(EXTRA_FILENAME, filename);
			i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			this.broadcastManager.sendBroadcast(i);
		}
	}
}
