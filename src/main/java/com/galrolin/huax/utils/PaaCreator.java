/*
 * Collects the payment request fields into one JSONObject through a series of put calls and
 * returns it even if a put fails.
 */
package com.galrolin.huax.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通联支付的支付请求参数
 */
public class PaaCreator {

	/**
	 * The payment request as the server prepared it, one key per argument, named like it.
	 */
	public static JSONObject randomPaa(String inputCharset, String receiveUrl, String version,
			String signType, String merchantId, String orderNo, String orderAmount,
			String orderCurrency, String orderDatetime, String productName, String payType,
			String ext1, String cardNo) {
		JSONObject paa = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so a null argument is left out of
			// the object.
			paa.put("inputCharset", inputCharset);
			paa.put("receiveUrl", receiveUrl);
			paa.put("version", version);
			paa.put("signType", signType);
			paa.put("merchantId", merchantId);
			paa.put("orderNo", orderNo);
			paa.put("orderAmount", orderAmount);
			paa.put("orderCurrency", orderCurrency);
			paa.put("orderDatetime", orderDatetime);
			paa.put("productName", productName);
			paa.put("payType", payType);
			paa.put("ext1", ext1);
			paa.put("cardNo", cardNo);
		} catch (JSONException e) {
			// The error is only logged; the caller still receives the object with whatever keys
			// were put before the failure.
			e.printStackTrace();
		}
		return paa;
	}
}
