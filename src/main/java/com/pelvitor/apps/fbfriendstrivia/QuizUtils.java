/*
 * Builds multiple-choice and fill-in-the-blank trivia questions from friend profiles, plus small
 * helpers for ads, touch vibration, alert dialogs and logging. generateQuiz shuffles the friends
 * and fills a ten-slot array by trying question builders per slot, then tops up empty slots from
 * friends not yet used. generateChoosenFriednQuiz runs every questionC builder on one chosen
 * friend and draws wrong answers from the others. Each builder checks the fields it needs, formats
 * a template, and lets setOptions or setFixedOptions put the right answer at a random position,
 * storing its letter in quiz.answer. Builders mark the friend with setRead(1), which
 * generateQuiz's second pass reads.
 */
package com.pelvitor.apps.fbfriendstrivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelvitor.apps.dto.Education;
import com.pelvitor.apps.dto.Family;
import com.pelvitor.apps.dto.Friend;
import com.pelvitor.apps.dto.InspirationalPeople;
import com.pelvitor.apps.dto.OnlinePresenceEnum;
import com.pelvitor.apps.dto.QuizEnum;
import com.pelvitor.apps.dto.RelationshipEnum;
import com.pelvitor.apps.dto.Sport;
import com.pelvitor.apps.dto.Work;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Holds only static methods and two static template arrays; the arrays are the only shared data,
 * and nothing in the class writes to them.
 */
public class QuizUtils {

	/**
	 * Question texts for generateQuiz's builders, picked by index: questionN reads entry N-1 for N
	 * from 1 to 13, and entry N for question15 to question18. The count and order of %s markers in
	 * each entry must match the String.format arguments in its builder; entries without %s are
	 * assigned as they stand.
	 */
	private static final String[] quesTemplate = {
		"Who's hometown is %s, lives in %s, studied at %s and is interested in %s?", 
		"Complete Friend's Name", 
		"Who lives in %s, worked with %s as %s and is interested in %s?",
		"Who's hometown is %s, studied at %s and was born on %s?", 
		"Who am I?", 
		"Who lives in %s, studied at %s, was born on %s and loves to read %s?",
		"How many mutual friends do you have with %s?", 
		"Who's hometown is %s, studied at %s, was born on %s and loves to listen %s?", 
		"Who's hometown is %s, lives in %s, studied at %s and loves to watch %s?",
		"Who's hometown is %s, studied at %s, was born on %s and loves to watch %s?",
		"Who's hometown is %s, lives in %s, studied at %s and loves to read %s?", 
		"Who's hometown is %s, worked with %s, studied at %s and loves to read %s?",
		"Who is %s, worked with %s and loves to watch %s?",
		"Who's hometown is %s, studied at %s, was born on %s and loves to read %s?",
		"Who is %s, studied at %s, loves to watch %s and is interested in %s?", 
		"Current Facebook Chat status of %s?",
		"Total friend count of %s?", 
		"Count of all the pages %s has liked?", 
		"Age of %s is?"
	};
	
	/**
	 * Question texts for the questionC builders: questionC(n+1) reads entry n, from questionC1
	 * with 0 up to questionC27 with 26. Entries without %s, such as the family-name and
	 * complete-name prompts, are assigned without String.format because those questions show the
	 * masked name through questionArr instead.
	 */
	private static final String[] quesChoosenTemplate = {
		"%s was born on?", 
		"Hometown of %s?", 
		"Current location of %s?", 
		"Where did %s study?", 
		"Current relationship status of %s is", 
		"Company in which %s has worked?", 
		"One of the favourite books of %s is", 
		"One of the favourite movies of %s is",
		"Is in relationship with?",
		"Which of these books is not the favourite of %s",
		"Which of these movies is not the favourite of %s",
		"%s loves to listen to",
		"%s has not worked with which of these companies?",
		"%s is interested in?",
		"Father's name?",
		"%s loves to watch which tv programme",
		"Mother's name?",
		"Sister's name?",
		"Brother's name?",
		"How many mutual friends do you have with %s?", 
		"Current Facebook Chat status of %s?",
		"Total friend count of %s?", 
		"Count of all the pages %s has liked?", 
		"Which of these people inspire %s?",
		"%s loves to play",
		"Age of %s is?",
		"Complete Friend's Name",
	};
	
	/**
	 * Loads a fresh ad request into the AdView found by id in the activity's current layout; the
	 * view must already be inflated there, because a missing id gives null and the loadAd call
	 * then throws.
	 */
	public static void showads(int id, Activity activity) {
		AdView adView = (AdView) activity.findViewById(id);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	/**
	 * Returns questions about one chosen friend, cFriend, and uses friends only as the pool for
	 * wrong answers. With fewer than five friends it returns an empty array rather than null. Quiz
	 * ids are the running count j, so they run 0, 1, 2 and so on in the order questions were
	 * added, not by question type.
	 */
	public static Quiz[] generateChoosenFriednQuiz(List<Friend> friends, Friend cFriend) {
		List<Quiz> quizes = new ArrayList<Quiz>();
		int j = 0;
		Quiz[] quizs;
		
		// The size test comes before the shuffle, so a list that is too small is returned to the
		// caller in its original order.
		if(friends.size()<5){
			quizs = quizes.toArray(new Quiz[quizes.size()]);
			return quizs;
		}
		// Shuffles the caller's list in place; the builders take wrong answers from the front of
		// the list, so the distractors change from call to call.
		Collections.shuffle(friends);
	
		j = setChoosenQuestions(quizes, cFriend, friends, j);
		
		// The complete-the-name question is added only when the other builders produced fewer than
		// ten questions: nine gives a tenth, while ten or more get nothing extra.
		if(j<10){
			j = questionC27(quizes, cFriend, friends, j);
		}
		
		quizs = quizes.toArray(new Quiz[quizes.size()]);
		return quizs;
	}
	/**
	 * Runs all 26 questionC builders in a fixed order and threads j through them: a builder that
	 * adds a quiz returns j+1, and one that skips returns j unchanged, so j ends equal to the
	 * number of quizzes added. Reordering these calls changes both the ids and the order of
	 * questions in the result.
	 */
	private static int setChoosenQuestions(List<Quiz> quizes, Friend cFriend,
			List<Friend> friends, int j) {
		j = questionC1(quizes, cFriend, friends, j);
		j = questionC2(quizes, cFriend, friends, j);
		j = questionC3(quizes, cFriend, friends, j);
		j = questionC4(quizes, cFriend, friends, j);
		j = questionC5(quizes, cFriend, friends, j);
		j = questionC6(quizes, cFriend, friends, j);
		j = questionC7(quizes, cFriend, friends, j);
		j = questionC8(quizes, cFriend, friends, j);
		j = questionC9(quizes, cFriend, friends, j);
		j = questionC10(quizes, cFriend, friends, j);
		j = questionC11(quizes, cFriend, friends, j);
		j = questionC12(quizes, cFriend, friends, j);
		j = questionC13(quizes, cFriend, friends, j);
		j = questionC14(quizes, cFriend, friends, j);
		j = questionC15(quizes, cFriend, friends, j);
		j = questionC16(quizes, cFriend, friends, j);
		j = questionC17(quizes, cFriend, friends, j);
		j = questionC18(quizes, cFriend, friends, j);
		j = questionC19(quizes, cFriend, friends, j);
		j = questionC20(quizes, cFriend, friends, j);
		j = questionC21(quizes, cFriend, friends, j);
		j = questionC22(quizes, cFriend, friends, j);
		j = questionC23(quizes, cFriend, friends, j);
		j = questionC24(quizes, cFriend, friends, j);
		j = questionC25(quizes, cFriend, friends, j);
		j = questionC26(quizes, cFriend, friends, j);
		return j;
	}
	
	
	
	/**
	 * Asks for the friend's birthday without the year: split(",")[0] keeps the text before the
	 * first comma, so "March 14, 1990" becomes "March 14", and a birthday with no comma is used
	 * whole. Wrong answers are other friends' dates that differ from the answer, taken in list
	 * order until three are found.
	 */
	private static int questionC1(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
			
			if(isNotEmpty(friend.getBirthday())){
				
				
				Quiz quiz = new Quiz(j);
				quiz.question = String.format(quesChoosenTemplate[0], friend.getName());
				quiz.friendId = friend.getUid();
				quiz.friendName = friend.getName();
				List<String> options = new ArrayList<String>();
				//loop the friends list to set the options
				for (Friend afriend : friends) {
					if(isNotEmpty(afriend.getBirthday())){
						// Each candidate is checked against the correct date only, not against the
						// options already collected.
						if(!afriend.getBirthday().split(",")[0].equals(friend.getBirthday().split(",")[0]))
							options.add(afriend.getBirthday().split(",")[0]);
					}
					if(options.size()==3)
						break;
				}
				//hard code options if no more friend left
				if(options.size()<3){					
					while(options.size()<3){
						boolean findBday = true;
						while(findBday){
							
							int rand = new Random().nextInt(28);
							if(rand == 0)
								continue;
							String optt = "February "+rand;
							if(!friend.getBirthday().split(",")[0].equals(optt)){
								options.add(optt);
								break;
							}
						}
						if(options.size()==3)
							break;
					}						
				}
				
				// Position 0 to 3 of the correct answer; setFixedOptions turns it into a letter
				// from A to D and reads only the first three entries of options.
				int ans = new Random().nextInt(4);
				setFixedOptions(ans, quiz, friend.getBirthday().split(",")[0], options);
			
				//mark friend as read
				friend.setRead(1);
				quiz.quizEnum = QuizEnum.TEXT;
				quizes.add(quiz);
				
				j++;
			}
		return j;
	}
	/**
	 * Asks for the friend's hometown name. Distractors are distinct hometowns of other friends
	 * that differ from the answer, collected in list order until three are found; friends without
	 * a hometown are skipped.
	 */
	private static int questionC2(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
			
			if(friend.getHometown_location()==null || !isNotEmpty(friend.getHometown_location().getName()))
				return j;
			String answer = friend.getHometown_location().getName();
			
			Quiz quiz = new Quiz(j);
			quiz.question = String.format(quesChoosenTemplate[1], friend.getName());
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			List<String> options = new ArrayList<String>();
			//loop the friends list to set the options
			for (Friend afriend : friends) {
				if(afriend.getHometown_location()!=null && isNotEmpty(afriend.getHometown_location().getName())){
					if(!afriend.getHometown_location().getName().equals(answer) && !options.contains(afriend.getHometown_location().getName()))
						options.add(afriend.getHometown_location().getName());
				}
				if(options.size()==3)
					break;
			}
			//hard code options if no more friend left
			if(options.size()<3){					
				while(options.size()<3){
					boolean findOption = true;
					while(findOption){
						
						int rand = new Random().nextInt(28);
						if(rand == 0)
							continue;
						String optt = "New Jersey street no. "+rand+" ";
						if(!answer.equals(optt)){
							options.add(optt);
							break;
						}
					}
					if(options.size()==3)
						break;
				}						
			}
			
			int ans = new Random().nextInt(4);
			setFixedOptions(ans, quiz, answer, options);
		
			//mark friend as read
			friend.setRead(1);
			quiz.quizEnum = QuizEnum.TEXT;
			quizes.add(quiz);
			
			j++;
		
		return j;
	}
	/**
	 * Builds the current-location question with the same distractor and fallback steps as
	 * questionC2, reading getCurrent_location instead of the hometown.
	 */
	private static int questionC3(List<Quiz> quizes, Friend friend, List<Friend> friends, int j) {
			
			if(friend.getCurrent_location() == null || !isNotEmpty(friend.getCurrent_location().getName()))
				return j;
			String answer = friend.getCurrent_location().getName();
			
			Quiz quiz = new Quiz(j);
			quiz.question = String.format(quesChoosenTemplate[2], friend.getName());
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			List<String> options = new ArrayList<String>();
			
			//loop the friends list to set the options
			for (Friend afriend : friends) {
				if(afriend.getCurrent_location()!=null && isNotEmpty(afriend.getCurrent_location().getName())){
					if(!afriend.getCurrent_location().getName().equals(answer) && !options.contains(afriend.getCurrent_location().getName()))
						options.add(afriend.getCurrent_location().getName());
				}
				if(options.size()==3)
					break;
			}
			//hard code options if no more friend left
			if(options.size()<3){					
				while(options.size()<3){
					boolean findOption = true;
					while(findOption){
						
						int rand = new Random().nextInt(28);
						if(rand == 0)
							continue;
						String optt = "New Jersey street no. "+rand+" ";
						if(!answer.equals(optt)){
							options.add(optt);
							break;
						}
					}
					if(options.size()==3)
						break;
				}						
			}
			
			int ans = new Random().nextInt(4);
			setFixedOptions(ans, quiz, answer, options);
		
			//mark friend as read
			friend.setRead(1);
			quiz.quizEnum = QuizEnum.TEXT;
			quizes.add(quiz);
			
			j++;
		
		return j;
	}
	/**
	 * Asks where the friend studied and takes the first education entry's school as the answer. A
	 * school from another friend becomes a distractor only if it matches none of the target's
	 * schools, so a second school the target attended is never offered as a wrong answer.
	 */
	private static int questionC4(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
			
			if(friend.getEducation() == null || friend.getEducation().length<=0 || friend.getEducation()[0]==null || friend.getEducation()[0].getSchool()==null || !isNotEmpty(friend.getEducation()[0].getSchool().getName()))
				return j;
			String answer = friend.getEducation()[0].getSchool().getName();
			
			Quiz quiz = new Quiz(j);
			quiz.question = String.format(quesChoosenTemplate[3], friend.getName());
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			List<String> options = new ArrayList<String>();
			Education[] selfEdu = friend.getEducation();
			//loop the friends list to set the options
			for (Friend afriend : friends) {
				if(afriend.getEducation()!=null && afriend.getEducation().length>0){
					Education[] friendsEdu = afriend.getEducation();
					for(int i=0;i<friendsEdu.length; i++){
						boolean prsent = false;
						if(friendsEdu[i]!=null && friendsEdu[i].getSchool()!=null && isNotEmpty(friendsEdu[i].getSchool().getName())){
							for(int k=0; k<selfEdu.length; k++){
								if(selfEdu[k]!=null && selfEdu[k].getSchool()!=null && isNotEmpty(selfEdu[k].getSchool().getName())){
									if(friendsEdu[i].getSchool().getName().equals(selfEdu[k].getSchool().getName())){
										prsent = true;
										break;
									}
								}
							}
							if(!prsent && !options.contains(friendsEdu[i].getSchool().getName())){
								options.add(friendsEdu[i].getSchool().getName());
								// Stops inside one friend's list as soon as three options are
								// found; the check after the inner loop then ends the outer loop.
								if(options.size()==3)
									break;
							}
						}
					}
					if(options.size()==3)
						break;
				}
			}
			//hard code options if no more friend left
			if(options.size()<3){					
				options.add("Harward school of business");
				options.add("Kingspin school of business");		
				options.add("MIT");
			}
			
			int ans = new Random().nextInt(4);
			setFixedOptions(ans, quiz, answer, options);
		
			//mark friend as read
			friend.setRead(1);
			quiz.quizEnum = QuizEnum.TEXT;
			quizes.add(quiz);
			
			j++;
		
		return j;
	}
	/**
	 * Asks for the relationship status. Distractors come from RelationshipEnum in declaration
	 * order, skipping the entry whose type string equals the answer, so the first three other
	 * types are used; the friend list is not consulted.
	 */
	private static int questionC5(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		
		if(!isNotEmpty(friend.getRelationship_status()))
			return j;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesChoosenTemplate[4], friend.getName());
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		String answer = friend.getRelationship_status();
		List<String> options = new ArrayList<String>();
		RelationshipEnum[] relationshipEnums = RelationshipEnum.values();
		
		//loop the relationship types to set the options
		for (int mm=0;mm<relationshipEnums.length;mm++) {
			if(!relationshipEnums[mm].type.equals(answer))
				options.add(relationshipEnums[mm].type);
			
			if(options.size()==3)
				break;
		}
		
		int ans = new Random().nextInt(4);
		setFixedOptions(ans, quiz, answer, options);
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes.add(quiz);
		
		j++;
	
		return j;
}
	/**
	 * Asks for the employer of the friend's first work entry, with the same exclusion rule as
	 * questionC4: another friend's employer becomes a distractor only if it matches none of the
	 * target's employers, compared case-sensitively.
	 */
	private static int questionC6(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
			
			if(friend.getWork() == null || friend.getWork().length<=0 || friend.getWork()[0]==null || friend.getWork()[0].getEmployer()==null || !isNotEmpty(friend.getWork()[0].getEmployer().getName()))
				return j;
			String answer = friend.getWork()[0].getEmployer().getName();
			
			Quiz quiz = new Quiz(j);
			quiz.question = String.format(quesChoosenTemplate[5], friend.getName());
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			List<String> options = new ArrayList<String>();
			//loop the friends list to set the options
			for (Friend afriend : friends) {
				if(afriend.getWork()!=null && afriend.getWork().length>0){
					Work[] friendsWork = afriend.getWork();
					Work[] selfWork = friend.getWork();
					for(int i=0;i<friendsWork.length; i++){
						boolean prsent = false;
						if(friendsWork[i]!=null && friendsWork[i].getEmployer()!=null && isNotEmpty(friendsWork[i].getEmployer().getName())){
							for(int k=0; k<selfWork.length; k++){
								if(selfWork[k]!=null && selfWork[k].getEmployer()!=null && isNotEmpty(selfWork[k].getEmployer().getName())){
									if(friendsWork[i].getEmployer().getName().equals(selfWork[k].getEmployer().getName())){
										prsent = true;
										break;
									}
								}
							}
							if(!prsent && !options.contains(friendsWork[i].getEmployer().getName())){
								options.add(friendsWork[i].getEmployer().getName());
								if(options.size()==3)
									break;
							}
						}
					}
					if(options.size()==3)
						break;
				}
			}
			//hard code options if no more friend left
			if(options.size()<3){					
				options.add("Apple Inc.");
				options.add("Dell");		
				options.add("Microsoft");
			}
			
			int ans = new Random().nextInt(4);
			setFixedOptions(ans, quiz, answer, options);
		
			//mark friend as read
			friend.setRead(1);
			quiz.quizEnum = QuizEnum.TEXT;
			quizes.add(quiz);
			
			j++;
		
		return j;
	}
	
