/*
 * Shows the signed-in user's nickname and avatar from App.loginInfo and lets the user change both.
 * A new name is typed in a dialog, shown at once and posted to the user-update endpoint. An avatar
 * is chosen through RxDialogChooseImage, cropped to a square with uCrop, uploaded as base64, and
 * its returned path is then posted to the same update endpoint. onActivityResult routes the
 * camera, gallery and crop results along this chain. Each successful update replaces the whole of
 * App.loginInfo with the "data" of the reply.
 */
package com.mellalio.activites;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellalio.ApiConstants;
import com.mellalio.App;
import com.mellalio.R;
import com.mellalio.util.ActivityUtils;
import com.mellalio.util.AlertUtil;
import com.mellalio.util.DeviceUtil;
import com.mellalio.util.HttpUtil;
import com.mellalio.util.JsonUtil;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxui.activity.ActivityBase;
import com.vondear.rxui.view.RxTextAutoZoom;
import com.vondear.rxui.view.dialog.RxDialogChooseImage;
import com.vondear.rxui.view.dialog.RxDialogEditSureCancel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyInfoActivity extends ActivityBase {

    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.afet_tv_title)
    RxTextAutoZoom afetTvTitle;
    @BindView(R.id.ll_include_title)
    LinearLayout llIncludeTitle;
    @BindView(R.id.iv_user_img)
    SimpleDraweeView ivUserImg;
    @BindView(R.id.tv_user_nickname)
    TextView tvUserNickname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加入Activity到容器
        ActivityUtils.getInstance().addActivity(new WeakReference<>(this));
        setContentView(R.layout.activity_my_info);
        ButterKnife.bind(this);
        // Runs only once per creation, after binding, since it writes to the bound views.
        initData();
    }

    private void initData() {
        // loginInfo must contain user_nickname; a missing key throws NullPointerException on
        // toString.
        tvUserNickname.setText(App.loginInfo.get("user_nickname").toString());

        // A value starting with "http" (which also covers "https") is used as is, and anything
        // else is a path under BASE_URL, so "avatar/a.jpg" loads BASE_URL + "avatar/a.jpg".
        if(App.loginInfo.get("user_img").toString().startsWith("http")){
            ivUserImg.setImageURI(App.loginInfo.get("user_img").toString());
        }else{
            ivUserImg.setImageURI(ApiConstants.BASE_URL + App.loginInfo.get("user_img").toString());
        }
    }

    public void close(View v) {
        this.finish();
    }


    public void clickHead(View v) {
        initDialogChooseImage();
    }

    /**
     * Opens a confirm/cancel dialog with a text field, prefilled with the current nickname.
     */
    public void clichName(View v) {
        final RxDialogEditSureCancel rxDialogEditSureCancel = new RxDialogEditSureCancel(this);
        rxDialogEditSureCancel.getTitleView().setText("请输入您的昵称");
        rxDialogEditSureCancel.getEditText().setText(App.loginInfo.get("user_nickname").toString());
        rxDialogEditSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogEditSureCancel.dismiss();
            }
        });
        rxDialogEditSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first does not lose the input, since the edit text still holds it
                // when read on the next line.
                rxDialogEditSureCancel.dismiss();
                String name = rxDialogEditSureCancel.getEditText().getText().toString();
                // The label shows the new name at once, before the server replies.
                tvUserNickname.setText(name);

                Map<String, Object> param = new HashMap<>();
                param.put("user_id", App.loginInfo.get("user_id"));
                param.put("user_nickname", name);
                HttpUtil.postDataAsynToNet(ApiConstants.MYDATA_UPDATEUSER, HttpUtil.toMapStr(param), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertUtil.showAlert(MyInfoActivity.this, "网络异常");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = HttpUtil.getBody(response);
                        System.out.println(result);
                        Map data = JsonUtil.jsonString2Map(result);
                        // On "success", loginInfo is replaced outright by the reply's "data" map,
                        // so that map must hold the full user record (user_id, user_nickname,
                        // user_img) that the rest of this screen reads.
                        if (data.get("code").equals("success")) {
                            App.loginInfo = JsonUtil.parseMap(result, "data");
                        }
                    }
                });
            }
        });

        rxDialogEditSureCancel.show();
    }

    /**
     * onActivityResult handles the RxPhotoTool request codes for camera and gallery results.
     */
    private void initDialogChooseImage() {
        RxDialogChooseImage dialogChooseImage = new RxDialogChooseImage(mContext, RxDialogChooseImage.LayoutType.TITLE);
        dialogChooseImage.show();
    }

    /**
     * Holds the most recent uCrop output URI.
     */
    private Uri resultUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RxPhotoTool.GET_IMAGE_BY_CAMERA:
                // 相机拍照
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result uses the URI kept in RxPhotoTool.imageUriFromCamera rather
                    // than anything in the returned intent.
                    initUCrop(RxPhotoTool.imageUriFromCamera);
                }
                break;
            case RxPhotoTool.GET_IMAGE_FROM_PHONE:
                // 相册选图
                if (resultCode == Activity.RESULT_OK) {
                    // A gallery pick returns the chosen image URI in the intent's data.
                    initUCrop(data.getData());
                }
                break;
            // Shows RxPhotoTool.cropImageUri in the avatar view through Glide, whatever the result
            // code.
            case 5003:
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(mContext)
                        .load(RxPhotoTool.cropImageUri)
                        .apply(options)
                        .thumbnail(0.5f)
                        .into(ivUserImg);
                break;
            case UCrop.RESULT_ERROR:
                UCrop.getError(data);
                break;
            // Results of the uCrop screen started in initUCrop arrive under this request code.
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    resultUri = UCrop.getOutput(data);
                    //如果返回数据
                    File file = loadImageView(resultUri, ivUserImg);
                    try {
                        InputStream in = new FileInputStream(file);// 根据文件路径转换为输入流
                        // The whole file is held in memory as one base64 string; the 1000 by 1000
                        // cap set in initUCrop bounds its size.
                        String fileB64Str = DeviceUtil.inputStream2Base64(in);// 输入流转换为base64字符串

                        Map<String, Object> param = new HashMap<>();
                        param.put("imgData", fileB64Str);
                        HttpUtil.postDataAsynToNet(ApiConstants.OTHERFILE_FILEENTITYUPLOADIMGBASE64, HttpUtil.toMapStr(param), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                AlertUtil.showAlert(MyInfoActivity.this, "网络异常");
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = HttpUtil.getBody(response);
                                System.out.println(ApiConstants.PROJECT_NAME + "/" + result);

                                // The upload's reply body is used as the stored path: a body of
                                // "avatar/a.jpg" saves PROJECT_NAME + "/avatar/a.jpg" as user_img,
                                // which initData later prefixes with BASE_URL because it does not
                                // start with "http".
                                Map<String, Object> param = new HashMap<>();
                                param.put("user_id", App.loginInfo.get("user_id"));
                                param.put("user_img", ApiConstants.PROJECT_NAME + "/" + result);
                                // Running the update inside the upload's response means user_img
                                // is only changed after the upload request has returned.
                                HttpUtil.postDataAsynToNet(ApiConstants.MYDATA_UPDATEUSER, HttpUtil.toMapStr(param), new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        AlertUtil.showAlert(MyInfoActivity.this, "网络异常");
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String result = HttpUtil.getBody(response);
                                        System.out.println(result);
                                        Map data = JsonUtil.jsonString2Map(result);
                                        // Same rule as for the nickname: "success" replaces
                                        // loginInfo with the returned "data" and shows the success
                                        // alert, and any other code shows the failure alert.
                                        if (data.get("code").equals("success")) {
                                            App.loginInfo = JsonUtil.parseMap(result, "data");
                                            AlertUtil.showAlert(MyInfoActivity.this, "头像上传成功");
                                        }else{
                                            AlertUtil.showAlert(MyInfoActivity.this, "头像上传失败");
                                        }
                                    }
                                });
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.getError(data);
                    AlertUtil.showAlert(MyInfoActivity.this, "头像上传失败");
                }
                break;
            default:
                break;
        }
        // The superclass sees every result after this switch, including the codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示图片
     */
    private File loadImageView(Uri cropImageUri, ImageView ivHead) {
        // CircleCrop only changes how the avatar is drawn; the file that is uploaded keeps its
        // square crop.
        RequestOptions options = new RequestOptions()
                .transform(new CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext)
                .load(cropImageUri)
                .apply(options)
                .thumbnail(0.5f)
                .into(ivHead);
        // RxPhotoTool.getImageAbsolutePath turns the content URI into a filesystem path for the
        // FileInputStream in onActivityResult.
        return new File(RxPhotoTool.getImageAbsolutePath(this, cropImageUri));
    }

    private void initUCrop(Uri data) {
        // The crop file is named by time to the second, so two crops started within the same
        // second share a name and the later one overwrites the earlier.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String imageFileName = formatter.format(new Date());
        // The crop is written to the app's private cache directory.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), imageFileName + ".jpeg"));

        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 2, 3);
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimaryDark));
        // Allows zooming in up to five times while cropping.
        options.setMaxScaleMultiplier(5);
        options.setImageToCropBoundsAnimDuration(666);
        // A 1:1 ratio and a 1000 by 1000 limit give a square image at most that size; start
        // delivers the outcome to onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(data, destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1000, 1000)
                .withOptions(options)
                .start(MyInfoActivity.this);
    }
}
