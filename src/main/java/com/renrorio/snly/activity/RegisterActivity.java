/*
 * Registers a new account. The commit button runs checkInfo, which checks the name and password
 * and then calls checkTelInfo for the phone number; if every check passes and the device is
 * online, register posts name, password and phone from a pool thread. The pool task stores the
 * parsed result code in callback and sends it as message 1000. The handler turns that code into a
 * toast, closes the progress dialog, and finishes the screen on success. The fields userText,
 * rePwdText and tel are filled on the UI thread by the checks before register queues the task that
 * reads them.
 */
package com.renrorio.snly.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class RegisterActivity extends StsActivity
{
	// 用户注册
	private TextView title;
	private ImageView backImage;
	private TextView commit;
	private EditText pwd, repeatPwd, userName,telEdit;
	private String pwdText, rePwdText, userText,callback;
	private String tel;
	ThreadPoolManager manager;
	private View.OnClickListener commitOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			checkInfo();
		}
	};

	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			finish();
		}
	};

	protected void onResume()
	{
		super.onResume();
		JPushInterface.onResume(this);
	}

	protected void onPause()
	{
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * The result codes map as follows: "1" shows username_is_uesd, "2" shows register_tel_notuse,
	 * and "3" shows register_succeed and leaves through jump. "4", any other code and null all
	 * show register_fial, and every code closes the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 1000:
				String code = (String) msg.obj;
				if ("1".equals(code))
				{
					showToast(getString(R.string.username_is_uesd));
				} else if ("2".equals(code))
				{
					showToast(getString(R.string.register_tel_notuse));
				} else if ("3".equals(code))
				{
					showToast(getString(R.string.register_succeed));
					jump();
				} else if ("4".equals(code))
				{
					showToast(getString(R.string.register_fial));
				} else
				{
					showToast(getString(R.string.register_fial));
				}
				stopProgressDialog();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.register);
		init();

	}

	private void init()
	{
		title = (TextView) findViewById(R.id.page_title);
		backImage = (ImageView) findViewById(R.id.back_img_id);
		commit = (TextView) findViewById(R.id.register_button_commit_id);
		pwd = (EditText) findViewById(R.id.register_edit_pwd);
		repeatPwd = (EditText) findViewById(R.id.register_reedit_pwd);
		telEdit = (EditText)findViewById(R.id.register_tel);
		userName = (EditText) findViewById(R.id.register_user_name);

		setEvent();

	}

	private void setEvent()
	{
		title.setText(getResources().getString(R.string.register_title));
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(backOnClickListener);
		commit.setOnClickListener(commitOnClickListener);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		manager = null;
	}

	private void register()
	{
		// The dialog opens before the network check, and the offline branch closes it itself
		// because no message 1000 will come.
		startProgressDialog();
		if (isNetworkConnected(getApplicationContext()))
		{
			// manager becomes null in onDestroy, so after that nothing is queued, no message 1000
			// is sent and the dialog stays open.
			if (manager != null)
			{
				manager.addTask(new Runnable()
				{
					@Override
					public void run()
					{
						// callback is cleared first, so an empty response or a parse error sends
						// null, which the handler shows as a failure.
						callback = null;
						HttpUtil httpUtil = new HttpUtil();
						Map<String, String> pram = new HashMap<String, String>();
						pram.put("platform_id",
								RegisterActivity.this.getString(R.string.platform_id));
						pram.put("business_id",
								RegisterActivity.this.getString(R.string.business_id));
						pram.put("name", userText);
						// rePwdText is the same as pwdText here, because checkInfo calls
						// checkTelInfo only when the two match.
						pram.put("pwd", rePwdText);
						pram.put("tel", tel);
						String res = httpUtil
								.doPost(RegisterActivity.this.getString(R.string.ip)
										.concat(RegisterActivity.this
												.getString(R.string.register_url)), pram);
						try
						{
							if (res != null && !"".equals(res)) {
								callback = Utils.analyCheck(res);
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = callback;
						msg.what = 1000;
						handler.sendMessage(msg);
					}
				});
			}
		} else
		{
			showToast(getString(R.string.net_work_not_use));
			stopProgressDialog();
		}
	}

	/*
	 * 验证用户名和密码信息
	 */
	public void checkInfo()
	{
		// Each check that fails shows its own toast and stops the chain, so only one problem is
		// reported per tap.
		userText = userName.getText().toString();
		if ("".equals(userText))
		{
			showToast(getResources().getString(R.string.username_not_null));
		} else if ("".equals(pwd.getText().toString()))
		{
			showToast(getResources().getString(R.string.userpwd_not_null));
		} else
		{
			pwdText = pwd.getText().toString();
			rePwdText = repeatPwd.getText().toString();
			userText = userName.getText().toString();
			// find() with a leading ^ and a single class tests only the first character. It must
			// be a CJK ideograph, underscore, letter or digit: "a#$" passes, "#abc" fails.
			Pattern p = Pattern.compile("^[\u4E00-\u9FA5\\_a-zA-Z0-9]");
			Matcher matcher = p.matcher(userText);
			if (matcher.find())
			{
				Pattern pn = Pattern
						.compile("^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\_\\~]{6,16}$");
				Matcher mcher = pn.matcher(pwdText);
				if (mcher.find())
				{
					if (pwdText.equals(rePwdText))
					{
						checkTelInfo();
					} else
					{
						showToast(getResources().getString(R.string.register_pwd));
					}
				} else
				{
					showToast(getResources().getString(
							R.string.register_pwd_tip));
				}
			} else
			{
				showToast(getResources().getString(R.string.register_user_tip));
			}
		}
	}
	/*
	 * 验证电话号码
	 */
	public void checkTelInfo()
	{
		if ("".equals(telEdit.getText().toString())) {
			showToast(getString(R.string.tel_not_null));
		} else {
			tel = telEdit.getText().toString();
			Pattern p = Pattern
					.compile("^[1][3-9]\\d{9}$");
			Matcher matcher = p.matcher(tel);
			if (matcher.find())
			{
				if (isNetworkConnected(getApplicationContext())) {
					register();
				} else {
					showToast(getString(R.string.net_work_not_use));
				}
			} else {
				showToast(getString(R.string.tel_wrong));
			}
		}
	}

	/**
	 * overridePendingTransition after finish applies the push_left animations to leaving this
	 * screen.
	 */
	private void jump()
	{
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
