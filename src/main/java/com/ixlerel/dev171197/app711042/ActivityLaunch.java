/*
 * Wraps a single startActivity call in a Runnable, so launching a screen can be handed to anything
 * that runs Runnables.
 */
package com.ixlerel.dev171197.app711042;

import android.app.Activity;
import android.content.Intent;

public class ActivityLaunch implements Runnable {
	private final Activity activity;
	private final Intent intent;

	public ActivityLaunch(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		activity.startActivity(intent);
	}
}
