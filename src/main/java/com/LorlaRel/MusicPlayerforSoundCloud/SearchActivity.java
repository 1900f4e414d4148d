/*
 * Lets the user search for tracks, fetches the matches as JSON on a background task and lists them
 * through SearchAdotper. Each result becomes a string map in the shared TabActivity.searchList,
 * and tracks whose id is in the local favourites database are marked. Tapping a row stores the row
 * index in TabActivity.position1 and sets classcheck to 1, then either starts MyService or calls
 * playnext on the running one. A bottom bar shows the current title and a play/pause button read
 * from MyService's static fields, redrawn once a second by a self-reposting Runnable on handler.
 * onPause and onResume keep checkbackground and the notification panel in step with the activity
 * being hidden or shown.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that implement() can route the bottom bar's play/pause button and
 * title to the onClick below.
 */
public class SearchActivity extends ListActivity implements View.OnClickListener {
	ProgressDialog progress;
	Intent intent;
	/**
	 * Set to true in onPause and back to false in onResume, and only while MyService is running.
	 */
	public static boolean checkbackground = false;
	ListView listviewopen;
	String favourite = "no";
	MyService service;

	static ListView lv;
	/**
	 * Favourites copied from the database in onCreate; the search task scans it to mark each
	 * result as "yes" or "no".
	 */
	static ArrayList<Contact> imageArry;
	DataBaseHandler db;
	/**
	 * The encoded query in str is appended straight after "q=" to build the request.
	 */
	static String url = "https://api.soundcloud.com/tracks?client_id=YOUR_CLIENT_ID&q=";
	/**
	 * These keys name both the JSON fields read from each track and the keys of the result map,
	 * except Check, which exists only in the map and holds "yes" or "no".
	 */
	static final String ID = "id";
	static final String TITLE = "title";
	static final String KIND = "kind";
	static final String GENRE = "genre";
	static final String Duration = "duration";
	static final String LIKES = "likes_count";
	static final String SIZE = "original_content_size";
	static final String PLAYED = "playback_count";
	static final String PIMAGE = "artwork_url";
	static final String Check = "check";
	static final String STREAM_URL = "stream_url";
	public static int[] array1;
	private final Handler handler = new Handler();
	private final Handler handler1 = new Handler();
	TextView category;
	boolean stopcheck = true;
	/**
	 * Becomes true once the first delayed refresh has run; callers only call removeCallbacks(note)
	 * while it is true.
	 */
	boolean runcheck = false;
	JSONArray contacts = null;
	EditText search_filter;
	InputMethodManager inputManager;
	ImageView searchfilter;
	int mediaFileLengthInMilliseconds;

	SearchAdotper adapter;

	String strLong;
	double minutes;
	String time;
	Boolean check = true;
	Boolean isInternetPresent = false;
	ConnectionDetector cd;

	String str;

