/*
 * Reads the permissions JSON array saved in AppSharedPreferences and returns its elements as
 * strings. Each call rereads preferences and builds a new list, which is also kept in a static
 * field. Stored text that cannot be parsed as a JSON array yields an empty list.
 */
package usm.app.hrms.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Permissions {

    static ArrayList<String> permissionsArrayList;

    public static ArrayList<String> getPermissions(Context context){
        permissionsArrayList = new ArrayList<>();
        AppSharedPreferences mAppSharedPreferences = new AppSharedPreferences(context);

        try {
            JSONArray jsonArray = new JSONArray(mAppSharedPreferences.getPermissions());
            Log.e("Array ",""+jsonArray);
            for(int i = 0; i < jsonArray.length(); i++){
                // toString turns non-string elements such as numbers into their text form, so a
                // permission stored as 5 appears as "5".
                permissionsArrayList.add(jsonArray.get(i).toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return permissionsArrayList;
    }

}
