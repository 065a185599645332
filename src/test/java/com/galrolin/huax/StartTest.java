package com.galrolin.huax;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void firstLaunchShowsTheGuideAndLaterLaunchesGoStraightToMain() {
		List<String> screens = new ArrayList<String>();
		launchFromWelcome(a -> screens.add(a.getClass().getSimpleName()));
		assertEquals(Arrays.asList("WelcomeActivity", "GuideActivity", "GuideActivity", "GuideActivity",
				"GuideActivity", "MainActivity"), screens);
		assertEquals(4, home().getPagers().size());
		assertEquals(R.id.rb_index, home().getRadioGroup().getCheckedRadioButtonId());

		closeMain();
		screens.clear();
		launchFromWelcome(a -> screens.add(a.getClass().getSimpleName()));
		assertEquals(Arrays.asList("WelcomeActivity", "MainActivity"), screens);
	}
}
