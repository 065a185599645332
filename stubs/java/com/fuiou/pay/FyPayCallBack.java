package com.fuiou.pay;

import android.os.Bundle;

/**
 * Stand-in for the Fuiou pay SDK (not served by any registry): told the outcome of a payment.
 */
public interface FyPayCallBack {
	void onPayComplete(String rspCode, String rspDesc, Bundle result);
}
