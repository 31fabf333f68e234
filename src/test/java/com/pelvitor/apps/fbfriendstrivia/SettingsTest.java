/*
 * Opens the settings screen from the home button and checks its two pager pages and the rating
 * prompt. Toggles are read from and saved to the preferences from Host.prefs(), and each opening
 * of the screen counts toward the prompt.
 */
package com.pelvitor.apps.fbfriendstrivia;

import static com.pelvitor.apps.fbfriendstrivia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static TabLayoutActivity open(LoginActivity home) {
		home.findViewById(R.id.setting_home_btn).performClick();
		return next(home, TabLayoutActivity.class);
	}

	private static View page(TabLayoutActivity settings, int position) {
		// Looks the page up by the tag form "android:switcher:<pager id>:<position>"; if no
		// fragment has that tag, the result is null and getView then throws.
		Fragment page = settings.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.quizPager + ":" + position);
		return page.getView();
	}

	@Test
	public void theSettingsPageShowsAndSavesTheTogglesBesideTheHelpPage() {
		// Vibrate is stored off before the screen opens, while time attack is left unset and must
		// show on.
		prefs().edit().putBoolean(SettingFragment.VIBRATE, false).commit();
		TabLayoutActivity settings = open(home());
		View page = page(settings, 0);
		ToggleButton timeAttack = (ToggleButton) page.findViewById(R.id.timeattacktoggleBtn);
		assertTrue(timeAttack.isChecked());
		assertFalse(((ToggleButton) page.findViewById(R.id.vibratetoggleBtn)).isChecked());
		timeAttack.performClick();
		// Read with true as the default, so only a stored false passes.
		assertFalse(prefs().getBoolean(SettingFragment.TIMEATTACK, true));
		page.findViewById(R.id.soundtoggleBtn).performClick();
		assertFalse(prefs().getBoolean(SettingFragment.SOUNDS, true));

		// The help page's root holds a container whose first child is the help text.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) page(settings, 1)).getChildAt(0);
		String help = ((TextView) scroll.getChildAt(0)).getText().toString();
		assertTrue(help.startsWith("How to play"));
		assertEquals("HELP", settings.mSectionsPagerAdapter.getPageTitle(1));

		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRatingPromptComesEverySecondOpeningUntilYes() {
		// Openings one and three show no prompt, while two and four do. "No" on the second keeps
		// the count going. "Yes" on the fourth stores SHOW_RATING as 1 and opens the store, and
		// later openings ask no more.
		LoginActivity home = home();
		open(home);
		assertNull(dialog());
		open(home);
		assertEquals("Rate Friends Trivia", title(dialog()));
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		open(home);
		assertNull(dialog());
		TabLayoutActivity settings = open(home);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, prefs().getInt(TabLayoutActivity.SHOW_RATING, 0));
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals("market://details?id=com.pelvitor.apps.fbfriendstrivia", store.getDataString());
		open(home);
		open(home);
		assertNull(dialog());
	}
}
