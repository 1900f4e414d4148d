package com.LorlaRel.MusicPlayerforSoundCloud;

import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.image;
import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The player screen, opened from the Music tab's bottom bar while Golden Hour (2:53) plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	static int seconds(String time) {
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
	}

	@Test
	public void playerShowsTheTrackAndItsButtonsControlPlayback() throws Exception {
		Phone phone = new Phone();
		SongList music = phone.launch(new Intent());
		shadowOf(SongList.lv).performItemClick(7);
		phone.play(1000);
		music.findViewById(R.id.texttitle).performClick();
		MusicPlayer player = phone.openStarted(music);
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekbar);
		phone.play(1000);
		assertEquals("Golden Hour", text(player.getWindow().getDecorView(), R.id.texttitle));
		int progress = seekBar.getProgress();
		phone.play(20000);
		assertTrue(seekBar.getProgress() > progress);
		int played = seconds(text(player.getWindow().getDecorView(), R.id.timestart));
		int left = seconds(text(player.getWindow().getDecorView(), R.id.timeleft));
		assertTrue(played >= 20 && Math.abs(played + left - 173) <= 1);

		player.findViewById(R.id.ButtonTestNext).performClick();
		phone.play(1000);
		assertEquals("Slow Morning", text(player.getWindow().getDecorView(), R.id.texttitle));
		player.findViewById(R.id.ButtonTestPrevious).performClick();
		phone.play(1000);
		assertEquals("Golden Hour", MyService.title);
		assertTrue(MyService.mediaPlayer.isPlaying());

		player.findViewById(R.id.buttonstop).performClick();
		phone.settle();
		assertNull(phone.service);
		assertFalse(MyService.mediaPlayer.isPlaying());
		assertEquals(R.drawable.play, image(player.getWindow().getDecorView(), R.id.ButtonTestPlayPause));
		player.findViewById(R.id.ButtonTestPlayPause).performClick();
		phone.play(1000);
		assertEquals("Golden Hour", MyService.title);
		assertTrue(MyService.mediaPlayer.isPlaying());
		assertEquals(R.drawable.pause, image(player.getWindow().getDecorView(), R.id.ButtonTestPlayPause));
	}

	@Test
	public void previousAtTheFirstTrackStaysThereWithTheToast() throws Exception {
		Phone phone = new Phone();
		SongList music = phone.launch(new Intent());
		shadowOf(SongList.lv).performItemClick(0);
		phone.play(1000);
		music.findViewById(R.id.texttitle).performClick();
		MusicPlayer player = phone.openStarted(music);
		player.findViewById(R.id.ButtonTestPrevious).performClick();
		phone.play(1000);
		assertEquals("This is the last track", ShadowToast.getTextOfLatestToast());
		assertEquals("Morning Light", MyService.title);
		assertTrue(MyService.mediaPlayer.isPlaying());
	}
}
