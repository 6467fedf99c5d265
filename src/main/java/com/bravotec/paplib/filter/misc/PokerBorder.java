/*
 * Draws a playing-card frame over a copy of the source bitmap: a light grey border, a coloured
 * inner outline, and a rank letter with a suit symbol in the top-left corner, repeated upside down
 * in the bottom-right. create stores size, mode and type as constants, and eval reads them back
 * with the defaults 0.05, SPADES and KING. Every border measure scales with size times the image
 * width, so a 1000-pixel-wide image at the default size gets a 50-pixel border. Mode picks both
 * the suit image and the colour scheme, and type picks the letter.
 */
package com.bravotec.paplib.filter.misc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import app.render2.AppUtils;

import java.util.HashMap;

public class PokerBorder extends ImageTransform {

	public static final String TAG = PokerBorder.class.toString();
	
	/**
	 * Values accepted by the type arg; they choose the letter.
	 */
	public static final String KING = "KING";
	public static final String QUEEN = "QUEEN";
	public static final String JACK = "JACK";
	
	/**
	 * Values accepted by the mode arg; they choose the suit image and colours.
	 */
	public static final String SPADES = "SPADES";
	public static final String CLUBS = "CLUBS";
	public static final String DIAMONDS = "DIAMONDS";
	public static final String HEARTS = "HEARTS";
	
	public PokerBorder() {}

	/**
	 * Size is a fraction of the image width, not pixels; each value is wrapped in a Constant
	 * before it is stored.
	 */
	public static PokerBorder create(Filter source, String type, String mode, float size) {
		PokerBorder filter = new PokerBorder();
		filter.setArg("source", source);
		filter.setArg("size", new Constant(size));
		filter.setArg("mode", new Constant(mode));
		filter.setArg("type", new Constant(type));
		return filter;
	}
	
	@Override
	public String getName() {
		return "poker_card";
	}

	@Override
	public Filter copy() {
		PokerBorder copy = new PokerBorder();
		copyChildren(copy);
		return copy;
	}

	@Override
	public Bitmap eval(
			Task progressReporter, Bitmap source, float overlapPixels, float scale,
			HashMap<String, Value> args, String renderOp, EvalContext evalContext
	) {
		final int width = source.getWidth();
		final int height = source.getHeight();

		// Missing args fall back to KING, SPADES and 0.05; later comparisons use equals, so they
		// are exact and case-sensitive.
		final String type = Filter.getString("type", args, KING);
		final String mode = Filter.getString("mode", args, SPADES);
		final float size = Filter.getFloat("size", args, 0.05f);
		
		// The output is a new bitmap of the source's size; the source is drawn into it, so the
		// source bitmap itself is left unchanged.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// The font is loaded from the app assets on every eval call.
		paint.setTypeface(Typeface.createFromAsset(evalContext.context.getAssets(), "fonts/Oswald-Regular.ttf"));
		
		canvas.drawBitmap(source, 0, 0, paint);
		
		//Style the text.
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
        paint.setColor(Color.WHITE);
        paint.setColor(Color.rgb(0xf2, 0xf2, 0xf2));
        
        // Four filled strips form the border, each size*width thick; the top and bottom strips
        // also use the width-based thickness, so all sides match in pixels. For example, 800x1200
        // at 0.05 gives 40-pixel strips.
        canvas.drawRect(0, 0, width, size * width, paint);
        canvas.drawRect(0, 0, size * width, height, paint);
        canvas.drawRect(width - size * width, 0, width, height, paint);
        canvas.drawRect(0, height - size * width, width, height, paint);
        
        int color;
        // Black suits draw the letter in black, red suits in the frame colour
        int textColor = Color.BLACK;
        
        // Diamonds and hearts use dark red for both the outline and the letter; any other mode,
        // including an unknown string, gives a dark blue outline and a black letter.
        if ( mode.equals(DIAMONDS) || mode.equals(HEARTS)) {
        	color = Color.rgb(180, 0, 0);
        	textColor = color;
        } else {
        	color = Color.rgb(0, 0, 100);
        }
        paint.setColor(color);
        // The outline is 4% of the border width, for example 1.6 pixels for a 40-pixel border,
        // drawn along the inner edge of the grey strips.
        paint.setStrokeWidth(size * width * 0.04f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(size * width, size * width, width - size * width, height - size * width, paint);
        
        paint.setStyle(Paint.Style.FILL);
        
        paint.setColor(textColor);
        
        // An unknown type keeps the K default.
        String character = "K";
        if (type.equals(KING)) {
        	character = "K";
        } else if (type.equals(QUEEN)) {
        	character = "Q";
        } else if (type.equals(JACK)) {
        	character = "J";
        }
        
        paint.setTextSize(0.95f * (size * width));
        
        Bitmap symbol = null;
        // Any mode other than spades, clubs or hearts, including an unknown one, loads the
        // diamonds image.
        if (mode.equals(SPADES)) {
        	symbol = AppUtils.loadAsset(evalContext.context, "poker/spades.png");
        	
        } else if (mode.equals(CLUBS)) {
        	symbol = AppUtils.loadAsset(evalContext.context, "poker/clubs.png");
        	
        } else if (mode.equals(HEARTS)) {
        	symbol = AppUtils.loadAsset(evalContext.context, "poker/hearts.png");
        } else {
        	symbol = AppUtils.loadAsset(evalContext.context, "poker/diamonds.png");
        }
        
		// The symbol is scaled by 0.75*border/266 per image pixel and centred horizontally in the
		// left border, 1.75 border widths down. With a 40-pixel border, a 266-pixel-wide image
		// becomes 30 pixels wide, centred at x=20, y=70.
		RectF target = new RectF(
        		size * width / 2 - 0.75f * (size * width) / 266 * symbol.getWidth() / 2,
        		size * width * 1.75f - 0.75f * (size * width) / 266 * symbol.getHeight() / 2, 
        		size * width / 2 + 0.75f * (size * width) / 266 * symbol.getWidth() / 2, 
        		size * width * 1.75f + 0.75f * (size * width) / 266 * symbol.getHeight() / 2);

         paint.setTextSize(0.95f * (size * width));
         
        // This offset centres the letter across the border column; the baseline sits one border
        // width down, with text 95% of that width tall.
        float centre = (size * width - paint.measureText(character)) / 2;
        canvas.drawText(character, centre, size * width, paint);
        canvas.drawBitmap(symbol,
        		new Rect(0, 0, symbol.getWidth(), symbol.getHeight()),
        		target, paint);
		
        // Rotating 180° about the image centre maps the top-left drawings onto the bottom-right,
        // so the same offset, baseline and target rect produce the inverted copy.
        canvas.translate(width / 2f, height / 2f);
        canvas.rotate(180);
        canvas.translate(-width / 2f, -height / 2f);

        paint.setTextSize(0.95f * (size * width));
        canvas.drawText(character, centre, size * width, paint);
        canvas.drawBitmap(symbol,
        		new Rect(0, 0, symbol.getWidth(), symbol.getHeight()),
        		target, paint);
        
		return result;
	}
}
