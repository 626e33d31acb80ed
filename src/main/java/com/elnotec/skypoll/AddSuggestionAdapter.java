/*
 * Shows a list of strings where each row has its text in a Roboto Light face and a button that
 * deletes that row. The backing list is one static ArrayList shared by every instance of this
 * adapter, so entries added or removed through one adapter show up in all of them. Each button's
 * tag carries its row position, which the click handler reads back to choose the entry to remove.
 */
package com.elnotec.skypoll;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class AddSuggestionAdapter extends ArrayAdapter<String> implements View.OnClickListener{
	/**
	 * Static and handed to the superclass as its backing list, so it outlives any one adapter.
	 */
	static ArrayList<String> text = new ArrayList<String>();

	int layoutResourceId;
	Context c;
	
	public AddSuggestionAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId,text);
		this.layoutResourceId = layoutResourceId;
		this.c = context;

		notifyDataSetChanged();
	}

	
	
	@Override
	public int getCount() {
		return text.size();
	}

	@Override
	public String getItem(int position) {
		return text.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LayoutInflater inflater = ((LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view = inflater.inflate(R.layout.add_suggestion_list_row, null);
		Typeface tf =Typeface.createFromAsset(c.getAssets(), "Roboto-Light.ttf");
		TextView t = (TextView) view.findViewById(R.id.added_suggestion);
		
		Button sub_button = (Button) view.findViewById(R.id.sub_button);
		// Rows are inflated fresh on each call, so the tag is always set to the row's current
		// position.
		sub_button.setTag(position);
		sub_button.setOnClickListener(this);
		t.setText(text.get(position));
		t.setTypeface(tf);
		return view;
	}



	@Override
	public void onClick(View v) {
		// Removing by index shifts later entries down one slot, and notifyDataSetChanged redraws
		// the rows so their tags match the new positions.
		int position = Integer.parseInt(v.getTag().toString());
		text.remove(position);
		notifyDataSetChanged();
	}


}
