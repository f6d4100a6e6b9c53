/*
 * An Android activity that shows web content in a WebView. It loads an asset page named by an
 * intent extra, or else a restored saved state, or else a URL from a string resource.
 * NavigationWebViewClient decides for each navigation whether the WebView loads it or an intent
 * hands it to another app (dialer, mail, map, market, video, SMS). It also tracks the current page
 * for refresh and retry, and replaces a failed main page with a blank page and a retry dialog.
 * ChromeWebViewClient grants storage quota and handles geolocation prompts, parking the web
 * callback in pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult answers it.
 * Lifecycle methods pause, resume, save and destroy the WebView and start and stop cookie syncing,
 * while pageLoading and refreshMenuItem keep the refresh spinner in step with page loads.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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

public class Facebook_1588271695_7918466235 extends AndromoActivity {
	/**
	 * Static, so one helper is shared by all instances; isParentReachable passes it this activity
	 * and the "material" string.
	 */
	private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();
	/**
	 * Both location permissions are requested together under request code 1;
	 * onRequestPermissionsResult allows the page only if every returned result is granted.
	 */
	private static String[] locationPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};

	/**
	 * Routes each navigation through handleUrl; lastLoadedUrl records the last link handled, so a
	 * later about:blank load can repeat it.
	 */
	private class NavigationWebViewClient extends WebViewClient {
		/**
		 * Starts empty, so an about:blank load before any link is handled makes handleUrl load
		 * this empty string.
		 */
		String lastLoadedUrl = "";

		/**
		 * No per-resource work; every subresource loads untouched.
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			handleLoadError(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			int errorCode = error.getErrorCode();
			handleLoadError(view, request.getUrl().toString());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clearing pageLoading and the action view stops the spinner that onPageStarted set
			// through updateRefreshIcon.
			pageLoading = false;
			if (refreshMenuItem != null) {
				android.support.v4.view.MenuItemCompat.setActionView(refreshMenuItem, null);
			}
			// Flushes cookies after each finished page; onResume and onPause start and stop the
			// periodic sync.
			CookieSyncManager.getInstance().sync();
			// about:blank is loaded by handleLoadError in place of a failed page; clearing the
			// whole back stack here keeps the back key from stepping into the blank or failed
			// page.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url,
								  Bitmap favicon) {
			// about:blank never replaces currentUrl, so refresh and the retry button still target
			// the real page that failed.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			pageLoading = true;
			// If the menu does not exist yet, updateRefreshIcon does nothing; onCreateOptionsMenu
			// checks pageLoading later to catch up.
			updateRefreshIcon();
		}

		@Override
		public boolean onRenderProcessGone(final WebView view,
				RenderProcessGoneDetail detail) {
			// A WebView whose renderer is gone cannot be reused; destroying it and nulling the
			// field makes the null-checked paths (back key, refresh, pause, resume, save) skip it.
			// Returning true reports the crash as handled.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// Pass-through; no request is intercepted.
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// A null or empty link is cancelled (true) and recorded as lastLoadedUrl.
			if (url == null || url.equals("")) {
				lastLoadedUrl = url;
				return true;
			}
			return handleUrl(view, Uri.parse(url));
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The request-based overload goes through the same handleUrl logic.
			return handleUrl(view, request.getUrl());
		}

		/**
		 * Only a failure of the main page (the URL stored by onPageStarted) is handled; for
		 * example, a failing image URL differs from currentUrl and returns here.
		 */
		private void handleLoadError(final WebView view, final String failingUrl) {
			if (currentUrl == null || !currentUrl.equals(failingUrl)) {
				return;
			}

			// The blank page replaces the error page even in the background. The dialog then needs
			// the activity in the foreground (resumed is set in onResume and cleared in onPause)
			// and not finishing.
			view.loadUrl("about:blank");

			if (!resumed || isFinishing()) {
				return;
			}

			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Facebook_1588271695_7918466235.this);
			builder.setTitle("No Internet connection");
			builder.setMessage("Please check your connection and try again.");
			// Retry reloads currentUrl, which still holds the failed page because onPageStarted
			// skips about:blank.
			builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (currentUrl != null) {
						view.loadUrl(currentUrl);
					}
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}

		/**
		 * Returns true when the link is consumed (opened elsewhere, refused or replaced) and false
		 * to let the WebView load it. Intent URIs are checked first, then the specific schemes in
		 * order, then the fallback logic.
		 */
		private boolean handleUrl(final WebView view, final Uri uri) {
			final String scheme = uri.getScheme();
			final String url = uri.toString();
			final int dialerRequestCode = 5432;
			final int emailRequestCode = 5418;
			final int smsmmsRequestCode = 5432;
			final int youtubeRequestCode = 5383;

			// Intent URIs are launched through IntentLauncher, with a toast naming the link on
			// failure. In both cases the URI is recorded and the WebView does not load it.
			if (UrlChecker.isIntentUri(uri)) {
				if (IntentLauncher.tryLaunch(Facebook_1588271695_7918466235.this, uri)) {
					lastLoadedUrl = uri.toString();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
							UrlChecker.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
					lastLoadedUrl = uri.toString();
				}
				return true;
			} else if ("tel".equals(scheme)) {
				String phoneNumber = UrlChecker.getPhoneNumber(uri);
				Uri dialUri = IntentFactory.prepareUri(phoneNumber, dialerRequestCode);
				launchActivity(Intent.ACTION_DIAL, dialUri, R.string.dialer_not_available);
				return true;
			} else if (!intentFallbackEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				Uri smsmmsUri = IntentFactory.prepareUri(uri, smsmmsRequestCode);
				launchUriWithApp(smsmmsUri, scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				Uri uriClean = IntentFactory.prepareUri(uri, emailRequestCode);
				launchActivity(Intent.ACTION_VIEW, uriClean, R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				Uri uriClean = IntentFactory.prepareUri(uri, emailRequestCode);
				launchActivity(Intent.ACTION_VIEW, uriClean, R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				Uri uriClean = IntentFactory.prepareUri(uri, dialerRequestCode);
				launchActivity(Intent.ACTION_VIEW, uriClean, R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				Uri uriClean = IntentFactory.prepareUri(uri, youtubeRequestCode);
				launchActivity(Intent.ACTION_VIEW, uriClean, R.string.no_app_found_to_open_url);
				return true;

			} else {
				// Fallback mode: links UrlChecker accepts as web content load in the WebView
				// (false). Every other link is converted to a browsable URI and opened externally,
				// with a toast if no app can take it.
				if (intentFallbackEnabled) {
					// Hand the link to another app; show a toast when it cannot be opened.
					Uri intentUri = null;
					String intentUrl = null;
					try {
						if (UrlChecker.shouldLoadInWebView(uri)) {
							lastLoadedUrl = url;
							return false;
						}
						intentUri = IntentFactory.toBrowsableUri(uri);
						intentUrl = intentUri.toString();
						try {
							IntentLauncher.openUrl(view.getContext(), intentUrl);
						} catch (ActivityNotFoundException e) {
							String toastMsg = getString(R.string.no_app_found_to_open_url);
							Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
						}
						lastLoadedUrl = intentUrl;
						return true;
					} catch (Exception e) {
						String toastMsg = null;
						if (UrlChecker.shouldLoadInWebView(uri)) {
							toastMsg = getString(R.string.failed_to_open_url,
									UrlChecker.formatDisplayName(UrlChecker.getDisplayName(uri)));
							lastLoadedUrl = url;
						} else if (intentUri != null) {
							toastMsg = getString(R.string.failed_to_open_url, UrlChecker.getDisplayName(intentUri));
							lastLoadedUrl = intentUrl;
						} else {
							toastMsg = getString(R.string.failed_to_open_url, UrlChecker.getDisplayName(uri));
							lastLoadedUrl = url;
						}
						Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
						return true;
					}
				} else {
					// This asset directory URL always loads in the WebView and leaves
					// lastLoadedUrl unchanged.
					if ("file:///android_asset/webkit/".equals(url)) {
						return false;
					} else {
						// On a blank page, retry the last custom-scheme link or reload the last page
						if ("about:blank".equalsIgnoreCase(url)) {
							Uri lastUri = Uri.parse(lastLoadedUrl);
							boolean lastLoadedUrlIsCustomScheme = (lastUri != null && (
									"andromo".equals(lastUri.getScheme()) ||
											"tel".equals(lastUri.getScheme()) ||
											"mailto".equals(lastUri.getScheme()) ||
											"geo".equals(lastUri.getScheme()) ||
											"market".equals(lastUri.getScheme()) ||
											"vnd.youtube".equals(lastUri.getScheme()) ||
											"sms".equals(lastUri.getScheme()) ||
											"smsto".equals(lastUri.getScheme())
							));
							if (lastLoadedUrlIsCustomScheme) {
								handleUrl(view, lastUri);
							} else {
								view.loadUrl(lastLoadedUrl);
							}
							return true;
						} else {
							// Ordinary URLs are recorded for blank-page recovery and loaded by the
							// WebView.
							lastLoadedUrl = url;
							return false;
						}
					}
				}
			}
		}

		/**
		 * Records the URI before launching so blank-page recovery can repeat it. A failure to
		 * start the activity shows errorMsg unless it is 0 and returns false; the callers here
		 * ignore the result.
		 */
		private boolean launchActivity(final String action, final Uri uri, final int errorMsg) {
			lastLoadedUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (errorMsg != 0) {
					Toast.makeText(getApplicationContext(), errorMsg,
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

		/**
		 * Same pattern for SMS intents built by IntentLauncher, except that the toast always uses
		 * the generic no-app message.
		 */
		private boolean launchUriWithApp(final Uri uri, final String uriScheme) {
			lastLoadedUrl = uri.toString();
			try {
				Intent intent = IntentLauncher.createSmsIntent(uri, uriScheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	}

	/**
	 * Handles storage quota requests and geolocation prompts from pages.
	 */
	private class ChromeWebViewClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
											long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the page's estimate; for example, an estimate of 5 MB yields a 10 MB
			// quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback permissionCallback) {
			// With geolocationEnabled false, every origin is denied without a prompt, and the
			// false retain flag means the answer is not remembered.
			if (!geolocationEnabled) {
				permissionCallback.invoke(origin, false, false);
			} else {
				if ((ContextCompat.checkSelfPermission(Facebook_1588271695_7918466235.this,
								Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
						(ContextCompat.checkSelfPermission(Facebook_1588271695_7918466235.this,
								Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
					// Both runtime permissions are already held, so the origin is allowed at once.
					permissionCallback.invoke(origin, true, false);
				} else {
					// Kept until the permission request is answered
					pendingGeoCallback = permissionCallback;
					pendingGeoOrigin = origin;

					// When no rationale is due, the system request is made directly; otherwise a
					// dialog explains it first and its OK button makes the same request.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(Facebook_1588271695_7918466235.this,
							Manifest.permission.ACCESS_FINE_LOCATION) &&
							!ActivityCompat.shouldShowRequestPermissionRationale(Facebook_1588271695_7918466235.this,
									Manifest.permission.ACCESS_COARSE_LOCATION)) {
						ActivityCompat.requestPermissions(Facebook_1588271695_7918466235.this,
								locationPermissions, 1);
					} else {
						String msg = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener onClickL = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Facebook_1588271695_7918466235.this,
												locationPermissions, 1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										// Cancel and dismissing the dialog both deny the pending
										// origin; OK leads on to onRequestPermissionsResult.
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
									default:
										break;
								}
							}
						};

						DialogInterface.OnCancelListener onCancelL = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};

						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Facebook_1588271695_7918466235.this);
						builder.setMessage(msg)
								.setPositiveButton(android.R.string.ok, onClickL)
								.setNegativeButton(android.R.string.cancel, onClickL)
								.setOnCancelListener(onCancelL)
								.create()
								.show();
					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		// Handles only answers to request code 1 while a callback is pending; every other result
		// goes to the superclass.
		if (requestCode != 1 || pendingGeoCallback == null || pendingGeoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		boolean allowed = true;
		// An empty result array counts as a denial, and one denied permission out of two also
		// denies. For example, [GRANTED, DENIED] gives allowed = false.
		if (grantResults.length > 0) {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					allowed = false;
					break;
				}
			}
		} else {
			allowed = false;
		}

		pendingGeoCallback.invoke(pendingGeoOrigin, allowed, false);
		// Clearing both fields stops a later code-1 result from invoking an already answered
		// callback.
		pendingGeoCallback = null;
		pendingGeoOrigin = null;
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection; lookup and invocation
	 * failures are ignored, so the lifecycle call continues either way.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				Method m = WebView.class.getMethod(methodName);
				m.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Set in onCreate; null after onDestroy or a renderer crash, so most uses check it first.
	 */
	WebView webView;

	MenuItem refreshMenuItem;
	/**
	 * Main-frame URL from onPageStarted, never about:blank; refresh and retry load it.
	 */
	private String currentUrl;

	/**
	 * True between onResume and onPause; gates the connection-error dialog.
	 */
	private boolean resumed;
	/**
	 * -1 means unresolved; onCreate fills it once from AppSetup.
	 */
	int windowStyle = -1;
	private int lastErrorCode = -1;

	private boolean intentFallbackEnabled = false;
	private boolean pageLoading = false;
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Non-null only while a location permission answer is outstanding.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// The menu can be created after a load has started, so the spinner is applied here if one
		// is running.
		refreshMenuItem = menu.findItem(R.id.refresh);
		if (pageLoading) {
			updateRefreshIcon();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks WebView history first; the activity handles it only when there is no
		// page to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					// Loads currentUrl rather than calling reload, so after an error swapped in
					// about:blank, refresh returns to the failed page instead of reloading the
					// blank one.
					if (currentUrl != null) {
						webView.loadUrl(currentUrl);
					} else {
						webView.reload();
					}
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The WebView's own onPause and onResume are called through the reflective helper.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		// Cleared so handleLoadError shows no dialog while the activity is in the background.
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Saves back-forward history; onCreate restores it only when no navigation-page extra
			// is present.
			webView.saveState(outState);
		}
	}

	protected final void updateRefreshIcon() {
		if (refreshMenuItem == null) {
			return;
		}

		// Replaces the refresh icon with a progress layout until onPageFinished removes it.
		android.support.v4.view.MenuItemCompat.setActionView(refreshMenuItem, R.layout.refresh_progress);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Facebook_1588271695_7918466235_activity_title);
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
		boolean result = false;
		result = parentChecker.isReachable(this, "material");
		return result;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resolved only once per instance, while still at -1.
		if (windowStyle == -1) {
			windowStyle = AppSetup.getStyleId(this);
		}
		setToolbarTitle(R.string.Facebook_1588271695_7918466235_activity_title);
		// Created before the clients and lifecycle methods call CookieSyncManager.getInstance.
		CookieSyncManager.createInstance(Facebook_1588271695_7918466235.this);

		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeWebViewClient());

		// geolocationEnabled starts false, so geolocation stays off unless it is set to true.
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new NavigationWebViewClient());

		// Configure the webview
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Page databases are stored in the app's data directory, built from the package name.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			// Mixed-content and third-party cookie settings apply only from Lollipop on.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (android.os.Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// One zoomEnabled flag drives all the zoom and viewport settings, while the on-screen zoom
		// buttons stay hidden.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Downloads go to an app registered for the URL and MIME type; if none exists, the URL is
		// opened through IntentLauncher.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				} catch (ActivityNotFoundException activityNotFound) {
					IntentLauncher.openUrl(webView.getContext(), url);
				}
			}
		});

		// The load source is chosen in order: the navigation-page extra, appended directly to the
		// asset path with no separator; then restored state; then the string-resource URL. A null
		// or empty extra skips the first choice.
		Intent intent = getIntent();
		String pageToNavigate = "";
		if (intent != null) {
			pageToNavigate = intent.getStringExtra("com.ixlerel.dev171197.app711042.NAVIGATION_PAGE");
		}
		if (pageToNavigate != null && !pageToNavigate.equals("")) {
			String url = "file:///android_asset/Facebook_1588271695_7918466235" + pageToNavigate;
			webView.loadUrl(url);
		} else {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Facebook_1588271695_7918466235_webview_content));
			}
		}
		
		// Content ad
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// Loads a content ad into the layout below the WebView.
		AdLoader.loadAd(this, contentAdLayout, AdConfig.AdType.CONTENT);
		// Content ad end
	}

	@Override
	public void onDelayedAdLoad() {
		// When the base class triggers a delayed load, the same content ad load is repeated.
		super.onDelayedAdLoad();
		
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.AdType.CONTENT);
	}

	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
