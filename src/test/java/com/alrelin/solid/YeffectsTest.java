/*
 * Unit tests for the static Yeffects effects, run under Robolectric, each on a 100x100 opaque red
 * bitmap. Yeffects keeps its layers, size and preview colour in static fields, so setUp clears the
 * layers, fixes blurMode and previewColor, and calls applyBW to set width and height to 100 before
 * every test; without that, one test's strokes or size would leak into the next. The helpers build
 * solid bitmaps and black column strokes, then check single pixels: kept pixels must be exactly
 * RED, cut ones fully transparent, and previews must show previewColor. Random effects are only
 * checked for being partly kept and partly cut.
 */
package com.alrelin.solid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Contour;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each effect on a 100x100 red layer, as a caller runs it: applyBW sets width and height first. With
 * no current layer, mergeLayers leaves transparent what a mask cuts away.
 */
@RunWith(RobolectricTestRunner.class)
public class YeffectsTest {
    private static final int RED = Color.RED;
    private static final int WHITE = Color.WHITE;
    private Bitmap layer;

    /**
     * Runs before every test, so tests may change the static fields freely and still not depend on
     * run order.
     */
    @Before
    public void setUp() {
        Yeffects.bmpCurrentLayer = null;
        Yeffects.bmpCurrentBrush = null;
        Yeffects.bmpCurrentErase = null;
        Yeffects.bmpCurrentEraseApply = null;
        Yeffects.blurMode = 1;
        // applyColorFillsAndSetsTheSize switches this to GREEN; assertPreview compares against
        // whatever value is current.
        Yeffects.previewColor = WHITE;
        layer = solid(100, 100, RED);
        // Called only for its side effect of setting width and height to 100;
        // buildersReturnNullWithoutASize sets them to 0, which would otherwise make later builders
        // return null.
        Yeffects.applyBW(layer, 255);
    }

    private static Bitmap solid(int w, int h, int color) {
        // ARGB_8888 keeps an alpha channel, so cut pixels read back with alpha 0.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** A transparent 100x100 bitmap with an opaque black block from x0 to x1. */
    private static Bitmap stroke(int x0, int x1) {
        Bitmap b = solid(100, 100, Color.TRANSPARENT);
        // Fills columns x0 to x1 - 1 over the full height: stroke(0, 50) blackens the left half.
        for (int x = x0; x < x1; x++) for (int y = 0; y < 100; y++) b.setPixel(x, y, Color.BLACK);
        return b;
    }

    private static int alpha(Bitmap b, int x, int y) {
        return Color.alpha(b.getPixel(x, y));
    }

    /** The shape keeps (inX, inY) of the layer and cuts (outX, outY) away. */
    private static void assertMask(Bitmap b, int inX, int inY, int outX, int outY) {
        // Exact equality means the kept pixel is fully opaque layer colour, not a blend.
        assertEquals(RED, b.getPixel(inX, inY));
        assertEquals(0, alpha(b, outX, outY));
    }

    /** The preview paints (inX, inY) in previewColor and leaves (outX, outY) clear. */
    private static void assertPreview(Bitmap b, int inX, int inY, int outX, int outY) {
        assertEquals(Yeffects.previewColor, b.getPixel(inX, inY));
        assertEquals(0, alpha(b, outX, outY));
    }

    /** Gradients come within a few steps of their end colours. */
    private static void assertNear(int expected, int actual) {
        // Compares blue, green, red and alpha one byte at a time (shifts 0, 8, 16, 24), each
        // within 8: 0xffff0000 and 0xfffa0302 pass, 0xffe00000 does not.
        for (int shift = 0; shift < 32; shift += 8)
            assertEquals((expected >>> shift) & 0xff, (actual >>> shift) & 0xff, 8);
    }

    /** Random masks keep the layer in some places and cut it in others. */
    private static void assertPartlyKept(Bitmap b) {
        // A result that is entirely opaque or entirely clear fails, since kept needs some alpha
        // above 0 and cut some below 255.
        boolean kept = false, cut = false;
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 100; y++) {
                kept |= alpha(b, x, y) > 0;
                cut |= alpha(b, x, y) < 255;
            }
        assertTrue(kept && cut);
    }

