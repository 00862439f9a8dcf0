/*
 * Shows a paged list of goods fetched from a server, filtered by class, area and sort order, and
 * falls back to an SQLite cache when there is no network. Each list request is built in the shared
 * currentMap and run by fullDate on a ThreadPoolManager task. fullDate posts the parsed list to
 * handler as message 100, with a tag (1 fresh load, 2 pull-to-refresh, 3 load more) that decides
 * whether the adapter is replaced or appended to. Filter choices arrive as broadcasts, update
 * classType, areaType or otherType, and call getData, which rebuilds currentMap from page 0. Class
 * and area lists are loaded by background tasks that also write them to the cache, and
 * refreshCityData copies per-city counts from the chosen class into areaClass before the area
 * popup opens.
 */
package com.renrorio.snly.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.GoodsListAdapter;
import com.renrorio.snly.beans.CityArea;
import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.beans.GoodsListBean;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.db.GoodsSqliteHelper;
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

import org.json.JSONException;

/**
 * Serves as the XListView listener for pull-to-refresh and load-more, and as the click listener
 * for the filter bar, the reload panel and the title button.
 */
public class BuyGoodsActivity extends StsActivity implements XListView.IXListViewListener,View.OnClickListener {

	private LinearLayout layout_area,layout_class,layout_other;
	
	TextView text_other, text_class, text_area,s_button_id;
	
	RelativeLayout show_noData, show_noNetwork, title_btn, layout_search;
	
	ThreadPoolManager manager;
	
	TextView update_data,page_title;
	
	ImageView back_img_id, search_img_id;
	
	LinearLayout llay_version_id;
	
	
	XListView listView;
	
	 /**
	  * Static, so it is shared by every instance of this activity. It is replaced on each fresh
	  * load or refresh, and the item click listener reads rows from it.
	  */
	 static GoodsListAdapter adapter;
	
	 EditText search_edt;
	 
	/**
	 * Page index sent as now_page. onRefresh and getData reset it to 0, and onLoadMore increments
	 * it before each request.
	 */
	private int offset = 0;
	/**
	 * Page size sent as page_num on every request.
	 */
	private int count = 10;
	
	/**
	 * Current filter state copied into currentMap. buyType stays "1" in this class, otherType
	 * starts at "0", and coordinates holds "lon,lat" once a location has been read.
	 */
	String title = "", buyType = "1", classType = "",areaType = "",otherType = "0",coordinates = "";
	/**
	 * Request parameters for the goods list. getData replaces the whole map, while the other paths
	 * change it in place, so keys they do not touch keep their previous values.
	 */
	Map<String, String> currentMap = new HashMap<String, String>();
	
	GoodsSqliteHelper sqliteHelper;

	// 分类
	List<ClassBeans> goodsClass = new ArrayList<ClassBeans>();
	
	// 区域
	List<ClassBeans> areaClass = new ArrayList<ClassBeans>();
	
	// 排序
	List<ClassBeans> other;
	
	/**
	 * isSearch records whether the title bar is in search mode and flips on each title button
	 * click. fromhome is true only when the starting intent carries a "fromhome" extra.
	 */
	boolean isSearch,fromhome,isBuyData,isSellData;
	
