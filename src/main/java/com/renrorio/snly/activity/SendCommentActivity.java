/*
 * Lets the user write a short comment and post it. onCreate reads the optional gid and infoId
 * extras, wires the back and send buttons, and adds a text watcher that caps input at maxContent
 * characters. It also adds an Enter-key listener. The send button and Enter both go through
 * checkInfo, which needs non-empty text and a network connection before it opens a progress dialog
 * and calls send. send posts from a pooled worker and stores the parsed result code in callback,
 * then messages the main-thread handler with what 11. On "1" the handler shows a success toast and
 * moves to MyOrderActivity; on "2" it shows a failure toast. It closes the dialog in every case.
 */
package com.renrorio.snly.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SendCommentActivity extends StsActivity {

	ImageView back_img_id;
	TextView page_title;
	TextView send;
	/**
	 * gid and infoId stay null when the intent lacks those extras, and are posted as they are.
	 */
	String gid;
	String infoId;
	String memberId;
	LinearLayout indus_backivid;
	private EditText contentEdt;
	TextView show_count;
	/**
	 * Mirrors the edit text; the watcher updates it and checkInfo reads it to decide whether
	 * anything was written.
	 */
	String content;
	/**
	 * Result code written by the worker and read by the handler, which reads this field rather
	 * than msg.obj.
	 */
	private String callback = "";
	private ThreadPoolManager manager;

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
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.send_comment);
		getIntentData();
		init();
		initview();
	}

	private void init() {
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		send = (TextView) findViewById(R.id.send);
		send.setVisibility(View.VISIBLE);
		page_title.setText(R.string.send_comment_title);
		contentEdt = (EditText) findViewById(R.id.editText_write_comment);
		show_count = (TextView) findViewById(R.id.show_count);
		back_img_id.setOnClickListener(backOnClickListener);
		setEvent();
	}

	private void getIntentData() {
		Intent in = getIntent();
		if (in.hasExtra("gid")) {
			gid = in.getStringExtra("gid");
		}
		if (in.hasExtra("infoId")) {
			infoId = in.getStringExtra("infoId");
		}
	}

	private void initview() {
		back_img_id.setVisibility(View.VISIBLE);
		page_title.setVisibility(View.VISIBLE);
	}

	private void setEvent() {
		revampSoftKeyboardButton();
		// Taken before the watcher is attached, so checkInfo has a value even if the text never
		// changes.
		content = contentEdt.getText().toString();
		contentEdt.addTextChangedListener(editCommentTextWatcherListener);
		send.setOnClickListener(sendOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	private View.OnClickListener sendOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			checkInfo();
		}
	};
	/**
	 * Limit on comment length, used both for the counter text and for cutting input.
	 */
	int maxContent = 40;
	private TextWatcher editCommentTextWatcherListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			content = contentEdt.getText().toString();
			show_count.setText(content.length() + "/" + maxContent);
			show_count.setTextColor(Color.BLACK);
			// Typing a 41st character cuts the text back to its first 40. That setText runs this
			// watcher again with length 40 and sets a black "40/40". The outer call then finishes
			// with a red "40/40".
			if (contentEdt.length() > maxContent) {
				String strCutContent = content
						.substring(0, maxContent);
				contentEdt.setText(strCutContent);
				show_count.setText(maxContent + "/" + maxContent);
				show_count.setTextColor(Color.RED);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void revampSoftKeyboardButton() {
		contentEdt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up is handled, so one Enter press hides the keyboard and submits
				// once, not on both down and up. Returning false leaves the key event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					colseKey();
					checkInfo();
				}
				return false;
			}
		});
	}

	private void checkInfo() {
		// An empty comment shows a prompt and sends nothing.
		if (!"".equals(content) && content != null) {
			if (isNetworkConnected(getApplicationContext())) {
				startProgressDialog();
				send();
			} else {
				showToast(getString(R.string.net_work_not_use));
			}
		} else {
			showToast(getString(R.string.leave_msg_first));
		}
	}

	private void colseKey() {
		InputMethodManager imm = (InputMethodManager) SendCommentActivity.this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEdt.getWindowToken(), 0);
	}

	private void send() {
		manager.addTask(new Runnable() {

			@Override
			public void run() {
				// Cleared on each run, so a failed or unparsed request leaves an empty code, not
				// the result of an earlier attempt.
				callback = "";
				HttpUtil httpUtil = new HttpUtil();
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id", getString(R.string.platform_id));
				pram.put("business_id", getString(R.string.business_id));
				// Requires saved user info; its id and name identify the commenter in the request.
				pram.put("uid", SharePerfenceUtil.getUserInfo(
						getApplicationContext()).getId());
				pram.put("type", "2");
				pram.put("type_id", gid);
				pram.put("infoId", infoId);
				pram.put("content", contentEdt.getText().toString());
				pram.put("name", SharePerfenceUtil.getUserInfo(
						getApplicationContext()).getName());
				String res = httpUtil.doPost(
						getString(R.string.ip)
								+ getString(R.string.comment_url), pram);
				Log.i("wowo", "call" + res);
				// An empty or null reply skips parsing, so callback stays empty.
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

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A callback other than "1" or "2", such as the empty code after a failed request,
			// shows no toast and only closes the dialog.
			case 11:
				if ("1".equals(callback)) {
					showToast(getString(R.string.comment_success));
					jump();
				} else if ("2".equals(callback)) {
					showToast(getString(R.string.comment_fals));
				}
				stopProgressDialog();
				break;
			}
		}

	};

	/**
	 * Opens MyOrderActivity and finishes this screen, so going back does not return to the comment
	 * form.
	 */
	private void jump() {
		Intent it = new Intent();
		it.setClass(getApplicationContext(), MyOrderActivity.class);
		startActivity(it);
		finish();
	}

}