    private static SparseArray<Face> faces(Landmark... landmarks) {
        SparseArray<Face> faces = new SparseArray<>();
        // One face with id 0 at the origin, spanning 100x100, carrying the given landmarks and no
        // contours.
        faces.put(0, new Face(0, new PointF(0, 0), 100, 100, 0, 0, 0, landmarks, new Contour[0], 1, 1, 1, 1));
        return faces;
    }

    @Test
    public void getResizedBitmapScalesTheLongerSide() {
        // The 400 px side goes to 100, a factor of 1/4, so 200 becomes 50.
        Bitmap out = Yeffects.getResizedBitmap(solid(400, 200, RED), 100);
        assertEquals(100, out.getWidth());
        assertEquals(50, out.getHeight());
    }

    @Test
    public void rotateFixTurnsTheImage() {
        Bitmap src = solid(40, 20, Color.BLUE);
        // The red 20x20 square fills the left end of the 40x20 blue bitmap.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) src.setPixel(x, y, RED);
        Bitmap out = Yeffects.rotateFix(src, 90);
        assertEquals(20, out.getWidth());
        assertEquals(40, out.getHeight());
        // After a quarter turn clockwise the left end is at the top of the 20x40 result: red at y
        // 5, blue at y 35.
        assertEquals(RED, out.getPixel(10, 5));
        assertEquals(Color.BLUE, out.getPixel(10, 35));
    }

    @Test
    public void applyBWTurnsRedGrayAndSetsTheSize() {
        Bitmap out = Yeffects.applyBW(solid(30, 20, RED), 0);
        int p = out.getPixel(5, 5);
        // Equal red, green and blue channels mean the pixel is gray.
        assertEquals(Color.red(p), Color.green(p));
        assertEquals(Color.red(p), Color.blue(p));
        assertEquals(30, Yeffects.width);
        assertEquals(20, Yeffects.height);
    }

    @Test
    public void applyColorFillsAndSetsTheSize() {
        Yeffects.previewColor = Color.GREEN;
        Bitmap out = Yeffects.applyColor(solid(30, 20, RED), Color.BLUE, 0, 0);
        // With 0 as the third argument the fill is previewColor, not the BLUE argument.
        assertEquals(Color.GREEN, out.getPixel(15, 10));
        assertEquals(30, Yeffects.width);
        assertEquals(20, Yeffects.height);
    }

    @Test
    public void mergeBitmapDrawsTheSecondOverTheFirst() {
        Bitmap out = Yeffects.mergeBitmap(layer, stroke(0, 50));
        // The stroke covers columns 0 to 49, so x 20 shows it and x 80 still shows the red base.
        assertEquals(Color.BLACK, out.getPixel(20, 50));
        assertEquals(RED, out.getPixel(80, 50));
    }

    @Test
    public void mergeLayersCutsTheEraseMask() {
        Yeffects.bmpCurrentLayer = solid(100, 100, Color.BLUE);
        // Opaque pixels of the erase mask mark where the current layer shows through in place of
        // the argument.
        Yeffects.bmpCurrentEraseApply = stroke(0, 50);
        Bitmap out = Yeffects.mergeLayers(layer, 255);
        assertEquals(Color.BLUE, out.getPixel(20, 50));
        assertEquals(RED, out.getPixel(80, 50));
    }

    @Test
    public void applyFilterSolidMergesTheLayer() {
        Yeffects.bmpCurrentLayer = solid(100, 100, Color.BLUE);
        // At alpha 255 the argument fully covers the blue current layer.
        assertEquals(RED, Yeffects.applyFilterSolid(layer, 255).getPixel(50, 50));
    }

    @Test
    public void filterRadialKeepsTheCentre() {
        Bitmap out = Yeffects.applyFilterRadial(layer, 0, 0, 255, 40, false);
        // The centre stays near full red while the corner fades to clear; assertNear allows for
        // gradient rounding.
        assertNear(RED, out.getPixel(50, 50));
        assertEquals(0, alpha(out, 0, 0));
        assertPreview(Yeffects.previewFilterRadial(0, 0, 100), 50, 50, 0, 0);
    }

