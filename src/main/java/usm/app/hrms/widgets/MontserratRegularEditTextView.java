/*
 * An EditText in the regular Montserrat font. Each of its three constructors sets the font from
 * FontCache after super, so every instance shares one Typeface that is loaded from assets only
 * once.
 */
package usm.app.hrms.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MontserratRegularEditTextView extends EditText {

    public MontserratRegularEditTextView(Context context) {
        super(context);
        setTypeface(FontCache.get(context, FontCache.REGULAR));
    }

    public MontserratRegularEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.get(context, FontCache.REGULAR));
    }

    public MontserratRegularEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontCache.get(context, FontCache.REGULAR));
    }
}
