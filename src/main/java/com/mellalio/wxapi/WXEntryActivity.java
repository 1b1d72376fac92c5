/*
 * Receives WeChat SDK callbacks for login and share requests: each incoming intent goes to the SDK
 * handler, which calls back onReq or onResp, and the activity closes once an answer arrives. The
 * api is created and registered in onStart, so onNewIntent and onActivityResult depend on onStart
 * having run first. A successful login answer is left in the public static fields resp and code,
 * which outlive this activity; payment answers are ignored here.
 */
package com.mellalio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mellalio.ApiConstants;
import com.mellalio.util.JsonUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    /**
     * Keep the last successful login answer and its code; nothing in this class clears them, so a
     * later non-login answer leaves the old values in place.
     */
    public static BaseResp resp;
    public static String code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The api is rebuilt on every onStart, so coming back to this activity registers again and
        // hands the current intent to the SDK again.
        api = WXAPIFactory.createWXAPI(this, ApiConstants.APP_ID_WX, true);
        api.registerApp(ApiConstants.APP_ID_WX);
        try {
            // handleIntent returns false for an intent the SDK can't handle, and the activity then
            // finishes at once. An exception is only printed, and the activity stays open.
            boolean wx = api.handleIntent(getIntent(), this);
            if (!wx) {
                Log.d("微信", "参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so a later onStart handles this intent rather than
        // the first launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("微信", "baseReq:"+ JsonUtil.toJsonString(baseReq));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The full response carries the auth code, so only its type is logged
        Log.d("微信", "baseResp:"+baseResp.getType());
        Log.d("微信", "baseResp:"+baseResp.errStr+","+baseResp.openId+","+baseResp.transaction+","+baseResp.errCode);
        // A payment answer only breaks out, without finishing; answers of every other type finish
        // whatever their error code.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                break;
            default:
                // Every branch finishes; only ERR_OK differs, because it may store the login code
                // first.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        // A share answers OK too; only a login answer carries a code.
                        if (baseResp instanceof SendAuth.Resp) {
                            resp = baseResp;
                            code = ((SendAuth.Resp)baseResp).code;
                        }
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
        }
    }
}
