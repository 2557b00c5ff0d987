package com.alrelin.solid;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;
import java.util.Random;

public class Yeffects {

	// Bitmaps
	public static Bitmap bmpCurrentBrush;
	public static Bitmap bmpNextLayer;

	// Sizes
	public static int width;
	public static int height;

	public static int previewColor = Color.WHITE;

	// Brush memory
	public static int oldBrushW, oldBrushH;

	/**
	 * Combines the current brush with a new w×h brush and stores w, h for the next call. With no
	 * current brush it returns brush itself and leaves the new bitmap unused. bmpCurrentBrush is
	 * not assigned here.
	 */
	public static Bitmap mergeBrush(Bitmap brush, int w, int h) {
		Bitmap bmpNew;

		try {
			// On OutOfMemoryError, retry with RGB_565, which uses half the memory but has no
			// alpha. A second OutOfMemoryError is not caught. Other exceptions, such as a
			// non-positive size, return null.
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
			// Centers the previous brush on the new canvas. Old 200 and new 100 give -50, so the
			// old middle (100) lands at 50. Integer division drops odd halves: old 101, new 100
			// gives 0.
			offsetW = - ((oldBrushW - w) / 2);
			offsetH = - ((oldBrushH - h) / 2);
		}

		oldBrushW = w;
		oldBrushH = h;

		Bitmap mergedImage = bmpNew;
		Canvas newCanvas = new Canvas(mergedImage);
		Paint paint = new Paint();

		newCanvas.drawBitmap(bmpCurrentBrush, offsetW, offsetH, null);

		// Where the brushes overlap, DARKEN keeps the darker value of each channel.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

		newCanvas.drawBitmap(brush, 0, 0, paint);

		return mergedImage;
	}

	// Blur modes
	public static int blurMode = 1;
	/**
	 * Indexed by blurMode, which must stay within 0..2. The inverse mask only blurs in mode 1
	 * (NORMAL).
	 */
	public static BlurMaskFilter.Blur[] blurFilter = {BlurMaskFilter.Blur.SOLID, BlurMaskFilter.Blur.NORMAL, BlurMaskFilter.Blur.OUTER};

	public static Bitmap applyMaskFrame (Bitmap bmpLayer, int offX, int offY, int thicknessMask, int sizeMask, int angle, boolean inverseMask, int blurMask, int mode, int radius) {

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

		// Inverse: fill white, then CLEAR the shape to transparent, so DST_IN below keeps the
		// layer outside the shape instead of inside.
		if (inverseMask) {
			canvas.drawColor(Color.WHITE);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			if (blurMask != 0 && blurMode == 1) paint.setMaskFilter(new BlurMaskFilter(blurMask, blurFilter[1]));
		} else {
			if (blurMask != 0) paint.setMaskFilter(new BlurMaskFilter(blurMask, blurFilter[blurMode]));
		}

		paint.setColor(Color.BLACK);

		// Thickness 0 keeps the default FILL style and masks the whole shape. Otherwise only an
		// outline of that width is drawn.
		if (thicknessMask != 0) paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thicknessMask);

		if (radius != 0) paint.setPathEffect(new CornerPathEffect(radius));

		Path path = new Path();
		path.reset();
		// Rectangle inset by sizeMask on every side: width 1000 with sizeMask 100 spans 100..900.
		path.moveTo(sizeMask, sizeMask);
		path.lineTo(width - sizeMask, sizeMask);
		path.lineTo(width - sizeMask, height - sizeMask);
		path.lineTo(sizeMask, height - sizeMask);
		path.close();

		if (angle != 0) {
			Matrix matrix = new Matrix();
			// offX and offY move only the rotation pivot. The rectangle stays centered on the
			// image.
			matrix.setRotate(angle, maskX, maskY);
			path.transform(matrix);
		}

		canvas.drawPath(path, paint);

		// Clears xfermode, blur and stroke settings before the paint is reused for compositing.
		paint.reset();

		Canvas canvasMask = new Canvas(bmpTemp);
		canvasMask.drawBitmap(bmpLayer, 0, 0, null);

		// DST_IN keeps layer pixels only where the mask has alpha, scaled by it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvasMask.drawBitmap(output, 0, 0, paint);

