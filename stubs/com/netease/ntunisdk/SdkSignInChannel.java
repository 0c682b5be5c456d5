/*
 * Everything answers at once on the calling thread: init and login always finish with 0, and
 * checkOrder always ends the order with status 3 before it returns.
 */
package com.netease.ntunisdk;

import android.content.Context;

import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.QueryRankInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.Calls;

/**
 * Stand-in for a third-party sign-in channel (google, facebook_sdk, twitter): no account service.
 * Login gives a new access token in SESSION; friend lists come from the FRIENDS property (ids, comma
 * separated); an order answers unpaid; the other calls are kept in standin.Calls.
 */
public abstract class SdkSignInChannel extends SdkBase {

	public SdkSignInChannel(Context ctx) {
		super(ctx);
	}

	@Override
	public void init(OnFinishInitListener initListner) {
		setPropInt("FEATURE_HAS_LOGOUT", 1);
		initListner.finishInit(0);
	}

	@Override
	public void login() {
		setPropStr("SESSION", getChannel() + "-" + UUID.randomUUID());
		setLoginStat(1);
		loginDone(0);
	}

	@Override
	public void logout() {
		resetCommonProp();
		logoutDone(0);
	}

	@Override
	public void checkOrder(OrderInfo order) {
		order.setOrderStatus(3);
		order.setOrderErrReason(getChannel() + ": unpaid");
		checkOrderDone(order);
	}

	private List<AccountInfo> friends() {
		List<AccountInfo> friends = new ArrayList<AccountInfo>();
		String ids = getPropStr("FRIENDS");
		// An unset FRIENDS gives an empty list; the ids are split on commas without trimming.
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			friends.add(new AccountInfo(id));
		}
		return friends;
	}

	@Override
	public void queryFriendList() {
		queryFriendListFinished(friends());
	}

	@Override
	public void queryFriendListInGame() {
		queryFriendListInGameFinished(friends());
	}

	@Override
	public void queryAvailablesInvitees() {
		queryAvailablesInviteesFinished(friends());
	}

	@Override
	public void queryRank(QueryRankInfo queryRank) {
		queryRankFinished(friends());
	}

	@Override
	public void updateRank(String rankType, double score) {
		Calls.add(getChannel() + ".updateRank", rankType, score);
		updateRankFinished(true);
	}

	@Override
	public void updateAchievement(String achievementId, int step) {
		Calls.add(getChannel() + ".updateAchievement", achievementId, step);
		updateAchievementFinished(true);
	}

	@Override
	public void share(ShareInfo shareInfo) {
		Calls.add(getChannel() + ".share");
	}

	@Override
	public void openManager() {
		Calls.add(getChannel() + ".openManager");
	}

	@Override
	public void upLoadUserInfo() {
		Calls.add(getChannel() + ".upLoadUserInfo");
	}

	@Override
	public void queryMyAccount() {
		Calls.add(getChannel() + ".queryMyAccount");
	}

	@Override
	protected void queryInviterList() {
		Calls.add(getChannel() + ".queryInviterList");
	}

	@Override
	public void updateEvent(String eventId, int incrementAmount) {
		Calls.add(getChannel() + ".updateEvent", eventId, incrementAmount);
	}

	@Override
	public void displayAchievement() {
		Calls.add(getChannel() + ".displayAchievement");
	}

	@Override
	public void displayLeaderboard(String leaderboardId) {
		Calls.add(getChannel() + ".displayLeaderboard", leaderboardId);
	}

	@Override
	public void displayQuests(int[] questSelectors) {
		Calls.add(getChannel() + ".displayQuests", questSelectors.length);
	}

	@Override
	public boolean openExitView() {
		Calls.add(getChannel() + ".openExitView");
		return false;
	}

	@Override
	public void openGmView() {
		Calls.add(getChannel() + ".openGmView");
	}

	@Override
	public void setFloatBtnVisible(boolean visible) {
		Calls.add(getChannel() + ".setFloatBtnVisible", visible);
	}

	@Override
	public void ccStartService() {
		Calls.add(getChannel() + ".ccStartService");
	}

	@Override
	public void ccStopService() {
		Calls.add(getChannel() + ".ccStopService");
	}

	@Override
	public boolean isCCRecording() {
		Calls.add(getChannel() + ".isCCRecording");
		return false;
	}

	@Override
	public String getSDKVersion() {
		return "stand-in";
	}

	@Override
	public String getLoginSession() {
		return hasLogin() ? getPropStr("SESSION") : "not_login";
	}

	@Override
	public String getLoginUid() {
		return hasLogin() ? getPropStr("UIN") : "";
	}
}
