/*
 * Shows the detail page for one information item whose id arrives as the intent extra
 * "information_id", with its text, an image pager with dot indicators and a collect toggle. When a
 * network is available, onCreate queues two POST requests on the shared thread pool, one for the
 * text details and one for the image list. Each worker parses its response into a field and posts
 * a Message that the main-thread handler turns into view updates. A collect click checks for a
 * logged-in user, then queues a collect or delete request depending on the shared `collect` flag;
 * the results come back as what 12 or 13. init must run before any request, because the handler
 * writes to the views it finds, and getIntentData must run before the requests so that
 * information_id is set.
 */
package com.renrorio.snly.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.MypageAdapter;
import com.renrorio.snly.beans.ImgBean;
import com.renrorio.snly.beans.InformationBean;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.ImageUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.StringUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;
import com.renrorio.snly.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 资讯详情页面
 */
public class InformationInfoActivity extends StsActivity {
	/**
	 * 标题头返回按钮
	 */
	ImageView back_img_id;

	/**
	 * 收藏按钮
	 */
	ImageView information_collect;
	/**
	 * 标题
	 */
	TextView page_title;
	/**
	 * 阅读数目
	 */
	TextView comment;

	/**
	 * 滚动显示的图片
	 */
	MyViewPager information_viewpager;

	/**
	 * 线程池管理器
	 */
	ThreadPoolManager manager;

	/**
	 * 显示滚动图片的布局
	 */
	LinearLayout layout_show_img;
	/**
	 * 网络连接提示布局
	 */
	RelativeLayout show_noNetwork;
	/**
	 * 点击重试按钮
	 */
	TextView update_data;

	/**
	 * 信息名称
	 */
	TextView information_info_name;
	/**
	 * 信息内容
	 */
	TextView information_info_content;
	/**
	 * 信息时间
	 */
	TextView information_info_time;

	/**
	 * 滚动显示的视图
	 */
	ArrayList<View> viewlist;

	/**
	 * 用来显示轮转图个数的布局
	 */
	ViewGroup group;

	/**
	 * 轮播图显示点
	 */
	ImageView textView;
	/**
	 * 图片View组
	 */
	ImageView[] textViews;
	/**
	 * 收藏请求的返回结果
	 */
	String callback;
	/**
	 * 取消收藏请求的返回结果
	 */
	String delcallback;
	/**
	 * 是否已经收藏的标记
	 * "1"：已经收藏
	 * "2"：未收藏
	 */
	String collect;
	/**
	 * 请求数据错误或为空提示
	 */
	String reture;

	/**
	 * 传递过来的信息ID
	 */
	String information_id;
	/**
	 * 传递过来的信息内容
	 */
	String content;

	/**
	 * 信息详情实体类
	 */
	InformationBean informationInfoBean;
	/**
	 * 图片实体类
	 */
	List<ImgBean> imgBeans;

