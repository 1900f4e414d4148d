/*
 * Streams tracks with a MediaPlayer held in static fields, taking each track from one of
 * TabActivity's lists. onCreate reads TabActivity.position1 and resolves the stream address, title
 * and artwork through setposition. It then prepares the player in Async, off the main thread, and
 * starts it there. A track change from next, previous, newtrack or completion releases the player
 * and builds a new one. After a short handler delay it runs Async2, which resolves url again from
 * position and starts playback. Once a track is started, primarySeekBarProgressUpdater reposts
 * itself every 150 ms to refresh the static time, starttime and seekbarprogress values that other
 * classes read.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Plays tracks from one of three TabActivity lists picked by TabActivity.classcheck (0
 * contactList, 1 searchList, 2 favouriteList). Playback state lives in static fields so other
 * classes can read it without binding.
 */
public class MyService extends Service implements MediaPlayer.OnCompletionListener,MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener{

	/**
	 * Replaced by a new instance on every track change and set to null in onDestroy, so the load
	 * tasks check for null before they use it.
	 */
	public static MediaPlayer mediaPlayer; 
	/**
	 * The current track's length as read by getDuration after a load;
	 * primarySeekBarProgressUpdater divides by it.
	 */
	int mediaFileLengthInMilliseconds;
	/**
	 * The running instance; the track-change methods register listeners and build toasts through
	 * it.
	 */
	static MyService service;
	public static String title;

	/**
	 * While a track change is loading, this and previouscheck are false, and next and previous
	 * return at once.
	 */
	public static boolean nextcheck=true;
	public static boolean previouscheck=true;
	public static final Handler handler = new Handler();

	/**
	 * The last buffering percentage reported by the player, from 0 to 100.
	 */
	static int percentage;
	/**
	 * The elapsed share of the track as a whole percent, for a seek bar.
	 */
	static int seekbarprogress;
	/**
	 * Right after a load this holds the track length, and during playback the remaining time, both
	 * as mm:ss.
	 */
	public static String time;
	public static String starttime;
	/**
	 * True when the player is paused; the track-change code stops the player when it is playing or
	 * when this is true.
	 */
	static boolean pausecheck=false;
	/**
	 * Index into the list chosen by TabActivity.classcheck; most changes copy it back to
	 * TabActivity.position1.
	 */
	static int position;
	public static String url;
	/**
	 * Appended to every stream_url taken from a list entry.
	 */
	private final String url1="?client_id=YOUR_CLIENT_ID";
	ProgressDialog progressBar;
	public static Runnable note;
    /**
     * Set true by the first tick that runs; the stop paths remove note only when it is set.
     */
    boolean runcheck =false;
    static String url_image=null;
    
    /**
     * Holds references to the player screen's widgets so a single object can carry them around.
     */
    public static class Helper{
		public SeekBar seekBarProgress;
		public ImageView buttonPlayPause;
		public ImageView buttonstop;
		public TextView texttitle;
		public TextView timeleft;
		public TextView timestart;
		public ImageView songicon;
		public ImageView buttonnext;
		public ImageView buttonprevious;
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; callers reach the playback state through the static fields.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		service = this;
		// If this index is out of range, setposition loads entry 0, but position keeps the value
		// read here.
		position=TabActivity.position1;
		url =setposition(position);
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		// prepare blocks while the stream connects, so it runs on Async's background thread rather
		// than in onCreate.
		Async mAync = new Async();
		mAync.execute();
		

	}
	
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {

		percentage = percent;

	}

