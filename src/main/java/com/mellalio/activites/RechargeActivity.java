/*
 * Shows the recharge screen on the plain layout with its title, registered weakly with
 * ActivityUtils, and holds a shared payment flag.
 */
package com.mellalio.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellalio.R;
import com.mellalio.util.ActivityUtils;
import com.vondear.rxui.activity.ActivityBase;

import java.lang.ref.WeakReference;

/**
 * Recharge screen. WXPayEntryActivity sets pay_result when WeChat reports a paid order.
 */
public class RechargeActivity extends ActivityBase {

    /**
     * Static, so it outlives any one screen and is shared by all instances. It stays false until
     * something sets it.
     */
    public static boolean pay_result = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(new WeakReference<>(this));
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.afet_tv_title)).setText("充值");
    }

    public void close(View view) {
        finish();
    }
}
