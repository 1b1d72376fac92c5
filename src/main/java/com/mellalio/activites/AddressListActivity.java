/*
 * Shows the delivery address screen. It registers itself with ActivityUtils through a weak
 * reference, so that registry alone does not keep a finished screen alive. It then inflates the
 * shared plain layout and sets its title, and close simply finishes.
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
 * Delivery address screen; started with the gift or exchange as "data" when one needs an address.
 */
public class AddressListActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(new WeakReference<>(this));
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.afet_tv_title)).setText("收货地址");
    }

    public void close(View view) {
        finish();
    }
}
