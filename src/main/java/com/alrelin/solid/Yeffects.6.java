package com.alrelin.solid;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import java.util.Random;

/**
 * All methods read the static width and height, which must be set first. Every apply method also
 * overwrites bmpNextLayer with its result.
 */
public class Yeffects {
	/**
	 * This indexes blurFilter, so it must be 0..2. The inverse masks blur only when it is 1.
	 */
	public static int blurMode = 1;
	public static Bitmap bmpNextLayer;
	/**
	 * These wave points persist between applyMaskWave calls, so rand=false redraws the previous
	 * wave.
	 */
	public static int h1m;
	public static int h1p;
	public static int h2m;
	public static int h2p;
	public static int height;
	/**
	 * -1 is 0xFFFFFFFF, opaque white.
	 */
	public static int previewColor = -1;
	public static int w1m;
	public static int w1p;
	public static int w2m;
	public static int w2p;
	public static int width;
	public static BlurMaskFilter.Blur[] blurFilter = {BlurMaskFilter.Blur.SOLID, BlurMaskFilter.Blur.NORMAL,
			BlurMaskFilter.Blur.OUTER};

	/**
	 * mask effects
	 * @param srcBitmap bitmap
	 * @param px center X
	 * @param py center Y
	 * @param multiplier amplitude
	 * @param strokeWidth line width (divided by 3)
	 * @param lines lines quantity
	 * @param fade values = 0..100
	 * @param pos position = type (0, 2 = horizontal, 1, 3 = vertical)
	 * @param opacity for blur radius
	 * @param layer layer passed to mergeLayers
	 * @param cornerRadius corner radius of the path
	 * @param inverse inverse mask
	 * @return new bitmap
	 */
	public static Bitmap applyMaskWM(Bitmap srcBitmap, int px, int py,
									 int multiplier, int strokeWidth,
									 int lines, float fade, int pos,
									 int opacity, int layer, int cornerRadius, boolean inverse) {

		Bitmap mask;
		Bitmap layerBitmap;
		Canvas canvas;
		try {
			// If ARGB_8888 runs out of memory, RGB_565 is tried, which uses half the bytes per
			// pixel. createBitmap throws IllegalArgumentException when width or height is not
			// positive, and that case returns null.
			mask = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			layerBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		} catch (java.lang.OutOfMemoryError e) {
			mask = Bitmap.createBitmap(width, height, Config.RGB_565);
			layerBitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		} catch (java.lang.Exception e) {
			return null;
		}
		canvas = new Canvas(mask);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		// This is integer division, so 8 gives 2. Any width below 3 gives 0, which Android draws
		// as a hairline.
		paint.setStrokeWidth(strokeWidth / 3);

		//inverse mask
		if (inverse) {
			// For the inverse mask, the bitmap is filled opaque and the strokes punch transparent
			// holes, so the source is removed under the lines instead of kept.
			canvas.drawColor(Color.WHITE);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			//blur only when blurMode selects NORMAL
			if (opacity != 0 && blurMode == 1)
				paint.setMaskFilter(new BlurMaskFilter(opacity, blurFilter[1]));
		//normal mask
		} else {
			if (opacity != 0)
				paint.setMaskFilter(new BlurMaskFilter(opacity, blurFilter[blurMode]));
		}
		if (cornerRadius != 0)
			paint.setPathEffect(new CornerPathEffect(cornerRadius));
		float y1 = 0f, y2 = 0f, x1 = 0f, x2 = 0f;
		Random rand = new Random();
		Path path = new Path();
		path.reset();

		float disp = fade / 100;
		int centerX = width / 2 + px;
		int centerY = height / 2 + py;
		float fx = width / (float) (lines + 2);
		float fy = height / (float) (lines + 2);
		float ml = multiplier;
		// This is how much the amplitude factor changes per point. Example: fade=50 and lines=8
		// give disp=0.5 and proz=0.5/5=0.1. The factor rises by 0.1 for each point left of centerX
		// and falls after it, so the zigzag is tallest near centerX.
		float proz = (1.0f - disp) / ((float) (lines + 2) / 2.0f);

		switch (pos) {
		case 0:
			y1 = centerY - ml * disp;
			path.moveTo(-fx, y1);
			// The bound is tested before x1 advances, so the last vertex lands past the right
			// edge. Together with the start at -fx, the zigzag spans the full width.
			for (int i = 0; x1 < width + fx + 10; i++) {
				x1 = (float) i * fx;
				if (x1 < centerX) {
					disp += proz;
				} else {
					disp -= proz;
				}
				// nextInt throws IllegalArgumentException unless multiplier > 0, and nothing here
				// catches it.
				y2 = (float) rand.nextInt(multiplier) * disp;

				if (i % 2 == 0) {
					path.lineTo(x1, centerY + y2);
				} else {
					path.lineTo(x1, centerY - y2);
				}
			}
			break;
		case 1:
			x1 = centerX - ml * disp;
			path.moveTo(x1, -fy);
			for (int i = 0; y1 < height + fy + 10; i++) {
				y1 = (float) i * fy;
				if (y1 < centerY) {
					disp += proz;
				} else {
					disp -= proz;
				}
				x2 = (float) rand.nextInt(multiplier) * disp;

				if (i % 2 == 0) {
					path.lineTo(x2 + centerX, y1);
				} else {
					path.lineTo(centerX - x2, y1);
				}
			}
			break;
		case 2:
			y1 = centerY + ml * disp;
			path.moveTo(-fx, y1);
			for (int i = 0; x1 < width + fx + 10; i++) {
				x1 = (float) i * fx;
				if (x1 < centerX) {
					disp += proz;
				} else {
					disp -= proz;
				}
				y2 = (float) rand.nextInt(multiplier) * disp;

				if (i % 2 == 0) {
					path.lineTo(x1, centerY - y2);
				} else {
					path.lineTo(x1, centerY + y2);
				}
			}
			break;
		case 3:
			x1 = centerX + ml * disp;
			path.moveTo(x1, -fy);
			for (int i = 0; y1 < height + fy + 10; i++) {
				y1 = (float) i * fy;
				if (y1 < centerY) {
					disp += proz;
				} else {
					disp -= proz;
				}
				x2 = (float) rand.nextInt(multiplier) * disp;

				// The parity test is the reverse of case 1, so the zigzag mirrors it.
				if (i % 2 != 0) {
					path.lineTo(centerX + x2, y1);
				} else {
					path.lineTo(centerX - x2, y1);
				}
			}
			break;
		}
		canvas.drawPath(path, paint);
		// The reset drops the stroke style, blur and CLEAR mode, so the mask is composited
		// unfiltered. DST_IN keeps source pixels only where the mask has alpha; the mask colour is
		// ignored.
		paint.reset();

		Canvas finalCanvas = new Canvas(layerBitmap);
		finalCanvas.drawBitmap(srcBitmap, 0, 0, null);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		finalCanvas.drawBitmap(mask, 0, 0, paint);
		bmpNextLayer = mergeLayers(layerBitmap, layer);

		return bmpNextLayer;
	}	
	
