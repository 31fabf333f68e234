/*
 * Runs one quiz game session. onCreate restores a Gson-serialized question list and the current
 * question id from shared preferences. setQuizLayout then shows that question as plain text, an
 * image or fill-in blanks, with its option views and a chronometer. Each path that ends a question
 * goes through checkAnwer: an option tap via checkAnswer or checkFillAnswer, the time-attack tick,
 * or the end of an image fade-in. checkAnwer updates the score, lives and answer log in
 * preferences and shows a dialog whose OK button calls nextQuestion. nextQuestion either lays out
 * the next entry or, once the list or the lives run out, totals results per friend, clears the
 * game keys and opens the final score screen.
 */
package com.pelvitor.apps.fbfriendstrivia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelvitor.apps.dto.QuizEnum;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class QuizActivity extends SherlockActivity {

	
	public static final String QuizIntent="com.pelvitor.apps.fbfriendstrivia.QUIZ_INTENT";
	final Context context = this;			
	/**
	 * Per-question time limit in milliseconds for time-attack mode. The tick listener in
	 * setQuizLayout compares elapsed chronometer time against it.
	 */
	static final int timeOutTime=15000;
	SharedPreferences preferences;		
	Vibrator vibrator;
	ShareActionProvider mShareActionProvider;	
	Session currentSession;	
	ActionBar actionBar;
	Animation fadeInAnimation;	
	Menu menu;	
	/**
	 * Holds the id of the current Quiz, not its list position. getLastIndex maps it back to a
	 * position.
	 */
	public static final String LAST_QUIZ_INDEX="com.pelvitor.apps.fbfriendstrivia.last.quiz.index";
	/**
	 * Remaining lives, shown by setLife. It is set to 3 when a new game starts, lowered by
	 * checkAnwer on each wrong answer, and read by nextQuestion to decide whether the game goes
	 * on.
	 */
	public static final String QUIZ_LIFE="com.pelvitor.apps.fbfriendstrivia.last.quiz.quiz_life";
	/**
	 * Number of blanks already filled in the current fill-in question; it stays between 0 and 3
	 * while a question is in play.
	 */
	public static final String FILL_QUIZ_INDEX="com.pelvitor.apps.fbfriendstrivia.last.quiz.FILL_QUIZ_INDEX";	
	

	/**
	 * Holds the question list as a Gson JSON array of Quiz. It is read in onCreate and removed
	 * once the game ends.
	 */
	public static final String LAST_QUIZ_LIST="com.pelvitor.apps.fbfriendstrivia.last.quiz.list";		
	/**
	 * Question list for this game. It is null when no list was stored, and becomes an empty list
	 * once the final score screen is started.
	 */
	List<Quiz> entries;	
	/**
	 * Created while the activity object is built on the UI thread, so runnables the image task
	 * posts through it run on that thread.
	 */
	final Handler mHandler = new Handler();
	private ProgressBar mProgress;
	
	public SoundPool soundPool;
    int winsound, boosound;
    /**
     * Last id passed to soundPool.play, read by stopSound; it stays 0 until a sound has played.
     */
    int playingsound;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.abarbgcolor));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.app_name);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);		
		preferences = getSharedPreferences("com.pelvitor.apps.fbfriendstrivia.sharedpreference", Context.MODE_PRIVATE);		
		// The default is empty when the flag is missing, so only the exact string true starts a
		// fresh game below.
		String startNew=preferences.getString("com.pelvitor.apps.fbfriendstrivia.quiz.start_new", "");				
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mProgress = (ProgressBar) findViewById(R.id.progress_bar_quiz);
		flag=true;
				
		// A session passed in by the calling screen replaces the Facebook SDK's active session
		// before that session is read into currentSession.
		Bundle uriext = getIntent().getExtras();
		if(uriext!=null && uriext.getSerializable("com.pelvitor.apps.fbfriendstrivia.FBSESSION") !=null ) {
			Session.setActiveSession((Session)uriext.getSerializable("com.pelvitor.apps.fbfriendstrivia.FBSESSION"));
		}
		
		currentSession = Session.getActiveSession();
		
				// A fresh game drops the score, answer log, count and current question id and
				// refills lives to 3. The start flag itself is removed, so a later recreation of
				// this activity resumes the game instead of restarting it.
				if(startNew!=null && startNew.equals("true")){				
					SharedPreferences.Editor editor = preferences.edit();			
					editor.remove("com.pelvitor.apps.fbfriendstrivia.quiz.start_new");		
					editor.remove("com.pelvitor.apps.fbfriendstrivia.quiz.score.");		
					editor.remove("com.pelvitor.apps.fbfriendstrivia.quiz.QUIZ_CORRECT_ANSWER");		
					editor.remove("com.pelvitor.apps.fbfriendstrivia.quiz.count.");			
					editor.remove(LAST_QUIZ_INDEX);							
					editor.putInt(QUIZ_LIFE, 3);
					editor.commit();		
		}
		
		String quizstr = preferences.getString(LAST_QUIZ_LIST, null);
		
		if(QuizUtils.isNotEmpty(quizstr)){
			Gson gson = new Gson();
			// The TypeToken subclass carries the full List<Quiz> type to Gson, which the erased
			// List class alone would not.
			Type entriesType = new TypeToken<List<Quiz>>(){}.getType();
			entries = gson.fromJson(quizstr,entriesType);
		}
		
			if(entries!=null && entries.size()!=0){
				// Resumes at the stored question, or at the first one when no id is stored or it
				// is not found. Writing the id back makes the first question's id explicit for
				// later lookups.
				int index = getLastIndex();
				
					Quiz quiz = entries.get(index);
					
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt(LAST_QUIZ_INDEX, quiz.id);
						editor.commit();
					
					setQuizLayout(quiz);
				
			} else {
				// Without questions only a failure message is shown. No chronometer is started, so
				// no grading path can run.
				TextView question = (TextView) findViewById(R.id.textView_quiz);									
				question.setText(R.string.quiz_failed_to_fetch);								
				question.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);				
			}
		
				
		// Keeps the screen awake while the timed questions are on screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		
		
		try {			
			// The pool plays one stream at a time. If creating or loading fails, the exception is
			// ignored; playSound and stopSound also swallow their own errors.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);    
	        boosound = soundPool.load(this, R.raw.boosound, 1); 
	        winsound=soundPool.load(this, R.raw.winsound, 1);				        
		} catch(Exception e){}
		QuizUtils.showads(R.id.adquiz, this);
		
		}
	
	/**
	 * Plays the boo sample for a wrong answer and the win sample for a right one, only while the
	 * sounds preference is on (default true). Any error is ignored.
	 */
	private void playSound(boolean boo) {
		try {			
				if (preferences.getBoolean("com.pelvitor.apps.fbfriendstrivia.sounds", true)) {		
						if(boo){   
			        	playingsound=boosound;
			            soundPool.play(boosound, 1, 1, 0, 0, 1);
						} else {
							playingsound=winsound;
				            soundPool.play(winsound, 1, 1, 0, 0, 1);							
							}				
				}	
		} catch(Exception e){}
	}
	
	
	/**
	 * For image quizzes the end of the fade-in counts as running out of time: the clock stops and
	 * the question is marked wrong with timeout set. Passing false swaps in an empty listener, so
	 * an animation that ends after the question is graded does not mark a second miss.
	 */
	private void setAnimationListener(boolean setIt) {
		try {			
			if (setIt) {
				fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(final Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(final Animation animation) {

					}

					@Override
					public void onAnimationEnd(final Animation animation) {
						checkAnwer(false, true);

					}
				});
			} else {
				fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(final Animation animation) {

					}

					@Override
					public void onAnimationRepeat(final Animation animation) {

					}

					@Override
					public void onAnimationEnd(final Animation animation) {

					}
				});
			}
		} catch(Exception e){}
	}
	
	/**
	 * Called before the pause and quit dialogs. It does nothing while the sounds preference is off
	 * or before the first sound has played.
	 */
	private void stopSound(){
		try {
			if (preferences.getBoolean("com.pelvitor.apps.fbfriendstrivia.sounds", true) && playingsound > 0) {
				 soundPool.stop(playingsound);
			}
		} catch(Exception e){}				
	}
	
	/**
	 * Resets every view for the given question and restarts the clock. onCreate calls it for the
	 * resumed question and nextQuestion for each following one. Near its end it also reopens
	 * grading by setting flag and zeroing the fill-in counter.
	 */
	private void setQuizLayout(Quiz quiz) {	
		try {
			
			LinearLayout qli = (LinearLayout) findViewById(R.id.quiz_image_layout);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qli.getLayoutParams();
			float height = getResources().getDimension(R.dimen.quiz_linearlayout_height_large);			
			// Only text questions shorter than 90 characters get the small area. For example, a
			// 60-character TEXT question uses quiz_linearlayout_height_small, while any image or
			// fill question keeps the large height.
			if(quiz.question!=null && quiz.question.length()<90 && quiz.quizEnum!=null && quiz.quizEnum.name().equals(QuizEnum.TEXT.name())){
				height = getResources().getDimension(R.dimen.quiz_linearlayout_height_small);
			}
	        lp.height = (int) height;
	        qli.setLayoutParams(lp);
        } catch (Exception e) {
	        e.printStackTrace();
        }
        
		
		
		
		TextView question = (TextView) findViewById(R.id.textView_quiz);
		TextView headerquestion = (TextView) findViewById(R.id.textView_quiz_header);
		RelativeLayout ll3 = (RelativeLayout) findViewById(R.id.quizlinearLayout3);
		RelativeLayout ll2 = (RelativeLayout) findViewById(R.id.quizlinearLayout2);		
		TextView question_fill = (TextView) findViewById(R.id.textView_quiz2);
		ImageView image = (ImageView) findViewById(R.id.quiz_image);		
		// A non-blank image URL makes this an image question: the question text goes to the header
		// and the download runs off the UI thread. The fade-in listener is armed first, so the end
		// of the fade can grade the question as a timeout.
		if(quiz.image!=null && !quiz.image.trim().equals("")){						
			
			setAnimationListener(true);	
			headerquestion.setText(Html.fromHtml(quiz.question!=null?quiz.question:""));
			question.setVisibility(View.GONE);			
			question_fill.setVisibility(View.GONE);			
			headerquestion.setVisibility(View.VISIBLE);
			image.setVisibility(View.VISIBLE);			
			new RetreiveImageTask().execute(quiz.image);
		} else {			
			// Without an image, the previous question's picture, spinner and running fade-in are
			// cleared so none of them stays on screen.
			image.setVisibility(View.GONE);					
			try {
				mProgress.setVisibility(View.GONE);
				image.clearAnimation();
				fadeInAnimation.cancel();
			} catch(Exception e){
				e.printStackTrace();
			}
			image.setImageDrawable(null);			
			question_fill.setVisibility(View.GONE);	
			question.setVisibility(View.VISIBLE);
			headerquestion.setVisibility(View.GONE);
		}
		
		// Fill questions split the prompt. questionArr[0] is the first line of blanks, shown
		// large, questionArr[1] is the second line, and the header shows quiz.question.
		if(quiz.quizEnum.equals(QuizEnum.FILL) ){
			question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
			question.setText(Html.fromHtml(quiz.questionArr[0]!=null?quiz.questionArr[0]:""));
			question_fill.setText(Html.fromHtml(quiz.questionArr[1]!=null?quiz.questionArr[1]:""));		
			headerquestion.setText(Html.fromHtml(quiz.question!=null?quiz.question:""));
								
			question_fill.setVisibility(View.VISIBLE);
			headerquestion.setVisibility(View.VISIBLE);
		} else {
			question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			question.setText(Html.fromHtml(quiz.question!=null?quiz.question:""));
		}
		
		
		
		
		// Vibrate preference, default on. When it is off, no touch listener is attached to options
		// 1 to 4 here.
		boolean vibratebol = preferences.getBoolean("com.pelvitor.apps.fbfriendstrivia.vibrate", true);
		
		TextView opt1 = (TextView) findViewById(R.id.quizoption1);
		TextView opt2 = (TextView) findViewById(R.id.quizoption2);
		TextView opt3 = (TextView) findViewById(R.id.quizoption3);
		TextView opt4 = (TextView) findViewById(R.id.quizoption4);		
		TextView opt5 = (TextView) findViewById(R.id.quizoption5);
		TextView opt6 = (TextView) findViewById(R.id.quizoption6);
		TextView opt7 = (TextView) findViewById(R.id.quizoption7);
		TextView opt8 = (TextView) findViewById(R.id.quizoption8);
		// Fill questions use the second option row, 5 to 8, and hide row 1 to 4 with its
		// container. Multiple-choice questions do the opposite.
		if(quiz.quizEnum.equals(QuizEnum.FILL)) {
			opt1.setVisibility(View.GONE);
			opt2.setVisibility(View.GONE);
			opt3.setVisibility(View.GONE);
			opt4.setVisibility(View.GONE);
			ll2.setVisibility(View.GONE);
			opt5.setText(Html.fromHtml(quiz.op1!=null?quiz.op1:""));
			opt5.setClickable(true);
			opt6.setText(Html.fromHtml(quiz.op2!=null?quiz.op2:""));
			opt6.setClickable(true);				
			opt7.setText(Html.fromHtml(quiz.op3!=null?quiz.op3:""));
			opt7.setClickable(true);					
			opt8.setText(Html.fromHtml(quiz.op4!=null?quiz.op4:""));
			opt8.setClickable(true);
			opt5.setVisibility(View.VISIBLE);
			opt6.setVisibility(View.VISIBLE);
			opt7.setVisibility(View.VISIBLE);
			opt8.setVisibility(View.VISIBLE);
			ll3.setVisibility(View.VISIBLE);
		} else {
			opt1.setVisibility(View.VISIBLE);
			opt2.setVisibility(View.VISIBLE);		
			opt3.setVisibility(View.VISIBLE);
			opt4.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.VISIBLE);
			opt5.setVisibility(View.GONE);
			opt6.setVisibility(View.GONE);
			opt7.setVisibility(View.GONE);
			opt8.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);
			opt1.setText(Html.fromHtml(quiz.op1!=null?quiz.op1:""));
			opt1.setClickable(true);
			opt1.setEnabled(true);
			opt2.setText(Html.fromHtml(quiz.op2!=null?quiz.op2:""));
			opt2.setClickable(true);
			opt2.setEnabled(true);
			
			// image quizzes keep options disabled until the image has loaded
			if(quiz.quizEnum.equals(QuizEnum.IMAGE)) {
				opt1.setEnabled(false);
				opt2.setEnabled(false);
			}
					
			// The option whose letter matches quiz.answer, ignoring case, gets the two-argument
			// QuizUtils.onTouchListener. Every other option gets the three-argument form with
			// true.
			if(vibratebol){
				if("A".equalsIgnoreCase(quiz.answer)){
					QuizUtils.onTouchListener(opt1,vibrator);	
				}else{
					QuizUtils.onTouchListener(opt1, vibrator,true);
				}
				if("B".equalsIgnoreCase(quiz.answer)){				
					QuizUtils.onTouchListener(opt2,vibrator);
				}else{
					QuizUtils.onTouchListener(opt2,vibrator,true);
				}
				}
			// Options 3 and 4 appear only when their text is non-blank, so a two-answer question
			// shows just A and B.
			if(quiz.op3!=null && !quiz.op3.trim().equals("")){
				opt3.setVisibility(View.VISIBLE);
				opt3.setText(Html.fromHtml(quiz.op3!=null?quiz.op3:""));
				opt3.setClickable(true);
				opt3.setEnabled(true);
				
				if(quiz.quizEnum.equals(QuizEnum.IMAGE)) {
					opt3.setEnabled(false);
				}
				
				if(vibratebol){
					if("C".equalsIgnoreCase(quiz.answer)){				
						QuizUtils.onTouchListener(opt3,vibrator);
					}else{
						QuizUtils.onTouchListener(opt3,vibrator,true);
					}
					}
			} else
				opt3.setVisibility(View.GONE);					
			if(quiz.op4!=null && !quiz.op4.trim().equals("")){
				opt4.setVisibility(View.VISIBLE);
				opt4.setText(Html.fromHtml(quiz.op4!=null?quiz.op4:""));
				opt4.setEnabled(true);
				
				if(quiz.quizEnum.equals(QuizEnum.IMAGE)) {
					opt4.setEnabled(false);
				}
				
				if(vibratebol){
					if("D".equalsIgnoreCase(quiz.answer)){				
						QuizUtils.onTouchListener(opt4,vibrator);
					}else{
						QuizUtils.onTouchListener(opt4,vibrator,true);
			        }
				}
				opt4.setClickable(true);
				} else
					opt4.setVisibility(View.GONE);
		}
		
		// Reopens tap grading and restarts the fill-in count for the new question.
		flag=true;
		preferences.edit().putInt(FILL_QUIZ_INDEX, 0).commit();
		setLife();
		Chronometer chrono = (Chronometer) findViewById(R.id.chronometer_quiz);						
		// Setting the base to now makes elapsed time, and so the timeout, count from this layout.
		chrono.setBase(SystemClock.elapsedRealtime());
		
		// Time attack is on by default. The check is strict and ticks come about once a second, so
		// a timeout is graded at the first tick past 15000 ms, near 16 s. checkAnwer stops the
		// clock, so no later tick grades the question again.
		if (preferences.getBoolean("com.pelvitor.apps.fbfriendstrivia.timeattack", true)) {
			Chronometer.OnChronometerTickListener mChronoListener = new Chronometer.OnChronometerTickListener() {

				@Override
				public void onChronometerTick(Chronometer chronometer) {
					if (SystemClock.elapsedRealtime() - chronometer.getBase() > timeOutTime) {
						checkAnwer(false, true);
					}
				}
			};
			chrono.setOnChronometerTickListener(mChronoListener);
		}
		
		chrono.start();
		updateScore();
	}
	
	/**
	 * Shows one heart per remaining life: 0 hides all three. Any value other than 0, 1 or 2,
	 * including values above 3 or below 0, shows all three.
	 */
	private void setLife(){
		int live = preferences.getInt(QUIZ_LIFE, 3);		
		ImageView imgv1 = (ImageView) findViewById(R.id.quiz_life1);
		ImageView imgv2 = (ImageView) findViewById(R.id.quiz_life2);
		ImageView imgv3 = (ImageView) findViewById(R.id.quiz_life3);		
		switch (live) {	
		case 0:
			imgv1.setVisibility(View.GONE);
			imgv2.setVisibility(View.GONE);
			imgv3.setVisibility(View.GONE);
			break;
		case 1:
			imgv1.setVisibility(View.VISIBLE);
			imgv2.setVisibility(View.GONE);
			imgv3.setVisibility(View.GONE);
			break;
		case 2:
			imgv1.setVisibility(View.VISIBLE);
			imgv2.setVisibility(View.VISIBLE);
			imgv3.setVisibility(View.GONE);
			break;
		case 3:
			imgv1.setVisibility(View.VISIBLE);
			imgv2.setVisibility(View.VISIBLE);
			imgv3.setVisibility(View.VISIBLE);
			break;
		default:
			imgv1.setVisibility(View.VISIBLE);
			imgv2.setVisibility(View.VISIBLE);
			imgv3.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.quizmenu, menu);
		this.menu = menu;
		// The second menu item is passed with false, so only its icon is synced with the stored
		// sound setting.
		saveSettings(menu.getItem(1), false);
		return true;
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean superBack = false;
		// Back opens the quit dialog instead of the default handling, and the method then returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {						
			
			showReturnQuizAlert();
			
		} else {
			superBack = super.onKeyDown(keyCode, event);
		}
		return superBack;
	}
	
	/**
	 * Freezes the clock while the quit dialog is open. timeWhenStopped is base minus now, the
	 * elapsed time with its sign flipped: after 5000 ms it is -5000. Return then sets the base to
	 * now minus 5000, so about 10 s remain before the timeout. Quit leaves through goToHomePage.
	 */
	private void showReturnQuizAlert() {
		AlertDialog alertDialog;
		final Chronometer chrono = (Chronometer) findViewById(R.id.chronometer_quiz);		
		final long timeWhenStopped = chrono.getBase() - SystemClock.elapsedRealtime();
		chrono.stop();
		stopSound();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(R.string.quitgame);

		alertDialogBuilder
				.setCancelable(false)
				.setMessage(R.string.quitgameques)				
				.setPositiveButton(R.string.returnstr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {						
						dialog.cancel();
						chrono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
						chrono.start();
					}
				})
				.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();						
						goToHomePage();
					}
				});
		alertDialog = alertDialogBuilder.create();

		alertDialog.show();		
	}
	
	private int getLastIndex(){
		int itemid = preferences.getInt(LAST_QUIZ_INDEX, 0);
		// Looks up the position with indexOf on a Quiz built from the stored id. A result of -1,
		// when no entry is equal, falls back to 0, the first question.
		int output = entries.indexOf(new Quiz(itemid));
		if(output<0)
			output=0;
		return output;
	}
	
	
	/**
	 * Shows the score over the list size, e.g. 3/10, with the total falling back to 10 when there
	 * is no list.
	 */
	private void updateScore() {
		TextView Score2Message = (TextView) findViewById(R.id.QuizScoreMessage);

		preferences = getSharedPreferences(
				"com.pelvitor.apps.fbfriendstrivia.sharedpreference", Context.MODE_PRIVATE);
		int cscore = preferences.getInt("com.pelvitor.apps.fbfriendstrivia.quiz.score.", 0);
		int count=10;
		if(entries!=null && entries.size()>0){
			count = entries.size();
		}
		Score2Message.setText(new StringBuilder(getString(R.string.score_quiz))
				.append(" ").append(cscore).append("/")
				.append(count).toString());
	}	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean superitem = true;
		// The action bar's home arrow behaves like the back key and opens the quit dialog.
		if (item.getItemId() == android.R.id.home) {			
			showReturnQuizAlert();
		} else if (item.getItemId() == R.id.item_pause) {
			pause();
		} else if (item.getItemId() == R.id.item_sound_quiz) {
			saveSettings(item, true);			
		} else {
			superitem = super.onOptionsItemSelected(item);
		}	
		return superitem;
	}
	
	/**
	 * With b true, flips the sounds preference (default true) and commits it. Either way the given
	 * item's icon then shows the stored value.
	 */
	public void saveSettings(MenuItem menuitem, boolean b){			
		boolean isSound = preferences.getBoolean("com.pelvitor.apps.fbfriendstrivia.sounds", true);
		if (b) {
			SharedPreferences.Editor editor = preferences.edit();		
			editor.putBoolean("com.pelvitor.apps.fbfriendstrivia.sounds", !isSound);
			editor.commit();
		}	
		if (preferences.getBoolean("com.pelvitor.apps.fbfriendstrivia.sounds", true)) {
			menuitem.setIcon(getResources().getDrawable(
					R.drawable.ic_action_soundon));
		} else {
			menuitem.setIcon(getResources().getDrawable(
					R.drawable.ic_action_soundmute));
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pool is released only if it was created in onCreate.
		if (soundPool != null) {
			soundPool.release();
		}
	}


	/**
	 * Uses the same clock freeze and restore as the quit dialog, with Resume and Quit buttons. The
	 * dialog cannot be cancelled, so one of the two must be chosen.
	 */
	private void pause() {
		final Chronometer chrono = (Chronometer) findViewById(R.id.chronometer_quiz);		
		final long timeWhenStopped = chrono.getBase() - SystemClock.elapsedRealtime();
		chrono.stop();
		stopSound();
		AlertDialog alertDialog;		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(R.string.gamepaused);

		alertDialogBuilder
				.setCancelable(false)				
				.setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
						chrono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
						chrono.start(); 
						
					}
				})
				.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();						
						goToHomePage();
					}
				});
		alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
	
	/**
	 * Dialog after a right answer. OK advances from index, the position that was just graded, as
	 * long as the list still holds questions.
	 */
	public void showRightAnswerMessage(final int index){
		AlertDialog alertDialog;		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(R.string.right_answer_prompt);		
		alertDialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_like));
		alertDialogBuilder
				.setCancelable(false)				
				.setPositiveButton(R.string.okbtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();                		
		                if(entries!=null && entries.size()>0){
							nextQuestion(index);
						}						
					}
				});
		alertDialog = alertDialogBuilder.create();

		alertDialog.show();		
	}
	
	/**
	 * Dialog after a wrong answer or timeout. When the stored game mode equals
	 * SettingFragment.GAMEMODEVAL and a GAMEMODE_1_ID is set, the message only says whether lives
	 * remain and names no answer. Otherwise the message names the right answer. The title then
	 * says no lives are left when lifeLeft is 0 or less, or reports the timeout when timeout is
	 * true.
	 */
	public void showAnswer(Quiz quiz, String rightAnswerStr, final int index, final boolean timeout, int lifeLeft){
		AlertDialog alertDialog;
		int gamemode=preferences.getInt("com.pelvitor.apps.fbfriendstrivia.GAMEMODE", 0);
		String gamemode1id = preferences.getString("com.pelvitor.apps.fbfriendstrivia.GAMEMODE_1_ID", "");
		String title = getString(R.string.quiz_answer_prompt);				
		String message = "";
		if(gamemode==SettingFragment.GAMEMODEVAL && QuizUtils.isNotEmpty(gamemode1id)){		
		 message=getString(lifeLeft>0?R.string.findanswer:R.string.nolifeleft);
		} else {
		 message=new StringBuilder(getString(R.string.quiz_rightanswer)).append(" ").append(rightAnswerStr).toString();
		 if(lifeLeft<=0){
			title = getString(R.string.nolifeleft);
		 } else if(timeout){
			title = getString(R.string.timeout);
		}
		}
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(title);		
		alertDialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_dislike));
		alertDialogBuilder.setMessage(message)
				.setCancelable(false)				
				.setPositiveButton(R.string.okbtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();                		
		                if(entries!=null && entries.size()>0){
							nextQuestion(index);
		                }
					}
				});
		alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
	
	/**
	 * FILL_QUIZ_INDEX counts the blanks filled so far. The tapped text must match answerCh at that
	 * count, ignoring case. A wrong tap resets the count and fails the question. The fourth
	 * correct tap resets the count and scores it. setQuizLayout starts each question at 0.
	 */
	public void checkFillAnswer(final View v) {
		// Worked case: with a count of 2, a tap whose text equals answerCh[2] fills the first
		// underscore in the second line and stores 3. The next correct tap reaches 4 and grades
		// the question as right.
		final int index = getLastIndex();	
		final Quiz quiz = entries.get(index);
		QuizUtils.Logg("getText: ",((TextView)v).getText().toString());
		QuizUtils.Logg("quiz.answer: ",quiz.answer);
		final TextView option = (TextView)v; 
		// The tapped option stops taking clicks, so the same choice cannot be tapped twice.
		option.setClickable(false);
		
		preferences = getSharedPreferences("com.pelvitor.apps.fbfriendstrivia.sharedpreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		int filllastindex = preferences.getInt(FILL_QUIZ_INDEX, 0);
		String ans = option.getText().toString();
		TextView textView2 = (TextView) findViewById(R.id.textView_quiz2);
		TextView textView = (TextView) findViewById(R.id.textView_quiz);
		// Each answerCh entry is turned into its string form before it is compared with the tapped
		// text.
		if(ans.equalsIgnoreCase(new StringBuilder().append(quiz.answerCh[filllastindex]).toString())) {
			option.setVisibility(View.INVISIBLE);
			// the first two blanks are in the first line, the rest in the second
			if(filllastindex<2) {
				textView.setText(textView.getText().toString().replaceFirst("_", ans));
			} else {
				textView2.setText(textView2.getText().toString().replaceFirst("_", ans));
			}
			filllastindex++;
			if(filllastindex==4) {
				editor.putInt(FILL_QUIZ_INDEX, 0);
				editor.commit();
				checkAnwer(true, false);
			} else {
				editor.putInt(FILL_QUIZ_INDEX, filllastindex);
				editor.commit();
			}
		} else {
			editor.putInt(FILL_QUIZ_INDEX, 0);
			editor.commit();
			checkAnwer(false, false);
		}
	}
	
	/**
	 * True while the current multiple-choice question can still be answered by a tap. checkAnswer
	 * clears it on the first tap, and setQuizLayout, onRestart and onResume set it again.
	 */
	private boolean flag = true;
	
	@Override
	protected void onRestart() {
		super.onRestart();
		flag=true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		flag=true;
	}
	
	/**
	 * Click handler for options 1 to 4; only the first tap per question is graded. Each option
	 * maps to one letter, and quiz.answer must equal it exactly, including case. Any other view id
	 * grades as wrong.
	 */
	public void checkAnswer(final View v) {
		boolean isright=false;		
		if(flag) {
			flag=false;
			final int index = getLastIndex();									
					final Quiz quiz = entries.get(index);					
					final TextView option = (TextView)v; 
					option.setClickable(false);
					switch (option.getId()) {
					case R.id.quizoption1:
						if("A".equals(quiz.answer)){
							isright=true;
						}
						break;
					case R.id.quizoption2:
						if("B".equals(quiz.answer)){
							isright=true;
						}
						break;
					case R.id.quizoption3:
						if("C".equals(quiz.answer)){
							isright=true;
						}
						break;
					case R.id.quizoption4:
						if("D".equals(quiz.answer)){
							isright=true;
						}
						break;
	
					default:
						break;
					}
					checkAnwer(isright, false);
		}				
	}
	
	/**
	 * This is the single grading path for taps, fill-ins, fade-in ends and clock timeouts. It stops
	 * the clock and the fade-in listener, so each question is graded once. A right
	 * answer adds 1 to the score and keeps lives. A wrong answer costs one life, clamped to 0..3.
	 * Both append "1" or "0" to the comma-separated answer log read by nextQuestion.
	 */
	private void checkAnwer(final boolean isright, final boolean timeout){
		((Chronometer) findViewById(R.id.chronometer_quiz)).stop();
		setAnimationListener(false);
		final int index = getLastIndex();									
		final Quiz quiz = entries.get(index);						
		String rightAnswerStr = "";
		// The text shown as the right answer is quiz.answer for fill questions and the matching
		// option text for a lettered answer. An answer outside A to D leaves it empty.
		if(quiz.quizEnum.equals(QuizEnum.FILL)){
			rightAnswerStr = quiz.answer;
		} else {
			if("A".equals(quiz.answer)){
				rightAnswerStr = quiz.op1;
			} else if("B".equals(quiz.answer)){
				rightAnswerStr = quiz.op2;
			} else if("C".equals(quiz.answer)){
				rightAnswerStr = quiz.op3;
			} else if("D".equals(quiz.answer)){
				rightAnswerStr = quiz.op4;
			}
		}
		
		final SharedPreferences.Editor editor = preferences.edit();
		// Answer log, e.g. 1,0,1 after right, wrong and right answers. An empty log starts without
		// a leading comma.
		String cpAns = preferences.getString("com.pelvitor.apps.fbfriendstrivia.quiz.QUIZ_CORRECT_ANSWER", "");
		if(isright){
			// On a right answer the score goes from, say, 4 to 5 and is committed with the log
			// before the dialog opens.
			int score=preferences.getInt("com.pelvitor.apps.fbfriendstrivia.quiz.score.", 0);			
			if(QuizUtils.isNotEmpty(cpAns)){
				cpAns=new StringBuilder(cpAns).append(",").append("1").toString();
			} else {
				cpAns = "1";
			}
			++score;			
			editor.putInt("com.pelvitor.apps.fbfriendstrivia.quiz.score.", score);
			editor.putString("com.pelvitor.apps.fbfriendstrivia.quiz.QUIZ_CORRECT_ANSWER", cpAns);
			editor.commit();
			playSound(false);			
			showRightAnswerMessage(index);			
		} else {
			playSound(true);
			if(QuizUtils.isNotEmpty(cpAns)){
			cpAns=new StringBuilder(cpAns).append(",").append("0").toString();
			}  else {
				cpAns = "0";
			}			
			editor.putString("com.pelvitor.apps.fbfriendstrivia.quiz.QUIZ_CORRECT_ANSWER",cpAns);
			// On a wrong answer, e.g. 1 life left becomes 0. The dialog then says no lives are
			// left, and nextQuestion ends the game.
			int lifeLeft = preferences.getInt(QUIZ_LIFE, 3);
			--lifeLeft;
			if(lifeLeft>3){
				lifeLeft = 3;
			} else if(lifeLeft<0){
				lifeLeft = 0;
			}
			editor.putInt(QUIZ_LIFE, lifeLeft);
			editor.commit();
			showAnswer(quiz, rightAnswerStr, index, timeout, lifeLeft);	
		}
	}
	
	
	/**
	 * Sets REFRESHDATA to 0 and returns to LoginActivity with CLEAR_TOP, handing over the current
	 * session when there is one. Score, lives and the list stay stored.
	 */
	public void goToHomePage() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("com.pelvitor.apps.fbfriendstrivia.REFRESHDATA", 0);
		editor.commit();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		if(currentSession!=null) {			
			intent.putExtra("com.pelvitor.apps.fbfriendstrivia.FBSESSION", currentSession);
			}
		startActivity(intent);
	}
	
	/**
	 * index is the position just graded. With 10 entries and index 3, position 4 is laid out if at
	 * least one life remains. At index 9, or with 0 lives, the game ends here.
	 */
	private void nextQuestion(int index){
		final SharedPreferences.Editor editor = preferences.edit();
		int oldQuestion = index;
		++oldQuestion;
		int lifeLeft = preferences.getInt(QUIZ_LIFE, 3);
		if (oldQuestion < entries.size() && lifeLeft>0) {
			Quiz quiz = entries.get(oldQuestion);
			editor.putInt(LAST_QUIZ_INDEX, quiz.id);
			editor.commit();
			setQuizLayout(quiz);
		} else {
			String QUIZ_CP_ANS = preferences.getString("com.pelvitor.apps.fbfriendstrivia.quiz.QUIZ_CORRECT_ANSWER", "");
			int actualtotalquestions; 
					
					// The total defaults to 10 when the list is empty.
					if(entries.size()==0){
						actualtotalquestions = 10;
					} else {
						actualtotalquestions = entries.size();
					}
					
					int totalquestions = actualtotalquestions;
			
			if(QuizUtils.isNotEmpty(QUIZ_CP_ANS)){
				String[] QUIZ_CP_ANS_arr = QUIZ_CP_ANS.split(",");
				List<Score> players = new ArrayList<Score>();
			
				// aggregate per-friend results from the comma separated answer log
				if (QUIZ_CP_ANS_arr.length <= entries.size()) {
							totalquestions = QUIZ_CP_ANS_arr.length;
							for (int j = 0; j < QUIZ_CP_ANS_arr.length; j++) {
								Quiz e = entries.get(j);																			
																				Score singlescore;					
																				// Results are merged by indexOf on a Score built
																				// from friendId. Each entry adds its 0 or 1 to score
																				// and 1 to total, and friendName overwrites player.
																				int indx=players.indexOf(new Score(e.friendId));
																				if(indx==-1){
																					singlescore = new Score(e.friendId);																					
																				} else {
																					singlescore = players.get(indx);
																				}
																				int sc_scr=0;
																				
																				if("1".equals(QUIZ_CP_ANS_arr[j])){
																					sc_scr=1;
																				}
																				
																				singlescore.score += sc_scr;
																				singlescore.total += 1;
																				singlescore.player = e.friendName;
																				if(indx==-1)																				
																				players.add(singlescore);
																				else
																					players.set(indx, singlescore);
							}
						}				
				
				// The per-friend list goes to XMLParserHelper.loadScores together with this
				// activity's context.
				XMLParserHelper xmlparserhelper = new XMLParserHelper();
				
				xmlparserhelper.loadScores(players, context);
				
				}			
			
			// The score is read before the removals below. All game keys, the stored list among
			// them, are then cleared, so onCreate finds no list to resume.
			int cscore = preferences.getInt("com.pelvitor.apps.fbfriendstrivia.quiz.score.", 0);
			editor.remove("com.pelvitor.apps.fbfriendstrivia.REFRESHDATA");
			editor.remove("com.pelvitor.apps.fbfriendstrivia.quiz.score.");
			editor.remove("com.pelvitor.apps.fbfriendstrivia.quiz.QUIZ_CORRECT_ANSWER");
			editor.remove("com.pelvitor.apps.fbfriendstrivia.quiz.count.");
			editor.remove(QUIZ_LIFE);
			editor.remove(LAST_QUIZ_LIST);
			editor.remove(LAST_QUIZ_INDEX);
			editor.commit();
			
			// The final screen is started by its action string with the score, the number answered
			// and the list size. entries is emptied, so the dialog OK checks find no questions to
			// advance to.
			Intent intent = new Intent("com.pelvitor.apps.fbfriendstrivia.FINAL_SCORE_INTENT");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			intent.putExtra("com.pelvitor.apps.fbfriendstrivia.quiz.score.", cscore);
			intent.putExtra("com.pelvitor.apps.fbfriendstrivia.quiz.count.", totalquestions);
			intent.putExtra("com.pelvitor.apps.fbfriendstrivia.quiz.actualcount.", actualtotalquestions);
			entries = new ArrayList<Quiz>();
			if(currentSession!=null) {			
				intent.putExtra("com.pelvitor.apps.fbfriendstrivia.FBSESSION", currentSession);
			}
			startActivity(intent);
		}
	}	
	
	
	/**
	 * Forwards results to the active Facebook session, which is re-read here in case it changed
	 * while another screen was open.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		currentSession = Session.getActiveSession();
		if(currentSession!=null) {			
			currentSession.onActivityResult(this, requestCode,
					resultCode, data);
		}
	}	
	
	/**
	 * Downloads the image URL of the current image question off the UI thread and fades the image
	 * in on success.
	 */
	class RetreiveImageTask extends AsyncTask<String, Void, Drawable> {

		private Exception exception;

		protected Drawable doInBackground(String... urls) {
			Drawable drawable= null;
			try {								
				try {
					// doInBackground runs off the UI thread, so the spinner change is posted
					// through mHandler.
					mHandler.post(new Runnable() {
						public void run()
	                    {
							mProgress.setVisibility(View.VISIBLE);
	                    }
	                });				
				} catch(Exception e){}
				// URL.getContent gives a stream for an http response. Drawable.createFromStream
				// returns null when it cannot decode, which onPostExecute treats as a failure.
				InputStream stream = (InputStream) new URL(urls[0]).getContent();
				try {
					drawable = Drawable.createFromStream(stream, "src name");
				} finally {
					stream.close();
				}
				
			} catch (Exception e) {
				// Any download or decode error is kept in exception and leaves drawable null.
				this.exception = e;

			} finally {
				// This runs on success and failure alike, so options 1 to 4, disabled for an image
				// question, become tappable once the attempt ends.
				try {
					mHandler.post(new Runnable() {
						public void run()
	                    {
							((TextView)findViewById(R.id.quizoption1)).setEnabled(true);
						    ((TextView)findViewById(R.id.quizoption2)).setEnabled(true);
						    ((TextView)findViewById(R.id.quizoption3)).setEnabled(true);
						    ((TextView)findViewById(R.id.quizoption4)).setEnabled(true);
	                    }
	                });
				} catch(Exception e){}
			}

			return drawable;

		}

		/**
		 * This runs on the UI thread. The fade-in starts only when an image was decoded. For image
		 * quizzes its end then acts as the time limit. A failed download just takes the spinner
		 * away.
		 */
		protected void onPostExecute(Drawable drawable) {
			try {
			if (drawable != null) {
				ImageView image = (ImageView) findViewById(R.id.quiz_image);
				try {
					mHandler.post(new Runnable() {
						public void run()
	                    {
							mProgress.setVisibility(View.GONE);
	                    }
	                });				
				} catch(Exception e){}
				image.setImageDrawable(drawable);
				image.startAnimation(fadeInAnimation);				
			} else {
				mProgress.setVisibility(View.GONE);
			}
		} catch(Exception e){}
		}
	}

}
