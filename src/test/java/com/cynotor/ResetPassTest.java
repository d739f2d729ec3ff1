/*
 * Tests the reset-password screen: the server's reply for a registered and for an unknown email,
 * and the blank and format checks on the email field.
 */
package com.cynotor;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class ResetPassTest extends AppTest {

	@Test
	public void showsTheServersMessageForKnownAndUnknownEmail() {
		String email = newEmail();
		register("Fay Rider", email, "pass123", "5551112222");
		ResetPassActivity screen = open(ResetPassActivity.class);
		View button = screen.findViewById(R.id.txt_reset_pass);
		type(screen, R.id.edt_email, email);
		// The reply for a known email names that address.
		assertEquals("A link to reset your password has been sent to " + email, clickForAlert(button));
		type(screen, R.id.edt_email, newEmail());
		assertEquals("No account is registered with this email", clickForAlert(button));
	}

	@Test
	public void checksBlankAndBadEmail() {
		ResetPassActivity screen = open(ResetPassActivity.class);
		View button = screen.findViewById(R.id.txt_reset_pass);
		assertEquals("Email should not be blank", clickForAlert(button));
		type(screen, R.id.edt_email, "bad");
		assertEquals("Email format not valid", clickForAlert(button));
	}
}
