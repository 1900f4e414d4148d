package com.LorlaRel.MusicPlayerforSoundCloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import trackapi.TrackApi;

/**
 * Does the phone's part that Robolectric leaves undone: starts the current tab's activity as the
 * LocalActivityManager does, creates, lists and stops MyService, gives streams their length, waits
 * for AsyncTasks and runs the main looper. It starts the stand-in track API and points the app at it.
 */
class Phone {
	static TrackApi api;
	private static final ExecutorService background = Executors.newSingleThreadExecutor();
	private static final AtomicInteger pending = new AtomicInteger();

	final Application app = RuntimeEnvironment.getApplication();
	final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	ActivityController<TabActivity> tabs;
	ServiceController<MyService> service;

	Phone() throws Exception {
		if (api == null) {
			api = TrackApi.start(0, Paths.get("stubs/trackapi/trackapi"));
		}
		SearchActivity.url = api.url() + "/tracks?client_id=YOUR_CLIENT_ID&q=";
		SongList.url = api.url() + "/tracks?client_id=YOUR_CLIENT_ID";
		// A new process: the app's static playback state starts as the class gives it.
		MyService.mediaPlayer = null;
		MyService.title = null;
		MyService.pausecheck = false;
		MyService.url_image = null;
		MyService.nextcheck = MyService.previouscheck = true;
		TabActivity.positiontab = 0;
		NotificationPanel.nextcheck = NotificationPanel.previouscheck = 0;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				api.duration(ReflectionHelpers.getField(source, "dataSource")), 0));
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			pending.incrementAndGet();
			background.execute(() -> {
				try {
					task.run();
				} finally {
					pending.decrementAndGet();
				}
			});
		});
	}

	/** Starts the app from its launcher intent, with these extras, and opens the current tab. */
	<T extends Activity> T launch(Intent extras) {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		tabs = Robolectric.buildActivity(TabActivity.class, intent.putExtras(extras)).setup();
		return openCurrentTab();
	}

	/** The user taps a tab. */
	<T extends Activity> T openTab(int index) {
		TabActivity.mTabHost.setCurrentTab(index);
		return openCurrentTab();
	}

	/**
	 * Creates the current tab's activity from the tab's intent. LocalActivityManager shows the
	 * activity's window inside the tab host and, as TabActivity dispatches nothing more, never
	 * resumes or pauses it.
	 */
	@SuppressWarnings("unchecked")
	<T extends Activity> T openCurrentTab() {
		Intent content = shadowOf(shadowOf(TabActivity.mTabHost).getCurrentTabSpec()).getContentAsIntent();
		try {
			Class<T> type = (Class<T>) Class.forName(content.getComponent().getClassName());
			T screen = Robolectric.buildActivity(type, content).create().visible().get();
			settle();
			return screen;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the activity that a screen last started, over the tabs, as the phone would. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T openStarted(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		tabs.pause().stop();
		T screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
		settle();
		return screen;
	}

	/** The user leaves the app (home key), and comes back to it. */
	void leave() {
		tabs.pause().stop();
		settle();
	}

	void comeBack() {
		tabs.restart().resume();
		settle();
	}

	/** Lets time pass as the phone would, in steps of 50 ms. */
	void play(long ms) {
		for (long t = 0; t < ms; t += 50) {
			looper.idleFor(Duration.ofMillis(50));
			settle();
		}
	}

	/** Runs the main looper, the services started or stopped, and the AsyncTasks until all is done. */
	void settle() {
		do {
			looper.idle();
			services();
			while (pending.get() > 0) {
				LockSupport.parkNanos(1_000_000);
			}
			looper.idle();
		} while (pending.get() > 0 || !looper.isIdle() || services());
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The drawable resource an ImageView shows. */
	static int image(View view, int id) {
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private boolean services() {
		boolean changed = false;
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
			// A running service only gets onStartCommand, which MyService leaves as it is.
			if (service == null) {
				service = Robolectric.buildService(MyService.class, intent).create();
				listRunning(true);
			}
		}
		for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; changed = true) {
			if (service != null) {
				service.destroy();
				service = null;
				listRunning(false);
			}
		}
		return changed;
	}

	private void listRunning(boolean running) {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		if (running) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, MyService.class);
			services.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
	}
}
