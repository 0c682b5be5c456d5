/*
 * Groups the callbacks for friend and invite queries. SdkBase's forwarding methods call only three
 * of them: the friend list, the in-game friend list and the available invitees. The other five are
 * never invoked by the base class.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface QueryFriendListener {
	public abstract void onApplyFriendFinished(boolean result);

	public abstract void onInviteFriendListFinished(List<String> inviteeIDList);

	public abstract void onQueryFriendListFinished(List<AccountInfo> friends);

	public abstract void onIsDarenUpdated(boolean result);

	public abstract void onQueryMyAccountFinished(AccountInfo account);

	public abstract void onQueryFriendListInGameFinished(List<AccountInfo> friends);

	public abstract void onInviterListFinished(List<AccountInfo> friends);

	public abstract void onQueryAvailablesInviteesFinished(List<AccountInfo> availableFriends);
}
