package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.galnorix.tool.DownLoadDialog;

import platform.sdk.jni.SDKProtocol;
import platform.sdk.jni.SDKProtocolParamElement;

/**
 * 替身：原生（C++）游戏。启动应用，再像游戏一样一行一行地调用 SDKProtocol：
 * "NAME 参数…" 调用 SDKProtocol.NAME，"alarm VALUE MSG" 发出闹钟广播，"tap NAME" 点对话框里的控件。
 * 每行之后运行主线程，打印玩家看得到的东西。
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {
	private Activity mActivity;
	private Dialog mDialog;
	private String mProgress = "";
	private final Set<Integer> mNotified = new HashSet<Integer>();

	public static void main(String[] args) {
		for (Failure failure : new JUnitCore().run(GameConsole.class).getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(0);
	}

	@Test
	public void play() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		mActivity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		System.out.println("started " + mActivity.getLocalClassName());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			if (words[0].length() == 0) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				run(words);
			} catch (InvocationTargetException e) {
				System.out.println("error: " + e.getCause());
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			if (show()) {
				return;
			}
		}
	}

	private void run(String[] words) throws Exception {
		if (words[0].equals("alarm")) {
			Intent alarm = new Intent("android.alarm.demo.action");
			alarm.setPackage(mActivity.getPackageName());
			alarm.putExtra("value", Integer.parseInt(words[1]));
			alarm.putExtra("msg", words.length > 2 ? words[2] : "");
			mActivity.sendBroadcast(alarm);
			return;
		}
		if (words[0].equals("tap")) {
			int id = id(words[1]);
			View view = mDialog == null ? null : mDialog.findViewById(id != 0 ? id
					: mActivity.getResources().getIdentifier(words[1], "id", "android"));
			if (view == null || !view.isEnabled()) {
				throw new IllegalArgumentException("no view " + words[1] + " to tap on screen");
			}
			view.performClick();
			return;
		}
		Method method = null;
		for (Method m : SDKProtocol.class.getMethods()) {
			if (m.getName().equals(words[0])) {
				method = m;
			}
		}
		if (method == null) {
			throw new IllegalArgumentException("no SDKProtocol." + words[0]);
		}
		Class<?>[] types = method.getParameterTypes();
		Object[] args = new Object[types.length];
		int next = 1;
		for (int i = 0; i < types.length; i++) {
			if (types[i] == int.class) {
				args[i] = Integer.parseInt(words[next++]);
			} else if (types[i] == boolean.class) {
				args[i] = Boolean.parseBoolean(words[next++]);
			} else if (types[i] == String.class) {
				args[i] = next < words.length ? words[next++] : "";
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				List<SDKProtocolParamElement> list = new ArrayList<SDKProtocolParamElement>();
				for (; next < words.length; next++) {
					SDKProtocolParamElement element = new SDKProtocolParamElement();
					element.key = words[next].substring(0, words[next].indexOf('='));
					element.value = words[next].substring(words[next].indexOf('=') + 1);
					map.put(element.key, element.value);
					list.add(element);
				}
				args[i] = types[i].isArray() ? list.toArray(new SDKProtocolParamElement[0]) : map;
			}
		}
		Object result = method.invoke(null, args);
		if (method.getReturnType() != void.class) {
			System.out.println("= " + result);
		}
	}

	// 运行主线程（下载进行时最多等几秒），打印玩家看到的变化；进程被结束时返回 true
	private boolean show() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (downloading() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification posted : manager.getActiveNotifications()) {
			if (mNotified.add(posted.getId())) {
				System.out.println("notification " + posted.getId() + ": "
						+ posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
						+ posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		Intent started;
		while ((started = shadowOf(mActivity).getNextStartedActivity()) != null) {
			System.out.println("activity started: " + started);
		}
		if (mDialog instanceof DownLoadDialog) {
			TextView tv = mDialog.findViewById(id("tv"));
			if (tv.getVisibility() == View.VISIBLE && !mProgress.equals(tv.getText().toString())) {
				mProgress = tv.getText().toString();
				System.out.println("progress " + mProgress);
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != mDialog && dialog != null && dialog.isShowing()) {
			mDialog = dialog;
			System.out.println(("dialog shown: " + dialog.getClass().getSimpleName() + " "
					+ shadowOf(dialog).getTitle()).trim());
		} else if (mDialog != null && !mDialog.isShowing()) {
			mDialog = null;
			System.out.println("dialog closed");
		}
		if (ShadowProcess.wasKilled(Process.myPid())) {
			System.out.println("process killed" + (mActivity.isFinishing() ? ", activity finished" : ""));
			return true;
		}
		return false;
	}

	private boolean downloading() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof DownLoadDialog && dialog.isShowing()
				&& !dialog.findViewById(id("button_sure")).isEnabled();
	}

	private int id(String name) {
		return mActivity.getResources().getIdentifier(name, "id", mActivity.getPackageName());
	}
}
