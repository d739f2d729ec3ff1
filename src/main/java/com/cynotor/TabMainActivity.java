package com.cynotor;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The main screen: a tab for booking, one for the ride history and one for the profile, each
 * holding the stack of screens of its ActivityStack*Tab.
 */
public class TabMainActivity extends ActivityGroup {

	public static TabHost tabs;
	public static TabMainActivity tabmainactivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);
		tabmainactivity = this;

		tabs = findViewById(R.id.tabhost);
		tabs.setup(getLocalActivityManager());
		addTab("booking", "Booking", ActivityStackBookingTab.class);
		addTab("history", "History", ActivityStackHistoryTab.class);
		addTab("profile", "Profile", ActivityStackProfileTab.class);
		tabs.setCurrentTab(0);
	}

	void addTab(String tag, String label, Class<?> stack) {
		tabs.addTab(tabs.newTabSpec(tag).setIndicator(label)
				.setContent(new Intent(this, stack)));
	}
}
