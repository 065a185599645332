package tellara;

import android.content.Context;
import android.content.Intent;

import com.galrolin.huax.WelcomeActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.a.a_2;

/**
 * Opens the app when the user clicks a push notification, as the launcher would: an app already
 * running is brought to the front, otherwise it starts from the splash screen.
 */
public class NotificationClickHandler extends UmengNotificationClickHandler {

	@Override
	public void handleMessage(Context context, a_2 msg) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}
}
