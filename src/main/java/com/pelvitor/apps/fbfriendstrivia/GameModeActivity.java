/*
 * Lets the player pick one Facebook friend by typing the start of a name, then saves that friend
 * as the quiz target and goes back to LoginActivity. onCreate restores the Facebook session from
 * the intent extras and checks connectivity. Only when online does it wire FancyAdapter into the
 * AutoCompleteTextView. As the user types, the adapter's Filter calls autocomplete on a worker
 * thread, which runs an FQL friend query, and publishResults then swaps the matches into the
 * adapter on the UI thread. myRunnable is posted before and after each query so the search
 * progress bar is switched on and then back off.
 */
package com.pelvitor.apps.fbfriendstrivia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelvitor.apps.dto.Friend;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.ProfilePictureView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameModeActivity extends SherlockActivity {

	public static final String GAMEMODEINTENT = "com.pelvitor.apps.fbfriendstrivia.GAMEMODEINTENT";
	private static final String LOG_TAG = "GameModeActivity";
	SharedPreferences preferences;
	Context context;
	/**
	 * Set in onCreate from the active session; it is used both for the friend query and as the
	 * session extra passed to LoginActivity.
	 */
	Session currentSession;
	
	/**
	 * Created with the activity, so runnables posted to it from the filter's worker thread run on
	 * the UI thread, where the progress bar may be changed.
	 */
	final Handler myHandler = new Handler();
	
	//toggles the search progress bar
	final Runnable myRunnable = new Runnable() {
	   public void run() {
	        try {
	        	ProgressBar loadingbar = (ProgressBar)findViewById(R.id.friendsearchbar);
	        	// The bar is flipped rather than set, so it only ends up hidden if posts come in
	        	// pairs; autocomplete posts once before its request and once in the callback. Any
	        	// exception here, such as a missing view, is swallowed.
	        	int vi = loadingbar.getVisibility();
	        	if ( vi == View.VISIBLE) {
			          loadingbar.setVisibility(View.INVISIBLE);
			     } else {
			          loadingbar.setVisibility(View.VISIBLE);
			     }
	        	
	        } catch (Exception e) {

	        }
	   }
	};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamemode);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		ab.setTitle(R.string.select_friend);
		//changes the Actionbar background color dynamically
		ab.setBackgroundDrawable(getResources().getDrawable(R.color.abarbgcolor));
		
		// The application context is used later to build the intent to LoginActivity.
		context = getApplication();
		// Same preference file that SettingFragment reads its toggles from.
		preferences = getSharedPreferences("com.pelvitor.apps.fbfriendstrivia.sharedpreference",MODE_PRIVATE);
		
		// Keeps the screen from turning off while this window is shown.
		GameModeActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//preserving facebook session
		Bundle data = getIntent().getExtras();
		// When the caller passed no extras, whatever session is already active is used.
		if (data != null) {
			Session.setActiveSession((Session) data.getSerializable("com.pelvitor.apps.fbfriendstrivia.FBSESSION"));
		} 
		currentSession = Session.getActiveSession();
		
		//start showing ads
		QuizUtils.showads(R.id.adgamemode,this);
		//end showing ads
	    ConnectivityManager cm =
	            (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A null NetworkInfo means there is no active network at all.
	    boolean isconnected = netInfo != null && netInfo.isConnectedOrConnecting();
		//check Internet
		if (!isconnected) {
			// Offline path: only the alert is shown and no adapter is created, so the field never
			// offers suggestions.
			QuizUtils.showAlert(GameModeActivity.this, getString(R.string.quitgame), getString(R.string.nointernet), null, getString(R.string.okbtn));
		} else {
			
			//create your filter for the adapter
			List<Friend> filterLst = new ArrayList<Friend>();            
	        
	        //create an instance from your adapter
	        mFancyAdapter = new FancyAdapter(filterLst);
			
			final AutoCompleteTextView autoCompView = (AutoCompleteTextView) findViewById(R.id.autocomplete);
			autoCompView.setAdapter(mFancyAdapter);
			autoCompView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,	int position, long id) {
					// Returns the Friend from the adapter's current, already filtered list.
					Friend entry = (Friend)adapterView.getItemAtPosition(position);
					SharedPreferences.Editor editor = preferences.edit();
					//Like we want to force the user to play the new quiz, remove old list and old index
					editor.remove("com.pelvitor.apps.fbfriendstrivia.last.quiz.list");
					editor.remove("com.pelvitor.apps.fbfriendstrivia.last.quiz.index");
					editor.putInt("com.pelvitor.apps.fbfriendstrivia.GAMEMODE", SettingFragment.GAMEMODEVAL);
					editor.putString("com.pelvitor.apps.fbfriendstrivia.GAMEMODE_1_ID", entry.getUid());
					// commit writes synchronously, so the mode, the friend uid and the removed
					// quiz keys are stored before the next activity is started.
					editor.commit();
					Intent i = new Intent(context,LoginActivity.class);
					i.putExtra("com.pelvitor.apps.fbfriendstrivia.DONTLOADDATA", true);
					i.putExtra("com.pelvitor.apps.fbfriendstrivia.FBSESSION", currentSession);
					// CLEAR_TOP brings an existing LoginActivity on the back stack forward and
					// finishes the activities above it, this one included.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					GameModeActivity.this.startActivity(i);
					QuizUtils.Logg(LOG_TAG, entry.getName());
				}
			});
		}
	}
	
	/**
	 * Returns the friends whose names start with input, or an empty list on any error, never null.
	 */
	private ArrayList<Friend> autocomplete(String input) {
		final ArrayList<Friend> resultList = new ArrayList<Friend>();
	
		myHandler.post(myRunnable);
		try {			
			//quotes in the input are escaped so it stays inside the string literal
			String query = "SELECT uid, name, pic_square FROM user WHERE uid IN "+
							"(SELECT uid2 FROM friend WHERE uid1 = me()) "+
							"and strpos(lower(name),'"+
              	            (input.toLowerCase().replace("\\", "\\\\").replace("'", "\\'")) + 
              	            "') =0  ";			

			// The FQL picks friends of the session user whose lowercased name has the input at
			// position 0. For example, input "Jo" matches "John Smith" but not "Ann Jo", where
			// strpos gives 4. Backslashes are doubled before quotes are escaped, so the backslash
			// added in front of a quote is not doubled again.
			Bundle params = new Bundle();
			params.putString("q", query);
			Request request = new Request(currentSession, "/fql", params, HttpMethod.GET, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					QuizUtils.Logg(LOG_TAG, "Result: " + response.toString());
					// On an error nothing is added, and the caller gets an empty list.
					if (response.getError()!=null) {
						QuizUtils.Logg(LOG_TAG, "Error Fetching friend list::"+response.getError());
					} else {
						GraphObject go  = response.getGraphObject();
						JSONObject  jso = go.getInnerJSONObject();
						try {
							// optJSONArray yields null when "data" is missing, and the null check
							// then skips the loop.
							JSONArray    friendsList = jso.optJSONArray("data");
							if (friendsList != null && friendsList.length() > 0) {
								for (int i = 0; i < friendsList.length(); i++) {
									JSONObject  friendObject = friendsList.getJSONObject(i);
									// uid goes through toString, so a numeric or a string id both
									// work, while name and pic_square are cast. A failure stops
									// the loop but keeps the friends already added.
									Friend f = new Friend(friendObject.get("uid").toString(), (String)friendObject.get("name"));
									f.setPic_square((String)friendObject.get("pic_square"));
									resultList.add(f);
								}
							}
						} catch (Exception e) {
							QuizUtils.Logg(LOG_TAG, "Error Fetching friend list::"+e);
						}
					}
					// Second half of the progress-bar pair, posted on both the success and the
					// error path.
					myHandler.post(myRunnable);
				}
			});

			// Blocks until the request completes, which is why it is only reached from
			// performFiltering, off the UI thread.
			Request.executeBatchAndWait(request);

		} catch (Exception e) {
			QuizUtils.Logg(LOG_TAG, "Error processing Places API URL" + e);
		}
		return resultList;
	}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	boolean result = false;
	// Up returns to LoginActivity without a session extra and consumes the event.
	if (item.getItemId() == android.R.id.home) {
		Intent i = new Intent(this,LoginActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(i);
		result = true;
	} else {
		result = super.onOptionsItemSelected(item);
	}
	return result;
}


