/*
 * Replacement of RxTool's RxDialogSure (the library is not served): logo, title, content and
 * one confirm button.
 */
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RxDialogSure extends RxDialog {

    private final ImageView logoView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView sureView;

    public RxDialogSure(Context context) {
        super(context);
        logoView = new ImageView(context);
        logoView.setVisibility(View.GONE);
        root.addView(logoView);
        titleView = addText(root, "", 18, Color.BLACK);
        contentView = addText(root, "", 15, Color.DKGRAY);
        sureView = addButton(addRow(), "确定", true);
    }

    public ImageView getLogoView() {
        logoView.setVisibility(View.VISIBLE);
        return logoView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getSureView() {
        return sureView;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
