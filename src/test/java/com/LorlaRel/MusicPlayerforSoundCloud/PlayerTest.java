/*
 * Robolectric tests of the player screen. Each test builds a Phone, launches the tab host, taps a
 * Music row to start that track, and taps the title to open the MusicPlayer that tap started. It
 * then presses next, previous, stop and play/pause, and checks the screen's title, artwork, seek
 * bar and time labels against the static fields of MyService and TabActivity. openPlayerOnRow must
 * run first in each test, since it sets the shared phone field that the rest of the test reads.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.image;
import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The player screen, opened from the Music tab's bottom bar while a track plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	Phone phone;

	/**
	 * The order of the steps matters: a row click starts a track, one second of play lets it
	 * begin, and only then does the click on the title open the player.
	 */
	MusicPlayer openPlayerOnRow(int row) throws Exception {
		phone = new Phone();
		SongList music = phone.launch(new Intent());
		shadowOf(SongList.lv).performItemClick(row);
		phone.play(1000);
		music.findViewById(R.id.texttitle).performClick();
		return phone.openStarted(music);
	}

	/**
	 * Turns an "mm:ss" label into seconds, so "02:53" gives 2 * 60 + 53 = 173. It reads the first
	 * two characters and everything after the colon, so minutes must have two digits.
	 */
	static int seconds(String time) {
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
	}

	@Test
	public void playerShowsTheTrackAndItsButtonsControlPlayback() throws Exception {
		MusicPlayer player = openPlayerOnRow(7);
		View screen = player.getWindow().getDecorView();
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekbar);
		phone.play(1000);
		assertEquals("Golden Hour", text(screen, R.id.texttitle));
		// Picasso fetches the artwork on its own threads, in real time.
		for (int i = 0; i < 100 && image(screen, R.id.songicon) == R.drawable.download; i++) {
			// Real sleeps give the image threads time to finish. The loop gives up after 100
			// rounds of 50 ms, about five seconds in all.
			Thread.sleep(50);
			phone.play(50);
		}
		ImageView songicon = (ImageView) player.findViewById(R.id.songicon);
		int pixel = ((BitmapDrawable) songicon.getDrawable()).getBitmap().getPixel(45, 45);
		assertTrue("the stand-in's blue artwork", Color.blue(pixel) > 150 && Color.red(pixel) < 100);
		int progress = seekBar.getProgress();
		phone.play(20000);
		assertTrue(seekBar.getProgress() > progress);
		int played = seconds(text(screen, R.id.timestart));
		int left = seconds(text(screen, R.id.timeleft));
		// The two labels should add up to the track's 173 s. One second of slack covers each label
		// rounding on its own.
		assertTrue(played >= 20 && Math.abs(played + left - 173) <= 1);

		// A second tap while the first change loads is ignored.
		player.findViewById(R.id.ButtonTestNext).performClick();
		player.findViewById(R.id.ButtonTestNext).performClick();
		phone.play(1000);
		assertEquals("Slow Morning", text(screen, R.id.texttitle));
		assertEquals(R.drawable.download, image(screen, R.id.songicon));
		player.findViewById(R.id.ButtonTestPrevious).performClick();
		phone.play(1000);
		assertEquals("Golden Hour", MyService.title);
		assertTrue(MyService.mediaPlayer.isPlaying());

		// Captured before the stop tap, so the END check below reads the player that was playing,
		// not whatever MyService.mediaPlayer holds afterwards.
		MediaPlayer playing = MyService.mediaPlayer;
		player.findViewById(R.id.buttonstop).performClick();
		phone.settle();
		assertNull(phone.service);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
		assertEquals(R.drawable.play, image(screen, R.id.ButtonTestPlayPause));
		player.findViewById(R.id.ButtonTestPlayPause).performClick();
		phone.play(1000);
		assertEquals("Golden Hour", MyService.title);
		assertTrue(MyService.mediaPlayer.isPlaying());
		assertEquals(R.drawable.pause, image(screen, R.id.ButtonTestPlayPause));
	}

	@Test
	public void previousAtTheFirstTrackStaysThereWithTheToast() throws Exception {
		MusicPlayer player = openPlayerOnRow(0);
		player.findViewById(R.id.ButtonTestPrevious).performClick();
		phone.play(1000);
		assertEquals("This is the last track", ShadowToast.getTextOfLatestToast());
		assertEquals("Morning Light", MyService.title);
		assertTrue(MyService.mediaPlayer.isPlaying());
	}

	@Test
	public void nextWhileTheTrackEndsLeavesTheAutomaticAdvance() throws Exception {
		MusicPlayer player = openPlayerOnRow(0);
		// Seeks to 10 ms before row 0's 215000 ms length, so the track ends while the Next tap is
		// being handled.
		MyService.mediaPlayer.seekTo(215000 - 10);
		phone.play(50);
		player.findViewById(R.id.ButtonTestNext).performClick();
		phone.play(1000);
		assertEquals("City Rain", MyService.title);
		// A position1 of 1 shows that the track's end and the tap together moved one row, not two.
		assertEquals(1, TabActivity.position1);
		assertTrue(MyService.mediaPlayer.isPlaying());
	}
}
