/*
 * Shows the saved favourite tracks in a list and lets a tap start or switch playback through
 * MyService. The screen also has an ad banner and a bottom bar with the current title and a
 * play/pause button. A tap writes the row index and list kind to TabActivity's statics before the
 * service is started or newtrack is called. While the service runs, a self-reposting one-second
 * loop copies MyService.title and pausecheck into the bar. Leaving the screen while a track plays
 * creates a NotificationPanel, and returning cancels it. Back goes to the home screen instead of
 * closing the activity.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the favourites stored in the database and copies them into TabActivity.favouriteList
 * (classcheck 2). The bottom play bar is driven from MyService's static state.
 */
public class Favourites extends Activity implements View.OnClickListener{
	/**
	 * runcheck turns true once a refresh runnable has actually run; it gates the removal of note.
	 */
	boolean runcheck = false,stopcheck = true;
	
	/**
	 * Holds only the latest refresh runnable; each loop step replaces it, so removeCallbacks(note)
	 * cancels just that one.
	 */
	Runnable note;
	private final Handler handler = new Handler();	
	private final Handler handler1 = new Handler();	
	int seekbarprogress;
	String starttime,time;
	List<Contact> contacts;
	ContactImageAdapter adapter;
	MyService service;
	int mediaFileLengthInMilliseconds;
	/**
	 * Set true in onPause while the service runs, and back to false in onResume.
	 */
	public static boolean checkbackground = false;
	NotificationPanel nPanel;
	/**
	 * Bound by implement(); its view fields stay null until then, yet onResume, onClick and
	 * playnext dereference them.
	 */
	MyService.Helper holder;
	static ListView dataList;
	ProgressDialog progress;
	RelativeLayout bottomlayout;
	LinearLayout linvis;
	/**
	 * Static, so it outlives this activity instance; each onCreate replaces it with a new list.
	 */
	static ArrayList<Contact> imageArry;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourites_activity);

		AdView mAdView = (AdView) findViewById(R.id.adView);
	    // Create an ad request. Check for physical devices for safe ad testing.
	    AdRequest adRequest = new AdRequest.Builder()
	            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	            .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
	            .build();
	    // Start loading the ad for the view.
	    mAdView.loadAd(adRequest);
	    
	    linvis=(LinearLayout)findViewById(R.id.linvis);
		
		DataBaseHandler db=new DataBaseHandler(this);
		service = new MyService();
		holder = new MyService.Helper();
		
		// The dialog is shown and dismissed within the same synchronous run of onCreate.
		progress = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);	
		progress.setMessage(getResources().getString(R.string.loading));
		progress.show();
		progress.setCancelable(false);
		
		bottomlayout = (RelativeLayout)findViewById(R.id.bottomlayout);
		// If playback is already on, the bar is filled and its refresh loop is started before the
		// list is built.
		if(isMyServiceRunning(MyService.class)){
			bottomlayout.setVisibility(View.VISIBLE);
			implement();
		}
		progress.dismiss();
		
		imageArry=new ArrayList<Contact>();
		contacts = db.getAllContacts();
		if(!contacts.isEmpty()){
			// favouriteList is refilled in the same order as imageArry, so a tapped row position
			// is also its index in favouriteList. When the database is empty, favouriteList keeps
			// its previous contents.
			if(!TabActivity.favouriteList.isEmpty()){TabActivity.favouriteList.clear();}
			for (Contact cn : contacts) {
				// Every stored row is logged with all its fields at debug level.
				String log = "ID:"+cn.getId()+" Name: "+ cn.getTitle() + " Duration: " + cn.getDuration()+" Likes: " + cn.getLikes()+" Played: " + cn.getPlayed()+" STREAM_URL: " + cn.getStream_url()+" IMAGE_URL: " + cn.getImage_url()+" ,Image: " + cn.getImage();
				// Writing Contacts to log
				Log.d("Result: ", log);
				imageArry.add(cn);
				// Each favourite becomes a map with the keys title, stream_url and artwork_url.
				HashMap<String, String> contact = new HashMap<String, String>();
				contact.put("title",cn.getTitle());
				contact.put("stream_url",cn.getStream_url());
				contact.put("artwork_url",cn.getImage_url());
				TabActivity.favouriteList.add(contact);
			}
		}
		adapter = new ContactImageAdapter(this,R.layout.favourites_item, imageArry);
		dataList = (ListView)findViewById(R.id.list);
		dataList.setAdapter(adapter);
		// linvis is shown in place of the list while imageArry is empty.
		dataList.setEmptyView(linvis);
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// When nothing plays, implement() runs here so holder gets bound. Otherwise
				// playnext relies on holder having been bound already by onCreate or onResume.
				if(!isMyServiceRunning(MyService.class)){
					// The receiver uses classcheck 2 to size skips by favouriteList, so both values
					// are set before playback is started or switched.
					TabActivity.position1=position;
					TabActivity.classcheck=2;
					startService(new Intent(Favourites.this,MyService.class));
					stopcheck =true;
					implement();
					bottomlayout.setVisibility(View.VISIBLE);
				}else{
					TabActivity.position1=position;
					TabActivity.classcheck=2;
					stopcheck = true;
					bottomlayout.setVisibility(View.VISIBLE);
					playnext();
				}
			}
		});
	}
	/**
	 * Refreshes the bar from MyService's static title and pausecheck, then schedules a new
	 * runnable that calls this method again after 1000 ms, so it repeats every second until
	 * removed. Each direct call starts a further chain alongside any running one.
	 */
	private void primarySeekBarProgressUpdater() {
		holder.texttitle.setText(MyService.title);
		if(MyService.pausecheck==true){
	    	holder.buttonPlayPause.setImageResource(R.drawable.play);
		}else{
			holder.buttonPlayPause.setImageResource(R.drawable.pause);
		}
		note = new Runnable() {
            @Override
            public void run() {
            	primarySeekBarProgressUpdater();
            	runcheck=true;
            }
      };
      handler.postDelayed(note, 1000);
	}
	@Override
    protected void onResume() {
        super.onResume();
        // Redraws the visible rows so changes made while away show up.
        dataList.invalidateViews();	
        if(isMyServiceRunning(MyService.class)){
        	bottomlayout.setVisibility(View.VISIBLE);
        	if (holder.texttitle == null) implement(); // playback started after this screen was made
        	holder.texttitle.setText(MyService.title);
        	checkbackground = false;
        	// Both branches cancel the notification created in onPause; only the icon differs.
        	if(MyService.pausecheck==true){
        		if(nPanel!=null){
        			nPanel.notificationCancel();
        		}
        		holder.buttonPlayPause.setImageResource(R.drawable.play);
        	}else{
        		if(nPanel!=null){
        			nPanel.notificationCancel();
        		}
        		holder.buttonPlayPause.setImageResource(R.drawable.pause);
        	}
        }
    }
	public void onClick(View v){
		switch(v.getId()){
		case R.id.ButtonTestPlayPause:

			if(isMyServiceRunning(MyService.class)){
				// Resuming removes the latest refresh step, while pausing starts a new refresh
				// chain.
				if(!MyService.mediaPlayer.isPlaying()){
					
					MyService.mediaPlayer.start();
	            	MyService.pausecheck=false;
		        	holder.buttonPlayPause.setImageResource(R.drawable.pause);
		        	if(runcheck){
		        		runcheck=false;
		        		handler.removeCallbacks(note);
		        	}
				}else{
					MyService.mediaPlayer.pause();
	            	MyService.pausecheck=true;
		        	holder.buttonPlayPause.setImageResource(R.drawable.play);
		        	primarySeekBarProgressUpdater();
				}
			}else{
				progress.setCancelable(false);
				// With no service yet, this starts it and the refresh loop; the progress dialog is
				// not shown first on this path.
				startService(new Intent(this,MyService.class));
				progress.dismiss();
				stopcheck =true;
				primarySeekBarProgressUpdater();
			}
			break;
		case R.id.texttitle:
			// Tapping the title opens MusicPlayer.
			startActivity(new Intent(this,MusicPlayer.class));
			break;
		default:
			break;
		}
	}

	/**
	 * True if any running service reports this class's fully qualified name.
	 */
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
	protected void onDestroy() {
		super.onDestroy();
		// Stops the refresh loops so they no longer update views of a destroyed activity: every
		// chain, also one whose note was replaced by a later call.
		handler.removeCallbacksAndMessages(null);
		if(runcheck){
    		runcheck=false;
    		handler.removeCallbacks(note);
    	}
	}
	/**
	 * Binds holder to the bar's views, makes this activity their click listener, shows the current
	 * title and icon, and starts the refresh loop. It must run before any other code uses holder.
	 */
	public void implement(){
		holder.texttitle = (TextView) findViewById(R.id.texttitle);
		holder.buttonPlayPause = (ImageView) findViewById(R.id.ButtonTestPlayPause);
		holder.texttitle.setText(MyService.title);
		holder.buttonPlayPause.setOnClickListener(this);
		holder.texttitle.setOnClickListener(this);
		if(MyService.pausecheck==true){
	    	holder.buttonPlayPause.setImageResource(R.drawable.play);
		}else{
			holder.buttonPlayPause.setImageResource(R.drawable.pause);
		}
		primarySeekBarProgressUpdater();
	}
	/**
	 * With a running service, newtrack is called on this screen's MyService instance and the
	 * latest refresh step is replaced by a fresh chain. The title is set straight from
	 * MyService.title, and the loop updates it each second afterwards.
	 */
	public void playnext(){
		if(isMyServiceRunning(MyService.class)){
		service.newtrack();
		if(runcheck){
    		runcheck=false;
            handler.removeCallbacks(note);
		}
		holder.texttitle.setText(MyService.title);
    	primarySeekBarProgressUpdater();
		}else{
			if(runcheck){
				runcheck=false;
	            handler.removeCallbacks(note);
	        }
			progress.show();
			progress.setCancelable(false);
			startService(new Intent(this,MyService.class));
			progress.dismiss();
			stopcheck =true;
			holder.texttitle.setText(MyService.title);
            primarySeekBarProgressUpdater();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Build.VERSION.SDK holds the API level as a string. Only the first Back press, not key
		// repeats, is passed to onBackPressed.
		if(Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }
    return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
	    Log.d("CDA", "onBackPressed Called");
	    	// Back starts the home screen as a new task instead of finishing, so this activity and
	    	// its state stay alive.
	    	Intent setIntent = new Intent(Intent.ACTION_MAIN);
	        setIntent.addCategory(Intent.CATEGORY_HOME);
	        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(setIntent);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// A notification panel is created only for a track that is playing, not paused, when the
		// screen goes to the background; onResume cancels it.
		if(isMyServiceRunning(MyService.class)){
			checkbackground = true;
            if(!MyService.pausecheck){
            	nPanel = new NotificationPanel(this);
            }
		}
	}
}
