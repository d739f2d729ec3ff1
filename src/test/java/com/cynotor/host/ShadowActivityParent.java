package com.cynotor.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix: a child activity of an ActivityGroup answers its real parent, and its finish() hands
 * on to the parent's finishFromChild, as Android's does. Android 35's onBackPressed asks the
 * system to finish the activity by its token, which the system does not know for a child started
 * by a LocalActivityManager: there it does nothing, where Robolectric's would finish the child.
 */
@Implements(Activity.class)
public class ShadowActivityParent extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	@Implementation
	@Override
	protected void finish() {
		Activity parent = getParent();
		if (parent == null) {
			super.finish();
		} else {
			parent.finishFromChild(realActivity);
		}
	}

	@Implementation
	@Override
	protected void onBackPressed() {
		if (getParent() == null) {
			super.onBackPressed();
		}
	}
}
