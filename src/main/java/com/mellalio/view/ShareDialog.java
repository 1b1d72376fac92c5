/*
 * Builds a share sheet pinned to the bottom of the screen, full width and as tall as its content.
 * Callers get its two option rows through the getters and attach their own click handling; the
 * dialog itself only wires its close button. The constructor inflates the views before sizing the
 * window, so the getters return ready views as soon as the object exists.
 */
package com.mellalio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalio.R;
import com.mellalio.util.DeviceUtil;

public class ShareDialog extends Dialog {

    private LinearLayout ll_share_friends;
    private LinearLayout ll_share_pyq;
    private Button btn_close;
    private TextView tv_share_tip;

    public ShareDialog(Context context) {
        super(context, R.style.matchDialog);
        initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Window sizing runs after initView has set the content view, and overrides the size from
        // the matchDialog style.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    public LinearLayout getShareFriendsView() {
        return ll_share_friends;
    }

    public LinearLayout getSharePyq() {
        return ll_share_pyq;
    }

    /**
     * Inflating with a null parent drops the root view's layout params, so the window attributes
     * set in the constructor decide the size instead.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
        ll_share_friends = view.findViewById(R.id.ll_share_friends);
        ll_share_pyq = view.findViewById(R.id.ll_share_pyq);
        btn_close = view.findViewById(R.id.btn_close);
        tv_share_tip = view.findViewById(R.id.tv_share_tip);
        setContentView(view);
        // DeviceUtil.fromHtml is given the literal "share_dialog_tip", and its result is shown as
        // the tip text.
        tv_share_tip.setText(DeviceUtil.fromHtml("share_dialog_tip"));
        btn_close.setOnClickListener(v -> dismiss());
    }
}
