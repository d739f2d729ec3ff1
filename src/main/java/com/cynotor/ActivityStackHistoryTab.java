/*
 * Drives the history tab by starting child screens in a LocalActivityManager and tracking their
 * ids on a stack, with HistoryTab as the root. Each push starts a child and shows its window. Back
 * and child finishes pop the top id, destroy that child, remove its leftover record through
 * reflection and restart the child below. When the root is the only entry, an exit confirmation
 * appears instead. API responses are forwarded to one of three screens according to the id on top.
 */
package com.cynotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

public class ActivityStackHistoryTab extends GlobalActivityGroup {
	/**
	 * Child ids in start order; the top names the visible child and matches the key used with the
	 * LocalActivityManager.
	 */
	private Stack<String> stack;
	/**
	 * Static copy of the stack size, refreshed at the end of push and pop.
	 */
	public static int stack_size = 0;
	/**
	 * Holds the live instance from onCreate; the exit dialog is built on it.
	 */
	public static ActivityStackHistoryTab ACTIVITY_STACK_HISTORY_TAB;
	AlertDialog alertDialog=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (stack == null) {
			stack = new Stack<String>();
		}
		// HistoryTab is pushed first, so it is the entry pop refuses to remove.
		ACTIVITY_STACK_HISTORY_TAB = ActivityStackHistoryTab.this;
		push("HistoryTab", new Intent(getApplicationContext(),
				HistoryActivity.class));
	}

	/**
	 * A child calling finish() only pops itself here; the group stays open.
	 */
	@Override
	public void finishFromChild(Activity child) {
		pop();
	}

	@Override
	public void onBackPressed() {
		Log.v("ActivityStackProfileTab", "onBackPressed");
		this.pop();
	}

	@Override
	public void setBackApiResponse(String result, int APIID) {
		// Matching ignores case: HistoryTab goes to HistoryActivity, HistoryActivity goes to
		// HistoryActivityview and WritereviewActivity goes to WriteReview; any other top id drops
		// the response.
		String clas_name = stack.peek();
		Log.v("calss_name", "calss_name   " + clas_name);

		if (clas_name.equalsIgnoreCase("HistoryTab")) {
			HistoryActivity.historyActivity.setBackApiResponse(result, APIID);
		} else if (clas_name.equalsIgnoreCase("HistoryActivity")) {
			HistoryActivityview.historyActivityview.setBackApiResponse(result,
					APIID);
		} else if (clas_name.equalsIgnoreCase("WritereviewActivity")) {
			WriteReview.writeReview.setBackApiResponse(result, APIID);
		}

	}

	/**
	 * Only a started child, one with a returned window, gets its id pushed and its decor view
	 * shown.
	 */
	public void push(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id,
				intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP));
		if (window != null) {
			stack.push(id);
			setContentView(window.getDecorView());
		}
		stack_size = stack.size();
	}

	/**
	 * Example: with HistoryTab, HistoryActivity and WritereviewActivity stacked, one pop destroys
	 * the review child and brings back HistoryActivity using its first intent; two more pops reach
	 * size 1 and then only prompt to exit.
	 */
	public void pop() {
		if (stack.size() == 1) {
			showAlert();
		} else {
			String poppedActivityName = stack.pop();
			Log.v("System out", "Class Name: " + poppedActivityName);
			LocalActivityManager mlocalActivityManager = getLocalActivityManager();
			// Destroying before restarting the child below means the manager never keeps the
			// dropped id's record.
			destroyActivityWorkAround(poppedActivityName);
			if (stack.size() > 0) {
				// The screen below is fetched from the manager under its id and started again with
				// that same intent.
				Intent lastIntent = mlocalActivityManager.getActivity(
						stack.peek()).getIntent();
				Window newWindow = mlocalActivityManager.startActivity(
						stack.peek(), lastIntent);
				newWindow.getDecorView();
				setContentView(newWindow.getDecorView());
			} 
		}
		stack_size = stack.size();
		Log.v("System out", "Stack size_stack class:" + stack_size);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Incoming results are logged and nothing more.
		Log.v("System out", "ACTIVITY_STACK_HISTORY_TAB" + requestCode);
	}

	/**
	 * False means no manager existed; true comes back in every other case, including a failed
	 * reflective removal that was only logged.
	 */
	public boolean destroyActivityWorkAround(String id) {
		final LocalActivityManager mLocalActivityManager = getLocalActivityManager();
		if (null != mLocalActivityManager) {
			mLocalActivityManager.destroyActivity(id, false);

			try {
				// destroyActivity leaves the record behind, so drop it from the private collections
				final Field mActivitiesField = LocalActivityManager.class
						.getDeclaredField("mActivities");
				if (null != mActivitiesField) {
					mActivitiesField.setAccessible(true);
					@SuppressWarnings("unchecked")
					final Map<String, Object> mActivities = (Map<String, Object>) mActivitiesField
							.get(mLocalActivityManager);
					if (null != mActivities) {
						mActivities.remove(id);
					}

					final Field mActivityArrayField = LocalActivityManager.class
							.getDeclaredField("mActivityArray");
					if (null != mActivityArrayField) {
						mActivityArrayField.setAccessible(true);
						@SuppressWarnings("unchecked")
						final ArrayList<Object> mActivityArray = (ArrayList<Object>) mActivityArrayField
								.get(mLocalActivityManager);
						if (null != mActivityArray) {
							// Returning right after remove avoids iterating the list once it has
							// changed.
							for (Object record : mActivityArray) {
								// The id is read from each record's own declared field; any
								// reflection failure lands in the catch below.
								final Field idField = record.getClass()
										.getDeclaredField("id");
								if (null != idField) {
									idField.setAccessible(true);
									final String _id = (String) idField
											.get(record);
									if (id.equals(_id)) {
										mActivityArray.remove(record);
										return true;
									}
								}
							}
						}
					}
				}

			} catch (Exception e) {
				Log.e("ActivityStack Frenzy", getClass().getSimpleName()
						+ ".destroyActivityWorkAround() "
						+ "removing activity using reflection failed with error:", e);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Yes closes this tab's group by finish(); No just dismisses the prompt.
	 */
	public void showAlert()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(ACTIVITY_STACK_HISTORY_TAB);
		builder.setMessage(R.string.exit_msg);

		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						finish();
					}
				});

		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();

					}
				});

		alertDialog = builder.show();
		// Looked up after show() because the dialog's views are built then; the message is
		// centred.
		TextView messageText = alertDialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);

	}
}
