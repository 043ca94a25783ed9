package usm.app.hrms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Toasts, date text conversions and image rotation shared by the screens.
 */
public class CommonUtil {

    public static void toastMethod(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Leave and travel history dates: dd-MM-yyyy in, dd MMM yyyy out (10-03-2024 gives
     * "10 Mar 2024"). Text that does not parse is returned unchanged.
     */
    public static String changeDateFormate(String date) {
        return getFormattedDate(date, "dd-MM-yyyy", "dd MMM yyyy");
    }

    /**
     * Wall, profile and experience dates: yyyy-MM-dd in (anything after the date, such as a
     * time, is ignored), dd MMM yyyy out. Text that does not parse is returned unchanged.
     */
    public static String changeDateFormate1(String date) {
        return getFormattedDate(date, "yyyy-MM-dd", "dd MMM yyyy");
    }

    /** Reformats date from inPattern to outPattern (US English); unparsable text comes back as is. */
    public static String getFormattedDate(String date, String inPattern, String outPattern) {
        try {
            Date parsed = new SimpleDateFormat(inPattern, Locale.US).parse(date);
            return new SimpleDateFormat(outPattern, Locale.US).format(parsed);
        } catch (Exception e) {
            Log.e("date format wrong", "" + e.getMessage());
            return date;
        }
    }

    /** Number of days in the current month, e.g. "31". */
    public static String getDaysOfMonth() {
        return String.valueOf(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Today's day of the month, e.g. "25". */
    public static String getCurrentDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /** Today's weekday name in English, e.g. "Monday". */
    public static String getMonday() {
        return new SimpleDateFormat("EEEE", Locale.US).format(new Date());
    }

    /**
     * Days from fromDate to toDate, both dd-MMM-yyyy and both counted, as "N Day(s)" (the same
     * day gives "1 Day(s)"). Returns "" if either date does not parse.
     */
    public static String getDayDifference(String fromDate, String toDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            long diff = format.parse(toDate).getTime() - format.parse(fromDate).getTime();
            // Rounding absorbs a daylight-saving hour between the two dates.
            long days = Math.round(diff / (24 * 60 * 60 * 1000.0)) + 1;
            return days + " Day(s)";
        } catch (Exception e) {
            Log.e("date format wrong", "" + e.getMessage());
            return "";
        }
    }

    /** Last month's name and year, e.g. "February 2024". */
    public static String getPreviousMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("MMMM yyyy", Locale.US).format(calendar.getTime());
    }

    /**
     * Turns img upright by the EXIF orientation of the file at selectedImage's path. Returns img
     * itself when no turn is needed and null when the file's EXIF data can't be read.
     */
    public static Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) {
        try {
            ExifInterface exifInterface = new ExifInterface(selectedImage.getPath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            } else {
                return img;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        } catch (Exception e) {
            Log.e("exception ", "" + e);
            return null;
        }
    }

    /** Capitalises the first letter of each space-separated word and lowers the rest. */
    public static String toCamelCase(String text) {
        StringBuilder builder = new StringBuilder();
        String[] words = text.split(" ", -1);
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (i > 0) {
                builder.append(" ");
            }
            if (word.length() > 0) {
                builder.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
            }
        }
        return builder.toString();
    }
}
