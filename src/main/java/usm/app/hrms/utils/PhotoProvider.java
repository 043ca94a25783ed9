package usm.app.hrms.utils;

import android.net.Uri;

import java.io.File;

/**
 * Gives the camera app a Uri for the photo file. It is a file:// Uri, so getPath() returns the
 * file's real path, which the callers decode the photo from.
 */
public class PhotoProvider {

    public static Uri getPhotoUri(File file) {
        return Uri.fromFile(file);
    }
}
