/*
 * Shows and controls the current playback on a full screen. Every second it copies MyService's
 * static fields (title, times, seek progress, buffered percentage, pause flag, artwork URL) into
 * the views. The buttons act on MyService.mediaPlayer and those same static fields, or start the
 * service if it isn't running. The list that next moves through is chosen by
 * TabActivity.classcheck, which the list screens set.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * The player screen: title, artwork, time played and left, the seek bar, and play/pause, next,
 * previous and stop, all read from and sent to MyService's static state.
 */
public class MusicPlayer extends Activity implements View.OnClickListener {
	/**
	 * A plain MyService object created here with new, used only to call next and previous.
	 */
	MyService service;
	MyService.Helper holder;
	private final Handler handler = new Handler();
	Runnable note;
	String shownImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_player);
		service = new MyService();
		holder = new MyService.Helper();
		holder.seekBarProgress = (SeekBar) findViewById(R.id.seekbar);
		holder.buttonPlayPause = (ImageView) findViewById(R.id.ButtonTestPlayPause);
		holder.buttonstop = (ImageView) findViewById(R.id.buttonstop);
		holder.texttitle = (TextView) findViewById(R.id.texttitle);
		holder.timeleft = (TextView) findViewById(R.id.timeleft);
		holder.timestart = (TextView) findViewById(R.id.timestart);
		holder.songicon = (ImageView) findViewById(R.id.songicon);
		holder.buttonnext = (ImageView) findViewById(R.id.ButtonTestNext);
		holder.buttonprevious = (ImageView) findViewById(R.id.ButtonTestPrevious);
		holder.buttonPlayPause.setOnClickListener(this);
		holder.buttonstop.setOnClickListener(this);
		holder.buttonnext.setOnClickListener(this);
		holder.buttonprevious.setOnClickListener(this);
		holder.songicon.setImageResource(R.drawable.download);
		primarySeekBarProgressUpdater();
	}

	/** Shows the service's state, then again every second. */
	private void primarySeekBarProgressUpdater() {
		holder.texttitle.setText(MyService.title);
		holder.timestart.setText(MyService.starttime);
		holder.timeleft.setText(MyService.time);
		holder.seekBarProgress.setProgress(MyService.seekbarprogress);
		holder.seekBarProgress.setSecondaryProgress(MyService.percentage);
		holder.buttonPlayPause.setImageResource(MyService.pausecheck ? R.drawable.play : R.drawable.pause);
		// A null artwork_url shows the placeholder, as the rows do.
		if (!TextUtils.equals(MyService.url_image, shownImage)) {
			// Picasso is asked to load only when the URL changes, so the once-a-second refresh
			// does not reload the artwork each time.
			shownImage = MyService.url_image;
			Picasso.with(this).load(shownImage).placeholder(R.drawable.download).into(holder.songicon);
		}
		// Each run posts exactly one new runnable, so only one is pending at a time and
		// onDestroy's removal of note ends the loop.
		note = new Runnable() {
			@Override
			public void run() {
				primarySeekBarProgressUpdater();
			}
		};
		handler.postDelayed(note, 1000);
	}

	@Override
	public void onClick(View v) {
		// Without a running service, the tap never touches MyService.mediaPlayer.
		if (!isMyServiceRunning(MyService.class)) {
			// As in the bottom bars and the receiver: with no service running, a button starts it.
			if (v.getId() != R.id.buttonstop) {
				startService(new Intent(this, MyService.class));
			}
			return;
		}
		switch (v.getId()) {
		case R.id.ButtonTestPlayPause:
			// pausecheck mirrors the player, so both the icon set below and the refresh each
			// second show play while paused.
			if (MyService.mediaPlayer.isPlaying()) {
				MyService.mediaPlayer.pause();
				MyService.pausecheck = true;
			} else {
				MyService.mediaPlayer.start();
				MyService.pausecheck = false;
			}
			break;
		case R.id.ButtonTestNext:
			service.next(listSize(), 1);
			break;
		case R.id.ButtonTestPrevious:
			service.previous(1);
			break;
		case R.id.buttonstop:
			// The player is stopped and pausecheck set before the service stops, so the icon
			// switches to play at once.
			MyService.mediaPlayer.stop();
			MyService.pausecheck = true;
			stopService(new Intent(this, MyService.class));
			break;
		default:
			break;
		}
		holder.buttonPlayPause.setImageResource(MyService.pausecheck ? R.drawable.play : R.drawable.pause);
	}

	// The size of the list that TabActivity.classcheck picks, as the receiver reads it.
	private int listSize() {
		// For example, after a row tap on the search results classcheck is 1, so next is bounded
		// by the search list's count.
		if (TabActivity.classcheck == 1) {
			return TabActivity.searchList.size();
		} else if (TabActivity.classcheck == 2) {
			return TabActivity.favouriteList.size();
		}
		return TabActivity.contactList.size();
	}

	/**
	 * Scans every running service for MyService's class name; each button tap runs the scan.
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
		handler.removeCallbacks(note);
	}
}
