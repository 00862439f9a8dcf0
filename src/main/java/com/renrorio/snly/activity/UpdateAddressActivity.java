/*
 * Lets the user edit one saved delivery address and post the change to the server. onCreate reads
 * the address from the launching intent and fills the form. The commit button and the Enter key on
 * the detail field both run cheakInfo, which validates the form. A valid form is posted on a
 * ThreadPoolManager worker, which stores the parsed result in the shared callback field and sends
 * message 11 to the main-thread handler. There the result code picks a toast and, on success,
 * opens MyAddressActivity and closes this screen.
 */
package com.renrorio.snly.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class UpdateAddressActivity extends StsActivity implements
		View.OnClickListener {

	ImageView back_img_id;
	EditText add_address_name;
	EditText add_address_tel;
	EditText add_address_info;
	EditText add_address_area;
	TextView add_commit;
	ThreadPoolManager manager;
	TextView  page_title;
	/**
	 * cheakInfo overwrites these with the trimmed field text before each post, and the worker
	 * reads them from there.
	 */
	String name;
	String tel;
	String info;
	String area;
	String id;
	/**
	 * The worker thread writes this and the handler reads it after message 11. It is reset to null
	 * at the start of each post, so a failed request leaves no earlier code behind.
	 */
	String callback;
	/**
	 * String resource id of the endpoint path, appended to the R.string.ip base when posting.
	 */
	int url = R.string.changeAddress_url;
	
	@Override
	protected void onResume() {
		super.onResume();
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
		manager=ThreadPoolManager.getInstance();
		setContentView(R.layout.add_address);
		getIntentData();
		findViewById();
		// showAddress runs after findViewById, so whatever it writes to the phone field replaces
		// the stored user's number that findViewById put there.
		showAddress();
		initview();
		initlistener();
	}

	private void initlistener() {
		back_img_id.setOnClickListener(this);
		add_commit.setOnClickListener(this);
		revampSoftKeyboardButton();
	}

	private void getIntentData(){
		Intent in = getIntent();
		if(in.hasExtra("name")){
			name = in.getStringExtra("name");
		}
		if(in.hasExtra("tel")){
			tel = getIntent().getStringExtra("tel");
		}
		if(in.hasExtra("area")){
			area = getIntent().getStringExtra("area");
		}
		if(in.hasExtra("info")){
			info = getIntent().getStringExtra("info");
		}
		if(in.hasExtra("id")){
			id = getIntent().getStringExtra("id");
		}
		
	}
	private void initview() {
		back_img_id.setVisibility(View.VISIBLE); // 顶部左侧图标
		page_title.setVisibility(View.VISIBLE); // 中间标题
	}
	
	private void showAddress(){
		add_address_name.setText(name);
		add_address_tel.setText(tel);
		add_address_info.setText(info);
		add_address_area.setText(area);
	}

	private void findViewById() {
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		add_commit=(TextView) findViewById(R.id.add_commit);
		add_address_name=(EditText) findViewById(R.id.add_address_name);
		add_address_tel=(EditText) findViewById(R.id.add_address_tel);
		add_address_info=(EditText) findViewById(R.id.add_address_info);
		add_address_area=(EditText) findViewById(R.id.add_address_area);
		String utel=SharePerfenceUtil.getUserInfo(getApplicationContext()).getTel();
		
		if("".equals(utel)||utel==null){
			add_address_tel.setText("");
		}else{
			add_address_tel.setText(utel+"");
		}
		page_title.setText(getString(R.string.address_update_title));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager=null;
	}
	
	private void revampSoftKeyboardButton(){
		add_address_info.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 // Reacts only to the key-up of Enter, so one press validates once. Returning
				 // false still lets the EditText handle the key.
				 if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
		            {
		        	   colseKey();
		        	   cheakInfo();
		            } 
				return false;
			}
		});
	}
	
	private void colseKey(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(add_address_info.getWindowToken(), 0);
	}

	private void commit() {
		manager.addTask(new Runnable() {

			@Override
			public void run() {
				callback = null;
				HttpUtil httpUtil = new HttpUtil();
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id", getString(R.string.platform_id));
				pram.put("business_id", getString(R.string.business_id));
				pram.put("uid", SharePerfenceUtil.getUserInfo(getApplicationContext()).getId());
				pram.put("area", area);
				pram.put("contact", name);
				pram.put("address", info);
				pram.put("tel", tel);
				pram.put("id", id);
				String res = httpUtil.doPost(
						getString(R.string.ip)
								.concat(getString(url)),
						pram);
				Log.i("wowo", "call" + res);
				// If the response is null or empty, parsing is skipped and callback stays null.
				// The handler then shows no toast but still stops the progress dialog.
				if (res != null && !"".equals(res)) {
					try {
					
						callback = Utils.analyCheck(res);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Message msg = Message.obtain();
				msg.obj = callback;
				msg.what = 11;
				handler.sendMessage(msg);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 11) {
				
				// Code 1 returns to the address list and closes this screen, 2 and 3 show their
				// own messages, and any other value, null included, shows nothing.
				if ("1".equals(callback)) {
					showToast(getString(R.string.do_succeed));
					Intent in = new Intent(getApplicationContext(),
							MyAddressActivity.class);
					startActivity(in);
					finish();
				} else if ("2".equals(callback)) {
					showToast(getString(R.string.do_fial));
				}else if ("3".equals(callback)) {
					showToast(getString(R.string.this_address_have));
				}
				stopProgressDialog();
			}
		}
	};

	public void cheakInfo(){
		/* 防止用户输入前后空格 */
  	   	name=add_address_name.getText().toString().trim();
  	   	tel=add_address_tel.getText().toString().trim();
  	   	info=add_address_info.getText().toString().trim();
  	   	area=add_address_area.getText().toString().trim();
  	   	// The fields are trimmed first, so input made only of spaces counts as empty.
  	   	if ("".equals(name) ||  "".equals(area) ||tel.equals("")||tel==null  || "".equals(info)  ) {
			showToast(getString(R.string.add_address_not_null));
		} else {
	 		// Accepts exactly 11 digits, a leading 1 and then a second digit from 3 to 9. For
	 		// example, 13812345678 passes, while 12812345678 fails on its second digit.
	 		Pattern p = Pattern.compile("^[1][3-9]\\d{9}$");
	 		Matcher m = p.matcher(tel);
	 		if (m.find()) {
	 			commit();
	 		}else{
	 			showToast("请输入正确的手机号码");
	 		}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img_id:
			finish();
			break;
		case R.id.add_commit:
			cheakInfo();
			break;
		default:
			break;
		}

	}


}
