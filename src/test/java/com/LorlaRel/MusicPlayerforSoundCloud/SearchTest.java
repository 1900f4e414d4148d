/*
 * Robolectric tests of the Search tab. Each test starts the app with the "Tab" extra set to 1 and
 * focuses the search field. It then sends a query by icon tap or keyboard action and lets the
 * phone settle before reading the rows of the static SearchActivity.lv. The row checks cover
 * title, duration, likes, plays and the favourite mark, which follows what DataBaseHandler has
 * saved. Other tests cover an empty query, no network, and a request that fails while earlier rows
 * are shown.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.image;
import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	Phone phone;
	SearchActivity search;
	EditText field;

	@Before
	public void openSearchTab() throws Exception {
		phone = new Phone();
		phone.launch(new Intent().putExtra("Tab", 1));
		focus(phone.openCurrentTab());
	}

	/**
	 * Called again whenever a new SearchActivity is opened, so that search and field point at the
	 * screen now in front.
	 */
	void focus(SearchActivity screen) {
		search = screen;
		field = (EditText) search.findViewById(R.id.search_filter);
		// The user taps into the field; Robolectric's activity does not follow focus by itself.
		field.requestFocus();
		shadowOf(search).setCurrentFocus(field);
	}

	/**
	 * Returns the static list, which the tests use as the same ListView across searches. The
	 * settle call lets the request finish before any rows are read.
	 */
	ListView searchFor(String query) {
		field.setText(query);
		search.findViewById(R.id.search).performClick();
		phone.settle();
		return SearchActivity.lv;
	}

	@Test
	public void searchIconListsTheMatchingTracks() {
		ListView list = searchFor("jazz");
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertEquals("Deep Blue", text(row, R.id.title));
		assertEquals("02:05", text(row, R.id.duration));
		assertEquals("9", text(row, R.id.likes));
		assertEquals("120", text(row, R.id.played));
		assertEquals(R.drawable.favourite, image(row, R.id.favourites));
		// A second search leaves the shown rows' list alone until its own list is set.
		Adapter jazz = list.getAdapter();
		searchFor("pop");
		assertEquals(2, jazz.getCount());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void keyboardSearchMarksTracksSavedBefore() throws Exception {
		// Saves id 1003 before the tab is opened again, so the new screen can match it against the
		// search results.
		new DataBaseHandler(phone.app).addContact(new Contact(1003, "Summer Drive", "03:20", "560", "15000",
				"stream", "art", new byte[0]));
		focus(phone.openTab(1));
		field.setText("summer");
		// The keyboard's search action is the second way a query is sent, besides the icon.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		phone.settle();
		ListView list = SearchActivity.lv;
		assertEquals("Summer Drive", text(list.getChildAt(0), R.id.title));
		// Only the saved id 1003 carries the done mark. The other summer match keeps the plain
		// mark.
		assertEquals(R.drawable.favouritedone, image(list.getChildAt(0), R.id.favourites));
		assertEquals("Electric Summer", text(list.getChildAt(1), R.id.title));
		assertEquals(R.drawable.favourite, image(list.getChildAt(1), R.id.favourites));
	}

	@Test
	public void emptyQueryShowsTheToastAndSendsNothing() {
		ListView list = searchFor("");
		assertEquals("Type a song name to search", ShadowToast.getTextOfLatestToast());
		// A null adapter shows that no list was ever set, so no request went out.
		assertNull(list.getAdapter());
	}

	@Test
	public void offlineSearchShowsTheNoInternetDialog() {
		ConnectivityManager connectivity = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the screen treat the phone as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ListView list = searchFor("jazz");
		assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(list.getAdapter());
	}

	@Test
	public void failedRequestKeepsTheListShown() {
		searchFor("jazz");
		// Nothing is expected to answer on loopback port 1, so the pop request fails and the jazz
		// rows must stay on screen.
		SearchActivity.url = "http://127.0.0.1:1/tracks?q=";
		ListView list = searchFor("pop");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("City Rain", text(list.getChildAt(0), R.id.title));
	}

	@Test
	public void favouriteMarkSavesTheTrackWithItsArtworkAndDeletesIt() {
		ListView list = searchFor("summer");
		list.getChildAt(0).findViewById(R.id.favourites).performClick();
		// The toast shows at once, but the saved row and its artwork are only checked after
		// settle.
		assertEquals("Added to My songs", ShadowToast.getTextOfLatestToast());
		phone.settle();
		assertEquals(R.drawable.favouritedone, image(list.getChildAt(0), R.id.favourites));
		List<Contact> saved = new DataBaseHandler(phone.app).getAllContacts();
		assertEquals(1, saved.size());
		assertEquals(1003, saved.get(0).getId());
		assertEquals("Summer Drive", saved.get(0).getTitle());
		// The artwork is stored as encoded bytes. Decoding them and finding blue at (45, 45) shows
		// that the fetched image was saved, not an empty array.
		byte[] jpeg = saved.get(0).getImage();
		Bitmap artwork = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		int pixel = artwork.getPixel(45, 45);
		assertTrue("the stand-in's blue artwork", Color.blue(pixel) > 150 && Color.red(pixel) < 100);

		list.getChildAt(0).findViewById(R.id.favourites).performClick();
		// A second tap on the same mark removes the saved row and brings back the plain mark.
		assertEquals("Deleted from My songs", ShadowToast.getTextOfLatestToast());
		phone.settle();
		assertEquals(R.drawable.favourite, image(list.getChildAt(0), R.id.favourites));
		assertTrue(new DataBaseHandler(phone.app).getAllContacts().isEmpty());
	}
}
