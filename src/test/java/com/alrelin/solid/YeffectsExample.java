/*
 * Loads the image named by the image system property, shrinks it to at most 1000 px on its longer
 * side, and runs several Yeffects effects on it under Robolectric. applyBW must run first because
 * it sets the shared width and height that the later effects size their output from. Its result is
 * stored as Yeffects.bmpCurrentLayer, so mergeLayers blends the coloured copy onto that gray
 * layer. Each result goes through save, which writes a PNG and prints its path and byte size.
 */
package com.alrelin.solid;

import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a few effects on the user's own image, as an editing app does, and writes each result as a
 * PNG under target/example/. Start it with: mvn -q test -Dtest=YeffectsExample -Dimage=PATH
 */
@RunWith(RobolectricTestRunner.class)
public class YeffectsExample {

    @Test
    public void run() throws IOException {
        // Without -Dimage nothing is decoded, and a file that BitmapFactory cannot read also
        // yields null, so both cases meet the same check below.
        String path = System.getProperty("image");
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        // fail throws an AssertionError, so the effects never run on a null image; the message is
        // printed as well so it still shows under mvn -q.
        if (image == null) {
            String message = (path == null ? "No -Dimage given" : "Cannot read an image from -Dimage=" + path)
                    + ": give the path of a PNG or JPEG file";
            System.out.println(message);
            fail(message);
        }
        // Only the longer side is bounded: a 2000x1500 photo becomes 1000x750, and an image
        // already within 1000 px comes back as the same object.
        image = Yeffects.getResizedBitmap(image, 1000);
        // applyBW sets width and height; its gray copy becomes the layer the effects merge onto
        Yeffects.bmpCurrentLayer = Yeffects.applyBW(image, 0);
        // The path is relative to the working directory, normally the project root under Maven;
        // the mkdirs result is ignored, and a directory that cannot be made surfaces as an
        // IOException from save.
        File dir = new File("target/example");
        dir.mkdirs();
        save(dir, "bw", Yeffects.bmpCurrentLayer);

        Bitmap color = Yeffects.applyColor(image, Color.BLUE, 2, 0);
        save(dir, "color", color);
        // At 128 of 255 the coloured copy and the gray layer mix roughly half and half, as
        // mergeLayersHonoursItsAlpha measures.
        save(dir, "merged", Yeffects.mergeLayers(color, 128));

        // A third of the shorter side keeps the shape inside the frame: for 1000x750 the radius is
        // 250, and radius * 2 / 5 below gives 100, the same 30:12 proportion the star test uses.
        int radius = Math.min(Yeffects.width, Yeffects.height) / 3;
        save(dir, "star", Yeffects.applyMask(image, 0, 0, radius, 0, 5, radius * 2 / 5, 0, -90, false, 0, 255));
        save(dir, "text", Yeffects.applyText(color, "Solid" + System.lineSeparator() + "effects", 0, 0, radius / 2,
                Typeface.DEFAULT_BOLD, 0, 0, 1, false, 0, 255, false, false));
        save(dir, "lines", Yeffects.applyMaskLines(image, 0, 0, 20, 1, 9, 10, false, 0, 255));
        save(dir, "preview", Yeffects.previewMask(0, 0, radius, 10, 5, radius * 2 / 5, 0, -90, false));
    }

    /**
     * Overwrites any earlier file of the same name.
     */
    private static void save(File dir, String name, Bitmap bitmap) throws IOException {
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The length is read after try-with-resources has closed the stream, so it counts every
        // written byte.
        System.out.println(file.getPath() + " (" + file.length() + " bytes)");
    }
}
