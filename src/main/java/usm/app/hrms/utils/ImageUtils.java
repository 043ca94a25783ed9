package usm.app.hrms.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks a photo for upload: decoded at a reduced sample size, scaled to fit MAX_SIDE and
 * written as JPEG.
 */
public class ImageUtils {

    private static final int MAX_SIDE = 1024;
    private static final int JPEG_QUALITY = 80;

    /**
     * The bitmap of the last compressImage call, or null when that call could not decode the
     * file.
     */
    public static Bitmap scaledBitmap;

    /**
     * Returns the JPEG bytes of the scaled photo, or null (with scaledBitmap null) when the file
     * can't be decoded.
     */
    public static byte[] compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Halve the sample size until the decoded sides are at most twice MAX_SIDE.
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > 2 * MAX_SIDE
                || options.outHeight / options.inSampleSize > 2 * MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            scaledBitmap = null;
            return null;
        }
        float ratio = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }
}
