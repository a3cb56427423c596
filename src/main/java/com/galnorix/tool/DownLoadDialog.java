/*
 * Shows a dialog that cannot be cancelled and offers to download a file from a URL into an Xjoy
 * folder on external storage, then opens the package installer if the file is an .apk. The confirm
 * button disables both buttons and starts a worker thread running down_file, which streams bytes
 * to disk and reports progress codes through sendMsg. The Handler takes those codes on the thread
 * that built the dialog and updates the bar and percentage, installs on code 2, or re-enables the
 * buttons on code 3. The cancel button exits through the JNI helper and finishes the context,
 * which must therefore be an Activity.
 */
package com.galnorix.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

import utility.jni.JniCustomHelper;
import utility.jni.PlatformUtilities;

public class DownLoadDialog extends AlertDialog {
	Context context;
	String url;
	String filename;
	/**
	 * Total length from the server's Content-Length; written by the worker thread and read by the
	 * handler.
	 */
	long fileSize;
	Button cancle, sure;
	ProgressBar pb;
	TextView tv;
	String fileNa;
	String fileEx;

	long downLoadFileSize = 0;// 记录下载文件大小
	/**
	 * Ends with a separator so path + filename join directly; evaluated once, when the dialog is
	 * constructed.
	 */
	String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "Xjoy" + File.separator;

	public DownLoadDialog(Context context, String url) {
		// The dialog theme is resolved by name, so a MyDialog style must exist in the host
		// package.
		super(context, context.getResources().getIdentifier("MyDialog",
				"style", context.getPackageName()));
		this.context = context;
		this.url = url;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载自定义的布局文件，并且设置给本Dialog对象
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(
						context.getResources().getIdentifier("dialog", "layout",
								context.getPackageName()), null);
		setContentView(layout);
		// 设置本对话框不可取消
		setCancelable(false);

		// 从布局中找控件
		pb = findViewById(context.getResources().getIdentifier(
				"down_pb", "id", context.getPackageName()));
		tv = findViewById(context.getResources().getIdentifier("tv",
				"id", context.getPackageName()));
		cancle = findViewById(context.getResources().getIdentifier(
				"button_cancle", "id", context.getPackageName()));
		// 监听取消按钮
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JniCustomHelper.ExitApp();
				((Activity) context).finish();
			}
		});
		sure = findViewById(context.getResources().getIdentifier(
				"button_sure", "id", context.getPackageName()));
		// 点击更新后，子线程下载文件，本线程更新UI。
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons stay disabled until the worker reports code 3, so a second download
				// cannot be started while one runs.
				cancle.setClickable(false);
				cancle.setEnabled(false);
				sure.setClickable(false);
				sure.setEnabled(false);
				new Thread() {
					public void run() {
						try {
							down_file(url, DOWNLOAD_PATH);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							sendMsg(3);
						} catch (IOException e) {
							e.printStackTrace();
							sendMsg(3);
						}
					}
				}.start();

			}
		});
	}

	// 下载文件
	public void down_file(String url, String path) throws IOException {
		// 截取apk名字
		filename = url.substring(url.lastIndexOf("/") + 1);
		// 获取输入字节流
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		// 获取文件总大小
		fileSize = conn.getContentLength();
		downLoadFileSize = 0;
		// getContentLength returns -1 when the length is unknown, which aborts here; the
		// IOException reaches the thread's catch, and code 3 re-enables the buttons.
		if (fileSize <= 0) {
			throw new IOException("无法获知文件大小 ");
		}
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		// When PlatformUtilities reports false for this size, the stream is closed and code 3 is
		// sent without writing anything.
		if (PlatformUtilities.getDownLoadStorage(fileSize)) {
			// 判断是否已经下载过apk，如果有，取出大小，对比判断
			try {
				File apk_file = new File(path + filename);
				if (apk_file.exists()) {
					// A file of exactly the expected size counts as already downloaded and goes
					// straight to install; a file of any other size is overwritten.
					if (getFileSize(apk_file) == fileSize) {
						// 发送给更新线程，已经下载
						is.close();
						sendMsg(2);
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 把数据存入apk文件
			new File(path).mkdirs();
			FileOutputStream fos = new FileOutputStream(path + filename);
			byte[] buf = new byte[1024];
			// 设置progressbar最大值
			sendMsg(0);
			while (true) {
				// Each read of up to 1024 bytes sends one progress message, so a 1 MB file posts
				// at least 1024 updates.
				int numread = is.read(buf);
				if (numread == -1) {
					fos.close();
					// 发送给更新线程，下载完毕
					sendMsg(2);
					break;
				}
				// 更新进度条
				downLoadFileSize += numread;
				// 发送给更新线程，更新进度
				sendMsg(1);
				fos.write(buf, 0, numread);
			}

			try {
				is.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		} else {
			is.close();
			sendMsg(3);
		}

	}

	/** 取得文件大小 **/
	private long getFileSize(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			size = fis.available();
			fis.close();
		} else {
			f.createNewFile();
			Log.e("获取文件大小", "文件不存在");
		}
		return size;

	}

	private void sendMsg(int i) {
		Message message = new Message();
		message.what = i;
		handler.sendMessage(message);
	}

	// 消息更新UI
	private Handler handler = new Handler() {
		// Built with the no-argument constructor, the handler binds to the Looper of the thread
		// that constructs the dialog, so messages from the worker run there and may touch views.
		public void handleMessage(Message msg) {

			if (Thread.currentThread().isInterrupted()) {
				super.handleMessage(msg);
				return;
			}
			switch (msg.what) {
			case -1:
				msg.getData().getString("error");
				break;
			case 0:// 设置进度条最大值
				// Falls through into case 1 so that the starting 0% is shown together with the new
				// maximum.
				pb.setMax((int) fileSize);
				Log.v("fileSize", fileSize + "");
			case 1:// 更新进度条
				Log.v("size", downLoadFileSize + "");
				tv.setVisibility(View.VISIBLE);
				pb.setProgress((int) downLoadFileSize);
				// Integer percent, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25; fileSize is
				// positive here because down_file rejects sizes of 0 or less.
				long percent = downLoadFileSize * 100 / fileSize;
				tv.setText(percent + "%");
				break;
			case 2:// 下载完成
				installApk(new File(DOWNLOAD_PATH + filename));
				break;
			case 3:
				//空间不足或下载失败，允许点击按钮
				cancle.setClickable(true);
				cancle.setEnabled(true);
				sure.setClickable(true);
				sure.setEnabled(true);
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 下载完毕进行安装处理
	protected void installApk(File file) {
		// The dialog is dismissed first; a file whose name does not end in .apk stays on disk and
		// no installer is started.
		dismiss();
		// 安装软件
		if (file.toString().endsWith(".apk")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
}