   /**
    * Also runs right after onCreate, so on first start both methods issue a fresh list request.
    */
   @Override
    protected void onResume() {
	super.onResume();
	JPushInterface.onResume(this);
	// When the stored update flag is set and the device is online, the class and area lists are
	// cleared and reloaded. getCityAreaList clears that flag inside its task.
	if(SharePerfenceUtil.getUpdateGoodsData(getApplicationContext())&&isNetworkConnected(getApplicationContext())//
		){
	    areaClass = new ArrayList<ClassBeans>();
	    goodsClass = new ArrayList<ClassBeans>();
	    getCityAreaList();
	    getGoodsSubClassList();
	}
	// Labels the area filter with the chosen city's name, or with the default city string when no
	// city is chosen or its name is empty.
	if(SharePerfenceUtil.getChooseTargetCity(getApplicationContext())!=null&& //
		!TextUtils.isEmpty(SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getName())){
	    text_area.setText(SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getName());
	}else{
	    text_area.setText(getString(R.string.uses_city));
	}
	// The online path starts the progress dialog; handler stops it once the tag 1 result arrives.
	if (isNetworkConnected(getApplicationContext())) {
	    startProgressDialog();
	    getGoodsSubClassList();
	    getCityAreaList();
	    show_noNetwork.setVisibility(View.GONE);
	    currentMap.put("platform_id", getString(R.string.platform_id));
	    currentMap.put("type", buyType);
	    currentMap.put("business_id", getString(R.string.business_id));
	    currentMap.put("now_page", "0");
	    currentMap.put("order", otherType);
	    currentMap.put("page_num", String.valueOf(count));
	    try {
		// Any exception while reading the location is only printed, which leaves coordinates
		// unchanged. When both parts are empty the string is just "," and is not sent.
		coordinates = SharePerfenceUtil
			.getLocationInfo(getApplicationContext())
			.getLon()
			+ ","
			+ SharePerfenceUtil.getLocationInfo(getApplicationContext())
				.getLat();
		if (!(",").equals(coordinates)) {
		    currentMap.put("coordinates", coordinates);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    if (!"".equals(classType) && classType != null) {
		currentMap.put("cid", classType);
	    }
	    // getData builds a new currentMap from the filter fields and requests page 0 with tag 1.
	    getData();
	} else {//
	    // Offline path: the class list, area list and goods rows all come from the SQLite cache.
	    // The no-network panel shows only when no cached goods exist.
	    goodsClass = sqliteHelper.getGoodsClass();
	    areaClass = sqliteHelper.getArea();
	    if (sqliteHelper.getGoodsList().size() > 0) {
		show_noNetwork.setVisibility(View.GONE);
		adapter = new GoodsListAdapter(getApplicationContext(),
			sqliteHelper.getGoodsList());
		listView.setAdapter(adapter);
	    } else {
		show_noNetwork.setVisibility(View.VISIBLE);
	    }
	    stopProgressDialog();
	}
    }
   
   @Override
   protected void onPause() {
       super.onPause();
       JPushInterface.onPause(this);
   }
    /**
     * Order matters here. getIntentData sets title and classType before initView, because setEvent
     * writes the title and reads the location, and the receivers are registered before any request
     * is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.goods_list);
	manager = ThreadPoolManager.getInstance();
	getIntentData();
	initView();
	initClass();
	registerBoradcastReceiver();
	if (isNetworkConnected(getApplicationContext())) {
	    startProgressDialog();
	    getGoodsSubClassList();
	    getCityAreaList();
	    show_noNetwork.setVisibility(View.GONE);
	    currentMap.put("platform_id", getString(R.string.platform_id));
	    currentMap.put("type", buyType);
	    currentMap.put("business_id", getString(R.string.business_id));
	    if (classType != null && !"".equals(classType)) {
			currentMap.put("cid", classType);
		}
	    currentMap.put("now_page", "0");
	    currentMap.put("page_num", String.valueOf(count));
	    currentMap.put("order", otherType);
	    if (classType != null && !"".equals(classType)) {
			currentMap.put("cid", classType);
	    }
	    if (coordinates != null && !"".equals(coordinates)) {
			currentMap.put("coordinates", coordinates);
	    }
	    // City comes from the chosen target city's id when it is present. Otherwise a fixed id is
	    // used.
	    if (SharePerfenceUtil.getChooseTargetCity(getApplicationContext())!=null&&//
	    	!TextUtils.isEmpty(SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getId())) {
			currentMap.put("city", SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getId());
		} else {
			currentMap.put("city", "43");
		}
	    // Tag 1 makes handler replace the adapter and close the progress dialog.
	    fullDate(1, currentMap);
	} else {
	    show_noNetwork.setVisibility(View.VISIBLE);
	    stopProgressDialog();
	}
    }
    /**
     * Static Constant values are applied first, then any "id" and "name" intent extras override
     * them. fromhome is reset on each call and set only by the intent extra.
     */
    private void getIntentData(){
	fromhome = false;
	if(Constant.fromhome){
	    if(!Constant.id.equals("")){
		classType = Constant.id;
		// classindex is also the selection passed to the class popup, so a class chosen on the
		// home screen appears preselected.
		classindex = Constant.categoryindex;
	    }
	    title = Constant.name;
	}
	    Intent in = getIntent();
	    if(in.hasExtra("id")){
		classType = getIntent().getStringExtra("id");
	    }
	    if(in.hasExtra("name")){
		title = getIntent().getStringExtra("name");
	    }
	    if(in.hasExtra("fromhome")){
		fromhome  = true;
	    }
    }
    
    /**
     * Builds the sort options from a string array resource. Only names are set, so each option is
     * identified by its position in the list.
     */
    private void initClass() {
    other = new ArrayList<ClassBeans>() ;

		String[] str = getResources().getStringArray(R.array.orderlist) ;

		for (int i = 0; i < str.length; i++) {

		    ClassBeans temp = new ClassBeans();

	    temp.setName(str[i]);

	    other.add(temp);
	}
	}

    
    /**
     * Creates the SQLite helper along with the views. onResume and handler rely on it, so this
     * method must run in onCreate before either of them.
     */
    private void initView(){
	page_title = (TextView) findViewById(R.id.page_title);
	back_img_id = (ImageView) findViewById(R.id.back_img_id);
	listView = (XListView) findViewById(R.id.goods_listView);
	layout_class = (LinearLayout) findViewById(R.id.layout_class);
	layout_area = (LinearLayout) findViewById(R.id.layout_area);
	layout_other = (LinearLayout) findViewById(R.id.layout_other);
	text_class = (TextView) findViewById(R.id.text_class);
	text_area = (TextView) findViewById(R.id.text_area);
	text_other = (TextView) findViewById(R.id.text_other);
	sqliteHelper = new GoodsSqliteHelper(this);
	show_noData = (RelativeLayout) findViewById(R.id.show_noData);
	show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
	update_data = (TextView) findViewById(R.id.update_data);
	llay_version_id = (LinearLayout) findViewById(R.id.llay_version_id);
	title_btn = (RelativeLayout) findViewById(R.id.title_btn);
	layout_search = (RelativeLayout) findViewById(R.id.layout_search);
	search_img_id = (ImageView) findViewById(R.id.search_img_id);
	s_button_id = (TextView) findViewById(R.id.s_button_id);
	search_edt = (EditText) findViewById(R.id.search_edt);
	setEvent();
    }
    
    /**
     * Reads the location here, so onCreate can add coordinates to its first request.
     */
    private void setEvent(){
	page_title.setText(getString(R.string.goods_title));
	// Load-more is enabled, so reaching the bottom calls onLoadMore.
	listView.setPullLoadEnable(true);
	listView.setXListViewListener(this);
	listView.setOnItemClickListener(listOnItemClickListener);
	layout_class.setOnClickListener(this);
	layout_area.setOnClickListener(this);
	layout_other.setOnClickListener(this);
	update_data.setOnClickListener(this);
	title_btn.setOnClickListener(this);
	layout_search.setOnClickListener(this);
	try{
	    coordinates = SharePerfenceUtil.getLocationInfo(getApplicationContext()).getLon()+","+SharePerfenceUtil.getLocationInfo(getApplicationContext()).getLat();
	}catch(Exception e){
		e.printStackTrace();
	}
	if (title != null && ! "".equals(title)) {
	    text_class.setText(""+title);
	}
	revampSoftKeyboardButton();
    }
    
    /**
     * Position 0 is skipped and every other position is shifted down by one. For example, list
     * position 1 opens adapter item 0.
     */
    AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if((position-1)>-1){
			GoodsListBean goodsListBean = (GoodsListBean) adapter.getItem(position - 1);
			Intent in = new Intent(getApplicationContext(), GoodsInfoActivity.class);
			in.putExtra("goods_id", goodsListBean.getId());
			// The detail screen receives the same type value ("1") that is used for list requests.
			in.putExtra("type", buyType);
			startActivity(in);
		}
	    }
	};
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back on key-down calls exitSystem and consumes the event, so the activity is not simply
	// finished.
	if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
	    exitSystem();
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in registerBoradcastReceiver are removed here.
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(mBroadcastReceiver);
        // Clearing manager makes getGoodsSubClassList, getCityAreaList and the cache write in
        // handler skip their tasks after destroy.
        manager = null;
	}
    
    /**
     * Sends the POST on a pool thread and parses the response into goods rows. An empty response
     * or a JSON error gives a null list, which handler treats as no data. Any other exception is
     * printed and no message is posted.
     */
    private void fullDate(final int tag, final Map<String, String> map) {
	manager.addTask(new Runnable() {
	    @Override
	    public void run() {
			try {
		    		HttpUtil httpUtil = new HttpUtil();
		    		String res = httpUtil.doPost(getString(R.string.ip)
		    			+ getString(R.string.goods_list_url), map);
		    		List<GoodsListBean> goodsListBeans = null;
					if (res != null && !"".equals(res)) {
					    try {
					    	goodsListBeans = Utils.analyGoodsList(res);
					    } catch (JSONException e) {e.printStackTrace();}
					}
				    Message message = handler.obtainMessage();
				    message.what = 100;
				    // arg1 carries the tag, which tells handler whether to replace the list (1, 2)
				    // or append to it (3).
				    message.arg1 = tag;
				    message.obj = goodsListBeans;
				    handler.sendMessage(message);
				}  catch (Exception e) {e.printStackTrace();}
			}
	    });
	}
    
    /**
     * Resets to page 0 and sends tag 2. Only non-empty filter fields are written, so earlier
     * values stay in the map. A missing location shows a toast but still sends the request.
     */
    @Override
    public void onRefresh() {
	offset = 0;
	if (isNetworkConnected(getApplicationContext())) {
	    if (buyType != null && !"".equals(buyType)) {
		currentMap.put("type", buyType);
	    }
	    if (classType != null && !"".equals(classType)) {
		currentMap.put("cid", classType);
	    }
	    if (areaType != null && !"".equals(areaType)) {
		currentMap.put("city", areaType);
	    }
	    if (coordinates != null && !"".equals(coordinates)) {
		currentMap.put("coordinates", coordinates);
	    }else{
	    	showToast("定位当前位置失败");
	    }
	    if (otherType != null && !"".equals(otherType)) {
		currentMap.put("order", otherType);
	    }
	    currentMap.put("platform_id", getString(R.string.platform_id));
	    currentMap.put("business_id", getString(R.string.business_id));
	    currentMap.put("now_page", String.valueOf(0));
	    currentMap.put("page_num", String.valueOf(count));
	    fullDate(2, currentMap);
	} else {
	    // Without a network the refresh header is stopped at once, so it does not stay spinning.
	    listView.stopRefresh();
	    showToast(getString(R.string.net_work_not_use));
	}
    }
    /**
     * Advances offset before the request. After a fresh load offset is 0, so the first load-more
     * asks for now_page 1 and the next one for 2. Each result is sent with tag 3 so it is
     * appended.
     */
    @Override
    public void onLoadMore() {
	if (isNetworkConnected(getApplicationContext())) {
    	    if (buyType != null && !"".equals(buyType)) {
    		currentMap.put("type", buyType);
    	    }
    	    if (classType != null && !"".equals(classType)) {
    		currentMap.put("cid", classType);
    	    }
    	    if (areaType != null && !"".equals(areaType)) {
    		currentMap.put("city", areaType);
    	    }
    	    if (coordinates != null && !"".equals(coordinates)) {
    		currentMap.put("coordinates", coordinates);
    	    }else{
    	    	showToast("定位当前位置失败");
    	    }
    	    if (otherType != null && !"".equals(otherType)) {
    		currentMap.put("order", otherType);
    	    }
    	    // Incremented even if the request later fails, so a failed page is skipped on the next
    	    // load-more.
    	    offset ++;
    	    currentMap.put("platform_id", getString(R.string.platform_id));
    	    currentMap.put("business_id", getString(R.string.business_id));
    	    currentMap.put("now_page", ""+ offset);
    	    currentMap.put("page_num", ""+ count);
    	    fullDate(3, currentMap);
	} else {
	    listView.stopLoadMore();
	    showToast(getString(R.string.net_work_not_use));
	}
    }
    /**
     * Stops both XListView indicators and updates the "last refreshed" label from the time stored
     * under key "2", then saves the current time.
     */
    private void onLoad() {
	listView.stopRefresh();
		listView.stopLoadMore();
		long time = SharePerfenceUtil.getUpdateTime(getApplicationContext(),
			"2");
		long nowTime = System.currentTimeMillis();
		// 180000 ms is three minutes. A last update 200 seconds ago (200000 ms) shows the
		// formatted time, and one 60 seconds ago shows the fixed recent text.
		if ((nowTime - time) > 180000) {
		    listView.setRefreshTime(StringUtil.pareHMSData(time));
		} else {
		    listView.setRefreshTime("刚刚");
		}
		SharePerfenceUtil.setUpdateTime(getApplicationContext(),
			System.currentTimeMillis(), "2");
	
    }
	/**
	 * Created on the main thread during field setup, so handleMessage runs on the UI thread, where
	 * the adapter and views can be changed.
	 */
	private Handler handler = new Handler() {
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 100:
		    // 取货源数据
		    List<GoodsListBean> result = (List<GoodsListBean>) msg.obj;
		    int tag = msg.arg1;
		    // A null list, from a failed request or failed parsing, takes the same branch as an
		    // empty one.
		    if (result != null && result.size() != 0) {
			show_noData.setVisibility(View.GONE);
			llay_version_id.setVisibility(View.VISIBLE);
			// Only first-page results (tags 1 and 2) are written to the cache, on a pool task.
			// Appended pages are not cached.
			if (tag != 3 && manager != null) manager.addTask(() -> sqliteHelper.addGoodsList(result));
			if (tag == 2) {
			     // A refresh replaces the adapter, which discards any pages appended before it.
			     adapter = new GoodsListAdapter(getApplicationContext(),
					result);
			    
			    listView.setAdapter(adapter);
			    onLoad();
			} else if(tag==1){
			    if(result.size()!=0&& result !=null ){
				    	adapter = new GoodsListAdapter(getApplicationContext(),
				    			result);
					listView.setAdapter(adapter);
					stopProgressDialog();
					onLoad();
			    }else{
					adapter = new GoodsListAdapter(getApplicationContext(),
						null);
					listView.setAdapter(adapter);
			    }
			}else if(tag==3){
			    if (adapter != null) {
					adapter.setMoreMerchantInfo(result);
					adapter.notifyDataSetChanged();
					onLoad();						
			    } 
			}
		    } else {
		    	// With no data, a refresh or load-more keeps the current rows and shows a toast. A
		    	// fresh load (tag 1) shows the no-data panel and removes the adapter.
		    	if (tag == 2) {
			    showToast(getString(R.string.goods_not_data));
			    onLoad();
			} else if (tag == 3) {
			    showToast(getString(R.string.goods_not_more_data));
			    onLoad();
			} else {
		    	    show_noData.setVisibility(View.VISIBLE);
				llay_version_id.setVisibility(View.GONE);
				stopProgressDialog();
				listView.setAdapter(null);
			}
		    }
		    break;
		// Sent by the reload panel's offline branch; the dialog is dismissed after 500 ms.
		case 0:
		    postDelayed(new Runnable() {
			
			@Override
			public void run() {
			    stopProgressDialog();
			}
		    },


500);
		    break;
		}
	}

    };
    
    
    
    /**
     * Sub-class position inside the chosen class, from the class popup broadcast. It stays -1
     * until a sub-class index is received, and refreshCityData then uses the class's own city
     * list.
     */
    int index2 = -1;
    
    // 注册广播
    public void registerBoradcastReceiver() {
	IntentFilter myIntentFilter = new IntentFilter();
	myIntentFilter.addAction("Choice");
	myIntentFilter.addAction("dis_choicepop");

	registerReceiver(mBroadcastReceiver, myIntentFilter);

	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction("classical_goods");
	intentFilter.addAction("dis_classpop");
	registerReceiver(broadcastReceiver, intentFilter);
    }
