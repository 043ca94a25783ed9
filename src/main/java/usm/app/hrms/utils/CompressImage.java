package usm.app.hrms.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a compressed JPEG copy of a photo into the app's cache directory for upload. The
 * decoding and scaling are ImageUtils'.
 */
public class CompressImage {

    /**
     * Returns the path of the copy. Throws when the photo can't be decoded or written, so the
     * caller keeps its earlier attachment.
     */
    public static String compressImage(Context context, String path) throws IOException {
        byte[] jpeg = ImageUtils.compressImage(path);
        if (jpeg == null) {
            throw new IOException("Cannot decode image " + path);
        }
        File copy = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write(jpeg);
        }
        return copy.getAbsolutePath();
    }
}
