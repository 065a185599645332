package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/** The controls whose click branch had no listener until one was set. */
public class UnreachedJobsTest extends AccountTestBase {

	/** IndexPager button_index_more: 更多项目 opens the invest tab with the stand-in's projects. */
	@Test
	public void moreProjectsOnTheHomePageOpensTheProjectList() {
		launchMain();
		click(home().getPagers().get(0).getRootView(), R.id.button_index_more);
		assertEquals(R.id.rb_project, home().getRadioGroup().getCheckedRadioButtonId());
		assertEquals(1, home().viewPager.getCurrentItem());
		View projects = home().getPagers().get(1).getRootView();
		ListView loans = find(projects, R.id.lv_loan);
		long regular = server.state().table("loans").stream().filter(l -> "0".equals(l.get("loanInfoType").getAsString())).count();
		assertEquals(regular, loans.getCount());
	}

	/** CenterPager rl_center_information: the account tab's head row opens the profile. */
	@Test
	public void accountHeadOpensTheProfile() {
		click(loggedInAccount("zhangsan01"), R.id.rl_center_information);
		View info = shown("INFORMATION").getView();
		assertEquals("z*******1", text(info, R.id.tv_information_username));
		assertEquals(server.state().userByName("zhangsan01").email, text(info, R.id.tv_information_email));
	}

	/** BankCardFragment tv_empty: with no card, the empty list's text opens the card binding. */
	@Test
	public void emptyCardListOpensTheCardBinding() {
		server.state().cards.clear();
		click(loggedInAccount("zhangsan01"), R.id.rl_center_binding_bankcard2);
		View cards = shown("BANKCARD").getView();
		assertTrue(find(cards, R.id.tv_empty).isShown());
		click(cards, R.id.tv_empty);
		View bind = shown("BINDINGBANKCARD").getView();
		assertEquals("张**", text(bind, R.id.realname));
	}
}
