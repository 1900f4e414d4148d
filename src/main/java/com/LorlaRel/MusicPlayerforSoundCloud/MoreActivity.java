/*
 * Shows a four-entry menu (review, feedback, share, more apps) built by CustomList, an ad banner,
 * and a bottom player bar that mirrors MyService's static title and pausecheck. When the service
 * is running, implement binds holder's views and starts a refresh through handler that reposts
 * itself every second. onClick toggles MyService.mediaPlayer directly or starts the service when
 * it is not running. onPause raises a NotificationPanel while music plays and sets
 * checkbackground, and onResume cancels that panel. Back sends the user to the home screen instead
 * of finishing this activity.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MoreActivity extends Activity implements View.OnClickListener {

	/**
	 * web and imageId are parallel: index i gives the label and icon of list row i, and the click
	 * switch uses the same index.
	 */
	String web[] = new String[4];

	static String url;
	ListView list;
	boolean runcheck = false;
	Integer[] imageId = { R.drawable.review, R.drawable.feedback,
			R.drawable.share, R.drawable.more1 };
	Intent intent;
	int seekbarprogress;
	private final Handler handler = new Handler();
	private final Handler handler1 = new Handler();

	RelativeLayout bottomlayout;
	boolean stopcheck = true;

	int mediaFileLengthInMilliseconds;
	String starttime;
	String time;
	MyService service;
	MyService.Helper holder;
	ProgressDialog progress;
	Runnable note;
	/**
	 * Static, so other classes can read it: true from onPause to onResume while the service runs.
	 */
	public static boolean checkbackground = false;
	NotificationPanel nPanel;
	String moreApps = "https://play.google.com/store/apps/developer?id=SampleStudio";
	String rateing = "https://play.google.com/store/apps/details?id=com.LorlaRel.MusicPlayerforSoundCloud";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_main);
		AdView adView = (AdView) this.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);

		web[0] = getResources().getString(R.string.review);
		web[1] = getResources().getString(R.string.feedback);
		web[2] = getResources().getString(R.string.shareapplication);
		web[3] = getResources().getString(R.string.moreapplication);

		CustomList adapter = new CustomList(MoreActivity.this, web, imageId);
		intent = new Intent(this, SongList.class);
		service = new MyService();
		holder = new MyService.Helper();
		progress = new ProgressDialog(MoreActivity.this,
				ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progress.setMessage(getResources().getString(R.string.loading));
		// The dialog is dismissed later in this same method, on the main thread.
		progress.show();
		progress.setCancelable(false);

		bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);

		// The player bar and holder's views are wired here when the service is already running at
		// creation, else by onResume once it runs. The refresh uses holder's views.
		if (isMyServiceRunning(MyService.class)) {

			bottomlayout.setVisibility(View.VISIBLE);
			implement();
		}

		progress.dismiss();
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions follow the order of web: 0 review, 1 feedback, 2 share, 3 more apps.
				switch (position) {

				case 0:
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateing)));
					break;

				case 1:
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.fromParts("mailto", "feedback@mail.example", null));
					intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
					intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.writefeedback));
					startActivity(Intent.createChooser(intent, getResources().getString(R.string.chooseemail)));
					break;

				case 2:

					try {
						// shares a store link to the app through any app that can send text
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						String sAux = "\n"+ getResources().getString(R.string.letmerecommend)+ "\n\n";
									
									 // The final text is a newline, the recommend string, two
									 // newlines, the store link and two more newlines.
									 sAux = sAux + rateing
								+ "\n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, getResources().getString(R.string.chooseone)));
					} catch (Exception e) {
					}

					break;

				case 3:

					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps)));
					break;

				}

			}
		});

	} // -----------------------------end of oncreate

	// back key is handled like onBackPressed on newer platform versions
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Build.VERSION.SDK holds the API level as a string; only the first back press is handled,
		// and returning true consumes the event.
		if ((Integer.parseInt(Build.VERSION.SDK) > 5) && (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Log.d("CDA", "onKeyDown Called");
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {

		Log.d("CDA", "onBackPressed Called");
		// Starts the home screen without finishing this activity, so it remains in the task's back
		// stack.
		Intent setIntent = new Intent(Intent.ACTION_MAIN);
		setIntent.addCategory(Intent.CATEGORY_HOME);
		setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(setIntent);
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();

		if (isMyServiceRunning(MyService.class)) {
			if (holder.texttitle == null) implement(); // playback started after this screen was made
			holder.texttitle.setText(MyService.title);

			checkbackground = false;

			// Both branches cancel a panel left by onPause; they differ only in the icon shown.
			if (MyService.pausecheck == true) {
				if (nPanel != null) {
					nPanel.notificationCancel();
				}

				holder.buttonPlayPause.setImageResource(R.drawable.play);

			} else {
				if (nPanel != null) {
					nPanel.notificationCancel();

				}
				holder.buttonPlayPause.setImageResource(R.drawable.pause);

			}

		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		if (isMyServiceRunning(MyService.class)) {

			checkbackground = true;
			// The notification is made only while playing, so a paused track leaves none behind.
			if (MyService.pausecheck == false) {

				nPanel = new NotificationPanel(MoreActivity.this);
			}

		}

	}

	

	// refreshes the title and play/pause icon every second
	private void primarySeekBarProgressUpdater() {
		// Static service fields are read on every tick, so changes made elsewhere appear within
		// about a second.
		holder.texttitle.setText(MyService.title);
		if (MyService.pausecheck) {
			holder.buttonPlayPause.setImageResource(R.drawable.play);

		} else {
			holder.buttonPlayPause.setImageResource(R.drawable.pause);

		}

		note = new Runnable() {

			@Override
			public void run() {

				primarySeekBarProgressUpdater();

				runcheck = true;
			}

		};
		// Each call reposts itself after 1000 ms and replaces note, so only the latest pending
		// runnable can be removed by note. onDestroy removes every chain.
		handler.postDelayed(note, 1000);
	}

	// ---checks whether the given service is running-------

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		// Matches on the fully qualified class name across all running services the system
		// reports.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the repeating refresh so it no longer updates this activity's views: every chain,
		// also one whose note was replaced by a later call.
		handler.removeCallbacksAndMessages(null);
		// runcheck becomes true once a tick has run, so a pending runnable exists to remove.
		if (runcheck) {
			runcheck = false;
			handler.removeCallbacks(note);

		}
	}

	/**
	 * Needs the content view to be set, because the views are looked up inside bottomlayout. Each
	 * call starts a new refresh chain, which is why onResume calls it only while holder.texttitle
	 * is null.
	 */
	public void implement() {

		holder.texttitle = (TextView) findViewById(R.id.texttitle);

		holder.buttonPlayPause = (ImageView) findViewById(R.id.ButtonTestPlayPause);

		holder.texttitle.setText(MyService.title);

		holder.buttonPlayPause.setOnClickListener(this);
		holder.texttitle.setOnClickListener(this);

		if (MyService.pausecheck) {
			holder.buttonPlayPause.setImageResource(R.drawable.play);

		} else {
			holder.buttonPlayPause.setImageResource(R.drawable.pause);

		}

		primarySeekBarProgressUpdater();

	}

	/**
	 * Removing the latest pending refresh before calling primarySeekBarProgressUpdater keeps the
	 * old chain from running beside the new one when note is that chain's pending runnable.
	 */
	public void playnext() {

		if (isMyServiceRunning(MyService.class)) {

			service.newtrack();

			if (runcheck) {
				runcheck = false;
				handler.removeCallbacks(note);

			}

			holder.texttitle.setText(MyService.title);
			primarySeekBarProgressUpdater();

		} else {
			if (runcheck) {
				runcheck = false;
				handler.removeCallbacks(note);
			}

			progress.show();
			progress.setCancelable(false);
			// startService returns before the service is created, so the title read just after may
			// still be the earlier value.
			startService(new Intent(MoreActivity.this, MyService.class));

			progress.dismiss();

			stopcheck = true;

			holder.texttitle.setText(MyService.title);
			primarySeekBarProgressUpdater();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ButtonTestPlayPause:

			if (isMyServiceRunning(MyService.class)) {

				// Controls the static player directly, with no call into the service object.
				if (!MyService.mediaPlayer.isPlaying()) {

					MyService.mediaPlayer.start();
					MyService.pausecheck = false;
					// chenger the img to pause

					holder.buttonPlayPause.setImageResource(R.drawable.pause);

					// Resuming drops the pending refresh once a tick has run, while pausing starts
					// another chain; the icon is set here directly either way.
					if (runcheck) {
						runcheck = false;
						handler.removeCallbacks(note);

					}

				} else {

					MyService.mediaPlayer.pause();
					MyService.pausecheck = true;

					// chenger the img to start
					holder.buttonPlayPause.setImageResource(R.drawable.play);

					primarySeekBarProgressUpdater();

				}

			} else {

			
				// Not running: start the service and begin refreshing the bar from its static
				// fields.
				progress.setCancelable(false);
				startService(new Intent(MoreActivity.this, MyService.class));
				progress.dismiss();
				stopcheck = true;

				primarySeekBarProgressUpdater();
			}

			break;

		case R.id.texttitle:
			// Tapping the title opens the full player screen.
			startActivity(new Intent(MoreActivity.this, MusicPlayer.class));
			break;

		}

	}
}
