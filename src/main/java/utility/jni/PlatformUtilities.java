/*
 * True when external storage has at least size usable bytes; an equal amount counts as enough.
 */
package utility.jni;

import android.os.Environment;

public class PlatformUtilities {
	// 外部存储的可用空间是否足够下载
	public static boolean getDownLoadStorage(long size) {
		return Environment.getExternalStorageDirectory().getUsableSpace() >= size;
	}
}
