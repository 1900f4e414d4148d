/*
 * Handles the play/pause, next, previous and open buttons of the media notification. It acts on
 * MyService's static player and flags, then re-posts notification 2 through the shared builder and
 * RemoteViews from NotificationPanel. Skips are not run at once: each press bumps a counter in
 * NotificationPanel, and the whole count is handed to a MyService instance and reset only when
 * MyService's matching flag (nextcheck or previouscheck) is true. If the service is not running,
 * each playback action only starts it. Title changes reach the panel 200 ms after a skip request.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Context of the current broadcast, replaced on each call; isMyServiceRunning reads it, so it
	 * must be set first.
	 */
	Context savedContext;
	RemoteViews remoteViews;
	/**
	 * Created inside onReceive, so it posts to the looper of the thread running onReceive; the
	 * delayed title refreshes run there.
	 */
	Handler handler;
	/**
	 * A plain instance made with new on each broadcast, used only to call next and previous.
	 */
	MyService service;
	@Override
	public void onReceive(Context context, Intent intent) {
		savedContext = context;
		handler = new Handler();
		// The panel's own RemoteViews, so the change made in this call adds to its title, icon and
		// button intents.
		remoteViews = NotificationPanel.remoteView;
		service = new MyService();
		String action = intent.getAction();
		// Action names are compared ignoring case. With the service running, the button toggles
		// the player and pausecheck together and shows the icon for the new state, which is pause
		// while playing.
		if(action.equalsIgnoreCase("com.LorlaRel.MusicPlayerforSoundCloud.ACTION_PLAY")) {
			if(isMyServiceRunning(MyService.class)){
				if(!MyService.mediaPlayer.isPlaying()) {
					MyService.mediaPlayer.start();
					MyService.pausecheck = false;
					remoteViews.setImageViewResource(R.id.ButtonTestPlayPause, R.drawable.pause);
					NotificationPanel.nBuilder.setContent(remoteViews);
					NotificationPanel.nManager.notify(2, NotificationPanel.nBuilder.build()); 
				} else {
					MyService.mediaPlayer.pause();
					MyService.pausecheck = true;
					remoteViews.setImageViewResource(R.id.ButtonTestPlayPause, R.drawable.play);
					NotificationPanel.nBuilder.setContent(remoteViews);
					NotificationPanel.nManager.notify(2, NotificationPanel.nBuilder.build()); 
				}
			}else{
				// Starting the service toggles nothing here; the icon only mirrors the current
				// pausecheck.
				savedContext.startService(new Intent(savedContext,MyService.class));
				if(MyService.pausecheck){
					remoteViews.setImageViewResource(R.id.ButtonTestPlayPause, R.drawable.play);
				}else{
					remoteViews.setImageViewResource(R.id.ButtonTestPlayPause, R.drawable.pause);
				}
				NotificationPanel.nBuilder.setContent(remoteViews);
				NotificationPanel.nManager.notify(2, NotificationPanel.nBuilder.build()); 
			}
		}else if(action.equalsIgnoreCase("com.LorlaRel.MusicPlayerforSoundCloud.ACTION_NEXT")) {
			if(isMyServiceRunning(MyService.class)){
				try {
					// classcheck picks the list whose size bounds the skip: 0 is contactList, 1 is
					// searchList, 2 is favouriteList. Any other value changes nothing.
					if(TabActivity.classcheck==0){
						// Presses add up in nextcheck while MyService.nextcheck is false. Example:
						// if the flag is false for two presses and true on the third, the third
						// press calls next(size, 3) and resets the counter to 0.
						NotificationPanel.nextcheck ++;
						int listsize = TabActivity.contactList.size();
						if(MyService.nextcheck){
							int check = NotificationPanel.nextcheck;
							NotificationPanel.nextcheck = 0;
							service.next(listsize,check);
						}	
					}else if(TabActivity.classcheck==1){
						NotificationPanel.nextcheck ++;
						int listsize = TabActivity.searchList.size();
						if(MyService.nextcheck){
							int check = NotificationPanel.nextcheck;
							NotificationPanel.nextcheck = 0;
							service.next(listsize,check);
						}	
					}else if(TabActivity.classcheck==2){
						NotificationPanel.nextcheck ++;
						int listsize = TabActivity.favouriteList.size();
						if(MyService.nextcheck){
							int check = NotificationPanel.nextcheck;
							NotificationPanel.nextcheck = 0;
							service.next(listsize,check);
						}
					}
				}catch (Exception e) {
					// On any exception the same list selection runs again from the start, so the
					// counter is incremented once more for this press.
					e.printStackTrace();
					if(TabActivity.classcheck==0){
						NotificationPanel.nextcheck ++;
						int listsize = TabActivity.contactList.size();
						if(MyService.nextcheck){
							int check = NotificationPanel.nextcheck;
							NotificationPanel.nextcheck = 0;
							service.next(listsize,check);
						}	
					}else if(TabActivity.classcheck==1){
						NotificationPanel.nextcheck ++;
						int listsize = TabActivity.searchList.size();
						if(MyService.nextcheck){
							int check = NotificationPanel.nextcheck;
							NotificationPanel.nextcheck = 0;
							service.next(listsize,check);
						}	
					}else if(TabActivity.classcheck==2){
						NotificationPanel.nextcheck ++;
						int listsize = TabActivity.favouriteList.size();
						if(MyService.nextcheck){
							int check = NotificationPanel.nextcheck;
							NotificationPanel.nextcheck = 0;
							service.next(listsize,check);
						}
					}
				}
				// MyService.title is read 200 ms after the skip request rather than right away,
				// then written into the panel's title and the notification is re-posted.
				handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		                remoteViews.setTextViewText(R.id.texttitle, MyService.title);
		                NotificationPanel.nBuilder.setContent(remoteViews);
						NotificationPanel.nManager.notify(2, NotificationPanel.nBuilder.build());
		            }
		        }, 200);
			}else{
				// Without a running service the press only starts it; no skip count is recorded,
				// but the title is still refreshed after 200 ms.
				savedContext.startService(new Intent(savedContext,MyService.class));
				handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		                remoteViews.setTextViewText(R.id.texttitle, MyService.title);
		                NotificationPanel.nBuilder.setContent(remoteViews);
						NotificationPanel.nManager.notify(2, NotificationPanel.nBuilder.build());
		            }
		        }, 200);
			}
		}else if(action.equalsIgnoreCase("com.LorlaRel.MusicPlayerforSoundCloud.ACTION_PREVIOUS")) {
			if(isMyServiceRunning(MyService.class)){
				try {
					NotificationPanel.previouscheck++;
					// The counter is kept no larger than position1. Example: position1 is 1 and
					// the counter is 1; the next press makes it 2, so check is -1 and the counter
					// drops back to 1.
					int check=TabActivity.position1-NotificationPanel.previouscheck;
					if(check<0){
						NotificationPanel.previouscheck--;
					}
					// As with next, presses pile up until MyService.previouscheck is true; then
					// the total goes to previous and the counter restarts at 0.
					if(MyService.previouscheck){
						int check1 = NotificationPanel.previouscheck;	
						NotificationPanel.previouscheck = 0;
						service.previous(check1);
					}	
				}catch (Exception e) {
					e.printStackTrace();
					NotificationPanel.previouscheck++;
					int check=TabActivity.position1-NotificationPanel.previouscheck;
					if(check<0){
						NotificationPanel.previouscheck--;
					}
					if(MyService.previouscheck){
						int check1 = NotificationPanel.previouscheck;
						NotificationPanel.previouscheck = 0;
						service.previous(check1);
					}
				}
				handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		                remoteViews.setTextViewText(R.id.texttitle, MyService.title);
		                NotificationPanel.nBuilder.setContent(remoteViews);
						NotificationPanel.nManager.notify(2, NotificationPanel.nBuilder.build());
		            }
		        }, 200);
			}else{
				savedContext.startService(new Intent(savedContext,MyService.class));
				handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		                remoteViews.setTextViewText(R.id.texttitle, MyService.title);
		                NotificationPanel.nBuilder.setContent(remoteViews);
						NotificationPanel.nManager.notify(2, NotificationPanel.nBuilder.build());
		            }
		        }, 200);
			}
		}else if(action.equalsIgnoreCase("com.LorlaRel.MusicPlayerforSoundCloud.ACTION_OPEN")) {
			// Open only changes where a tap on the notification leads; playback is untouched.
			Intent notificationIntent = new Intent(savedContext, TabActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// FLAG_UPDATE_CURRENT updates an existing matching PendingIntent, and SINGLE_TOP
			// reuses TabActivity if it is already on top. The panel is re-posted with it.
			PendingIntent pendingIntent = PendingIntent.getActivity(savedContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationPanel.nBuilder.setContentIntent(pendingIntent);
			NotificationPanel.nManager.notify(2, NotificationPanel.nBuilder.build());
		}
	}
	/**
	 * Matches by fully qualified class name against every running service the ActivityManager
	 * reports.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) savedContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
	}
}
