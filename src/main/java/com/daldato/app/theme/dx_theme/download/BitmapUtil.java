/*
 * Turns downloaded streams, local files and drawables into bitmaps of a requested size. Decoding
 * first reads only the image bounds, picks an integer sample size with calculateSampleSize to cut
 * memory, decodes with density scaling, and then scaleBitmap hands the result to fitDrawable,
 * which redraws it on a new bitmap of exactly the requested size using the scale type from
 * ImageRequestData. Intermediate bitmaps are recycled once a new one replaces them. A debug mode
 * in fitDrawable paints cycling background colours kept in static fields.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.util.Log;

/**
 * Static helpers that decode, resize and draw bitmaps to a requested size.
 */
public class BitmapUtil {

    /**
     * Private, so the class is used only through its static methods.
     */
    private BitmapUtil() {
    }

    /**
     * 是否为9及更高版本
     */
    public static boolean isApiLevelAtLeast9() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 从下载的流中解码出Bitmap
     * 
     * @param c Context
     * @param task DownloadTask
     * @param imageRequestData 目标大小与缩放方式
     * 
     * @return Bitmap
     */
    public static Bitmap decodeBitmapFromStream(final Context c, final DownloadTask task, final ImageRequestData imageRequestData) {
        // imageRequestData must be non-null here. Its sampleSize is passed as the scale type used
        // by fitDrawable.
        return decodeStream(c, task, imageRequestData.width, imageRequestData.height, imageRequestData.sampleSize);
    }

    /**
     * 从已下载的流中解码出{@link Bitmap}
     * 
     * @param c
     * @param task
     * @param x
     * @param y
     * @param t
     */
    public static Bitmap decodeStream(final Context c, final DownloadTask task, int x, int y, int t) {
        // Returns null if the task or its stream is missing, or if decoding throws. Exceptions are
        // printed and swallowed.
        Bitmap b = null;
        if (null == task || null == task.inputStream) {
            return b;
        }
        // t is the scale type for fitDrawable: 2 and 3 keep the aspect ratio, anything else
        // stretches. Values below 1 become 1, which stretches.
        if (t <= 0) {
            t = 1;
        }
        try {
            // A non-positive width or height becomes -1, so a missing dimension sends decoding
            // down the unscaled path.
            x = x > 0 ? x : -1;
            y = y > 0 ? y : -1;
            // Both sides positive: the sampled, density-scaled and then redrawn path.
            if ((x > 0) && (y > 0)) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds pass runs only when the task has an existing local file behind its
                // stream.
                if (task.file != null && task.file.exists()) {
                    // This pass only reads the image size into options; no pixels are allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(task.inputStream, null, options);

                    // The bounds pass has already read from task.inputStream. The real decode
                    // below depends on task.execute() leaving a stream that can be read again.
                    task.execute();
                    // An exact size match is decoded without sampling or density options.
                    if (options.outWidth == x && options.outHeight == y) {
                        // It also skips scaleBitmap and the recycle step below.
                        return BitmapFactory.decodeStream(task.inputStream);
                    } else {
                        // The sample only reduces memory; the exact size comes later from
                        // scaleBitmap. A 1000x600 image for 200x200 gets sample size 3 and is then
                        // redrawn to exactly 200x200.
                        options.inSampleSize = calculateSampleSize(options, x, y);
                    }
                } else {
                    // Without a file there is no bounds pass, so the image is decoded at full
                    // resolution.
                    options.inSampleSize = 1;
                }
                // Switches from the bounds-only pass to a real decode, so the next call returns
                // pixels.
                options.inJustDecodeBounds = false;
                // Treats the source as 240 dpi and scales to the screen density; on a 480 dpi
                // screen a 100 px image decodes as 200 px.
                options.inDensity = 240;
                // The target density comes from ScreenUtil, so the same stream decodes larger on
                // denser screens.
                options.inTargetDensity = ScreenUtil.getDensityDpi();
                options.inScaled = true;
                // A failed decode yields null; scaleBitmap then returns null too and nothing is
                // recycled.
                b = BitmapFactory.decodeStream(task.inputStream, null, options);
                DebugLog.info("decodeBitmapFromStream - bitmap = " + b);
                final Bitmap temp = b;
                // Redraws to exactly x by y. The intermediate bitmap is recycled unless
                // scaleBitmap returned it unchanged.
                b = scaleBitmap(c, temp, x, y, t);
                if (temp != null && temp != b) {
                    temp.recycle();
                }
            } else {
                // Without a full target size, only density scaling is applied.
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inDensity = 240;
                options.inTargetDensity = ScreenUtil.getDensityDpi();
                options.inScaled = true;
                // This result is not passed through scaleBitmap, so its size depends only on the
                // source and the screen density.
                b = BitmapFactory.decodeStream(task.inputStream, null, options);
            }
        } catch (final Exception e) {
            // Only Exception subclasses land here; an Error such as OutOfMemoryError passes on to
            // the caller.
            e.printStackTrace();
            b = null;
        }

