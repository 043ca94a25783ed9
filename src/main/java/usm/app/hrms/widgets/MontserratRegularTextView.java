/*
 * A TextView in the regular Montserrat font. Each constructor sets the typeface after super runs,
 * so the font wins over any XML typeface, and the Typeface itself comes from FontCache's single
 * load.
 */
package usm.app.hrms.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MontserratRegularTextView extends TextView {

    public MontserratRegularTextView(Context context) {
        super(context);
        setTypeface(FontCache.get(context, FontCache.REGULAR));
    }

    public MontserratRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.get(context, FontCache.REGULAR));
    }

    public MontserratRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontCache.get(context, FontCache.REGULAR));
    }
}
