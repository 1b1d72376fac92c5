/*
 * Web page screen that shows either a URL passed in the "URL" extra or, by default, the share page
 * for the logged-in user, and lets the user send the current page link through WechatShareTools.
 * onCreate looks up the views; initData then builds the address, configures the WebView and its
 * clients, and loads the page. The WebView's title and progress callbacks drive the title text and
 * the progress bar. Page scripts can reach this activity under the name "android", and clickShare
 * opens a ShareDialog whose two options call share with a friend or zone target.
 */
package com.mellalio.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellalio.ApiConstants;
import com.mellalio.App;
import com.mellalio.R;
import com.mellalio.util.ActivityUtils;
import com.mellalio.view.ShareDialog;
import com.vondear.rxfeature.module.wechat.share.WechatShareModel;
import com.vondear.rxfeature.module.wechat.share.WechatShareTools;
import com.vondear.rxtool.RxImageTool;
import com.vondear.rxui.activity.ActivityBase;

import java.lang.ref.WeakReference;

public class ShareActivity extends ActivityBase {

    //标题
    TextView mRxTextAutoZoom;
    ImageView ivFinish;
    LinearLayout llIncludeTitle;
    //进度条
    ProgressBar pbWebBase;
    //title
    TextView tvTitle;
    //分享按钮
    TextView txt_share;
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000;
    //webview
    WebView webBase;
    /**
     * Starts empty and is always replaced in initData before the page loads.
     */
    private String webPath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(new WeakReference<>(this));
        setContentView(R.layout.activity_share);
        initView();
        initData();
    }

    private void initView() {
        mRxTextAutoZoom = findViewById(R.id.afet_tv_title);
        llIncludeTitle = findViewById(R.id.ll_include_title);
        txt_share = findViewById(R.id.txt_share);
        tvTitle = findViewById(R.id.tv_title);
        pbWebBase = findViewById(R.id.pb_web_base);
        webBase = findViewById(R.id.web_base);
        ivFinish = findViewById(R.id.iv_finish);

        // The back arrow steps back through the WebView history first and closes the activity only
        // when there is no earlier page.
        ivFinish.setOnClickListener(v -> {
            if (webBase.canGoBack()) {
                webBase.goBack();
            } else {
                finish();
            }
        });
    }


    /**
     * Exposed to page scripts through addJavascriptInterface in initData; a call from the page
     * opens RechargeActivity.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void startRecharge() {
        startActivity(new Intent(this, RechargeActivity.class));
    }


    @SuppressLint("JavascriptInterface")
    private void initData() {
        pbWebBase.setMax(100);
        webPath = getIntent().getStringExtra("URL");
        // A missing or empty extra selects the default share page, built as BASE_URL + SHARE +
        // "?user_id=" + the id from App.loginInfo. A supplied URL is kept, and the share button is
        // made INVISIBLE, which still reserves its space.
        if (webPath == null || webPath.equals("")) {
            webPath = ApiConstants.BASE_URL + ApiConstants.SHARE + "?user_id=" + App.loginInfo.get("user_id");
        } else {
            txt_share.setVisibility(View.INVISIBLE);
        }

        // The user id is appended only when the address has no query part: with user id 7, "a/b"
        // becomes "a/b?user_id=7", while "a/b?x=1" is loaded unchanged.
        if (!webPath.contains("?")) {
            webPath = webPath + "?user_id=" + App.loginInfo.get("user_id");
        }

        final WebSettings settings = webBase.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Cached copies are used whenever present, even if expired; the network is used only
            // when no cache entry exists.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Images load at once on KitKat and later; on older versions they stay off until
        // onPageFinished turns them on, so the text appears first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webBase.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webBase.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //允许和js交互
        settings.setJavaScriptEnabled(true);
        // Makes startRecharge callable from page JavaScript as android.startRecharge().
        webBase.addJavascriptInterface(this, "android");
        //设置是否支持缩放
        settings.setSupportZoom(true);
        //如果设置该方法返回true, 则WebView将使用WebSettings.setDisplayZoomControls(boolean)提供的显示机制,
        //如果设置该方法返回false, 则WebView不会显示任何缩放控件，而且双击操作也不再响应。
        //设置出现缩放工具 是否使用内置缩放机制
        settings.setBuiltInZoomControls(true);
        // 是否显示缩放工具按钮 默认true，当setDisplayZoomControls为false时，WebView不会显示任何缩放控件，
        // 虽然此时内置缩放机制仍在生效，双击操作也仍然会生效并可通过双指开合进行缩放，因此在后续的代码里，
        // 使用setDisplayZoomControls(false)隐藏缩放控件，就可以得到我们想要的结果。
        settings.setDisplayZoomControls(false);
        //将图片调整到合适的大小
        settings.setUseWideViewPort(true);
        //图片等Web内容自适应WebView布局并调整比例
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //缩放至屏幕适合的大小
        settings.setLoadWithOverviewMode(true);
        //数据库
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(true);
        //DOM
        settings.setDomStorageEnabled(true);
        //保存视图状态
        webBase.setSaveEnabled(true);

        // Keeps the screen awake while this WebView is visible.
        webBase.setKeepScreenOn(true);
        webBase.setWebChromeClient(new WebChromeClient() {
            //获取网站标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar text is replaced with each title the page reports.
                mRxTextAutoZoom.setText(title);
            }

            //获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, which matches setMax(100) at the top of initData.
                pbWebBase.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);

            }
        });

        webBase.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Turns image loading on after the first page finishes on devices where it started
                // off; later pages then load their images directly.
                if (!webBase.getSettings().getLoadsImagesAutomatically()) {
                    webBase.getSettings().setLoadsImagesAutomatically(true);
                }
                // The bar is hidden here and shown again in onPageStarted, so it is visible only
                // while a page loads.
                pbWebBase.setVisibility(View.GONE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pbWebBase.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //判断http或https协议开头
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }  //其他协议
                else {
                    try { //当有些第三方协议app没有安装，调用可能会出错，出错信息忽略即可
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

            }
        });
        // The WebView does not download files itself; the file URL is handed to another app
        // through an ACTION_VIEW intent.
        webBase.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });


        // Loaded only after every setting and client is in place, so the first page already uses
        // them.
        webBase.loadUrl(webPath);
        Log.v("帮助类完整连接", webPath);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the address shown now under "url" in the saved state.
        outState.putString("url", webBase.getUrl());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation; any exception thrown here is ignored.
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.v("Himi", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.v("Himi", "onConfigurationChanged_ORIENTATION_PORTRAIT");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the back arrow, the system back key closes the activity without stepping back
        // through the web history.
        super.onBackPressed();
    }

    /**
     * A new dialog is built on every click; each option shares to its own target and then closes
     * the dialog.
     */
    public void clickShare(View view) {

        ShareDialog shareDialog = new ShareDialog(ShareActivity.this);
        shareDialog.getShareFriendsView().setOnClickListener(view1 -> {
            share(WechatShareTools.SharePlace.Friend);
            shareDialog.dismiss();
        });
        shareDialog.getSharePyq().setOnClickListener(view1 -> {
            share(WechatShareTools.SharePlace.Zone);
            shareDialog.dismiss();
        });
        shareDialog.show();
    }


    private void share(WechatShareTools.SharePlace place) {
        // init runs again before every share, using the app id from ApiConstants.
        WechatShareTools.init(mContext, ApiConstants.APP_ID_WX);
        // The launcher icon, compressed to PNG bytes, serves as the link's thumbnail.
        byte[] bytes = RxImageTool.bitmap2Bytes(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), Bitmap.CompressFormat.PNG);

        // The link is the page shown now rather than webPath, so it follows any navigation. The
        // zone target uses the slogan as both title and description, while the friend target gets
        // a separate title.
        if (place == WechatShareTools.SharePlace.Zone) {
            WechatShareTools.shareURL(new WechatShareModel(webBase.getUrl(), "抓娃娃，推金币，各种游戏机，快来玩吧！", "抓娃娃，推金币，各种游戏机，快来玩吧！", bytes), place);
        } else {
            WechatShareTools.shareURL(new WechatShareModel(webBase.getUrl(), "欢乐天天推", "抓娃娃，推金币，各种游戏机，快来玩吧！", bytes), place);
        }

    }
}
