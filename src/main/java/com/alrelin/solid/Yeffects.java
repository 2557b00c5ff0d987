package com.alrelin.solid;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * All members are static shared state. width and height are set only by applyBW and applyColor,
 * and every other builder sizes its bitmaps from them, so one of those two must run on the current
 * image first.
 */
public class Yeffects {
	
	public static Bitmap bmpCurrentLayer;
	public static Bitmap bmpCurrentEraseApply;
	public static Bitmap bmpCurrentBrush;
	public static Bitmap bmpCurrentErase;
	public static Bitmap bmpNextLayer;

	/**
	 * Index into blurFilter. The default 1 selects NORMAL.
	 */
	public static int blurMode = 1;
	public static BlurMaskFilter.Blur blurFilter[] = {BlurMaskFilter.Blur.SOLID, BlurMaskFilter.Blur.NORMAL, BlurMaskFilter.Blur.OUTER};

	public static int previewColor = 0xffffffff;
	
	public static int width;
	public static int height;
	
	public static int oldBrushW = 0;
	public static int oldBrushH = 0;
	public static int oldBrushEW = 0;
	public static int oldBrushEH = 0;
	
	public static int w1p;
	public static int w1m;
	public static int h1p;
	public static int h1m;
	public static int w2p;
	public static int w2m;
	public static int h2p;
	public static int h2m;

