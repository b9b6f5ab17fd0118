/*
 * Small image-file helpers: taking the file name from a path and decoding a downscaled bitmap.
 */
package com.evtenix.community.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /** Last segment of the path. */
    public static String getFileName(String path) {
        // With no '/', lastIndexOf gives -1 and the whole string comes back. A trailing '/' yields
        // "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Decodes the file subsampled to about width x height; null if it cannot be decoded. */
    public static Bitmap decodeThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, no pixels, into outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again still covers both targets, e.g. 4000x3000 to
        // 500x500 goes 1, 2, 4 and stops (4000/8 = 500 but 3000/8 = 375), decoding at 1000x750.
        // For an unreadable file both sizes are -1, so the sample stays 1 and decodeFile returns
        // null.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
