package com.ixlerel.dev171197.app711042;

import android.net.Uri;

/**
 * The URIs the web screens hand to other apps.
 */
public class IntentFactory {
	/** Hands back the URI it was given; requestCode is the request code the caller names. */
	public static Uri prepareUri(Uri uri, int requestCode) {
		return uri;
	}

	public static Uri prepareUri(String uri, int requestCode) {
		// Uri.parse does not check the text, so a malformed string still yields a Uri.
		return Uri.parse(uri);
	}

	/** A link a browser can open: one without a scheme is taken as http. */
	public static Uri toBrowsableUri(Uri uri) {
		if (uri.getScheme() == null)
			return Uri.parse("http://" + uri);
		return uri;
	}
}
