// Stand-in for the ad network's ad configuration.
package com.ixlerel.dev171197.app711042;

public class AdConfig {
	public enum AdSize { SMALL_BANNER }

	public enum AdType { CONTENT }
}
