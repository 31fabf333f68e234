/*
 * Builds the settings screen and sets its three toggles from stored preferences; the code here
 * only reads the values and attaches no listeners. It also holds the preference keys and the
 * game-mode value used by other screens, such as GameModeActivity.
 */
package com.pelvitor.apps.fbfriendstrivia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;

public class SettingFragment extends SherlockFragment {
		
	public static final String PLAYERNAME = "com.pelvitor.apps.fbfriendstrivia.PLAYERNAME";
			
	/**
	 * The GAMEMODE value of the mode that quizzes one chosen friend; GameModeActivity stores it.
	 */
	public static final int GAMEMODEVAL = 1;
		
	public static final String TIMEATTACK 	= "com.pelvitor.apps.fbfriendstrivia.timeattack";
	public static final String SOUNDS      	= "com.pelvitor.apps.fbfriendstrivia.sounds";
	public static final String VIBRATE     	= "com.pelvitor.apps.fbfriendstrivia.vibrate";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_settings, container, false);
		// Same preference file name that GameModeActivity uses, so both screens share these
		// values.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.pelvitor.apps.fbfriendstrivia.sharedpreference",getActivity().MODE_PRIVATE);
	
		ToggleButton timeattacktoggleBtn = (ToggleButton) rootView.findViewById(R.id.timeattacktoggleBtn);
		// Each toggle defaults to on when its key has never been stored.
		timeattacktoggleBtn.setChecked(sharedPreferences.getBoolean(TIMEATTACK,true));
		ToggleButton vibratetoggleBtn = (ToggleButton) rootView.findViewById(R.id.vibratetoggleBtn);
		vibratetoggleBtn.setChecked(sharedPreferences.getBoolean(VIBRATE,true));
		ToggleButton soundtoggleBtn = (ToggleButton) rootView.findViewById(R.id.soundtoggleBtn);
		soundtoggleBtn.setChecked(sharedPreferences.getBoolean(SOUNDS,true));
		
		return rootView;
    }

}
