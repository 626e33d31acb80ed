/*
 * Shows polls from the Parse "Posts" class newest first, ten per page, in a list that grows as the
 * user scrolls. load queries one page in the background. For a signed-in user it then queries the
 * user's "favd" relation for that page's ids, and show appends each post to parallel lists that
 * the adapter reads. onResume reloads from the first page, so coming back from another screen
 * refreshes the rows.
 */
package com.elnotec.skypoll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	final int PAGE = 10;
	ListView list;
	MainAdapter adapter;
	/**
	 * Parallel lists shared with the adapter: index i in each, isFav included, is the same post,
	 * so show adds to all six together.
	 */
	ArrayList<String> text = new ArrayList<String>(), votes = new ArrayList<String>(),
			dates = new ArrayList<String>(), id = new ArrayList<String>(), favs = new ArrayList<String>();
	ArrayList<Boolean> isFav = new ArrayList<Boolean>();
	/**
	 * True while a page request is in flight; onScroll checks it so the same page is not asked for
	 * twice.
	 */
	boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		list = (ListView) findViewById(R.id.list);
		adapter = new MainAdapter(this, this, R.layout.list_row, text, votes, dates, id, isFav, favs);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(this);
		findViewById(R.id.new_poll).setOnClickListener(this);
		findViewById(R.id.sign_up).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		load(0);
	}

	public void load(final int skip) {
		loading = true;
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Posts");
		query.orderByDescending("createdAt");
		query.setSkip(skip);
		query.setLimit(PAGE);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(final List<ParseObject> posts, ParseException e) {
				// Clearing the flag on failure lets a later scroll retry; the rows stay as they
				// were.
				if (e != null) {
					loading = false;
					return;
				}
				ParseUser user = ParseUser.getCurrentUser();
				if (user == null) {
					show(skip, posts, new ArrayList<String>());
					return;
				}
				ArrayList<String> ids = new ArrayList<String>();
				for (ParseObject post : posts)
					ids.add(post.getObjectId());
				ParseQuery<ParseObject> favd = user.getRelation("favd").getQuery();
				favd.whereContainedIn("objectId", ids);
				favd.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> faved, ParseException e) {
						ArrayList<String> f = new ArrayList<String>();
						// If the favourites query fails, e == null is tested first, so
						// faved.size() is never called and the page shows with nothing marked.
						for (int i = 0; e == null && i < faved.size(); i++)
							f.add(faved.get(i).getObjectId());
						show(skip, posts, f);
					}
				});
			}
		});
	}

	void show(int skip, List<ParseObject> posts, ArrayList<String> faved) {
		// A skip of 0 is a fresh load, so old rows are dropped rather than duplicated.
		if (skip == 0) {
			text.clear();
			votes.clear();
			dates.clear();
			id.clear();
			favs.clear();
			isFav.clear();
		}
		for (ParseObject post : posts) {
			text.add(post.getString("question"));
			votes.add("" + post.getInt("votes"));
			dates.add(DateFormat.getDateInstance().format(post.getCreatedAt()));
			id.add(post.getObjectId());
			favs.add("" + post.getInt("favs"));
			isFav.add(faved.contains(post.getObjectId()));
		}
		// A short page means nothing is left: with 12 posts, skip 10 returns 2 and isEnd becomes
		// true, while an exact page of 10 leaves it false until the next request returns 0.
		adapter.isEnd = posts.size() < PAGE;
		loading = false;
		adapter.update();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
		Intent answer = new Intent(this, AnswerActivity.class);
		answer.putExtra("id", id.get(position));
		answer.putExtra("question", text.get(position));
		startActivity(answer);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// total > 0 stops an empty list, where 0 + 0 >= 0, from loading; the skip is the number of
		// rows already held.
		if (total > 0 && first + visible >= total && !adapter.isEnd && !loading)
			load(id.size());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_poll:
			startActivity(new Intent(this, NewPollActivity.class));
			break;
		case R.id.sign_up:
			startActivity(new Intent(this, SignUpActivity.class));
		}
	}
}
