package com.cynotor;

import android.content.Intent;

import org.junit.Test;

/** The start command: launches the app in its host at a simulated position and prints where it got. */
public class StartApp extends AppTest {

	@Test
	public void start() {
		Intent next = launch("12 Main Street, Lakeside");
		System.out.println("Reached screen: " + next.getComponent().getShortClassName());
	}
}