    @Test
    public void filterGradientFadesTheMiddle() {
        Bitmap out = Yeffects.applyFilterGradient(layer, 255, 0, 2, 100, false);
        assertNear(RED, out.getPixel(50, 0));
        assertEquals(0, alpha(out, 50, 50));
        assertNear(RED, out.getPixel(50, 99));
        // previewMask2 paints y 20 and leaves y 60 clear.
        assertPreview(Yeffects.previewMask2(20, 0), 50, 20, 50, 60);
        Bitmap three = Yeffects.previewMask3(470, 0);
        assertPreview(three, 50, 30, 50, 50);
        // previewMask3 paints y 30 and y 70 but leaves y 50 between them clear.
        assertEquals(WHITE, three.getPixel(50, 70));
    }

    @Test
    public void applyFilterShiftScreensTheShiftedCopy() {
        Bitmap out = Yeffects.applyFilterShift(layer, solid(100, 100, Color.BLACK), 255, 3);
        // Column 10 shows the black bitmap while the centre keeps the red layer.
        assertEquals(Color.BLACK, out.getPixel(10, 50));
        assertEquals(RED, out.getPixel(50, 50));
    }

    @Test
    public void filterTVKeepsTheLines() {
        // Row 15 lies on a kept line and row 7 between lines, in both the applied mask and its
        // preview.
        assertMask(Yeffects.applyFilterTV(layer, 255, 0, 0, 0), 50, 15, 50, 7);
        assertPreview(Yeffects.previewFilterTV(0, 0, 0), 50, 15, 50, 7);
    }

    @Test
    public void filterGridKeepsTheGrid() {
        // With spacing 20, column 20 lies on a grid line and (10, 10) inside a cell.
        assertMask(Yeffects.applyFilterGrid(layer, 255, 20, 0), 20, 50, 10, 10);
        assertPreview(Yeffects.previewFilterGrid(20, 0), 50, 40, 10, 10);
    }

    @Test
    public void applyFilterPixelsKeepsTheUnchangedRuns() {
        // Black over columns 0 to 49 and white from 50: (20, 10) lies inside a uniform run and is
        // kept, while column 50, where black turns white, is cut.
        Bitmap edges = Yeffects.mergeBitmap(solid(100, 100, WHITE), stroke(0, 50));
        assertMask(Yeffects.applyFilterPixels(edges, layer, false, 255), 20, 10, 50, 10);
    }

    @Test
    public void applyFilterBinaryKeepsTheLightSide() {
        // The 0xc0 gray half is the light side and stays; the black half is cut.
        Bitmap gray = Yeffects.mergeBitmap(solid(100, 100, 0xffc0c0c0), stroke(0, 50));
        assertMask(Yeffects.applyFilterBinary(gray, layer, false, 255), 80, 50, 20, 50);
    }

    @Test
    public void brushStrokesAccumulate() {
        Yeffects.applyBrush(layer, stroke(0, 30), 255);
        // The second call still keeps the first stroke's columns, so brush strokes add up across
        // calls rather than replacing each other.
        Bitmap out = Yeffects.applyBrush(layer, stroke(70, 100), 255);
        // Column 50 lies in no stroke and stays clear.
        assertMask(out, 10, 50, 50, 50);
        assertEquals(RED, out.getPixel(85, 50));
    }

    @Test
    public void eraserStrokesCutHolesInMergeLayers() {
        Yeffects.bmpCurrentLayer = solid(100, 100, Color.BLUE);
        // Two calls cut two bands; mergeLayers then shows the blue current layer in both and the
        // red argument between them.
        Yeffects.applyErase(stroke(0, 30));
        Yeffects.applyErase(stroke(70, 100));
        Bitmap out = Yeffects.mergeLayers(layer, 255);
        assertEquals(Color.BLUE, out.getPixel(10, 50));
        assertEquals(Color.BLUE, out.getPixel(85, 50));
        assertEquals(RED, out.getPixel(50, 50));
    }