	NotificationPanel nPanel;
	RelativeLayout bottomlayout;
	ImageView openlist;
	LinearLayout listviewvisible;
	MyService.Helper holder;
	/**
	 * Holds only the most recently posted refresh Runnable, because each refresh replaces it.
	 */
	Runnable note;
	String url1;
	int seekbarprogress;
	String starttime;
	private ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);
		// bottom layout
		service = new MyService();

		holder = new MyService.Helper();
		progress = new ProgressDialog(this,
				ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progress.setMessage(getResources().getString(R.string.loading));
		progress.show();
		progress.setCancelable(false);
		bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		// The bottom bar is shown at creation only when playback is already running; otherwise the
		// row click shows it later.
		if (isMyServiceRunning(MyService.class)) {
			bottomlayout.setVisibility(View.VISIBLE);
			implement();
		}
		progress.dismiss();
		cd = new ConnectionDetector(getApplicationContext());

		DataBaseHandler db = new DataBaseHandler(this);
		// Favourites are loaded once here, so ones added later are not seen by searches until the
		// activity is recreated.
		imageArry = new ArrayList<Contact>();
		List<Contact> contacts = db.getAllContacts();
		for (Contact cn : contacts) {
			String log = "ID:" + cn.getId();
			Log.d("Result: ", log);
			imageArry.add(cn);
		}

		lv = getListView();
		// linvis is shown whenever the list has no adapter or no rows, as before the first search.
		lv.setEmptyView(findViewById(R.id.linvis));
		searchfilter = (ImageView) findViewById(R.id.search);
		search_filter = (EditText) findViewById(R.id.search_filter);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchfilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchsong();
			}
		});

		search_filter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action runs a search; for any other action false is
				// returned so default handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchsong();
					handled = true;
				}
				return handled;
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both branches store the tapped index and classcheck 1 in TabActivity before
				// starting playback; the first starts the service and wires the bottom bar, the
				// second hands off to playnext.
				if (!isMyServiceRunning(MyService.class)) {
					TabActivity.position1 = position;
					TabActivity.classcheck = 1;
					startService(new Intent(SearchActivity.this,
							MyService.class));
					stopcheck = true;
					implement();
					bottomlayout.setVisibility(View.VISIBLE);
				} else {
					TabActivity.classcheck = 1;
					TabActivity.position1 = position;
					stopcheck = true;
					bottomlayout.setVisibility(View.VISIBLE);
					playnext();

				}
			}
		});

	}

	private void searchsong() {
		str = search_filter.getText().toString();
		// The query is encoded (a space as %20) before it is appended to url.
		str = Uri.encode(str);
		// Empty input shows the "nosong" toast. Input of only spaces is not empty after encoding:
		// " " becomes "%20", so it is sent as a query.
		if (str != null && !str.isEmpty()) {
			if (cd.isConnectingToInternet()) {
				new GetContacts().execute();
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				showAlertDialog(SearchActivity.this);
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else {
			Toast t = Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.nosong),
					Toast.LENGTH_SHORT);
			t.show();
		}

	}

	/**
	 * Copies the title and pause state from MyService into the bottom bar, then posts a new
	 * Runnable that calls this method again after 1000 ms. The result is a chain that keeps
	 * running until its pending Runnable is removed. Calling this while a chain is pending starts
	 * a second one, and note then points only to the newest.
	 */
	private void primarySeekBarProgressUpdater() {
		holder.texttitle.setText(MyService.title);
		if (MyService.pausecheck) {
			holder.buttonPlayPause.setImageResource(R.drawable.play);
		} else {
			holder.buttonPlayPause.setImageResource(R.drawable.pause);
		}

		// Refresh the bottom bar again after one second
		note = new Runnable() {
			@Override
			public void run() {
				primarySeekBarProgressUpdater();
				// Set after the recursive call, so runcheck turns true only once the first delayed
				// refresh has run.
				runcheck = true;
			}
		};
		handler.postDelayed(note, 1000);
	}

	public void SlideToDown1(final LinearLayout rel) {
		// Moves the view from its own position to 1.5 times its height above it, over 400 ms.
		// fillAfter holds the end position until onAnimationEnd clears the animation.
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.5f);

		slide.setDuration(400);
		slide.setFillAfter(true);
		slide.setFillEnabled(true);
		rel.startAnimation(slide);

		slide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rel.clearAnimation();
			}
		});

	}

	public View getViewByPosition(int position, ListView listView) {
		// Example: first visible 10 with 5 children gives a last visible of 14. Position 12
		// returns child 2, while position 20 has the adapter build a new view that is not attached
		// to the list.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (position < firstListItemPosition
				|| position > lastListItemPosition) {
			return listView.getAdapter().getView(position,
					null, listView);
		} else {
			final int childIndex = position - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	public void SlideToAbove1(final LinearLayout rel) {
		// The reverse of SlideToDown1: the view moves from 1.5 heights above back to its own
		// position in 400 ms.
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.5f, Animation.RELATIVE_TO_SELF, 0.0f);

		slide.setDuration(400);
		slide.setFillAfter(true);
		slide.setFillEnabled(true);
		rel.startAnimation(slide);

		slide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rel.clearAnimation();
			}
		});
	}

	/**
	 * The Builder constructor that takes a theme needs API 11, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	public void showAlertDialog(Context context) {

		AlertDialog alertDialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
		alertDialog.setTitle(getResources().getString(R.string.nointernet));
		alertDialog.setMessage(getResources().getString(R.string.nointernet2));
		alertDialog.setIcon(R.drawable.fail);
		// The OK button only closes the dialog
		alertDialog.setButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		alertDialog.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ButtonTestPlayPause:
			// check for already playing
			if (isMyServiceRunning(MyService.class)) {

				// Pausing restarts the refresh chain so the bar shows the play icon. Resuming
				// removes the newest pending refresh when runcheck says one has run.
				if (MyService.mediaPlayer.isPlaying()) {

					MyService.mediaPlayer.pause();
					MyService.pausecheck = true;

					// Changing button image to play button
					holder.buttonPlayPause.setImageResource(R.drawable.play);
					primarySeekBarProgressUpdater();

				} else {
					// Resume song
					MyService.mediaPlayer.start();
					MyService.pausecheck = false;
					// Changing button image to pause button
					holder.buttonPlayPause.setImageResource(R.drawable.pause);
					if (runcheck) {
						runcheck = false;
						handler.removeCallbacks(note);
					}

				}
			} else { // service not running yet, so start it

				// With no service running, the button starts MyService and begins the refresh
				// chain instead of toggling playback.
				progress.setCancelable(false);
				startService(new Intent(SearchActivity.this, MyService.class));

				progress.dismiss();
				stopcheck = true;
				primarySeekBarProgressUpdater();
			}

			break;

		case R.id.texttitle:
			// Before opening the full player, the row index is synced to the track the service is
			// on.
			TabActivity.position1 = MyService.position;
			startActivity(new Intent(SearchActivity.this, MusicPlayer.class));

			break;

		default:
			break;
		}

	}

	/**
	 * Compares the class name with each entry of the running-service list; Integer.MAX_VALUE asks
	 * for every running service rather than a capped number.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		boolean check = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {

				check = true;
				break;
			}
		}

		return check;
	}

	/**
	 * Holds one image view per row.
	 */
	public static class ViewHolder {
		public ImageView image;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the once-a-second refresh so the handler does not keep posting work for this
		// activity after it is destroyed: every chain, also one whose note was replaced.
		handler.removeCallbacksAndMessages(null);
		if (runcheck) {
			runcheck = false;
			handler.removeCallbacks(note);

		}

	}

	/**
	 * Binds the bottom bar views into holder and wires their clicks. It must run before anything
	 * reads holder.texttitle, which is why onResume calls it when that field is still null. It
	 * ends by starting the refresh chain.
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
	 * Stops the current refresh chain when runcheck is set, switches track (newtrack on a running
	 * service, or a service start), then shows the title and starts a fresh chain.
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
			startService(new Intent(SearchActivity.this, MyService.class));

			progress.dismiss();
			stopcheck = true;
			holder.texttitle.setText(MyService.title);
			primarySeekBarProgressUpdater();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;

		// Build.VERSION.SDK is a string, so it is parsed; above 5 means API 6 or later. A first
		// Back press is consumed here, while repeats and other keys fall through to the default
		// handling.
		if (Integer.parseInt(Build.VERSION.SDK) > 5
				&& keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Log.d("CDA", "onKeyDown Called");
			onBackPressed();
			isback = true;
		}

		return isback ? isback : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		// Back sends the user to the home screen instead of finishing, so this activity stays in
		// its task.
		Intent setIntent = new Intent(Intent.ACTION_MAIN);
		setIntent.addCategory(Intent.CATEGORY_HOME);
		setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(setIntent);
		return;

	}

	/**
	 * Runs one search: a blocking dialog is shown before the request and dismissed once the list
	 * is rebuilt on the UI thread.
	 */
	private class GetContacts extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(SearchActivity.this,
					ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pDialog.setMessage(getResources().getString(R.string.loading));
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url + str, 1);

			Log.d("Response: ", "> " + jsonStr);
			Log.d("URL: ", "> " + url + url1);
			if (jsonStr != null) {

				try {
					// searchList is shared static state in TabActivity. A new list makes each
					// search replace the previous results, while the shown adapter keeps the old
					// one until onPostExecute. It is only replaced when a non-null response arrives.
					TabActivity.searchList = new ArrayList<HashMap<String, String>>();

					JSONArray contacts = new JSONArray(jsonStr);
					// looping through all tracks
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject c = contacts.getJSONObject(i);

						String id = c.getString(ID);
						String name = c.getString(TITLE);
						String kind = c.getString(KIND);
						String genre = c.getString(GENRE);
						String duration = c.getString(Duration);
						String uri = c.getString(STREAM_URL);
						// Spaces are removed from the id before it is parsed as an int for
						// comparison with the favourite ids. A non-numeric id throws
						// NumberFormatException, which the JSONException handler below does not
						// catch.
						String trimmedId = id.replace(" ","");
						int trackId = Integer.parseInt(trimmedId);

						// mark tracks that are already in the favourites
						for (int ia = 0; ia < imageArry.size(); ia++) {
							Contact picture = imageArry.get(ia);
							int idfavourite = picture.id;
							if (idfavourite == trackId) {
								favourite = "yes";
								break;
							}
						}

						// Example: 215000 ms gives second 215 % 60 = 35 and minute 3, shown as
						// "03:35". Minutes wrap at 60, so 3900000 ms shows as "05:00". minutes
						// holds whole minutes, 3 for 215000 ms, and strLong is "3.0".
						int durationMs = Integer.parseInt(duration);
						minutes = durationMs / (1000 * 60);
						strLong = Double.toString(minutes);
						long second = (durationMs / 1000) % 60;
						long minute = (durationMs / (1000 * 60)) % 60;

						String time = String.format("%02d:%02d", minute, second);
						String likes = c.getString(LIKES);
						String size = c.getString(SIZE);
						// Bytes to mebibytes: 5242880 / 1048576 = 5, stored as "5.00".
						double sizeMb = Double.valueOf(size) / 1048576;
						String played = c.getString(PLAYED);
						String pimage = c.getString(PIMAGE);

						// tmp hash map for single track
						HashMap<String, String> contact = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						contact.put(ID, id);
						contact.put(TITLE, name);
						contact.put(KIND, kind);
						contact.put(GENRE, genre);
						contact.put(Duration, time);
						contact.put(LIKES, likes);
						contact.put(SIZE, String.format("%.2f", sizeMb));
						contact.put(PLAYED, played);
						contact.put(PIMAGE, pimage);
						contact.put(Check, favourite);
						contact.put(STREAM_URL, uri);
						// adding track to search list
						TabActivity.searchList.add(contact);
						Log.d("favourite", favourite);
						// favourite is shared across loop iterations. Resetting it after each track
						// keeps one favourite match from marking every later track as "yes".
						if (favourite.equals("yes")) {
							favourite = "no";
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();

			// Updating parsed JSON data into ListView
			adapter = new SearchAdotper(SearchActivity.this,
					TabActivity.searchList);
			lv.setAdapter(adapter);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws the visible rows with the current adapter data.
		lv.invalidateViews();
		if (isMyServiceRunning(MyService.class)) {

			bottomlayout.setVisibility(View.VISIBLE);

			checkbackground = false;
			// The bar's views are looked up only on first use, so a screen created before playback
			// started still works.
			if (holder.texttitle == null) implement(); // playback started after this screen was made
			holder.texttitle.setText(MyService.title);
			if (MyService.pausecheck) {
				// Cancels the notification panel that onPause created while playback was running.
				if (nPanel != null)
					nPanel.notificationCancel();
				holder.buttonPlayPause.setImageResource(R.drawable.play);

			} else {

				if (nPanel != null)
					nPanel.notificationCancel();
				holder.buttonPlayPause.setImageResource(R.drawable.pause);

			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isMyServiceRunning(MyService.class)) {
			checkbackground = true;
			// The notification panel is created only when the track is playing, not when it is
			// paused.
			if (!MyService.pausecheck) {
				nPanel = new NotificationPanel(this);
			}
		}

	}
}
