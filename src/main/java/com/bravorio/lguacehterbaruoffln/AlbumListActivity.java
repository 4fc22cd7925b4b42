/*
 * Collects, once in onCreate, the package's declared activities whose simple name starts with
 * Audioplayer_, keeping the rest of the name. A tapped list position indexes albums and is turned
 * back into a component name.
 */
package com.bravorio.lguacehterbaruoffln;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: lists every album screen declared in the manifest and opens the one tapped.
 */
public class AlbumListActivity extends ListActivity {
	final List<String> albums = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ActivityInfo[] activities = getPackageManager()
					.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			for (ActivityInfo activity : activities) {
				// Strips the package part: "x.y.Audioplayer_Jazz" gives "Audioplayer_Jazz", and
				// then "Jazz" is kept.
				String name = activity.name.substring(activity.name.lastIndexOf('.') + 1);
				if (name.startsWith("Audioplayer_"))
					albums.add(name.substring("Audioplayer_".length()));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for the app's own package name, so the checked exception is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, albums));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// The name is rebuilt as the package name plus the prefix, so "Jazz" starts
		// "<package>.Audioplayer_Jazz".
		startActivity(new Intent().setComponent(new ComponentName(this,
				getPackageName() + ".Audioplayer_" + albums.get(position))));
	}
}
