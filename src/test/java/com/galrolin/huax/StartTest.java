package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galrolin.huax.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void firstLaunchShowsTheGuideAndLaterLaunchesGoStraightToMain() {
		List<String> screens = new ArrayList<String>();
		launchFromWelcome(a -> {
			View join = a.findViewById(R.id.imageView_guide_join);
			screens.add(a.getClass().getSimpleName() + (join != null && join.isShown() ? "+join" : ""));
		});
		assertEquals(Arrays.asList("WelcomeActivity", "GuideActivity", "GuideActivity", "GuideActivity",
				"GuideActivity+join", "MainActivity"), screens);
		assertTrue(SharedPreferencesUtils.getBoolean(main, "is_first", false));
		assertEquals(4, home().getPagers().size());
		assertEquals(R.id.rb_index, home().getRadioGroup().getCheckedRadioButtonId());

		closeMain();
		screens.clear();
		launchFromWelcome(a -> screens.add(a.getClass().getSimpleName()));
		assertEquals(Arrays.asList("WelcomeActivity", "MainActivity"), screens);
	}
}