	/**
	 * 主线程更新ui的handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// Dispatches on msg.what: 1000 for details, 11 for the image list, 0 for a delayed
		// progress close, 12 for the collect result and 13 for the delete result.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			/**
			 * 请求信息正确
			 */
			case 1000:
				// A null bean, as sent when no response was parsed on first load, shows the
				// no-data toast instead of filling the views; the progress dialog closes either
				// way.
				informationInfoBean = (InformationBean) msg.obj;
				if (null != informationInfoBean && 
						!"".equals(informationInfoBean)) {
					showText();
				} else {
					showToast(getString(R.string.not_hint_data));
				}
				stopProgressDialog();
				break;
			/**
			 * 获取图片成功到这里
			 */
			case 11:
				// With one image the dot row is hidden, since there is nothing to page through.
				// Example: 3 images make the group visible and setPoint adds 3 dots with the first
				// one highlighted. A null or empty list hides the whole image area.
				imgBeans = (List<ImgBean>) msg.obj;
				if (null != imgBeans && 
						imgBeans.size() != 0) {
					if (imgBeans.size() == 1) {
						group.setVisibility(View.GONE);
					}else {
						group.setVisibility(View.VISIBLE);
					}
					// The page listener set here reads textViews, which setPoint fills right after
					// in this same message, before any swipe can fire the listener.
					initviewpage();
					setPoint();
				}else {
					layout_show_img.setVisibility(View.GONE);
					group.setVisibility(View.GONE);
				}
				break;
			/**
			 * 关闭进度框
			 */
			case 0:
				// Closes the dialog after 500 ms; Timer runs the task on its own thread, not the
				// main thread.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						stopProgressDialog();
					}
				}, 500);
				break;
			/**
			 * 收藏结果
			 * "1"：收藏成功
			 * "2"：已收藏，改为取消收藏
			 */
			case 12:
				callback = (String) msg.obj;
				// "2" means the item is already collected, so a delete request is queued and its
				// outcome arrives later as what 13. Any other value, including null from a failed
				// request, shows the failure toast.
				if ("1".equals(callback)) {
					showToast(getString(R.string.collect_successd));
					collect = "1";
					information_collect.setBackgroundResource(R.drawable.collect1);
				}else if ("2".equals(callback)) {
					deleteCollect();
				}else {
					showToast(getString(R.string.collect_fial));
				}
				stopProgressDialog();
				break;
			/**
			 * 取消收藏结果
			 * "1"：取消收藏成功
			 */
			case 13:
				delcallback = (String) msg.obj;
				// On success collect becomes "2", so the next click sends a collect request again.
				if ("1".equals(delcallback)) {
					showToast(getString(R.string.cancelcollect_successd));
					collect = "2";
					information_collect.setBackgroundResource(R.drawable.collect2);
				}else {
					showToast(getString(R.string.cancelcollect_fial));
				}
				stopProgressDialog();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the push library informed that the activity is in the foreground; it is paired
		// with the onPause call below.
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
		setContentView(R.layout.information_info);
		manager = ThreadPoolManager.getInstance();
		init();
		/**
		 * 判断有无网络连接
		 */
		if (isNetworkConnected(getApplicationContext())) {
			startProgressDialog();
			show_noNetwork.setVisibility(View.GONE);
			information_collect.setEnabled(true);
			getIntentData();
			getNetData();
			getImgData();
		} else {
			// 没有网络连接
			information_collect.setEnabled(false);
			show_noNetwork.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取传递过来的id
	 */
	private void getIntentData() {
		// A missing extra leaves information_id null, and that null is then put into each request
		// map as the item id.
		information_id = getIntent().getStringExtra("information_id");
	}

	/**
	 * 初始化页面
	 */
	private void init() {
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		// The header's search_img_id view serves as the collect button on this page.
		information_collect = (ImageView) findViewById(R.id.search_img_id);
		manager = ThreadPoolManager.getInstance();
		group = (ViewGroup) findViewById(R.id.information_viewGroup);
		information_viewpager = (MyViewPager) findViewById(R.id.information_viewpager);
		information_info_name = (TextView) findViewById(R.id.information_info_name);
		information_info_content = (TextView) findViewById(R.id.information_info_content);
		information_info_time = (TextView) findViewById(R.id.information_info_attribute);
		layout_show_img = (LinearLayout) findViewById(R.id.layout_show_img);
		show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data = (TextView) findViewById(R.id.update_data);
		// setEvent needs the views looked up above to be non-null.
		setEvent();
	}

	/**
	 * 给控件设置内容
	 */
	private void showText() {
		information_info_name.setText(informationInfoBean.getTitle());

		// Only "1" counts as collected; any other value from the server shows the uncollected
		// icon.
		collect = informationInfoBean.getCollect();// 是否被收藏
		// The four leading spaces indent the first line of the content paragraph.
		information_info_content.setText("    "
				+ informationInfoBean.getContent());

		information_info_time.setText(StringUtil.pareData(informationInfoBean
				.getTime()));

		if ("1".equals(collect)) {
			information_collect.setBackgroundResource(R.drawable.collect1);
		} else {
			information_collect.setBackgroundResource(R.drawable.collect2);
		}

		// The collect listener is attached only here, so the button does nothing until the details
		// have loaded.
		information_collect.setOnClickListener(collectOnClickListener);
	}

	/**
	 * 给控件绑定事件
	 */
	private void setEvent() {
		back_img_id.setOnClickListener(backOnClickListener);
		update_data.setOnClickListener(updateOnClickListener);
		page_title.setText(getString(R.string.information_info_title));
	}

	/**
	 * 点击返回
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			InformationInfoActivity.this.finish();
		}
	};
	/**
	 * 点击加载重试
	 */
	private View.OnClickListener updateOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The dialog starts before the network check, so the offline branch sends what 0 to
			// close it after the delay.
			startProgressDialog();
			if (isNetworkConnected(getApplicationContext())) {
				show_noNetwork.setVisibility(View.GONE);
				information_collect.setEnabled(true);
				getIntentData();
				getNetData();
				getImgData();
			} else {
				information_collect.setEnabled(false);
				show_noNetwork.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * 点击收藏或取消收藏
	 */
	private View.OnClickListener collectOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			String uid = SharePerfenceUtil.getUserInfo(getApplicationContext())
					.getId();
			/**
			 * 判断用户是否登录
			 */
			if ("".equals(uid) || uid == null) {
				loginAlertDialog();
			} else {
				/**
				 * "1"：已收藏 该按钮的点击为取消收藏
				 */
				if ("1".equals(collect)) {
					deleteCollect();// 取消收藏
				} else {
					collect();// 收藏
				}
			}
		}
	};

	/**
	 * 删除收藏
	 */
	public void deleteCollect() {
		// manager is set to null in onDestroy, so no request is queued after that point.
		if (manager != null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					// Reset first, so a missing or unparsable response reaches the handler as null
					// and is reported as failure.
					delcallback = null;
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("business_id", getString(R.string.business_id));
					pram.put("uid",
							SharePerfenceUtil.getUserInfo(getApplicationContext())
									.getId());
					// The delete request sends the item under "id", while the collect request
					// sends it under "type_id"; both use type "3".
					pram.put("type", "3");
					pram.put("id", information_id);
					String res = httpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.delete_collect_url)),
							pram);
					if (null != res && !"".equals(res)) {
						try {
							// analyCheck turns the response into the result code; a JSONException
							// leaves delcallback null.
							delcallback = Utils.analyCheck(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Message msg = Message.obtain();
					msg.obj = delcallback;
					msg.what = 13;
					// The handler was created on the main thread, so the result is applied to the
					// views there.
					handler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * 将信息添加到收藏中
	 */
	private void collect() {
		if (manager != null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					// Reset so a failed request is reported as failure by the what 12 branch.
					callback = null;
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("business_id", getString(R.string.business_id));
					pram.put("uid",
							SharePerfenceUtil.getUserInfo(getApplicationContext())
									.getId());
					pram.put("type_id", information_id);
					pram.put("type", "3");
					String res = httpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.collect_url)), pram);
					if (null != res) {
						try {
							if (!"".equals(res)) {
								// An empty response skips parsing and leaves callback null.
								callback = Utils.analyCheck(res);
							}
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
	 * 若用户未登录，提示用户登录弹框
	 */
	public void loginAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您还未登录，现在去登录吗？");
		builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the login screen on top of this page without finishing it.
				Intent it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(it);
			}
		});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 动态添加点
	 */
	private void setPoint() {
		// Builds one dot per image, with 10 px of padding on each side, and highlights dot 0 to
		// match the pager's first page.
		textViews = new ImageView[imgBeans.size()];
		for (int i = 0; i < imgBeans.size(); i++) {
			textView = new ImageView(InformationInfoActivity.this);
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
	 * 将图片加载到viewPager中
	 */
	private void initviewpage() {
		viewlist = new ArrayList<View>();

		/**
		 * 加载缓存图片
		 */
		for (int i = 0; i < imgBeans.size(); i++) {
			// The cache file name is the md5 of the remote path. The same string is set as the
			// view's tag so the async callback can find this view.
			String path = Constant.IMG_CACHE_PATH + ImageUtil.md5(imgBeans.get(i).getPath());
			ImageView view = new ImageView(getApplicationContext());
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(layout);
			view.setTag(path);

			// A non-null return is shown at once; otherwise the placeholder stays. The callback
			// sets whatever non-null bitmap it is given on the view that carries the tag.
			Bitmap map = ImageUtil.loadImage(path, imgBeans.get(i).getPath(),
					new ImageUtil.ImageCallback() {

						@Override
						public void loadImage(Bitmap bitmap, String imagePath) {
							// findViewWithTag on the view itself returns that view when its own
							// tag equals path.
							ImageView iview = (ImageView) view
									.findViewWithTag(path);
							if (null != bitmap) {
								iview.setScaleType(ImageView.ScaleType.FIT_XY);
								iview.setImageBitmap(bitmap);
							}
						}
					});

			if (null != map) { // 缓存中存在该图片
				view.setImageBitmap(map);
			} else {
				view.setImageResource(R.drawable.nopicture);
			}
			viewlist.add(view);
		}
		MypageAdapter adapter = new MypageAdapter(viewlist);
		information_viewpager.setAdapter(adapter);

		information_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Highlights the selected dot and resets all the others. Example: selecting page 2
				// of 3 sets dot 2 to yes and dots 0 and 1 to no.
				for (int i = 0; i < textViews.length; i++) {
					textViews[arg0].setImageResource(R.drawable.img_point_yes);
					if (arg0 != i) {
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
	 * 从网络添加数据
	 */
	private void getNetData() {

		if (manager != null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("business_id", getString(R.string.business_id));
					pram.put("id", information_id);
					// The uid is added only for a logged-in user, which lets the response's
					// collect value reflect that user.
					if (!("".equals(SharePerfenceUtil.getUserInfo(
							getApplicationContext()).getId()))
							&& SharePerfenceUtil.getUserInfo(
									getApplicationContext()).getId() != null) {
						pram.put("uid", SharePerfenceUtil.getUserInfo(
								getApplicationContext()).getId());
					}
					String res = httpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.dynamic_info_url)), pram);// 资讯详情接口
					if (null != res) {
						try {
							if (!"".equals(res)) {
								// The parsed bean is sent as msg.obj with what 1000; an empty
								// response or a parse error skips this assignment.
								informationInfoBean = Utils
										.analyInformation(res);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Message msg = Message.obtain();
					msg.obj = informationInfoBean;
					msg.what = 1000;
					handler.sendMessage(msg);
				}
			});
		}

	}

	/**
	 * 从网络获取图片列表
	 */
	private void getImgData() {

		if (manager != null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("business_id", getString(R.string.business_id));
					pram.put("type", "3");
					pram.put("type_id", information_id);
					String res = httpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.get_fiel_url)), pram);
					if (null != res) {
						try {
							if (!"".equals(res)) {
								// The parsed list is sent as what 11, where it drives both the
								// pager and the dots.
								imgBeans = Utils.analyImgBean(res);
							}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once manager is null, every method that checks it queues nothing more.
		manager = null;
	}

}
