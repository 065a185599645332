package com.galrolin.huax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app in Robolectric against the server stand-in, from the
 * launcher's WelcomeActivity through the guide into MainActivity and its four tabs (logging the seeded
 * user in for the account tab), and saves a PNG
 * of each screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

	private final File dir = new File("target/screens");
	private int count;

	@Test
	public void run() throws IOException {
		dir.mkdirs();
		launchFromWelcome(this::save);
		int[] tabs = { R.id.rb_project, R.id.rb_more, R.id.rb_center };
		for (int tab : tabs) {
			click(main.getWindow().getDecorView(), tab);
			save(main);
		}
		// The account tab asks for the log-in first; the seeded user logs in, then it opens.
		loginAs("zhangsan01", "abc12345");
		click(main.getWindow().getDecorView(), R.id.rb_center);
		save(main);
		System.out.println("screens saved in " + dir.getAbsolutePath());
	}

	private void save(Activity activity) {
		// the clock runs on, so that the pager's scroll and other animations end as a user sees them
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(dir, String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