    @Test
    public void previewBrushEraserDrawsTheBrush() {
        Bitmap out = Yeffects.previewBrushEraser(0, 0, 10);
        // The brush outline is drawn in yellow at the centre, and 20 px below is clear.
        assertEquals(Color.YELLOW, out.getPixel(50, 50));
        assertEquals(0, alpha(out, 50, 70));
    }

    @Test
    public void maskFrameKeepsTheInside() {
        // The inside of the frame is kept and the corner pixel (5, 5) is cut.
        assertMask(Yeffects.applyMaskFrame(layer, 0, 0, 0, 20, 0, false, 0, 255, 0), 50, 50, 5, 5);
        assertPreview(Yeffects.previewMaskFrame(0, 0, 0, 20, 0, 0, false), 50, 50, 5, 5);
    }

    @Test
    public void applyMaskParticleKeepsParticles() {
        // Particle, web, rain and EQ placement are random, so only partly kept and partly cut can
        // be checked.
        assertPartlyKept(Yeffects.applyMaskParticle(layer, 30, 50, 255, 0, 0));
    }

    @Test
    public void applyMaskWebKeepsLines() {
        assertPartlyKept(Yeffects.applyMaskWeb(layer, 20, 255, 10, 0));
    }

    @Test
    public void maskRainKeepsDrops() {
        assertPartlyKept(Yeffects.applyMaskRain(layer, 1, 20, 255, 5, 1, 0));
        assertPreview(Yeffects.previewMaskRain(4, 1), 50, 50, 10, 50);
    }

    @Test
    public void maskGlassesKeepsTheLenses() {
        // Without face data the lenses sit around y 54; (50, 90) below them is cut.
        assertMask(Yeffects.applyMaskGlasses(layer, 0, 0, 0, 40, 0, false, 0, 255), 26, 54, 50, 90);
        assertPreview(Yeffects.previewMaskGlasses(0, 0, 0, 40, 0, false), 26, 54, 50, 90);
    }

    @Test
    public void maskGlassesFaceSitsOnTheEyes() {
        // The eyes at y 25 move the lenses up from their default y 54 to cover y 29, so (26, 54)
        // becomes cut.
        SparseArray<Face> faces = faces(new Landmark(new PointF(70, 25), Landmark.LEFT_EYE),
                new Landmark(new PointF(30, 25), Landmark.RIGHT_EYE), new Landmark(new PointF(50, 45), Landmark.NOSE_BASE));
        assertMask(Yeffects.applyMaskGlassesFace(layer, 0, 0, 0, 40, 0, false, 0, 255, faces, false), 26, 29, 26, 54);
        assertPreview(Yeffects.previewMaskGlassesFace(0, 0, 0, 40, 0, faces, false, false), 26, 29, 26, 54);
    }

    @Test
    public void maskGlassesFaceFallsBackWithoutAnEye() {
        // With the right eye missing the face is not used and the lenses fall back to their
        // default place, reversing the two points checked above.
        SparseArray<Face> faces = faces(new Landmark(new PointF(70, 25), Landmark.LEFT_EYE),
                new Landmark(new PointF(50, 45), Landmark.NOSE_BASE));
        assertMask(Yeffects.applyMaskGlassesFace(layer, 0, 0, 0, 40, 0, false, 0, 255, faces, false), 26, 54, 26, 29);
        assertPreview(Yeffects.previewMaskGlassesFace(0, 0, 0, 40, 0, faces, false, false), 26, 54, 26, 29);
    }

    @Test
    public void maskHeartKeepsTheHeart() {
        assertMask(Yeffects.applyMaskHeart(layer, 0, 0, 0, 10, 0, false, 0, 255), 50, 50, 5, 5);
        assertPreview(Yeffects.previewMaskHeart(0, 0, 0, 10, 0, false), 50, 50, 5, 5);
    }

