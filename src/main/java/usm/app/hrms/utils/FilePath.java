/*
 * Resolves a Uri by its scheme. A file Uri gives its own path. A content Uri goes through the
 * document-provider cases or straight to a _data query. Any other scheme, or a query that finds
 * nothing, yields null.
 */
package usm.app.hrms.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked file's Uri into a file system path. Returns null when the Uri gives no usable
 * path.
 */
public class FilePath {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id is "type:rest", e.g. "primary:Download/a.pdf" or "image:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is mapped. For example, "primary:Download/a.pdf" becomes
                // the external storage directory plus "/Download/a.pdf". Other volumes, or an id
                // with no colon, give null.
                return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // The id's type picks the table. "image:42" queries the images table for _id 42. A
                // type other than image or video falls back to the general external files table.
                Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri("external");
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // Other document providers are asked for _data directly on their own Uri.
            return getDataColumn(context, uri, null, null);
        }
        return getDataColumn(context, uri, null, null);
    }

    // Reads the _data column of the first row, or null when there is none.
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider does not expose the column, which is
                // treated as no path.
                return index == -1 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            // Any failure of the query is treated as no path, the same as an empty result.
            return null;
        }
        return null;
    }
}
