package com.ixlerel.dev171197.app711042;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the apps the web screens hand links to.
 */
public class IntentLauncher {
	/**
	 * Launches an intent: or android-app: link. Answers false when the link cannot be parsed or no app takes it.
	 */
	public static boolean tryLaunch(Context context, Uri uri) {
		try {
			// Both flags let intent: and android-app: links parse. A bad link and a missing app
			// both end in the catch and answer false.
			Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** An sms: link is viewed, an smsto: link sent to. */
	public static Intent createSmsIntent(Uri uri, String scheme) {
		// Any scheme other than smsto, including null, gets ACTION_VIEW.
		return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
	}

	/** Opens the URL in the app that views it; throws ActivityNotFoundException when there is none. */
	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