    @Test
    public void maskRectKeepsTheRectangle() {
        assertMask(Yeffects.applyMaskRect(layer, 0, 0, 0, 20, 10, 0, false, 0, 255, 0), 50, 50, 50, 80);
        assertPreview(Yeffects.previewMaskRect(0, 0, 0, 20, 10, 0, 0, false), 50, 50, 50, 80);
    }

    @Test
    public void maskPortalKeepsTheOval() {
        assertMask(Yeffects.applyMaskPortal(layer, 0, 0, 40, 0, 5, 0, false, 0, 255), 50, 50, 50, 80);
        assertPreview(Yeffects.previewMaskPortal(0, 0, 40, 0, 0, 5, false), 50, 50, 50, 80);
    }

    @Test
    public void maskZKeepsTheStoredCurve() {
        // applyMaskZ and previewMaskZ read their curve from these static fields, which setUp does
        // not reset, so they must be set before the call.
        Yeffects.h1m = Yeffects.h1p = Yeffects.h2p = Yeffects.h2m = 50;
        Yeffects.w1p = 30;
        Yeffects.w2p = 70;
        assertMask(Yeffects.applyMaskZ(layer, 20, 1, 10, 0, false, 0, 255), 50, 50, 50, 10);
        assertPreview(Yeffects.previewMaskZ(20, 1, 10, 0, false), 50, 50, 50, 10);
    }

    @Test
    public void maskMWKeepsTheZigzag() {
        assertMask(Yeffects.applyMaskMW(layer, 0, 0, 0, 60, 2, 100, 0, 0, 255, 0, false), 50, 50, 50, 10);
        assertPreview(Yeffects.previewMaskMW(0, 0, 0, 60, 2, 100, 0, 0, false), 50, 50, 50, 10);
    }

    @Test
    public void applyMaskWMKeepsTheZigzag() {
        assertMask(Yeffects.applyMaskWM(layer, 0, 0, 1, 60, 2, 100, 0, 0, 255, 0, false), 50, 50, 50, 10);
    }

    @Test
    public void maskLinesKeepsTheLines() {
        // The applied mask is checked at column 62 and the preview at column 38, with column 20
        // clear in both.
        assertMask(Yeffects.applyMaskLines(layer, 0, 0, 10, 1, 3, 0, false, 0, 255), 62, 50, 20, 50);
        assertPreview(Yeffects.previewMaskLines(0, 0, 10, 1, 3, 0, false), 38, 50, 20, 50);
    }

    @Test
    public void applyMaskWaveKeepsBelowTheCurve() {
        // With true, the bottom row lies under the wave and is kept; the top row is cut.
        assertMask(Yeffects.applyMaskWave(layer, 0, true, 0, 255), 50, 99, 50, 0);
    }

    @Test
    public void maskEQKeepsTheBars() {
        Bitmap out = Yeffects.applyMaskEQ(layer, 10, 0, 0, 0, 0, false, 0, 255);
        assertEquals(0, alpha(out, 50, 10));
        boolean kept = false;
        // Random bar heights leave no fixed column to check, so any red pixel on the bottom row
        // counts.
        for (int x = 0; x < 100; x++) kept |= out.getPixel(x, 99) == RED;
        assertTrue(kept);
        assertPreview(Yeffects.previewMaskEQ(0, 0, 0, 0, 10, false), 50, 80, 50, 20);
    }

    @Test
    public void maskLevelKeepsTheTopBand() {
        // With 3 the top band around y 20 is kept and y 80 is cut.
        assertMask(Yeffects.applyMaskLevel(layer, 3, 0, 0, 0, 255), 50, 20, 50, 80);
        assertPreview(Yeffects.previewMaskLevel(3, 0, 0), 50, 20, 50, 80);
    }

    @Test
    public void maskHalfKeepsTheLeftHalf() {
        assertMask(Yeffects.applyMaskHalf(layer, 1, 0, 0, 0, 255), 20, 50, 80, 50);
        assertPreview(Yeffects.previewMaskHalf(1, 0, 0), 20, 50, 80, 50);
    }

