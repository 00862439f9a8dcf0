/*
 * Shows a paged list of information items with pull-to-refresh, load-more and category filtering.
 * Requests run on the shared ThreadPoolManager and post their results to the handler, which sets
 * up the adapter and list state on the UI thread. Each list request carries a tag (1 first load or
 * category change, 2 refresh, 3 next page) that decides whether the list is replaced or extended.
 * Fetched lists and categories are cached in InformationSqliteHelper, and that cache fills the
 * screen when there is no network. A category pop-up answers with a "classical" broadcast that
 * reloads the list with a class filter.
 */
package com.renrorio.snly.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.InformationListAdapter;
import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.beans.InformationBean;
import com.renrorio.snly.db.InformationSqliteHelper;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.StringUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;
import com.renrorio.snly.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Registers itself as the XListView listener, so pull and load-more gestures call onRefresh and
 * onLoadMore.
 */
public class InformationActivity extends StsActivity implements XListView.IXListViewListener {

    ImageView back_img_id;
    TextView page_title;//标题
    private ImageView fenlei;//分类
    private XListView listView;//列表
    /**
     * Static, so the handler and the item click listener all use this one class-level reference.
     */
    private static InformationListAdapter adapter;

    /**
     * Current page number sent as now_page; reset to 0 on refresh or category change and raised by
     * one on each load-more.
     */
    private int offset = 0;
    /**
     * Page size sent as page_num on every list request.
     */
    private int count = 10;
    /**
     * Category list; filled by the background request or the cache and passed to the category
     * pop-up.
     */
    List<ClassBeans> classBeans = new ArrayList<ClassBeans>();
    /**
     * Request parameters reused across calls, so a class filter set by a category choice also
     * stays in later refresh and load-more requests.
     */
    Map<String,String> currentMap = new HashMap<String, String>();
	RelativeLayout show_noData,show_noNetwork;//没有数据的背景
	LinearLayout llay_version_id;
	TextView update_data;//刷新
    InformationSqliteHelper sqliteHelper;
	ThreadPoolManager manager;
	List<InformationBean> tempinformationBeans;
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(InformationActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(InformationActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
        // The pool must be obtained before init and any request, because getInforClassList and
        // fullDate queue work on it.
        manager = ThreadPoolManager.getInstance();
		init();
		registerBoradcastReceiver();
		//如果有网络
		if(isNetworkConnected(getApplicationContext())){
			startProgressDialog();
			show_noNetwork.setVisibility(View.GONE);
			getInforClassList();
			currentMap.put("platform_id",getString(R.string.platform_id));
			currentMap.put("business_id", getString(R.string.business_id));
			currentMap.put("now_page", "0");
			currentMap.put("page_num", String.valueOf(count));
			fullDate(1,currentMap);
		}else{
			//从数据库获取数据
			classBeans = sqliteHelper.getInformationClass();
			if(sqliteHelper.getInformationList().size()>0){
				show_noNetwork.setVisibility(View.GONE);
				adapter = new InformationListAdapter(getApplicationContext(), sqliteHelper.getInformationList());
				listView.setAdapter(adapter);
			}else{
				show_noNetwork.setVisibility(View.VISIBLE);
			}
		}
	}
	private void init(){
		back_img_id = (ImageView)findViewById(R.id.back_img_id);
		page_title = (TextView)findViewById(R.id.page_title);
		listView = (XListView)findViewById(R.id.dynamic_listView);
		fenlei = (ImageView)findViewById(R.id.search_img_id);
		fenlei.setBackgroundResource(R.drawable.info_list_class_btn);
		sqliteHelper = new InformationSqliteHelper(this);
		show_noData = (RelativeLayout)findViewById(R.id.show_noData);
		show_noNetwork = (RelativeLayout)findViewById(R.id.show_noNetwork);
		update_data = (TextView)findViewById(R.id.update_data);
		llay_version_id = (LinearLayout)findViewById(R.id.llay_version_id);
		setEvent();
	}
	/**
	 * 设置事件
	 */
	private void setEvent(){
		page_title.setText(getString(R.string.information_title));
		listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
		fenlei.setVisibility(View.VISIBLE);
		fenlei.setOnClickListener(fenleiClickListener);
		update_data.setOnClickListener(updateClickListener);
		listView.setOnItemClickListener(listOnItemClickListener);
	}
	private View.OnClickListener fenleiClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The pop-up opens only when categories exist; "1" is the type that the broadcast
			// receiver acts on, and zixunindex marks the current choice.
			if(!"".equals(classBeans)&&classBeans.size()!=0)
			showClassPop(findViewById(R.id.page_title_1),classBeans,"1",zixunindex);
		}
	};
	private View.OnClickListener updateClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Same path as onCreate, but it also closes the dialog on both offline branches, the
			// empty-cache one after a 500 ms delay via message 0.
			startProgressDialog();
			//如果有网络
			if(isNetworkConnected(getApplicationContext())){
				show_noNetwork.setVisibility(View.GONE);
				getInforClassList();
				currentMap.put("platform_id",getString(R.string.platform_id));
				currentMap.put("business_id", getString(R.string.business_id));
				currentMap.put("now_page", "0");
				currentMap.put("page_num", String.valueOf(count));
				fullDate(1,currentMap);
			}else{
				//从数据库获取数据
				classBeans = sqliteHelper.getInformationClass();
				if(sqliteHelper.getInformationList().size()>0){
					show_noNetwork.setVisibility(View.GONE);
					adapter = new InformationListAdapter(getApplicationContext(), sqliteHelper.getInformationList());
					listView.setAdapter(adapter);
					stopProgressDialog();
				}else{
					show_noNetwork.setVisibility(View.VISIBLE);
					handler.sendEmptyMessage(0);
				}
			}
		}
	};
	/**
	 * 获取分类列表
	 */
	private void getInforClassList(){
        // Skipped once onDestroy has set manager to null.
        if (manager != null) {
            manager.addTask(new Runnable() {
                @Override
                public void run() {
                    HttpUtil httpUtil = new HttpUtil();
                    Map<String, String> pram = new HashMap<String, String>();
                    pram.put("business_id",InformationActivity.this.getString(R.string.business_id));
                    pram.put("platform_id", InformationActivity.this.getString(R.string.platform_id));
                    String res = httpUtil.doPost(InformationActivity.this.getString(R.string.ip).concat(
                            InformationActivity.this.getString(R.string.getInforClassList_url)), pram);
                    if (res != null) {
                        try {
                            if (!"".equals(res)) {
                                // Runs on a pool thread and assigns the field directly; on a null
                                // response, empty response or parse error the old list is kept and
                                // still sent on.
                                classBeans = Utils.analygetInforClassList(res, "getInforClassList");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Message 1000 makes the UI thread save classBeans to the database; the
                    // handler reads the field, not msg.obj.
                    Message msg = Message.obtain();
                    msg.obj = classBeans;
                    msg.what = 1000;
                    handler.sendMessage(msg);
                }
            });
        }
	}
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("classical");
        // Listens for the "classical" action sent after a category is picked; unregistered in
        // onDestroy.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        if(manager!=null){
            // Dropping the pool reference stops later category fetches from being queued.
            manager = null;
        }
    }
	//更新界面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:// 关闭进度条
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						stopProgressDialog();
					}
				}, 500);// 0.5秒之后关闭进度条
				break;
			// arg1 carries the tag given to fullDate and decides how a result is shown.
			case 100://_tag 1弹框显示 2下拉重新加载3是点击加载更多
				List<InformationBean> result = (List<InformationBean>) msg.obj;
				final int tag = msg.arg1;
				Log.i("wowo", "tag"+tag);
				if (result != null && result.size() != 0) {
					show_noData.setVisibility(View.GONE);
					llay_version_id.setVisibility(View.VISIBLE);
					// Refresh replaces the adapter with the new first page.
					if(tag==2){//下拉重新加载
						adapter = new InformationListAdapter(getApplicationContext(),result);
						listView.setAdapter(adapter);
						onLoad();
					}else if(tag==1){//第一次弹出框
						if(result.size()!=0&&result!=null){
							adapter = new InformationListAdapter(getApplicationContext(),result);
							listView.setAdapter(adapter);
							stopProgressDialog();
							onLoad();
						}else{
							adapter = new InformationListAdapter(getApplicationContext(),null);
							listView.setAdapter(adapter);
						}
					}else if(tag==3){//点击加载更多
						// Load-more appends the page to the existing adapter; it does nothing if
						// no adapter exists yet.
						if(adapter!=null){
							adapter.setMoreMerchantInfo(result);
							adapter.notifyDataSetChanged();
							onLoad();
						}
					}
				}else{
					Log.i("wowo", "t");
					// Empty result: refresh and load-more only show a toast and stop their
					// indicators, while a first load shows the no-data view and clears the list.
					if(tag==2){
						showToast(getString(R.string.goods_not_data));
						onLoad();
					}else if(tag==3){
						showToast(getString(R.string.goods_not_more_data));
						onLoad();
					}else{
						show_noData.setVisibility(View.VISIBLE);
						llay_version_id.setVisibility(View.GONE);
						stopProgressDialog();
						listView.setAdapter(null);
					}
				}
				break;
			case 1000://获取信息分类
				// Saves categories only when the list is non-null and non-empty.
				if(classBeans!=null&&!"".equals(classBeans)&&classBeans.size()!=0){
					sqliteHelper.addInformationClass(classBeans);
				}
				break;
			default:break;
			}
		}
	};
	//获取信息列表
	private void fullDate(final int tag, final Map<String, String> map) {
        // Runs the request on a pool thread; its result always reaches the UI through message 100.
        manager.addTask(new Runnable() {
            @Override
            public void run() {
                try{
                    HttpUtil httpUtil = new HttpUtil();
                    String res = httpUtil.doPost(getString(R.string.ip).concat(
                            getString(R.string.dynamic_list_url)), map);
                    // Stays null when the response is null or empty or fails to parse, which the
                    // handler treats as an empty result.
                    List<InformationBean> informationBeans = null;
                    if (res != null) {
                        try {
                            if (!"".equals(res)) {
                                informationBeans = Utils.analyInformationList(res);
                                // Each parsed page is written to the cache used by the offline
                                // path.
                                sqliteHelper.addInformationList(informationBeans);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    Message message = handler.obtainMessage();
                    message.what = 100;
                    message.arg1 = tag;
                    message.obj = informationBeans;
                    handler.sendMessage(message);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}
	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is skipped and the rest shifted by one, so list position 1 opens adapter
			// item 0.
			if(position-1>-1){
				InformationBean informationBean = (InformationBean) adapter.getItem(position-1);
				Intent in = new Intent(getApplicationContext(), InformationInfoActivity.class);
				in.putExtra("information_id", informationBean.getId());
				startActivity(in);
			}
		}
	};
	@Override
	public void onRefresh() {
		// Starts again from page 0 with tag 2, keeping any class filter already in currentMap.
		offset = 0;
		if(isNetworkConnected(getApplicationContext())){
			currentMap.put("platform_id",getString(R.string.platform_id));
			currentMap.put("business_id", getString(R.string.business_id));
			currentMap.put("now_page", String.valueOf(0));
			currentMap.put("page_num", String.valueOf(count));
			fullDate(2,currentMap);
		}else{
			listView.stopRefresh();
			showToast(getString(R.string.net_work_not_use));
		}
	}
	@Override
	public void onLoadMore() {
		if(isNetworkConnected(getApplicationContext())){
			// The page number is raised before the request, so the first load-more asks for
			// now_page 1.
			offset++;
			currentMap.put("platform_id", getString(R.string.platform_id));
			currentMap.put("business_id", getString(R.string.business_id));
			currentMap.put("now_page", ""+offset);
			currentMap.put("page_num", ""+count);
			fullDate(3, currentMap);
		}else{
			listView.stopLoadMore();
			showToast(getString(R.string.net_work_not_use));
		}
	}
	//当前选中的分类位置
	int zixunindex = -1;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press calls exitSystem and consumes the event instead of just finishing this
		// screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitSystem();// 退出程序
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 停止刷新任务 并显示此刷新任务的时间
	 */
	private void onLoad() {
		// Stops both indicators, because either gesture may have started the request.
		listView.stopRefresh();
		listView.stopLoadMore();
		long time = SharePerfenceUtil.getUpdateTime(
				getApplicationContext(),"3");//获取到上次更新时间
		long nowTime = System.currentTimeMillis();
		// The stored time is shown only if it is more than 3 minutes (180000 ms) old; otherwise
		// the label reads "刚刚". For example, 200000 ms ago shows the formatted time.
		if (nowTime - time > 3 * 60 * 1000L) {// 如果更新时间距离现在大于3分钟，则显示此时间和此时时间的更新时间，否则显示“刚刚”
			listView.setRefreshTime(StringUtil.pareHMSData(time));
		} else {
			listView.setRefreshTime("刚刚");
		}
		// Saves under key "3" so the next refresh compares against this moment.
		SharePerfenceUtil.setUpdateTime(getApplicationContext(),
				System.currentTimeMillis(),"3");//存储本次更新时间
	}
	//监听分类选择广播，按所选分类重新加载列表
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("classical")) {
				startProgressDialog();
				String type = intent.getStringExtra("type");
				// Only type "1" reloads the list; other types still open the progress dialog and
				// leave it showing.
				if("1".equals(type)){
					String id = intent.getStringExtra("id");
					// The selected index changes only when the broadcast carries one, so the
					// pop-up can mark it next time.
					if(intent.hasExtra("index"))
					zixunindex = intent.getIntExtra("index", -1);
					// A fresh map drops the previous class filter before the new one is added.
					currentMap = new HashMap<String, String>();
					if(isNetworkConnected(getApplicationContext())){
						offset=0;
						currentMap.put("platform_id",getString(R.string.platform_id));
						currentMap.put("business_id", getString(R.string.business_id));
						currentMap.put("now_page", "0");
						// A null or empty id loads all categories without a class parameter.
						if (id!=null && !"".equals(id)) {
							currentMap.put("class", id);
						}
						currentMap.put("page_num", String.valueOf(count));
						fullDate(1, currentMap);
					}else{
						showToast(getString(R.string.net_work_not_use));
						stopProgressDialog();
					}
				}
				
			} 
		}
	};
}
