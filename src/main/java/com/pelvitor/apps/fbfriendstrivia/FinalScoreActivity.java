/*
 * Shows the end-of-quiz screen. onCreate reads the score and question count from the launching
 * Intent and shows them with slide animations. It picks a like or dislike image and an
 * encouragement message from their ratio, then plays a win or boo clip once SoundPool has loaded
 * it. The Facebook session travels through Intent extras and saved state so home navigation can
 * hand it back to LoginActivity. The share item builds a plain-text message from the stored player
 * name, the chosen friend's JSON and the actual question count.
 */
package com.pelvitor.apps.fbfriendstrivia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelvitor.apps.dto.Friend;
import com.facebook.Session;
import com.google.gson.Gson;

import java.util.List;

public class FinalScoreActivity extends SherlockActivity{


	private String encourgeMessage;
	ShareActionProvider mShareActionProvider;
	final Context context = this;
	ActionBar actionBar;
	 SoundPool soundPool;
	 /**
	  * Sample ids returned by load, compared in the load listener and passed to play.
	  */
	 int boosound;
	 int winsound;
	 SharedPreferences preferences;
	 List<Quiz> entries;
	 public static final String FinalScoreIntent = "com.pelvitor.apps.fbfriendstrivia.FINAL_SCORE_INTENT";
	Menu menu;
	Session currentSession ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finalscore);
		try{
			// Allows one stream at a time; if this block fails, the later sound calls each run
			// inside their own try blocks.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			boosound = soundPool.load(this,R.raw.boosound, 1);
			winsound = soundPool.load(this,R.raw.winsound, 1);
		}catch(Exception e) {
			//Do nothing
		}
		currentSession = Session.getActiveSession();
		Bundle extras = getIntent().getExtras();
		// Only the global active session is set here; currentSession stays null unless the
		// saved-state restore below fills it.
		if (currentSession == null && extras != null && extras.getSerializable("com.pelvitor.apps.fbfriendstrivia.FBSESSION") != null) {
			Session.setActiveSession((Session)extras.getSerializable("com.pelvitor.apps.fbfriendstrivia.FBSESSION"));
		}
		if (currentSession == null && savedInstanceState != null) {
			// Reads back the session that onSaveInstanceState stored in the bundle.
			currentSession = Session.restoreSession(this, null, null,savedInstanceState);
		}
		actionBar = getSupportActionBar();	
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.abarbgcolor));
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.finalscore);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// The same preferences that shareScore and playSound read later.
		preferences = getSharedPreferences("com.pelvitor.apps.fbfriendstrivia.sharedpreference", MODE_PRIVATE);
		Animation animationslidefromleft = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
		Animation animationslidefromright = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
		boolean isLooser = false;
		

		TextView score1message = (TextView) findViewById(R.id.Score1Message);
		score1message.clearAnimation();
		score1message.startAnimation(animationslidefromleft);

		TextView score2message = (TextView) findViewById(R.id.Score2Message);
		
		int score = getIntent().getIntExtra("com.pelvitor.apps.fbfriendstrivia.quiz.score.", 0);
		// Without a count extra the total defaults to 10, so an Intent with neither extra shows
		// 0/10.
		int totalScore = getIntent().getIntExtra("com.pelvitor.apps.fbfriendstrivia.quiz.count.", 10);
		score2message.setText(score + "/" + totalScore);
		score2message.clearAnimation();
		score2message.startAnimation(animationslidefromright);

		TextView score3message = (TextView) findViewById(R.id.Score3Message);

		// The cast makes 7/10 give 0.7 rather than integer 0. A count of 0 gives NaN for a zero
		// score, which falls to the last branch, or Infinity otherwise, which counts as excellent.
		double avg = (double) score / totalScore;
		// dobetter is the default message; only the two higher branches replace it.
		encourgeMessage = getString(R.string.dobetter);
		
		
		ImageView Scoredislikeimg = (ImageView) findViewById(R.id.Scoredislikeimg);
		Scoredislikeimg.clearAnimation();
		
		ImageView Scorelikeimg = (ImageView) findViewById(R.id.Scorelikeimg);
		Scorelikeimg.clearAnimation();
		
		score3message.clearAnimation();
		score3message.startAnimation(animationslidefromleft);
		
			// Boundaries: 8/10 = 0.8 is excellent, 7/10 = 0.7 and 5/10 = 0.5 are good job because
			// 0.70 itself is excluded from the first branch, and 4/10 = 0.4 shows the dislike
			// image and selects the boo sound.
			if (avg > .70) {
				Scoredislikeimg.setVisibility(View.GONE);
				Scorelikeimg.setVisibility(View.VISIBLE);
				Scorelikeimg.startAnimation(animationslidefromleft);
				encourgeMessage = getString(R.string.excellent);
	
			} else if (avg >= .50 && avg <= .70) {
				Scoredislikeimg.setVisibility(View.GONE);
				Scorelikeimg.setVisibility(View.VISIBLE);
				Scorelikeimg.startAnimation(animationslidefromleft);
				encourgeMessage = getString(R.string.goodjob);
				
			} else {
				isLooser = true;
				Scoredislikeimg.setVisibility(View.VISIBLE);
				Scorelikeimg.setVisibility(View.GONE);
				Scoredislikeimg.startAnimation(animationslidefromleft);
			}
			score3message.setText(encourgeMessage);
			score3message.clearAnimation();
			score3message.startAnimation(animationslidefromleft);
			
		QuizUtils.showads(R.id.adFinalScore, this);	
		// load() only starts loading, so the clip is played once it has loaded.
		final boolean looser = isLooser;
		try{
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					// The listener fires once per loaded sample, so comparing ids plays only the
					// clip for this outcome and ignores the other.
					if (sampleId == (looser ? boosound : winsound)) {
						playSound(looser);
					}
				}
			});
		}catch(Exception e) {
			//Do nothing
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.finalscoremenu, menu);
		this.menu = menu;
		return true;
	}

	/* Invoked when an options item has been selected. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Home, the up arrow enabled in onCreate, and share are handled here; any other item goes
		// to the superclass, whose result is returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			gohome();
			break;
		case R.id.item_share:
			shareScore();
			break;
		default:
			result = super.onOptionsItemSelected(item);

		}
		return result;
	}

	// Call to create a default share intent

	private Intent createShareIntent() {
		return new Intent(Intent.ACTION_SEND);
	}


	public void shareScore() {
		try {
			Intent sharingIntent = createShareIntent();
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.emailsubject));

			// The chosen friend is stored as JSON and rebuilt with Gson. If the stored data does
			// not yield a friend, building the message throws, and the catch below shows a toast
			// instead of the chooser.
			String chooseFriend = preferences.getString("com.pelvitor.apps.fbfriendstrivia.choosen.friend.data","");
			String name = preferences.getString("com.pelvitor.apps.fbfriendstrivia.FBUSER_UNAME", "");
			Gson gson = new Gson();
			Friend friend = gson.fromJson(chooseFriend, Friend.class);

			int score = getIntent().getIntExtra("com.pelvitor.apps.fbfriendstrivia.quiz.score.", 0);
			// Reads the actualcount extra, not the count extra onCreate shows, so the shared total
			// can differ from the one on screen; it also defaults to 10.
			int actualtotalScore = getIntent().getIntExtra("com.pelvitor.apps.fbfriendstrivia.quiz.actualcount.", 10);

			
			sharingIntent.setType("text/plain");
			String mainmsg = name + " gave " + score + " out of " + (actualtotalScore) + " questions right on " +friend.getFirst_name() + ".";
			String title = "Friends Trivia Score: " + score + "/" + actualtotalScore;
			// Concatenating the Spanned results with strings calls toString, which drops the bold
			// and heading formatting, so the extra ends up as plain text, matching the text/plain
			// type.
			sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<B>" + mainmsg + "</B>") +  System.getProperty("line.separator") + Html.fromHtml("<B><H1>" + title + "</H1></B>") +  System.getProperty("line.separator") );
			
			// The chooser makes the user pick the receiving app each time.
			startActivity(Intent.createChooser(sharingIntent, "Share"));	
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.quiz_failed_to_share), 2).show();
		}
	}
	private void playSound(boolean looser) {
		try {

			// Sound stays on unless the sounds preference has been set to false.
			if ( preferences.getBoolean("com.pelvitor.apps.fbfriendstrivia.sounds",true)) {
				// Play the sound once.
				if (looser) {
					soundPool.play(boosound, 1, 1, 0, 0, 1);
				}else {
					soundPool.play(winsound, 1, 1, 0, 0, 1);
				}
				
			}
		}catch(Exception e) {
			//Do nothing
		}

	}
	
	public void goToHomePage(View view) {
		gohome();
	}

	private void gohome() {
		// FLAG_ACTIVITY_CLEAR_TOP returns to an existing LoginActivity in the task and closes the
		// activities above it, this one included; the session rides along as an extra.
		Intent intent = new Intent(this, com.pelvitor.apps.fbfriendstrivia.LoginActivity.class);
		if (currentSession != null) {
			intent.putExtra("com.pelvitor.apps.fbfriendstrivia.FBSESSION",currentSession);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back goes home through the same path as the up arrow instead of the default back
		// behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gohome();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Stores the active session in the bundle that onCreate later passes to
		// Session.restoreSession.
		Session.saveSession(session, outState);
	}
	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded clips; soundPool is null only when creating it failed in onCreate.
        if (soundPool != null) {
            soundPool.release();
        }
    }

}