    @Test
    public void maskLineKeepsTheLine() {
        assertMask(Yeffects.applyMaskLine(layer, 10, 1, 0, false, 0, 255), 50, 50, 20, 50);
        assertPreview(Yeffects.previewMaskLine(10, 1, 0, false), 50, 50, 20, 50);
    }

    @Test
    public void maskKeepsTheStar() {
        // the star points up; straight down, 25 px out, lies between two of its arms
        assertMask(Yeffects.applyMask(layer, 0, 0, 30, 0, 5, 12, 0, -90, false, 0, 255), 50, 50, 50, 75);
        assertPreview(Yeffects.previewMask(0, 0, 30, 0, 5, 12, 0, -90, false), 50, 50, 50, 75);
    }

    @Test
    public void textKeepsTheLetters() {
        Bitmap out = Yeffects.applyText(layer, "HH", 0, 0, 40, Typeface.DEFAULT, 0, 0, 1, false, 0, 255, false, false);
        // More than 20 rows holding red show that glyphs about 40 px tall were drawn; row 5 above
        // them is clear.
        assertTrue(inkRows(out, RED) > 20);
        assertEquals(0, alpha(out, 50, 5));
        assertTrue(inkRows(Yeffects.previewText("HH", 0, 0, 40, Typeface.DEFAULT, 0, 0, 1, false, false, false), WHITE) > 20);
    }

