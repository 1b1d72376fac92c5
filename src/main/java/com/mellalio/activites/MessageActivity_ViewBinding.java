/*
 * Connects MessageActivity's view fields to views in its layout and later clears them. Each lookup
 * uses Utils.findRequiredViewAsType, which fails with an error naming the field when the id is
 * absent or the view has another type. unbind drops the target and nulls every field, and it works
 * only once.
 */
package com.mellalio.activites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellalio.R;
import com.vondear.rxui.view.RxTextAutoZoom;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // Without an explicit root, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    target.ivFinish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'ivFinish'", ImageView.class);
    target.afetTvTitle = Utils.findRequiredViewAsType(source, R.id.afet_tv_title, "field 'afetTvTitle'", RxTextAutoZoom.class);
    target.llIncludeTitle = Utils.findRequiredViewAsType(source, R.id.ll_include_title, "field 'llIncludeTitle'", LinearLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFinish = null;
    target.afetTvTitle = null;
    target.llIncludeTitle = null;
    target.listview = null;
  }
}
