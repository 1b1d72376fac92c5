/*
 * Shows a list of messages for the logged-in user. onCreate registers the activity, inflates the
 * layout, binds the views and calls loadData, which posts the user id with a fixed log_type of 10
 * to the message endpoint. The response's "data" array is parsed into datalist. A runnable on the
 * UI thread then hands that list to a new MyAdapter, whose getView fills each row from the
 * log_title, log_content and lrsj keys through a cached MyViewHolder.
 */
package com.mellalio.activites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellalio.ApiConstants;
import com.mellalio.App;
import com.mellalio.R;
import com.mellalio.util.ActivityUtils;
import com.mellalio.util.AlertUtil;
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

public class MessageActivity extends ActivityBase {
    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.afet_tv_title)
    RxTextAutoZoom afetTvTitle;
    @BindView(R.id.ll_include_title)
    LinearLayout llIncludeTitle;
    @BindView(R.id.listview)
    ListView listview;
    /**
     * Rows from the latest response; written in the network callback and read by the UI-thread
     * runnable that the callback posts right after.
     */
    List<Map<String, Object>> datalist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(new WeakReference(this));
        setContentView(R.layout.activity_message);
        // Must come after setContentView, because the bindings search the window content that
        // setContentView has just created.
        ButterKnife.bind(this);
        loadData();
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", App.loginInfo.get("user_id"));
        map.put("log_type", 10);
        // The OkHttp callback can run off the main thread, so the view changes below are posted
        // with runOnUiThread.
        HttpUtil.postDataAsynToNet(ApiConstants.MESSAGE_FINDDATA, HttpUtil.toMapStr(map), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertUtil.showAlert(MessageActivity.this, "网络异常");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr = HttpUtil.getBody(response);
                datalist = JsonUtil.parseMaps(jsonStr, "data");
                MessageActivity.this.runOnUiThread(
                        () -> {
                            // A new adapter is attached on each response. Resource 0 is never
                            // inflated for rows, because getView inflates its own row layout.
                            MyAdapter myAdapter = new MyAdapter(MessageActivity.this, 0);
                            listview.setAdapter(myAdapter);
                            myAdapter.addAll(datalist);
                            myAdapter.notifyDataSetChanged();
                        }
                );
            }
        });
    }

    /**
     * Closes the screen; the View argument is not read.
     */
    public void close(View view) {
        finish();
    }

    class MyAdapter extends ArrayAdapter<Map<String, Object>> {
        private LayoutInflater inflater;

        public MyAdapter(Context context, int resource) {
            super(context, resource);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row carries its holder as the view tag, so findViewById runs only once
            // per inflated row. Each value is read with toString, so every item must hold all
            // three keys.
            MyViewHolder myViewHolder = null;
            if (convertView != null) {
                myViewHolder = (MyViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.listview_item_message, null);
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            }
            myViewHolder.tv_title.setText(getItem(position).get("log_title").toString());
            myViewHolder.tv_content.setText(getItem(position).get("log_content").toString());
            myViewHolder.tv_time.setText(getItem(position).get("lrsj").toString());
            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the activity; it caches the three text views of one row.
     */
    static class MyViewHolder {
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_time;

        public MyViewHolder(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }
}