        return b;
    }

    /**
     * 从本地文件解码出{@link Bitmap}
     * 
     * @param context
     * @param path
     * @param imageRequestData
     */
    public static Bitmap decodeFile(final Context context, final String path, final ImageRequestData imageRequestData) {
        // A null path returns null before any file access.
        if (path == null) {
            return null;
        }
        // A null request, or a non-positive width or height, decodes the file as it is.
        final int x = imageRequestData != null ? imageRequestData.width : -1;
        final int y = imageRequestData != null ? imageRequestData.height : -1;
        Bitmap b = null;
        if ((x <= 0) || (y <= 0)) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null
            // is returned as is.
            b = BitmapFactory.decodeFile(path);
        } else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds pass: fills outWidth and outHeight only.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth == x && options.outHeight == y) {
                // Same exact-size shortcut as decodeStream: the bitmap is returned without
                // sampling or a redraw.
                b = BitmapFactory.decodeFile(path);
            } else {
                // BitmapFactory leaves outWidth and outHeight at -1 when the bounds pass cannot
                // read the file, so that case returns null.
                if (options.outHeight != -1 && options.outWidth != -1) {
                    options.inSampleSize = calculateSampleSize(options, x, y);
                    options.inJustDecodeBounds = false;
                    // May return null, in which case the scaling step is skipped and null is
                    // returned.
                    b = BitmapFactory.decodeFile(path, options);
                } else {
                    DebugLog.info("Error decode file: " + path);
                    return null;
                }
                if (b != null) {

                    final Bitmap temp = b;
                    // imageRequestData is non-null here because x and y were positive.
                    b = scaleBitmap(context, temp, x, y, imageRequestData.sampleSize);
                    // The sampled bitmap is recycled once a new scaled copy replaces it; a bitmap
                    // already at size comes back unchanged and is kept.
                    if (temp != null && temp != b) {
                        temp.recycle();
                    }
                }
            }
        }
        return b;
    }

    /**
     * 将{@link Drawable}对象转化为{@link Bitmap}
     * 
     * @param context Context
     * @param drawable Drawable
     * @param imageRequestData 目标大小
     * 
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(final Context context, final Drawable drawable, final ImageRequestData imageRequestData) {
        if (drawable == null) {
            return null;
        }
        // A null request or a non-positive size means no resize: bitmap drawables return their own
        // bitmap and others use their intrinsic size.
        final int x = imageRequestData != null ? imageRequestData.width : -1;
        final int y = imageRequestData != null ? imageRequestData.height : -1;

        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && x > 0 && y > 0) {
                // Resizes only when both sides differ. A bitmap that matches on one side is
                // returned as it is.
                if (bitmap.getWidth() != x && bitmap.getHeight() != y) {
                    // Scales without filtering into a new bitmap; the drawable's own bitmap is
                    // left untouched.
                    return BitmapSaver.resize(bitmap, imageRequestData.width, imageRequestData.height, false);
                }
            }
            // Returns the drawable's own bitmap, which stays shared with the drawable.
            if (bitmap != null) {
                return bitmap;
            }
        }

        // Reached for drawables that are not bitmap drawables, or whose bitmap is null.
        int width = x;
        int height = y;
        // With a positive requested width the requested height is used as given. Otherwise both
        // sides come from the drawable's intrinsic size.
        if (width <= 0) {
            // The size used must end up positive, since createBitmap rejects a width or height of
            // zero or less; a drawable without an intrinsic size reports -1.
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
        // Bounds covering the bitmap's full area make draw fill the whole canvas.
        drawable.setBounds(0, 0, width, height);

        // A non-opaque drawable needs an alpha channel; opaque ones use the smaller RGB_565
        // format.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // The drawable keeps these new bounds after drawing.
        drawable.draw(canvas);
        HiddenApiCompat.setCanvasBitmap(canvas, null);

        return bitmap;
    }

    /**
     * 计算采样率
     * 
     * @param options Options
     * @param reqWidth int
     * @param reqHeight int
     * 
     * @return int
     */
    public static int calculateSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        // Integer ratio on the less-reduced side, at least 1. For 1000x600 and a 200x200 request
        // it gives min(3, 5) = 3. BitmapFactory rounds the sample size down to a power of two.
        // Both requested sizes must be positive.
        final int heightRatio = options.outHeight / reqHeight;
        final int widthRatio = options.outWidth / reqWidth;
        // Integer division: a 150x150 image for 200x200 gives ratios 0 and 0, raised to 1, so a
        // smaller source is decoded at full resolution.
        return Math.max(Math.min(heightRatio, widthRatio), 1);
    }

    /**
     * 对Bitmap进行缩放
     * 
     * @param c
     * @param b
     * @param x
     * @param y
     * @param t
     */
    public static Bitmap scaleBitmap(final Context c, final Bitmap b, final int x, final int y, final int t) {
        // Returns null when either the bitmap or the context is missing.
        if (b == null || c == null) {
            DebugLog.info("bad args: b=" + b + ", c=" + c);
            return null;
        }
        final int bw = b.getWidth();
        final int bh = b.getHeight();

        // At the exact size the input itself is returned, so callers compare before recycling.
        if (bw == x && bh == y) {
            return b;
        }
        // The Resources constructor gives the wrapper the display's density, so fitDrawable
        // measures it in screen pixels; every resized result is a new bitmap and the input is left
        // for the caller to recycle.
        final Resources r = c.getResources();
        // 根据给定的参数对Bitmap进行重绘
        return fitDrawable(c, new BitmapDrawable(r, b), x, y, t);
    }

    /**
     * 根缩放方式的参数，计算出当前bitmap的大小应该具体为多少，将它绘在一个要求的区域上面
     * 
     * @param context
     * @param drawable
     * @param targetWidth
     * @param targetHeight
     * @param scaleType
     */
    public static Bitmap fitDrawable(final Context context, final Drawable drawable, final int targetWidth, final int targetHeight, final int scaleType) {
        // A PaintDrawable takes the target as its intrinsic size, so it fills the whole area.
        if (drawable instanceof PaintDrawable) {
            final PaintDrawable pd = (PaintDrawable) drawable;
            pd.setIntrinsicWidth(targetWidth);
            pd.setIntrinsicHeight(targetHeight);
        } else if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bd = (BitmapDrawable) drawable;
            // A bitmap without a density is scaled to the display density, so the intrinsic size
            // below is in screen pixels.
            if (bd.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
                bd.setTargetDensity(context.getResources().getDisplayMetrics());
            }
        }

        // Intrinsic size after the density adjustment above; a PaintDrawable reports the target
        // set above.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Without an intrinsic size the drawable is stretched to the target.
        if (width <= 0 || height <= 0) {
            width = targetWidth;
            height = targetHeight;
        } else {
            // Keeps the aspect ratio. Portrait sources take the target height and others the
            // target width. 200x100 into 100x100 gives 100x50, with top 25.
            if (scaleType == 2) {
                // Portrait example: 100x200 into 100x100 gives ratio 0.5, width 50 and height 100,
                // so left is 25.
                final float ratio = (float) width / height;
                if (width < height) {
                    width = (int) (targetHeight * ratio);
                    height = targetHeight;
                } else {
                    width = targetWidth;
                    height = (int) (targetWidth / ratio);
                }
            } else if (scaleType == 3) {
                // 等比缩放到指定大小
                if (width > height) {
                    // 以height为标准
                    width = (int) (width / ((float) height / targetHeight));
                    // Landscape sources fill the target height and overflow its width: 200x100
                    // into 100x100 keeps width 200, so left is -50 and the sides are cut off.
                    height = targetHeight;
                } else {
                    // 以width为标准
                    height = (int) (height / ((float) width / targetWidth));
                    // Portrait and square sources take the target width instead; 100x200 into
                    // 100x100 gives height 200 and top -50. The int casts drop fractions.
                    width = targetWidth;
                }
            } else {
                // Any other scale type stretches to the target exactly.
                width = targetWidth;
                height = targetHeight;
            }
        }

        // The output is always targetWidth by targetHeight. Areas the drawable does not cover stay
        // transparent.
        final Bitmap destImage = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        final Canvas dest = new Canvas();
        dest.setBitmap(destImage);

        // These offsets centre the drawing. They are negative when the drawn size exceeds the
        // target.
        final int left = (targetWidth - width) / 2;
        // Division truncates toward zero, so an odd gap of 49 gives an offset of 24 and the extra
        // pixel lands on the far side.
        final int top = (targetHeight - height) / 2;

        // Debug drawing fills the background with a rotating colour and outlines the drawn
        // rectangle.
        if (DebugConfig.enabled) {
            Log.i("ImageWorker", "left = " + left + "   top = " + top);
            Log.i("ImageWorker", "width = " + width + "   height = " + height);
            // Each debug call advances the shared colorIndex, so successive images cycle red,
            // green, blue and wrap back to red.
            dest.drawColor(colors[colorIndex]);
            colorIndex++;
            if (colorIndex >= colors.length) {
                colorIndex = 0;
            }
            final Paint paint = new Paint();
            paint.setColor(0xFFCCCC00);
            // The outline marks exactly where the drawable lands.
            dest.drawRect(left, top, left + width, top + height, paint);
        }

        // Saves and restores the bounds so a drawable used elsewhere keeps its layout.
        final Rect oldBounds = new Rect();
        oldBounds.set(drawable.getBounds());

        // Drawing at negative offsets or past the edges is clipped to the destination bitmap.
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(dest);
        drawable.setBounds(oldBounds);

        HiddenApiCompat.setCanvasBitmap(dest, null);
        return destImage;
    }

    /**
     * Debug background colours, cycled through by the static colorIndex, which all calls share.
     */
    static int[] colors = new int[] { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, };
    static int colorIndex = 0;
}
