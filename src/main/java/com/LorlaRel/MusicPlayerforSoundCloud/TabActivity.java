/*
 * Hosts four tabs (music, search, favourites, more), each running its own child activity inside a
 * TabHost through a LocalActivityManager. Static fields hold the state the tabs share: the key
 * names used in every track map, three track lists, and the current tab position. Intent extras
 * pick the starting tab, decide whether the lists are recreated, and set classcheck. On pause,
 * resume and destroy the activity checks whether MyService is running, then creates or cancels a
 * NotificationPanel or stops the service.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TabActivity extends Activity {

	/**
	 * Kept current by the tab change listener so other classes can read which tab is showing.
	 */
	static int positiontab;
	public static TabHost mTabHost;
	private static final String TAG_1 = "tab1";
	private static final String TAG_2 = "tab2";
	private static final String TAG_3 = "tab3";
	private static final String TAG_4 = "tab4";
	/**
	 * Key names shared by every track map in the app, such as those SearchAdotper reads.
	 */
	static final String ID = "id";
	static final String TITLE = "title";
	static final String LIKES = "likes_count";
	static final String PLAYED = "playback_count";
	static final String PIMAGE = "artwork_url";
	static final String STREAM_URL = "stream_url";
	static final String Duration = "duration";
	static final String GENRE = "genre";
	static final String SIZE = "original_content_size";
	static final String KIND = "kind";
	static final String Check = "check";
	public static int classcheck=0 ;

	public static int position1 = 0;
	/**
	 * Static so every tab activity works on the same lists. They are recreated only when the
	 * "recheck" extra is 0.
	 */
	public static ArrayList<HashMap<String, String>> contactList;
	public static ArrayList<HashMap<String, String>> searchList;
	public static ArrayList<HashMap<String, String>> favouriteList;

	// Checks for background
	public static boolean checkbackground = false;

	Intent intent1, intent2, intent3, intent4;
	NotificationPanel nPanel;

	TabHost.TabSpec spec1, spec2, spec3, spec4;
	Intent intentnew;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_activity);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The first setup() prepares the tab widget for the indicators built below;
		// setup(LocalActivityManager) later enables intent-based tab content.
		mTabHost.setup();

		intentnew = getIntent();
		// Default 0 opens the first tab.
		int positiontest = intentnew.getIntExtra("Tab", 0);
		
		int recheck = intentnew.getIntExtra("recheck", 0);

		classcheck=intentnew.getIntExtra("classcheck", 0);
		// A non-zero recheck keeps the existing lists, so they must already exist from an earlier
		// launch in this process.
		if(recheck == 0)
		{
			
		contactList = new ArrayList<HashMap<String, String>>();
		searchList = new ArrayList<HashMap<String, String>>();
		favouriteList = new ArrayList<HashMap<String, String>>();	
		
		}

		spec1 = mTabHost.newTabSpec(TAG_1);
		spec1.setIndicator(createTabIndicator(getResources().getString(R.string.music),
				createTabDrawable(R.drawable.home)));
		// CLEAR_TOP ensures that starting the tab's activity clears any activities above an
		// existing instance of it.
		intent1 = new Intent(this, SongList.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec1.setContent(intent1);

		spec2 = mTabHost.newTabSpec(TAG_2);
		spec2.setIndicator(createTabIndicator(getResources().getString(R.string.search),
				createTabDrawable(R.drawable.search)));
		intent2 = new Intent(this, SearchActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec2.setContent(intent2);

		spec3 = mTabHost.newTabSpec(TAG_3);
		spec3.setIndicator(createTabIndicator(getResources().getString(R.string.mysong),
				createTabDrawable(R.drawable.favourite1)));
		intent3 = new Intent(this, Favourites.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec3.setContent(intent3);

		spec4 = mTabHost.newTabSpec(TAG_4);
		spec4.setIndicator(createTabIndicator(getResources().getString(R.string.more),
				createTabDrawable(R.drawable.more)));
		intent4 = new Intent(this, MoreActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec4.setContent(intent4);

		// false lets several child activities stay alive at once. dispatchCreate must run before
		// tabs with intent content are added, and it restores their saved state.
		LocalActivityManager mLocalActivityManager = new LocalActivityManager(
				this, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);

		mTabHost.setup(mLocalActivityManager);
		mTabHost.addTab(spec1);
		mTabHost.addTab(spec2);
		mTabHost.addTab(spec3);
		mTabHost.addTab(spec4);

		mTabHost.setCurrentTab(positiontest);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				positiontab = mTabHost.getCurrentTab();
			}
		});

	}

	/**
	 * Builds a two-state icon from one resource. The selected state is added first because
	 * StateListDrawable takes the first matching state, and a selected tab also matches
	 * state_enabled.
	 */
	private Drawable createTabDrawable(int id) {
		Resources res = getResources();
		StateListDrawable states = new StateListDrawable();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap icon = BitmapFactory.decodeResource(res, id, options);

		Bitmap unselectedBitmap = TabBitmap.createUnselectedBitmap(res, icon);
		Bitmap selectedBitmap = TabBitmap.createSelectedBitmap(res, icon);
		// The decoded icon is recycled only after both variants have been built from it.
		icon.recycle();

		states.addState(new int[] { android.R.attr.state_selected },
				new BitmapDrawable(res, selectedBitmap));
		states.addState(new int[] { android.R.attr.state_enabled },
				new BitmapDrawable(res, unselectedBitmap));

		return states;
	}

	private View createTabIndicator(String title, Drawable drawable) {

		// The tab widget is passed only for layout params; the returned view is attached later by
		// the TabHost.
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_item,
				mTabHost.getTabWidget(), // tab widget
				false // don't attach to root
				);

		TextView txtTitle = (TextView) tabIndicator
				.findViewById(R.id.text_view_tab_title);
		txtTitle.setText(title);
		ImageView imgIcon = (ImageView) tabIndicator
				.findViewById(R.id.image_view_tab_icon);
		imgIcon.setImageDrawable(drawable);

		return tabIndicator;
	}

	// Service running Check
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		// Compares class names against every running service the ActivityManager reports.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A notification exists only if onPause created one, so it is cancelled only in that case.
		if (checkbackground == true && nPanel != null) {
			nPanel.notificationCancel();
		}
		// Stopping the service here ends playback when the tab host is destroyed.
		if (isMyServiceRunning(MyService.class)) {
			stopService(new Intent(TabActivity.this, MyService.class));
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving while the service runs marks the app as in the background; a NotificationPanel
		// is built only when MyService.pausecheck is false.
		if (isMyServiceRunning(MyService.class)) {
			checkbackground = true;
			if (!MyService.pausecheck) {
				nPanel = new NotificationPanel(TabActivity.this);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both pausecheck branches do the same thing: coming back to the foreground cancels any
		// notification that onPause created.
		if (isMyServiceRunning(MyService.class)) {
			checkbackground = false;
			if (MyService.pausecheck) {
				if (nPanel != null) {
					nPanel.notificationCancel();
				}
			} else {
				if (nPanel != null) {
					nPanel.notificationCancel();
				}
			}
		}
	}

	public void onBackPressed() {
		// After the default back handling, a HOME intent with NEW_TASK brings the launcher to the
		// front.
		super.onBackPressed();
		minimizeApp();
	}

	public void minimizeApp() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

}
