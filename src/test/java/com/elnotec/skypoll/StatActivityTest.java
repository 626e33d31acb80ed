/*
 * Checks StatActivity on a five-answer poll for sorting, percentages, drawing, drag scrolling and
 * closing. A 101-answer poll then checks the case where every share rounds to zero.
 */
package com.elnotec.skypoll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StatActivityTest extends ParseTestCase {

	@Test
	public void statsSortsVotesIntoBarsScrollsAndCloses() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StatActivity.class)
				.putExtra("question", "Pet?")
				.putExtra("suggestions", new String[] { "cat", "dog", "fish", "bird", "frog" })
				.putExtra("votes", new int[] { 2, 5, 0, 5, 8 });
		StatActivity a = Robolectric.buildActivity(StatActivity.class, i).setup().get();
		// Votes total 20: frog with 8 comes first, cat with 2 fourth and fish with 0 last. Dog and
		// bird tie on 5, so their order is not checked.
		assertEquals("frog", a.s.data.get(0).key);
		assertEquals("cat", a.s.data.get(3).key);
		assertEquals("fish", a.s.data.get(4).key);
		// Each share is votes over 20 in whole percent: 8 gives 40, 5 gives 25 and 2 gives 10.
		assertArrayEquals(new int[] { 40, 25, 25, 10, 0 }, a.s.percentages);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// Drawing onto a 480 by 800 bitmap checks that rendering runs without throwing.
		a.s.render(canvas);

		// Two upward drags, 100 px then 50 px, are expected to add up to an offset of -150.
		a.sv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
		a.sv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 200, 0));
		a.sv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
		a.sv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 250, 0));
		assertEquals(-150, a.s.scrollOffsetY, 0);

		a.menu.performClick();
		assertTrue(a.isFinishing());

		// 101 answers with one vote each: the top entry rounds down to 0%
		String[] many = new String[101];
		int[] ones = new int[101];
		for (int k = 0; k < many.length; k++) {
			many[k] = "s" + k;
			ones[k] = 1;
		}
		StatActivity b = Robolectric.buildActivity(StatActivity.class,
				new Intent(i).putExtra("suggestions", many).putExtra("votes", ones)).setup().get();
		assertEquals(0, b.s.percentages[0]);
		b.s.render(canvas);
	}
}
