package com.ixlerel.dev171197.app711042;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The podcast settings: how an uncached episode plays, and the download options PreferenceUtils
 * reads ("allow_caching", "download_queued").
 */
public class PodcastPreferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.podcast_preferences);
    }

    /**
     * Defaults to STREAM. The stored string must be the name of a PlayerType constant; any other
     * makes valueOf throw IllegalArgumentException.
     */
    public static PlayerType getPlayerType(Context context) {
        String name = PreferenceManager.getDefaultSharedPreferences(context).getString("player_type", PlayerType.STREAM.name());
        return PlayerType.valueOf(name);
    }
}
