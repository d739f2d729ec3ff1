/*
 * Tests the sign-in screen: a correct login storing the user's details, the keyboard Done action,
 * refused credentials, field checks, and the email filled in after logout. signIn opens a fresh
 * screen and types both fields without submitting, so each test chooses how to submit.
 */
package com.cynotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cynotor.util.PrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SignInTest extends AppTest {

	static SignInActivity signIn(String email, String password) {
		SignInActivity screen = open(SignInActivity.class);
		type(screen, R.id.edt_email, email);
		type(screen, R.id.edt_pass, password);
		return screen;
	}

	@Test
	public void rightPasswordStoresTheUserAndOpensMainTabs() {
		String email = newEmail();
		register("Ben Rider", email, "pass123", "5559876543");
		common().edit().clear().commit();
		// Clearing both stores removes what register saved, so the details checked below can only
		// come from this sign-in.
		login().edit().clear().commit();

		SignInActivity screen = signIn(email, "pass123");
		screen.findViewById(R.id.txt_signin).performClick();
		Intent next = nextScreen(screen);
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Ben Rider", PrefUtil.getname(common()));
		assertEquals(email, PrefUtil.getemail(common()));
		assertEquals("5559876543", PrefUtil.getphone(common()));
		assertFalse(common().getAll().containsValue("pass123"));
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The password must not appear in any preference value or in any log message.
			assertFalse(item.msg, item.msg.contains("pass123"));
		}
	}

	@Test
	public void keyboardDoneSignsInToo() {
		String email = newEmail();
		register("Cy Rider", email, "pass123", "5559876543");
		SignInActivity screen = signIn(email, "pass123");
		((EditText) screen.findViewById(R.id.edt_pass)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(TabMainActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndUnknownEmailAreRefused() {
		String email = newEmail();
		register("Di Rider", email, "pass123", "5559876543");
		SignInActivity screen = signIn(email, "wrong");
		assertEquals("Invalid email or password", clickForAlert(screen.findViewById(R.id.txt_signin)));
		type(screen, R.id.edt_email, newEmail());
		assertEquals("Invalid email or password", clickForAlert(screen.findViewById(R.id.txt_signin)));
		// Neither refusal starts another screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void eachCheckShowsItsMessage() {
		SignInActivity screen = signIn("", "");
		View button = screen.findViewById(R.id.txt_signin);
		assertEquals("Email should not be blank", clickForAlert(button));
		type(screen, R.id.edt_email, "no-at-sign");
		assertEquals("Email format not valid", clickForAlert(button));
		type(screen, R.id.edt_email, "eve@example.com");
		assertEquals("Password should not be blank", clickForAlert(button));
	}

	@Test
	public void afterLogoutTheEmailIsFilledIn() {
		// A set login_id flag with an email in the login preferences is enough for the screen to
		// fill in that email.
		PrefUtil.setlogin_id(login(), true);
		PrefUtil.setemail(login(), "last@example.com");
		SignInActivity screen = open(SignInActivity.class);
		assertEquals("last@example.com", ((TextView) screen.findViewById(R.id.edt_email)).getText().toString());
	}
}
