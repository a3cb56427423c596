package com.mmhgz.xjoy_cs.uc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.sdk.jni.SDKProtocol;

@RunWith(RobolectricTestRunner.class)
public class UcMainActivityTest {
	private UcMainActivity mActivity;

	@Before
	public void launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(UcMainActivity.class.getName(), launcher.getComponent().getClassName());
		mActivity = Robolectric.buildActivity(UcMainActivity.class, launcher).setup().get();
	}

	@Test
	public void launchFillsTheSettingsFromTheManifest() {
		assertEquals(1, SDKProtocol.getPlatformId());
		assertEquals(1001, SDKProtocol.getAppId());
		assertEquals("uc_app_key", SDKProtocol.getAppKey());
		assertEquals("1001", SDKProtocol.getValueForKey("APP_ID"));
		assertEquals("", SDKProtocol.getValueForKey("nothing"));
	}

	@Test
	public void channelIdsComeFromMetaDataAndAssets() {
		assertEquals("xjoy_uc", SDKProtocol.getAgentId());
		assertEquals("uc", SDKProtocol.getValue());
		assertEquals("uc_channel", SDKProtocol.getFromAssets());
	}
}
