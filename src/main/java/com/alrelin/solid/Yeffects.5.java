package com.alrelin.solid;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import java.util.Random;

/**
 * Static helpers that draw masks on bitmaps of size width x height. The preview methods draw the
 * shape in previewColor, and the apply methods cut bmpLayerSrc with it.
 */
public class Yeffects {
  public static int width, height;
  public static int w1m, h1m, w1p, h1p, w2m, h2m, w2p, h2p;

  public static Bitmap bmpNextLayer;

    public static int previewColor = 0xffffffff;

    /**
     * Index into blurFilter. 1 selects NORMAL.
     */
    public static int blurMode = 1;

    // Blur styles, indexed by blurMode
    public static BlurMaskFilter.Blur[] blurFilter = {
            BlurMaskFilter.Blur.SOLID,
            BlurMaskFilter.Blur.NORMAL,
            BlurMaskFilter.Blur.OUTER
    };

    public static Bitmap previewMaskRect(int X, int Y, int strk, int R, int A, int O, int C, boolean Inv) {
        Bitmap bmp;
        // The shape is centred on the bitmap centre offset by X and Y.
        int x = width / 2 + X;
        int y = height / 2 + Y;
        // Zero or negative width/height makes createBitmap throw, and the method then returns
        // null.
        try {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError er) {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception er) {
            bmp = null;
            return bmp;
        }
        Canvas cnv = new Canvas(bmp);
        Paint p = new Paint();

        if (Inv) {
            cnv.drawColor(previewColor);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        p.setColor(previewColor);
        if (strk != 0) p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strk);
        if (C != 0) p.setPathEffect(new CornerPathEffect(C));
        Path path = new Path();
        path.reset();
        // The half-width is A/10 of the half-height R, so A=10 gives a square of side 2R and A=5 a
        // rectangle R wide.
        path.moveTo(x - (A / 10.f * R), y - R);
        path.lineTo(x + (A / 10.f * R), y - R);
        path.lineTo(x + (A / 10.f * R), y + R);
        path.lineTo(x - (A / 10.f * R), y + R);
        path.close();

        if (O != 0) {
            Matrix m = new Matrix();
            // O is in degrees, rotated about the shape's centre.
            m.setRotate(O, x, y);
            path.transform(m);
        }
        cnv.drawPath(path, p);

        return bmp;
    }

  public static Bitmap applyMaskPortal(Bitmap bmpLayerSrc, int X, int Y, int R, int strk,
                                       int A, int O, boolean Inv, int Blur, int M) {
    Bitmap bmp1, bmp2;
    int x = width / 2 + X;
    int y = height / 2 + Y;
    try {
      bmp1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmp1 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      bmp1 = null;
      bmp2 = null;
      return bmp1;
    }
    Canvas cnv = new Canvas(bmp1);
    Paint p = new Paint();

    // Inverted masks are filled opaque and the shape is cleared out of them, so the kept area lies
    // outside the shape. Blur is applied here only when blurMode is 1.
    if (Inv) {
      cnv.drawColor(0xffffffff);
      p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      if (Blur != 0) {
        if (blurMode == 1) p.setMaskFilter(new BlurMaskFilter(Blur, blurFilter[1]));
      }
    }
    else if (Blur != 0) p.setMaskFilter(new BlurMaskFilter(Blur, blurFilter[blurMode]));

    // Integer steps, so A=0 gives 1, A=5 gives 2 and A=12 gives 3. The oval's half-width is _A*R/4
    // and its half-height is R/2, so _A=2 draws a circle and _A=1 an oval twice as tall as wide.
    int _A = (A + 5) / 5;
    p.setColor(0xff000000);
    if (strk != 0) p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(strk);
    Path path = new Path();
    path.addOval(
                    new RectF(x - (_A * R / 4),
                            y - (R / 2),
                            x + (_A * R / 4),
                            y + (R / 2)
                    ),
                    Path.Direction.CCW
    );
    if (O != 0) {
      Matrix m = new Matrix();
      m.setRotate(O, x, y);
      path.transform(m);
    }

    cnv.drawPath(path, p);

    // Reset clears the mask paint's colour, style, blur and CLEAR mode before the paint is reused
    // for compositing.
    p.reset();
    cnv = new Canvas(bmp2);
    cnv.drawBitmap(bmpLayerSrc, 0, 0, null);
    // DST_IN keeps layer pixels only where the mask is opaque. Only the mask's alpha matters, so
    // its black colour is irrelevant.
    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    cnv.drawBitmap(bmp1, 0, 0, p);


    // The result is also kept in bmpNextLayer.
    bmpNextLayer = mergeLayers(bmp2, M);

    return bmpNextLayer;
  }

