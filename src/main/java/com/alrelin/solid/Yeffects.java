/*
 * Builds masked image layers on Android. Most apply methods draw a black shape, gradient or
 * pattern into a width × height mask. They keep the source only where that mask is opaque
 * (PorterDuff DST_IN) and pass the result to mergeLayers. mergeLayers cuts out the stored eraser
 * mask, draws the result at the requested alpha over bmpCurrentLayer, and the caller stores it in
 * bmpNextLayer. The preview methods draw matching geometry, mostly in previewColor, onto a new
 * bitmap for on-screen guidance. All state is static: width and height size every bitmap, and
 * brush, eraser and curve points carry over between calls. Allocation retries in RGB_565 on
 * OutOfMemoryError; other exceptions yield null.
 */
package com.alrelin.solid;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;
import java.util.ArrayList;
import java.util.Random;

/**
 * Every field and method is static, so one shared editing state serves all callers, and each apply
 * call that merges a layer overwrites bmpNextLayer for everyone.
 */
public class Yeffects {
	
	// Bitmaps
	public static Bitmap bmpCurrentLayer;
	/**
	 * Full-frame eraser mask built by applyErase. When non-null, mergeLayers removes the effect
	 * wherever this bitmap is opaque, so once set it affects every later apply call until it is
	 * replaced.
	 */
	public static Bitmap bmpCurrentEraseApply;
	/**
	 * Accumulated brush mask at its last scaled size (oldBrushW × oldBrushH). mergeBrush returns
	 * the first stroke as is and afterwards combines each new stroke into it; applyBrush offsets
	 * it back into the frame.
	 */
	public static Bitmap bmpCurrentBrush;
	/**
	 * Accumulated eraser strokes at the scaled size remembered in oldBrushEW × oldBrushEH.
	 * applyErase places this into the frame and stores the placed copy in bmpCurrentEraseApply.
	 */
	public static Bitmap bmpCurrentErase;
	/**
	 * Result of the most recent mask or filter call. Every method that calls mergeLayers assigns
	 * it, so only the latest effect survives here.
	 */
	public static Bitmap bmpNextLayer;

	// Blur modes
	// Индекс режима размытия в blurFilter
	/**
	 * Index into blurFilter. The default 1 selects NORMAL.
	 * This indexes blurFilter, so it must stay within 0 to 2 or the blur lookups throw.
	 */
	// 0 = Solid, 1 = Normal, 2 = Outer
	public static int blurMode = 1;
	// Blur styles, indexed by blurMode
	// Возможные значения BlurMaskFilter
	// NORMAL -- размытие вовне и внутрь немного
	// SOLID -- чёткое содержимое и размытие вовне
	// INNER -- размытие внутри
	// OUTER -- исчезновение внутреннего содержимого
	/**
	 * blurMode picks from this table by index: 0 SOLID, 1 NORMAL, 2 OUTER.
	 * Indexed by blurMode, which must stay within 0..2. The inverse mask only blurs in mode 1
	 * (NORMAL).
	 */
	public static BlurMaskFilter.Blur blurFilter[] = {BlurMaskFilter.Blur.SOLID, BlurMaskFilter.Blur.NORMAL, BlurMaskFilter.Blur.OUTER};

	// color of the preview bitmaps
	public static int previewColor = 0xffffffff;
	
	// Sizes
	public static int width;
	/**
	 * width and height are assigned only by applyBW and applyColor, from their input bitmap. Every
	 * other method sizes its bitmaps and coordinates from them. While both are 0,
	 * Bitmap.createBitmap throws IllegalArgumentException, which the generic catch turns into a
	 * null result.
	 */
	public static int height;
	
	// Brush memory
	public static int oldBrushW = 0;
	/**
	 * Size of the last brush bitmap given to mergeBrush. It is used to centre the stored stroke
	 * when the next stroke arrives at a different scaled size.
	 */
	public static int oldBrushH = 0;
	/**
	 * Same size memory for the eraser, kept by mergeErase so the stored eraser mask can be
	 * re-centred on a differently sized new stroke.
	 */
	public static int oldBrushEW = 0;
	public static int oldBrushEH = 0;
	
	/**
	 * Curve coordinates shared by applyMaskZ, previewMaskZ and applyMaskWave. The w1m/h1m and
	 * w2m/h2m values supply the curve's end coordinates, and the w1p/h1p and w2p/h2p pairs its two
	 * cubic control points. They stay 0 until a call with rand true fills them with random
	 * positions inside width × height.
	 */
	public static int w1p;
	public static int w1m;
	public static int h1p;
	public static int h1m;
	public static int w2p;
	public static int w2m;
	public static int h2p;
	public static int h2m;

