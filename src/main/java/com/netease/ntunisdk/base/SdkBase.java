/*
 * Base class that every channel extends. It keeps string properties in a table, stores one
 * listener per kind of callback, and routes a result to this instance's listener or, failing that,
 * to the main instance. Game calls on the main instance, such as ntInit, the lifecycle hooks, exit
 * and the store calls, fan out over sdkInstMap. ntInit also starts the sign-in channels first.
 * Features a channel may lack default to doing nothing or returning 0, false or "", so a subclass
 * overrides only what it supports.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The game-facing channel object. The main instance (SdkMgr.getInst()) holds the sub-SDKs and the
 * sign-in channels; a callback on an instance without its own listener goes to the main instance.
 */
public abstract class SdkBase {
	private static final String TAG = "UniSDK Base";

	/**
	 * Kept exactly as given; getUdid uses it to reach the content resolver.
	 */
	protected Context myCtx;
	/** sub-SDKs by channel, in the order added */
	protected Map<String, SdkBase> sdkInstMap = new LinkedHashMap<String, SdkBase>();
	/** sign-in channels by channel name */
	protected Map<String, SdkBase> loginSdkInstMap = new LinkedHashMap<String, SdkBase>();

	/**
	 * Hashtable does not accept null values, so setPropStr removes the key instead of storing
	 * null. Its methods are synchronized.
	 */
	private Hashtable<String, String> propDict = new Hashtable<String, String>();

	private OnLoginDoneListener loginListener;
	private OnLogoutDoneListener logoutListener;
	private OnOrderCheckListener orderListener;
	private OnQuerySkuDetailsListener querySkuDetailsListener;
	private QueryFriendListener queryFriendListener;
	private QueryRankListener queryRankListener;

	public SdkBase(Context ctx) {
		myCtx = ctx;
	}

	public abstract void init(OnFinishInitListener initListner);

	public abstract void login();

	public abstract void logout();

	public abstract void checkOrder(OrderInfo order);

	public abstract void openManager();

	public abstract void upLoadUserInfo();

	public abstract String getChannel();

	public abstract String getSDKVersion();

	public abstract String getLoginSession();

	public abstract String getLoginUid();

	/**
	 * Defaults to the channel's own getSDKVersion().
	 */
	protected String getUniSDKVersion() {
		return getSDKVersion();
	}

	// ---------------------------------------------------------------- properties

	public String getPropStr(String key) {
		return propDict.get(key);
	}

	/**
	 * A null value removes the key, so afterwards getPropStr returns null and getPropInt returns
	 * its default.
	 */
	public void setPropStr(String key, String val) {
		if (val == null)
			propDict.remove(key);
		else
			propDict.put(key, val);
	}

