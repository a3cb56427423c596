/*
 * Quits the game by killing the app's own process.
 */
package utility.jni;

public class JniCustomHelper {
	// 退出游戏：结束本进程
	public static void ExitApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
