/*
 * Replacement of RxTool's WechatShareModel (the library is not served): what a shared web page
 * shows.
 */
package com.vondear.rxfeature.module.wechat.share;

public class WechatShareModel {
    private final String url;
    private final String title;
    private final String description;
    private final byte[] thumbData;

    public WechatShareModel(String url, String title, String description, byte[] thumbData) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumbData = thumbData;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getThumbData() {
        return thumbData;
    }
}
