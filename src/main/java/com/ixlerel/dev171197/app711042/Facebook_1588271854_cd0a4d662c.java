/*
 * Shows one web page inside a WebView and routes its links. Ordinary links stay in the view, while
 * intent, tel, sms, mailto, geo, market and vnd.youtube links are handed to other apps through
 * intents. The inner WebClient decides each link in handleUrl and remembers the last one in
 * lastUrl, and it records currentUrl in onPageStarted, which the refresh item and the error retry
 * dialog reload. ChromeClient answers page geolocation requests only when geolocationEnabled is
 * true, asking for the runtime permissions first and finishing the stored callback in
 * onRequestPermissionsResult. The activity lifecycle methods pause, resume, save and destroy the
 * WebView and start or stop cookie syncing.
 */
package com.ixlerel.dev171197.app711042;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Facebook_1588271854_cd0a4d662c extends AndromoActivity {

	/**
	 * Static, so every instance shares it; only isParentReachable uses it.
	 */
	private static NavigationHelper m_navigationHelper = new NavigationHelper();

	WebView webView;

	MenuItem refreshItem;
	/**
	 * The last page URL whose load started, never about:blank. Refresh and the error retry dialog
	 * reload it, and handleError compares failing URLs against it.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; handleError checks it so no error dialog is built while
	 * the activity is not in the foreground.
	 */
	private boolean isResumed;
	private int lastIndex = -1;
	/**
	 * When true, handleUrl sends most links to an outside browser, and sms links skip their own
	 * branch and take that path too.
	 */
	private boolean useExternalBrowser = false;

	/**
	 * Set in onPageStarted and cleared in onPageFinished; onCreateOptionsMenu reads it so the
	 * spinner appears if the menu is built mid-load.
	 */
	private boolean isPageLoading = false;

	/**
	 * Gates both setGeolocationEnabled in onCreate and the prompt handling; while false, every
	 * page location request is denied.
	 */
	private boolean geolocationEnabled = false;

	/**
	 * Both location permissions are always requested together with request code 1, the code
	 * onRequestPermissionsResult matches.
	 */
	private static String[] permissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};
	/**
	 * Held from the page prompt until the user answers the dialog or the permission result
	 * arrives, then cleared.
	 */
	private GeolocationPermissions.Callback geolocationCallback = null;
	private String geolocationOrigin = null;

	/**
	 * -1 means not fetched yet, so onCreate asks AppSetup only once per instance.
	 */
	int setupResult = -1;

	final class ChromeClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the page's estimate, e.g. an estimate of 5 MB gives a 10 MB quota;
			// currentQuota and totalQuota are ignored.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// Both permissions already granted: allow the origin at once, passing false so
				// WebView does not retain the decision.
				if (ContextCompat.checkSelfPermission(Facebook_1588271854_cd0a4d662c.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(Facebook_1588271854_cd0a4d662c.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				}
				else {
					// Stored so the dialog handlers and onRequestPermissionsResult can answer the
					// page later.
					geolocationCallback = callback;
					geolocationOrigin = origin;
					// A rationale dialog appears when the system says an explanation is due; OK
					// starts the permission request, while Cancel or dismissing it denies the
					// page.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Facebook_1588271854_cd0a4d662c.this, Manifest.permission.ACCESS_FINE_LOCATION)
							|| ActivityCompat.shouldShowRequestPermissionRationale(Facebook_1588271854_cd0a4d662c.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int button) {
								switch(button){
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Facebook_1588271854_cd0a4d662c.this, permissions, 1);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										geolocationCallback.invoke(geolocationOrigin, false, false);
										break;
								}
							}
						};
						DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								geolocationCallback.invoke(geolocationOrigin, false, false);
							}
						};
						AlertDialog.Builder alert = new AlertDialog.Builder(Facebook_1588271854_cd0a4d662c.this);
						alert
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, onClickListener)
								.setNegativeButton(android.R.string.cancel, onClickListener)
								.setOnCancelListener(onCancelListener)
								.create()
								.show();
					}
					else {
						// Request the permission. The result will be received in onRequestPermissionResult().
						ActivityCompat.requestPermissions(Facebook_1588271854_cd0a4d662c.this, permissions, 1);
					}
				}
			} else {
				// Geolocation is turned off for this screen, so the page is always refused.
				callback.invoke(origin, false, false);
			}
		}
	}


	/**
	 * Routes each navigation the WebView attempts and keeps the loading state and refresh spinner
	 * in step with page loads and errors.
	 */
	final class WebClient extends WebViewClient {
		/**
		 * Rewritten by nearly every branch of handleUrl and both startIntent methods; used to
		 * recover when the view is sent to about:blank.
		 */
		String lastUrl = "";

		/**
		 * Returns true when the link is consumed (launched elsewhere, reported, or reloaded) and
		 * false to let the WebView load it. Checks run in order: intent URIs, special schemes,
		 * external-browser mode, then the asset and about:blank cases.
		 */
		private boolean handleUrl(WebView webView, Uri uri) {
			String url = uri.toString();
			String protocol = uri.getScheme();

			// Check for android app links first
			if (UrlChecker.isIntentUri(uri)) {
				// A failed launch only shows a toast; the link is still consumed so the WebView
				// never tries to load it.
				if (IntentLauncher.tryLaunch(Facebook_1588271854_cd0a4d662c.this, uri) == false) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UrlChecker.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}
			else if ("tel".equals(protocol)) { // check if the URL is a tel link
				startIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UrlChecker.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			else if ((useExternalBrowser == false) && ("sms".equals(protocol) || "smsto".equals(protocol))) { // check if the URL is an sms link
				startIntent(IntentFactory.prepareUri(uri, 5432), protocol);
				return true;
			}
			else if ("mailto".equals(protocol)) { // check if the URL is a mail link
				// Open email client
				startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(protocol)) { // check if the URL is a geo link
				// open the app to show the coordinates
				startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(protocol)) { // check if the URL is a market link
				// open Google Play
				startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(protocol)) { // check if the URL is a youtube link
				// open the YouTube app
				startIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}

			// Links UrlChecker wants in the WebView load normally; others become browsable URIs
			// opened outside. Any exception other than ActivityNotFoundException skips to the
			// fallback toasts below.
			if (useExternalBrowser) {
				String newUrl = null;
				Uri browseUri = null;
				try {
					// check for intent of external website
					if (UrlChecker.shouldLoadInWebView(uri)) {
						lastUrl = url;
						return false;
					}
					browseUri = IntentFactory.toBrowsableUri(uri);
					newUrl = browseUri.toString();
					try {
						IntentLauncher.openUrl(webView.getContext(), newUrl);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(getApplicationContext(),
								R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = newUrl;
					return true;
				} catch (Exception e) {
					// Ignore error
				}

				// The fallback names the URL that got furthest: the original when it belongs in
				// the WebView, the converted URI if one was built, otherwise the original.
				if (UrlChecker.shouldLoadInWebView(uri)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UrlChecker.formatDisplayName(UrlChecker.getDisplayName(uri))), Toast.LENGTH_SHORT).show();
					lastUrl = url;
				} else if (browseUri != null) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UrlChecker.getDisplayName(browseUri)), Toast.LENGTH_SHORT).show();
					lastUrl = newUrl;
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UrlChecker.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
					lastUrl = url;
				}
				return true;
			}

			if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(url)) {
				boolean isLastUrlSpecial = false;
				Uri lastUri = Uri.parse(lastUrl);
				if (lastUri != null) {
					protocol = lastUri.getScheme();
					if ("andromo".equals(protocol) || "tel".equals(protocol) || "mailto".equals(protocol) || "geo".equals(protocol)
							|| "market".equals(protocol) || "vnd.youtube".equals(protocol) || "sms".equals(protocol) || "smsto".equals(protocol)) {
						isLastUrlSpecial = true;
					}
				}
				if (isLastUrlSpecial) {
					// This is most likely an special link that our app can handle, so try again
					handleUrl(webView, lastUri);
				} else {
					webView.loadUrl(lastUrl);
				}
				return true;
			}

			// Any other URL is recorded and left to the WebView to load.
			lastUrl = url;
			return false;
		}

		/**
		 * Records the URI, then starts an activity for the action; on any exception it shows the
		 * given message unless the id is 0. Returns whether the activity started.
		 */
		private boolean startIntent(String action, Uri uri, int errorMessageResId) {
			lastUrl = uri.toString();
			try {
				Intent actionIntent = new Intent(action, uri);
				startActivity(actionIntent);
				return true;
			} catch (Exception ex) {
				if (errorMessageResId != 0) {
					Toast.makeText(getApplicationContext(),
							errorMessageResId, Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}

		/**
		 * The sms variant builds its intent from the URI and scheme, and shows a generic message
		 * when no app takes it.
		 */
		private boolean startIntent(Uri uri, String protocol) {
			lastUrl = uri.toString();
			try {
				Intent smsIntent = IntentLauncher.createSmsIntent(uri, protocol);
				startActivity(smsIntent);
				return true;
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(),
						R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		/**
		 * Only a failure of the current page counts, so errors on images or scripts are ignored.
		 * The view is blanked, and because onPageStarted skips about:blank, currentUrl still holds
		 * the failed page for Retry.
		 */
		private void handleError(final WebView webView, String url) {
			if (currentUrl != null && currentUrl.equals(url)) {
				webView.loadUrl("about:blank");

				// No dialog is shown for an activity that is paused or closing.
				if (!isResumed || isFinishing()) return;

				AlertDialog.Builder builder = new AlertDialog.Builder(Facebook_1588271854_cd0a4d662c.this);
				builder.setTitle("No Internet connection");
				builder.setMessage("Please check your connection and try again.");
				builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Try again.
						if (currentUrl != null) {
							webView.loadUrl(currentUrl);
						}
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Close dialog.
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Older callback, taking the failing URL as a string.
			handleError(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			// Passes the request URL as a string so both error callbacks share handleError.
			handleError(view, request.getUrl().toString());
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Returning true tells the system the app handled the lost renderer, so the app is not
			// killed; the WebView is destroyed and nulled, and the null checks elsewhere then skip
			// it.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			isPageLoading = false;
			if (refreshItem != null) {
				// Removing the action view swaps the spinner back to the plain refresh icon.
				android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
			}

			// Writes cookies to persistent storage after each completed page.
			CookieSyncManager.getInstance().sync();

			if (url.equals("about:blank")) {
				// Once the blank page loads, its history is cleared so back does not land on the
				// blank page.
				view.clearHistory();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is excluded so currentUrl keeps the page that failed.
			if (url.equals("about:blank") == false) {
				currentUrl = url;
			}
			isPageLoading = true;
			showRefreshing();
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
			// Newer callback that supplies the Uri directly.
			return handleUrl(webView, request.getUrl());
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// A null or empty URL is consumed without loading anything.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}

			return handleUrl(webView, Uri.parse(url));
		}
	}

	@SuppressWarnings("EmptyMethod")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection; a missing method or a
	 * failing call is silently ignored, and nothing happens without a WebView.
	 */
	private void invokeWebViewMethod(String name) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);

			}
			catch (NoSuchMethodException ex) {
			}
			catch (IllegalAccessException ex) {
			}
			catch (InvocationTargetException ex) {
			}
		}
	}

	protected final void showRefreshing() {
		if (refreshItem != null) {
			// Shows the progress layout in place of the refresh icon until onPageFinished clears
			// it.
			android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (setupResult == -1) {
			setupResult = AppSetup.getStyleId(this);
		}

		setToolbarTitle(R.string.Facebook_1588271854_cd0a4d662c_activity_title);

		// Must run before the CookieSyncManager.getInstance calls in onPageFinished, onPause and
		// onResume.
		CookieSyncManager.createInstance(this);

		// setup activity
		webView = (WebView) findViewById(R.id.webView1);
		// Both clients are set before any loadUrl below, so the first navigation is already
		// routed.
		webView.setWebChromeClient(new ChromeClient());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new WebClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// enable web storage - localStorage and sessionStorage
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Web databases are kept under the app's own data directory.
		String databasePath = "/data/data/" + getPackageName() + "/databases/";
		webView.getSettings().setDatabasePath(databasePath);
		webView.getSettings().setDomStorageEnabled(true);

		// Lollipop and later: mixed content uses compatibility mode and third-party cookies are
		// accepted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// One flag drives zoom, overview mode and wide viewport; the on-screen zoom buttons stay
		// hidden while pinch zoom works.
		boolean enableZoom = true;
		webView.getSettings().setBuiltInZoomControls(enableZoom);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(enableZoom);
		webView.getSettings().setLoadWithOverviewMode(enableZoom);
		webView.getSettings().setUseWideViewPort(enableZoom);

		// Each download is offered to an app for its MIME type; if none exists, the URL is opened
		// through IntentLauncher.
		webView.setDownloadListener(
				new DownloadListener() {

					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.parse(url), mimetype);
						try	{
							startActivity(i);
                    	} catch (ActivityNotFoundException e) {
                    		IntentLauncher.openUrl(webView.getContext(), url);
                    	}
					}
				}
		);

		// determine which page should load
		String navigationPage = "";
		// Page choice: a navigation extra is appended directly to the asset base path, with no
		// separator added; otherwise saved WebView state is restored; otherwise the default URL
		// from resources loads.
		Intent intent = getIntent();
		if (intent != null) {
			navigationPage = intent.getStringExtra("com.ixlerel.dev171197.app711042.NAVIGATION_PAGE");
		}
		if (navigationPage != null && navigationPage.equals("") == false) {
			String mediaPage = "file:///android_asset/Facebook_1588271854_cd0a4d662c" + navigationPage;
			webView.loadUrl(mediaPage);
		}
		else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		else {
			webView.loadUrl(getString(R.string.Facebook_1588271854_cd0a4d662c_webview_content));
		}

		// show ads
		final AdConfig.AdSize preferredSmallBannerSize = AdConfig.AdSize.SMALL_BANNER;
		// Loads a small banner into the layout's ad container.
		AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), preferredSmallBannerSize);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);

		// Stored so page callbacks can toggle the spinner; if a load is already running when the
		// menu is built, the spinner shows at once.
		refreshItem = menu.findItem(R.id.refresh);
		if (isPageLoading) {
			showRefreshing();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// show ads
		final AdConfig.AdSize preferredSmallBannerSize = AdConfig.AdSize.SMALL_BANNER;
		// Repeats the banner load from onCreate when the base activity signals a delayed ad load.
		AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), preferredSmallBannerSize);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field makes the later null checks skip the destroyed view.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only with no history left does the default
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					// Reloading currentUrl, not the view, means that after an error has blanked
					// the page, refresh returns to the failed page; reload() runs only when no
					// page has started yet.
					if (currentUrl != null) {
						webView.loadUrl(currentUrl);
					} else {
						webView.reload();
					}
				}
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView through reflection, stops cookie syncing and marks the activity not
		// resumed so error dialogs are suppressed.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		isResumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// A request-code-1 result is used only while a page callback is pending. Access is
				// granted only if the results are non-empty and every one is granted, so an empty
				// array counts as denial; then the pending state is cleared.
				if (geolocationCallback != null && geolocationOrigin != null) {
					boolean permissionGranted = false;
					if (grantResults.length > 0) {
						permissionGranted = true;
						for (int result : grantResults) {
							if (result != PackageManager.PERMISSION_GRANTED) {
								permissionGranted = false;
								break;
							}
						}
					}
					geolocationCallback.invoke(geolocationOrigin, permissionGranted, false);
					geolocationCallback = null;
					geolocationOrigin = null;
				} else {
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Mirrors onPause: resumes the WebView, restarts cookie syncing and re-enables error
		// dialogs.
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		isResumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Saves the WebView's back/forward state, which onCreate restores when no navigation
			// extra is given.
			webView.saveState(outState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// The layout must provide the webView1 and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.webview_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Facebook_1588271854_cd0a4d662c_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Whether the parent screen can be reached is decided by the shared helper with the
		// "material" key.
		return m_navigationHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
}
