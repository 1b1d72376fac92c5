/*
 * Unbinder for SettingActivity. It looks up the six bound views by id inside a root view, assigns
 * them to the activity's fields, and sets them all back to null in unbind. The one-argument
 * constructor uses the window's decor view as root, so setContentView must have run first. unbind
 * may be called only once.
 */
package com.mellalio.activites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellalio.R;
import com.vondear.rxui.view.RxTextAutoZoom;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view is not of the
    // stated class; the quoted text names the field in that error.
    target.ivFinish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'ivFinish'", ImageView.class);
    target.afetTvTitle = Utils.findRequiredViewAsType(source, R.id.afet_tv_title, "field 'afetTvTitle'", RxTextAutoZoom.class);
    target.llIncludeTitle = Utils.findRequiredViewAsType(source, R.id.ll_include_title, "field 'llIncludeTitle'", LinearLayout.class);
    target.swBgAudio = Utils.findRequiredViewAsType(source, R.id.sw_bg_audio, "field 'swBgAudio'", Switch.class);
    target.swBtnAudio = Utils.findRequiredViewAsType(source, R.id.sw_btn_audio, "field 'swBtnAudio'", Switch.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call hits the null check above
    // and throws IllegalStateException.
    this.target = null;

    target.ivFinish = null;
    target.afetTvTitle = null;
    target.llIncludeTitle = null;
    target.swBgAudio = null;
    target.swBtnAudio = null;
    target.tvVersion = null;
  }
}
