/*
 * Tests the Profile tab: showing the signed-in user, the copy cached in the profile_pref
 * preferences, updates, field checks and logout. profileTab opens tab 2 and returns the
 * ProfileActivity from the profile tab's stack. Each call builds it again, so a second call shows
 * what the cache holds at that moment.
 */
package com.cynotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.cynotor.util.PrefUtil;

import org.junit.Test;

public class ProfileTest extends AppTest {

	/**
	 * profile_pref holds the user's details as one JSON string, read and written with
	 * PrefUtil.getprofile and setprofile.
	 */
	static SharedPreferences profile() {
		return app().getSharedPreferences("profile_pref", Context.MODE_PRIVATE);
	}

	static ProfileActivity profileTab() {
		TabMainActivity main = tabMain(2);
		return (ProfileActivity) child((ActivityStackProfileTab) child(main, "profile"), "profiletab");
	}

	static String text(ProfileActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUserFetchedOnceThenFromTheCache() {
		String email = newEmail();
		register("Gil Rider", email, "pw1", "5553334444");
		ProfileActivity screen = profileTab();
		waitFor(() -> text(screen, R.id.edt_name).equals("Gil Rider"));
		assertEquals(email, text(screen, R.id.edt_email));
		assertEquals("5553334444", text(screen, R.id.edt_phone_no));
		// The password field is filled from the fetched profile as well.
		assertEquals("pw1", text(screen, R.id.edt_pasword));

		// Edits only the cached copy; the reopened tab showing the edit proves it reads the cache
		// once the cache holds data.
		PrefUtil.setprofile(profile(), PrefUtil.getprofile(profile()).replace("Gil Rider", "Cached Name"));
		assertEquals("Cached Name", text(profileTab(), R.id.edt_name));
	}

	@Test
	public void updateChangesTheUserOnTheStandIn() {
		register("Hal Rider", newEmail(), "pw1", "5553334444");
		ProfileActivity screen = profileTab();
		waitFor(() -> text(screen, R.id.edt_name).equals("Hal Rider"));
		String newEmail = newEmail();
		type(screen, R.id.edt_name, "Hal Driver");
		type(screen, R.id.edt_phone_no, "5556667777");
		type(screen, R.id.edt_email, newEmail);
		type(screen, R.id.edt_pasword, "pw2");
		assertEquals("Your profile has been updated", clickForAlert(screen.findViewById(R.id.txt_update)));

		ProfileActivity reopened = profileTab();
		waitFor(() -> text(reopened, R.id.edt_name).equals("Hal Driver"));
		assertEquals("5556667777", text(reopened, R.id.edt_phone_no));
		assertEquals(newEmail, text(reopened, R.id.edt_email));
		assertEquals("pw2", text(reopened, R.id.edt_pasword));

		SignInActivity signIn = open(SignInActivity.class);
		type(signIn, R.id.edt_email, newEmail);
		type(signIn, R.id.edt_pass, "pw2");
		signIn.findViewById(R.id.txt_signin).performClick();
		// Signing in with the new email and password shows the server stored both changes.
		assertEquals(TabMainActivity.class.getName(), nextScreen(signIn).getComponent().getClassName());
	}

	@Test
	public void updateChecksEachField() throws Exception {
		// An id the server does not know, so an update that passes every local check gets the
		// server's refusal.
		PrefUtil.setUserId(login(), 99999);
		// Caches a profile with every field empty, so the screen opens with blank fields.
		PrefUtil.setprofile(profile(), "{\"full_name\":\"\",\"email\":\"\",\"phone\":\"\",\"password\":\"\"}");
		ProfileActivity screen = profileTab();
		View update = screen.findViewById(R.id.txt_update);
		// The checks run in a different order from account creation: name, password, email, mobile
		// present, mobile length.
		assertEquals("Name should not be blank", clickForAlert(update));
		type(screen, R.id.edt_name, "Ivy");
		assertEquals("Password should not be blank", clickForAlert(update));
		type(screen, R.id.edt_pasword, "pw");
		assertEquals("Email should not be blank", clickForAlert(update));
		type(screen, R.id.edt_email, "ivy@example.com");
		assertEquals("Mobile should not be blank", clickForAlert(update));
		type(screen, R.id.edt_phone_no, "12345");
		assertEquals("Mobile Number must be 10 digits", clickForAlert(update));
		type(screen, R.id.edt_phone_no, "1234567890");
		assertEquals("User not found", clickForAlert(update));
		// The refused update leaves the cached name unchanged.
		assertEquals("", new org.json.JSONObject(PrefUtil.getprofile(profile())).getString("full_name"));

		PrefUtil.setUserId(login(), 0);
		// With user id 0 the update is refused as not signed in.
		assertEquals("Login Required", clickForAlert(update));
	}

	@Test
	public void logoutClearsDataOpensSignInWithTheEmailAndClosesTabs() {
		String email = newEmail();
		register("Jo Rider", email, "pw1", "5553334444");
		ProfileActivity screen = profileTab();
		waitFor(() -> text(screen, R.id.edt_email).equals(email));
		screen.findViewById(R.id.btn_logout).performClick();

		// Logout finishes the main tabs activity and clears the user id, the name and the cached
		// profile.
		assertTrue(TabMainActivity.tabmainactivity.isFinishing());
		assertEquals(0, PrefUtil.getUserId(login()));
		assertEquals("", PrefUtil.getname(common()));
		assertEquals("", PrefUtil.getprofile(profile()));
		Intent next = nextScreen(screen);
		// Opening sign-in with the Intent that logout started shows the logged-out email in the
		// email field.
		SignInActivity signIn = open(SignInActivity.class, next);
		assertEquals(email, ((TextView) signIn.findViewById(R.id.edt_email)).getText().toString());
	}
}
