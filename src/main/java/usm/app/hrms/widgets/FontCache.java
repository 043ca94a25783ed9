package usm.app.hrms.widgets;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font of assets/fonts once and hands the same Typeface to every view that asks.
 */
class FontCache {
    static final String REGULAR = "fonts/Montserrat-Regular.ttf";
    static final String BOLD = "fonts/Montserrat-Bold.ttf";

    private static final Map<String, Typeface> cache = new HashMap<>();

    static Typeface get(Context context, String path) {
        Typeface typeface = cache.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            cache.put(path, typeface);
        }
        return typeface;
    }
}
