/*
 * Replacement of RxTool's dialog base (the library is not served): a dialog whose content is a
 * vertical column of plain views, built in code.
 */
package com.vondear.rxui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialog extends Dialog {

    protected final LinearLayout root;

    public RxDialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Adds a text line to the column. */
    protected TextView addText(ViewGroup parent, String text, int sizeSp, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(8), 0, dp(8));
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    /** Adds a row of buttons to the column and returns it. */
    protected LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(8), 0, 0);
        root.addView(row);
        return row;
    }

    /** A button: pink with white text, or white with pink text for the second choice. */
    protected TextView addButton(ViewGroup parent, String text, boolean primary) {
        TextView button = addText(parent, text, 16, primary ? Color.WHITE : 0xFFFF1E73);
        button.setBackgroundColor(primary ? 0xFFFF1E73 : 0xFFFCE4EC);
        ((LinearLayout.LayoutParams) button.getLayoutParams()).setMargins(dp(4), 0, dp(4), 0);
        button.setClickable(true);
        return button;
    }
}
