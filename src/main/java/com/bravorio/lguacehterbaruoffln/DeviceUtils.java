package com.bravorio.lguacehterbaruoffln;

import android.content.Context;

/**
 * Screen facts from resources: two panes on screens at least 600dp wide.
 */
public class DeviceUtils {
	static boolean isMultiPane(Context context) {
		return context.getResources().getBoolean(R.bool.multi_pane);
	}

	/** Width in pixels of the list panel when two panes are shown. */
	static int getPanelWidth(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.panel_width);
	}
}
