/*
 * Wires the fourteen view fields of MyActivity to views in its layout and releases them again. The
 * two-argument constructor does all the lookups in source, and the one-argument form passes the
 * activity window's decor view as that source. Each required lookup fails with an error naming the
 * field when its id is missing, so every id here must exist in the inflated layout.
 * findRequiredViewAsType also checks the view's class.
 */
package com.mellalio.activites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellalio.R;

public class MyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; it is the guard against unbinding twice.
   */
  private MyActivity target;

  @UiThread
  public MyActivity_ViewBinding(MyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyActivity_ViewBinding(MyActivity target, View source) {
    this.target = target;

    target.ivUserImg = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'ivUserImg'", SimpleDraweeView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvMsgCnt = Utils.findRequiredViewAsType(source, R.id.tv_msg_cnt, "field 'tvMsgCnt'", TextView.class);
    target.tvCoinCnt = Utils.findRequiredViewAsType(source, R.id.tv_coin_cnt, "field 'tvCoinCnt'", TextView.class);
    target.btnChongzhi = Utils.findRequiredViewAsType(source, R.id.btn_chongzhi, "field 'btnChongzhi'", Button.class);
    target.tvJifenCnt = Utils.findRequiredViewAsType(source, R.id.tv_jifen_cnt, "field 'tvJifenCnt'", TextView.class);
    target.btnJinfen = Utils.findRequiredViewAsType(source, R.id.btn_jinfen, "field 'btnJinfen'", Button.class);
    target.tvHuodong = Utils.findRequiredViewAsType(source, R.id.tv_huodong, "field 'tvHuodong'", TextView.class);
    target.jifenlayout1 = Utils.findRequiredViewAsType(source, R.id.jifenlayout1, "field 'jifenlayout1'", LinearLayout.class);
    target.jifenlayout2 = Utils.findRequiredViewAsType(source, R.id.jifenlayout2, "field 'jifenlayout2'", LinearLayout.class);
    target.jifenlayout3 = Utils.findRequiredViewAsType(source, R.id.jifenlayout3, "field 'jifenlayout3'", LinearLayout.class);
    target.jifenlayout4 = Utils.findRequiredViewAsType(source, R.id.jifenlayout4, "field 'jifenlayout4'", LinearLayout.class);
    // jifenview1 is declared as a plain View, so it needs no class check and uses
    // findRequiredView.
    target.jifenview1 = Utils.findRequiredView(source, R.id.jifenview1, "field 'jifenview1'");
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyActivity target = this.target;
    // target is cleared before the fields, so a second call throws IllegalStateException instead
    // of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the activity object lives on. The
    // activity must not touch these fields after unbind.
    target.ivUserImg = null;
    target.tvUserName = null;
    target.tvMsgCnt = null;
    target.tvCoinCnt = null;
    target.btnChongzhi = null;
    target.tvJifenCnt = null;
    target.btnJinfen = null;
    target.tvHuodong = null;
    target.jifenlayout1 = null;
    target.jifenlayout2 = null;
    target.jifenlayout3 = null;
    target.jifenlayout4 = null;
    target.jifenview1 = null;
    target.tvUserId = null;
  }
}
