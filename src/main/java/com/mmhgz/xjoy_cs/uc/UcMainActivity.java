package com.mmhgz.xjoy_cs.uc;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;

import platform.sdk.jni.SDKManager;
import platform.sdk.jni.SDKProtocol;

public class UcMainActivity extends Activity {
	private SDKManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mManager = new SDKManager();
		// 渠道参数表：清单里的全部 meta-data
		HashMap<String, String> keys = new HashMap<String, String>();
		try {
			Bundle meta = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA).metaData;
			for (String key : meta.keySet()) {
				keys.put(key, String.valueOf(meta.get(key)));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mManager.setmAllKey(keys);
		mManager.setPlatformId(Integer.parseInt(keys.get("PLATFORM_ID")));
		mManager.setAppId(Integer.parseInt(keys.get("APP_ID")));
		mManager.setAppKey(keys.get("APP_KEY"));
		SDKProtocol.init(this, mManager);
	}
}
