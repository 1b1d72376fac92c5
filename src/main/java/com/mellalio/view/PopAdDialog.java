/*
 * Shows a popup that can't be cancelled by back press or outside touch, so only its close button
 * dismisses it; its image comes from the "main_tip_img" entry of App.varMap.
 */
package com.mellalio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellalio.App;
import com.mellalio.R;

public class PopAdDialog extends Dialog {

    public PopAdDialog(Context context) {
        super(context, R.style.popdialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Call this before show(): the constructor sets no content view, so without this call the
     * dialog has no content.
     */
    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_popad, null);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // When the key is missing, the layout's own image stays; any stored value is turned into a
        // string with toString() and used as the image URI.
        if(App.varMap.get("main_tip_img") != null) ((SimpleDraweeView) view.findViewById(R.id.sd_pop)).setImageURI(App.varMap.get("main_tip_img").toString());
        setContentView(view);
    }
}
