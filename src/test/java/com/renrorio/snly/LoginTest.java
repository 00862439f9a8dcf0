package com.renrorio.snly;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.renrorio.snly.activity.LoginActivity;
import com.renrorio.snly.activity.MyActivity;
import com.renrorio.snly.activity.RegisterActivity;
import com.renrorio.snly.server.ShopServer;
import com.renrorio.snly.utils.SharePerfenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login with phone and password or through QQ / Sina, and register. */
public class LoginTest extends AppTest {

	/** More (tab 5) sends a user who is not logged in to login, and one who is to my centre. */
	static LoginActivity loginScreen() {
		// Tab indexes start at 0, so 4 is the fifth tab, More.
		Activity more = tab(4);
		click(more, R.id.layout_more_set_user);
		Intent it = next(more);
		assertEquals(LoginActivity.class.getName(), it.getComponent().getClassName());
		return start(LoginActivity.class, it);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void tryLogin(LoginActivity login, String tel, String pwd, String toast) {
		type(login, R.id.user_name_edit, tel);
		type(login, R.id.user_pass_edit, pwd);
		// Clears earlier toasts so the wait matches only this attempt's toast. Otherwise a message
		// repeated from the attempt before would pass at once.
		ShadowToast.reset();
		click(login, R.id.login_button_id);
		waitFor(() -> toast.equals(toast()));
	}

	static String userName() {
		return SharePerfenceUtil.getUserInfo(context()).getName();
	}

	@Test
	public void loginWithPhoneAndPassword() {
		LoginActivity login = loginScreen();
		tryLogin(login, "", "123456", "用户名不能为空");
		tryLogin(login, "13800000000", "", "登录失败");
		tryLogin(login, "13800000000", "654321", "登录失败");
		// The three failed attempts leave the screen open and store no user. The stored name reads
		// as an empty string until a login succeeds.
		assertFalse(login.isFinishing());
		assertEquals("", userName());
		tryLogin(login, "13800000000", "123456", "登录成功");
		assertTrue(login.isFinishing());
		assertEquals("测试用户", userName());
		assertEquals("1", SharePerfenceUtil.getUserInfo(context()).getId());

		// After a login, the same More row leads to my centre instead of the login screen.
		Activity more = tab(4);
		click(more, R.id.layout_more_set_user);
		assertEquals(MyActivity.class.getName(), next(more).getComponent().getClassName());
	}

	@Test
	public void loginOffline() {
		LoginActivity login = loginScreen();
		offline();
		tryLogin(login, "13800000000", "123456", "网络不可用，请检查网络设置");
		assertFalse(login.isFinishing());
	}

	@Test
	public void qqAndSinaLoginThroughSignInStandIn() {
		LoginActivity login = loginScreen();
		// With no test account set, neither QQ nor Sina signs in.
		click(login, R.id.qq_login_user);
		click(login, R.id.sina_login_user);
		assertFalse(login.isFinishing());
		assertEquals("", userName());

		// Once an account is set, one QQ click logs in, closes the screen and stores that
		// account's nickname.
		FrontiaAuthorization.setTestAccount("qq42", "QQ用户", "http://127.0.0.1:18080/img/head.png");
		click(login, R.id.qq_login_user);
		assertTrue(login.isFinishing());
		assertEquals("QQ用户", userName());
	}

	static RegisterActivity registerScreen() {
		LoginActivity login = loginScreen();
		click(login, R.id.register_word);
		Intent it = next(login);
		assertEquals(RegisterActivity.class.getName(), it.getComponent().getClassName());
		return start(RegisterActivity.class, it);
	}

	static void tryRegister(RegisterActivity reg, String name, String pwd, String again, String tel, String toast) {
		type(reg, R.id.register_user_name, name);
		type(reg, R.id.register_edit_pwd, pwd);
		type(reg, R.id.register_reedit_pwd, again);
		type(reg, R.id.register_tel, tel);
		ShadowToast.reset();
		click(reg, R.id.register_button_commit_id);
		waitFor(() -> toast.equals(toast()));
	}

	@Test
	public void registerThenLogin() {
		RegisterActivity reg = registerScreen();
		tryRegister(reg, "新用户", "", "", "13900000001", "密码不能为空");
		tryRegister(reg, "新用户", "abc123", "abc124", "13900000001", "两次输入的密码不一致");
		tryRegister(reg, "新用户", "abc123", "abc123", "1390000", "请输入正确的手机号码");
		assertFalse(reg.isFinishing());
		// 注册不成时留在本页改正
		tryRegister(reg, "新用户", "abc123", "abc123", "13800000000", "该手机号码已被注册");
		assertFalse(reg.isFinishing());
		// The next register uses a fresh, valid number, so it fails only because the server is set
		// to fail. The reset comes before the successful register, which would fail too without
		// it.
		ShopServer.fail();
		tryRegister(reg, "新用户", "abc123", "abc123", "13900000001", "注册失败");
		assertFalse(reg.isFinishing());
		ShopServer.reset();
		tryRegister(reg, "新用户", "abc123", "abc123", "17700000001", "注册成功");
		assertTrue(reg.isFinishing());
		// The account just registered logs in with its number and password, and its name replaces
		// the earlier one.
		tryLogin(loginScreen(), "17700000001", "abc123", "登录成功");
		assertEquals("新用户", userName());
	}
}