		bmpNextLayer = mergeLayers(bmpTemp, mode);

		return bmpNextLayer;
	}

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

		// Preset preview: fill with previewColor and clear the shape, matching the inverse mask.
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

	public static Bitmap applyMaskParticle(Bitmap bmpLayer, int radiusParticle, int countParticles, int mode, int thicknessParticle, int alphaParticle) {

		int minRadiusParticle = thicknessParticle;
		// alphaParticle 90 gives shadow radii 0..29. Values under 3 give 0 and no shadow.
		int randomAlphaParticle = alphaParticle / 3;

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

		if (thicknessParticle != 0) paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);

		// nextInt needs a positive bound, so radiusParticle, width and height must be above 0
		// whenever countParticles is, and a nonzero thicknessParticle must be positive.
		for (int i = 0; i < countParticles; i++) {
			if (thicknessParticle != 0) paint.setStrokeWidth(random.nextInt(minRadiusParticle));
			// 0..254, so a particle is never fully opaque.
			paint.setAlpha(random.nextInt(255));
			if (randomAlphaParticle != 0) paint.setShadowLayer(random.nextInt(randomAlphaParticle), 0, 0, Color.BLACK);

			canvas.drawCircle(random.nextInt(width), random.nextInt(height), random.nextInt(radiusParticle), paint);
		}

		paint.reset();

		Canvas canvasMask = new Canvas(bmpTemp);
		canvasMask.drawBitmap(bmpLayer, 0, 0, null);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvasMask.drawBitmap(output, 0, 0, paint);

		bmpNextLayer = mergeLayers(bmpTemp, mode);

		return bmpNextLayer;
	}

	public static Bitmap applyMaskWeb(Bitmap bmpLayer, int countLines, int mode, int thicknessLine, int alphaLine) {

		int randomAlphaParticle = alphaLine / 3;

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

			// thicknessLine must be positive for any countLines above 0.
			paint.setStrokeWidth(random.nextInt(thicknessLine));
			paint.setAlpha(random.nextInt(255));
			if (randomAlphaParticle != 0) paint.setShadowLayer(random.nextInt(randomAlphaParticle), 0, 0, Color.BLACK);

			// Even lines run top to bottom and odd lines left to right. Their ends extend
			// thicknessLine past the edges so wide strokes leave no gap at the border.
			if (i%2==0) canvas.drawLine(random.nextInt(width), -thicknessLine, random.nextInt(width), height + thicknessLine, paint);
			else canvas.drawLine(-thicknessLine, random.nextInt(height), width + thicknessLine, random.nextInt(height), paint);
		}

		paint.reset();

		Canvas canvasMask = new Canvas(bmpTemp);
		canvasMask.drawBitmap(bmpLayer, 0, 0, null);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvasMask.drawBitmap(output, 0, 0, paint);

		bmpNextLayer = mergeLayers(bmpTemp, mode);

		return bmpNextLayer;
	}

	public static Bitmap applyMaskRain(Bitmap bmpLayer, int lengthRain, int countLines, int mode, int thicknessLine, int angleRain, int alphaLine) {

		int randomAlphaParticle = alphaLine / 3;
		int dX, dY;

		// Direction per angleRain, scaled by lengthRain: lengthRain 2 in case 2 gives 120 right
		// and 140 down. Values outside 1..6 use the 30/70 default. Case 1 is vertical, case 4
		// horizontal, and a negative dX leans left.
		switch (angleRain){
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

			paint.setStrokeWidth(random.nextInt(thicknessLine));
			paint.setAlpha(random.nextInt(255));
			if (randomAlphaParticle != 0) paint.setShadowLayer(random.nextInt(randomAlphaParticle), 0, 0, Color.BLACK);

			// Starts lie inside the image. Ends may fall outside and are clipped.
			int x0 = random.nextInt(width);
			int y0 = random.nextInt(height);

			canvas.drawLine(x0, y0, x0 + dX, y0 + dY, paint);
		}

		paint.reset();

		Canvas canvasMask = new Canvas(bmpTemp);
		canvasMask.drawBitmap(bmpLayer, 0, 0, null);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvasMask.drawBitmap(output, 0, 0, paint);

		bmpNextLayer = mergeLayers(bmpTemp, mode);

		return bmpNextLayer;
	}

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

		// A single vertical stroke at the case-1 length: length 3 gives 300 px centered on the
		// image.
		int sizeMask = length*100;

		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();

		paint.setColor(previewColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thicknessMask);

		canvas.drawLine(maskX , maskY - sizeMask/2, maskX, maskY + sizeMask/2, paint);

		return output;
	}

	public static Bitmap applyMaskGlassesFace (Bitmap bmpLayer, int offX, int offY, int thicknessMask, int sizeMask, int angle, boolean inverseMask, int blurMask, int mode, SparseArray<Face> mFaces, boolean skipFaces) {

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
				return applyMaskGlasses(bmpLayer, offX, offY, thicknessMask, sizeMask, angle, inverseMask, blurMask, mode);
			}

			// All faces draw into one output, so a single DST_IN pass below masks every face.
			for (int i = 0; i < mFaces.size(); i++) {

				int leCanvasX = 0;
				int leCanvasY = 0;
				int reCanvasX = 0;
				int reCanvasY = 0;

				Face face = mFaces.valueAt(i);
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

				// Eye coordinates are reset per face, and 0 counts as not found. A missing eye
				// makes the whole call fall back to applyMaskGlasses, dropping shapes already
				// drawn for earlier faces. maskX is not reset, so a face without a nose base
				// reuses the image center plus offX, or the previous face's nose.
				if (maskX != 0 && leCanvasX != 0 && leCanvasY != 0 && reCanvasX != 0 && reCanvasY != 0) {
					// Tilt angle and mask size from the line between the eyes
					if (leCanvasY > reCanvasY) {
						int m, d;
						double f;

						m = leCanvasX - reCanvasX;
						d = leCanvasY - reCanvasY;

						f = Math.sqrt(m*m + d*d);

						// The law of cosines with f² = m² + d² reduces to acos(m / f), the
						// eye-line tilt in radians, scaled by 50. Example: m = 100, d = 10 gives f
						// ≈ 100.5, acos ≈ 0.0997 and angle = 4. m must be nonzero, since the
						// denominator is 2·m·f.
						angle = (int) (100.0 * Math.acos((m*m + f*f - d*d) / (2 * m * f)) / 2.0);

						// Anchor the shape at the higher eye (the smaller y). sizeMask becomes the
						// distance between the eyes.
						leCanvasY = reCanvasY;
						sizeMask = (int) f;

					} else if (leCanvasY < reCanvasY) {
						int m, d;
						double f;

						m = leCanvasX - reCanvasX;
						d = reCanvasY - leCanvasY;

						f = Math.sqrt(m*m + d*d);

						// Same formula with the sign flipped when the right eye is lower.
						// leCanvasY keeps the higher eye's y, so in both branches the pivot sits
						// at the upper eye.
						angle = (int) (-100.0 * Math.acos((m*m + f*f - d*d) / (2 * m * f)) / 2.0);

						sizeMask = (int) f;

					} else {
						// Level eyes: no rotation, and sizeMask keeps the passed-in value rather
						// than the eye distance.
						angle = 0;
					}
				} else return applyMaskGlasses(bmpLayer, offX, offY, thicknessMask, sizeMask, angle, inverseMask, blurMask, mode);

				Path path = new Path();
				path.reset();

				// A glasses outline, symmetric about the bridge at maskX and scaled by sizeMask.
				// Its control points reach 1.17·sizeMask to each side, from 0.25·sizeMask above to
				// 0.66·sizeMask below leCanvasY.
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
					// Rotating about the bridge at eye height tilts the frame with the eye line
					// without shifting it.
					matrix.setRotate(angle, maskX, leCanvasY);
					path.transform(matrix);
				}

				canvas.drawPath(path, paint);
			}

			paint.reset();

			Canvas canvasMask = new Canvas(bmpTemp);
			canvasMask.drawBitmap(bmpLayer, 0, 0, null);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvasMask.drawBitmap(output, 0, 0, paint);

			bmpNextLayer = mergeLayers(bmpTemp, mode);

			return bmpNextLayer;

		} else return applyMaskGlasses(bmpLayer, offX, offY, thicknessMask, sizeMask, angle, inverseMask, blurMask, mode);
	}
}
