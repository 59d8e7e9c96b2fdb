package welvarex.net.bedayasms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** A GCM message: broadcast, receiver, handler, notification, and the section it opens. */
public class PushTest extends AppTestBase {

	@Test
	public void gcmMessageBecomesAToastAndANotification() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("title", "News").putExtra("id", "3").putExtra("counter", "5"));
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());

		GcmMessageHandler handler = Robolectric.buildService(GcmMessageHandler.class, started).create().get();
		handler.onHandleIntent(started);
		idle();
		assertEquals("New message from - News - the channel", ShadowToast.getTextOfLatestToast());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertFalse(wakeLock.isHeld());

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
		assertEquals("News new messages (5)", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("SMS3", opens.getAction());
		assertEquals("3", opens.getStringExtra("MsgId"));
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message_type", "deleted_messages"));
		idle();
		started = shadowOf(app).getNextStartedService();
		handler.onHandleIntent(started);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void startingWithActionSms3OpensSection3() {
		start("SMS3");
		assertEquals("3", ((My_sms) shown()).SectionID);
	}
}
