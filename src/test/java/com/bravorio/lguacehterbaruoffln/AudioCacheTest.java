/*
 * Exercises the offline audio cache end to end against a loopback HttpServer on a free port. Each
 * test uses the AudioCacheService that AppTest binds, points it at its own cache file, and queues,
 * cancels, deletes, saves, merges or evicts tracks. The services those calls start are run by
 * runStartedServices. Results are read from LocalBroadcastManager broadcasts collected through
 * record and listen, from files on disk and from the service's state. slow.mp3 is held half-sent
 * by two latches so that a cancel can land mid-download, and stopServing releases the receivers,
 * the latch and the server after each test.
 */
package com.bravorio.lguacehterbaruoffln;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The offline cache through AudioCacheService as the album screens use it, with tracks served by
 * a loopback HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest extends AppTest {
	/**
	 * Prefix of the cache's action and broadcast names; tests append names such as
	 * broadcast.STATUS_CHANGE or action.SAVE_CACHE.
	 */
	static final String CACHE = "com.example.lguacehterbaruoffln.AudioCache.";
	/**
	 * Prefix of the extra keys the cache's intents carry, such as STATUS, TO_PATH, FROM_URI and
	 * FILENAME.
	 */
	static final String EXTRA = "com.example.lguacehterbaruoffln.extra.";
	/**
	 * The body every handler sends. At 20000 bytes it is longer than the 8192 that slow.mp3 sends
	 * before it pauses, so a cancel can arrive with only part of the file received.
	 */
	static final byte[] TRACK = new byte[20000];

	HttpServer server;
	/**
	 * Runs the server's handlers on their own threads, so a handler blocked on slowRest does not
	 * hold up other requests.
	 */
	ExecutorService executor = Executors.newCachedThreadPool();
	String base;
	/** slow.mp3 sends its first part, then waits for slowRest. */
	final CountDownLatch slowStarted = new CountDownLatch(1);
	final CountDownLatch slowRest = new CountDownLatch(1);
	final List<BroadcastReceiver> receivers = new ArrayList<>();

	@Before
	public void serveTracks() throws IOException {
		// Fills the track with a repeating 0..255 pattern, so assertArrayEquals fails on bytes
		// that are missing, shifted or zeroed.
		for (int i = 0; i < TRACK.length; i++)
			TRACK[i] = (byte) i;
		ConnectivityUtil.init(app());
		AudioCacheMap.init(app());
		// Port 0 takes any free loopback port; base is then built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/track1.mp3", exchange -> respond(exchange, "audio/mpeg", TRACK, null));
		server.createContext("/slow.mp3", exchange -> respond(exchange, "audio/mpeg", TRACK, slowRest));
		// Same bytes as track1, so the only differences are the path and the text/html type.
		server.createContext("/page.html", exchange -> respond(exchange, "text/html; charset=utf-8", TRACK, null));
		server.setExecutor(executor);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * Declares the full length before writing, so even the slow track announces 20000 bytes. With
	 * a latch it writes the first 8192, flushes, signals slowStarted and waits up to 10 seconds
	 * for rest before sending the remaining 11808.
	 */
	void respond(HttpExchange exchange, String type, byte[] body, CountDownLatch rest) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (rest != null) {
				out.write(body, 0, 8192);
				out.flush();
				slowStarted.countDown();
				try {
					rest.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// If the wait is interrupted, returns without the rest; try-with-resources
					// still closes the body.
					return;
				}
				out.write(body, 8192, body.length - 8192);
			} else {
				out.write(body);
			}
		}
	}

	@After
	public void stopServing() {
		for (BroadcastReceiver receiver : receivers)
			LocalBroadcastManager.getInstance(app()).unregisterReceiver(receiver);
		// Releases any slow.mp3 handler still waiting, so it does not stay blocked after the test.
		slowRest.countDown();
		server.stop(0);
		executor.shutdownNow();
	}

	/** Collects the cache's broadcasts of the given action, after the service's own receivers. */
	List<Intent> record(String action) {
		final List<Intent> intents = new ArrayList<>();
		listen(action, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				intents.add(intent);
			}
		});
		return intents;
	}

	void listen(String action, BroadcastReceiver receiver) {
		receivers.add(receiver);
		IntentFilter filter = new IntentFilter(action);
		// An intent matches only if all its categories are in the filter, so the default category
		// is added for broadcasts that carry it; intents with no category match either way.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, filter);
	}

	/** The service as a screen holds it: bound, with its cache file current. */
	AudioCacheService open(String fileName) throws Exception {
		// Runs whatever the switch started, so the file's map is in place before the service is
		// handed back.
		cacheService.setCurrentFile(fileName);
		runStartedServices();
		return cacheService;
	}

	/** For what the FileDeleter reports on the main thread. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls at most 500 times with 10 ms sleeps, about 5 seconds, idling the main looper each
		// round so posted results are delivered. The last assertTrue turns a timeout into a
		// failure.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	@Test
	public void downloadsATrackIntoTheCacheOnce() throws Exception {
		AudioCacheService service = open("cache_a.json");
		String url = base + "track1.mp3";
		List<Intent> statuses = record(CACHE + "broadcast.STATUS_CHANGE");
		final NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		final List<Integer> progressMax = new ArrayList<>();
		// Reads the download notification at each progress broadcast, so its maximum is taken
		// while the notification is still shown.
		listen("com.example.lguacehterbaruoffln.FileDownloader.broadcast.PROGRESS", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Notification shown = shadowOf(notifications).getNotification(R.id.audio_download_notification);
				progressMax.add(shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
			}
		});

		// queueDownload only records the start of a service; runStartedServices runs the
		// downloader and delivers the status broadcasts.
		assertTrue(service.queueDownload(url));
		runStartedServices();

		List<String> states = new ArrayList<>();
		for (Intent status : statuses)
			states.add(status.getStringExtra(EXTRA + "STATUS"));
		assertEquals("[QUEUED, DOWNLOADING, DOWNLOADED]", states.toString());
		File file = new File(service.getFilePath(url));
		assertEquals(new File(service.getCacheDirectory()), file.getParentFile());
		assertArrayEquals(TRACK, Files.readAllBytes(file.toPath()));
		// The first progress maximum must equal the 20000 bytes the server declared as the length.
		assertEquals(TRACK.length, (int) progressMax.get(0));
		assertTrue(shadowOf(service).isForegroundStopped());
		assertNull(shadowOf(notifications).getNotification(R.id.audio_download_notification));

		List<Intent> already = record(CACHE + "broadcast.ALREADY_IN_CACHE");
		// A second request for a cached URL still returns true, but it answers with
		// ALREADY_IN_CACHE and starts no downloader, so idling the main looper is enough to
		// deliver the answer.
		assertTrue(service.queueDownload(url));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, already.size());
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void cancelsARunningDownloadAndKeepsNoFile() throws Exception {
		AudioCacheService service = open("cache_b.json");
		String url = base + "slow.mp3";
		assertTrue(service.queueDownload(url));
		// Builds the downloader by hand, rather than through runStartedServices, so the cancel can
		// be started while the first request is still being served.
		ServiceController<FileDownloader> downloader =
				Robolectric.buildService(FileDownloader.class, shadowOf(app()).getNextStartedService()).create();
		downloader.startCommand(0, 1);
		// Waits up to 5 seconds for the server to send its first 8192 bytes, so the cancel lands
		// mid-download.
		assertTrue(slowStarted.await(5, TimeUnit.SECONDS));

		service.cancelDownload(url);
		// The cancel reaches the same downloader instance as start id 2, before slowRest lets the
		// rest of the body through.
		downloader.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 2);
		slowRest.countDown();
		idleWorker(downloader.get());
		downloader.destroy();
		// Runs what the downloader started, so the cache service records the outcome.
		runStartedServices();

		assertEquals(CacheItem.CacheStatus.CANCELLED, service.getCacheItem(url).status);
		assertFalse(new File(service.getFilePath(url)).exists());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void deletesACachedTrack() throws Exception {
		AudioCacheService service = open("cache_c.json");
		String url = base + "track1.mp3";
		service.queueDownload(url);
		runStartedServices();
		String path = service.getFilePath(url);
		assertTrue(new File(path).exists());

		final List<Intent> deleted = record(CACHE + "broadcast.DELETED");
		// Offline, and the service gone before the file is: a deletion needs neither.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Taken before the rebind: bindCacheService clears the static cacheMaps, so a later
		// getCacheMap would not return the map this deletion updates.
		AudioCacheMap map = AudioCacheService.getCacheMap("cache_c.json");
		assertTrue(service.deleteCache(url));
		cacheController.destroy();
		bindCacheService();
		// The deletion finishes after the service has been replaced; waitFor idles the main looper
		// until DELETED arrives.
		waitFor(() -> !deleted.isEmpty());
		assertEquals(path, deleted.get(0).getStringExtra(EXTRA + "TO_PATH"));
		assertFalse(new File(path).exists());
		// The entry stays in the map as READY and not cached; it is not removed.
		assertEquals(CacheItem.CacheStatus.READY, map.getState(url));
		assertFalse(map.isCached(url));
	}

	@Test
	public void savesLoadsSwitchesAndMergesCacheFiles() throws Exception {
		AudioCacheService first = open("cache_d.json");
		// Distinct status and priority, so the reload below can check that both survive the file.
		first.setItemState(base + "one.mp3", 3, CacheItem.CacheStatus.CANCELLED);
		// Calls onStartCommand directly with SAVE_CACHE; runStartedServices then runs the work it
		// started.
		first.onStartCommand(new Intent(CACHE + "action.SAVE_CACHE"), 0, 1);
		runStartedServices();

		// As in a new process: no cache maps in memory, a new service loads the file.
		cacheController.destroy();
		// Runs what destroying the service started, before the maps are dropped.
		runStartedServices();
		ReflectionHelpers.setStaticField(AudioCacheService.class, "cacheMaps", null);
		cacheController = Robolectric.buildService(AudioCacheService.class).create();
		AudioCacheService second = cacheController.get();
		second.onStartCommand(new Intent(CACHE + "action.LOAD_CACHE").putExtra(EXTRA + "FILENAME", "cache_d.json"), 0, 1);
		runStartedServices();
		// LOAD_CACHE fills the map, and setCurrentFile makes it the one getCacheItem reads.
		second.setCurrentFile("cache_d.json");
		CacheItem loaded = second.getCacheItem(base + "one.mp3");
		assertEquals(CacheItem.CacheStatus.CANCELLED, loaded.status);
		assertEquals(3, loaded.priority);

		// Switching saves the file switched from.
		second.setItemState(base + "two.mp3", CacheItem.CacheStatus.ERROR);
		second.setCurrentFile("cache_e.json");
		runStartedServices();
		// AudioCacheLoader.read parses the file on disk, so finding two.mp3 there shows that the
		// switch wrote cache_d.json.
		assertTrue(AudioCacheLoader.read(app(), "cache_d.json").contains(base + "two.mp3"));

		second.setItemState(base + "three.mp3", CacheItem.CacheStatus.ERROR);
		// three.mp3 is in the current map, cache_e.json. Merging brings cache_d.json's entries
		// into it and deletes cache_d.json afterwards, which waitFor polls for.
		second.mergeAndDeleteCache("cache_d.json");
		runStartedServices();
		waitFor(() -> !app().getFileStreamPath("cache_d.json").exists());
		assertTrue(second.isItemPresent(base + "two.mp3"));
		assertTrue(second.isItemPresent(base + "three.mp3"));
	}

	@Test
	public void recordsADownloadThatEndsAfterASwitchInItsOwnFile() throws Exception {
		AudioCacheService service = open("cache_g.json");
		String url = base + "track1.mp3";
		List<Intent> downloaded = record(CACHE + "broadcast.DOWNLOADED");
		service.queueDownload(url);
		// The switch comes before the download runs, so the assertions check that its result went
		// to cache_g.json and not to the new current file.
		service.setCurrentFile("cache_h.json");
		runStartedServices();

		assertEquals(1, downloaded.size());
		assertFalse(service.isItemPresent(url));
		AudioCacheMap saved = AudioCacheLoader.read(app(), "cache_g.json");
		assertTrue(saved.isCached(url));
		assertTrue(new File(saved.getPath(url)).exists());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void refusesWhatItMustAndDeletesEvictedFiles() throws Exception {
		AudioCacheService service = open("cache_f.json");
		// An empty URL is refused outright.
		assertFalse(service.download("", false, false, null));

		String page = base + "page.html";
		assertTrue(service.queueDownload(page));
		runStartedServices();
		// The HTML page ends as ERROR with no file kept, though its body is the same as track1's.
		assertEquals(CacheItem.CacheStatus.ERROR, service.getCacheItem(page).status);
		assertFalse(new File(service.getFilePath(page)).exists());

		String url = base + "track1.mp3";
		service.queueDownload(url);
		runStartedServices();
		String path = service.getFilePath(url);
		assertTrue(new File(path).exists());
		final List<Intent> deleted = record(CACHE + "broadcast.DELETED");
		// Adds as many priority-0 items as the default cache size, pushing the map past that size.
		// The cached track is evicted and its file deleted in the background, hence waitFor.
		for (int i = 0; i < AudioCacheService.getDefaultCacheSize(); i++)
			service.setItemPriority(base + "other" + i + ".mp3", 0);
		waitFor(() -> !deleted.isEmpty());
		assertEquals(url, deleted.get(0).getStringExtra(EXTRA + "FROM_URI"));
		assertFalse(new File(path).exists());
		assertFalse(service.isItemPresent(url));

		// With no active network, queueDownload refuses and the service leaves the foreground.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(service.queueDownload(url));
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void albumDownloadControlDownloadsItsTrack() throws Exception {
		// Points the album's base URL at the loopback server; the download is then checked at base
		// + track1.mp3.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString(AudioPlayer.PREF_AUDIO_BASE_URL, base).commit();
		ActivityController<Audioplayer_1598794946_656e77dfc9> album =
				Robolectric.buildActivity(Audioplayer_1598794946_656e77dfc9.class).setup();
		settle(album.get());
		assertEquals("Download", control(album.get()).getText().toString());

		// Clicking queues the download; settle runs the downloader and the broadcasts that follow,
		// after which the label reads Delete download.
		control(album.get()).performClick();
		settle(album.get());
		assertEquals("Delete download", control(album.get()).getText().toString());
		assertTrue(new File(cacheService.getFilePath(base + "track1.mp3")).exists());

		// As in a new process: the screen shows its tracks before the saved cache file loads.
		album.destroy();
		cacheController.destroy();
		runStartedServices();
		// Rebinding clears the static cache maps, so the restarted screen finds no cache in
		// memory.
		bindCacheService();
		ActivityController<Audioplayer_1598794946_656e77dfc9> restarted =
				Robolectric.buildActivity(Audioplayer_1598794946_656e77dfc9.class).setup();
		opened.add(restarted);
		// Holds back the AudioCacheLoader start and restarts every other recorded intent, so the
		// screen settles with its tracks but no loaded cache.
		Intent next, load = null;
		List<Intent> others = new ArrayList<>();
		while ((next = shadowOf(app()).getNextStartedService()) != null)
			if (AudioCacheLoader.class.getName().equals(next.getComponent().getClassName()))
				load = next;
			else
				others.add(next);
		for (Intent other : others)
			app().startService(other);
		AudioPlayer again = settle(restarted.get());
		assertEquals("Download", control(again).getText().toString());
		// Only now does the saved cache load, and the label turns back to Delete download.
		app().startService(load);
		runStartedServices();
		assertEquals("Delete download", control(again).getText().toString());
	}

	/** The first track's download control, laid out anew. */
	static Button control(AudioPlayer player) {
		// A raw 1000 is an UNSPECIFIED measure spec of size 1000, enough for the first row to be
		// laid out; getChildAt(0) is then the first track's row.
		RecyclerView grid = player.grid;
		grid.measure(1000, 1000);
		grid.layout(0, 0, 1000, 1000);
		return (Button) grid.getChildAt(0).findViewById(R.id.track_download);
	}
}
