/*
 * Shows a two-column grid of redeemable products with the user's coin and points balances, and
 * lets the user exchange points for a product. Each onResume sends three requests with the same
 * user_id payload: one fills the coin count, one fills the points count, and one builds a new
 * adapter for the product list. Each response callback switches to the UI thread before it touches
 * views. A cell's exchange button compares the product's cost with the number shown in the points
 * view, so that view must already hold the points response. A successful exchange offers a jump to
 * the address list and reloads all three requests.
 */
package com.mellalio.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellalio.ApiConstants;
import com.mellalio.App;
import com.mellalio.R;
import com.mellalio.util.ActivityUtils;
import com.mellalio.util.AlertUtil;
import com.mellalio.util.DeviceUtil;
import com.mellalio.util.HttpUtil;
import com.mellalio.util.JsonUtil;
import com.vondear.rxui.activity.ActivityBase;
import com.vondear.rxui.view.RxTextAutoZoom;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GiftActivity extends ActivityBase {

    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.afet_tv_title)
    RxTextAutoZoom afetTvTitle;
    @BindView(R.id.ll_include_title)
    LinearLayout llIncludeTitle;

    /**
     * Holds the points balance as plain digits; the exchange button parses this text back into an
     * int.
     */
    @BindView(R.id.tv_jifen_cnt)
    TextView tvJifenCnt;
    @BindView(R.id.tv_coin_cnt)
    TextView tvCoinCnt;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registry gets only a weak reference, which by itself does not keep the activity
        // alive after it finishes.
        ActivityUtils.getInstance().addActivity(new WeakReference<>(this));
        setContentView(R.layout.activity_gift);
        // Binding must come after setContentView, because the bound fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        GridLayoutManager mLayoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(mLayoutManager);
        // Vertical orientation with a span count of 2 puts two cells in each row and scrolls
        // downward.
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    final void initData(){
        Map<String,Object> params = new HashMap<String,Object>();
        // The payload is a JSON-like string built by concatenation; for example, user_id 42 gives
        // {user_id:42}. All three requests below share this one map.
        params.put("mapStr","{user_id:"+App.loginInfo.get("user_id").toString()+"}");

        // The three requests run at the same time and may finish in any order; each callback
        // writes only its own view.
        HttpUtil.postDataAsynToNet(ApiConstants.MYBABYCURRENCY_GETRECHARGEDATA, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertUtil.showAlert(GiftActivity.this,"系统错误");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text =  HttpUtil.getBody(response);
                // 用runOnUiThread执行ui。
                GiftActivity.this.runOnUiThread(() -> {

                    // The balance object sits under the data node, and its cost field goes into
                    // the coin view.
                    Map m = JsonUtil.jsonString2Map(JsonUtil.getNoteJson(text,"data"));
                    tvCoinCnt.setText(m.get("cost").toString());
                });
            }
        });

        HttpUtil.postDataAsynToNet(ApiConstants.MYINTEGRAL_COSTDATA, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertUtil.showAlert(GiftActivity.this,"系统错误");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text =  HttpUtil.getBody(response);
                // 用runOnUiThread执行ui。
                GiftActivity.this.runOnUiThread(() -> {
                    // The Integral node is read from the response text and shown as it is, which
                    // the exchange check later parses.
                    tvJifenCnt.setText(JsonUtil.getNoteJson(text,"Integral"));
                });
            }
        });

        HttpUtil.postDataAsynToNet(ApiConstants.DOLL_FINDALLPRODUCT, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertUtil.showAlert(GiftActivity.this,"系统错误");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text =  HttpUtil.getBody(response);
                // 用runOnUiThread执行ui。
                GiftActivity.this.runOnUiThread(() -> {

                    // Each product arrives as a raw Map, and every reload replaces the old adapter
                    // with a new one.
                    List<Map> data = JsonUtil.jsonString2Beans(JsonUtil.getNoteJson(text,"data"), Map.class);
                    // 创建adapter
                    MyAdapter adapter = new MyAdapter(GiftActivity.this, data);
                    // 设置adapter
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes balances and products each time the
        // screen comes back, for example from the exchange or address screens.
        initData();
    }

    public void clickDuihuan(View v){
        startActivity(new Intent(this,DuihuanJifenActivity.class));
    }

    public void close(View v){
        finish();
    }

    /**
     * Binds each product Map to a grid cell. As an inner class it can read the activity's points
     * view and start activities from cell clicks.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private LayoutInflater inflater;
        private Context mContext;
        private  List<Map> mDatas;

        public MyAdapter(Context mContext, List<Map> mDatas) {
            this.mContext = mContext;
            this.mDatas = mDatas;
            // 布局加载器
            inflater = LayoutInflater.from(this.mContext);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.gift_recycleview_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.tv_gift_name.setText(mDatas.get(position).get("product_name").toString());
            holder.tv_gift_cnt.setText(mDatas.get(position).get("product_convertibility")+"分");

            holder.sdv_gift_img.getHierarchy().setActualImageScaleType( ScalingUtils.ScaleType.FOCUS_CROP);
            // The product's logo path is appended to the base URL to form the image address.
            holder.sdv_gift_img.setImageURI(ApiConstants.BASE_URL+mDatas.get(position).get("product_logo").toString());
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) holder.sdv_gift_img.getLayoutParams();//需要用它的父容器的LayoutParams
            // 两列显示，图片为正方形，宽度为半屏减去边距
            ll.width = DeviceUtil.getScreenWidth(mContext)/2 - DeviceUtil.dip2px(GiftActivity.this,24);
            // Setting the height equal to the width keeps the image square; for example, if the
            // screen is 1080 px wide and 24 dp converts to 72 px, both sides are 468 px.
            ll.height = ll.width;
            holder.sdv_gift_img.setLayoutParams(ll);

            holder.btn_duihuan.setOnClickListener(v -> {
                // The balance is read back from the text on screen, not from a stored number.
                int  jifenCnt = Integer.valueOf(tvJifenCnt.getText().toString());
                int  giftCnt = Integer.valueOf(mDatas.get(position).get("product_convertibility").toString());
                // Equal cost and balance is allowed: a cost of 100 with 100 points goes on to the
                // request.
                if (giftCnt>jifenCnt){
                    AlertUtil.showAlert(GiftActivity.this,"积分不够噢，加油吧！！");
                }else{
                    Map<String,Object> params = new HashMap<String,Object>();// {user_id:1,product_id:'',addType:0,log_num:0}
                    // For product 7 costing 100 points this builds
                    // {user_id:42,product_id:'7',addType:0,log_num:100}; log_num carries the cost
                    // that was just checked.
                    params.put("mapStr","{user_id:"+App.loginInfo.get("user_id").toString()+",product_id:'"+mDatas.get(position).get("product_id")+"',addType:0,log_num:"+giftCnt+"}");

                        HttpUtil.postDataAsynToNet(ApiConstants.MYINTEGRAL_ADDEXCHANGEDATA, params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            AlertUtil.showAlert(GiftActivity.this,"系统错误");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final String text =  HttpUtil.getBody(response);
                            // 用runOnUiThread执行ui。
                            GiftActivity.this.runOnUiThread(() -> {
                                // Unlike the load requests, this parses the whole response body,
                                // and its code field decides success.
                                Map m = JsonUtil.jsonString2Map(text);
                                if(m.get("code").equals("success")){
                                    // The address screen opens only when the user confirms the
                                    // alert, and it receives the result's data field as a string
                                    // extra.
                                    AlertUtil.showAlert(GiftActivity.this,"兑换成功，点击确定选择您的收货地址。",v -> {
                                        Intent intent = new Intent(GiftActivity.this,AddressListActivity.class);
                                        intent.putExtra("data",m.get("data").toString());
                                        startActivity(intent);
                                    });

                                    // The reload starts right away, without waiting for the alert,
                                    // so balances and products refresh behind it.
                                    initData();
                                }else
                                    AlertUtil.showAlert(GiftActivity.this,m.get("info").toString());
                            });
                        }
                    });
                }


            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    /**
     * Looks up the four cell views once per holder, so binding a recycled cell does not search the
     * view tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView sdv_gift_img;
        public TextView tv_gift_name;
        public TextView tv_gift_cnt;
        public Button btn_duihuan;

        public MyViewHolder(@NonNull View v) {
            super(v);
            sdv_gift_img = v.findViewById(R.id.sdv_gift_img);
            tv_gift_name = v.findViewById(R.id.tv_gift_name);
            tv_gift_cnt = v.findViewById(R.id.tv_gift_cnt);
            btn_duihuan = v.findViewById(R.id.btn_duihuan);
        }
    }
}
