/*
 * Shows a city picker. On create it requests the city list over HTTP on a pool thread; the result
 * comes back to the main thread through a handler. There each Chinese city name becomes a
 * pinyin-initial key, the keys are sorted, and a list is filled, with a letter sidebar and a
 * floating letter overlay. The maps map and map_id tie each key to its city name and id, and list
 * positions index the sorted key array. Picking a row, or a city found by exact name in the search
 * box, returns name and id with result code 1 and finishes.
 */
package com.renrorio.snly.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.ListAdapter;
import com.renrorio.snly.beans.City;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;
import com.renrorio.snly.view.CusGroupListView;
import com.renrorio.snly.view.RightCharacterListView;
import com.renrorio.snly.view.RightCharacterListView.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONException;

public class CityActivity extends StsActivity implements OnScrollListener,
		OnItemClickListener, OnClickListener {

	private static final String TAG = "CityActivity";
	private RightCharacterListView letterListView;// 最右边的按键List
	private TextView txtOverlay;// 显示的字母
	ListView listView_search;
	RelativeLayout showCityList;
	private ListView listMain;
	private ArrayAdapter aadapter;
	private String name = "正在定位";
	private ListAdapter listAdapter;
	// listView的滚动状态
	private int scrollState;
	private String[] sstr;
	private WindowManager windowManager;
	private HashMap<String, Integer> selector = new HashMap<String, Integer>();
	private DisapearThread disapearThread;
	private TextView cityNames;
	private EditText search;
	private String searchName;
	private CusGroupListView listView;
	private String[] data;
	private String[] nData;
	private ProgressDialog dialog;
	/**
	 * Empty seed array passed to toArray, which returns a new array sized to arrayList3; after
	 * initpingy it holds the sorted uppercase initials shown in the sidebar.
	 */
	private String[] stringArr3 = {};
	/**
	 * Pinyin-initial keys in input order, made unique by appending the city's index when a key
	 * repeats.
	 */
	private ArrayList arrayList = new ArrayList<String>();
	/**
	 * Distinct first letters of the keys, in first-seen order, before upper-casing.
	 */
	private ArrayList arrayList2 = new ArrayList<String>();
	private ArrayList arrayList3 = new ArrayList<String>();
	/**
	 * Key to city display name; searching checks its values and list clicks read it by the clicked
	 * key.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Key to city id, filled in step with map so both share the same keys.
	 */
	private Map<String, String> map_id = new HashMap<String, String>();

	/** 返回按钮 */
	private ImageView backButton;

	/** 城市定位 */
	private TextView LocationCity;

	private TextView tvShow;

	private LinearLayout linearLayout;

	private Handler mhandler;

	private int height;

	/** 主界面传过来的城市名 */
	private String mainName;

	/** 顶部标题 */
	private TextView titleTextview;

	ThreadPoolManager manager;

	/**
	 * City names from the response, later overwritten in place by their keys and then sorted; list
	 * positions, scroll letters and sidebar jumps all index this array.
	 */
	private String[] stringArr;
	private String[] ids;
	
	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views. Every message, whatever its code, ends by dismissing the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				if (msg.obj != null) {
					name = (String) msg.obj;
				}
				break;
			case 1000:
				if (manager == null) {// 页面已销毁（onDestroy 置空 manager），不再加字母浮层
					break;
				}
				// An empty or missing list, including a failed request where citys stayed null,
				// falls to the toast instead of building the index.
				if (citys!=null&&!"".equals(citys)&&citys.size()!=0) {
					// ids is filled at the same index as stringArr so initpingy can pair each key
					// with its id.
					stringArr = new String[citys.size()];
					ids = new String[citys.size()];
					for (int i = 0; i < citys.size(); i++) {
						stringArr[i] = citys.get(i).getName();
						ids[i] = citys.get(i).getId();
					}
					initpingy();
				} else {
					Toast.makeText(CityActivity.this, getString(R.string.not_hint_data), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			stopProgressDialog();
		}

	};

	private List<City> citys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.city_list);

		// The dialog stays up until the handler gets the list message, or is closed right away
		// when there is no network.
		startProgressDialog();
		// getData must run before init, since init puts mainName into the title.
		getData();
		init();
		if(isNetworkConnected(getApplicationContext())){
			getCityList();
		}else{
			showToast(getString(R.string.net_work_not_use));
			stopProgressDialog();
		}
	}

	/*
	 * fun:取得上一个activity传过来的数据
	 */
	private void getData(){
		Bundle bundle = getIntent().getExtras();
		// Assumes the starting intent carries extras; a missing bundle would throw here.
		mainName = bundle.getString(getString(R.string.city_name));
	}
	
	/*
	 * fun:初始化控件
	 */
	private void init(){
		// 返回按钮
		backButton = (ImageView) findViewById(R.id.back_img_id);
		// 顶部标题
		titleTextview = (TextView) findViewById(R.id.page_title);
		// 城市定位
		LocationCity = (TextView) findViewById(R.id.city_location);
		search = (EditText) findViewById(R.id.edittext_main_search_id);
		tvShow = (TextView) findViewById(R.id.tv);
		tvShow.setVisibility(View.INVISIBLE);
		linearLayout = (LinearLayout) findViewById(R.id.layout_title_show);
		titleTextview.setText("当前城市-"+mainName);
		LocationCity.setText(SharePerfenceUtil.getLocationInfo(
				getApplicationContext()).getName());
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(backButtonOnClickListener);
		listMain = (ListView) findViewById(R.id.listView_city);
		showCityList = (RelativeLayout) findViewById(R.id.showCityList);

		listView_search = (ListView) findViewById(R.id.listView_search);
		listView_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// map_id 以拼音为键，需先找到搜索城市名对应的拼音键
				String cityId = null;
				// Linear search over all entries; the first key whose name equals the searched
				// name gives the id, and cityId stays null if none matches.
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (searchName.equals(entry.getValue())) {
						cityId = map_id.get(entry.getKey());
						break;
					}
				}
				Intent intent = new Intent();
				intent.putExtra(getString(R.string.city_name), searchName);
				intent.putExtra("cityId", cityId);
				intent.setClass(CityActivity.this, HomeActivity.class);
				// Result code 1 with the city name and cityId extras, the same shape as a click on
				// the main list.
				setResult(1, intent);
				finish();
			}
		});

		mhandler = new Handler();
		revampSoftKeyboardButton();
	}
	
	/*
	 * fun:联接网络获取城市列表
	 */
	private void getCityList(){
		if (manager != null) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("business_id", getString(R.string.business_id));
					pram.put("platform_id", getString(R.string.platform_id));
					// Runs on a pool thread; the handler message is sent even if the post returns
					// null or parsing fails, so the dialog is always closed.
					String res = httpUtil.doPost(getString(R.string.ip)
							+ getString(R.string.getCityList_url), pram);
					Log.i("wowo", "c" + res);
					if (res != null) {
						try {
							if (!"".equals(res)) {
								citys = Utils.analygetCityList(res);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Message msg = Message.obtain();
					msg.obj = citys;
					msg.what = 1000;
					handler.sendMessage(msg);
				}
			});
		}
	}

	private void revampSoftKeyboardButton() {
		// 添加软键盘事件监听
		search.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only on key release, so one Enter press runs the search once.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

					colseKey();
					searchName = search.getText().toString();

					// Matches only a full, exact city name; any other text restores the full list
					// and shows a toast.
					if (map.containsValue(searchName)) {
						linearLayout.setVisibility(View.GONE);

						String[] tipContent = { searchName };
						ArrayAdapter<String> aadapter = new ArrayAdapter<String>(
								CityActivity.this, R.layout.searchcity_item,
								tipContent);

						showCityList.setVisibility(View.GONE);
						listView_search.setVisibility(View.VISIBLE);
						listView_search.setAdapter(aadapter);

					} else {
						showCityList.setVisibility(View.VISIBLE);
						listView_search.setVisibility(View.GONE);
						showToast("您搜索的城市不在");
					}
				}
				// Returning false leaves the key event for the EditText's own handling.
				return false;
			}
		});
	}

	protected void onPause() {
		stopProgressDialog();
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		// Brings back the title bar that a successful search hides.
		linearLayout.setVisibility(View.VISIBLE);
		super.onResume();
		JPushInterface.onResume(this);
	}

	private void colseKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
	}

	public String converterToPinYin(String chinese) {
		String pinyinString;
		// 判断String是否为空值或Null。若为true，则直接赋空值并返回；否则，执行下一步。
		if ("".equals(chinese) || chinese == null) {
			// Empty or null input gives null rather than an empty string.
			pinyinString = null;
		} else {
			pinyinString = "";
			char[] charArray = chinese.toCharArray();

			HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
			try {
				for (int i = 0; i < charArray.length; i++) {
					// 若是中文汉字，则取拼音首字母，否则不作改变
					if (charArray[i] > 128) {
						pinyinString += PinyinHelper
								.toHanyuPinyinStringArray(charArray[i],
										defaultFormat)[0].charAt(0);
					} else {
						pinyinString += charArray[i];
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
				pinyinString = null;
			}
		}
		return pinyinString;
	}

	/**
	 * 这里主要是按照拼音的第一个字母对所有城市名进行排序
	 */
	public void initpingy() {
		Log.i("wowo","a"+stringArr.length);
		for (int i = 0; i < stringArr.length; i++) {
			String name1 = converterToPinYin(stringArr[i]);

			// A repeated key gets its index appended: if the cities at 2 and 5 both give "bj", the
			// second is stored as "bj5", so neither map entry is overwritten.
			if (arrayList.contains(name1)) {
				name1 += i;
			}
			arrayList.add(name1);
			if (!arrayList2.contains((name1.substring(0, 1)))) {
				arrayList2.add(name1.substring(0, 1));
			}
			map.put(name1, stringArr[i]);
			map_id.put(name1, ids[i]);
		}

		// arrayList has as many items as stringArr, so toArray writes the keys back into the same
		// array.
		stringArr = (String[]) arrayList.toArray(stringArr);

		for (int j = 0; j < arrayList2.size(); j++) {

			String str = (String) arrayList2.get(j);

			arrayList3.add(str.toUpperCase());

		}

		stringArr3 = (String[]) arrayList3.toArray(stringArr3);
		// Sorting case-insensitively keeps the sidebar in alphabet order regardless of first-seen
		// order.
		Arrays.sort(stringArr3, String.CASE_INSENSITIVE_ORDER);
		Log.i("wowo","a"+stringArr3);

		letterListView = (RightCharacterListView) findViewById(R.id.rightCharacterListView);
		letterListView.setB(stringArr3);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.popup_char, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		// The overlay is its own window that takes neither focus nor touches, so it floats above
		// the list without blocking scrolling.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(txtOverlay, lp);
		// Sorted after the maps are filled; the maps are keyed by key text, so reordering does not
		// break the lookups.
		Arrays.sort(stringArr, String.CASE_INSENSITIVE_ORDER);
		
		listAdapter = new ListAdapter(this,stringArr,this,map);
		listMain.setOnItemClickListener(this);
		listMain.setOnScrollListener(this);
		listMain.setAdapter(listAdapter);
		disapearThread = new DisapearThread();
	}

	public class LetterListViewListener implements OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// 统计首字母排在所选字母之前的条目数，作为跳转位置
			int mp = 0;
			for (int i = 0; i < stringArr.length; i++) {

				if ("a".equals(s)) {
					mp = 0;
				}
				else if ((character2ASCII((stringArr[i].substring(0, 1))) < character2ASCII(s)+32)) {
					mp++;

				}
			}

			listMain.setSelectionFromTop(mp, 0);
		}
	}

	private class DisapearThread implements Runnable {

		public void run() {
			// Hides the overlay only if the list is still idle when the delayed run fires; a
			// scroll that restarted meanwhile keeps it shown.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				txtOverlay.setVisibility(View.INVISIBLE);
			}

		}

	}

	private View.OnClickListener backButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Shows the first letter of the top visible row's key while scrolling.
		txtOverlay.setText(String.valueOf(stringArr[firstVisibleItem]
				.charAt(0)));
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Removing the pending run first means the one-second hide delay counts from the
			// latest stop.
			mhandler.removeCallbacks(disapearThread);
			mhandler.postDelayed(disapearThread, 1000);
		} else {
			txtOverlay.setVisibility(View.VISIBLE);
		}

	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		{
			Log.d("Message", "personalname");
			// position indexes the sorted stringArr, which gives the key for both the name and the
			// id lookups.
			String personalName = map.get(stringArr[position]);
			Intent intent = new Intent();
			intent.putExtra(getString(R.string.city_name), personalName);
			intent.putExtra("cityId", map_id.get(stringArr[position]));
			intent.setClass(this, HomeActivity.class);
			setResult(1, intent);
			finish();

		}

	}

	@Override
	public void onClick(View v) {

	}
	public void onDestroy() {
		super.onDestroy();
		if (txtOverlay != null) {
			txtOverlay.setVisibility(View.INVISIBLE);
		}
		// windowManager is set only after initpingy added the overlay, so the removal happens only
		// when the overlay was attached.
		if (windowManager != null) {
			windowManager.removeView(txtOverlay);
		}
		// A list response that arrives after this point sees manager null and skips adding a new
		// overlay window.
		manager = null;
	}

	/**
	 * Joins the decimal code of each character, so one character gives its code, such as "a"
	 * giving 97; longer input gives the codes joined as one number.
	 */
	public static int character2ASCII(String input) {
		// 转为ASCII
		char[] temp = input.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char each : temp) {
			sb.append((int) each);
		}
		String result = sb.toString();

		return Integer.parseInt(result);
	}
	
}
