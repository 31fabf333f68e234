/*
 * Drives the friend picker end to end. The home game-mode dialog opens it, and typed text is
 * searched against the friends list. Completing a choice stores mode 1 with the friend's id in
 * shared preferences, and the picker then returns to the home screen.
 */
package com.pelvitor.apps.fbfriendstrivia;

import static com.pelvitor.apps.fbfriendstrivia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameModeTest {

	/** Types text and waits for the friend list that the search brings. */
	private static List<String> type(AutoCompleteTextView field, String text) throws InterruptedException {
		field.setText(text);
		List<String> names = new ArrayList<String>();
		// Polls up to 250 times at 20 ms, about five seconds, and stops once the adapter holds any
		// names; idle runs the posted results on the main thread.
		for (int tries = 0; tries < 250 && names.isEmpty(); tries++) {
			Thread.sleep(20);
			idle();
			ListAdapter adapter = field.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				names.add(adapter.getItem(i).toString());
			}
		}
		return names;
	}

	@Test
	public void typingANameListsTheFriendsItStartsAndPickingOneStoresIt() throws Exception {
		LoginActivity home = home();
		home.findViewById(R.id.gamemode_home_btn).performClick();
		idle();
		shadowOf(dialog()).clickOnItem(1);
		idle();
		GameModeActivity picker = next(home, GameModeActivity.class);
		AutoCompleteTextView field = (AutoCompleteTextView) picker.findViewById(R.id.autocomplete);

		assertEquals(Arrays.asList("John Smith", "Joanna Baker", "Jordan Lee"), type(field, "jo"));
		// The search bar is expected to be hidden once results are shown.
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.friendsearchbar).getVisibility());
		assertEquals(Arrays.asList("Liam O'Brien"), type(field, "Liam O'"));

		// Android searches on a worker thread (Robolectric filters on this one): that step alone
		// leaves the list that the dropdown reads as it was
		Method search = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
		search.setAccessible(true);
		search.invoke(((Filterable) field.getAdapter()).getFilter(), "jo");
		// The count stays 1, the entry left from the earlier apostrophe search, because the
		// results were computed but never published.
		assertEquals(1, field.getAdapter().getCount());

		field.showDropDown();
		idle();
		field.setListSelection(0);
		// Completes with the first dropdown row, which is the one remaining entry.
		field.performCompletion();
		idle();
		assertEquals(1, prefs().getInt(LoginActivity.GAMEMODE, 0));
		// 2008 is the uid of that single remaining match.
		assertEquals("2008", prefs().getString(LoginActivity.GAMEMODE_1_ID, null));
		next(picker, LoginActivity.class);
	}
}
