/*
 * Replacement of RxTool's download dialog (the library is not served): a progress bar that the
 * download moves from 0 to 100.
 */
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RxDialoDownloading extends RxDialog {

    private final ProgressBar progressBar;
    private final TextView percentView;

    public RxDialoDownloading(Context context) {
        super(context);
        setCancelable(false);
        addText(root, "正在下载新版", 16, Color.BLACK);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar);
        percentView = addText(root, "0%", 14, Color.DKGRAY);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
    }
}
