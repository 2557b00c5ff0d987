package com.alrelin.solid;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * All methods read the static width and height, which must be set before any call. Every bitmap is
 * sized from them, and the source layer is drawn at (0, 0) without scaling.
 */
public class Yeffects {

    public static Bitmap bmpNextLayer;
    public static int width, height;
    public static int previewColor = Color.WHITE;

    // ------------------------------------ Маска -------------------------------------------
    // Индекс режима размытия в blurFilter
    public static int blurMode = 1;
    // Возможные значения BlurMaskFilter
    // NORMAL -- размытие вовне и внутрь немного
    // SOLID -- чёткое содержимое и размытие вовне
    // INNER -- размытие внутри
    // OUTER -- исчезновение внутреннего содержимого
    public static BlurMaskFilter.Blur[] blurFilter =
            {BlurMaskFilter.Blur.SOLID, BlurMaskFilter.Blur.NORMAL, BlurMaskFilter.Blur.OUTER};

    //------------------------------------ Применить Маску Горизонт или Вертикаль  -------------
    public static Bitmap applyMaskLevel(Bitmap bitmap, int direction, int crossX, int crossY, int radius, int mode) {
        // Integer division, so an odd width of 1081 gives a centre of 540.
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
            // Other failures, such as a width or height of zero or less, return null, so callers
            // must check for null.
            return null;
        }

        // Рисуем основу маски, заполняем пикселы чёрным цветом
        Canvas mask = new Canvas(autoGray);
        Paint maskPaint = new Paint();
        maskPaint.setColor(Color.BLACK);
        // The blur filter needs a positive radius, so a radius of 0 draws a hard edge.
        if (radius != 0) {
            // blurMode indexes blurFilter and must stay within 0 to 2.
            maskPaint.setMaskFilter(new BlurMaskFilter(radius, blurFilter[blurMode]));
        }
        Path path = new Path();
        path.reset();
        // 3 keeps the top band, 7 the bottom, 1 the left and 5 the right. Any other value leaves
        // the path empty, so the whole layer becomes transparent.
        switch (direction) {
            case 3: {
                // Контур прямоугольника заливаем чёрным цветом
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                // The boundary is offset from the centre. For example, a height of 1000 with
                // crossY = -100 puts the edge at y = 400.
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

        // Clears the colour and blur filter so the compositing draw below copies the mask without
        // blurring it a second time.
        maskPaint.reset();

        // А теперь применяем маску с основным цветом слоя
        Canvas grab = new Canvas(result);
        // A null paint copies the layer pixels as they are before the mask is applied.
        grab.drawBitmap(bitmap, 0f, 0f, null);
        // DST_IN keeps each pixel of the layer only as far as the mask is opaque there. The mask's
        // black colour plays no part, only its alpha. A blurred edge gives partial alpha and so a
        // soft border, and uncovered areas become fully transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        grab.drawBitmap(autoGray, 0, 0, maskPaint);

        // The result is merged according to mode and kept in bmpNextLayer, replacing whatever the
        // previous call stored there.
        bmpNextLayer = mergeLayers(result, mode);
        return bmpNextLayer;
    }

    /**
     * Same regions as applyMaskLevel, but with no blur and filled with previewColor. The mask
     * itself is returned, and neither the layer nor bmpNextLayer is touched.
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
    public static Bitmap applyMaskHalf(Bitmap bitmap, int direction, int crossX, int crossY, int radius, int mode) {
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
                // Direction 0 is the triangle below the main diagonal, 2 the one above the
                // anti-diagonal, 4 the one above the main diagonal, and 6 the one below the
                // anti-diagonal. 1 and 5 are the left and right halves, and 3 and 7 the top and
                // bottom halves.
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

        bmpNextLayer = mergeLayers(result, mode);
        return bmpNextLayer;
    }

    /**
     * Same regions and curve rule as applyMaskHalf, drawn unblurred in previewColor. Only the mask
     * is returned.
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
    public static Bitmap applyMaskLine(Bitmap bitmap, int thickness, int direction, int rotation, boolean invert, int radius, int mode) {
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
        // With invert, the mask starts fully opaque and the lines are erased with CLEAR, so the
        // layer survives everywhere except along them. Without invert, the lines alone are opaque
        // and only they survive. When inverted, blur is used only if blurMode is 1 (NORMAL).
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
        // The colour is set after the xfermode; under CLEAR only the coverage of the stroke
        // matters.
        maskPaint.setColor(Color.BLACK);
        // STROKE draws the open segments as lines of the given thickness rather than filling them.
        // A thickness of 0 draws a one-pixel hairline.
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(thickness);
        Path path = new Path();
        path.reset();

        // Direction codes combine lines: 0 is the main diagonal, 1 is vertical, 2 is the
        // anti-diagonal and 3 is horizontal. 13 draws both diagonals, 24 the vertical and
        // horizontal, 123 both diagonals plus vertical, 134 both diagonals plus horizontal, and
        // 1234 all four. Any other value leaves the path empty.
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

        // Rotates about the centre, in degrees. Direction 2 is always transformed, and a rotation
        // of 0 leaves it unchanged. Direction 0 is rotated only when the rotation is non-zero, and
        // combined codes never are.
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

        bmpNextLayer = mergeLayers(result, mode);
        return bmpNextLayer;
    }

    /**
     * Same lines and rotation as applyMaskLine, with no blur. When inverted, the bitmap is filled
     * with previewColor and the lines are cut out of it.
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
}
