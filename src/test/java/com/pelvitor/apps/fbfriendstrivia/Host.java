package com.pelvitor.apps.fbfriendstrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helpers: start the app's screens under Robolectric as Android would and use them as a
 * player does.
 */
final class Host {
	static final int[] OPTIONS = { R.id.quizoption1, R.id.quizoption2, R.id.quizoption3, R.id.quizoption4 };
	static final int[] LETTERS = { R.id.quizoption5, R.id.quizoption6, R.id.quizoption7, R.id.quizoption8 };
	/** Picture downloads wait here until a test runs them. */
	static PausedExecutorService pictures;

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.QUIZ_APP_SHARED_PREFERENCE, Context.MODE_PRIVATE);
	}

	/** A fresh start of the app from the launcher, signed out. */
	static LoginActivity home() {
		Session.setActiveSession(null);
		pictures = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(pictures);
		return start(LoginActivity.class, new Intent());
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// the window manager's part: the window is shown, so its chronometer ticks
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		idle();
		return activity;
	}

	/** Starts the screen that from asked for, after checking the manifest resolves it to type. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		ResolveInfo info = from.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(type.getName(), info.activityInfo.name);
		return start(type, intent);
	}

	static QuizActivity startQuiz(LoginActivity home) {
		home.findViewById(R.id.start_home_btn).performClick();
		idle();
		return next(home, QuizActivity.class);
	}

	static List<Quiz> quizzes() {
		return new Gson().fromJson(prefs().getString(QuizActivity.LAST_QUIZ_LIST, null), new TypeToken<List<Quiz>>() {}.getType());
	}

	static Quiz current() {
		return quizzes().get(prefs().getInt(QuizActivity.LAST_QUIZ_INDEX, 0));
	}

	static TextView view(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	static TextView option(Activity quiz, String letter) {
		return view(quiz, OPTIONS["ABCD".indexOf(letter)]);
	}

	/** The dialog on the screen, if one is showing. */
	static AlertDialog dialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Whether a wait dialog is still up. */
	static boolean waiting() {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	static String title(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Taps a visible letter button that reads letter. */
	static void tapLetter(Activity quiz, char letter) {
		for (int id : LETTERS) {
			TextView v = view(quiz, id);
			if (v.getVisibility() == View.VISIBLE && v.getText().toString().equals(String.valueOf(letter))) {
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no letter " + letter);
	}

	/** Answers the current question right and presses OK on the right-answer dialog. */
	static void answerRight(Activity quiz) {
		Quiz q = current();
		if (q.quizEnum == com.pelvitor.apps.dto.QuizEnum.FILL) {
			for (char letter : q.answerCh) {
				tapLetter(quiz, letter);
			}
		} else {
			option(quiz, q.answer).performClick();
			idle();
		}
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
	}

	/** Answers right until the current question is of the given kind. */
	static void answerRightUntil(Activity quiz, com.pelvitor.apps.dto.QuizEnum kind) {
		while (current().quizEnum != kind) {
			answerRight(quiz);
		}
	}

	/** Taps a wrong option, or a wrong first letter of a fill-in name. */
	static void answerWrong(Activity quiz) {
		Quiz q = current();
		if (q.quizEnum == com.pelvitor.apps.dto.QuizEnum.FILL) {
			for (int id : LETTERS) {
				if (view(quiz, id).getText().charAt(0) != q.answerCh[0]) {
					view(quiz, id).performClick();
					idle();
					return;
				}
			}
		}
		option(quiz, q.answer.equals("A") ? "B" : "A").performClick();
		idle();
	}

	/** The Button on the screen that reads text. */
	static View button(View root, String text) {
		if (root instanceof android.widget.Button && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = button(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
