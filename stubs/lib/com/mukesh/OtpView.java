/*
 * Small working replacement for com.mukesh:otpview (not served by any registry reachable here):
 * a plain digit field; getOTP() gives what was typed.
 */
package com.mukesh;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {

    public OtpView(Context context) {
        super(context);
        init();
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    // The digits typed, "" when empty.
    public String getOTP() {
        return getText() == null ? "" : getText().toString();
    }
}
