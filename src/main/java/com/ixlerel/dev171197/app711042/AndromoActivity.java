/*
 * Sets base_frame, lets the subclass inflate its layout into content_frame through the overridden
 * setContentView(int), and then sets up navigation. Detail screens lock the drawer closed and
 * never create drawerToggle, and the later null checks on it turn drawer handling off for them.
 * Every other screen gets a toggle and a drawer list whose rows open the screens named by
 * getParentClassNamesArray.
 */
package com.ixlerel.dev171197.app711042;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Base of every screen: frames the screen's layout with a toolbar and a navigation drawer that
 * lists the top-level screens. A detail screen shows Up to its parent instead of the drawer.
 */
public abstract class AndromoActivity extends AppCompatActivity {
	private Toolbar toolbar;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	/**
	 * Simple class names relative to the app package; the drawer joins each one to the package
	 * name to open it.
	 */
	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	// Sets the screen's own layout through setContentView(int), which places it in the frame.
	protected abstract void setContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass directly, because this class's override inflates into
		// content_frame, which exists only once base_frame is in place.
		super.setContentView(R.layout.base_frame);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (isToolbarEnabled()) {
			setSupportActionBar(toolbar);
		} else {
			toolbar.setVisibility(View.GONE);
		}
		// Must come after base_frame is set, since the subclass's layout is inflated into its
		// content_frame.
		setContentView();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (isDetailActivity()) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			// There is no support action bar when the toolbar is disabled, so Up can only be shown
			// with the toolbar.
			if (getSupportActionBar() != null)
				getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
			return;
		}
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, isToolbarEnabled() ? toolbar : null,
				R.string.drawer_open, R.string.drawer_close);
		drawerLayout.addDrawerListener(drawerToggle);
		final String[] classNames = getParentClassNamesArray();
		String[] titles = new String[classNames.length];
		for (int i = 0; i < classNames.length; i++)
			titles[i] = AppSetup.getActivityName(this, i);
		ListView list = (ListView) findViewById(R.id.drawer_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawers();
				// For example, an entry "MainActivity" opens the class named getPackageName() +
				// ".MainActivity".
				startActivity(new Intent().setClassName(AndromoActivity.this, getPackageName() + "." + classNames[position]));
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Matches the indicator to the drawer's restored open or closed state, which is only
		// settled after onCreate.
		if (drawerToggle != null)
			drawerToggle.syncState();
		// No header image gives no swatch, so only the toolbar's text colour is handed on.
		onToolbarSwatchReady(-1, ThemeUtils.getThemeTextColor(this, ThemeUtils.getAttributeResourceId(this, R.attr.toolbar_theme)));
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is added to content_frame as a child, so a second call stacks another layout
		// instead of replacing the first.
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.content_frame), true);
	}

	protected void setToolbarTitle(int titleRes) {
		setTitle(titleRes);
	}

	protected boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu, boolean show) {
		return super.onCreateOptionsMenu(menu) && show;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle sees the home click first, so on drawer screens it opens the drawer rather
		// than going Up.
		if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
			return true;
		if (item.getItemId() == android.R.id.home && isDetailActivity()) {
			// CLEAR_TOP returns to an existing parent instance and removes the screens above it;
			// finish closes this screen as well.
			startActivity(NavUtils.getParentActivityIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onDelayedAdLoad() {
	}

	protected void onToolbarSwatchReady(int color, int textColor) {
	}

	public static class NavigationHelper {
		// A screen can go Up when the manifest names its parent; "material" is the drawer style.
		public boolean isReachable(Activity activity, String navigationStyle) {
			return NavUtils.getParentActivityName(activity) != null;
		}
	}
}
