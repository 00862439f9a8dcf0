// Stand-in for the Alipay SDK's PayTask: no network; answers unpaid (6001) unless a test set it to answer paid (9000).
package com.alipay.sdk.app;

public class PayTask {

	private static boolean sPaid;

	// 测试用：让之后的支付成功
	public static void setTestPaid(boolean paid) {
		sPaid = paid;
	}

	public String pay(String orderInfo) {
		return "resultStatus={" + (sPaid ? "9000" : "6001") + "};memo={" + (sPaid ? "" : "用户中途取消")
				+ "};result={" + orderInfo + (sPaid ? "&success=\"true\"" : "") + "}";
	}
}
