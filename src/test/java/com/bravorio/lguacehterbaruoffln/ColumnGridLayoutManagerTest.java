/*
 * Checks how many columns the album grid's GridLayoutManager uses for a given panel width. On a
 * wide mdpi screen the count is recomputed from the laid-out width after a global layout, and it
 * is still 3 after the grid is detached and attached again. On a narrow screen the count stays at
 * its default of 2.
 */
package com.bravorio.lguacehterbaruoffln;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The album grid's column count against the panel width.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest extends AppTest {
	@Test
	@Config(qualifiers = "w900dp-h700dp-mdpi")
	public void onAMultiPaneScreenTheColumnsFollowThePanelWidth() throws Exception {
		AudioPlayer player = open(Audioplayer_1598794946_656e77dfc9.class);
		// At mdpi one dp is one pixel, so 900 pixels spans the full width of the w900dp screen.
		player.grid.measure(900, 600);
		player.grid.layout(0, 0, 900, 600);
		// Fires the global-layout callbacks after the manual layout, then idles the main looper
		// for anything they post.
		player.grid.getViewTreeObserver().dispatchOnGlobalLayout();
		shadowOf(Looper.getMainLooper()).idle();
		// default 2, panel 600: 900 / 3 = 300 is the closest column width
		assertEquals(3, ((GridLayoutManager) player.grid.getLayoutManager()).getSpanCount());

		// attached again, as when the screen comes back: counted from the default again
		ViewGroup parent = (ViewGroup) player.grid.getParent();
		parent.removeView(player.grid);
		parent.addView(player.grid);
		assertEquals(3, ((GridLayoutManager) player.grid.getLayoutManager()).getSpanCount());
	}

	@Test
	@Config(qualifiers = "w400dp-h700dp-mdpi")
	public void onASinglePaneScreenTheDefaultStays() throws Exception {
		AudioPlayer player = open(Audioplayer_1598794946_656e77dfc9.class);
		player.grid.measure(400, 600);
		player.grid.layout(0, 0, 400, 600);
		player.grid.getViewTreeObserver().dispatchOnGlobalLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((GridLayoutManager) player.grid.getLayoutManager()).getSpanCount());
	}
}
