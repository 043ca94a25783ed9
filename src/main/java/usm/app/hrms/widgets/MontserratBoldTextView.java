/*
 * A TextView drawn in the bold Montserrat font. Each constructor, whether called from code or by
 * layout inflation, sets the typeface from FontCache after super, so XML typeface settings are
 * overridden.
 */
package usm.app.hrms.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MontserratBoldTextView extends TextView {

    public MontserratBoldTextView(Context context) {
        super(context);
        setTypeface(FontCache.get(context, FontCache.BOLD));
    }

    public MontserratBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.get(context, FontCache.BOLD));
    }

    public MontserratBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontCache.get(context, FontCache.BOLD));
    }
}
