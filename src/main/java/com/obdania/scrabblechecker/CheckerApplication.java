/*
 * Starts Parse once per app process, with the application id and server URL read from string
 * resources, before any activity can send events.
 */
package com.obdania.scrabblechecker;

import android.app.Application;

import com.parse.Parse;

public class CheckerApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The usage events of MainActivity and TileView go to the Parse server named in the
		// settings (res/values/strings.xml).
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_application_id))
				.server(getString(R.string.parse_server_url))
				.build());
	}
}
