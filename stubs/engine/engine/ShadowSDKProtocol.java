package engine;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import platform.sdk.jni.SDKProtocol;
import platform.sdk.jni.SDKProtocolParamElement;

/**
 * 替身：原生（C++）游戏里 SDKProtocol 的六个 native 回调。
 * 每个回调打印出来，并按到达顺序记在 sCalls 里，例如 "nativeOnLoginFailed -10 server_id=1"。
 */
@Implements(SDKProtocol.class)
public class ShadowSDKProtocol {
	public static final List<String> sCalls = new ArrayList<String>();

	private static void arrive(String name, SDKProtocolParamElement[] params) {
		StringBuilder call = new StringBuilder(name);
		for (SDKProtocolParamElement param : params) {
			call.append(' ').append(param.key).append('=').append(param.value);
		}
		sCalls.add(call.toString());
		System.out.println("game <- " + call);
	}

	@Implementation
	protected static void nativeOnLoginSuccess(SDKProtocolParamElement[] params) {
		arrive("nativeOnLoginSuccess", params);
	}

	@Implementation
	protected static void nativeOnLoginFailed(String failCode, SDKProtocolParamElement[] params) {
		arrive("nativeOnLoginFailed " + failCode, params);
	}

	@Implementation
	protected static void nativeOnChargeSuccess(SDKProtocolParamElement[] params) {
		arrive("nativeOnChargeSuccess", params);
	}

	@Implementation
	protected static void nativeOnChargeFailed(String failCode, SDKProtocolParamElement[] params) {
		arrive("nativeOnChargeFailed " + failCode, params);
	}

	@Implementation
	protected static void nativeOnLogoff() {
		arrive("nativeOnLogoff", new SDKProtocolParamElement[0]);
	}

	@Implementation
	protected static void nativeOnPageClosed(SDKProtocolParamElement[] params) {
		arrive("nativeOnPageClosed", params);
	}

	/**
	 * Robolectric calls this between tests, so sCalls starts empty in each test; the real
	 * SDKProtocol passes these callbacks on to native code and keeps no such log.
	 */
	@Resetter
	public static void reset() {
		sCalls.clear();
	}
}