	/**
	 * drawing lines on canvas
	 * @param srcBitmap bitmap
	 * @param px center X
	 * @param py center Y
	 * @param strokeWidth line width
	 * @param pos position = type (0 = Diagonal +, 1 = Vertical, 2 = Diagonal -, 3 = Horizontal)
	 * @param lines lines quantity
	 * @param spacing strokeWidth multiplier
	 * @param inverse inverse mask
	 * @param opacity for blur radius
	 * @param layer layer passed to mergeLayers
	 * @return new bitmap
	 */
	public static Bitmap applyMaskLines(Bitmap srcBitmap, int px, int py,
										int strokeWidth, int pos,
										int lines, int spacing,
			 							boolean inverse, int opacity, int layer) {

		int centerX = width / 2;
		int centerY = height / 2;

		Bitmap mask;
		Bitmap layerBitmap;
		Canvas canvas;
		try {
			mask = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			layerBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		} catch (java.lang.OutOfMemoryError e) {
			mask = Bitmap.createBitmap(width, height, Config.RGB_565);
			layerBitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		} catch (java.lang.Exception e) {
			return null;
		}
		canvas = new Canvas(mask);
		Paint paint = new Paint();

		//inverse mask
		if (inverse) {
			canvas.drawColor(Color.WHITE);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			//blur only when blurMode selects NORMAL
			if (opacity != 0 && blurMode == 1)
				paint.setMaskFilter(new BlurMaskFilter(opacity, blurFilter[1]));
		//normal mask
		} else {
			if (opacity != 0)
				paint.setMaskFilter(new BlurMaskFilter(opacity, blurFilter[blurMode]));
		}
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);

		Path path = new Path();
		path.reset();

