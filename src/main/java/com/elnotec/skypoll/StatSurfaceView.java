/*
 * Draws the stats screen on a SurfaceView. A thread started from the constructor repaints about
 * every 16 ms until isRunning goes false. Each frame clears to white, draws a "Stats" heading, and
 * lets the Stats object draw the rest. Vertical drags set the Stats object's scrollOffsetY, which
 * shifts both the heading and the Stats drawing. If no canvas is available yet, render skips the
 * frame; if initData has not run, it draws only the background.
 */
package com.elnotec.skypoll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class StatSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	SurfaceHolder sh;
	Stats stats;
	Thread loop;
	Canvas c;
	Paint color;
	/**
	 * Read by the loop on every pass; the owning activity clears it to stop the thread.
	 */
	boolean isRunning = true;
	float lastX, lastY; 
	final int SLEEP_TIME = 16;
	

	public StatSurfaceView(Context context) {
		super(context);
		init();
	}

	public StatSurfaceView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public StatSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void initData(Stats stats){
		this.stats = stats;
		// Draws once right away instead of waiting for the next loop pass.
		render();
	}

	float startY = 0, startX =0;
	
	public void init() {
		sh = getHolder();
		sh.addCallback(this);
		loop = new Thread(this);
		loop.start();
	}

	public void render() {
		// lockCanvas returns null when the surface isn't ready, and that frame is then skipped.
		Canvas c = sh.lockCanvas();
		if (c != null) {
			c.drawRGB(255, 255, 255);
			if (stats != null) {
				c.drawText("Stats", (getWidth() / 2)+stats.scrollOffsetX, 120+stats.scrollOffsetY, color);
				stats.render(c);
			}
			sh.unlockCanvasAndPost(c);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		c = new Canvas();
		sh = getHolder();
		color = new Paint();
		color.setColor(Color.GRAY);
		color.setTextSize(40);
		render();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		c = new Canvas();
		sh = getHolder();
		color = new Paint();
		color.setColor(Color.GRAY);
		color.setTextSize(40);
		// Centre alignment places the heading's middle at width/2.
		color.setTextAlign(Paint.Align.CENTER);
		color.setAntiAlias(true);
		render();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
	
	/**
	 * Assumes initData has set stats. The offset is lastY + (current y − start y): with lastY 0, a
	 * press at 500 dragged to 420 gives −80. On release lastY keeps −80, so the next drag
	 * continues from there.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
		}
		stats.scrollOffsetY =lastY+ event.getY() - startY;
		if(event.getAction() == MotionEvent.ACTION_UP)
			lastY = stats.scrollOffsetY;
		return true;
	}
	
	@Override
	public void run() {
		while (isRunning) {
			render();
			try {
				// A 16 ms sleep gives at most about 60 frames per second, before drawing time is
				// counted.
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
