/*
 * Shows the stored scores as a ranked list, with a menu action that wipes them. onCreate loads
 * scores through XMLParserHelper, sorts them highest first with Score.compareTo and hands them to
 * FancyAdapter. resetScore deletes the stored scores and empties the list. Both paths create the
 * adapter on first use, or else refill its existing list in place and notify it. The Up action
 * returns to LoginActivity and forwards the Facebook session this activity was started with, if
 * there was one.
 */
package com.pelvitor.apps.fbfriendstrivia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreActivity extends SherlockListActivity {

	public static final String scoreIntent = "com.pelvitor.apps.fbfriendstrivia.SCOREINTENT";
	private FancyAdapter mFancyAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		ab.setTitle(R.string.score_homepage);
		//changes the Actionbar background color dynamically
		ab.setBackgroundDrawable(getResources().getDrawable(R.color.abarbgcolor));
		
		getEntries();
		
		//showing ads
		QuizUtils.showads(R.id.adlist,this);
		//end showing ads
		insertDummyScore();
	}
	
	public void insertDummyScore() {
	}
	
	private void getEntries() {
		List<Score> entries = new XMLParserHelper().fetchScoreFromDB(1000, this);
		// With null or no scores only a toast appears and no adapter is set, so the list stays
		// empty.
		if (entries == null || entries.size() == 0) {
			Toast.makeText(ScoreActivity.this, R.string.noscorefound, Toast.LENGTH_SHORT).show();
		} else {
			// Collections.sort is stable, so scores that compare equal keep the order in which
			// they were loaded.
			Collections.sort(entries);
		    if (mFancyAdapter == null) {
		        //create an instance from your adapter class
		        mFancyAdapter = new FancyAdapter(entries);
		        setListAdapter(mFancyAdapter);
		    } else {
		        //add result to your existing entrie collection
		        if (mFancyAdapter.entries != null) {
		          mFancyAdapter.entries.clear();
		        }
		        mFancyAdapter.entries.addAll(entries);
		        mFancyAdapter.notifyDataSetChanged();
		    }
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.scoremenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defaults to true, so both the Up and the clear actions report the event as handled.
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			Intent i = new Intent(this,LoginActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle data = getIntent().getExtras();
			if (data != null) {
				// The session is forwarded only when this activity's own extras carried one.
				Session currentSession = (Session) data.getSerializable("com.pelvitor.apps.fbfriendstrivia.FBSESSION");
				if (currentSession != null) {
					i.putExtra("com.pelvitor.apps.fbfriendstrivia.FBSESSION", currentSession);
				}
			} 
			startActivity(i);
		} else if (item.getItemId() == R.id.clearScoreMenu) {
			resetScore();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	public void resetScore() {
		XMLParserHelper parserhelper = new XMLParserHelper();
		// Storage is cleared first, then the adapter is shown an empty list so the screen matches
		// it.
		parserhelper.deleteScoreInDB(this);
		List<Score> entries = new ArrayList<Score>();
	    if (mFancyAdapter == null) {
	        //create an instance from your adapter class
	        mFancyAdapter = new FancyAdapter(entries);
	        setListAdapter(mFancyAdapter);
	    } else {
	        //add result to your existing entrie collection
	        if (mFancyAdapter.entries != null) {
	          mFancyAdapter.entries.clear();
	        }
	        mFancyAdapter.entries.addAll(entries);
	        mFancyAdapter.notifyDataSetChanged();
	    }
	}
	
	private class FancyAdapter extends BaseAdapter {

	    private List<Score> entries;

	    public FancyAdapter(List<Score> entries) {
	        this.entries = entries;  
	    }

	    @Override
	    public int getCount() {
	        return entries.size();
	    }

	    @Override
	    public Score getItem(int position) {
	        return entries.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view = convertView;

	        if (view == null) {
	            LayoutInflater inflater = getLayoutInflater();
	            view = inflater.inflate(R.layout.text_list, parent, false);
	        }

	        Score entry = getItem(position);
	        //get your exiting Views and override the values to display new entries
	        ViewHolder holder = new ViewHolder();
	        holder.scoreSno = (TextView) view.findViewById(R.id.list_score_sno);
	        holder.scorePlayer = (TextView) view.findViewById(R.id.list_score_player);
	        holder.scoreScore = (TextView) view.findViewById(R.id.list_score_score);
	        // The list is sorted highest first, so position plus one is the rank.
	        holder.scoreSno.setText(position+1+"");
	        holder.scorePlayer.setText(Html.fromHtml(entry.player));
	        // Integer percentage, with a total of 0 treated as 1 to avoid division by zero. For
	        // example, 7/9 gives 700/9 = 77%, and 0/0 gives 0%.
	        holder.scoreScore.setText(Html.fromHtml(entry.score+"/"+entry.total)+" ("+(entry.score*100/(entry.total==0?1:entry.total))+"%)");
	        
	        return view;
	    }

	    
	}
	/**
	 * Groups the three text views of one score row; a new one is built on every getView call.
	 */
	static class ViewHolder{
		TextView scorePlayer;
		TextView scoreSno;
		TextView scoreScore;
	}
}
