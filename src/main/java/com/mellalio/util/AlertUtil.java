/*
 * Shows alert dialogs and a low-credit prompt on an activity's UI thread, so callers may invoke
 * them from any thread. The low-credit prompt leads either to the recharge screen or to a share
 * dialog. That dialog's two buttons call share with a chat or a moments target. share builds a
 * WeChat link card from App.varMap texts, a bundled icon and the logged-in user's id.
 */
package com.mellalio.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.mellalio.ApiConstants;
import com.mellalio.App;
import com.mellalio.R;
import com.mellalio.activites.RechargeActivity;
import com.mellalio.view.ShareDialog;
import com.vondear.rxfeature.module.wechat.share.WechatShareModel;
import com.vondear.rxfeature.module.wechat.share.WechatShareTools;
import com.vondear.rxtool.RxImageTool;
import com.vondear.rxui.view.dialog.RxCreditLowDialogSure;
import com.vondear.rxui.view.dialog.RxDialogSure;

/**
 * @类名 : com.mellalio.util.AlertUtil
 * @类路径 : com.mellalio.util.AlertUtil
 */
public class AlertUtil {

	/**
	 * Errors while building the dialog are logged inside the UI task, while the outer catch
	 * silently drops failures of posting the task, such as a null activity.
	 */
	public static void showAlert(final Activity activity, final String content){
		try{
			activity.runOnUiThread(()->{
				try{
					final RxDialogSure rxDialogSure = new RxDialogSure(activity);
					rxDialogSure.getTitleView().setText("提示");
					rxDialogSure.setContent(content);
					rxDialogSure.getSureView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							rxDialogSure.cancel();
						}
					});
					rxDialogSure.show();
				}catch (Exception e){
					Log.d("err",e.getMessage(),e);
				}
			});
		}catch (Exception e){}
	}

	public static void showAlert(final Activity activity,final int logoRes, final String content){
		try{
			activity.runOnUiThread(()->{
				try{
					final RxDialogSure rxDialogSure = new RxDialogSure(activity);
					rxDialogSure.getTitleView().setText("提示");
					rxDialogSure.setContent(content);
					// Replaces the dialog's default logo with the given drawable resource.
					rxDialogSure.getLogoView().setImageResource(logoRes);
					rxDialogSure.getSureView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							rxDialogSure.cancel();
						}
					});
					rxDialogSure.show();
				}catch (Exception e){
					Log.d("err",e.getMessage(),e);
				}
			});
		}catch (Exception e){}
	}

	/**
	 * The sure button runs the caller's listener first and then cancels the dialog. Unlike the two
	 * overloads above, there is no outer try, so an exception from runOnUiThread reaches the
	 * caller.
	 */
	public static void showAlert(final Activity activity, final String content,final View.OnClickListener listener){
		activity.runOnUiThread(()->{
			try{
				final RxDialogSure rxDialogSure = new RxDialogSure(activity);
				rxDialogSure.getTitleView().setText("提示");
				rxDialogSure.setContent(content);
				rxDialogSure.getSureView().setOnClickListener(view -> {
					listener.onClick(view);
					rxDialogSure.cancel();
				});
				rxDialogSure.show();
			}catch (Exception e){
				Log.d("err",e.getMessage(),e);
			}
		});
	}

	public static void showCreditLowDialog(final Activity activity){
		activity.runOnUiThread(()->{
			RxCreditLowDialogSure sure = new RxCreditLowDialogSure(activity);
			// Starts the recharge screen without dismissing this dialog.
			sure.getChongzhiView().setOnClickListener(view -> {
				activity.startActivity(new Intent(activity, RechargeActivity.class));
			});
			sure.getShareView().setOnClickListener(view -> {
				final ShareDialog dialog = new ShareDialog(activity);
				dialog.getShareFriendsView().setOnClickListener(view1 -> {
					share(activity, WechatShareTools.SharePlace.Friend);
					dialog.dismiss();
				});
				dialog.getSharePyq().setOnClickListener(view1 -> {
					share(activity, WechatShareTools.SharePlace.Zone);
					dialog.dismiss();
				});
				dialog.show();
			});
			sure.show();
		});
	}

	private static void share(Activity activity,WechatShareTools.SharePlace sharePlace){
		// Registers with the app id on every call, so share needs no setup beforehand.
		WechatShareTools.init(activity, ApiConstants.APP_ID_WX);
		// Texts are looked up per install channel: for channel abc the keys are
		// share_description_abc and share_title_abc. A missing or empty value falls back to the
		// fixed text below.
		String message = (String) App.varMap.get("share_description_" + DeviceUtil.getChannel(activity));
		if(message==null||message.equals("")){
			message = "抓娃娃，推金币，各种游戏机，快来玩吧！";
		}
		String title = (String) App.varMap.get("share_title_" + DeviceUtil.getChannel(activity));
		if(title==null||title.equals("")){
			title = "推币猫";
		}
		Resources res = activity.getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res, R.mipmap.shareicon);
		// The bundled share icon is decoded and compressed to PNG bytes for the card thumbnail.
		byte[] thumb = RxImageTool.bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG);
		String url = ApiConstants.BASE_URL + ApiConstants.SHARE + "?user_id=" + App.loginInfo.get("user_id");
		// The moments target gets the description as both title and text, while the chat target
		// uses the title plus the description.
		if(sharePlace== WechatShareTools.SharePlace.Zone){
			WechatShareModel shareModel = new WechatShareModel(url,
					message,message,thumb);
			WechatShareTools.shareURL(shareModel,sharePlace);
		}else {
			WechatShareModel shareModel = new WechatShareModel(url,
					title,message,thumb);
			WechatShareTools.shareURL(shareModel,sharePlace);
		}
	}
}
