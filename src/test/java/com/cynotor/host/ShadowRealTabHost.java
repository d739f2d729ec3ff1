package com.cynotor.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host fix: the real TabHost runs, so a tab starts its content activity. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
