/*
 * Shows an ongoing player notification with id 2 and keeps it up to date. The constructor builds
 * the notification and a RemoteViews layout. It wires the previous, play/pause and next buttons to
 * broadcasts and the text area to reopen TabActivity. Then it starts a redraw loop. Each redraw
 * reads MyService.pausecheck and MyService.title, posts the notification again, and schedules the
 * next redraw one second later. notificationCancel stops this loop and removes the notification.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotificationPanel
{
    public static NotificationCompat.Builder nBuilder;
    public static NotificationManager nManager;

    private Context parent;
    // Static like nBuilder: the receiver changes the panel's own view, which keeps the buttons' intents.
    static RemoteViews remoteView;
    public static int nextcheck=0;
	public static int previouscheck=0;
	MyService.Helper helper;
	/**
	 * The pending redraw; each redraw replaces it with a new Runnable.
	 */
	Runnable note;
    /**
     * Set true once the first scheduled redraw has run.
     */
    boolean runcheck=false;
    Handler handler; 
Intent notificationIntent;
    public NotificationPanel(Context aParent)
    {
        parent = aParent;

        // The content text is taken from the title only here; later redraws change only the title
        // in the remote view.
        nBuilder = new NotificationCompat.Builder(parent)
                .setContentTitle(parent.getResources().getString(R.string.musicplayer))
                .setSmallIcon(R.drawable.size)
                .setContentText(MyService.title)
                .setOngoing(true);

        helper=new MyService.Helper();
        handler=new Handler();
        remoteView = new RemoteViews(parent.getPackageName(),R.layout.notificationview);
        setListeners(remoteView);
        nBuilder.setContent(remoteView);
        primarySeekBarProgressUpdater();
    }

    public void setListeners(RemoteViews view)
    {
        // Previous track

        Intent switchIntent1 = new Intent("com.LorlaRel.MusicPlayerforSoundCloud.ACTION_PREVIOUS");
        // All three buttons use request code 100, but their intents have different actions, so the
        // PendingIntents stay separate.
        PendingIntent pendingSwitchIntent1 = PendingIntent.getBroadcast(parent, 100, switchIntent1, 0);
        view.setOnClickPendingIntent(R.id.ButtonTestPrevious, pendingSwitchIntent1);
       
//Play pause
        Intent switchIntent = new Intent("com.LorlaRel.MusicPlayerforSoundCloud.ACTION_PLAY");
        PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(parent, 100, switchIntent, 0);
        view.setOnClickPendingIntent(R.id.ButtonTestPlayPause, pendingSwitchIntent);

     //next track

        Intent switchIntent2 = new Intent("com.LorlaRel.MusicPlayerforSoundCloud.ACTION_NEXT");
        PendingIntent pendingSwitchIntent2 = PendingIntent.getBroadcast(parent, 100, switchIntent2, 0);
        view.setOnClickPendingIntent(R.id.ButtonTestNext, pendingSwitchIntent2);
//Click on notification

            if(TabActivity.positiontab==0)
            {
          	  notificationIntent = new Intent(parent, TabActivity.class);
          	  notificationIntent.putExtra("Tab", 0);
            }

        	else if(TabActivity.positiontab==1){
        		notificationIntent = new Intent(parent, TabActivity.class);
              	  notificationIntent.putExtra("Tab", 1);
        	}
        	else if(TabActivity.positiontab==2){
        		notificationIntent = new Intent(parent, TabActivity.class);
              	  notificationIntent.putExtra("Tab", 2);
        	}
        	else
        	{
        		notificationIntent = new Intent(parent, TabActivity.class);
            	  notificationIntent.putExtra("Tab", 3);
        	}

             // classcheck is copied at the time setListeners runs, so the extra records the list
             // in use when the panel was built.
             notificationIntent.putExtra("recheck", 1);
             notificationIntent.putExtra("classcheck", TabActivity.classcheck);
             notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
             // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
             // request code, so a click carries the newest values.
             PendingIntent pendingIntent = PendingIntent.getActivity(parent, 0,
                     notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
             view.setOnClickPendingIntent(R.id.textlayout, pendingIntent);
    }
    public void notificationCancel()
    {
    	// Stops the redraw, also when its first run has not set runcheck yet.
    	handler.removeCallbacksAndMessages(null);
    	if(runcheck)
		{
			runcheck=false;
		handler.removeCallbacks(note);
		}
    	// Uses the same id, 2, that the redraw posts under.
    	nManager.cancel(2);
    }

    /**
     * Example: when MyService.pausecheck is true, the button shows the play icon, and otherwise
     * the pause icon.
     */
    private void primarySeekBarProgressUpdater() {

        if(MyService.pausecheck)
        {
        	remoteView.setImageViewResource(R.id.ButtonTestPlayPause, R.drawable.play);
        }
        else
        {
        	remoteView.setImageViewResource(R.id.ButtonTestPlayPause, R.drawable.pause);
        }
     
        remoteView.setTextViewText(R.id.texttitle,MyService.title);
        // The builder is shared by all panels: each redraw puts this panel's view on it.
        nBuilder.setContent(remoteView);
        // Looked up on each redraw, which also sets nManager before notificationCancel can use it.
        nManager = (NotificationManager) parent.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(2, nBuilder.build());
        note= new Runnable() {
			
			public void run() {
				primarySeekBarProgressUpdater();
				runcheck=true;
			}
		};
        // Schedules the next redraw, so the notification refreshes about once a second until the
        // handler is cleared.
        handler.postDelayed(note,1000);
    }

}
