/*
 * Shows a single WebView screen and sends links with special schemes to other apps. onCreate
 * configures the view, then loads the first page from one of three sources: a bundled asset page
 * named by an intent extra, the saved WebView state, or the configured start URL. Lifecycle pause
 * and resume are forwarded to the WebView by reflection, and cookie syncing starts and stops with
 * them. PageWebViewClient records the main page in pageUrl and the last handled link in lastUrl,
 * and shows a spinner on the refresh item while a page loads. PageChromeClient keeps a pending
 * geolocation callback and origin until onRequestPermissionsResult answers it.
 */
package com.ixlerel.dev171197.app711042;

import android.Manifest.permission;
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
import android.view.KeyEvent;
import android.view.Menu;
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

public class Website_1588203105_da183ec870 extends AndromoActivity {
	/**
	 * Both permissions are requested together, and the grant counts only if every entry in the
	 * result is granted.
	 */
	private static final String[] locationPermissions = {
		permission.ACCESS_FINE_LOCATION,
		permission.ACCESS_COARSE_LOCATION};
	private static final NavigationHelper sharedHelper = new NavigationHelper();
	private static final int LOCATION_PERMISSIONS_REQUEST = 1;
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website_1588203105_da183ec870_activity_title);
	}
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}
	/**
	 * Getter for whether the activity should handle the custom color or not.
	 * @return <code>true</code> if the custom color should be handled, <code>false</code>
	 * otherwise.
	 */
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	/**
	 * Getter for the parent activity class names.
	 * @return The class name(s) of the activity parent(s).
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	/**
	 * Overridden getter for the flag whether the activity is parent reachable.
	 * @return The flag whether the activity is parent reachable or not.
	 */
	@Override
	protected boolean isParentReachable() {
		return sharedHelper.isReachable(this, "material"); 
	}
	/**
	 * Getter for the flag whether to show the activity toolbar or not.
	 * @return <code>true</code> if the toolbar will be displayed, <code>false</code>
	 * otherwise.
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	/**
	 * Set to null in onDestroy and onRenderProcessGone, so every later use checks it for null
	 * first.
	 */
	WebView webView;
	MenuItem refreshItem;
	/**
	 * URL of the last page started, never about:blank; refresh and retry reload it, and
	 * handleErrorPage compares against it to tell a main-page failure from any other.
	 */
	private String pageUrl;
	/**
	 * True only between onResume and onPause; it keeps the error dialog from opening while the
	 * activity is in the background.
	 */
	private boolean resumed;
	/**
	 * -1 means the style has not been resolved yet; onCreate fills it in only once.
	 */
	int styleId = -1;
	/**
	 * Chooses how handleUrl treats links. When false, sms and smsto links go to openUriWithApp and
	 * other links load in the view. When true, they go through the UrlChecker branch.
	 */
	private boolean specialSchemesHandled = false;
	/**
	 * Set in onPageStarted and cleared in onPageFinished, so a menu built while a page is loading
	 * can still show the spinner.
	 */
	private boolean pageLoading = false;
	private boolean geolocationEnabled = false;
	private boolean zoomSupported = true;
	/**
	 * A geolocation prompt waiting for the runtime permission result; onRequestPermissionsResult
	 * invokes it and clears both fields.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (styleId == -1)
			styleId = AppSetup.getStyleId(this);
		setToolbarTitle(R.string.Website_1588203105_da183ec870_activity_title);
		// The sync manager must exist before onPause, onResume and onPageFinished call getInstance
		// on it.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new PageChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new PageWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Database files go in the app's own databases directory, built from the package name.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		
		// Mixed-content mode and third-party cookie settings exist only from API 21, so older
		// devices skip them.
		if (Build.VERSION.SDK_INT >= 21) {
		
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		
		if (Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// One flag drives all the zoom settings; hiding the display controls keeps pinch zoom
		// without the on-screen buttons.
		webView.getSettings().setBuiltInZoomControls(zoomSupported);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomSupported);
		webView.getSettings().setLoadWithOverviewMode(zoomSupported);
		webView.getSettings().setUseWideViewPort(zoomSupported);
		// A download goes to any app that accepts its MIME type. If no app can handle it, the URL
		// is opened through IntentLauncher instead.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					IntentLauncher.openUrl(webView.getContext(), url);
				}
			}
		});
		String defaultPage = "";
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, hence the null check below.
			defaultPage = intent.getStringExtra("com.ixlerel.dev171197.app711042.NAVIGATION_PAGE");
		}
		if ((defaultPage != null) && (!defaultPage.equals(""))) {
			defaultPage = "file:///android_asset/Website_1588203105_da183ec870" + defaultPage;
			webView.loadUrl(defaultPage);
		} else {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Website_1588203105_da183ec870_webview_content));
			}
		}
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdSettings.AdSize.DEFAULT);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// A page may have started before the menu existed, while refreshItem was still null, so
		// the spinner is applied now.
		if (pageLoading) refreshMenuIcon();
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdSettings.AdSize.DEFAULT);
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
		// Back first steps through the WebView history, and only falls to the default behaviour
		// when there is nothing to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event); 
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			if (webView != null) {
				// Loading pageUrl instead of reload() returns to the failed page after
				// handleErrorPage has swapped in about:blank.
				if (pageUrl != null)
					webView.loadUrl(pageUrl);
				else
					webView.reload();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Calls the WebView's own onPause by name; if the method is missing, the call does
		// nothing.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Handles only its own request code and only when a prompt is pending; anything else goes
		// to the superclass.
		if (requestCode == LOCATION_PERMISSIONS_REQUEST && geoCallback != null && geoOrigin != null) {
			boolean permissionGranted = false;
			// An empty result array counts as denied, just like any single denied entry.
			if (grantResults.length > 0) {
				permissionGranted = true;
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						permissionGranted = false;
						break;
					}
				}
			}
			// Passing false for retain means the page is asked again on its next request.
			geoCallback.invoke(geoOrigin, permissionGranted, false);
			geoCallback = null;
			geoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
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
		// The WebView state is saved beside the base activity's state.
		if (webView != null)
			webView.saveState(outState);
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
		setContentView(R.layout.webview_main);
	}
	final class PageChromeClient extends WebChromeClient {
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size; for example, an estimate of 5 MB yields a 10 MB
			// quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Website_1588203105_da183ec870.this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& android.support.v4.content.ContextCompat.checkSelfPermission(Website_1588203105_da183ec870.this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					geoCallback = callback;
					geoOrigin = origin;
					boolean showRationale =
						ActivityCompat.shouldShowRequestPermissionRationale(Website_1588203105_da183ec870.this, permission.ACCESS_FINE_LOCATION)
						|| ActivityCompat.shouldShowRequestPermissionRationale(Website_1588203105_da183ec870.this, permission.ACCESS_COARSE_LOCATION);
					if (showRationale) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								// Cancel denies at once, while OK goes to the system request,
								// whose answer arrives in onRequestPermissionsResult.
								case DialogInterface.BUTTON_NEGATIVE:
									geoCallback.invoke(geoOrigin, false, false);
									break;
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Website_1588203105_da183ec870.this,
										locationPermissions,
										LOCATION_PERMISSIONS_REQUEST);
									break;
								}
							}
						};
						// Dismissing the dialog by back or an outside tap also denies, so the page
						// is not left waiting.
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						};
						new android.support.v7.app.AlertDialog.Builder(Website_1588203105_da183ec870.this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, buttonListener)
							.setNegativeButton(android.R.string.cancel, buttonListener)
							.setOnCancelListener(cancelListener)
							.create()
							.show();
					} else {
						ActivityCompat.requestPermissions(Website_1588203105_da183ec870.this,
							locationPermissions,
							LOCATION_PERMISSIONS_REQUEST);
					}
				}
			} else {
				callback.invoke(origin, false, false);
			}
		}
	}
	// Invokes a no-argument WebView method by name; failures are ignored.
	private void invokeWebViewMethod(String name) {
		// All reflection failures are swallowed, so an absent or failing method has no effect.
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	final protected void refreshMenuIcon() {
		// The progress layout replaces the refresh icon until onPageFinished sets the action view
		// back to null.
		if (refreshItem != null) android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
	}
	final class PageWebViewClient extends WebViewClient {
		/**
		 * Last URL handled or allowed to load. When about:blank is requested, it is the target to
		 * restore.
		 */
		String lastUrl = "";
		
		/**
		 * Records lastUrl before trying, so a failed launch still updates it. An errorMessage of 0
		 * suppresses the toast.
		 */
		private boolean launchIntent(String intentAction, Uri contentUri, int errorMessage) {
			lastUrl = contentUri.toString();
			try {
				Intent intent = new Intent(intentAction, contentUri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (errorMessage != 0)
					Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		/**
		 * Builds the intent through IntentLauncher.createSmsIntent, and shows a fixed toast if no
		 * app can take it.
		 */
		private boolean openUriWithApp(Uri contentUri, String scheme) {
			lastUrl = contentUri.toString();
			try {
				Intent intent = IntentLauncher.createSmsIntent(contentUri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
					R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		/**
		 * Returns the shouldOverrideUrlLoading result: true means the link was handled here and
		 * the WebView must not load it, false lets the WebView load it. Intent URIs are checked
		 * first, then fixed schemes, then the flag branches.
		 */
		private boolean handleUrl(WebView view, Uri contentUri) {
			String scheme = contentUri.getScheme();
			String url = contentUri.toString();
			// Intent URIs are always consumed; a toast names the target when nothing could launch
			// it.
			if (UrlChecker.isIntentUri(contentUri)) {
				boolean launched = IntentLauncher.tryLaunch(Website_1588203105_da183ec870.this, contentUri);
				if (!launched) {
					Toast.makeText(getApplicationContext(),
						getString(R.string.failed_to_open_url,
							UrlChecker.getDisplayName(contentUri)),
                        Toast.LENGTH_SHORT).show();
				}
				lastUrl = contentUri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				launchIntent(Intent.ACTION_DIAL,
					IntentFactory.prepareUri(UrlChecker.getPhoneNumber(contentUri), 5432),
					R.string.dialer_not_available);
				return true;
			} else if (!specialSchemesHandled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				openUriWithApp(IntentFactory.prepareUri(contentUri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW,
					IntentFactory.prepareUri(contentUri, 5418),
					R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW,
					IntentFactory.prepareUri(contentUri, 5418),
					R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW,
					IntentFactory.prepareUri(contentUri, 5432),
					R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW,
					IntentFactory.prepareUri(contentUri, 5383),
					R.string.no_app_found_to_open_url);
				return true;
			} else if (specialSchemesHandled) {
				String resolvedUrl = null;
				Uri finalUri = null;
				try {
					if (UrlChecker.shouldLoadInWebView(contentUri)) {
						lastUrl = url;
						return false;
					}
					finalUri = IntentFactory.toBrowsableUri(contentUri);
					resolvedUrl = finalUri.toString();
					try {
						IntentLauncher.openUrl(view.getContext(), resolvedUrl);
					} catch (ActivityNotFoundException exception) {
						Toast.makeText(getApplicationContext(),
							R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = resolvedUrl;
					return true;
				} catch (Exception e) {
					if (UrlChecker.shouldLoadInWebView(contentUri)) {
						Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url,
								UrlChecker.formatDisplayName(UrlChecker.getDisplayName(contentUri))),
	                        Toast.LENGTH_SHORT).show();
						lastUrl = url;
						return true;
					} else if (finalUri != null) {
						Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url,
								UrlChecker.getDisplayName(finalUri)),
	                        Toast.LENGTH_SHORT).show();
						lastUrl = resolvedUrl;
						return true;
					} else {
						Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url,
								UrlChecker.getDisplayName(contentUri)),
		                        Toast.LENGTH_SHORT).show();
						lastUrl = url;
						return true;
					}
				}
			} else {
				// This internal asset URL always loads in the view.
				if ("file:///android_asset/webkit/".equals(url)) {
					return false;
				}
				// about:blank stands in for the last link. If lastUrl had one of these schemes, it
				// is dispatched again through handleUrl; for example, "tel:123" opens the dialer
				// again. Any other lastUrl is reloaded in the view.
				if ("about:blank".equalsIgnoreCase(url)) {
					boolean load = false;
					Uri uri = Uri.parse(lastUrl);
					if (uri != null) {
						String scheme2 = uri.getScheme();
						load = ("andromo".equals(scheme2)
							|| "tel".equals(scheme2)
							|| "mailto".equals(scheme2)
							|| "geo".equals(scheme2)
							|| "market".equals(scheme2)
							|| "vnd.youtube".equals(scheme2)
							|| "sms".equals(scheme2)
							|| "smsto".equals(scheme2));
					}
					if (load) {
						handleUrl(view, uri);
					} else {
						view.loadUrl(lastUrl);
					}
					return true;
				} else {
					// Ordinary links are recorded and left for the WebView to load.
					lastUrl = url;
					return false;
				}
			}
		}
		private void handleErrorPage(final WebView view, String url) {
			// Only a failure of the main page counts; failed subresources are ignored. The blank
			// load hides the WebView's error page.
			if ((pageUrl != null) && (pageUrl.equals(url))) {
				view.loadUrl("about:blank");
				// No dialog is built while the activity is paused or finishing.
				if (resumed && !isFinishing()) {
					final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website_1588203105_da183ec870.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// pageUrl is read when Retry is clicked, not when the dialog was
							// built.
							if (pageUrl != null) view.loadUrl(pageUrl);
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		}
		public final void onLoadResource(WebView view, String url) {}
		public final void onPageFinished(WebView view, String url) {
			pageLoading = false;
			// Removes the spinner so the plain refresh icon shows again.
			if (refreshItem != null) android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
			CookieSyncManager.getInstance().sync();
			// Clearing history after the blank page keeps the back key from stepping through the
			// blank placeholder.
			if (url.equals("about:blank")) view.clearHistory();
		}
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Leaving about:blank out keeps pageUrl on the failed page, so refresh and retry go
			// back to it.
			if (!url.equals("about:blank")) pageUrl = url;
			pageLoading = true;
			refreshMenuIcon();
		}
		/**
		 * Older error callback; it routes to the same handling as the request-based one below.
		 */
		public final void onReceivedError(WebView view, int errorCode, String description, String url) {
			handleErrorPage(view, url);
		}
		@TargetApi(Build.VERSION_CODES.N)
		public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			String url = request.getUrl().toString();
			handleErrorPage(view, url);
		}
		/**
		 * Returning true tells the WebView the app handled the renderer's death. The field is
		 * nulled, and the null checks in refresh, saveState, invokeWebViewMethod and onKeyDown
		 * then skip work.
		 */
		public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}
		public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		@TargetApi(Build.VERSION_CODES.N)
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUrl(view, request.getUrl());
		}
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is consumed and nothing is loaded.
			if ((url == null) || (url.equals(""))) {
				lastUrl = url;
				return true;
			}
			return handleUrl(view, Uri.parse(url));
		}
	}
}
