/*
 * Builds friend lists from the graph.json test resource through Gson and hands them to QuizUtils.
 * Small helpers read answers back: one turns an answer letter into its option text, one finds a
 * question by its exact wording, and one puts guessed letters into a blanked name. The first two
 * tests cover generateQuiz on any friends. The third gives one friend families, gives the others a
 * shared sport and inspiring person, and checks generateChoosenFriednQuiz against known answers.
 */
package com.pelvitor.apps.fbfriendstrivia;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvitor.apps.dto.Family;
import com.pelvitor.apps.dto.Friend;
import com.pelvitor.apps.dto.InspirationalPeople;
import com.pelvitor.apps.dto.QuizEnum;
import com.pelvitor.apps.dto.Sport;

import java.io.InputStreamReader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of making questions, on friends parsed by Gson from Graph-shaped JSON. */
@RunWith(RobolectricTestRunner.class)
public class QuizUtilsTest {
	private final Gson gson = new Gson();

	private JsonObject graph() {
		return JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/com/facebook/graph.json"))).getAsJsonObject();
	}

	private List<Friend> friends(int count, String leaveOut) {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
		// throw on remove.
		List<Friend> friends = new ArrayList<Friend>(Arrays.asList(gson.fromJson(graph().get("friends"), Friend[].class)));
		// Drops the entry equal to a Friend made from leaveOut, such as "2001", which keeps the
		// chosen friend out of the others.
		friends.remove(new Friend(leaveOut, null));
		return friends.subList(0, count);
	}

	private static String option(Quiz quiz, String letter) {
		// Letters map by their position in "ABCD": "C" gives index 2 and so op3, while any other
		// string gives -1 and an out-of-bounds error.
		return new String[] { quiz.op1, quiz.op2, quiz.op3, quiz.op4 }["ABCD".indexOf(letter)];
	}

	private static Quiz asked(Quiz[] quizzes, String question) {
		for (Quiz quiz : quizzes) {
			if (quiz.question.equals(question)) {
				return quiz;
			}
		}
		return null;
	}

	private static String fill(String blanked, char first, char second) {
		// Fills the first two blanks in order: "_O_ERT" with 'R' then 'B' gives "ROBERT".
		return blanked.replaceFirst("_", String.valueOf(first)).replaceFirst("_", String.valueOf(second));
	}

	@Test
	public void generateQuizFillsTenSlotsFromTenFriendsAndNoneFromFewer() {
		Quiz[] made = QuizUtils.generateQuiz(friends(10, ""));
		assertFalse(Arrays.asList(made).contains(null));
		// questions read back from storage are the same questions, in a hash set too
		assertTrue(new HashSet<Quiz>(Arrays.asList(made)).containsAll(Arrays.asList(gson.fromJson(gson.toJson(made), Quiz[].class))));
		// Nine friends give an array of ten nulls, not a shorter or empty one.
		assertEquals(Arrays.asList(new Quiz[10]), Arrays.asList(QuizUtils.generateQuiz(friends(9, ""))));
	}

	@Test
	public void questionsPlaceTheAnswerAtItsLetterAndBlankNamesToFillIn() {
		for (Quiz quiz : QuizUtils.generateQuiz(friends(15, ""))) {
			if (quiz.quizEnum == QuizEnum.FILL) {
				String[] name = quiz.answer.split(" ");
				// answerCh holds the four missing letters in reading order, two for the first name
				// and two for the last.
				assertEquals(name[0], fill(quiz.questionArr[0], quiz.answerCh[0], quiz.answerCh[1]));
				assertEquals(name[1], fill(quiz.questionArr[1], quiz.answerCh[2], quiz.answerCh[3]));
				// Together with the two fills above, this means each word has exactly two blanks.
				assertEquals(4, quiz.questionArr[0].replaceAll("[^_]", "").length() + quiz.questionArr[1].replaceAll("[^_]", "").length());
				// The leading + "" makes this a string concatenation rather than int addition of
				// chars; the options hold the same letters shuffled, answerCh[0] in op2, [1] in
				// op4, [2] in op1 and [3] in op3.
				assertEquals(quiz.answerCh[0] + "" + quiz.answerCh[1] + quiz.answerCh[2] + quiz.answerCh[3], quiz.op2 + quiz.op4 + quiz.op1 + quiz.op3);
			} else if (quiz.question.startsWith("Who")) {
				assertEquals(quiz.question, quiz.friendName, option(quiz, quiz.answer));
			} else {
				assertTrue(quiz.answer, quiz.answer.matches("[ABCD]"));
			}
		}
	}

	@Test
	public void aChosenFriendsQuestionsComeFromTheProfileAndFamily() {
		JsonObject graph = graph();
		Friend john = gson.fromJson(graph.get("friends").getAsJsonArray().get(0), Friend.class);
		john.setFamilies(new ArrayList<Family>(Arrays.asList(gson.fromJson(graph.get("family"), Family[].class)).subList(0, 5)));
		List<Friend> others = friends(15, "2001");
		// Every other friend gets one and the same sport and inspiring person, yet the checks
		// below still demand four different options for those two questions.
		for (Friend other : others) {
			other.setSports(gson.fromJson("[{\"name\":\"Football\"}]", Sport[].class));
			other.setInspirational_people(gson.fromJson("[{\"name\":\"Marie Curie\"}]", InspirationalPeople[].class));
		}
		Quiz[] quizzes = QuizUtils.generateChoosenFriednQuiz(others, john);

		Quiz born = asked(quizzes, "John Smith was born on?");
		assertEquals("March 14", option(born, born.answer));
		assertEquals("Boston, Massachusetts", option(asked(quizzes, "Hometown of John Smith?"), asked(quizzes, "Hometown of John Smith?").answer));
		Quiz father = asked(quizzes, "Father's name?");
		assertEquals(QuizEnum.FILL, father.quizEnum);
		assertEquals("Robert Smith", father.answer);
		assertEquals("ROBERT", fill(father.questionArr[0], father.answerCh[0], father.answerCh[1]));
		assertEquals("_O_ERT", father.questionArr[0]);
		assertEquals("Laura Smith", asked(quizzes, "Is in relationship with?").answer);

		LocalDate today = LocalDate.now();
		LocalDate birthday = LocalDate.of(today.getYear(), 3, 14);
		// Whole years since 1985, one less before this year's March 14: on March 13 of year Y the
		// age is Y − 1986, and from March 14 on it is Y − 1985.
		int age = today.getYear() - 1985 - (today.isBefore(birthday) ? 1 : 0);
		Quiz ageQuiz = asked(quizzes, "Age of John Smith is?");
		assertEquals(age + "", option(ageQuiz, ageQuiz.answer));

		for (String question : new String[] { "John Smith loves to play", "Which of these people inspire John Smith?" }) {
			Quiz quiz = asked(quizzes, question);
			assertEquals(question, 4, new HashSet<String>(Arrays.asList(quiz.op1, quiz.op2, quiz.op3, quiz.op4)).size());
		}
		Quiz sport = asked(quizzes, "John Smith loves to play");
		// Tennis can only come from John's own profile, since the others have just Football.
		assertEquals("Tennis", option(sport, sport.answer));

		Friend mia = gson.fromJson(graph.get("friends").getAsJsonArray().get(12), Friend.class);
		assertNull(asked(QuizUtils.generateChoosenFriednQuiz(friends(15, "2013"), mia), "Age of Mia Johansson is?"));
		// With only four others the chosen-friend generator gives an empty array, not nulls as
		// generateQuiz does.
		assertEquals(0, QuizUtils.generateChoosenFriednQuiz(friends(4, "2001"), john).length);
	}
}
