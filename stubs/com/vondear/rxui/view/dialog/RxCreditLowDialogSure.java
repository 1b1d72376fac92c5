/*
 * Replacement of RxTool's low-credit dialog (the library is not served): says the coins are too
 * few and offers recharge or share.
 */
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxCreditLowDialogSure extends RxDialog {

    private final TextView chongzhiView;
    private final TextView shareView;

    public RxCreditLowDialogSure(Context context) {
        super(context);
        addText(root, "余额不足", 18, Color.BLACK);
        addText(root, "充值或分享给好友，获得更多金币", 15, Color.DKGRAY);
        LinearLayout row = addRow();
        chongzhiView = addButton(row, "充值", true);
        shareView = addButton(row, "分享", false);
    }

    public TextView getChongzhiView() {
        return chongzhiView;
    }

    public TextView getShareView() {
        return shareView;
    }
}
