// Stand-in for the ad network: banners show nothing, an interstitial runs its launch at once.
package com.ixlerel.dev171197.app711042;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader {
	public static void loadAd(Activity activity, LinearLayout contentAdLayout, AdSettings.AdSize size) {}

	public static void loadAd(Activity activity, LinearLayout contentAdLayout, AdConfig.AdType type) {}

	public static void loadBanner(Activity activity, LinearLayout contentAdLayout, AdConfig.AdSize size) {}

	public static void loadBanner(Activity activity, LinearLayout contentAdLayout) {}

	public static void load(Activity activity, LinearLayout contentAdLayout) {}

	public static void showInterstitial(Activity activity, Runnable launch) {
		launch.run();
	}

	public static void onRestart() {}
}
