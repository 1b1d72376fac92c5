/*
 * Unbinder for ShareV2Activity. It resolves the six bound views by id inside a root view, assigns
 * them to the activity's fields, and sets them back to null in unbind. The one-argument
 * constructor uses the window's decor view, so the layout must already be set. A second unbind
 * call throws IllegalStateException.
 */
package com.mellalio.activites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellalio.R;

public class ShareV2Activity_ViewBinding implements Unbinder {
  private ShareV2Activity target;

  @UiThread
  public ShareV2Activity_ViewBinding(ShareV2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareV2Activity_ViewBinding(ShareV2Activity target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is absent from the layout or the view has another class;
    // the quoted text names the field in that error.
    target.imgUserHead = Utils.findRequiredViewAsType(source, R.id.img_user_head, "field 'imgUserHead'", SimpleDraweeView.class);
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txt_username, "field 'txtUsername'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", ImageView.class);
    target.shareBg = Utils.findRequiredViewAsType(source, R.id.share_bg, "field 'shareBg'", SimpleDraweeView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareV2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call fails the null check
    // above.
    this.target = null;

    target.imgUserHead = null;
    target.txtUsername = null;
    target.imageView = null;
    target.code = null;
    target.shareBg = null;
    target.shareLayout = null;
  }
}
