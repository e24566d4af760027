package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment SDK (not served by any reachable registry). It takes no money and
 * answers unpaid (resultStatus 6001) unless a test's own call has set it paid with setPaid(true).
 * The answer has the form of the real one: resultStatus={..};memo={..};result={..}.
 */
public class PayTask {
	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public static void setPaid(boolean p) {
		paid = p;
	}

	/**
	 * Answers from the flag alone; Alipay's SDK runs a real payment.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
