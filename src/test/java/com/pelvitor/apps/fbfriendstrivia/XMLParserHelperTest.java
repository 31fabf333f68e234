/*
 * Stores scores twice through loadScores on the application context. A second game for the same id
 * "2001" adds to its row, so 3/5 plus 7/10 gives 10/15 under the newer name, and a fetch returns
 * the two rows. After deleteScoreInDB, fetching gives null.
 */
package com.pelvitor.apps.fbfriendstrivia;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XMLParserHelperTest {

	@Test
	public void aSecondGameAddsToTheStoredRowsAndDeleteEmptiesThem() {
		Context context = RuntimeEnvironment.getApplication();
		XMLParserHelper helper = new XMLParserHelper();
		helper.loadScores(Arrays.asList(new Score(0, 3, 5, "John", "2001")), context);
		helper.loadScores(Arrays.asList(new Score(0, 7, 10, "John Smith", "2001"), new Score(0, 1, 2, "Emma Wilson", "2007")), context);

		Score john = helper.fetchSingleScore("2001", new AndroidOpenDbHelper(context).getReadableDatabase());
		assertEquals(10, john.score);
		assertEquals(15, john.total);
		assertEquals("John Smith", john.player);
		assertEquals(2, helper.fetchScoreFromDB(0, context).size());

		helper.deleteScoreInDB(context);
		assertNull(helper.fetchScoreFromDB(10, context));
	}
}
