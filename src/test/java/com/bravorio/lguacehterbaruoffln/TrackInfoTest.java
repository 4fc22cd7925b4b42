/*
 * Checks the track-info button on the album screens. A click fetches the track from a loopback
 * HttpServer and shows its tags, or the item's own fields, in an AlertDialog, or shows a toast
 * when the fetch fails. track1.mp3 carries an ID3v2.4 tag built by tagged(), track2.mp3 gets a 404
 * unless a test sets its bytes, and track3.mp3 is 300 zero bytes. The helpers poll the main looper
 * with short sleeps because the result arrives asynchronously.
 */
package com.bravorio.lguacehterbaruoffln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The track-info flow of every album the launcher lists, against tracks served from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest extends AppTest {
	private HttpServer server;
	/** What track1.mp3 and track2.mp3 serve; track2.mp3 is not found while it is null. */
	byte[] track1, track2;

	@Before
	public void serveTracks() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body = path.equals("/track1.mp3") ? track1 : path.equals("/track2.mp3") ? track2
						: path.equals("/track3.mp3") ? new byte[300] : null;
				// A length of -1 tells HttpServer there is no body, which the 404 uses; every
				// other path gets a 404.
				exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
				if (body != null) {
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		track1 = tagged();
		server.start();
		setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** ID3v2.4 with every text frame the tag reader knows, then a little silence. */
	static byte[] tagged() throws IOException {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		// COMM's value is a language code, then an empty description ended by a zero byte, then
		// the text.
		String[][] texts = { { "TIT2", "Tag Title" }, { "TPE1", "Tag Artist" }, { "TALB", "Tag Album" },
				{ "TDRC", "1999-05-01" }, { "TCON", "Tag Genre" }, { "TCOP", "Tag License" }, { "COMM", "eng\0Tag Comment" } };
		for (String[] text : texts) {
			byte[] value = text[1].getBytes(StandardCharsets.ISO_8859_1);
			frames.write(text[0].getBytes(StandardCharsets.ISO_8859_1));
			// Four size bytes, two flag bytes, then encoding byte 0 for ISO-8859-1, which the size
			// counts, so "Tag Title" gives 10. Every value is under 127 bytes, so one seven-bit
			// size byte is enough.
			frames.write(new byte[] { 0, 0, 0, (byte) (value.length + 1), 0, 0, 0 });
			frames.write(value);
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		int size = frames.size();
		// ID3, version 4, revision 0, no flags, then the tag size as four seven-bit bytes; only
		// the last two are filled, which covers sizes up to 16383.
		file.write(new byte[] { 'I', 'D', '3', 4, 0, 0, 0, 0, (byte) (size >> 7), (byte) (size & 0x7f) });
		frames.writeTo(file);
		file.write(new byte[200]);
		return file.toByteArray();
	}

	static void setBaseUrl(String url) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(AudioPlayer.PREF_AUDIO_BASE_URL, url).commit();
	}

	@Test
	public void everyAlbumShowsTheTagsOfATaggedTrack() throws Exception {
		for (Class<? extends AudioPlayer> album : albums()) {
			// every helper set shows the artist; which other tags it shows differs by set
			String text = infoDialogText(open(album), 0);
			assertTrue(album + ": " + text, text.contains("Tag Artist"));
			if (album == Audioplayer_1598794946_656e77dfc9.class)
				assertTrue(text, text.contains("Track One") && text.contains("Tag Album") && text.contains("Tag Genre"));
		}
	}

	@Test
	public void utf16FramesAndId3v1TagsAreRead() throws Exception {
		// Java's UTF-16 encoder writes a byte order mark first, so the six characters take 14
		// bytes.
		byte[] artist = "\u00c4rtist".getBytes(StandardCharsets.UTF_16);
		ByteArrayOutputStream v2 = new ByteArrayOutputStream();
		// An ID3v2.3 header whose size, 11 + 14 + 2 = 27, is the 10-byte frame header plus a frame
		// of 17.
		v2.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) (11 + artist.length + 2) });
		// The frame size of 17 counts encoding byte 1 (UTF-16 with a mark), the 14 text bytes, and
		// two zero bytes taken from the padding that follows as the terminator.
		v2.write(new byte[] { 'T', 'P', 'E', '1', 0, 0, 0, (byte) (artist.length + 3), 0, 0, 1 });
		v2.write(artist);
		v2.write(new byte[202]);
		track1 = v2.toByteArray();
		// ID3v1 occupies the last 128 bytes, from 400 - 128 = 272: TAG and a 30-byte title, then
		// the artist at offset 33.
		byte[] v1 = new byte[400];
		byte[] tag = "TAGV1 Title".getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(tag, 0, v1, 272, tag.length);
		System.arraycopy("V1 Artist".getBytes(StandardCharsets.ISO_8859_1), 0, v1, 272 + 33, 9);
		track2 = v1;

		AudioPlayer player = open(Audioplayer_1598794946_656e77dfc9.class);
		assertTrue(infoDialogText(player, 0).contains("Artist: \u00c4rtist"));
		assertTrue(infoDialogText(player, 1).contains("Artist: V1 Artist"));
	}

	@Test
	public void aTrackWithoutTagsShowsTheItemsOwnFields() throws Exception {
		// track3.mp3 has no tag, so the dialog falls back to the item's title and shows no Artist
		// line.
		String text = infoDialogText(open(Audioplayer_1598794946_656e77dfc9.class), 2);
		assertTrue(text, text.contains("Track Three"));
		assertFalse(text, text.contains("Artist"));
	}

	@Test
	public void everyAlbumToastsWhenTheHostRefuses() throws Exception {
		for (Class<? extends AudioPlayer> album : albums()) {
			// track2.mp3 is not served: HTTP 404, code -1, whose message is kept
			AudioPlayer player = open(album);
			// Cleared before the click, so a toast from an earlier album cannot satisfy
			// awaitToast.
			ShadowToast.reset();
			clickInfo(player, 1);
			assertEquals(album.getName(), app().getString(R.string.unable_to_get_track_info), awaitToast());
			assertNull(album.getName(), shadowOf(player).getDialogById(3));
			assertTrue(album.getName(), player.errorMessage.contains("404"));
		}
	}

	@Test
	public void aHostThatIsDownToastsWithoutKeepingTheMessage() throws Exception {
		AudioPlayer player = open(Audioplayer_1598794946_656e77dfc9.class);
		// With the server stopped, the connection fails before any HTTP status, and no error
		// message is kept.
		server.stop(0);
		ShadowToast.reset();
		clickInfo(player, 0);
		assertEquals(app().getString(R.string.unable_to_get_track_info), awaitToast());
		assertNull(player.errorMessage);
	}

	@SuppressWarnings("unchecked")
	static Iterable<Class<? extends AudioPlayer>> albums() throws Exception {
		AlbumListActivity launcher = Robolectric.setupActivity(AlbumListActivity.class);
		java.util.List<Class<? extends AudioPlayer>> albums = new java.util.ArrayList<Class<? extends AudioPlayer>>();
		// Each listed album name maps to a class in this package named Audioplayer_ followed by
		// that name.
		for (String album : launcher.albums)
			albums.add((Class<? extends AudioPlayer>) Class.forName("com.bravorio.lguacehterbaruoffln.Audioplayer_" + album));
		return albums;
	}

	static void clickInfo(AudioPlayer player, int position) {
		RecyclerView grid = player.grid;
		// Lays the grid out so the row at position has a view holder;
		// findViewHolderForAdapterPosition returns null for rows that are not laid out.
		grid.measure(1000, 1000);
		grid.layout(0, 0, 1000, 1000);
		grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.track_info).performClick();
	}

	static String infoDialogText(AudioPlayer player, int position) throws Exception {
		clickInfo(player, position);
		// Up to 500 rounds of idling and a 10 ms sleep, about 5 seconds. A dialog counts only once
		// it is showing and trackInfoReady is set.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && player.trackInfoReady) {
				// Robolectric's removeDialog forgets a dialog without dismissing it
				assertNull(shadowOf(player).getDialogById(3));
				// Reset, and the flag cleared, so the next call cannot return this dialog before
				// its own is shown.
				ShadowAlertDialog.reset();
				player.trackInfoReady = false;
				return shadowOf(dialog).getMessage().toString();
			}
			Thread.sleep(10);
		}
		throw new AssertionError("dialog 2 did not show");
	}

	static String awaitToast() throws Exception {
		// The same 5-second polling as infoDialogText, returning the latest toast's text.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.getLatestToast() != null)
				return ShadowToast.getTextOfLatestToast();
			Thread.sleep(10);
		}
		throw new AssertionError("no toast");
	}
}
