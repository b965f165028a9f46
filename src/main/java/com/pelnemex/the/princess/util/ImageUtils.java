/*
 * Static bitmap helpers with no shared state. combineBitmap returns a new ARGB_8888 bitmap, which
 * saveBitmapJPG can write as it is.
 */
package com.pelnemex.the.princess.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class ImageUtils {

    /**
     * Writes the bitmap as a JPEG into the app's pictures folder and returns the file's path.
     */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        // The file is named after the current time in milliseconds. It goes in the app-specific
        // external pictures folder returned by getExternalFilesDir.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream whether compress succeeds or not. An IOException,
        // for instance from opening the file, is rethrown unchecked, so callers need no throws
        // clause.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 100 is the highest JPEG quality. JPEG keeps no alpha channel, so transparency in the
            // bitmap is not stored.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file.getPath();
    }

    /**
     * One bitmap of the picture's size with the sticker layer drawn over it, scaled to it.
     */
    public static Bitmap combineBitmap(Bitmap picture, Bitmap stickers) {
        // The result takes the picture's size. The overlay is stretched to that rectangle whatever
        // its own size, so a 540x960 layer over a 1080x1920 picture is drawn at twice its scale.
        Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The picture is drawn first, unscaled at the origin, so the overlay lands on top of it.
        canvas.drawBitmap(picture, 0, 0, null);
        canvas.drawBitmap(stickers, null, new Rect(0, 0, picture.getWidth(), picture.getHeight()), null);
        return result;
    }
}
