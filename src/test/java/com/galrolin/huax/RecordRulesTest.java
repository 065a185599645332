package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrolin.huax.adapter.IntIntegralAdapter;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;

import org.junit.Test;

import stubserver.State;

public class RecordRulesTest extends RecordTestBase {

	/** Pulling up loads the next page of the points history until the server has no more; then the footer says so. */
	@Test
	public void theLastPageOfAPulledList() {
		for (int i = 10; i < 32; i++) {
			add("pointLogs", "{id:'5" + i + "',userId:'1',operateType:'add',point:'5',typeInfo:'签到奖励',time:'2015-02-"
					+ (i - 9) + " 08:00:00'}");
		}
		View page = open(R.id.tv_center_coupons, "CouponManger");
		click(page, R.id.tv_coupons_two);
		ListView points = list(page, IntIntegralAdapter.class);
		PullToRefreshListView pull = (PullToRefreshListView) points.getParent();
		assertEquals(20, points.getCount());
		pullUp(pull);
		assertEquals(27, points.getCount());
		assertEquals("注册奖励", text(row(points, 26), R.id.tv_typeInfo));
		pullUp(pull);
		assertEquals(27, points.getCount());
		assertEquals("没有更多数据了", text(pull, R.id.pull_to_load_footer_hint_textview));
	}

	/** The second sign-in of a day is refused, on the same page and after opening it again; no points are added. */
	@Test
	public void signingInTwiceOnOneDay() {
		View sign = open(R.id.tv_sign, "SIGN");
		click(sign, R.id.img_sign);
		animate();
		click(sign, R.id.img_sign);
		assertEquals("今天已经签到过了", toast());
		assertEquals("1", text(sign, R.id.tv_text));
		assertEquals(355, server.state().userByName("zhangsan01").points);

		click(sign, R.id.imgbtn_left);
		click(home().getPagers().get(2).getRootView(), R.id.tv_sign);
		View again = page("SIGN");
		assertEquals(View.VISIBLE, find(again, R.id.rl_one).getVisibility());
		assertEquals("1", text(again, R.id.tv_text));
		ImageView button = find(again, R.id.img_sign);
		assertEquals(R.drawable.signin_on, shadowOf(button.getDrawable()).getCreatedFromResId());
		click(again, R.id.img_sign);
		assertEquals("1", text(again, R.id.tv_text));
		assertEquals(355, server.state().userByName("zhangsan01").points);
		assertEquals(1, server.state().table("signs").size());
	}

	/** A redemption needs the cash password and enough points; refused, nothing changes. */
	@Test
	public void redeemingWithTooFewPoints() {
		click(cell(find(mall(), R.id.hb), 1), R.id.img_button);
		View coupon = page("MALLCOUPON");
		assertEquals("800", text(coupon, R.id.tv_minus));
		type(coupon, R.id.ed_pwd, "pay54321");
		click(coupon, R.id.img_sure);
		assertEquals("交易密码错误", toast());
		type(coupon, R.id.ed_pwd, "pay12345");
		click(coupon, R.id.img_sure);
		assertEquals("积分不足", toast());
		assertEquals(View.VISIBLE, find(coupon, R.id.img_sure).getVisibility());
		assertEquals(View.GONE, find(coupon, R.id.img_invest_button).getVisibility());
		assertEquals(350, server.state().userByName("zhangsan01").points);
		assertEquals("20", State.str(server.state().row("mallItems", "604"), "awardCount"));
		assertEquals(2, server.state().table("userCoupons").size());
	}

	/** Deleting asks first: cancelled the letter stays, confirmed it is gone from the server and the read list. */
	@Test
	public void deletingALetter() {
		click(account(), R.id.rl_letter);
		View page = page("LETTER");
		click(page, R.id.tv_letter_two);
		row(letters(page, 1), 0).performClick();
		View letter = page("LETTERDETAIL");
		assertEquals("回款通知", text(letter, R.id.tv_title));
		click(letter, R.id.btn_right);
		dialogButton(R.id.negativeButton);
		assertTrue(shown("LETTERDETAIL").isVisible());
		assertNotNull(server.state().row("letters", "403"));

		click(letter, R.id.btn_right);
		dialogButton(R.id.positiveButton);
		assertEquals(1, letters(page("LETTER"), 1).getCount());
		assertNull(server.state().row("letters", "403"));
		assertEquals(3, server.state().table("letters").size());
	}
}
