/*
 * Builds a five-tab bottom bar in which each tab hosts its own activity and shows an icon and a
 * label inflated from one shared layout. The icon views are stored in the order the tabs are
 * added, so indexes 0 to 4 mean home, information, goods, merchant and more. On every tab change,
 * all icons are reset to their "1" drawable and the chosen tab's icon is set to its "2" drawable.
 * The starting tab comes from Constant.tableindex, and 500 ms after setup a handler message
 * records that index as the current selection.
 */
package com.renrorio.snly.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener {

	private TabHost tabHost;
	/**
	 * Holds the selected tab's position, 0 to 4 in tab order; it is only written through
	 * moveTopSelect.
	 */
	private int mCurSelectTabIndex = 0;
	/**
	 * Filled by composeLayout once per tab, so its order matches the order of the addTab calls,
	 * and the fixed indexes used in onTabChanged depend on that.
	 */
	public List<ImageView> imageList = new ArrayList<ImageView>();
	int statusBarHeight;

	private final int INIT_SELECT = 0;
	private final int DELAY_TIME = 500;

	@SuppressLint("HandlerLeak")
	private Handler initSelectTabHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Arrives from initCurSelectTab about half a second after init and copies the
			// configured starting tab into mCurSelectTabIndex.
			case INIT_SELECT:
				moveTopSelect(Constant.tableindex);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
        init();

	}

	private void init() {
		tabHost = getTabHost();// 获取tabhost
		tabHost.setup();

		// home
     	Intent menuIntent = new Intent(this, HomeActivity.class);
		// The home screen uses the id "menu_tab" and the information screen uses "home_tab";
		// onTabChanged matches on these ids, not on the labels.
		tabHost.addTab(tabHost
				.newTabSpec("menu_tab")
				.setIndicator(
						composeLayout(R.drawable.home2_tabbar,
								R.string.tab_home)).setContent(menuIntent));

		// information
		Intent homeIntent = new Intent(this, InformationActivity.class);
		tabHost.addTab(tabHost
				.newTabSpec("home_tab")
				.setIndicator(
						composeLayout(R.drawable.zixun1_tabbar,
								R.string.tab_information))
				.setContent(homeIntent));

		// goods
		Intent productIntent = new Intent(this, BuyGoodsActivity.class);
		tabHost.addTab(tabHost
				.newTabSpec("product_tab")
				.setIndicator(
						composeLayout(R.drawable.goods1_tabbar,
								R.string.tab_goods)).setContent(productIntent));

		// navigation
		Intent navigationIntent = new Intent(this, MerchantActivity.class);
		tabHost.addTab(tabHost
				.newTabSpec("navigation_tab")
				.setIndicator(
						composeLayout(R.drawable.merchant1_tabbar,
								R.string.tab_merchant))
				.setContent(navigationIntent));

		// more
		Intent moreIntent = new Intent(this, MoreActivity.class);
		tabHost.addTab(tabHost
				.newTabSpec("more_tab")
				.setIndicator(
						composeLayout(R.drawable.more1_tabbar,
								R.string.tab_more)).setContent(moreIntent));
		
	    // At this point all five icons exist. The home icon starts with its "2" drawable, and this
	    // step moves that look from home to goods.
	    if( Constant.fromhome )
	    {
	    	imageList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.home1_tabbar));
	        imageList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.goods2_tabbar));
	     }
		// The listener is attached only after this call, so onTabChanged does not run for the
		// starting tab, and the icons keep the states set above.
		tabHost.setCurrentTab (Constant.tableindex);
		tabHost.setOnTabChangedListener(this);

		initCurSelectTab();
	}

	public void initCurSelectTab() {
		Message msg = new Message();
		msg.what = INIT_SELECT;
		// With DELAY_TIME at 500, the message reaches handleMessage about half a second later on
		// the handler's thread.
		initSelectTabHandle.sendMessageDelayed(msg, DELAY_TIME);
	}

	public void moveTopSelect(int selectIndex) {
		mCurSelectTabIndex = selectIndex;
	}

	public View composeLayout(int drawable, int strId) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_bottom, null);
		ImageView iv = (ImageView) view.findViewById(R.id.tab_img);
		TextView text = (TextView) view.findViewById(R.id.tab_name);
		// Adding the icon before it is returned is what ties each list index to the tab created by
		// this call.
		imageList.add(iv);
		iv.setImageResource(drawable);
		text.setText(strId);
		return view;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Every icon is first reset, so exactly one tab shows a "2" drawable after the matching
		// branch below runs.
		imageList.get(0)
				.setImageDrawable(
						getResources().getDrawable(R.drawable.home1_tabbar));
		imageList.get(1).setImageDrawable(
				getResources().getDrawable(R.drawable.zixun1_tabbar));
		imageList.get(2).setImageDrawable(
				getResources().getDrawable(R.drawable.goods1_tabbar));
		imageList.get(3).setImageDrawable(
				getResources().getDrawable(R.drawable.merchant1_tabbar));
		imageList.get(4).setImageDrawable(
				getResources().getDrawable(R.drawable.more1_tabbar));

		// "home_tab" is the information tab at index 1, which is why it sets the zixun2 icon.
		if (tabId.equalsIgnoreCase("home_tab")) {
			imageList.get(1).setImageDrawable(
					getResources().getDrawable(R.drawable.zixun2_tabbar));
			moveTopSelect(1);
	   } else if (tabId.equalsIgnoreCase("menu_tab")) {
			imageList.get(0).setImageDrawable(
					getResources().getDrawable(R.drawable.home2_tabbar));
			moveTopSelect(0);
		} else if (tabId.equalsIgnoreCase("product_tab")) {
			imageList.get(2).setImageDrawable(
					getResources().getDrawable(R.drawable.goods2_tabbar));
			moveTopSelect(2);
		} else if (tabId.equalsIgnoreCase("navigation_tab")) {
			imageList.get(3).setImageDrawable(
					getResources().getDrawable(R.drawable.merchant2_tabbar));
			moveTopSelect(3);
		} else if (tabId.equalsIgnoreCase("more_tab")) {
			imageList.get(4).setImageDrawable(
					getResources().getDrawable(R.drawable.more2_tabbar));
			moveTopSelect(4);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the JPush call in onPause, so JPush is told each time this screen becomes
		// active.
		JPushInterface.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this); // 统计时长
	}

}
