/*
 * Drives the login screen. A phone-and-password form posts the credentials on a pooled worker
 * thread, and the parsed reply comes back to the UI thread through a Handler. The Sina Weibo and
 * QQ Zone buttons instead go through Frontia authorization and then a user-info lookup. On
 * success, both paths store a LoginInfo with SharePerfenceUtil and close the screen. The shared
 * loginInfo field is written by the worker thread and the social callbacks and read by the
 * handler, and the back key returns result code 101 to the caller.
 */
package com.renrorio.snly.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.renrorio.snly.R;
import com.renrorio.snly.beans.LoginInfo;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
/**
 * 用户登录
 * 
 */
public class LoginActivity extends StsActivity
{

	private TextView title;
	// 返回
	private ImageView backImageView;
	// 输入用户名的地方
	private EditText userName;
	// 输入密码的地方
	private EditText passWord;
	// 登陆按钮
	private TextView loginButton;
	// 腾讯qq登陆
	private ImageView qqButton;
	// 新浪微博登陆
	private ImageView sinaButton;
	private TextView registerButton;
	private FrontiaAuthorization mAuthorization;
	ThreadPoolManager manager;

	/**
	 * Kept equal to the two edit boxes by the text watchers after every edit; loginVer reads the
	 * views directly rather than these copies.
	 */
	private String uName;
	private String pWd;
	String name;
	String type;

