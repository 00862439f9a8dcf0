/*
 * Shows one merchant's page: details, comments, a photo pager with dot indicators, and the
 * merchant's goods list. It also lets the user add or remove the merchant from their collection.
 * The merchant id comes from the launching Intent, and each HTTP request runs as a task on the
 * ThreadPoolManager pool. Each task stores its parsed result in a field and posts it to the
 * handler with a message code. The handler then fills in the views on the main thread and stops
 * the progress dialog. The collect and no-network states also decide which controls stay enabled.
 */
package com.renrorio.snly.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.CommentListAdapter;
import com.renrorio.snly.adapter.GoodsListAdapter;
import com.renrorio.snly.adapter.MypageAdapter;
import com.renrorio.snly.beans.Comment;
import com.renrorio.snly.beans.GoodsListBean;
import com.renrorio.snly.beans.ImgBean;
import com.renrorio.snly.beans.MerchantInfoBean;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.ImageUtil;
import com.renrorio.snly.utils.ImageUtil.ImageCallback;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;
import com.renrorio.snly.view.CusGroupListView;
import com.renrorio.snly.view.CustomProgressDialog;
import com.renrorio.snly.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Builds its views in onCreate and runs the three loading requests only when a network is
 * connected. Otherwise it shows a no-network panel whose refresh control retries the same
 * requests.
 */
@SuppressLint("HandlerLeak")
public class MerchantInfoActivity extends StsActivity {
	TextView page_title, merchant_name, merchant_address, merchant_tel, merchant_info_intro, show_nocomment;
	ImageView back_img_id, textView, show_more_img;;
	ImageView merchant_collect;
	LinearLayout show_img_layout, layout_show_all;
	GoodsListAdapter adapter;
	CusGroupListView listView;
	List<GoodsListBean> goodsListBeans;
	RelativeLayout layout_merchant_name, layout_merchant_tel, show_noNetwork,linear_merchant,layout_allcomment;
	TextView update_data;
	public CustomProgressDialog dialog;
	MyViewPager goods_viewpager;
	List<ImgBean> imgBeans;
	ViewGroup group;
	ImageView[] textViews;
	ArrayList<View> viewlist;
	/**
	 * Parsed merchant details, written by the getNetData worker and read by click listeners. While
	 * it is null, the collect, dial, navigate and comment actions only show a toast.
	 */
	MerchantInfoBean merchantInfoBeans;
	/**
	 * True while the introduction is expanded; showAllOnClickListener flips it on every tap.
	 */
	boolean isShowAll;
	/**
	 * collect holds the collection state: "1" means collected, and "2" is set after a successful
	 * removal. callback and delcallback hold the parsed add and remove results.
	 */
	String merchantId, callback, collect, delcallback;
	TextView goodsinfo_show_count;
	private List<Comment> comments = new ArrayList<Comment>();
	CusGroupListView goods_comment_listView;
	private CommentListAdapter goodsCommentAdapter;
	/**
	 * Shared worker pool. Each request method skips queuing when this is null, which is what
	 * onDestroy relies on.
	 */
	ThreadPoolManager manager;

