/*
 * Replacement of RxTool's RxDialogChooseImage (the library is not served): take a photo
 * (request 5001) or pick one from the gallery (request 5002).
 */
package com.vondear.rxui.view.dialog;

import android.app.Activity;
import android.graphics.Color;

import com.vondear.rxtool.RxPhotoTool;

public class RxDialogChooseImage extends RxDialog {

    public enum LayoutType {
        TITLE, NO_TITLE
    }

    public RxDialogChooseImage(Activity activity, LayoutType layoutType) {
        super(activity);
        if (layoutType == LayoutType.TITLE) {
            addText(root, "选择图片", 18, Color.BLACK);
        }
        addButton(root, "拍照", true).setOnClickListener(v -> {
            RxPhotoTool.openCameraImage(activity);
            dismiss();
        });
        addButton(root, "从相册选择", false).setOnClickListener(v -> {
            RxPhotoTool.openLocalImage(activity);
            dismiss();
        });
        addButton(root, "取消", false).setOnClickListener(v -> dismiss());
    }
}