  public static Bitmap previewMaskPortal(int X, int Y, int R, int strk, int O, int A, boolean Inv) {
    Bitmap bmp;
    int x = width / 2 + X;
    int y = height / 2 + Y;
    try {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      bmp = null;
      return bmp;
    }

    int _A = (A + 5) / 5;

    Canvas cnv = new Canvas(bmp);
    Paint p = new Paint();

    if (Inv) {
      cnv.drawColor(previewColor);
      p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
    p.setColor(previewColor);
    if (strk != 0) p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(strk);
    Path path = new Path();
    path.addOval(
            new RectF(x - (_A * R / 4),
                    y - (R / 2),
                    x + (_A * R / 4),
                    y + (R / 2)
            ),
            Path.Direction.CCW
    );
    if (O != 0) {
      Matrix m = new Matrix();
      m.setRotate(O, x, y);
      path.transform(m);
    }

    cnv.drawPath(path, p);
    return bmp;
  }

  public static Bitmap applyMaskZ(Bitmap bmpLayerSrc, int strk, int DIR, int L, int R, boolean Random,
                                  int Blur, int M) {
    Bitmap bmp1, bmp2;
    try {
      bmp1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmp1 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      bmp1 = null;
      bmp2 = null;
      return bmp1;
    }

    Canvas cnv = new Canvas(bmp1);
    Paint p = new Paint();

    p.setPathEffect(new DiscretePathEffect(L, R));
    p.setColor(0xff000000);
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(strk);
    if (Blur != 0) p.setMaskFilter(new BlurMaskFilter(Blur, blurFilter[blurMode]));

    // The control points live in static fields, so a later call with Random false, here or in
    // previewMaskZ, redraws the same curve. nextInt needs width and height above zero.
    if (Random) {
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

    // Any DIR other than 0 or 1 leaves the path empty and the mask blank.
    switch(DIR) {
      case 0:
        // The ends start and stop strk beyond the edges so that stroke ends are never visible
        // inside the bitmap. The preview uses the edges themselves.
        path.moveTo(w1m, -strk);
        path.cubicTo(w1p, h1p, w2p, h2p, w2m, height + strk);
        break;
      case 1:
        path.moveTo(-strk, h1m);
        path.cubicTo(w1p, h1p, w2p, h2p, width + strk, h2m);
    }

    cnv.drawPath(path, p);

    p.reset();
    cnv = new Canvas(bmp2);
    cnv.drawBitmap(bmpLayerSrc, 0, 0, null);
    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    cnv.drawBitmap(bmp1, 0, 0, p);


    bmpNextLayer = mergeLayers(bmp2, M);

    return bmpNextLayer;
  }

  public static Bitmap previewMaskZ(int strk, int DIR, int L, int R, boolean Random) {
    Bitmap bmp;
    try {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      bmp = null;
      return bmp;
    }
    Canvas cnv = new Canvas(bmp);
    Paint p = new Paint();

    p.setPathEffect(new DiscretePathEffect(L, R));
    p.setColor(previewColor);
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(strk);
    if (Random) {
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

    switch(DIR) {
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

  public static Bitmap applyMaskMW(Bitmap bmpLayerSrc, int X, int Y, int W, int strk, int V, float P,
                                   int DIR, int Blur, int M, int C, boolean Inv) {
    Bitmap bmp1, bmp2;
    try {
      bmp1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmp1 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      bmp1 = null;
      bmp2 = null;
      return bmp1;
    }
    Canvas cnv = new Canvas(bmp1);
    Paint p = new Paint();

    p.setColor(0xff000000);
    p.setStyle(Paint.Style.STROKE);
    // Integer division, so strk below 3 gives width 0 (a hairline), and strk=5 gives 1.
    p.setStrokeWidth(strk/3);

    if (Inv) {
      cnv.drawColor(0xffffffff);
      p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      if (Blur != 0) {
        if (blurMode == 1) p.setMaskFilter(new BlurMaskFilter(Blur, blurFilter[1]));
      }
    }
    else if (Blur != 0) p.setMaskFilter(new BlurMaskFilter(Blur, blurFilter[blurMode]));

    if (C != 0) p.setPathEffect(new CornerPathEffect(C));
    Path path = new Path();
    path.reset();

    float A = P/100;

    float p0 = V + 2;
    int x = width/2 + X;
    int y = height/2 + Y;
    int i = 0;
    float x_ = width/p0;
    float y_ = height/p0;
    float W_ = W;
    // k is the step added to A at each vertex before the centre and subtracted after it. With
    // P=50, V=2 and width=800, X=0: A=0.5, p0=4, k=0.25, x_=200, and vertices at Z=0, 200, 400 get
    // A=0.75, 1.0, 0.75, so the widest swing (W) sits just before the centre x=400.
    float k = (1f - A) / ( (p0/2) );
    // The loop condition tests the previous vertex position
    float Z = 0f;

    // Any DIR other than 0..3 leaves the path empty, so the mask is blank.
    switch(DIR) {
      case 0:
        path.moveTo(-x_, y - W_*A);
        // The bound reaches one step plus 10px past the right edge, so the zigzag leaves the
        // bitmap. Starting at -x_ likewise makes it enter from outside.
        while (Z < (width+x_ + 10f) ) {
          Z = x_*i;
          if (Z < x) A += k;
          else A -= k;
          float W__ = W_*A;
          // Even vertices go below y and odd ones above. Case 2 uses the same geometry with the
          // sides swapped.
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
    cnv = new Canvas(bmp2);
    cnv.drawBitmap(bmpLayerSrc, 0, 0, null);
    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    cnv.drawBitmap(bmp1, 0, 0, p);


    bmpNextLayer = mergeLayers(bmp2, M);

    return bmpNextLayer;
  }

  public static Bitmap previewMaskMW(int X, int Y, int W, int strk, int V, float P, int DIR, int C,
                                     boolean Inv) {
    Bitmap bmp;
    try {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError er) {
      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    } catch (Exception er) {
      bmp = null;
      return bmp;
    }
    Canvas cnv = new Canvas(bmp);
    Paint p = new Paint();

    if (Inv) {
      cnv.drawColor(previewColor);
      p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    p.setColor(previewColor);
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(strk/3);
    if (C != 0) p.setPathEffect(new CornerPathEffect(C));
    Path path = new Path();
    path.reset();

    float A = P/100;

    float p0 = V + 2;
    int x = width/2 + X;
    int y = height/2 + Y;
    int i = 0;
    float x_ = width/p0;
    float y_ = height/p0;
    float W_ = W;
    // The loop condition tests the previous vertex position
    float Z = 0f;
    float k = (1f - A) / ( (p0/2) );

    switch(DIR) {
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
}