    /** The number of rows holding the given colour. */
    private static int inkRows(Bitmap b, int color) {
        int rows = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == color) {
                    // break counts each row once, however many matching pixels it holds.
                    rows++;
                    break;
                }
        return rows;
    }

    @Test
    public void buildersReturnNullWithoutASize() {
        // A zero width makes these builders return null; it is restored to 100 so the zero height
        // is tested on its own.
        Yeffects.width = 0;
        assertNull(Yeffects.mergeLayers(layer, 255));
        assertNull(Yeffects.applyMask(layer, 0, 0, 30, 0, 0, 0, 0, 0, false, 0, 255));
        assertNull(Yeffects.previewMask(0, 0, 30, 0, 0, 0, 0, 0, false));
        Yeffects.width = 100;
        Yeffects.height = 0;
        assertNull(Yeffects.applyMaskLevel(layer, 3, 0, 0, 0, 255));
        assertNull(Yeffects.previewText("H", 0, 0, 40, Typeface.DEFAULT, 0, 0, 1, false, false, false));
    }

    @Test
    public void getResizedBitmapRules() {
        // A null source gives null, a portrait is bounded on its height, and a bitmap already
        // within the limit is returned as the same instance.
        assertNull(Yeffects.getResizedBitmap(null, 100));
        Bitmap portrait = Yeffects.getResizedBitmap(solid(200, 400, RED), 100);
        assertEquals(50, portrait.getWidth());
        assertEquals(100, portrait.getHeight());
        Bitmap small = solid(80, 40, RED);
        assertSame(small, Yeffects.getResizedBitmap(small, 100));
    }

    @Test
    public void applyColorGradients() {
        Bitmap linear = Yeffects.applyColor(layer, Color.BLUE, 2, 0);
        // Mode 2 runs from white at the top to blue at the bottom.
        assertNear(WHITE, linear.getPixel(50, 0));
        assertNear(Color.BLUE, linear.getPixel(50, 99));
        assertNear(Color.BLUE, Yeffects.applyColor(layer, Color.BLUE, 1, 0).getPixel(50, 50));
        // Mode 3 with 6 puts blue at the centre and white at the left edge.
        Bitmap threeStops = Yeffects.applyColor(layer, Color.BLUE, 3, 6);
        assertNear(Color.BLUE, threeStops.getPixel(50, 50));
        assertNear(WHITE, threeStops.getPixel(0, 50));
    }

    @Test
    public void mergeLayersHonoursItsAlpha() {
        Yeffects.bmpCurrentLayer = solid(100, 100, Color.BLUE);
        int p = Yeffects.mergeLayers(layer, 128).getPixel(50, 50);
        // 128 of 255 is about half: red 128 from the argument and blue 127 from the blue layer,
        // within 2; alpha 0 leaves the current layer unchanged.
        assertEquals(128, Color.red(p), 2);
        assertEquals(127, Color.blue(p), 2);
        assertEquals(Color.BLUE, Yeffects.mergeLayers(layer, 0).getPixel(50, 50));
    }

    @Test
    public void maskShapesInverseAndBlur() {
        // a square: its diagonal corner lies outside the polygon but inside the circle
        assertMask(Yeffects.applyMask(layer, 0, 0, 30, 0, 4, 0, 0, 0, false, 0, 255), 70, 50, 70, 70);
        // Six zeros after the radius give a circle: (70, 70), about 28 px from the centre, is
        // inside radius 30.
        assertMask(Yeffects.applyMask(layer, 0, 0, 30, 0, 0, 0, 0, 0, false, 0, 255), 70, 70, 5, 5);
        // With inverse true the kept and cut regions swap.
        assertMask(Yeffects.applyMask(layer, 0, 0, 30, 0, 0, 0, 0, 0, true, 0, 255), 5, 5, 50, 50);
        // A blur of 8 softens the edge, so (80, 50), exactly 30 px out, ends up partly
        // transparent.
        int edge = alpha(Yeffects.applyMask(layer, 0, 0, 30, 0, 0, 0, 0, 0, false, 8, 255), 80, 50);
        assertTrue(edge > 0 && edge < 255);
        // Inverted, the radial filter clears its centre instead, to within 8.
        assertEquals(0, alpha(Yeffects.applyFilterRadial(layer, 0, 0, 255, 40, true), 50, 50), 8);
    }

    @Test
    public void textLinesFillAndInvert() {
        String one = "H", two = "H" + System.lineSeparator() + "H";
        int oneRows = inkRows(Yeffects.applyText(layer, one, 0, 0, 30, Typeface.DEFAULT, 0, 0, 1, false, 0, 255, false, false), RED);
        int twoRows = inkRows(Yeffects.applyText(layer, two, 0, 0, 30, Typeface.DEFAULT, 0, 0, 1, false, 0, 255, false, false), RED);
        // Two lines split by lineSeparator need over half again as many inked rows as one line.
        assertTrue(twoRows > oneRows * 3 / 2);
        // With the last flag true the letter is filled: (50, 70) below it stays red and the corner
        // stays clear.
        Bitmap filled = Yeffects.applyText(layer, one, 0, 0, 30, Typeface.DEFAULT, 0, 0, 1, false, 0, 255, false, true);
        assertEquals(RED, filled.getPixel(50, 50 + 20));
        assertEquals(0, alpha(filled, 5, 5));
        // Inverting keeps the corner and cuts the glyph, leaving fully transparent pixels, which
        // is what inkRows with colour 0 finds.
        Bitmap inverted = Yeffects.applyText(layer, one, 0, 0, 30, Typeface.DEFAULT, 0, 0, 1, true, 0, 255, false, false);
        assertEquals(RED, inverted.getPixel(5, 5));
        assertTrue(inkRows(inverted, 0) > 0);
        Bitmap left = Yeffects.applyText(layer, one, 0, 0, 30, Typeface.DEFAULT, 0, 0, 0, false, 0, 255, false, false);
        // With 0 in place of 1, every pixel in columns 0 to 47 is clear, so the text lies right of
        // those columns.
        for (int x = 0; x < 48; x++) for (int y = 0; y < 100; y++) assertEquals(0, alpha(left, x, y));
    }

    @Test
    public void filterBetoniteSwapsWhatIsKept() {
        Bitmap edges = Yeffects.mergeBitmap(solid(100, 100, WHITE), stroke(0, 50));
        // With true, applyFilterPixels and applyFilterBinary swap which side is kept compared with
        // the false tests above.
        assertMask(Yeffects.applyFilterPixels(edges, layer, true, 255), 50, 10, 20, 10);
        Bitmap gray = Yeffects.mergeBitmap(solid(100, 100, 0xffc0c0c0), stroke(0, 50));
        assertMask(Yeffects.applyFilterBinary(gray, layer, true, 255), 20, 50, 80, 50);
    }
}
