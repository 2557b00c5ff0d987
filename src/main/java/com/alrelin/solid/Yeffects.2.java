package com.alrelin.solid;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuffXfermode;

/**
 * Every method reads width and height, which must be set before any call; results are width by
 * height. The apply methods also store their result in bmpNextLayer.
 */
public class Yeffects {
    public static int previewColor = Color.WHITE;
    public static Bitmap bmpNextLayer;
    public static Bitmap bmpCurrentBrush;
    public static Bitmap bmpCurrentErase;
    public static Bitmap bmpCurrentEraseApply;
    public static int width, height, oldBrushEW, oldBrushEH;

    public static  Bitmap applyFilterShift(Bitmap orig, Bitmap last, int intensity,
                                    int DIRECTION) {
        Paint paint;
        Canvas canvas;
        int dx = 0, dy = 0, DIRECTION_NUM = 20;
        Bitmap bmpColor = null, bmpBW = null, bmpResult = null;

        try {
            bmpBW = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpColor = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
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
        paint.setAlpha(intensity);
        // bmpBW is opaque black, so DST_IN with paint alpha intensity keeps orig's colour and
        // scales its alpha to intensity/255: 0 hides it, 255 keeps it whole.
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmpBW, 0, 0, paint);

        paint.reset();

        canvas = new Canvas(bmpResult);
        canvas.drawBitmap(last, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SCREEN));
        // SCREEN can only lighten last; the copy is offset by 20 px, and a DIRECTION outside 1..4
        // leaves it unshifted.
        canvas.drawBitmap(bmpColor, dx, dy, paint);

