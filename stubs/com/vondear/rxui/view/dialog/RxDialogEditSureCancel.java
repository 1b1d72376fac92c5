/*
 * Replacement of RxTool's RxDialogEditSureCancel (the library is not served): title, a text
 * field, a confirm and a cancel button.
 */
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogEditSureCancel extends RxDialog {

    private final TextView titleView;
    private final EditText editText;
    private final TextView sureView;
    private final TextView cancelView;

    public RxDialogEditSureCancel(Context context) {
        super(context);
        titleView = addText(root, "", 18, Color.BLACK);
        editText = new EditText(context);
        editText.setSingleLine(true);
        root.addView(editText);
        LinearLayout row = addRow();
        sureView = addButton(row, "确定", true);
        cancelView = addButton(row, "取消", false);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getSureView() {
        return sureView;
    }

    public TextView getCancelView() {
        return cancelView;
    }
}
