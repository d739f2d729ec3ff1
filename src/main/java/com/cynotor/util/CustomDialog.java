/*
 * Holds a context and builds dialogs on it. show creates a non-cancelable spinner dialog, kept in
 * loading, and hide and isDialogShowing act on it. Calling show twice overwrites the field, so
 * hide then dismisses only the newer dialog. The showAlert methods build separate Ok alerts with
 * centred messages and never touch loading.
 */
package com.cynotor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog that is shown while a request runs, and the alerts with Ok that every screen
 * shows.
 */
public class CustomDialog {

	Context context;
	/**
	 * Stays null until the first show, which is why hide and isDialogShowing check for null.
	 */
	Dialog loading;

	public CustomDialog(Context context) {
		this.context = context;
	}

	// Loading dialog with a spinner and the given message
	public void show(String message) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		// An empty message falls back to "Loading..", but a null message throws on length().
		text.setText(message.length() > 0 ? message : "Loading..");
		text.setPadding(20, 0, 0, 0);
		layout.addView(text);

		loading = new Dialog(context);
		loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loading.setContentView(layout);
		// Not cancelable, so Back cannot close it; only hide does.
		loading.setCancelable(false);
		loading.show();
	}

	public void hide() {
		if (loading != null) {
			loading.dismiss();
		}
	}

	public boolean isDialogShowing() {
		return loading != null && loading.isShowing();
	}

	public void showAlert(String message) {
		showAlert("", message);
	}

	public void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// An empty title means no title is set; the one-argument overload passes "" for this
		// reason.
		if (title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// A null listener means Ok only closes the alert.
		builder.setPositiveButton("Ok", null);
		AlertDialog alertDialog = builder.show();
		TextView messageText = alertDialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}
}
