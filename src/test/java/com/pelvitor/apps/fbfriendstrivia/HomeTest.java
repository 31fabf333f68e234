/*
 * Covers the login home screen: signing in on start, the no-network path, a failed profile
 * request, logout, the game-mode dialog, the store links and the ad view on each screen. Every
 * case begins with Host.home, which clears the active session, so sign-in runs afresh. The profile
 * data comes from a file that the Request.DATA_PROPERTY system property can redirect.
 */
package com.pelvitor.apps.fbfriendstrivia;

import static com.pelvitor.apps.fbfriendstrivia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.facebook.Request;
import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * A null active network makes the app see no connection; otherwise a connected wifi network is
	 * reported.
	 */
	private static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void theLauncherSignsInAndWelcomesTheUser() {
		LoginActivity home = home();
		assertEquals("Welcome \nSam Rivera", view(home, R.id.selection_user_name).getText().toString());
		// The picture view carries the signed-in user's id as its content description.
		assertEquals("1000", home.findViewById(R.id.selection_profile_pic).getContentDescription());
		assertEquals("Logout", view(home, R.id.logoutButton).getText().toString());
		assertEquals("1000", prefs().getString(LoginActivity.FBUSER_ID, null));
	}

	@Test
	public void withoutNetworkTheHomeSaysSoAndOffersLogin() {
		network(false);
		LoginActivity home = home();
		assertEquals("No internet connection. Please connect and try again.", shadowOf(dialog()).getMessage().toString());
		assertEquals("Login", view(home, R.id.logoutButton).getText().toString());
		assertEquals("", view(home, R.id.selection_user_name).getText().toString());

		// Dismisses the offline dialog and then reconnects, so the Login button can open a
		// session.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		network(true);
		home.findViewById(R.id.logoutButton).performClick();
		idle();
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("Logout", view(home, R.id.logoutButton).getText().toString());
		assertEquals("Welcome \nSam Rivera", view(home, R.id.selection_user_name).getText().toString());
	}

	@Test
	public void aFailedProfileRequestTakesTheWaitDialogDown() {
		// Pointing the data at a file that does not exist makes the profile request fail while the
		// session still opens.
		System.setProperty(Request.DATA_PROPERTY, "unreachable.json");
		try {
			LoginActivity home = home();
			assertTrue(Session.getActiveSession().isOpened());
			assertFalse(waiting());
			assertEquals("", view(home, R.id.selection_user_name).getText().toString());
		} finally {
			// Cleared in finally, so later cases read the default data even if an assertion fails.
			System.clearProperty(Request.DATA_PROPERTY);
		}
	}

	@Test
	public void logoutClosesTheSessionClearsTheUserAndSignsInAgain() {
		LoginActivity home = home();
		Session first = Session.getActiveSession();
		home.findViewById(R.id.logoutButton).performClick();
		// Checked before idle: logout closes the session and removes the stored user id at once.
		// Only the queued work opens a new session and stores the id again.
		assertTrue(first.isClosed());
		assertNull(prefs().getString(LoginActivity.FBUSER_ID, null));
		idle();
		assertNotSame(first, Session.getActiveSession());
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("1000", prefs().getString(LoginActivity.FBUSER_ID, null));
		assertEquals("Logout", view(home, R.id.logoutButton).getText().toString());
	}

	@Test
	public void theGameModeDialogStoresRandomFriendsOrOpensThePicker() {
		LoginActivity home = home();
		// Seeds mode 1 and a REFRESHDATA entry, so choosing random friends shows the first being
		// overwritten and the second removed.
		prefs().edit().putInt(LoginActivity.GAMEMODE, 1).putInt(LoginActivity.REFRESHDATA, 0).commit();
		home.findViewById(R.id.gamemode_home_btn).performClick();
		idle();
		assertEquals("Game mode", title(dialog()));
		shadowOf(dialog()).clickOnItem(0);
		idle();
		assertEquals(0, prefs().getInt(LoginActivity.GAMEMODE, -1));
		assertFalse(prefs().contains(LoginActivity.REFRESHDATA));

		home.findViewById(R.id.gamemode_home_btn).performClick();
		idle();
		shadowOf(dialog()).clickOnItem(1);
		idle();
		next(home, GameModeActivity.class);

		// With mode 1 stored, cancelling the dialog is expected to drop back to mode 0.
		prefs().edit().putInt(LoginActivity.GAMEMODE, 1).commit();
		home.findViewById(R.id.gamemode_home_btn).performClick();
		idle();
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, prefs().getInt(LoginActivity.GAMEMODE, -1));
	}

	@Test
	public void rateMarksRatedAndOpensTheStorePage() {
		LoginActivity home = home();
		button(home.getWindow().getDecorView(), "Rate").performClick();
		// Rating stores 1 under SHOW_RATING before the store page opens.
		assertEquals(1, prefs().getInt(TabLayoutActivity.SHOW_RATING, 0));
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.pelvitor.apps.fbfriendstrivia", store.getDataString());
	}

	@Test
	public void moreAppsOpensTheOtherAppsStorePage() {
		LoginActivity home = home();
		button(home.getWindow().getDecorView(), "More apps").performClick();
		assertEquals("market://details?id=com.pelvitor.apps.puzzlesforadults", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void everyScreenAsksForAnAd() {
		LoginActivity home = home();
		assertAd(home, R.id.adhome);
		home.findViewById(R.id.score_home_btn).performClick();
		assertAd(next(home, ScoreActivity.class), R.id.adlist);
		home.findViewById(R.id.setting_home_btn).performClick();
		assertAd(next(home, TabLayoutActivity.class), R.id.adTabs);
		// These two screens are started straight from their intents, without extras, rather than
		// through the home screen.
		assertAd(start(GameModeActivity.class, new Intent(GameModeActivity.GAMEMODEINTENT)), R.id.adgamemode);
		assertAd(start(FinalScoreActivity.class, new Intent(FinalScoreActivity.FinalScoreIntent)), R.id.adFinalScore);
		assertAd(startQuiz(home), R.id.adquiz);
	}

	private static void assertAd(Activity screen, int id) {
		// A background on the ad view is taken as the sign that the screen set up its ad.
		assertNotNull(screen.findViewById(id).getBackground());
	}
}
