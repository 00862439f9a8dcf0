/*
 * Shows the member profile screen, with a header of name, login-state label and avatar taken from
 * stored user info, and rows that open the collection, cart, address and order-list screens.
 * onCreate calls init to bind views, init calls setEvent to register this activity as the one
 * click listener, and setEvent calls cheakLogin to fill the header. cheakLogin runs again on every
 * onResume, so the header picks up a login or logout done on another screen. onClick picks the
 * target screen by view id and passes string extras to it. The JPush pause and resume calls follow
 * the activity lifecycle.
 */
package com.renrorio.snly.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.beans.LoginInfo;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.view.ProfileImageView;

/**
 * 我的模块介绍
 */
public class MyActivity extends StsActivity implements View.OnClickListener {
	ProfileImageView userImg;
	TextView userName, userState;
	RelativeLayout layout_goods_collect, layout_my_shopcar, layout_nopay_order,
			layout_nouse_order, layout_use_order, layout_my_address;
	private ImageView backs_img_id;
	LoginInfo loginInfo;
	String memberName;
	ThreadPoolManager manager;

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		manager = ThreadPoolManager.getInstance();
		init();
		// A missing network only triggers a toast; the screen still loads, since the header comes
		// from locally stored info.
		if (!isNetworkConnected(getApplicationContext())) {
			showToast(getString(R.string.net_work_not_use));
		}
	}

	/**
	 * 初始化相关控件
	 */
	private void init() {
		userImg = (ProfileImageView) findViewById(R.id.user_img);
		userName = (TextView) findViewById(R.id.user_name);
		userState = (TextView) findViewById(R.id.user_state);
		layout_goods_collect = (RelativeLayout) findViewById(R.id.layout_goods_collect);
		layout_my_shopcar = (RelativeLayout) findViewById(R.id.layout_my_shopcar);
		layout_nopay_order = (RelativeLayout) findViewById(R.id.layout_nopay_order);
		layout_nouse_order = (RelativeLayout) findViewById(R.id.layout_nouse_order);
		layout_use_order = (RelativeLayout) findViewById(R.id.layout_use_order);
		layout_my_address = (RelativeLayout) findViewById(R.id.layout_my_address);
		backs_img_id = (ImageView) findViewById(R.id.backs_img_id);
		setEvent();
	}

	/**
	 * 为相关控件添加监听事件
	 */
	private void setEvent() {

		loginInfo = SharePerfenceUtil.getUserInfo(getApplicationContext());
		userState.setOnClickListener(this);
		layout_goods_collect.setOnClickListener(this);
		layout_my_shopcar.setOnClickListener(this);
		layout_nopay_order.setOnClickListener(this);
		layout_nouse_order.setOnClickListener(this);
		layout_use_order.setOnClickListener(this);
		layout_my_address.setOnClickListener(this);
		backs_img_id.setOnClickListener(this);
		cheakLogin();
	}

	/**
	 * Treats a null or empty stored name as logged out. In that case user_state shows the login
	 * label, and otherwise the cancel-login label. Either way, clicking it opens LoginActivity.
	 */
	private void cheakLogin() {
		memberName = SharePerfenceUtil.getUserInfo(getApplicationContext())
				.getName();
		Log.i("wowo", "memberName" + memberName);
		if (memberName == null || "".equals(memberName)) {
			userName.setText(getString(R.string.member_isnot_login));
			userState.setText(getString(R.string.my_order_login));
		} else {
			userName.setText(memberName);
			userState.setText(getString(R.string.cancel_login));
		}

		// A non-empty image string is handed to FinalBitmap to load into userImg. A null or empty
		// one falls back to the bundled no_head drawable.
		String pics = SharePerfenceUtil.getUserInfo(getApplicationContext())
				.getImg();
		if (pics != null && !"".equals(pics)) {
			FinalBitmap.create(this).display(userImg, pics);
		} else {
			userImg.setImageResource(R.drawable.no_head);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// On first start onResume follows onCreate, so cheakLogin runs twice. This call is what
		// refreshes the header after returning from LoginActivity.
		cheakLogin();
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click. Each case sets its target class and extras before calling
		// startActivity. The back case never uses it.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.backs_img_id://返回

			finish();
			break;
		case R.id.layout_goods_collect://点击我的收藏
			it.setClass(getApplicationContext(), CollectListActivity.class);
			it.putExtra("type", "2");
			it.putExtra("title", getString(R.string.my_collect_goods));
			startActivity(it);
			break;
		case R.id.layout_my_shopcar://点击我的购物车
			it.setClass(getApplicationContext(), MyShopCarActivity.class);
			startActivity(it);
			break;
		case R.id.layout_my_address://点击我的地址
			it.setClass(getApplicationContext(), MyAddressActivity.class);
			it.putExtra("type", "1");
			startActivity(it);
			break;
		// The three order rows all open MyOrderActivity and differ only in type, which is "1", "2"
		// or "3", and in the name string passed with it.
		case R.id.layout_nopay_order:// 点击待付款
			it.setClass(getApplicationContext(), MyOrderActivity.class);
			it.putExtra("type", "1");
			it.putExtra("name", getString(R.string.nopay_order));
			startActivity(it);
			break;
		case R.id.layout_nouse_order:// 点击待使用
			it.setClass(getApplicationContext(), MyOrderActivity.class);
			it.putExtra("type", "2");
			it.putExtra("name", getString(R.string.nouse_order));
			startActivity(it);
			break;
		case R.id.layout_use_order:
			it.setClass(getApplicationContext(), MyOrderActivity.class);
			it.putExtra("type", "3");
			it.putExtra("name", getString(R.string.use_order));
			startActivity(it);
			break;
		case R.id.user_state:// 跳转登录并清除本地用户信息
			// This branch runs whether or not a member is logged in, so the label acts as both
			// login and logout. The login screen is requested before the stored user info is set
			// to null.
			it.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(it);
			SharePerfenceUtil.setUserInfo(getApplicationContext(), null);
			break;
		default:
			break;
		}
	}
}
