/*
 * Collects a feedback message, shows a live character counter and posts the text to the feedback
 * URL on a pooled worker thread. The request carries the platform id, business id and the stored
 * user id. The parsed reply goes back through a message to the main-thread handler. That handler
 * shows a toast and closes the screen only when the reply is "1".
 */
package com.renrorio.snly.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

import org.json.JSONException;

/**
 * 留言
 * 
 */
public class LeaveMessageActivity extends StsActivity
{

	// 输入框
	private EditText contentEdt;
	// 标题
	private TextView title;
	// 返回
	private ImageView backImage;
	// 发送
	private TextView send;
	// 内容
	String content;
	/**
	 * Read once in setEvent from the stored user info; the request reads the id again at send time
	 * rather than using this field.
	 */
	String memberId;
	/**
	 * Written on the worker thread and handed to the handler as the message object; it is set only
	 * for a non-null, non-empty reply, so otherwise the value from an earlier send, or null, is
	 * posted.
	 */
	private String callback;
	TextView tv_et_count_id;
	private ThreadPoolManager manager;

	@Override
	protected void onResume()
	{
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Obtained before init so that fillData always has a pool to queue the request on.
		manager=ThreadPoolManager.getInstance();
		this.setContentView(R.layout.leave_message);
		init();
	}

	private void init()
	{
		tv_et_count_id = (TextView) this.findViewById(R.id.tv_et_count_id);
		title = (TextView) this.findViewById(R.id.page_title);
		backImage = (ImageView) this.findViewById(R.id.back_img_id);
		send = (TextView) this.findViewById(R.id.commit_message);
		contentEdt = (EditText) this.findViewById(R.id.editText_write_comment);
		// Runs only after every view above is looked up, since it sets their text and listeners.
		setEvent();
	}

	private void setEvent()
	{
		title.setText(this.getResources().getString(
				R.string.leave_message_title));
		contentEdt.setHint("请在这里填写您对" + getString(R.string.app_name)
				+ "的意见或建议");
		// 用户id
		memberId = SharePerfenceUtil.getUserInfo(getApplicationContext())
				.getId();
		// 留言内容
		content = contentEdt.getText().toString();
		// 发送
		send.setOnClickListener(sendOnClickListener);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(backOnClickListener);
		contentEdt.addTextChangedListener(editCommentTextWatcherListener);
		revampSoftKeyboardButton();
	}

	// 对软键盘的确定键进行重写
	private void revampSoftKeyboardButton()
	{
		contentEdt.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Acts only on the release of Enter, so a single key press triggers one send
				// rather than one for down and one for up.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP)
				{
					// The keyboard is hidden before the check, whether the text is empty or not.
					colseKey();
					if ("".equals(contentEdt.getText().toString()))
					{
						showToast(getString(R.string.leave_msg_first));
					} else
					{
						fillData();
					}
				}
				// Returning false leaves the event unconsumed, so the field's default key handling
				// still runs.
				return false;
			}
		});
	}

	// 隐藏软键盘
	private void colseKey()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEdt.getWindowToken(), 0);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	private View.OnClickListener sendOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Only an exactly empty string is rejected; text made of spaces is sent.
			if ("".equals(contentEdt.getText().toString()))
			{
				showToast(getString(R.string.leave_msg_first));
			} else
			{
				fillData();
			}
		}
	};

	private TextWatcher editCommentTextWatcherListener = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			// Reads the whole field again instead of using s, and keeps content in step with each
			// edit.
			content = contentEdt.getText().toString();
			// For 25 characters this shows "25/80" in blue; at 80 or more it is replaced by
			// "80/80" in red. This only updates the display and does not cut the text.
			tv_et_count_id.setText(content.length() + "/" + "80");
			tv_et_count_id.setTextColor(Color
					.parseColor(getString(R.color.select_blue)));
			if (content.length() >= 80)
			{
				tv_et_count_id.setText("80/80");
				tv_et_count_id.setTextColor(Color.RED);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	private void fillData()
	{
		// 判断网络连接
		if (isNetworkConnected(getApplicationContext()))
		{

			// If no pool is available, nothing is sent and no message reaches the handler.
			if (manager!=null) {
				// The text is captured on the main thread before queuing, so the worker never
				// reads the view.
				final String text = contentEdt.getText().toString();
				manager.addTask(new Runnable() {
					
					@Override
					public void run() {
						HttpUtil httpUtil=new HttpUtil();
						Map<String, String> pram = new HashMap<String, String>();
						pram.put("platform_id", getString(R.string.platform_id));		
						pram.put("business_id", getString(R.string.business_id));
						pram.put("uid", SharePerfenceUtil.getUserInfo(getApplicationContext()).getId());
						pram.put("content", text);
						// The URL is the ip string followed by the feedback path.
						String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.feedback_url)), pram);
						if (res != null)
						{
							try
							{
								if (!"".equals(res))
								{
									callback = Utils.analyCheck(res);
								}
							} catch (JSONException e)
							{
								// On a parse error the trace is printed and callback keeps its
								// earlier value.
								e.printStackTrace();
							}
						}
						// The message is posted whatever the outcome, so the handler always runs
						// and dismisses the progress dialog.
						Message msg=Message.obtain();
						msg.obj=callback;
						msg.what=1000;
						handler.sendMessage(msg);
					}
				});
			}
		} else
		{
			showToast(getString(R.string.net_work_not_use));
			// Also dismisses any progress dialog on the offline path, where no handler message
			// will arrive.
			stopProgressDialog();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1000:
					String data=(String)msg.obj;
					// Any value other than "1", null included, ends in the failure toast and
					// leaves the screen open.
					if ("1".equals(data))
					{
						showToast(getString(R.string.commit_success));
						contentEdt.setText("");
						finish();
					} else if ("2".equals(data))
					{
						showToast(getString(R.string.commit_fail));
					} else
					{
						showToast(getString(R.string.commit_fail));
					}
					stopProgressDialog();
					break;
				default:
					break;
			}
			
		};
	};
}
