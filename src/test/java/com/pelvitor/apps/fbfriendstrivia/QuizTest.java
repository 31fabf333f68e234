/*
 * Plays the quiz screen under Robolectric. Host starts the game from the home screen and reads the
 * stored question list and index back from shared preferences to learn the right answer. It
 * answers by tapping options or letter buttons. Cases cover building ten questions from a page of
 * fifteen friends, failed loads, quitting and replaying, lives and scoring, fill-in names, picture
 * questions, the time limit, the menu and the final score. Looper time is advanced by hand, and
 * picture downloads wait in Host.pictures until a case runs them.
 */
package com.pelvitor.apps.fbfriendstrivia;

import static com.pelvitor.apps.fbfriendstrivia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.Request;
import com.google.gson.Gson;
import com.pelvitor.apps.dto.Friend;
import com.pelvitor.apps.dto.QuizEnum;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	@Test
	public void startBuildsTenQuestionsFromAPageOfFifteenFriends() {
		LoginActivity home = home();
		QuizActivity quiz = startQuiz(home);
		List<Quiz> quizzes = quizzes();
		// A page of fifteen friends yields ten questions, and the offset advances by the page size
		// to 15.
		assertEquals(10, quizzes.size());
		Quiz first = quizzes.get(0);
		// Text questions are shown in the main text view; other kinds put the question in the
		// header.
		int shown = first.quizEnum == QuizEnum.TEXT ? R.id.textView_quiz : R.id.textView_quiz_header;
		assertEquals(Html.fromHtml(first.question).toString(), view(quiz, shown).getText().toString());
		assertEquals("Score: 0/10", view(quiz, R.id.QuizScoreMessage).getText().toString());
		assertEquals(15, prefs().getInt(LoginActivity.GAMEOFFSET, 0));
		assertEquals(15, new Gson().fromJson(prefs().getString(LoginActivity.FRIENDS, null), Friend[].class).length);

		// the next page holds only 3 friends: the query is made again from offset 0
		home.findViewById(R.id.start_home_btn).performClick();
		// The offset stays 15 and every friend id is at most 2015, so the short second page was
		// dropped in favour of the first page again.
		idle();
		assertEquals(15, prefs().getInt(LoginActivity.GAMEOFFSET, 0));
		for (Quiz q : quizzes()) {
			assertTrue(q.friendId, Integer.parseInt(q.friendId) <= 2015);
		}
	}

	@Test
	public void fewerThanFifteenFriendsCannotMakeAQuiz() {
		// This resource holds too few friends: sign-in still shows the user, but no quiz can be
		// made.
		System.setProperty(Request.DATA_PROPERTY, getClass().getResource("/few_friends.json").getPath());
		try {
			LoginActivity home = home();
			assertTrue(view(home, R.id.selection_user_name).getText().toString().contains("Robin Few"));
			startFails(home, "Failed to load enough friends for a quiz.");
		} finally {
			System.clearProperty(Request.DATA_PROPERTY);
		}
	}

	@Test
	public void aFailedOrEmptyFriendAnswerSaysSoAndTakesTheWaitDialogDown() throws Exception {
		LoginActivity home = home();
		// Copies the default graph data without its family entry, so the friend list loads but the
		// family query for a picked friend finds nothing.
		JSONObject graph = new JSONObject(new String(getClass().getResourceAsStream("/com/facebook/graph.json").readAllBytes(), "UTF-8"));
		graph.remove("family");
		File noFamily = File.createTempFile("graph", ".json");
		Files.write(noFamily.toPath(), graph.toString().getBytes("UTF-8"));
		try {
			System.setProperty(Request.DATA_PROPERTY, "unreachable.json");
			startFails(home, "Could not connect to Facebook.");
			// a picked friend: the friends come back, then the query for their family fails
			prefs().edit().putInt(LoginActivity.GAMEMODE, 1).putString(LoginActivity.GAMEMODE_1_ID, "2001").commit();
			System.setProperty(Request.DATA_PROPERTY, noFamily.getPath());
			startFails(home, "Could not connect to Facebook.");
			// a picked friend who is no longer among the friends
			System.clearProperty(Request.DATA_PROPERTY);
			prefs().edit().putString(LoginActivity.GAMEMODE_1_ID, "2999").commit();
			startFails(home, "Failed to load enough friends for a quiz.");
		} finally {
			System.clearProperty(Request.DATA_PROPERTY);
			noFamily.delete();
		}
	}

	/**
	 * Each failure must take the wait dialog down and show the message; after dismissal, no screen
	 * may have been started.
	 */
	private static void startFails(LoginActivity home, String message) {
		home.findViewById(R.id.start_home_btn).performClick();
		idle();
		assertFalse(waiting());
		assertEquals(message, shadowOf(dialog()).getMessage().toString());
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void quittingToHomeThenStartReplaysTheStoredQuestions() {
		LoginActivity home = home();
		QuizActivity quiz = startQuiz(home);
		// Kept so the replay can be compared string for string.
		String list = prefs().getString(QuizActivity.LAST_QUIZ_LIST, null);
		answerRight(quiz);
		quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("Do you want to quit this game?", shadowOf(dialog()).getMessage().toString());
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		// The negative button on the quit dialog is the one that leaves for the home screen.
		home = next(quiz, LoginActivity.class);

		quiz = startQuiz(home);
		// Starting again reuses the stored list instead of querying, and resets the index and the
		// score to zero.
		assertEquals(list, prefs().getString(QuizActivity.LAST_QUIZ_LIST, null));
		assertEquals(0, prefs().getInt(QuizActivity.LAST_QUIZ_INDEX, -1));
		assertEquals("Score: 0/10", view(quiz, R.id.QuizScoreMessage).getText().toString());
	}

	@Test
	public void aQuizAboutThePickedFriendHidesTheRightAnswer() {
		LoginActivity home = home();
		prefs().edit().putInt(LoginActivity.GAMEMODE, 1).putString(LoginActivity.GAMEMODE_1_ID, "2001").commit();
		QuizActivity quiz = startQuiz(home);
		// The picked friend is stored with its family rows, and every question is about its uid
		// 2001. It is left out of the friends list that supplies the other options.
		Friend picked = new Gson().fromJson(prefs().getString(LoginActivity.CHOOSEFRIEND, null), Friend.class);
		assertEquals("John Smith", picked.getName());
		assertEquals(5, picked.getFamilies().size());
		for (Quiz q : quizzes()) {
			assertEquals("2001", q.friendId);
		}
		for (Friend friend : new Gson().fromJson(prefs().getString(LoginActivity.FRIENDS, null), Friend[].class)) {
			assertNotEquals("2001", friend.getUid());
		}
		answerWrong(quiz);
		// On a picked-friend quiz, a wrong tap only asks for another try instead of revealing the
		// answer.
		assertEquals("Wrong. Try again to find the answer.", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void answersScoreOrCostALifeUntilNoneIsLeft() {
		QuizActivity quiz = startQuiz(home());
		answerRight(quiz);
		// The score is read under the same string key that FinalScoreTest puts in the intent.
		assertEquals(1, prefs().getInt("com.pelvitor.apps.fbfriendstrivia.quiz.score.", 0));
		assertEquals("Score: 1/10", view(quiz, R.id.QuizScoreMessage).getText().toString());
		assertEquals(1, prefs().getInt(QuizActivity.LAST_QUIZ_INDEX, 0));

		// Three wrong answers take the lives down to 0. The title changes on the last one, and
		// only non-fill questions name the right answer.
		for (int lives = 2; lives >= 0; lives--) {
			Quiz q = current();
			answerWrong(quiz);
			AlertDialog shown = dialog();
			assertEquals(lives, prefs().getInt(QuizActivity.QUIZ_LIFE, -1));
			assertEquals(lives > 0 ? "Wrong answer" : "No life left", title(shown));
			if (q.quizEnum != QuizEnum.FILL) {
				assertTrue(shadowOf(shown).getMessage().toString().startsWith("The right answer is "));
			}
			press(shown, AlertDialog.BUTTON_POSITIVE);
		}
		Intent end = shadowOf(quiz).getNextStartedActivity();
		assertEquals(FinalScoreActivity.FinalScoreIntent, end.getAction());
		assertEquals(1, end.getIntExtra("com.pelvitor.apps.fbfriendstrivia.quiz.score.", -1));
		// A count of 4 is one right answer plus three wrong ones: every graded question counts,
		// right or wrong.
		assertEquals(4, end.getIntExtra("com.pelvitor.apps.fbfriendstrivia.quiz.count.", -1));
	}

	@Test
	public void theAnswerLogGivesEachFriendTheirOwnResult() {
		QuizActivity quiz = startQuiz(home());
		List<Quiz> quizzes = quizzes();
		// Right, wrong, right, wrong, wrong: the third miss ends the game after five questions.
		boolean[] right = { true, false, true, false, false };
		for (boolean r : right) {
			if (r) {
				answerRight(quiz);
			} else {
				answerWrong(quiz);
				press(dialog(), AlertDialog.BUTTON_POSITIVE);
			}
		}
		assertEquals(5, shadowOf(quiz).getNextStartedActivity().getIntExtra("com.pelvitor.apps.fbfriendstrivia.quiz.count.", -1));
		// Each stored row must match a count over the five answered questions for that friend. A
		// friend asked twice with one miss would have total 2 and score 1.
		for (Score score : new XMLParserHelper().fetchScoreFromDB(100, quiz)) {
			int scored = 0, total = 0;
			for (int i = 0; i < right.length; i++) {
				if (quizzes.get(i).friendId.equals(score.fbid)) {
					total++;
					scored += right[i] ? 1 : 0;
				}
			}
			assertEquals(score.player, total, score.total);
			assertEquals(score.player, scored, score.score);
		}
	}

	@Test
	public void heartsFollowTheLives() {
		QuizActivity quiz = startQuiz(home());
		answerWrong(quiz);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// One lost life hides the third heart and keeps the second.
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.quiz_life2).getVisibility());
		assertEquals(View.GONE, quiz.findViewById(R.id.quiz_life3).getVisibility());
	}

	@Test
	public void fillInTheHiddenLettersOfAName() {
		QuizActivity quiz = startQuiz(home());
		answerRightUntil(quiz, QuizEnum.FILL);
		Quiz q = current();
		// Hidden letters appear as underscores. The two taps below complete the first word, and
		// the next two complete the rest of the name in the second text view.
		assertTrue(view(quiz, R.id.textView_quiz).getText().toString().contains("_"));
		tapLetter(quiz, q.answerCh[0]);
		tapLetter(quiz, q.answerCh[1]);
		String first = q.answer.split(" ")[0];
		assertEquals(first, view(quiz, R.id.textView_quiz).getText().toString());
		// Read before the last two letters, so the single point for the finished name can be
		// checked.
		int score = prefs().getInt("com.pelvitor.apps.fbfriendstrivia.quiz.score.", 0);
		tapLetter(quiz, q.answerCh[2]);
		tapLetter(quiz, q.answerCh[3]);
		assertEquals(q.answer.substring(first.length() + 1), view(quiz, R.id.textView_quiz2).getText().toString());
		assertEquals("Right answer!", title(dialog()));
		assertEquals(score + 1, prefs().getInt("com.pelvitor.apps.fbfriendstrivia.quiz.score.", 0));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);

		answerRightUntil(quiz, QuizEnum.FILL);
		answerWrong(quiz);
		// A wrong letter costs a life at once and resets the letter index to 0.
		assertEquals(2, prefs().getInt(QuizActivity.QUIZ_LIFE, -1));
		assertEquals(0, prefs().getInt(QuizActivity.FILL_QUIZ_INDEX, -1));
	}

	@Test
	public void aGradedFillInIsNotTimedOutLater() {
		QuizActivity quiz = startQuiz(home());
		answerRightUntil(quiz, QuizEnum.FILL);
		for (char letter : current().answerCh) {
			tapLetter(quiz, letter);
		}
		// Sixteen seconds passes the fifteen-second limit, yet the graded answer's dialog stays. A
		// wrong fill-in left waiting afterwards costs only its one life.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals("Right answer!", title(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		answerRightUntil(quiz, QuizEnum.FILL);
		answerWrong(quiz);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(2, prefs().getInt(QuizActivity.QUIZ_LIFE, -1));
	}

	@Test
	public void aFillInTimedOutHalfwayLetsTheNextOneStartFromItsFirstLetter() {
		QuizActivity quiz = startQuiz(home());
		answerRightUntil(quiz, QuizEnum.FILL);
		tapLetter(quiz, current().answerCh[0]);
		tapLetter(quiz, current().answerCh[1]);
		// The clock ends a half-filled name, yet the next fill-in must still begin at its first
		// underscore, so the timeout resets the letter index too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		answerRightUntil(quiz, QuizEnum.FILL);
		String line = view(quiz, R.id.textView_quiz).getText().toString();
		tapLetter(quiz, current().answerCh[0]);
		assertEquals(line.replaceFirst("_", String.valueOf(current().answerCh[0])), view(quiz, R.id.textView_quiz).getText().toString());
	}

	@Test
	public void aPictureTimedOutByTheClockIsNotTimedOutAgainByItsFadeIn() {
		QuizActivity quiz = startQuiz(home());
		answerRightUntil(quiz, QuizEnum.IMAGE);
		// Lets clock time pass before the download runs, then runs the download and fade-in;
		// whichever one times the question out, only one life is lost.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		pictures.runAll();
		idle();
		assertEquals("Time out", title(dialog()));
		assertEquals(2, prefs().getInt(QuizActivity.QUIZ_LIFE, -1));
	}

	@Test
	public void aPictureQuestionWaitsForThePictureAndItsFadeInIsTheTimeLimit() {
		prefs().edit().putBoolean(SettingFragment.TIMEATTACK, false).commit();
		QuizActivity quiz = startQuiz(home());
		answerRightUntil(quiz, QuizEnum.IMAGE);
		assertEquals("Who am I?", view(quiz, R.id.textView_quiz_header).getText().toString());
		// The options stay disabled until the picture arrives.
		assertFalse(option(quiz, "A").isEnabled());
		pictures.runAll();
		idle();
		assertTrue(option(quiz, "A").isEnabled());
		assertNotNull(((ImageView) quiz.findViewById(R.id.quiz_image)).getDrawable());
		// With time attack off, the end of the fade-in alone brings the time out.
		assertEquals("Time out", title(dialog()));
		assertEquals(2, prefs().getInt(QuizActivity.QUIZ_LIFE, -1));
	}

	@Test
	public void timeAttackGivesFifteenSecondsAndCanBeTurnedOff() {
		prefs().edit().putBoolean(SettingFragment.TIMEATTACK, false).commit();
		startQuiz(home());
		// With the limit off, a minute passes without any dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertNull(dialog());

		prefs().edit().putBoolean(SettingFragment.TIMEATTACK, true).commit();
		startQuiz(home());
		// Fourteen seconds is under the limit; two more pass it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertNull(dialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Time out", title(dialog()));
		assertEquals(2, prefs().getInt(QuizActivity.QUIZ_LIFE, -1));
	}

	@Test
	public void pauseSoundAndUpStopAndResumeTheGame() {
		QuizActivity quiz = startQuiz(home());
		shadowOf(quiz).clickMenuItem(R.id.item_pause);
		idle();
		assertEquals("Game paused", title(dialog()));
		// The pause dialog stays up through thirty seconds, so the clock is stopped while paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("Game paused", title(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);

		shadowOf(quiz).clickMenuItem(R.id.item_sound_quiz);
		// Each sound menu tap flips the stored setting.
		assertFalse(prefs().getBoolean(SettingFragment.SOUNDS, true));
		shadowOf(quiz).clickMenuItem(R.id.item_sound_quiz);
		assertTrue(prefs().getBoolean(SettingFragment.SOUNDS, false));

		shadowOf(quiz).clickMenuItem(android.R.id.home);
		idle();
		assertEquals("Do you want to quit this game?", shadowOf(dialog()).getMessage().toString());
		// Declining to quit resumes the clock, which times the question out sixteen seconds later.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals("Time out", title(dialog()));
	}

	@Test
	public void theEndStoresEachFriendsResultsAndShowsTheFinalScore() {
		QuizActivity quiz = startQuiz(home());
		List<Quiz> quizzes = quizzes();
		for (int i = 0; i < 10; i++) {
			answerRight(quiz);
		}
		// Peek leaves the intent queued, so next can start the final screen from it below.
		Intent end = shadowOf(quiz).peekNextStartedActivity();
		assertEquals(10, end.getIntExtra("com.pelvitor.apps.fbfriendstrivia.quiz.score.", -1));
		List<Score> stored = new XMLParserHelper().fetchScoreFromDB(100, quiz);
		int total = 0;
		for (Score score : stored) {
			// All answers were right, so each row's score equals its total. The totals sum to the
			// ten questions, and each row names a friend who was actually asked.
			assertEquals(score.total, score.score);
			total += score.total;
			boolean asked = false;
			for (Quiz q : quizzes) {
				asked |= q.friendId.equals(score.fbid) && q.friendName.equals(score.player);
			}
			assertTrue(score.player, asked);
		}
		assertEquals(10, total);
		// A finished game leaves no stored list to replay.
		assertNull(prefs().getString(QuizActivity.LAST_QUIZ_LIST, null));

		FinalScoreActivity last = next(quiz, FinalScoreActivity.class);
		assertEquals("10/10", view(last, R.id.Score2Message).getText().toString());
		assertEquals("Excellent!", view(last, R.id.Score3Message).getText().toString());
		assertEquals(View.VISIBLE, last.findViewById(R.id.Scorelikeimg).getVisibility());
		button(last.getWindow().getDecorView(), "Home").performClick();
		next(last, LoginActivity.class);
	}

	@Test
	public void optionsVibrateAndAnswersSoundWhileTheSettingsAreOn() {
		QuizActivity quiz = startQuiz(home());
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		View right = option(quiz, current().answer);
		// A touch down on an option vibrates for 50 ms while vibration is on.
		right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		answerRight(quiz);
		assertTrue(shadowOf(quiz.soundPool).wasResourcePlayed(R.raw.winsound));

		prefs().edit().putBoolean(SettingFragment.VIBRATE, false).putBoolean(SettingFragment.SOUNDS, false).commit();
		quiz = startQuiz(home());
		option(quiz, current().answer.equals("A") ? "B" : "A").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The shadow keeps the last length, so this still reads 50; the sound check on the new
		// screen's pool is what shows the settings are off.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		answerRight(quiz);
		assertFalse(shadowOf(quiz.soundPool).wasResourcePlayed(R.raw.winsound));
	}
}
