/*
 * Shows one product's details, images, comments and price, and lets the user favourite it, share
 * it, call or open the seller, add it to the cart or buy it at once. onCreate reads goods_id and
 * type from the intent and binds the views. When online, it queues two HTTP tasks on the
 * ThreadPoolManager, one for details and one for images. Each task posts its parsed result to the
 * main-thread handler under a numeric what code, and the handler fills the views. The favourite,
 * pay and cart buttons are wired only after details arrive. Favourite and cart requests take the
 * same queue-then-handler path and share their result strings through fields.
 */
package com.renrorio.snly.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.adapter.CommentListAdapter;
import com.renrorio.snly.adapter.MypageAdapter;
import com.renrorio.snly.beans.Comment;
import com.renrorio.snly.beans.GoodsInfoBean;
import com.renrorio.snly.beans.ImgBean;
import com.renrorio.snly.beans.Order;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.db.ShopcarSqliteHelper;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;
import com.renrorio.snly.view.CusGroupListView;
import com.renrorio.snly.view.MyViewPager;
import com.renrorio.snly.view.SharePopWindow;
import com.renrorio.snly.view.SharePopWindow.PopCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that pay, cart, comment list, show-all and retry clicks all go
 * through the single switch in onClick, while header and merchant clicks use the dedicated
 * listener fields below.
 */
