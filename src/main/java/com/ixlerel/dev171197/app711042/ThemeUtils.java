package com.ixlerel.dev171197.app711042;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

public class ThemeUtils {
	// The resource id an attribute of the context's theme points to, or 0.
	public static int getAttributeResourceId(Context context, int attr) {
		TypedValue value = new TypedValue();
		// With resolveRefs true a chain of references is followed to the final resource.
		return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
	}

	// The primary text colour of the given theme (for example a toolbar theme).
	public static int getThemeTextColor(Context context, int themeId) {
		TypedArray a = context.obtainStyledAttributes(themeId, new int[] {android.R.attr.textColorPrimary});
		// Black when the theme sets no such colour.
		int color = a.getColor(0, Color.BLACK);
		// The array may not be used after recycle, so the colour is read first.
		a.recycle();
		return color;
	}

	// Icons are drawn in the text colour, fully opaque.
	public static int toIconColor(int textColor) {
		// Only the alpha byte changes: 0x8A212121 becomes 0xFF212121.
		return textColor | 0xFF000000;
	}
}
