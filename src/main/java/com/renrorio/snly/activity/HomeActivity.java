/*
 * Runs a shop's home screen: it loads a goods list, banner ads, goods categories and a platform
 * pop-up ad from the server on pool threads, and reports each result to the handler as a Message
 * with its own `what` code. When there is no network, the goods list and banner come from the
 * local SQLite cache instead. The banner turns every four seconds through a scheduler created in
 * onStart and shut down in onStop; that scheduler and the page-change listener share currentItem
 * and the dot array textViews. Taps lead to goods details, information pages, the cart or login,
 * search, the city picker and the personal centre.
 */
package com.renrorio.snly.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.adapter.GoodsListAdapter;
import com.renrorio.snly.adapter.HomeClassAdapter;
import com.renrorio.snly.adapter.MypageAdapter;
import com.renrorio.snly.beans.AdvertisementBean;
import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.beans.GoodsListBean;
import com.renrorio.snly.beans.PlatformAdBean;
import com.renrorio.snly.beans.SearchList;
import com.renrorio.snly.beans.Version;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.db.HomeSqliteHelper;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.UpdateUtil;
import com.renrorio.snly.utils.Utils;
import com.renrorio.snly.view.CusGroupListView;
import com.renrorio.snly.view.MyGridView;
import com.renrorio.snly.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class HomeActivity extends StsActivity implements View.OnClickListener {

    /**
     * View references below are filled by init() from activity_home, so they are null until
     * onCreate has called init().
     */
    ImageView title_menu_left;
    ImageView img_person, textView;
    private EditText keyword;
    ViewGroup group;
    MyViewPager goods_viewpager;
    ArrayList<View> viewlist;
    LinearLayout show_img;
    TextView update_data;
    private TextView selectCity;
    MyGridView gridview_class;
    ViewGroup localViewGroup;
    ThreadPoolManager manager;
    RelativeLayout show_noNetwork, show_noData;
    PopupWindow popupWindow;
    /**
     * One dot per banner ad, rebuilt by setPoint(); it stays null until banner data is shown, and
     * ScrollTask checks for that null.
     */
    ImageView[] textViews;

    HomeClassAdapter homeClassAdapter;
    /**
     * Index into PlatformAdBeans of the pop-up ad; -1 means no ad is chosen, and the click handler
     * checks for -1 before using it.
     */
    int adindex = -1; //广告位置
    RelativeLayout home_showad_rlayid;
    ImageView home_showad_ivid, home_closead_ivid;
    HomeSqliteHelper sqliteHelper;
    CusGroupListView listView;
    ImageView img_ad1, img_ad2;
    List<SearchList> searchLists;
    UpdateUtil updateUtil;
    Version versionBean;
    GoodsListAdapter adapter;
    WindowManager wm;
    /**
     * The pool threads replace these lists by reassignment after parsing, so a failed request or
     * parse leaves the previous list in place.
     */
    List<GoodsListBean> goodsListBeans = new ArrayList<GoodsListBean>();//商品信息列表
    List<AdvertisementBean> advertisementBeans = new ArrayList<AdvertisementBean>();
    List<AdvertisementBean> smallAdBeans = new ArrayList<AdvertisementBean>();
    List<AdvertisementBean> adBeans = new ArrayList<AdvertisementBean>();
    ArrayAdapter<CharSequence> adpter;
    /**
     * Index of the banner page whose dot is highlighted; ScrollTask advances it and onPageSelected
     * overwrites it when the user swipes.
     */
    int currentItem = 0;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Sent as the "type" extra with every search; it stays "0" because nothing here reassigns it.
     */
    String type = "0";
    List<ClassBeans> classBeans = new ArrayList<ClassBeans>();
    List<ClassBeans> goodsClass = new ArrayList<ClassBeans>();
    /**
     * "lon,lat" text built once in setEvent() and sent with the goods request.
     */
    String coordinates;
    private String cityName;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside an open popup plays the slide-up animation, then a pool thread waits 400
        // ms, about the animation's length, and sends message 211. Setting popupWindow to null
        // straight away keeps a second touch from queuing the task again.
        if (popupWindow != null && popupWindow.isShowing()) {
            localViewGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.select_up));
            manager.addTask(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(211);
                }
            });
            popupWindow = null;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about every resume and pause so that its own session tracking follows this
        // activity's lifecycle.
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
        setContentView(R.layout.activity_home);
        // The thread pool must exist before init() and the network calls, because every request
        // method checks manager for null and skips its work if it is null.
        manager = ThreadPoolManager.getInstance();
        init();
        // The four requests run in parallel on the pool, and each reports back through the handler
        // on its own.
        if (isNetworkConnected(getApplicationContext())) {
            show_noNetwork.setVisibility(View.GONE);
            getNetData();// 获取商品网络数据
            getImgData();
            getGoodsClassList();
            getPlatformAdNetData();
            // 1000*60*60*72 ms is 259,200,000 ms, or 72 hours, which still fits in an int. The
            // version check runs only when the last saved check time is more than three days old.
            if (System.currentTimeMillis() - SharePerfenceUtil.getVersionTime(getApplicationContext()) > 1000 * 60 * 60 * 72) {
                versionUpdate();//检查更新
            }
        } else {
            // Offline path: cached goods and ads are shown only when both are non-empty; otherwise
            // the no-network panel stays visible.
            goodsListBeans = sqliteHelper.getGoods();//从本地SQLite数据库获取数据
            advertisementBeans = sqliteHelper.getAd();//获取广告
            if (goodsListBeans.size() > 0 && advertisementBeans.size() > 0) {
                show_noNetwork.setVisibility(View.GONE);
                adapter = new GoodsListAdapter(getApplicationContext(), goodsListBeans);
                listView.setAdapter(adapter);
                if (advertisementBeans != null && advertisementBeans.size() != 0) {
                    // A single ad gets no dot row, because there is nothing to switch between.
                    if (advertisementBeans.size() == 1) {
                        group.setVisibility(View.GONE);
                    } else {
                        group.setVisibility(View.VISIBLE);
                    }
                    // initviewpage() and setPoint() both size their views from advertisementBeans,
                    // so the list must be filled before either is called.
                    initviewpage();
                    setPoint();
                }
            } else {
                show_noNetwork.setVisibility(View.VISIBLE);
            }
            classBeans = new ArrayList<ClassBeans>();
            if (goodsClass.size() > 0) {
                if (goodsClass.size() <= 8) {
                    for (int i = 0; i < goodsClass.size() - 1; i++) {
                        classBeans.set(i, goodsClass.get(i + 1));
                    }
                } else {
                    for (int i = 0; i < 8; i++) {
                        classBeans.set(i, goodsClass.get(i + 1));
                    }
                }
                classBeans.set(goodsClass.size() - 1, goodsClass.get(0));
                homeClassAdapter = new HomeClassAdapter(getApplicationContext(), classBeans, wm);
                gridview_class.setAdapter(homeClassAdapter);
                gridview_class.setNumColumns(4);
            }
        }
    }

    /**
     * Category grid taps store the chosen category in the static Constant fields and open
     * MainActivity. categoryindex is position + 1, so the first grid cell is stored as 1. An empty
     * or null id leaves the previous Constant.id in place.
     */
    AdapterView.OnItemClickListener gridView_ItemClickListener = new AdapterView.OnItemClickListener() {// 点击事件
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!"".equals(classBeans.get(position).getId()) && classBeans.get(position).getId() != null) {
                Constant.id = classBeans.get(position).getId();
            }
            Constant.name = classBeans.get(position).getName();
            Constant.tableindex = 2;
            Constant.categoryindex = position + 1;
            Constant.fromhome = true;
            Intent in = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(in);

        }
    };

    //初始化
    private void init() {
        // Each view is found from activity_home; setEvent() at the end needs these references, so
        // it has to run last.
        listView = (CusGroupListView) findViewById(R.id.search_goods_listView);
        keyword = (EditText) findViewById(R.id.merchant_search_id2);
        group = (ViewGroup) findViewById(R.id.home_goods_viewGroup);
        goods_viewpager = (MyViewPager) findViewById(R.id.home_goods_viewpager);
        selectCity = (TextView) findViewById(R.id.selectCity);
        sqliteHelper = new HomeSqliteHelper(this);
        gridview_class = (MyGridView) findViewById(R.id.gridview_class);
        show_noData = (RelativeLayout) findViewById(R.id.show_noData);
        show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
        img_ad1 = (ImageView) findViewById(R.id.img_ad1);
        img_ad2 = (ImageView) findViewById(R.id.img_ad2);
        img_person = (ImageView) findViewById(R.id.shopcar_ivid);//购物车
        findViewById(R.id.text_information).setOnClickListener(informationOnClickListener);//个人中心
        update_data = (TextView) findViewById(R.id.update_data);
        show_img = (LinearLayout) findViewById(R.id.show_img);
        update_data.setOnClickListener(updateOnClickListener);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        home_showad_rlayid = (RelativeLayout) findViewById(R.id.home_showad_rlayid);// 广告窗口
        home_showad_ivid = (ImageView) findViewById(R.id.home_showad_ivid);
        home_closead_ivid = (ImageView) findViewById(R.id.home_closead_ivid);
        setEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new single-thread scheduler is created on every start, which pairs with the shutdown
        // in onStop, so a stopped activity has no banner timer running.
        showPictByTurns();
    }

    //停止图片轮播
    public void onStop() {
        // shutdown() lets the task that is already running finish and blocks any further periodic
        // runs.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    //开关事件绑定
    private void setEvent() {
        listView.setOnItemClickListener(listOnItemClickListener);
        gridview_class.setOnItemClickListener(gridView_ItemClickListener);
        img_ad1.setOnClickListener(this);
        img_ad2.setOnClickListener(this);
        img_person.setOnClickListener(this);
        home_showad_rlayid.setVisibility(View.GONE);// 广告图
        home_closead_ivid.setOnClickListener(this);// 关闭广告图
        home_showad_rlayid.setOnClickListener(this);// 广告图
        // The city label is always shown and starts with a fixed name. The picker is enabled
        // unless the uses_permission resource equals "3".
        selectCity.setVisibility(View.VISIBLE);
        selectCity.setText("遂宁市");
        if ("3".equals(getString(R.string.uses_permission))) {
            selectCity.setEnabled(false);
        } else {
            selectCity.setEnabled(true);
            selectCity.setOnClickListener(selectCityOnClick);
        }
        // The chosen target city is saved at every setup with the uses_city name and id "43",
        // replacing any earlier choice.
        ClassBeans cityBean = new ClassBeans();
        cityBean.setName(getString(R.string.uses_city));
        cityBean.setId("43");
        SharePerfenceUtil.setChooseTargetCity(getApplicationContext(), cityBean);
        // Longitude comes first, then latitude, joined by a comma; getLocationInfo is read twice,
        // once for each part.
        coordinates = SharePerfenceUtil.getLocationInfo(getApplicationContext()).getLon() + "," + SharePerfenceUtil.getLocationInfo(getApplicationContext()).getLat();
        revampSoftKeyboardButton();
    }

    //获取商品分类列表
    private void getGoodsClassList() {
        if (manager != null) {
            manager.addTask(new Runnable() {
                @Override
                public void run() {
                    HttpUtil httpUtil = new HttpUtil();
                    Map<String, String> pram = new HashMap<String, String>();
                    pram.put("business_id", getString(R.string.business_id));
                    pram.put("platform_id", getString(R.string.platform_id));
                    // The request URL is the ip resource followed by the category path. An empty
                    // or null reply skips parsing.
                    String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.goods_classification_url)), pram);
                    if (res != null && !"".equals(res)) {
                        try {
                            goodsClass = Utils.analygetInforClassList(res, "goods_classification");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Message 21 is sent even when the request or parse failed, carrying whatever
                    // goodsClass holds then.
                    Message msg = Message.obtain();
                    msg.obj = goodsClass;
                    msg.what = 21;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    //动态改变小红点
    public void showPictByTurns() {
        // First step after 1 s, then every 4 s; it is scheduled at a fixed rate, so a late step
        // does not push the later ones back.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
    }

    //从选择城市位置返回更新当前城市
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in selectCityOnClick.
        if (requestCode == 1) {
            if (data != null && !"".equals(data)) {
                // Goods and merchant data are flagged for refresh only when the returned name
                // differs from the current one, or on the first return while cityName is still
                // null.
                if (cityName == null || !cityName.equals(data.getStringExtra(getString(R.string.city_name)))) {
                    SharePerfenceUtil.setUpdateGoodsData(getApplicationContext());    //设置更新商品数据
                    SharePerfenceUtil.setUpdateMerchantData(getApplicationContext()); //设置更新商家数据
                }
                cityName = data.getStringExtra(getString(R.string.city_name));
                ClassBeans cb = new ClassBeans();
                cb.setName(cityName);
                // The picker returns the id under the literal key "cityId" and the name under the
                // city_name resource key; both are saved together as the target city.
                cb.setId(data.getStringExtra("cityId"));
                SharePerfenceUtil.setChooseTargetCity(getApplicationContext(), cb);
                Log.i("msg", "c" + cityName);
                // An empty or null name leaves the label text unchanged.
                if (cityName != null && !"".equals(cityName)) {
                    selectCity.setText(cityName);
                }
            } else {
                selectCity.setText(cityName);
            }
        }
    }

    //获取广告
    ArrayList<PlatformAdBean> PlatformAdBeans = new ArrayList<PlatformAdBean>();

    private void getPlatformAdNetData() {
        // The progress dialog starts before the network check, so the offline branch has to stop
        // it itself.
        startProgressDialog();
        if (isNetworkConnected(getApplicationContext())) {
            if (manager != null) {
                manager.addTask(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil httpUtil = new HttpUtil();
                        Map<String, String> pram = new HashMap<String, String>();
                        pram.put("platform_id", getString(R.string.platform_id));
                        pram.put("business_id", getString(R.string.business_id));
                        String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.getPlatformAd_url)), pram);
                        Log.i("wowo", "x" + res);
                        if (res != null && !"".equals(res)) {
                            try {
                                // The pop-up ad list is replaced only on a successful parse.
                                // Message 900 is sent in every case.
                                PlatformAdBeans = Utils.analyPlatformAdBeanList(res);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        handler.sendEmptyMessage(900);
                    }
                });
            }
        } else {
            showToast(getString(R.string.net_work_not_use));
            stopProgressDialog();
        }
    }

    //向网络请求商品数据
    private void getNetData() {
        startProgressDialog();
        if (isNetworkConnected(getApplicationContext())) {
            if (manager != null) {
                manager.addTask(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil httpUtil = new HttpUtil();
                        Map<String, String> pram = new HashMap<String, String>();
                        pram.put("platform_id", getString(R.string.platform_id));
                        pram.put("business_id", getString(R.string.business_id));
                        // "home" = "1" is added only to this goods request, unlike the other
                        // requests here.
                        pram.put("home", "1");
                        // With no coordinates, the request is still sent without them, after a
                        // toast.
                        if (coordinates == null || "".equals(coordinates)) {
                            showToast("定位当前位置失败");
                        } else {
                            pram.put("coordinates", coordinates);// 传坐标
                        }
                        String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.goods_list_url)), pram);
                        if (res != null && !"".equals(res)) {
                            try {
                                goodsListBeans = Utils.analyGoodsList(res);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Message 1000 carries the goods list, which after a failed request or
                        // parse is the previous list.
                        Message msg = Message.obtain();
                        msg.obj = goodsListBeans;
                        msg.what = 1000;
                        handler.sendMessage(msg);
                    }
                });
            }
        } else {
            showToast(getString(R.string.net_work_not_use));
            stopProgressDialog();
        }
    }

    //列表点击事件
    private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // position indexes goodsListBeans directly, so the list the adapter shows must be the
            // same list held in this field.
            if (goodsListBeans.get(position) != null) {
                Intent in = new Intent(getApplicationContext(), GoodsInfoActivity.class);
                in.putExtra("goods_id", goodsListBeans.get(position).getId());
                in.putExtra("type", goodsListBeans.get(position).getType());
                startActivity(in);
            }
        }
    };

    // 重写了回车按钮
    private void revampSoftKeyboardButton() {
        keyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter starts a search, so one press does not search twice.
                // Returning false leaves the event to the EditText's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    colseKey();
                    search();
                }
                return false;
            }
        });
    }

    private String userName, searchName;

    // 跳转到搜索界面
    private void search() {
        // getText().toString() does not return null, so the empty check is what stops a blank
        // search.
        searchName = keyword.getText().toString();
        if (searchName == null || "".equals(searchName)) {
            showToast("搜索内容不能为空");
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SearchActivity.class);
            intent.putExtra("name", searchName);
            intent.putExtra("type", type);
            startActivity(intent);
        }
        // The field is cleared after both outcomes, including after the empty-input toast.
        keyword.setText("");
    }

    // 创建点
    final void setPoint() {
        // Dots are rebuilt from scratch: old ones are removed, and index 0 starts highlighted to
        // match the banner's first page.
        textViews = new ImageView[advertisementBeans.size()];
        group.removeAllViews();
        for (int i = 0; i < advertisementBeans.size(); i++) {
            textView = new ImageView(this);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The 8 px right padding spaces the dots apart.
            textView.setPadding(0, 0, 8, 0);
            textViews[i] = textView;

            if (i == 0) {
                textViews[i].setImageResource(R.drawable.home_img_point_yes);
            } else {
                textViews[i].setImageResource(R.drawable.home_img_point_no);
            }

            group.addView(textViews[i]);
        }
    }

    // 商品图片指引
    final void initviewpage() {
        viewlist = new ArrayList<View>();
        ImageView view;

        // Null beans are skipped, so viewlist can be shorter than advertisementBeans. The click
        // listener still gets i, the index into advertisementBeans, not the page index.
        for (int i = 0; i < advertisementBeans.size(); i++) {
            if (advertisementBeans.get(i) != null) {
                view = new ImageView(getApplicationContext());
                ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setLayoutParams(layout);
                view.setOnClickListener(new ViewOnClick(i));
                if (advertisementBeans.get(i).getPath() != null) {
                    // FinalBitmap loads the image from the path; an ad with no path shows the
                    // nopicture drawable.
                    FinalBitmap.create(this).display(view, advertisementBeans.get(i).getPath());
                } else {
                    view.setImageResource(R.drawable.nopicture);
                }
                viewlist.add(view);
            }
        }
        MypageAdapter adapter = new MypageAdapter(viewlist);
        goods_viewpager.setAdapter(adapter);

        goods_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot ends up highlighted: position is set to selected and every other
                // index to unselected.
                for (int i = 0; i < textViews.length; i++) {
                    textViews[position].setImageResource(R.drawable.home_img_point_yes);
                    if (position != i) {
                        textViews[i].setImageResource(R.drawable.home_img_point_no);
                    }
                }
                // The auto-scroll carries on from the page the user picked.
                currentItem = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 获取广告图片列表
    private void getImgData() {
        if (manager != null) {
            manager.addTask(new Runnable() {

                @Override
                public void run() {
                    HttpUtil httpUtil = new HttpUtil();
                    Map<String, String> pram = new HashMap<String, String>();
                    pram.put("business_id", getString(R.string.business_id));
                    pram.put("platform_id", getString(R.string.platform_id));
                    // The URL is the ip resource followed by the advertisement path. adBeans is
                    // sent as message 11 whether or not parsing succeeded.
                    String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.advertisement_url)), pram);
                    if (res != null && !"".equals(res)) {
                        try {
                            adBeans = Utils.analyAdvertisement(res);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = Message.obtain();
                    msg.obj = adBeans;
                    msg.what = 11;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    // 关闭软件盘
    private void colseKey() {
        @SuppressWarnings("static-access")
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
    }

    /**
     * Click handler for one banner page. It holds the page's index into advertisementBeans and
     * picks a target from that ad's numeric type.
     */
    class ViewOnClick implements View.OnClickListener {
        int currentId = -1;

        public ViewOnClick(int id) {
            currentId = id;
        }

        @Override
        public void onClick(View v) {
            // -1 is the constructor's default and means no ad is bound, so nothing happens.
            if (currentId != -1) {
                Intent in = null;
                int id = 0;
                if (advertisementBeans.get(currentId).getType() != null) {
                    try {
                        // A type that is not a number keeps id at 0, which falls through to
                        // default and opens nothing. For example "1" opens goods details and "2"
                        // opens an information page.
                        id = Integer.valueOf(advertisementBeans.get(currentId).getType());
                        Log.i("id", "" + id);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                switch (id) {
                    case 1:
                        in = new Intent(HomeActivity.this, GoodsInfoActivity.class);
                        // Banner goods links always send type "1" to GoodsInfoActivity, whatever
                        // the goods' own type.
                        in.putExtra("type", "1");
                        in.putExtra("goods_id", advertisementBeans.get(currentId).getId());
                        break;
                    case 2:
                        in = new Intent(HomeActivity.this, InformationInfoActivity.class);
                        in.putExtra("information_id", advertisementBeans.get(currentId).getId());
                        break;
                    default:
                        break;
                }
                if (in != null) {
                    startActivity(in);
                }
            }
        }
    }

    // 检查版本
    private void versionUpdate() {
        if (manager != null) {
            manager.addTask(new Runnable() {
                @Override
                public void run() {
                    HttpUtil req = new HttpUtil();
                    Map<String, String> pram = new HashMap<String, String>();
                    pram.put("platform_id", getString(R.string.platform_id));
                    pram.put("business_id", getString(R.string.business_id));
                    // The version reply is parsed without an empty check; a JSONException keeps
                    // the previous versionBean.
                    String result = req.doPost(getString(R.string.ip).concat(getString(R.string.get_version_url)), pram);
                    try {
                        versionBean = Utils.analyversion(result, HomeActivity.this);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // 200 means no version info, 201 means the installed versionName equals the
                    // server version string exactly, and 202 means any other string.
                    if (versionBean == null || "".equals(versionBean)) {
                        handler.sendEmptyMessage(200);
                    } else if (getClientVersion().equals(versionBean.getVersion())) {
                        handler.sendEmptyMessage(201);
                    } else {
                        handler.sendEmptyMessage(202);
                    }
                }
            });
        }
    }

    //获取软件版本
    public String getClientVersion() {
        // Reads this app's own PackageInfo with no flags; only versionName is used.
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    // 执行动态更换ic : jpg
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            // Locks on the pager object, so two steps of this task cannot run over each other.
            synchronized (goods_viewpager) {
                // Data has not been shown yet, so this tick is skipped and the next one tries
                // again.
                if (textViews == null) {// 广告和小点还没加载
                    return;
                }
                for (int i = 0; i < textViews.length; i++) {
                    textViews[currentItem].setImageResource(R.drawable.home_img_point_yes);
                    if (currentItem != i) {
                        textViews[i].setImageResource(R.drawable.home_img_point_no);
                    }
                }
                // Moves forward while currentItem is below the last index (length - 1); at the
                // last dot it goes back to 0.
                if (textViews.length - 1 > currentItem) {
                    currentItem++;
                } else {
                    currentItem = 0;
                }
                handler.sendEmptyMessage(100);
            }
        }
    }


    View.OnClickListener selectCityOnClick = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            // The city picker opens only with network, gets the current label text under the
            // city_name key, and returns through onActivityResult with request code 1.
            if (isNetworkConnected(getApplicationContext())) {
                Intent intent = new Intent();
                intent.putExtra(HomeActivity.this.getString(R.string.city_name), selectCity.getText().toString());
                intent.setClass(HomeActivity.this, CityActivity.class);
                HomeActivity.this.startActivityForResult(intent, 1);
            } else {
                HomeActivity.this.showToast(HomeActivity.this.getString(R.string.net_work_not_use));
            }
        }
    };

    //返回键退出系统
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and always leads to exitSystem() instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitSystem();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 未登陆 dialog
    public void loginAlertDialog(final ComponentName cn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您还未登录，现在去登录吗？");
        // "Now" opens LoginActivity with type "1"; "Later" only closes the dialog.
        builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(getApplicationContext(), LoginActivity.class);
                it.putExtra("type", "1");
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

    @Override
    public void onClick(View v) {
        // The shared Intent is only filled and used by the two small-ad cases.
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.shopcar_ivid:// 购物车
                // The cart opens only when the saved user id is non-null and non-empty; otherwise
                // the login prompt is shown.
                if (SharePerfenceUtil.getUserInfo(getApplicationContext()).getId() != null && !"".equals(SharePerfenceUtil.getUserInfo(getApplicationContext()).getId())) {
                    startActivity(new Intent(this, MyShopCarActivity.class));
                } else {
                    loginAlertDialog(new ComponentName(this, MyShopCarActivity.class));
                }
                break;
            case R.id.home_showad_rlayid:// 打开广告链接
                // The pop-up ad opens only when adindex is within PlatformAdBeans and its jump URL
                // is non-empty. ACTION_VIEW lets the system pick an app for the URI, and any
                // failure to start it is caught.
                if (adindex != -1 && PlatformAdBeans != null && PlatformAdBeans.size() > adindex
                        && PlatformAdBeans.get(adindex).getJumpurl() != null
                        && !PlatformAdBeans.get(adindex).getJumpurl().equals("")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(PlatformAdBeans.get(adindex).getJumpurl());
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.home_closead_ivid:// 关闭广告图
                try {
                    // Saves the ad's hour value when the pop-up is closed. If adindex is still -1,
                    // the get throws, the exception is caught, and the panel is still hidden.
                    SharePerfenceUtil.saveAdTime(getApplicationContext(), PlatformAdBeans.get(adindex).getHour());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                home_showad_rlayid.setVisibility(View.GONE);
                break;
            case R.id.img_ad1:
                // The first small ad opens goods details only when its type is exactly "1"; any
                // other or null type opens an information page, with the id added only if it is
                // non-null.
                if (smallAdBeans != null && smallAdBeans.size() > 0) {
                    if (smallAdBeans.get(0) != null && smallAdBeans.get(0).getType() != null && "1".equals(smallAdBeans.get(0).getType())) {
                        in.setClass(getApplicationContext(), GoodsInfoActivity.class);
                        in.putExtra("type", "1");
                        in.putExtra("goods_id", smallAdBeans.get(0).getId());
                    } else {
                        in.setClass(getApplicationContext(), InformationInfoActivity.class);
                        if (smallAdBeans.get(0).getId() != null) {
                            in.putExtra("information_id", smallAdBeans.get(0).getId());
                        }
                    }
                    startActivity(in);
                }
                break;
            case R.id.img_ad2:
                // Same rule as img_ad1, but it needs at least two small ads and uses the one at
                // index 1.
                if (smallAdBeans != null && smallAdBeans.size() > 1) {
                    if (smallAdBeans.get(1) != null && smallAdBeans.get(1).getType() != null && "1".equals(smallAdBeans.get(1).getType())) {
                        in.setClass(getApplicationContext(), GoodsInfoActivity.class);
                        in.putExtra("type", "1");
                        in.putExtra("goods_id", smallAdBeans.get(1).getId());
                    } else {
                        in.setClass(getApplicationContext(), InformationInfoActivity.class);
                        if (smallAdBeans.get(1).getId() != null) {
                            in.putExtra("information_id", smallAdBeans.get(1).getId());
                        }
                    }
                    startActivity(in);
                }
                break;
            default:
                break;
        }
    }

    // 处理点击
    private View.OnClickListener informationOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {//个人中心
            Intent intent = new Intent(getApplicationContext(), MyActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Manual refresh: goods and banner ads are requested again, but the categories and the pop-up
     * ad are not.
     */
    private View.OnClickListener updateOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startProgressDialog();
            if (isNetworkConnected(getApplicationContext())) {
                show_noNetwork.setVisibility(View.GONE);
                getNetData();// 获取商品数据
                getImgData();
                // 604,800,000 ms is 7 days, a longer gap than the 3 days onCreate uses before it
                // checks the version.
                if (System.currentTimeMillis() - SharePerfenceUtil.getVersionTime(getApplicationContext()) > 604800000L) {
                    versionUpdate();//软件更新
                }
            } else {
                // The offline reload uses the same cache rule as onCreate: goods and ads must both
                // be non-empty.
                goodsListBeans = sqliteHelper.getGoods();
                advertisementBeans = sqliteHelper.getAd();
                if (goodsListBeans.size() > 0 && advertisementBeans.size() > 0) {
                    show_noNetwork.setVisibility(View.GONE);
                    adapter = new GoodsListAdapter(getApplicationContext(), goodsListBeans);
                    listView.setAdapter(adapter);
                    if (advertisementBeans != null && advertisementBeans.size() != 0) {
                        if (advertisementBeans.size() == 1) {
                            group.setVisibility(View.GONE);
                        } else {
                            group.setVisibility(View.VISIBLE);
                        }
                        initviewpage();
                        setPoint();
                    }
                    // Only this cached path stops the dialog here; the network path relies on the
                    // handler messages.
                    stopProgressDialog();
                } else {
                    show_noNetwork.setVisibility(View.VISIBLE);
                    // Message 0 is sent when no cached data can be shown.
                    handler.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * Every background result comes back through this handler. It is built with this activity, and
     * the message codes above are what it receives.
     */
    private Handler handler = new HomeHandler(this);


}
