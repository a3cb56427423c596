/*
 * Passed in arrays as the params of SDKProtocol calls and callbacks.
 */
package platform.sdk.jni;

// 与原生游戏交换的键值对
public class SDKProtocolParamElement {
	public String key;
	public String value;
}
