/*
 * Builds a quoted order string from a PayBean and runs PayTask.pay on a pool thread because it
 * blocks. It then shows a success or failure toast on the main thread from the status it extracts.
 */
package com.renrorio.snly.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renrorio.snly.beans.PayBean;

/**
 * 支付宝支付
 */
public class PayUtil {

	private Context context;
	private PayBean payBean;

	public PayUtil(Context context, PayBean payBean) {
		this.context = context;
		this.payBean = payBean;
	}

	public void zhiFuBaoPay() {
		// 订单信息：订单号、商品名称、金额
		final String orderInfo = "out_trade_no=\"" + payBean.getOrderNum() + "\"&subject=\"" + payBean.getName()
				+ "\"&body=\"" + payBean.getName() + "\"&total_fee=\"" + payBean.getTotalPrice() + "\"";
		// 支付会阻塞，在子线程里调用，结果回主线程提示
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				// 支付宝返回 resultStatus={9000};memo={...};result={...}，9000 为支付成功
				String result = new PayTask().pay(orderInfo);
				// The status starts 14 characters after the start of resultStatus={, the marker's
				// length, and ends at the first }; for resultStatus={9000};memo={} that gives
				// 9000.
				final String status = result.substring(result.indexOf("resultStatus={") + 14, result.indexOf("}"));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, "9000".equals(status) ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
