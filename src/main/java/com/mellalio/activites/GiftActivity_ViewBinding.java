/*
 * Assigns the six view fields of GiftActivity from a root view and later sets them back to null.
 * The one-argument constructor uses the window's decor view as the root, and each lookup fails if
 * the id is missing or the view has the wrong type.
 */
package com.mellalio.activites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellalio.R;
import com.vondear.rxui.view.RxTextAutoZoom;

public class GiftActivity_ViewBinding implements Unbinder {
  private GiftActivity target;

  @UiThread
  public GiftActivity_ViewBinding(GiftActivity target) {
    // This must run after the content view is set, because the lookups search the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GiftActivity_ViewBinding(GiftActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error message when the lookup fails.
    target.ivFinish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'ivFinish'", ImageView.class);
    target.afetTvTitle = Utils.findRequiredViewAsType(source, R.id.afet_tv_title, "field 'afetTvTitle'", RxTextAutoZoom.class);
    target.llIncludeTitle = Utils.findRequiredViewAsType(source, R.id.ll_include_title, "field 'llIncludeTitle'", LinearLayout.class);
    target.tvJifenCnt = Utils.findRequiredViewAsType(source, R.id.tv_jifen_cnt, "field 'tvJifenCnt'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvCoinCnt = Utils.findRequiredViewAsType(source, R.id.tv_coin_cnt, "field 'tvCoinCnt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so a second unbind call throws
    // IllegalStateException instead of running again.
    this.target = null;

    target.ivFinish = null;
    target.afetTvTitle = null;
    target.llIncludeTitle = null;
    target.tvJifenCnt = null;
    target.recyclerView = null;
    target.tvCoinCnt = null;
  }
}
