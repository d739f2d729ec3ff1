package com.cynotor.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host fix, with ShadowActivityParent: an ActivityGroup answers its real parent and current child. */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowActivityParent {
}
