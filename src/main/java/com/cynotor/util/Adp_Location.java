/*
 * Feeds a list from a JSON array of plain strings. Each row inflates the shared item layout and
 * shows the array entry at its position in the name text view. getItem and getItemId both return
 * the position itself.
 */
package com.cynotor.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynotor.QuickBooking;
import com.cynotor.R;

import org.json.JSONArray;
import org.json.JSONException;

public class Adp_Location extends BaseAdapter {
	public Adp_Location(QuickBooking listSearchScreen,
			JSONArray contacts) {
		this.context = listSearchScreen;
		this.contactList = contacts;
	}

	Context context;
	JSONArray contactList;

	@Override
	public int getCount() {

		return contactList.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View vi = convertView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row view is inflated on every call, so convertView is never reused.
		vi = inflater.inflate(R.layout.item, viewGroup, false);

		TextView name = vi.findViewById(R.id.name);
		
			String temp;
			// If the index has no value, the exception is printed and the row keeps the layout's
			// default text.
			try {
				temp = contactList.getString(position);
			
			name.setText(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		

		return vi;
	}

}
