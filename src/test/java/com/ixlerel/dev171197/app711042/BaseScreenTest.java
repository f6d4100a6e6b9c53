/*
 * These tests check the navigation frame around the app's screens, using the Website launcher
 * activity and the podcast Episode screen. They cover the toolbar title, the drawer entries and
 * where clicking each one leads, and what the home button does on a top-level screen compared with
 * a child screen. They also check how the frame handles a top system-window inset, both in layout
 * and in the scrim the inset panels paint. Each test builds its own activity; the Episode test
 * also registers the service binders that screen needs before the activity is created.
 */
package com.ixlerel.dev171197.app711042;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {
	private static final String PKG = "com.ixlerel.dev171197.app711042.";

	private Website_1588203105_da183ec870 launcher() {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views and toolbar are ready.
		return Robolectric.buildActivity(Website_1588203105_da183ec870.class).setup().get();
	}

	/**
	 * Creates a real instance of the service and registers its binder for the intent, so a
	 * bindService call from a screen resolves in-process.
	 */
	private void bind(Class<? extends Service> cls, String action) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(PKG + action, null, app, cls);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
				Robolectric.buildService(cls).create().get().onBind(intent));
	}

	@Test
	public void launcherOpensWithItsTitleInTheToolbar() {
		Website_1588203105_da183ec870 activity = launcher();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		assertEquals("Website", toolbar.getTitle().toString());
		assertTrue(activity.getSupportActionBar() != null);
		// the screen's own layout sits in the frame's content column
		assertTrue(activity.findViewById(R.id.webView1) != null);
	}

	@Test
	public void drawerListsTheFourScreensByTitle() {
		// Expects four entries, in this order, each shown by its screen title.
		ListView list = (ListView) launcher().findViewById(R.id.drawer_list);
		String[] expected = {"Website", "Facebook", "Facebook Page", "Podcast"};
		assertEquals(expected.length, list.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], list.getAdapter().getItem(i));
	}

	@Test
	public void choosingEachScreenOpensIt() {
		Website_1588203105_da183ec870 activity = launcher();
		ListView list = (ListView) activity.findViewById(R.id.drawer_list);
		// The array holds class names without the package; prefixing them with PKG gives the
		// component each click should start.
		String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
		for (int i = 0; i < classes.length; i++) {
			// Clicks row i (no view, id i), then reads the started activity;
			// getNextStartedActivity takes them one at a time in order.
			list.performItemClick(null, i, i);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(PKG + classes[i], started.getComponent().getClassName());
		}
	}

	@Test
	public void topLevelHomeOpensTheDrawerAndHasNoUp() {
		Website_1588203105_da183ec870 activity = launcher();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// A top-level screen has no parent to go up to, so home returns true and opens the drawer
		// rather than starting an activity (checked at the end).
		assertFalse(activity.isParentReachable());
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		// the drawer slides open over a few frames; computeScroll is what each drawn frame runs
		for (int i = 0; i < 100; i++) {
			drawer.computeScroll();
			// 100 frames of 20 ms give two seconds of fake time, long enough for the slide to
			// finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		assertTrue(shadowOf(activity).getNextStartedActivity() == null);
	}

	@Test
	public void episodeUpReturnsToTheList() {
		// The Episode screen binds both services, so both binders must be registered before the
		// activity is built.
		bind(AudioCacheService.class, "AudioCache.action.START");
		bind(AudioService.class, "audio.action.START");
		Intent intent = new Intent().putExtra("TRACK_INDEX", 0);
		Podcast_1588272623_61e17c21c8_Episode episode = Robolectric
				.buildActivity(Podcast_1588272623_61e17c21c8_Episode.class, intent).setup().get();
		DrawerLayout drawer = (DrawerLayout) episode.findViewById(R.id.drawer_layout);
		// On a child screen the drawer is locked closed and the toolbar shows an up arrow instead.
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
		assertTrue((episode.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(episode.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		Intent up = shadowOf(episode).getNextStartedActivity();
		assertEquals(PKG + "Podcast_1588272623_61e17c21c8", up.getComponent().getClassName());
		// Up returns to the Podcast list with CLEAR_TOP and finishes the episode screen.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(episode.isFinishing());
	}

	@Test
	public void toolbarAndDrawerEntriesStayBelowTheStatusBar() {
		Website_1588203105_da183ec870 activity = launcher();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// Applies a 48 px top system-window inset, as a status bar would.
		drawer.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 48, 0, 0)).build());
		// Opens the drawer without animation, so its list rows exist once the drawer is laid out.
		drawer.openDrawer(GravityCompat.START, false);
		drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		drawer.layout(0, 0, 480, 800);
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		ListView list = (ListView) activity.findViewById(R.id.drawer_list);
		Rect toolbarRect = new Rect(), rowRect = new Rect();
		// Both rects start empty at 0,0, so the offset turns each into that view's top edge in
		// drawer coordinates.
		drawer.offsetDescendantRectToMyCoords(toolbar, toolbarRect);
		drawer.offsetDescendantRectToMyCoords(list.getChildAt(0), rowRect);
		// The failure message reports both tops, which must each sit at or below the 48 px inset.
		assertTrue(toolbarRect.top + "," + rowRect.top, toolbarRect.top >= 48 && rowRect.top >= 48);
		assertEquals("Website", toolbar.getTitle().toString());
		assertEquals("Website", ((TextView) list.getChildAt(0)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void insetPanelsPaintTheirScrim() {
		Website_1588203105_da183ec870 activity = launcher();
		// One panel may be a ScrimInsetsFrameLayout and the other a ScrimInsetsLinearLayout; the
		// instanceof check below handles either.
		for (int id : new int[] {R.id.drawer_panel, R.id.content_column}) {
			View panel = activity.findViewById(id);
			panel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
			panel.layout(0, 0, 200, 200);
			// A 20 px top inset, so y = 10 lies inside the scrim strip and y = 40 lies below it.
			Rect insets = new Rect(0, 20, 0, 0);
			if (panel instanceof ScrimInsetsFrameLayout)
				((ScrimInsetsFrameLayout) panel).fitSystemWindows(insets);
			else
				((ScrimInsetsLinearLayout) panel).fitSystemWindows(insets);
			Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			panel.draw(new Canvas(bitmap));
			// the scrim darkens the top inset strip (over the toolbar or the panel's background) only
			assertNotEquals(bitmap.getPixel(100, 40), bitmap.getPixel(100, 10));
		}
	}
}
