/*
 * Loads a home screen's carousel, tab list and product list from the server and binds them to a
 * header row and product rows. The constructor and each tab click call initDisplayData, which
 * fires two requests at once; each response is parsed into fields on the UI thread, and whichever
 * finishes second posts a message to the supplied handler. findHead and findBody must run before
 * setHead and setBody, which read the views they look up. setHead builds the carousel dots, pager,
 * auto-advance timer and tab buttons, setBody fills one product row, and size counts the header
 * plus one row per product.
 */
package com.mellalio.holder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellalio.ApiConstants;
import com.mellalio.App;
import com.mellalio.R;
import com.mellalio.activites.MyActivity;
import com.mellalio.activites.PlayerActivity;
import com.mellalio.activites.ShareActivity;
import com.mellalio.activites.WwjPlayerActivity;
import com.mellalio.adapter.JViewHolder;
import com.mellalio.util.AlertUtil;
import com.mellalio.util.DeviceUtil;
import com.mellalio.util.HttpUtil;
import com.mellalio.util.JLog;
import com.mellalio.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HomeHeaderViewHolder implements JViewHolder {
	/**
	 * Used only as the log tag in PageListener, so its text differs from the class name.
	 */
	private static final String TAG = "MyHeaderViewHolder";
	private TextView tv_num;
	private TextView tv_price;
	private RelativeLayout rl_headlayout;
	public ViewPager headViewPager;
	public LinearLayout headDotContainer;
	private SimpleDraweeView iv_user_img;
	private TextView tv_moneyHave;

	private ImageView iv_state;
	private SimpleDraweeView bodyImageView;
	/**
	 * Carousel pages, one per entry of the carousel response; PagerAdapter and PageListener both
	 * index it modulo its size.
	 */
	ArrayList<SimpleDraweeView> headerImageList =new ArrayList<SimpleDraweeView>();
	private Drawable selectDot;
	private Drawable unselectDot;
	/**
	 * These four lists run in parallel: index i in each describes product i of contentList, and
	 * setBody reads all of them with one position.
	 */
	ArrayList<String> bodyImageURLList =new ArrayList<String>();
	ArrayList<Integer> makeNumList=new ArrayList<Integer>();
	ArrayList<String> numList=new ArrayList<String>();
	ArrayList<String> priceList=new ArrayList<String>();
	List<HashMap> contentList;
	/**
	 * Tab definitions from the carousel response's "info" field; setHead builds one button per
	 * entry.
	 */
	List<HashMap> infolist;
	private LinearLayout ll_btn;
	/**
	 * Index of the tab drawn as selected; a tab click updates it before the reload, so the rebuilt
	 * buttons keep the choice.
	 */
	int selectIndex=0;
	/**
	 * Only printed by the timer task; nothing assigns it after it starts at 0.
	 */
	int headViewIndex=0;
	TimerTask timerTask =null;
	Timer timer = new Timer();
	/**
	 * Sent as the product request parameter; a tab click replaces it with that tab's item_param,
	 * so the default selects the initial product class.
	 */
	private String mapStr="{'class_id':-1}";
	Activity context;

	Handler handler;

    /**
     * Loading starts at construction, so data may arrive before findHead has supplied any views;
     * setHead checks for that.
     */
    public HomeHeaderViewHolder(Activity context, Handler handler) {
    	this.context = context;
		this.handler=handler;
		initDisplayData();
	}
	/**
	 * Counts finished loads in the current cycle; reaching exactly 2 means both lists are ready.
	 * If a request fails or its JSON does not parse, that path never increments it and no message
	 * is sent.
	 */
	int ajaxcnt=0;
	public void initDisplayData() {
		// Reset first so a reload after a tab click needs both new responses again before
		// signalling.
		ajaxcnt=0;
		final long startMillis=System.currentTimeMillis();
		HttpUtil.sendRequestWithOkhttp(ApiConstants.INDEX_FINDCAROUSEL,new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Log.d("时间",System.currentTimeMillis()-startMillis+"ms");
				final String responseData=HttpUtil.getBody(response);
				List headerList;
				try {
					// Parse failure returns early, leaving headerImageList, infolist and the
					// counter as they were.
					headerList = JsonUtil.jsonString2Beans(JsonUtil.jsonString2Map(responseData).get("data").toString(), HashMap.class);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// Views must be created on the UI thread, and running both increments there means
				// the two callbacks never update ajaxcnt at the same time.
				context.runOnUiThread(()->{
					System.out.println("headerImageList  load : "+headerList.size());
					headerImageList.clear();
					for (int i = 0; i <headerList.size() ; i++) {
						SimpleDraweeView imageView =new SimpleDraweeView(context);
						RoundingParams roundingParams=new RoundingParams();
						// All four corners get radius 30, so each carousel image is drawn with
						// rounded corners.
						roundingParams.setCornersRadii(30,30,30,30);
						GenericDraweeHierarchyBuilder hierarchyBuilder=new GenericDraweeHierarchyBuilder(context.getResources());
						GenericDraweeHierarchy hierarchy=hierarchyBuilder.build();
						hierarchy.setRoundingParams(roundingParams);
						imageView.setHierarchy(hierarchy);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						imageView.setImageURI(ApiConstants.BASE_URL+((HashMap)headerList.get(i)).get("carousel_img").toString());
						imageView.setLayoutParams(params);
						// The lambda needs an effectively final copy of the loop index to look up
						// its own carousel entry when clicked.
						int finalI = i;
						imageView.setOnClickListener((v)->{
							// carousel_way "0" opens the URL in ShareActivity with the user's id
							// appended as a query; "1" shows carousel_details in an alert; any
							// other value makes the click do nothing.
							if(((HashMap)headerList.get(finalI)).get("carousel_way").toString().equals("0")){
								Intent intent = new Intent(context, ShareActivity.class);
								intent.putExtra("URL",((HashMap)headerList.get(finalI)).get("carousel_url").toString()
										+ "?user_id=" + App.loginInfo.get("user_id"));
								context.startActivity(intent);
							}else if(((HashMap)headerList.get(finalI)).get("carousel_way").toString().equals("1")){
								AlertUtil.showAlert(context, ((HashMap)headerList.get(finalI)).get("carousel_details").toString());
							}

						});
						System.out.println("headerImageList size:" + headerImageList.size());
						headerImageList.add(imageView);
					}


					// Tab data comes from the same response as the carousel, so both become ready
					// together.
					infolist = JsonUtil.jsonString2Beans(JsonUtil.jsonString2Map(responseData).get("info").toString(), HashMap.class);

					ajaxcnt++;
					if(ajaxcnt==2){
						handler.obtainMessage().sendToTarget();
					}
				});
			}

			@Override
			public void onFailure(Call call, IOException e) {
				AlertUtil.showAlert(context, "系统错误");
				e.printStackTrace();
			}
		});
		loadTBJ();

	}
	/**
	 * Posts mapStr to the product endpoint and fills the four parallel lists from data.List in the
	 * response.
	 */
	private void loadTBJ() {
		Map<String, Object> params = new HashMap<>();
		params.put("mapStr", mapStr);
		final long startMillis=System.currentTimeMillis();
		HttpUtil.postDataAsynToNet(ApiConstants.DOLL_FINDPRODUCTCLASSBYID, params, new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Log.d("时间",System.currentTimeMillis()-startMillis+"ms");
				final String responseData=HttpUtil.getBody(response);
				context.runOnUiThread(() -> {
					try {
						// Cleared before parsing so a reload replaces the rows rather than
						// appending to them.
						bodyImageURLList.clear();
						numList.clear();
						priceList.clear();
						makeNumList.clear();
					}catch (Exception e){
					}
					try {
						contentList = JsonUtil.jsonString2Beans(JsonUtil.jsonString2Map(JsonUtil.jsonString2Map(responseData).get("data").toString()).get("List").toString(),HashMap.class);
						for(int i=0;i<contentList.size();i++){
							bodyImageURLList.add(ApiConstants.BASE_URL+contentList.get(i).get("product_logo"));
							String product_name = contentList.get(i).get("product_name").toString();
							// The displayed number is the product name with a fixed suffix
							// removed; a name without it shows unchanged.
							numList.add(product_name.replaceAll("号推币机", ""));
							// A missing class_price falls back to product_convertibility, so
							// priceList keeps one entry per product.
							if(contentList.get(i).get("class_price")!=null){
								priceList.add(contentList.get(i).get("class_price").toString());
							}else {
								priceList.add(contentList.get(i).get("product_convertibility").toString());
							}
							// makeNum must parse as an integer; setBody shows the free icon only
							// when it is 0.
							makeNumList.add(Integer.valueOf(contentList.get(i).get("makeNum").toString()));
						}
						// Incremented only after the whole list is parsed; an exception mid-loop
						// skips it and leaves the lists partly filled.
						ajaxcnt++;
						if(ajaxcnt==2){
							handler.obtainMessage().sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}


			@Override
			public void onFailure(Call call, IOException e) {
				AlertUtil.showAlert(context, "系统错误");
				e.printStackTrace();
			}
		});


    }


	@Override
	public void findHead(View v) {
		headDotContainer = v.findViewById(R.id.dot);
		headViewPager = v.findViewById(R.id.view_pager);
		ll_btn = v.findViewById(R.id.ll_btn);
		rl_headlayout = v.findViewById(R.id.rl_headlayout);
		iv_user_img = v.findViewById(R.id.iv_user_img);
		tv_moneyHave = v.findViewById(R.id.tv_moneyHave);
	}

	@Override
	public void findBody(View v) {
		bodyImageView = v.findViewById(R.id.image);
		tv_num = v.findViewById(R.id.tv_num);
		tv_price = v.findViewById(R.id.tv_price);
		iv_state = v.findViewById(R.id.iv_state);


	}
	@Override
	public void setHead() {

			// If the header views or either list is not ready, it waits 100 ms, posts another
			// message to the handler and returns without building anything.
			if (headDotContainer == null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.obtainMessage().sendToTarget();
				return;
			}
			if(headerImageList == null || headerImageList.size() == 0){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.obtainMessage().sendToTarget();
				return;
			}
			if(infolist == null || infolist.size() == 0){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.obtainMessage().sendToTarget();
				return;
			}

		rl_headlayout.setOnClickListener((v)->{
			Intent intent = new Intent(context, MyActivity.class);
			context.startActivity(intent);
		});

		// An avatar value starting with "http" is used as is; anything else is treated as a path
		// on BASE_URL.
		if (App.loginInfo.get("user_img").toString().startsWith("http")) {
			iv_user_img.setImageURI(App.loginInfo.get("user_img").toString());
		} else {
			iv_user_img.setImageURI(ApiConstants.BASE_URL + App.loginInfo.get("user_img").toString());
		}

		tv_moneyHave.setText(App.loginInfo.get("moneyHave").toString());
		System.out.println("MyHeaderViewHolderheader size "+headerImageList.size());
		// The selected dot is a mutated copy so tinting it leaves the shared white drawable alone;
		// without a constant state both names refer to one drawable, and the tint then colours
		// every dot.
		unselectDot = context.getDrawable(R.drawable.ic_circle_white);
		Drawable.ConstantState dotConstantState = unselectDot.getConstantState();
		if (dotConstantState == null) {
			selectDot = unselectDot;
		} else {
			selectDot = dotConstantState.newDrawable().mutate();
		}
		DrawableCompat.setTint(selectDot, ContextCompat.getColor(context, R.color.colorPrimary));
		headDotContainer.removeAllViews();
		// Dots are 30 by 30 pixels with 6 pixels of left padding each.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(30, 30);
		// 添加第一个点
		ImageView imageView = new ImageView(context);
		imageView.setPadding(6, 0, 0, 0);
		imageView.setImageDrawable(selectDot);
		imageView.setLayoutParams(params);
		// The first dot starts highlighted to match setCurrentItem(0) below.
		headDotContainer.addView(imageView, 0);
		System.out.println("MyHeaderViewHolderheader size "+headerImageList.size());
		// 添加其他对应的点
		for (int i = 1; i < headerImageList.size(); i++) {
			ImageView dotView = new ImageView(context);
			dotView.setImageDrawable(unselectDot);
			dotView.setLayoutParams(params);
			dotView.setPadding(6, 0, 0, 0);
			headDotContainer.addView(dotView, i);
		}

		// 给ViewPager添加一个适配器
		headViewPager.setAdapter(new PagerAdapter());
		// 当页面切换时, 设置对应的点切换效果
		headViewPager.setOnPageChangeListener(new PageListener(headDotContainer, (ImageView) headDotContainer.getChildAt(0)));
		headViewPager.setPageMargin(20);
		headViewPager.setCurrentItem(0);
		// The previous Timer and its task are cancelled before a new one is scheduled, so repeated
		// setHead calls do not stack auto-advance tasks or Timer threads.
		timer.cancel();
		timer = new Timer();
		try{
			if(timerTask!=null){
				timerTask.cancel();
			}
		}catch (Exception e){
		}
		timerTask =new TimerTask() {
			@Override
			public void run() {
				context.runOnUiThread(()->{
					System.out.println("headViewIndex:"+headViewIndex);
					headViewPager.setCurrentItem((headViewPager.getCurrentItem()+1) % headViewPager.getAdapter().getCount());
				});
			}
		};
		// The carousel first advances after 4 s, then every 4 s after that. The page index grows,
		// and the modulo mapping wraps it back to the first image; a carousel of one or two
		// pages goes back to its first page.
		timer.schedule(timerTask,4000,4000);

		// Buttons are rebuilt from infolist on every setHead, dropping the previous ones.
		ll_btn.removeAllViews();
		for(int i=0;i<infolist.size();i++){
			RelativeLayout button =new RelativeLayout(context);

			// The data map and index travel on the view as tags, so the click listener reads them
			// back from the view instead of the loop variable.
			button.setTag(R.id.index_btn_data, infolist.get(i));
			button.setTag(R.id.index_btn_index, i + "");
			button.setClickable(true);

			TextView label = new TextView(context);
			TextPaint tp = label.getPaint();
			tp.setFakeBoldText(true);

			// The selected tab is drawn filled with white text; other tabs are styled by
			// item_type: "1" gets the outlined style with pink text, any other type a state-list
			// background whose colour follows the button state.
			if(i==selectIndex){
				button.setBackgroundResource(R.drawable.btn_shape_corners2);
				label.setTextColor(Color.WHITE);
			}else{
				SharedPreferences msharedPreferences = context.getPreferences(Activity.MODE_PRIVATE);
				// A preference keyed "new_" plus the item id defaults to 1, so a tab never clicked
				// shows the "new" marker; clicks store 0.
				int new_index = msharedPreferences.getInt("new_"+infolist.get(i).get("item_id").toString(), 1);
				if(infolist.get(i).get("item_type").toString().equals("1")){
					button.setBackgroundResource(R.drawable.btn_shape_corners);
					label.setTextColor(0xFFFF1E73);
				}else{
					button.setBackgroundResource(R.drawable.btn_index_selected);
					label.setDuplicateParentStateEnabled(true);
					label.setTextColor(context.getResources().getColorStateList(R.color.txt_index_selected));
				}
				// 未点击过的按钮显示 new 标记
				if(new_index==1) {
					RelativeLayout.LayoutParams params1 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					params1.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
					params1.topMargin=DeviceUtil.dip2px(context,2);
					ImageView iv = new ImageView(context);
					iv.setImageResource(R.mipmap.newicon);
					button.addView(iv, params1);
				}
			}
			// The label is centred with 9 dp of vertical and 18 dp of horizontal margin, which
			// sets the button's size around the text.
			RelativeLayout.LayoutParams params2 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			params2.topMargin=DeviceUtil.dip2px(context,9);
			params2.leftMargin=DeviceUtil.dip2px(context,9)*2;
			params2.rightMargin=DeviceUtil.dip2px(context,9)*2;
			params2.bottomMargin=DeviceUtil.dip2px(context,9);
			button.addView(label,params2);
			label.setText(infolist.get(i).get("item_name").toString());
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					DeviceUtil.dip2px(context,36));
			params3.setMargins(DeviceUtil.dip2px(context,12),0,0,0);
			ll_btn.addView(button, params3);
			// A click clears the "new" flag and marker. Type "2" items open their URL and return,
			// leaving the selection and data untouched; other items restyle every non-type-2
			// button as unselected, mark this one, store its item_param and reload both lists.
			button.setOnClickListener((v)->{

				HashMap map=(HashMap)v.getTag(R.id.index_btn_data);
				SharedPreferences msharedPreferences = context.getPreferences(Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = msharedPreferences.edit();
				editor.putInt("new_"+map.get("item_id").toString(), 0);
				editor.commit();

				ImageView iv = null;
				TextView tv = null;
				// Finds the marker image and label among the button's children; when the marker is
				// absent, iv stays null and nothing is removed.
				for (int k = 0; k < button.getChildCount(); k++) {
					Object o = button.getChildAt(k);
					if (o instanceof ImageView) {
						iv = (ImageView) o;
					}
					if (o instanceof TextView) {
						tv = (TextView) o;
					}
				}
				if(iv != null) {
					button.removeView(iv);
				}

				if(map.get("item_type").toString().equals("2")){
					Intent intent = new Intent(context, ShareActivity.class);
					intent.putExtra("URL",map.get("item_url").toString());
					context.startActivity(intent);
					return;
				}

				selectIndex=Integer.valueOf(v.getTag(R.id.index_btn_index).toString());
				LinearLayout vg = (LinearLayout)v.getParent();
				RelativeLayout rl;
				for(int j=0;j<vg.getChildCount();j++){
					rl = (RelativeLayout)vg.getChildAt(j);
					if(!((HashMap)rl.getTag(R.id.index_btn_data)).get("item_type").toString().equals("2"))
					{
						rl.setBackgroundResource(R.drawable.btn_shape_corners);
						for (int m = 0; m < rl.getChildCount(); m++) {
							Object o = rl.getChildAt(m);
							if (o instanceof TextView) {
								TextView t = (TextView) o;
								t.setTextColor(0xFFFF1E73);
							}
						}
					}
				}

				// tv is this button's own label, found by the loop above.
				v.setBackgroundResource(R.drawable.btn_shape_corners2);
				tv.setTextColor(Color.WHITE);
				mapStr = map.get("item_param").toString();
				initDisplayData();

			});


		}
	}



	@Override
	public void setBody(int position) {
		System.out.println("position:"+position);
		System.out.println("numList:"+numList.size());
		System.out.println("priceList:"+priceList.size());
		System.out.println("contentList:"+contentList.size());
		int width = DeviceUtil.getScreenWidth(context);
		RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) bodyImageView.getLayoutParams();
		// Each product image is a square half the screen wide less 60 pixels; for example, a
		// 1080-pixel screen gives 480 by 480.
		layoutParams.width = layoutParams.height = width/2-60;
		bodyImageView.setLayoutParams(layoutParams);
		bodyImageView.setImageURI(bodyImageURLList.get(position));
		if(makeNumList.get(position).equals(0)){
			iv_state.setImageResource(R.mipmap.free);
		}else {
			iv_state.setImageResource(R.mipmap.busy);
		}

		tv_num.setText(numList.get(position));
		tv_price.setText(priceList.get(position));

		// The item's map rides on the view's tag, so the click listener opens the item currently
		// shown even after the view is rebound to another position.
		bodyImageView.setTag(contentList.get(position));
		bodyImageView.setOnClickListener((v2)->{
			HashMap contentHashMap = (HashMap)v2.getTag();
			// Items whose class_name matches the given text open WwjPlayerActivity; all others,
			// including those with no class_name, open PlayerActivity; both get the item as JSON.
			if(contentHashMap.get("class_name")!=null && contentHashMap.get("class_name").toString().equals("娃娃机")){
				Intent intent = new Intent(context, WwjPlayerActivity.class);
				intent.putExtra("data", JsonUtil.toJsonString(v2.getTag()));
				context.startActivity(intent);
			}else {
				Intent intent = new Intent(context, PlayerActivity.class);
				intent.putExtra("data",JsonUtil.toJsonString(v2.getTag()));
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int size() {
		// One header row plus one row per product; for example, five products give 6.
		return 1 + bodyImageURLList.size();
	}

	/**
	 * Serves the shared SimpleDraweeViews from headerImageList as pages. destroyItem leaves views
	 * in place, and instantiateItem detaches a view from any earlier parent before adding it, so
	 * one view can move between pages.
	 */
	private class PagerAdapter extends android.support.v4.view.PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}


		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Maps the pager position onto the image list; with 3 images, position 7 shows image
			// 1. The negative branch applies only to a negative position.
			position = position % headerImageList.size();
			if (position < 0) {
				position = position + headerImageList.size();
			}
			ImageView imageView = headerImageList.get(position);
			if(imageView!=null){
			ViewParent vp = imageView.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(imageView);
			}
			container.addView(imageView);
			}
			return imageView;
		}
		@Override
		public int getCount() {
			// The huge count makes the carousel scroll without end. Real pages are chosen by
			// taking the position modulo the image count. The pager holds three pages at once, so
			// fewer than three images get a page each, as one view cannot show on two pages.
			return count;
		}

		/** Fixed for this adapter: a reload refills the list before setHead sets a new adapter. */
		private final int count = headerImageList.size() < 3 ? headerImageList.size() : Integer.MAX_VALUE;

	}

	/**
	 * Keeps the dot highlight in step with the pager by remembering the last highlighted dot.
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {
		private LinearLayout linearLayout;
		private ImageView cachedView = null;

		public PageListener(LinearLayout dotContainer, ImageView def) {
			this.linearLayout = dotContainer;
			this.cachedView = def;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			JLog.print(TAG, "onPageSelected position = " + position);
			// Reduces the pager position to a dot index the same way the adapter picks an image;
			// with 3 images, page 7 highlights dot 1.
			position = position % headerImageList.size();
			if (cachedView != null) {
				cachedView.setImageDrawable(unselectDot);
			}
			ImageView view = (ImageView) linearLayout.getChildAt(position);
			if (view != null) {
				view.setImageDrawable(selectDot);
			}
			// Remembering the dot just lit means only one dot is reset on the next change, with no
			// need to loop over all of them.
			cachedView = view;
		}
	}
}
