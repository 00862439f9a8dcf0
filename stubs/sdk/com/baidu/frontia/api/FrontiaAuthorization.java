// Stand-in for the Baidu Frontia SDK's FrontiaAuthorization: third-party sign-in fails unless a test set an account.
package com.baidu.frontia.api;

import android.app.Activity;

import com.baidu.frontia.FrontiaUser;

public class FrontiaAuthorization {

	public enum MediaType {
		SINAWEIBO, QZONE, QQFRIEND, QQWEIBO, WEIXIN, BAIDU
	}

	private static final int NO_ACCOUNT = 110;
	private static FrontiaUser.FrontiaUserDetail sAccount;

	// 测试用：设定第三方平台上登录的帐号（id 为 null 时清除）
	public static void setTestAccount(String id, String name, String headUrl) {
		sAccount = id == null ? null : new FrontiaUser.FrontiaUserDetail(id, name, headUrl);
	}

	public void enableSSO(String mediaType, String appKey) {
	}

	/**
	 * Answers at once from the test account with no sign-in screen, unlike the Frontia SDK, which
	 * runs the platform's authorization.
	 */
	public void authorize(Activity activity, String mediaType,
			FrontiaAuthorizationListener.AuthorizationListener listener) {
		if (sAccount == null) {
			listener.onFailure(NO_ACCOUNT, "no account signed in on " + mediaType);
		} else {
			listener.onSuccess(sAccount);
		}
	}

	public void getUserInfo(String accessToken,
			FrontiaAuthorizationListener.UserInfoListener listener) {
		if (sAccount == null) {
			listener.onFailure(NO_ACCOUNT, "no account signed in on " + accessToken);
		} else {
			listener.onSuccess(sAccount);
		}
	}
}