	/**
	 * Asks for one favourite book, the first entry of getBooksarr. isNotEmpty on getBooks is the
	 * only guard, so getBooksarr must return at least one entry whenever getBooks is non-blank.
	 */
	private static int questionC7(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
			
			if(!isNotEmpty(friend.getBooks()))
				return j;
			String answer = friend.getBooksarr()[0];
			
			Quiz quiz = new Quiz(j);
			quiz.question = String.format(quesChoosenTemplate[6], friend.getName());
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			List<String> options = new ArrayList<String>();
			// Every book on the target's own list is excluded from the distractors, not only the
			// answer, and the comparison uses exact equals.
			List<String> books = Arrays.asList(friend.getBooksarr());
			//loop the friends list to set the options
			for (Friend afriend : friends) {
				if(isNotEmpty(afriend.getBooks())){
					String[] booksarr = afriend.getBooksarr();
					for(int i=0;i<booksarr.length; i++){
						if(isNotEmpty(booksarr[i])){
							if(!books.contains(booksarr[i]) && !options.contains(booksarr[i])){
								options.add(booksarr[i]);
								if(options.size()==3)
									break;
							}
						}
					}
					if(options.size()==3)
						break;
				}
			}
			//hard code options if no more friend left
			if(options.size()<3){					
				options.add("Fifty shades of Grey");
				options.add("Fifty shades Darker");		
				options.add("Lord of the rings");				
			}
			
			int ans = new Random().nextInt(4);
			setFixedOptions(ans, quiz, answer, options);
		
			//mark friend as read
			friend.setRead(1);
			quiz.quizEnum = QuizEnum.TEXT;
			quizes.add(quiz);
			
			j++;
		
		return j;
	}
	
	/**
	 * Movie counterpart of questionC7: the answer is the first entry of getMoviesArr, and
	 * distractors are other friends' movies that are absent from the target's list, with
	 * duplicates skipped.
	 */
	private static int questionC8(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		
		if(!isNotEmpty(friend.getMovies()))
			return j;
		String answer = friend.getMoviesArr()[0];
		
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesChoosenTemplate[7], friend.getName());
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		List<String> options = new ArrayList<String>();
		List<String> movies = Arrays.asList(friend.getMoviesArr());
		//loop the friends list to set the options
		for (Friend afriend : friends) {
			if(isNotEmpty(afriend.getMovies())){
				String[] moviesarr = afriend.getMoviesArr();
				for(int i=0;i<moviesarr.length; i++){
					if(isNotEmpty(moviesarr[i])){
						if(!movies.contains(moviesarr[i]) && !options.contains(moviesarr[i])){
							options.add(moviesarr[i]);
							if(options.size()==3)
								break;
						}
					}
				}
				if(options.size()==3)
					break;
			}
		}
		//hard code options if no more friend left
		if(options.size()<3){					
			options.add("Raging Bull");
			options.add("12 angrey men");		
			options.add("Out of Furnace");				
		}
		
		int ans = new Random().nextInt(4);
		setFixedOptions(ans, quiz, answer, options);
	
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes.add(quiz);
		
		j++;
	
