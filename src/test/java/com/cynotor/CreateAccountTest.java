/*
 * Drives the account-creation screen under Robolectric through four cases: a full registration
 * that reaches the main tabs, a refused duplicate email, the order of the form's field checks, and
 * the Terms and Privacy links inside the instruction text. Each test opens a fresh screen with the
 * shared AppTest helpers. It reads results from views and alerts on the screen, from the
 * preference stores, or from the server's API. The link test uses scrollIntoSight, which performs
 * a real drag gesture, so the checks see what a user could see rather than only what is laid out.
 */
package com.cynotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynotor.util.PrefUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CreateAccountTest extends AppTest {

	@Test
	public void registersAndOpensMainTabsThenNextStartSkipsSignIn() throws Exception {
		String email = newEmail();
		CreateAccountActivity screen = register("Łucja Rider", email, "secret1", "5551234567");
		// Taps the positive button of the success alert that register leaves open, and only then
		// reads which screen starts next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertEquals(TabMainActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
		assertEquals(email, PrefUtil.getemail(common()));
		assertTrue(PrefUtil.getUserId(login()) > 0);
		// No value in the common preferences may equal the typed password.
		assertFalse(common().getAll().containsValue("secret1"));
		// Reads the name back from the server by the stored user id, so the non-ASCII first letter
		// must survive the round trip.
		assertEquals("Łucja Rider", api("getuser.php", "userid=" + PrefUtil.getUserId(login())).getJSONObject("result").getString("full_name"));
		// A second launch with the same preferences goes straight to the main tabs, showing that
		// the stored user id skips sign-in.
		assertEquals(TabMainActivity.class.getName(), launch("12 Main Street, Lakeside").getComponent().getClassName());
	}

	@Test
	public void sameEmailAgainShowsTheRefusal() {
		String email = newEmail();
		register("Ann Rider", email, "secret1", "5551234567");
		// Every field but the email differs from the first account, so only the email can cause
		// the refusal.
		CreateAccountActivity again = open(CreateAccountActivity.class);
		type(again, R.id.edt_name, "Ann Other");
		type(again, R.id.edt_email, email);
		type(again, R.id.edt_pass, "other");
		type(again, R.id.edt_mobile, "5550000000");
		assertEquals("This email is already registered", clickForAlert(again.findViewById(R.id.txt_create_account)));
	}

	@Test
	public void eachCheckShowsItsMessage() {
		CreateAccountActivity screen = open(CreateAccountActivity.class);
		View create = screen.findViewById(R.id.txt_create_account);
		// Each click adds one more filled field, which pins the order of the checks: name, email
		// present, email format, password, mobile present, mobile length.
		assertEquals("Name should not be blank", clickForAlert(create));
		type(screen, R.id.edt_name, "Ann");
		assertEquals("Email should not be blank", clickForAlert(create));
		type(screen, R.id.edt_email, "ann.example.com");
		assertEquals("Email format not valid", clickForAlert(create));
		type(screen, R.id.edt_email, "ann@example.com");
		assertEquals("Password should not be blank", clickForAlert(create));
		type(screen, R.id.edt_pass, "pw");
		assertEquals("Mobile should not be blank", clickForAlert(create));
		type(screen, R.id.edt_mobile, "555123");
		assertEquals("Mobile Number must be 10 digits", clickForAlert(create));
		type(screen, R.id.edt_mobile, "55512345678");
		// Eleven digits fail just like six, so the rule is exactly ten digits, not at least ten.
		assertEquals("Mobile Number must be 10 digits", clickForAlert(create));
	}

	/** Drags the form up until the view is in sight, and checks that it shows at its full height. */
	static void scrollIntoSight(View view) {
		// The form root hide_main sits directly inside the ScrollView, so its parent is the view
		// that scrolls.
		ScrollView scroll = (ScrollView) view.getRootView().findViewById(R.id.hide_main).getParent();
		int x = scroll.getWidth() / 2, from = scroll.getHeight() - 1;
		// The finger ends above the start by how far the view's bottom lies below the visible
		// window, plus 40 pixels of margin. For example, height 800, scrollY 0 and bottom 1000
		// give from 799 and to 799 - 200 - 40 = 559.
		int to = from - (view.getBottom() - scroll.getScrollY() - scroll.getHeight()) - 40;
		long start = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_MOVE, x, to, 0));
		// The last MOVE repeats the end point a second later, so the drag has stopped at release
		// and no fling carries the scroll past the target.
		scroll.dispatchTouchEvent(MotionEvent.obtain(start, start + 1200, MotionEvent.ACTION_MOVE, x, to, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(start, start + 1200, MotionEvent.ACTION_UP, x, to, 0));
		// Runs the queued main-looper work so the scroll has been applied before visibility is
		// measured.
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		assertTrue(view.getGlobalVisibleRect(shown));
		assertTrue(view.getHeight() > 0);
		// The visible rectangle's height must equal the full height, so the view is on screen and
		// not clipped.
		assertEquals(view.getHeight(), shown.height());
	}

	@Test
	public void termsAndPrivacyLinksLoadTheirPagesAndBackHidesThem() {
		CreateAccountActivity screen = open(CreateAccountActivity.class);
		TextView instruction = screen.findViewById(R.id.txt_instruction);
		scrollIntoSight(instruction);
		// The laid-out text height plus the top and bottom padding must fit inside the view, so no
		// line of the instruction is cut off.
		assertTrue(instruction.getLayout().getHeight() + instruction.getTotalPaddingTop()
				+ instruction.getTotalPaddingBottom() <= instruction.getHeight());
		Spanned text = (Spanned) instruction.getText();
		// The checks below rely on links[0] loading the Terms page and links[1] loading the
		// Privacy page.
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		WebView web = screen.findViewById(R.id.Terms_webview);

		links[0].onClick(instruction);
		// Calling onClick directly avoids locating the span on screen. The page loads
		// asynchronously, hence the waitFor.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Terms of Use"));
		// Advances the main looper 400 ms so work posted after the load has run before the
		// visibility checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.term_policy).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.hide_main).getVisibility());
		View page = screen.findViewById(R.id.term_policy);
		assertEquals(((View) page.getParent()).getHeight(), page.getBottom());
		// The page panel must span from just under the title bar's container down to the bottom of
		// its parent.
		assertEquals(((View) screen.findViewById(R.id.txt_title).getParent()).getBottom(), page.getTop());

		links[1].onClick(instruction);
		// Waits for the new text rather than for a non-null value, because the Terms load already
		// left one.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Privacy Policy"));
		assertEquals("Privacy Policy", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());

		screen.findViewById(R.id.lin_lay_img_back).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, screen.findViewById(R.id.term_policy).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.hide_main).getVisibility());

		View signIn = screen.findViewById(R.id.txt_signin);
		// The sign-in link sits below the form; scrolling it fully into sight shows the restored
		// form lays out again.
		scrollIntoSight(signIn);
		signIn.performClick();
		assertEquals(SignInActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
	}
}
