/*
 * Tests DownLoadDialog against a local HTTP server that each test starts on a free port. The
 * server serves a 5000-byte file at /game.apk and counts its requests, and a dialog pointing at
 * that file is shown over a UcMainActivity. The tests press the dialog's sure and cancel buttons.
 * They check the saved file under DOWNLOAD_PATH, the progress text and the install intent, that a
 * failed download enables both buttons again, and that cancelling ends the game without a request.
 */
package com.galnorix.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import com.mmhgz.xjoy_cs.uc.UcMainActivity;

@RunWith(RobolectricTestRunner.class)
public class DownLoadDialogTest {
	private final byte[] mApk = new byte[5000];
	private HttpServer mServer;
	private int mRequests = 0;
	private UcMainActivity mActivity;
	private DownLoadDialog mDialog;

	@Before
	public void setUp() throws IOException {
		// The last byte makes the served file differ from a zero-filled file of the same length,
		// so the second test can tell whether its kept file was downloaded over.
		mApk[4999] = 7;
		// Port 0 lets the system pick a free port, which the dialog's URL reads back through
		// getAddress.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/game.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				mRequests++;
				// Sends the real length, 5000, as Content-Length.
				exchange.sendResponseHeaders(200, mApk.length);
				exchange.getResponseBody().write(mApk);
				exchange.close();
			}
		});
		mServer.start();
		mActivity = Robolectric.buildActivity(UcMainActivity.class).setup().get();
		mDialog = new DownLoadDialog(mActivity, "http://127.0.0.1:" + mServer.getAddress().getPort() + "/game.apk");
		mDialog.show();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private View view(String name) {
		return mDialog.findViewById(mActivity.getResources().getIdentifier(name, "id", mActivity.getPackageName()));
	}

	/**
	 * Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper each time so
	 * work posted from the download runs. Returns the first activity the dialog starts, or fails.
	 */
	private Intent sureThenInstall() throws InterruptedException {
		view("button_sure").performClick();
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(mActivity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no install");
	}

	@Test
	public void sureDownloadsWithProgressThenInstalls() throws Exception {
		File apk = new File(mDialog.DOWNLOAD_PATH + "game.apk");
		// Removes any file left by an earlier test so that a download actually takes place.
		apk.delete();
		Intent install = sureThenInstall();
		assertArrayEquals(mApk, Files.readAllBytes(apk.toPath()));
		// The progress text should end at 100% once all 5000 of 5000 bytes have arrived.
		assertEquals("100%", ((TextView) view("tv")).getText().toString());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aFileOfTheSameSizeIsInstalledWithoutDownloading() throws Exception {
		File apk = new File(mDialog.DOWNLOAD_PATH + "game.apk");
		byte[] kept = new byte[mApk.length];
		apk.getParentFile().mkdirs();
		// A zero-filled file of the server's length should be installed as it is, with no
		// download.
		Files.write(apk.toPath(), kept);
		assertEquals(Uri.fromFile(apk), sureThenInstall().getData());
		assertArrayEquals(kept, Files.readAllBytes(apk.toPath()));
		// The progress text stays hidden because no download ran.
		assertEquals(View.GONE, view("tv").getVisibility());
	}

	@Test
	public void aFailedDownloadGivesTheButtonsBack() throws Exception {
		mServer.createContext("/unsized.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// A length of 0 makes HttpServer use chunked encoding, so this response has no
				// Content-Length. /missing.apk has no context at all and gets a 404.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(mApk);
				exchange.close();
			}
		});
		for (String path : new String[] { "/unsized.apk", "/missing.apk" }) {
			mDialog = new DownLoadDialog(mActivity, "http://127.0.0.1:" + mServer.getAddress().getPort() + path);
			mDialog.show();
			view("button_sure").performClick();
			// Waits up to about 5 seconds for the cancel button to be enabled again, since the
			// buttons are expected to be disabled while the download runs.
			for (int i = 0; i < 250 && !view("button_cancle").isEnabled(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// The path is the message, so a failure shows which of the two cases broke.
			assertTrue(path, view("button_cancle").isEnabled());
			assertTrue(path, view("button_sure").isEnabled());
		}
	}

	@Test
	public void cancelQuitsTheGame() {
		view("button_cancle").performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(mActivity.isFinishing());
		// Cancelling must quit before anything is fetched, so the server sees no request.
		assertEquals(0, mRequests);
	}
}