public class GoodsInfoActivity extends StsActivity implements
		OnClickListener{
	ImageView goods_share;
	ImageView goods_collect;
	ImageView back_img_id;
	WebView goods_info_attribute;
	TextView now_pay;
	TextView goods_info_oldPrice;
	TextView goods_info_discount;
	TextView add_shopcar;
	MyViewPager goods_viewpager;
	WebView goods_info_intro;
	ViewGroup group;
	TextView page_title;
	ImageView textView;
	TextView goods_info_name;
	TextView update_data;
	ArrayList<View> viewlist;
	TextView goods_info_name2;
	boolean isShowAll;
	TextView goods_merchant_name;
	String goods_id;
	String type;
	ImageView show_more_img;
	TextView goods_info_price;
	/**
	 * Page indicator dots built by setPoint, one per entry in imgBeans; index i is the dot for
	 * viewpager page i, so onPageSelected can index it by position.
	 */
	ImageView[] textViews;
	RelativeLayout layout_allcomment;
	ImageView merchant_img;
	/**
	 * Written on a worker thread in getNetData and then reassigned from msg.obj in handler case
	 * 1000; stays null until a detail reply parses, and every click path that needs product data
	 * checks it first.
	 */
	GoodsInfoBean goodsInfoBean;
	RelativeLayout show_noNetwork;
	ShopcarSqliteHelper sqliteHelper;
	SharePopWindow pop;
	TextView goodsinfo_show_count;
	LinearLayout layout_show_all;
	LinearLayout yes_discount;
	LinearLayout no_discount;
	LinearLayout showcomment;
	TextView show_nocomment;
	LinearLayout goodstwo_bottom_rlay;
	ImageView merchant_tel_icon;
	ThreadPoolManager manager;
	private long exitTime = 0;
	CusGroupListView goods_comment_listView;
	private CommentListAdapter goodsCommentAdapter;
	/**
	 * The next four fields hold server result codes. Worker threads write them and the handler
	 * overwrites them from msg.obj, so the handler's value is the one the UI acts on.
	 */
	String callback;
	/**
	 * "1" means the product is favourited. It is first set from the detail reply in showText, then
	 * set to "1" or "2" by handler cases 12 and 13; collectOnClickListener reads it to choose
	 * between adding and removing.
	 */
	String collect;
	String delcallback;
	String shopCarcallback;
	/**
	 * Cart payload sent as cartInfo by addShopcar; setJs rebuilds it from the loaded details, so
	 * it holds one entry after details load and is an empty array before that.
	 */
	JSONArray js = new JSONArray();
	private List<Comment> comments;
	/**
	 * Gallery entries from getImgData; a null or empty list makes handler case 11 show the single
	 * placeholder page instead.
	 */
	List<ImgBean> imgBeans;
    
	@Override
	protected void onResume() {
		super.onResume();
		// JPush's resume and pause calls are made in the matching lifecycle methods so the push
		// SDK's session tracking stays balanced.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_info);
		// init fetches the same instance again; every queueing method checks manager for null
		// because onDestroy clears it.
		manager = ThreadPoolManager.getInstance();  
		getIntentData();
		init();
		// Views must already be bound by init at this point, because both branches toggle them and
		// the queued tasks report to a handler that writes to them.
		if(isNetworkConnected(getApplicationContext())){
			show_noNetwork.setVisibility(View.GONE);
			goodstwo_bottom_rlay.setVisibility(View.VISIBLE);
			goods_share.setEnabled(true);
			goods_collect.setEnabled(true);
			// The dialog is closed by handler case 1000 when the detail reply arrives, not by the
			// image reply.
			startProgressDialog();
			getNetData();
			getImgData();
		}else{
			show_noNetwork.setVisibility(View.VISIBLE);
			goodstwo_bottom_rlay.setVisibility(View.GONE);
			goods_share.setEnabled(false);
			goods_collect.setEnabled(false);
		}
	}
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener merchantOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The merchant screen receives e_uid as a string extra named merchant_id; without an
			// e_uid the user gets a toast and no navigation happens.
			if(goodsInfoBean!=null&&!"".equals(goodsInfoBean)&&goodsInfoBean.getE_uid()!=null){
				Intent intent = new Intent();
				intent.putExtra("merchant_id", goodsInfoBean.getE_uid()+"");
				intent.setClass(getApplicationContext(), MerchantInfoActivity.class);
				startActivity(intent);
			}else{
				showToast("暂时无法查看该商家信息");
			}
		}
	};
	private View.OnClickListener collectOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null or empty stored user id counts as logged out and opens the login prompt
			// instead of sending any request.
			String uid = SharePerfenceUtil.getUserInfo(getApplicationContext()).getId() ;
			if(uid==null||"".equals(uid)){
				loginAlertDialog();
			}else{
				if (goodsInfoBean!=null) {
					// The current favourite state decides the request: "1" removes the favourite,
					// any other value, including null, adds it.
					if("1".equals(collect)){
						deleteCollect();
					}else{
						collect();
					}
	   		 }else{
		   			showToast("没有商品详情，收藏失败");
		   		}
			}
	    }
	};
	private View.OnClickListener shareOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showShare();
			
		}
	};
	private View.OnClickListener telOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
			// until the user confirms there.
			if(!"".equals(goodsInfoBean)&&goodsInfoBean!=null&&goodsInfoBean.getTel()!=null){
				 Intent intent = new Intent();
		         intent.setAction(Intent.ACTION_DIAL);
		         intent.setData(Uri.parse("tel:"+goodsInfoBean.getTel()));
		         startActivity(intent); 
				}else{
					showToast("暂时无法联系该商埔");
				}
		}
	};
	private void setNoImg(){
		// Replaces any gallery with a single FIT_XY placeholder page; no indicator dots are built
		// here.
		viewlist = new ArrayList<View>();
		ImageView view = new ImageView(getApplicationContext());
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setScaleType(ScaleType.FIT_XY);
		view.setLayoutParams(layout);
		view.setImageResource(R.drawable.nopicture);
		viewlist.add(view);
		MypageAdapter adapter = new MypageAdapter(viewlist);
    	goods_viewpager.setAdapter(adapter);
	}
	private void getIntentData(){
		goods_id = getIntent().getStringExtra("goods_id");
		type = getIntent().getStringExtra("type");
	}
	private void init() {
		back_img_id= (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		// The header's search_img_id view is reused as the favourite button; its background is
		// swapped between collect1 and collect2 in showText and the handler.
		goods_collect = (ImageView) findViewById(R.id.search_img_id);
		goods_share = (ImageView) findViewById(R.id.goods_share);
		manager = ThreadPoolManager.getInstance();
		group = (ViewGroup)findViewById(R.id.goods_viewGroup);
		merchant_img = (ImageView) findViewById(R.id.merchant_img);
		merchant_tel_icon = (ImageView) findViewById(R.id.merchant_tel_icon);
		goods_viewpager = (MyViewPager) findViewById(R.id.goods_viewpager);
		goods_info_name = (TextView) findViewById(R.id.goods_info_name);
		goods_info_name2 = (TextView) findViewById(R.id.goods_info_name2);
		goods_info_intro = (WebView) findViewById(R.id.goods_info_intro);
		goods_info_price = (TextView) findViewById(R.id.goods_info_price);
		goods_merchant_name = (TextView) findViewById(R.id.merchant_name);
		goods_info_attribute = (WebView) findViewById(R.id.goods_info_attribute);
		layout_show_all = (LinearLayout) findViewById(R.id.layout_show_all);
		goods_comment_listView = (CusGroupListView) findViewById(R.id.goods_comment_listView);
		show_more_img = (ImageView) findViewById(R.id.show_more_img);
		goodsinfo_show_count = (TextView) findViewById(R.id.goodsinfo_show_count);
		layout_allcomment = (RelativeLayout) findViewById(R.id.layout_allcomment);
		showcomment = (LinearLayout) findViewById(R.id.showcomment);
		show_nocomment = (TextView) findViewById(R.id.show_nocomment);
		add_shopcar = (TextView) findViewById(R.id.add_shopcar);
		now_pay = (TextView) findViewById(R.id.now_pay);
		goods_info_discount = (TextView) findViewById(R.id.goods_info_discount);
		goods_info_oldPrice = (TextView) findViewById(R.id.goods_info_oldPrice);
		yes_discount = (LinearLayout) findViewById(R.id.yes_discount);
		no_discount = (LinearLayout) findViewById(R.id.no_discount);
		show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data = (TextView) findViewById(R.id.update_data);
		goodstwo_bottom_rlay = (LinearLayout) findViewById(R.id.goodstwo_bottom_rlay);
		// Local store that nowPay writes the single-item order into before opening
		// SubmitOrderActivity.
		sqliteHelper = new ShopcarSqliteHelper(this);
		// Must run after every findViewById above, since it sets listeners on those views.
		setEvent();
	}
	private void showText(){
		// Builds the cart payload first, so add_shopcar, which is wired at the end of this method,
		// always has the loaded product in js.
		setJs();
		if(goodsInfoBean!=null){
			if(!TextUtils.isEmpty(goodsInfoBean.getDetails())){
				// HTML is rendered with a null base URL, so relative links or images inside the
				// details cannot resolve against the server.
				goods_info_intro.loadDataWithBaseURL(null, goodsInfoBean.getDetails(), "text/html", "UTF-8", null);
			}else{
				goods_info_intro.loadDataWithBaseURL(null, "暂无商品介绍", "text/html", "UTF-8", null);
			}
			Log.v("Message","goods_info_intro-content height:"+goods_info_intro.getContentHeight());
			fitSettings(goods_info_intro);
			goods_info_price.setText("￥"+goodsInfoBean.getPrice());
			collect = goodsInfoBean.getCollect();
			// The server may send the literal text "null" for a missing company; both that and a
			// real null show an empty merchant name.
			if (goodsInfoBean.getCompany()!=null&&!"null".equals(goodsInfoBean.getCompany())) {
				goods_merchant_name.setText(goodsInfoBean.getCompany());
			}else{
				goods_merchant_name.setText("");
			}
			goodsinfo_show_count.setText("全部评论");
			if(!TextUtils.isEmpty(goodsInfoBean.getAttribute())){
				goods_info_attribute.loadDataWithBaseURL(null, goodsInfoBean.getAttribute(), "text/html", "UTF-8", null);
			}else{
				goods_info_attribute.loadDataWithBaseURL(null, "暂无商品属性信息", "text/html", "UTF-8", null);
			}
			Log.v("Message","goods_info_attribute-content height:"+goods_info_attribute.getContentHeight());
			fitSettings(goods_info_attribute);
			comments = goodsInfoBean.getCommentList();
			// A discount of null or exactly "10.0" uses the plain layout. Any other value, for
			// example "8.5", shows the discount layout with the text "8.5折" and the original
			// price. The check is a string comparison, so "10" would still count as discounted.
			if(goodsInfoBean.getDiscount() == null || "10.0".equals(goodsInfoBean.getDiscount())){
				goods_info_name.setText(goodsInfoBean.getName());
				no_discount.setVisibility(View.VISIBLE);
				yes_discount.setVisibility(View.GONE);
			}else{
				no_discount.setVisibility(View.GONE);
				yes_discount.setVisibility(View.VISIBLE);
				goods_info_name2.setText(goodsInfoBean.getName());
				goods_info_discount.setText(goodsInfoBean.getDiscount()+"折");
				goods_info_oldPrice.setText(goodsInfoBean.getOriginalPrice());
			}
			// A null or empty comment list shows the no-comment text; otherwise a new adapter is
			// set on each call.
			if (comments != null&&comments.size()!=0) {
				show_nocomment.setVisibility(View.GONE);
				showcomment.setVisibility(View.VISIBLE);
				goodsCommentAdapter = new CommentListAdapter(this,comments);
				goods_comment_listView.setAdapter(goodsCommentAdapter);
			}else{
				show_nocomment.setVisibility(View.VISIBLE);
				showcomment.setVisibility(View.GONE);
			}
			if("1".equals(collect)){
				goods_collect.setBackgroundResource(R.drawable.collect1);
			}else{
				goods_collect.setBackgroundResource(R.drawable.collect2);
			}
			// Pay, cart and favourite clicks are registered only here, so they do nothing until a
			// detail reply has been parsed.
			goods_collect.setOnClickListener(collectOnClickListener);
			now_pay.setOnClickListener(this);
			add_shopcar.setOnClickListener(this);
		}else{
			showToast("无商品详细信息");
		}
	}

	private void setEvent() {
		back_img_id.setVisibility(View.VISIBLE);
		page_title.setText(getString(R.string.goods_info_title));
		goods_share.setVisibility(View.VISIBLE);
		goods_share.setImageResource(R.drawable.share);
		goods_collect.setVisibility(View.VISIBLE);
		merchant_img.setOnClickListener(merchantOnClickListener);
		merchant_tel_icon.setOnClickListener(telOnClickListener);
		goods_share.setOnClickListener(shareOnClickListener);
		back_img_id.setOnClickListener(backOnClickListener);
		layout_show_all.setOnClickListener(this);
		layout_allcomment.setOnClickListener(this);
		update_data.setOnClickListener(this);
	}
	public void deleteCollect() {
		if(manager!=null){
			manager.addTask(new Runnable() {
    			
    			@Override
    			public void run() {
    				// Reset so that a null or empty reply, or a parse error, reaches handler case
    				// 13 as null and shows the failure toast.
    				delcallback = null;
    				HttpUtil httpUtil = new HttpUtil();
    				Map<String, String> pram = new HashMap<String, String>();
    				pram.put("platform_id", getString(R.string.platform_id));
    				pram.put("business_id", getString(R.string.business_id));
    				pram.put("uid", SharePerfenceUtil.getUserInfo(getApplicationContext()).getId() );
    				// Type "2" is sent with both favourite requests; removal passes the product
    				// under "id", while adding passes it under "type_id".
    				pram.put("type", "2");
    				pram.put("id",goods_id);
    				String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.delete_collect_url)), pram);
    				if(res!=null&&!"".equals(res)){
						try {
							delcallback = Utils.analyCheck(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}
    					}
    				// The result goes back to the main thread as what 13; the handler updates
    				// collect and the icon only on a "1" reply.
    				Message msg = Message.obtain();
    				msg.obj = delcallback;
    				msg.what = 13;
    				handler.sendMessage(msg);
    			}
    		});
		}
		
	}
	private void collect(){
		if(manager!=null){
			manager.addTask(new Runnable() {
	    			
	    			@Override
	    			public void run() {
	    				// Cleared for the same reason as delcallback, so any failure reaches
	    				// handler case 12 as null.
	    				callback = null;
	    				HttpUtil httpUtil = new HttpUtil();
	    				Map<String, String> pram = new HashMap<String, String>();
	    				pram.put("platform_id", getString(R.string.platform_id));
	    				pram.put("business_id", getString(R.string.business_id));
	    				pram.put("uid", SharePerfenceUtil.getUserInfo(getApplicationContext()).getId() );
	    				pram.put("type_id", goods_id);
	    				pram.put("type", "2");
	    				String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.collect_url)), pram);
	    				if(res!=null&&!"".equals(res)){
	    					try {
	    						callback = Utils.analyCheck(res);
	    					} catch (JSONException e) {
	    						e.printStackTrace();
	    					}
	    				}
	    				Message msg = Message.obtain();
	    				msg.obj = callback;
	    				msg.what = 12;
	    				handler.sendMessage(msg);
	    			}
	    		});
		}
		
	}
	private void showShare(){
		if(goodsInfoBean!=null){
			// The popup gets the product name and Constant.DOWN_APK_PATH. Its callback dismisses
			// it through showBottom once isDone reports true.
			pop = new SharePopWindow(GoodsInfoActivity.this, null, goodsInfoBean.getName(), Constant.DOWN_APK_PATH, new PopCallback() {
				
				@Override
				public void isDone(boolean isdone) {
					if(isdone){
						showBottom();
					}
				}
			});
			pop.update();
			if(manager!=null){
				// Sends what 211 from a pool thread, so showAtLocation runs later on the main
				// thread through the handler, after this method has returned.
				manager.addTask(new Runnable() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(211);
					}
				});
			}
			pop.btn_share_cancel_id.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel dismisses the popup first, then a pooled task waits 300 ms and sends
					// what 130 to the handler.
					pop.btn_share_cancel_id.setVisibility(View.VISIBLE);
					showBottom();
					if(manager!=null){
						manager.addTask(new Runnable() {
							
							@Override
							public void run() {
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(130);
							}
						});
					}
				}
			});
		}else{
			showToast("无内容可分享");
		}
	}
	protected void showBottom() {
		// Dismisses only when the popup exists and is showing, so repeated cancel or done
		// callbacks do nothing.
		if(pop!=null && pop.isShowing()){
			pop.dismiss();
		}
	}
	private void setPoint(){
		// Rebuilt from scratch on each image reply; dot 0 starts highlighted to match the
		// viewpager's first page.
		group.removeAllViews();
		textViews = new ImageView[imgBeans.size()];
		for (int i = 0; i < imgBeans.size(); i++) { 
			textView = new ImageView(this);
			textView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			textView.setPadding(10, 0, 10, 0);
			textViews[i] = textView;
			if (i == 0) {
				textViews[i].setImageResource(R.drawable.img_point_yes);
			} else {
				textViews[i].setImageResource(R.drawable.img_point_no);
			}

			group.addView(textViews[i]);
		}
		
	}
	private void initviewpage(){
		viewlist = new ArrayList<View>();
		// Null entries in imgBeans are skipped, and an entry with a null path gets the placeholder
		// drawable instead of a network load.
		for(int i=0;i<imgBeans.size();i++){
			if(imgBeans.get(i)!=null){
				ImageView view = new ImageView(getApplicationContext());
				LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		    	view.setScaleType(ScaleType.CENTER_CROP);
		    	view.setLayoutParams(layout);
		    	if(imgBeans.get(i).getPath()!=null){
		    		// FinalBitmap loads the image at the given path into the view after the fact,
		    		// so pages appear before their pictures.
		    		FinalBitmap.create(this).display(view, imgBeans.get(i).getPath());
		    	}else{
		    		view.setImageResource(R.drawable.nopicture);
		    	}
		    	viewlist.add(view);
			}
		}
    	MypageAdapter adapter = new MypageAdapter(viewlist);
    	goods_viewpager.setAdapter(adapter);
    	goods_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Highlights the selected dot and dims the rest. For example, selecting page 2 of
				// 4 sets dot 2 to img_point_yes and dots 0, 1 and 3 to img_point_no.
				for (int i = 0; i < textViews.length; i++) {
					textViews[position].setImageResource(R.drawable.img_point_yes);
					if (position!= i) {
						textViews[i].setImageResource(R.drawable.img_point_no);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			    
			}
		});
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Used by the offline retry path; the 500 ms delay keeps the just-started progress
				// dialog visible briefly before closing it.
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						stopProgressDialog();
					}
				}, 500);
				break;
			case 211:
				// The popup is anchored at the top of goods_two_parent; pop must already have been
				// created by showShare, which is the only sender of 211.
				pop.setAnimationStyle(R.style.PopupAnimation);
				pop.showAtLocation((View) findViewById(R.id.goods_two_parent), Gravity.TOP, 0, 0);
				pop.update();
				break;
			case 11://图片
				// Image reply; msg.obj is the list from getImgData, or null when the request or
				// parse failed.
				imgBeans = (List<ImgBean>) msg.obj;
				if(imgBeans==null||imgBeans.size()==0){
					setNoImg();
				}else{
					// With exactly one image the dot row is hidden; it is shown again for two or
					// more.
					if(imgBeans.size()==1){
						group.setVisibility(View.GONE);
					}else{
						group.setVisibility(View.VISIBLE);
					}
					initviewpage();
					setPoint();
				}
				break;
			case 1000:
				// Detail reply; null means the request or parse failed, and a toast appears
				// instead of the product views.
				goodsInfoBean = (GoodsInfoBean) msg.obj;
				if(goodsInfoBean!=null&&!"".equals(goodsInfoBean)){
					Log.v("msg", "details:"+goodsInfoBean.getDetails()+"     \natribute:"+goodsInfoBean.getAttribute());
					// showText is wrapped so an exception while filling views is only printed, and
					// the progress dialog below is still stopped.
					try {
						showText();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					showToast(getString(R.string.not_hint_data));
				}
				stopProgressDialog();
				break;
			case 12://收藏
				// "1" marks the product favourited. "2" immediately sends a removal request
				// through deleteCollect. Anything else, including null, shows the failure toast.
				callback = (String) msg.obj;
				if("1".equals(callback)){
					showToast(getString(R.string.collect_successd));
					collect = "1";
					goods_collect.setBackgroundResource(R.drawable.collect1);
				}else if("2".equals(callback)){
					deleteCollect();
				}else{
					showToast(getString(R.string.collect_fial));
				}
				stopProgressDialog();
				break;
			case 13://取消收藏
				delcallback = (String) msg.obj;
				if("1".equals(delcallback)){
					showToast(getString(R.string.cancelcollect_successd));
					collect = "2";
					goods_collect.setBackgroundResource(R.drawable.collect2);
				}else{
					showToast(getString(R.string.cancelcollect_fial));
				}
				stopProgressDialog();
				break;
			case 213://加入购物车
				shopCarcallback = (String) msg.obj;
				// Replies "1" and "3" both show the success toast; "2", null and any other value
				// show the failure toast.
				if("1".equals(shopCarcallback)){
					showToast(getString(R.string.add_shopcar_successd));
				}else if("2".equals(shopCarcallback)){
					showToast(getString(R.string.add_shopcar_fial));
				}else if("3".equals(shopCarcallback)){
					showToast(getString(R.string.add_shopcar_successd));
				}else{
					showToast(getString(R.string.add_shopcar_fial));
				}
				stopProgressDialog();
				break;
			default:
				break;
			}
			
		 };
	};
	/**
	 * Detail request; the reply is parsed into goodsInfoBean and posted as what 1000 whether or
	 * not parsing succeeded.
	 */
	private void getNetData(){
		if(manager!=null){
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("business_id", getString(R.string.business_id));
					pram.put("id", goods_id);
					// uid is sent only for a logged-in user, so a logged-out request carries no
					// uid key.
					if(!"".equals(SharePerfenceUtil.getUserInfo(getApplicationContext()).getId())&&SharePerfenceUtil.getUserInfo(getApplicationContext()).getId()!=null){
						pram.put("uid", SharePerfenceUtil.getUserInfo(getApplicationContext()).getId());
					}
					pram.put("type", type);
					String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.goods_info_url)), pram);
					Log.i("wowo", "res goodsinfo:"+res);
					if(res!=null){
						if(!"".equals(res)){
							try {
								// On a parse error, or on a null or empty reply, goodsInfoBean
								// keeps its previous value, which is null on the first load.
								goodsInfoBean = Utils.analyGoodsInfo(res);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					Message msg = Message.obtain();
					msg.obj=goodsInfoBean;
					msg.what = 1000;
					handler.sendMessage(msg);
				}
			});
		}
		
	}
	private void getImgData(){
		if(manager!=null){
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("business_id", getString(R.string.business_id));
					pram.put("type", "2");
					pram.put("type_id", goods_id);
					// Image list request for this product under type "2"; the result is posted as
					// what 11 and is null when the first request fails.
					String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.get_fiel_url)), pram);
					Log.i("wowo","b"+res);
					if(res!=null){
						if(!"".equals(res)){
							try {
								imgBeans = Utils.analyImgBean(res);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					Message msg = Message.obtain();
					msg.obj=imgBeans;
					msg.what = 11;
					handler.sendMessage(msg);
				}
			});
		}
		
	}
	/**
	 * Posts the js payload for the logged-in user and reports the server code as what 213.
	 */
	private void addShopcar(){
		if(manager!=null){
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					shopCarcallback = null;
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("business_id", getString(R.string.business_id));
					pram.put("uid", SharePerfenceUtil.getUserInfo(getApplicationContext()).getId());
					// js holds one object, for example [{"e_uid":…, "gid":…, "number":"1"}], so
					// each tap adds a quantity of one.
					pram.put("cartInfo", js.toString());
					String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.submitCart_url)), pram);
					Log.i("wowo",js.toString()+"res"+res );
						if(res!=null){
							if(!"".equals(res)){
								try {
									shopCarcallback = Utils.analyCheck(res);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					Message msg = Message.obtain();
					msg.obj=shopCarcallback;
					msg.what = 213;
					handler.sendMessage(msg);
				}
			});
		}
		
	}
	/**
	 * Builds a one-shop, one-item order for immediate checkout and hands it to
	 * SubmitOrderActivity.
	 */
	private void nowPay(){
		if(goodsInfoBean!=null&&!"".equals(goodsInfoBean)){
			List<Order> orderlist  = new ArrayList<Order>();
			List<Order> itemOrderlist = new ArrayList<Order>();
			Order order = new Order();
			Order itemOrder = new Order();
			// Quantity is fixed at one, which is why the order's total price below is simply the
			// unit price.
			itemOrder.setCount("1");
			itemOrder.setGoodsName(goodsInfoBean.getName());
			itemOrder.setPrice(goodsInfoBean.getPrice());
			itemOrder.setIcon(goodsInfoBean.getIcon());
			//属性
			itemOrder.setNature(goodsInfoBean.getNature());
			itemOrder.setE_uid(goodsInfoBean.getE_uid());
			itemOrder.setGid(goodsInfoBean.getId());
			order.setName(goodsInfoBean.getCompany());
			order.setFreight(goodsInfoBean.getPostage());//运费
			Log.i("wowo","getPostage"+ goodsInfoBean.getPostage());
			order.setTotalPrice(goodsInfoBean.getPrice());
			order.setE_uid(goodsInfoBean.getE_uid());
			order.setTel(goodsInfoBean.getTel());
			itemOrderlist.add(itemOrder);
			order.setOrderList(itemOrderlist);
			orderlist.add(order);
			// The order list is kept in a static field on Constant and also written to the local
			// SQLite store before the submit screen opens.
			Constant.cacheOrderlist = orderlist;
			Intent it = new Intent();
			// A price of "25.50" becomes the extra 25.5, and the fromCart and claim extras are set
			// too. A null or empty price sends 0.0 without them. A non-numeric string makes
			// Double.parseDouble throw NumberFormatException.
			if(!"".equals(goodsInfoBean.getPrice())&&goodsInfoBean.getPrice()!=null){
				it.putExtra("totalPrice", Double.parseDouble(goodsInfoBean.getPrice()));
				it.putExtra("fromCart", "2");
				it.putExtra("claim", goodsInfoBean.getNature());
			}else{
				it.putExtra("totalPrice", (double)0);
			}
			sqliteHelper.addOrderList(orderlist);
			it.setClass(getApplicationContext(), SubmitOrderActivity.class);
			startActivity(it);
		}else{
			showToast("数据加载失败");
		}
	}
	/*
	 * 登录提示框
	 */
	public void loginAlertDialog() {
		// The positive button opens LoginActivity with type "1"; the negative button only
		// dismisses, and this screen stays as it is.
		android.app.AlertDialog.Builder builder = new Builder(this);
		builder.setMessage("您还未登录，现在去登录吗？");
		builder.setPositiveButton("现在就去", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(getApplicationContext(),LoginActivity.class);
						it.putExtra("type", "1");
						startActivity(it);
					}
				});
		builder.setNegativeButton("稍后再说",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.create().show();
	}
	@Override
	public void onClick(View v) {
		// Dispatches by view id; now_pay and add_shopcar reach here only after showText has
		// registered them.
		switch (v.getId()) {
		case R.id.now_pay:
			// Buying requires both loaded details and a non-empty stored user id; without details
			// the tap does nothing.
			if(goodsInfoBean!=null&&!"".equals(goodsInfoBean)){
				if((SharePerfenceUtil.getUserInfo(getApplicationContext()).getId()!=null&&!"".equals(SharePerfenceUtil.getUserInfo(getApplicationContext()).getId()))){
					nowPay();
				}else{
					loginAlertDialog();
				}
			}
			break;
		case R.id.add_shopcar:
			// No detail check is needed here, because add_shopcar is clickable only after
			// showText, which fills js by calling setJs first.
			if((SharePerfenceUtil.getUserInfo(getApplicationContext()).getId()!=null&&!"".equals(SharePerfenceUtil.getUserInfo(getApplicationContext()).getId()))){
				addShopcar();
			}else{
				loginAlertDialog();
			}
			break;
		case R.id.layout_allcomment:
			// Opens the full comment list only once details have loaded, passing the same goods_id
			// this screen was opened with.
			if (goodsInfoBean!=null) {
				Intent intent = new Intent();
				intent.putExtra("goods_id", goods_id);
				Log.i("wowo","goods"+goods_id);
				intent.setClass(getApplicationContext(), GoodsCommentListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_show_all:
			if(isShowAll){
				// Both branches toggle isShowAll. It starts false, so the first tap sets it true
				// and shows goodsinfo_hide, and the next tap returns to false and shows
				// goodsinfo_show.
				isShowAll = !isShowAll ? true : false;
				show_more_img.setImageResource(R.drawable.goodsinfo_show);
			}else{
				isShowAll = !isShowAll ? true : false;
				show_more_img.setImageResource(R.drawable.goodsinfo_hide);
			}
			break;
		case R.id.update_data://点击更新数据
			// The dialog starts before the network check. Online, case 1000 closes it when details
			// arrive; offline, what 0 closes it after 500 ms.
			startProgressDialog();
			if(isNetworkConnected(getApplicationContext())){
				show_noNetwork.setVisibility(View.GONE);
				goodstwo_bottom_rlay.setVisibility(View.VISIBLE);
				goods_share.setEnabled(true);
				goods_collect.setEnabled(true);
				getNetData();
				getImgData();
			}else{
				show_noNetwork.setVisibility(View.VISIBLE);
				goodstwo_bottom_rlay.setVisibility(View.GONE);
				goods_share.setEnabled(false);
				goods_collect.setEnabled(false);
				handler.sendEmptyMessage(0);
			}
			break;
		default:
			break;
		}
		
	}
	//去除webview的滚动条
	 @SuppressLint("NewApi")
	private void fitSettings(WebView wv) {
		 // SINGLE_COLUMN layout fits the HTML to the view width. Scrollbars are hidden because the
		 // WebViews sit inside the page layout.
		 wv.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		 wv.setVerticalScrollBarEnabled(false);
		 wv.setVerticalScrollbarOverlay(false);
		 wv.setHorizontalScrollBarEnabled(false);
		 wv.setHorizontalScrollbarOverlay(false);
		 wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing manager makes later queueing calls do nothing; tasks already queued still run
		// and still post to the handler.
		manager = null;
	}
	private void setJs(){
		// A fresh array is built on each call, so reloading details replaces the entry rather than
		// adding a second one. It stays empty if goodsInfoBean is null.
		js = new JSONArray();
		try {
			 JSONObject jso = new JSONObject();
			 if(goodsInfoBean!=null&&!"".equals(goodsInfoBean)){
				 jso.put("e_uid", goodsInfoBean.getE_uid());
				 jso.put("gid", goodsInfoBean.getId());
				 jso.put("number","1");
				 js.put(jso);
			 }
		} catch (JSONException e) {
			 e.printStackTrace();
		}
	}
}
