/*
 * Initializes Parse at application start with the app id, client key and server address from
 * string resources, before any activity runs.
 */
package com.elnotec.skypoll;

import android.app.Application;

import com.parse.Parse;

public class SkyPoll extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server)).build());
	}
}