        return bmpResult;
    }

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

        // Even DIRECTION draws horizontal lines, odd draws vertical ones.
        if (DIRECTION % 2 == 0) { // horizontal
            if (LINES_PERHEIGH > 0) {
                // Integer division makes the factor grow only in whole steps of 100: 99 keeps STEP
                // at 15, 150 gives 30, 250 gives 45. Positive values widen the spacing at the
                // start of each line, negative ones at the end, which tilts the lines.
                STEP = (1 + LINES_PERHEIGH / 100) * STEP;
            } else if (LINES_PERHEIGH < 0) {
                STEP2 = (1 + (-LINES_PERHEIGH) / 100) * STEP2;
            }

            // Iterates height times although most lines start beyond the bitmap; with STEP 15 only
            // about height/15 start inside it.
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
        // bmpTV is transparent except for the 3 px strokes, so DST_IN keeps bmpNow only along the
        // lines.
        canvas.drawBitmap(bmpTV, 0, 0, paint);

        bmpNextLayer = mergeLayers(bmpResult, intensity);

        return bmpNextLayer;
    }


    /**
     * Uses the same line geometry as applyFilterTV and returns only the strokes in previewColor,
     * without masking an image.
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
            STEP = STEP * (1 + horizontal / 100);
        } else if (horizontal < 0) {
            STEP2 = STEP2 * (1 + (-horizontal) / 100);
        }

        // horizontal
        for (int i = 1; i < height; i++) {
            // Starting at 1 leaves no line on the top and left edges; a linesAmount of 0 puts
            // every line at 0.
            path.moveTo(0, i * STEP);
            path.lineTo(width, i * STEP2);
        }

        // vertical
        for (int i = 1; i < width; i++) {
            // STEP and STEP2 are swapped relative to the horizontal lines, so both sets lean by
            // the same factor.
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

        int color = -1;
        int blackColor = -16777216;
        int colorToReplace = -1;
        // isBetonite keeps only the change pixels by making black transparent; otherwise only the
        // unchanged runs are kept.
        if (isBetonite)
            colorToReplace = blackColor;
        else
            colorToReplace = color;

        canvas = new Canvas(bmpGray);
        colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        // bmpNow only drives the edge detection; the colour that survives comes from orig.
        canvas.drawBitmap(bmpNow, 0, 0, paint);

        int[] pixels = new int[height * width];
        bmpGray.getPixels(pixels, 0, width, 0, 0, width, height);
        bmpPixels.setPixels(pixels, 0, width, 0, 0, width, height);
        // These start values are full ARGB ints and never equal a 0..255 channel value, so the
        // first pixel always counts as a change and becomes white.
        int colorOld = Color.RED;
        int colorOld2 = Color.GREEN;
        int colorOld3 = Color.BLUE;

        // a pixel equal to its predecessor becomes black, any change of colour becomes white
        for (int y = 0; y < height * width; y++) {
            // The array is scanned in row-major order as one run, so the first pixel of a row is
            // compared with the last pixel of the row above.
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

        for (int i = 0; i < height * width; i++) {
            if (pix[i] == colorToReplace) {
                pix[i] = Color.alpha(0);
            }
        }

        bmpGray.setPixels(pix, 0, width, 0, 0, width, bmpGray.getHeight());

        paint.reset();

        bmpNow = orig;
        canvas = new Canvas(bmpResult);

        canvas.drawBitmap(bmpNow, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmpGray, 0, 0, paint);

        bmpNextLayer = mergeLayers(bmpResult, intensity);

        return bmpNextLayer;
    }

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

        int color = -1;
        int colorBlack = -16777216;
        // Opposite of applyFilterPixels: here isBetonite makes white transparent and the default
        // makes black transparent.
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
        // With alpha 255 each channel becomes 255*c + 255 - 32640 = 255*(c - 127), clamped to
        // 0..255. A gray level of 127 or less gives 0 and 128 or more gives 255, so opaque input
        // comes out as exactly opaque black or opaque white.
        ColorMatrix colorMatrix2 = new ColorMatrix(mMatrix);
        // postConcat applies the threshold after the desaturation, so all three channels are cut
        // at the same gray level.
        colorMatrix.postConcat(colorMatrix2);

        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        canvas.drawBitmap(bmpNow, 0, 0, paint);
        paint.reset();

        int[] pixels = new int[height * width];
        bmpBinary.getPixels(pixels, 0, width, 0, 0, width, height);
        bmpColor.setPixels(pixels, 0, width, 0, 0, width, height);

        for (int y = 0; y < height * width; y++) {
            // Color.alpha(0) is 0, a fully transparent pixel, which the DST_IN draw below turns
            // into a hole in orig.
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

    public static void applyErase(Bitmap bmpOrig) {
        Bitmap bmpNow;
        try {
            bmpNow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpNow = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return;
        }

        // w holds the source height and h its width.
        int w = bmpOrig.getHeight();
        int h = bmpOrig.getWidth();

        int nW = width, nH = height;
        int defW = 0, defH = 0;
        // Portrait canvas: scale to the canvas height and center horizontally. Canvas 1080x1920
        // and source 500x1000 give r 1.92, nW 960 and defW 60.
        if (width < height) {
            float r = (float) height / w;
            nW = (int) (h * r);
            nH = height;
            defW = -(nW - width) / 2;
        } else {
            // Landscape or square canvas: a source taller than wide is fitted to the width and
            // centered vertically, otherwise it is fitted to the height.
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

        Bitmap bmp = Bitmap.createScaledBitmap(bmpOrig, nW, nH, true);
        // The scaled stroke is merged into the accumulated erase mask before being positioned on
        // the canvas-sized bitmap.
        bmpCurrentErase = mergeErase(bmp, nW, nH);
        Canvas canvas = new Canvas(bmpNow);

        canvas.drawBitmap(bmpCurrentErase, defW, defH, null);
        bmpCurrentEraseApply = bmpNow;
    }

    public static Bitmap mergeErase(Bitmap bmpAdd, int w, int h) {
        Bitmap bmpNow;
        try {
            bmpNow = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpNow = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        // On the first call the input bitmap itself becomes the mask and bmpNow goes unused; the
        // size is recorded so later calls can recenter.
        if (bmpCurrentErase == null) {
            oldBrushEW = w;
            oldBrushEH = h;

            return bmpAdd;
        } else {
            int defW, defH;
            if (oldBrushEW != w || oldBrushEH != h) {
                // Recenters the previous mask on the new size: old width 960 and new 1000 give
                // defW 20. Odd differences are truncated toward zero.
                defW = -(oldBrushEW - w) / 2;
                defH = -(oldBrushEH - h) / 2;
            } else {
                defW = 0;
                defH = 0;
            }

            // Updated only after the offsets have been computed from the old size.
            oldBrushEW = w;
            oldBrushEH = h;

            Canvas canvas;
            Paint paint = new Paint();
            canvas = new Canvas(bmpNow);
            canvas.drawBitmap(bmpCurrentErase, defW, defH, null);
            // DARKEN keeps the darker of each channel, so strokes accumulate and earlier ones are
            // never lightened.
            paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DARKEN));
            canvas.drawBitmap(bmpAdd, 0, 0, paint);
        }

        return bmpNow;
    }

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
        // bmpCurrentBrush is at the scaled size, so the same centering offset applies; orig
        // survives only where the brush mask is opaque.
        canvas.drawBitmap(bmpCurrentBrush, defW, defH, paint);

        bmpNextLayer = mergeLayers(bmpBrush, intensity);

        return bmpNextLayer;
    }

}