	/**
	 * Scales so the longer side becomes maxSize, keeping the aspect ratio. For example, 4000x3000
	 * with maxSize 1000 becomes 1000x750. A non-square image whose longer side is below maxSize is
	 * returned as the same object, not a copy.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int maxSize){
		int outWidth, outHeight;
		if(bm == null) return null;
		int inWidth = bm.getWidth();
		int inHeight = bm.getHeight();
		float aspectRatio = (float) inWidth / inHeight;
		if(inWidth > inHeight) {
			if(inWidth < maxSize) return bm;
			outWidth = maxSize;
			outHeight = (int) (outWidth / aspectRatio);
		}else if(inHeight > inWidth){
			if(inHeight < maxSize) return bm;
			outHeight = maxSize;
			outWidth = (int) (outHeight * aspectRatio);
		}else{
			// A square at or below maxSize goes through createScaledBitmap at its own size rather
			// than being returned directly.
			if(inWidth <= maxSize && inHeight <= maxSize) return Bitmap.createScaledBitmap(bm, inWidth, inHeight, true);
			outWidth = maxSize;
			outHeight = maxSize;
		}
		return Bitmap.createScaledBitmap(bm, outWidth, outHeight, true);
	}
	
	/**
	 * createBitmap sizes the result to the rotated bounds, so 90 or 270 degrees swaps width and
	 * height.
	 */
	public static Bitmap rotateFix(Bitmap bm, int degrees){
		int inWidth = bm.getWidth();
		int inHeight = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bm, 0, 0, inWidth, inHeight, matrix, true);
	}
	
	/**
	 * Also records the image size in width and height for the later filter calls.
	 */
	public static Bitmap applyBW(Bitmap bitmap, int alpha){
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		Bitmap bmpBW;
		try {
			bmpBW = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			// RGB_565 has no alpha channel, so this fallback loses transparency. The same holds in
			// every builder below.
			bmpBW = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		Canvas canvas = new Canvas(bmpBW);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);
		// A fully desaturated copy goes down first. The original is then drawn over it at alpha,
		// so 0 leaves pure grey and 255 shows the original over the grey.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		// Reset clears the colour filter so the second draw is not desaturated too.
		paint.reset();
		paint.setAlpha(alpha);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return bmpBW;
	}
	
	/**
	 * mode 0 floods with previewColor. mode 1 uses a radial gradient. mode 2 uses a two-colour
	 * linear gradient, and any other mode uses previewColor-color-previewColor. angle 0..7 picks
	 * the gradient direction. Any other angle keeps the top-left to bottom-right diagonal set
	 * below, the same as case 7.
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
			canvas.drawColor(previewColor);
		}else{
			if(mode == 1) {
				if (width > height) {
					// The radius is the shorter side, so the gradient reaches the nearer edges and
					// stays on color's far end elsewhere.
					paint.setShader(new RadialGradient(x, y, height, color, previewColor, Shader.TileMode.CLAMP));
				} else {
					paint.setShader(new RadialGradient(x, y, width, color, previewColor, Shader.TileMode.CLAMP));
				}
			}else {
				// angle selects the start and end points of the gradient
				switch (angle) {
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
					paint.setShader(new LinearGradient(startX, startY, endX, endY, previewColor, color, Shader.TileMode.MIRROR));
				} else {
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
	 * The mask is fully opaque, so DST_IN keeps the bitmap unchanged. The result is just the
	 * bitmap merged at alpha.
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
		cmask.drawColor(0xff000000);
		Paint paint = new Paint();
		Canvas cfinal = new Canvas(bmpOutput);
		cfinal.drawBitmap(bitmap, 0, 0, null);
		// DST_IN keeps destination pixels scaled by the mask's alpha. Opaque mask areas keep the
		// image and transparent ones clear it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		cfinal.drawBitmap(bmpMask, 0, 0, paint);
		// Each apply* filter stores its result in bmpNextLayer as well as returning it.
		bmpNextLayer = mergeLayers(bmpOutput, alpha);
		return bmpNextLayer;
	}
	
	/**
	 * The centre is the image middle shifted by offsetX/offsetY. With outside set, the centre is
	 * cut away and the image is kept beyond radius size. Otherwise the centre is kept.
	 */
	public static Bitmap applyFilterRadial(Bitmap bitmap, int offsetX, int offsetY, int alpha, int size, boolean outside){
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
		// The marker radius is size / 5 in integer division (size 250 gives 50), not the filter
		// radius.
		canvas.drawCircle(x, y, size / 5, paint);
		return bmpMask;
	}
	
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
		int solid = 0xff000000;
		int transparent = 0x00000000;
		// inverse swaps which end of the gradient keeps the image.
		if(inverse) {
			solid = 0x00000000;
			transparent = 0xff000000;
		}
		if(mode == 1){
			// size is scaled by 0.001 into a gradient position. For example, size 300 fades to
			// clear at 30% of the line, and MIRROR repeats it beyond the ends.
			paint.setShader(new LinearGradient(startX, startY, endX, endY, new int[]{solid, transparent}, new float[]{0.0f, 0.001f * size}, Shader.TileMode.MIRROR));
		}else {
			// The transparent band is centred at the midpoint, ±0.001*size. For example, size 200
			// clears 0.3..0.7. With size in 0..500, the stops stay in 0..1 and ascending.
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
	 * Draws a 15px guide for a one-sided mask. Sides 0, 2, 4 and 6 give a line at distance size
	 * from an edge. Odd sides give a corner arc of radius size*1.75.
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
	
	public static Bitmap previewMask3(int size, int side){
		Bitmap bmpMask;
		try {
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError e){
			bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}catch(Exception e){
			return null;
		}
		// The guide distance runs opposite to size. For example, size 200 gives invSize 300, with
		// lines at 300 and height-300.
		int invSize = 500 - size;
		Canvas canvas = new Canvas(bmpMask);
		Paint paint = new Paint();
		paint.setColor(previewColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(15);
		// Sides n and n+4 draw the same pair of guides, mirrored across the centre.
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
	 * bmp2 is drawn over bmp1, both at the origin, on a canvas of the shared width and height.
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
	 * First the erase mask is cut out of bitmap with DST_OUT, which clears pixels where the mask
	 * is opaque. Then bitmap is composited at alpha over bmpCurrentLayer. With no current layer,
	 * the background is left transparent.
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
		if(bmpCurrentEraseApply != null) {
			ceraser.drawBitmap(bitmap, 0, 0, null);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			ceraser.drawBitmap(bmpCurrentEraseApply, 0, 0, paint);
			// Reset clears DST_OUT so the final draw is a normal alpha blend.
			paint.reset();
			bitmap = bmpOutputEraser;
		}
		Canvas cfinal = new Canvas(bmpOutputFinal);
		if(bmpCurrentLayer != null) cfinal.drawBitmap(bmpCurrentLayer, 0, 0, null);
		paint.setAlpha(alpha);
		cfinal.drawBitmap(bitmap, 0, 0, paint);
		return bmpOutputFinal;
	}
}