		// Example: strokeWidth=20 and spacing=5 give step=30. spacing=0 makes neighbouring lines
		// touch.
		float step = strokeWidth * ((float)spacing / 10 + 1);
		float stepX = 0, stepY = 0;
		// px and py shift only the vertical and horizontal lines; the diagonals always run corner
		// to corner.
		if (pos == 0) {
			path.moveTo(0, 0);		   
			path.lineTo(width, height);
			stepX = -step;
			stepY = step;
		}
		if (pos == 1) {
			path.moveTo(centerX + px, 0);		   
			path.lineTo(centerX + px, height);
			stepX = step;
			stepY = 0;			
		}
		if (pos == 2) {
			path.moveTo(width, 0);		   
			path.lineTo(0, height);
			stepX = step;
			stepY = step;
		}
		if (pos == 3) {
			path.moveTo(0, centerY + py);		   
			path.lineTo(width, centerY + py);
			stepX = 0;
			stepY = step;
		}
		
		canvas.drawPath(path, paint);
		// When lines is 1 or less, only the base line is drawn.
		if (lines != 1) {
			Matrix matrix = new Matrix();
    		matrix.setTranslate(stepX, stepY);
    		boolean neg = true;
    		// path.transform moves the path in place, so the offsets add up: i=0 adds 0, i=1 adds
    		// -step, i=2 adds +2·step, i=3 adds -3·step, i=4 adds +4·step. The line lands at 0,
    		// -1, +1, -2, +2 steps, spreading outward from the base line. With lines=5 that is
    		// five positions, and the base one is drawn twice.
    		for (int i = 0; i < lines; i++) {
    			if (neg) {
    				matrix.setTranslate(i * stepX, i * stepY);
    				neg = false;
    			} else {
    				matrix.setTranslate(-i * stepX, -i * stepY);
    				neg = true;
    			}
    			path.transform(matrix);
    			canvas.drawPath(path, paint);
    		}
		}
		paint.reset();

		Canvas finalCanvas = new Canvas(layerBitmap);
		finalCanvas.drawBitmap(srcBitmap, 0, 0, null);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		finalCanvas.drawBitmap(mask, 0, 0, paint);
		bmpNextLayer = mergeLayers(layerBitmap, layer);

