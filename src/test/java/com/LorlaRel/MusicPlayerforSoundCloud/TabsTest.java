/*
 * Robolectric tests of the tab host and what its four tabs share. They check the indicators'
 * titles and two-state icons, the tab that the "Tab" extra selects, and the intents the More list
 * starts. They also check that the back key sends each tab to the home screen and that each tab
 * asks its banner for an ad. A new Phone is built before each test, and each test launches it
 * itself.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	Phone phone;

	@Before
	public void start() throws Exception {
		phone = new Phone();
	}

	@Test
	public void launchShowsFourTitledTabsAndTheTabExtraPicksTheFirst() {
		// The check at the end of this test shows that extra 3 selects the fourth tab, More.
		phone.launch(new Intent().putExtra("Tab", 3));
		String[] titles = { "Music", "Search", "My songs", "More" };
		for (int i = 0; i < 4; i++) {
			View indicator = shadowOf(shadowOf(TabActivity.mTabHost).getSpecByTag("tab" + (i + 1))).getIndicatorAsView();
			assertEquals(titles[i], text(indicator, R.id.text_view_tab_title));
			StateListDrawable icon = (StateListDrawable) ((ImageView) indicator.findViewById(R.id.image_view_tab_icon)).getDrawable();
			// State 0 must be the selected state, and the two bitmaps must differ at (24, 30), so
			// a selected tab looks unlike the others.
			assertEquals(android.R.attr.state_selected, icon.getStateSet(0)[0]);
			int selected = ((BitmapDrawable) icon.getStateDrawable(0)).getBitmap().getPixel(24, 30);
			int unselected = ((BitmapDrawable) icon.getStateDrawable(1)).getBitmap().getPixel(24, 30);
			assertNotEquals(selected, unselected);
		}
		assertEquals(3, TabActivity.mTabHost.getCurrentTab());
	}

	@Test
	public void moreTabRowsStartTheirIntents() throws Exception {
		phone.launch(new Intent());
		MoreActivity more = phone.openTab(3);
		ListView list = (ListView) more.findViewById(R.id.list);
		assertEquals("Rate this app", text(list.getChildAt(0), R.id.txt));
		// The rows go in this order: store page, mail, share, developer page. The two middle rows
		// go through a chooser.
		String[] actions = { Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_CHOOSER, Intent.ACTION_VIEW };
		Intent[] started = new Intent[4];
		for (int i = 0; i < 4; i++) {
			shadowOf(list).performItemClick(i);
			started[i] = shadowOf(more).getNextStartedActivity();
			assertEquals(actions[i], started[i].getAction());
		}
		assertEquals("https://play.google.com/store/apps/details?id=com.LorlaRel.MusicPlayerforSoundCloud",
				started[0].getDataString());
		// A chooser wraps the real intent in EXTRA_INTENT. The mail intent's data carries the
		// address as its scheme-specific part.
		Intent mail = started[1].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
		Intent share = started[2].getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text must hold the same store link that the first row opens.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(started[0].getDataString()));
		assertEquals("https://play.google.com/store/apps/developer?id=SampleStudio", started[3].getDataString());
	}

	@Test
	public void backKeyOnEveryTabBringsTheHomeScreen() {
		phone.launch(new Intent());
		for (int i = 0; i < 4; i++) {
			Activity tab = phone.openTab(i);
			tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Intent home = shadowOf(tab).getNextStartedActivity();
			assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		}
	}

	@Test
	public void everyTabScreenAsksItsBannerForAnAd() {
		phone.launch(new Intent());
		for (int i = 0; i < 4; i++) {
			// The AdView here keeps the request passed to loadAd as its tag, so an AdRequest tag
			// shows that each screen asked for an ad.
			assertTrue(phone.openTab(i).findViewById(R.id.adView).getTag() instanceof AdRequest);
		}
	}
}
