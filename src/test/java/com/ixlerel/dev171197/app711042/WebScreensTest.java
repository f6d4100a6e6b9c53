/*
 * Runs one set of Robolectric checks against each of three web screen activities, building a fresh
 * activity before every test and keeping its WebView, shadow and WebViewClient. The tests call the
 * client and chrome client callbacks directly rather than loading real pages. They then read the
 * results from shadows: the last loaded URL, started intents, toasts and dialogs. Installed apps
 * are faked through the shadow package manager, so a test first sees the behaviour with no app and
 * then the handoff once addApp has registered one. Registered apps and the started-intent queue
 * persist for the rest of that test.
 */
package com.ixlerel.dev171197.app711042;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Collection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * This runner runs every test once for each class returned by screens, passing it to the
 * constructor.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebScreensTest {
	/**
	 * The name pattern labels each run with its activity class.
	 */
	@Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		return Arrays.asList(new Object[][] {{Website_1588203105_da183ec870.class},
				{Facebook_1588271695_7918466235.class}, {Facebook_1588271854_cd0a4d662c.class}});
	}

	private final Class<? extends Activity> screen;
	private final String assets;
	private Application app;
	private Activity activity;
	private WebView webView;
	private ShadowWebView shadowWeb;
	private WebViewClient client;

	public WebScreensTest(Class<? extends Activity> screen) {
		this.screen = screen;
		this.assets = "file:///android_asset/" + screen.getSimpleName();
	}

	@Before
	public void open() {
		app = RuntimeEnvironment.getApplication();
		// With activity checking on, startActivity fails when no registered activity matches the
		// intent, which is what makes a screen fall back to its toast.
		shadowOf(app).checkActivities(true);
		activity = Robolectric.buildActivity(screen).setup().get();
		// Idling the main looper runs work posted during setup before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		webView = (WebView) activity.findViewById(R.id.webView1);
		shadowWeb = shadowOf(webView);
		client = shadowWeb.getWebViewClient();
	}

	/**
	 * Registers a fake component "name/name.Main" whose filter holds the action, CATEGORY_DEFAULT
	 * plus any extra categories, the scheme and an optional MIME type; implicit intents only match
	 * filters carrying CATEGORY_DEFAULT.
	 */
	private void addApp(String name, String action, String scheme, String type, String... categories) throws Exception {
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String category : categories) filter.addCategory(category);
		filter.addDataScheme(scheme);
		// When a type is given, the filter matches intents with that MIME type, which the download
		// check uses to tell a typed intent from an untyped one.
		if (type != null) filter.addDataType(type);
		ComponentName component = new ComponentName(name, name + ".Main");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(component);
		pm.addIntentFilterForActivity(component, filter);
	}

	// Without an app the link shows its toast; with one, it starts that app with the link.
	private void link(String url, String action, int toast) throws Exception {
		// Resetting first ensures the toast read next comes from this call alone.
		ShadowToast.reset();
		assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
		assertEquals(url, app.getString(toast), ShadowToast.getTextOfLatestToast());
		addApp("app." + url.substring(0, url.indexOf(':')), action, url.substring(0, url.indexOf(':')), null);
		ShadowToast.reset();
		assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
		// getNextStartedActivity removes the intent from the queue, so each call sees only later
		// starts.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(url, action, started.getAction());
		assertEquals(url, started.getDataString());
		assertNull(url, ShadowToast.getLatestToast());
	}

	@Test
	public void loadsContentPageOrNavigationPage() throws Exception {
		assertEquals(assets + "/index.html", shadowWeb.getLastLoadedUrl());
		assertTrue(activity.getAssets().list(screen.getSimpleName()).length > 0);
		// The extra begins with a slash and is appended to the asset prefix, giving assets +
		// "/help.html".
		Intent intent = new Intent(app, screen).putExtra("com.ixlerel.dev171197.app711042.NAVIGATION_PAGE", "/help.html");
		Activity other = Robolectric.buildActivity(screen, intent).setup().get();
		assertEquals(assets + "/help.html", shadowOf((WebView) other.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void handsLinksToApps() throws Exception {
		link("tel:5551234", Intent.ACTION_DIAL, R.string.dialer_not_available);
		link("sms:5551234", Intent.ACTION_VIEW, R.string.no_app_found_to_open_url);
		link("smsto:5551234", Intent.ACTION_SENDTO, R.string.no_app_found_to_open_url);
		link("mailto:a@example.com", Intent.ACTION_VIEW, R.string.no_email_clients_configured);
		link("geo:47.6,-122.3", Intent.ACTION_VIEW, R.string.no_app_found_to_open_map_location);
		link("market://details?id=x.y", Intent.ACTION_VIEW, R.string.no_app_found_to_open_market_link);
		link("vnd.youtube:abc", Intent.ACTION_VIEW, R.string.no_app_found_to_open_url);

		String intentLink = "intent://scan/#Intent;scheme=zxing;end";
		assertTrue(client.shouldOverrideUrlLoading(webView, intentLink));
		assertEquals(app.getString(R.string.failed_to_open_url, "intent://scan/"), ShadowToast.getTextOfLatestToast());
		addApp("app.zxing", Intent.ACTION_VIEW, "zxing", null, Intent.CATEGORY_BROWSABLE);
		assertTrue(client.shouldOverrideUrlLoading(webView, intentLink));
		assertEquals("zxing://scan/", shadowOf(app).getNextStartedActivity().getDataString());
		addApp("com.example.app", Intent.ACTION_VIEW, "https", null, Intent.CATEGORY_BROWSABLE);
		assertTrue(client.shouldOverrideUrlLoading(webView, "android-app://com.example.app/https/example.com/p"));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.example.app", started.getPackage());
		assertEquals("https://example.com/p", started.getDataString());

		// An ordinary web link returns false so the WebView loads it itself, and nothing is
		// started.
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/page"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void loadErrorBlanksPageAndRetries() {
		String page = "https://example.com/news";
		MenuItem refresh = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
		// While a page loads, the refresh item's action view is a ProgressBar; finishing the load
		// clears it.
		client.onPageStarted(webView, page, null);
		assertTrue(refresh.getActionView() instanceof ProgressBar);
		client.onPageFinished(webView, page);
		assertNull(refresh.getActionView());

		// An error for a URL other than the page being loaded, such as an image, raises no dialog.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "x", "https://example.com/logo.png");
		assertNull(ShadowDialog.getLatestDialog());
		// An error for the page itself loads about:blank, and the dialog appears only after that
		// blank page finishes, so both callbacks are simulated.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "x", page);
		assertEquals("about:blank", shadowWeb.getLastLoadedUrl());
		client.onPageStarted(webView, "about:blank", null);
		client.onPageFinished(webView, "about:blank");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("No Internet connection",
				((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
		// The positive button reloads the failed page; idling runs any posted reload before the
		// check.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page, shadowWeb.getLastLoadedUrl());

		// Even with about:blank showing, refresh reloads the last real page.
		webView.loadUrl("about:blank");
		assertTrue(activity.onOptionsItemSelected(refresh));
		assertEquals(page, shadowWeb.getLastLoadedUrl());
	}

	@Test
	public void backDownloadAndGeolocation() throws Exception {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With empty history, Back does not call goBack.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(0, shadowWeb.getGoBackInvocations());
		// Two history entries let the WebView go back once.
		shadowWeb.pushEntryToHistory("https://example.com/a");
		shadowWeb.pushEntryToHistory("https://example.com/b");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowWeb.getGoBackInvocations());

		String file = "https://example.com/f.pdf";
		// An app with no MIME type handles the first download, and the intent carries no type;
		// after a PDF app is registered, the intent carries application/pdf.
		addApp("app.browser", Intent.ACTION_VIEW, "https", null);
		shadowWeb.getDownloadListener().onDownloadStart(file, "ua", "", "application/pdf", 10);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(file, started.getDataString());
		assertNull(started.getType());
		addApp("app.pdf", Intent.ACTION_VIEW, "https", "application/pdf");
		shadowWeb.getDownloadListener().onDownloadStart(file, "ua", "", "application/pdf", 10);
		assertEquals("application/pdf", shadowOf(app).getNextStartedActivity().getType());

		// Both flags start true, so the assertion passes only if the callback ran with allow and
		// retain both false.
		final boolean[] answer = {true, true};
		shadowWeb.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com/",
				(origin, allow, retain) -> { answer[0] = allow; answer[1] = retain; });
		assertFalse(answer[0] || answer[1]);

		// After the renderer dies, Back leaves the screen instead of crashing.
		assertTrue(client.onRenderProcessGone(webView, null));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// The count stays at one, so this Back press did not call goBack.
		assertEquals(1, shadowWeb.getGoBackInvocations());
	}
}
