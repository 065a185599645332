/*
 * For message what 1, stores msg.obj as text in the fragment's itemid and opens its delete
 * confirmation, and ignores every other message.
 */
package com.galrolin.huax.fragment.home.bankcard;

import android.os.Handler;
import android.os.Message;

class BankCardHandler extends Handler {
	final BankCardFragment fragment;
	BankCardHandler(BankCardFragment bankCardFragment) {
		fragment = bankCardFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1://卡片点击事件
			fragment.itemid = msg.obj.toString();
			fragment.showDialog();
			break;
		}
	}
}
