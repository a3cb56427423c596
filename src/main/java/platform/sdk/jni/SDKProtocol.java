/*
 * Offers a static API whose calls take SDKProtocolParamElement arrays, turn them into HashMaps and
 * forward them either to the SDKManager given to init or to the SDKInterface held in
 * SDKManager.sdk. Results flow back the other way: onLoginSuccess, onChargeFailed and the other
 * on* methods turn HashMaps into arrays and hand them to native methods. init must run first,
 * because most methods dereference sSDKInstance, sContext or SDKManager.sdk with no null check.
 * Channel identifiers come from manifest meta-data or from a bundled asset file.
 */
package platform.sdk.jni;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class SDKProtocol {
	// Every type should provide its SDKManager object
	private static SDKManager sSDKInstance = null;

	private static Context sContext = null;

	// Initialise the SDKProtocol
	public static void init(Context pContext, SDKManager aDelegate) {
		// Both statics are replaced on every call; until a Context is set, login and recharge
		// return -1 without touching the SDK.
		sContext = pContext;
		sSDKInstance = aDelegate;
	}

	public static SDKManager getSDKInstance() {
		return sSDKInstance;
	}

	// SDK初始化是否成功.
	public static boolean isValid() {
		return sSDKInstance.isValid();
	}

	// 1) Account getter and setter
	public static int getPlatformId() {
		return sSDKInstance.getPlatformId();
	}

	public static int getAppId() {
		return sSDKInstance.getAppId();
	}

	public static String getAppKey() {
		return sSDKInstance.getAppKey();
	}

	public static String getUserName() {
		return sSDKInstance.getUserName();
	}

	public static String getSessionId() {
		return sSDKInstance.getSessionId();
	}

	public static String getUUID() {
		return sSDKInstance.getUUID();
	}

	public static boolean hasLogined() {
		return sSDKInstance.hasLogined();
	}

	public static boolean hasCenterPlatform() {
		return sSDKInstance.hasCenterPlatform();
	}

	public static void enterCenterPlatform() {

		SDKManager.sdk.enterCenterPlatform();
	}

	public static boolean checkVersion() {
		return sSDKInstance.isCheckVersion();
	}

	// 获取渠道号.
	public static String getAgentId() {
		// A null from getMastChannel, such as when the meta-data key is absent, becomes an empty
		// string.
		String channel = getMastChannel();
		if (channel == null) {
			channel = "";
		}
		Log.v("channel", channel);
		return channel;
	}

	// 获取支付比率
	public static float gameRechargeRate() {
		return sSDKInstance.getRechange();
	}

	// 设置是否开启支付功能
	public static void setIsOpenRecharge(boolean value) {

	}

	// 是否开启了支付功能
	public static boolean isOpenRecharge() {
		// Always true; setIsOpenRecharge above has no effect on this result.
		return true;
	}

	// 2) Account functionality
	// 成功返回0.失败返回其它.
	public static int login(SDKProtocolParamElement[] params) {
		int result = -1;
		if (sContext != null) {
			HashMap<String, String> paramMap = arrayToHashMap(params);
			// Defaults to server "1" when the params carry no server_id key.
			String serverId = "1";
			if (paramMap.containsKey("server_id")) {
				serverId = paramMap.get("server_id");
			}
			// Only the server id reaches the SDK; all other params are dropped.
			result = SDKManager.sdk.login(serverId);
		}
		return result;
	}

	// 具体的登陆返回由每个SDK平台的callback决定，
	// 如成功就调用网络接口，
	// 失败则指定调用onLoginFailed
	// 来返回到游戏层
	public static int gameLoginSucceed(SDKProtocolParamElement[] params) {
		// Unlike login, this does not check sContext before calling the SDK.
		return SDKManager.sdk.loginSuccess(arrayToHashMap(params));
	}

	public static int logout() {

		return -1;
	}

	// 3) Charge functionality
	// Succeed return 0, failed return otherwise
	public static int recharge(SDKProtocolParamElement[] params) {
		int result = -1;
		if (sContext != null) {
			result = SDKManager.sdk.recharge(arrayToHashMap(params));
		}
		return result;
	}

	public static int gameRechargeSucceed(SDKProtocolParamElement[] params) {

		return 0;
	}

	// 4) BBS functionality
	public static boolean hasBBS() {
		return sSDKInstance.hasBBS();
	}

	public static int openBBS() {
		return sSDKInstance.openBBS();
	}

	// 5) User Social functionality
	// Whether has social functionality
	public static boolean hasSocial(int aParam) {
		// aParam is ignored; the answer comes only from the manager's hasSocial flag.
		return sSDKInstance.isHasSocial();
	}

	// Succeed return 0, failed return otherwise
	public static int socialOpen(int aParam, SDKProtocolParamElement[] params) {
		return -1;
	}

	public static int socialShare(int aParam, SDKProtocolParamElement[] params) {
		// socialShare goes to the Qzone method and socialBrag to the QQ method.
		return SDKManager.sdk.sharedQzone(arrayToHashMap(params));
	}

	public static int socialBrag(int aParam, SDKProtocolParamElement[] params) {
		return SDKManager.sdk.sharedQQ(arrayToHashMap(params));
	}

	public static int socialInvite(int aParam, SDKProtocolParamElement[] params) {
		return -1;
	}

	// 从渠道参数表中取值，无对应值时返回空字符串
	public static String getValueForKey(String key) {
		// A missing key and an empty value both yield "", so callers cannot tell them apart.
		String value = sSDKInstance.mAllKey.get(key);
		if(value != null && value.length() >0){
			Log.v("value", value);
		}else{
			value = "";
		}
		return value;
	}

	public static void applicationWillEnterForeground() {

	}

	public static void applicationDidEnterBackground() {

	}

	public static void applicationLoadingFinished() {
		// Channel SDK initialisation waits until the game reports that loading has finished.
		SDKManager.sdk.initSDK();
	}

	public static int gradeApp(SDKProtocolParamElement[] params) {

		return -1;
	}

	// Position
	public static int searchNearby(SDKProtocolParamElement[] params) {

		return -1;
	}

	public static int deleteLocation(SDKProtocolParamElement[] params) {

		return -1;
	}

	// 是否屏蔽返回按钮
	public static boolean isBlockReturnKey() {
		return sSDKInstance.mIsBlockReturnKey;
	}

	public static void showCustomExitPromptDialog() {

		SDKManager.sdk.showExitDialog();
	}

	// 告诉平台选择了哪个服务器.
	public static void gameServerSelected(int serverId, String serverName) {

		SDKManager.sdk.gameServerSelected(serverId, serverName);

	}

	public static int customAction(String code,
			SDKProtocolParamElement[] params) {
		return SDKManager.sdk.customAction(code, arrayToHashMap(params));
	}

	// ///////////////////////////////////////////////////////////////////////
	// / onLoginSuccess: 登陆成功后的回调
	// / onLoginFailed: 登陆失败后的回调
	// / onChargeSuccess: 充值成功后的回调
	// / onChargeFailed: 充值失败后的回调
	// / onLogoff: 登出的回调
	// ///////////////////////////////////////////////////////////////////////

	private static native void nativeOnLoginSuccess(
			SDKProtocolParamElement[] params);

	private static native void nativeOnLoginFailed(String failCode,
			SDKProtocolParamElement[] params);

	private static native void nativeOnChargeSuccess(
			SDKProtocolParamElement[] params);

	private static native void nativeOnChargeFailed(String failCode,
			SDKProtocolParamElement[] params);

	private static native void nativeOnLogoff();

	private static native void nativeOnPageClosed(
			SDKProtocolParamElement[] params);

	private static SDKProtocolParamElement[] hashMapToArray(
			HashMap<String, String> params) {

		// Array order follows HashMap iteration order, which is unspecified; every key and value
		// must be non-null because toString is called on each.
		SDKProtocolParamElement[] array = new SDKProtocolParamElement[params
				.size()];

		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		int p = 0;
		while (iterator.hasNext()) {
			Map.Entry<String, String> mapEntry = iterator.next();
			array[p] = new SDKProtocolParamElement();
			array[p].key = mapEntry.getKey().toString();
			array[p].value = mapEntry.getValue().toString();
			p++;
		}
		return array;

	}

	private static HashMap<String, String> arrayToHashMap(
			SDKProtocolParamElement[] params) {
		HashMap<String, String> map = new HashMap<String, String>();
		// params must be non-null; a repeated key keeps the value of its last occurrence.
		for (int i = 0; i < params.length; i++) {
			map.put(params[i].key, params[i].value);
		}
		return map;
	}

	public static void onLoginSuccess(HashMap<String, String> params) {
		nativeOnLoginSuccess(hashMapToArray(params));

	}

	public static void onLoginFailed(String failCode,
			HashMap<String, String> params) {
		nativeOnLoginFailed(failCode, hashMapToArray(params));

	}

	public static void onChargeSuccess(HashMap<String, String> params) {
		nativeOnChargeSuccess(hashMapToArray(params));

	}

	public static void onChargeFailed(String failCode,
			HashMap<String, String> params) {
		nativeOnChargeFailed(failCode, hashMapToArray(params));

	}

	public static void onLogoff() {
		nativeOnLogoff();

	}

	public static void onPageClose(HashMap<String, String> params) {
		nativeOnPageClosed(hashMapToArray(params));
	}

	// 获取渠道号.
	public static String getValue() {
		ApplicationInfo appInfo;
		String channle = "";
		try {
			appInfo = sContext
					.getPackageManager()
					.getApplicationInfo(sContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// Reads the "channle" meta-data string; an absent key returns null, while a missing
			// package or a null meta-data bundle leaves "" in place.
			channle = appInfo.metaData.getString("channle");
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {

		}
		return channle;
	}

	public static String getFromAssets() {
		String result = "";
		try {
			InputStream in = sContext.getResources().getAssets()
					.open("qudao.txt");
			// The whole asset is read in one call sized by available() and decoded as UTF-8; any
			// failure returns "".
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			in.close();
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String getMastChannel() {
		ApplicationInfo appInfo;
		String channle = "";
		try {
			appInfo = sContext
					.getPackageManager()
					.getApplicationInfo(sContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// 某些渠道id是int类型
			if (sContext.getPackageName().equals("com.cs.mmhgz.baoran")) {
				// For this one package the channel is stored as an int and turned into decimal
				// text; Bundle.getInt gives 0 for an absent key, so the result is "0".
				channle = appInfo.metaData.getInt("GGOD_CHANNEL") + "";
			} else {
				// Every other package reads a string, which is null when the key is absent;
				// getAgentId turns that into "".
				channle = appInfo.metaData.getString("GGOD_CHANNEL");
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			channle = "";
		} catch (NullPointerException e) {

		}
		return channle;
	}

}
