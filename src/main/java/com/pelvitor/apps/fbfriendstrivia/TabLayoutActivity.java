/*
 * Hosts a two-page settings screen: a ViewPager swipes between a settings fragment and a help
 * fragment, below an action bar with home-up navigation. Each time the activity is created it
 * bumps a launch counter in shared preferences. On every second creation it shows a prompt to rate
 * the app, until the user accepts once. Toggle buttons hand their view to saveSettings, which
 * stores the matching boolean preference. The home button returns to LoginActivity and passes
 * along the Facebook session from the launching intent.
 */
package com.pelvitor.apps.fbfriendstrivia;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;

import java.util.Locale;

public class TabLayoutActivity extends SherlockFragmentActivity {
	
    public static final String tabIntent = "com.pelvitor.apps.fbfriendstrivia.TABLAYOUTACTIVITY";
	/**
	 * Preference key whose value becomes 1 once the user accepts the rating prompt, which stops
	 * the prompt for good.
	 */
	public static final String SHOW_RATING = "com.pelvitor.apps.fbfriendstrivia.SHOW_RATING";
	/**
	 * Preference key counting how many times showRatings has run while the app is still unrated.
	 */
	public static final String RATING_INCREMENT = "com.pelvitor.apps.fbfriendstrivia.RATING_INCREMENT";
    
    ActionBar actionBar;
	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a {@link FragmentPagerAdapter}
	 * derivative, which will keep every loaded fragment in memory. If this
	 * becomes too memory intensive, it may be best to switch to a
	 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_activity);
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.setting_homepage);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.abarbgcolor));

		// Create the adapter that will return a fragment for each of the two
		// primary sections of the app.
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.quizPager);
		mViewPager.setAdapter(mSectionsPagerAdapter);		
		// Keeps the display awake only while this activity's window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Runs on every onCreate, including recreation after a configuration change, so each of
		// those also advances the rating counter.
		showRatings();
        QuizUtils.showads(R.id.adTabs, TabLayoutActivity.this);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
    	switch (item.getItemId()) {
            
    	 case android.R.id.home:
             // app icon in action bar clicked; go home
             Intent intent = new Intent(this, LoginActivity.class);
             // If LoginActivity is already in the task, the activities above it are cleared
             // instead of stacking a new copy on top.
             intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             // The session is forwarded only if the intent that opened this screen carried one
             // under the same key; otherwise LoginActivity starts without it.
             Bundle extras = getIntent().getExtras();
             if(extras!=null){
            	 Session session = (Session) extras.getSerializable("com.pelvitor.apps.fbfriendstrivia.FBSESSION");
            	 if(session!=null){
            		 intent.putExtra("com.pelvitor.apps.fbfriendstrivia.FBSESSION", session);
            	 }
             }
             startActivity(intent);
            
             isHandled = true;
             break;
            default:
            	// Menu items other than home are left to the superclass, and its result is
            	// returned.
            	isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }
	

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public SherlockFragment getItem(int position) {
			SherlockFragment f = new SherlockFragment();
			switch (position) {
			case 0:
				f = new SettingFragment();
				break;
			case 1:
				f = new HelpFragment();
				break;
			// Any position other than 0 or 1 falls back to the settings page, although getCount
			// only exposes 0 and 1.
			default:
				f = new SettingFragment();
			}
			return f;
		}

		@Override
		public int getCount() {
			// Must stay in step with the cases handled in getItem and getPageTitle.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.setting_homepage).toUpperCase(l);
			case 1:
				return getString(R.string.help).toUpperCase(l);
			}
			// Positions outside 0 and 1 have no title.
			return null;
		}
	}
	
	  /**
	   * Expects the clicked view to be a ToggleButton, since the cast fails otherwise. Each of the
	   * three ids writes its own boolean key with the checked state, and an unknown id writes
	   * nothing.
	   */
	  public void saveSettings(View settingBtn) {
		  SharedPreferences settingPref = getSharedPreferences("com.pelvitor.apps.fbfriendstrivia.sharedpreference", Context.MODE_PRIVATE);
		  SharedPreferences.Editor editor = settingPref.edit();
		  ToggleButton toggleBtn = (ToggleButton)settingBtn;
		  switch(toggleBtn.getId()){
		  		case R.id.vibratetoggleBtn:
		  			editor.putBoolean("com.pelvitor.apps.fbfriendstrivia.vibrate", toggleBtn.isChecked());
		  			break;
		  		case R.id.soundtoggleBtn:
		  			editor.putBoolean("com.pelvitor.apps.fbfriendstrivia.sounds", toggleBtn.isChecked());
		  			break;
		  		case R.id.timeattacktoggleBtn:
		  			editor.putBoolean("com.pelvitor.apps.fbfriendstrivia.timeattack", toggleBtn.isChecked());
		  			break;
		  }
		  // commit writes synchronously, so the value is saved before the click handler returns.
		  editor.commit();
	  }
	  
	  public void showRatings(){
		  	final SharedPreferences settingPref = getSharedPreferences("com.pelvitor.apps.fbfriendstrivia.sharedpreference", Context.MODE_PRIVATE);
		  	int rated = settingPref.getInt(SHOW_RATING, 0);
		  	// Once the user has accepted, the counter is no longer read or written.
		  	if(rated ==0){
			  	int count = settingPref.getInt(RATING_INCREMENT, 0);		  	
			  	SharedPreferences.Editor edit = settingPref.edit();
			  	// Pre-increment stores the new count before the parity test. For example, the
			  	// first run stores 1, which is odd, so no dialog appears; the second run stores 2,
			  	// which is even, so the prompt shows.
			  	edit.putInt(RATING_INCREMENT, ++count);
			  	edit.commit();		  	
			  	if(count % 2 ==0){
			  		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			 
					// set title
					alertDialogBuilder.setTitle(R.string.ratingheader);
			 
					// set dialog message
					alertDialogBuilder
							.setMessage(getString(R.string.ratingheaderquestion))
							.setCancelable(true)
							.setNegativeButton(R.string.ratingNo,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// Declining only closes the dialog, and the counter keeps
									// rising, so the prompt returns two creations later.
									dialog.cancel();
								}
							})
							.setPositiveButton(R.string.ratingYes, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									SharedPreferences.Editor edit = settingPref.edit();
									// The accepted flag is saved before the store is launched, so
									// the prompt stops even if opening the store fails.
									edit.putInt(SHOW_RATING, 1);
									edit.commit();
									dialog.cancel();
									try {
								        // The market: scheme needs an installed store app; if no
								        // activity handles it, ActivityNotFoundException triggers
								        // the web-page fallback.
								        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvitor.apps.fbfriendstrivia")));
								    } catch (ActivityNotFoundException anfe) {
								        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pelvitor.apps.fbfriendstrivia")));
								    }
								}
							});
			 
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
			  	}
		  	}
	  }
	
}
