/*
 * Static lookups in the app's manifest data: the label resource and the theme come from
 * ApplicationInfo, and getActivityName turns an index in activity_000_classes into that screen's
 * manifest label.
 */
package com.ixlerel.dev171197.app711042;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class AppSetup {
	public static int getAppNameRes(Context context) {
		return context.getApplicationInfo().labelRes;
	}

	public static String getAppName(Context context, int appNameRes) {
		return context.getString(appNameRes);
	}

	// The title (manifest label) of the top-level screen at this index of activity_000_classes.
	public static String getActivityName(Context context, int index) {
		String className = context.getResources().getStringArray(R.array.activity_000_classes)[index];
		PackageManager pm = context.getPackageManager();
		try {
			// When the package manager has no such activity, the bare class name is returned; an
			// index past the end of the array throws.
			return pm.getActivityInfo(new ComponentName(context, context.getPackageName() + "." + className), 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return className;
		}
	}

	public static int getStyleId(Context context) {
		return context.getApplicationInfo().theme;
	}
}
