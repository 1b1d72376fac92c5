/*
 * Binds the fifteen view fields of PlayerActivity_bak by looking each id up in the window and
 * checking its class, then clears them on unbind. The activity's layout must be in place before
 * construction, because every lookup is required and a missing id throws. Its video field takes a
 * KSYTextureView under texture_view. This matches WwjPlayerActivity's binding but not
 * PlayerActivity's, which wants a SurfaceView there.
 */
package com.mellalio.activites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ksyun.media.player.KSYTextureView;
import com.mellalio.R;

public class PlayerActivity_bak_ViewBinding implements Unbinder {
  private PlayerActivity_bak target;

  @UiThread
  public PlayerActivity_bak_ViewBinding(PlayerActivity_bak target) {
    // Uses the decor view as the root, so an id anywhere in the window resolves.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerActivity_bak_ViewBinding(PlayerActivity_bak target, View source) {
    // The target is kept so unbind can reach the same fields later.
    this.target = target;

    // Bound first, so if the view under texture_view is not a KSYTextureView, the checked cast
    // throws here before any other field is set.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.texture_view, "field 'mVideoView'", KSYTextureView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvMoneyHave = Utils.findRequiredViewAsType(source, R.id.tv_moneyHave, "field 'tvMoneyHave'", TextView.class);
    target.tvPlayeringUserNickname = Utils.findRequiredViewAsType(source, R.id.tv_playering_user_nickname, "field 'tvPlayeringUserNickname'", TextView.class);
    target.tvSubscribeCnt = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_cnt, "field 'tvSubscribeCnt'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.btnRotate = Utils.findRequiredViewAsType(source, R.id.btn_rotate, "field 'btnRotate'", ImageView.class);
    target.llStarplayer = Utils.findRequiredViewAsType(source, R.id.ll_starplayer, "field 'llStarplayer'", LinearLayout.class);
    target.llExplain = Utils.findRequiredViewAsType(source, R.id.ll_explain, "field 'llExplain'", LinearLayout.class);
    target.llSubscribe = Utils.findRequiredViewAsType(source, R.id.ll_subscribe, "field 'llSubscribe'", LinearLayout.class);
    target.llRotate = Utils.findRequiredViewAsType(source, R.id.ll_rotate, "field 'llRotate'", LinearLayout.class);
    target.tvStartplayerTxt = Utils.findRequiredViewAsType(source, R.id.tv_startplayer_txt, "field 'tvStartplayerTxt'", TextView.class);
    target.llUserlist = Utils.findRequiredViewAsType(source, R.id.ll_userlist, "field 'llUserlist'", LinearLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity_bak target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null releases the views from the activity. The list mirrors the
    // constructor's assignments one to one.
    target.mVideoView = null;
    target.tvPrice = null;
    target.tvMoneyHave = null;
    target.tvPlayeringUserNickname = null;
    target.tvSubscribeCnt = null;
    target.tvTime = null;
    target.rootLayout = null;
    target.btnRotate = null;
    target.llStarplayer = null;
    target.llExplain = null;
    target.llSubscribe = null;
    target.llRotate = null;
    target.tvStartplayerTxt = null;
    target.llUserlist = null;
    target.rlTitle = null;
  }
}
