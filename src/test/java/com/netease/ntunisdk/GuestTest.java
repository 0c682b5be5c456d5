/*
 * Tests the guest login SDK with its sign-in channels and the sign-in server that GameHost
 * provides. Results land in got as lines such as "login 0", where 0 means success and 1 or 10
 * means failure, and await waits for the line that starts with a given word. Init gets a device id
 * and key from the server once and stores them in the userInfo file; logins, binds, queries and
 * other calls then go to the channel the player used. Tests stop the server, swap it or rewrite
 * stored files to reach failure paths.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.GameHost;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.QueryFriendListener;
import com.netease.ntunisdk.base.QueryRankInfo;
import com.netease.ntunisdk.base.QueryRankListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Calls;

public class GuestTest extends GameHost {

	/**
	 * Logs in with the given login type and fails the test unless the result is success.
	 */
	private SdkBase loggedIn(String loginType) {
		SdkBase sdk = login(loginType);
		assertEquals("login 0", await("login"));
		return sdk;
	}

	@Test
	public void initAsksServerForDeviceOnceAndFailsWithoutServer() {
		SdkBase sdk = startSdk();
		// Without a server URL, init cannot reach the server and reports 1.
		sdk.setPropStr("UNISDK_SERVER_URL", null);
		startAndInitWith(sdk);
		assertEquals("init 1", await("init"));

		startAndInit(); // device id and key from the server
		assertEquals("init 0", initResult);
		server.stop();
		startAndInit(); // stored: no request
		assertEquals("init 0", initResult);

		activity.deleteFile("userInfo");
		startAndInit(); // nothing stored, server gone
		assertEquals("init 1", initResult);
	}

	private void startAndInitWith(SdkBase sdk) {
		// Inits without waiting; the callback code is recorded as "init <code>" for await.
		sdk.ntInit(code -> got.add("init " + code));
	}

	@Test
	public void guestLoginGetsUinAndSessionFromServer() {
		SdkBase sdk = loggedIn("guest");
		// Guest uids are all digits, and auth type 2 is named guest.
		assertTrue(sdk.getLoginUid().matches("\\d+"));
		assertEquals(2, sdk.getAuthType());
		assertEquals("guest", sdk.getAuthTypeName());
	}

	@Test
	public void unknownDeviceFailsLoginAndGetsNewDevice() throws Exception {
		startAndInit();
		server.stop();
		server = new standin.SignInServer(0); // a server that does not know the stored device
		SdkBase sdk = startSdk();
		startAndInitWith(sdk);
		assertEquals("init 0", await("init"));
		sdk.setPropStr("LOGIN_TYPE", "guest");
		sdk.login();
		assertEquals("login 10", await("login"));
		// The server's refusal comes back as code 10 with its text in NT_CALLBACK_MESSAGE, and no
		// login is kept.
		assertEquals("unknown device", sdk.getPropStr("NT_CALLBACK_MESSAGE"));
		assertFalse(sdk.hasLogin());

		// After the refusal the SDK gets a new device, which may finish later, so login is retried
		// for up to five seconds until it returns 0.
		long end = System.currentTimeMillis() + 5000;
		do {
			sdk.setPropStr("LOGIN_TYPE", "guest");
			sdk.login();
		} while (!"login 0".equals(await("login")) && System.currentTimeMillis() < end);
		assertTrue(sdk.hasLogin());
	}

	@Test
	public void loginThroughEachSignInChannel() {
		// Each row holds the login type, the sub-SDK whose login it drives and the expected auth
		// type; facebook, for example, goes through facebook_sdk with type 4.
		String[][] channels = { { "google", "google", "5" }, { "facebook", "facebook_sdk", "4" },
				{ "twitter", "twitter", "14" } };
		for (String[] c : channels) {
			SdkBase sdk = loggedIn(c[0]);
			assertTrue(channel(c[1]).hasLogin());
			assertEquals(Integer.parseInt(c[2]), sdk.getAuthType());
			assertEquals(c[0], sdk.getAuthTypeName());
			sdk.logout();
			await("logout");
		}
	}

	/**
	 * Reads the latest dialog, which must be showing: each child of login_type_ll holds one
	 * channel button, found by the id lgoin_type_ll.
	 */
	private List<Button> loginButtons() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		LinearLayout types = (LinearLayout) dialog.findViewById(
				AndroidResUitls.getIdResourceId(activity, "login_type_ll"));
		List<Button> buttons = new ArrayList<Button>();
		for (int i = 0; i < types.getChildCount(); i++) {
			buttons.add((Button) types.getChildAt(i).findViewById(AndroidResUitls.getIdResourceId(activity, "lgoin_type_ll")));
		}
		return buttons;
	}

	/**
	 * Buttons are tagged with their channel name; an unknown channel fails the test.
	 */
	private Button button(String channel) {
		for (Button b : loginButtons()) {
			if (channel.equals(b.getTag()))
				return b;
		}
		throw new AssertionError(channel + " has no button");
	}

	private SdkBase openLoginScreen() {
		SdkBase sdk = startSdk();
		// Set before init, this makes login open the channel dialog instead of logging in.
		sdk.setPropInt("ENABLE_UNISDK_GUEST_UI", 1);
		startAndInitWith(sdk);
		await("init");
		sdk.login();
		return sdk;
	}

	@Test
	public void loginScreenShowsEveryChannelAndLogsInThroughTheClickedOne() {
		SdkBase sdk = openLoginScreen();
		List<Button> buttons = loginButtons();
		assertEquals(4, buttons.size());
		for (Button b : buttons) {
			// Each button's background comes from the drawable named after its tag, e.g.
			// ntunisdk_login_button_google_bg.
			assertEquals(AndroidResUitls.getDrawableResourceId(activity, "ntunisdk_login_button_" + b.getTag() + "_bg"),
					shadowOf(b.getBackground()).getCreatedFromResId());
		}
		button("google").performClick();
		assertEquals("login 0", await("login"));
		assertEquals(5, sdk.getAuthType());
	}

	@Test
	public void failedLoginOnScreenShowsStatus() {
		openLoginScreen();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Stopping the server after the dialog opens makes the guest button's login fail with 10.
		server.stop();
		button("unisdk_guest_channel").performClick();
		assertEquals("login 10", await("login"));
		// On failure the dialog stays open and shows the error in its status view.
		assertTrue(dialog.isShowing());
		TextView status = (TextView) dialog.findViewById(
				AndroidResUitls.getIdResourceId(activity, "ntunisdk_login_status_tv"));
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals("network error", status.getText().toString());
	}

	@Test
	public void bindAndUnbindAccountOnServer() {
		SdkBase sdk = loggedIn("guest");
		assertFalse(sdk.isBinded("google"));
		sdk.setPropStr("LOGIN_TYPE", "google");
		// With LOGIN_TYPE google, guestBind binds that channel to the logged-in guest on the
		// server and answers on the login callback.
		sdk.guestBind();
		assertEquals("login 0", await("login"));
		assertTrue(sdk.isBinded("google"));

		// without ENABLE_UNISDK_GUEST_DISCONNECT a bound channel cannot be unbound
		sdk.setPropInt("ENABLE_UNISDK_GUEST_UI", 1);
		sdk.guestBind();
		// In the bind dialog a bound channel's button is disabled, while unbound ones stay
		// enabled.
		assertFalse(button("google").isEnabled());
		assertTrue(button("twitter").isEnabled());

		sdk.setPropInt("ENABLE_UNISDK_GUEST_DISCONNECT", 1);
		startAndInitWith(sdk); // the setting is read at init
		await("init");
		sdk.guestBind();
		// With the disconnect setting the bound channel's button is enabled, and clicking it
		// unbinds google.
		button("google").performClick();
		assertEquals("login 0", await("login"));
		assertFalse(sdk.isBinded("google"));
	}

	@Test
	public void refusedBindLogsChannelOut() {
		SdkBase sdk = startAndInit(); // no guest login: the server refuses
		sdk.setPropStr("LOGIN_TYPE", "google");
		sdk.guestBind();
		assertEquals("login 10", await("login"));
		assertEquals("not signed in", sdk.getPropStr("NT_CALLBACK_MESSAGE"));
		// A refused bind also logs the channel itself out.
		assertFalse(channel("google").hasLogin());
	}

	@Test
	public void logoutThroughChannelOrDirectly() {
		SdkBase sdk = loggedIn("twitter");
		sdk.logout();
		assertEquals("logout 0", await("logout"));
		assertFalse(channel("twitter").hasLogin());
		assertFalse(sdk.hasLogin());
		sdk.login(); // channel and login type forgotten
		assertEquals("login 1", await("login"));

		sdk = loggedIn("guest");
		sdk.logout();
		assertEquals("logout 0", await("logout"));
		// Guest logout puts the auth type back to 0.
		assertEquals(0, sdk.getAuthType());
	}

	@Test
	public void rememberedLoginIsReadBackByNewSession() throws Exception {
		// Mounted external storage lets the external copy of the login be written, so the
		// remembered channel survives deleting userInfo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loggedIn("facebook");
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".data").exists()); // not in shared storage
		activity.deleteFile("userInfo"); // the app's external copy remains
		SdkBase sdk = startAndInit();
		sdk.login(); // no LOGIN_TYPE: the remembered channel
		assertEquals("login 0", await("login"));
		assertEquals("facebook", sdk.getAuthTypeName());
	}

	@Test
	public void storedFileWithForeignClassIsRefused() throws Exception {
		loggedIn("google");
		// Replaces userInfo with a serialized plain HashMap; the reader refuses that class, so
		// nothing is remembered and login fails with 1.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
				new File(activity.getFilesDir(), "userInfo")));
		HashMap<String, String> foreign = new HashMap<String, String>();
		foreign.put("loginChannel", "google");
		out.writeObject(foreign);
		out.close();
		SdkBase sdk = startAndInit();
		sdk.login();
		assertEquals("login 1", await("login"));
	}

	/**
	 * Turns listener results into got lines made of a label and then each account id in brackets;
	 * the callbacks these tests do not use do nothing.
	 */
	class Recorder implements QueryFriendListener, QueryRankListener {
		private void add(String what, List<AccountInfo> accounts) {
			StringBuilder ids = new StringBuilder(what);
			for (AccountInfo a : accounts)
				ids.append(' ').append('[').append(a.getAccountId()).append(']');
			got.add(ids.toString());
		}

		public void onQueryFriendListFinished(List<AccountInfo> friends) {
			add("friends", friends);
		}

		public void onQueryFriendListInGameFinished(List<AccountInfo> friends) {
			add("ingame", friends);
		}

		public void onQueryAvailablesInviteesFinished(List<AccountInfo> friends) {
			add("invitees", friends);
		}

		public void onQueryRankFinished(List<AccountInfo> rank) {
			add("rank", rank);
		}

		public void onUpdateRankFinished(boolean result) {
			got.add("updateRank " + result);
		}

		public void onUpdateAchievement(boolean result) {
			got.add("achievement " + result);
		}

		public void onApplyFriendFinished(boolean result) {
		}

		public void onInviteFriendListFinished(List<String> inviteeIDList) {
		}

		public void onIsDarenUpdated(boolean result) {
		}

		public void onQueryMyAccountFinished(AccountInfo account) {
		}

		public void onInviterListFinished(List<AccountInfo> friends) {
		}
	}

	@Test
	public void friendListsMapToServerUids() {
		SdkBase sdk = loggedIn("facebook");
		String me = sdk.getLoginUid();
		Recorder recorder = new Recorder();
		sdk.setQueryFriendListener(recorder, 1);
		// The channel's friends are its own session plus an unknown id; the server maps the
		// session to the player's uid, and the unknown friend comes back with an empty id.
		channel("facebook_sdk").setPropStr("FRIENDS", channel("facebook_sdk").getPropStr("SESSION") + ",stranger");
		sdk.queryFriendList();
		assertEquals("friends [" + me + "] []", await("friends"));
		sdk.queryFriendListInGame();
		assertEquals("ingame [" + me + "] []", await("ingame"));
		// With the server stopped no id can be mapped, so both invitees come back empty.
		server.stop();
		sdk.queryAvailablesInvitees();
		assertEquals("invitees [] []", await("invitees"));
	}

	@Test
	public void rankAndAchievementResultsReachGame() {
		SdkBase sdk = loggedIn("google");
		Recorder recorder = new Recorder();
		sdk.setQueryRankListener(recorder, 1);
		// Rank entries keep the channel's ids as given, with no server mapping.
		channel("google").setPropStr("FRIENDS", "p1");
		sdk.queryRank(new QueryRankInfo());
		assertEquals("rank [p1]", await("rank"));
		sdk.updateRank("score", 12.5);
		assertEquals("updateRank true", await("updateRank"));
		sdk.updateAchievement("first_win", 1);
		assertEquals("achievement true", await("achievement"));
		// updateRank also reaches the google channel with its key and score.
		assertTrue(Calls.log.contains("google.updateRank score 12.5"));
	}

	@Test
	public void ordersGoToLoggedInChannelOrFailWithoutSubSdk() {
		SdkBase sdk = loggedIn("google");
		OrderInfo order = new OrderInfo("gem_10");
		sdk.checkOrder(order);
		// Status 3 marks the failed order, which carries the channel's own reason.
		assertEquals(3, orders.get(0).getOrderStatus());
		assertEquals("google: unpaid", orders.get(0).getOrderErrReason());

		sdk.logout();
		await("logout");
		// With no sub-SDK left, the order fails with the SDK's own reason.
		dropSubSdks();
		sdk.checkOrder(order);
		assertEquals(3, orders.get(1).getOrderStatus());
		assertEquals("sdkInstMap为空或size()小于1", orders.get(1).getOrderErrReason());
	}

	@Test
	public void otherCallsReachLoggedInChannel() {
		SdkBase sdk = loggedIn("twitter");
		sdk.share(new ShareInfo());
		sdk.openManager();
		sdk.openExitView();
		sdk.openGmView();
		sdk.setFloatBtnVisible(true);
		sdk.updateEvent("e1", 2);
		sdk.displayQuests(new int[] { 1, 2 });
		sdk.displayAchievement();
		sdk.displayLeaderboard("lb");
		sdk.ccStartService();
		sdk.ccStopService();
		sdk.isCCRecording();
		sdk.queryMyAccount();
		sdk.ntQueryInviterList();
		sdk.upLoadUserInfo();
		// Each call must appear with the twitter. prefix; displayQuests logs its array length, 2.
		for (String call : new String[] { "share", "openManager", "openExitView", "openGmView",
				"setFloatBtnVisible true", "updateEvent e1 2", "displayQuests 2", "displayAchievement",
				"displayLeaderboard lb", "ccStartService", "ccStopService", "isCCRecording", "queryMyAccount",
				"queryInviterList", "upLoadUserInfo" }) {
			assertTrue(call, Calls.log.contains("twitter." + call));
		}
	}
}