//AutoComplete adapter
private FancyAdapter mFancyAdapter;

/**
 * Groups the two views of one suggestion row.
 */
static class ViewHolder{
	ProfilePictureView pictureView;
	TextView friendName;
}

/**
 * Suggestion adapter whose list reference is replaced by its own Filter on each query.
 */
private class FancyAdapter extends BaseAdapter implements Filterable {

    private List<Friend> entries;

    public FancyAdapter(List<Friend> entries) {
        this.entries = entries;  
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Friend getItem(int position) {
        // An out-of-range position yields null instead of throwing.
        Friend f = null;
        try {
          f = entries.get(position);
        } catch (Exception e) {
          
        }
        return f;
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
            view = inflater.inflate(R.layout.list_item, parent, false);
        }

        Friend entry = getItem(position);
        // For a null entry the row is returned as inflated or recycled, without new data.
        if (entry != null) {
        	ViewHolder holder = new ViewHolder();
        	holder.pictureView = (ProfilePictureView) view.findViewById(R.id.friend_profile_pic);
        	holder.friendName = (TextView) view.findViewById(R.id.friendName);
        	holder.pictureView.setCropped(true);
        	// The picture is loaded from the uid, not from pic_square; Html.fromHtml turns HTML
        	// entities in the name into text.
        	holder.pictureView.setProfileId(entry.getUid()+"");
        	holder.friendName.setText(Html.fromHtml(entry.getName()));
        }
        return view;
    }

    @Override
    public Filter getFilter() {
    	
        Filter myFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count 0 and values null, which publishResults treats as
                // no results.
                if (constraint != null) {
                	List<Friend> found = autocomplete(constraint.toString());

                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // The list is swapped here, on the UI thread that reads it.
                if (contraint != null) {
                    // Swaps the list reference instead of editing the old list.
                    entries = (List<Friend>) results.values;
                }
                // Any match refreshes the dropdown, while zero matches invalidate it so it closes.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }};
        return myFilter;
    }
}




}
