/*
 * Fills MyInfoActivity's five @BindView fields with views found by id, and clears them in unbind.
 * findRequiredViewAsType throws if an id is missing or its view has a different type, so a layout
 * change that drops one of these ids fails at bind time.
 */
package com.mellalio.activites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellalio.R;
import com.vondear.rxui.view.RxTextAutoZoom;

public class MyInfoActivity_ViewBinding implements Unbinder {
  private MyInfoActivity target;

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    // With no view given, the lookup starts at the window's decor view, which holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target, View source) {
    this.target = target;

    target.ivFinish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'ivFinish'", ImageView.class);
    target.afetTvTitle = Utils.findRequiredViewAsType(source, R.id.afet_tv_title, "field 'afetTvTitle'", RxTextAutoZoom.class);
    target.llIncludeTitle = Utils.findRequiredViewAsType(source, R.id.ll_include_title, "field 'llIncludeTitle'", LinearLayout.class);
    target.ivUserImg = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'ivUserImg'", SimpleDraweeView.class);
    target.tvUserNickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tvUserNickname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInfoActivity target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any repeated call fail at the check above.
    this.target = null;

    target.ivFinish = null;
    target.afetTvTitle = null;
    target.llIncludeTitle = null;
    target.ivUserImg = null;
    target.tvUserNickname = null;
  }
}
