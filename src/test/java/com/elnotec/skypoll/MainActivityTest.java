/*
 * Runs MainActivity against the server for paging, opening a poll, favouriting and signing up.
 * Each test creates the posts it needs, which become the newest rows. Because queries and saves
 * finish on background threads, each test waits on the loading flag or on server state.
 */
package com.elnotec.skypoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ParseTestCase {

	/**
	 * setup runs onCreate through onResume, which starts load(0); the wait lets the first page
	 * arrive.
	 */
	ActivityController<MainActivity> start() throws Exception {
		final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> !c.get().loading);
		return c;
	}

	/**
	 * Builds a row straight from the adapter, so its views can be checked without laying out the
	 * list.
	 */
	View row(MainActivity m, int position) {
		return m.adapter.getView(position, null, m.list);
	}

	@Test
	public void browsesNewestFirstAndPages() throws Exception {
		// Eleven "Page" posts plus one newer poll make twelve, more than one page of ten.
		for (int i = 0; i <= 10; i++)
			post("Page " + i, "a", 1);
		ParseObject newest = post("Newest?", "yes", "no", 2, 1);
		final MainActivity m = start().get();
		assertEquals(10, m.adapter.getCount());
		assertEquals(newest.getObjectId(), m.id.get(0));
		assertEquals("Page 10", m.text.get(1));
		View top = row(m, 0);
		// The row shows the total of its 2 and 1 votes.
		assertEquals("3", ((android.widget.TextView) top.findViewById(R.id.votes)).getText().toString());
		// The last row is expected to show the loading indicator while more pages remain.
		assertEquals(View.VISIBLE, row(m, 9).findViewById(R.id.loading).getVisibility());

		// Selecting the last row fires onScroll at the bottom, which loads skip 10, starting with
		// "Page 1".
		m.list.setSelection(m.adapter.getCount() - 1);
		waitFor(() -> m.adapter.getCount() > 10);
		assertEquals("Page 1", m.text.get(10));
		// Posts left on the server by other tests can add pages, so scrolling repeats until isEnd,
		// at most 1000 times.
		for (int i = 0; i < 1000 && !m.adapter.isEnd; i++) {
			m.list.setSelection(m.adapter.getCount() - 1);
			waitFor(() -> !m.loading);
		}
		assertTrue(m.adapter.isEnd);
		assertEquals(View.GONE, row(m, m.adapter.getCount() - 1).findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void tapOpensPollAndAnsweredPollTakesColour() throws Exception {
		ParseObject post = post("Tea?", "yes", "no", 0, 0);
		ActivityController<MainActivity> c = start();
		final MainActivity m = c.get();
		// A poll not yet answered is drawn without a background.
		assertNull(row(m, 0).getBackground());
		shadowOf(m.list).performItemClick(0);
		Intent open = shadowOf(m).getNextStartedActivity();
		assertEquals(AnswerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(post.getObjectId(), open.getStringExtra("id"));
		assertEquals("Tea?", open.getStringExtra("question"));

		final AnswerActivity a = answer(open, "yes");
		waitFor(() -> a.isFinishing());
		// Pausing and resuming reloads the list through onResume.
		c.pause().resume();
		waitFor(() -> !m.loading);
		assertEquals(Color.argb(128, 120, 255, 120), ((ColorDrawable) row(m, 0).getBackground()).getColor());
	}

	@Test
	public void favNeedsSignUpThenFavsAndUnfavs() throws Exception {
		final ParseObject post = post("Fav me?", "ok", 0);
		ActivityController<MainActivity> c = start();
		final MainActivity m = c.get();
		// With no current user, the fav button only shows a toast.
		row(m, 0).findViewById(R.id.favd).performClick();
		assertEquals("Sign up to fav!", ShadowToast.getTextOfLatestToast());

		ParseUser user = new ParseUser();
		user.setUsername("fan" + System.nanoTime());
		user.setPassword("secret");
		// signUp blocks and makes the new user current, so the next click can fav.
		user.signUp();
		final ParseQuery<ParseObject> favd = user.getRelation("favd").getQuery();
		View fav = row(m, 0).findViewById(R.id.favd);
		fav.performClick();
		// The button is expected to toggle at once, before the server save finishes.
		assertTrue(fav.isSelected());
		waitFor(() -> post.fetch().getInt("favs") == 1 && favd.count() == 1);
		assertEquals(post.getObjectId(), favd.getFirst().getObjectId());
		c.pause().resume();
		waitFor(() -> !m.loading);
		// The reload's favd query marks the post as favourited.
		assertTrue(m.isFav.get(0));
		fav = row(m, 0).findViewById(R.id.favd);
		assertTrue(fav.isSelected());

		fav.performClick();
		assertFalse(fav.isSelected());
		waitFor(() -> post.fetch().getInt("favs") == 0 && favd.count() == 0);
	}

	@Test
	public void signUpSetsUserAndTakenNameShowsError() throws Exception {
		MainActivity m = start().get();
		m.findViewById(R.id.sign_up).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		String name = "user" + System.nanoTime();
		final SignUpActivity s = signUp(i, name);
		waitFor(() -> s.isFinishing());
		assertEquals(name, ParseUser.getCurrentUser().getUsername());

		ParseUser.logOut();
		// A blank name sends no request, so the next toast can only come from the taken name.
		signUp(i, "");
		final SignUpActivity taken = signUp(i, name);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Account already exists for this username.", ShadowToast.getTextOfLatestToast());
		assertFalse(taken.isFinishing());
		assertNull(ParseUser.getCurrentUser());
	}

	SignUpActivity signUp(Intent i, String name) {
		SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class, i).setup().get();
		s.username.setText(name);
		s.password.setText("secret");
		s.findViewById(R.id.sign_up_button).performClick();
		return s;
	}
}
