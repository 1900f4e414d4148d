/*
 * Checks that favourite marks set on the Music tab fill the My songs tab in the order saved, that
 * its rows show the stored data and artwork, and that a row tap plays from the favourites list.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The My songs tab, filled through the favourite marks of the Music tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	Phone phone;

	@Before
	public void launch() throws Exception {
		phone = new Phone();
		phone.launch(new Intent());
	}

	@Test
	public void listsTheSavedTracksInTheOrderSavedAndPlaysFromThem() {
		// Row 4 is marked before row 0, so My songs must list row 4's track first.
		SongList.lv.getChildAt(4).findViewById(R.id.favourites).performClick();
		SongList.lv.getChildAt(0).findViewById(R.id.favourites).performClick();
		Favourites favourites = phone.openTab(2);
		ListView list = (ListView) favourites.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("Rain Dance", text(row, R.id.title));
		assertEquals("02:36", text(row, R.id.duration));
		assertEquals("230", text(row, R.id.likes));
		assertEquals("7800", text(row, R.id.played));
		BitmapDrawable artwork = (BitmapDrawable) ((ImageView) row.findViewById(R.id.thumbnail)).getDrawable();
		// The width shows that the stored bytes were decoded into the artwork bitmap.
		assertEquals(90, artwork.getBitmap().getWidth());
		assertEquals("Morning Light", text(list.getChildAt(1), R.id.title));

		shadowOf(list).performItemClick(1);
		// One second lets the service start and the player begin; classcheck 2 means playback
		// follows the favourites list.
		phone.play(1000);
		assertEquals(2, TabActivity.classcheck);
		assertEquals("Morning Light", MyService.title);
		assertTrue(MyService.mediaPlayer.isPlaying());
	}

	@Test
	public void noSavedTrackShowsTheEmptyView() {
		Favourites favourites = phone.openTab(2);
		// With no rows, the ListView hides itself and shows its empty view.
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.linvis).getVisibility());
		assertEquals(View.GONE, favourites.findViewById(R.id.list).getVisibility());
	}
}
