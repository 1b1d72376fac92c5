/*
 * Shows the signed-in user's gifts in a two-column grid and asks the server for them again each
 * time the screen resumes. initData posts the user_id from App.loginInfo. The reply is parsed on
 * the main thread into a list of maps, one per gift. An empty list shows the "no gift" layout and
 * hides the grid. Otherwise a new MyAdapter is built over the list, and MyViewHolder caches each
 * cell's views. Tapping a cell opens AddressListActivity with that gift as JSON.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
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

public class MyGiftActivity extends ActivityBase {

    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.afet_tv_title)
    RxTextAutoZoom afetTvTitle;
    @BindView(R.id.ll_include_title)
    LinearLayout llIncludeTitle;
    @BindView(R.id.ll_nothavegift)
    LinearLayout llNothavegift;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加入Activity到容器
        ActivityUtils.getInstance().addActivity(new WeakReference<>(this));
        setContentView(R.layout.activity_my_gift);
        // Binding has to follow setContentView because the @BindView fields are looked up in the
        // inflated layout; until this call they are null.
        ButterKnife.bind(this);
        // The span count of 2 gives two cells per row, and the vertical orientation set below
        // makes the rows stack downward.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        //动画效果
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the list again whenever the screen returns
        // to the foreground, including coming back from AddressListActivity.
        initData();
    }

    private void initData() {
        // 构建请求参数
        Map<String, Object> param = new HashMap<>();
        // App.loginInfo must already hold a user_id; the map is converted by HttpUtil.toMapStr
        // before posting.
        param.put("user_id", App.loginInfo.get("user_id"));
        HttpUtil.postDataAsynToNet(ApiConstants.MYBABY_FINDDATA, HttpUtil.toMapStr(param), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // runOnUiThread moves the alert onto the main thread, where dialogs must be shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertUtil.showAlert(MyGiftActivity.this, "网络异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, before switching threads, and the Runnable captures the
                // resulting string.
                String result = HttpUtil.getBody(response);
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each map in the "data" node is one gift; the adapter reads its
                        // "product_logo" and "zt" keys.
                        List<Map> data = JsonUtil.jsonString2Beans(JsonUtil.getNoteJson(result, "data"), Map.class);
                        if (data.size() == 0) {
                            llNothavegift.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            llNothavegift.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // A fresh adapter is built on every load, so the grid always reflects
                            // only the latest response.
                            MyAdapter myAdapter = new MyAdapter(MyGiftActivity.this, data);
                            recyclerView.setAdapter(myAdapter);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }


    /**
     * Takes a View so it can serve as a click handler.
     */
    public void close(View v) {
        this.finish();
    }


    /**
     * Non-static so it can use MyGiftActivity.this for the dp conversion and for starting
     * AddressListActivity; it keeps the list it was given by reference.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private Context mContext;
        private List<Map> mDatas;
        private LayoutInflater inflater;

        public MyAdapter(Context mContext, List<Map> mDatas) {
            this.mContext = mContext;
            this.mDatas = mDatas;
            inflater = LayoutInflater.from(mContext);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.mygift_recycleview_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.sdv_gift_img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            // The URL is BASE_URL plus product_logo with every "GrabDoll_Admin" replaced by
            // PROJECT_ADMIN_NAME, so "GrabDoll_Admin/img/a.png" becomes BASE_URL +
            // PROJECT_ADMIN_NAME + "/img/a.png"; a missing key throws NullPointerException on
            // toString.
            holder.sdv_gift_img.setImageURI(ApiConstants.BASE_URL + mDatas.get(position).get("product_logo").toString().replaceAll("GrabDoll_Admin", ApiConstants.PROJECT_ADMIN_NAME));
            //这里宽度为屏幕的一半，除dp
            LinearLayout.LayoutParams cover_layout_params = (LinearLayout.LayoutParams) holder.sdv_gift_img.getLayoutParams();
            // Half the screen width less the value DeviceUtil.dip2px gives for 24; if
            // getScreenWidth returns 1080 and dip2px returns 72, the width is 540 - 72 = 468.
            cover_layout_params.width = DeviceUtil.getScreenWidth(mContext) / 2 - DeviceUtil.dip2px(MyGiftActivity.this, 24);
            // Equal height keeps every image square, 468 by 468 in that example.
            cover_layout_params.height = cover_layout_params.width;
            holder.sdv_gift_img.setLayoutParams(cover_layout_params);

            final Map item = mDatas.get(position);

            // "zt" must hold an integer string, otherwise Integer.valueOf throws
            // NumberFormatException. Statuses 2 and 25 ask the user to tap to set a shipping
            // address; 5, 10, 15 and 20 show awaiting shipment, shipped, received and redeemed;
            // any other status leaves the text untouched.
            int status = Integer.valueOf(item.get("zt").toString());
            if (status == 2 || status == 25) {
                holder.tv_gift_state.setText("点击设置收货地址");
            } else if (status == 5) {
                holder.tv_gift_state.setText("礼品状态:待发货");
            } else if (status == 10) {
                holder.tv_gift_state.setText("礼品状态:已发货");
            } else if (status == 15) {
                holder.tv_gift_state.setText("礼品状态:已收货");
            } else if (status == 20) {
                holder.tv_gift_state.setText("礼品状态:已兑换");
            }

            // The listener is attached whatever the status, and passes the whole gift map
            // serialized by fastjson under the extra "data".
            holder.root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyGiftActivity.this, AddressListActivity.class);
                    intent.putExtra("data", JSON.toJSON(item).toString());
                    MyGiftActivity.this.startActivity(intent);
                }
            });

        }

        /**
         * 得到item的个数
         *
         * @return
         */
        @Override
        public int getItemCount() {
            // Counts the list passed to the constructor, so it changes only when a new adapter is
            // set.
            return mDatas.size();
        }

    }


    /**
     * Static, since it needs nothing from the activity; it only caches the cell's views.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * 跟布局
         */
        public LinearLayout root_layout;
        /**
         * 图标
         */
        public SimpleDraweeView sdv_gift_img;
        /**
         * 文案
         */
        public TextView tv_gift_state;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated item's root is cast directly, so mygift_recycleview_item must have a
            // LinearLayout at its root or a ClassCastException follows.
            this.root_layout = (LinearLayout) itemView;
            this.sdv_gift_img = itemView.findViewById(R.id.sdv_gift_img);
            this.tv_gift_state = itemView.findViewById(R.id.tv_gift_state);
        }
    }
}
