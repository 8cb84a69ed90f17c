// Stand-in for com.facebook.widget.ProfilePictureView of the Facebook SDK 3: it keeps the profile
// id it is given and shows a plain placeholder, fetching no picture.
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {
	private String profileId;

	/**
	 * This is the only constructor; the SDK's view can also be built from a Context alone.
	 */
	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getProfileId() {
		return profileId;
	}
}
