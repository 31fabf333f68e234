/*
 * Runs the score screen from the home screen's button through the Host helpers. With nothing
 * stored, a toast appears; once three scores are stored, they are listed ranked. The clear menu
 * item empties both the list and the stored rows, and the home item starts LoginActivity.
 */
package com.pelvitor.apps.fbfriendstrivia;

import static com.pelvitor.apps.fbfriendstrivia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	private static String row(ListView list, int position) {
		// Each row is built fresh through the adapter with no recycled view, and its rank, player
		// and score texts are joined with spaces.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.list_score_sno)).getText() + " " + ((TextView) row.findViewById(R.id.list_score_player)).getText()
				+ " " + ((TextView) row.findViewById(R.id.list_score_score)).getText();
	}

	@Test
	public void theScoresScreenListsTheBestFirstAndClearsThem() {
		LoginActivity home = home();
		home.findViewById(R.id.score_home_btn).performClick();
		next(home, ScoreActivity.class);
		assertEquals("No score found.", ShadowToast.getTextOfLatestToast());

		new XMLParserHelper().loadScores(Arrays.asList(new Score(0, 9, 12, "John Smith", "2001"),
				new Score(0, 10, 10, "Emma Wilson", "2007"), new Score(0, 2, 3, "Liam O'Brien", "2008")), home);
		home.findViewById(R.id.score_home_btn).performClick();
		ScoreActivity scores = next(home, ScoreActivity.class);
		ListView list = scores.getListView();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("1 Emma Wilson 10/10 (100%)", row(list, 0));
		assertEquals("2 John Smith 9/12 (75%)", row(list, 1));
		// 2 of 3 is 66.67 percent but shows as 66, so the shown percentage is cut down, not
		// rounded.
		assertEquals("3 Liam O'Brien 2/3 (66%)", row(list, 2));

		shadowOf(scores).clickMenuItem(R.id.clearScoreMenu);
		assertEquals(0, list.getAdapter().getCount());
		// After clearing, fetching gives null rather than an empty list.
		assertNull(new XMLParserHelper().fetchScoreFromDB(10, scores));

		shadowOf(scores).clickMenuItem(android.R.id.home);
		assertEquals(LoginActivity.class.getName(), shadowOf(scores).getNextStartedActivity().getComponent().getClassName());
	}
}
