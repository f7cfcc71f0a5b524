/*
 * EditText subclass with the two constructors needed to create it in code and to inflate it from
 * layout XML.
 */
package com.jallaren.views.zdy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class JallaRenEditText extends EditText {
    public JallaRenEditText(Context context) {
        super(context);
    }

    public JallaRenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
