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

/**
 * Every method draws at the static width and height, which must be set before any call. Targets
 * are drawn unscaled at 0,0, so they should match that size.
 */
public class Yeffects {
    public static Bitmap bmpNextLayer;

    /**
     * blurMode picks from this table by index: 0 SOLID, 1 NORMAL, 2 OUTER.
     */
    public static BlurMaskFilter.Blur[] blurFilter = {
            BlurMaskFilter.Blur.SOLID,
            BlurMaskFilter.Blur.NORMAL,
            BlurMaskFilter.Blur.OUTER};

    public static int previewColor = Color.WHITE;
    public static int blurMode = 1;
    public static int width;
    public static int height;

    public static Bitmap previewMaskGlassesFace(
            int dx, int dy, int strokeWidth, int myWidth, int myRotation, SparseArray<Face> faces, boolean showLandmarks, boolean expand) {
        int centerX = width / 2 + dx;
        // This centerY is never drawn with. Face placement overwrites it, and every fallback
        // recomputes it with dy.
        int centerY = height / 2;
        Bitmap bmpMask;
        // If width or height is not positive, createBitmap throws and null is returned. On
        // OutOfMemoryError the mask is retried as RGB_565, which has no alpha channel.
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
            // Expand previews fill the canvas with previewColor and clear the shape, showing it as
            // a hole. The paint color has no effect under CLEAR.
            cnvMask.drawColor(previewColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        paint.setColor(previewColor);
        // A non-zero strokeWidth draws only the outline. Zero keeps the default fill.
        if (strokeWidth != 0)
            paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // With no face data, or with showLandmarks on or no faces found, placement comes from dx,
        // dy, myWidth and myRotation instead.
        if (faces == null) {
            return previewMaskGlasses(
                    dx, dy, strokeWidth, myWidth, myRotation, expand);
        } else if (faces.size() != 0 && !showLandmarks) {
            for (int i = 0; i < faces.size(); i++) {
                Face face = faces.valueAt(i);
                int leftEyeX = 0, leftEyeY = 0, rightEyeX = 0, rightEyeY = 0;
                // A face missing an eye landmark leaves that eye at 0 and triggers the fallback
                // below. Without NOSE_BASE, centerX keeps its current value.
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
                // A zero coordinate counts as a missing landmark, so a landmark lying exactly on x
                // = 0 or y = 0 also falls back. The return drops any shapes already drawn for
                // earlier faces in this loop.
                if (centerX == 0 || leftEyeX == 0 || leftEyeY == 0 || rightEyeX == 0 || rightEyeY == 0) {
                    return previewMaskGlasses(dx, dy, strokeWidth, myWidth, myRotation, expand);
                }
                // Size and tilt of the glasses follow the line between the eyes
                centerY = leftEyeY;
                // The angle math below expects dX > 0. With dX == 0 the ratio is 0.0/0.0, which is
                // NaN, and casting NaN to int gives rotation 0.
                int dX = leftEyeX - rightEyeX;
                if (leftEyeY > rightEyeY) {
                    int dY = leftEyeY - rightEyeY;
                    double a = Math.sqrt(dX * dX + dY * dY);
                    double b = dX * dX + a * a - dY * dY;
                    double c = 2 * dX * a;
                    // Acos gives radians but setRotate takes degrees; here the angle is scaled by
                    // 50. Since a² = dX² + dY², b reduces to 2·dX² and b/c to dX/a. For dX 100 and
                    // dY 10: a ≈ 100.5, dX/a ≈ 0.995, acos ≈ 0.0997, times 50 truncates to 4.
                    myRotation = (int) (100 * Math.acos(b / c) / 2);
                    // When the left eye is lower, the vertical anchor moves to the right eye
                    // instead.
                    centerY = rightEyeY;
                    myWidth = (int) a;
                } else if (leftEyeY < rightEyeY) {
                    int dY = rightEyeY - leftEyeY;
                    double a = Math.sqrt(dX * dX + dY * dY);
                    double b = dX * dX + a * a - dY * dY;
                    double c = 2 * dX * a;
                    // The negative sign turns the shape the other way when the right eye is lower.
                    myRotation = (int) (-100 * Math.acos(b / c) / 2);
                    myWidth = (int) a;
                } else {
                    // Level eyes keep the incoming myWidth and the left eye's y. A later face with
                    // level eyes inherits the previous face's width.
                    myRotation = 0;
                }

                Path path = new Path();
                path.reset();
                // The outline starts under the nose bridge, runs round the left lens, across the
                // top and round the right lens. Each left point mirrors a right one, so edits must
                // change both sides. With myWidth 100 it spans about 234 px across.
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
                    // Rotating about the anchor point turns the shape in place instead of swinging
                    // it across the canvas.
                    matrix.setRotate(myRotation, centerX, centerY);
                    path.transform(matrix);
                }
                // Every face draws onto the same mask, so several faces produce several shapes in
                // one bitmap.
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
            int dx, int dy, int strokeWidth, int myWidth, int myRotation, boolean expand, int blurRadius, int blurWidth) {
        int centerX = width / 2 + dx;
        int centerY = height / 2 + dy;
        // Mask
        Bitmap bmpMask;
        Bitmap bmpResult;
        // If width or height is not positive, createBitmap throws and the method returns null. If
        // either allocation runs out of memory, both bitmaps are recreated as RGB_565, which has
        // no alpha channel. An OutOfMemoryError in that retry is not caught.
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
        // In expand mode the mask starts opaque and the shape is punched out with CLEAR, so the
        // target is kept outside the shape. Otherwise only the black shape is opaque and the
        // target is kept inside it.
        if (expand) {
            cnvMask.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // In expand mode blur is applied only when blurMode selects NORMAL, and then NORMAL is
            // always used.
            if (blurRadius != 0 && blurMode == 1)
                paint.setMaskFilter(new BlurMaskFilter(blurRadius, blurFilter[1]));
        } else if (blurRadius != 0) {
            // blurMode indexes blurFilter and must stay within 0..2.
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

        // The reset drops the CLEAR mode, blur and stroke settings so they cannot touch the
        // composite below.
        paint.reset();
        Canvas cnvResult = new Canvas(bmpResult);
        // Order matters here. The target must be in the result before the mask is drawn, because
        // DST_IN keeps existing pixels only where the mask has alpha.
        cnvResult.drawBitmap(bmpTarget, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cnvResult.drawBitmap(bmpMask, 0, 0, paint);
        // The merged result is also kept in bmpNextLayer, replacing whatever layer was stored
        // before.
        bmpNextLayer = mergeLayers(bmpResult, blurWidth);
        return bmpNextLayer;
    }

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
            int dx, int dy, int strokeWidth, int myWidth, int myRotation, boolean expand, int blurRadius, int blurWidth) {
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
        // The heart reaches ±2 myWidth at its widest endpoints, with control points out to ±2.2,
        // so it is about four times myWidth wide.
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
        bmpNextLayer = mergeLayers(bmpResult, blurWidth);
        return bmpNextLayer;
    }

    /**
     * Preview variants never apply blur or the target, and return only the shape drawn in
     * previewColor.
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
            int dx, int dy, int strokeWidth, int myHeight, int myWidth, int myRotation, boolean expand, int blurRadius, int blurWidth, int blurRound) {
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
        // CornerPathEffect rounds the rectangle's corners with this radius. Zero leaves sharp
        // corners.
        if (blurRound != 0) {
            paint.setPathEffect(new CornerPathEffect(blurRound));
        }

        // Half width is myWidth tenths of the half height
        float halfWidth = myWidth / 10.0f * myHeight;
        // With myHeight 50 and myWidth 15, halfWidth is 75 and the rectangle is 150 by 100 before
        // rotation. myWidth 10 gives a square.
        Path path = new Path();
        path.reset();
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
        bmpNextLayer = mergeLayers(bmpResult, blurWidth);
        return bmpNextLayer;
    }

}
