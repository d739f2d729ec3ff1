/*
 * Runs the booking tab as a stack of child activities inside one LocalActivityManager, keeping
 * each child's string id on a stack whose top is the screen on display. push starts a child under
 * an id and shows its window. Back presses and child finishes both go through pop, which destroys
 * the top child, strips its record from the manager by reflection and restarts the child beneath
 * from its own intent. With only the root id left, pop asks whether to leave instead. Clicks and
 * API results reaching the group are routed by the top id to the matching screen's static
 * instance.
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
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

public class ActivityStackBookingTab extends GlobalActivityGroup {
	/**
	 * Rewritten after every push and pop; being static, it holds whatever count any instance of
	 * this class wrote last.
	 */
	public static int stack_size = 0;
	/**
	 * Set to the running instance in onCreate; showAlert builds its dialog on it.
	 */
	public static ActivityStackBookingTab ACTIVITY_STACK_BOOKING_TAB;
	AlertDialog alertDialog = null;
	/**
	 * Ids of started children with the root at the bottom; each id is also the key the
	 * LocalActivityManager files that child under, which lets pop find and restart a child by it.
	 */
	private Stack<String> stack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (stack == null) {
			stack = new Stack<String>();
		}
		// The root id goes in first, so a later pop that sees size 1 knows only this screen is
		// left.
		ACTIVITY_STACK_BOOKING_TAB = ActivityStackBookingTab.this;
		push("quickbooking", new Intent(getApplicationContext(),
				QuickBooking.class));
	}

	/**
	 * Without this override a finishing child would end the whole group; here it is handled like a
	 * back press and only its id is popped.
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

	
	public void clickEvent(View v)
	{
		// Ids are compared ignoring case, and a top id matching neither branch drops the click.
		String clas_name = stack.peek();
		Log.v("calss_name", "calss_name   "+clas_name);
		if (clas_name.equalsIgnoreCase("quickbooking")) {
			QuickBooking.quickbooking.clickEvent(v);
		}
		else if(clas_name.equalsIgnoreCase("quickbookingestimation"))
		{
			QuickBookingEstimation.quickbookestimation.clickEvent(v);
		}
		
		
	}
	@Override
	public void setBackApiResponse(String result, int APIID) {

		// Same routing as clickEvent: the screen on top receives the response, any other id
		// ignores it.
		String clas_name = stack.peek();
		Log.v("calss_name", "calss_name   "+clas_name);

		if (clas_name.equalsIgnoreCase("quickbooking")) {
			QuickBooking.quickbooking.setBackApiResponse(result,APIID);
		}
		else if(clas_name.equalsIgnoreCase("quickbookingestimation"))
		{
			QuickBookingEstimation.quickbookestimation.setBackApiResponse(result,APIID);
		}

	}

	/**
	 * The id is recorded and the view swapped only when startActivity returned a window, so a
	 * failed start leaves the stack as it was.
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
	 * Example: with quickbooking and quickbookingestimation on the stack, pop removes the
	 * estimation id, destroys that child and restarts quickbooking with its first intent, leaving
	 * size 1; the next pop only shows the exit dialog.
	 */
	public void pop() {
		if (stack.size() == 1) {
			showAlert();
		} else {
			String poppedActivityName = stack.pop();
			Log.v("System out", "Class Name: " + poppedActivityName);
			LocalActivityManager mlocalActivityManager = getLocalActivityManager();
			// The removed child is destroyed before the lower one is restarted, so the manager no
			// longer holds the dropped id.
			destroyActivityWorkAround(poppedActivityName);
			if (stack.size() > 0) {
				// The lower child is looked up in the manager by id, so it must still be
				// registered there.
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
		// Results are only logged; no child is passed them.
		Log.v("System out", "OnACtivity_profile_tab" + requestCode);
	}

	/**
	 * Returns false only when there is no manager; otherwise true, whether the record was removed,
	 * not found, or reflection threw and was logged.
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
							// The loop returns straight after removing the match, so the list is
							// never iterated again after the change, which would throw
							// ConcurrentModificationException.
							for (Object record : mActivityArray) {
								// Each record's declared id field is read; a record class without
								// one throws NoSuchFieldException, caught below.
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
	 * Yes finishes this group; No only closes the dialog and leaves the root screen in place.
	 */
	public void showAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				ACTIVITY_STACK_BOOKING_TAB);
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
		// The message view exists only after show(), so it is looked up and centred afterwards.
		TextView messageText = alertDialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);

	}
}
