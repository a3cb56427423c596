/*
 * Robolectric tests that launch UcMainActivity through the package's launcher intent and then act
 * as the game. They call SDKProtocol's static methods and read the results from
 * ShadowSDKProtocol.sCalls or from the ChannelSdk the activity holds. They cover the manifest
 * settings, the channel ids, starting the channel SDK on applicationLoadingFinished, and login
 * before and after that start. They also cover role data with the chosen server, paid and unpaid
 * recharge, the user center, the exit prompt, the update action and the missing social features.
 */
package com.mmhgz.xjoy_cs.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.galnorix.tool.DownLoadDialog;

import engine.ShadowSDKProtocol;
import platform.sdk.jni.SDKProtocol;
import platform.sdk.jni.SDKProtocolParamElement;

@RunWith(RobolectricTestRunner.class)
public class UcMainActivityTest {
	private UcMainActivity mActivity;

	@Before
	public void launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the manifest's launcher activity is UcMainActivity before building that
		// activity.
		assertEquals(UcMainActivity.class.getName(), launcher.getComponent().getClassName());
		mActivity = Robolectric.buildActivity(UcMainActivity.class, launcher).setup().get();
	}

	@Test
	public void launchFillsTheSettingsFromTheManifest() {
		assertEquals(1, SDKProtocol.getPlatformId());
		assertEquals(1001, SDKProtocol.getAppId());
		assertEquals("uc_app_key", SDKProtocol.getAppKey());
		// The integer meta-data comes back as the string "1001", and an absent key is expected to
		// give an empty string rather than null.
		assertEquals("1001", SDKProtocol.getValueForKey("APP_ID"));
		assertEquals("", SDKProtocol.getValueForKey("nothing"));
	}

	@Test
	public void channelIdsComeFromMetaDataAndAssets() {
		assertEquals("xjoy_uc", SDKProtocol.getAgentId());
		assertEquals("uc", SDKProtocol.getValue());
		assertEquals("uc_channel", SDKProtocol.getFromAssets());
	}

	private static SDKProtocolParamElement[] params(String... pairs) {
		SDKProtocolParamElement[] params = new SDKProtocolParamElement[pairs.length];
		for (int i = 0; i < pairs.length; i++) {
			params[i] = new SDKProtocolParamElement();
			// Splits each "key=value" pair on "="; a pair without "=" throws
			// ArrayIndexOutOfBoundsException, and anything after a second "=" is dropped.
			params[i].key = pairs[i].split("=")[0];
			params[i].value = pairs[i].split("=")[1];
		}
		return params;
	}

	private String lastCall() {
		// Throws IndexOutOfBoundsException when no callback has been recorded yet.
		return ShadowSDKProtocol.sCalls.get(ShadowSDKProtocol.sCalls.size() - 1);
	}

	@Test
	public void loadingFinishedStartsTheChannelSdk() {
		// The manager is not valid until loading has finished, and applicationLoadingFinished is
		// expected to make it valid.
		assertFalse(SDKProtocol.isValid());
		SDKProtocol.applicationLoadingFinished();
		assertTrue(SDKProtocol.isValid());
	}

	@Test
	public void loginReachesTheGameOnlyAfterTheSdkStarted() {
		SDKProtocol.login(params());
		// -10 is the stub's ERROR_NOT_INIT. Even with no params, the expected server_id is 1,
		// which is the serverId that reaches UcMainActivity.login.
		assertEquals("nativeOnLoginFailed -10 server_id=1", lastCall());
		SDKProtocol.applicationLoadingFinished();
		SDKProtocol.login(params("server_id=3"));
		assertTrue(SDKProtocol.hasLogined());
		assertTrue(lastCall().startsWith("nativeOnLoginSuccess"));
		// The session id given to the game must match the one the manager stored.
		assertTrue(lastCall().contains(" session_id=" + SDKProtocol.getSessionId()));
		assertTrue(lastCall().contains(" server_id=3"));
	}

	@Test
	public void roleDataCarriesTheChosenServer() {
		SDKProtocol.applicationLoadingFinished();
		SDKProtocol.gameServerSelected(3, "S3");
		// 0 is ChannelSdk's SUCCESS, returned by loginSuccess. The stored role data holds the
		// game's role=hero together with the selected server_id "3".
		assertEquals(0, SDKProtocol.gameLoginSucceed(params("role=hero")));
		assertEquals("3", mActivity.mChannelSdk.getRoleData().get("server_id"));
		assertEquals("hero", mActivity.mChannelSdk.getRoleData().get("role"));
	}

	@Test
	public void rechargeReachesTheGameAsPaidOrNot() {
		SDKProtocol.applicationLoadingFinished();
		SDKProtocol.recharge(params("amount=6", "order=A1"));
		// -20 is the stub's ERROR_NOT_PAID. order=A1 still arrives because the stub passes the
		// request map back as its result and the activity forwards "order".
		assertEquals("nativeOnChargeFailed -20 order=A1", lastCall());
		mActivity.mChannelSdk.setPaid(true);
		SDKProtocol.recharge(params("amount=6", "order=A2"));
		assertEquals("nativeOnChargeSuccess order=A2", lastCall());
	}

	@Test
	public void userCenterPageCloseReachesTheGame() {
		SDKProtocol.enterCenterPlatform();
		assertEquals("nativeOnPageClosed", lastCall());
	}

	@Test
	public void exitPromptQuitsOnOkOnly() {
		SDKProtocol.showCustomExitPromptDialog();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()) || mActivity.isFinishing());
		SDKProtocol.showCustomExitPromptDialog();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()) && mActivity.isFinishing());
	}

	@Test
	public void customActionUpdateShowsTheDownloadDialog() {
		assertEquals(-1, SDKProtocol.customAction("other", params()));
		assertEquals(0, SDKProtocol.customAction("update", params("url=http://127.0.0.1/game.apk")));
		// The test runs on the main thread, so runOnUiThread runs the dialog code at once and no
		// idle is needed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DownLoadDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void thisChannelHasNoSocial() {
		assertFalse(SDKProtocol.hasSocial(0));
		// -1 is what this activity's sharing methods return.
		assertEquals(-1, SDKProtocol.socialShare(0, params()));
		assertEquals(-1, SDKProtocol.socialBrag(0, params()));
	}
}
