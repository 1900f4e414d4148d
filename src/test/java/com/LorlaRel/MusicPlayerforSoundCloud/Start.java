package com.LorlaRel.MusicPlayerforSoundCloud;

import static com.LorlaRel.MusicPlayerforSoundCloud.Phone.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher intent on Robolectric, against the stand-in track API, and
 * prints what the screen shows. Not part of the test run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Phone phone = new Phone();
		phone.launch(new Intent());
		StringBuilder tabs = new StringBuilder("Tabs:");
		for (int i = 1; i <= 4; i++) {
			View indicator = shadowOf(shadowOf(TabActivity.mTabHost).getSpecByTag("tab" + i)).getIndicatorAsView();
			tabs.append(" [").append(text(indicator, R.id.text_view_tab_title)).append(']');
		}
		System.out.println(tabs + "\nMusic:");
		for (int i = 0; i < SongList.lv.getAdapter().getCount(); i++) {
			View row = SongList.lv.getAdapter().getView(i, null, SongList.lv);
			System.out.printf("  %-20s %s  likes %-4s plays %-6s %s%n", text(row, R.id.title), text(row, R.id.duration),
					text(row, R.id.likes), text(row, R.id.played),
					Phone.image(row, R.id.favourites) == R.drawable.favouritedone ? "(saved)" : "");
		}
	}
}
