/*
 * Manages the profile tab as a stack of child activities started through a LocalActivityManager,
 * with profiletab at the root. push starts a child and displays its window. pop, reached by back
 * or by a finishing child, destroys the top child, clears its record by reflection and restarts
 * the one beneath. With only the root left, pop shows an exit prompt. Every API response is
 * forwarded to the profile screen.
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

public class ActivityStackProfileTab extends GlobalActivityGroup {
	/**
	 * Ids of running children, bottom to top, each also used as that child's key in the manager.
	 */
	private Stack<String> stack;
	/**
	 * Static mirror of the stack size, rewritten by push and pop.
	 */
	public static int stack_size = 0;
	/**
	 * Assigned in onCreate and used as the dialog context in showAlert.
	 */
	public static ActivityStackProfileTab ACTIVITY_STACK_PROFILE_TAB;
	AlertDialog alertDialog=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (stack == null) {
			stack = new Stack<String>();
		}
		// The root is pushed first, making it the entry pop keeps and answers with the exit
		// prompt.
		ACTIVITY_STACK_PROFILE_TAB = ActivityStackProfileTab.this;
		push("profiletab", new Intent(getApplicationContext(),
				ProfileActivity.class));

	}

	/**
	 * A finishing child is popped like a back press, so the group itself is not finished.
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
		
		// Unlike the other tabs there is no check of the top id; ProfileActivity receives every
		// response.
		ProfileActivity.profileActivity.setBackApiResponse(result,APIID);
	}

	/**
	 * The stack grows and the view changes only when startActivity returned a window.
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
	 * Example: with profiletab and one pushed child, pop destroys the child and restarts
	 * profiletab from its first intent, leaving size 1; the next pop shows the exit dialog.
	 */
	public void pop() {
		if (stack.size() == 1) {
			showAlert();
		} else {
			String poppedActivityName = stack.pop();
			Log.v("System out", "Class Name: " + poppedActivityName);
			LocalActivityManager mlocalActivityManager = getLocalActivityManager();
			// Destroying first keeps the manager from holding the dropped child while the lower
			// one restarts.
			destroyActivityWorkAround(poppedActivityName);
			if (stack.size() > 0) {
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
		// Results are logged only.
		Log.v("System out", "OnACtivity_profile_tab" + requestCode);
	}

	/**
	 * Yields false only without a manager; otherwise true, even when the reflective cleanup threw.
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
							// The method returns straight after removal, so iteration never
							// continues over the changed list.
							for (Object record : mActivityArray) {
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
	 * Yes finishes this group; No leaves the profile root showing.
	 */
	public void showAlert()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(ACTIVITY_STACK_PROFILE_TAB);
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
		// The message view exists once show() has run, so it is fetched and centred then.
		TextView messageText = alertDialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);

	}
}
