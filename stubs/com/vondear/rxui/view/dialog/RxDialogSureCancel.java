/*
 * Replacement of RxTool's RxDialogSureCancel (the library is not served): title, content, a
 * confirm and a cancel button.
 */
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogSureCancel extends RxDialog {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView sureView;
    private final TextView cancelView;

    public RxDialogSureCancel(Context context) {
        super(context);
        titleView = addText(root, "", 18, Color.BLACK);
        contentView = addText(root, "", 15, Color.DKGRAY);
        LinearLayout row = addRow();
        sureView = addButton(row, "确定", true);
        cancelView = addButton(row, "取消", false);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public TextView getSureView() {
        return sureView;
    }

    public TextView getCancelView() {
        return cancelView;
    }
}
