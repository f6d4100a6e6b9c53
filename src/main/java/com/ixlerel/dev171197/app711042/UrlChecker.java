package com.ixlerel.dev171197.app711042;

import android.net.Uri;

/**
 * Tests on the links a web screen meets.
 */
public class UrlChecker {
	/** An intent: or android-app: link, launched through Intent.parseUri. */
	public static boolean isIntentUri(Uri uri) {
		String scheme = uri.getScheme();
		// Compared case-sensitively, so only lower-case schemes match.
		return "intent".equals(scheme) || "android-app".equals(scheme);
	}

	/** A link the WebView shows itself: a page of the app's assets, a blank page or a script. */
	public static boolean shouldLoadInWebView(Uri uri) {
		String scheme = uri.getScheme();
		return "file".equals(scheme) || "about".equals(scheme) || "javascript".equals(scheme);
	}

	/** The link as a toast names it: an intent link without its #Intent;...;end part. */
	public static String getDisplayName(Uri uri) {
		String url = uri.toString();
		// A link without the intent part is returned whole.
		int end = url.indexOf("#Intent;");
		return end >= 0 ? url.substring(0, end) : url;
	}

	/** The link without its scheme and "//". */
	public static String formatDisplayName(String url) {
		int start = url.indexOf("://");
		return start >= 0 ? url.substring(start + 3) : url;
	}

	/** The tel: URI the dialer is opened with. */
	public static String getPhoneNumber(Uri uri) {
		// The part stays encoded, so escapes such as %20 reach the dialer unchanged.
		return "tel:" + uri.getEncodedSchemeSpecificPart();
	}
}
