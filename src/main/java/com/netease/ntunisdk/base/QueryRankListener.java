/*
 * Callbacks for rank queries, rank updates and achievement updates; SdkBase's matching Finished
 * methods call each one.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface QueryRankListener {
	public abstract void onQueryRankFinished(List<AccountInfo> rank);

	public abstract void onUpdateRankFinished(boolean result);

	public abstract void onUpdateAchievement(boolean result);
}
