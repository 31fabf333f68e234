/*
 * Home screen activity that logs the player into Facebook, caches the signed-in user's profile in
 * private shared preferences, and builds quizzes from a page of friends fetched by FQL. Session
 * changes flow from sessionStatusCallback into onSessionStateChange, which switches the
 * login/logout button and requests the profile. The start button runs mkFriendsRequest, which
 * either builds quizzes and opens the quiz screen itself or, in single-friend game mode, chains
 * into mkChoosenFriendRequest. All steps share currentSession and one preferences file keyed by
 * the constants declared here. A progress dialog is shown before each request and dismissed from
 * the request callback that ends the chain.
 */
package com.pelvitor.apps.fbfriendstrivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.pelvitor.apps.dto.Family;
import com.pelvitor.apps.dto.Friend;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends SherlockActivity {
	/**
	 * Every key below is built from this package string, so preference keys and intent extra names
	 * share one namespace.
	 */
	public static final String QUIZ_PREFIX = "com.pelvitor.apps.fbfriendstrivia";
	// package of the other app opened from the exit button
	public static final String BADBREATH_PREFIX = "com.pelvitor.apps.puzzlesforadults";
	/**
	 * Used only as the tag for QuizUtils.Logg calls.
	 */
	private static final String TAG = LoginActivity.class.toString();
	/**
	 * Page size of the friends query (its LIMIT) and the most rows parsed from one page. A page
	 * with fewer friends gets one retry from offset 0; if it is still short, the failure alert is
	 * shown instead of a quiz.
	 */
	private static final int FRIENDLIMIT = 15;
	/**
	 * Read as an int with default 1 in onStartOfPuzzles; only the value 0 lets a stored quiz list
	 * be reused. The game mode dialog removes this key, so the default of 1 applies again.
	 */
	public static final String REFRESHDATA = QUIZ_PREFIX + ".REFRESHDATA";
	// used to store the bundle data for fb session
	public static final String FBSESSION = QUIZ_PREFIX + ".FBSESSION";
	// used to store the bundle data for starting the quiz
	public static final String LOADDATA = QUIZ_PREFIX + ".quiz.LoadData";
	// used to store the total quiz count to be dispalyed.
	public static final String TOTAL_QUIZ_COUNT = QUIZ_PREFIX
			+ ".quiz.count.";
	/**
	 * Written as the string "true" before the quiz screen is reached through any start path in
	 * this class.
	 */
	public static final String START_NEW = QUIZ_PREFIX + ".quiz.start_new";
	// used to store and retreive the Facebook User
	public static final String FBUSER = QUIZ_PREFIX + ".FBUser";
	/**
	 * This and the following FBUSER keys are filled by makeMeRequest and removed together by
	 * clearFBUserData; an empty FBUSER_ID makes refreshData request the profile again.
	 */
	public static final String FBUSER_ID = QUIZ_PREFIX + ".FBUSER_ID";
	public static final String FBUSER_UNAME = QUIZ_PREFIX + ".FBUSER_UNAME";
	public static final String FBUSER_FNAME = QUIZ_PREFIX + ".FBUSER_FNAME";
	public static final String FBUSER_MNAME = QUIZ_PREFIX + ".FBUSER_MNAME";
	public static final String FBUSER_LNAME = QUIZ_PREFIX + ".FBUSER_LNAME";
	public static final String FBUSER_BDAY = QUIZ_PREFIX + ".FBUSER_BDAY";
	// used to store the correct answer option id
	public static final String QUIZ_CORRECT_ANSWER = QUIZ_PREFIX
			+ ".quiz.QUIZ_CORRECT_ANSWER";
	public static final String QUIZ_SCORE = QUIZ_PREFIX + ".quiz.score.";
	// to store the count of puzzles visited.
	public static final String ACTUAL_TOTAL_QUIZ_COUNT = QUIZ_PREFIX
			+ ".quiz.actualcount.";
	/**
	 * Holds the Gson JSON of the last page of friends fetched by mkFriendsRequest.
	 */
	public static final String FRIENDS = QUIZ_PREFIX + ".friends.data";
	public static final String FRIENDLIST = QUIZ_PREFIX + ".friendList.data";
	public static final String FRIENDLISTSET = QUIZ_PREFIX + ".FRIENDLISTSET.data";

	/**
	 * Holds the Gson JSON of the single friend, with family attached, fetched by
	 * mkChoosenFriendRequest.
	 */
	public static final String CHOOSEFRIEND = QUIZ_PREFIX + ".choosen.friend.data";
	
	// DO NOT LOAD THE DATA
	public static final String DONTLOADDATA = QUIZ_PREFIX + ".DONTLOADDATA";

	// used to store and retreive visited puzzles
	public static final String VISITED_QUIZ_LIST = QUIZ_PREFIX + ".quiz.list.";

	// SHARED PREFERENCES snippet
	public static final String QUIZ_APP_SHARED_PREFERENCE = QUIZ_PREFIX
			+ ".sharedpreference";
	// store the selected Puzzle Type
	public static final String QUIZ_APP_PUZZLETYPE = QUIZ_PREFIX + ".quiztype";
	// store the puzzle ID for start
	public static final String QUIZ_APP_SELECTED_PUZZLE = QUIZ_PREFIX
			+ ".selectedquiz";

	/**
	 * Int index picked in the game mode dialog. When it equals SettingFragment.GAMEMODEVAL, the
	 * friends query excludes GAMEMODE_1_ID and the chosen-friend request follows.
	 */
	public static final String GAMEMODE = QUIZ_PREFIX
			+ ".GAMEMODE";

	/**
	 * Uid string that is inserted as-is into both FQL texts built in this class.
	 */
	public static final String GAMEMODE_1_ID = QUIZ_PREFIX
			+ ".GAMEMODE_1_ID";

	
	/**
	 * Paging position into the friend list, advanced by the number of friends parsed after each
	 * stored page.
	 */
	public static final String GAMEOFFSET = QUIZ_PREFIX
			+ ".OFFSET";

	/**
	 * Opened in onCreate; every method here except onRateButtonClick reads and writes through this
	 * field.
	 */
	SharedPreferences preferences;
	/**
	 * Reassigned from Session.getActiveSession in many places; onSessionStateChange compares
	 * against it by identity, so a replaced session's callbacks are ignored.
	 */
	private Session currentSession;
	private Context context;
	/**
	 * Created while the activity is constructed, so it posts to that thread's looper; dialog show
	 * and dismiss run there in the order they were posted.
	 */
	final Handler handler = new Handler();
	/**
	 * One dialog instance reused for every request; it is created lazily on the first show.
	 */
	private ProgressDialog mySpinnerDialog;
	private TextView userNameView;
	private ProfilePictureView profilePictureView;
	// Button to logout
	private Button logout;

	/**
	 * Attached in connectToFB, onStart and onResume, and removed in onPause and onStop, so session
	 * changes reach onSessionStateChange only while the activity is in the foreground.
	 */
	private Session.StatusCallback sessionStatusCallback;

	/**
	 * Comma-separated user table columns used as-is in both SELECT statements; each result row's
	 * JSON goes to Gson as a Friend, so these names are the keys Gson sees.
	 */
	private static final String friendsrequest = new StringBuilder("uid")
			.append(",").append("name").append(",").append("first_name")
			.append(",").append("middle_name").append(",").append("last_name")
			.append(",").append("birthday").append(",").append("pic_big")
			.append(",").append("pic_square").append(",")
			.append("current_location").append(",").append("interests")
			.append(",").append("hometown_location").append(",")
			.append("mutual_friend_count").append(",")
			.append("relationship_status").append(",").append("family")
			.append(",").append("education").append(",").append("work")
			.append(",").append("books").append(",").append("movies")
			.append(",").append("music").append(",").append("online_presence")
			.append(",").append("sports").append(",").append("friend_count")
			.append(",").append("inspirational_people").append(",")
			.append("likes_count")
			.toString();
	
	
	/**
	 * Preferences and the callback are set up before any session work, because restoreSession and
	 * connectToFB both use them. When no session is active, one is restored from the saved bundle;
	 * if there is still none, login starts. The button label follows the session state, and
	 * refreshData then shows the cached profile or requests it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.abarbgcolor));

		context = this;
		preferences = getSharedPreferences(QUIZ_APP_SHARED_PREFERENCE,
				Context.MODE_PRIVATE);

		// Must exist before restoreSession and connectToFB below, since both register it on the
		// session.
		sessionStatusCallback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				onSessionStateChange(session, state, exception);
			}
		};

		currentSession = Session.getActiveSession();
		if (currentSession == null) {
			if (savedInstanceState != null) {
				currentSession = Session.restoreSession(this, null,
						sessionStatusCallback, savedInstanceState);

			}
		}

		// For example, on a first launch there is no active session and no saved bundle, so login
		// starts here before any view is wired.
		if (currentSession == null) {
			// IF the session does not exists, then login
			connectToFB(true);
		}

		QuizUtils.Logg(TAG, "" + currentSession);
		logout = ((Button) findViewById(R.id.logoutButton));

		// Initial wiring only; onSessionStateChange rewires this same button when the session
		// later opens or closes.
		if (isNotSessionAvailable()) {
			logout.setText(R.string.login_homepage);
			logout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					connectToFB(false);
				}
			});

		} else {
			logout.setText(R.string.logout_homepage);
			logout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the active session again because the field may hold an older one.
					// Clearing token information drops the cached login, and connectToFB then
					// opens a fresh login at once.
					currentSession = Session.getActiveSession();
					if (currentSession != null) {
						currentSession.closeAndClearTokenInformation();
						connectToFB(true);
					}
				}
			});
		}

		// Keeps the display on while this screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		QuizUtils.Logg(TAG, "" + currentSession);
		profilePictureView = (ProfilePictureView) findViewById(R.id.selection_profile_pic);
		profilePictureView.setCropped(true);
		userNameView = (TextView) findViewById(R.id.selection_user_name);

		// ANIMATION code
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.slide_from_left);
		Animation animation2 = AnimationUtils.loadAnimation(this,
				R.anim.slide_from_right);

		// The four buttons alternate between sliding in from the left and from the right.
		Button startBtn = (Button) findViewById(R.id.start_home_btn);
		startBtn.clearAnimation();
		startBtn.startAnimation(animation);
		
		Button gamemode_home_btn = (Button) findViewById(R.id.gamemode_home_btn);
		gamemode_home_btn.clearAnimation();
		gamemode_home_btn.startAnimation(animation2);

		Button settingBtn = (Button) findViewById(R.id.setting_home_btn);
		settingBtn.clearAnimation();
		settingBtn.startAnimation(animation);

		Button scoreBtn = (Button) findViewById(R.id.score_home_btn);
		scoreBtn.clearAnimation();

		scoreBtn.startAnimation(animation2);

		// Runs after the profile views are found, because setUIData writes into them.
		refreshData();
		
		QuizUtils.showads(R.id.adhome,this);
	}

	/**
	 * True when there is no session, no state, or any state other than OPENED, including the
	 * states a session passes through while it is opening.
	 */
	private boolean isNotSessionAvailable() {
		return currentSession == null
				|| currentSession.getState() == null
				|| !(SessionState.OPENED.equals(currentSession.getState()));
	}

	/**
	 * Removes only the profile keys; friend, quiz and game mode keys stay.
	 */
	public void clearFBUserData() {
		SharedPreferences.Editor editor = preferences.edit();

		editor.remove(FBUSER);
		editor.remove(FBUSER_BDAY);
		editor.remove(FBUSER_FNAME);
		editor.remove(FBUSER_ID);
		editor.remove(FBUSER_LNAME);
		editor.remove(FBUSER_MNAME);
		editor.remove(FBUSER_UNAME);

		editor.commit();

	}

	/**
	 * Replaces any active session with a new one and starts a read-permission login; the result
	 * arrives later through the callback.
	 */
	public void connectToFB(boolean clear) {
		// Profile data is cleared first even when offline, so a later refreshData finds an empty
		// id and requests the profile again.
		clearFBUserData();
		boolean internet = false;
		NetworkInfo ativeNetworkInfo = null;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		ativeNetworkInfo = cm.getActiveNetworkInfo();
		internet = ativeNetworkInfo != null
				&& ativeNetworkInfo.isConnectedOrConnecting();
		if (!internet) {
			QuizUtils.showAlert(this, LoginActivity.this
					.getString(R.string.quitgame), LoginActivity.this
					.getString(R.string.nointernet), null, LoginActivity.this
					.getString(R.string.okbtn));
		}

		if (internet) {
			try {
				// The old active session is closed and dropped before a new one is built, so its
				// late callbacks fail the identity check in onSessionStateChange.
				currentSession = Session.getActiveSession();
				if (currentSession != null) {
					currentSession.close();
					currentSession = null;
				}

				currentSession = new Session.Builder(this).build();

				// A session that is neither opened nor closed is made active, given the callback
				// and opened with the permission list; otherwise the SDK's openActiveSession opens
				// one with login UI allowed.
				if (!currentSession.isOpened() && !currentSession.isClosed()) {
					Session.setActiveSession(currentSession);
					currentSession.addCallback(sessionStatusCallback);
					List<String> permissions = new ArrayList<String>();
					permissions.add("basic_info");
					permissions.add("user_friends");
					permissions
							.add("user_birthday");
					permissions
							.add("read_friendlists");
					permissions
							.add("friends_birthday");
					permissions
							.add("friends_hometown");
					permissions
							.add("friends_location");
					permissions
							.add("friends_relationship_details");
					
					permissions
							.add("friends_status");
					permissions
							.add("friends_likes");
					permissions
							.add("friends_interests");
					permissions
							.add("friends_relationships");
					permissions
							.add("friends_education_history");
					permissions
					.add("friends_online_presence");
					permissions
					.add("friends_work_history");
					Session.OpenRequest openRequest = new Session.OpenRequest(
							this);
					// SUPPRESS_SSO makes the SDK log in through its own web dialog instead of the
					// installed Facebook app.
					openRequest
							.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
					openRequest.setPermissions(permissions);
					currentSession.openForRead(openRequest);
				} else {
					currentSession = Session.openActiveSession(this, true,
							sessionStatusCallback);
				}
			} catch (Exception e) {
				// Any exception while building or opening shows a non-cancelable alert whose
				// positive button calls connectToFB(false) again.
				showAlert(this,
						LoginActivity.this.getString(R.string.nofacebook),
						LoginActivity.this.getString(R.string.quitgame),
						LoginActivity.this.getString(R.string.tryagain),
						LoginActivity.this.getString(R.string.okbtn));
			}
		}

	}

	// Callback for session changes: once the session is opened, the ME
	// request is made to load the user data.
	public void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// Only react if this session is the current session.
		if ((session == currentSession)) {
			// On OPENED, the button becomes logout and the profile is requested with the internet
			// check enforced. On any closed state, it becomes login. Other states change nothing.
			if (state.equals(SessionState.OPENED)) {
				logout.setText(R.string.logout_homepage);

				logout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentSession = Session.getActiveSession();
						if (currentSession != null) {
							currentSession.closeAndClearTokenInformation();
							connectToFB(true);
						}
					}
				});

				// if the state is open, make
				// a me call and stick the data.
				makeMeRequest(false);

			} else if (state.isClosed()) {
				// After a close, pressing the button starts a new login.
				logout.setText(R.string.login_homepage);
				logout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						connectToFB(false);
					}
				});
			}
		}
	}

	/**
	 * Forwards the login activity's result to the active session so it can finish opening and fire
	 * sessionStatusCallback.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		currentSession = Session.getActiveSession();
		if (currentSession != null) {
			currentSession.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Uses the cached profile when an id is stored; otherwise it requests the profile without the
	 * offline alert.
	 */
	public void refreshData() {
		String fbuid = preferences.getString(
				LoginActivity.FBUSER_ID, "");
		if (fbuid == null || fbuid.length() <= 0) {
			makeMeRequest(true);
		} else {
			setUIData();
		}
	}

	/**
	 * Builds the welcome string, an HTML line break and the name, and renders it with
	 * Html.fromHtml, so the name appears on a second line; an empty name leaves the text blank.
	 */
	private void setUIData() {
		profilePictureView.setProfileId(preferences.getString(
				LoginActivity.FBUSER_ID, ""));
		String fbname = preferences.getString(
				LoginActivity.FBUSER_UNAME, "");
		userNameView.setText(QuizUtils.isNotEmpty(fbname) ? Html
				.fromHtml(new StringBuilder(LoginActivity.this
						.getString(R.string.welcome)).append(" <br/> ")
						.append(fbname).toString()) : "");
	}

	/**
	 * When offline, the alert is shown unless ignoreinternetcheck is set; in that case execution
	 * falls through to the session check. Either way, the me request is sent only while the
	 * session is OPENED.
	 */
	private void makeMeRequest(boolean ignoreinternetcheck) {
		NetworkInfo ativeNetworkInfo = null;
		boolean internet = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		ativeNetworkInfo = cm.getActiveNetworkInfo();
		internet = ativeNetworkInfo != null
				&& ativeNetworkInfo.isConnectedOrConnecting();

		if (!internet && !ignoreinternetcheck) {
			QuizUtils.showAlert(this, LoginActivity.this
					.getString(R.string.quitgame), LoginActivity.this
					.getString(R.string.nointernet), null, LoginActivity.this
					.getString(R.string.okbtn));
		} else if (!isNotSessionAvailable()) {
			QuizUtils.Logg(TAG, "MAKING ME CALL");
			showProgressDialog(LoginActivity.this,
					R.string.pleasewaitmsg);
			Request br = Request.newMeRequest(currentSession,
					new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response resp) {

							// A null user stores nothing, but the dialog is still dismissed; an
							// error is only logged.
							if (user != null) {

								SharedPreferences.Editor editor = preferences
										.edit();

								// The whole graph object text is stored, together with each field
								// under its own key.
								editor.putString(LoginActivity.FBUSER,
										user.toString());
								editor.putString(LoginActivity.FBUSER_ID,
										user.getId());
								editor.putString(
										LoginActivity.FBUSER_UNAME,
										user.getName());
								editor.putString(
										LoginActivity.FBUSER_FNAME,
										user.getFirstName());
								editor.putString(
										LoginActivity.FBUSER_MNAME,
										user.getMiddleName());
								editor.putString(
										LoginActivity.FBUSER_LNAME,
										user.getLastName());
								editor.putString(
										LoginActivity.FBUSER_BDAY,
										user.getBirthday());

								editor.commit();

								setUIData();
							}
							dismissProgressDialog();

							if (resp.getError() != null) {
								QuizUtils.Logg(TAG,
										"Error::" + resp.getError());
							}
						}
					});
			br.executeAsync();

		}
	}

	/**
	 * Fetches one page of friends. attempt counts retries; resetOffset restarts paging from 0 and
	 * persists that 0.
	 */
	private void mkFriendsRequest(boolean resetOffset, final int attempt) {
		NetworkInfo ativeNetworkInfo = null;
		boolean internet = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		ativeNetworkInfo = cm.getActiveNetworkInfo();
		internet = ativeNetworkInfo != null
				&& ativeNetworkInfo.isConnectedOrConnecting();

		if (!internet) {
			QuizUtils.showAlert(this, LoginActivity.this
					.getString(R.string.quitgame), LoginActivity.this
					.getString(R.string.nointernet), null, LoginActivity.this
					.getString(R.string.okbtn));
		} else if (!isNotSessionAvailable()) {
			QuizUtils.Logg(TAG, "MAKING FRIEND CALL");

			int mode = preferences.getInt(LoginActivity.GAMEMODE, 0);
			String modeID = preferences.getString(LoginActivity.GAMEMODE_1_ID, "");
			
			int offset = preferences.getInt(LoginActivity.GAMEOFFSET, 0);
			// Worked example: GAMEOFFSET 30 in normal mode gives OFFSET 30. In game mode, or when
			// resetOffset is set, the query uses 0, but only the reset writes 0 back to
			// preferences.
			if(mode == SettingFragment.GAMEMODEVAL || resetOffset){
				offset = 0;
				if(resetOffset){
					SharedPreferences.Editor editor = preferences
							.edit();
					editor.putInt(LoginActivity.GAMEOFFSET, 0);
					editor.commit();
				}
			}  
			// For offset 30 in normal mode this becomes SELECT <columns> FROM user WHERE uid IN
			// (SELECT uid2 FROM friend WHERE uid1 = me() LIMIT 15 OFFSET 30). Game mode adds an
			// exclusion of the chosen uid inside the subquery.
			String fqlQuery = 
					new StringBuilder(
							"SELECT ")
							.append(friendsrequest)
							.append(" FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me() ")
							.append((mode == SettingFragment.GAMEMODEVAL) ? " and uid2 <> "+modeID:"")
							.append("  LIMIT ").append(FRIENDLIMIT).append("  OFFSET ").append(offset)
							.append(")")
					.toString();
			
			Bundle params = new Bundle();
			params.putString("q", fqlQuery);
			QuizUtils.Logg(TAG, "MAKING FRIEND CALL req:" + fqlQuery);
			showProgressDialog(LoginActivity.this,
					R.string.loadingdata);

			// make the request
			Request requestFriendListQuery = new Request(currentSession, "/fql",
					params, HttpMethod.GET, new Request.Callback() {
						public void onCompleted(Response response) {
							if (response.getError() != null) {
								QuizUtils.Logg(TAG,
										"Error Fetching friend list::"
												+ response.getError());
								dismissProgressDialog();
								QuizUtils
										.showAlert(
												context,
												context.getString(R.string.quitgame),
												context.getString(R.string.nofacebook),
												null,
												context.getString(R.string.close_homepage));
							} else {
								// NEXT code basically gets the JSON for friends
								// List
								// and then converts it into FRIEND.
								// Then put it in shared preference.

								Gson gson = new Gson();
								// Each element of the data array is one user row, converted to a
								// Friend by Gson from its JSON text.
								GraphObject graphObject = response
										.getGraphObject();
								JSONObject obj = graphObject
										.getInnerJSONObject();
								try {
									JSONArray arr = obj.optJSONArray("data");
									List<Friend> friends = new ArrayList<Friend>();

									if (null != arr && arr.length() > 0) {
										for (int i = 0; i < arr.length(); i++) {
											JSONObject JSONobj = arr
													.getJSONObject(i);
											Friend friend = gson.fromJson(
													JSONobj.toString(),
													Friend.class);
											friends.add(friend);
											// Stops at FRIENDLIMIT rows, even if the response
											// holds more.
											if (friends.size() == FRIENDLIMIT) {
												break;
											}
										}
									}
									// A short first page retries once from offset 0. Example: with
									// 40 friends and offset 30, only 10 rows come back, so the
									// next call queries OFFSET 0; that second attempt is stored
									// whatever it returns.
									if (friends.size() < FRIENDLIMIT && attempt ==0) {
										mkFriendsRequest(true,attempt+1);
									} else {
										SharedPreferences.Editor editor = preferences
												.edit();
										
										editor.putString(LoginActivity.START_NEW,
												"true");
										
										// The offset is read back from preferences, so after a
										// retry the reset 0 is used. Example: 30 plus 15 gives 45
										// normally, while a retry that returns 15 stores 15.
										editor.putInt(LoginActivity.GAMEOFFSET,preferences.getInt(LoginActivity.GAMEOFFSET, 0)+friends.size());
										
										editor.putString(LoginActivity.FRIENDS,
												gson.toJson(friends));
										editor.commit();


										
										// In game mode the progress dialog stays open;
										// mkChoosenFriendRequest dismisses it when its own request
										// finishes.
										if (mode == SettingFragment.GAMEMODEVAL) {
											mkChoosenFriendRequest(friends,modeID);
										} else {


											boolean showmessage = true;
											dismissProgressDialog();

											// Fewer than FRIENDLIMIT friends after the retry
											// leaves showmessage true, so the failure alert
											// appears.
											if (friends.size() < FRIENDLIMIT) {
												showmessage = true;
											} else {
												// Quizzes are used only if the array is non-null and
												// every entry is non-null; a single null entry leads
												// to the failure alert.
												Quiz[] quizzes = QuizUtils
														.generateQuiz(friends);

												if (quizzes != null) {

													showmessage = false;
													for (int i = 0; i < quizzes.length; i++) {
														if (quizzes[i] == null) {
															showmessage = true;
															break;
														}
													}

													if (!showmessage) {
														// Each quiz's id is set to its index in the array.
														for (int i = 0; i < quizzes.length; i++) {
															Quiz q = quizzes[i];
															q.id = i;
														}

														String quizString = gson
																.toJson(Arrays
																		.asList(quizzes));

														// Stored under this key so onStartOfPuzzles can
														// start again without fetching while REFRESHDATA is
														// 0.
														editor.putString(
																"com.pelvitor.apps.fbfriendstrivia.last.quiz.list",
																quizString);

														editor.commit();

														// Opens the quiz screen by action string and passes
														// the session as an extra.
														Intent i = new Intent(
																"com.pelvitor.apps.fbfriendstrivia.QUIZ_INTENT");

														i.putExtra(FBSESSION,
																currentSession);

														LoginActivity.this
																.startActivity(i);
													}
												}
											}

											if (showmessage) {
												QuizUtils
														.showAlert(
																context,
																context.getString(R.string.quitgame),
																context.getString(R.string.failedtoloadfriends),
																null,
																context.getString(R.string.close_homepage));
											}

										}

									}
								} catch (Exception e) {
									// A JSON or quiz-generation exception logs, dismisses the
									// dialog and shows the no-Facebook alert.
									QuizUtils.Logg(TAG,
											"Error Fetching friend list::"
													+ e);
									dismissProgressDialog();
									QuizUtils
											.showAlert(
													context,
													context.getString(R.string.quitgame),
													context.getString(R.string.nofacebook),
													null,
													context.getString(R.string.close_homepage));

								}

							}
						}
					});
			Request.executeBatchAsync(requestFriendListQuery);

		}
	}

	/**
	 * Second step of game mode: fetches the chosen friend and their family members, then builds
	 * quizzes from both that friend and the page of friends passed in.
	 */
	private void mkChoosenFriendRequest(final List<Friend> friends, String id) {
		if (!isNotSessionAvailable()) {
			QuizUtils.Logg(TAG, "MAKING CHOOSEN FRIEND CALL");

			// Builds an FQL multi-query JSON. For id 42 it reads {'query1':'SELECT <columns> FROM
			// user WHERE uid =42', 'query2': 'SELECT uid, name, relationship, birthday FROM family
			// WHERE profile_id = 42'}.
			String fqlQuery = (new StringBuilder("{")
							.append("'query1':'")
							.append("SELECT ").append(friendsrequest)
							.append(" FROM user WHERE uid ="+id+"',")
							.append("   'query2': 'SELECT uid, name, relationship, birthday FROM family WHERE profile_id = ").append(id).append("'}")
					).toString();

		
			Bundle params = new Bundle();
			params.putString("q", fqlQuery);
			QuizUtils.Logg(TAG, "MAKING FRIEND CALL req:" + fqlQuery);
			
			// make the request
			Request requestFriendListQuery = new Request(currentSession, "/fql",
					params, HttpMethod.GET, new Request.Callback() {
						public void onCompleted(Response response) {
							if (response.getError() != null) {
								QuizUtils.Logg(TAG,
										"Error Fetching friend list::"
												+ response.getError());
								dismissProgressDialog();
								QuizUtils
										.showAlert(
												context,
												context.getString(R.string.quitgame),
												context.getString(R.string.nofacebook),
												null,
												context.getString(R.string.close_homepage));
							} else {
								// NEXT code gets the JSON of the multi query:
								// query2 rows are the family members, the
								// others are the chosen friend.

								Gson gson = new Gson();
								GraphObject graphObject = response
										.getGraphObject();
								JSONObject obj = graphObject
										.getInnerJSONObject();
								try {
									JSONArray arr = obj.optJSONArray("data");
									Friend choosenFriend = null;
									List<Family> families = new ArrayList<Family>();

									// Each data element holds a query name and its fql_result_set
									// rows; the rows are read as shown below.
									if (null != arr && arr.length() > 0) {
										for (int i = 0; i < arr.length(); i++) {
											JSONObject JSONobj = arr
													.getJSONObject(i);
											JSONArray fql_result_set = JSONobj
													.optJSONArray("fql_result_set");
											String name = (String) JSONobj
													.opt("name");
											if (null != fql_result_set
													&& fql_result_set.length() > 0) {
												for (int j = 0; j < fql_result_set
														.length(); j++) {
													JSONObject json = fql_result_set
															.getJSONObject(j);

													// Rows from query2 become Family entries, and rows
													// from any other query become the chosen friend; if
													// several such rows arrive, the last one wins.
													if (name != null
															&& name.equals("query2")) {
														Family family = gson
																.fromJson(
																		json.toString(),
																		Family.class);
														families.add(family);
													} else {

														choosenFriend = gson
																.fromJson(
																		json.toString(),
																		Friend.class);
													}
												}
											}
										}
									}
									
									boolean showmessage = true;
									dismissProgressDialog();
									// With no chosen friend row, nothing is stored and the failure
									// alert is shown.
									if (choosenFriend != null) {

										choosenFriend.setFamilies(families);
										SharedPreferences.Editor editor = preferences
												.edit();
										editor.putString(LoginActivity.START_NEW, 
												"true");
										
										editor.putString(LoginActivity.CHOOSEFRIEND,
												gson.toJson(choosenFriend));
										editor.commit();
										// The passed friend page must reach FRIENDLIMIT before
										// chosen-friend quizzes are generated.
										if (friends.size() < FRIENDLIMIT) {
											showmessage = true;
										} else {
											Quiz[] quizzes = QuizUtils
													.generateChoosenFriednQuiz(
															friends,choosenFriend);

											if (quizzes != null) {

												showmessage = false;
												for (int i = 0; i < quizzes.length; i++) {
													if (quizzes[i] == null) {
														showmessage = true;
														break;
													}
												}

												if (!showmessage) {
													for (int i = 0; i < quizzes.length; i++) {
														Quiz q = quizzes[i];
														q.id = i;
													}

													String quizString = gson
															.toJson(Arrays
																	.asList(quizzes));

													editor.putString(
															"com.pelvitor.apps.fbfriendstrivia.last.quiz.list",
															quizString);

													editor.commit();

													Intent i = new Intent(
															"com.pelvitor.apps.fbfriendstrivia.QUIZ_INTENT");

													i.putExtra(FBSESSION,
															currentSession);

													LoginActivity.this
															.startActivity(i);
													
													// Returning here skips the failure alert that
													// follows.
													return;
												}
											}
										}
									}
									
									if (showmessage) {
										QuizUtils
												.showAlert(
														context,
														context.getString(R.string.quitgame),
														context.getString(R.string.failedtoloadfriends),
														null,
														context.getString(R.string.close_homepage));
									}
										

								} catch (Exception e) {
									// Unlike mkFriendsRequest, a parse or generation exception
									// here shows the failed-to-load-friends message.
									QuizUtils.Logg(TAG,
											"Error Fetching friend list::"
													+ e);
									dismissProgressDialog();
									QuizUtils
											.showAlert(
													context,
													context.getString(R.string.quitgame),
													context.getString(R.string.failedtoloadfriends),
													null,
													context.getString(R.string.close_homepage));

								}

							}
						}
					});
			Request.executeBatchAsync(requestFriendListQuery);

		}
	}

	/**
	 * Start button handler: starts login if needed, otherwise reuses a stored quiz list or fetches
	 * friends to build a new one.
	 */
	public void onStartOfPuzzles(View view) {
		
		// connectToFB opens the session asynchronously, so the next check passes only if the
		// session is already open by then.
		if (currentSession == null || !currentSession.isOpened()) {
			connectToFB(false);
			QuizUtils.Logg(TAG, "" + currentSession);
		}
		if (currentSession != null && currentSession.isOpened()) {
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putString(LoginActivity.START_NEW,
					"true");
			
			editor.commit();
			Intent i = new Intent("com.pelvitor.apps.fbfriendstrivia.QUIZ_INTENT");
			// Default 1 means fetch. With 0, a stored last quiz list is reused and the quiz screen
			// opens at once; without a stored list, it fetches anyway.
			int refreshData = preferences.getInt(LoginActivity.REFRESHDATA, 1);
			if (refreshData == 0) {
				if(!preferences.contains("com.pelvitor.apps.fbfriendstrivia.last.quiz.list")){
					mkFriendsRequest(false,0);		
				}else{
					i.putExtra(FBSESSION, currentSession);
					// reuse the last generated quiz list
					this.startActivity(i);
				}
			} else {
				mkFriendsRequest(false,0);
			}
		}

	}

	/**
	 * Game mode dialog handler: picking the single-friend entry opens its selection screen,
	 * picking another entry stores it, and the close button resets the mode to 0.
	 */
	public void onGamemodeButtonClick(View v) {
		int mode = preferences.getInt(LoginActivity.GAMEMODE,0);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(R.string.gamemode);
		// Stored values above 1 are shown as item 1 selected in the single-choice list.
		if(mode >1){
			mode = 1;
		}
		alertDialogBuilder
				.setSingleChoiceItems(R.array.gamemode, mode,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 1 is not stored here; it opens the game mode screen. Any
								// other index is stored, and REFRESHDATA is removed so the next
								// start fetches.
								if (which != 1) {
									SharedPreferences.Editor editor = preferences
											.edit();
									editor.putInt(LoginActivity.GAMEMODE, which);
									editor.remove(LoginActivity.REFRESHDATA);
									editor.commit();
								}

								dialog.cancel();
								if (which == 1) {
									Intent i = new Intent(
											"com.pelvitor.apps.fbfriendstrivia.GAMEMODEINTENT");
									i.putExtra(FBSESSION, currentSession);
									LoginActivity.this.startActivity(i);
								}

							}

						}

				).setNegativeButton(this.getString(R.string.close_homepage),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								SharedPreferences.Editor editor = preferences
										.edit();
								// Closing resets the mode to 0 and also removes REFRESHDATA.
								editor.putInt(LoginActivity.GAMEMODE, 0);
								editor.remove(LoginActivity.REFRESHDATA);
								editor.commit();
								dialog.cancel();
							}
						});

		
		// create alert dialog
		alertDialogBuilder.create();
		
		// show it
		alertDialogBuilder.show();
	}
	
	/**
	 * Opens the store listing of the package in BADBREATH_PREFIX through the market scheme,
	 * falling back to the web listing when no activity handles that scheme.
	 */
	public void onExitButtonClick(View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id="+BADBREATH_PREFIX));

			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="+BADBREATH_PREFIX));
			startActivity(intent);
		}
	}

	/**
	 * Stores SHOW_RATING as 1 in the same preference file, then opens this app's store listing
	 * with the same market-then-web fallback.
	 */
	public void onRateButtonClick(View view) {
		SharedPreferences preferences = getSharedPreferences(QUIZ_APP_SHARED_PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences
				.edit();
		editor.putInt("com.pelvitor.apps.fbfriendstrivia.SHOW_RATING", 1);
		editor.commit();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id="+QUIZ_PREFIX));

			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="+QUIZ_PREFIX));
			startActivity(intent);
		}
	}

	/**
	 * Opens the score screen by action string, passing the session.
	 */
	public void onScoreClick(View view) {
		Intent i = new Intent("com.pelvitor.apps.fbfriendstrivia.SCOREINTENT");
		i.putExtra(FBSESSION, currentSession);
		LoginActivity.this.startActivity(i);
	}

	/**
	 * Opens the settings screen by action string, passing the session.
	 */
	public void onSettingClick(View view) {
		Intent i = new Intent("com.pelvitor.apps.fbfriendstrivia.TABLAYOUTACTIVITY");
		i.putExtra(FBSESSION, currentSession);
		LoginActivity.this.startActivity(i);
	}

	/**
	 * Posts to the handler so the dialog is touched on the handler's thread; any exception is
	 * swallowed.
	 */
	private void showProgressDialog(final Activity activity, final int msgstring) {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {

					try {
						// Does nothing if the dialog is already showing or the activity is
						// finishing; otherwise it updates the reused instance's message and shows
						// it.
						if (mySpinnerDialog == null
								|| !mySpinnerDialog.isShowing()) {
							if (activity != null && !activity.isFinishing()) {
								if (mySpinnerDialog == null) {
									mySpinnerDialog = new ProgressDialog(
											activity);
								}
								mySpinnerDialog
										.setMessage(LoginActivity.this.getString(msgstring));
								mySpinnerDialog.show();
							}
						}
					} catch (Exception e1) {

					}
				}
			});
		} catch (Exception e) {

		}

	}

	/**
	 * Posted through the same handler, so it runs after any show posted earlier.
	 */
	private void dismissProgressDialog() {

		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (mySpinnerDialog != null) {
							mySpinnerDialog.dismiss();
						}
					} catch (Exception e1) {

					}

				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Non-cancelable alert. The positive button, added only when postivemsg is non-null, retries
	 * connectToFB(false); the negative button only closes the alert.
	 */
	private void showAlert(Context context, String title, String msg,
			String postivemsg, String negativemsg) {
		AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
				context);
		alertDialogBuilder1.setTitle(title);
		alertDialogBuilder1
				.setCancelable(false)
				.setMessage(msg)
				;
		
		if(postivemsg != null){ 
			alertDialogBuilder1.setPositiveButton(postivemsg,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked, try to
						// connect to Facebook again
						LoginActivity.this.connectToFB(false);
						dialog.cancel();

					}
				});
		}
		
		alertDialogBuilder1.setNegativeButton(negativemsg,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder1.create();

		// show it
		alertDialog.show();
	}


	/**
	 * Saves the active session into the bundle so onCreate can restore it with restoreSession.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	/**
	 * Re-registers the callback when returning to the foreground, matching the removal in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Session session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(sessionStatusCallback);
		}
	}

	/**
	 * Detaches the callback and dismisses the dialog directly, so no spinner stays on screen while
	 * paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(sessionStatusCallback);
		}
		
		try {
			if (mySpinnerDialog != null) {
				mySpinnerDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the callback on the active session as the activity becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Session session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(sessionStatusCallback);
		}
	}

	/**
	 * Detaches the callback once the activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(sessionStatusCallback);
		}
		
	}

}