		return bmpNextLayer;
	}


	/**
	 * previewMask (fast)
	 * @param px center X
	 * @param py center Y
	 * @param strokeWidth width
	 * @param pos position = type (0 = Diagonal +, 1 = Vertical, 2 = Diagonal -, 3 = Horizontal)
	 * @param lines lines quantity
	 * @param inverse inverse mask
	 * @param spacing spacing * strokeWidth
	 * @return new bitmap ready for preview
	 */	
	public static Bitmap previewMaskLines(int px, int py,
										  int strokeWidth, int pos, int lines, int spacing,
										  boolean inverse) {
		int centerX = width / 2;
		int centerY = height / 2;
		Paint paint;
		Canvas canvas;
		Bitmap prevMaskBitmap;
		try {
			prevMaskBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		} catch (java.lang.OutOfMemoryError e) {
			prevMaskBitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		} catch (java.lang.Exception e) {
			return null;
		}
		canvas = new Canvas(prevMaskBitmap);
		paint = new Paint();

		if (inverse) {
			// The preview uses previewColor without blur or compositing, and it leaves
			// bmpNextLayer unchanged.
			canvas.drawColor(previewColor);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		paint.setColor(previewColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);		

		Path path = new Path();
		path.reset();
		
		float step = strokeWidth * ((float)spacing / 10 + 1);
		float stepX = 0, stepY = 0;
		if (pos == 0) {
			path.moveTo(0, 0);		   
			path.lineTo(width, height);
			stepX = -step;
			stepY = step;
		}
		if (pos == 1) {
			path.moveTo(centerX + px, 0);		   
			path.lineTo(centerX + px, height);
			stepX = step;
			stepY = 0;			
		}
		if (pos == 2) {
			path.moveTo(width, 0);		   
			path.lineTo(0, height);
			stepX = step;
			stepY = step;
		}
		if (pos == 3) {
			path.moveTo(0, centerY + py);		   
			path.lineTo(width, centerY + py);
			stepX = 0;
			stepY = step;
		}
		
		canvas.drawPath(path, paint);
		if (lines != 1) {
			Matrix matrix = new Matrix();
    		matrix.setTranslate(stepX, stepY);
    		boolean neg = true;
    		// The same cumulative walk as in applyMaskLines (0, -1, +1, -2, +2 … steps), so the
    		// preview matches the applied mask.
    		for (int i = 0; i < lines; i++) {
    			if (neg) {
    				matrix.setTranslate(i * stepX, i * stepY);
    				neg = false;
    			} else {
    				matrix.setTranslate(-i * stepX, -i * stepY);
    				neg = true;
    			}
    			path.transform(matrix);
    			canvas.drawPath(path, paint);
    		}
		}
		return prevMaskBitmap;
	}


	/**
	 * wave mask
	 * @param srcBitmap bitmap
	 * @param pos position = type (0, 2 = horizontal wave, 1, 3 = vertical wave)
	 * @param rand pick new random wave points
	 * @param opacity for blur radius
	 * @param layer layer passed to mergeLayers
	 * @return new bitmap
	 */
	public static Bitmap applyMaskWave(Bitmap srcBitmap, final int pos, boolean rand,
									   int opacity, int layer) {

		Canvas canvas;
		Bitmap mask;
		Bitmap layerBitmap;
		try {
			mask = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			layerBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		} catch (java.lang.OutOfMemoryError e) {
			mask = Bitmap.createBitmap(width, height, Config.RGB_565);
			layerBitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		} catch (java.lang.Exception e) {
			return null;
		}
		canvas = new Canvas(mask);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		if (opacity != 0)
			paint.setMaskFilter(new BlurMaskFilter(opacity, blurFilter[blurMode]));
		// With rand false, the stored points are reused. If they were never set they are all 0,
		// and for pos 0 the curve then runs along the top edge and the whole bitmap is kept.
		if (rand) {
			Random r = new Random();
			// nextInt needs a positive bound. createBitmap already succeeded, so width and height
			// are above 0 here.
			h1m = r.nextInt(height); w1m = r.nextInt(width);
			h2m = r.nextInt(height); w2m = r.nextInt(width);
			h1p = r.nextInt(height); w1p = r.nextInt(width);
			h2p = r.nextInt(height); w2p = r.nextInt(width);
		}
		Path path = new Path();
		path.reset();

		// The curve joins two edges, and the closed shape is filled with the default FILL style.
		// It keeps the area below (0), left (1), above (2) or right (3) of the curve. Any other
		// pos leaves the path empty, so the mask keeps nothing.
		switch (pos) {
			case 0:
				path.moveTo(0, h1m);
				path.cubicTo(w1p, h1p, w2p, h2p, width, h2m);
				path.lineTo(width, height);
				path.lineTo(0, height);
				break;
			case 1:
				path.moveTo(w1m, 0);
				path.cubicTo(w1p, h1p, w2p, h2p, w2m, height);
				path.lineTo(0, height);
				path.lineTo(0, 0);
				break;
			case 2:
				path.moveTo(0, h1m);
				path.cubicTo(w1p, h1p, w2p, h2p, width, h2m);
				path.lineTo(width, 0);
				path.lineTo(0, 0);
				break;
			case 3:
				path.moveTo(w1m, 0);
				path.cubicTo(w1p, h1p, w2p, h2p, w2m, height);
				path.lineTo(width, height);
				path.lineTo(width, 0);
				break;
		}
		path.close();
		canvas.drawPath(path, paint);
		paint.reset();

		Canvas finalCanvas = new Canvas(layerBitmap);
		finalCanvas.drawBitmap(srcBitmap, 0, 0, null);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		finalCanvas.drawBitmap(mask, 0, 0, paint);
		bmpNextLayer = mergeLayers(layerBitmap, layer);
		
		return bmpNextLayer;
	}

	
	/**
	 * equalizer mask
	 * @param srcBitmap bitmap
	 * @param strokeWidth for mask
	 * @param pos position = type (0 = Bottom, 1 = Left, 2 = Top, 3 = Right)
	 * @param px offset X
	 * @param py offset Y
	 * @param spacing gap between lines
	 * @param inverse inverse mask
	 * @param opacity for blur radius
	 * @param layer layer passed to mergeLayers
	 * @return new bitmap
	 */
	public static Bitmap applyMaskEQ(Bitmap srcBitmap, int strokeWidth, int pos, int px, int py,
			 					     int spacing, boolean inverse, int opacity, int layer) {

		int centerX = width / 2;
		int centerY = height / 2;
		
		Canvas canvas;
		Bitmap mask;
		Bitmap layerBitmap;
		try {
			mask = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			layerBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		} catch (java.lang.OutOfMemoryError e) {
			mask = Bitmap.createBitmap(width, height, Config.RGB_565);
			layerBitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		} catch (java.lang.Exception e) {
			return null;
		}
		canvas = new Canvas(mask);
		Paint paint = new Paint();

		//inverse mask
		if (inverse) {
			canvas.drawColor(Color.WHITE);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			//blur only when blurMode selects NORMAL
			if (opacity != 0 && blurMode == 1)
				paint.setMaskFilter(new BlurMaskFilter(opacity, blurFilter[1]));
		//normal mask
		} else {
			if (opacity != 0)
				paint.setMaskFilter(new BlurMaskFilter(opacity, blurFilter[blurMode]));
		}
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		
		// nextInt(centerY) or nextInt(centerX) needs a positive bound, so height (pos 0, 2) or
		// width (pos 1, 3) must be at least 2.
		Random r = new Random();

		Path path = new Path();
		path.reset();

		switch (pos) {
		case 0:
			// There are width iterations, so the bars cover the bitmap whenever
			// spacing+strokeWidth >= 1. Bars beyond the edge are clipped.
			for (int y = 0; y < width; y++) {
				float x = y * (spacing + strokeWidth);
				path.moveTo(x, height);
				// The bar rises a random 0..centerY-1 from the bottom. A positive py lowers its
				// top, making it shorter.
				path.lineTo(x, height - r.nextInt(centerY) + py);
			}
			break;
		case 1:
			for (int x = 0; x < height; x++) {
				float y = x * (spacing + strokeWidth);
				path.moveTo(0, y);
				path.lineTo(r.nextInt(centerX) + px, y);
			}
			break;
		case 2:
			for (int y = 0; y < width; y++) {
				float x = y * (spacing + strokeWidth);
				path.moveTo(x, 0);
				path.lineTo(x, r.nextInt(centerY) + py);
			}
			break;
		case 3:
			for (int x = 0; x < height; x++) {
				float y = x * (spacing + strokeWidth);
				path.moveTo(width, y);
				// A positive px moves the bar end right, toward the start edge, so the bar gets
				// shorter.
				path.lineTo(width - r.nextInt(centerX) + px, y);
			}
			break;	
		}
		canvas.drawPath(path, paint);
		paint.reset();

		Canvas finalCanvas = new Canvas(layerBitmap);
		finalCanvas.drawBitmap(srcBitmap, 0, 0, null);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		finalCanvas.drawBitmap(mask, 0, 0, paint);
		bmpNextLayer = mergeLayers(layerBitmap, layer);

		return bmpNextLayer;
	}	
	
	
	/**
	 * previewMaskEQ
	 * @param pos position
	 * @param px offset X
	 * @param py offset Y
	 * @param spacing gap between lines
	 * @param strokeWidth for mask
	 * @param inverse inverse mask
	 * @return new bitmap ready for preview
	 */
	public static Bitmap previewMaskEQ(int pos, int px, int py,
			 					     int spacing, int strokeWidth, boolean inverse) {

		int centerX = width / 2;
		int centerY = height / 2;
		Paint paint;
		Canvas canvas;
		Bitmap prevMaskBitmap;
		try {
			prevMaskBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);				
		} catch (java.lang.OutOfMemoryError e) {
			prevMaskBitmap = Bitmap.createBitmap(width, height, Config.RGB_565);	
		} catch (java.lang.Exception e) {
			return null;
		}
		canvas = new Canvas(prevMaskBitmap);
		paint = new Paint();

		if (inverse) {
			canvas.drawColor(previewColor);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		paint.setColor(previewColor);
		paint.setStyle(Paint.Style.STROKE);		
		paint.setStrokeWidth(strokeWidth);	

		Path path = new Path();
		path.reset();

		switch (pos) {
		case 0:
			for (int y = 0; y < width; y++) {
				float x = y * (spacing + strokeWidth);
				path.moveTo(x, height);
				// Bars are a fixed centerY long, one more than the longest random bar in
				// applyMaskEQ.
				path.lineTo(x, height - centerY + py);
			}
			break;
		case 1:
			for (int x = 0; x < height; x++) {
				float y = x * (spacing + strokeWidth);
				path.moveTo(0, y);
				path.lineTo(centerX + px, y);
			}
			break;
		case 2:
			for (int y = 0; y < width; y++) {
				float x = y * (spacing + strokeWidth);
				path.moveTo(x, 0);
				path.lineTo(x, centerY + py);
			}
			break;
		case 3:
			for (int x = 0; x < height; x++) {
				float y = x * (spacing + strokeWidth);
				path.moveTo(width, y);
				path.lineTo(width - centerX + px, y);
			}
			break;	
		}
		canvas.drawPath(path, paint);
		return prevMaskBitmap;
		
	}	

}