	/**
	 * Scales so that the longer side becomes maxSize, keeping the aspect ratio. A landscape or
	 * portrait bitmap whose longer side is below maxSize is returned as the same object. A square
	 * one at or under maxSize goes through createScaledBitmap at its own size. Example: 3000×2000
	 * with maxSize 1000 gives aspect 1.5 and a 1000×666 result. Null input returns null.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int maxSize){
		int outWidth, outHeight;
		if(bm == null) return null;
		int inWidth = bm.getWidth();
		int inHeight = bm.getHeight();
		// Float division, so 3000/2000 keeps 1.5 instead of collapsing to the integer 1.
		float aspectRatio = (float) inWidth / inHeight;
		if(inWidth > inHeight) {
			// A longer side exactly equal to maxSize is not returned early; it is rescaled to the
			// same dimensions.
			if(inWidth < maxSize) return bm;
			outWidth = maxSize;
			// The cast truncates: 1000 / 1.5 is 666.67, stored as 666.
			outHeight = (int) (outWidth / aspectRatio);
		}else if(inHeight > inWidth){
			if(inHeight < maxSize) return bm;
			outHeight = maxSize;
			// Portrait case mirrors it: 2000×3000 with maxSize 1000 gives aspect 0.6667 and width
			// 666.
			outWidth = (int) (outHeight * aspectRatio);
		}else{
			// Square input at or under maxSize still yields a createScaledBitmap result of the
			// same size rather than bm itself.
			if(inWidth <= maxSize && inHeight <= maxSize) return Bitmap.createScaledBitmap(bm, inWidth, inHeight, true);
			outWidth = maxSize;
			outHeight = maxSize;
		}
		return Bitmap.createScaledBitmap(bm, outWidth, outHeight, true);
	}
	
	/**
	 * Rotates about the origin. createBitmap with a matrix sizes the output to the rotated bounds,
	 * so rotating a 400×300 bitmap by 90 degrees yields 300×400. The final true requests bilinear
	 * filtering, which smooths angles that are not multiples of 90. A null bm throws
	 * NullPointerException at getWidth.
	 */
	public static Bitmap rotateFix(Bitmap bm, int degrees){
		int inWidth = bm.getWidth();
		int inHeight = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bm, 0, 0, inWidth, inHeight, matrix, true);
	}
	
	/**
	 * Produces a gray version of bitmap with the original drawn back over it at alpha. For opaque
	 * pixels, 0 gives pure grayscale, 255 gives the original and 128 an even blend. It also stores
	 * bitmap's size in the shared width and height.
	 */
	public static Bitmap applyBW(Bitmap bitmap, int alpha){
		// Sets the shared dimensions that every later mask and filter uses, so calling this with a
		// different-sized bitmap resizes all following output.
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		Bitmap bmpBW;
		try {
			bmpBW = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			bmpBW = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		Canvas canvas = new Canvas(bmpBW);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		// Saturation 0 turns each pixel into its luminance gray.
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		// Clears the gray filter so the second draw uses the original colours, faded only by
		// alpha.
		paint.reset();
		paint.setAlpha(alpha);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return bmpBW;
	}
	
	/**
	 * Draws bitmap, then covers the whole frame. Mode 0 floods it with previewColor. Mode 1 paints
	 * a radial gradient from color at the centre to previewColor at the shorter side. Mode 2
	 * paints a linear gradient from previewColor to color. Any other mode paints a previewColor,
	 * color, previewColor band. With opaque colours the overlay hides the drawn bitmap. Like
	 * applyBW, this resets the shared width and height.
	 */
	public static Bitmap applyColor(Bitmap bitmap, int color, int mode, int angle){
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		int x = width / 2;
		int y = height / 2;
		int endX = width;
		int endY = height;
		int startX = 0;
		int startY = 0;
		Bitmap bmpColor;
		try {
			bmpColor = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			bmpColor = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		Paint paint = new Paint();
		Canvas canvas = new Canvas(bmpColor);
		canvas.drawBitmap(bitmap, 0, 0, null);
		if(mode == 0) {
			// drawColor blends in the default SRC_OVER mode, so an opaque previewColor, such as
			// the default 0xffffffff, replaces every pixel.
			canvas.drawColor(previewColor);
		}else{
			if(mode == 1) {
				// The radius is the shorter side: 1920×1080 gives centre (960,540) and radius
				// 1080. CLAMP holds previewColor beyond that radius.
				if (width > height) {
					paint.setShader(new RadialGradient(x, y, height, color, previewColor, Shader.TileMode.CLAMP));
				} else {
					paint.setShader(new RadialGradient(x, y, width, color, previewColor, Shader.TileMode.CLAMP));
				}
			}else {
				// angle selects the start and end points of the gradient
				switch (angle) {
					// Directions by angle: 0 top to bottom, 1 top-right to bottom-left, 2 right to
					// left, 3 bottom-right to top-left, 4 bottom to top, 5 bottom-left to
					// top-right, 6 left to right, 7 top-left to bottom-right. Any other angle
					// keeps the initial (0,0) to (width,height), the same as 7.
					case 0:
						startX = 0;
						startY = 0;
						endX = 0;
						endY = height;
						break;
					case 1:
						startX = width;
						startY = 0;
						endX = 0;
						endY = height;
						break;
					case 2:
						startX = width;
						startY = 0;
						endX = 0;
						endY = 0;
						break;
					case 3:
						startX = width;
						startY = height;
						endX = 0;
						endY = 0;
						break;
					case 4:
						startX = 0;
						startY = height;
						endX = 0;
						endY = 0;
						break;
					case 5:
						startX = 0;
						startY = height;
						endX = width;
						endY = 0;
						break;
					case 6:
						startX = 0;
						startY = 0;
						endX = width;
						endY = 0;
						break;
					case 7:
						startX = 0;
						startY = 0;
						endX = width;
						endY = height;
						break;
				}
				if (mode == 2) {
					// MIRROR repeats the ramp reflected beyond the start and end points instead of
					// holding the end colours.
					paint.setShader(new LinearGradient(startX, startY, endX, endY, previewColor, color, Shader.TileMode.MIRROR));
				} else {
					// Stops at 0, 0.5 and 1 put color at the midpoint of the start-end line and
					// previewColor at both ends.
					int[] colors = {previewColor, color, previewColor};
					float[] stops = {0.0f, 0.5f, 1.0f};
					paint.setShader(new LinearGradient(startX, startY, endX, endY, colors, stops, Shader.TileMode.MIRROR));
				}
			}
			canvas.drawPaint(paint);
			paint.reset();
		}
		return bmpColor;
	}
	
	/**
	 * The mask is opaque everywhere, so DST_IN keeps bitmap unchanged and the effect reduces to
	 * mergeLayers at alpha, including the eraser cut-out. It uses the stored width and height, not
	 * bitmap's own size.
	 */
	public static Bitmap applyFilterSolid(Bitmap bitmap, int alpha){
		Bitmap bmpMask, bmpOutput;
		try {
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmpOutput = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bmpOutput = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			return null;
		}
		Canvas cmask = new Canvas(bmpMask);
		// DST_IN reads only the mask's alpha, so the black colour does not matter; full opacity is
		// what keeps every pixel.
		cmask.drawColor(0xff000000);
		Paint paint = new Paint();
		Canvas cfinal = new Canvas(bmpOutput);
		cfinal.drawBitmap(bitmap, 0, 0, null);
		// DST_IN keeps the destination, the copied bitmap, scaled by the mask's alpha at each
		// pixel.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		cfinal.drawBitmap(bmpMask, 0, 0, paint);
		bmpNextLayer = mergeLayers(bmpOutput, alpha);
		return bmpNextLayer;
	}
	
	/**
	 * Keeps the layer through a radial fade centred at the frame centre shifted by offsetX and
	 * offsetY. With outside false the centre is kept and fades out by distance size; with outside
	 * true the centre is removed and the layer returns toward the rim. CLAMP holds the end colour
	 * beyond size. size must be positive: RadialGradient rejects a radius of zero or less with
	 * IllegalArgumentException, which is raised outside the try block.
	 */
	public static Bitmap applyFilterRadial(Bitmap bitmap, int offsetX, int offsetY, int alpha, int size, boolean outside){
		// Example: a 1000×800 frame with offsets 100 and -50 centres the fade at (600, 350).
		int x = width / 2 + offsetX;
		int y = height / 2 + offsetY;
		Bitmap bmpMask, bmpOutput;
		try {
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmpOutput = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bmpOutput = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			return null;
		}
		Canvas cmask = new Canvas(bmpMask);
		Paint paint = new Paint();
		if(outside) {
			paint.setShader(new RadialGradient(x, y, size, 0x00000000, 0xff000000, Shader.TileMode.CLAMP));
		}else{
			paint.setShader(new RadialGradient(x, y, size, 0xff000000, 0x00000000, Shader.TileMode.CLAMP));
		}
		cmask.drawPaint(paint);
		paint.reset();
		Canvas cfinal = new Canvas(bmpOutput);
		cfinal.drawBitmap(bitmap, 0, 0, null);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		cfinal.drawBitmap(bmpMask, 0, 0, paint);
		bmpNextLayer = mergeLayers(bmpOutput, alpha);
		return bmpNextLayer;
	}
	
	/**
	 * Draws a solid previewColor disc marking the radial centre. Its radius is size / 5 in integer
	 * division, so size 250 draws 50 px and sizes below 5 draw nothing visible.
	 */
	public static Bitmap previewFilterRadial(int offsetX, int offsetY, int size){
		int x = width / 2 + offsetX;
		int y = height / 2 + offsetY;
		Bitmap bmpMask;
		try {
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			return null;
		}
		Canvas canvas = new Canvas(bmpMask);
		Paint paint = new Paint();
		paint.setColor(previewColor);
		canvas.drawCircle(x, y, size / 5, paint);
		return bmpMask;
	}
	
	/**
	 * Keeps the layer through a linear alpha ramp along one of eight directions, using the same
	 * angle table as applyColor. Mode 1 fades from kept at the start to removed at fraction
	 * 0.001·size of the start-end line. Other modes keep both ends and remove a band of half-width
	 * 0.001·size around the middle. inverse swaps kept and removed.
	 */
	public static Bitmap applyFilterGradient(Bitmap bitmap, int alpha, int angle, int mode, int size, boolean inverse){
		Bitmap bmpMask, bmpOutput;
		try {
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmpOutput = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bmpOutput = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			return null;
		}
		Canvas cmask = new Canvas(bmpMask);
		Paint paint = new Paint();
		int startX = 0;
		int startY = 0;
		int endX = width;
		int endY = height;
		// angle selects the start and end points of the gradient
		switch(angle) {
			case 0:
				startX = 0;
				startY = 0;
				endX = 0;
				endY = height;
				break;
			case 1:
				startX = width;
				startY = 0;
				endX = 0;
				endY = height;
				break;
			case 2:
				startX = width;
				startY = 0;
				endX = 0;
				endY = 0;
				break;
			case 3:
				startX = width;
				startY = height;
				endX = 0;
				endY = 0;
				break;
			case 4:
				startX = 0;
				startY = height;
				endX = 0;
				endY = 0;
				break;
			case 5:
				startX = 0;
				startY = height;
				endX = width;
				endY = 0;
				break;
			case 6:
				startX = 0;
				startY = 0;
				endX = width;
				endY = 0;
				break;
			case 7:
				startX = 0;
				startY = 0;
				endX = width;
				endY = height;
				break;
		}
		// Only alpha matters to DST_IN: solid keeps a pixel and transparent removes it.
		int solid = 0xff000000;
		int transparent = 0x00000000;
		if(inverse) {
			solid = 0x00000000;
			transparent = 0xff000000;
		}
		if(mode == 1){
			// Example: size 300 puts the transparent stop at 0.3, so the first 30% of the line
			// fades out and the rest holds the last stop's colour up to the end point. MIRROR
			// reflects the pattern outside the line. size 0 puts both stops at 0, so nearly the
			// whole line takes the second colour.
			paint.setShader(new LinearGradient(startX, startY, endX, endY, new int[]{solid, transparent}, new float[]{0.0f, 0.001f * size}, Shader.TileMode.MIRROR));
		}else {
			// Example: size 100 gives stops 0, 0.4, 0.6 and 1, so the middle fifth of the line is
			// transparent and the ramp returns to solid toward each end. The stops stay in
			// ascending order for size 0 to 500.
			paint.setShader(new LinearGradient(startX, startY, endX, endY, new int[]{solid, transparent, transparent, solid}, new float[]{0.0f, 0.5f - (0.001f * size), 0.5f + (0.001f * size), 1.0f}, Shader.TileMode.MIRROR));
		}

		cmask.drawPaint(paint);
		paint.reset();
		Canvas cfinal = new Canvas(bmpOutput);
		cfinal.drawBitmap(bitmap, 0, 0, null);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		cfinal.drawBitmap(bmpMask, 0, 0, paint);
		bmpNextLayer = mergeLayers(bmpOutput, alpha);
		return bmpNextLayer;
	}
	
	/**
	 * Draws a 15-px previewColor guide for the chosen side. Even sides draw a straight line size
	 * pixels in from an edge: 0 top, 2 right, 4 bottom, 6 left. Odd sides draw a circle of radius
	 * 1.75·size around a corner: 1 top-right, 3 bottom-right, 5 bottom-left, 7 top-left. Other
	 * values leave the bitmap blank.
	 */
	public static Bitmap previewMask2(int size, int side){
		Bitmap bmpMask;
		try {
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			return null;
		}
		Canvas canvas = new Canvas(bmpMask);
		Paint paint = new Paint();
		paint.setColor(previewColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(15);
		switch (side) {
			case 0:
				canvas.drawLine(0, size, width, size, paint);
				break;
			case 1:
				canvas.drawCircle(width, 0, size * 1.75f, paint);
				break;
			case 2:
				canvas.drawLine(width - size, 0, width - size, height, paint);
				break;
			case 3:
				canvas.drawCircle(width, height, size * 1.75f, paint);
				break;
			case 4:
				canvas.drawLine(0, height - size, width, height - size, paint);
				break;
			case 5:
				canvas.drawCircle(0, height, size * 1.75f, paint);
				break;
			case 6:
				canvas.drawLine(size, 0, size, height, paint);
				break;
			case 7:
				canvas.drawCircle(0, 0, size * 1.75f, paint);
				break;
		}
		return bmpMask;
	}
	
	/**
	 * Draws two symmetric 15-px guides inset by invSize = 500 - size, so size 100 places them 400
	 * px from the edges and size 500 on the edges themselves. Sides 0 and 4 give the same top and
	 * bottom lines, and 2 and 6 the same left and right lines. Sides 1 and 5 draw circles around
	 * the top-right and bottom-left corners, and 3 and 7 around the bottom-right and top-left.
	 */
	public static Bitmap previewMask3(int size, int side){
		Bitmap bmpMask;
		try {
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			return null;
		}
		int invSize = 500 - size;
		Canvas canvas = new Canvas(bmpMask);
		Paint paint = new Paint();
		paint.setColor(previewColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(15);
		switch (side) {
			case 0:
				canvas.drawLine(0, invSize, width, invSize, paint);
				canvas.drawLine(0, height - invSize, width, height - invSize, paint);
				break;
			case 1:
				canvas.drawCircle(width, 0, invSize * 1.75f, paint);
				canvas.drawCircle(0, height, invSize * 1.75f, paint);
				break;
			case 2:
				canvas.drawLine(width - invSize, 0, width - invSize, height, paint);
				canvas.drawLine(invSize, 0, invSize, height, paint);
				break;
			case 3:
				canvas.drawCircle(width, height, invSize * 1.75f, paint);
				canvas.drawCircle(0, 0, invSize * 1.75f, paint);
				break;
			case 4:
				canvas.drawLine(0, invSize, width, invSize, paint);
				canvas.drawLine(0, height - invSize, width, height - invSize, paint);
				break;
			case 5:
				canvas.drawCircle(width, 0, invSize * 1.75f, paint);
				canvas.drawCircle(0, height, invSize * 1.75f, paint);
				break;
			case 6:
				canvas.drawLine(width - invSize, 0, width - invSize, height, paint);
				canvas.drawLine(invSize, 0, invSize, height, paint);
				break;
			case 7:
				canvas.drawCircle(width, height, invSize * 1.75f, paint);
				canvas.drawCircle(0, 0, invSize * 1.75f, paint);
				break;
		}
		return bmpMask;
	}

	/**
	 * Draws bmp2 over bmp1 at the origin with normal alpha blending into a new frame-sized bitmap;
	 * anything outside width × height is clipped.
	 */
	public static Bitmap mergeBitmap(Bitmap bmp1, Bitmap bmp2){
		Bitmap bmpOutput;
		try {
			bmpOutput = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			bmpOutput = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			return null;
		}
		Canvas canvas = new Canvas(bmpOutput);
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, 0, 0, null);
		return bmpOutput;
	}

	/**
	 * Final compositing step for every mask and filter. It optionally removes erased areas from
	 * bitmap, then draws it at alpha over a copy of bmpCurrentLayer. The input bitmaps are only
	 * read; the result is a new bitmap.
	 */
	public static Bitmap mergeLayers(Bitmap bitmap, int alpha){
		Bitmap bmpOutputEraser;
		Bitmap bmpOutputFinal;
		try {
			bmpOutputEraser = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmpOutputFinal = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			bmpOutputEraser = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bmpOutputFinal = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			return null;
		}
		Paint paint = new Paint();
		Canvas ceraser = new Canvas(bmpOutputEraser);
		// DST_OUT keeps the layer scaled by (1 - eraser alpha): an eraser pixel of alpha 255
		// removes the layer there, and alpha 128 leaves about half.
		if(bmpCurrentEraseApply != null) {
			ceraser.drawBitmap(bitmap, 0, 0, null);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			ceraser.drawBitmap(bmpCurrentEraseApply, 0, 0, paint);
			paint.reset();
			// From here on the eraser-cut copy replaces the input, so the caller's bitmap is not
			// drawn into.
			bitmap = bmpOutputEraser;
		}
		Canvas cfinal = new Canvas(bmpOutputFinal);
		// With no current layer the base stays transparent in ARGB_8888, so the result is just the
		// effect at alpha.
		if(bmpCurrentLayer != null) cfinal.drawBitmap(bmpCurrentLayer, 0, 0, null);
		// alpha runs 0 to 255: 255 draws the effect at full strength over the base, and 0 leaves
		// only the base.
		paint.setAlpha(alpha);
		cfinal.drawBitmap(bitmap, 0, 0, paint);
		return bmpOutputFinal;
	}


    /**
     * Adds a ghost of orig onto last. orig's alpha is scaled by intensity/255, the copy is shifted
     * 20 px in DIRECTION (1 left, 2 up, 3 right, 4 down, anything else no shift), and it is
     * combined with SCREEN. It returns a new bitmap without calling mergeLayers or setting
     * bmpNextLayer.
     */
    public static  Bitmap applyFilterShift(Bitmap orig, Bitmap last, int intensity,
                                    int DIRECTION) {
        Paint paint;
        Canvas canvas;
        // DIRECTION_NUM is the shift distance in pixels applied to dx or dy.
        int dx = 0, dy = 0, DIRECTION_NUM = 20;
        Bitmap bmpColor = null, bmpBW = null, bmpResult = null;

        try {
            bmpBW = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpColor = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpBW = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpColor = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        switch (DIRECTION) {
            case 1: // left
                dx = -DIRECTION_NUM;
                break;
            case 2: // top
                dy = -DIRECTION_NUM;
                break;
            case 3: // right
                dx = +DIRECTION_NUM;
                break;
            case 4: // bottom
                dy = +DIRECTION_NUM;
                break;
            default:

                break;
        }

        canvas = new Canvas(bmpBW);
        canvas.drawColor(Color.BLACK);

        paint = new Paint();
        canvas = new Canvas(bmpColor);
        canvas.drawBitmap(orig, 0, 0, null);
        // Paint alpha scales the opaque black source, so DST_IN multiplies each orig pixel by
        // intensity/255. Intensity 255 keeps orig, 128 about halves it, and 0 empties it.
        paint.setAlpha(intensity);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmpBW, 0, 0, paint);

        paint.reset();

        canvas = new Canvas(bmpResult);
        canvas.drawBitmap(last, 0, 0, null);
        // SCREEN combines as a + b - a·b per channel, so the result is never darker than last; a
        // black or transparent ghost pixel leaves last unchanged.
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SCREEN));
        canvas.drawBitmap(bmpColor, dx, dy, paint);

        return bmpResult;
    }

    /**
     * Keeps bmpNow only under 3-px black lines and merges that at intensity. Even DIRECTION draws
     * horizontal lines and odd DIRECTION vertical ones. Spacing starts at 15 px. A positive LINES
     * value widens the spacing at the start edge and a negative one at the far edge, so the lines
     * fan out.
     */
    public static Bitmap applyFilterTV(Bitmap bmpNow, int intensity, int DIRECTION, int LINES_PERHEIGH, int LINES_PERWIDTH) {
        Paint paint;
        Canvas canvas;
        Path path;
        Bitmap bmpTV = null;
        Bitmap bmpResult = null;

        try {
            bmpTV = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpTV = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        int STEP = 15;
        int STEP2 = STEP;
        canvas = new Canvas(bmpTV);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.BLACK);

        path = new Path();
        path.reset();

        if (DIRECTION % 2 == 0) { // horizontal
            if (LINES_PERHEIGH > 0) {
                // Integer division makes the factor step: values 1 to 99 keep 15, 100 to 199 give
                // 30, and 200 to 299 give 45. With LINES_PERHEIGH 150, line i runs from (0, 30i)
                // to (width, 15i).
                STEP = (1 + LINES_PERHEIGH / 100) * STEP;
            } else if (LINES_PERHEIGH < 0) {
                STEP2 = (1 + (-LINES_PERHEIGH) / 100) * STEP2;
            }

            // One segment per pixel row is added; segments lying wholly outside the frame are
            // clipped by the canvas.
            for (int i = 0; i < height; i++) {
                path.moveTo(0, i * STEP);
                path.lineTo(width, i * STEP2);
            }
        } else { // vertical
            if (LINES_PERWIDTH > 0) {
                STEP = (1 + LINES_PERWIDTH / 100) * STEP;
            } else if (LINES_PERWIDTH < 0) {
                STEP2 = (1 + (-LINES_PERWIDTH) / 100) * STEP2;
            }

            for (int i = 0; i < width; i++) {
                path.moveTo(i * STEP, 0);
                path.lineTo(i * STEP2, height);
            }
        }

        canvas.drawPath(path, paint);
        paint.reset();

        canvas = new Canvas(bmpResult);
        canvas.drawBitmap(bmpNow, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmpTV, 0, 0, paint);

        bmpNextLayer = mergeLayers(bmpResult, intensity);

        return bmpNextLayer;
    }


    /**
     * Draws the same line pattern as applyFilterTV in previewColor, for on-screen guidance only.
     */
    public static Bitmap previewFilterTV(int DIRECTION, int LINES_PERHEIGH, int LINES_PERWIDTH) {
        Paint paint;
        Canvas canvas;
        Path path;
        Bitmap bmpTV;

        try {
            bmpTV = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpTV = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        int STEP = 15;
        int STEP2 = STEP;
        canvas = new Canvas(bmpTV);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(previewColor);


        path = new Path();
        path.reset();


        if (DIRECTION % 2 == 0) { // horizontal
            if (LINES_PERHEIGH > 0) {
                STEP = (1 + LINES_PERHEIGH / 100) * STEP;
            } else if (LINES_PERHEIGH < 0) {
                STEP2 = (1 + (-LINES_PERHEIGH) / 100) * STEP2;
            }

            for (int i = 0; i < height; i++) {
                path.moveTo(0, i * STEP);
                path.lineTo(width, i * STEP2);
            }
        } else { // vertical
            if (LINES_PERWIDTH > 0) {
                STEP = (1 + LINES_PERWIDTH / 100) * STEP;
            } else if (LINES_PERWIDTH < 0) {
                STEP2 = (1 + (-LINES_PERWIDTH) / 100) * STEP2;
            }

            for (int i = 0; i < width; i++) {
                path.moveTo(i * STEP, 0);
                path.lineTo(i * STEP2, height);
            }
        }

        canvas.drawPath(path, paint);

        return bmpTV;
    }

    /**
     * Keeps bmpOrig under a 3-px grid and merges it at intensity. linesAmount is the gap between
     * lines in pixels, not a count, and horizontal skews the grid by enlarging one end's spacing.
     * The loops start at 1, so no line is drawn on the top or left edge.
     */
    public static Bitmap applyFilterGrid(Bitmap bmpOrig, int intensity, int linesAmount, int horizontal) {
        Paint paint;
        Canvas canvas;
        Bitmap bmpGrid;
        Bitmap bmpNow;

        try {
            bmpGrid = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpNow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpGrid = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpNow = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        int STEP = linesAmount;
        int STEP2 = STEP;

        canvas = new Canvas(bmpGrid);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.BLACK);

        Path path = new Path();
        path.reset();

        if (horizontal > 0) {
            // Integer steps again. With linesAmount 40 and horizontal 100, STEP is 80, so
            // horizontal lines run from (0, 80i) to (width, 40i) and vertical ones from (40i, 0)
            // to (80i, height). Values 1 to 99 change nothing.
            STEP = STEP * (1 + horizontal / 100);
        } else if (horizontal < 0) {
            STEP2 = STEP2 * (1 + (-horizontal) / 100);
        }

        // horizontal
        for (int i = 1; i < height; i++) {
            path.moveTo(0, i * STEP);
            path.lineTo(width, i * STEP2);
        }

        // vertical
        for (int i = 1; i < width; i++) {
            path.moveTo(i * STEP2, 0);
            path.lineTo(i * STEP, height);
        }

        canvas.drawPath(path, paint);
        paint.reset();

        canvas = new Canvas(bmpNow);
        canvas.drawBitmap(bmpOrig, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmpGrid, 0, 0, paint);

        bmpNextLayer = mergeLayers(bmpNow, intensity);

        return bmpNextLayer;
    }

    /**
     * Preview of applyFilterGrid: identical grid geometry drawn in previewColor.
     */
    public static Bitmap previewFilterGrid(int linesAmount, int horizontal) {
        Paint paint;
        Canvas canvas;
        Bitmap bmpGrid;

        try {
            bmpGrid = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpGrid = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        int STEP = linesAmount;
        int STEP2 = STEP;

        canvas = new Canvas(bmpGrid);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(previewColor);

        Path path = new Path();
        path.reset();

        if (horizontal > 0) {
            STEP = STEP * (1 + horizontal / 100);
        } else if (horizontal < 0) {
            STEP2 = STEP2 * (1 + (-horizontal) / 100);
        }

        // horizontal
        for (int i = 1; i < height; i++) {
            path.moveTo(0, i * STEP);
            path.lineTo(width, i * STEP2);
        }

        // vertical
        for (int i = 1; i < width; i++) {
            path.moveTo(i * STEP2, 0);
            path.lineTo(i * STEP, height);
        }

        canvas.drawPath(path, paint);

        return bmpGrid;
    }

    /**
     * Turns bmpNow into a black-and-white change map and uses it as a mask on orig, merged at
     * intensity. isBetonite true makes the black, unchanged pixels transparent, so only change
     * points keep orig. isBetonite false makes the white ones transparent, so only the flat runs
     * keep it. Both bitmaps are read at the shared width × height.
     */
    @SuppressLint("Range")
	public static Bitmap applyFilterPixels(Bitmap bmpNow, Bitmap orig, boolean isBetonite, int intensity) {
        Canvas canvas;
        Paint paint;
        ColorMatrix colorMatrix;
        Bitmap bmpGray = null;
        Bitmap bmpPixels = null;
        Bitmap bmpResult = null;

        try {
            bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpPixels = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpPixels = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        int color = Color.WHITE;
        int blackColor = Color.BLACK;
        int colorToReplace = Color.WHITE;
        if (isBetonite)
            colorToReplace = blackColor;
        else
            colorToReplace = color;

        canvas = new Canvas(bmpGray);
        colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        canvas.drawBitmap(bmpNow, 0, 0, paint);

        // getPixels needs at least width × height entries. The scan below treats the array as one
        // sequence, so the comparison carries over from the last pixel of a row to the first of
        // the next.
        int[] pixels = new int[height * width];
        bmpGray.getPixels(pixels, 0, width, 0, 0, width, height);
        bmpPixels.setPixels(pixels, 0, width, 0, 0, width, height);
        // The starting values are full ARGB colours, all negative ints, which never equal a 0 to
        // 255 channel value. So the first pixel always counts as a change and turns white.
        int colorOld = Color.RED;
        int colorOld2 = Color.GREEN;
        int colorOld3 = Color.BLUE;

        // a pixel equal to its predecessor becomes black, any change of colour becomes white
        for (int y = 0; y < height * width; y++) {
            if (colorOld == Color.red(pixels[y]) && colorOld2 == Color.green(pixels[y]) && colorOld3 == Color.blue
                    (pixels[y])) {
                pixels[y] = blackColor;
            } else {
                colorOld = Color.red(pixels[y]);
                colorOld2 = Color.green(pixels[y]);
                colorOld3 = Color.blue(pixels[y]);
                pixels[y] = color;
            }
        }

        bmpPixels.setPixels(pixels, 0, width, 0, 0, width, height);

        paint.reset();

        int[] pix = new int[height * width];
        bmpPixels.getPixels(pix, 0, width, 0, 0, width, height);
        bmpGray.setPixels(pix, 0, width, 0, 0, width, height);

        // Color.alpha(0) is 0, fully transparent, so matching pixels drop out of the mask. The
        // test compares the whole ARGB value against exact white 0xffffffff or black 0xff000000.
        for (int i = 0; i < height * width; i++) {
            if (pix[i] == colorToReplace) {
                pix[i] = Color.alpha(0);
            }
        }

        // The marked pixels go into bmpGray, which serves as the DST_IN mask below.
        bmpGray.setPixels(pix, 0, width, 0, 0, width, bmpGray.getHeight());

        paint.reset();

        // From here the original, unfiltered bitmap is what gets masked; bmpNow only supplied the
        // pattern.
        bmpNow = orig;
        canvas = new Canvas(bmpResult);

        canvas.drawBitmap(bmpNow, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmpGray, 0, 0, paint);

        bmpNextLayer = mergeLayers(bmpResult, intensity);

        return bmpNextLayer;
    }

    /**
     * Thresholds bmpNow into pure black and white. It makes one of the two transparent, black by
     * default and white when isBetonite, and uses the rest as a mask on orig, merged at intensity.
     */
    public static Bitmap applyFilterBinary(Bitmap bmpNow, Bitmap orig, boolean isBetonite, int intensity) {
        Canvas canvas;
        Paint paint;
        ColorMatrix colorMatrix;
        Bitmap bmpBinary;
        Bitmap bmpColor;
        Bitmap bmpResult;

        try {
            bmpBinary = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpColor = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpBinary = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpColor = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        int color = Color.WHITE;
        int colorBlack = Color.BLACK;
        int colorToReplace = colorBlack;
        if (isBetonite)
            colorToReplace = color;

        canvas = new Canvas(bmpBinary);
        colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        paint = new Paint();

        // threshold: each channel becomes either 0 or 255
        float[] mMatrix = {255, 0, 0, 1, -(128 * 255), 0, 255, 0, 1, -(128 * 255), 0, 0, 255, 1, -(128 * 255), 0, 0,
                0, 1, 0,};
        // Each colour row computes 255·G + A − 32640 on the gray value G, with channels 0 to 255.
        // For an opaque pixel that is 255·(G − 127), clamped to 0 to 255, so G of 128 or more
        // gives 255 and G of 127 or less gives 0. The alpha row copies alpha.
        ColorMatrix colorMatrix2 = new ColorMatrix(mMatrix);
        // postConcat applies the saturation matrix first and the threshold second, so the
        // threshold sees gray values.
        colorMatrix.postConcat(colorMatrix2);

        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        canvas.drawBitmap(bmpNow, 0, 0, paint);
        paint.reset();

        int[] pixels = new int[height * width];
        bmpBinary.getPixels(pixels, 0, width, 0, 0, width, height);
        // bmpColor takes the thresholded pixels and, after the replacement loop, becomes the mask.
        bmpColor.setPixels(pixels, 0, width, 0, 0, width, height);

        for (int y = 0; y < height * width; y++) {
            if (pixels[y] == colorToReplace) {
                pixels[y] = Color.alpha(0);
            }
        }

        bmpColor.setPixels(pixels, 0, width, 0, 0, width, height);

        paint.reset();

        bmpNow = orig;
        canvas = new Canvas(bmpResult);

        canvas.drawBitmap(bmpNow, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmpColor, 0, 0, paint);

        bmpNextLayer = mergeLayers(bmpResult, intensity);

        return bmpNextLayer;
    }

    /**
     * Scales bmpOrig to cover the frame while keeping its aspect ratio. It merges the result into
     * the stored eraser mask and stores a frame-sized, centred copy in bmpCurrentEraseApply for
     * mergeLayers.
     */
    public static void applyErase(Bitmap bmpOrig) {
        Bitmap bmpNow;
        try {
            bmpNow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpNow = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return;
        }

        // As named, w holds bmpOrig's height and h its width, and the ratios below use them that
        // way.
        int w = bmpOrig.getHeight();
        int h = bmpOrig.getWidth();

        int nW = width, nH = height;
        int defW = 0, defH = 0;
        // Portrait frame: bmpOrig's height is scaled to the frame height and the result is centred
        // horizontally. Example: a 1080×1920 frame and a 720×1280 bitmap give r 1.5, a 1080×1920
        // result and no offset.
        if (width < height) {
            float r = (float) height / w;
            nW = (int) (h * r);
            nH = height;
            defW = -(nW - width) / 2;
        } else {
            // Landscape or square frame: a bitmap taller than wide is scaled to the frame width
            // and centred vertically; otherwise it is scaled to the frame height. Example: a
            // 1920×1080 frame and a 1000×500 bitmap give r 2.16, a 2160×1080 result and defW −120.
            if (w > h) {
                float r = (float) width / h;
                nW = width;
                nH = (int) (w * r);
                defH = -(nH - height) / 2;
            } else {
                float r = (float) height / w;
                nW = (int) (h * r);
                nH = height;
                defW = -(nW - width) / 2;
            }
        }

        // The scaled copy is nW × nH and usually overhangs the frame in one direction; the
        // negative offset centres it.
        Bitmap bmp = Bitmap.createScaledBitmap(bmpOrig, nW, nH, true);
        bmpCurrentErase = mergeErase(bmp, nW, nH);
        Canvas canvas = new Canvas(bmpNow);

        canvas.drawBitmap(bmpCurrentErase, defW, defH, null);
        bmpCurrentEraseApply = bmpNow;
    }

    /**
     * On the first call, with no stored mask, this records w × h and returns bmpAdd itself. Later
     * calls draw the stored mask centred on the new size and add bmpAdd with DARKEN. Example: a
     * stored mask 2160 wide and a new one 1080 wide give defW −540.
     */
    public static Bitmap mergeErase(Bitmap bmpAdd, int w, int h) {
        Bitmap bmpNow;
        try {
            bmpNow = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpNow = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        if (bmpCurrentErase == null) {
            oldBrushEW = w;
            oldBrushEH = h;

            return bmpAdd;
        } else {
            int defW, defH;
            if (oldBrushEW != w || oldBrushEH != h) {
                defW = -(oldBrushEW - w) / 2;
                defH = -(oldBrushEH - h) / 2;
            } else {
                defW = 0;
                defH = 0;
            }

            oldBrushEW = w;
            oldBrushEH = h;

            Canvas canvas;
            Paint paint = new Paint();
            canvas = new Canvas(bmpNow);
            canvas.drawBitmap(bmpCurrentErase, defW, defH, null);
            // DARKEN's result alpha is Sa + Da − Sa·Da, so a pixel opaque in either bitmap stays
            // opaque and strokes accumulate. Where both overlap, the darker colour wins.
            paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DARKEN));
            canvas.drawBitmap(bmpAdd, 0, 0, paint);
        }

        return bmpNow;
    }

    /**
     * Like applyErase, this scales bmpNow to cover the frame, with w and h again holding its
     * height and width. It merges the result into bmpCurrentBrush and keeps bmpOrig only where the
     * accumulated brush mask is opaque.
     */
    public static Bitmap applyBrush(Bitmap bmpOrig, Bitmap bmpNow, int intensity) {
        Canvas canvas;
        Paint paint;
        Bitmap bmpBrush;

        try {
            bmpBrush = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpBrush = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        int w = bmpNow.getHeight();
        int h = bmpNow.getWidth();

        int nW = width, nH = height;
        int defW = 0, defH = 0;
        if (width < height) {
            float r = (float) height / w;
            nW = (int) (h * r);
            nH = height;
            defW = -(nW - width) / 2;
        } else {
            if (w > h) {
                float r = (float) width / h;
                nW = width;
                nH = (int) (w * r);
                defH = -(nH - height) / 2;
            } else {
                float r = (float) height / w;
                nW = (int) (h * r);
                nH = height;
                defW = -(nW - width) / 2;
            }
        }

        Bitmap bmp = Bitmap.createScaledBitmap(bmpNow, nW, nH, true);
        bmpCurrentBrush = mergeBrush(bmp, nW, nH);
        paint = new Paint();
        canvas = new Canvas(bmpBrush);
        canvas.drawBitmap(bmpOrig, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmpCurrentBrush, defW, defH, paint);

        // The brush cut goes through mergeLayers like any other effect, so the eraser and the base
        // layer still apply.
        bmpNextLayer = mergeLayers(bmpBrush, intensity);

        return bmpNextLayer;
    }


	/**
	 * Brush counterpart of mergeErase. It returns brush itself on the first call; otherwise it
	 * draws the stored brush centred on the new w × h and adds brush with DARKEN, so strokes
	 * accumulate. Example: a stored 1000×1000 mask and a new 800×800 one give offsets of −100.
	 */
	public static Bitmap mergeBrush(Bitmap brush, int w, int h) {
		Bitmap bmpNew;

		try {
			bmpNew = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			bmpNew = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		} catch (Exception ex) {
			return null;
		}

		int offsetW = 0, offsetH = 0;

		if (bmpCurrentBrush == null) {
			oldBrushW = w;
			oldBrushH = h;
			return brush;
		} else if (oldBrushW == w && oldBrushH == h) {
			offsetW = 0;
			offsetH = 0;
		} else {
			offsetW = - ((oldBrushW - w) / 2);
			offsetH = - ((oldBrushH - h) / 2);
		}

		oldBrushW = w;
		oldBrushH = h;

		Canvas newCanvas = new Canvas(bmpNew);
		Paint paint = new Paint();

		newCanvas.drawBitmap(bmpCurrentBrush, offsetW, offsetH, null);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

		newCanvas.drawBitmap(brush, 0, 0, paint);

		return bmpNew;
	}

	/**
	 * Keeps the layer inside a rectangle inset sizeMask pixels from every edge, or outside it with
	 * inverseMask. The rectangle is rotated by angle degrees about the frame centre shifted by
	 * offX and offY. A nonzero thicknessMask draws only an outline of that width, and radius
	 * rounds the corners. The cut is merged at alpha.
	 */
	public static Bitmap applyMaskFrame (Bitmap bmpLayer, int offX, int offY, int thicknessMask, int sizeMask, int angle, boolean inverseMask, int blurMask, int alpha, int radius) {

		// Coordinates of the center of image
		int maskX = (width / 2) + offX, maskY = (height / 2) + offY;

		Bitmap output;
		Bitmap bmpTemp;

		try {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmpTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bmpTemp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Exception ex) {
			return null;
		}

		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();

		// Inverse: the mask starts opaque white and the shape is CLEARed out of it, so the layer
		// survives everywhere except inside the frame.
		if (inverseMask) {
			canvas.drawColor(Color.WHITE);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			if (blurMask != 0 && blurMode == 1) paint.setMaskFilter(new BlurMaskFilter(blurMask, blurFilter[1]));
		} else {
			if (blurMask != 0) paint.setMaskFilter(new BlurMaskFilter(blurMask, blurFilter[blurMode]));
		}

		paint.setColor(Color.BLACK);

		// With thickness 0 the style stays FILL and the whole rectangle is solid.
		if (thicknessMask != 0) paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thicknessMask);

		if (radius != 0) paint.setPathEffect(new CornerPathEffect(radius));

		Path path = new Path();
		path.reset();
		// Example: a 1000×800 frame with sizeMask 100 gives corners (100,100) and (900,700). offX
		// and offY move only the rotation pivot, not the rectangle.
		path.moveTo(sizeMask, sizeMask);
		path.lineTo(width - sizeMask, sizeMask);
		path.lineTo(width - sizeMask, height - sizeMask);
		path.lineTo(sizeMask, height - sizeMask);
		path.close();

		if (angle != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(angle, maskX, maskY);
			path.transform(matrix);
		}

		canvas.drawPath(path, paint);

		paint.reset();

		Canvas canvasMask = new Canvas(bmpTemp);
		canvasMask.drawBitmap(bmpLayer, 0, 0, null);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvasMask.drawBitmap(output, 0, 0, paint);

		bmpNextLayer = mergeLayers(bmpTemp, alpha);

		return bmpNextLayer;
	}

	/**
	 * Preview of applyMaskFrame in previewColor. isPreSetted plays the role of inverseMask: it
	 * fills the frame and clears the shape.
	 */
	public static Bitmap previewMaskFrame (int offX, int offY, int thicknessMask, int sizeMask, int angle, int radius, boolean isPreSetted) {

		// Coordinates of the center of image
		int maskX = (width / 2) + offX, maskY = (height / 2) + offY;

		Bitmap output;

		try {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Exception ex) {
			return null;
		}

		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();

		if (isPreSetted) {
			canvas.drawColor(previewColor);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		paint.setColor(previewColor);

		if (thicknessMask != 0) paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thicknessMask);

		if (radius != 0) paint.setPathEffect(new CornerPathEffect(radius));

		Path path = new Path();
		path.reset();
		path.moveTo(sizeMask, sizeMask);
		path.lineTo(width - sizeMask, sizeMask);
		path.lineTo(width - sizeMask, height - sizeMask);
		path.lineTo(sizeMask, height - sizeMask);
		path.close();

		if (angle != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(angle, maskX, maskY);
			path.transform(matrix);
		}

		canvas.drawPath(path, paint);

		return output;
	}

	/**
	 * Keeps the layer under countParticles random circles and merges it at alpha. Each circle gets
	 * a random radius below radiusParticle and a random mask alpha from 0 to 254. When
	 * thicknessParticle is nonzero it also gets a random stroke width below that value; otherwise
	 * it is filled. An optional black shadow softens its edge.
	 */
	public static Bitmap applyMaskParticle(Bitmap bmpLayer, int radiusParticle, int countParticles, int alpha, int thicknessParticle, int shadowParticle) {

		// shadowParticle 90 gives shadow radii 0..29. Values under 3 give 0 and no shadow.
		int randomShadowParticle = shadowParticle / 3;

		Bitmap output;
		Bitmap bmpTemp;

		try {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmpTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bmpTemp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Exception ex) {
			return null;
		}

		Canvas canvas = new Canvas(output);
		// A new unseeded Random on each call, so the pattern differs every time.
		Random random = new Random();
		Paint paint = new Paint();

		if (thicknessParticle != 0) paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);

		for (int i = 0; i < countParticles; i++) {
			// nextInt requires a positive bound. thicknessParticle and the shadow value are
			// guarded by their != 0 tests, while radiusParticle, width and height must be above 0
			// or nextInt throws IllegalArgumentException.
			if (thicknessParticle != 0) paint.setStrokeWidth(random.nextInt(thicknessParticle));
			// nextInt(255) tops out at 254, so a single particle never keeps the layer at full
			// strength.
			paint.setAlpha(random.nextInt(255));
			// The shadow stays on the paint for later circles; a radius of 0 drawn by nextInt
			// removes it for that circle.
			if (randomShadowParticle != 0) paint.setShadowLayer(random.nextInt(randomShadowParticle), 0, 0, Color.BLACK);

			canvas.drawCircle(random.nextInt(width), random.nextInt(height), random.nextInt(radiusParticle), paint);
		}

		paint.reset();

		Canvas canvasMask = new Canvas(bmpTemp);
		canvasMask.drawBitmap(bmpLayer, 0, 0, null);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvasMask.drawBitmap(output, 0, 0, paint);

		bmpNextLayer = mergeLayers(bmpTemp, alpha);

		return bmpNextLayer;
	}

	/**
	 * Keeps the layer under countLines random straight strokes and merges at alpha. Even
	 * iterations draw a near-vertical line between random x positions at the top and bottom. Odd
	 * iterations draw a near-horizontal line between random y positions at the left and right. The
	 * ends extend thicknessLine beyond the edges, so no stroke end shows inside the frame.
	 */
	public static Bitmap applyMaskWeb(Bitmap bmpLayer, int countLines, int alpha, int thicknessLine, int shadowLine) {

		int randomShadowLine = shadowLine / 3;

		Bitmap output;
		Bitmap bmpTemp;

		try {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmpTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bmpTemp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Exception ex) {
			return null;
		}

		Canvas canvas = new Canvas(output);
		Random random = new Random();
		Paint paint = new Paint();

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);

		for (int i = 0; i < countLines; i++ ) {

			// thicknessLine must be positive, since nextInt throws IllegalArgumentException for 0;
			// widths run from 0 to thicknessLine − 1.
			paint.setStrokeWidth(random.nextInt(thicknessLine));
			paint.setAlpha(random.nextInt(255));
			if (randomShadowLine != 0) paint.setShadowLayer(random.nextInt(randomShadowLine), 0, 0, Color.BLACK);

			if (i%2==0) canvas.drawLine(random.nextInt(width), -thicknessLine, random.nextInt(width), height + thicknessLine, paint);
			else canvas.drawLine(-thicknessLine, random.nextInt(height), width + thicknessLine, random.nextInt(height), paint);
		}

		paint.reset();

		Canvas canvasMask = new Canvas(bmpTemp);
		canvasMask.drawBitmap(bmpLayer, 0, 0, null);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvasMask.drawBitmap(output, 0, 0, paint);

		bmpNextLayer = mergeLayers(bmpTemp, alpha);

		return bmpNextLayer;
	}

	/**
	 * Keeps the layer under countLines parallel streaks of one direction, each starting at a
	 * random point, and merges at alpha.
	 */
	public static Bitmap applyMaskRain(Bitmap bmpLayer, int lengthRain, int countLines, int alpha, int thicknessLine, int angleRain, int shadowLine) {

		int randomShadowLine = shadowLine / 3;
		int dX, dY;

		switch (angleRain){
			// dX and dY are given per unit of lengthRain. angleRain 1 runs straight down and 4
			// horizontal; 2 and 3 slant right, and 5 and 6 slant left. 0 or any other value gives
			// 30 right for 70 down. Example: lengthRain 2 with angleRain 3 gives a streak of 120
			// by 80.
			default:        dX = 30*lengthRain;  dY = 70*lengthRain;   break;
			case 1: dX = 0*lengthRain;   dY = 100*lengthRain; break;
			case 2: dX = 60*lengthRain;  dY = 70*lengthRain;  break;
			case 3: dX = 60*lengthRain;  dY = 40*lengthRain;  break;
			case 4: dX = 100*lengthRain; dY = 0*lengthRain;   break;
			case 5: dX = -60*lengthRain; dY = 40*lengthRain;  break;
			case 6: dX = -30*lengthRain; dY = 70*lengthRain;  break;
		}

		Bitmap output;
		Bitmap bmpTemp;

		try {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmpTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bmpTemp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Exception ex) {
			return null;
		}

		Random random = new Random();

		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);

		for (int i = 0; i < countLines; i++ ) {

			// thicknessLine must be positive here as well for nextInt.
			paint.setStrokeWidth(random.nextInt(thicknessLine));
			paint.setAlpha(random.nextInt(255));
			if (randomShadowLine != 0) paint.setShadowLayer(random.nextInt(randomShadowLine), 0, 0, Color.BLACK);

			int x0 = random.nextInt(width);
			int y0 = random.nextInt(height);

			// Streaks may run past the frame and are clipped, so streaks starting near the right
			// or bottom edge appear shorter.
			canvas.drawLine(x0, y0, x0 + dX, y0 + dY, paint);
		}

		paint.reset();

		Canvas canvasMask = new Canvas(bmpTemp);
		canvasMask.drawBitmap(bmpLayer, 0, 0, null);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvasMask.drawBitmap(output, 0, 0, paint);

		bmpNextLayer = mergeLayers(bmpTemp, alpha);

		return bmpNextLayer;
	}

	/**
	 * Draws one vertical previewColor stroke of length length·100 centred on the frame; length 3
	 * spans 300 px, from 150 above to 150 below the centre. It shows neither angle nor count.
	 */
	public static Bitmap previewMaskRain (int thicknessMask, int length) {

		// Coordinates of the center of image
		int maskX = (width / 2), maskY = (height / 2);

		Bitmap output;

		try {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Exception ex) {
			return null;
		}

		int sizeMask = length*100;

		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();

		paint.setColor(previewColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thicknessMask);

		canvas.drawLine(maskX , maskY - sizeMask/2, maskX, maskY + sizeMask/2, paint);

		return output;
	}

	/**
	 * Draws a glasses-shaped mask over each detected face, fitted to the eyes, and keeps the layer
	 * there, or outside with inverseMask, merged at alpha. With null or empty faces, skipFaces, or
	 * any face missing a needed landmark, it delegates to applyMaskGlasses with the caller's
	 * geometry. In that last case, shapes already drawn for earlier faces are discarded.
	 */
	public static Bitmap applyMaskGlassesFace (Bitmap bmpLayer, int offX, int offY, int thicknessMask, int sizeMask, int angle, boolean inverseMask, int blurMask, int alpha, SparseArray<Face> mFaces, boolean skipFaces) {

		// Coordinates of the center of image
		int maskX = (width / 2) + offX;

		Bitmap output;
		Bitmap bmpTemp;

		try {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmpTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bmpTemp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Exception ex) {
			return null;
		}

		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();

		if (inverseMask) {
			canvas.drawColor(Color.WHITE);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			if (blurMask != 0 && blurMode == 1) paint.setMaskFilter(new BlurMaskFilter(blurMask, blurFilter[1]));
		} else {
			if (blurMask != 0) paint.setMaskFilter(new BlurMaskFilter(blurMask, blurFilter[blurMode]));
		}

		paint.setColor(Color.BLACK);

		if (thicknessMask != 0) paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thicknessMask);

		if (mFaces != null) {

			if (mFaces.size() == 0 || skipFaces) {
				return applyMaskGlasses(bmpLayer, offX, offY, thicknessMask, sizeMask, angle, inverseMask, blurMask, alpha);
			}

			// All faces draw into the same mask, so each face gets its own glasses in one pass.
			for (int i = 0; i < mFaces.size(); i++) {

				int leCanvasX = 0;
				int leCanvasY = 0;
				int reCanvasX = 0;
				int reCanvasY = 0;

				Face face = mFaces.valueAt(i);
				// Each landmark's position is cast to int. NOSE_BASE fixes the horizontal centre,
				// and LEFT_EYE and RIGHT_EYE give the eye points; other landmark types are
				// ignored.
				for (Landmark landmark : face.getLandmarks()) {
					int cx = (int) (landmark.getPosition().x);
					int cy = (int) (landmark.getPosition().y);
					switch (landmark.getType()) {
						case Landmark.NOSE_BASE:
							maskX = cx;
							break;
						case Landmark.LEFT_EYE:
							leCanvasX = cx;
							leCanvasY = cy;
							break;
						case Landmark.RIGHT_EYE:
							reCanvasX = cx;
							reCanvasY = cy;
							break;
					}
				}

				// A zero coordinate is treated as a missing landmark, which also excludes a point
				// exactly on the left or top edge.
				if (maskX != 0 && leCanvasX != 0 && leCanvasY != 0 && reCanvasX != 0 && reCanvasY != 0) {
					// Tilt angle and mask size from the line between the eyes
					if (leCanvasY > reCanvasY) {
						int m, d;
						double f;

						m = leCanvasX - reCanvasX;
						d = leCanvasY - reCanvasY;

						f = Math.sqrt(m*m + d*d);

						// The law of cosines with f² = m² + d² reduces to acos(m / f), the
						// eye-line tilt in radians, turned into degrees. Example: m = 100, d = 10
						// gives f ≈ 100.5, acos ≈ 0.0997 and angle = 5. m must be nonzero, since the
						// denominator is 2·m·f.
						angle = (int) Math.toDegrees(Math.acos((m*m + f*f - d*d) / (2 * m * f)));

						// The shape is then centred at the right eye's height, the higher of the
						// two on screen.
						leCanvasY = reCanvasY;
						// sizeMask becomes the eye distance, so the glasses scale with the face;
						// the outline is roughly 2.3 times that distance wide.
						sizeMask = (int) f;

					} else if (leCanvasY < reCanvasY) {
						int m, d;
						double f;

						m = leCanvasX - reCanvasX;
						d = reCanvasY - leCanvasY;

						f = Math.sqrt(m*m + d*d);

						// Mirror case: the left eye is higher, so the tilt is negated and
						// leCanvasY stays at the left eye's height.
						angle = (int) -Math.toDegrees(Math.acos((m*m + f*f - d*d) / (2 * m * f)));

						sizeMask = (int) f;

					} else {
						// Level eyes: no tilt, and sizeMask keeps the caller's value instead of
						// the eye distance.
						angle = 0;
					}
				} else return applyMaskGlasses(bmpLayer, offX, offY, thicknessMask, sizeMask, angle, inverseMask, blurMask, alpha);

				Path path = new Path();
				path.reset();

				// The outline is symmetric about maskX. Its control points reach from
				// 0.25·sizeMask above to 0.66·sizeMask below the eye line, and out to about
				// 1.15·sizeMask on each side. The left lens is traced first, then the right.
				path.moveTo(maskX, leCanvasY + sizeMask*0.06f);

				path.quadTo( maskX - sizeMask*0.13f, leCanvasY + sizeMask*0.06f,
						maskX - sizeMask*0.2f, leCanvasY + sizeMask*0.3f);

				path.quadTo( maskX - sizeMask*0.26f, leCanvasY + sizeMask*0.66f,
						maskX - sizeMask*0.9f, leCanvasY + sizeMask*0.5f);

				path.quadTo( maskX - sizeMask*1.1f, leCanvasY + sizeMask*0.4f,
						maskX - sizeMask*1.1f, leCanvasY);

				path.quadTo( maskX - sizeMask*1.1f, leCanvasY - sizeMask*0.04f,
						maskX - sizeMask*1.15f, leCanvasY - sizeMask*0.05f);

				path.quadTo( maskX - sizeMask*1.17f, leCanvasY - sizeMask*0.1f,
						maskX - sizeMask*1.15f, leCanvasY - sizeMask*0.15f);

				path.quadTo( maskX - sizeMask*0.6f, leCanvasY - sizeMask*0.25f,
						maskX - sizeMask*0.2f, leCanvasY - sizeMask*0.15f);

				path.quadTo( maskX, leCanvasY - sizeMask*0.1f,
						maskX + sizeMask*0.2f, leCanvasY - sizeMask*0.15f);

				path.quadTo( maskX + sizeMask*0.6f, leCanvasY - sizeMask*0.25f,
						maskX + sizeMask*1.15f, leCanvasY - sizeMask*0.15f);

				path.quadTo( maskX + sizeMask*1.17f, leCanvasY - sizeMask*0.1f,
						maskX + sizeMask*1.15f, leCanvasY - sizeMask*0.05f);

				path.quadTo( maskX + sizeMask*1.1f, leCanvasY - sizeMask*0.04f,
						maskX + sizeMask*1.1f, leCanvasY);

				path.quadTo( maskX + sizeMask*1.1f, leCanvasY + sizeMask*0.4f,
						maskX + sizeMask*0.9f, leCanvasY + sizeMask*0.5f);

				path.quadTo( maskX + sizeMask*0.26f, leCanvasY + sizeMask*0.66f,
						maskX + sizeMask*0.2f, leCanvasY + sizeMask*0.3f);

				path.quadTo( maskX + sizeMask*0.13f, leCanvasY + sizeMask*0.06f,
						maskX, leCanvasY + sizeMask*0.06f);

				path.close();

				if (angle != 0) {
					Matrix matrix = new Matrix();
					// The pivot is the bridge point on the eye line, so the shape tilts about the
					// point between the eyes.
					matrix.setRotate(angle, maskX, leCanvasY);
					path.transform(matrix);
				}

				canvas.drawPath(path, paint);
			}

			// After all faces, the combined mask is applied once and merged at alpha.
			paint.reset();

			Canvas canvasMask = new Canvas(bmpTemp);
			canvasMask.drawBitmap(bmpLayer, 0, 0, null);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvasMask.drawBitmap(output, 0, 0, paint);

			bmpNextLayer = mergeLayers(bmpTemp, alpha);

			return bmpNextLayer;

		} else return applyMaskGlasses(bmpLayer, offX, offY, thicknessMask, sizeMask, angle, inverseMask, blurMask, alpha);
	}


    /**
     * Preview counterpart of applyMaskGlassesFace in previewColor; expand fills the frame and
     * clears the shape. It falls back to previewMaskGlasses when faces is null or empty, when
     * showLandmarks is true, or when any face lacks a landmark.
     */
    public static Bitmap previewMaskGlassesFace(
            int dx, int dy, int strokeWidth, int myWidth, int myRotation, SparseArray<Face> faces, boolean showLandmarks, boolean expand) {
        int centerX = width / 2 + dx;
        // The starting height has no dy term; on the face path it is replaced by an eye's y.
        int centerY = height / 2;
        Bitmap bmpMask;
        try {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas cnvMask = new Canvas(bmpMask);

        Paint paint = new Paint();
        if (expand) {
            cnvMask.drawColor(previewColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        paint.setColor(previewColor);
        if (strokeWidth != 0)
            paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        if (faces == null) {
            return previewMaskGlasses(
                    dx, dy, strokeWidth, myWidth, myRotation, expand);
        } else if (faces.size() != 0 && !showLandmarks) {
            for (int i = 0; i < faces.size(); i++) {
                Face face = faces.valueAt(i);
                int leftEyeX = 0, leftEyeY = 0, rightEyeX = 0, rightEyeY = 0;
                for (Landmark landmark : face.getLandmarks()) {
                    int type = landmark.getType();
                    switch (type) {
                        case Landmark.LEFT_EYE:
                            leftEyeX = (int) landmark.getPosition().x;
                            leftEyeY = (int) landmark.getPosition().y;
                            break;
                        case Landmark.NOSE_BASE:
                            centerX = (int) landmark.getPosition().x;
                            break;
                        case Landmark.RIGHT_EYE:
                            rightEyeX = (int) landmark.getPosition().x;
                            rightEyeY = (int) landmark.getPosition().y;
                            break;
                    }
                }
                // Returning here discards any glasses already drawn for earlier faces.
                if (centerX == 0 || leftEyeX == 0 || leftEyeY == 0 || rightEyeX == 0 || rightEyeY == 0) {
                    return previewMaskGlasses(dx, dy, strokeWidth, myWidth, myRotation, expand);
                }
                // Size and tilt of the glasses follow the line between the eyes
                centerY = leftEyeY;
                int dX = leftEyeX - rightEyeX;
                if (leftEyeY > rightEyeY) {
                    int dY = leftEyeY - rightEyeY;
                    double a = Math.sqrt(dX * dX + dY * dY);
                    double b = dX * dX + a * a - dY * dY;
                    double c = 2 * dX * a;
                    // Acos gives radians and setRotate takes degrees. Since a² = dX² + dY², b
                    // reduces to 2·dX² and b/c to dX/a. For dX 100 and dY 10: a ≈ 100.5, dX/a ≈
                    // 0.995, acos ≈ 0.0997, in degrees 5.7, which truncates to 5.
                    myRotation = (int) Math.toDegrees(Math.acos(b / c));
                    // The left eye is lower here, so the shape is centred at the right eye's
                    // height.
                    centerY = rightEyeY;
                    myWidth = (int) a;
                } else if (leftEyeY < rightEyeY) {
                    int dY = rightEyeY - leftEyeY;
                    double a = Math.sqrt(dX * dX + dY * dY);
                    double b = dX * dX + a * a - dY * dY;
                    double c = 2 * dX * a;
                    myRotation = (int) -Math.toDegrees(Math.acos(b / c));
                    myWidth = (int) a;
                } else {
                    myRotation = 0;
                }

                Path path = new Path();
                path.reset();
                path.moveTo(centerX, centerY + myWidth * 0.06f);
                path.quadTo(centerX - myWidth * 0.13f, centerY + myWidth * 0.06f, centerX - myWidth * 0.2f, centerY + myWidth * 0.3f);
                path.quadTo(centerX - myWidth * 0.26f, centerY + myWidth * 0.66f, centerX - myWidth * 0.9f, centerY + myWidth * 0.5f);
                path.quadTo(centerX - myWidth * 1.1f, centerY + myWidth * 0.4f, centerX - myWidth * 1.1f, centerY);
                path.quadTo(centerX - myWidth * 1.1f, centerY - myWidth * 0.04f, centerX - myWidth * 1.15f, centerY - myWidth * 0.05f);
                path.quadTo(centerX - myWidth * 1.17f, centerY - myWidth * 0.1f, centerX - myWidth * 1.15f, centerY - myWidth * 0.15f);
                path.quadTo(centerX - myWidth * 0.6f, centerY - myWidth * 0.25f, centerX - myWidth * 0.2f, centerY - myWidth * 0.15f);
                path.quadTo(centerX, centerY - myWidth * 0.1f, centerX + myWidth * 0.2f, centerY - myWidth * 0.15f);
                path.quadTo(centerX + myWidth * 0.6f, centerY - myWidth * 0.25f, centerX + myWidth * 1.15f, centerY - myWidth * 0.15f);
                path.quadTo(centerX + myWidth * 1.17f, centerY - myWidth * 0.1f, centerX + myWidth * 1.15f, centerY - myWidth * 0.05f);
                path.quadTo(centerX + myWidth * 1.1f, centerY - myWidth * 0.04f, centerX + myWidth * 1.1f, centerY);
                path.quadTo(centerX + myWidth * 1.1f, centerY + myWidth * 0.4f, centerX + myWidth * 0.9f, centerY + myWidth * 0.5f);
                path.quadTo(centerX + myWidth * 0.26f, centerY + myWidth * 0.66f, centerX + myWidth * 0.2f, centerY + myWidth * 0.3f);
                path.quadTo(centerX + myWidth * 0.13f, centerY + myWidth * 0.06f, centerX, centerY + myWidth * 0.06f);
                path.close();
                if (myRotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(myRotation, centerX, centerY);
                    path.transform(matrix);
                }
                cnvMask.drawPath(path, paint);
            }
        } else {
            return previewMaskGlasses(dx, dy, strokeWidth, myWidth, myRotation, expand);
        }
        return bmpMask;
    }

    // Maska очки
    public static Bitmap applyMaskGlasses(
            Bitmap bmpTarget,
            int dx, int dy, int strokeWidth, int myWidth, int myRotation, boolean expand, int blurRadius, int alpha) {
        // Draws the glasses outline centred at the frame centre shifted by dx and dy, scaled by
        // myWidth and rotated by myRotation degrees. It keeps the layer inside the outline, or
        // outside with expand, merged at alpha. A nonzero strokeWidth draws only the outline.
        // blurRadius softens the edge, limited to NORMAL blur when expand is set.
        int centerX = width / 2 + dx;
        int centerY = height / 2 + dy;
        // Mask
        Bitmap bmpMask;
        Bitmap bmpResult;
        try {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas cnvMask = new Canvas(bmpMask);
        Paint paint = new Paint();
        if (expand) {
            cnvMask.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (blurRadius != 0 && blurMode == 1)
                paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[1]));
        } else if (blurRadius != 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[blurMode]));
        }
        paint.setColor(Color.BLACK);
        if (strokeWidth != 0)
            paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();
        path.moveTo(centerX, centerY + myWidth * 0.06f);
        path.quadTo(centerX - myWidth * 0.13f, centerY + myWidth * 0.06f, centerX - myWidth * 0.2f, centerY + myWidth * 0.3f);
        path.quadTo(centerX - myWidth * 0.26f, centerY + myWidth * 0.66f, centerX - myWidth * 0.9f, centerY + myWidth * 0.5f);
        path.quadTo(centerX - myWidth * 1.1f, centerY + myWidth * 0.4f, centerX - myWidth * 1.1f, centerY);
        path.quadTo(centerX - myWidth * 1.1f, centerY - myWidth * 0.04f, centerX - myWidth * 1.15f, centerY - myWidth * 0.05f);
        path.quadTo(centerX - myWidth * 1.17f, centerY - myWidth * 0.1f, centerX - myWidth * 1.15f, centerY - myWidth * 0.15f);
        path.quadTo(centerX - myWidth * 0.6f, centerY - myWidth * 0.25f, centerX - myWidth * 0.2f, centerY - myWidth * 0.15f);
        path.quadTo(centerX, centerY - myWidth * 0.1f, centerX + myWidth * 0.2f, centerY - myWidth * 0.15f);
        path.quadTo(centerX + myWidth * 0.6f, centerY - myWidth * 0.25f, centerX + myWidth * 1.15f, centerY - myWidth * 0.15f);
        path.quadTo(centerX + myWidth * 1.17f, centerY - myWidth * 0.1f, centerX + myWidth * 1.15f, centerY - myWidth * 0.05f);
        path.quadTo(centerX + myWidth * 1.1f, centerY - myWidth * 0.04f, centerX + myWidth * 1.1f, centerY);
        path.quadTo(centerX + myWidth * 1.1f, centerY + myWidth * 0.4f, centerX + myWidth * 0.9f, centerY + myWidth * 0.5f);
        path.quadTo(centerX + myWidth * 0.26f, centerY + myWidth * 0.66f, centerX + myWidth * 0.2f, centerY + myWidth * 0.3f);
        path.quadTo(centerX + myWidth * 0.13f, centerY + myWidth * 0.06f, centerX, centerY + myWidth * 0.06f);
        path.close();
        if (myRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(myRotation, centerX, centerY);
            path.transform(matrix);
        }
        cnvMask.drawPath(path, paint);

        paint.reset();
        Canvas cnvResult = new Canvas(bmpResult);
        cnvResult.drawBitmap(bmpTarget, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cnvResult.drawBitmap(bmpMask, 0, 0, paint);
        bmpNextLayer = mergeLayers(bmpResult, alpha);
        return bmpNextLayer;
    }

    /**
     * Preview of applyMaskGlasses: the same outline in previewColor, with expand filling the frame
     * and clearing the shape, and no blur.
     */
    public static Bitmap previewMaskGlasses(
            int dx, int dy, int strokeWidth, int myWidth, int myRotation, boolean expand) {
        int centerX = width / 2 + dx;
        int centerY = height / 2 + dy;
        // Mask
        Bitmap bmpMask;
        try {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas cnvMask = new Canvas(bmpMask);

        Paint paint = new Paint();
        if (expand) {
            cnvMask.drawColor(previewColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        paint.setColor(previewColor);
        if (strokeWidth != 0)
            paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();
        path.moveTo(centerX, centerY + myWidth * 0.06f);
        path.quadTo(centerX - myWidth * 0.13f, centerY + myWidth * 0.06f, centerX - myWidth * 0.2f, centerY + myWidth * 0.3f);
        path.quadTo(centerX - myWidth * 0.26f, centerY + myWidth * 0.66f, centerX - myWidth * 0.9f, centerY + myWidth * 0.5f);
        path.quadTo(centerX - myWidth * 1.1f, centerY + myWidth * 0.4f, centerX - myWidth * 1.1f, centerY);
        path.quadTo(centerX - myWidth * 1.1f, centerY - myWidth * 0.04f, centerX - myWidth * 1.15f, centerY - myWidth * 0.05f);
        path.quadTo(centerX - myWidth * 1.17f, centerY - myWidth * 0.1f, centerX - myWidth * 1.15f, centerY - myWidth * 0.15f);
        path.quadTo(centerX - myWidth * 0.6f, centerY - myWidth * 0.25f, centerX - myWidth * 0.2f, centerY - myWidth * 0.15f);
        path.quadTo(centerX, centerY - myWidth * 0.1f, centerX + myWidth * 0.2f, centerY - myWidth * 0.15f);
        path.quadTo(centerX + myWidth * 0.6f, centerY - myWidth * 0.25f, centerX + myWidth * 1.15f, centerY - myWidth * 0.15f);
        path.quadTo(centerX + myWidth * 1.17f, centerY - myWidth * 0.1f, centerX + myWidth * 1.15f, centerY - myWidth * 0.05f);
        path.quadTo(centerX + myWidth * 1.1f, centerY - myWidth * 0.04f, centerX + myWidth * 1.1f, centerY);
        path.quadTo(centerX + myWidth * 1.1f, centerY + myWidth * 0.4f, centerX + myWidth * 0.9f, centerY + myWidth * 0.5f);
        path.quadTo(centerX + myWidth * 0.26f, centerY + myWidth * 0.66f, centerX + myWidth * 0.2f, centerY + myWidth * 0.3f);
        path.quadTo(centerX + myWidth * 0.13f, centerY + myWidth * 0.06f, centerX, centerY + myWidth * 0.06f);
        path.close();
        if (myRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(myRotation, centerX, centerY);
            path.transform(matrix);
        }
        cnvMask.drawPath(path, paint);

        return bmpMask;
    }

    // Maska heart
    public static Bitmap applyMaskHeart(
            Bitmap bmpTarget,
            int dx, int dy, int strokeWidth, int myWidth, int myRotation, boolean expand, int blurRadius, int alpha) {
        // Heart-shaped counterpart of applyMaskGlasses with the same parameters. The point sits
        // 2·myWidth below the centre and the notch 1.45·myWidth above it, with the lobes reaching
        // about 2·myWidth to each side. Example: myWidth 50 puts the tip 100 px below and the
        // notch 72.5 px above the centre.
        int centerX = width / 2 + dx;
        int centerY = height / 2 + dy;
        // Mask
        Bitmap bmpMask;
        Bitmap bmpResult;
        try {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas cnvMask = new Canvas(bmpMask);
        Paint paint = new Paint();
        if (expand) {
            cnvMask.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (blurRadius != 0 && blurMode == 1)
                paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[1]));
        } else if (blurRadius != 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[blurMode]));
        }
        paint.setColor(Color.BLACK);
        if (strokeWidth != 0)
            paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();
        path.moveTo(centerX, centerY + myWidth * 2f);
        path.quadTo(centerX - myWidth * 2.2f, centerY + myWidth * 1f, centerX - myWidth * 2f, centerY - myWidth * 0.8f);
        path.quadTo(centerX - myWidth * 1.6f, centerY - myWidth * 2.5f, centerX, centerY - myWidth * 1.45f);
        path.quadTo(centerX + myWidth * 1.6f, centerY - myWidth * 2.5f, centerX + myWidth * 2f, centerY - myWidth * 0.8f);
        path.quadTo(centerX + myWidth * 2.2f, centerY + myWidth * 1f, centerX, centerY + myWidth * 2f);
        path.close();

        if (myRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(myRotation, centerX, centerY);
            path.transform(matrix);
        }
        cnvMask.drawPath(path, paint);

        paint.reset();
        Canvas cnvResult = new Canvas(bmpResult);
        cnvResult.drawBitmap(bmpTarget, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cnvResult.drawBitmap(bmpMask, 0, 0, paint);
        bmpNextLayer = mergeLayers(bmpResult, alpha);
        return bmpNextLayer;
    }

    /**
     * Preview of applyMaskHeart in previewColor; expand fills the frame and clears the heart.
     */
    public static Bitmap previewMaskHeart(
            int dx, int dy, int strokeWidth, int myWidth, int myRotation, boolean expand) {
        int centerX = width / 2 + dx;
        int centerY = height / 2 + dy;
        // Mask
        Bitmap bmpMask;
        try {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas cnvMask = new Canvas(bmpMask);

        Paint paint = new Paint();
        if (expand) {
            cnvMask.drawColor(previewColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        paint.setColor(previewColor);
        if (strokeWidth != 0)
            paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();
        path.moveTo(centerX, centerY + myWidth * 2f);
        path.quadTo(centerX - myWidth * 2.2f, centerY + myWidth * 1f, centerX - myWidth * 2f, centerY - myWidth * 0.8f);
        path.quadTo(centerX - myWidth * 1.6f, centerY - myWidth * 2.5f, centerX, centerY - myWidth * 1.45f);
        path.quadTo(centerX + myWidth * 1.6f, centerY - myWidth * 2.5f, centerX + myWidth * 2f, centerY - myWidth * 0.8f);
        path.quadTo(centerX + myWidth * 2.2f, centerY + myWidth * 1f, centerX, centerY + myWidth * 2f);
        path.close();

        if (myRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(myRotation, centerX, centerY);
            path.transform(matrix);
        }
        cnvMask.drawPath(path, paint);

        return bmpMask;
    }

    // Maska rect
    public static Bitmap applyMaskRect(
            Bitmap bmpTarget,
            int dx, int dy, int strokeWidth, int myHeight, int myWidth, int myRotation, boolean expand, int blurRadius, int alpha, int cornerRadius) {
        // Keeps the layer inside a rectangle 2·myHeight tall, or outside it with expand, centred
        // at the frame centre plus dx and dy and rotated by myRotation degrees. Outline width,
        // rounded corners and blur are optional, and the cut is merged at alpha.
        int centerX = width / 2 + dx;
        int centerY = height / 2 + dy;
        // Mask
        Bitmap bmpMask;
        Bitmap bmpResult;
        try {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas cnvMask = new Canvas(bmpMask);
        Paint paint = new Paint();
        if (expand) {
            cnvMask.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (blurRadius != 0 && blurMode == 1)
                paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[1]));
        } else if (blurRadius != 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[blurMode]));
        }
        paint.setColor(Color.BLACK);
        if (strokeWidth != 0)
            paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (cornerRadius != 0) {
            paint.setPathEffect(new CornerPathEffect(cornerRadius));
        }

        // Half width is myWidth tenths of the half height
        float halfWidth = myWidth / 10.0f * myHeight;
        Path path = new Path();
        path.reset();
        // Example: myHeight 100 and myWidth 15 give a half-width of 150, so the rectangle is 300
        // wide and 200 tall.
        path.moveTo(centerX - halfWidth, centerY - myHeight * 1f);
        path.lineTo(centerX + halfWidth, centerY - myHeight * 1f);
        path.lineTo(centerX + halfWidth, centerY + myHeight * 1f);
        path.lineTo(centerX - halfWidth, centerY + myHeight * 1f);
        path.close();
        if (myRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(myRotation, centerX, centerY);
            path.transform(matrix);
        }
        cnvMask.drawPath(path, paint);

        paint.reset();
        Canvas cnvResult = new Canvas(bmpResult);
        cnvResult.drawBitmap(bmpTarget, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cnvResult.drawBitmap(bmpMask, 0, 0, paint);
        bmpNextLayer = mergeLayers(bmpResult, alpha);
        return bmpNextLayer;
    }



    /**
     * Preview of applyMaskRect in previewColor. Here cornerRadius comes before expand, and expand
     * fills the frame and then clears the rectangle.
     */
    public static Bitmap previewMaskRect(int dx, int dy, int strokeWidth, int myHeight, int myWidth, int myRotation, int cornerRadius, boolean expand) {
        Bitmap bmp;
        // The shape is centred on the bitmap centre offset by dx and dy.
        int x = width / 2 + dx;
        int y = height / 2 + dy;
        try {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError er) {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception er) {
            return null;
        }
        Canvas cnv = new Canvas(bmp);
        Paint p = new Paint();

        if (expand) {
            cnv.drawColor(previewColor);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        p.setColor(previewColor);
        if (strokeWidth != 0) p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        if (cornerRadius != 0) p.setPathEffect(new CornerPathEffect(cornerRadius));
        Path path = new Path();
        path.reset();
        // The half-width is myWidth/10 of the half-height myHeight, so myWidth=10 gives a square of
        // side 2*myHeight and myWidth=5 a rectangle myHeight wide.
        path.moveTo(x - (myWidth / 10.f * myHeight), y - myHeight);
        path.lineTo(x + (myWidth / 10.f * myHeight), y - myHeight);
        path.lineTo(x + (myWidth / 10.f * myHeight), y + myHeight);
        path.lineTo(x - (myWidth / 10.f * myHeight), y + myHeight);
        path.close();

        if (myRotation != 0) {
            Matrix m = new Matrix();
            // myRotation is in degrees, rotated about the shape's centre.
            m.setRotate(myRotation, x, y);
            path.transform(m);
        }
        cnv.drawPath(path, p);

        return bmp;
    }

  /**
   * Keeps the layer inside an ellipse, or outside it with inverse, merged at alpha. The ellipse is
   * centred at the frame centre plus dx and dy, is size tall, takes its width from aspect and is
   * rotated by rotation degrees.
   */
  public static Bitmap applyMaskPortal(Bitmap bmpLayerSrc, int dx, int dy, int size, int strokeWidth,
                                       int aspect, int rotation, boolean inverse, int blurRadius, int alpha) {
    Bitmap bmpMask, bmpResult;
    int x = width / 2 + dx;
    int y = height / 2 + dy;
    try {
      bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      return null;
    }
    Canvas cnv = new Canvas(bmpMask);
    Paint p = new Paint();

    if (inverse) {
      cnv.drawColor(0xffffffff);
      p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      if (blurRadius != 0) {
        if (blurMode == 1) p.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[1]));
      }
    }
    else if (blurRadius != 0) p.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[blurMode]));

    // Integer steps, so aspect=0 gives 1, aspect=5 gives 2 and aspect=12 gives 3. The oval's
    // half-width is widthFactor*size/4 and its half-height is size/2, so widthFactor=2 draws a
    // circle and widthFactor=1 an oval twice as tall as wide.
    int widthFactor = (aspect + 5) / 5;
    p.setColor(0xff000000);
    if (strokeWidth != 0) p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(strokeWidth);
    Path path = new Path();
    // The bounds are computed in int before RectF sees them, so size 301 with widthFactor 1 gives
    // a half-width of 75 and a half-height of 150.
    path.addOval(
                    new RectF(x - (widthFactor * size / 4),
                            y - (size / 2),
                            x + (widthFactor * size / 4),
                            y + (size / 2)
                    ),
                    Path.Direction.CCW
    );
    // The rotation pivots on the ellipse centre, so only non-circular shapes (widthFactor other
    // than 2) look different when rotated.
    if (rotation != 0) {
      Matrix m = new Matrix();
      m.setRotate(rotation, x, y);
      path.transform(m);
    }

    cnv.drawPath(path, p);

    p.reset();
    cnv = new Canvas(bmpResult);
    cnv.drawBitmap(bmpLayerSrc, 0, 0, null);
    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    cnv.drawBitmap(bmpMask, 0, 0, p);


    bmpNextLayer = mergeLayers(bmpResult, alpha);

    return bmpNextLayer;
  }

  /**
   * Preview of applyMaskPortal. The parameters take rotation before aspect, the reverse of
   * applyMaskPortal's order.
   */
  public static Bitmap previewMaskPortal(int dx, int dy, int size, int strokeWidth, int rotation, int aspect, boolean inverse) {
    Bitmap bmp;
    int x = width / 2 + dx;
    int y = height / 2 + dy;
    try {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      return null;
    }

    int widthFactor = (aspect + 5) / 5;

    Canvas cnv = new Canvas(bmp);
    Paint p = new Paint();

    if (inverse) {
      cnv.drawColor(previewColor);
      p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
    p.setColor(previewColor);
    if (strokeWidth != 0) p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(strokeWidth);
    Path path = new Path();
    path.addOval(
            new RectF(x - (widthFactor * size / 4),
                    y - (size / 2),
                    x + (widthFactor * size / 4),
                    y + (size / 2)
            ),
            Path.Direction.CCW
    );
    if (rotation != 0) {
      Matrix m = new Matrix();
      m.setRotate(rotation, x, y);
      path.transform(m);
    }

    cnv.drawPath(path, p);
    return bmp;
  }

  /**
   * Keeps the layer under one jagged stroke running from edge to edge and merges it at alpha. The
   * cubic curve uses the shared end and control points. DiscretePathEffect chops it into
   * segmentLength pieces and shifts each by up to deviation pixels, giving the zigzag.
   */
  public static Bitmap applyMaskZ(Bitmap bmpLayerSrc, int strokeWidth, int direction, int segmentLength, int deviation, boolean rand,
                                  int blurRadius, int alpha) {
    Bitmap bmpMask, bmpResult;
    try {
      bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      return null;
    }

    Canvas cnv = new Canvas(bmpMask);
    Paint p = new Paint();

    p.setPathEffect(new DiscretePathEffect(segmentLength, deviation));
    p.setColor(0xff000000);
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(strokeWidth);
    // This mask has no inverse option, so every blurMode style is applied.
    if (blurRadius != 0) p.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[blurMode]));

    // The control points live in static fields, so a later call with rand false, here or in
    // previewMaskZ, redraws the same curve. nextInt needs width and height above zero.
    if (rand) {
      Random r = new Random();
      h1m = r.nextInt(height);
      w1m = r.nextInt(width);
      h2m = r.nextInt(height);
      w2m = r.nextInt(width);
      h1p = r.nextInt(height);
      w1p = r.nextInt(width);
      h2p = r.nextInt(height);
      w2p = r.nextInt(width);
    }
    Path path = new Path();
    path.reset();

    // Any direction other than 0 or 1 leaves the path empty and the mask blank.
    switch(direction) {
      case 0:
        // The ends start and stop strokeWidth beyond the edges so that stroke ends are never
        // visible inside the bitmap. The preview uses the edges themselves.
        path.moveTo(w1m, -strokeWidth);
        path.cubicTo(w1p, h1p, w2p, h2p, w2m, height + strokeWidth);
        break;
      case 1:
        path.moveTo(-strokeWidth, h1m);
        path.cubicTo(w1p, h1p, w2p, h2p, width + strokeWidth, h2m);
    }

    cnv.drawPath(path, p);

    p.reset();
    cnv = new Canvas(bmpResult);
    cnv.drawBitmap(bmpLayerSrc, 0, 0, null);
    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    cnv.drawBitmap(bmpMask, 0, 0, p);


    bmpNextLayer = mergeLayers(bmpResult, alpha);

    return bmpNextLayer;
  }

  /**
   * Preview of applyMaskZ in previewColor. With rand true it also replaces the shared points, so
   * the next applyMaskZ with rand false draws the curve previewed here.
   */
  public static Bitmap previewMaskZ(int strokeWidth, int direction, int segmentLength, int deviation, boolean rand) {
    Bitmap bmp;
    try {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      return null;
    }
    Canvas cnv = new Canvas(bmp);
    Paint p = new Paint();

    p.setPathEffect(new DiscretePathEffect(segmentLength, deviation));
    p.setColor(previewColor);
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(strokeWidth);
    if (rand) {
      Random r = new Random();
      h1m = r.nextInt(height);
      w1m = r.nextInt(width);
      h2m = r.nextInt(height);
      w2m = r.nextInt(width);
      h1p = r.nextInt(height);
      w1p = r.nextInt(width);
      h2p = r.nextInt(height);
      w2p = r.nextInt(width);
    }
    Path path = new Path();
    path.reset();

    switch(direction) {
      case 0:
        path.moveTo(w1m, 0);
        path.cubicTo(w1p, h1p, w2p, h2p, w2m, height);
        break;
      case 1:
        path.moveTo(0, h1m);
        path.cubicTo(w1p, h1p, w2p, h2p, width, h2m);
    }

    cnv.drawPath(path, p);

    return bmp;
  }

  /**
   * Keeps the layer under a zigzag line. Vertices are spaced width/(lines+2), or height/(lines+2),
   * apart and alternate on either side of the centre line. Their swing is multiplier·A, where A
   * grows toward the centre point and shrinks after it. pos 0 and 2 run horizontally, 2 starting
   * on the other side, and 1 and 3 run vertically. The result is merged at alpha.
   */
  public static Bitmap applyMaskMW(Bitmap bmpLayerSrc, int px, int py, int multiplier, int strokeWidth, int lines, float fade,
                                   int pos, int blurRadius, int alpha, int cornerRadius, boolean inverse) {
    Bitmap bmpMask, bmpResult;
    try {
      bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      return null;
    }
    Canvas cnv = new Canvas(bmpMask);
    Paint p = new Paint();

    p.setColor(0xff000000);
    p.setStyle(Paint.Style.STROKE);
    // Integer division, so strokeWidth below 3 gives width 0 (a hairline), and strokeWidth=5
    // gives 1.
    p.setStrokeWidth(strokeWidth/3);

    if (inverse) {
      cnv.drawColor(0xffffffff);
      p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      if (blurRadius != 0) {
        if (blurMode == 1) p.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[1]));
      }
    }
    else if (blurRadius != 0) p.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[blurMode]));

    if (cornerRadius != 0) p.setPathEffect(new CornerPathEffect(cornerRadius));
    Path path = new Path();
    path.reset();

    // fade is a float, so 50 gives A = 0.5 instead of the integer 0.
    float A = fade/100;

    float p0 = lines + 2;
    int x = width/2 + px;
    int y = height/2 + py;
    int i = 0;
    float x_ = width/p0;
    float y_ = height/p0;
    float W_ = multiplier;
    // k is the step added to A at each vertex before the centre and subtracted after it. With
    // fade=50, lines=2, width=800 and px=0: A=0.5, p0=4, k=0.25, x_=200, and vertices at Z=0,
    // 200, 400 get A=0.75, 1.0, 0.75, so the widest swing (multiplier) sits just before the
    // centre x=400.
    float k = (1f - A) / ( (p0/2) );
    // The loop condition tests the previous vertex position
    float Z = 0f;

    // Any pos other than 0..3 leaves the path empty, so the mask is blank.
    switch(pos) {
      case 0:
        path.moveTo(-x_, y - W_*A);
        // The test uses the previous Z, so one vertex past the limit is still added. With width
        // 800 and x_ 200 the limit is 1010; Z runs 0, 200 up to 1000, then 1200, and the loop
        // stops after the 1200 vertex.
        while (Z < (width+x_ + 10f) ) {
          Z = x_*i;
          if (Z < x) A += k;
          else A -= k;
          float W__ = W_*A;
          // Bit test on i: even vertices go below the centre line and odd ones above.
          if ( (i & 1) == 0 ) path.lineTo(Z, y + W__);
          else path.lineTo(Z, y - W__);
          i++;
        }
        break;
      case 1:
        path.moveTo(x - W_*A, -y_);
        while (Z < (height+y_) + 10f) {
          Z = y_*i;
          if (Z < y) A += k;
          else A -= k;
          float W__ = W_*A;
          if ( (i & 1) == 0 ) path.lineTo(x + W__, Z);
          else path.lineTo(x - W__, Z);
          i++;
        }
        break;
      case 2:
        path.moveTo(-x_, y + W_*A);
        while (Z < (width+x_ + 10f) ) {
          Z = x_*i;
          if (Z < x) A += k;
          else A -= k;
          float W__ = W_*A;
          if ( (i & 1) != 0 ) path.lineTo(Z, y + W__);
          else path.lineTo(Z, y - W__);
          i++;
        }
        break;
      case 3:
        path.moveTo(x + W_*A, -y_);
        while (Z < (height+y_) + 10f) {
          Z = y_*i;
          if (Z < y) A += k;
          else A -= k;
          float W__ = W_*A;
          if ( (i & 1) != 0 ) path.lineTo(x + W__, Z);
          else path.lineTo(x - W__, Z);
          i++;
        }
        break;
    }

    cnv.drawPath(path, p);
    p.reset();
    cnv = new Canvas(bmpResult);
    cnv.drawBitmap(bmpLayerSrc, 0, 0, null);
    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    cnv.drawBitmap(bmpMask, 0, 0, p);


    bmpNextLayer = mergeLayers(bmpResult, alpha);

    return bmpNextLayer;
  }

  /**
   * Preview of applyMaskMW in previewColor with the same vertex sequence; inverse fills the frame
   * and clears the line, and no blur is applied.
   */
  public static Bitmap previewMaskMW(int px, int py, int multiplier, int strokeWidth, int lines, float fade, int pos, int cornerRadius,
                                     boolean inverse) {
    Bitmap bmp;
    try {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      return null;
    }
    Canvas cnv = new Canvas(bmp);
    Paint p = new Paint();

    if (inverse) {
      cnv.drawColor(previewColor);
      p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    p.setColor(previewColor);
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(strokeWidth/3);
    if (cornerRadius != 0) p.setPathEffect(new CornerPathEffect(cornerRadius));
    Path path = new Path();
    path.reset();

    float A = fade/100;

    float p0 = lines + 2;
    int x = width/2 + px;
    int y = height/2 + py;
    int i = 0;
    float x_ = width/p0;
    float y_ = height/p0;
    float W_ = multiplier;
    // The loop condition tests the previous vertex position
    float Z = 0f;
    float k = (1f - A) / ( (p0/2) );

    switch(pos) {
      case 0:
        path.moveTo(-x_, y - W_*A);
        while (Z < (width+x_ + 10f) ) {
          Z = x_*i;
          if (Z < x) A += k;
          else A -= k;
          float W__ = W_*A;
          if ( i % 2 == 0 ) path.lineTo(Z, y + W__);
          else path.lineTo(Z, y - W__);
          i++;
        }
        break;
      case 1:
        path.moveTo(x - W_*A, -y_);
        while (Z < (height+y_) + 10f) {
          Z = y_*i;
          if (Z < y) A += k;
          else A -= k;
          float W__ = W_*A;
          if ( i % 2 == 0 ) path.lineTo(x + W__, Z);
          else path.lineTo(x - W__, Z);
          i++;
        }
        break;
      case 2:
        path.moveTo(-x_, y + W_*A);
        while (Z < (width+x_ + 10f) ) {
          Z = x_*i;
          if (Z < x) A += k;
          else A -= k;
          float W__ = W_*A;
          if ( i % 2 != 0 ) path.lineTo(Z, y + W__);
          else path.lineTo(Z, y - W__);
          i++;
        }
        break;
      case 3:
        path.moveTo(x + W_*A, -y_);
        while (Z < (height+y_) + 10f) {
          Z = y_*i;
          if (Z < y) A += k;
          else A -= k;
          float W__ = W_*A;
          if ( i % 2 != 0 ) path.lineTo(x + W__, Z);
          else path.lineTo(x - W__, Z);
          i++;
        }
        break;
    }

    cnv.drawPath(path, p);

    return bmp;
  }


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
	 * @param blurRadius blur radius
	 * @param alpha alpha passed to mergeLayers
	 * @param cornerRadius corner radius of the path
	 * @param inverse inverse mask
	 * @return new bitmap
	 */
	public static Bitmap applyMaskWM(Bitmap srcBitmap, int px, int py,
									 int multiplier, int strokeWidth,
									 int lines, float fade, int pos,
									 int blurRadius, int alpha, int cornerRadius, boolean inverse) {

		// Zigzag like applyMaskMW, but each vertex's swing is a random value below multiplier
		// times the current disp, so the line is irregular and changes on every call. multiplier
		// must be positive for nextInt.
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
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth / 3);

		//inverse mask
		if (inverse) {
			canvas.drawColor(Color.WHITE);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			//blur only when blurMode selects NORMAL
			if (blurRadius != 0 && blurMode == 1)
				paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[1]));
		//normal mask
		} else {
			if (blurRadius != 0)
				paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[blurMode]));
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
		float proz = (1.0f - disp) / ((lines + 2) / 2.0f);

		switch (pos) {
		case 0:
			y1 = centerY - ml * disp;
			path.moveTo(-fx, y1);
			// The loop tests x1 from the previous pass, so one vertex beyond width + fx + 10 is
			// drawn; starting at −fx puts the line's start outside the frame.
			for (int i = 0; x1 < width + fx + 10; i++) {
				x1 = i * fx;
				if (x1 < centerX) {
					disp += proz;
				} else {
					disp -= proz;
				}
				// nextInt(multiplier) gives 0 to multiplier − 1, scaled by disp, so each swing is
				// at most (multiplier − 1)·disp.
				y2 = rand.nextInt(multiplier) * disp;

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
				y1 = i * fy;
				if (y1 < centerY) {
					disp += proz;
				} else {
					disp -= proz;
				}
				x2 = rand.nextInt(multiplier) * disp;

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
				x1 = i * fx;
				if (x1 < centerX) {
					disp += proz;
				} else {
					disp -= proz;
				}
				y2 = rand.nextInt(multiplier) * disp;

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
				y1 = i * fy;
				if (y1 < centerY) {
					disp += proz;
				} else {
					disp -= proz;
				}
				x2 = rand.nextInt(multiplier) * disp;

				if (i % 2 != 0) {
					path.lineTo(centerX + x2, y1);
				} else {
					path.lineTo(centerX - x2, y1);
				}
			}
			break;
		}
		canvas.drawPath(path, paint);
		paint.reset();

		Canvas finalCanvas = new Canvas(layerBitmap);
		finalCanvas.drawBitmap(srcBitmap, 0, 0, null);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		finalCanvas.drawBitmap(mask, 0, 0, paint);
		bmpNextLayer = mergeLayers(layerBitmap, alpha);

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
	 * @param blurRadius blur radius
	 * @param alpha alpha passed to mergeLayers
	 * @return new bitmap
	 */
	public static Bitmap applyMaskLines(Bitmap srcBitmap, int px, int py,
										int strokeWidth, int pos,
										int lines, int spacing,
			 							boolean inverse, int blurRadius, int alpha) {

		// px and py are used only by the vertical and horizontal positions, 1 and 3; the diagonals
		// always pass through the corners.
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
			if (blurRadius != 0 && blurMode == 1)
				paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[1]));
		//normal mask
		} else {
			if (blurRadius != 0)
				paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[blurMode]));
		}
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);

		Path path = new Path();
		path.reset();

		// Example: strokeWidth 10 and spacing 5 give a step of 15 px between neighbouring lines.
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
		bmpNextLayer = mergeLayers(layerBitmap, alpha);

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
		// Preview of applyMaskLines: the same line layout in previewColor, with inverse filling
		// the frame and clearing the lines.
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
	 * @param blurRadius blur radius
	 * @param alpha alpha passed to mergeLayers
	 * @return new bitmap
	 */
	public static Bitmap applyMaskWave(Bitmap srcBitmap, final int pos, boolean rand,
									   int blurRadius, int alpha) {

		// Keeps the layer on one side of a random cubic curve and merges it at alpha. pos 0 keeps
		// below a left-to-right curve and 2 above it; 1 keeps left of a top-to-bottom curve and 3
		// right of it. The curve comes from the shared points, refreshed when rand is true. Any
		// other pos leaves an empty path and a blank mask.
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
		// Default FILL style, so the closed region is solid.
		paint.setColor(Color.BLACK);
		if (blurRadius != 0)
			paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[blurMode]));
		// Refreshing the points also changes the curve that applyMaskZ and previewMaskZ later draw
		// with rand false.
		if (rand) {
			Random r = new Random();
			h1m = r.nextInt(height); w1m = r.nextInt(width);
			h2m = r.nextInt(height); w2m = r.nextInt(width);
			h1p = r.nextInt(height); w1p = r.nextInt(width);
			h2p = r.nextInt(height); w2p = r.nextInt(width);
		}
		Path path = new Path();
		path.reset();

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
		// close() joins the last corner back to the curve's start, completing the filled region.
		path.close();
		canvas.drawPath(path, paint);
		paint.reset();

		Canvas finalCanvas = new Canvas(layerBitmap);
		finalCanvas.drawBitmap(srcBitmap, 0, 0, null);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		finalCanvas.drawBitmap(mask, 0, 0, paint);
		bmpNextLayer = mergeLayers(layerBitmap, alpha);
		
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
	 * @param blurRadius blur radius
	 * @param alpha alpha passed to mergeLayers
	 * @return new bitmap
	 */
	public static Bitmap applyMaskEQ(Bitmap srcBitmap, int strokeWidth, int pos, int px, int py,
			 					     int spacing, boolean inverse, int blurRadius, int alpha) {

		// Draws equalizer bars of random length from one edge and keeps the layer under them,
		// merged at alpha. Bars sit every spacing + strokeWidth pixels. Their length is random
		// below half the frame, shifted by py for the bottom and top positions or by px for left
		// and right.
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
			if (blurRadius != 0 && blurMode == 1)
				paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[1]));
		//normal mask
		} else {
			if (blurRadius != 0)
				paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[blurMode]));
		}
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		
		// nextInt(centerY) and nextInt(centerX) need the frame to be at least 2 px in each
		// direction.
		Random r = new Random();

		Path path = new Path();
		path.reset();

		switch (pos) {
		case 0:
			// One bar per pixel of width is added, though those past the right edge are clipped.
			// Example: strokeWidth 20 and spacing 10 give bars at x 0, 30, 60 and so on. Each bar
			// rises to height − r + py, with r random from 0 to centerY − 1, so a positive py
			// lowers the bar tops.
			for (int y = 0; y < width; y++) {
				float x = y * (spacing + strokeWidth);
				path.moveTo(x, height);
				path.lineTo(x, height - r.nextInt(centerY) + py);
			}
			break;
		case 1:
			for (int x = 0; x < height; x++) {
				float y = x * (spacing + strokeWidth);
				path.moveTo(0, y);
				// Left bars end at a random x below centerX, plus px.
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
		bmpNextLayer = mergeLayers(layerBitmap, alpha);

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

		// Preview of applyMaskEQ: every bar is drawn at the maximum length centerY, shifted by px
		// or py, showing the reach rather than a random pattern.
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



    // ------------------------------------ Маска -------------------------------------------

    //------------------------------------ Применить Маску Горизонт или Вертикаль  -------------
    public static Bitmap applyMaskLevel(Bitmap bitmap, int direction, int crossX, int crossY, int radius, int alpha) {
        // Keeps the layer on one side of a straight cut and merges it at alpha. Direction 3 keeps
        // everything above y = centre + crossY and 7 everything below it. Direction 1 keeps
        // everything left of x = centre + crossX and 5 everything right of it. Any other direction
        // gives an empty path and a fully transparent mask, so only the base layer remains.
        int centerX = width / 2;
        int centerY = height / 2;

        Bitmap autoGray;
        Bitmap result;
        try {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError err) {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception ex) {
            return null;
        }

        // Рисуем основу маски, заполняем пикселы чёрным цветом
        Canvas mask = new Canvas(autoGray);
        Paint maskPaint = new Paint();
        maskPaint.setColor(Color.BLACK);
        // A nonzero radius softens the cut with the blurMode style, spreading the transition over
        // about radius pixels.
        if (radius != 0) {
            maskPaint.setMaskFilter(new BlurMaskFilter(radius, blurFilter[blurMode]));
        }
        Path path = new Path();
        path.reset();
        switch (direction) {
            case 3: {
                // Контур прямоугольника заливаем чёрным цветом
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                path.lineTo(width, centerY + crossY);
                path.lineTo(0, centerY + crossY);
                break;
            }
            case 7: {
                path.moveTo(0, centerY + crossY);
                path.lineTo(width, centerY + crossY);
                path.lineTo(width, height);
                path.lineTo(0, height);
                break;
            }
            case 1: {
                path.moveTo(0, 0);
                path.lineTo(centerX + crossX, 0);
                path.lineTo(centerX + crossX, height);
                path.lineTo(0, height);
                break;
            }
            case 5: {
                path.moveTo(centerX + crossX, 0);
                path.lineTo(centerX + crossX, height);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                break;
            }
        }
        path.close();
        mask.drawPath(path, maskPaint);

        maskPaint.reset();

        // А теперь применяем маску с основным цветом слоя
        Canvas grab = new Canvas(result);
        grab.drawBitmap(bitmap, 0f, 0f, null);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        grab.drawBitmap(autoGray, 0, 0, maskPaint);

        // The result is merged at alpha and kept in bmpNextLayer, replacing whatever the
        // previous call stored there.
        bmpNextLayer = mergeLayers(result, alpha);
        return bmpNextLayer;
    }

    /**
     * Preview of applyMaskLevel, filling the kept side in previewColor.
     */
    public static Bitmap previewMaskLevel(int direction, int crossX, int crossY) {
        int centerX = width / 2;
        int centerY = height / 2;
        Bitmap autoGray;
        try {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError err) {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception ex) {
            return null;
        }

        // Рисуем основу маски, заполняем пикселы цветом предпросмотра
        Canvas mask = new Canvas(autoGray);
        Paint maskPaint = new Paint();
        maskPaint.setColor(previewColor);
        Path path = new Path();
        path.reset();
        switch (direction) {
            case 3: {
                // Контур прямоугольника заливаем цветом предпросмотра
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                path.lineTo(width, centerY + crossY);
                path.lineTo(0, centerY + crossY);
                break;
            }
            case 7: {
                path.moveTo(0, centerY + crossY);
                path.lineTo(width, centerY + crossY);
                path.lineTo(width, height);
                path.lineTo(0, height);
                break;
            }
            case 1: {
                path.moveTo(0, 0);
                path.lineTo(centerX + crossX, 0);
                path.lineTo(centerX + crossX, height);
                path.lineTo(0, height);
                break;
            }
            case 5: {
                path.moveTo(centerX + crossX, 0);
                path.lineTo(centerX + crossX, height);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                break;
            }
        }
        path.close();
        mask.drawPath(path, maskPaint);
        return autoGray;
    }

    //------------------------------------ Применить Маску Разрез -------------
    public static Bitmap applyMaskHalf(Bitmap bitmap, int direction, int crossX, int crossY, int radius, int alpha) {
        // Keeps the layer in one region bounded by a diagonal or centre line, merged at alpha. The
        // regions are: 0 lower-left triangle, 1 left half, 2 upper-left triangle, 3 top half, 4
        // upper-right triangle, 5 right half, 6 lower-right triangle, 7 bottom half. Other
        // directions give an empty path and a blank mask.
        int centerX = width / 2;
        int centerY = height / 2;

        Bitmap autoGray;
        Bitmap result;
        try {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError err) {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception ex) {
            return null;
        }

        // Рисуем основу маски, заполняем пикселы чёрным цветом
        Canvas mask = new Canvas(autoGray);
        Paint maskPaint = new Paint();
        maskPaint.setColor(Color.BLACK);
        if (radius != 0) {
            maskPaint.setMaskFilter(new BlurMaskFilter(radius, blurFilter[blurMode]));
        }
        Path path = new Path();
        path.reset();
        switch (direction) {
            case 0: {
                // Контур заливаем чёрным цветом; при ненулевой точке изгиба граница — кривая
                path.moveTo(0, 0);
                // Unlike applyMaskLevel, crossX and crossY here are an absolute control point that
                // bends the cut into a quadratic curve; (0,0) means a straight line. Example: on a
                // 1000×800 frame, control point (800,100) moves the curve's midpoint from
                // (500,400) to (650,250).
                if (crossX == 0 && crossY == 0) path.lineTo(width, height);
                else path.quadTo(crossX, crossY, width, height);
                path.lineTo(0, height);
                break;
            }
            case 1: {
                path.moveTo(0, 0);
                path.lineTo(centerX, 0);
                if (crossX == 0 && crossY == 0) path.lineTo(centerX, height);
                else path.quadTo(crossX, crossY, centerX, height);
                path.lineTo(0, height);
                break;
            }
            case 2: {
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                if (crossX == 0 && crossY == 0) path.lineTo(0, height);
                else path.quadTo(crossX, crossY, 0, height);
                break;
            }
            case 3: {
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                path.lineTo(width, centerY);
                if (crossX == 0 && crossY == 0) path.lineTo(0, centerY);
                else path.quadTo(crossX, crossY, 0, centerY);
                break;
            }
            case 4: {
                path.moveTo(0, 0);
                if (crossX == 0 && crossY == 0) path.lineTo(width, height);
                else path.quadTo(crossX, crossY, width, height);
                path.lineTo(width, 0);
                break;
            }
            case 5: {
                path.moveTo(centerX, 0);
                if (crossX == 0 && crossY == 0) path.lineTo(centerX, height);
                else path.quadTo(crossX, crossY, centerX, height);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                break;
            }
            case 6: {
                path.moveTo(width, 0);
                if (crossX == 0 && crossY == 0) path.lineTo(0, height);
                else path.quadTo(crossX, crossY, 0, height);
                path.lineTo(width, height);
                break;
            }
            case 7: {
                path.moveTo(0, centerY);
                if (crossX == 0 && crossY == 0) path.lineTo(width, centerY);
                else path.quadTo(crossX, crossY, width, centerY);
                path.lineTo(width, height);
                path.lineTo(0, height);
                break;
            }
        }
        path.close();
        mask.drawPath(path, maskPaint);

        maskPaint.reset();

        // А теперь применяем маску с основным цветом слоя
        Canvas grab = new Canvas(result);
        grab.drawBitmap(bitmap, 0f, 0f, null);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        grab.drawBitmap(autoGray, 0, 0, maskPaint);

        bmpNextLayer = mergeLayers(result, alpha);
        return bmpNextLayer;
    }

    /**
     * Preview of applyMaskHalf: the same regions filled in previewColor.
     */
    public static Bitmap previewMaskHalf(int direction, int crossX, int crossY) {
        int centerX = width / 2;
        int centerY = height / 2;
        Bitmap autoGray;
        try {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError err) {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception ex) {
            return null;
        }

        // Рисуем основу маски, заполняем пикселы цветом предпросмотра
        Canvas mask = new Canvas(autoGray);
        Paint maskPaint = new Paint();
        maskPaint.setColor(previewColor);
        Path path = new Path();
        path.reset();
        switch (direction) {
            case 0: {
                // Контур заливаем цветом предпросмотра; при ненулевой точке изгиба граница — кривая
                path.moveTo(0, 0);
                if (crossX == 0 && crossY == 0) path.lineTo(width, height);
                else path.quadTo(crossX, crossY, width, height);
                path.lineTo(0, height);
                break;
            }
            case 1: {
                path.moveTo(0, 0);
                path.lineTo(centerX, 0);
                if (crossX == 0 && crossY == 0) path.lineTo(centerX, height);
                else path.quadTo(crossX, crossY, centerX, height);
                path.lineTo(0, height);
                break;
            }
            case 2: {
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                if (crossX == 0 && crossY == 0) path.lineTo(0, height);
                else path.quadTo(crossX, crossY, 0, height);
                break;
            }
            case 3: {
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                path.lineTo(width, centerY);
                if (crossX == 0 && crossY == 0) path.lineTo(0, centerY);
                else path.quadTo(crossX, crossY, 0, centerY);
                break;
            }
            case 4: {
                path.moveTo(0, 0);
                if (crossX == 0 && crossY == 0) path.lineTo(width, height);
                else path.quadTo(crossX, crossY, width, height);
                path.lineTo(width, 0);
                break;
            }
            case 5: {
                path.moveTo(centerX, 0);
                if (crossX == 0 && crossY == 0) path.lineTo(centerX, height);
                else path.quadTo(crossX, crossY, centerX, height);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                break;
            }
            case 6: {
                path.moveTo(width, 0);
                if (crossX == 0 && crossY == 0) path.lineTo(0, height);
                else path.quadTo(crossX, crossY, 0, height);
                path.lineTo(width, height);
                break;
            }
            case 7: {
                path.moveTo(0, centerY);
                if (crossX == 0 && crossY == 0) path.lineTo(width, centerY);
                else path.quadTo(crossX, crossY, width, centerY);
                path.lineTo(width, height);
                path.lineTo(0, height);
                break;
            }
        }
        path.close();
        mask.drawPath(path, maskPaint);
        return autoGray;
    }

    //------------------------------------ Применить Маску Линия -------------
    public static Bitmap applyMaskLine(Bitmap bitmap, int thickness, int direction, int rotation, boolean invert, int radius, int alpha) {
        // Keeps the layer under straight strokes of width thickness, or everywhere else with
        // invert, merged at alpha. Single codes: 0 the top-left to bottom-right diagonal, 1 the
        // vertical centre line, 2 the other diagonal, 3 the horizontal centre line. In combined
        // codes the digits count from 1: 13 draws both diagonals and 24 the two centre lines. 123
        // adds the vertical to both diagonals, 134 adds the horizontal, and 1234 draws all four.
        int centerX = width / 2;
        int centerY = height / 2;

        Bitmap autoGray;
        Bitmap result;
        try {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError err) {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception ex) {
            return null;
        }

        // Рисуем основу маски, заполняем пикселы чёрным цветом
        Canvas mask = new Canvas(autoGray);
        Paint maskPaint = new Paint();
        if (invert) {
            mask.drawColor(Color.WHITE);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (radius != 0 && blurMode == 1) {
                maskPaint.setMaskFilter(new BlurMaskFilter(radius, blurFilter[1]));
            }
        } else {
            if (radius != 0) {
                maskPaint.setMaskFilter(new BlurMaskFilter(radius, blurFilter[blurMode]));
            }
        }
        maskPaint.setColor(Color.BLACK);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(thickness);
        Path path = new Path();
        path.reset();

        if(direction==0 || direction==13 || direction==123 || direction==134 || direction==1234) {
            // Линия из левого верхнего в правый нижний угол
            path.moveTo(0, 0);
            path.lineTo(width, height);
        }
        if(direction==1 || direction==24 || direction==123 || direction==1234) {
            // Линия сверху вниз
            path.moveTo(centerX, 0);
            path.lineTo(centerX, height);
        }
        if(direction==2 || direction==13 || direction==123 || direction==134 || direction==1234) {
            // Линия из правого верхнего в нижний левый угол
            path.moveTo(width, 0);
            path.lineTo(0, height);
        }
        if(direction==3 || direction==24 || direction==134 || direction==1234) {
            // Линия слева направо
            path.moveTo(0, centerY);
            path.lineTo(width, centerY);
        }

        // Only a single diagonal is rotated, about the frame centre. Direction 2 enters even when
        // rotation is 0, where setRotate(0) leaves the path unchanged; combined codes are never
        // rotated.
        if((rotation != 0 && direction==0) || direction==2) {
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(rotation, centerX, centerY);
            path.transform(rotateMatrix);
        }

        mask.drawPath(path, maskPaint);

        maskPaint.reset();

        // А теперь применяем маску с основным цветом слоя
        Canvas grab = new Canvas(result);
        grab.drawBitmap(bitmap, 0f, 0f, null);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        grab.drawBitmap(autoGray, 0, 0, maskPaint);

        bmpNextLayer = mergeLayers(result, alpha);
        return bmpNextLayer;
    }

    /**
     * Preview of applyMaskLine in previewColor; invert fills the frame and clears the lines.
     */
    public static Bitmap previewMaskLine(int thickness, int direction, int rotation, boolean invert) {
        int centerX = width / 2;
        int centerY = height / 2;
        Bitmap autoGray;
        try {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError err) {
            autoGray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception ex) {
            return null;
        }

        // Рисуем основу маски цветом предпросмотра
        Canvas mask = new Canvas(autoGray);
        Paint maskPaint = new Paint();
        if (invert) {
            mask.drawColor(previewColor);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        maskPaint.setColor(previewColor);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(thickness);
        Path path = new Path();
        path.reset();

        if(direction==0 || direction==13 || direction==123 || direction==134 || direction==1234) {
            // Линия из левого верхнего в правый нижний угол
            path.moveTo(0, 0);
            path.lineTo(width, height);
        }
        if(direction==1 || direction==24 || direction==123 || direction==1234) {
            // Линия сверху вниз
            path.moveTo(centerX, 0);
            path.lineTo(centerX, height);
        }
        if(direction==2 || direction==13 || direction==123 || direction==134 || direction==1234) {
            // Линия из правого верхнего в нижний левый угол
            path.moveTo(width, 0);
            path.lineTo(0, height);
        }
        if(direction==3 || direction==24 || direction==134 || direction==1234) {
            // Линия слева направо
            path.moveTo(0, centerY);
            path.lineTo(width, centerY);
        }

        if((rotation != 0 && direction==0) || direction==2) {
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(rotation, width/2, height/2);
            path.transform(rotateMatrix);
        }

        mask.drawPath(path, maskPaint);
        return autoGray;
    }

    /**
     * Keeps the layer inside a circle, regular polygon or star, or outside it with invertMask,
     * merged at alpha. The shape is centred at the frame centre plus the offsets. nEdge gives the
     * number of outer vertices at radius. rEdge adds an inner vertex at rEdge halfway between each
     * pair, edgeRadius rounds the corners and edgeRotate turns the shape in degrees.
     */
    public static Bitmap applyMask(Bitmap bmpLayer, int xOffset, int yOffset, int radius, int stroke, int nEdge, int rEdge, int edgeRadius, int edgeRotate, boolean invertMask, int blur, int alpha) {
        int xCenter = width / 2 + xOffset;
        int yCenter = height / 2 + yOffset;

        Bitmap bmpMask;
        Bitmap bmpMasked;

        // try to create mask bitmap in ARGB_8888 format,
        // if we don't have enough memory, we'll create it in RGB_565
        try {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpMasked = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpMasked = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvasMask = new Canvas(bmpMask);

        final Paint paintMask = new Paint();
        if (invertMask) { // "Invert" is on
            canvasMask.drawColor(Color.WHITE);
            paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            if ((blur != 0) && (blurMode == 1)) { // inverted mask only gets the normal blur
                BlurMaskFilter filter = new BlurMaskFilter(blur, blurFilter[1]);
                paintMask.setMaskFilter(filter);
            }
        } else {
            if (blur != 0) {
                BlurMaskFilter filter = new BlurMaskFilter(blur, blurFilter[blurMode]);
                paintMask.setMaskFilter(filter);
            }
        }

        paintMask.setColor(Color.BLACK);
        if (stroke != 0)
            paintMask.setStyle(Paint.Style.STROKE);
        paintMask.setStrokeWidth(stroke);

        Path mPath = new Path();
        // nEdge 0 draws a plain circle and ignores rEdge, edgeRadius and edgeRotate.
        if (nEdge != 0) {
            if (edgeRadius != 0) { // make corners round
                CornerPathEffect cornerPathEffect = new CornerPathEffect(edgeRadius);
                paintMask.setPathEffect(cornerPathEffect);
            }

            // Angle between vertices, in radians. The first vertex lies at angle 0, straight right
            // of the centre, and since screen y grows downward the outline runs clockwise.
            // Example: nEdge 5, radius 200 and rEdge 80 give ten points 36 degrees apart,
            // alternating 200 and 80 from the centre.
            double angle = Math.PI * 2.0 / nEdge;

            mPath.reset();
            mPath.moveTo(
                    (float) (xCenter + radius * Math.cos(0)),
                    (float) (yCenter + radius * Math.sin(0)));

            // Star: each outer vertex is followed by an inner one at rEdge, half a step further
            // round; an rEdge larger than radius makes the in-between points the outer ones.
            if (rEdge != 0) {
                mPath.lineTo(
                        (float) (xCenter + rEdge * Math.cos(angle * 0 + angle / 2.0)),
                        (float) (yCenter + rEdge * Math.sin(angle * 0 + angle / 2.0)));

                for (int i = 1; i < nEdge; i++) {
                    mPath.lineTo(
                            (float) (xCenter + radius * Math.cos(angle * i)),
                            (float) (yCenter + radius * Math.sin(angle * i)));
                    mPath.lineTo(
                            (float) (xCenter + rEdge * Math.cos((angle * i) + angle / 2.0)),
                            (float) (yCenter + rEdge * Math.sin((angle * i) + angle / 2.0)));
                }
                mPath.close();
            } else {
                for (int i = 1; i < nEdge; i++) {
                    mPath.lineTo(
                            (float) (xCenter + radius * Math.cos(angle * i)),
                            (float) (yCenter + radius * Math.sin(angle * i)));
                }

                mPath.close();
            }

            // The rotation pivots on the shape's own centre; edgeRotate 36 on a five-point star
            // puts the outer points where the inner ones were.
            if (edgeRotate != 0) {
                Matrix mMatrix = new Matrix();
                mMatrix.setRotate(edgeRotate, xCenter, yCenter);
                mPath.transform(mMatrix);
            }

        } else
            mPath.addCircle(xCenter, yCenter, radius, Path.Direction.CCW);

        canvasMask.drawPath(mPath, paintMask); // draw mask
        paintMask.reset();

        Canvas canvasMasked = new Canvas(bmpMasked);
        canvasMasked.drawBitmap(bmpLayer, 0, 0, null);  // draw source
        paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvasMasked.drawBitmap(bmpMask, 0, 0, paintMask); // apply mask


        Yeffects.bmpNextLayer = mergeLayers(bmpMasked, alpha); // merge both layers
        return Yeffects.bmpNextLayer;
    }

    /**
     * Preview of applyMask in previewColor; invertMask fills the frame and clears the shape, and
     * no blur is applied.
     */
    public static Bitmap previewMask(int xOffset, int yOffset, int radius, int stroke, int nEdge, int rEdge, int edgeRadius, int edgeRotate, boolean invertMask) {
        int xCenter = width / 2 + xOffset;
        int yCenter = height / 2 + yOffset;

        Bitmap bmpMaskPreview;

        // try to create mask preview bitmap in ARGB_8888 format,
        // if we don't have enough memory, we'll create it in RGB_565
        try {
            bmpMaskPreview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpMaskPreview = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas preview = new Canvas(bmpMaskPreview);
        final Paint paintPreview = new Paint();

        if (invertMask) {
            preview.drawColor(previewColor);
            paintPreview.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        paintPreview.setColor(previewColor);
        if (stroke != 0)
            paintPreview.setStyle(Paint.Style.STROKE);
        paintPreview.setStrokeWidth(stroke);

        Path mPath = new Path();
        if (nEdge != 0) {
            if (edgeRadius != 0) { // make corners round
                CornerPathEffect cornerPathEffect = new CornerPathEffect(edgeRadius);
                paintPreview.setPathEffect(cornerPathEffect);
            }

            if (rEdge != 0) {
                double angle = Math.PI * 2.0 / nEdge;
                mPath.reset();
                mPath.moveTo(
                        (float) (xCenter + radius * Math.cos(0)),
                        (float) (yCenter + radius * Math.sin(0)));
                float x = 0;
                float y = 0;

                mPath.lineTo(
                        (float) (xCenter + rEdge * Math.cos(angle * 0 + angle / 2)),
                        (float) (yCenter + rEdge * Math.sin(angle * 0 + angle / 2)));

                for (int i = 1; i < nEdge; i++) {
                    x = (float) (xCenter + radius * Math.cos(angle * i));
                    y = (float) (yCenter + radius * Math.sin(angle * i));
                    mPath.lineTo(x, y);

                    mPath.lineTo(
                            (float) (xCenter + rEdge * Math.cos(angle * i + angle / 2)),
                            (float) (yCenter + rEdge * Math.sin(angle * i + angle / 2)));
                }
                mPath.close();
            } else {
                double angle = Math.PI * 2.0 / nEdge;
                mPath.reset();
                mPath.moveTo(
                        (float) (xCenter + radius * Math.cos(0)),
                        (float) (yCenter + radius * Math.sin(0)));
                float x = 0;
                float y = 0;

                for (int i = 1; i < nEdge; i++) {
                    x = (float) (xCenter + radius * Math.cos(angle * i));
                    y = (float) (yCenter + radius * Math.sin(angle * i));
                    mPath.lineTo(x, y);
                }
                mPath.close();
            }

            if (edgeRotate != 0) {
                Matrix mMatrix = new Matrix();
                mMatrix.setRotate(edgeRotate, xCenter, yCenter);
                mPath.transform(mMatrix);
            }
        } else
            mPath.addCircle(xCenter, yCenter, radius, Path.Direction.CCW);

        preview.drawPath(mPath, paintPreview); // draw mask preview

        return bmpMaskPreview;
    }

    /**
     * Draws a filled circle of radius sizeBrush at the frame centre plus x and y. It uses yellow
     * when previewColor is white and white otherwise, so it differs in colour from the
     * previewColor overlays.
     */
    public static Bitmap previewBrushEraser(int x, int y, int sizeBrush) {
        int xCenter = width / 2 + x;
        int yCenter = height / 2 + y;

        Bitmap bmpBrushPreview;

        // try to create brush preview bitmap in ARGB_8888 format,
        // if we don't have enough memory, we'll create it in RGB_565
        try {
            bmpBrushPreview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpBrushPreview = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas preview = new Canvas(bmpBrushPreview);
        Paint paintPreview = new Paint();

        if (previewColor == Color.WHITE)
            paintPreview.setColor(Color.YELLOW);
        else
            paintPreview.setColor(Color.WHITE);

        Path mPath = new Path();
        mPath.addCircle(xCenter, yCenter, sizeBrush, Path.Direction.CCW);
        preview.drawPath(mPath, paintPreview); // draw brush preview

        return bmpBrushPreview;
    }

    /**
     * Masks the layer with text drawn at the frame centre plus the offsets, rotated by angle
     * degrees, and merges it at alpha. Without fill, only the letters keep the layer; with
     * invertMask, everything except the letters does. With fill, a padded rectangle behind the
     * text keeps the layer except inside the letter shapes, and invertMask inverts that.
     */
    public static Bitmap applyText(Bitmap bmpLayer, String text, int xOffset, int yOffset, int size, Typeface typeface, int stroke, int angle, int alignment, boolean invertMask, int blur, int alpha, boolean vertical, boolean fill) {
        String newLine = System.getProperty("line.separator");

        int xCenter = width / 2 + xOffset;
        int yCenter = height / 2 + yOffset;

        Bitmap bmpText;
        Bitmap bmpMasked;

        // try to create text bitmap in ARGB_8888 format,
        // if we don't have enough memory, we'll create it in RGB_565
        try {
            bmpText = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpMasked = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpText = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpMasked = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvasText = new Canvas(bmpText);
        final Paint paintText = new Paint();
        final Paint paintFilter = new Paint();
        if (fill) {
            if (invertMask) { // "Invert" is on
                canvasText.drawColor(Color.WHITE);
                paintFilter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                if ((blur != 0) && (blurMode == 1)) { // inverted mask only gets the normal blur
                    BlurMaskFilter filter = new BlurMaskFilter(blur, blurFilter[1]);
                    paintFilter.setMaskFilter(filter);
                }
            } else {
                if (blur != 0) {
                    BlurMaskFilter filter = new BlurMaskFilter(blur, blurFilter[blurMode]);
                    // OUTER (mode 2) is swapped for SOLID on the fill rectangle; OUTER draws only
                    // the blur outside a shape and leaves its inside empty.
                    if (blurMode == 2) {
                        filter = new BlurMaskFilter(blur, blurFilter[0]);
                    }
                    paintFilter.setMaskFilter(filter);
                }
                // Clearing the letters out of the filled rectangle is what keeps the layer around
                // the text rather than inside it.
                paintText.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        } else {
            if (invertMask) { // "Invert" is on
                canvasText.drawColor(Color.WHITE);
                paintText.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                if ((blur != 0) && (blurMode == 1)) { // inverted mask only gets the normal blur
                    BlurMaskFilter filter = new BlurMaskFilter(blur, blurFilter[1]);
                    paintText.setMaskFilter(filter);
                }
            } else {
                if (blur != 0) {
                    BlurMaskFilter filter = new BlurMaskFilter(blur, blurFilter[blurMode]);
                    paintText.setMaskFilter(filter);
                }
            }
        }
        paintText.setColor(Color.BLACK);
        paintText.setTextSize(size);
        switch (alignment) {
            case 0:
                paintText.setTextAlign(Paint.Align.LEFT);
                break;
            case 1:
                paintText.setTextAlign(Paint.Align.CENTER);
                break;
            case 2:
                paintText.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                paintText.setTextAlign(Paint.Align.CENTER);
                break;
        }
        paintText.setTypeface(typeface);
        if (stroke != 0)
            paintText.setStyle(Paint.Style.STROKE);
        paintText.setStrokeWidth(stroke);

        int n = 0;
        ArrayList<String> lines = new ArrayList<String>();
        // Splits on the system line separator, which is "\n" on Android, so indexOf + 1 skips it.
        // n counts separators; lines stays empty for single-line text, which is drawn from text
        // directly.
        if (text.contains(newLine)) {
            while (text.contains(newLine)) {
                lines.add(text.substring(0, text.indexOf(newLine)));
                text = text.substring(text.indexOf(newLine) + 1);
                n++;
            }
            lines.add(text);
        }

        // ascent is negative and descent positive, so baseXline is minus the glyph height. With
        // ascent −37 and descent 10 it is −27, and yText lands 13.5 px below yCenter before
        // truncation, centring the letters vertically.
        float baseXline = paintText.descent() + paintText.ascent();
        int yText = (int) (yCenter - baseXline / 2);

        // save and restore bracket the transforms. With the vertical flag set, the scale mirrors
        // the text left to right about (xCenter, yText) before the rotation.
        canvasText.save();
        if (vertical) {
            canvasText.scale(-1f, 1f, xCenter, yText);
        }

        Rect area = new Rect();
        canvasText.rotate(angle, xCenter, yCenter);
        // n counts separators, so n + 1 lines are drawn.
        if (n != 0) {
            int max = 0;
            // baseXline is negative, so height is negative too: −27 with two lines gives −108.
            int height = (int) baseXline * ((n+1)*2);

            if (fill) {// fill canvas
                for (int i = 0; i <= n; i++) {
                    paintText.getTextBounds(lines.get(i), 0, lines.get(i).length(), area);
                    if (area.width() > max)
                        max = area.width();
                }
                canvasText.drawRect(xCenter - max/2 - 10, yCenter - height/2 - 10, xCenter + max/2 + 10, yCenter + height/2 + 10, paintFilter);
                // With fill, left or right alignment moves the anchor to the rectangle's edge, 10
                // px of padding included, so the text starts or ends at that side of the box.
                if (alignment == 0) { //left
                    xCenter = xCenter - max/2 - 10;
                } else if (alignment == 2) {//right
                    xCenter = xCenter + max/2 + 10;
                }
            }
            // The first baseline is yCenter + height/2 − 1.5·baseXline, and subtracting
            // baseXline·2 moves each following line down by 2·|baseXline|. Example: yCenter 500,
            // baseXline −27 and two lines give baselines at 486 and 540.
            int y = (int) (yCenter + height/2 - baseXline - baseXline/2);
            for (int i = 0; i <= n; i++) {
                String line = lines.get(i);
                canvasText.drawText(line, xCenter, y, paintText);
                y = (int) (y - baseXline * 2);
            }
        } else {
            paintText.getTextBounds(text, 0, text.length(), area);
            if (fill) {// fill canvas
                // The single-line box is the text width plus 10 px on each side, and the text
                // height divided by 1.5 above and below the centre plus 10 px.
                canvasText.drawRect(xCenter - area.width()/2 - 10, yCenter - (int) (area.height()/1.5) - 10, xCenter + area.width()/2 + 10, yCenter + (int) (area.height()/1.5) + 10, paintFilter);
                if (alignment == 0) { //left
                    xCenter = xCenter - area.width()/2 - 10;
                } else if (alignment == 2) {//right
                    xCenter = xCenter + area.width()/2 + 10;
                }
            }
            canvasText.drawText(text, xCenter, yText, paintText);
        }
        // restore drops the rotation and mirroring, so the later DST_IN draw of the mask is not
        // transformed.
        canvasText.restore();
        paintText.reset();

        Canvas canvasMasked = new Canvas(bmpMasked);
        canvasMasked.drawBitmap(bmpLayer, 0, 0, null);  // draw source
        paintText.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvasMasked.drawBitmap(bmpText, 0, 0, paintText); // apply text

        bmpNextLayer = mergeLayers(bmpMasked, alpha); // merge both layers
        return bmpNextLayer;
    }

    /**
     * Preview of applyText in previewColor. With fill, the box is drawn with paintFill and the
     * letters are cleared. With invertMask, the frame is filled and either the box (fill) or the
     * letters (no fill) are cleared instead. No blur is applied.
     */
    public static Bitmap previewText(String text, int xOffset, int yOffset, int size, Typeface typeface, int stroke, int angle, int alignment, boolean vertical, boolean fill, boolean invertMask) {
        String newLine = System.getProperty("line.separator");

        int xCenter = width / 2 + xOffset;
        int yCenter = height / 2 + yOffset;

        Bitmap bmpTextPreview;

        // try to create text preview bitmap in ARGB_8888 format,
        // if we don't have enough memory, we'll create it in RGB_565
        try {
            bmpTextPreview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpTextPreview = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Paint paintFill = new Paint();
        paintFill.setColor(previewColor);

        Canvas canvasPreview = new Canvas(bmpTextPreview);
        Paint paintPreview = new Paint();
        if (fill) {
            if (invertMask) {
                canvasPreview.drawColor(previewColor);
                paintFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                paintPreview.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        } else if (invertMask) {
            canvasPreview.drawColor(previewColor);
            paintPreview.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        if (invertMask) {
            if (fill) {
                canvasPreview.drawColor(previewColor);
                paintFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                canvasPreview.drawColor(previewColor);
                paintPreview.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        }

        paintPreview.setColor(previewColor);
        paintPreview.setTextSize(size);
        switch (alignment) {
            case 0:
                paintPreview.setTextAlign(Paint.Align.LEFT);
                break;
            case 1:
                paintPreview.setTextAlign(Paint.Align.CENTER);
                break;
            case 2:
                paintPreview.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                paintPreview.setTextAlign(Paint.Align.CENTER);
                break;
        }
        paintPreview.setTypeface(typeface);
        if (stroke != 0)
            paintPreview.setStyle(Paint.Style.STROKE);
        paintPreview.setStrokeWidth(stroke);

        int n = 0;
        ArrayList<String> lines = new ArrayList<String>();
        if (text.contains(newLine)) {
            while (text.contains(newLine)) {
                lines.add(text.substring(0, text.indexOf(newLine)));
                text = text.substring(text.indexOf(newLine) + 1);
                n++;
            }
            lines.add(text);
        }

        float baseXline = paintPreview.descent() + paintPreview.ascent();
        int yText = (int) (yCenter - baseXline/2);

        canvasPreview.save();
        if (vertical) {
            canvasPreview.scale(-1f, 1f, xCenter , yText);
        }

        Rect area = new Rect();
        canvasPreview.rotate(angle, xCenter, yCenter);
        if (n != 0) {
            int max = 0;
            int height = (int) baseXline * ((n+1)*2);

            if (fill) {// fill canvas
                for (int i = 0; i <= n; i++) {
                    paintPreview.getTextBounds(lines.get(i), 0, lines.get(i).length(), area);
                    if (area.width() > max)
                        max = area.width();
                }
                canvasPreview.drawRect(xCenter - max/2 - 10, yCenter - height/2 - 10, xCenter + max/2 + 10, yCenter + height/2 + 10, paintFill);
                if (alignment == 0) { //left
                    xCenter = xCenter - max/2 - 10;
                } else if (alignment == 2) {//right
                    xCenter = xCenter + max/2 + 10;
                }
            }

            int y = (int) (yCenter + height/2 - baseXline - baseXline/2);
            for (int i = 0; i <= n; i++) {
                String line = lines.get(i);
                canvasPreview.drawText(line, xCenter, y, paintPreview);
                y = (int) (y - baseXline * 2);
            }
        } else {
            paintPreview.getTextBounds(text, 0, text.length(), area);
            if (fill) {// fill canvas
                canvasPreview.drawRect(xCenter - area.width()/2 - 10, yCenter - (int) (area.height()/1.5) - 10, xCenter + area.width()/2 + 10, yCenter + (int) (area.height()/1.5) + 10, paintFill);
                if (alignment == 0) { //left
                    xCenter = xCenter - area.width()/2 - 10;
                } else if (alignment == 2) {//right
                    xCenter = xCenter + area.width()/2 + 10;
                }
            }
            canvasPreview.drawText(text, xCenter, yText, paintPreview);
        }
        canvasPreview.restore();
        return bmpTextPreview;
    }

}
