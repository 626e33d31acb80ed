/*
 * Draws a poll result onto a canvas: the question centered at the top, then each answer's wrapped
 * text with a colored horizontal bar and a percentage label to its right. The constructor does all
 * the measuring once. It turns the values into whole-number percentages, builds the text layouts
 * and precomputes each row's top y in posY, so render only translates by the scroll offsets and
 * draws. Bar colors come from a five-entry palette that is shuffled once per instance.
 */
package com.elnotec.skypoll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Random;

public class Stats {
	
	float scrollOffsetY = 0;
	float scrollOffsetX = 0;
	final int SPACING = 40;
	final int BAR_HEIGHT = 55;
	int titlePos = 140;
	Context context;
	ArrayList<KeyPair> data = new ArrayList<KeyPair>();
	final float BAR_SIZE_PERCENTAGE = 0.4f;
	
	TextPaint black, black2;
	StaticLayout layout;
	
	ArrayList<Integer> posY;
	public Stats(Context context, ArrayList<KeyPair> data, String question, int width, int height) {
		this.question = question;
		this.height = height;
		this.width = width;
		this.data = data;
		
		// Percentages are truncated to whole numbers, so they can add up to less than 100; for
		// example, values 2 and 1 give a sum of 3 and percentages of 66 and 33.
		percentages = new int[data.size()];
		for(int i = 0; i < percentages.length; i++)
			sum += data.get(i).value;
		
		for(int i = 0; i < percentages.length; i++)
			percentages[i] = (int)((data.get(i).value/sum)*100);
		
		
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		int font1 = context.getResources().getDimensionPixelSize(R.dimen.font1);
		black = new TextPaint();
		
		black.setColor(Color.BLACK);
		black.setTextSize(font1);
		black.setTypeface(tf);
		black.setAntiAlias(true);
		int font2 = context.getResources().getDimensionPixelSize(R.dimen.font2);
		black2 = new TextPaint();
		black2.setColor(Color.BLACK);
		black2.setTextSize(font2);
		black2.setTypeface(tf);
		black2.setTextAlign(Paint.Align.LEFT);
		black2.setAntiAlias(true);
		
		// r must be set before randomizeColors runs, and colors is already filled because field
		// initializers run before the constructor body.
		r = new Random();
		randomizeColors(colors);
		color = new Paint[5];
		
		for(int i = 0; i < 5; i++) {
			color[i] = new Paint();
			color[i].setColor(colors[i]);
		}
		
		posY = new ArrayList<Integer>();
		
		layout = new StaticLayout(question, black, (int)(width*0.92f), 
				Layout.Alignment.ALIGN_CENTER, 1.3f, 0.0f, false);
		
		suggestions = new StaticLayout[data.size()];
		// Answer text wraps at 42% of the width and is opposite-aligned, so starting from the 4%
		// margin it ends near the midline where the bars begin.
		for(int i = 0; i < data.size(); i++) {
			suggestions[i] = new StaticLayout(data.get(i).key, black, (int)(width*0.42f), 
					Layout.Alignment.ALIGN_OPPOSITE, 1.3f, 0.0f, false);
			
			// Rows stack downward: the first starts 80 px below the question's bottom, and each
			// later row starts one row-height plus SPACING below the previous one; with titlePos
			// 140 and a 100 px question, row 0 is at 320, and a 60 px row 0 puts row 1 at 420.
			if(i == 0)
				posY.add(titlePos+layout.getHeight()+80);
			else
				posY.add(posY.get(i-1)+suggestions[i-1].getHeight()+SPACING);
		}
	}
	
	public void render(Canvas canvas) {
		canvas.save();
		// The question layout is 92% of the width wide, so a 4% shift centers it; both scroll
		// offsets move every element together.
		canvas.translate(width*0.04f+scrollOffsetX, scrollOffsetY+titlePos);
		layout.draw(canvas);
		canvas.restore();
		
		for(int i = 0; i < data.size(); i++) {
			canvas.save();
			canvas.translate(width*0.04f+scrollOffsetX, posY.get(i)+scrollOffsetY);
			suggestions[i].draw(canvas);
			canvas.restore();
			
			// bar lengths are scaled relative to the first entry (192 px)
			if(percentages != null) {
				// With integer division, first and second values of 75 and 25 give bars of 192 and
				// 64 px; Math.max keeps the divisor at least 1 when the first entry is 0%.
				canvas.drawRect(width/2+scrollOffsetX, posY.get(i)+scrollOffsetY, 
						width/2+((percentages[i]*192)/Math.max(percentages[0], 1))+scrollOffsetX,
						posY.get(i)+BAR_HEIGHT+scrollOffsetY, color[i % 5]);
			}
			
			// The label starts 5 px past the end of the bar, with its baseline on the bar's bottom
			// edge.
			canvas.drawText(""+percentages[i]+"%", width/2+5+((percentages[i]*192)/Math.max(percentages[0], 1))+scrollOffsetX, 
					posY.get(i)+BAR_HEIGHT+scrollOffsetY, black2);
		}
	}
	
	Random r;
	/**
	 * Picks one random index and swaps it with the first other index (index 0, or index 1 when pos
	 * is 0), then returns, so one call exchanges a single pair; for example, pos 3 swaps yellow
	 * and blue.
	 */
	public void randomizeColors(int[] colors) {
		for(int i = 0; i < 5; i++) {
			int pos = r.nextInt(colors.length);
			int comp = colors[pos];
			for(int j = 0; j < colors.length; j++)
				if(pos != j) {
					colors[pos] = colors[j];
					colors[j] = comp;
					return;
				}
		}
	}

	int blue = Color.argb(255, 102, 178, 255);
	int green = Color.argb(255, 102, 255, 102);
	int red = Color.argb(255, 255, 102, 102);
	int yellow = Color.argb(255, 255, 255, 102);
	int pink = Color.argb(255, 255, 102, 255);
	
	int[] colors = {blue, green, red, yellow, pink}; 
	
	Paint[] color;
	StaticLayout[] suggestions;
	String question;
	int[] percentages;
	float sum = 0;
	int width, height;
	
}
