package com.cynotor.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host fix: the real TabSpec runs beside the real TabHost. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
