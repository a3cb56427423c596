/*
 * Robolectric tests for AlarmReceiver. A broadcast with the alarm action should post a
 * notification under the id given in its "value" extra, with the expected title and "msg" as its
 * text, and its content intent should open UcMainActivity. Any other action should post nothing.
 */
package com.galnorix.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mmhgz.xjoy_cs.uc.UcMainActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	private final Context mApp = RuntimeEnvironment.getApplication();
	private final NotificationManager mManager = (NotificationManager) mApp
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void alarmPostsANotificationThatOpensTheGame() {
		// setPackage limits delivery to receivers in this app.
		mApp.sendBroadcast(new Intent("android.alarm.demo.action").setPackage(mApp.getPackageName())
				.putExtra("msg", "hello").putExtra("value", 7));
		// The broadcast is delivered on the main looper, so the looper must be idled before the
		// notification exists.
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(mManager).getNotification(7);
		assertEquals("仙境", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UcMainActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void anotherActionPostsNothing() {
		// Calls onReceive directly and skips broadcast routing, so only the receiver's own action
		// check keeps the notification from being posted.
		new AlarmReceiver().onReceive(mApp, new Intent("other").putExtra("msg", "hello").putExtra("value", 7));
		assertEquals(0, shadowOf(mManager).size());
	}
}