	/**
	 * Latest login result. It is replaced only when a non-empty response parses or a social
	 * user-info lookup succeeds; otherwise it keeps its previous value.
	 */
	private LoginInfo loginInfo;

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
		// The pool is fetched before init wires the listeners, so loginVer finds a manager by the
		// time any click can arrive.
		manager=ThreadPoolManager.getInstance();
		this.setContentView(R.layout.login);
		init();
		// Assigned after init, but clicks cannot be delivered before onCreate returns, so the
		// social buttons always see it set.
		mAuthorization = Frontia.getAuthorization();
	}

	private void init()
	{
		title = (TextView) this.findViewById(R.id.page_title);
		backImageView = (ImageView) this.findViewById(R.id.back_img_id);
		userName = (EditText) this.findViewById(R.id.user_name_edit);
		passWord = (EditText) this.findViewById(R.id.user_pass_edit);
		loginButton = (TextView) this.findViewById(R.id.login_button_id);
		sinaButton = (ImageView) this.findViewById(R.id.sina_login_user);
		qqButton = (ImageView) this.findViewById(R.id.qq_login_user);
		registerButton = (TextView) this.findViewById(R.id.register_word);
		setEvent();
		Log.i("wowo", "init");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dropping the pool reference ends this screen's use of the shared thread manager.
		manager=null;
	}

	private void setEvent()
	{
		title.setText(this.getResources().getString(R.string.my_order_login));
		backImageView.setOnClickListener(backOnClickListener);
		userName.addTextChangedListener(editUserTextWatcherListener);
		passWord.addTextChangedListener(passWordWatcherListener);
		loginButton.setOnClickListener(loginOnClickListener);
		sinaButton.setOnClickListener(sinaButtonOnClickListener);
		qqButton.setOnClickListener(qqButtonOnClickListener);
		registerButton.setOnClickListener(registerClickListener);
	}

	// 进入注册页面
	private View.OnClickListener registerClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	};

	private View.OnClickListener sinaButtonOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			startSinaWeiboLogin();
		}
	};

	private View.OnClickListener qqButtonOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			startQQZone();
		}
	};

	// 登录
	private View.OnClickListener loginOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// 判断网络连接
			if (isNetworkConnected(getApplicationContext()))
			{
				// 对输入用户名是否为空的判断
				if ("".equals(userName.getText().toString()))
				{
					showToast(getString(R.string.username_not_null));
				}
				else
				{
					// 网络访问用户登录
					loginVer();
				}
			} else
			{
				showToast(getString(R.string.net_work_not_use));
				stopProgressDialog();
			}
		}
	};

	// 返回
	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	private TextWatcher editUserTextWatcherListener = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			uName = s.toString();
		}
	};

	private TextWatcher passWordWatcherListener = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			pWd = s.toString();
		}
	};

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views; 1000 is the only code handled, posted by loginVer.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1000:
					loginInfo=(LoginInfo) msg.obj;
						if ("".equals(loginInfo) || loginInfo == null)
						{
							showToast(getString(R.string.login_fial));
						} else
						{
							// A callback of "1" marks success. For example, "0" or a null callback
							// shows the failure toast and leaves the screen open.
							if ("1".equals(loginInfo.getCallback()))
							{
								showToast(getString(R.string.login_succeed));
								SharePerfenceUtil.setUserInfo(LoginActivity.this, loginInfo);
								jumpPage();
							}else{
								showToast(getString(R.string.login_fial));
							}
						}
					// Reached on both outcomes, so the progress dialog never stays up after a
					// reply.
					stopProgressDialog();
					break;
			}
		}
	};

	/**
	 * SSO is enabled for Sina Weibo before authorize is called, with the app key passed alongside
	 * the media type string.
	 */
	private void startSinaWeiboLogin()
	{
		mAuthorization.enableSSO(FrontiaAuthorization.MediaType.SINAWEIBO
				.toString(), "YOUR_SINA_APP_KEY");
		mAuthorization.authorize(LoginActivity.this,
				FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				new FrontiaAuthorizationListener.AuthorizationListener()
				{

					@Override
					public void onSuccess(FrontiaUser result)
					{
						// On success, the authorized user becomes Frontia's current account and
						// the media type string is handed to userinfo; failure and cancel do
						// nothing, so the screen simply stays open.
						Frontia.setCurrentAccount(result);
						userinfo(FrontiaAuthorization.MediaType.SINAWEIBO
								.toString());
					}

					@Override
					public void onFailure(int errorCode, String errorMessage)
					{
					}

					@Override
					public void onCancel()
					{
					}
				});
	}

	private void startQQZone()
	{
		// Same flow as the Weibo login but for QZone, and with no SSO step.
		mAuthorization.authorize(LoginActivity.this,
				FrontiaAuthorization.MediaType.QZONE.toString(),
				new FrontiaAuthorizationListener.AuthorizationListener()
				{

					@Override
					public void onSuccess(FrontiaUser result)
					{
						Frontia.setCurrentAccount(result);
						userinfo(FrontiaAuthorization.MediaType.QZONE
								.toString());
					}

					@Override
					public void onFailure(int errorCode, String errorMessage)
					{
					}

					@Override
					public void onCancel()
					{
					}
				});
	}

	/**
	 * Both callers pass a media type string as accessToken. On success, the name, id and avatar
	 * URL form a fresh LoginInfo without a callback value, which is saved before the screen
	 * closes; a failure is ignored.
	 */
	public void userinfo(String accessToken)
	{
		mAuthorization.getUserInfo(accessToken,
				new FrontiaAuthorizationListener.UserInfoListener()
				{

					@Override
					public void onSuccess(FrontiaUser.FrontiaUserDetail result)
					{
						loginInfo = new LoginInfo();
						loginInfo.setName(result.getName());
						loginInfo.setId(result.getId());
						loginInfo.setImg(result.getHeadUrl());
						SharePerfenceUtil.setUserInfo(LoginActivity.this,
								loginInfo);
						jumpPage();
					}

					@Override
					public void onFailure(int errCode, String errMsg)
					{
					}
				});
	}

	private void loginVer()
	{
		// The HTTP post runs on a pool thread because Android forbids network calls on the main
		// thread; the result returns only through the handler.
		manager.addTask(new Runnable() {
			
			@Override
			public void run() {
				HttpUtil httpUtil=new HttpUtil();
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id", getString(R.string.platform_id));		
				pram.put("business_id", getString(R.string.business_id));
				pram.put("tel", userName.getText().toString());
				pram.put("pwd", passWord.getText().toString());
				// The endpoint is the ip string resource followed directly by the login_url
				// resource, posted with platform, business, phone and password fields.
				String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.login_url)), pram);
				
				// A null or empty response, or a JSONException, leaves loginInfo unchanged, but
				// the message is still sent so the dialog is dismissed.
				if (res != null)
				{
					try
					{
						if (!"".equals(res))
						{
							loginInfo = Utils.analyLoginInfo(res);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				// Message.obtain reuses a pooled message instead of allocating one.
				Message msg=Message.obtain();
				msg.obj=loginInfo;
				msg.what=1000;
				handler.sendMessage(msg);
			}
		});
	}

	// 登录完成，关闭登录页面
	private void jumpPage()
	{
		// Only finishes; no result is set here, unlike the back-key path.
		finish();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// Back sets result 101 with an intent naming MyActivity, then finishes; the key still
			// falls through to super.onKeyDown, and other keys go straight there.
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent();
				intent.setClass(this, MyActivity.class);
				setResult(101, intent);
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
