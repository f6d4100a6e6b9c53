// Stand-in for the ad network's banner settings.
package com.ixlerel.dev171197.app711042;

public class AdSettings {
	public enum AdSize { DEFAULT }
}