	public void onCompletion(MediaPlayer arg0) {
		pausecheck=false;
		try {
			// Steps forward first; completechecker undoes the step past the end. Example: with 5
			// entries and position 4, the index becomes 5, then goes back to 4 and nothing new
			// plays.
			TabActivity.position1 =++position;
			
			// If classcheck is outside 0–2, no branch runs and position stays advanced with no new
			// track.
			if (TabActivity.classcheck == 0) {
				int listsize=TabActivity.contactList.size();
				completechecker(listsize);
			}

			else if (TabActivity.classcheck == 1) {
				int listsize=TabActivity.searchList.size();
				completechecker(listsize);
			}
			else if (TabActivity.classcheck == 2) {
				int listsize=TabActivity.favouriteList.size();
				completechecker(listsize);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The parameter hides the static position. An out-of-range index plays entry 0, but the static
	 * position keeps the old value. This also sets url, title and url_image. An empty list throws,
	 * and a classcheck other than 0–2 returns url unchanged.
	 */
	public String setposition(int position) {
		if (TabActivity.classcheck == 0) {
			if (position < TabActivity.contactList.size() && position >= 0) {

				url=TabActivity.contactList.get(position).get("stream_url")+url1;
				title=TabActivity.contactList
						.get(position).get("title");
				url_image=TabActivity.contactList.get(position).get("artwork_url");

			} else {
				  position=0;
				url=TabActivity.contactList.get(position).get("stream_url")+url1;
				title=TabActivity.contactList
						.get(position).get("title");
				url_image=TabActivity.contactList.get(position).get("artwork_url");

			}

		}
		else if (TabActivity.classcheck == 1) {
			if (position < TabActivity.searchList.size() && position >= 0) {
				
				url=TabActivity.searchList.get(position).get("stream_url")+url1;
				title=TabActivity.searchList
						.get(position).get("title");
				url_image=TabActivity.searchList.get(position).get("artwork_url");
				
			} else {

				position=0;
				url=TabActivity.searchList
						.get(position).get("stream_url")+url1;
				title=TabActivity.searchList
						.get(position).get("title");
				url_image=TabActivity.searchList.get(position).get("artwork_url");

			}

		}
		else if (TabActivity.classcheck == 2) {
			if (position < TabActivity.favouriteList.size() && position >= 0) {
				
				url=TabActivity.favouriteList
						.get(position).get("stream_url")+url1;
				title=TabActivity.favouriteList
						.get(position).get("title");
				url_image=TabActivity.favouriteList.get(position).get("artwork_url");
			
			} else {
				 position=0;
				 url=TabActivity.favouriteList
						.get(position).get("stream_url")+url1;
				 title=TabActivity.favouriteList
							.get(position).get("title");
			 url_image=TabActivity.favouriteList.get(position).get("artwork_url");
			}

		}
		return url;
	}


	

	
	public class Async extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				mediaPlayer.setDataSource(url);
				// If setDataSource or prepare throws, the exception is only printed, and
				// onPostExecute still runs on the unprepared player.
				mediaPlayer.prepare();

			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mediaPlayer == null) return; // the service stopped while this loaded
			mediaFileLengthInMilliseconds=mediaPlayer.getDuration();
			int duration=mediaFileLengthInMilliseconds;
			// Example: 185000 ms gives 185 s, so 3 minutes and 5 seconds, shown as "03:05". The
			// minutes wrap at 60, so 61 minutes shows "01:00".
			long ssecond = (duration / 1000) % 60;
			long sminute = (duration / (60 * 1000)) % 60;
			time =String.format("%02d:%02d", sminute, ssecond);
			starttime=String.format("%02d:%02d", 0,0);

			// A newly prepared player is not playing, so it starts; the else branch pauses a
			// player that is already playing.
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				pausecheck = false;
			} else {
				mediaPlayer.pause();
				pausecheck = true;
			}
			primarySeekBarProgressUpdater();

		}

	}
	
	/**
	 * Example: at 30000 of 120000 ms, seekbarprogress is 25, starttime is "00:30" and time is
	 * "01:30". The float cast keeps the quotient from being truncated to 0 before it is multiplied
	 * by 100.
	 */
	private void primarySeekBarProgressUpdater() {
		
		if (mediaPlayer != null ) {
			// While paused, the values keep their last reading, but the loop below keeps
			// reposting.
			if (mediaPlayer.isPlaying()){
			
			seekbarprogress=(int)(((float)mediaPlayer.getCurrentPosition()/mediaFileLengthInMilliseconds)*100); // This math construction give a percentage of "was playing"/"song length"
			int elapsed = mediaPlayer.getCurrentPosition();
			int remaining = mediaFileLengthInMilliseconds - mediaPlayer.getCurrentPosition();

			int ssecond = (elapsed / 1000) % 60;
			long sminute = (elapsed / (60 * 1000)) % 60;
			long Fsecond = (remaining / 1000) % 60;
			long Fminute = (remaining / (60 * 1000)) % 60;

			time =String.format("%02d:%02d", Fminute, Fsecond);
			starttime=String.format("%02d:%02d", sminute, ssecond);
			}
		}
		// A new note is made on each tick, so removeCallbacks(note) targets the one pending now.
		// The loop reposts every 150 ms until removed; a new track's start replaces a pending one.
		handler.removeCallbacks(note);
		note = new Runnable() {
			
			public void run() {
				primarySeekBarProgressUpdater();
				runcheck=true;
				 Log.d("MyService", "Myservice Handler running");
			     Log.d("MyService",String.valueOf(runcheck));
			}
		};
		handler.postDelayed(note,150);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the index so TabActivity can pick it up again.
		TabActivity.position1=position;
		if(runcheck)
		{
			runcheck=false;
			handler.removeCallbacks(note);
		}
		// Nothing outlives the service: no redraw or delayed track start, and no player or its
		// sound. A change still loading finds no player, and next and previous are free again.
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		nextcheck = previouscheck = true;

	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		TabActivity.position1=position;
		// Stops the progress loop before the player is reset.
		if (mediaPlayer.isPlaying() && mediaPlayer != null) {
			if(runcheck)
			{
				runcheck=false;
			handler.removeCallbacks(note);
			}
		}
		// reset returns the player to its idle state, so Async can call setDataSource and prepare
		// on it again with the current url.
		mediaPlayer.reset();
		Async mAync = new Async();
		mAync.execute();
			
		// Returning false means the player also calls its completion listener for this error.
		return false;

	}
	
	/**
	 * Steps forward n tracks. With n = 1 at the last index, the overshoot is undone and the
	 * lasttrack toast shows. A tap while a change still loads is ignored.
	 */
	public void next(int listsize,int n) {
		try {
			if (!nextcheck) return;
			// The new index is copied to TabActivity.position1 before the range check, and the
			// check below corrects it.
			position = position + n;
			TabActivity.position1 = position;
			if (position>= listsize) {
				position=position-1;
				TabActivity.position1 = position;
				Toast.makeText(
						service,
						service.getResources().getString(
								R.string.lasttrack),
								Toast.LENGTH_SHORT).show();
			
				// This branch is reached only when listsize is 0 or less.
				if (position < 0) {

					position = 0;
					TabActivity.position1 = position;

				}

			}

			else {
				
				// Blocks repeated taps, and previous, until Async2.onPostExecute sets it true again.
				if (nextcheck) {
					nextcheck=false;
					previouscheck=false;
					if (mediaPlayer != null) {
						// The player is stopped only when it is playing or paused, and then
						// released; a released player cannot be reused, so a new one is built.
						if (mediaPlayer.isPlaying() || pausecheck){
							mediaPlayer.stop();
							pausecheck = false;
							if(runcheck)
							{
								runcheck=false;
							handler.removeCallbacks(note);
							}

						}
						mediaPlayer.release();
						mediaPlayer = null;
						
					}

					mediaPlayer = new MediaPlayer();
						mediaPlayer.setOnBufferingUpdateListener(service);
					mediaPlayer.setOnCompletionListener(service);
				
					// Async2 reads position when it runs, so the index set above decides which
					// track loads.
					handler.postDelayed(new Runnable() {
						
						public void run() {
													service.new Async2().execute();
								
						}
					},70);
					

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Loads the track at TabActivity.position1, which the caller sets first. Unlike next and
	 * previous, it neither checks nor clears nextcheck and previouscheck; Async2 sets both true
	 * when it finishes.
	 */
	public void newtrack() {
		try{
		
		position = TabActivity.position1;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying() || pausecheck){
				mediaPlayer.stop();
				pausecheck = false;
				if(runcheck)
				{
					runcheck=false;
				handler.removeCallbacks(note);
				}

			}
			mediaPlayer.release();
			mediaPlayer = null;
		}

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(service);
		mediaPlayer.setOnCompletionListener(service);


handler.postDelayed(new Runnable() {
			
			public void run() {
				service.new Async2().execute();
				
				
			}
		},70);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void previous(int n) {
		try {
			if (!previouscheck) return;
			position = position - n;
			TabActivity.position1 = position;

			// Example: at position 0, a step of 1 gives -1, which is clamped back to 0; the
			// lasttrack toast shows and no track is reloaded.
			if (position < 0) {
				position = 0;
				TabActivity.position1 = position;
				Toast.makeText(service,
						service.getResources().getString(R.string.lasttrack),
						Toast.LENGTH_SHORT).show();

			} else {

				if (previouscheck) {
					previouscheck=false;
					nextcheck=false;
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying() || pausecheck) {
							mediaPlayer.stop();
							pausecheck = false;
							if(runcheck)
							{
								runcheck=false;
							handler.removeCallbacks(note);
							}
						}
						mediaPlayer.release();
						mediaPlayer = null;
					}

					mediaPlayer = new MediaPlayer();
					mediaPlayer.setOnBufferingUpdateListener(service);
					mediaPlayer.setOnCompletionListener(service);
					
					handler.postDelayed(new Runnable() {
						
						public void run() {
													service.new Async2().execute();
								
						}
					},70);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Called by onCompletion after position has been increased. Past the end of the list, the
	 * index steps back by one and playback stays ended. Otherwise the next track is loaded.
	 */
	public void completechecker(int listsize) {

		if (position >= listsize) {

			TabActivity.position1=--position;
			if (position < 0) {

				position = 0;
				TabActivity.position1=0;

			}

		}

		else {
			
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying() || pausecheck){
					mediaPlayer.stop();
					pausecheck = false;
					
					if(runcheck)
					{
						runcheck=false;
					handler.removeCallbacks(note);
					}

				}

				mediaPlayer.release();
				mediaPlayer = null;
				
			}

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			// Start the next track after a short delay; next and previous wait for it.
			nextcheck = previouscheck = false;
			handler.postDelayed(new Runnable() {
				
				public void run() {
											new Async2().execute();
						
				}
			},100);

		}

	}
	
	/**
	 * Like Async, but it first resolves url from position on the background thread. After loading
	 * it starts playback without checking whether the player is already playing, and it re-enables
	 * next and previous.
	 */
	public class Async2 extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				//checkposition        

				url=setposition(position);
					

				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(url);
				mediaPlayer.prepare();

			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mediaPlayer == null) return; // the service stopped while this loaded
			
			mediaFileLengthInMilliseconds=mediaPlayer.getDuration();
			
			int duration=mediaFileLengthInMilliseconds;
			long ssecond = (duration / 1000) % 60;
			long sminute = (duration / (60 * 1000)) % 60;
			time =String.format("%02d:%02d", sminute, ssecond);
			starttime=String.format("%02d:%02d", 0,0);

			
			mediaPlayer.start();
			pausecheck = false;
				
			
			primarySeekBarProgressUpdater();
			// Lets next and previous act again now that the new track has started.
			nextcheck=true;
			previouscheck=true;

		}
	
}
}
