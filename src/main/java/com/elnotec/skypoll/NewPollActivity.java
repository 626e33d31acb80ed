/*
 * Builds a new poll. Suggestions go into the static AddSuggestionAdapter.text list that the list
 * view shows. Posting saves a "Posts" object with zeroed counts, then clears that list and closes.
 */
package com.elnotec.skypoll;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.ArrayList;

public class NewPollActivity extends Activity implements View.OnClickListener {
	EditText question, suggestion;
	AddSuggestionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_poll);
		question = (EditText) findViewById(R.id.new_question);
		suggestion = (EditText) findViewById(R.id.new_suggestion);
		adapter = new AddSuggestionAdapter(this, R.layout.add_suggestion_list_row);
		((ListView) findViewById(R.id.added_list)).setAdapter(adapter);
		findViewById(R.id.add_button).setOnClickListener(this);
		findViewById(R.id.post_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_button:
			String s = suggestion.getText().toString().trim();
			// Blank or all-space input adds nothing.
			if (!s.equals("")) {
				AddSuggestionAdapter.text.add(s);
				adapter.notifyDataSetChanged();
				suggestion.setText("");
			}
			break;
		case R.id.post_button:
			String q = question.getText().toString().trim();
			if (q.equals(""))
				return;
			// One zero per suggestion keeps vote_array aligned with suggestions: three suggestions
			// give [0, 0, 0].
			ArrayList<Integer> zeros = new ArrayList<Integer>();
			for (int i = 0; i < AddSuggestionAdapter.text.size(); i++)
				zeros.add(0);
			ParseObject post = new ParseObject("Posts");
			post.put("question", q);
			// Copied so that clearing the shared list after the save does not empty the saved
			// value.
			post.put("suggestions", new ArrayList<String>(AddSuggestionAdapter.text));
			post.put("vote_array", zeros);
			post.put("votes", 0);
			post.put("favs", 0);
			post.saveInBackground(new SaveCallback() {
				public void done(ParseException e) {
					// On failure the screen stays open and the suggestions are kept; because the
					// list is static, they also carry into the next NewPollActivity until a post
					// succeeds.
					if (e == null) {
						AddSuggestionAdapter.text.clear();
						finish();
					}
				}
			});
		}
	}
}
