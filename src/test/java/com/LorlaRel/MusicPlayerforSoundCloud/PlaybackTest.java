/*
 * Drives playback end to end from the Search tab. Each test searches for pop and waits for the
 * three results, then taps rows, the bottom bar or the notification panel. It checks MyService's
 * static state, the bar's views and the notification. Phone starts and stops the service and
 * advances time in 50 ms steps, which lets tracks end and the panel refresh.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.image;
import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Playback from the Search tab's list of three pop tracks: Summer Drive, Golden Hour, Last Dance. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	Phone phone;
	SearchActivity search;
	View bar;

	@Before
	public void searchPop() throws Exception {
		phone = new Phone();
		phone.launch(new Intent());
		search = phone.openTab(1);
		EditText field = (EditText) search.findViewById(R.id.search_filter);
		// The field gets focus both in the view tree and as the activity's current focus, as after
		// a user typed in it.
		field.requestFocus();
		shadowOf(search).setCurrentFocus(field);
		field.setText("pop");
		search.findViewById(R.id.search).performClick();
		// Waits for the search request, so the three rows exist before any test taps them.
		phone.settle();
		bar = search.findViewById(R.id.bottomlayout);
	}

	void tapRow(int position) {
		shadowOf(SearchActivity.lv).performItemClick(position);
		// One second lets the service start and the player begin playing.
		phone.play(1000);
	}

	@Test
	public void rowTapPlaysThatTrackAndAnotherRowSwitches() {
		tapRow(0);
		assertTrue(MyService.mediaPlayer.isPlaying());
		assertEquals(1, TabActivity.classcheck);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Summer Drive", text(bar, R.id.texttitle));
		assertEquals(R.drawable.pause, image(bar, R.id.ButtonTestPlayPause));
		tapRow(2);
		assertTrue(MyService.mediaPlayer.isPlaying());
		assertEquals("Last Dance", text(bar, R.id.texttitle));
	}

	@Test
	public void barPlayPausePausesAndResumes() {
		tapRow(0);
		bar.findViewById(R.id.ButtonTestPlayPause).performClick();
		assertFalse(MyService.mediaPlayer.isPlaying());
		assertEquals(R.drawable.play, image(bar, R.id.ButtonTestPlayPause));
		bar.findViewById(R.id.ButtonTestPlayPause).performClick();
		assertTrue(MyService.mediaPlayer.isPlaying());
		assertEquals(R.drawable.pause, image(bar, R.id.ButtonTestPlayPause));
	}

	@Test
	public void endOfTrackPlaysTheNextAndTheLastStopsThere() {
		tapRow(1);
		// Golden Hour is row 1; after 173 seconds it has ended and playback has moved on to row 2,
		// Last Dance.
		phone.play(173000);
		assertEquals("Last Dance", MyService.title);
		assertTrue(MyService.mediaPlayer.isPlaying());
		// Past the last track's end nothing follows: the player stops and position1 stays at 2.
		phone.play(165000);
		assertFalse(MyService.mediaPlayer.isPlaying());
		assertEquals("Last Dance", MyService.title);
		assertEquals(2, TabActivity.position1);
	}

	Notification notification() {
		NotificationManager manager = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 2 is the id the notification panel is posted under.
		return shadowOf(manager).getNotification(2);
	}

	View panel() {
		// Inflates the notification's RemoteViews into a throwaway FrameLayout, so its buttons can
		// be found and clicked.
		return notification().contentView.apply(phone.app, new FrameLayout(phone.app));
	}

	/** A tap on a view of the notification, which sends its PendingIntent, and the next one soon after. */
	void tapNotification(int id) {
		panel().findViewById(id).performClick();
		// 300 ms lets the sent intent be handled before the next check.
		phone.play(300);
	}

	@Test
	public void notificationControlsPlaybackUntilTheAppComesBack() {
		tapRow(1);
		// Leaving the app while a track plays posts the ongoing panel with its title.
		phone.leave();
		assertEquals("Golden Hour", shadowOf(notification()).getContentText());
		assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
		tapNotification(R.id.ButtonTestPlayPause);
		assertFalse(MyService.mediaPlayer.isPlaying());
		assertEquals("Golden Hour", text(panel(), R.id.texttitle));
		tapNotification(R.id.ButtonTestPlayPause);
		assertTrue(MyService.mediaPlayer.isPlaying());
		tapNotification(R.id.ButtonTestNext);
		assertEquals("Last Dance", MyService.title);
		assertTrue(MyService.mediaPlayer.isPlaying());
		tapNotification(R.id.ButtonTestNext);
		// Next at the last search result only shows a toast, and the track stays.
		assertEquals("This is the last track", ShadowToast.getTextOfLatestToast());
		assertEquals("Last Dance", MyService.title);
		tapNotification(R.id.ButtonTestPrevious);
		assertEquals("Golden Hour", MyService.title);
		// The text area opens TabActivity rather than the player.
		tapNotification(R.id.textlayout);
		Intent open = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), open.getComponent().getClassName());
		phone.comeBack();
		// Coming back cancels the panel.
		assertNull(notification());
		// Back within the panel's first second: it stays gone.
		phone.leave();
		phone.comeBack();
		phone.play(2000);
		assertNull(notification());
		// The intent keeps the lists and the tab, as the next start of TabActivity shows.
		Robolectric.buildActivity(TabActivity.class, open).setup();
		assertEquals(1, TabActivity.mTabHost.getCurrentTab());
		assertEquals(1, TabActivity.classcheck);
		assertEquals(3, TabActivity.searchList.size());
	}

	@Test
	public void notificationPreviousAtTheFirstTrackPlaysItAgain() {
		tapRow(0);
		// After five seconds of play, a position below 2000 ms tells a restart apart from carrying
		// on.
		phone.play(5000);
		phone.leave();
		tapNotification(R.id.ButtonTestPrevious);
		// Previous at row 0 stays at row 0 and plays the track again from near the start.
		assertEquals(0, TabActivity.position1);
		assertEquals("Summer Drive", MyService.title);
		assertTrue(MyService.mediaPlayer.isPlaying());
		assertTrue(MyService.mediaPlayer.getCurrentPosition() < 2000);
	}
}
