/*
 * Holds one channel's login and platform settings as plain fields with getters and setters, plus a
 * static SDKInterface that receives the real SDK calls. SDKProtocol keeps one SDKManager and reads
 * these fields, but routes login, recharge, sharing, exit prompts and initialisation through the
 * static sdk field, so setInterface must run before those calls.
 */
package platform.sdk.jni;

import java.util.HashMap;

public class SDKManager {
	// 平台ID
	protected int mPlatformId = 0;

	/**
	 * Static, so every SDKManager shares one implementation and the latest setInterface call wins.
	 */
	static protected SDKInterface sdk=null;
	
	// 游戏APPID
	protected int mAppId = 0;
	// 游戏APPKEY
	protected String mAppKey = "";
	// 用户名
	protected String mUserName = "Not logined";
	// Session ID
	protected String mSessionId = "";
	// UUID
	protected String mUUID = "";
	// 是否已经登陆过
	protected boolean mHasLogined = false;
	// 是否有用户中心
	protected boolean mHasCenterPlatform = false;
	// 是否有论坛
	protected boolean mHasBBS = false;
	// 是否屏蔽返回按钮
	protected boolean mIsBlockReturnKey = false;
	// 渠道信息是否有效.
	protected boolean isValid = false;
	
	protected boolean checkVersion=false;
	protected boolean hasSocial=false;
	/**
	 * Defaults to 10; SDKProtocol.gameRechargeRate returns this value as the recharge rate.
	 */
	protected float rechange=10;
	
	/**
	 * Table read by SDKProtocol.getValueForKey; setmAllKey replaces the map reference rather than
	 * merging entries into it.
	 */
	protected HashMap<String, String> mAllKey=new HashMap<String, String>();
	
	public HashMap<String, String> getmAllKey() {
		return mAllKey;
	}

	public void setmAllKey(HashMap<String, String> mAllKey) {
		this.mAllKey = mAllKey;
	}

	public float getRechange() {
		return rechange;
	}

	public void setRechange(float rechange) {
		this.rechange = rechange;
	}

	public boolean isHasSocial() {
		return hasSocial;
	}

	public void setHasSocial(boolean hasSocial) {
		this.hasSocial = hasSocial;
	}

	public boolean isCheckVersion() {
		return checkVersion;
	}

	public void setCheckVersion(boolean checkVersion) {
		this.checkVersion = checkVersion;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public boolean ismIsBlockReturnKey() {
		return mIsBlockReturnKey;
	}

	public void setmIsBlockReturnKey(boolean mIsBlockReturnKey) {
		this.mIsBlockReturnKey = mIsBlockReturnKey;
	}

	public void setInterface(SDKInterface s) {
		sdk = s;
	}
	
	/**
	 * Each int-returning method here has its result passed straight back to the caller by
	 * SDKProtocol.
	 */
	public interface SDKInterface {
		int login(String serverId);
		int loginSuccess(HashMap<String, String> data);

		int recharge(HashMap<String, String> data);


		void enterCenterPlatform();

		void showExitDialog();

		int customAction(String code, HashMap<String, String> data);

		int sharedQQ(HashMap<String, String> data);

		int sharedQzone(HashMap<String, String> data);

		void gameServerSelected(int serverId, String serverName);

		void initSDK();
	}

	public int getPlatformId() {
		return mPlatformId;
	}

	public void setPlatformId(int value) {
		mPlatformId = value;
	}

	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int value) {
		mAppId = value;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public void setAppKey(String value) {
		mAppKey = value;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String value) {
		mUserName = value;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String value) {
		mSessionId = value;
	}

	public String getUUID() {
		return mUUID;
	}

	public void setUUID(String value) {
		mUUID = value;
	}

	public boolean hasLogined() {
		return mHasLogined;
	}

	public void setLogined(boolean value) {
		mHasLogined = value;
	}

	public boolean hasCenterPlatform() {
		return mHasCenterPlatform;
	}

	public void setHasCenterPlatform(boolean value) {
		mHasCenterPlatform = value;
	}

	/**
	 * The base version does nothing; SDKProtocol.enterCenterPlatform calls sdk.enterCenterPlatform
	 * and not this method.
	 */
	public void enterCenterPlatform() {

	}

	public boolean hasBBS() {
		return mHasBBS;
	}

	public void setHasBBS(boolean value) {
		mHasBBS = value;
	}

	/**
	 * The base version reports -1, which SDKProtocol.openBBS passes through unchanged.
	 */
	public int openBBS() {
		return -1;
	}
}