/**
 * Rebuilds currentMap from scratch, so keys from earlier requests are dropped, and requests page 0
 * with tag 1.
 */
public void getData(){
	offset = 0;
	currentMap = new HashMap<String, String>();
	currentMap.put("platform_id", getString(R.string.platform_id));
	currentMap.put("business_id", getString(R.string.business_id));
	currentMap.put("now_page", "0");
	if (buyType != null && !"".equals(buyType)) {
	    currentMap.put("type", buyType);
	}
	if (classType != null && !"".equals(classType)) {
	    currentMap.put("cid", classType);
	}
	// City priority is the chosen area, then the first entry of the loaded area list, then the
	// chosen target city's id, then a fixed id.
	if (areaType != null && !"".equals(areaType)) {
	    currentMap.put("city", areaType);			
	} else if (areaClass != null && areaClass.size()>0){
	    currentMap.put("city", areaClass.get(0).getId());
	}else if (SharePerfenceUtil.getChooseTargetCity(getApplicationContext())!=null&&//
		!TextUtils.isEmpty(SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getId())) {
	    currentMap.put("city", SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getId());
	}else {
		currentMap.put("city", "43");
	}
	if (coordinates != null && !"".equals(coordinates)) {
	    currentMap.put("coordinates", coordinates);
	}else{
	    	showToast("定位当前位置失败");
	}
	if (otherType != null && !"".equals(otherType)) {
	    currentMap.put("order", otherType);
	}
	currentMap.put("page_num", String.valueOf(count));
   // Logs every request parameter, under two tags, before sending.
   for (Map.Entry<String, String> entry : currentMap.entrySet()) {
			Log.v("class:", entry.getKey() + "    " + entry.getValue());
		}
   for (Map.Entry<String, String> entry : currentMap.entrySet()) {
			Log.v("wowo", entry.getKey() + "<------->" + entry.getValue());
		}
   fullDate(1, currentMap);
    }
    
       
	/**
	 * Positions selected in the sort, area and class popups. Each is passed back to its popup when
	 * it reopens, with -1 meaning none.
	 */
	int choice2index = 0,areaindex=-1,classindex=-1;
	/**
	 * Handles the sort popup. "Choice" reloads with the new order, and "dis_choicepop" with type
	 * "2" resets all three filter indicators to unselected.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("Choice")) {
				startProgressDialog();
				String name = intent.getStringExtra("name");
				if (isNetworkConnected(getApplicationContext())) {
					// The id arrives as an int and is stored as a string. A missing id becomes
					// "0", the same as the default order.
					otherType = intent.getIntExtra("id", 0)+ "";
					text_other.setText(""+name);
					if(intent.hasExtra("index")){
						choice2index = intent.getIntExtra("index", -1);

					}
					getData();
				} else {
					showToast(getString(R.string.net_work_not_use));
					stopProgressDialog();
				}
			}else if(action.equals("dis_choicepop")){
				if(intent.hasExtra("type")){
					String type = intent.getStringExtra("type");
					if(type !=null && !type.equals("") && type.equals("2")){
						findViewById(R.id.img_other).setSelected(false);
						findViewById(R.id.img_class).setSelected(false);
						findViewById(R.id.img_area).setSelected(false);
						text_other.setTextColor(Color.parseColor(getString(R.color.forget_textcolor)));
						text_class.setTextColor(Color.parseColor(getString(R.color.forget_textcolor)));
						text_area.setTextColor(Color.parseColor(getString(R.color.forget_textcolor)));

					}
				}
			}
		}
	};
	/**
	 * Handles the class and area popups. "classical_goods" with type "2" sets the class filter and
	 * with type "3" sets the area filter, then reloads. "dis_classpop" resets the indicators.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("classical_goods")){
					startProgressDialog();
					String name = intent.getStringExtra("name");
					if ("2".equals(intent.getStringExtra("type"))) {
						if (isNetworkConnected(getApplicationContext())) {
							// The class filter is changed only when the device is online, so
							// offline the label and filter keep the previous choice.
							classType = intent.getStringExtra("id");
							text_class.setText(""+name);
							if(intent.hasExtra("index")){
							    	classindex = intent.getIntExtra("index", -1);
							}
							if(intent.hasExtra("index2")){
							    	index2 = intent.getIntExtra("index2", -1);
							}
							offset = 0;
							getData();
						} else {
							showToast(getString(R.string.net_work_not_use));
							stopProgressDialog();
						}
					} else if ("3".equals(intent.getStringExtra("type"))) {
						if (isNetworkConnected(getApplicationContext())) {
								// The area id replaces the city priority in getData for all later
								// requests.
								areaType = intent.getStringExtra("id");
								text_area.setText(""+name);
								if(intent.hasExtra("index")){
								    	areaindex = intent.getIntExtra("index", -1);
								}
								getData();
						} else {
								showToast(getString(R.string.net_work_not_use));
								stopProgressDialog();
						}
					}
			}else if(action.equals("dis_classpop")){
				if(intent.hasExtra("type")){
					String type = intent.getStringExtra("type");
					if(type !=null && !type.equals("") && ( type.equals("2")||type.equals("3")) ){
						findViewById(R.id.img_other).setSelected(false);
						findViewById(R.id.img_class).setSelected(false);
						findViewById(R.id.img_area).setSelected(false);
						text_other.setTextColor(Color.parseColor(getString(R.color.forget_textcolor)));
						text_class.setTextColor(Color.parseColor(getString(R.color.forget_textcolor)));
						text_area.setTextColor(Color.parseColor(getString(R.color.forget_textcolor)));

					}
				}
			}
		}  
	};
	/**
	 * When a class is selected, first sets every area's count to "0", then copies the count of
	 * each city in that class (or in its sub-class when index2 is set) onto the area with the same
	 * id, stopping at the first match. For example, a city entry with id "7" and count "12" gives
	 * the area with id "7" count "12", and every other area stays "0".
	 */
	private void refreshCityData(){
	    startProgressDialog();
	    try{
    	    // With no class selected (classindex -1) the area counts are left as they were.
    	    if(goodsClass.size()>0&&classindex!=-1){
    		if(index2!=-1){
    		    ArrayList<CityArea> ClassBeanslist = goodsClass.get(classindex).getSubclass().get(index2).getCitylist();
    		    if(ClassBeanslist!=null&&ClassBeanslist.size()>0){
    			for(ClassBeans beans :areaClass){
    			    beans.setCount("0");
    			}
    			for (int i = 0; i < ClassBeanslist.size(); i++) {
    			    for (int j = 0; j < areaClass.size(); j++) {
    				if(ClassBeanslist.get(i)!=null&&ClassBeanslist.get(i).getCityid()!=null&&//
    					areaClass.get(j)!=null&&areaClass.get(j).getId()!=null&&//
    					ClassBeanslist.get(i).getCityid().equals(areaClass.get(j).getId())
    					&&ClassBeanslist.get(i).getCount()!=null){
    				    areaClass.get(j).setCount(ClassBeanslist.get(i).getCount());
    				    break;
    				}
    			    }
    			}
    		    }else{
      			for(ClassBeans beans :areaClass){
    			    beans.setCount("0");
      			}
    		    }
    		}else{
    		    ArrayList<CityArea> ClassBeanslist = goodsClass.get(classindex).getCitylist();
    		    if(ClassBeanslist!=null&&ClassBeanslist.size()>0){
    			for(ClassBeans beans :areaClass){
    			    beans.setCount("0");
    			}   
    			for (int i = 0; i < ClassBeanslist.size(); i++) {
    			    for (int j = 0; j < areaClass.size(); j++) {
    				if(ClassBeanslist.get(i)!=null&&ClassBeanslist.get(i).getCityid()!=null&&//
    					areaClass.get(j)!=null&&areaClass.get(j).getId()!=null&&//
    					ClassBeanslist.get(i).getCityid().equals(areaClass.get(j).getId())
    					&&ClassBeanslist.get(i).getCount()!=null){
    				    areaClass.get(j).setCount(ClassBeanslist.get(i).getCount());
    				    break;
    				}
    			    }
    			}
    		    }else{
      			for(ClassBeans beans :areaClass){
    			    beans.setCount("0");
      			}
    		    }
    		}    
    	    }
	    }catch(Exception e){
		e.printStackTrace();
	    }
	    stopProgressDialog();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_class:
			if (goodsClass == null || goodsClass.size() == 0) {
				showToast("暂无分类数据");
			}else if(goodsClass.size() != 0){
				// Opens the class popup at layout_menu with the current class and highlights only
				// the class indicator.
				SubClassPop(findViewById(R.id.layout_menu), goodsClass, "2",classindex);
				findViewById(R.id.img_class).setSelected(true);
				text_class.setTextColor(Color.parseColor(getString(R.color.select_blue)));
				findViewById(R.id.img_area).setSelected(false);
				text_area.setTextColor(Color.parseColor(getString(R.color.content)));
				findViewById(R.id.img_other).setSelected(false);
				text_other.setTextColor(Color.parseColor(getString(R.color.content)));
			}
			break;
		case R.id.layout_area:
			if (areaClass == null || areaClass.size() == 0) {
				showToast("暂无区域数据");
			}else{
			    	// Recomputes the area counts before the popup opens, so they match the class
			    	// chosen at that moment.
			    	refreshCityData();
			    	if (areaClass.size() != 0) {
					showClassPop(findViewById(R.id.layout_menu), areaClass, "3",areaindex);
					findViewById(R.id.img_area).setSelected(true);
					text_area.setTextColor(Color.parseColor(getString(R.color.select_blue)));
					findViewById(R.id.img_class).setSelected(false);
					text_class.setTextColor(Color.parseColor(getString(R.color.content)));
					findViewById(R.id.img_other).setSelected(false);
					text_other.setTextColor(Color.parseColor(getString(R.color.content)));
				}	
			}
			break;
		case R.id.layout_other:	
			    	// The sort list always exists, so this popup opens without an empty check.
			    	showChoicePop(findViewById(R.id.layout_menu), other,"2",choice2index);
			    	findViewById(R.id.img_other).setSelected(true);
			    	text_other.setTextColor(Color.parseColor(getString(R.color.select_blue)));
				findViewById(R.id.img_class).setSelected(false);
				text_class.setTextColor(Color.parseColor(getString(R.color.content)));
				findViewById(R.id.img_area).setSelected(false);
				text_area.setTextColor(Color.parseColor(getString(R.color.content)));
				break;
				
		// Reload panel. Online, it refetches the class and area lists and resends currentMap as it
		// stands as a fresh load. Offline, it falls back to the cache like onResume.
		case R.id.update_data:
			startProgressDialog(getParent());
			if (isNetworkConnected(getApplicationContext())) {
			    	getGoodsSubClassList();
			    	getCityAreaList();
				show_noNetwork.setVisibility(View.GONE);
				currentMap.put("platform_id", getString(R.string.platform_id));
				currentMap.put("type", buyType);
				currentMap.put("business_id", getString(R.string.business_id));
				currentMap.put("now_page", "0");
				currentMap.put("page_num", String.valueOf(count));
				fullDate(1, currentMap);
			} else {
			    	goodsClass = sqliteHelper.getGoodsClass();
			    	areaClass = sqliteHelper.getArea();
			    	if(sqliteHelper.getGoodsList().size()>0){
					show_noNetwork.setVisibility(View.GONE);
					adapter = new GoodsListAdapter(getApplicationContext(),sqliteHelper.getGoodsList());
					listView.setAdapter(adapter);
					stopProgressDialog();
				}else{
				    	show_noNetwork.setVisibility(View.VISIBLE);
				    	// The delayed message 0 closes the progress dialog after the no-network
				    	// panel is shown.
				    	handler.sendEmptyMessage(0);
				}
			}
			
			
			break;
		// Toggles between the title and the search box, hiding the keyboard when leaving search
		// mode.
		case R.id.title_btn:
		    	if(isSearch){
			    	layout_search.setVisibility(View.GONE);
				s_button_id.setVisibility(View.GONE);
				search_img_id.setVisibility(View.VISIBLE);
				page_title.setVisibility(View.VISIBLE);
				colseKey();
		    	}else{
			    	layout_search.setVisibility(View.VISIBLE);
				s_button_id.setVisibility(View.VISIBLE);
				search_img_id.setVisibility(View.GONE);
				page_title.setVisibility(View.GONE);
		    	}
			isSearch = !isSearch;
			break;
		}
	}
    /**
     * Fetches the class tree on a pool thread. The city sent is the chosen target city's name,
     * then the located city's name, then the default city string. The parsed list replaces
     * goodsClass from that thread and is also cached.
     */
    private void getGoodsSubClassList() {
		if (manager != null) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("business_id", getString(R.string.business_id));
					pram.put("platform_id", getString(R.string.platform_id));
					if (SharePerfenceUtil.getChooseTargetCity(getApplicationContext())!=null&&//
							 !TextUtils.isEmpty(SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getName())) {
						pram.put("city", SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getName());
						
					} else if(!TextUtils.isEmpty(SharePerfenceUtil.getLocationInfo(getBaseContext()).getName())) {
						pram.put("city", SharePerfenceUtil.getLocationInfo(getBaseContext()).getName());
					} else {
						pram.put("city", getString(R.string.uses_city));
					}
					String res = httpUtil.doPost(getString(R.string.ip)
							+ getString(R.string.getGoodsMultilevelClassification_url),
							pram);
					Log.e("msg", "multipleClass:" + res);
					if (res != null && !"".equals(res)) {
					    try {
							goodsClass = Utils .analygetInforClassList(res, "getGoodsMultilevelClassification");
							sqliteHelper.addGoodsClass(goodsClass);
					    } catch (JSONException e) {e.printStackTrace();}
					}

				}
			});
		}
    }
    /**
     * Runs a search when Enter is released in the search box. It returns false, so the key event
     * still reaches the default handling.
     */
    private void revampSoftKeyboardButton() {
	search_edt.setOnKeyListener(new View.OnKeyListener() {
	    @Override
	    public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_UP) {
		    colseKey();
		    search();
		}
		return false;
	    }
	});
    }
    private void colseKey(){
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(search_edt.getWindowToken(), 0); 
    }
    /**
     * An empty query only shows a toast. Otherwise SearchActivity is opened with the text and type
     * "2". The box is cleared in both cases.
     */
    private void search() {
	String searchName = search_edt.getText().toString();
	if (searchName == null || "".equals(searchName)) {
	    showToast("搜索内容不能为空");
	} else {
	    Intent intent = new Intent();
	    intent.setClass(getApplicationContext(), SearchActivity.class);
	    intent.putExtra("name", searchName);
	    intent.putExtra("type", "2");
	    startActivity(intent);
	}
	search_edt.setText("");
    }
    /**
     * Fetches the area list on a pool thread and replaces areaClass, also caching it. It first
     * clears the update flag, so the reload in onResume happens once each time the flag is set.
     */
    private void getCityAreaList() {
		if (manager != null) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("business_id", getString(R.string.business_id));
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("type", "1");
					try{
					    	SharePerfenceUtil.clearUpdateGoodsData(getApplicationContext());
					}catch(Exception e){e.printStackTrace();}
					if (SharePerfenceUtil.getChooseTargetCity(getApplicationContext())!=null&&//
						!TextUtils.isEmpty(SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getName())) {
					    	// The city name is sent as the "id" parameter, with the default city
					    	// string when no name is chosen.
					    	pram.put("id", SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getName());
					}  else {
					    	pram.put("id", getResources().getString(R.string.uses_city));
					}
					String res = httpUtil.doPost(getString(R.string.ip)
							+ getString(R.string.getCityAreaList_url), pram);
					Log.v("Message", "cityArea:" + res);
					if (res != null && !"".equals(res)) {
						try {
							areaClass = Utils .analygetInforClassList(res, "getCityAreaList");
							sqliteHelper.addArea(areaClass);
						} catch (JSONException e) {e.printStackTrace();}
					}

				}
			});
		}
    }
}
