/*
 * Checks the Music tab after launch: the rows built from the track API's twelve tracks, saving and
 * deleting a favourite through a row's mark, and playing a track by tapping its row.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.image;
import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Music tab, the first one shown at launch. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	Phone phone;
	ListView list;

	@Before
	public void launch() throws Exception {
		phone = new Phone();
		phone.launch(new Intent());
		list = SongList.lv;
	}

	@Test
	public void listsTheTracksOfTheTrackApi() {
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(12, TabActivity.contactList.size());
		View row = list.getChildAt(0);
		assertEquals("Morning Light", text(row, R.id.title));
		assertEquals("03:35", text(row, R.id.duration));
		assertEquals("120", text(row, R.id.likes));
		assertEquals("3400", text(row, R.id.played));
		assertEquals(R.drawable.favourite, image(row, R.id.favourites));
		// SIZE holds megabytes with two decimals, computed from bytes with SongList's 1048576
		// divisor.
		assertEquals("5.50", TabActivity.contactList.get(0).get(TabActivity.SIZE));
	}

	@Test
	public void favouriteMarkSavesAndDeletesTheTrack() {
		list.getChildAt(1).findViewById(R.id.favourites).performClick();
		assertEquals("Added to My songs", ShadowToast.getTextOfLatestToast());
		// settle runs the queued work, AsyncTasks included, before the mark is checked.
		phone.settle();
		assertEquals(R.drawable.favouritedone, image(list.getChildAt(1), R.id.favourites));
		// Row 1's track is the only one saved, so it is the table's first row.
		assertEquals("City Rain", new DataBaseHandler(phone.app).getAllContacts().get(0).getTitle());

		// A second tap on the same mark removes the row, leaving the table empty.
		list.getChildAt(1).findViewById(R.id.favourites).performClick();
		assertEquals("Deleted from My songs", ShadowToast.getTextOfLatestToast());
		phone.settle();
		assertEquals(R.drawable.favourite, image(list.getChildAt(1), R.id.favourites));
		assertTrue(new DataBaseHandler(phone.app).getAllContacts().isEmpty());
	}

	@Test
	public void rowTapPlaysThatTrackFromTheMusicList() {
		// The track comes from the Music list, so classcheck must be 0 once the service has
		// started.
		shadowOf(list).performItemClick(3);
		phone.play(1000);
		assertEquals(0, TabActivity.classcheck);
		assertEquals("Night Train Blues", MyService.title);
		assertTrue(MyService.mediaPlayer.isPlaying());
	}
}
