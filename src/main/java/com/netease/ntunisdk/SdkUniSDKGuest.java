/*
 * Puts one login front over several third-party login SDKs (Twitter, Facebook, Google) and an
 * anonymous guest account, trading each SDK's session for a user id and access token from a
 * configured server. init reads the server URL, loads saved state and makes sure a device id and
 * key exist, asking the server for them when none are cached. login picks a channel from the
 * remembered channel, a dialog of buttons or the LOGIN_TYPE property. requestUidSess then calls
 * the server on a worker thread and hands the outcome to mHandler, whose MyCallback finishes login
 * on the handler's thread. Most other overrides forward to the SDK of the remembered or configured
 * channel.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.QueryFriendListener;
import com.netease.ntunisdk.base.QueryRankInfo;
import com.netease.ntunisdk.base.QueryRankListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SdkUniSDKGuest extends SdkBase implements QueryFriendListener, QueryRankListener{

	private static final String TAG = "UniSDK Guest";
	/**
	 * BIND and UNBIND are 0 and 1, the same values stored in bindedStateHashMap, so a channel's
	 * bound flag can be used directly as its button's action; NORMAL (-1) and SHARE (-2) never
	 * collide with a flag.
	 */
	private static final int BIND_LOGIN_TYPE = 0;
	private static final int UNBIND_LOGIN_TYPE = 1;
	private static final int NORMAL_LOGIN_TYPE = -1;	
	private static final int SHARE_TYPE = -2;

	private static final String TWITTER = "twitter";
	private static final String FACEBOOK_SDK = "facebook_sdk";
	private static final String GOOGLE = "google";
			
	/**
	 * CHANNEL is what getChannel reports; UNISDK_GUEST_CHANNEL keys the guest button, the guest
	 * bound flag and the remembered channel after a guest login.
	 */
	private static final String CHANNEL = "unisdk";
	private static final String UNISDK_GUEST_CHANNEL = "unisdk_guest_channel";
	
	private static final String GUEST_LOGIN_NAME = "Sign in with Guest";
	
	/**
	 * Message codes posted from worker threads to mHandler and switched on in MyCallback.
	 */
	private static final int REQUEST_DEVICEID_SUCCESS = 10000;
	private static final int REQUEST_DEVICEID_FAIL = 10001;
	private static final int REQUEST_LOGIN_SUCCESS = 10002;
	private static final int REQUEST_LOGIN_FAIL = 10003;
	private static final int LOGIN_FAIL_HIDDEN = 10004;
	
	/**
	 * Channel key to 1 when the server says that account is bound, 0 otherwise; cleared to all
	 * zeros at each login() and refilled from every successful server login response.
	 */
	private HashMap<String, Integer> bindedStateHashMap = new HashMap<String, Integer>();
	
	/**
	 * Base of every server URL built here; stays empty when init fails on a missing
	 * UNISDK_SERVER_URL.
	 */
	private String unisdkGuestUrl = "";
	
	/**
	 * Templates until init replaces %s with the app package name, e.g. "com.example.game" gives
	 * "UNISDK_GUEST_DEVICEID_com.example.game"; the results are the keys getSystemString and
	 * setSystemString match and the Settings.System names used as a fallback.
	 */
	private String UNISDK_GUEST_DEVICEID_KEY = "UNISDK_GUEST_DEVICEID_%s";
	private String UNISDK_GUEST_DEVICEKEY_KEY = "UNISDK_GUEST_DEVICEKEY_%s";
	private String UNISDK_GUEST_LOGINCHANNEL_KEY = "UNISDK_LOGIN_CHANNEL_%s";
	
	/**
	 * When false, an already bound channel shows a disabled "Connected" button in the bind dialog;
	 * when true, that button stays enabled, reads "DisConnect" and runs an unbind.
	 */
	private boolean isDisConnect = false;
	/**
	 * Chooses between the channel dialog and direct login by LOGIN_TYPE in login().
	 */
	private boolean isSDKUI = false;
	
	/**
	 * Only created in init's success branch, so init must have passed the URL check before any
	 * request method runs, since every worker callback posts to it.
	 */
	private Handler mHandler;
	/**
	 * Rebuilt by every initLoginView call; shown for bind, share or a login with no remembered
	 * channel, dismissed on success and shown again on failure.
	 */
	private Dialog dialog;
	
	/**
	 * Both views belong to the latest dialog; loginStatusTv shows the server's error text after a
	 * failed request.
	 */
	private TextView loginStatusTv;
	private TextView closeBtn;
	
	/**
	 * Created fresh by each login(), so it is null until the first login and every use checks for
	 * null; guestBind reuses the last one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Held between share() opening the dialog in share mode and the button click that passes it to
	 * the chosen SDK.
	 */
	private ShareInfo shareInfo;
	/**
	 * Holds the remembered login channel, device id and device key; replaced by readObject during
	 * init and written to disk by setSystemString on each change.
	 */
	private UserInfoEntity userInfoEntity = new UserInfoEntity(); 
	/**
	 * Same file name for the internal copy in the app files dir and the external copy under the
	 * per-APPID folder.
	 */
	private String userInfoFileName = "userInfo";

    public SdkUniSDKGuest(Context ctx) {
		super(ctx);
	}

	
	@Override
	public void init(OnFinishInitListener initListner) {
		unisdkGuestUrl = getPropStr("UNISDK_SERVER_URL");
		if (TextUtils.isEmpty(unisdkGuestUrl)) {
			// Without a server URL nothing else is set up, including mHandler, and init reports
			// failure code 1 at once.
			Log.e(TAG, "unisdk_data文件UNISDK_SERVER_URL没配置");
			initListner.finishInit(1);
		} else {
			// These are static NetUtil fields, so the new timeouts apply to every NetUtil request
			// in the process, not just this class's.
			NetUtil.CONNECTION_TIMEOUT = 30000;
			NetUtil.SO_TIMEOUT = 30000;
			
			isDisConnect = 1 == getPropInt("ENABLE_UNISDK_GUEST_DISCONNECT", 0);
			isSDKUI = 1 == getPropInt("ENABLE_UNISDK_GUEST_UI", 0);
			Log.d(TAG, "ENABLE_UNISDK_GUEST_UI: " + isSDKUI);
			
			// The handler keeps the init listener so a device id that arrives later on a worker
			// thread can still finish init.
			mHandler = new Handler(new MyCallback(initListner));
			
			UNISDK_GUEST_DEVICEID_KEY = String.format(UNISDK_GUEST_DEVICEID_KEY,
					UniSdkUtils.getAppPackageName(myCtx));
			UNISDK_GUEST_DEVICEKEY_KEY = String.format(UNISDK_GUEST_DEVICEKEY_KEY, 
					UniSdkUtils.getAppPackageName(myCtx));
			UNISDK_GUEST_LOGINCHANNEL_KEY = String.format(UNISDK_GUEST_LOGINCHANNEL_KEY, 
					UniSdkUtils.getAppPackageName(myCtx));
						
			 // Marks every delegate login SDK as guest-capable and lifts selected features of any
			 // delegate onto this front, so a feature is reported here when at least one login SDK
			 // has it.
			 for (String key : loginSdkInstMap.keySet()) {
				 loginSdkInstMap.get(key).setPropInt("FEATURE_HAS_GUEST", 1);
				 loginSdkInstMap.get(key).setPropInt("FEATURE_HAS_GUEST_BIND", 1);
				 
				 if (1 == loginSdkInstMap.get(key).getPropInt("FEATURE_HAS_GOOGLEGAMESERVICE", 0)) {
					 setFeature("FEATURE_HAS_GOOGLEGAMESERVICE", true);
				 }
				 if (1 == loginSdkInstMap.get(key).getPropInt("FEATURE_HAS_SHARE", 0)) {
					 setFeature("FEATURE_HAS_SHARE", true);
				 }
				 if (1 == loginSdkInstMap.get(key).getPropInt("FEATURE_HAS_RANK", 0)) {
					 setFeature("FEATURE_HAS_RANK", true);
				 }
				 if (1 == loginSdkInstMap.get(key).getPropInt("FEATURE_HAS_ACHIEVEMENT", 0)) {
					 setFeature("FEATURE_HAS_ACHIEVEMENT", true);
				 }
				 if (1 == loginSdkInstMap.get(key).getPropInt("FEATURE_HAS_FRIEND", 0)) {
					 setFeature("FEATURE_HAS_FRIEND", true);
				 }
				 if (1 == loginSdkInstMap.get(key).getPropInt("FEATURE_EXIT_VIEW", 0)) {
					 setFeature("FEATURE_EXIT_VIEW", true);
				 }
				 if (1 == loginSdkInstMap.get(key).getPropInt("FEATURE_HAS_MANAGER", 0)) {
					 setFeature("FEATURE_HAS_MANAGER", true);
				 }
				 if (1 == loginSdkInstMap.get(key).getPropInt("FEATURE_HAS_QUERYSKUDETAILS", 0)) {
					 setFeature("FEATURE_HAS_QUERYSKUDETAILS", true);
				 }
				 if (1 == loginSdkInstMap.get(key).getPropInt("FEATURE_HAS_CCRECORD", 0)) {
					 setFeature("FEATURE_HAS_CCRECORD", true);
				 }
				 if (1 == loginSdkInstMap.get(key).getPropInt("FEATURE_HAS_SWRVE", 0)) {
					 setFeature("FEATURE_HAS_SWRVE", true);
				 }
			 }
			 
			 setPropInt("FEATURE_HAS_GUEST", 1);
			 setPropInt("FEATURE_HAS_GUEST_BIND", 1);
			 setPropInt("FEATURE_HAS_LOGOUT", 1);
			 // Must run before the device id lookup below, so ids saved in the file win over the
			 // Settings.System fallback.
			 readObject();	
			 
			 String deviceId = getSystemString(UNISDK_GUEST_DEVICEID_KEY);
			 String deviceKey = getSystemString(UNISDK_GUEST_DEVICEKEY_KEY);
			 // With both values cached init completes synchronously with 0; otherwise
			 // requestDeviceId(true) completes it later through MyCallback with 0 or 1.
			 if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceKey)) {
				 Log.d(TAG, "REQUEST_DEVICEID_SUCCESS, init success...");
				 initListner.finishInit(0);
			 } else {
				 requestDeviceId(true);
			 }
		}	
	}
	
	/**
	 * After this isBinded returns false for these channels until a server response sets them;
	 * before the first login the map is empty and isBinded returns true for every name.
	 */
	private void resetBindedStateHashMap(){
		bindedStateHashMap.put(TWITTER, 0);
		bindedStateHashMap.put(FACEBOOK_SDK, 0);
		bindedStateHashMap.put(GOOGLE, 0);
		bindedStateHashMap.put(UNISDK_GUEST_CHANNEL, 0);
	}
	
	@Override
	public void login() {
		resetBindedStateHashMap();

		progressDialog = new ProgressDialog(myCtx);
		progressDialog.setMessage("Login...");
		if (isSDKUI) {
			initLoginView(NORMAL_LOGIN_TYPE);
			loginUniSDKUI(NORMAL_LOGIN_TYPE);
		} else {
			loginDirect(NORMAL_LOGIN_TYPE);
		}
	}
	
	/**
	 * A normal login with a remembered channel logs in through it silently and never shows the
	 * dialog; bind always shows the dialog, so initLoginView must have run first.
	 */
	private void loginUniSDKUI(int type){
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (NORMAL_LOGIN_TYPE == type && !TextUtils.isEmpty(loginChannel)) {
			this.callLoginChannel(loginChannel, type);
		}else{
			dialog.show();
		}
	}
	
	/**
	 * Tries the remembered channel (normal login only), then the LOGIN_TYPE mapping, then reports
	 * code 1; e.g. a bind with LOGIN_TYPE "facebook" becomes callLoginChannel("facebook_sdk", 0).
	 */
	private void loginDirect(int type){
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (NORMAL_LOGIN_TYPE == type && !TextUtils.isEmpty(loginChannel)) {
			this.callLoginChannel(loginChannel, type);
		}else{
			loginChannel = loginType2Channel();
			if (!TextUtils.isEmpty(loginChannel)) {
				this.callLoginChannel(loginChannel, type);
			}else{
				Log.d(TAG, "please set login type");
				loginDone(1);
			}
		}
	}
	
	/**
	 * Maps the public login type to a channel key: "facebook" gives "facebook_sdk", "guest" gives
	 * the guest key, twitter and google map to themselves, and anything else, including empty,
	 * gives "".
	 */
	private String loginType2Channel(){
		String loginType = getPropStr("LOGIN_TYPE");
		Log.d(TAG, "ConstProp.LOGIN_TYPE:"+loginType);
		return TWITTER.equals(loginType) ? TWITTER : ("facebook".equals(loginType) ? FACEBOOK_SDK : 
			GOOGLE.equals(loginType) ? GOOGLE : ("guest".equals(loginType) ? UNISDK_GUEST_CHANNEL : ""));
	}

	@Override
	public String getLoginSession() {
		// "not_login" is returned as the session whenever hasLogin() is false.
		return hasLogin() ? getPropStr("SESSION") : "not_login";
	}

	@Override
	public String getLoginUid() {
		return hasLogin() ? getPropStr("UIN") : "";
	}

	@Override
	public void checkOrder(OrderInfo order) {
		// Sends the order to the remembered channel's SDK; otherwise to the first entry
		// sdkInstMap's iterator gives, or, with no entries, marks it status 3 and reports it
		// straight back.
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).checkOrder(order);
		}else{
			Log.d(TAG, "unisdk guest not checkOrder");
			if (sdkInstMap == null || sdkInstMap.size() < 1) {
				Log.e(TAG, "sdkInstMap为空或size()小于1");
				order.setOrderStatus(3);
				order.setOrderErrReason("sdkInstMap为空或size()小于1");
				checkOrderDone(order);
			}else {
				Iterator<String> iterator = sdkInstMap.keySet().iterator();
				String first = iterator.next();
				SdkBase base = sdkInstMap.get(first);
				base.checkOrder(order);
			}
		}
	}

	@Override
	public void openManager() {
		// Forwarding pattern shared by many methods below: act only when the remembered channel is
		// a key of loginSdkInstMap, otherwise just log.
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).openManager();
		}else{
			Log.d(TAG, "unisdk guest not openManager");
		}
	}


	@Override
	public String getChannel() {
		return CHANNEL;
	}

	@Override
	public String getSDKVersion() {
		return "0.0.4";
	}

	@Override
	protected String getUniSDKVersion() {
		return "0.0.4(2)";
	}

	@Override
	public void upLoadUserInfo() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).upLoadUserInfo();
		}else{
			Log.d(TAG, "unisdk guest not upLoadUserInfo");
		}
	}

	@Override
	public int getAuthType() {
		// Returns 0 while logged out; a remembered channel other than the three named ones,
		// including the guest key or empty, gives 2.
		if (!hasLogin()) {
			return 0;
		}
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		return TWITTER.equals(loginChannel) ? 14 : (FACEBOOK_SDK.equals(loginChannel) ? 4 : (
				GOOGLE.equals(loginChannel) ? 5 : 2));
	}

	@Override
	public String getAuthTypeName() {
		// Maps the channel back to the public names LOGIN_TYPE uses, so "facebook_sdk" reads
		// "facebook" and every other channel reads "guest".
		if (!hasLogin()) {
			return "unlogin";
		}
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		return TWITTER.equals(loginChannel) ? TWITTER : (FACEBOOK_SDK.equals(loginChannel) ? "facebook" : 
			(GOOGLE.equals(loginChannel) ? GOOGLE : "guest"));
	}
	
	@Override
	public void guestBind() {
		// Reads the property directly instead of isSDKUI, which holds the same value after init;
		// bind never uses the remembered channel, so a direct bind needs LOGIN_TYPE set.
		if (1 == getPropInt("ENABLE_UNISDK_GUEST_UI", 0)) {
			initLoginView(BIND_LOGIN_TYPE);
			loginUniSDKUI(BIND_LOGIN_TYPE);
		} else {
			loginDirect(BIND_LOGIN_TYPE);
		}
	}
	
	@Override
	public boolean isBinded(String authName) {
		// Unknown names leave the key empty, which the map never holds, so they count as bound;
		// e.g. after a response with twitter_binded false, isBinded("twitter") is false.
		String channel = "";
		
		if (TWITTER.equals(authName)) {
			channel = TWITTER;
		}else if ("facebook".equals(authName)) {
			channel = FACEBOOK_SDK;
		}else if (GOOGLE.equals(authName)) {
			channel = GOOGLE;
		}
		
		return bindedStateHashMap.containsKey(channel) ? 
				0 != bindedStateHashMap.get(channel) : true;
	}

	@Override
	public void share(ShareInfo shareInfo) {
		Log.d(TAG, "share...");
		// In UI mode the dialog lists only the delegate SDKs, since the guest entry is added for
		// normal login alone, and a click shares through the chosen one.
		if (1 == getPropInt("ENABLE_UNISDK_GUEST_UI", 0)) {
			this.shareInfo = shareInfo;
			initLoginView(SHARE_TYPE);
			dialog.show();
		} else {
			String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
			// A non-empty LOGIN_TYPE channel overrides the remembered channel, the same rule the
			// social and rank methods below follow.
			String loginType = loginType2Channel();
			if (!TextUtils.isEmpty(loginType)) {
				loginChannel = loginType;
			}
			if(loginSdkInstMap.containsKey(loginChannel)){
				getSdkInstByChannel(loginChannel).share(shareInfo);
			}else{
				Log.d(TAG, loginChannel +  " not share");
			}
		}
	}
	
	@Override
	public void logout() {
		Log.d(TAG, "super.logout...");
		final String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		// When the delegate is logged in and supports logout, clearing waits for its logout
		// callback; otherwise state is cleared and 0 reported at once.
		if (loginSdkInstMap.containsKey(loginChannel)  && 
				getSdkInstByChannel(loginChannel).hasLogin() && 
				1 == getSdkInstByChannel(loginChannel).getPropInt("FEATURE_HAS_LOGOUT", 0)) {
			getSdkInstByChannel(loginChannel).setLogoutListener(new OnLogoutDoneListener() {
				
				@Override
				public void logoutDone(int code) {
					Log.d(TAG, loginChannel + " logouted");
					// Clearing the remembered channel and LOGIN_TYPE means the next login shows
					// the dialog again or, in direct mode, fails until LOGIN_TYPE is set again.
					setSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY, "");
					setPropStr("LOGIN_TYPE", "");
					resetCommonProp();
					SdkUniSDKGuest.this.logoutDone(code);
				}
			}, 1);
			Log.d(TAG, "call " + loginChannel + " logout");
			getSdkInstByChannel(loginChannel).logout();
		}else {
			setSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY, "");
			setPropStr("LOGIN_TYPE", "");
			resetCommonProp();
			logoutDone(0);
		}
		
	}
	
	private void initLoginView(int type) {
		// Builds a new dialog on every call, one inflated button per channel; buttons follow
		// HashMap iteration order, not the order channels were added.
		LayoutInflater inflater = LayoutInflater.from(myCtx);

		int layoutID = AndroidResUitls.getLayoutResourceId(myCtx,
				"ntunisdk_guest_login");
		View loginLayout = inflater.inflate(layoutID, null);
		
		int netease_logo_iv_id = AndroidResUitls.getIdResourceId(myCtx, "netease_logo_iv");
		ImageView view = (ImageView) loginLayout.findViewById(netease_logo_iv_id);
		
		int ntunisdk_login_status_tv_id = AndroidResUitls.getIdResourceId(myCtx, "ntunisdk_login_status_tv");
		loginStatusTv = (TextView)loginLayout.findViewById(ntunisdk_login_status_tv_id);
		
		int ntunisdk_closebtn_id = AndroidResUitls.getIdResourceId(myCtx, "closeBtn");
		closeBtn = (Button)loginLayout.findViewById(ntunisdk_closebtn_id);
		
		closeBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});

		int typeId = AndroidResUitls.getIdResourceId(myCtx, "login_type_ll");
		LinearLayout typeLinearLayout = (LinearLayout)loginLayout.findViewById(typeId);

		Map<String, SdkBase> dynamicType = new HashMap<String,  SdkBase>();
		
		// the guest entry is only offered on a normal login, not on bind or share
		if (NORMAL_LOGIN_TYPE == type) {
			dynamicType.put(UNISDK_GUEST_CHANNEL, SdkUniSDKGuest.this);
			closeBtn.setVisibility(View.INVISIBLE);
		}else{
			// Bind and share get a close button because they start from an existing session.
			closeBtn.setVisibility(View.VISIBLE);
		}
		
		dynamicType.putAll(loginSdkInstMap);
		
			for (String key : dynamicType.keySet()) {
		
				Log.d(TAG, "dynamic channel:"+key);

				// In bind mode a channel's stored bound flag becomes its button action, so bound
				// channels get UNBIND and channels missing from the map keep BIND.
				int serviceType = type;
				if (type == BIND_LOGIN_TYPE && bindedStateHashMap.containsKey(key)) {
					serviceType = bindedStateHashMap.get(key);
				}
				
				int dynamicLoginTypeID = AndroidResUitls.getLayoutResourceId(myCtx, "ntunisdk_login_type");
				View dynamicLoginTypeLayout = inflater.inflate(dynamicLoginTypeID, null);
		
				int dynamicLoginTypeLlId = AndroidResUitls.getIdResourceId(myCtx, "lgoin_type_ll");
				Button dynamicLoginTypeLl = (Button)dynamicLoginTypeLayout.findViewById(dynamicLoginTypeLlId);
				
				// A bound channel with disconnect disabled gets a disabled button; otherwise the
				// drawable named after the channel, e.g. "ntunisdk_login_button_google_bg", is
				// applied, and a missing drawable only logs.
				if (!isDisConnect && UNBIND_LOGIN_TYPE == serviceType) {
					dynamicLoginTypeLl.setEnabled(false);
				}else {
					String bgName = String.format("ntunisdk_login_button_%s_bg", key);
					int resBgId = AndroidResUitls.getDrawableResourceId(myCtx, bgName);
					if (0 != resBgId) {
						dynamicLoginTypeLl.setBackgroundResource(resBgId);
					}else {
						Log.e(TAG, String.format("file %s.xml not exit", bgName));
					}
					dynamicLoginTypeLl.setEnabled(true);
				}
				// e.g. channel "google" with flag 1 and isDisConnect false reads "Google
				// Connected"; the tag carries the channel key for MyOnclickListener.
				dynamicLoginTypeLl.setText(getShowName(key, serviceType));				
				dynamicLoginTypeLl.setTag(key);
				dynamicLoginTypeLl.setOnClickListener(new MyOnclickListener(serviceType));
		
				typeLinearLayout.addView(dynamicLoginTypeLayout);
			}
		
		int styleId = AndroidResUitls.getStyleResourceId(myCtx, "ntunisdk_dialog");
		dialog = new Dialog(myCtx, styleId);
		dialog.setContentView(loginLayout);
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Guest login needs the device id from init; without it this only logs, otherwise the server
	 * is asked with an empty session.
	 */
	private void guestLogin(){
		String unisdkDeviceId = getSystemString(UNISDK_GUEST_DEVICEID_KEY);
		if (TextUtils.isEmpty(unisdkDeviceId)) {
			Log.e(TAG, "DEVICE_ID is empty");
		}else {
			requestUidSess("", NORMAL_LOGIN_TYPE, UNISDK_GUEST_CHANNEL);
		}
	}
	
	/**
	 * After a failed bind or unbind the delegate SDK is logged out so its session doesn't stay
	 * active; a failed normal login keeps it.
	 */
	private void cleanLoginChannel(int type, final String channel){
		if (BIND_LOGIN_TYPE == type || UNBIND_LOGIN_TYPE == type) {
			getSdkInstByChannel(channel).setLogoutListener(new OnLogoutDoneListener() {				
				@Override
				public void logoutDone(int code) {
					Log.d(TAG, "bind or unBind fail, cleanLoginChannel");
				}
			}, 1);
			getSdkInstByChannel(channel).logout();
		}
	}
	private String getShowName(String channel, int bindedStatus){
		// Chooses the label by channel and mode; any channel other than the three named ones gets
		// the guest label.
		return TWITTER.equals(channel) ? 
				(SHARE_TYPE == bindedStatus ? "Share Twitter" : (BIND_LOGIN_TYPE == bindedStatus ? "Connect Twitter" : 
				(UNBIND_LOGIN_TYPE == bindedStatus ? ( isDisConnect ? "DisConnect Twitter" : "Twitter Connected" ) : "Sign in with Twitter"))) : 
				( FACEBOOK_SDK.equals(channel) ? 
						(SHARE_TYPE == bindedStatus ? "Share Facebook" : (BIND_LOGIN_TYPE == bindedStatus ? "Connect Facebook" : 
				(UNBIND_LOGIN_TYPE == bindedStatus ? ( isDisConnect ? "DisConnect Facebook" : "Facebook Connected" ) : "Sign in with Facebook"))) : 
				( GOOGLE.equals(channel) ? 
						(SHARE_TYPE == bindedStatus ? "Share Google" : (BIND_LOGIN_TYPE == bindedStatus ? "Connect Google" : 
				(UNBIND_LOGIN_TYPE == bindedStatus ? ( isDisConnect ? "DisConnect Google" : "Google Connected" ) : "Sign in with Google"))) : GUEST_LOGIN_NAME));
	}
	
	/**
	 * Assumes myCtx is an Activity: the progress UI is set up on the UI thread, the request runs
	 * on a new thread, and every outcome reaches MyCallback through mHandler.
	 */
	protected void requestUidSess(final String sessionId, final int type, final String channel) {
		((Activity)myCtx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Hides any previous error; the preset text is replaced by the server message on
				// failure.
				if (loginStatusTv != null) {
					loginStatusTv.setVisibility(View.INVISIBLE);
					loginStatusTv.setText("request error...");
				}
				if (progressDialog != null) {
					progressDialog.setMessage("Login...");
					progressDialog.show();
				}
			}
		});
		
		new Thread(){
			@Override
			public void run() {
				String url = "";
				String appId = getPropStr("APPID");
				String unisdkDeviceId = getSystemString(UNISDK_GUEST_DEVICEID_KEY);
				String unisdkDeviceKey = getSystemString(UNISDK_GUEST_DEVICEKEY_KEY);
				// e.g. base S and APPID A give "S/app/A/login/guest?device_key=K&device_id=D";
				// bind and unbind send the current UIN and SESSION, so they need an earlier server
				// login, and an unknown channel leaves the URL empty.
				if (UNISDK_GUEST_CHANNEL.equals(channel)) {
					url = String.format("%s/app/%s/login/guest?device_key=%s&device_id=%s", 
							unisdkGuestUrl, appId, unisdkDeviceKey, unisdkDeviceId);
				}else if (TWITTER.equals(channel)) {
					// Twitter login puts no token in the URL because the token goes in the POST
					// body; every type other than normal and bind becomes an unbind.
					switch (type) {
					case NORMAL_LOGIN_TYPE:
						url = String.format("%s/app/%s/login/twitter", 
								unisdkGuestUrl, appId);
						break;
					case BIND_LOGIN_TYPE:
						url = String.format("%s/app/%s/bind/twitter?unisdk_uid=%s&unisdk_token=%s", 
								unisdkGuestUrl, appId, getPropStr("UIN"), getPropStr("SESSION"));
						break;						
					default:
						url = String.format("%s/app/%s/unbind/twitter?unisdk_uid=%s&unisdk_token=%s", 
								unisdkGuestUrl, appId, getPropStr("UIN"), getPropStr("SESSION"));
						break;
					}
				}else if (FACEBOOK_SDK.equals(channel)) {
					if (NORMAL_LOGIN_TYPE == type) {
						url = String.format("%s/app/%s/login/facebook?facebook_access_token=%s", 
								unisdkGuestUrl, appId, sessionId);
					}else if (type == BIND_LOGIN_TYPE) {
						url = String.format("%s/app/%s/bind/facebook?unisdk_uid=%s&unisdk_token=%s&facebook_access_token=%s", 
								unisdkGuestUrl, appId, getPropStr("UIN"), getPropStr("SESSION"), sessionId);
					}else {
						url = String.format("%s/app/%s/unbind/facebook?unisdk_uid=%s&unisdk_token=%s&facebook_access_token=%s", 
								unisdkGuestUrl, appId, getPropStr("UIN"), getPropStr("SESSION"), sessionId);
					}
				}else if (GOOGLE.equals(channel)) {
					if (NORMAL_LOGIN_TYPE == type) {
						url = String.format("%s/app/%s/login/google?google_access_token=%s", 
								unisdkGuestUrl, appId, sessionId);
					}else if (type == BIND_LOGIN_TYPE) {
						url = String.format("%s/app/%s/bind/google?unisdk_uid=%s&unisdk_token=%s&google_access_token=%s", 
								unisdkGuestUrl, appId, getPropStr("UIN"), getPropStr("SESSION"), sessionId);
					}else {
						url = String.format("%s/app/%s/unbind/google?unisdk_uid=%s&unisdk_token=%s&google_access_token=%s", 
								unisdkGuestUrl, appId, getPropStr("UIN"), getPropStr("SESSION"), sessionId);
					}
				}
				
				UniSdkUtils.d(TAG, "requestUidSess url:" + url);
				WgetDoneCallback wgetDoneCallback = new WgetDoneCallback() {
					
					@Override
					public void ProcessResult(String result) {
						Log.d(TAG, "requestUidSess res received, empty:" + TextUtils.isEmpty(result));
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jobj = new JSONObject(result);
								if (jobj.has("error")) {
									JSONObject error = jobj.getJSONObject("error");
									int errCode = error.optInt("code");
									String errMsg = error.optString("message");
									Log.e(TAG, "errCode:"+ errCode +", message:" + errMsg);
									// A guest login rejected with code 304 triggers a silent
									// device id refresh, so the next guest attempt uses new
									// values; this attempt still fails.
									if (UNISDK_GUEST_CHANNEL.equals(channel) &&
											304 == errCode) {
										requestDeviceId(false);
									}
									cleanLoginChannel(type, channel);
									Message msg = new Message();
									msg.arg1 = type;
									msg.what = REQUEST_LOGIN_FAIL;
									msg.obj = errMsg;
									mHandler.sendMessage(msg);
								}else {
									// getString throws when user_id or access_token is missing,
									// which lands in the catch below as "request error"; login
									// state is set before the handler learns of success.
									setPropStr("UIN", jobj.getString("user_id"));
									setPropStr("SESSION", jobj.getString("access_token"));
									setLoginStat(1);
									
									// Missing bound flags read as false, i.e. 0.
									bindedStateHashMap.put(TWITTER, jobj.optBoolean("twitter_binded") ? 1 : 0);
									bindedStateHashMap.put(FACEBOOK_SDK, jobj.optBoolean("facebook_binded") ? 1 : 0);
									bindedStateHashMap.put(GOOGLE, jobj.optBoolean("google_binded") ? 1 : 0);
									bindedStateHashMap.put(UNISDK_GUEST_CHANNEL, jobj.optBoolean("guest_binded") ? 1 : 0);
									Message msg = new Message();
									msg.arg1 = type;
									msg.what = REQUEST_LOGIN_SUCCESS;
									msg.obj = channel;
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								// Any parse failure is reported like a server error, with the
								// fixed message "request error".
								e.printStackTrace();
								Log.e(TAG, "requestUidSess error");
								cleanLoginChannel(type, channel);
								Message msg = new Message();
								msg.arg1 = type;
								msg.what = REQUEST_LOGIN_FAIL;
								msg.obj = "request error";
								mHandler.sendMessage(msg);
							}
						}else {
							// An empty response, including a failed connection, is reported as
							// "network error".
							Log.e(TAG, "requestUidSess error");
							cleanLoginChannel(type, channel);
							Message msg = new Message();
							msg.arg1 = type;
							msg.what = REQUEST_LOGIN_FAIL;
							msg.obj = "network error";
							mHandler.sendMessage(msg);
						}
					}
				};
				
				if (!TWITTER.equals(channel)) { //facebook, google  use get 
					NetUtil.wget(url, wgetDoneCallback);
				}else {//twitter use post
					// e.g. a session of "ab" becomes Base64 "YWI=", sent URL-encoded as
					// twitter_data=YWI%3D; if encoding throws, an empty value is posted.
					String str = "";
					try {
						str = URLEncoder.encode(Base64.encodeToString(sessionId.getBytes("UTF-8"), Base64.NO_WRAP));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String postData = "twitter_data=" + str;
					Log.d(TAG, "twitter_data length:" + str.length());
					NetUtil.wpost(url, postData, wgetDoneCallback);
				}
			}
		}.start();
	}

	/**
	 * isInit is true only when called from init; then every outcome is posted to finish init,
	 * while a later refresh stores new values silently and drops failures.
	 */
	public void requestDeviceId(final boolean isInit) {
		new Thread(){
			public void run() {
				
				String appId = getPropStr("APPID");
				// An empty APPID is reported to init even when isInit is false.
				if (TextUtils.isEmpty(appId)) {
					Log.e(TAG, "取到的facebook appId为空");
					mHandler.sendEmptyMessage(REQUEST_DEVICEID_FAIL);
				}else {
					// The system version fills both system_version and system_name, resolution is
					// always empty, null values become "", and platform is the only value not
					// URL-encoded.
					String url = unisdkGuestUrl + "/app/%s/device?system_version=%s&mac=%s&unique_id=%s" +
							"&platform=%s&device_type=%s&resolution=%s&system_name=%s";
					String platform = getPlatform();
					String unique_id = getUdid();
					
					String mobilemodel = UniSdkUtils.getMobileModel();
					String mac = UniSdkUtils.getMacAddress(myCtx);
					String version = UniSdkUtils.getMobileVersion();
					
					url = String.format(url, appId, 
							URLEncoder.encode((version == null) ? "" :version),
							URLEncoder.encode((mac == null) ? "" :mac),
							URLEncoder.encode((unique_id == null) ? "" :unique_id),
							(platform == null) ? "" :platform,
							URLEncoder.encode((mobilemodel == null) ? "" :mobilemodel),
							"",
							URLEncoder.encode((version == null) ? "" :version));
					
					UniSdkUtils.d(TAG, "requestDeviceId url:" + url);
					NetUtil.wget(url, new WgetDoneCallback() {
						
						@Override
						public void ProcessResult(String result) {
							Log.d(TAG, "requestDeviceId res:" + result);
							if (!TextUtils.isEmpty(result)) {
								try {
									JSONObject jobj = new JSONObject(result);
									if (jobj.has("error")) {
										JSONObject error = jobj.getJSONObject("error");
										int errCode = error.optInt("code");
										String errMsg = error.optString("message");
										Log.e(TAG, "errCode:"+ errCode +", message:" + errMsg);
										if (isInit) {
											mHandler.sendEmptyMessage(REQUEST_DEVICEID_FAIL);
										}
									}else {
										// Each setSystemString call rewrites the whole file, so
										// storing the pair writes it twice.
										setSystemString(UNISDK_GUEST_DEVICEID_KEY, jobj.getString("device_id"));
										setSystemString(UNISDK_GUEST_DEVICEKEY_KEY, jobj.getString("device_key"));
										if (isInit) {
											mHandler.sendEmptyMessage(REQUEST_DEVICEID_SUCCESS);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.e(TAG, "请求device_id错误");
									if (isInit) {
										mHandler.sendEmptyMessage(REQUEST_DEVICEID_FAIL);
									}
								}
							}else {
								Log.e(TAG, "请求device_id错误");
								if (isInit) {
									mHandler.sendEmptyMessage(REQUEST_DEVICEID_FAIL);
								}
							}
						}
					});
				}
			}
		}.start();
	}
	
	
	/**
	 * type names the finished callback to call; a null or empty list goes straight to it with no
	 * request or progress dialog.
	 */
	protected void requestFindUid(final String type, final List<AccountInfo> friends){
		if (friends == null || friends.isEmpty()) {
			Log.d(TAG, "friends empty");
			if ("onQueryAvailablesInviteesFinished".equals(type)) {
				queryAvailablesInviteesFinished(friends);
			}else if ("onQueryFriendListFinished".equals(type)) {
				queryFriendListFinished(friends);
			}else if ("onQueryFriendListInGameFinished".equals(type)) {
				queryFriendListInGameFinished(friends);
			}
		}else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.setMessage("Loading...");
						progressDialog.show();
					}
				}
			});
			
			new Thread(){
				@Override
				public void run() {
					StringBuilder sbIds = new StringBuilder();
					for (AccountInfo info : friends) {
						// e.g. ids 12 and 34 give "\"12\",\"34\","; dropping the last comma yields
						// the query value ["12","34"].
						sbIds.append("\"").append(info.getAccountId()).append("\"").append(",");
					}
					String uids = String.format("[%s]", sbIds.substring(0, sbIds.length()-1));
		
					String appId = getPropStr("APPID");
					String url = String.format("%s/app/%s/finduid/facebook?uids=%s", 
							unisdkGuestUrl, appId, uids);
					
					UniSdkUtils.d(TAG, "requestFindUid url:" + url);
					
					NetUtil.wget(url, new WgetDoneCallback() {
						
						@Override
						public void ProcessResult(String result) {
							Log.d(TAG, "requestFindUid res:" + result);
							if (!TextUtils.isEmpty(result)) {
								try {
									JSONObject jobj = new JSONObject(result);
									if (jobj.has("error")) {
										JSONObject error = jobj.getJSONObject("error");
										int errCode = error.optInt("code");
										String errMsg = error.optString("message");
										Log.e(TAG, "errCode:"+ errCode +", message:" + errMsg);
										
										// Any error blanks every account id rather than leaving
										// the caller's ids in place.
										for (AccountInfo info : friends) {
											info.setAccountId("");
										}
									}else {
										for(AccountInfo info : friends){
											// The response maps caller ids to server ids; e.g.
											// {"12":"u9"} turns 12 into "u9" and turns 34, which
											// is absent, into "".
											info.setAccountId(jobj.optString(info.getAccountId(),""));
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.e(TAG, "requestFindUid error");
									for (AccountInfo info : friends) {
										info.setAccountId("");
									}
								}
							}else {
								Log.e(TAG, "requestFindUid error");
								for (AccountInfo info : friends) {
									info.setAccountId("");
								}
							}
							
							// The callback runs on the network callback's thread; only the dialog
							// cancel is moved to the UI thread.
							if ("onQueryAvailablesInviteesFinished".equals(type)) {
								queryAvailablesInviteesFinished(friends);
							}else if ("onQueryFriendListFinished".equals(type)) {
								queryFriendListFinished(friends);
							}else if ("onQueryFriendListInGameFinished".equals(type)) {
								queryFriendListInGameFinished(friends);
							}
							 
							((Activity)myCtx).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (progressDialog != null) {
										progressDialog.cancel();
									}
								}
							});
						}
					});
				}
			}.start();	
		}
	}
	
	/**
	 * Reads the entity field for known keys and falls back to Settings.System only when that field
	 * is null; an empty string, as set by logout, is returned as is.
	 */
	private String getSystemString(String key) {
		String value = null;
		if (UNISDK_GUEST_LOGINCHANNEL_KEY.equals(key)) {
			value = userInfoEntity.getLoginChannel();
		}else if (UNISDK_GUEST_DEVICEID_KEY.equals(key)) {
			value = userInfoEntity.getDeviceId();
		}else if (UNISDK_GUEST_DEVICEKEY_KEY.equals(key)) {
			value = userInfoEntity.getDeviceKey();
		}
		
		if (null == value) {
			value = Settings.System.getString(
					myCtx.getContentResolver(), key);
		}
		return value;
	}
	
	private void readObject() {
		// Mounted external storage means the external copy is read first and kept only when it has
		// a device id; otherwise the internal copy is read. Every failure is logged and leaves
		// userInfoEntity as it was.
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				
				String baseDir = myCtx.getExternalFilesDir(null).getAbsolutePath();
				// e.g. external dir E and APPID A give E/.data/ntUniSDK/guest/A/userInfo.
				String fileDir = baseDir + File.separator + ".data" + File.separator + 
						"ntUniSDK" + File.separator + "guest" + File.separator + getPropStr("APPID");				
				String userInfoPath = fileDir + File.separator + userInfoFileName;
				File userInfoFile = new File(userInfoPath);
				if (userInfoFile.exists()) {
					try (FileInputStream fis = new FileInputStream(userInfoPath);
							ObjectInputStream ois = openUserInfoStream(fis)) {
						userInfoEntity = (UserInfoEntity) ois.readObject();
					}
					if (userInfoEntity != null && !TextUtils.isEmpty(userInfoEntity.getDeviceId())) {
						return;
					}
				}
				
				// fall back to the copy in the app's files dir
				String filePath = myCtx.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + userInfoFileName;				
				try (FileInputStream fis = new FileInputStream(filePath);
						ObjectInputStream ois = openUserInfoStream(fis)) {
					userInfoEntity = (UserInfoEntity) ois.readObject();
				}
			}else {
				String filePath = myCtx.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + userInfoFileName;				
				try (FileInputStream fis = new FileInputStream(filePath);
						ObjectInputStream ois = openUserInfoStream(fis)) {
					userInfoEntity = (UserInfoEntity) ois.readObject();
				}
			}			
			
			
		} catch (FileNotFoundException e) {
			// A missing file, as on first run, ends here and init goes on to request a device id.
			e.printStackTrace();
			if(e.getMessage() != null){
				Log.d(TAG, e.getMessage());
			}
		}  catch (StreamCorruptedException e) {
			e.printStackTrace();
			if(e.getMessage() != null){
				Log.d(TAG, e.getMessage());
			}
			
		}  catch (IOException e) {
			e.printStackTrace();
			if(e.getMessage() != null){
				Log.d(TAG, e.getMessage());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			if(e.getMessage() != null){
				Log.d(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * resolveClass accepts only UserInfoEntity and String; any other class in the stream throws
	 * InvalidClassException, an IOException, which readObject's IOException branch logs.
	 */
	private ObjectInputStream openUserInfoStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!UserInfoEntity.class.getName().equals(name) && !String.class.getName().equals(name)) {
					throw new InvalidClassException(name, "unexpected class in user info");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * The in-memory field is updated first, so getSystemString sees the new value for this process
	 * even when the write below fails; an unmatched key still rewrites the file unchanged.
	 */
	private void setSystemString(String key, String value) {
		if (UNISDK_GUEST_LOGINCHANNEL_KEY.equals(key)) {
			userInfoEntity.setLoginChannel(value);
		}else if (UNISDK_GUEST_DEVICEID_KEY.equals(key)) {
			userInfoEntity.setDeviceId(value);
		}else if (UNISDK_GUEST_DEVICEKEY_KEY.equals(key)) {
			userInfoEntity.setDeviceKey(value);
		}
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			ObjectOutputStream ioos; 
			if (sdCardExist) {
				// The internal copy is always written; with mounted external storage a second copy
				// goes to the per-APPID folder, whose directories are created when missing.
				String filePath = myCtx.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + userInfoFileName;
				FileOutputStream fos = new FileOutputStream(filePath);
				ioos = new ObjectOutputStream(fos);
				ioos.writeObject(userInfoEntity);
				ioos.close();
				
				String baseDir = myCtx.getExternalFilesDir(null).getAbsolutePath();
				String fileDir = baseDir + File.separator + ".data" + File.separator + "ntUniSDK" + File.separator + "guest" + File.separator + getPropStr("APPID"); 
				File fileBase = new File(fileDir);
				if (!fileBase.exists()) {
					fileBase.mkdirs();
				}						
				String userInfoPath = fileDir + File.separator + userInfoFileName;
				File file = new File(userInfoPath);
				if (!file.exists()) {
					file.createNewFile();
				}
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
				oos.writeObject(userInfoEntity);
				oos.close();
			}else {
				String filePath = myCtx.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + userInfoFileName;
				FileOutputStream fos = new FileOutputStream(filePath);
				ioos = new ObjectOutputStream(fos);
				ioos.writeObject(userInfoEntity);
				ioos.close();
			}
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	public int getCCPerformance() {
		// Returns 0 when the remembered channel has no delegate SDK.
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			return getSdkInstByChannel(loginChannel).getCCPerformance();
		} else {
			Log.d(TAG, "unisdk guest not getCCPerformance");
		}
		return 0;
	}


	@Override
	public int getCCWindowState() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			return getSdkInstByChannel(loginChannel).getCCWindowState();
		} else {
			Log.d(TAG, "unisdk guest not getCCWindowState");
		}
		return 0;
	}


	@Override
	public boolean isCCRecording() {
		// Returns false when the remembered channel has no delegate SDK.
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			return getSdkInstByChannel(loginChannel).isCCRecording();
		} else {
			Log.d(TAG, "unisdk guest not isCCRecording");
		}
		return false;
	}


	@Override
	public boolean isCCRecordMic() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			return getSdkInstByChannel(loginChannel).isCCRecordMic();
		} else {
			Log.d(TAG, "unisdk guest not isCCRecordMic");
		}
		return false;
	}
	
	
	
	/**
	 * Runs on the thread that created mHandler during init and turns worker-thread results into
	 * init and login callbacks.
	 */
	class MyCallback implements Handler.Callback{
		
		private OnFinishInitListener initListner;
		public MyCallback(OnFinishInitListener initListner) {
			this.initListner = initListner;
		}
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Device id outcomes become finishInit 0 on success and 1 on failure.
			case REQUEST_DEVICEID_SUCCESS:
				Log.d(TAG, "REQUEST_DEVICEID_SUCCESS, init success...");
				initListner.finishInit(0);
				break;
			case REQUEST_DEVICEID_FAIL:
				Log.d(TAG, "REQUEST_DEVICEID_FAIL, init fail");
				initListner.finishInit(1);
				break;
			case REQUEST_LOGIN_SUCCESS:
				Log.d(TAG, "type:"+msg.arg1+", login success...");
				// Closes both dialogs, remembers the channel from msg.obj so the next normal login
				// skips the dialog, then reports 0.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				if (msg.toString() != null) {
					setSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY, msg.obj.toString());
				}
				loginDone(0);
				break;
			case REQUEST_LOGIN_FAIL:
				Log.d(TAG, "type:"+msg.arg1+", login fail");
				// Shows the dialog again so another channel can be picked, shows the error text,
				// passes it on in NT_CALLBACK_MESSAGE, then clears the remembered channel and
				// LOGIN_TYPE and reports 10.
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				if (loginStatusTv != null) {
					if (msg.obj != null) {
						loginStatusTv.setText(msg.obj.toString());
					}
					loginStatusTv.setVisibility(View.VISIBLE);
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				if (msg.obj != null) {
					setPropStr("NT_CALLBACK_MESSAGE", msg.obj.toString());
				}
				setSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY, "");
				setPropStr("LOGIN_TYPE", "");
				loginDone(10);
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Each button's listener keeps the mode fixed when the dialog was built: share mode shares and
	 * closes the dialog, every other mode starts a login, bind or unbind on the tagged channel.
	 */
	class MyOnclickListener implements View.OnClickListener{
		
		private int type = NORMAL_LOGIN_TYPE;

		public MyOnclickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			String loginChannel = v.getTag().toString();
			Log.d(TAG, "OnClick Login Channel:"+loginChannel);
			if (SHARE_TYPE == type) {
				getSdkInstByChannel(loginChannel).share(shareInfo);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}else {
				callLoginChannel(loginChannel, type);
			}
		}
	}
	
	/**
	 * A delegate channel logs in first when needed, with the listener set before login() so its
	 * result is caught, then sends that SDK's SESSION to the server; any other channel, whatever
	 * the type, becomes a guest login.
	 */
	private void callLoginChannel(final String loginChannel, final int type){
		Log.d(TAG, "loginChannel:"+loginChannel+", type:"+type);
		if (loginSdkInstMap.containsKey(loginChannel)) {
			if (!getSdkInstByChannel(loginChannel).hasLogin()) {
				getSdkInstByChannel(loginChannel).setLoginListener(new OnLoginDoneListener() {
					
					@Override
					public void loginDone(int code) {
						if (0 == code) {
							requestUidSess(getSdkInstByChannel(loginChannel).getPropStr("SESSION"), type, loginChannel);
						}else{
							Message msg = new Message();
							msg.arg1 = type;
							msg.what = REQUEST_LOGIN_FAIL;
							mHandler.sendMessage(msg);
						}
					}
				}, 1);
				getSdkInstByChannel(loginChannel).login();
			}else {
				Log.d(TAG, "hasLogin");
				requestUidSess(getSdkInstByChannel(loginChannel).getPropStr("SESSION"), type, loginChannel);
			}
		}else {
			guestLogin();
		}
	}
	
	/**
	 * Returns null for a channel that is not a login SDK key, which is why callers test
	 * containsKey first.
	 */
	private SdkBase getSdkInstByChannel(String channel){
		return loginSdkInstMap.get(channel);
	}


	@Override
	public void setFloatBtnVisible(boolean v) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).setFloatBtnVisible(v);
		}else {
			Log.d(TAG, "unisdk guest not setFloatBtnVisible");
		}
	}

	@Override
	public void updateAchievement(String achievenmentId, int step) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		// The LOGIN_TYPE channel, when set, overrides the remembered one.
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			// Registering this listener first lets the result come back through
			// onUpdateAchievement to the caller.
			getSdkInstByChannel(loginChannel).setQueryRankListener(this, 1);
			getSdkInstByChannel(loginChannel).updateAchievement(achievenmentId, step);
		}else{
			Log.d(TAG, loginChannel + " not updateAchievement");
		}
	}


	@Override
	public void updateRank(String rankType, double score) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			// Registered first so onUpdateRankFinished relays the result.
			getSdkInstByChannel(loginChannel).setQueryRankListener(this, 1);
			getSdkInstByChannel(loginChannel).updateRank(rankType,score);
		}else{
			Log.d(TAG, loginChannel + " not updateRank");
		}
	}
	
	@Override
	public void updateEvent(String eventId, int incrementAmount) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).updateEvent(eventId, incrementAmount);
		}else {
			Log.d(TAG, "unisdk guest not updateEvent");
		}
	}

	/**
	 * Results of these callbacks are dropped.
	 */
	@Override
	public void onApplyFriendFinished(boolean result) {
	}
	

	@Override
	public void onInviteFriendListFinished(List<String> inviteeIDList) {
	}


	@Override
	public void onQueryFriendListFinished(List<AccountInfo> friends) {
		// Server user ids replace the delegate's ids before the caller sees the list.
		requestFindUid("onQueryFriendListFinished", friends);
	}


	@Override
	public void onIsDarenUpdated(boolean result) {
	}


	@Override
	public void onQueryMyAccountFinished(AccountInfo account) {
	}


	@Override
	protected void queryInviterList() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			// No listener is registered here, and onInviterListFinished drops results.
			getSdkInstByChannel(loginChannel).ntQueryInviterList();
		}else{
			Log.d(TAG, loginChannel + " not queryInviterList");
		}
	}
	
	@Override
	public void queryAvailablesInvitees() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			// Registering first routes the list to onQueryAvailablesInviteesFinished and through
			// requestFindUid.
			getSdkInstByChannel(loginChannel).setQueryFriendListener(this, 1);
			getSdkInstByChannel(loginChannel).queryAvailablesInvitees();
		}else{
			Log.d(TAG, loginChannel + " not queryAvailablesInvitees");
		}

	}

	@Override
	public void queryFriendList() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			// Registered first so the list comes back through onQueryFriendListFinished.
			getSdkInstByChannel(loginChannel).setQueryFriendListener(this, 1);
			getSdkInstByChannel(loginChannel).queryFriendList();
		}else{
			Log.d(TAG, loginChannel + " not queryFriendList");
		}
	}


	@Override
	public void queryFriendListInGame() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			// Registered first so the list comes back through onQueryFriendListInGameFinished.
			getSdkInstByChannel(loginChannel).setQueryFriendListener(this, 1);
			getSdkInstByChannel(loginChannel).queryFriendListInGame();
		}else{
			Log.d(TAG, loginChannel + " not queryFriendListInGame");
		}
	}


	@Override
	public void onQueryFriendListInGameFinished(List<AccountInfo> friends) {
		requestFindUid("onQueryFriendListInGameFinished", friends);
	}


	@Override
	public void onInviterListFinished(List<AccountInfo> friends) {
	}


	@Override
	public void onQueryAvailablesInviteesFinished(
			List<AccountInfo> availableFriends) {
		requestFindUid("onQueryAvailablesInviteesFinished", availableFriends);
	}

	@Override
	public void queryMyAccount() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).queryMyAccount();
		}else{
			Log.d(TAG, loginChannel + " not queryMyAccount");
		}
	}

	@Override
	public void queryRank(QueryRankInfo queryRank) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).queryRank(queryRank);
		}else{
			Log.d(TAG, loginChannel + " not queryRank");
		}
	}

	@Override
	public void onQueryRankFinished(List<AccountInfo> rank) {
		// Rank lists are passed on unchanged, with no id translation.
		queryRankFinished(rank);
	}
	
	@Override
	public void onUpdateRankFinished(boolean result) {
		Log.d(TAG, "onUpdateRankFinished:"+result);
		updateRankFinished(result);
	}
	
	@Override
	public void onUpdateAchievement(boolean result) {
		Log.d(TAG, "onUpdateAchievement:"+result);
		updateAchievementFinished(result);
	}

	@Override
	public void displayAchievement() {
		// Display calls forward to the LOGIN_TYPE channel when set, otherwise to the remembered
		// one.
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).displayAchievement();
		}else{
			Log.d(TAG, loginChannel + " not displayAchievement");
		}
	}

	@Override
	public void displayLeaderboard(String leaderboardId) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).displayLeaderboard(leaderboardId);
		}else{
			Log.d(TAG, loginChannel + " not displayLeaderboard");
		}
	}
	@Override
	public void displayQuests(int[] questSelectors) {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		String loginType = loginType2Channel();
		if (!TextUtils.isEmpty(loginType)) {
			loginChannel = loginType;
		}
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).displayQuests(questSelectors);
		}else{
			Log.d(TAG, loginChannel + " not displayQuests");
		}
	}
	
	@Override
	public boolean openExitView() {
		// Returns true when no delegate SDK is known for the remembered channel.
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if(loginSdkInstMap.containsKey(loginChannel)){
			return getSdkInstByChannel(loginChannel).openExitView();
		}else{
			Log.d(TAG, "unisdk guest not openExitView");
			return true;
		}
	}


	@Override
	public void openGmView() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).openGmView();
		}else{
			Log.d(TAG, "unisdk guest not openGmView");
		}
	}

	@Override
	public void ccStartService() {
		// Forwarded only to a delegate SDK; otherwise just logged.
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).ccStartService();
		}else{
			Log.d(TAG, "unisdk guest not ccStartService");
		}
	}


	@Override
	public void ccStopService() {
		String loginChannel = getSystemString(UNISDK_GUEST_LOGINCHANNEL_KEY);
		if(loginSdkInstMap.containsKey(loginChannel)){
			getSdkInstByChannel(loginChannel).ccStopService();
		}else{
			Log.d(TAG, "unisdk guest not ccStopService");
		}
	}


}
