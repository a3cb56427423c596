/*
 * Connects the game's SDKProtocol calls to ChannelSdk. onCreate copies every manifest meta-data
 * entry into a string map and sets the platform id, app id and key from it on an SDKManager. It
 * then registers this activity as the manager's SDKInterface and hands both to SDKProtocol.init,
 * and SDKProtocol then calls the interface methods below. login and recharge give ChannelSdk a
 * callback that reports the outcome back through SDKProtocol's success or failure methods.
 * gameServerSelected stores a server id and name that loginSuccess later adds to the role data.
 */
package com.mmhgz.xjoy_cs.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;

import platform.sdk.jni.SDKManager;
import platform.sdk.jni.SDKProtocol;
import utility.jni.JniCustomHelper;

import channel.sdk.ChannelSdk;

import com.galnorix.tool.DownLoadDialog;

public class UcMainActivity extends Activity implements SDKManager.SDKInterface {
	private SDKManager mManager;
	/**
	 * Package-private so UcMainActivityTest, in the same package, can reach it for setPaid and
	 * getRoleData.
	 */
	ChannelSdk mChannelSdk = new ChannelSdk();
	// 游戏选择的服务器
	private int mServerId = 0;
	/**
	 * Both keep 0 and the empty string until gameServerSelected runs, so role data sent before
	 * that carries server_id "0" and an empty server_name.
	 */
	private String mServerName = "";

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
				// String.valueOf is needed because meta-data values can be Integer or Boolean; an
				// integer APP_ID of 1001 is stored here as "1001".
				keys.put(key, String.valueOf(meta.get(key)));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mManager.setmAllKey(keys);
		// PLATFORM_ID and APP_ID must be present and hold integers; a missing key hands null to
		// parseInt, which throws NumberFormatException.
		mManager.setPlatformId(Integer.parseInt(keys.get("PLATFORM_ID")));
		mManager.setAppId(Integer.parseInt(keys.get("APP_ID")));
		mManager.setAppKey(keys.get("APP_KEY"));
		mManager.setInterface(this);
		// init comes last so that SDKProtocol receives a manager whose keys and interface are
		// already set.
		SDKProtocol.init(this, mManager);
	}

	@Override
	public void initSDK() {
		// The manager is marked valid only when ChannelSdk.init returns SUCCESS.
		mManager.setValid(mChannelSdk.init(mManager.getAppId(), mManager.getAppKey()) == ChannelSdk.SUCCESS);
	}

	@Override
	public int login(final String serverId) {
		// Returns 0 at once, whatever the result; the game learns the outcome only through the
		// callback. A failure reports the channel's code as text, for example "-10", together with
		// server_id.
		mChannelSdk.login(new ChannelSdk.Callback() {
			@Override
			public void onResult(int code, HashMap<String, String> data) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("server_id", serverId);
				if (code != ChannelSdk.SUCCESS) {
					SDKProtocol.onLoginFailed(String.valueOf(code), params);
					return;
				}
				// On success the sid, uid and name are kept on the manager and also sent to the
				// game as session_id, uuid and user_name.
				mManager.setSessionId(data.get("sid"));
				mManager.setUUID(data.get("uid"));
				mManager.setUserName(data.get("name"));
				mManager.setLogined(true);
				params.put("session_id", data.get("sid"));
				params.put("uuid", data.get("uid"));
				params.put("user_name", data.get("name"));
				SDKProtocol.onLoginSuccess(params);
			}
		});
		return 0;
	}

	@Override
	public int loginSuccess(HashMap<String, String> data) {
		// Copies the game's map so it is not changed; server_id and server_name overwrite any keys
		// of the same name in it.
		HashMap<String, String> role = new HashMap<String, String>(data);
		role.put("server_id", String.valueOf(mServerId));
		role.put("server_name", mServerName);
		// The channel's result code goes straight back to the caller.
		return mChannelSdk.submitRoleData(role);
	}

	@Override
	public void gameServerSelected(int serverId, String serverName) {
		mServerId = serverId;
		mServerName = serverName;
	}

	@Override
	public int recharge(HashMap<String, String> data) {
		mChannelSdk.pay(data, new ChannelSdk.Callback() {
			@Override
			public void onResult(int code, HashMap<String, String> data) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("order", data.get("order"));
				if (code == ChannelSdk.SUCCESS) {
					SDKProtocol.onChargeSuccess(params);
				} else {
					SDKProtocol.onChargeFailed(String.valueOf(code), params);
				}
			}
		});
		return 0;
	}

	@Override
	public void enterCenterPlatform() {
		mChannelSdk.enterUserCenter(new ChannelSdk.Callback() {
			@Override
			public void onResult(int code, HashMap<String, String> data) {
				// The page-close data is forwarded whatever the code is.
				SDKProtocol.onPageClose(data);
			}
		});
	}

	@Override
	public void showExitDialog() {
		// Dialogs must be built on the UI thread, so the work is posted there rather than run on
		// the calling thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(UcMainActivity.this)
						.setTitle(getResources().getIdentifier("app_name", "string", getPackageName()))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The process is ended first; finish() follows so that the
								// activity also finishes if the process keeps running.
								JniCustomHelper.ExitApp();
								finish();
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}

	@Override
	public int customAction(String code, final HashMap<String, String> data) {
		// Only "update" is handled; any other code returns -1 and shows nothing.
		if (!"update".equals(code)) {
			return -1;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The url comes from the game's "url" entry.
				new DownLoadDialog(UcMainActivity.this, data.get("url")).show();
			}
		});
		// Returns 0 once the dialog has been posted, which can be before it is shown.
		return 0;
	}

	// 本渠道没有社交功能
	@Override
	public int sharedQQ(HashMap<String, String> data) {
		// Returns -1, the same value customAction gives for an unhandled code.
		return -1;
	}

	@Override
	public int sharedQzone(HashMap<String, String> data) {
		return -1;
	}
}
