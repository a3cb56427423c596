package channel.sdk;

import java.util.HashMap;
import java.util.UUID;

/**
 * 替身：渠道的账号、支付与用户中心 SDK。
 * 没有真实的登录和支付：登录在本机发一个新的会话号，支付总是答未付，只有测试自己的调用能改成已付。
 */
public class ChannelSdk {
	public static final int SUCCESS = 0;
	public static final int ERROR_NOT_INIT = -10;
	public static final int ERROR_NOT_PAID = -20;

	public interface Callback {
		void onResult(int code, HashMap<String, String> data);
	}

	private boolean mInited = false;
	private boolean mPaid = false;
	private HashMap<String, String> mRoleData = null;

	public int init(int appId, String appKey) {
		mInited = true;
		return SUCCESS;
	}

	public void login(Callback callback) {
		HashMap<String, String> data = new HashMap<String, String>();
		if (!mInited) {
			callback.onResult(ERROR_NOT_INIT, data);
			return;
		}
		data.put("sid", UUID.randomUUID().toString());
		data.put("uid", "10001");
		data.put("name", "uc_player");
		callback.onResult(SUCCESS, data);
	}

	public int submitRoleData(HashMap<String, String> data) {
		if (!mInited) {
			return ERROR_NOT_INIT;
		}
		mRoleData = new HashMap<String, String>(data);
		return SUCCESS;
	}

	public HashMap<String, String> getRoleData() {
		return mRoleData;
	}

	public void pay(HashMap<String, String> data, Callback callback) {
		int code = !mInited ? ERROR_NOT_INIT : mPaid ? SUCCESS : ERROR_NOT_PAID;
		callback.onResult(code, data);
	}

	// 只给测试用：让支付答已付
	public void setPaid(boolean paid) {
		mPaid = paid;
	}

	// 用户中心页面，打开后随即关闭
	public void enterUserCenter(Callback onClose) {
		onClose.onResult(SUCCESS, new HashMap<String, String>());
	}
}
