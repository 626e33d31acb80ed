/*
 * Lets the user answer a poll question. It loads the post's suggestions from the Parse "Posts"
 * class and shows them shuffled. On submit it either adds one vote to a matching suggestion or
 * appends the typed text as a new suggestion with one vote. It then records the post id in the
 * "answeredPosts" preference string and hands the question, suggestions and vote counts to
 * StatActivity before closing itself. The post id and question text come from the starting
 * intent's extras.
 */
package com.elnotec.skypoll;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class AnswerActivity extends Activity implements View.OnClickListener {

	TextView question;
	EditText answer;
	ListView mainlist;
	Button submit;
	String id;
	/**
	 * These start as empty arrays rather than null. The load callback replaces them with
	 * index-aligned copies, so votes[i] is always the count for suggestions[i].
	 */
	String[] suggestions = new String[0];
	int[] votes = new int[0];
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	SuggestionAdapter adapter;
	/**
	 * Raw arrays from the post, kept so submit can check for duplicates; they stay null when the
	 * post has no suggestions yet.
	 */
	JSONArray suggestion_data, vote_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_answer);
		init();
	}

	/**
	 * Fetches the post asynchronously by the id from the extras. The progress bar is hidden
	 * whenever the callback runs, even if the fetch failed.
	 */
	public void initDataStore() {
		mainlist = (ListView) findViewById(R.id.suggestion_list);

		final ProgressBar loadSuggestions = (ProgressBar) findViewById(R.id.load_suggestions);
		loadSuggestions.setIndeterminate(true);
		
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		id = extras.getString("id");
		question.setText(extras.getString("question"));

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Posts");
		query.getInBackground(id, new GetCallback<ParseObject>() {
			public void done(final ParseObject object, ParseException e) {
				if (e == null) {
					suggestion_data = object.getJSONArray("suggestions");
					vote_data = object.getJSONArray("vote_array");
					if (suggestion_data != null) {
						suggestions = new String[suggestion_data.length()];
						votes = new int[vote_data.length()];

						int i;
						// Both arrays are read at the same index, which keeps each suggestion
						// paired with its count.
						for (i = 0; i < suggestion_data.length(); i++) {
							try {
								suggestions[i] = suggestion_data.getString(i);
								votes[i] = vote_data.getInt(i);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						//shuffling
						Random r = new Random();
						ArrayList<String> shuffle = new ArrayList<String>();
						for(i=0;i<suggestions.length;i++){
							shuffle.add(suggestions[i]);
						}
					    // Fisher-Yates shuffle on a separate copy, so only the displayed order is
					    // random and suggestions/votes keep their alignment. With 3 entries, i=2
					    // swaps slot 2 with a random slot 0..2, then i=1 swaps slot 1 with slot 0
					    // or 1.
					    for (i = shuffle.size()-1; i > 0; i--) { 
				            int index = r.nextInt(i + 1); 
				            String temp = shuffle.get(index); 
				            shuffle.set(index, shuffle.get(i));
				            shuffle.set(i, temp);
				        }
					    
						adapter = new SuggestionAdapter(getBaseContext(),
								android.R.layout.simple_list_item_1, shuffle,
								Color.argb(255, 192, 192, 255));
						mainlist.setAdapter(adapter);
					}
				}
				loadSuggestions.setVisibility(View.GONE);
			}
		});
		// Copying the tapped text into the answer field means a submit will exactly match that
		// existing suggestion and add a vote to it.
		mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				answer.setText(adapter.getItem(position));
			}

		});
	}

	public void init() {
		// MainAdapter opens the same preferences file and reads the same "answeredPosts" key to
		// tint answered posts.
		this.sp = getSharedPreferences("Stat World", MODE_PRIVATE);
		this.edit = sp.edit();
		question = (TextView) findViewById(R.id.question);
		answer = (EditText) findViewById(R.id.answer);
		submit = (Button) findViewById(R.id.submit_answer);
		submit.setOnClickListener(this);
		Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		question.setTypeface(tf);

		initDataStore();

	}

	/**
	 * Sends the question text from the view plus the current arrays. finish() removes this screen
	 * from the back stack, so leaving the stats does not return to the answer form.
	 */
	public void nextActivity() {
		Bundle extras = new Bundle();
		extras.putString("question", question.getText().toString());
		extras.putStringArray("suggestions", suggestions);
		extras.putIntArray("votes", votes);

		Intent stats = new Intent(getBaseContext(), StatActivity.class);
		stats.putExtras(extras);
		startActivity(stats);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Input is trimmed, so blank or whitespace-only answers do nothing.
		final String added_suggestion = answer.getText().toString().trim();
		if (!added_suggestion.equals("")) {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Posts");
			// The post is fetched again so the vote is applied to the stored arrays as they are
			// now, not to the copy loaded when the screen opened.
			query.getInBackground(id, new GetCallback<ParseObject>() {
				public void done(final ParseObject post, ParseException e) {
					if (e == null) {
						// check if suggestion already exists
						if (suggestion_data != null) {
							int i, size;
							for (i = 0, size = suggestion_data.length(); i < size; i++) {
								try {
									// Matching is exact and case-sensitive, and the first equal
									// entry gets the vote.
									if (suggestion_data.get(i).equals(
											added_suggestion)) {
										// The local count is bumped too, so the stats screen shows
										// the new vote without another fetch.
										votes[i]++;
										JSONArray update = post
												.getJSONArray("vote_array");
										update.put(i,
												update.getInt(i) + 1);
										post.put("vote_array", update);
										post.increment("votes");
										post.saveInBackground();
										// Ids are joined with the " , " separator that MainAdapter
										// splits on. Starting from an empty string, the result
										// begins with the separator, giving an empty first element
										// on split.
										String keys = sp.getString("answeredPosts", "");
										keys = keys + " , "+post.getObjectId();
										edit.putString("answeredPosts", keys);
										edit.commit();
										nextActivity();
										// Returning skips the new-suggestion path below.
										return;// the vote has been incremented
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						}
						// With no match, the text and a count of 1 are appended to both stored
						// arrays, so they grow by one together.
						post.add("suggestions", added_suggestion);
						post.add("vote_array", 1);
						post.increment("votes");
						post.saveInBackground();
						
						String keys = sp.getString("answeredPosts", "");
						keys = keys + " , "+post.getObjectId();
						edit.putString("answeredPosts", keys);
						edit.commit();

						// The local copies are updated to mirror what was saved, so StatActivity
						// includes the new suggestion.
						if (suggestion_data == null) {
							// first suggestion for this post
							suggestion_data = new JSONArray();
							vote_data = new JSONArray();
						}
						suggestion_data.put(added_suggestion);
						vote_data.put(1);
						suggestions = new String[suggestion_data.length()];
						votes = new int[vote_data.length()];
						int i;
						for (i = 0; i < suggestion_data.length(); i++) {
							try {
								suggestions[i] = suggestion_data.getString(i);
								votes[i] = vote_data.getInt(i);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						nextActivity();

					}
				}
			});

			// Only a non-empty submit disables the button, which stops repeat taps while the fetch
			// runs.
			v.setClickable(false);
		}
	}

}