	/**
	 * A missing key also gives def, because parseInt(null) throws NumberFormatException as well.
	 * For example, "12" gives 12, while "1.5", "" or an absent key give def.
	 */
	public int getPropInt(String key, int def) {
		try {
			return Integer.parseInt(getPropStr(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Stored as decimal text; for example, setPropInt("X", -3) stores "-3".
	 */
	public void setPropInt(String key, int val) {
		setPropStr(key, String.valueOf(val));
	}

	/**
	 * Stored as 1 or 0; read it back as getPropInt(key, 0) == 1.
	 */
	public void setFeature(String key, boolean on) {
		setPropInt(key, on ? 1 : 0);
	}

	/**
	 * True only when LOGIN_STAT parses to 1, so "1" or "01" count. "2", "true" or an unset key
	 * mean not logged in.
	 */
	public boolean hasLogin() {
		return 1 == getPropInt("LOGIN_STAT", 0);
	}

	public void setLoginStat(int stat) {
		setPropInt("LOGIN_STAT", stat);
	}

	/**
	 * Removing these three keys makes hasLogin false and makes UIN and SESSION read as null.
	 */
	public void resetCommonProp() {
		setPropStr("UIN", null);
		setPropStr("SESSION", null);
		setPropStr("LOGIN_STAT", null);
	}

	/**
	 * exit() calls this after the sub-SDKs have exited; the base version clears only the common
	 * properties.
	 */
	public void resetFields() {
		resetCommonProp();
	}

	// ---------------------------------------------------------------- listeners

	public void setLoginListener(OnLoginDoneListener listener, int type) {
		loginListener = listener;
	}

	public void setLogoutListener(OnLogoutDoneListener listener, int type) {
		logoutListener = listener;
	}

	public void setOrderListener(OnOrderCheckListener listener, int type) {
		orderListener = listener;
	}

	public void setQuerySkuDetailsListener(OnQuerySkuDetailsListener listener, int type) {
		querySkuDetailsListener = listener;
	}

	public void setQueryFriendListener(QueryFriendListener listener, int type) {
		queryFriendListener = listener;
	}

	public void setQueryRankListener(QueryRankListener listener, int type) {
		queryRankListener = listener;
	}

	/** true when a callback without a listener of its own goes on to the main instance */
	private boolean reportsToMain() {
		SdkBase main = SdkMgr.getInst();
		return main != null && main != this;
	}

	/**
	 * This instance's listener wins; otherwise the result goes to the main instance's loginDone;
	 * if neither applies, the result is dropped. Every Done and Finished method below follows the
	 * same rule.
	 */
	public void loginDone(int code) {
		if (loginListener != null)
			loginListener.loginDone(code);
		else if (reportsToMain())
			SdkMgr.getInst().loginDone(code);
	}

	public void logoutDone(int code) {
		if (logoutListener != null)
			logoutListener.logoutDone(code);
		else if (reportsToMain())
			SdkMgr.getInst().logoutDone(code);
	}

	public void checkOrderDone(OrderInfo order) {
		if (orderListener != null)
			orderListener.orderCheckDone(order);
		else if (reportsToMain())
			SdkMgr.getInst().checkOrderDone(order);
	}

	public void querySkuDetailsDone(List<SkuDetailsInfo> skuDetails) {
		if (querySkuDetailsListener != null)
			querySkuDetailsListener.querySkuDetailsFinished(skuDetails);
		else if (reportsToMain())
			SdkMgr.getInst().querySkuDetailsDone(skuDetails);
	}

	/**
	 * All three friend results share queryFriendListener, and all three rank results share
	 * queryRankListener, so setting one listener covers its whole group.
	 */
	public void queryFriendListFinished(List<AccountInfo> friends) {
		if (queryFriendListener != null)
			queryFriendListener.onQueryFriendListFinished(friends);
		else if (reportsToMain())
			SdkMgr.getInst().queryFriendListFinished(friends);
	}

	public void queryFriendListInGameFinished(List<AccountInfo> friends) {
		if (queryFriendListener != null)
			queryFriendListener.onQueryFriendListInGameFinished(friends);
		else if (reportsToMain())
			SdkMgr.getInst().queryFriendListInGameFinished(friends);
	}

	public void queryAvailablesInviteesFinished(List<AccountInfo> friends) {
		if (queryFriendListener != null)
			queryFriendListener.onQueryAvailablesInviteesFinished(friends);
		else if (reportsToMain())
			SdkMgr.getInst().queryAvailablesInviteesFinished(friends);
	}

	public void queryRankFinished(List<AccountInfo> rank) {
		if (queryRankListener != null)
			queryRankListener.onQueryRankFinished(rank);
		else if (reportsToMain())
			SdkMgr.getInst().queryRankFinished(rank);
	}

	public void updateRankFinished(boolean result) {
		if (queryRankListener != null)
			queryRankListener.onUpdateRankFinished(result);
		else if (reportsToMain())
			SdkMgr.getInst().updateRankFinished(result);
	}

	public void updateAchievementFinished(boolean result) {
		if (queryRankListener != null)
			queryRankListener.onUpdateAchievement(result);
		else if (reportsToMain())
			SdkMgr.getInst().updateAchievementFinished(result);
	}

	// ---------------------------------------------------------------- game entry points

	public void ntInit(OnFinishInitListener initListener) {
		OnFinishInitListener logOnly = new OnFinishInitListener() {
			@Override
			public void finishInit(int code) {
				Log.d(TAG, "sub sdk init finished: " + code);
			}
		};
		for (SdkBase sdk : loginSdkInstMap.values()) {
			sdk.init(logOnly);
		}
		for (SdkBase sdk : sdkInstMap.values()) {
			sdk.init(logOnly);
		}
		init(initListener);
	}

	/**
	 * This channel uploads first, then each sub-SDK in sdkInstMap order.
	 */
	public void ntUpLoadUserInfo() {
		upLoadUserInfo();
		for (SdkBase sdk : sdkInstMap.values()) {
			sdk.upLoadUserInfo();
		}
	}

	/**
	 * Public entry to the protected hook, which does nothing unless a channel overrides it.
	 */
	public void ntQueryInviterList() {
		queryInviterList();
	}

	// ---------------------------------------------------------------- hooks passed on to the sub-SDKs

	public void setDebugMode(boolean debugMode) {
		for (SdkBase sdk : sdkInstMap.values())
			sdk.setDebugMode(debugMode);
	}

	public void sdkOnResume() {
		for (SdkBase sdk : sdkInstMap.values())
			sdk.sdkOnResume();
	}

	public void sdkOnPause() {
		for (SdkBase sdk : sdkInstMap.values())
			sdk.sdkOnPause();
	}

	public void sdkOnLowMemory() {
		for (SdkBase sdk : sdkInstMap.values())
			sdk.sdkOnLowMemory();
	}

	public void sdkOnDestroy() {
		for (SdkBase sdk : sdkInstMap.values())
			sdk.sdkOnDestroy();
	}

	/**
	 * Sign-in channels in loginSdkInstMap are not included, and neither is this instance unless a
	 * subclass overrides the method.
	 */
	public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
		for (SdkBase sdk : sdkInstMap.values())
			sdk.sdkOnActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sub-SDKs exit first; then this instance's properties are reset, so hasLogin is false
	 * afterwards.
	 */
	public void exit() {
		for (SdkBase sdk : sdkInstMap.values())
			sdk.exit();
		resetFields();
	}

	/**
	 * Each sub-SDK receives the same item type and list; the main channel's own store handling
	 * needs an override.
	 */
	public void querySkuDetails(String itemType, List<String> skus) {
		for (SdkBase sdk : sdkInstMap.values())
			sdk.querySkuDetails(itemType, skus);
	}

	public void queryInventory() {
		for (SdkBase sdk : sdkInstMap.values())
			sdk.queryInventory();
	}

	public void consume(OrderInfo order) {
		for (SdkBase sdk : sdkInstMap.values())
			sdk.consume(order);
	}

	// ---------------------------------------------------------------- features a channel may lack

	public int getAuthType() {
		return 0;
	}

	public String getAuthTypeName() {
		return "";
	}

	/**
	 * No-op defaults. Because the query stubs never call the matching Finished method, a listener
	 * set for them is never invoked unless a channel overrides the query.
	 */
	public void guestBind() {
	}

	public boolean isBinded(String authName) {
		return false;
	}

	public void share(ShareInfo shareInfo) {
	}

	public void queryFriendList() {
	}

	public void queryFriendListInGame() {
	}

	public void queryAvailablesInvitees() {
	}

	protected void queryInviterList() {
	}

	public void queryMyAccount() {
	}

	public void queryRank(QueryRankInfo queryRank) {
	}

	public void updateRank(String rankType, double score) {
	}

	public void updateAchievement(String achievementId, int step) {
	}

	public void updateEvent(String eventId, int incrementAmount) {
	}

	public void displayAchievement() {
	}

	public void displayLeaderboard(String leaderboardId) {
	}

	public void displayQuests(int[] questSelectors) {
	}

	/**
	 * The base version opens no view and returns false.
	 */
	public boolean openExitView() {
		return false;
	}

	public void openGmView() {
	}

	public void setFloatBtnVisible(boolean visible) {
	}

	public void ccStartService() {
	}

	public void ccStopService() {
	}

	public int getCCPerformance() {
		return 0;
	}

	public int getCCWindowState() {
		return 0;
	}

	public boolean isCCRecording() {
		return false;
	}

	public boolean isCCRecordMic() {
		return false;
	}

	// ---------------------------------------------------------------- device

	public String getPlatform() {
		return "android";
	}

	/**
	 * Nothing is cached; each call queries the content resolver again.
	 */
	public String getUdid() {
		return Settings.Secure.getString(myCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