	return j;
}
	
	/**
	 * Builds a fill-in-the-blank question for the first family member whose relationship is "wife"
	 * in any case and whose name is non-null. The name needs at least two space-separated words,
	 * and its first two words need at least four characters each; later words are ignored. For
	 * "ABCD EFGH" the first word shows "_B_D", hiding A and C, and the second shows "E_G_", hiding
	 * F and H.
	 */
	private static int questionC9(List<Quiz> quizes, Friend friend,	List<Friend> friends, int k) {
			
			if(friend.getFamilies()==null || friend.getFamilies().size()<=0)
				return k;
			List<Family> families = friend.getFamilies();
			String answer=null;
			//find out wife's name
			for(int i=0;i<families.size();i++){
				if(families.get(i)!=null && families.get(i).getRelationship()!=null && families.get(i).getRelationship().equalsIgnoreCase("wife")){
					if(families.get(i).getName()!=null){
						answer = families.get(i).getName();
					    break;
					}
				}
			}
			// Rejects missing names and single-word names before name[1] is read below.
			if(!isNotEmpty(answer) || answer.split(" ").length<=1 || answer.length()<=4)
				return k;
			
			
			// If the word-length check below fails, the Quiz built here is dropped and k is
			// returned unchanged.
			Quiz quiz = new Quiz(k);
			quiz.question = quesChoosenTemplate[8];
			quiz.answer = answer;
			String[] name = answer.split(" ");
			if(name[0].length()<4 || name[1].length()<4)
				return k;
			
			char[] fn = name[0].toUpperCase().toCharArray();
			// Hides positions 0 and 2 of the first word; the loop copies those letters into
			// answerCh[0] and answerCh[1] before they are overwritten with underscores, so the
			// masking has to come after the loop or the hidden letters are lost.
			int o1=0,o2=2;
			
			for(int j=0; j<fn.length; j++){
				if(j == o1){
					quiz.answerCh[0] = fn[j];
				}else if(j == o2){
					quiz.answerCh[1] = fn[j];
				}
			}
			fn[o2] = '_'; fn[o1] = '_';
			quiz.questionArr[0] = String.copyValueOf(fn);
			
			fn = name[1].toUpperCase().toCharArray();
			// Hides positions 1 and 3 of the second word; a length of at least four keeps index 3
			// in range.
			o1=1;o2=3;			
			for(int j=0; j<fn.length; j++){
				if(j == o1){
					quiz.answerCh[2] = fn[j];
				}else if(j == o2){
					quiz.answerCh[3] = fn[j];
				}
			}
			fn[o1] = '_'; fn[o2] = '_';
			
			
			quiz.questionArr[1] = String.copyValueOf(fn);
			quiz.quizEnum = QuizEnum.FILL;
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			//mark friend as read
			friend.setRead(1);
			
			//set options
			quiz.op1 = quiz.answerCh[2]+"";
			// With op1 above, the choices are the hidden letters in the order answerCh 2, 0, 3, 1,
			// which for "ABCD EFGH" gives F, A, H, C; no letter is marked correct, and quiz.answer
			// keeps the full name.
			quiz.op2 = quiz.answerCh[0]+"";
			quiz.op3 = quiz.answerCh[3]+"";
			quiz.op4 = quiz.answerCh[1]+"";
			
			quizes.add(quiz);
			k++;
		
		return k;
	}	
	
	/**
	 * Asks which book is not among the friend's favourites, so the roles are reversed: the first
	 * three of the friend's own books are the wrong choices, and a book from another friend's list
	 * is the correct one. It needs more than three books, and the list-size check below repeats
	 * that guard.
	 */
	private static int questionC10(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		
		if(!isNotEmpty(friend.getBooks()) || friend.getBooksarr().length<=3)
			return j;
		
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesChoosenTemplate[9], friend.getName());
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		List<String> options = new ArrayList<String>();
		List<String> books = Arrays.asList(friend.getBooksarr());
		String answer="";

		if(books.size()<=3)
			return j;
		
			

		for(int i=0; i<3; i++){				
				options.add(books.get(i));			
		}
		
		//loop the friends list to set the answers
		for (Friend afriend : friends) {
			if(isNotEmpty(afriend.getBooks())){
				String[] booksarr = afriend.getBooksarr();
				for(int i=0;i<booksarr.length; i++){
					if(isNotEmpty(booksarr[i])){
						if(!books.contains(booksarr[i])){
							answer = booksarr[i];
							break;
						}
					}
				}
				if(isNotEmpty(answer))
					break;
			}
		}
		//hard code answer if no friend has another book
		if(!isNotEmpty(answer)){					
			answer = "Lord of the rings-II";				
		}
		// This title is replaced by the letter that setFixedOptions stores in quiz.answer.
		quiz.answer = answer;
		int ans = new Random().nextInt(4);
		setFixedOptions(ans, quiz, answer, options);
	
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes.add(quiz);
		
		j++;
	
	return j;
}
	
	/**
	 * Movie counterpart of questionC10: the friend's first three movies are the wrong choices, and
	 * the first movie from another friend that is absent from the friend's list is the correct
	 * one, with a fixed title as the fallback.
	 */
	private static int questionC11(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		
		if(!isNotEmpty(friend.getMovies()) || friend.getMoviesArr().length<=3)
			return j;
		
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesChoosenTemplate[10], friend.getName());
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		List<String> options = new ArrayList<String>();
		List<String> movies = Arrays.asList(friend.getMoviesArr());
		String answer="";

		if(movies.size()<=3)
			return j;

		for(int i=0; i<3; i++){				
				options.add(movies.get(i));			
		}
		
		//loop the friends list to set the answer
		for (Friend afriend : friends) {
			if(isNotEmpty(afriend.getMovies())){
				String[] moviesarr = afriend.getMoviesArr();
				for(int i=0;i<moviesarr.length; i++){
					if(isNotEmpty(moviesarr[i])){
						if(!movies.contains(moviesarr[i])){
							answer = moviesarr[i];
							break;
						}
					}
				}
				if(isNotEmpty(answer))
					break;
			}
		}
		//hard code answer if no friend has another movie
		if(!isNotEmpty(answer)){					
			answer = "Lord of the rings-II";				
		}
		quiz.answer = answer;
		int ans = new Random().nextInt(4);
		setFixedOptions(ans, quiz, answer, options);
	
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes.add(quiz);
		
		j++;
	
	return j;
}
	/**
	 * Asks for one of the friend's music entries, the first of getMusicArr; other friends' music
	 * that is absent from the target's list supplies the distractors, and three fixed entries are
	 * the fallback.
	 */
	private static int questionC12(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		
		if(!isNotEmpty(friend.getMusic()))
			return j;
		String answer = friend.getMusicArr()[0];
		
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesChoosenTemplate[11], friend.getName());
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		List<String> options = new ArrayList<String>();
		List<String> musics = Arrays.asList(friend.getMusicArr());
		//loop the friends list to set the options
		for (Friend afriend : friends) {
			if(isNotEmpty(afriend.getMusic())){
				String[] musicarr = afriend.getMusicArr();
				for(int i=0;i<musicarr.length; i++){
					if(isNotEmpty(musicarr[i])){
						if(!musics.contains(musicarr[i]) && !options.contains(musicarr[i])){
							options.add(musicarr[i]);
							if(options.size()==3)
								break;
						}
					}
				}
				if(options.size()==3)
					break;
			}
		}
		//hard code options if no more friend left
		if(options.size()<3){					
			options.add("Teenage dream - Katty Perry");
			options.add("Dangerous - Michael Jackson");		
			options.add("Heavier Things - John Mayer");				
		}
		
		int ans = new Random().nextInt(4);
		setFixedOptions(ans, quiz, answer, options);
	
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes.add(quiz);
		
		j++;
	
	return j;
}
	
	/**
	 * Asks which company the friend has not worked with. It needs more than three work entries;
	 * the first three with a non-blank employer name become the wrong choices, and if fewer than
	 * three qualify no quiz is made.
	 */
	private static int questionC13(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		
		if(friend.getWork() == null || friend.getWork().length<=3 )
				return j;
		
			
			Quiz quiz = new Quiz(j);
			quiz.question = String.format(quesChoosenTemplate[12], friend.getName());
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			List<String> options = new ArrayList<String>();
			List<Work> works = Arrays.asList(friend.getWork());
			String answer="";
			if(works.size()<=3)
				return j;
			
				
			for(int i=0;i<works.size();i++){
				if(works.get(i)!=null && works.get(i).getEmployer()!=null && isNotEmpty(works.get(i).getEmployer().getName())){
					options.add(works.get(i).getEmployer().getName());	
					
					if(options.size()==3)
						break;
				}
			}
			
			if(options.size()<3){										
				return j;	
			}
			
			//loop the friends list to set the answer
			for (Friend afriend : friends) {
				if(afriend.getWork()!=null){					
					for(int i=0;i<afriend.getWork().length; i++){
						boolean isPresent = false;
						if(afriend.getWork()[i].getEmployer()!=null && isNotEmpty(afriend.getWork()[i].getEmployer().getName())){								
										
							for(Work work: works){
								if(work!=null && work.getEmployer()!=null && isNotEmpty(work.getEmployer().getName()) && work.getEmployer().getName().equalsIgnoreCase(afriend.getWork()[i].getEmployer().getName())){
									isPresent = true;
									break;
								}
							}
							if(!isPresent){
								answer = afriend.getWork()[i].getEmployer().getName();	
								break;
							}

						}
					}
					if(isNotEmpty(answer))
						break;
				}
			}
			//hard code answer if no friend has another employer
			if(!isNotEmpty(answer)){					
				answer = "Dell Inc.";		
			}
			
			quiz.answer = answer;
			int ans = new Random().nextInt(4);
			setFixedOptions(ans, quiz, answer, options);
		
			//mark friend as read
			friend.setRead(1);
			quiz.quizEnum = QuizEnum.TEXT;
			quizes.add(quiz);
			
			j++;
		
		return j;
	}
	
	/**
	 * Asks for an interest, the first of getInterestsArr; distractors are other friends' interests
	 * absent from the target's list, with duplicates skipped and three fixed interests as the
	 * fallback.
	 */
	private static int questionC14(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		
		if(!isNotEmpty(friend.getInterests()))
			return j;
		String answer = friend.getInterestsArr()[0];
		
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesChoosenTemplate[13], friend.getName());
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		List<String> options = new ArrayList<String>();
		List<String> interests = Arrays.asList(friend.getInterestsArr());
		//loop the friends list to set the options
		for (Friend afriend : friends) {
			if(isNotEmpty(afriend.getInterests())){
				String[] interestarr = afriend.getInterestsArr();
				for(int i=0;i<interestarr.length; i++){
					if(isNotEmpty(interestarr[i])){
						if(!interests.contains(interestarr[i]) && !options.contains(interestarr[i])){
							options.add(interestarr[i]);
							if(options.size()==3)
								break;
						}
					}
				}
				if(options.size()==3)
					break;
			}
		}
		//hard code options if no more friend left
		if(options.size()<3){					
			options.add("Stamp Collection");
			options.add("Driving");		
			options.add("Hiking");				
		}
		
		int ans = new Random().nextInt(4);
		setFixedOptions(ans, quiz, answer, options);
	
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes.add(quiz);
		
		j++;
	
	return j;
}
	/**
	 * Father counterpart of questionC9, with the same name checks and the same masking of
	 * positions 0 and 2 and then 1 and 3; the prompt is entry 14 and is used without formatting.
	 */
	private static int questionC15(List<Quiz> quizes, Friend friend,	List<Friend> friends, int k) {
			
			if(friend.getFamilies()==null || friend.getFamilies().size()<=0)
				return k;
			List<Family> families = friend.getFamilies();
			String answer=null;
			//find out father's name
			for(int i=0;i<families.size();i++){
				if(families.get(i)!=null && families.get(i).getRelationship()!=null && families.get(i).getRelationship().equalsIgnoreCase("father")){
					if(families.get(i).getName()!=null){
						answer = families.get(i).getName();
					    break;
					}
				}
			}
			if(!isNotEmpty(answer) || answer.split(" ").length<=1 || answer.length()<=4)
				return k;
			
			
			Quiz quiz = new Quiz(k);
			quiz.question = quesChoosenTemplate[14];
			quiz.answer = answer;
			String[] name = answer.split(" ");
			if(name[0].length()<4 || name[1].length()<4)
				return k;
			
			char[] fn = name[0].toUpperCase().toCharArray();
			int o1=0,o2=2;
			
			for(int j=0; j<fn.length; j++){
				if(j == o1){
					quiz.answerCh[0] = fn[j];
				}else if(j == o2){
					quiz.answerCh[1] = fn[j];
				}
			}
			fn[o2] = '_'; fn[o1] = '_';
			quiz.questionArr[0] = String.copyValueOf(fn);
			
			fn = name[1].toUpperCase().toCharArray();
			o1=1;o2=3;			
			for(int j=0; j<fn.length; j++){
				if(j == o1){
					quiz.answerCh[2] = fn[j];
				}else if(j == o2){
					quiz.answerCh[3] = fn[j];
				}
			}
			fn[o1] = '_'; fn[o2] = '_';
			
			
			quiz.questionArr[1] = String.copyValueOf(fn);
			quiz.quizEnum = QuizEnum.FILL;
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			//mark friend as read
			friend.setRead(1);
			
			//set options
			quiz.op1 = quiz.answerCh[2]+"";
			quiz.op2 = quiz.answerCh[0]+"";
			quiz.op3 = quiz.answerCh[3]+"";
			quiz.op4 = quiz.answerCh[1]+"";
			
			quizes.add(quiz);
			k++;
		
		return k;
	}	
	
	
	/**
	 * TV counterpart of questionC7: the answer is the first of getTvArr, and distractors are other
	 * friends' shows absent from the target's list.
	 */
	private static int questionC16(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		
		if(!isNotEmpty(friend.getTv()))
			return j;
		String answer = friend.getTvArr()[0];
		
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesChoosenTemplate[15], friend.getName());
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		List<String> options = new ArrayList<String>();
		List<String> tvs = Arrays.asList(friend.getTvArr());
		//loop the friends list to set the options
		for (Friend afriend : friends) {
			if(isNotEmpty(afriend.getTv())){
				String[] tvarr = afriend.getTvArr();
				for(int i=0;i<tvarr.length; i++){
					if(isNotEmpty(tvarr[i])){
						if(!tvs.contains(tvarr[i]) && !options.contains(tvarr[i])){
							options.add(tvarr[i]);
							if(options.size()==3)
								break;
						}
					}
				}
				if(options.size()==3)
					break;
			}
		}
		//hard code options if no more friend left
		if(options.size()<3){					
			options.add("American guy");
			options.add("Tom and Jerry");		
			options.add("Cousins");				
		}
		
		int ans = new Random().nextInt(4);
		setFixedOptions(ans, quiz, answer, options);
	
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes.add(quiz);
		
		j++;
	
	return j;
}
	
	/**
	 * Mother counterpart of questionC9: it matches the relationship "mother" in any case and uses
	 * prompt entry 16.
	 */
	private static int questionC17(List<Quiz> quizes, Friend friend,	List<Friend> friends, int k) {
			
			if(friend.getFamilies()==null || friend.getFamilies().size()<=0)
				return k;
			List<Family> families = friend.getFamilies();
			String answer=null;
			//find out mother's name
			for(int i=0;i<families.size();i++){
				if(families.get(i)!=null && families.get(i).getRelationship()!=null && families.get(i).getRelationship().equalsIgnoreCase("mother")){
					if(families.get(i).getName()!=null){
						answer = families.get(i).getName();
					    break;
					}
				}
			}
			if(!isNotEmpty(answer) || answer.split(" ").length<=1 || answer.length()<=4)
				return k;
			
			
			Quiz quiz = new Quiz(k);
			quiz.question = quesChoosenTemplate[16];
			quiz.answer = answer;
			String[] name = answer.split(" ");
			if(name[0].length()<4 || name[1].length()<4)
				return k;
			
			char[] fn = name[0].toUpperCase().toCharArray();
			int o1=0,o2=2;
			
			for(int j=0; j<fn.length; j++){
				if(j == o1){
					quiz.answerCh[0] = fn[j];
				}else if(j == o2){
					quiz.answerCh[1] = fn[j];
				}
			}
			fn[o2] = '_'; fn[o1] = '_';
			quiz.questionArr[0] = String.copyValueOf(fn);
			
			fn = name[1].toUpperCase().toCharArray();
			o1=1;o2=3;			
			for(int j=0; j<fn.length; j++){
				if(j == o1){
					quiz.answerCh[2] = fn[j];
				}else if(j == o2){
					quiz.answerCh[3] = fn[j];
				}
			}
			fn[o1] = '_'; fn[o2] = '_';
			
			
			quiz.questionArr[1] = String.copyValueOf(fn);
			quiz.quizEnum = QuizEnum.FILL;
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			//mark friend as read
			friend.setRead(1);
			
			//set options
			quiz.op1 = quiz.answerCh[2]+"";
			quiz.op2 = quiz.answerCh[0]+"";
			quiz.op3 = quiz.answerCh[3]+"";
			quiz.op4 = quiz.answerCh[1]+"";
			
			quizes.add(quiz);
			k++;
		
		return k;
	}	
	
	/**
	 * Sister counterpart of questionC9: it matches "sister" in any case and uses prompt entry 17.
	 */
	private static int questionC18(List<Quiz> quizes, Friend friend,	List<Friend> friends, int k) {
			
			if(friend.getFamilies()==null || friend.getFamilies().size()<=0)
				return k;
			List<Family> families = friend.getFamilies();
			String answer=null;
			//find out sister's name
			for(int i=0;i<families.size();i++){
				if(families.get(i)!=null && families.get(i).getRelationship()!=null && families.get(i).getRelationship().equalsIgnoreCase("sister")){
					if(families.get(i).getName()!=null){
						answer = families.get(i).getName();
					    break;
					}
				}
			}
			if(!isNotEmpty(answer) || answer.split(" ").length<=1 || answer.length()<=4)
				return k;
			
			
			Quiz quiz = new Quiz(k);
			quiz.question = quesChoosenTemplate[17];
			quiz.answer = answer;
			String[] name = answer.split(" ");
			if(name[0].length()<4 || name[1].length()<4)
				return k;
			
			char[] fn = name[0].toUpperCase().toCharArray();
			int o1=0,o2=2;
			
			for(int j=0; j<fn.length; j++){
				if(j == o1){
					quiz.answerCh[0] = fn[j];
				}else if(j == o2){
					quiz.answerCh[1] = fn[j];
				}
			}
			fn[o2] = '_'; fn[o1] = '_';
			quiz.questionArr[0] = String.copyValueOf(fn);
			
			fn = name[1].toUpperCase().toCharArray();
			o1=1;o2=3;			
			for(int j=0; j<fn.length; j++){
				if(j == o1){
					quiz.answerCh[2] = fn[j];
				}else if(j == o2){
					quiz.answerCh[3] = fn[j];
				}
			}
			fn[o1] = '_'; fn[o2] = '_';
			
			
			quiz.questionArr[1] = String.copyValueOf(fn);
			quiz.quizEnum = QuizEnum.FILL;
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			//mark friend as read
			friend.setRead(1);
			
			//set options
			quiz.op1 = quiz.answerCh[2]+"";
			quiz.op2 = quiz.answerCh[0]+"";
			quiz.op3 = quiz.answerCh[3]+"";
			quiz.op4 = quiz.answerCh[1]+"";
			
			quizes.add(quiz);
			k++;
		
		return k;
	}	
	
	
	/**
	 * Brother counterpart of questionC9: it matches "brother" in any case and uses prompt entry
	 * 18.
	 */
	private static int questionC19(List<Quiz> quizes, Friend friend,	List<Friend> friends, int k) {
			
			if(friend.getFamilies()==null || friend.getFamilies().size()<=0)
				return k;
			List<Family> families = friend.getFamilies();
			String answer=null;
			//find out brother's name
			for(int i=0;i<families.size();i++){
				if(families.get(i)!=null && families.get(i).getRelationship()!=null && families.get(i).getRelationship().equalsIgnoreCase("brother")){
					if(families.get(i).getName()!=null){
						answer = families.get(i).getName();
					    break;
					}
				}
			}
			if(!isNotEmpty(answer) || answer.split(" ").length<=1 || answer.length()<=4)
				return k;
			
			
			Quiz quiz = new Quiz(k);
			quiz.question = quesChoosenTemplate[18];
			quiz.answer = answer;
			String[] name = answer.split(" ");
			if(name[0].length()<4 || name[1].length()<4)
				return k;
			
			char[] fn = name[0].toUpperCase().toCharArray();
			int o1=0,o2=2;
			
			for(int j=0; j<fn.length; j++){
				if(j == o1){
					quiz.answerCh[0] = fn[j];
				}else if(j == o2){
					quiz.answerCh[1] = fn[j];
				}
			}
			fn[o2] = '_'; fn[o1] = '_';
			quiz.questionArr[0] = String.copyValueOf(fn);
			
			fn = name[1].toUpperCase().toCharArray();
			o1=1;o2=3;			
			for(int j=0; j<fn.length; j++){
				if(j == o1){
					quiz.answerCh[2] = fn[j];
				}else if(j == o2){
					quiz.answerCh[3] = fn[j];
				}
			}
			fn[o1] = '_'; fn[o2] = '_';
			
			
			quiz.questionArr[1] = String.copyValueOf(fn);
			quiz.quizEnum = QuizEnum.FILL;
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			//mark friend as read
			friend.setRead(1);
			
			//set options
			quiz.op1 = quiz.answerCh[2]+"";
			quiz.op2 = quiz.answerCh[0]+"";
			quiz.op3 = quiz.answerCh[3]+"";
			quiz.op4 = quiz.answerCh[1]+"";
			
			quizes.add(quiz);
			k++;
		
		return k;
	}	
	/**
	 * Asks for the mutual friend count; a count of zero or less skips the question. Wrong choices
	 * are offsets of the count: from 40 up they are +50, -35, -20 and +80, so 100 gives 150, 65,
	 * 80 and 180. Below 40 they are +35, 35, 5 and +60, with 35 and 5 replaced by 25 and 10 when
	 * they would equal the count.
	 */
	private static int questionC20(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		int mutual_friend_count = friend.getMutual_friend_count();
		if(mutual_friend_count>0){
			Quiz quiz = new Quiz(j);
			quiz.question = String.format(quesChoosenTemplate[19], friend.getName());
			quiz.answer = mutual_friend_count+"";
			int ans = new Random().nextInt(4);
			String op1 = (mutual_friend_count+50)+"";
			String op2 = (mutual_friend_count-35)+"";
			String op3 = (mutual_friend_count-20)+"";
			String op4 = (mutual_friend_count+80)+"";
			if(mutual_friend_count<40){
				op1 = (mutual_friend_count+35)+"";
				op2 = (mutual_friend_count!=35?35:25)+"";
				op3 = (mutual_friend_count!=5?5:10)+"";
				op4 = (mutual_friend_count+60)+"";
			}
			// The explicit-option form of setFixedOptions drops the distractor at the answer's
			// position: with a count of 12 and ans 2 the choices are 47, 35, 12 and 72, and op3's
			// 5 is discarded.
			setFixedOptions(ans, quiz, quiz.answer, op1, op2, op3, op4);
			quiz.quizEnum = QuizEnum.TEXT;
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();;
			//mark friend as read
			friend.setRead(1);
			quizes.add(quiz);
			
			j++;
		}
		
		return j;
	}
	
	/**
	 * Asks for the chat presence. Up to two OnlinePresenceEnum names other than the answer are
	 * taken in declaration order; they are compared with name(), so the stored presence must match
	 * an enum name exactly to be excluded.
	 */
	private static int questionC21(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		if(!isNotEmpty(friend.getOnline_presence()))
			return j;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesChoosenTemplate[20], friend.getName());
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		String answer = friend.getOnline_presence();
		List<String> options = new ArrayList<String>();
		OnlinePresenceEnum[] onlinePresenceEnum = OnlinePresenceEnum.values();
		//loop the presence states to set the options
		for (int mm=0;mm<onlinePresenceEnum.length;mm++) {
			if(!onlinePresenceEnum[mm].name().equals(answer))
				options.add(onlinePresenceEnum[mm].name());
			
			if(options.size()==2)
				break;
		}
		// options holds at most two entries at this point, so this branch always appends the two
		// fixed labels; when two enum names were found, the third shown choice is "In a meeting".
		if(options.size()<3){
			options.add("In a meeting");
			options.add("Work from home");
		
		}
		int ans = new Random().nextInt(4);
		setFixedOptions(ans, quiz, answer, options);
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes.add(quiz);
		
		j++;
	
		return j;
}
	
	/**
	 * Friend-count version of questionC20, with the same offsets and the same threshold of 40
	 * applied to getFriend_count.
	 */
	private static int questionC22(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		int friend_count = friend.getFriend_count();
		if(friend_count>0){
			Quiz quiz = new Quiz(j);
			quiz.question = String.format(quesChoosenTemplate[21], friend.getName());
			quiz.answer = friend_count+"";
			int ans = new Random().nextInt(4);
			String op1 = (friend_count+50)+"";
			String op2 = (friend_count-35)+"";
			String op3 = (friend_count-20)+"";
			String op4 = (friend_count+80)+"";
			if(friend_count<40){
				op1 = (friend_count+35)+"";
				op2 = (friend_count!=35?35:25)+"";
				op3 = (friend_count!=5?5:10)+"";
				op4 = (friend_count+60)+"";
			}
			setFixedOptions(ans, quiz, quiz.answer, op1, op2, op3, op4);
			quiz.quizEnum = QuizEnum.TEXT;
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();;
			//mark friend as read
			friend.setRead(1);
			quizes.add(quiz);
			
			j++;
		}
		
		return j;
	}
	
	/**
	 * Page-likes version of questionC20 with the same offsets; 20 likes gives 55, 35, 5 and 80 as
	 * the wrong choices.
	 */
	private static int questionC23(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		int likes_count = friend.getLikes_count();
		if(likes_count>0){
			Quiz quiz = new Quiz(j);
			quiz.question = String.format(quesChoosenTemplate[22], friend.getName());
			quiz.answer = likes_count+"";
			int ans = new Random().nextInt(4);
			String op1 = (likes_count+50)+"";
			String op2 = (likes_count-35)+"";
			String op3 = (likes_count-20)+"";
			String op4 = (likes_count+80)+"";
			if(likes_count<40){
				op1 = (likes_count+35)+"";
				op2 = (likes_count!=35?35:25)+"";
				op3 = (likes_count!=5?5:10)+"";
				op4 = (likes_count+60)+"";
			}
			setFixedOptions(ans, quiz, quiz.answer, op1, op2, op3, op4);
			quiz.quizEnum = QuizEnum.TEXT;
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();;
			//mark friend as read
			friend.setRead(1);
			quizes.add(quiz);
			
			j++;
		}
		
		return j;
	}
	
	/**
	 * Asks which listed person inspires the friend and takes the first entry as the answer;
	 * another friend's entry becomes a distractor only if its name matches none of the target's
	 * entries.
	 */
	private static int questionC24(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		
		if(friend.getInspirational_people() == null || friend.getInspirational_people().length<=0 || friend.getInspirational_people()[0]==null || !isNotEmpty(friend.getInspirational_people()[0].getName()))
			return j;
		String answer = friend.getInspirational_people()[0].getName();
		
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesChoosenTemplate[23], friend.getName());
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		List<String> options = new ArrayList<String>();
		InspirationalPeople[] selfInspirational = friend.getInspirational_people();
		//loop the friends list to set the options
		for (Friend afriend : friends) {
			InspirationalPeople[] friendsInspirational = afriend.getInspirational_people();
			if(friendsInspirational!=null && friendsInspirational.length>0){				
				for(int i=0;i<friendsInspirational.length; i++){
					boolean prsent = false;
					if(friendsInspirational[i]!=null && isNotEmpty(friendsInspirational[i].getName())){
						for(int k=0; k<selfInspirational.length; k++){
							if(selfInspirational[k]!=null && isNotEmpty(selfInspirational[k].getName())){
								if(friendsInspirational[i].getName().equals(selfInspirational[k].getName())){
									prsent = true;
									break;
								}
							}
						}
						if(!prsent && !options.contains(friendsInspirational[i].getName())){
							options.add(friendsInspirational[i].getName());
							if(options.size()==3)
								break;
						}
					}
				}
				if(options.size()==3)
					break;
			}
		}
		//hard code options if no more friend left
		if(options.size()<3){					
			options.add("Gerrard Butler");
			options.add("Arnold");		
			options.add("Gandhi");				
		}
		
		int ans = new Random().nextInt(4);
		setFixedOptions(ans, quiz, answer, options);
	
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes.add(quiz);
		
		j++;
	
	return j;
}
	
	/**
	 * Asks which sport the friend plays, with the first entry's name as the answer, the same
	 * exclusion and duplicate rules as questionC24, and three fixed sports as the fallback.
	 */
	private static int questionC25(List<Quiz> quizes, Friend friend,	List<Friend> friends, int j) {
		
		if(friend.getSports() == null || friend.getSports().length<=0 || friend.getSports()[0]==null || !isNotEmpty(friend.getSports()[0].getName()))
			return j;
		String answer = friend.getSports()[0].getName();
		
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesChoosenTemplate[24], friend.getName());
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		List<String> options = new ArrayList<String>();
		Sport[] selfSports = friend.getSports();
		//loop the friends list to set the options
		for (Friend afriend : friends) {
			if(afriend.getSports()!=null && afriend.getSports().length>0){
				Sport[] friendsSports = afriend.getSports();
				for(int i=0;i<friendsSports.length; i++){
					boolean prsent = false;
					if(friendsSports[i]!=null && isNotEmpty(friendsSports[i].getName())){
						for(int k=0; k<selfSports.length; k++){
							if(selfSports[k]!=null && isNotEmpty(selfSports[k].getName())){
								if(friendsSports[i].getName().equals(selfSports[k].getName())){
									prsent = true;
									break;
								}
							}
						}
						if(!prsent && !options.contains(friendsSports[i].getName())){
							options.add(friendsSports[i].getName());
							if(options.size()==3)
								break;
						}
					}
				}
				if(options.size()==3)
					break;
			}
		}
		//hard code options if no more friend left
		if(options.size()<3){					
			options.add("Para Sailing");
			options.add("Kick boxing");		
			options.add("Marbles");				
		}
		
		int ans = new Random().nextInt(4);
		setFixedOptions(ans, quiz, answer, options);
	
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes.add(quiz);
		
		j++;
	
	return j;
}
	
	/**
	 * Asks for the friend's age. It needs a birthday with a comma, so that a year part exists, and
	 * a computed age above 5; getAge returns 0 on any parse problem, which the same check rejects.
	 * Wrong choices are age+5, age-2, age+2 and age+3, so 30 gives 35, 28, 32 and 33, and the one
	 * at the answer's position is dropped.
	 */
	private static int questionC26(List<Quiz> quizes, Friend friend, List<Friend> friends, int j) {
		String bDay = friend.getBirthday();
		if(isNotEmpty(bDay) && bDay.split(",").length>1){
			// getAge measures against today's date, so the same birthday can give a different
			// answer on either side of the birthday.
			int age = getAge(bDay);
			if(age>5){
				
				Quiz quiz = new Quiz(j);
				quiz.question = String.format(quesChoosenTemplate[25], friend.getName());
				quiz.answer = age+"";
				int ans = new Random().nextInt(4);
				String op1 = (age+5)+"";
				String op2 = (age-2)+"";
				String op3 = (age+2)+"";
				String op4 = (age+3)+"";
				
				setFixedOptions(ans, quiz, quiz.answer, op1, op2, op3, op4);
				quiz.quizEnum = QuizEnum.TEXT;
				quiz.friendId = friend.getUid();
				quiz.friendName = friend.getName();;
				//mark friend as read
				friend.setRead(1);
				quizes.add(quiz);
				
				j++;
			}
		}
		
		return j;
	}
	
	/**
	 * Builds the complete-the-name question from the first and last name, each at least four
	 * characters long. Hidden positions are 1 and 3, or 2 and 5 when a word is longer than five
	 * characters: "ABCD" shows "A_C_", hiding B and D, and "ABCDEF" shows "AB_DE_", hiding C and
	 * F. quiz.answer is both names in upper case joined by one space.
	 */
	private static int questionC27(List<Quiz> quizes, Friend friend, List<Friend> friends, int k) {
		if (isNotEmpty(friend.getFirst_name())
				&& friend.getFirst_name().length() >= 4
				&& isNotEmpty(friend.getLast_name())
				&& friend.getLast_name().length() >= 4) {

			Quiz quiz = new Quiz(k);
			quiz.question = quesChoosenTemplate[26];
			quiz.answer = friend.getFirst_name().toUpperCase() + " "
					+ friend.getLast_name().toUpperCase();
			char[] fn = friend.getFirst_name().toUpperCase().toCharArray();
			int o1 = 1, o2 = 3;
			// The length test keeps index 5 in range; a five-letter word stays on positions 1 and
			// 3.
			if (fn.length > 5) {
				o1 = 2;
				o2 = 5;
			}

			for (int j = 0; j < fn.length; j++) {
				if (j == o1) {
					quiz.answerCh[0] = fn[j];
				} else if (j == o2) {
					quiz.answerCh[1] = fn[j];
				}
			}
			fn[o2] = '_';
			fn[o1] = '_';
			quiz.questionArr[0] = String.copyValueOf(fn);

			fn = friend.getLast_name().toUpperCase().toCharArray();
			o1 = 1;
			o2 = 3;
			if (fn.length > 5) {
				o1 = 2;
				o2 = 5;
			}
			for (int j = 0; j < fn.length; j++) {
				if (j == o1) {
					quiz.answerCh[2] = fn[j];
				} else if (j == o2) {
					quiz.answerCh[3] = fn[j];
				}
			}
			fn[o2] = '_';
			fn[o1] = '_';
			quiz.questionArr[1] = String.copyValueOf(fn);
			quiz.quizEnum = QuizEnum.FILL;
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();
			// mark friend as read
			friend.setRead(1);

			// set options
			quiz.op1 = quiz.answerCh[2] + "";
			quiz.op2 = quiz.answerCh[0] + "";
			quiz.op3 = quiz.answerCh[3] + "";
			quiz.op4 = quiz.answerCh[1] + "";

			quizes.add(quiz);
			k++;
		}
		return k;
	}
	
	
	/**
	 * Builds exactly ten question slots from the friend list and returns the array even when some
	 * slots stay null; with fewer than ten friends, no question is built and all ten slots are
	 * null. In the first pass, slots 0 and 1 take combined who-is questions, slots 3 and 8 the
	 * name puzzle, and slots 2, 4, 6 and 7 try two builders each. Slots 5 and 9 try the photo
	 * question first, then two fallbacks.
	 */
	public static Quiz[] generateQuiz(List<Friend> friends) {
		
		Quiz[] quizes = new Quiz[10];
		
		
		
		int j = 0;
		// Ten friends is also the minimum that setOptions needs, because it reads four neighbours
		// either above or below the current index.
		if(friends.size()<10)
			return quizes;
		Collections.shuffle(friends);
		
		// j counts filled slots and is also passed as each new Quiz's id, so ids follow the order
		// in which slots were filled rather than the slot numbers.
		for (int i=0; i<friends.size() && j<10; i++) {
			boolean filled = false;
			Friend friend = friends.get(i);
			// filled is set by the first block that succeeds, and every later block tests !filled
			// first, so one friend never fills two slots in the same iteration.
			if(quizes[0]==null){				
				filled = question1(quizes,friend,friends, i, j, 0);
				
				if(!filled)
					filled = question8(quizes, friend, friends, i, j, 0);
				if(!filled)
					filled = question9(quizes, friend, friends, i, j, 0);
				if(filled)
					j++;
			}
			
			if(!filled && quizes[1]==null){				
				filled = question1(quizes,friend,friends, i, j, 1);
				
				if(!filled)
					filled = question8(quizes, friend, friends, i, j, 1);
				if(!filled)
					filled = question9(quizes, friend, friends, i, j, 1);
				if(filled)
					j++;
			}
			// Slots 3 and 8 both use the name puzzle, so a friend who fails question2 for slot 3
			// also fails it for slot 8, while a success at slot 3 sets filled and skips slot 8 for
			// that friend.
			if(!filled && quizes[3]==null){
				filled = question2(quizes,friend,friends, i, j, 3);
				if(filled)
					j++;
			}
			if(!filled && quizes[8]==null){
				filled = question2(quizes,friend,friends, i, j, 8);
				if(filled)
					j++;
			}
			// Slot 2 tries question3 first and, only if that fails, question9 in the next block;
			// the repeated quizes[2]==null test makes the second block run only while slot 2 is
			// still empty.
			if(!filled && quizes[2]==null){
				filled = question3(quizes, friend, friends, i, j, 2);			
				if(filled)
					j++;
			}
			if(!filled && quizes[2]==null){
				filled = question9(quizes, friend, friends, i, j, 2);			
				if(filled)
					j++;
			}
			if(!filled && quizes[4]==null){
				filled = question4(quizes,friend,friends, i, j, 4);
				if(filled)
					j++;
			}
			if(!filled && quizes[4]==null){
				filled = question10(quizes,friend,friends, i, j, 4);
				if(filled)
					j++;
			}
			// Slots 5 and 9 try the photo question first; the combined who-is builders question13
			// and question12 are the fallbacks for friends without a square picture.
			if(!filled && quizes[5]==null){
				filled = question5(quizes,friend,friends, i, j, 5);
				
				if(!filled)
					filled = question13(quizes,friend,friends, i, j, 5);
				if(!filled)
					filled = question12(quizes, friend, friends, i, j, 5);
				if(filled)
					j++;
			}
			if(!filled && quizes[9]==null){
				filled = question5(quizes,friend,friends, i, j, 9);
				if(!filled)
					filled = question13(quizes,friend,friends, i, j, 9);
				if(!filled)
					filled = question12(quizes, friend, friends, i, j, 9);
				if(filled)
					j++;
			}			
			if(!filled && quizes[6]==null){
				filled = question6(quizes, friend, friends, i, j, 6);			
				if(filled)
					j++;
			}
			if(!filled && quizes[6]==null){
				filled = question11(quizes, friend, friends, i, j, 6);			
				if(filled)
					j++;
			}
			// question7 has no field checks and always returns true, so slot 7 goes to the first
			// friend who reaches this test without having filled an earlier slot.
			if(!filled && quizes[7]==null){
				filled = question7(quizes, friend, friends, i, j, 7);			
				if(filled)
					j++;
			}
			if(!filled && quizes[7]==null){
				filled = question12(quizes, friend, friends, i, j, 7);			
				if(filled)
					j++;
			}
		}
		
		// fill the remaining empty slots with friends not yet used
		for (int i=0; i<friends.size() && j<10; i++) {
			Friend friend = friends.get(i);
			int m=0;
			// Only friends that no builder has marked with setRead(1) are used here. question7
			// ends the chain and always fills slot m, so each such friend fills exactly one slot;
			// j stays equal to the number of filled slots, and the j<10 guard ensures the search
			// for m always finds a null slot.
			if(friend.getRead()!=1){
				for(m=0; m<quizes.length; m++){
					if(quizes[m]==null){
						break;
					}
				}
				// The chain tries the combined who-is questions first, then the single-field ones
				// (presence, friend count, likes, age), then the name puzzle and the photo
				// question, and question7 last.
				boolean filled = question8(quizes, friend, friends, i, j, m);
				if(!filled)
					filled = question9(quizes, friend, friends, i, j, m);
				if(!filled)
					filled = question10(quizes, friend, friends, i, j, m);
				if(!filled)
					filled = question11(quizes, friend, friends, i, j, m);
				if(!filled)
					filled = question12(quizes, friend, friends, i, j, m);
				if(!filled)
					filled = question13(quizes, friend, friends, i, j, m);
				if(!filled)
					filled = question15(quizes,friend,friends, i, j, m);
				if(!filled)
					filled = question16(quizes, friend, friends, i, j, m);
				if(!filled)
					filled = question17(quizes, friend, friends, i, j, m);
				if(!filled)
					filled = question18(quizes,friend,friends, i, j, m);
				if(!filled)
					filled = question2(quizes,friend,friends, i, j, m);
				if(!filled)
					filled = question5(quizes,friend,friends, i, j, m);
				if(!filled)
					question7(quizes, friend, friends, i, j, m);
				// Incremented without a condition because the chain above always fills slot m,
				// either through an earlier builder or through question7.
				j++;
			}
		}

		
		
		
		return quizes;
	}

	/**
	 * Asks for the count of liked pages with the same offset scheme as questionC20; it stores the
	 * quiz in slot m and returns true, or returns false when the count is zero or less.
	 */
	private static boolean question17(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		int likes_count = friend.getLikes_count();
		if(likes_count>0){
			Quiz quiz = new Quiz(j);
			quiz.question = String.format(quesTemplate[17], friend.getName());
			quiz.answer = likes_count+"";
			int ans = new Random().nextInt(4);
			String op1 = (likes_count+50)+"";
			String op2 = (likes_count-35)+"";
			String op3 = (likes_count-20)+"";
			String op4 = (likes_count+80)+"";
			if(likes_count<40){
				op1 = (likes_count+35)+"";
				op2 = (likes_count!=35?35:25)+"";
				op3 = (likes_count!=5?5:10)+"";
				op4 = (likes_count+60)+"";
			}
			setFixedOptions(ans, quiz, quiz.answer, op1, op2, op3, op4);
			quiz.quizEnum = QuizEnum.TEXT;
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();;
			//mark friend as read
			friend.setRead(1);
			quizes[m] = quiz;
			return true;
		}
		
		return false;
	}

	/**
	 * Who-is question built from the hometown, current location, first school and first interest.
	 * All four are required; otherwise it returns false without touching the array. The four wrong
	 * names come from neighbouring list positions chosen below.
	 */
	private static boolean question1(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		if(friend.getHometown_location()==null || !isNotEmpty(friend.getHometown_location().getName()))
			return false;
		if(friend.getCurrent_location() == null || !isNotEmpty(friend.getCurrent_location().getName()))
			return false;
		if(friend.getEducation() == null || friend.getEducation().length<=0 || friend.getEducation()[0]==null || friend.getEducation()[0].getSchool()==null || !isNotEmpty(friend.getEducation()[0].getSchool().getName()))
			return false;
		if(!isNotEmpty(friend.getInterests()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[0], friend.getHometown_location().getName(), friend.getCurrent_location().getName(), friend.getEducation()[0].getSchool().getName(), friend.getInterestsArr()[0]);
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		int ans = new Random().nextInt(4);
		// Picks the neighbours after i while four remain, otherwise the ones before it: with ten
		// friends, i=5 uses 6 to 9 and i=7 uses 6, 5, 4 and 3. The ten-friend minimum in
		// generateQuiz keeps i-4 at 2 or more in the second branch.
		if(i<=friends.size()-5){
			setOptions(ans, quiz, friend, friends, i+1, i+2, i+3, i+4);
		}else{
			setOptions(ans, quiz, friend, friends, i-1, i-2, i-3, i-4);
		}
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes[m] = quiz;
		return true;
	}
	
	/**
	 * Who-is question built from the hometown, first school, full birthday string and first music
	 * entry; the neighbour selection is the same as in question1.
	 */
	private static boolean question8(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		if(friend.getHometown_location()==null || !isNotEmpty(friend.getHometown_location().getName()))
			return false;
		if(friend.getEducation() == null || friend.getEducation().length<=0 || friend.getEducation()[0]==null || friend.getEducation()[0].getSchool()==null || !isNotEmpty(friend.getEducation()[0].getSchool().getName()))
			return false;
		if(!isNotEmpty(friend.getBirthday()))
			return false;
		if(!isNotEmpty(friend.getMusic()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[7], friend.getHometown_location().getName(), friend.getEducation()[0].getSchool().getName(), friend.getBirthday(), friend.getMusicArr()[0]);
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		int ans = new Random().nextInt(4);
		if(i<=friends.size()-5){
			setOptions(ans, quiz, friend, friends, i+1, i+2, i+3, i+4);
		}else{
			setOptions(ans, quiz, friend, friends, i-1, i-2, i-3, i-4);
		}
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes[m] = quiz;
		return true;
	}
	
	/**
	 * Who-is question built from the hometown, current location, first school and first movie.
	 */
	private static boolean question9(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		if(friend.getHometown_location()==null || !isNotEmpty(friend.getHometown_location().getName()))
			return false;
		if(friend.getCurrent_location() == null || !isNotEmpty(friend.getCurrent_location().getName()))
			return false;
		if(friend.getEducation() == null || friend.getEducation().length<=0 || friend.getEducation()[0]==null || friend.getEducation()[0].getSchool()==null || !isNotEmpty(friend.getEducation()[0].getSchool().getName()))
			return false;
		if(!isNotEmpty(friend.getMovies()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[8], friend.getHometown_location().getName(), friend.getCurrent_location().getName(), friend.getEducation()[0].getSchool().getName(), friend.getMoviesArr()[0]);
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		int ans = new Random().nextInt(4);
		if(i<=friends.size()-5){
			setOptions(ans, quiz, friend, friends, i+1, i+2, i+3, i+4);
		}else{
			setOptions(ans, quiz, friend, friends, i-1, i-2, i-3, i-4);
		}
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes[m] = quiz;
		return true;
	}
	
	/**
	 * Who-is question built from the hometown, first school, full birthday string and first movie.
	 */
	private static boolean question10(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		if(friend.getHometown_location()==null || !isNotEmpty(friend.getHometown_location().getName()))
			return false;
		if(friend.getEducation() == null || friend.getEducation().length<=0 || friend.getEducation()[0]==null || friend.getEducation()[0].getSchool()==null || !isNotEmpty(friend.getEducation()[0].getSchool().getName()))
			return false;
		if(!isNotEmpty(friend.getBirthday()))
			return false;
		if(!isNotEmpty(friend.getMovies()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[9], friend.getHometown_location().getName(), friend.getEducation()[0].getSchool().getName(), friend.getBirthday(), friend.getMoviesArr()[0]);
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		int ans = new Random().nextInt(4);
		if(i<=friends.size()-5){
			setOptions(ans, quiz, friend, friends, i+1, i+2, i+3, i+4);
		}else{
			setOptions(ans, quiz, friend, friends, i-1, i-2, i-3, i-4);
		}
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes[m] = quiz;
		return true;
	}

	/**
	 * Who-is question built from the hometown, current location, first school and first book.
	 */
	private static boolean question11(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		if(friend.getHometown_location()==null || !isNotEmpty(friend.getHometown_location().getName()))
			return false;
		if(friend.getCurrent_location() == null || !isNotEmpty(friend.getCurrent_location().getName()))
			return false;
		if(friend.getEducation() == null || friend.getEducation().length<=0 || friend.getEducation()[0]==null || friend.getEducation()[0].getSchool()==null || !isNotEmpty(friend.getEducation()[0].getSchool().getName()))
			return false;
		if(!isNotEmpty(friend.getBooks()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[10], friend.getHometown_location().getName(), friend.getCurrent_location().getName(), friend.getEducation()[0].getSchool().getName(), friend.getBooksarr()[0]);
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		int ans = new Random().nextInt(4);
		if(i<=friends.size()-5){
			setOptions(ans, quiz, friend, friends, i+1, i+2, i+3, i+4);
		}else{
			setOptions(ans, quiz, friend, friends, i-1, i-2, i-3, i-4);
		}
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes[m] = quiz;
		return true;
	}

	/**
	 * Who-is question built from the hometown, first employer, first school and first book; it
	 * also returns false when the current location is missing.
	 */
	private static boolean question12(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		if(friend.getHometown_location()==null || !isNotEmpty(friend.getHometown_location().getName()))
			return false;
		if(friend.getWork() == null || friend.getWork().length<=0 || friend.getWork()[0]==null || friend.getWork()[0].getEmployer()==null || friend.getWork()[0].getEmployer().getName()==null || !isNotEmpty(friend.getWork()[0].getEmployer().getName()))
			return false;
		if(friend.getCurrent_location() == null || !isNotEmpty(friend.getCurrent_location().getName()))
			return false;
		if(friend.getEducation() == null || friend.getEducation().length<=0 || friend.getEducation()[0]==null || friend.getEducation()[0].getSchool()==null || !isNotEmpty(friend.getEducation()[0].getSchool().getName()))
			return false;
		if(!isNotEmpty(friend.getBooks()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[11], friend.getHometown_location().getName(), friend.getWork()[0].getEmployer().getName(), friend.getEducation()[0].getSchool().getName(), friend.getBooksarr()[0]);
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		int ans = new Random().nextInt(4);
		if(i<=friends.size()-5){
			setOptions(ans, quiz, friend, friends, i+1, i+2, i+3, i+4);
		}else{
			setOptions(ans, quiz, friend, friends, i-1, i-2, i-3, i-4);
		}
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes[m] = quiz;
		return true;
	}
	
	/**
	 * Who-is question built from the relationship status, first employer and first movie,
	 * formatted into the three-marker entry 12.
	 */
	private static boolean question13(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		if(!isNotEmpty(friend.getRelationship_status()))
			return false;
		if(friend.getWork() == null || friend.getWork().length<=0 || friend.getWork()[0]==null || friend.getWork()[0].getEmployer()==null || friend.getWork()[0].getEmployer().getName()==null || !isNotEmpty(friend.getWork()[0].getEmployer().getName()))
			return false;
		if(!isNotEmpty(friend.getMovies()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[12], friend.getRelationship_status(), friend.getWork()[0].getEmployer().getName(), friend.getMoviesArr()[0]);
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		int ans = new Random().nextInt(4);
		if(i<=friends.size()-5){
			setOptions(ans, quiz, friend, friends, i+1, i+2, i+3, i+4);
		}else{
			setOptions(ans, quiz, friend, friends, i-1, i-2, i-3, i-4);
		}
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes[m] = quiz;
		return true;
	}

	/**
	 * Chat-presence question for slot m, built like questionC21 from two enum names other than the
	 * answer followed by the two fixed labels, of which only the first three options are shown; it
	 * returns true whenever the presence is non-blank.
	 */
	private static boolean question15(Quiz[] quizes, Friend friend,
			List<Friend> friends, int i, int j, int m) {
		if(!isNotEmpty(friend.getOnline_presence()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[15], friend.getName());
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		String answer = friend.getOnline_presence();
		List<String> options = new ArrayList<String>();
		OnlinePresenceEnum[] onlinePresenceEnum = OnlinePresenceEnum.values();
		//loop the presence states to set the options
		for (int mm=0;mm<onlinePresenceEnum.length;mm++) {
			if(!onlinePresenceEnum[mm].name().equals(answer))
				options.add(onlinePresenceEnum[mm].name());
			
			if(options.size()==2)
				break;
		}
		if(options.size()<3){
			options.add("In a meeting");
			options.add("Work from home");
		
		}
		int ans = new Random().nextInt(4);		
		setFixedOptions(ans, quiz, answer, options);
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quizes[m] = quiz;
		
		return true;
	}

	/**
	 * Friend-count question for slot m with the questionC20 offsets; it returns false when the
	 * count is zero or less.
	 */
	private static boolean question16(Quiz[] quizes, Friend friend, List<Friend> friends, int i, int j, int m) {
		int friend_count = friend.getFriend_count();
		if(friend_count>0){
			Quiz quiz = new Quiz(j);
			quiz.question = String.format(quesTemplate[16], friend.getName());
			quiz.answer = friend_count+"";
			int ans = new Random().nextInt(4);
			String op1 = (friend_count+50)+"";
			String op2 = (friend_count-35)+"";
			String op3 = (friend_count-20)+"";
			String op4 = (friend_count+80)+"";
			if(friend_count<40){
				op1 = (friend_count+35)+"";
				op2 = (friend_count!=35?35:25)+"";
				op3 = (friend_count!=5?5:10)+"";
				op4 = (friend_count+60)+"";
			}
			setFixedOptions(ans, quiz, quiz.answer, op1, op2, op3, op4);
			quiz.quizEnum = QuizEnum.TEXT;
			quiz.friendId = friend.getUid();
			quiz.friendName = friend.getName();;
			//mark friend as read
			friend.setRead(1);
			quizes[m] = quiz;
			return true;
		}
		
		return false;
	}
	/**
	 * Age question for slot m, built like questionC26, with the same age above 5 required.
	 */
	private static boolean question18(Quiz[] quizes, Friend friend,
			List<Friend> friends, int i, int j, int m) {
		String bDay = friend.getBirthday();
		if(isNotEmpty(bDay) && bDay.split(",").length>1){
			int age = getAge(bDay);
			if(age>5){
				
				Quiz quiz = new Quiz(j);
				quiz.question = String.format(quesTemplate[18], friend.getName());
				quiz.answer = age+"";
				int ans = new Random().nextInt(4);
				String op1 = (age+5)+"";
				String op2 = (age-2)+"";
				String op3 = (age+2)+"";
				String op4 = (age+3)+"";
				
				setFixedOptions(ans, quiz, quiz.answer, op1, op2, op3, op4);
				quiz.quizEnum = QuizEnum.TEXT;
				quiz.friendId = friend.getUid();
				quiz.friendName = friend.getName();;
				//mark friend as read
				friend.setRead(1);
				quizes[m] = quiz;
				
				return true;
			}
		}
		return false;
	}

	/**
	 * Name puzzle for slot m, masked exactly as in questionC27; here k is the quiz id, and j is
	 * reused as the loop index.
	 */
	private static boolean question2(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int k, int m) {
		if(!isNotEmpty(friend.getFirst_name()))
			return false;
		if(friend.getFirst_name().length()<4)
			return false;
		if(!isNotEmpty(friend.getLast_name()))
			return false;
		if(friend.getLast_name().length()<4)
			return false;
		Quiz quiz = new Quiz(k);
		quiz.question = quesTemplate[1];
		quiz.answer = friend.getFirst_name().toUpperCase()+" "+friend.getLast_name().toUpperCase();
		char[] fn = friend.getFirst_name().toUpperCase().toCharArray();
		int o1=1,o2=3;
		if(fn.length>5){
			o1=2;
			o2=5;
		}
		for(int j=0; j<fn.length; j++){
			if(j == o1){
				quiz.answerCh[0] = fn[j];
			}else if(j == o2){
				quiz.answerCh[1] = fn[j];
			}
		}
		fn[o2] = '_'; fn[o1] = '_';
		quiz.questionArr[0] = String.copyValueOf(fn);
		
		fn = friend.getLast_name().toUpperCase().toCharArray();
		o1=1;o2=3;
		if(fn.length>5){
			o1=2;
			o2=5;
		}
		for(int j=0; j<fn.length; j++){
			if(j == o1){
				quiz.answerCh[2] = fn[j];
			}else if(j == o2){
				quiz.answerCh[3] = fn[j];
			}
		}
		fn[o2] = '_'; fn[o1] = '_';
		quiz.questionArr[1] = String.copyValueOf(fn);
		quiz.quizEnum = QuizEnum.FILL;
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		//mark friend as read
		friend.setRead(1);
		
		//set options
		quiz.op1 = quiz.answerCh[2]+"";
		quiz.op2 = quiz.answerCh[0]+"";
		quiz.op3 = quiz.answerCh[3]+"";
		quiz.op4 = quiz.answerCh[1]+"";
		
		quizes[m] = quiz;
		return true;
	}
	
	/**
	 * Who-is question built from the current location, first employer, first job position and
	 * first interest. quiz.answer is first set to the name, but setOptions replaces it with the
	 * answer letter.
	 */
	private static boolean question3(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		if(friend.getCurrent_location() == null || !isNotEmpty(friend.getCurrent_location().getName()))
			return false;
		if(friend.getWork() == null || friend.getWork().length<=0 || friend.getWork()[0]==null || friend.getWork()[0].getEmployer()==null || friend.getWork()[0].getEmployer().getName()==null || !isNotEmpty(friend.getWork()[0].getEmployer().getName()))
			return false;
		if(friend.getWork() == null || friend.getWork().length<=0 || friend.getWork()[0]==null || friend.getWork()[0].getPosition()==null || !isNotEmpty(friend.getWork()[0].getPosition().getName()))
			return false;
		if(!isNotEmpty(friend.getInterests()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[2], friend.getCurrent_location().getName(), friend.getWork()[0].getEmployer().getName(), friend.getWork()[0].getPosition().getName(), friend.getInterestsArr()[0]);
		quiz.answer = friend.getName();
		int ans = new Random().nextInt(4);
		if(i<=friends.size()-5){
			setOptions(ans, quiz, friend, friends, i+1, i+2, i+3, i+4);
		}else{
			setOptions(ans, quiz, friend, friends, i-1, i-2, i-3, i-4);
		}
		//mark friend as read
		friend.setRead(1);
		quiz.quizEnum = QuizEnum.TEXT;
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		quizes[m] = quiz;
		return true;
	}
	
	/**
	 * Who-is question built from the hometown, first school and full birthday string.
	 */
	private static boolean question4(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		if(friend.getHometown_location() == null || !isNotEmpty(friend.getHometown_location().getName()))
			return false;
		if(friend.getEducation() == null || friend.getEducation().length<=0 || friend.getEducation()[0]==null || friend.getEducation()[0].getSchool()==null || !isNotEmpty(friend.getEducation()[0].getSchool().getName()))
			return false;
		if(!isNotEmpty(friend.getBirthday()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[3], friend.getHometown_location().getName(), friend.getEducation()[0].getSchool().getName(), friend.getBirthday());
		quiz.answer = friend.getName();
		int ans = new Random().nextInt(4);
		if(i<=friends.size()-5){
			setOptions(ans, quiz, friend, friends, i+1, i+2, i+3, i+4);
		}else{
			setOptions(ans, quiz, friend, friends, i-1, i-2, i-3, i-4);
		}
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		quiz.quizEnum = QuizEnum.TEXT;
		quizes[m] = quiz;
		//mark friend as read
		friend.setRead(1);
		return true;
	}
	
	/**
	 * Photo question: it requires a non-blank pic_square but shows pic_big as the image, and
	 * setOptions places the friend's name among four names.
	 */
	private static boolean question5(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		if(!isNotEmpty(friend.getPic_square()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = quesTemplate[4];
		quiz.answer = friend.getName();
		quiz.image = friend.getPic_big();
		int ans = new Random().nextInt(4);
		if(i<=friends.size()-5){
			setOptions(ans, quiz, friend, friends, i+1, i+2, i+3, i+4);
		}else{
			setOptions(ans, quiz, friend, friends, i-1, i-2, i-3, i-4);
		}
		quiz.quizEnum = QuizEnum.IMAGE;
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		//mark friend as read
		friend.setRead(1);
		quizes[m] = quiz;
		return true;
	}
	
	/**
	 * Who-is question built from the current location, first school, full birthday string and
	 * first book.
	 */
	private static boolean question6(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		if(friend.getCurrent_location() == null || !isNotEmpty(friend.getCurrent_location().getName()))
			return false;
		if(friend.getEducation() == null || friend.getEducation().length<=0 || friend.getEducation()[0]==null || friend.getEducation()[0].getSchool()==null || !isNotEmpty(friend.getEducation()[0].getSchool().getName()))
			return false;
		if(!isNotEmpty(friend.getBirthday()))
			return false;
		if(!isNotEmpty(friend.getBooks()))
			return false;
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[5], friend.getCurrent_location().getName(), friend.getEducation()[0].getSchool().getName(), friend.getBirthday(), friend.getBooksarr()[0]);
		quiz.answer = friend.getName();
		int ans = new Random().nextInt(4);
		if(i<=friends.size()-5){
			setOptions(ans, quiz, friend, friends, i+1, i+2, i+3, i+4);
		}else{
			setOptions(ans, quiz, friend, friends, i-1, i-2, i-3, i-4);
		}
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();
		quiz.quizEnum = QuizEnum.TEXT;
		//mark friend as read
		friend.setRead(1);
		quizes[m] = quiz;
		return true;
	}
	
	/**
	 * Mutual-friend count question with the questionC20 offsets but no check on the count, so it
	 * always fills slot m and returns true; generateQuiz relies on that as its final fallback. A
	 * count of 45 gives 95, 10, 25 and 125 as candidate wrong choices.
	 */
	private static boolean question7(Quiz[] quizes, Friend friend,	List<Friend> friends, int i, int j, int m) {
		Quiz quiz = new Quiz(j);
		quiz.question = String.format(quesTemplate[6], friend.getName());
		int mutual_friend_count = friend.getMutual_friend_count();
		quiz.answer = mutual_friend_count+"";
		int ans = new Random().nextInt(4);
		String op1 = (mutual_friend_count+50)+"";
		String op2 = (mutual_friend_count-35)+"";
		String op3 = (mutual_friend_count-20)+"";
		String op4 = (mutual_friend_count+80)+"";
		if(mutual_friend_count<40){
			op1 = (mutual_friend_count+35)+"";
			op2 = (mutual_friend_count!=35?35:25)+"";
			op3 = (mutual_friend_count!=5?5:10)+"";
			op4 = (mutual_friend_count+60)+"";
		}
		setFixedOptions(ans, quiz, quiz.answer, op1, op2, op3, op4);
		quiz.quizEnum = QuizEnum.TEXT;
		quiz.friendId = friend.getUid();
		quiz.friendName = friend.getName();;
		//mark friend as read
		friend.setRead(1);
		quizes[m] = quiz;
		return true;
	}

	/**
	 * Treats null, empty and whitespace-only strings as empty; every field check in the builders
	 * goes through this method.
	 */
	public static boolean isNotEmpty(String test) {
		if(test == null || test.trim().equals("")){
			return false;
		}
		return true;
	}
	/**
	 * Vibrates on every touch event delivered to button1, including move and up events: 200 ms
	 * when the first optional flag is true, and 50 ms otherwise or when no flag is passed.
	 * Returning false leaves the event unconsumed, so the button's own press and click handling
	 * still runs.
	 */
	public static void onTouchListener(final View button1, final Vibrator vibrator, final boolean ... longV){
		button1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v == button1){
					if(longV != null && longV.length>0 && longV[0]){
						vibrator.vibrate(200);
					}else{
						vibrator.vibrate(50);
					}	
				}
				return false;
			}
		});
	}
	/**
	 * Debug-level log with the given tag, passed straight to Log.d.
	 */
	static public void Logg(String tag, String msg) {
		Log.d(tag, msg);
	}
	
	/**
	 * Shows a dialog that cannot be dismissed with the back key or an outside touch; each button
	 * simply cancels it.
	 */
	public static void showAlert(Context context, String title, String msg, String postivemsg, String negativemsg){
		AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(context);
		// set title
		alertDialogBuilder1.setTitle(title);

		// set dialog message
		alertDialogBuilder1
				.setCancelable(false).setMessage(msg);
		// The if has no braces, so it covers only the positive button; the negative button is
		// always added, with negativemsg as its label.
		if(postivemsg!=null)
			alertDialogBuilder1.setPositiveButton(postivemsg, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();					
					}
				});			
			alertDialogBuilder1.setNegativeButton(negativemsg, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();					
				}
			});
			

		// create alert dialog
		AlertDialog alertDialog1 = alertDialogBuilder1.create();

		// show it
		alertDialog1.show();
	}
	
	/**
	 * Puts the friend's own name at option position ans and the names at list indices o1 to o4 in
	 * the other positions, then stores the correct letter in quiz.answer; the index at the
	 * answer's position is not read. For ans 2 the options are friends o1 and o2, then the friend,
	 * then o4, and the answer is C. The default branch repeats case 1 and is reached only by a
	 * value outside 0 to 3.
	 */
	private static void setOptions(int ans, Quiz quiz, Friend friend, List<Friend> friends, int o1, int o2, int o3, int o4) {
		
		switch(ans){
		case 0:
			quiz.op1 = friend.getName();
			quiz.answer = "A";
			quiz.op2 = friends.get(o2).getName();
			quiz.op3 = friends.get(o3).getName();
			quiz.op4 = friends.get(o4).getName();
			break;
		case 1:
			quiz.op1 = friends.get(o1).getName();
			quiz.op2 = friend.getName();
			quiz.answer = "B";
			quiz.op3 = friends.get(o3).getName();
			quiz.op4 = friends.get(o4).getName();;
			break;
		case 2:
			quiz.op1 = friends.get(o1).getName();
			quiz.op2 = friends.get(o2).getName();
			quiz.answer = "C";
			quiz.op3 = friend.getName();
			quiz.op4 = friends.get(o4).getName();;
			break;
		case 3:
			quiz.op1 = friends.get(o1).getName();
			quiz.op2 = friends.get(o2).getName();
			quiz.op3 = friends.get(o3).getName();
			quiz.answer = "D";
			quiz.op4 = friend.getName();
			break;
		default:
			quiz.op1 = friends.get(o1).getName();
			quiz.answer = "B";
			quiz.op2 = friend.getName();
			quiz.op3 = friends.get(o3).getName();
			quiz.op4 = friends.get(o4).getName();
		}
	}
	/**
	 * Same placement for ready-made strings: the correct string replaces the distractor at
	 * position ans, which drops that distractor, and quiz.answer becomes a letter from A to D.
	 */
	private static void setFixedOptions(int ans, Quiz quiz, String answer, String o1, String o2, String o3, String o4) {
		
		switch(ans){
		case 0:
			quiz.answer = "A";
			quiz.op1 = answer;			
			quiz.op2 = o2;
			quiz.op3 = o3;
			quiz.op4 = o4;
			break;
		case 1:
			quiz.op1 = o1;
			quiz.answer = "B";
			quiz.op2 = answer;			
			quiz.op3 = o3;
			quiz.op4 = o4;;
			break;
		case 2:
			quiz.answer = "C";
			quiz.op1 = o1;
			quiz.op2 = o2;
			quiz.op3 = answer;			
			quiz.op4 = o4;;
			break;
		case 3:
			quiz.answer = "D";
			quiz.op1 = o1;
			quiz.op2 = o2;
			quiz.op3 = o3;
			quiz.op4 = answer;			
			break;
		default:
			quiz.answer = "B";
			quiz.op1 = o1;
			quiz.op2 = answer;			
			quiz.op3 = o3;
			quiz.op4 = o4;
		}
	}
	/**
	 * List form: the first three entries of options fill the other positions in order, so options
	 * must hold at least three entries, and any extra entries are ignored. With ans 0 and options
	 * [X, Y, Z] the choices are the answer, X, Y and Z, and the letter is A.
	 */
	private static void setFixedOptions(int ans, Quiz quiz, String answer, List<String> options) {
		
		switch(ans){
		case 0:
			quiz.answer = "A";
			quiz.op1 = answer;			
			quiz.op2 = options.get(0);
			quiz.op3 = options.get(1);
			quiz.op4 = options.get(2);
			break;
		case 1:
			quiz.op1 = options.get(0);
			quiz.answer = "B";
			quiz.op2 = answer;			
			quiz.op3 = options.get(1);
			quiz.op4 = options.get(2);;
			break;
		case 2:
			quiz.answer = "C";
			quiz.op1 = options.get(0);
			quiz.op2 = options.get(1);
			quiz.op3 = answer;			
			quiz.op4 = options.get(2);;
			break;
		case 3:
			quiz.answer = "D";
			quiz.op1 = options.get(0);
			quiz.op2 = options.get(1);
			quiz.op3 = options.get(2);
			quiz.op4 = answer;			
			break;
		default:
			quiz.answer = "B";
			quiz.op1 = options.get(0);
			quiz.op2 = answer;			
			quiz.op3 = options.get(1);
			quiz.op4 = options.get(2);
		}
	}
	/**
	 * Expects a birthday like "Month D, YYYY". For example, "March 14, 1990" on 2 March 2024 gives
	 * a year difference of 34 and a month difference of -1, so the result is 33. Returns 0 when
	 * there is no year part, no day part, a year difference of 5 or less, or any parse failure;
	 * callers treat 0 as no usable age. Within the birth month the year counts as complete from
	 * the birth day on.
	 */
	private static int getAge(String b) {
		int age = 0;
		int cy=0;
		int cm=0;
		int cd=0;
		int by=0;
		int bd=0;
		int bm=0;
		try {
			cy = Calendar.getInstance().get(Calendar.YEAR);
			// Calendar months are zero-based, hence the +1, which puts cm on the same 1 to 12
			// scale that getMonth returns.
			cm = Calendar.getInstance().get(Calendar.MONTH)+1;
			cd = Calendar.getInstance().get(Calendar.DATE);
			String[] bds = b.split(",");
			if(bds.length>1){
				by = Integer.parseInt(bds[1].trim());
				
				String[] md = bds[0].trim().split(" ");
				if(md.length>1){
					bd = Integer.parseInt(md[1].trim());
					// An unrecognised month name does not fail here: getMonth falls back to 6, so
					// the age is computed as if the birth month were June.
					bm = getMonth(md[0].trim());
					int yd = cy-by;
					if(yd>5){
						int mdd = (cm-bm);
						if(mdd>0){
							age = yd;
						}else if(mdd<0){
							age = yd-1;
						}else{
							// Same month, so the days are compared: a birthday on the 14th checked
							// on the 14th gives ddd 0 and the full year difference.
							int ddd = (cd-bd);
							if(ddd>=0){
								age = yd;
							}else if(ddd<0){
								age = yd-1;
							}
						}
					}else return 0;
				}else return 0;
			}else return 0;
			
		} catch (Exception e) {
			return 0;
		}
		return age;
	}
	/**
	 * Maps an English month name, in any case, to 1 to 12; any other string, including null,
	 * returns 6.
	 */
	private static int getMonth(String month) {
		int m=6;
		if("January".equalsIgnoreCase(month)){
			m=1;
		}
		else if("February".equalsIgnoreCase(month)){
			m=2;
		}
		else if("March".equalsIgnoreCase(month)){
			m=3;
		}
		else if("April".equalsIgnoreCase(month)){
			m=4;
		}
		else if("May".equalsIgnoreCase(month)){
			m=5;
		}
		else if("June".equalsIgnoreCase(month)){
			m=6;
		}
		else if("July".equalsIgnoreCase(month)){
			m=7;
		}
		else if("August".equalsIgnoreCase(month)){
			m=8;
		}
		else if("September".equalsIgnoreCase(month)){
			m=9;
		}
		else if("October".equalsIgnoreCase(month)){
			m=10;
		}
		else if("November".equalsIgnoreCase(month)){
			m=11;
		}
		else if("December".equalsIgnoreCase(month)){
			m=12;
		}
		return m;
	}
}
