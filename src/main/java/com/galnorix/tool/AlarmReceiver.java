/*
 * Posts a status-bar notification when a broadcast with the demo alarm action arrives, using the
 * app name as ticker and title and the "msg" extra as body; tapping it opens UcMainActivity.
 */
package com.galnorix.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mmhgz.xjoy_cs.uc.UcMainActivity;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Resources are resolved by name at runtime, so app_name and xjoy_icon must exist in the
		// host package; an unknown name yields id 0 and getString(0) throws.
		int rid = context.getResources().getIdentifier("app_name", "string",
				context.getPackageName());
		int icon = context.getResources().getIdentifier("xjoy_icon",
				"drawable", context.getPackageName());
		String tickerText = context.getResources().getString(rid);
		String msg = intent.getStringExtra("msg");
		// The "value" extra becomes the notification id, so alarms with the same value replace one
		// another; a missing extra gives id 0.
		int value = intent.getIntExtra("value", 0);
		if ("android.alarm.demo.action".equals(intent.getAction())) {
			// 我们从当前上下文中获得通知管理器
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// 实例化一则通知
			Notification notification = new Notification(icon, tickerText,
					System.currentTimeMillis());
			// 安排一个意图以在单击通知时将控制返回给应用程序
			Intent pintent = new Intent(context, UcMainActivity.class);
			PendingIntent pi = PendingIntent.getActivity(context, 0, pintent, 0);
			// 设置需要显示的字段
			notification.setLatestEventInfo(context, tickerText, msg, pi);
			// Auto-cancel removes the notification as soon as the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// 发起一则通知
			manager.notify(value, notification);
		}
	}

}
