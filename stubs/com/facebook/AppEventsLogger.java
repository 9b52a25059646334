package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's app events logger, which can't be had here: nothing is sent, the
 * activation is only written to the log.
 */
public final class AppEventsLogger {

	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
		Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
	}
}
