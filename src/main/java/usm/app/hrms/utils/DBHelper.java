package usm.app.hrms.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local table of the team feedback ratings staged before submit: one row per user and point.
 * A rating of 6 is the "Select" placeholder, 5 to 0 are EXCELLENT to NOT APPLICABLE.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "hrms.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FEEDBACK = "feedback";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FEEDBACK + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_id TEXT, point_id INTEGER, rating INTEGER, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEEDBACK);
        onCreate(db);
    }

    // Clears every staged rating. Returns the number of rows removed.
    public int deleteFeedback() {
        return getWritableDatabase().delete(TABLE_FEEDBACK, null, null);
    }

    // All staged rows in the order of the points on screen.
    public Cursor getTableCount() {
        return getReadableDatabase().query(TABLE_FEEDBACK, new String[]{"point_id", "rating"},
                null, null, null, null, "position");
    }

    // The staged row of this user and point, if any.
    public Cursor getCount(String userId, String pointId) {
        return getReadableDatabase().query(TABLE_FEEDBACK, null, "user_id=? AND point_id=?",
                new String[]{userId, pointId}, null, null, null);
    }

    public boolean updateFeedback(String userId, String pointId, String rating) {
        ContentValues values = new ContentValues();
        values.put("rating", rating);
        return getWritableDatabase().update(TABLE_FEEDBACK, values, "user_id=? AND point_id=?",
                new String[]{userId, pointId}) > 0;
    }

    public boolean insertFeedback(String userId, String pointId, String rating, String position) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("point_id", pointId);
        values.put("rating", rating);
        values.put("position", position);
        return getWritableDatabase().insert(TABLE_FEEDBACK, null, values) != -1;
    }
}