	/**
	 * Receives results from worker threads and updates views on the main thread. Codes: 1000 for
	 * details, 11 for images, 12 for an add result, 13 for goods, 14 for a remove result, and 0
	 * for a refresh done while offline.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The details result also carries the comment list and collect flag, which showText
			// applies. Either way the progress dialog is stopped.
			case 1000:
				merchantInfoBeans = (MerchantInfoBean) msg.obj;
				if (merchantInfoBeans != null && !"".equals(merchantInfoBeans)) {
					showText();
				} else {
					showToast(getString(R.string.not_hint_data));
				}
				stopProgressDialog();
				break;
			// The image result does not stop the progress dialog; the details and goods results do
			// that. With an empty or null list, the pager gets a single placeholder page instead.
			case 11:
				imgBeans = (List<ImgBean>) msg.obj;
				if (imgBeans != null && imgBeans.size() != 0) {
					// One image needs no page indicator, so the dot row is hidden. With 3 images
					// it is shown with 3 dots.
					if (imgBeans.size() == 1) {
						group.setVisibility(View.GONE);
					} else {
						group.setVisibility(View.VISIBLE);
					}
					initviewpage();
					setPoint();
				} else {
					setNoImg();
				}
				break;
			// On "1", the local flag becomes "1" and the icon switches, so the next tap on the
			// icon removes the merchant. On "2", a removal request is issued instead of showing a
			// result.
			case 12:
				callback = (String) msg.obj;
				if ("1".equals(callback)) {
					showToast(getString(R.string.collect_successd));
					collect = "1";
					merchant_collect.setBackgroundResource(R.drawable.collect1);
				} else if ("2".equals(callback)) {
					deleteCollect();
				} else
					showToast(getString(R.string.collect_fial));
				stopProgressDialog();
				break;
			// The adapter is rebuilt from the new list on every goods result, so a refresh
			// replaces the old rows.
			case 13:
				goodsListBeans = (List<GoodsListBean>) msg.obj;
				if (goodsListBeans != null && !"".equals(goodsListBeans)) {
					adapter= new GoodsListAdapter(getApplicationContext(), goodsListBeans);
					listView.setAdapter(adapter);
				}
				stopProgressDialog();
				break;
			// A successful removal sets collect to "2", so the next tap sends an add request
			// again.
			case 14:
				delcallback = (String) msg.obj;
				if ("1".equals(delcallback)) {
					showToast(getString(R.string.cancelcollect_successd));
					collect = "2";
					merchant_collect.setBackgroundResource(R.drawable.collect2);
				} else
					showToast(getString(R.string.cancelcollect_fial));
				stopProgressDialog();
				break;
			// Sent by the offline refresh branch. The 500 ms delay lets the just-started progress
			// dialog show briefly before it is dismissed.
			case 0:
				postDelayed(new Runnable() {

					@Override
					public void run() {
						stopProgressDialog();
					}
				}, 500);

				break;
			default:
				break;

			}
		};
	};

	/**
	 * Opens the goods detail screen for the tapped row, using goodsListBeans as the adapter was
	 * built from that list.
	 */
	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (goodsListBeans.get(position) != null) {
				Intent in = new Intent(getApplicationContext(), GoodsInfoActivity.class);
				in.putExtra("goods_id", goodsListBeans.get(position).getId());
				// Every goods page opened from this screen is started with type "1".
				in.putExtra("type", "1");
				startActivity(in);
			}

		}

	};

	/**
	 * Reports the activity as resumed to the JPush SDK; onPause reports the matching pause.
	 */
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_info);
		manager=ThreadPoolManager.getInstance();
		// merchantId must be read before the requests below, since every request sends it. init
		// must run before the network check, which touches the views it finds.
		getIntentData();
		init();
		if (isNetworkConnected(getApplicationContext())) {
			
			show_noNetwork.setVisibility(View.GONE);
			layout_merchant_name.setEnabled(true);
			layout_merchant_tel.setEnabled(true);
			merchant_collect.setEnabled(true);
			
			// One dialog covers all three parallel requests. Whichever of the details or goods
			// results arrives first stops it.
			startProgressDialog();
			getNetData();
			getImgData();
			getGoodsData();
		} else {
			show_noNetwork.setVisibility(View.VISIBLE);
			layout_merchant_name.setEnabled(false);
			layout_merchant_tel.setEnabled(false);
			merchant_collect.setEnabled(false);
		}
	}

	/**
	 * Rebuilds the indicator dots from scratch, one per image. The first dot is marked selected
	 * because the pager starts on page 0.
	 */
	private void setPoint() {
		group.removeAllViews();
		// Sized to imgBeans, so the pager's page index can be used directly as an index into this
		// array.
		textViews = new ImageView[imgBeans.size()];
		for (int i = 0; i < imgBeans.size(); i++) {
			textView = new ImageView(this);
			textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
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

	/**
	 * Builds one full-size ImageView page per image and installs them in the pager. It then keeps
	 * the dots in sync with the visible page.
	 */
	private void initviewpage() {
		viewlist = new ArrayList<View>();
		for (int i = 0; i < imgBeans.size(); i++) {
			// The cache file name is the md5 of the remote path. The same image always maps to the
			// same cache file.
			final String path = Constant.IMG_CACHE_PATH + ImageUtil.md5(imgBeans.get(i).getPath());
			
			final ImageView view = new ImageView(getApplicationContext());
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			view.setScaleType(ScaleType.FIT_XY);
			view.setLayoutParams(layout);
			// The tag lets the async callback find this exact view through findViewWithTag, which
			// matches the view itself when its tag equals path.
			view.setTag(path);
			
			// A cached bitmap is returned at once. Otherwise the image is fetched, and the
			// callback sets it when it arrives.
			Bitmap cachedBitmap = ImageUtil.loadImage(path,
					imgBeans.get(i).getPath(),
					new ImageCallback() {
				
						@Override
						public void loadImage(Bitmap bitmap, String imagePath) {
						    ImageView iview = (ImageView) view.findViewWithTag(path);
							if (bitmap != null) {
								iview.setScaleType(ScaleType.FIT_XY);
								iview.setImageBitmap(bitmap);
							}
						}
			        	
					});
			// Until the callback fires, an uncached page shows the placeholder drawable.
			if(cachedBitmap!=null){
				view.setImageBitmap(cachedBitmap);
			}else{
				view.setImageResource(R.drawable.nopicture);
			}
			viewlist.add(view);
		}
		MypageAdapter adapter = new MypageAdapter(viewlist);
		goods_viewpager.setAdapter(adapter);
		goods_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Marks the selected dot and clears every other one. For example, selecting page 2
				// of 3 gives dots no, no, yes.
				for (int i = 0; i < textViews.length; i++) {
					textViews[position].setImageResource(R.drawable.img_point_yes);
					if (position != i) {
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

	/**
	 * If the extra is absent, merchantId stays null, and the requests are sent without a usable
	 * id.
	 */
	private void getIntentData() {
		if (getIntent().hasExtra("merchant_id")) {
			merchantId = getIntent().getStringExtra("merchant_id");
		}
	}

	/**
	 * Looks up every view the activity uses; all later methods assume these fields are set.
	 */
	private void init() {
		back_img_id = (ImageView) this.findViewById(R.id.back_img_id);
		page_title = (TextView) this.findViewById(R.id.page_title);
		merchant_name = (TextView) this.findViewById(R.id.merchant_name);
		merchant_address = (TextView) this.findViewById(R.id.merchant_address);
		merchant_tel = (TextView) this.findViewById(R.id.merchant_tel);
		merchant_collect = (ImageView) this.findViewById(R.id.search_img_id);
		listView = (CusGroupListView) this.findViewById(R.id.goods_listView);
		layout_merchant_name = (RelativeLayout) this.findViewById(R.id.merchant_location);
		layout_merchant_tel = (RelativeLayout) this.findViewById(R.id.merchant_tel_icon);
		show_noNetwork = (RelativeLayout) this.findViewById(R.id.show_noNetwork);
		update_data = (TextView) this.findViewById(R.id.update_data);
		merchant_info_intro = (TextView) this.findViewById(R.id.merchant_info_intro);
		show_img_layout = (LinearLayout) this.findViewById(R.id.show_img_layout);
		goods_viewpager = (MyViewPager) this.findViewById(R.id.merchant_viewpager);
		layout_show_all = (LinearLayout) this.findViewById(R.id.layout_show_all);
		show_more_img = (ImageView) this.findViewById(R.id.show_more_img);
		group = (ViewGroup) this.findViewById(R.id.merchant_viewGroup);
		goods_comment_listView = (CusGroupListView) this.findViewById(R.id.goods_comment_listView);
		layout_allcomment = (RelativeLayout) this.findViewById(R.id.layout_allcomment);
		show_nocomment = (TextView) this.findViewById(R.id.show_nocomment);
		// Listeners are attached only after all views are found, because setEvent dereferences
		// them.
		setEvent();
	}

	/**
	 * Copies the merchant fields into the views and switches between the comment list and the
	 * no-comment label. It also sets the collect icon from the server's flag.
	 */
	private void showText() {
		if (merchantInfoBeans != null) {
			merchant_name.setText(merchantInfoBeans.getCompany());
			merchant_address.setText(merchantInfoBeans.getAddress());
			merchant_tel.setText(merchantInfoBeans.getTel());
			merchant_info_intro.setText(merchantInfoBeans.getDetails());
			// The server's flag becomes the local state. The icon shows collected only for "1";
			// any other value, including null, shows not collected.
			collect = merchantInfoBeans.getCollect();
			comments = merchantInfoBeans.getCommentList();
			if (comments != null && comments.size() != 0) {
				show_nocomment.setVisibility(View.GONE);
				layout_allcomment.setVisibility(View.VISIBLE);
				goodsCommentAdapter = new CommentListAdapter(this, comments);
				goods_comment_listView.setAdapter(goodsCommentAdapter);
			} else {
				show_nocomment.setVisibility(View.VISIBLE);
				layout_allcomment.setVisibility(View.GONE);
			}
			if ("1".equals(collect)) {
				merchant_collect.setBackgroundResource(R.drawable.collect1);
			} else {
				merchant_collect.setBackgroundResource(R.drawable.collect2);
			}
		} else {
			showToast("没有商铺信息");
		}
	}

	/**
	 * Wires every click handler; the no-network refresh control reuses the same loading requests
	 * as onCreate.
	 */
	private void setEvent() {
		page_title.setText(getString(R.string.merchant_info_title));
		layout_merchant_name.setOnClickListener(locationOnClickListener);
		layout_merchant_tel.setOnClickListener(telOnClickListener);
		merchant_collect.setOnClickListener(collectOnClickListener);
		listView.setOnItemClickListener(listOnItemClickListener);
		back_img_id.setOnClickListener(backOnClickListener);
		update_data.setOnClickListener(updateOnClickListener);
		layout_show_all.setOnClickListener(showAllOnClickListener);
		layout_allcomment.setOnClickListener(showCommentOnClickListener);
	}

	/**
	 * Installs a single placeholder page when no images are available. It does not touch the dot
	 * row.
	 */
	private void setNoImg() {
		viewlist = new ArrayList<View>();
		ImageView view = new ImageView(getApplicationContext());
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setScaleType(ScaleType.FIT_XY);
		view.setLayoutParams(layout);
		view.setImageResource(R.drawable.nopicture);
		viewlist.add(view);
		MypageAdapter adapter = new MypageAdapter(viewlist);
		goods_viewpager.setAdapter(adapter);
	}

	private OnClickListener backOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};

	/**
	 * Requires a stored user id before changing the collection. With no id it offers the login
	 * dialog. Otherwise it toggles based on the current collect flag.
	 */
	private OnClickListener collectOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String uid = SharePerfenceUtil.getUserInfo(getApplicationContext()).getId();
			// Comparing with "" first keeps a null uid from throwing; null is then caught by the
			// second test.
			if ("".equals(uid) || uid == null) {
				loginAlertDialog();
			} else {
				// Details must have loaded first, so the current collect state is known.
				if(merchantInfoBeans!=null){
					if ("1".equals(collect)) {
						deleteCollect();
					} else {
						collect();
					}
				}else{
					showToast("当前没有商铺详情，收藏失败");
				}
				
			}
		}
	};
	
	
	/**
	 * Opens the dialer with the merchant's number prefilled; it does not place the call.
	 */
	private OnClickListener telOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (merchantInfoBeans!=null&&!TextUtils.isEmpty(merchantInfoBeans.getTel())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + merchantInfoBeans.getTel()));
				startActivity(intent);
			} else {
				showToast("暂时无法联系该商铺");
			}
		}
	};
	
	/**
	 * Passes the coordinates string unchanged to the navigation screen under "long_lat".
	 */
	private OnClickListener locationOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(merchantInfoBeans!=null&&!TextUtils.isEmpty(merchantInfoBeans.getCoordinates())){
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MerchantNavigaionActivity.class);
				intent.putExtra("long_lat", merchantInfoBeans.getCoordinates());
				startActivity(intent);
			}else{
				showToast("暂时无法定位该商铺");
			}
		}
	};
	
	/**
	 * Retries loading after a network failure. The dialog starts before the check, so the offline
	 * branch has to dismiss it with message 0.
	 */
	private OnClickListener updateOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startProgressDialog();
			if (isNetworkConnected(getApplicationContext())) {
				show_noNetwork.setVisibility(View.GONE);
				layout_merchant_name.setEnabled(true);
				layout_merchant_tel.setEnabled(true);
				merchant_collect.setEnabled(true);
				getNetData();
				getImgData();
				getGoodsData();
			} else {
				show_noNetwork.setVisibility(View.VISIBLE);
				layout_merchant_name.setEnabled(false);
				layout_merchant_tel.setEnabled(false);
				merchant_collect.setEnabled(false);
				handler.sendEmptyMessage(0);
			}
		}

	};
	/**
	 * Toggles the introduction between a 4-line ellipsized preview and the full text, and swaps
	 * the arrow icon to match.
	 */
	private OnClickListener showAllOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isShowAll) {
				merchant_info_intro.setEllipsize(TruncateAt.END);
				merchant_info_intro.setLines(4);
				// Sets the flag to its opposite, so the next tap takes the other branch.
				isShowAll = !isShowAll ? true : false;
				show_more_img.setImageResource(R.drawable.goodsinfo_show);
			} else {
				merchant_info_intro.setEllipsize(null);
				merchant_info_intro.setSingleLine(false);
				isShowAll = !isShowAll ? true : false;
				show_more_img.setImageResource(R.drawable.goodsinfo_hide);
			}
		}
	};
	
	private OnClickListener showCommentOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (merchantInfoBeans!=null&&!TextUtils.isEmpty(merchantInfoBeans.getId())) {
				Intent intent = new Intent();
				intent.putExtra("merchant_id", merchantInfoBeans.getId());
				intent.setClass(getApplicationContext(), GoodsCommentListActivity.class);
				startActivity(intent);
			}else{
				showToast("暂无法查看该商铺相关评论");
			}
		}
	};

	/**
	 * Queues a request to remove this merchant from the user's collection. The parsed status is
	 * posted as message 14.
	 */
	public void deleteCollect() {
		if (manager != null) {
			manager.addTask(new Runnable() {
						public void run() {
							// Cleared first, so a failed request or unparsable reply reaches the
							// handler as null and shows the failure toast.
							delcallback = null;
							HttpUtil httpUtil = new HttpUtil();
							Map<String, String> pram = new HashMap<String, String>();
							pram.put("platform_id", getString(R.string.platform_id));
							pram.put("business_id", getString(R.string.business_id));
							pram.put("uid", SharePerfenceUtil.getUserInfo(getApplicationContext()).getId());
							pram.put("type", "1");
							// Removal sends the merchant as "id", while adding sends it as
							// "type_id". Type "1" marks the item as a merchant in both.
							pram.put("id", merchantId);
							String res = httpUtil.doPost( getString(R.string.ip)  +getString(R.string.delete_collect_url), pram);
							if (res != null && !"".equals(res)) {
								try {
									delcallback = Utils.analyCheck(res);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// The message is sent even when the request fails, so the handler
							// always gets a chance to stop the dialog.
							Message msg = Message.obtain();
							msg.obj = delcallback;
							msg.what = 14;
							handler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * Queues a request to add this merchant to the user's collection. The parsed status is posted
	 * as message 12.
	 */
	private void collect() {
		if (manager != null) {
			manager.addTask(new Runnable() {
						public void run() {
							callback = null;
							HttpUtil httpUtil = new HttpUtil();
							Map<String, String> pram = new HashMap<String, String>();
							pram.put("platform_id", getString(R.string.platform_id));
							pram.put("business_id", getString(R.string.business_id));
							pram.put("uid", SharePerfenceUtil.getUserInfo(getApplicationContext()).getId());
							pram.put("type_id", merchantId);
							pram.put("type", "1");
							String res = httpUtil.doPost( getString(R.string.ip) +getString(R.string.collect_url), pram);
							if (res != null && !"".equals(res)) {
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

	/**
	 * Asks whether to log in. The positive button opens LoginActivity, and the negative one only
	 * closes the dialog.
	 */
	public void loginAlertDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您还未登录，现在去登录吗？");
		builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(it);
			}
		});

		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Fetches the merchant's image list and posts it as message 11. If the reply is empty or fails
	 * to parse, imgBeans keeps its previous value, null on the first load.
	 */
	private void getImgData() {
		if (manager != null) {
			manager.addTask(new Runnable() {
						public void run() {
							HttpUtil httpUtil = new HttpUtil();
							Map<String, String> pram = new HashMap<String, String>();
							pram.put("platform_id", getString(R.string.platform_id));
							pram.put("business_id", getString(R.string.business_id));
							pram.put("type", "1");
							pram.put("type_id", merchantId);
							String res = httpUtil.doPost( getString(R.string.ip) + getString(R.string.get_fiel_url), pram);
							Log.i("wowo", "img" + res);
							if (res != null && !"".equals(res)) {
								try {
									imgBeans = Utils.analyImgBean(res);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Message msg = Message.obtain();
							msg.obj = imgBeans;
							msg.what = 11;
							handler.sendMessage(msg);
						}
					});
		}
	}

	/** 网络请求 */
	private void getNetData() {
		// Loads the merchant details and posts them as message 1000. The same stale-value rule
		// applies: on failure, merchantInfoBeans keeps its earlier value.
		if (manager != null) {
			manager.addTask(new Runnable() {
						public void run() {
							HttpUtil httpUtil = new HttpUtil();
							Map<String, String> pram = new HashMap<String, String>();
							pram.put("platform_id", getString(R.string.platform_id));
							pram.put("business_id", getString(R.string.business_id));
							pram.put("id", merchantId);
							// The user id is sent only when one is stored, so an anonymous
							// visitor's request carries no uid.
							if (!"".equals(SharePerfenceUtil.getUserInfo(getApplicationContext()).getId()) && SharePerfenceUtil.getUserInfo(getApplicationContext()).getId() != null) {
								pram.put("uid", SharePerfenceUtil.getUserInfo(getApplicationContext()).getId());
							}
							String res = httpUtil.doPost(
									getString(R.string.ip)+ getString(R.string.subbranch_info_url), pram);
							if (res != null && !"".equals(res)) {
								try {
									merchantInfoBeans = Utils.analyMerchantInfo(res);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Message msg = Message.obtain();
							msg.obj = merchantInfoBeans;
							msg.what = 1000;
							handler.sendMessage(msg);
						}
					});
		}
	}
	
	/**
	 * Loads the merchant's goods and posts them as message 13. This request identifies the
	 * merchant by "e_uid" rather than "id".
	 */
	private void getGoodsData() {
		if (manager != null) {
			manager.addTask(new Runnable() {
						public void run() {
							HttpUtil httpUtil = new HttpUtil();
							Map<String, String> pram = new HashMap<String, String>();
							pram.put("platform_id", getString(R.string.platform_id));
							pram.put("business_id", getString(R.string.business_id));
							pram.put("e_uid", merchantId);
							pram.put("type","1");
							String res = httpUtil.doPost( getString(R.string.ip) + getString(R.string.goods_list_url), pram);
							Log.i("wowo", "t" + res);
							if (res != null && !"".equals(res)) {
								try {
									goodsListBeans = Utils.analyGoodsList(res);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Message msg = Message.obtain();
							msg.obj = goodsListBeans;
							msg.what = 13;
							handler.sendMessage(msg);
						}
					});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the pool reference makes any later request method queue nothing. Tasks already
		// queued are not cancelled here.
		manager=null;
	}
}
