/*
 * Supplies list rows for a list of strings: each row is a newly inflated suggestion layout whose
 * text view shows one string in the given color and a light typeface. The count and the items are
 * read from the same list that is passed to the superclass.
 */
package com.elnotec.skypoll;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SuggestionAdapter extends ArrayAdapter<String> implements View.OnClickListener {

	Context context;
	ArrayList<String> text;
	int layoutResourceId, color;
	
	public SuggestionAdapter(Context context, int layoutResourceId, ArrayList<String> text, int color) {
		super(context, layoutResourceId, text);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.text = text;
		this.color = color;
	}
	
	public int getCount() {
		return text.size();
	}
	
	public String getItem(int position) {
		return text.get(position);
	}
	
	/**
	 * Every row reports the same id, 0.
	 */
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Inflates a new row on every call, never reusing convertView, and loads the font asset again
	 * each time.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.suggestion_list_row, null);
		
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		TextView post = (TextView)convertView.findViewById(R.id.suggestion_post);
		post.setTextColor(color);
		post.setTypeface(tf);
		post.setText(text.get(position));
		return convertView;
	}
	
	public void onClick(View v) {
		
	}
}
