/*
 * Replacement of RxTool's RxTextAutoZoom (the library is not served): a one-line text that
 * shrinks its text size until the text fits its width.
 */
package com.vondear.rxui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class RxTextAutoZoom extends TextView {

    private final float maxTextSize;

    public RxTextAutoZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    private void fit(int width) {
        int room = width - getPaddingLeft() - getPaddingRight();
        if (room <= 0 || maxTextSize == 0) {
            return;
        }
        float size = maxTextSize;
        getPaint().setTextSize(size);
        while (size > 8 && getPaint().measureText(getText().toString()) > room) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
