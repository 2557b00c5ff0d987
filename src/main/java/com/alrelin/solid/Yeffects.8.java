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
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;

public class Yeffects {

    /**
     * This indexes blurFilter, so it must stay within 0 to 2 or the blur lookups throw.
     */
    public static int blurMode = 1; // 0 = Solid, 1 = Normal, 2 = Outer
    public static BlurMaskFilter.Blur[] blurFilter = {BlurMaskFilter.Blur.SOLID,
            BlurMaskFilter.Blur.NORMAL,
            BlurMaskFilter.Blur.OUTER};

    public static int width,height;

    public static Bitmap bmpNextLayer;
    /**
     * Cuts bmpLayer to a circle, polygon or star centred on the bitmap centre plus the offsets,
     * stores the merged result in bmpNextLayer and returns it. width and height must be set to the
     * layer size first.
     */
    public static Bitmap applyMask(Bitmap bmpLayer, int xOffset, int yOffset, int radius, int stroke, int nEdge, int rEdge, int edgeRadius, int edgeRotate, boolean invertMask, int blur, int z) {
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
        // The bitmap starts opaque and the shape is cleared to transparent, so the layer survives
        // outside the shape. Under CLEAR the paint color has no effect.
        if (invertMask) { // "Invert" is on
            canvasMask.drawColor(Color.WHITE);
            paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            // With invert on, only blurMode 1 blurs; modes 0 and 2 leave a hard edge.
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
        // stroke 0 keeps the fill style; the width only matters for STROKE.
        if (stroke != 0)
            paintMask.setStyle(Paint.Style.STROKE);
        paintMask.setStrokeWidth(stroke);

        Path mPath = new Path();
        // nEdge 0 draws a circle instead of a polygon.
        if (nEdge != 0) {
            if (edgeRadius != 0) { // make corners round
                CornerPathEffect cornerPathEffect = new CornerPathEffect(edgeRadius);
                paintMask.setPathEffect(cornerPathEffect);
            }

            // This is the vertex spacing in radians; nEdge 5 gives 72 degrees. The first vertex
            // lies at angle 0, straight to the right of the centre.
            double angle = Math.PI * 2.0 / nEdge;

            mPath.reset();
            mPath.moveTo(
                    (float) (xCenter + radius * Math.cos(0)),
                    (float) (yCenter + radius * Math.sin(0)));

            // Outer points at radius alternate with inner points at rEdge halfway between them.
            // For nEdge 5 this gives a 10-point outline with inner points at 36, 108, 180 degrees
            // and so on.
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

            if (edgeRotate != 0) {
                Matrix mMatrix = new Matrix();
                // The angle is in degrees and turns the finished path about the shape's centre.
                mMatrix.setRotate(edgeRotate, xCenter, yCenter);
                mPath.transform(mMatrix);
            }

        } else
            mPath.addCircle(xCenter, yCenter, radius, Path.Direction.CCW);

        canvasMask.drawPath(mPath, paintMask); // draw mask
        // Reset drops the blur, path effect, stroke and CLEAR mode so they do not affect the
        // bitmap composite below.
        paintMask.reset();

        Canvas canvasMasked = new Canvas(bmpMasked);
        canvasMasked.drawBitmap(bmpLayer, 0, 0, null);  // draw source
        // DST_IN keeps source pixels only where the mask has alpha, scaled by it. Transparent mask
        // areas become transparent in the result.
        paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvasMasked.drawBitmap(bmpMask, 0, 0, paintMask); // apply mask


        Yeffects.bmpNextLayer = mergeLayers(bmpMasked, z); // merge both layers
        return Yeffects.bmpNextLayer;
    }

    public static int previewColor = Color.WHITE; // color of the preview bitmaps
    /**
     * Draws the same shape as applyMask in previewColor, without blur and without touching any
     * layer.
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

        // Inverted preview: the shape is cleared out of a previewColor background.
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

        // Yellow keeps the brush outline visible when previewColor is white.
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
     * Uses the text as a mask for bmpLayer; fill puts a padded rectangle behind the text.
     * alignment 0, 1 and 2 mean left, centre and right, and any other value centres.
     */
    public static Bitmap applyText(Bitmap bmpLayer, String text, int xOffset, int yOffset, int size, Typeface typeface, int stroke, int angle, int alignment, boolean invertMask, int blur, int z, boolean vertical, boolean fill) {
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
            // The rectangle is cleared out of the white background and the text is then drawn
            // opaque inside it. The layer stays visible outside the rectangle and through the
            // letters.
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
                    // For filled, non-inverted text, an outer blur on the backing rectangle is
                    // swapped for a solid blur.
                    if (blurMode == 2) {
                        filter = new BlurMaskFilter(blur, blurFilter[0]);
                    }
                    paintFilter.setMaskFilter(filter);
                }
                // The text is cleared out of the opaque rectangle, so the layer shows inside the
                // rectangle everywhere except the letters.
                paintText.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        } else {
            // Without fill, invert clears the letters from a white background, so the layer shows
            // everywhere but the text.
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

        // n counts separators. lines is filled only when text holds at least one separator, and
        // then it has n + 1 entries; a trailing separator adds an empty last line. With no
        // separator, lines stays empty and the single-line branch draws text itself.
        int n = 0;
        ArrayList<String> lines = new ArrayList<String>();
        if (text.contains(newLine)) {
            while (text.contains(newLine)) {
                lines.add(text.substring(0, text.indexOf(newLine)));
                // Advancing one character past the match drops a one-character separator.
                text = text.substring(text.indexOf(newLine) + 1);
                n++;
            }
            lines.add(text);
        }

        // Ascent is negative and usually larger than descent, so this sum is negative. For ascent
        // -28 and descent 7 it is -21, and yText becomes yCenter + 10, which puts the middle of
        // the glyphs on yCenter.
        float baseXline = paintText.descent() + paintText.ascent();
        int yText = (int) (yCenter - baseXline / 2);

        canvasText.save();
        // Mirrors horizontally about xCenter at the text baseline. The scale is applied before the
        // rotation, and restore undoes both.
        if (vertical) {
            canvasText.scale(-1f, 1f, xCenter, yText);
        }

        Rect area = new Rect();
        canvasText.rotate(angle, xCenter, yCenter);
        if (n != 0) {
            int max = 0;
            // This local height hides the static bitmap height within this block. With baseXline
            // -21 and two lines it is -21 * 4 = -84, so it is negative whenever baseXline is.
            int height = (int) baseXline * ((n+1)*2);

            if (fill) {// fill canvas
                for (int i = 0; i <= n; i++) {
                    paintText.getTextBounds(lines.get(i), 0, lines.get(i).length(), area);
                    if (area.width() > max)
                        max = area.width();
                }
                // The rectangle spans the widest line plus 10 pixels of padding on each side.
                canvasText.drawRect(xCenter - max/2 - 10, yCenter - height/2 - 10, xCenter + max/2 + 10, yCenter + height/2 + 10, paintFilter);
                // Left or right alignment moves the text anchor to the padded rectangle's edge so
                // the lines line up with it.
                if (alignment == 0) { //left
                    xCenter = xCenter - max/2 - 10;
                } else if (alignment == 2) {//right
                    xCenter = xCenter + max/2 + 10;
                }
            }
            // With baseXline -21 and height -84, y starts at yCenter - 42 + 21 + 10.5, which
            // truncates to yCenter - 10. Each later line is drawn 42 pixels lower, so the first
            // entry of lines is the top line.
            int y = (int) (yCenter + height/2 - baseXline - baseXline/2);
            for (int i = 0; i <= n; i++) {
                String line = lines.get(i);
                canvasText.drawText(line, xCenter, y, paintText);
                y = (int) (y - baseXline * 2);
            }
        } else {
            paintText.getTextBounds(text, 0, text.length(), area);
            if (fill) {// fill canvas
                // The rectangle reaches area.height()/1.5 above and below yCenter plus 10 pixels
                // of padding. For text 30 pixels high that is 30 pixels each way.
                canvasText.drawRect(xCenter - area.width()/2 - 10, yCenter - (int) (area.height()/1.5) - 10, xCenter + area.width()/2 + 10, yCenter + (int) (area.height()/1.5) + 10, paintFilter);
                if (alignment == 0) { //left
                    xCenter = xCenter - area.width()/2 - 10;
                } else if (alignment == 2) {//right
                    xCenter = xCenter + area.width()/2 + 10;
                }
            }
            canvasText.drawText(text, xCenter, yText, paintText);
        }
        canvasText.restore();
        paintText.reset();

        Canvas canvasMasked = new Canvas(bmpMasked);
        canvasMasked.drawBitmap(bmpLayer, 0, 0, null);  // draw source
        paintText.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvasMasked.drawBitmap(bmpText, 0, 0, paintText); // apply text

        bmpNextLayer = mergeLayers(bmpMasked, z); // merge both layers
        return bmpNextLayer;
    }

    /**
     * Lays out the text as applyText does and draws it in previewColor, without blur.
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

        // The fill rectangle uses its own paint so it can be cleared while the text is drawn
        // opaque, or the other way round.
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
