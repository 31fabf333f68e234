/*
 * Stand-in for the Facebook SDK 3 profile picture widget (its pictures come from the Graph API
 * server, which cannot be had here): a plain grey square while a profile id is set.
 */
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCropped(boolean cropped) {
	}

	public void setProfileId(String profileId) {
		setContentDescription(profileId);
		setBackgroundColor(profileId == null || profileId.length() == 0 ? Color.TRANSPARENT : Color.GRAY);
	}
}
