/*
 * Shows the Music tab's track list and starts playback from it. onCreate loads the saved
 * favourites; GetTracks then fetches the track API's JSON off the main thread, turns each track
 * into a map of display strings with a yes/no favourite mark, and puts the maps into
 * TabActivity.contactList for LazyAdapter. A row tap records the row and list 0 in TabActivity,
 * then starts MyService or switches track. While the service runs, the bottom bar shows its title
 * and pause state, refreshed each second, and a notification panel is made when the screen pauses
 * during playback.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Music tab: lists the track API's tracks in TabActivity.contactList (classcheck 0), with the
 * same keys and formats as the search results. The bottom play bar is driven from MyService's
 * static state, as on the other tabs.
 */
public class SongList extends Activity implements View.OnClickListener {
	static ListView lv;
	static String url = "https://api.soundcloud.com/tracks?client_id=YOUR_CLIENT_ID";
	/**
	 * Set after a refresh runnable has run; note then names the runnable that run posted, which
	 * playnext cancels before restarting the loop.
	 */
	boolean runcheck = false;
	Runnable note;
	private final Handler handler = new Handler();
	MyService service;
	MyService.Helper holder;
	NotificationPanel nPanel;
	RelativeLayout bottomlayout;
	/**
	 * Read once in onCreate, before GetTracks starts, so the marks match the database as it was
	 * when the screen was made.
	 */
	List<Contact> favourites;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.song_list);

		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);

		service = new MyService();
		holder = new MyService.Helper();
		bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		// The bar is shown and bound here only when playback is already running; otherwise the
		// first row tap does it.
		if (isMyServiceRunning(MyService.class)) {
			bottomlayout.setVisibility(View.VISIBLE);
			implement();
		}
		favourites = new DataBaseHandler(this).getAllContacts();

		lv = (ListView) findViewById(R.id.list);
		lv.setEmptyView(findViewById(R.id.linvis));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position and list choice are set before playback starts or switches; classcheck
				// 0 selects contactList, as MusicPlayer's listSize reads it.
				TabActivity.position1 = position;
				TabActivity.classcheck = 0;
				bottomlayout.setVisibility(View.VISIBLE);
				// A first start also binds the bar and starts its refresh; with the service
				// already running, playnext switches the track instead.
				if (!isMyServiceRunning(MyService.class)) {
					startService(new Intent(SongList.this, MyService.class));
					implement();
				} else {
					playnext();
				}
			}
		});
		new GetTracks().execute();
	}

	/** Fetches the track list off the main thread, then shows it through LazyAdapter. */
	private class GetTracks extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			ArrayList<HashMap<String, String>> tracks = new ArrayList<HashMap<String, String>>();
			// A null body, which any request failure gives, yields an empty list, so the empty
			// view stays shown.
			String jsonStr = new ServiceHandler().makeServiceCall(url, 1);
			if (jsonStr == null) {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				return tracks;
			}
			try {
				JSONArray array = new JSONArray(jsonStr);
				for (int i = 0; i < array.length(); i++) {
					JSONObject c = array.getJSONObject(i);
					HashMap<String, String> track = new HashMap<String, String>();
					for (String key : new String[] { TabActivity.ID, TabActivity.TITLE, TabActivity.KIND,
							TabActivity.GENRE, TabActivity.LIKES, TabActivity.PLAYED,
							TabActivity.PIMAGE, TabActivity.STREAM_URL }) {
						// getString throws on a missing key, which ends the loop; the tracks
						// parsed before it are still returned.
						track.put(key, c.getString(key));
					}
					// Milliseconds become mm:ss, e.g. 215000 gives 215000/60000 = 3 minutes and
					// 215 % 60 = 35 seconds, "03:35"; hours are dropped, so minutes above 59 wrap.
					int ms = c.getInt(TabActivity.Duration);
					track.put(TabActivity.Duration,
							String.format("%02d:%02d", (ms / (1000 * 60)) % 60, (ms / 1000) % 60));
					// Bytes to MiB with two decimals: 5767168 / 1048576 = 5.5, shown as "5.50".
					track.put(TabActivity.SIZE, String.format("%.2f", c.getDouble(TabActivity.SIZE) / 1048576));
					// A track already in the favourites table gets "yes", so its row starts
					// marked.
					track.put(TabActivity.Check, isFavourite(c.getInt(TabActivity.ID)) ? "yes" : "no");
					tracks.add(track);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return tracks;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> tracks) {
			// The shared list is refilled in place rather than replaced, so code holding
			// TabActivity.contactList sees the new tracks.
			TabActivity.contactList.clear();
			TabActivity.contactList.addAll(tracks);
			lv.setAdapter(new LazyAdapter(SongList.this, TabActivity.contactList));
		}
	}

	private boolean isFavourite(int id) {
		for (Contact contact : favourites) {
			if (contact.id == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies only the title and pause state into the bottom bar, then posts itself again a second
	 * later.
	 */
	private void primarySeekBarProgressUpdater() {
		holder.texttitle.setText(MyService.title);
		holder.buttonPlayPause.setImageResource(MyService.pausecheck ? R.drawable.play : R.drawable.pause);
		note = new Runnable() {
			@Override
			public void run() {
				primarySeekBarProgressUpdater();
				runcheck = true;
			}
		};
		handler.postDelayed(note, 1000);
	}

	/** Binds the bottom bar views to this activity as click target and starts the refresh loop. */
	public void implement() {
		holder.texttitle = (TextView) findViewById(R.id.texttitle);
		holder.buttonPlayPause = (ImageView) findViewById(R.id.ButtonTestPlayPause);
		holder.buttonPlayPause.setOnClickListener(this);
		holder.texttitle.setOnClickListener(this);
		primarySeekBarProgressUpdater();
	}

	public void playnext() {
		service.newtrack();
		// The pending refresh is cancelled before the new loop starts, so one loop keeps running.
		if (runcheck) {
			runcheck = false;
			handler.removeCallbacks(note);
		}
		primarySeekBarProgressUpdater();
	}

	@Override
	public void onClick(View v) {
		// Play/pause acts on the player only while the service runs and otherwise starts it; a tap
		// on the title opens the full player.
		switch (v.getId()) {
		case R.id.ButtonTestPlayPause:
			if (isMyServiceRunning(MyService.class)) {
				if (MyService.mediaPlayer.isPlaying()) {
					MyService.mediaPlayer.pause();
					MyService.pausecheck = true;
					holder.buttonPlayPause.setImageResource(R.drawable.play);
				} else {
					MyService.mediaPlayer.start();
					MyService.pausecheck = false;
					holder.buttonPlayPause.setImageResource(R.drawable.pause);
				}
			} else {
				startService(new Intent(this, MyService.class));
			}
			break;
		case R.id.texttitle:
			startActivity(new Intent(this, MusicPlayer.class));
			break;
		default:
			break;
		}
	}

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		lv.invalidateViews();
		if (isMyServiceRunning(MyService.class)) {
			bottomlayout.setVisibility(View.VISIBLE);
			// Coming back cancels the notification panel made at pause.
			if (nPanel != null) {
				nPanel.notificationCancel();
			}
			if (holder.texttitle == null) implement(); // playback started after this screen was made
			holder.texttitle.setText(MyService.title);
			holder.buttonPlayPause.setImageResource(MyService.pausecheck ? R.drawable.play : R.drawable.pause);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A panel is made only while a track plays; a paused player leaves no notification.
		if (isMyServiceRunning(MyService.class) && !MyService.pausecheck) {
			nPanel = new NotificationPanel(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every refresh chain, also one whose note was replaced by a later call.
		handler.removeCallbacksAndMessages(null);
		if (runcheck) {
			runcheck = false;
			handler.removeCallbacks(note);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event goes to onBackPressed; repeats while the key is held get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back sends the user home instead of finishing, so this activity and its list stay alive
		// while the service keeps playing.
		Intent setIntent = new Intent(Intent.ACTION_MAIN);
		setIntent.addCategory(Intent.CATEGORY_HOME);
		setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(setIntent);
	}
}
