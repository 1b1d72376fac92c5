/*
 * Replacement of RxTool's ActivityBase (the library is not served): an Activity that keeps
 * itself in mContext.
 */
package com.vondear.rxui.activity;

import android.app.Activity;
import android.os.Bundle;

public class ActivityBase extends Activity {

    protected ActivityBase mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
