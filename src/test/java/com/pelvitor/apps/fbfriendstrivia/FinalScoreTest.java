/*
 * Checks the final score screen under Robolectric. Each case builds the intent extras the screen
 * reads and starts it through Host.start. It then inspects the verdict text, the like and dislike
 * images, the sound played, the back key and the share menu. Shared preferences carry the
 * signed-in user and the picked friend into the share step.
 */
package com.pelvitor.apps.fbfriendstrivia;

import static com.pelvitor.apps.fbfriendstrivia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinalScoreTest {

	/**
	 * The third extra is always 10 here; the share case below passes a count of 9 yet expects the
	 * text to say out of 10.
	 */
	private static FinalScoreActivity finalScore(int score, int count) {
		Intent intent = new Intent(FinalScoreActivity.FinalScoreIntent);
		intent.putExtra("com.pelvitor.apps.fbfriendstrivia.quiz.score.", score);
		intent.putExtra("com.pelvitor.apps.fbfriendstrivia.quiz.count.", count);
		intent.putExtra("com.pelvitor.apps.fbfriendstrivia.quiz.actualcount.", 10);
		return start(FinalScoreActivity.class, intent);
	}

	@Test
	public void theVerdictIsExcellentAboveSeventyGoodFromFiftyElseDoBetter() {
		// With a count of 10 the cases cover 80, 70, 50 and 40 percent: 7 of 10 already falls to
		// the middle verdict, and 4 is the only case below it.
		String[][] cases = { { "8", "Excellent!" }, { "7", "Good job!" }, { "5", "Good job!" }, { "4", "You can do better!" } };
		for (String[] c : cases) {
			FinalScoreActivity screen = finalScore(Integer.parseInt(c[0]), 10);
			assertEquals(c[0] + "/10", view(screen, R.id.Score2Message).getText().toString());
			assertEquals(c[1], view(screen, R.id.Score3Message).getText().toString());
			boolean liked = !c[0].equals("4");
			assertEquals(liked ? View.VISIBLE : View.GONE, screen.findViewById(R.id.Scorelikeimg).getVisibility());
			assertEquals(liked ? View.GONE : View.VISIBLE, screen.findViewById(R.id.Scoredislikeimg).getVisibility());
			// Both sounds are reported loaded, so the checks below depend on which sound the
			// screen chose rather than on which one finished loading.
			shadowOf(screen.soundPool).notifyResourceLoaded(R.raw.boosound, true);
			shadowOf(screen.soundPool).notifyResourceLoaded(R.raw.winsound, true);
			assertTrue(shadowOf(screen.soundPool).wasResourcePlayed(liked ? R.raw.winsound : R.raw.boosound));
			assertFalse(shadowOf(screen.soundPool).wasResourcePlayed(liked ? R.raw.boosound : R.raw.winsound));
		}
	}

	@Test
	public void backGoesHome() {
		FinalScoreActivity screen = finalScore(3, 10);
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(screen).getNextStartedActivity();
		// The clear-top flag is expected, so going home drops the screens stacked above the login
		// screen.
		assertEquals(LoginActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void shareSendsTheScoreOnThePickedFriend() {
		// The share text takes the user's name and the picked friend's first_name field from these
		// stored entries.
		prefs().edit().putString(LoginActivity.FBUSER_UNAME, "Sam Rivera")
				.putString(LoginActivity.CHOOSEFRIEND, "{\"uid\":\"2001\",\"name\":\"John Smith\",\"first_name\":\"John\"}").commit();
		FinalScoreActivity screen = finalScore(7, 9);
		shadowOf(screen).clickMenuItem(R.id.item_share);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("My Friends Trivia score", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sam Rivera gave 7 out of 10 questions right on John."));
	}

	@Test
	public void shareWithoutAPickedFriendFails() {
		// No picked friend is stored here, so sharing only shows a toast and starts nothing.
		FinalScoreActivity screen = finalScore(7, 10);
		shadowOf(screen).clickMenuItem(R.id.item_share);
		assertEquals("Failed to share the score.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
