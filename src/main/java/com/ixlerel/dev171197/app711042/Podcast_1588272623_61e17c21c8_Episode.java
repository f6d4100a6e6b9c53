/*
 * Shows one podcast episode from a shared playlist and lets the user play, pause, stop, rewind,
 * seek, share, download, cancel or delete it. onStart fetches the playlist, loads the chosen track
 * into the views, and binds to AudioService and AudioCacheService. From then on the two connection
 * callbacks and three local broadcast receivers keep the seek bar, status text, play/pause buttons
 * and menu items in step with playback and cache state. trackIndex is the shared key: nearly every
 * helper finds the shown item and its URI through it, and -1 means nothing is loaded. onStop saves
 * cache state, unbinds both services and unregisters the receivers, so all of them are set up
 * again on the next onStart.
 */
package com.ixlerel.dev171197.app711042;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class Podcast_1588272623_61e17c21c8_Episode extends AndromoActivity {
	/**
	 * Name of this podcast's own cache data file. onStart and the cache connection merge it into
	 * "audio_cache.dat", and the LOADED broadcast refreshes the menu only for one of these two
	 * names.
	 */
	private static final String FILENAME = "Podcast_1588272623_61e17c21c8_cache.dat";
	/**
	 * Static and never changed in this class, so whether download entries appear depends only on
	 * the cache service and the item's state.
	 */
	private static boolean downloadEnabled = true;

	// parent activity support
	private static AndromoActivity.NavigationHelper parentHelper = new AndromoActivity.NavigationHelper();

	// service
	private AudioService audioService;
	/**
	 * True from a successful onServiceConnected until onStop or a disconnect. startAudioService
	 * uses it to choose between binding and calling setupSeekBar directly.
	 */
	private boolean audioServiceBound;
	/**
	 * Set before bindService and cleared in onStop, so a second onStart does not bind again while
	 * the first connection is still pending.
	 */
	private boolean audioServiceConnecting;
	/**
	 * Created and registered in onStart, then unregistered and set to null in onStop. The null
	 * check in onStart is what lets each receiver be registered again after a stop.
	 */
	private AudioServiceReceiver audioServiceReceiver;
	private FileDownloaderReceiver fileDownloaderReceiver;

	// cache service
	private boolean cacheServiceBound;
	/**
	 * Same pending-bind guard as audioServiceConnecting, for the cache service.
	 */
	private boolean cacheServiceConnecting;
	/**
	 * Null whenever unbound. Most cache actions then fall back to sending an intent to
	 * AudioCacheService, or hide the download menu items.
	 */
	private AudioCacheService audioCacheService;
	private AudioCacheServiceReceiver audioCacheServiceReceiver;

	// visibility toggle of the blinking time text
	private boolean blinkVisible;

	// toolbar color
	private int toolbarColor;

	// local broadcast manager
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * The episode list this screen browses. It comes from the playlist manager in onStart or
	 * onNewIntent, or is swapped for the service's own instance in the audio connection callback
	 * when both are the same playlist.
	 */
	private Playlist playlist;
	/**
	 * These four options items are stored by onCreateOptionsMenu and stay null until the menu is
	 * first built, which is why every updater checks them before use.
	 */
	private MenuItem goToCurrentTrackItem;
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;
	/**
	 * Looked up lazily on the first download progress broadcast or hide call.
	 */
	private ProgressBar downloadProgress;
	/**
	 * Looked up again by setupSeekBar and cleared in onStop. Its progress also serves as the start
	 * position that getSeekPosition hands to the player.
	 */
	private SeekBar seekBar;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private TextView statusView;
    private ImageButton playButton;
    private ImageButton pauseButton;
	private View buttonsView;
	/**
	 * Index of the shown episode in playlist, or -1 when none is loaded. It is saved as "Track" in
	 * the instance state and restored in onCreate.
	 */
	private int trackIndex = -1;
	private boolean shareEnabled = true;
	/**
	 * Overwritten from the preferences on each onStart. In playWithType it decides whether an
	 * uncached episode is streamed or downloaded first.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * Posts the delayed status refresh that follows a deletion.
	 */
	private final Handler handler = new Handler();
	/**
	 * Tint for the play/pause icons and the header texts until applyColorTheme replaces it with a
	 * theme or swatch colour.
	 */
	private int toolbarIconColor = -536870913;

	// Used for analytics.
	int activityIndex = -1;

    // Listeners
	private PlayClickListener playClickListener = new PlayClickListener();
	/**
	 * One instance of each listener is shared by its button and by the buttons container, and
	 * updatePlayPauseButtons moves the container between the two.
	 */
	private PauseClickListener pauseClickListener = new PauseClickListener();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before the views are touched so the base activity can set up the layout and toolbar
		// through setContentView and isToolbarEnabled.
		super.onCreate(savedInstanceState);

		// Fetched first because the receivers registered in onStart are attached through it.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		// setup action bar
		setToolbarTitle(R.string.Podcast_1588272623_61e17c21c8_activity_title);

		// The controls layout is inflated into the stub. setInflatedId(-1) passes View.NO_ID, so
		// the inflated root keeps its own id. If inflation yields nothing, the stub is hidden.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.episode_controls);
			stub.setInflatedId(-1);
			if (stub.inflate() == null) {
				stub.setVisibility(View.GONE);
			}
		}

        // Each button is looked up once and kept. It gets both a click listener and a context
        // menu, so a long press opens the menu built in onCreateContextMenu.
        if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
        	playButton.setOnClickListener(playClickListener);
			registerForContextMenu(playButton);
        }

        if (pauseButton == null) {
	        pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
        	pauseButton.setOnClickListener(pauseClickListener);
			registerForContextMenu(pauseButton);
        }

        if (buttonsView == null) {
       		buttonsView = findViewById(R.id.buttons);
        }

        if (buttonsView != null) {
			registerForContextMenu(buttonsView);
        }

		// Finds this screen's position in the activity class list by joining the package name with
		// each entry. For example, the entry "Podcast_1588272623_61e17c21c8" under package
		// com.ixlerel.dev171197.app711042 matches. The labelled break leaves both loops on the
		// first hit. With no match, found stays -1.
		if (activityIndex == -1) {
			// position of this activity in the list of activity class names
			int[] classArrays = {R.array.activity_000_classes};
			int found = -1;
			search:
			for (int arrayIndex = 0; arrayIndex <= 0; arrayIndex++) {
				String[] classNames = getResources().getStringArray(classArrays[arrayIndex]);
				String prefix = getPackageName() + ".";
				for (int index = 0; index < classNames.length; index++) {
					if ("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8".equals(prefix + classNames[index])) {
						found = index;
						break search;
					}
				}
			}
			activityIndex = found;
		}

		// The restored index goes into trackIndex. onStart prefers trackIndex over the intent
		// extra, so the same episode is shown again after recreation once the playlist is fetched.
		if (savedInstanceState != null) {
			trackIndex = savedInstanceState.getInt("Track");

			if (playlist != null && trackIndex != -1) {
				loadTrack(trackIndex);
			}
		}
		
		// Runs only when a playlist is already set and no index is known. The intent's TRACK_INDEX
		// picks the episode, after the playlist is refreshed from the manager.
		if ((playlist != null) && (trackIndex == -1)) {
			Intent intent = getIntent();
			if (intent != null) {
				int index = intent.getIntExtra("TRACK_INDEX", -1);
				playlist = Podcast_1588272623_61e17c21c8_PlaylistManager.getCurrentPlaylist();
				loadTrack(index);
			}
		}

		// load advertisement
		AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));

		// Hardware volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Passing -1 makes applyColorTheme read the icon colour from the toolbar theme.
		applyColorTheme(-1);
	}

	/**
	 * Sets toolbarIconColor and applies it as the tint of the play and pause icons and as the
	 * colour of the time, status, track and date texts. A colour of -1 means derive it from the
	 * toolbar theme's text colour; if that theme attribute resolves to 0, the previous colour is
	 * kept. Any other value is used as given, as onToolbarSwatchReady does.
	 */
	private void applyColorTheme(int color) {
		if (color == -1) {
			// Gets the resource id of the toolbar theme.
			int themeId = ThemeUtils.getAttributeResourceId(this, R.attr.toolbar_theme);
			if (themeId != 0) {
				int toolbarTextColor = ThemeUtils.getThemeTextColor(this, themeId);
				toolbarIconColor = ThemeUtils.toIconColor(toolbarTextColor);
			}
		} else {
			toolbarIconColor = color;
		}

        ImageView image = (ImageView)findViewById(R.id.play);
        if (image != null) {
        	// SRC_IN keeps the icon's shape and replaces its pixels with the tint colour.
        	image.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_IN);
        }

        image = (ImageView)findViewById(R.id.pause);
        if (image != null) {
        	image.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_IN);
        }

        TextView text = (TextView)findViewById(R.id.time_current);
        if (text != null) {
        	text.setTextColor(toolbarIconColor);
        }

        text = (TextView)findViewById(R.id.status_text);
        if (text != null) {
        	text.setTextColor(toolbarIconColor);
        }

        text = (TextView)findViewById(R.id.time_total);
        if (text != null) {
        	text.setTextColor(toolbarIconColor);
        }

		text = (TextView)this.findViewById(R.id.track_text);
		if (text != null) {
			text.setTextColor(toolbarIconColor);
		}

		text = (TextView)this.findViewById(R.id.date_text);
		if (text != null) {
			text.setTextColor(toolbarIconColor);
		}
	}

	/**
	 * Sends the command to AudioService and binds if not yet bound. Once the bind completes,
	 * onServiceConnected calls setupSeekBar, so the already-bound branch calls it directly to show
	 * the new track's position at once.
	 */
	private void startAudioService(Intent intent) {
		startService(intent);
		if (!audioServiceBound) {
			audioServiceConnecting = true;
			bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
		} else {
			setupSeekBar();
		}
	}

	/**
	 * Adds the item only if the menu lacks that id, so a second call with the same id adds
	 * nothing.
	 */
	private static void addContextMenuItem(ContextMenu menu, int id, int titleId) {
		MenuItem item = menu.findItem(id);
		if (item == null) {
			menu.add(Menu.NONE, id, Menu.NONE, titleId);
		}
	}

	/**
	 * Ids for the playback context menu, used to dispatch in onContextItemSelected. They are added
	 * with Menu.NONE for both group and order.
	 */
	private static final int CONTEXTMENU_DOWNLOAD_AND_PLAY = 11;
	private static final int CONTEXTMENU_DOWNLOAD = 12;
	private static final int CONTEXTMENU_CANCEL_DOWNLOAD = 13;
	private static final int CONTEXTMENU_PLAY = 14;
	private static final int CONTEXTMENU_PLAY_NO_NAME = 15;
	private static final int CONTEXTMENU_PAUSE = 16;
	private static final int CONTEXTMENU_STOP = 17;
	private static final int CONTEXTMENU_REWIND = 18;
	private static final int CONTEXTMENU_DELETE = 19;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu's content depends on cache state and on whether the service is playing this
		// exact episode. Nothing beyond the header is added until the cache service is bound and a
		// playlist exists.
		super.onCreateContextMenu(menu, v, menuInfo);

		if (menu == null) {
			return;
		}

		menu.setHeaderTitle(R.string.audio_context_menu_title);

		if (audioCacheService != null && playlist != null) {
			AudioItem item = playlist.getItem(trackIndex);
			// This branch covers a downloadable item that is not cached yet. Download entries
			// appear only when no download is queued or running in the cache, and cancel appears
			// only when one is.
			if (item != null && item.canDownload() &&
					!audioCacheService.isFileCached(getCurrentFileUrl())) { // not downloaded yet

				if (downloadEnabled && isDownloadable(getCurrentFileUrl())) {
					addContextMenuItem(menu, CONTEXTMENU_DOWNLOAD_AND_PLAY, R.string.audio_context_menu_download_and_play);
					addContextMenuItem(menu, CONTEXTMENU_DOWNLOAD, R.string.audio_context_menu_download);
				}

				if (isQueuedOrDownloading(getCurrentFileUrl())) {
					addContextMenuItem(menu, CONTEXTMENU_CANCEL_DOWNLOAD, R.string.audio_context_menu_cancel_download);
				}

				// Streaming is offered only when the cache reports none of STREAMING, DOWNLOADING,
				// DOWNLOADED, PLAYING or PAUSED. For example, a QUEUED or NONE state lets it
				// through.
				boolean streamable = false;

				String uri = getCurrentFileUrl();
				if (audioCacheService != null) {
					CacheItem.CacheState status = audioCacheService.getState(uri);
					streamable = (status != CacheItem.CacheState.STREAMING) &&
							(status != CacheItem.CacheState.DOWNLOADING) &&
							(status != CacheItem.CacheState.DOWNLOADED) &&
							(status != CacheItem.CacheState.PLAYING) &&
							(status != CacheItem.CacheState.PAUSED);
				}
				if (streamable) {
					addContextMenuItem(menu, CONTEXTMENU_PLAY, R.string.audio_context_menu_stream);
				}

				// isPlayingThisEpisode is false whenever audioService is null, so the audioService
				// calls after it run only with a bound service.
				if (isPlayingThisEpisode() && audioService.isPlaying()) {
					addContextMenuItem(menu, CONTEXTMENU_PAUSE, R.string.audio_context_menu_pause);
				}

				if (isPlayingThisEpisode() && (audioService.isPlaying() || audioService.isPaused())) {
					addContextMenuItem(menu, CONTEXTMENU_STOP, R.string.audio_context_menu_stop);
				}

			} else if (audioService == null) {
				// With no bound service, isPlayingThisEpisode is false, the first condition holds,
				// and plain play is always offered.
				if (!isPlayingThisEpisode() ||
						!audioService.isPlaying()) {
					addContextMenuItem(menu, CONTEXTMENU_PLAY_NO_NAME, R.string.audio_context_menu_play);
				}
			} else {
				// Cached or non-downloadable item with a bound service: play unless this episode
				// is already playing, pause while it plays, and stop while it plays or is paused.
				if (!isPlayingThisEpisode() ||
						!audioService.isPlaying()) {
					addContextMenuItem(menu, CONTEXTMENU_PLAY_NO_NAME, R.string.audio_context_menu_play);
				}

				if (isPlayingThisEpisode() && audioService.isPlaying()) {
					addContextMenuItem(menu, CONTEXTMENU_PAUSE, R.string.audio_context_menu_pause);
				}

				if (isPlayingThisEpisode() && (audioService.isPlaying() || audioService.isPaused())) {
					addContextMenuItem(menu, CONTEXTMENU_STOP, R.string.audio_context_menu_stop);
				}
			}
			
			// Rewind is offered only once the seek bar has moved past 0.
			if (seekBar != null && seekBar.getProgress() > 0) {
				addContextMenuItem(menu, CONTEXTMENU_REWIND, R.string.audio_context_menu_rewind);
			}

			// Delete appears whenever the file is cached, whichever branch ran above.
			if (audioCacheService.isFileCached(getCurrentFileUrl())) {
				addContextMenuItem(menu, CONTEXTMENU_DELETE, R.string.audio_context_menu_delete);
			}
		}
	}

	/**
	 * Runs the chosen context action and returns true for each id listed here. Cases that break
	 * instead of returning reach the analytics title call before true is returned: both play
	 * entries, and download-and-play when an item exists.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case CONTEXTMENU_DOWNLOAD_AND_PLAY: {
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null) {
						// A fresh request code keeps this pending intent distinct from earlier
						// ones. The cache service is given it so playback starts when the download
						// ends.
						int endIntentId = RequestCodes.next();
						PendingIntent endIntent =
								Podcast_1588272623_61e17c21c8.buildPlayPendingIntent(this, playlist, trackIndex, audioItem.title, endIntentId);
						if (audioCacheService != null) {
							audioCacheService.downloadFileWithOptions(getCurrentFileUrl(), false, true, endIntent);
						} else {
							// With the cache service unbound, the same request goes out as an
							// intent to AudioCacheService. The URI, the autoplay flag and the
							// pending intent travel as extras.
							Intent intent = new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", getCurrentFileUrl());
							intent.putExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY", true);
							intent.putExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY_INTENT", endIntent);
							startService(intent);
						}
						break;
					}
				}

				return true;
			}

			case CONTEXTMENU_DOWNLOAD:
				if (audioCacheService != null) {
					audioCacheService.downloadFile(getCurrentFileUrl(), false);
				} else {
					Intent intent = new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.DOWNLOAD", null,
							getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", getCurrentFileUrl());
					// A plain download sets autoplay to false and attaches no pending intent.
					intent.putExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY", false);
					startService(intent);
				}
				return true;

			case CONTEXTMENU_CANCEL_DOWNLOAD:
				if (audioCacheService != null) {
					audioCacheService.cancelDownload(getCurrentFileUrl());
				}
				return true;

			case CONTEXTMENU_PLAY:
				// Streams regardless of the player-type preference.
				playWithType(PlayerType.STREAM);
				break;

			case CONTEXTMENU_PLAY_NO_NAME:
				// Uses the preferred player type read in onStart, so an uncached episode may be
				// downloaded first rather than streamed.
				playWithType(playerType);
				break;

			case CONTEXTMENU_PAUSE: {
				if (isPlayingThisEpisode()) {
					pausePlayback();
				}
				return true;
			}

			case CONTEXTMENU_STOP: {
				// Stop is sent whenever the service's playlist is this one, even if another
				// episode of it is playing.
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent("com.ixlerel.dev171197.app711042.audio.action.STOP", null, getApplicationContext(), AudioService.class);
					startService(intent);
				}
        		return true;
			}

			case CONTEXTMENU_REWIND:
				// Seeks the service to 0 and clears the saved progress of the service's current
				// item. The seek bar is reset only when that item is the one shown, because
				// otherwise the bar holds this episode's own saved position.
				if (isPlayingThisPlaylist()) {
					audioService.seekTo(0);
					if (audioCacheService != null && playlist != null) {
						AudioItem audioItem = playlist.getCurrentItem();
						if (audioItem != null) {
							audioCacheService.setProgress(audioItem.uri, 0);
						}
					}

					if (getSeekBar() != null) {
						if (isPlayingThisEpisode()) {
							seekBar.setProgress(0);
							setCurrentTime("0:00");
						}
					}
				}
				return true;

			case CONTEXTMENU_DELETE: {
				if (audioCacheService != null) {
					audioCacheService.deleteFile(getCurrentFileUrl());
				} else {
					Intent intent = new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.DELETE", null,
							getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", getCurrentFileUrl());
					startService(intent);
				}
				return true;
			}

			default:
				return super.onContextItemSelected(item);
		}
		getActivityTitleForAnalytics();
		return true;  // handled
	}

	// Creates options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the menu and keeps the four items that updateMenuItems, updateGotoMenuItem and
		// onPrepareOptionsMenu toggle later.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);

		goToCurrentTrackItem = menu.findItem(R.id.goto_current_track);
		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);

		// When enabled, share is pinned to the action bar with its icon; otherwise it is removed
		// from the menu.
		if (shareEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}

			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		} else {
			menu.removeItem(R.id.share);
		}

		// Hands the inflater and true to the base activity's three-argument overload.
		return super.onCreateOptionsMenu(inflater, menu, true);	
	}

	// load advertisement when delayed ad loading is due
	@Override
	public void onDelayedAdLoad() {
		// Reloads the content ad into the same container used in onCreate.
		super.onDelayedAdLoad();
		AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * setIntent makes later getIntent calls, such as the one in onStart, see the new extras. A
     * null playlist from the manager keeps the current one, and a TRACK_INDEX of -1 keeps the
     * shown episode.
     */
    @Override   
    public void onNewIntent(Intent intent) {   
        if (intent != null) {
	    	setIntent(intent);
	    	
			Playlist newPlaylist = Podcast_1588272623_61e17c21c8_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				playlist = newPlaylist;
			}
			
			int index = intent.getIntExtra("TRACK_INDEX", -1);
			if (index != -1) {
	    		loadTrack(index);
			}
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles item selection
		switch (item.getItemId()) {
		case R.id.share:
        {
        	// Builds "title (artist, album, date) uri" from the shown item, dropping missing
        	// parts. For example, title "Ep 5", no artist, album "Show" and a parseable date give
        	// "Ep 5 (Show, <date>) <uri>". If published is the only extra and cannot be parsed,
        	// the brackets stay empty: "Ep 5 () <uri>". Without a playlist, the activity title is
        	// shared instead.
        	String info = "";
        	String url = getTitle().toString();

			if (playlist != null) {
				AudioItem audioItem = playlist.getItem(trackIndex);
				if (audioItem != null) {
					info = audioItem.title;

					String artist = audioItem.author;
					String album = audioItem.album;
					String published = audioItem.published;

					boolean hasArtist = (artist != null) && (artist.length() > 0);
					boolean hasAlbum = (album != null) && (album.length() > 0);
					boolean hasPublished = (published != null) && (published.length() > 0);

					if (hasArtist || hasAlbum || hasPublished) {
						info += " (";
						if (hasArtist) {
							info += artist;
							if (hasAlbum) {
								info += ", " + album;
							}
							if (hasPublished) {
								Date date = DateParser.parse(published);
								if (date != null) {
									// Formats dates with abbreviated names and the date part only,
									// in the device's locale.
									info += ", " + (DateUtils.formatDateTime(Podcast_1588272623_61e17c21c8_Episode.this, date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE));
								}
							}
						} else if (hasAlbum) {
							info += album;
							if (hasPublished) {
								Date date = DateParser.parse(published);
								if (date != null) {
									info += ", " + (DateUtils.formatDateTime(Podcast_1588272623_61e17c21c8_Episode.this, date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE));
								}
							}
						} else if (hasPublished) {
							Date date = DateParser.parse(published);
							if (date != null) {
								info += (DateUtils.formatDateTime(Podcast_1588272623_61e17c21c8_Episode.this, date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE));
							}
						}

						info += ")";
					}

					info += " ";
					info += audioItem.uri;
				}

				url = info;
			}

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The composed text fills the listening_to string resource and is offered to any app
            // that accepts plain text.
            intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.listening_to, url));
            startActivity(intent);
        }
            return true;

		case R.id.preferences:
		{
    		Intent intent = new Intent(Podcast_1588272623_61e17c21c8_Episode.this, PodcastPreferences.class);
    		startActivity(intent);
		}
			return true;

		// Jumps to the playlist's current index, or shows a toast when there is none or no
		// playlist is loaded.
		case R.id.goto_current_track: {
			if (playlist != null) {
				int index = playlist.getCurrentIndex();
				if (index != -1) {
					loadTrack(index);
				} else {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			return true;
		}

		case R.id.rewind:
			// Same steps as the context menu rewind. The shown bar is reset only when the
			// service's track is the one on screen.
			if (isPlayingThisPlaylist()) {
				audioService.seekTo(0);
				if (audioCacheService != null && playlist != null) {
					AudioItem audioItem = playlist.getCurrentItem();
					if (audioItem != null) {
						audioCacheService.setProgress(audioItem.uri, 0);
					}
				}

				if (getSeekBar() != null) {
					if (isPlayingThisEpisode()) {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
				}
			}
			return true;

		// Same as the context download entry: a direct call when bound, otherwise an intent to
		// AudioCacheService.
		case R.id.download:
			if (audioCacheService != null) {
				audioCacheService.downloadFile(getCurrentFileUrl(), false);
			} else {
				Intent intent = new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.DOWNLOAD", null,
						getApplicationContext(), AudioCacheService.class);
				intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", getCurrentFileUrl());
				intent.putExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY", false);
				startService(intent);
			}
			return true;

		case R.id.cancel_download:
			// Cancel needs a bound cache service and does nothing otherwise.
			if (audioCacheService != null) {
				audioCacheService.cancelDownload(getCurrentFileUrl());
			}
			return true;

		case R.id.delete:
			if (audioCacheService != null) {
				audioCacheService.deleteFile(getCurrentFileUrl());
			} else {
				Intent intent = new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.DELETE", null,
						getApplicationContext(), AudioCacheService.class);
				intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", getCurrentFileUrl());
				startService(intent);
			}
			return true;

		case R.id.stop:
			if (isPlayingThisPlaylist()) {
				Intent intent = new Intent("com.ixlerel.dev171197.app711042.audio.action.STOP", null, getApplicationContext(), AudioService.class);
				startService(intent);
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Fires whenever the activity is paused when another activity takes the focus, for example. 
	@Override
	public void onPause() {
		super.onPause();
	}

	// Called right before your activity's option menu is displayed.
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Go-to is visible only when the service plays this playlist, the playlist has a current
		// index, and that index differs from the shown one. For example, current index 3 while
		// index 1 is shown makes it visible; showing 3 hides it.
		if (goToCurrentTrackItem != null) {
			if (playlist != null && audioService != null) {
				boolean playingThisPlaylist = playlist.isSameAs(audioService.getPlaylist());

				int currentTrackIndex = playlist.getCurrentIndex();
				boolean showMenuItem = playingThisPlaylist && (currentTrackIndex != -1);
				if (showMenuItem) {
					showMenuItem &= (currentTrackIndex != trackIndex);
				}
				goToCurrentTrackItem.setVisible(showMenuItem);
			} else {
				goToCurrentTrackItem.setVisible(false);
			}
		}

		// All three download items are hidden without the cache service or a playlist. Here cancel
		// follows isQueuedOrDownloading, so it also shows for a queued file.
		if (downloadEnabled && audioCacheService != null && playlist != null) {
			String uri = getCurrentFileUrl(); 
			boolean canDownload;
			AudioItem item = playlist.getItem(trackIndex);
			// Download and cancel need the file to be downloadable and not cached; delete needs it
			// downloadable and cached.
			canDownload = item != null &&
					item.canDownload() && !audioCacheService.isFileCached(uri);
			if (downloadItem != null) {
				downloadItem.setVisible(canDownload && isDownloadable(uri));
			}
			if (cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(canDownload && isQueuedOrDownloading(uri));
			}
			if (deleteItem != null) {
				deleteItem.setVisible(item != null && item.canDownload() && audioCacheService.isFileCached(getCurrentFileUrl()));
			}
		} else {
			if (downloadItem != null) {
				downloadItem.setVisible(false);
			}
			if (cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(false);
			}
			if (deleteItem != null) {
				deleteItem.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	     super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the track index survives recreation. The playlist is fetched again from the manager
		// in onStart.
		outState.putInt("Track", trackIndex);
	}

	/**
	 * Loads the episode, reads the player-type preference, binds both services, registers the
	 * three receivers and finally prepares the seek bar. The episode is chosen from trackIndex
	 * first, then from the intent's TRACK_INDEX.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		if (playlist == null) {
			playlist = Podcast_1588272623_61e17c21c8_PlaylistManager.getCurrentPlaylist();
		}
	
		if (playlist != null) {
			int index = -1;
			if (trackIndex != -1) {
				index = trackIndex;
    			loadTrack(index);
			} else {
				Intent intent = getIntent();
				if (intent != null) {
					index = intent.getIntExtra("TRACK_INDEX", -1);
					if (index != -1) {
		    			loadTrack(index);
					}
				}
			}
		}

		// Read on every start, so a change made in PodcastPreferences takes effect after
		// returning.
		playerType = PodcastPreferences.getPlayerType(this); 
		
		// start and bind to service
		if (!audioServiceBound && !audioServiceConnecting) {
			// The audio service is bound with BIND_AUTO_CREATE here but not started;
			// startAudioService starts it when playback is requested. The PLAYER_TYPE value 2 is
			// the same value the broadcasts are checked against and that is set on the service.
			audioServiceConnecting = true;
			Intent intent = new Intent("com.ixlerel.dev171197.app711042.audio.action.START", null, getApplicationContext(), AudioService.class);
			intent.putExtra("com.ixlerel.dev171197.app711042.extra.PLAYER_TYPE", 2);
			bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
		}
		
		if (!cacheServiceBound && !cacheServiceConnecting) {
			// The cache service is both started and bound, so it keeps running after this screen
			// unbinds, and BIND_IMPORTANT raises its priority while bound. When it is already
			// bound, no connection callback will run, so the cache files are reloaded directly.
			cacheServiceConnecting = true;
			Intent intent = new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.START", null, getApplicationContext(), AudioCacheService.class);
			startService(intent);
			bindService(intent, cacheServiceConnection, BIND_AUTO_CREATE | BIND_IMPORTANT);
		} else if (cacheServiceBound) {
			if (audioCacheService != null) {
				audioCacheService.setCurrentFile("audio_cache.dat");
				audioCacheService.loadAndMerge(FILENAME);
			}
		}

		// register audio service receiver
		if (audioServiceReceiver == null) {
			// All receivers are registered through LocalBroadcastManager, so only broadcasts sent
			// within this app reach them.
			IntentFilter filter = new IntentFilter("com.ixlerel.dev171197.app711042.broadcast.STATE_CHANGED");
			filter.addAction("com.ixlerel.dev171197.app711042.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.ixlerel.dev171197.app711042.broadcast.POSITION_CHANGED");
			filter.addAction("com.ixlerel.dev171197.app711042.broadcast.TRACK_CHANGED");
			filter.addAction("com.ixlerel.dev171197.app711042.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver();
			if (audioServiceReceiver != null) {
				localBroadcastManager.registerReceiver(audioServiceReceiver, filter);
			}
		}

		// register audio download service receiver
		if (fileDownloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.PROGRESS");
			filter.addAction("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			fileDownloaderReceiver = new FileDownloaderReceiver();
			if (fileDownloaderReceiver != null) {
				localBroadcastManager.registerReceiver(fileDownloaderReceiver, filter);
			}
		}

		// register audio cache service receiver
		if (audioCacheServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev171197.app711042.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.LOADED");
			filter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.DELETED");
			filter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheServiceReceiver = new AudioCacheServiceReceiver();
			if (audioCacheServiceReceiver != null) {
				localBroadcastManager.registerReceiver(audioCacheServiceReceiver, filter);
			}
		}

		// Runs last so the seek bar can use whichever of the live service position or the saved
		// cache progress is available. It does nothing until the audio service is bound.
		setupSeekBar();
	}

	/**
	 * Cache state is saved before unbinding, because audioCacheService is set to null below.
	 */
	@Override
	public void onStop() {
		super.onStop();

		AudioCacheService.requestSave(this, audioCacheService);

		// unbind services
		if (audioServiceBound) {
			// Unbinding and resetting both flags lets the next onStart bind again. The service
			// references are dropped so nothing uses them while the screen is stopped.
			unbindService(audioServiceConnection);
			audioServiceBound = false;
			audioServiceConnecting = false;
			audioService = null;
		}
		if (cacheServiceBound) {
			unbindService(cacheServiceConnection);
			cacheServiceBound = false;
			cacheServiceConnecting = false;
			audioCacheService = null;
		}

		// unregister audio player receiver
		if (audioServiceReceiver != null) {
			localBroadcastManager.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		// unregister audio downloader receiver
		if (fileDownloaderReceiver != null) {
			localBroadcastManager.unregisterReceiver(fileDownloaderReceiver);
			fileDownloaderReceiver = null;
		}

		// unregister audio cache receiver
		if (audioCacheServiceReceiver != null) {
			localBroadcastManager.unregisterReceiver(audioCacheServiceReceiver);
			audioCacheServiceReceiver = null;
		}

		// Cleared so the next lookups find the views again. progressUpdater also stops
		// rescheduling once seekBar is null.
		statusView = null;
		seekBar = null;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void onToolbarSwatchReady(int color, int textColor) {
		// A swatch colour of -1 leaves the backgrounds unchanged. The text colour always goes to
		// applyColorTheme, where -1 falls back to the theme.
		if (color != -1) {
			toolbarColor = color;

			LinearLayout layout = (LinearLayout)findViewById(R.id.music_controls);
			if (layout != null) {
				layout.setBackgroundColor(toolbarColor);
			}
			layout = (LinearLayout)findViewById(R.id.episode_header);
			if (layout != null) {
				layout.setBackgroundColor(toolbarColor);
			}
		}
		applyColorTheme(textColor);
	}

	@Override
	public String[] getParentClassNamesArray() {
		// The same array that onCreate searches to set activityIndex.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return parentHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.audio_episode_main);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Podcast Episode";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Podcast_1588272623_61e17c21c8_activity_title);
	}

	@Override
	public void onBackPressed() {
		// finish is called before the base back handling runs.
		finish();

		super.onBackPressed();
	}

	private class PlayClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Plays the shown episode with the preferred player type, then fetches the analytics
			// title.
			playWithType(playerType);
			getActivityTitleForAnalytics();
		}
	}

	private class PauseClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Pauses only if the service is playing this exact episode; see pausePlayback.
			pausePlayback();
		}
	}

	/**
	 * Copies the service position onto the seek bar once a second while the shown episode is the
	 * service's track. It reschedules only while the service is playing, so pausing, stopping,
	 * unbinding or onStop (which clears seekBar) ends the loop until setupSeekBar posts it again.
	 * While another episode plays, the bar is left alone but the loop keeps running.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (seekBar != null &&
					   audioService != null) {
				if (audioService.isPlaying() || audioService.isPaused()) {

					boolean samePlaylist = false;
					if (playlist != null) {
						Playlist servicePlaylist = audioService.getPlaylist();
						samePlaylist = playlist.isSameAs(servicePlaylist);
					}
					boolean isCurrentTrackIndex = samePlaylist && (audioService.currentTrackIndex == trackIndex);

					if (isCurrentTrackIndex) {
						int seekPosition = audioService.getCurrentPosition();
						if (seekPosition > 0) {
							seekBar.setProgress(seekPosition);
							setCurrentTime(TimeFormatter.formatTime(seekPosition));
						} else {
							seekBar.setProgress(0);
							setCurrentTime("0:00");
						}
					}

					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressUpdater, 1000);
					}
				}
			}
		}
	};

    // Handles intents from the AudioService
	public class AudioServiceReceiver extends BroadcastReceiver {
    	/**
    	 * Handles playback broadcasts from AudioService: state changes update buttons, blinking,
    	 * status and seek bar; position changes move the bar; track changes load the new episode;
    	 * errors set the status.
    	 */
    	@Override
    	public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ixlerel.dev171197.app711042.broadcast.STATE_CHANGED".equals(action)) {

				String state = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.STATE");
				int playerType = intent.getIntExtra("com.ixlerel.dev171197.app711042.extra.PLAYER_TYPE", 0);
				AudioItem currentName = intent.getParcelableExtra("com.ixlerel.dev171197.app711042.extra.CURRENT_ITEM");

				// A state change counts only when the player type extra is 2, the playlist's
				// current index equals the shown index, and the broadcast item matches the
				// playlist's current item. Any other state broadcast resets the seek bar, shows
				// the play button and starts blinking.
				boolean samePlaylist = false;
				if (playlist != null && currentName != null) {
					samePlaylist = playlist.getCurrentIndex() == trackIndex;
					if (samePlaylist) {
						samePlaylist &= currentName.isSameAs(playlist.getCurrentItem());
					}
				}

				boolean validIntent = (playerType == 2) && samePlaylist;
				if (validIntent) {
					// valueOf needs the STATE extra to be the exact name of a PlayerState
					// constant.
					AudioService.PlayerState playerState = AudioService.PlayerState.valueOf(state);

					updatePlayPauseButtons(playerState == AudioService.PlayerState.Playing);

					// Playing and Stopped take the cache's state for the file and fall back to
					// PLAYING or STOPPED only when it reports NONE. Paused always shows PAUSED.
					// Preparing shows buffering text only for an uncached downloadable item, and
					// returns before setStatus.
					CacheItem.CacheState status;
					switch (playerState) {
					case Playing: {
						setupSeekBar();

						startBlink();
						status = resolveStatus(getCurrentFileUrl(), CacheItem.CacheState.PLAYING);
						break;
					}

					case Paused:
						stopBlink();
						status = CacheItem.CacheState.PAUSED;
						break;

					case Stopped:
						resetSeekBar();
						startBlink();
						status = resolveStatus(getCurrentFileUrl(), CacheItem.CacheState.STOPPED);
						break;

					case Preparing:
						startBlink();
						if (playlist != null) {
							AudioItem item = playlist.getItem(trackIndex);
							if (item != null && item.canDownload() &&
									   (audioCacheService == null || !audioCacheService.isFileCached(item.uri))) {
								setStatusText(getString(R.string.buffering));
							}
						}
						return;

					default:
						return;
					}
					setStatus(status);

					// The go-to item is refreshed only when playback starts.
					if (AudioService.PlayerState.valueOf(state) ==
						AudioService.PlayerState.Playing) {
						updateGotoMenuItem();
					}

				} else {
					resetSeekBar();
					updatePlayPauseButtons(false);
					startBlink();
				}

			} else if ("com.ixlerel.dev171197.app711042.broadcast.POSITION_CHANGED".equals(action)) {
				// Position updates apply only to the shown file. Each one also stores the position
				// in the cache so restoreProgress can show it later.
				String file = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILE");
				if (isCurrentFile(file)) {
					int seekPosition = intent.getIntExtra("com.ixlerel.dev171197.app711042.extra.SEEK_POSITION", 0);
					if (getSeekBar() != null) {
						seekBar.setProgress(seekPosition);
						setCurrentTime(TimeFormatter.formatTime(seekPosition));
					}

					if (audioCacheService != null) {
						audioCacheService.setProgress(file, seekPosition);
					}
				}

			} else if ("com.ixlerel.dev171197.app711042.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				// ignored

			} else if ("com.ixlerel.dev171197.app711042.broadcast.TRACK_CHANGED".equals(action)) {
				// Follows the service to its new track unless that track is already shown.
				// loadTrack ignores an index with no item.
				int index = intent.getIntExtra("com.ixlerel.dev171197.app711042.extra.TRACK_INDEX", -1);
				if (index != trackIndex) {
					loadTrack(index);
				}

			} else if ("com.ixlerel.dev171197.app711042.broadcast.ERROR".equals(action)) {
				// The error label is shown only while the audio service is bound.
				if (audioService != null) {
					setStatus(CacheItem.CacheState.ERROR);
				}
			}
		}
    }
    
    // Manages the service connection between activity and audio service
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
		// Takes the service from the binder. If that yields null, the connection is not marked
		// bound and nothing else runs.
		public void onServiceConnected(ComponentName name, IBinder binder) {
			audioService = (AudioService)((ServiceBinder)binder).service.get();
			if (audioService == null) {
				return;
			}

			audioServiceBound = true;
			setupSeekBar();

			// With a playlist of its own: a missing or empty service playlist is replaced by this
			// one. An equal one replaces the local copy, so both share the service's instance. A
			// different one that is Preparing, Playing or Paused is left alone.
			if (playlist != null) { // have playlist
				Playlist servicePlaylist = audioService.getPlaylist(); 
				if (servicePlaylist == null || (servicePlaylist.size() == 0)) {
					audioService.setPlaylist(playlist);
					audioService.playerType = 2;

				} else if (playlist.isSameAs(servicePlaylist)) {
					playlist = servicePlaylist; // use playlist of service

				} else { // playing something else right now
					AudioService.PlayerState state = servicePlaylist.playerState;
					boolean isPlaying = (state == AudioService.PlayerState.Preparing) || (state == AudioService.PlayerState.Playing) || (state == AudioService.PlayerState.Paused);
					if (!isPlaying) { // not active: hand this playlist to the service
						audioService.setPlaylist(playlist);
						audioService.playerType = 2;
					}
				}

				// The menu is rebuilt because go-to visibility depends on the service's playlist.
				supportInvalidateOptionsMenu();

				// paused on the current track of this playlist
				if (audioService != null) {
					// Paused on this very episode: the time text stops blinking.
					if ((playlist.getCurrentIndex() == trackIndex)) {
						if (audioService.getPlayerState() == AudioService.PlayerState.Paused) {
							AudioItem item = playlist.getCurrentItem();
							if (item != null) {
								if (item.isSameAs(audioService.getCurrentItem())) {
									stopBlink();
								}
							}
						}
					}
				}

			} else {
				// Without a playlist, the service's playlist is adopted only when player type 2 is
				// set and activityClassName equals or is contained in this class's name. Its
				// current track is then shown.
				Playlist servicePlaylist = audioService.getPlaylist();
				if ((servicePlaylist != null) && (servicePlaylist.size() > 0)) { // service playlist exists
					int type = audioService.playerType;
					if (type == 2) {
						// check if coming from the same activity
						String className = Podcast_1588272623_61e17c21c8_Episode.this.getClass().getName();
						if (className.equals(servicePlaylist.activityClassName) ||
								   className.contains(servicePlaylist.activityClassName)) {
							playlist = servicePlaylist;
							loadTrack(playlist.getCurrentIndex());
						}
					}
				}
			}
		}
	
		public void onServiceDisconnected(ComponentName arg0) {
			audioServiceBound = false;
			audioService = null;
		}
	};

	// Manages the service connection between activity and audio cache service
	private ServiceConnection cacheServiceConnection = new ServiceConnection() {
		// Merges the cache files and shows the shown item's cache status. It restores the item's
		// saved progress unless the service is already on this episode, since setupSeekBar and
		// progressUpdater then supply the live position. Menu items are refreshed at the end.
		public void onServiceConnected(ComponentName className, IBinder binder) {
			audioCacheService = (AudioCacheService)((ServiceBinder)binder).service.get();
			cacheServiceBound = true;
	
			if (audioCacheService != null) {
				audioCacheService.setCurrentFile("audio_cache.dat");
				audioCacheService.loadAndMerge(FILENAME);
				if (playlist != null) {
					AudioItem item = playlist.getItem(trackIndex);
					if (item != null) {
						updateStatusFor(item.uri);
						boolean restore = true;
						if (audioService != null) {
							boolean matchesCurrentPlaylist =
									playlist.isSameAs(audioService.getPlaylist()) &&
											(audioService.currentTrackIndex == trackIndex);
							if (matchesCurrentPlaylist) {
								restore = false;
							}
						}
						if (restore) {
							restoreProgress(item.uri);
						}
					}

					updateMenuItems();
				}
			}
		}
	
		public void onServiceDisconnected(ComponentName arg0) {
			cacheServiceBound = false;
			audioCacheService = null;
		}
	};

	// Handles intents from the AudioCacheService
	public class AudioCacheServiceReceiver extends BroadcastReceiver {
    	/**
    	 * Acts only on broadcasts about the shown file, comparing FROM_URI (or FILE for ERROR and
    	 * STATUS_CHANGE) with getCurrentFileUrl after rejecting empty values. LOADED checks the
    	 * cache file name instead.
    	 */
    	@Override
    	public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ixlerel.dev171197.app711042.AudioCache.broadcast.LOADED".equals(action)) {
				String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
				if (filename != null) {
					if (filename.equals("audio_cache.dat") || filename.equals(FILENAME)) {
						updateMenuItems();
					}
				}
			} else if ("com.ixlerel.dev171197.app711042.AudioCache.broadcast.DOWNLOADING".equals(action)) {
				String uri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(getCurrentFileUrl())) {
					updateMenuItems();
				}
			} else if ("com.ixlerel.dev171197.app711042.AudioCache.broadcast.DOWNLOADED".equals(action) ||
					"com.ixlerel.dev171197.app711042.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
				String uri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(getCurrentFileUrl())) {
					hideDownloadProgress();
					updateMenuItems();
					setStatus(CacheItem.CacheState.DOWNLOADED);

					// Marks the file DOWNLOADED in the cache, storing the service's current
					// position with it when the audio service is bound. With no service, only the
					// state is set.
					if (uri != null && audioCacheService != null) {
						if (playlist != null) {
							int seekPosition = -1;
							if (audioService != null) {
								seekPosition = audioService.getCurrentPosition();
							}
							if (seekPosition != -1) {
								audioCacheService.setProgressState(uri, seekPosition, CacheItem.CacheState.DOWNLOADED);
							} else {
								audioCacheService.setState(uri, CacheItem.CacheState.DOWNLOADED);
							}
						}
					}
				}
			} else if ("com.ixlerel.dev171197.app711042.AudioCache.broadcast.DELETED".equals(action)) {
				String uri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(getCurrentFileUrl())) {
					setStatusText(context.getString(R.string.status_deleted));
					if (handler != null) {
						// Shows the deleted text for 4.5 seconds, then recomputes the status. If
						// the service is bound it gives live PLAYING or PAUSED, otherwise the
						// cache's state for the file is used.
						handler.postDelayed(new Runnable() {
							public void run() {
								if (audioService != null) {
									if (audioService.isPlaying()) {
										setStatus(CacheItem.CacheState.PLAYING);
									} else if (audioService.isPaused()) {
										setStatus(CacheItem.CacheState.PAUSED);
									} else if (audioCacheService != null) {
										setStatus(audioCacheService.getState(getCurrentFileUrl()));
									}
								} else {
									if (audioCacheService != null) {
										setStatus(audioCacheService.getState(getCurrentFileUrl()));
									}
								}
								updateMenuItems();
							}
						}, 4500);
					}
					Toast.makeText(Podcast_1588272623_61e17c21c8_Episode.this, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
				}
			} else if ("com.ixlerel.dev171197.app711042.AudioCache.broadcast.CANCELLED".equals(action)) {
				String uri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(getCurrentFileUrl())) {
					setStatus(CacheItem.CacheState.CANCELLED);
					updateMenuItems();
				}
			} else if ("com.ixlerel.dev171197.app711042.AudioCache.broadcast.ERROR".equals(action)) {
				String uri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILE");
				if (uri != null && uri.length() > 0 && uri.equals(getCurrentFileUrl())) {
					String message = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.ERROR_MESSAGE");
					if (message != null && message.length() > 0) {
						// A non-empty message is shown inside the error_message string; otherwise
						// the generic ERROR label appears.
						setStatusText(context.getString(R.string.error_message, message));
					} else {
						setStatus(CacheItem.CacheState.ERROR);
					}
					updateMenuItems();
				}
			} else if ("com.ixlerel.dev171197.app711042.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
				String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILE");
				if (filename != null && filename.length() > 0 && filename.equals(getCurrentFileUrl())) {
					String stateName = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.STATUS");
					if (stateName != null) {
						// valueOf needs the STATUS extra to name a CacheState constant exactly.
						CacheItem.CacheState state = CacheItem.CacheState.valueOf(stateName);
						setStatus(state);
						updateMenuItems();
					}
				}
			}
		}
    }

	// Handles intents from the FileDownloaderService
	public class FileDownloaderReceiver extends BroadcastReceiver {
    	/**
    	 * Mirrors progress, cancellation and errors of downloads of the shown file into the status
    	 * text, the download progress bar and the menu items.
    	 */
    	@Override
    	public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.PROGRESS".equals(action)) {
				String uri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(getCurrentFileUrl())) {
					long progressBytes = intent.getLongExtra("com.ixlerel.dev171197.app711042.extra.PROGRESS_BYTES", 0);
					long totalBytes = intent.getLongExtra("com.ixlerel.dev171197.app711042.extra.TOTAL_BYTES", 0);

					// With a known total, the text shows progress of total and both values are
					// scaled by scaleToProgress. The bar hides once progress reaches max: for
					// example, scaled 50 of 100 shows it and 100 of 100 hides it. A total of 0
					// shows only the bytes received.
					if (totalBytes > 0) {
						String message = TimeFormatter.formatProgressSize(
								context, progressBytes, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize));
						setStatusText(message);

						int progress = TimeFormatter.scaleToProgress(progressBytes);
						int max = TimeFormatter.scaleToProgress(totalBytes);
						if (downloadProgress == null) {
							downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
						}
						if (downloadProgress != null) {
							downloadProgress.setMax(max);
							downloadProgress.setProgress(progress);
							downloadProgress.setVisibility((progress < max) ? View.VISIBLE : View.GONE);
						}
					} else {
						String message = TimeFormatter.formatSize(
								context, progressBytes, context.getString(R.string.downloading_x_bytesize));
						setStatusText(message);
					}

					updateMenuItems();
				}

			} else if ("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.CANCELLED".equals(action)) {
				String uri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(getCurrentFileUrl())) {
					setStatus(CacheItem.CacheState.CANCELLED);
					hideDownloadProgress();
					updateMenuItems();
				}

			} else if ("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.ERROR".equals(action)) {
				String uri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(getCurrentFileUrl())) {
					String message = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.ERROR_MESSAGE");
					if (message != null && message.length() > 0) {
						setStatusText(context.getString(R.string.error_message, message));
					} else {
						setStatus(CacheItem.CacheState.ERROR);
					}
					hideDownloadProgress();
					updateMenuItems();
				}
			}
		}
    }

	/**
	 * Returns the shown item's URI, or an empty string when there is no playlist or no item at
	 * trackIndex.
	 */
	private String getCurrentFileUrl() {
		String uri = "";
		if (playlist != null) {
			AudioItem item = playlist.getItem(trackIndex);
			if (item != null) {
				uri = item.uri;
			}
		}
		return uri;
	}

    /**
     * Applies the service's current player state to the buttons, seek bar, blinking and status.
     * The mapping is the same as the STATE_CHANGED handler's, but it does not check which episode
     * the service is playing.
     */
    private void updateFromService() {
    	if (audioService != null) {
	    	updatePlayPauseButtons(audioService.isPlaying());
	    	AudioService.PlayerState state = audioService.getPlayerState();
	    	CacheItem.CacheState status;
	    	if (state == AudioService.PlayerState.Playing) {
				setupSeekBar();
				startBlink();
				status = resolveStatus(getCurrentFileUrl(), CacheItem.CacheState.PLAYING);
			} else if (state == AudioService.PlayerState.Paused) {
				stopBlink();
				status = CacheItem.CacheState.PAUSED;
			} else if (state == AudioService.PlayerState.Stopped) {
				resetSeekBar();
				startBlink();
				status = resolveStatus(getCurrentFileUrl(), CacheItem.CacheState.STOPPED);
			} else if (state == AudioService.PlayerState.Preparing) {
				startBlink();
				if (playlist != null) {
					AudioItem item = playlist.getItem(trackIndex);
					if (item != null && item.canDownload() && (audioCacheService == null || !audioCacheService.isFileCached(item.uri))) {
						setStatusText(getString(R.string.buffering));
					}
				}
				return;
			} else {
				return;
			}
			setStatus(status);
    	}
    }

    /**
     * For example, during playback a cache state of DOWNLOADED is shown as DOWNLOADED, while a
     * state of NONE yields the given default. Without the cache service the default is always
     * returned.
     */
    private CacheItem.CacheState resolveStatus(String fileUrl, CacheItem.CacheState defaultState) {
    	CacheItem.CacheState status = CacheItem.CacheState.NONE;
    	if (audioCacheService != null) {
    		status = audioCacheService.getState(fileUrl);
    	}

    	if (status == CacheItem.CacheState.NONE) {
    		status = defaultState;
    	}

		return status;
    }

    /**
     * Looks up the seek bar again, then fills it only if the service is bound. When the service is
     * prepared on this episode, it shows the live max, position and total time and starts
     * progressUpdater while playing; otherwise it shows the progress saved in the cache. It then
     * reattaches the listener and syncs the play/pause buttons.
     */
    private void setupSeekBar() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null) {
			boolean samePlaylist = false;
			if (playlist != null) {
				Playlist servicePlaylist = audioService.getPlaylist();
				samePlaylist = playlist.isSameAs(servicePlaylist);
			}
			boolean isCurrentTrackIndex = samePlaylist && (audioService.currentTrackIndex == trackIndex); 

			if (audioService.isPrepared() && isCurrentTrackIndex) {
				// The seek bar uses the service's units for both max and progress. getCurrentPosition and
				// seekTo take the same values.
				seekBar.setMax(audioService.getDuration());
				int seekPosition = audioService.getCurrentPosition();
				// A position of 0 or less shows 0:00.
				if (seekPosition > 0) {
					seekBar.setProgress(seekPosition);
					setCurrentTime(TimeFormatter.formatTime(seekPosition));
				} else {
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}
				int duration = audioService.getDuration();
				if (duration > 0) {
					setTotalTime(TimeFormatter.formatTime(duration));
				} else {
					setTotalTime("0:00");
				}
				// start updater
				if (audioService.isPlaying()) {
					seekBar.postDelayed(progressUpdater, 1000);
				}
			} else {
				AudioItem item = null;
				if (playlist != null) {
					item = playlist.getItem(trackIndex);
				}
				if (audioCacheService != null && item != null) {
					int seekPosition = audioCacheService.getProgress(item.uri);
					if (seekPosition > 0) {
						seekBar.setProgress(seekPosition);
						setCurrentTime(TimeFormatter.formatTime(seekPosition));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
				} else {
					// With no cache service or item, progress is set to 0 and the time text is
					// left as it was.
					seekBar.setProgress(0);
				}
			}

			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags act. The service seeks only when it is on this episode, but
					// the position is always saved to the cache, so a later play starts there
					// through getSeekPosition.
					if (fromUser && audioService != null) {

						boolean samePlaylist = false;
						if (playlist != null) {
							Playlist servicePlaylist = audioService.getPlaylist();
							samePlaylist = playlist.isSameAs(servicePlaylist);
						}
						boolean isCurrentTrackIndex = samePlaylist && (audioService.currentTrackIndex == trackIndex);

						if (isCurrentTrackIndex) {
							audioService.seekTo(progress);
						}
						setCurrentTime(TimeFormatter.formatTime(progress));
						if (audioCacheService != null) {
							audioCacheService.setProgress(getCurrentFileUrl(), progress);
						}
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});

			// The pause button shows only while the service plays this episode.
			updatePlayPauseButtons(audioService.isPlaying() && isCurrentTrackIndex);
		}
    }


	/**
	 * Zeros the bar and the time text, looking the bar up first if onStop cleared it.
	 */
	private void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null ) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	/**
	 * Shows the item at index; an index with no item leaves everything unchanged. trackIndex is
	 * set first because every helper below reads the URI through it. It then fills the texts,
	 * status, progress and menus, and calls updateFromService last so the live player state
	 * overrides the cache status.
	 */
	private void loadTrack(int index) {
		if (playlist != null) {
			AudioItem audioItem = playlist.getItem(index);
			if (audioItem != null) {
				trackIndex = index;

				String title = audioItem.title;
				String description = audioItem.description;

				// The published time is shown relative to now in minute steps, with abbreviated
				// forms. An unparseable value is shown raw, and an empty one hides the date view.
				String published = "";
				if (audioItem.published != null && audioItem.published.length() > 0) {
					Date date = DateParser.parse(audioItem.published);
					Date now = new Date();
					if (date != null) {
						published = DateUtils.getRelativeTimeSpanString(
								date.getTime(),
								now.getTime(),
								DateUtils.MINUTE_IN_MILLIS,
								DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH).toString();
					} else {
						published = audioItem.published;
					}
				}
				
				// update view contents
		        TextView text = (TextView)findViewById(R.id.title_text);
		        if (text != null) {
		        	text.setText(title);
		        }

				text = (TextView)findViewById(R.id.track_text);
				if ((trackIndex != -1) && (playlist != null)) {
					// Shown 1-based: index 0 in a 12-item playlist passes 1 and 12 to the x_of_y
					// string.
					String trackText = getString(R.string.x_of_y, trackIndex + 1, playlist.size());

					if (text != null) {
						text.setText(trackText);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				text = (TextView)findViewById(R.id.date_text);
				if (published != null && (published.length() > 0)) {
			        if (text != null) {
			        	text.setText(published);
			        	text.setVisibility(View.VISIBLE);
			        }
				} else {
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
		        
		        text = (TextView)findViewById(R.id.description_text);
		        if (text != null) {
		        	// A null description shows the no_description string.
		        	if (description == null) {
			        	text.setText(getString(R.string.no_description));
		        	} else {
			        	text.setText(description);
		        	}
		        }

		        String artist = "";

				TextView artistHeading = (TextView)findViewById(R.id.artist_heading);
				View artistLineView = findViewById(R.id.artist_line);
				TextView artistTextView = (TextView)findViewById(R.id.artist_text);
		        if (artist.length() > 0) {
		        	if (artistHeading != null) {
		        		artistHeading.setVisibility(View.VISIBLE);
		        	}
		        	if (artistLineView != null) {
		    			artistLineView.setVisibility(View.VISIBLE);
		        	}
		        	if (artistTextView != null) {
		    			artistTextView.setText(artist);
		    			artistTextView.setVisibility(View.VISIBLE);
		        	}
		        } else {
		        	if (artistHeading != null) {
		        		artistHeading.setVisibility(View.GONE);
		        	}
		        	if (artistLineView != null) {
		        		artistLineView.setVisibility(View.GONE);
		        	}
		        	if (artistTextView != null) {
		        		artistTextView.setVisibility(View.GONE);
		        	}
		        }

				updateStatusFor(audioItem.uri);

		        CacheItem.CacheState fileStatus = getCacheStatus(audioItem.uri);
	        	// The progress bar stays visible only while the cache reports DOWNLOADING.
	        	if (fileStatus != CacheItem.CacheState.DOWNLOADING) {
					hideDownloadProgress();
				}

	        	restoreProgress(audioItem.uri);

	        	// The item duration times 1000 becomes the seek bar max, so 90 gives 90000;
	        	// formatDuration gets the raw 90. A duration of 0 leaves the max and the total
	        	// time as they were.
	        	if (audioItem.duration > 0) {
	        		setTotalTime(TimeFormatter.formatDuration(audioItem.duration));
		        	if (getSeekBar() != null) {
		        		int duration = audioItem.duration * 1000;
		        		seekBar.setMax(duration);
		        	}
	        	}

	        	updateGotoMenuItem();
				updateMenuItems();

				updateFromService();

				getActivityTitleForAnalytics();

				new StringBuilder("Podcast (")
		        .append(AppSetup.getActivityName(this, activityIndex))
		        .append(")");
			}
		}
	}

	/**
	 * A null or empty URL never matches.
	 */
	private boolean isCurrentFile(String fileUrl) {
		if ((fileUrl != null) && (fileUrl.length() > 0)) { 
			return fileUrl.equals(getCurrentFileUrl());
		}
		return false;
	}
	
	/**
	 * Compares the playlist's current index with the shown one.
	 */
	private boolean isCurrentTrack() {
		return (playlist != null) && (playlist.getCurrentIndex() == trackIndex);
	}
	
	/**
	 * False without a cache service. Otherwise true unless the state is QUEUED, DOWNLOADING,
	 * DOWNLOADED or PLAYING, so PAUSED, STREAMING and NONE all count as downloadable.
	 */
	private boolean isDownloadable(String fileUrl) {
		boolean downloadable = false;
		if (audioCacheService != null) {
			CacheItem.CacheState status = audioCacheService.getState(fileUrl);
			downloadable = (status != CacheItem.CacheState.QUEUED) &&
						   (status != CacheItem.CacheState.DOWNLOADING) &&
						   (status != CacheItem.CacheState.DOWNLOADED) &&
						   (status != CacheItem.CacheState.PLAYING);
		}
		return downloadable;
	}
	
	private boolean isDownloading(String fileUrl) {
		boolean isDownloading = false;
		if (audioCacheService != null) {
			CacheItem.CacheState status = audioCacheService.getState(fileUrl);
			isDownloading = (status == CacheItem.CacheState.DOWNLOADING);
		}
		return isDownloading;
	}
	
	/**
	 * Used by the context menu and by onPrepareOptionsMenu; updateMenuItems uses isDownloading
	 * instead.
	 */
	private boolean isQueuedOrDownloading(String fileUrl) {
		boolean isQueuedOrDownloading = false;
		if (audioCacheService != null) {
			CacheItem.CacheState status = audioCacheService.getState(fileUrl);
			isQueuedOrDownloading =
				(status == CacheItem.CacheState.QUEUED) ||
				(status == CacheItem.CacheState.DOWNLOADING);
		}
		return isQueuedOrDownloading;
	}

	/**
	 * Does nothing while the cache service is unbound.
	 */
	private void updateStatusFor(String fileUrl) {
		if (audioCacheService != null) {
			CacheItem.CacheState status = audioCacheService.getState(fileUrl);
			setStatus(status);
		}
	}
	
	/**
	 * Returns NONE while the cache service is unbound.
	 */
	private CacheItem.CacheState getCacheStatus(String fileUrl) {
		CacheItem.CacheState status = CacheItem.CacheState.NONE;
		if (audioCacheService != null) {
			status = audioCacheService.getState(fileUrl);
		}
		return status;
	}
	
	private void hideDownloadProgress() {
		if (downloadProgress == null) {
			downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
		}
		if (downloadProgress != null) {
			downloadProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only a saved position above 0 is applied; 0 leaves the bar as it is.
	 */
	private void restoreProgress(String fileUrl) {
		if (audioCacheService != null) {
			int seekPosition = audioCacheService.getProgress(fileUrl);
			if (seekPosition > 0) {
				if (getSeekBar() != null) {
					seekBar.setProgress(seekPosition);
					setCurrentTime(TimeFormatter.formatTime(seekPosition));
				}
			}
		}
	}

	private void setStatusText(String text) {
		if (statusView == null) {
			statusView = (TextView)findViewById(R.id.status_text);
		}
		if (statusView != null) {
			statusView.setText(text);
		}
	}

	/**
	 * STOPPED and READY clear the text; every other state shows its own label.
	 */
	private void setStatus(CacheItem.CacheState state) {
		if (statusView == null) {
			statusView = (TextView)findViewById(R.id.status_text);
		}
		if (statusView != null) {
			if (state == CacheItem.CacheState.STOPPED ||
				state == CacheItem.CacheState.READY)
			{
				statusView.setText("");
			} else {
				statusView.setText(state.getLabel(this));
			}
		}
	}

	private void setCurrentTime(String time) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	private void setTotalTime(String time) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}

	/**
	 * Visible when the service plays this playlist but on a different track from the shown one.
	 * The menu is invalidated only when visibility actually changes.
	 */
	private void updateGotoMenuItem() {
		if (goToCurrentTrackItem != null) {
			boolean visible = goToCurrentTrackItem.isVisible();
			boolean enabled = (audioService != null) &&
							   (trackIndex != -1) &&
							   isPlayingThisPlaylist() &&
							   !isCurrentTrack();
			if (visible != enabled) {
				goToCurrentTrackItem.setVisible(enabled);
				supportInvalidateOptionsMenu();
			}
		}
	}

	/**
	 * Recomputes download, cancel and delete visibility and invalidates the menu once, only if any
	 * of them changed. Here cancel follows isDownloading, so a queued file does not show it.
	 */
	private void updateMenuItems() {
		boolean invalidateOptions = false;

		if (audioCacheService != null && playlist != null) {
			String fileUrl = getCurrentFileUrl();
			boolean canDownload;
			AudioItem audioItem = playlist.getItem(trackIndex);
			canDownload = audioItem != null &&
					audioItem.canDownload() && !audioCacheService.isFileCached(fileUrl);
			if (downloadItem != null) {
				boolean visible = downloadItem.isVisible();
				boolean enabled = canDownload && isDownloadable(fileUrl);
				if (visible != enabled) {
					downloadItem.setVisible(enabled);
					invalidateOptions = true;
				}
			}
			if (cancelDownloadItem != null) {
				boolean visible = cancelDownloadItem.isVisible();
				boolean enabled = canDownload && isDownloading(fileUrl);
				if (visible != enabled) {
					cancelDownloadItem.setVisible(enabled);
					invalidateOptions = true;
				}
			}
			if (deleteItem != null) {
				boolean visible = deleteItem.isVisible();
				boolean enabled = audioItem != null && audioItem.canDownload() && audioCacheService.isFileCached(getCurrentFileUrl());
				if (visible != enabled) {
					deleteItem.setVisible(enabled);
					invalidateOptions = true;
				}
			}
		} else {
			if (downloadItem != null) {
				if (downloadItem.isVisible()) {
					downloadItem.setVisible(false);
					invalidateOptions = true;
				}
			}
			if (cancelDownloadItem != null) {
				if (cancelDownloadItem.isVisible()) {
					cancelDownloadItem.setVisible(false);
					invalidateOptions = true;
				}
			}
			if (deleteItem != null) {
				if (deleteItem.isVisible()) {
					deleteItem.setVisible(false);
					invalidateOptions = true;
				}
			}
		}

		if (invalidateOptions) {
			supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Compares only the playlist, not the track.
	 */
	private boolean isPlayingThisPlaylist() {
		boolean correctPlaylist = false;
		if ((audioService != null) && (playlist != null)) {
			Playlist servicePlaylist = audioService.getPlaylist();
			correctPlaylist = playlist.isSameAs(servicePlaylist);
		}
		return correctPlaylist;
	}
	
	/**
	 * Both the playlist and the service's track index must match the shown episode.
	 */
	private boolean isPlayingThisEpisode() {
		boolean correctEpisode = false;
		if ((audioService != null) && (playlist != null)) {
			Playlist servicePlaylist = audioService.getPlaylist();
			correctEpisode = playlist.isSameAs(servicePlaylist);
			if (correctEpisode) {
				int audioServicePlayingTrack = audioService.currentTrackIndex; 
				correctEpisode &= (audioServicePlayingTrack == trackIndex);
			}
		}
		return correctEpisode;
	}	

	/**
	 * The buttons container switches too: while playing, a click on it pauses; otherwise it plays.
	 */
	private void updatePlayPauseButtons(boolean playing) {
        if (playButton == null) {
        	playButton = (ImageButton)findViewById(R.id.play);
        }
        if (pauseButton == null) {
	        pauseButton = (ImageButton)findViewById(R.id.pause);
        }

        if (buttonsView == null) {
       		buttonsView = findViewById(R.id.buttons);
        }
        if (buttonsView != null) {
        	buttonsView.setOnClickListener(playing ? pauseClickListener : playClickListener);
        }

        if (playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
		    pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
	}

	private SeekBar getSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		return seekBar;
	}

    /**
     * Marks the file PAUSED in the cache before sending PAUSE, and only when the service is
     * playing this exact episode.
     */
    private void pausePlayback() {
		if (audioService != null) {
			if (playlist != null) {
				boolean samePlaylist = playlist.isSameAs(audioService.getPlaylist());
				if (samePlaylist && audioService.currentTrackIndex == trackIndex) {
					if (audioCacheService != null) {
						audioCacheService.setState(getCurrentFileUrl(), CacheItem.CacheState.PAUSED);
				    }
					Intent intent = new Intent("com.ixlerel.dev171197.app711042.audio.action.PAUSE", null, getApplicationContext(), AudioService.class);
					startService(intent);
				}
			}
		}
	}

	/**
	 * Makes the shown episode current in the playlist, and stops if setCurrentIndex returns false.
	 * It hands the playlist to the service, then chooses a path. Live streams and local files play
	 * at once. A downloadable item plays from the cache if cached, streams when the player type is
	 * STREAM, and otherwise starts a download that plays on completion. The start position comes
	 * from the seek bar and is saved to the cache first.
	 */
	private void playWithType(PlayerType whichPlayerType) {
		if (playlist != null && playlist.setCurrentIndex(trackIndex)) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.playerType = 2;
				audioService.setPlaybackActive(true);
			}

			AudioItem item = playlist.getItem(trackIndex);
			if (item != null) {
				if (item.type.isLiveStream() || item.isLocalFile()) {
					Intent intent = new Intent("com.ixlerel.dev171197.app711042.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
					intent.putExtra("com.ixlerel.dev171197.app711042.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("com.ixlerel.dev171197.app711042.extra.PLAYER_TYPE", 2);
					int seekToPosition = getSeekPosition();
					intent.putExtra("com.ixlerel.dev171197.app711042.extra.SEEK_TO", seekToPosition);
					if (audioCacheService != null) {
						audioCacheService.setProgress(item.uri, seekToPosition);
					}
					setStatus(CacheItem.CacheState.PLAYING);
					startAudioService(intent);
				} else if (!item.type.isLiveStream() && item.canDownload()) {
					if (audioCacheService != null) {
						String fileUrl = item.uri;
						if (audioCacheService.isFileCached(fileUrl)) {
							Intent intent = new Intent("com.ixlerel.dev171197.app711042.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
							intent.putExtra("com.ixlerel.dev171197.app711042.extra.TRACK_INDEX", trackIndex);
							intent.putExtra("com.ixlerel.dev171197.app711042.extra.PLAYER_TYPE", 2);
							int seekToPosition = getSeekPosition();
							intent.putExtra("com.ixlerel.dev171197.app711042.extra.SEEK_TO", seekToPosition);
							audioCacheService.setProgress(item.uri, seekToPosition);
					    	// The status stays STREAMING while the service is still streaming this
					    	// same file.
					    	if (audioService != null && isCurrentFile(audioService.getCurrentItem().uri) && audioService.isStreaming()) {
					    		setStatus(CacheItem.CacheState.STREAMING);
							} else {
								setStatus(CacheItem.CacheState.PLAYING);
							}
							startAudioService(intent);
						} else {
							if (whichPlayerType == PlayerType.STREAM) {
								Intent intent = new Intent("com.ixlerel.dev171197.app711042.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
								intent.putExtra("com.ixlerel.dev171197.app711042.extra.TRACK_INDEX", trackIndex);
								intent.putExtra("com.ixlerel.dev171197.app711042.extra.PLAYER_TYPE", 2);
								int seekToPosition = getSeekPosition();
								intent.putExtra("com.ixlerel.dev171197.app711042.extra.SEEK_TO", seekToPosition);
								audioCacheService.setProgress(item.uri, seekToPosition);
						    	// A local copy of this file that is already playing keeps the
						    	// PLAYING status.
						    	if (audioService != null && isCurrentFile(audioService.getCurrentItem().uri) && audioService.isPlayingLocalFile()) {
						    		setStatus(CacheItem.CacheState.PLAYING);
								} else {
									setStatus(CacheItem.CacheState.STREAMING);
								}
								startAudioService(intent);
							} else if (isDownloadable(item.uri)) {
								if (fileUrl != null && fileUrl.length() > 0) {
									// Without external storage, no download is attempted and a
									// toast explains why.
									if (PreferenceUtils.isExternalStorageAvailable()) {
										audioCacheService.setProgress(item.uri, getSeekPosition());
										// The pending intent plays this track once the download ends.
										// downloadFileWithOptions returns false when the download could
										// not be started, and the user is told with a toast.
										PendingIntent endIntent = Podcast_1588272623_61e17c21c8.buildPlayPendingIntent(this, playlist, trackIndex, item.title, RequestCodes.next());
										if (!audioCacheService.downloadFileWithOptions(fileUrl, false, true, endIntent)) {
											Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					} else {
						// A downloadable item cannot be played while the cache service is unbound;
						// a toast says so.
						Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
    }

	/**
	 * Returns the seek bar's progress, or 0 when there is no bar.
	 */
	private int getSeekPosition() {
		int position = 0;
		if (getSeekBar() != null) {
			position = seekBar.getProgress();
		}
		return position;
	}

	/**
	 * Each tick flips the time text's visibility, and does nothing until currentTimeView has been
	 * looked up.
	 */
	private BlinkTimer blinkTimer = new BlinkTimer(new Runnable() {
		public void run() {
			if (currentTimeView != null) {
				currentTimeView.setVisibility(blinkVisible ? View.VISIBLE : View.INVISIBLE);
				blinkVisible = !blinkVisible;
			}
		}
	});

	private void stopBlink() {
		if (blinkTimer != null) {
			blinkTimer.stop();
		}
	}

	/**
	 * Needs currentTimeView to be looked up already (setCurrentTime does this), and starts with
	 * the text visible.
	 */
	private void startBlink() {
		if (blinkTimer != null && currentTimeView != null) {
			blinkTimer.start();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}
}
